package com.drasalor.lago.views.admin.history;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.views.admin.history.enums.AdminHistoryColumn;
import com.drasalor.lago.views.admin.history.provider.HistoryRowDataColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IStructuredDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.List;
import java.util.Locale;

/**
 * Structured data loader of the user and user role history tables. It describes the table columns
 * and their values; the rows themselves are built by the history table services of the admin view,
 * so paged loading is not offered here.
 */
public class AdminHistoryDataLoader implements IStructuredDataLoader<HistoryDataRow> {

	private final Locale locale;

	/**
	 * The cursor factory is not needed to describe the table.
	 */
	public AdminHistoryDataLoader(Locale locale, CMCursorFactory cursorFactory) {
		this.locale = locale;
	}

	@Override
	public StructuredDataInfoTO getStructuredDataInfoTo() {
		return new StructuredDataInfo(locale, List.of(AdminHistoryColumn.values()), false).asTO();
	}

	@Override
	public IColumnValueProvider<HistoryDataRow> getColumnValueProvider() {
		return new HistoryRowDataColumnValueProvider(locale);
	}

	@Override
	public List<HistoryDataRow> getDataPaged(int pageNumber, String parentKey, int requestUID, String sortColumnId,
			boolean descending) {
		throw new UnsupportedOperationException("Not implemented for this special data loader");
	}

	@Override
	public List<HistoryDataRow> loadRows(List<String> rowKeys) {
		throw new UnsupportedOperationException("Not implemented for this special data loader");
	}
}
