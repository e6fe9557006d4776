/*
 * Downloads one feature version block by block into its DownloadFolder folder, records progress in
 * the feature database and integrates the result once every file checks out. download first
 * fetches the file list. On success it persists the version and its files and queues a worker on a
 * pool shared by all instances; the worker holds wake and WiFi locks while it walks the unverified
 * files. Each block is fetched, written, hash-checked and stored. When a file's last block is
 * verified, the whole-file hash is checked. When the database reports the version complete,
 * finalizeFeatureDownload marks it installed and posts integration to the constructing thread,
 * replacing any older verified version. stop sets a flag that the block steps poll.
 */
package com.garteren.navigation.download;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StatFs;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.FileBlock;
import com.garteren.navigation.download.model.FileDesc;
import com.garteren.navigation.download.webInterface.BlockVerificationFailedException;
import com.garteren.navigation.download.webInterface.ConnectionAbortedException;
import com.garteren.navigation.download.webInterface.DownloadException;
import com.garteren.navigation.download.webInterface.FeatureVerificationFailedException;
import com.garteren.navigation.download.webInterface.FetchFileBlock;
import com.garteren.navigation.download.webInterface.FetchFileListTask;
import com.garteren.navigation.download.webInterface.FetchFromServerTask;
import com.garteren.navigation.download.webInterface.FileVerificationFailedException;
import com.garteren.navigation.download.webInterface.LicenseExpiredDuringDownloadException;
import com.garteren.navigation.download.webInterface.LicenseServiceException;
import com.garteren.navigation.download.webInterface.MaintenanceException;
import com.garteren.navigation.download.webInterface.WebConnectivityException;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyRingItem;
import com.garteren.navigation.segin.exception.DiskFullException;
import com.garteren.navigation.segin.exception.WebServiceException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Passed as Interruptible to FetchFileBlock and to RandomAccessBlockFile.write, so both can poll
 * isInterrupted.
 */
public class FeatureDownloader implements Interruptible {
	/**
	 * One limit is shared by block, file and feature retries. A counter below 10 allows another
	 * try, so one block gets up to 11 attempts in a row. Block and file counters reset after each
	 * success; the feature counter never does.
	 */
	private final static long MAX_RETRIES = 10;
	private static final boolean LOGGING = false;
	
	private Context context;
	private FeatureVersion featureVersion = null;
	private List<FileDesc> files;
	
	private File destination = null;
	/**
	 * Sum of block counts over all files, verified or not. It is the denominator passed to
	 * onProgress.
	 */
	private int totalBlocks = 0;
	/**
	 * Starts at the number of blocks already verified and grows by one for each integrated block.
	 */
	private int currentBlocks = 0;
	
	/**
	 * Guards the currentBlocks increment and the check-then-finalize of a file, so the count of
	 * verified blocks and the finalization happen together.
	 */
	private final Object fileBlockHandlerMutex = 1;
	private FeatureDBAccess db;
	private ProgressCallBack callBack;
	private DownloadFolder destinationFolder;
	private Handler handler;
	private boolean interruptFlag = false;
	
	/**
	 * Read from the preference, default true. It is passed to connectionIsValid before each file
	 * and each block.
	 */
	private boolean forceUseWLAN = true;
	
	/**
	 * Created by the first instance and reused by every later one, so the pool size comes from the
	 * first instance's preferences.
	 */
	private static ThreadPoolExecutor executor;
	
	/**
	 * Must run on a thread with a Looper, because the constructor creates a Handler bound to that
	 * thread. Integration is posted through this Handler when the context is not an Activity.
	 */
	public FeatureDownloader(Context pContext, FeatureVersion pFeatureVersion, DownloadFolder pDestinationFolder, ProgressCallBack pCallBack){
		context = pContext;
		featureVersion = pFeatureVersion;
		destination = pDestinationFolder.getFeatureVersionFolder(pFeatureVersion);
		db = Application.getFeatureDBAccess();
		callBack = pCallBack;
		destinationFolder = pDestinationFolder;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		forceUseWLAN = prefs.getBoolean("download_force_use_wlan", true);

		// Create thread pool
		if(executor == null){
			int minThreadCount = prefs.getInt("download_thread_count", 20);
			int maxThreadCount = prefs.getInt("download_thread_count", 20);
			// Core and maximum size both come from download_thread_count (default 20). Idle
			// threads time out after 10 seconds, and up to 200 runnables can wait in the queue.
			executor = new ThreadPoolExecutor(minThreadCount, maxThreadCount, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(200));
		}
		
		// Handler for posting work to the thread that created this downloader
		handler = new Handler();
	}

    /**
     * Rethrows the exception so the catch clauses can sort it by type. Service unavailable becomes
     * MaintenanceException, forbidden becomes UserNotFoundException, and other connectivity
     * failures become ConnectionAbortedException. Other WebServiceExceptions are wrapped in
     * DownloadException, and everything else reaches onError unchanged. It is synchronized, so
     * errors from the worker and callback threads are reported one at a time.
     */
    private synchronized void handleException(Exception ex) {
        try {
            throw ex;
        } catch (WebConnectivityException.ServiceUnavailableException e) {
            callBack.onError(new MaintenanceException(
                    e.getCaller(),
                    "Could not complete operation because server is currently in maintenance mode.",
                    e));
        } catch (WebConnectivityException.ConnectionForbiddenException e) {
            callBack.onError(new LicenseServiceException.UserNotFoundException(
                    e.getCaller(),
                    "The server denied the authentification with the given credentials",
                    e));
        } catch (WebConnectivityException e) {
            callBack.onError(new ConnectionAbortedException("The download has failed", e));
        } catch (DownloadException e) {
            callBack.onError(e);
        } catch (WebServiceException e) {
            callBack.onError(new DownloadException("The download has failed", e));
        } catch (Exception e) {
            callBack.onError(e);
        }
    }

    public void download() {
		final FetchFileListTask task = new FetchFileListTask(context, featureVersion, new WebServiceCallback<List<FileDesc>>() {
			
			@Override
			public void onSuccess(Object caller, List<FileDesc> featureFiles) {
				if(!destination.exists())
					destination.mkdirs();
				
				// The version and every file descriptor are stored before any block is fetched, so
				// getUnverifiedFiles in the worker can find them.
				db.persist(featureVersion);
				
				for(FileDesc fileDesc : featureFiles)
					db.persist(fileDesc);
				
				Runnable downloadRunnable = new Runnable(){
					
					@Override
					public void run() {
						// Create WakeLock to stop device from reduce cpu usage while downloading
						PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
						PowerManager.WakeLock lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NAV_DOWNLOAD_LOCK_" + featureVersion.getId());
						// The wake lock and WiFi lock are released only after the retry loop below
						// exits, whether it ends in success, error or stop.
						lock.acquire();
						
						 // Create WiFi Lock to stop WiFi from sleeping during download.
				        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				        WifiManager.WifiLock wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "NAV_DOWNLOAD_WIFI_LOCK_" + featureVersion.getId());
				        wifiLock.acquire();
				        
				        // Download files
						files = featureFiles;
						totalBlocks = 0;
						for(FileDesc fileDesc : files) {
							db.persist(fileDesc);
							totalBlocks += fileDesc.getBlockCount();
						}
						
						List<FileDesc> unverified_files = db.getUnverifiedFiles(featureVersion);
						// Counts only the not-yet-verified blocks of unverified files. For
						// example, 3 files of 100 blocks with 40 blocks missing gives totalBlocks
						// 300 and a starting progress of 260.
						int missingBlocks = 0;
						for (FileDesc file : unverified_files) {
							missingBlocks += file.getBlockCount() - db.getVerifiedBlockIds(file).size();
						}

						boolean succesful = false;
						long feature_retries = 0;
						// The name is misleading: it only means "stop looping", and every handled
						// error sets it as well. Only a FeatureVerificationFailedException below
						// the retry limit leaves it false and restarts the whole pass.
						while (!succesful) {
							try {
								/* If no file is left unverified, finalize right away. Otherwise the thread
								 * that completes the last file finalizes the feature. */
								if (unverified_files.isEmpty()) {
									finalizeFeatureDownload();
								}
								currentBlocks = totalBlocks - missingBlocks;
								long file_retries = 0;
								for (int i = 0; i < unverified_files.size(); i++) {
									FileDesc file = unverified_files.get(i);

									try {
										downloadFile(file);
										file_retries = 0;
									}
									catch (FileVerificationFailedException ex) {
										// Decrementing i makes the loop revisit the same file. A
										// failed file hash drops all of that file's blocks, so the
										// retry fetches them again.
										if (file_retries < MAX_RETRIES) {
											/* ReTry same file again */
											i = i - 1;
											file_retries++;
										}
										else {
											/* Throw exception to be handled by the call back, and stop 
											 * trying to download this file for now. */
											throw ex;
										}
									}
								}
								succesful = true;
							} catch (FeatureVerificationFailedException ex) {
								// feature_retries is never reset, so it caps the total number of
								// whole-pass retries for this run.
								if (feature_retries < MAX_RETRIES) {
									/* ReTry all files again */
									feature_retries++;
								}
								else {
									/* Throw exception to be handled by the call back, and stop
									 * trying to download this file for now. */
									handleException(ex);
									succesful = true;
								}
							} catch (DownloadException ex) {
								/* All other download exceptions can not be handled by just redownloading */
								handleException(ex);
								succesful = true;
							}
							catch (DiskFullException ex) {
								/* All other download exceptions can not be handled by just redownloading */
								handleException(ex);
								succesful = true;
							}
							catch (InterruptedException ex) {
								/* stop download and release locks and WakeLocks */
								callBack.onStop();
								succesful = true;
							} catch (Exception ex) {
								/* All other download exceptions can not be handled by just redownloading */
								handleException(ex);
								succesful = true;
							}
						}
						
						wifiLock.release();
						lock.release();
					}
				};
				
				// If every pool thread is busy and 200 runnables are already queued, the
				// executor's default policy rejects this call.
				executor.execute(downloadRunnable);
			} 

			@Override
            public void onError(WebServiceTaskException ex) {
                handleException(ex);
            }		
		});

			
			// Starts the file list request; the worker is queued only from its success callback.
			task.execute();
	}

	
	/**
	 * Re-reads each descriptor from the database instead of trusting the in-memory status, and
	 * returns false at the first file that is not Verified. An empty list gives true.
	 */
	private boolean verifyAgainstDb(List<FileDesc> files) {
		for (FileDesc fileDesc : files) {
			FileDesc fdb = db.getFileDesc(fileDesc.getId());
			if (fdb.getStatus() != FileDesc.Status.Verified) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Checks the connection, opens the destination file, then fetches only the blocks not yet
	 * verified. If every block is already verified, it goes straight to the whole-file check under
	 * the mutex.
	 */
	private void downloadFile(FileDesc file) throws InterruptedException, DownloadException, DiskFullException{
		boolean WLANAllowedByRI = Application.isWLANAllowedByRI();
		if(!Application.connectionIsValid(forceUseWLAN, WLANAllowedByRI))
			throw new ConnectionAbortedException("No valid connection, download aborted");
		
		RandomAccessBlockFile outputFile = null;
		
		// Create the destination file
		File destinationFile = new File(destination, file.getName());
		try {
			// Rejects file names from the server that resolve outside the destination folder, such
			// as names with .. segments.
			if (!isInsideFolder(destination, destinationFile))
				throw new IOException("File " + file.getName() + " lies outside of " + destination.getPath());
		} catch (IOException e) {
			throw new DownloadException("Unable to open destination file", e);
		}
		
		//Make sure the requested folder exists
		if(!destinationFile.getParentFile().exists())
			destinationFile.getParentFile().mkdirs();
			
		try {
			outputFile =  new RandomAccessBlockFile(destinationFile.getAbsolutePath());
		} catch (FileNotFoundException e) {
			throw new DownloadException("Unable to open destination file", e);
		}
		
		try{
			//Retrieve the blocks of this file that have already been downloaded and verified
			Set<Integer> verifiedBlocks = db.getVerifiedBlockIds(file);			
			if(verifiedBlocks.size() == file.getBlockCount()){
				synchronized (fileBlockHandlerMutex) {
					finalizeFileDownload(file, outputFile);
				}
			}
			else{
				long retries = 0;
				// Decrementing index repeats the same block. retries resets after each success, so
				// the limit applies to each block separately.
				for(int index = 0; index < file.getBlockCount(); index++)
				{
					if(verifiedBlocks.contains(index))
						continue;
					
					try
					{
						downloadBlock(file, outputFile, index);
						retries = 0;
					} catch(BlockVerificationFailedException ex)
					{
						if (retries < MAX_RETRIES) {
							/* ReTry same block again */
							index = index - 1;
							retries++;
						}
						else {
							/* Throw exception to be handled by the call back, and stop 
							 * trying to download this block for now. */
							throw ex;
						}
					}
				}
			}
		}
		catch(DownloadException ex){
			throw ex;
		}
		catch(InterruptedException ex){
			throw ex;
		}
	}
	
	/**
	 * Both paths are made canonical first, which resolves .. and symbolic links. The trailing
	 * separator stops a sibling such as /data/map10 from matching the base /data/map1.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * Always runs with fileBlockHandlerMutex held. A matching hash may finalize the whole feature
	 * on this same thread. An IOException while hashing also counts as a file verification
	 * failure, which the worker retries.
	 */
	private void finalizeFileDownload(FileDesc file, RandomAccessBlockFile outputFile) throws DownloadException{
		try {
			String hash = outputFile.getHash();
			// The hash of the whole file is checked only after all of its blocks; on a mismatch
			// the file goes back to in progress and its blocks are dropped, so it is downloaded
			// again.
			if(hash.equals(file.getHash())){
				file.setStatus(FileDesc.Status.Verified);
				db.persist(file);
				
				try {
					outputFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// Completion is read from the database, using the file's own feature version id.
				boolean downloadFinished = db.isFeatureVersionDownloadComplete(file.getFeatureVersionId());
				
				if(downloadFinished){
					finalizeFeatureDownload();
				}
			}
			else{
				file.setStatus(FileDesc.Status.FileInProgress);
				db.persist(file);
				db.deleteBlocksByFileId(file.getId());
				throw new FileVerificationFailedException("Failed to finalize file download of " + file.getName() + ", all blocks verified, but the total file hash does not check out");
			}
		} catch (IOException e) {
			throw new FileVerificationFailedException("Failed to finalize file download of " + file.getName()  , e);
		}
	}
	
	/**
	 * If every file is verified in the database, the version is marked Installed and onFinished
	 * fires before the key ring lookup. A missing key ring item is reported and nothing is
	 * integrated. Otherwise the version goes back to Downloading, and the thrown exception makes
	 * the worker retry the whole pass.
	 */
	private void finalizeFeatureDownload() throws DownloadException {
		if(verifyAgainstDb(files)){
			boolean isUpdate = false;
			FeatureDBAccess localDb = new FeatureDBAccess(context);
			Feature f = featureVersion.getFeature();
			final List<FeatureVersion> localFVs = localDb.getVerifiedFeatureVersionsById(f.getId());
			// Any verified version of the same feature makes this an update, and only the first
			// one found is replaced.
			if (localFVs.size() > 0) {
				isUpdate = true;
			}

			
			featureVersion.setStatus(FeatureVersion.DownloadStatus.Installed);
			localDb.persist(featureVersion);
			callBack.onFinished();
			
			// The key ring item is looked up by device id, today's date and the version id.
			int date = Utils.getCurrentDate();
			KeyRingItem pKeyRingItem = Kernel.getInstance().getKeyRingManager()
					.getKeyRingItemByFeatureVersionId(Utils.getDeviceId(), date, featureVersion.getId());
			
			if (pKeyRingItem==null) {
				handleException(new LicenseExpiredDuringDownloadException("Trying to integrate feature but couldn't find it in key database so its likely that it expired"));
			} else {
				
				featureVersion.setHash(pKeyRingItem.getHash());
				
				Runnable runnable = null;

				if(isUpdate){
					final FeatureVersion itemToDelete = localFVs.get(0);
					runnable = new Runnable() {
						@Override
						public void run()
						{

							// Failures while disintegrating or deleting the old version are only
							// printed, so the new version is integrated regardless. Only a
							// WebServiceException from integrate reaches handleException.
							try
							{
								/* Disintegrate feature first so we don't delete anything that is in use. */
								FeatureDisintegrator disintegrator = new FeatureDisintegrator(context, destinationFolder);
								try
								{
									disintegrator.disintegrate(itemToDelete);
								} catch (Exception e)
								{
									e.printStackTrace();
								}

								/* Cleanup the local feature database */
								try
								{
									disintegrator.delete(itemToDelete);
									itemToDelete.setStatus(FeatureVersion.DownloadStatus.Missing);
									FeatureDBAccess fda = new FeatureDBAccess(context);
									fda.cascadedDelete(itemToDelete);
								} catch (Exception e)
								{
									e.printStackTrace();
								}

								/* Integrate the downloaded files */
								FeatureIntegrator integrator =new FeatureIntegrator(context, destinationFolder);
								integrator.integrate(featureVersion,true);
							} catch (WebServiceException e) {
								handleException(e);
							}
							
						}
					};
				}
				else{
					runnable = new Runnable() {

						@Override
						public void run()
						{
							try
							{
								/* Integrate the downloaded files */
								FeatureIntegrator integrator = new FeatureIntegrator(context, destinationFolder);
								integrator.integrate(featureVersion, true);
							} catch (WebServiceException e) {
                                handleException(e);
							}
							
						}
					}; 
				}
				
				// With an Activity context, integration runs on its UI thread; otherwise it runs
				// on the thread whose Looper the constructor's Handler captured.
				if(context instanceof Activity){
					Activity activity = (Activity) context;
					
					activity.runOnUiThread(runnable);
				}
				else{
					
					//If we're not in a ui context use the handler
					handler.post(runnable);
					
				}
			}

		}
		else{
			featureVersion.setStatus(FeatureVersion.DownloadStatus.Downloading);
			db.persist(featureVersion);
			throw new FeatureVerificationFailedException("Successfully downloaded all files, but failed to verify the result against the DB");
		}
	}
	
	/**
	 * The block is stored as Missing before it is written, and it becomes Verified only if the
	 * hash of the written bytes matches. An IOException becomes DiskFullException when free
	 * external storage is smaller than the block. For example, 4096-byte blocks × 10 available is
	 * 40960 bytes, which is too little for a 65536-byte block.
	 */
	private void integrateBlock(FileDesc file, FileBlock block, RandomAccessBlockFile outputFile) throws DiskFullException, InterruptedException, DownloadException{
		try {
			if (isInterrupted())
			{
				throw new InterruptedException();
			}
			block.setStatus(FileBlock.Status.Missing);
			db.persist(block);
			outputFile.write(block, this);
			
			String hash = outputFile.getBlockHash(block);
			if(hash.equals(block.getHash())){
				// onProgress is called before currentBlocks is incremented below, so the reported
				// count does not yet include this block.
				callBack.onProgress(currentBlocks, totalBlocks);
				block.setStatus(FileBlock.Status.Verified);
				db.persist(block);
			}
			else{
				block.setStatus(FileBlock.Status.Missing);
				db.persist(block);
				throw new BlockVerificationFailedException("Unable to integrate block with ID " + block.getId() + ", hashes don't match");
			}
		} catch (IOException e) {
			File path = Environment.getExternalStorageDirectory(); 
			StatFs stat = new StatFs(path.getPath()); 
			long blockSize = stat.getBlockSize(); 
			long availableBlocks = stat.getAvailableBlocks();
			if ((blockSize*availableBlocks) < block.getSize())
				throw new DiskFullException();
			throw new DownloadException("Unable to integrate block with ID " + block.getId() + " due to IO error", e);
		}
		
		// synchronized to ensure all blocks are being processed first to avoid processing the same file twice
		synchronized (fileBlockHandlerMutex) {
			currentBlocks++;

			// The call whose stored block brings the verified count up to the file's block count
			// is the one that finalizes the file.
			int verified = db.getVerifiedBlockIds(file).size();
			
			if (verified == file.getBlockCount()) {
				finalizeFileDownload(file, outputFile);
			}
		}
	}
	
	private void downloadBlock(FileDesc file, RandomAccessBlockFile outputFile, int blockIndex) throws DownloadException, InterruptedException, DiskFullException{
		if (isInterrupted())
		{
			throw new InterruptedException();
		}
		boolean WLANAllowedByRI = Application.isWLANAllowedByRI();
		if(!Application.connectionIsValid(forceUseWLAN, WLANAllowedByRI))
			throw new ConnectionAbortedException("No valid connection, download aborted");
		// Each block is requested separately from the current server URL, with this downloader
		// passed in as Interruptible.
		FetchFileBlock fetchFileBlock = new FetchFileBlock(context, FetchFromServerTask.getServerURL() , file, blockIndex,this);
		FileBlock blockFromServer = fetchFileBlock.execute();
        integrateBlock(file, blockFromServer, outputFile);
        fetchFileBlock.close();
	}
	
	/**
	 * Only sets the flag. The worker sees it at its next block check and throws
	 * InterruptedException; the run loop then calls onStop and releases its locks.
	 */
	public void stop() {
		setInterruptFlag(true);
	}

	/**
	 * Synchronized so the worker thread sees a flag set by stop from another thread.
	 */
	@Override
	public synchronized boolean isInterrupted() {
		return interruptFlag;
	}
	
	private synchronized void setInterruptFlag(boolean pInterruptFlag) {
		interruptFlag = pInterruptFlag;
	}
}
