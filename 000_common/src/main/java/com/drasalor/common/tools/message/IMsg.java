package com.drasalor.common.tools.message;

/**
 * Marker of a message sent through an {@link IMsgBroadcaster}.
 */
public interface IMsg {
}
