/*
 * Stores a current and a last preload result as plain objects and exposes a data loader.
 */
package com.drasalor.webservices.common.lfc.structureddata;

public interface IMemorizingDataLoader {

	public Object getLastPreloadResult();
	public void setLastPreloadResult(Object o);
	public Object getPreloadResult();
	public void setPreloadResult(Object object);
	public IDataLoader getDataloader();
}
