/*
 * Marks an object that exposes its memorizing data loader.
 */
package com.drasalor.webservices.common.lfc.structureddata;

public interface IHasDataLoader {
	public IMemorizingDataLoader getDataloader();
}
