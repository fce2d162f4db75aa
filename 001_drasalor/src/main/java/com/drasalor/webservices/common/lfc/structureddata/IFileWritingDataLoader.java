/*
 * A structured data loader that also hands out an entry creator.
 */
package com.drasalor.webservices.common.lfc.structureddata;

import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;

public interface IFileWritingDataLoader<T> extends IStructuredDataLoader<T> {

	public IEntryCreator getEntryCreator();

}
