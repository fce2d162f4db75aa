/*
 * Writes a whole preloaded result through an IStructuredDataExport: startExport, one header row,
 * every row of every page, then finishExport. Headers are the loader's default names, looked up by
 * column id. Pages are fetched with the request id, sort column and direction recorded in the
 * PreloadInfo.
 */
package com.drasalor.webservices.common.lfc.structureddata;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.webservices.common.lfc.common.PreloadRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StructuredDataExporter<T> {

	private PreloadRegistry.PreloadInfo preloadInfo;
	private String[] columnIds;
	private IStructuredDataLoader<T> dataLoader;
	private IStructuredDataExport exportImpl;

	public StructuredDataExporter(final IStructuredDataLoader<T> dataLoader, final PreloadRegistry.PreloadInfo preloadInfo, final String[] columnIds,
			final IStructuredDataExport exportImpl) {
		this.dataLoader = dataLoader;
		this.preloadInfo = preloadInfo;
		// A null or empty selection exports all of the loader's columns in their defined order.
		this.columnIds = columnIds != null && columnIds.length > 0 ? columnIds : this.dataLoader.getStructuredDataInfoTo().getColumnIds();
		this.exportImpl = exportImpl;
	}

	public void export() {

		exportImpl.startExport();
		Map<String, String> columnId2NameMap = new HashMap<>();
		String[] allColumnIds = dataLoader.getStructuredDataInfoTo().getColumnIds();
		String[] allHeaderNames = dataLoader.getStructuredDataInfoTo().getDefaultColumnNames();
		for (int i = 0; i < allColumnIds.length; i++) {
			columnId2NameMap.put(allColumnIds[i], allHeaderNames[i]);
		}
		String[] headers = new String[columnIds.length];
		for (int i = 0; i < headers.length; i++) {
			// A selected id that the loader does not know gets a null header.
			headers[i] = columnId2NameMap.get(columnIds[i]);
		}
		exportImpl.exportHeaders(columnIds, headers);
		// Rounds up so a partial last page is fetched; for example, 45 items at 20 per page gives
		// 2.25, so 3 pages. This needs itemsProPage above zero.
		int pagesCount = (int) Math.ceil((double) preloadInfo.getPreloadedPagesTO().getTotalItems() / preloadInfo.getItemsProPage());
		for (int page = 0; page < pagesCount; page++) {
			try {
				List<T> rowDatas = dataLoader.getDataPaged(page, null, preloadInfo.getRequestUID(), preloadInfo.getSortColumnId(),
						preloadInfo.isDescending());
				for (T rowData : rowDatas) {
					exportImpl.exportRow(rowData, dataLoader.getColumnValueProvider());
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
			}
		}
		exportImpl.finishExport();
	}

}
