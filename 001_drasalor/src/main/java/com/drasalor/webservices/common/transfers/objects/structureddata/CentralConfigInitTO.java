/*
 * Two public fields with defaults: cluster key 0 and tagsAsLeaves false.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata;

public class CentralConfigInitTO {
	public int cltKey = 0; // cluster key
	public boolean tagsAsLeaves = false;
}
