/*
 * Runs a local text-message server on a background thread and hands each received token to
 * registered listeners. openConnection builds and starts the thread through initThread when no
 * server is marked connected. The thread binds port 38300, accepts only loopback clients, and
 * reads each client until its input ends or shouldClose turns true. closeConnection closes the
 * server socket and raises shouldClose, which ends the accept loop through the resulting socket
 * exception or at the next timeout check. Callers and the thread share the connected and
 * shouldClose flags.
 */
package com.garteren.navigation.debug;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketHandler {
	private static final Logger LOG = LoggerFactory.getLogger(SocketHandler.class);
	private static final int PORT = 38300;
	private static final int SOCKET_TIMEOUT = 1000;

	private static SocketHandler instance = null;

	ServerSocket server = null;
	private final List<SocketHandlerListener> listeners = new ArrayList<SocketHandlerListener>();
	boolean connected = false;
	boolean shouldClose = false;

	Thread initializeConnection = null;

	private SocketHandler() {
	}

	public static synchronized SocketHandler getInstance() {
		if (instance == null)
			instance = new SocketHandler();
		return instance;
	}

	/**
	 * inits the thread that listens for connections on port 38300.
	 */
	void initThread() {
		// The thread is only created here and openConnection starts it. A new one is built for
		// each start because a Java Thread cannot be started twice.
		initializeConnection = new Thread(new Runnable() {

			@Override
			public void run() {
				LOG.debug("BEG thread run");

				try {
					server = new ServerSocket(PORT);
					// connected turns true as soon as the bind succeeds, before any client
					// arrives, so isOpened reports a listening server rather than a connected
					// client.
					setConnected(true);
					server.setReuseAddress(true);
					// With a one-second timeout, accept throws SocketTimeoutException about once a
					// second when no client arrives. The inner catch swallows it so the loop can
					// recheck shouldClose.
					server.setSoTimeout(SOCKET_TIMEOUT);
					while (!shouldClose()) {
						try {
							Socket client = server.accept();
							// Clients from any non-loopback address are closed at once and never
							// reach the listeners.
							if (!client.getInetAddress().isLoopbackAddress()) {
								LOG.info("Rejecting connection from " + client.getInetAddress());
								try {
									client.close();
								} catch (IOException e) {
									LOG.error("Cannot close client socket", e);
								}
								continue;
							}
							// Scanner splits on whitespace by default, so next returns single
							// tokens: a client sending "a b" yields two onReceiveMessage calls,
							// "a\r\n" and "b\r\n". Reads block until the client sends more or
							// disconnects, so shouldClose is only checked between tokens.
							Scanner it = new Scanner(client.getInputStream());
							LOG.debug("Accepting, shouldClose=" + shouldClose());
							while (it.hasNext() && !shouldClose()) {
								
								String line = it.next();
									
								if ( line != null && line.trim().length() > 0 ) {
                                    line = line + "\r\n";   // Readd last terminal
                                    LOG.debug(line);
                                    for (SocketHandlerListener listener : listeners) {
                                        listener.onReceiveMessage(line);
                                    }
                                }
                            }
						} catch (SocketTimeoutException timeoutException) {
							LOG.debug("Catched timeout exception");
						}
						
					}
					LOG.info("Socket Connection ended");
					setConnected(false);
				} catch (SocketTimeoutException te) {
					setConnected(false);
					LOG.error("Connection has timed out! Please try again", te);
				} catch (SocketException se) {
					setConnected(false);
					if (!shouldClose()) {
						LOG.error("Socket closed", se);
					} else {
						LOG.info("Socket closed (like intended)");
					}
				} catch (IOException ioe) {
					setConnected(false);
					LOG.error("Read / Write Problems", ioe);
				} finally {
					try {
						if (server != null)
							server.close();
						setConnected(false);
					} catch (IOException e) {
						setConnected(false);
						LOG.error("Cannot close server socket" + e);
					}
				}
				LOG.info("END thread run");
			}
		});
	}

	/**
	 * opens the connection if not already opened.
	 */
	public synchronized void openConnection() {
		LOG.debug("BEG openConnection");
		// Clearing shouldClose first allows reopening after closeConnection. While a thread is
		// still marked connected, no second one is started.
		shouldClose = false;
		if (!connected) {
			initializeConnection = null;
			initThread();
			initializeConnection.start();
		}
		LOG.debug("END openConnection");
	}

	/**
	 * closes the connection if currently opened.
	 */
	public synchronized void closeConnection() {
		LOG.debug("BEG closeConnection");
		try {
			if (server != null && !server.isClosed())
				server.close();
		} catch (IOException e) {
			LOG.error("IOException thrown during socket close.", e);
		}
		shouldClose = true;
		LOG.debug("END closeConnection");
	}

	/**
	 * @return true when the server socket on port 38300 is currently open.
	 */
	public synchronized boolean isOpened() {
		LOG.debug("BEG isOpened");
		LOG.info("Opened=" + connected);
		LOG.debug("END isOpened");
		return connected;
	}

	public synchronized boolean shouldClose() {
		return shouldClose;
	}

	/**
	 * checks whether a SocketHandlerListener is in the listener queue.
	 */
	public synchronized boolean isListener(SocketHandlerListener listener) {
		LOG.debug("BEG addListener");
		LOG.debug("END addListener");
		return listeners.contains(listener);
	}

	/**
	 * add a SocketHandlerListener to the listener queue.
	 */
	public synchronized void addListener(SocketHandlerListener listener) {
		LOG.debug("BEG addListener");
		listeners.add(listener);
		LOG.debug("END addListener");
	}

	/**
	 * remove a SocketHandlerListener from the listener queue.
	 */
	public synchronized void removeListener(SocketHandlerListener listener) {
		LOG.debug("BEG removeListener");
		listeners.remove(listener);
		LOG.debug("END removeListener");
	}

	public synchronized int listenerCount() {
		LOG.debug("BEG listenerCount");
		int count = 0;
		if (listeners != null) {
			count = listeners.size();
		}
		LOG.debug("END listenerCount");
		return count;

	}

	private synchronized void setConnected(boolean isConnected) {
		connected = isConnected;
	}

}
