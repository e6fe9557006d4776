/*
 * Callback pair through which a task delivers either its parsed result or a failure.
 */
package com.garteren.navigation.download.webInterface;

/**
 * Receives the result of a web service task on the UI thread.
 *
 * @param <T> Type of the parsed result.
 */
public interface WebServiceCallback<T> {
	/**
	 * @param caller The task that produced the result.
	 * @param result The parsed result.
	 * @throws WebServiceTaskException if the result can't be used; the task hands it to {@link #onError}.
	 */
	void onSuccess(Object caller, T result) throws WebServiceTaskException;

	/**
	 * Gets the task's own failure or the exception onSuccess threw; getCaller tells which task it
	 * came from.
	 */
	void onError(WebServiceTaskException exception);
}
