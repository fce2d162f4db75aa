/*
 * Cached values report their size so the cache can track its total against a limit.
 */
package com.drasalor.lago.lfc.cache;

public interface ILagoCacheable {

	public long getSize();

}
