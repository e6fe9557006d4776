// Stand-in for the SVOX classic speech engine (com.svox.classic.TTS, a proprietary native library
// that no registry serves). A plain engine: loadLingware checks that the speaker's lingware file
// exists, and synthString delivers silence whose length follows the text (22050 Hz mono, 16 bit)
// through the TTSSpeechData callback the caller hands in. Failures are RuntimeExceptions whose
// message ends in " -NNN", the status code the caller parses (-115: lingware not found).
package com.svox.classic;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TTS {

	/** Receives the synthesised samples and the end of each synthesis. */
	public interface TTSSpeechData {
		void onSpeechData(short[] speech_data);

		void onSpeechDone(int id);
	}

	/** Status codes, as the engine reports them at the end of its exception messages. */
	static final int ERR_INVALID_HANDLE = -102;
	static final int ERR_NO_LINGWARE = -115;

	static final int SAMPLE_RATE = 22050;
	/** Samples of silence synthesised per character of text (60 ms). */
	static final int SAMPLES_PER_CHAR = SAMPLE_RATE * 60 / 1000;
	static final int CHUNK = 4096;

	private final TTSSpeechData callback;
	private final Map<Long, String> lingware = new HashMap<Long, String>();
	private final Map<Long, String> engines = new HashMap<Long, String>();
	private final Map<Long, Long> channels = new HashMap<Long, Long>();
	/** Channels in the aborted state (until resetAbort) and the count of aborts per channel. */
	private final Map<Long, Boolean> aborted = new HashMap<Long, Boolean>();
	private final Map<Long, Integer> aborts = new HashMap<Long, Integer>();
	private long nextHandle = 1;
	private int nextSynthId = 1;
	private String statusMessage = "ok";

	public TTS(String licenseDir, TTSSpeechData callback) {
		this.callback = callback;
	}

	private RuntimeException fail(String what, int status) {
		statusMessage = what + ", status " + status;
		return new RuntimeException("SVOX: " + statusMessage);
	}

	public synchronized long loadLingware(String path, String name) {
		File file = new File(path, name == null ? "" : name);
		if (name == null || name.isEmpty() || !file.isFile() || !file.canRead()) {
			throw fail("lingware " + file + " not found", ERR_NO_LINGWARE);
		}
		long h = nextHandle++;
		lingware.put(h, file.getAbsolutePath());
		return h;
	}

	public synchronized void unloadLingware(long handle) {
		if (lingware.remove(handle) == null) {
			throw fail("unloadLingware: unknown lingware " + handle, ERR_INVALID_HANDLE);
		}
	}

	/** An engine needs loaded lingware from the given folder. */
	public synchronized long newEngine(String path) {
		String dir = new File(path).getAbsolutePath();
		for (String file : lingware.values()) {
			if (dir.equals(new File(file).getParent())) {
				long h = nextHandle++;
				engines.put(h, dir);
				return h;
			}
		}
		throw fail("newEngine: no lingware loaded from " + path, ERR_NO_LINGWARE);
	}

	public synchronized long newChannel(long engine, String params) {
		if (!engines.containsKey(engine)) {
			throw fail("newChannel: unknown engine " + engine, ERR_INVALID_HANDLE);
		}
		long h = nextHandle++;
		channels.put(h, engine);
		aborted.put(h, false);
		aborts.put(h, 0);
		return h;
	}

	private synchronized void checkChannel(long engine, long channel) {
		Long owner = channels.get(channel);
		if (owner == null || owner != engine) {
			throw fail("unknown channel " + channel + " of engine " + engine, ERR_INVALID_HANDLE);
		}
	}

	/** Blocks until the text is synthesised or the channel is aborted. */
	public void synthString(long engine, long channel, String text) {
		int id;
		int abortsAtStart;
		int remaining;
		synchronized (this) {
			checkChannel(engine, channel);
			id = nextSynthId++;
			abortsAtStart = aborts.get(channel);
			remaining = aborted.get(channel) ? 0 : text.length() * SAMPLES_PER_CHAR;
		}
		while (remaining > 0 && !abortedSince(channel, abortsAtStart)) {
			short[] chunk = new short[Math.min(CHUNK, remaining)];
			callback.onSpeechData(chunk);
			remaining -= chunk.length;
		}
		callback.onSpeechDone(id);
	}

	private synchronized boolean abortedSince(long channel, int abortsAtStart) {
		Integer n = aborts.get(channel);
		return n == null || n != abortsAtStart;
	}

	public synchronized void abort(long engine, long channel) {
		checkChannel(engine, channel);
		aborted.put(channel, true);
		aborts.put(channel, aborts.get(channel) + 1);
	}

	public synchronized void resetAbort(long engine, long channel) {
		checkChannel(engine, channel);
		aborted.put(channel, false);
	}

	public synchronized void closeChannel(long engine, long channel) {
		checkChannel(engine, channel);
		channels.remove(channel);
		aborted.remove(channel);
		aborts.remove(channel);
	}

	public synchronized void closeEngine(long engine) {
		if (engines.remove(engine) == null) {
			throw fail("closeEngine: unknown engine " + engine, ERR_INVALID_HANDLE);
		}
	}

	public synchronized String getSystemStatusMessage() {
		return statusMessage;
	}
}
