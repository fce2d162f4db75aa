package com.drasalor.common.tools.message;

/**
 * Receives the messages of an {@link IMsgBroadcaster}.
 */
public interface IMsgListener {

	void receive(IMsg message);
}
