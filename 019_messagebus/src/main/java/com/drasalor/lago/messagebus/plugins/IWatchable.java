/*
 * Lets a caller poll whether an implementing object reports itself alive.
 */
package com.drasalor.lago.messagebus.plugins;

public interface IWatchable {

	public abstract boolean isAlive();

}
