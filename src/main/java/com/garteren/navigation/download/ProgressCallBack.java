/*
 * Four callbacks: progress updates, plus the finished, error and stopped outcomes.
 */
package com.garteren.navigation.download;

/**
 * Receives the course of one feature download from {@link FeatureDownloader}.
 */
public interface ProgressCallBack {
	/**
	 * @param current Blocks done so far.
	 * @param total Blocks of the whole feature version.
	 */
	void onProgress(int current, int total);

	void onFinished();

	void onError(Exception exception);

	/** The download was stopped (paused) on request. */
	void onStop();
}
