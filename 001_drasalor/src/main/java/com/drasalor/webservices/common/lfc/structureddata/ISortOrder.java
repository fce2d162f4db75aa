/*
 * Lets a caller set whether sorting runs descending.
 */
package com.drasalor.webservices.common.lfc.structureddata;

public interface ISortOrder {

	void setDescending(boolean descending);

}
