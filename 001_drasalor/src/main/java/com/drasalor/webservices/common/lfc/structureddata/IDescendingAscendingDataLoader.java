/*
 * Lets a caller switch a loader between descending and ascending order.
 */
package com.drasalor.webservices.common.lfc.structureddata;

public interface IDescendingAscendingDataLoader {

	public void setDescending(boolean b);

}
