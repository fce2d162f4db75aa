/*
 * Reports updatedCmps and newCmps counts, both zero until set; setters accept any int, including
 * negatives.
 */
package com.drasalor.webservices.common.transfers.objects;

public class CmpPickupResultTO {
	private int updatedCmps = 0;
	private int newCmps = 0;


	public int getUpdatedCmps() {
		return updatedCmps;
	}
	public void setUpdatedCmps(int updatedCmps) {
		this.updatedCmps = updatedCmps;
	}
	public int getNewCmps() {
		return newCmps;
	}
	public void setNewCmps(int newCmps) {
		this.newCmps = newCmps;
	}
}
