/*
 * Defines a paged, sortable loader of rows of type T whose rows can also be loaded by their string
 * keys. A nested preloader returns preloaded pages for the top level or for the children of a
 * parent key.
 */
package com.drasalor.webservices.common.lfc.structureddata;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.webservices.common.transfers.objects.special.PreloadedPagesTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.Collections;
import java.util.List;

public interface IStructuredDataLoader<T> {

	public interface IPreloadingDataLoader {
		public PreloadedPagesTO preload(String requestedSorting, boolean criticalData) throws ComoException;
		public PreloadedPagesTO preloadChildren(String parentKey, String requestedSorting, boolean criticalData) throws ComoException;
	}

	public List<T> getDataPaged(int pageNumber, String parentKey, int requestUID, String sortColumnId, boolean descending) throws ComoException;
	public StructuredDataInfoTO getStructuredDataInfoTo();
	public List<T> loadRows(List<String> rowKeys) throws ComoException;

	public IColumnValueProvider<T> getColumnValueProvider();


	/**
	 * Returns a loader with no data. Each page request and each key lookup gives an immutable
	 * empty list, the info is a new empty transfer object on every call, and the column value
	 * provider is null.
	 */
	public static <T> IStructuredDataLoader<T> getDummyLoader() {
		return new IStructuredDataLoader<T>() {

			@Override
			public StructuredDataInfoTO getStructuredDataInfoTo() {
				return new StructuredDataInfoTO();
			}

			@Override
			public List<T> getDataPaged(int pageNumber, String parentKey, int requestUID, String sortColumnId, boolean descending) throws ComoException {
				return Collections.emptyList();
			}

			@Override
			public List<T> loadRows(List<String> rowKeys) {
				return Collections.emptyList();
			}

			@Override
			public IColumnValueProvider<T> getColumnValueProvider() {
				return null;
			}
		};
	}
}
