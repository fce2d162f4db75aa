/*
 * Declares one operation that builds a StructuredDataTO from an AbstractDataSet, letting
 * ComoException reach the caller.
 */
package com.drasalor.webservices.common.lfc.document;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public interface IDataKeyFetcher <T> {

	public StructuredDataTO fetchData(AbstractDataSet dataSet)throws ComoException;
}
