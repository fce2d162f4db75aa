package com.drasalor.lago.lfc.workflow2.filter;

import com.drasalor.lago.model.datasets.AufKeyObj;

/** Contains information about a Template: Its key, its workingplan status and its flags
 *
 */
public final class TemplateInfo {
	/**
	 * Public and mutable, filled from the auf columns of the same names.
	 */
	public AufKeyObj aufkey;
	public short aufstakeys;
	public int aufflgi;
	
	/**
	 * Argument order is key, status, flags; fields are assigned in a different order.
	 */
	public TemplateInfo(AufKeyObj jobKey, short aufstakeys, int aufflgi) {
		this.aufkey = jobKey;
		this.aufflgi = aufflgi;
		this.aufstakeys = aufstakeys;
	}
}
