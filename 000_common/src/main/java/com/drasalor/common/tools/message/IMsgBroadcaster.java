package com.drasalor.common.tools.message;

/**
 * Sends messages to its registered listeners.
 */
public interface IMsgBroadcaster {

	void addListener(IMsgListener listener);

	void send(IMsg message);
}
