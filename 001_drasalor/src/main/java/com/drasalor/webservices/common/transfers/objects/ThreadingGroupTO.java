/*
 * Plain holder for one threading group level; islastlevel starts true, the numbers at 0 and the
 * name empty.
 */
package com.drasalor.webservices.common.transfers.objects;

public class ThreadingGroupTO {
	public int thrkey = 0, requestId = 0, level = 0;
	public String name = "";
	public boolean islastlevel = true;
}
