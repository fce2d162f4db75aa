/*
 * Supplies structured data info as a transfer object for a given locale.
 */
package com.drasalor.webservices.common.lfc.structureddata;

import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.Locale;

public interface IStructuredDataInfoProvider {
	public StructuredDataInfoTO getStructuredDataInfo(Locale locale);

}
