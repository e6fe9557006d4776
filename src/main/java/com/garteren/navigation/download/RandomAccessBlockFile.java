package com.garteren.navigation.download;

import com.garteren.navigation.download.model.FileBlock;
import com.garteren.navigation.app.util.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RandomAccessBlockFile {

	// size of one file block (1 MiB)
	private static final int BLOCK_SIZE_IN_BYTES = 1048576;

	private RandomAccessFile randomAccessFile;

	/**
	 * Creates a new RandomAccessBlockFile and opens the file in read write mode. If the file does not exists it will be created.
	 * 
	 * @param filename
	 *            to access
	 * @throws FileNotFoundException
	 */
	public RandomAccessBlockFile(String filename) throws FileNotFoundException {
		randomAccessFile = new RandomAccessFile(filename, "rw");
	}

	public void close() throws IOException {
		randomAccessFile.close();
	}

	/**
	 * Writes the given file block into the file at the position defined by the FileBlock id. Before writing, the input stream in FileBlock is checked for nullness.
	 * 
	 * @param interruptible Interruptible to check for abort of operation
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public void write(FileBlock block, Interruptible interruptible) throws IOException, InterruptedException {
		if (block.getDataStream() == null)
			throw new IllegalArgumentException("Given input stream is null");
		// Blocks sit at fixed offsets by id: block 3 starts at 3 * 1048576 = 3145728. The
		// product is computed in long so that ids of 2048 or above do not overflow.
		long pos = (long) block.getId() * BLOCK_SIZE_IN_BYTES;
		long end = ((long) block.getId() + 1) * BLOCK_SIZE_IN_BYTES;
		byte[] buffer = new byte[65536];
		int bytesRead;
		// The read happens before the pos check, so one chunk is read and thrown away when the
		// stream outlasts the block. A read that crosses end is still written whole, so the block
		// can spill over into the next block's area.
		while ((bytesRead = block.getDataStream().read(buffer)) != -1 && pos < end) {
			if(interruptible.isInterrupted())
				throw new InterruptedException();
			randomAccessFile.seek(pos);
			randomAccessFile.write(buffer, 0, bytesRead);
			pos += bytesRead;
		}
		// The data is synced to the device before the stream is closed, so a block that returned
		// normally has reached the disk.
		randomAccessFile.getFD().sync();
		block.getDataStream().close();
	}

	/**
	 * Calculates the hash for the given block by reading the block part from the file.
	 * 
	 * @return MD5 hash as hex string
	 * @throws IOException
	 */
	public String getBlockHash(FileBlock block) throws IOException {
		// The product is computed in long, so it does not overflow for ids of 2048 or above.
		long pos = (long) block.getId() * BLOCK_SIZE_IN_BYTES;
		byte data[] = new byte[block.getSize()];
		randomAccessFile.seek(pos);
		// A single read call may fill less than the whole array. Bytes it does not reach stay zero
		// and go into the hash.
		randomAccessFile.read(data);

		return getHash(data);
	}

	/**
	 * Returns hash for given byte array using MD5
	 */
	private String getHash(byte[] data) {
		try {
			MessageDigest md5Digester = MessageDigest.getInstance("MD5");
			md5Digester.update(data);
			byte[] blockHashData = md5Digester.digest();
			return Utils.toHexString(blockHashData);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public String getHash() throws IOException {
		try {
			String hash = "";
			MessageDigest md5Digester = MessageDigest.getInstance("MD5");

			int blockPos = 0;
			// The file is read in 1 MiB steps; for example, a 2.5 MiB file is read as 1 MiB, 1 MiB
			// and 0.5 MiB.
			while (blockPos < randomAccessFile.length()) {
				byte[] data;
				if (blockPos + BLOCK_SIZE_IN_BYTES > randomAccessFile.length())
					data = new byte[(int) (randomAccessFile.length() - blockPos)];
				else
					data = new byte[BLOCK_SIZE_IN_BYTES];

				randomAccessFile.seek(blockPos);
				randomAccessFile.read(data);
				md5Digester.update(data);

				blockPos = blockPos + BLOCK_SIZE_IN_BYTES;
			}

			byte[] md5sum = md5Digester.digest();

			for (int i = 0; i < md5sum.length; i++) {
				// Adding 0x100 and then dropping the first character gives each byte exactly two
				// hex digits; for example, 0x0a becomes "10a" and then "0a".
				hash += Integer.toString((md5sum[i] & 0xff) + 0x100, 16).substring(1);
			}
			return hash;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
