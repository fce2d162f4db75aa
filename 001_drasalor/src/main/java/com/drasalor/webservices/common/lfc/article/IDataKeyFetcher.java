/*
 * Declares one callback that turns a loaded data set into a structured-data transfer object,
 * possibly throwing ComoException.
 */
package com.drasalor.webservices.common.lfc.article;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public interface IDataKeyFetcher <T>{
	StructuredDataTO fetchData(AbstractDataSet ds) throws ComoException;
}
