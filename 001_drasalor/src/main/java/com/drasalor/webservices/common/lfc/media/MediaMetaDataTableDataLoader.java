/*
 * Serves the metadata entries of one media item as table rows with two columns, Name and Value.
 * The column description is built once in the constructor and handed out unchanged. Each call to
 * getDataPaged opens its own cursor, reads every metadata entry for the media key and turns each
 * entry into a row. It then sorts the rows with the locale's collator on the requested column, and
 * reverses them for a descending order.
 */
package com.drasalor.webservices.common.lfc.media;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.mediametadata.MediaMetadataTools;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.MmdData;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MediaMetaDataTableDataLoader implements IFileWritingDataLoader<StructuredDataTO> {

	private final Locale locale;
	private final CMCursorFactory cursorFactory;
	private final BldKeyObj mediaKey;
	/**
	 * Built once from all column enum values and returned as-is by getStructuredDataInfoTo.
	 */
	private final StructuredDataInfoTO structuredDataInfoTO;

	public MediaMetaDataTableDataLoader(Locale locale, CMCursorFactory cursorFactory, BldKeyObj mediaKey) {
		super();
		this.cursorFactory = cursorFactory;
		this.mediaKey = mediaKey;
		this.locale = locale;
		structuredDataInfoTO = new StructuredDataInfo(this.locale,
				Arrays.asList(MediaMetaDataTableColumnEnum.values()), false).asTO();
	}

	@Override
	public List<StructuredDataTO> getDataPaged(int pageNumber, String parentKey, int requestUID, String sortColumnId,
			boolean descending) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			final String sortColumn;
			// A null or empty sort id falls back to sorting by Name.
			if (sortColumnId == null || sortColumnId.isEmpty()) {
				sortColumn = MediaMetaDataTableColumnEnum.Name.getId();
			} else {
				sortColumn = sortColumnId;
			}
			final MediaMetadataTools tools = new MediaMetadataTools(sqlAcc);

			// Loads the metadata entries of the one media key given to the constructor, whatever
			// the paging arguments.
			final MmdData mmdDatas[] = tools.getByMedia(this.mediaKey);
			final List<StructuredDataTO> retval = new ArrayList<>();
			// One column structure is reused for every row, so both columns are set again before
			// each row reads its values.
			final ColumnStructure columnStructure = ColumnStructure
					.createCheckedStructure(Arrays.asList(MediaMetaDataTableColumnEnum.values()));

			// Keys follow load order and are assigned before sorting, so they do not follow the
			// sorted order: tags "b","a" get keys "0","1" and sort to a(1), b(0).
			int rowKey = 0;
			for (final MmdData mmdData : mmdDatas) {
				columnStructure.setColumnValue(MediaMetaDataTableColumnEnum.Name, mmdData.getMmdtagc());
				columnStructure.setColumnValue(MediaMetaDataTableColumnEnum.Value, mmdData.getMmdvalc());

				final StructuredDataTO to = new StructuredDataTO();
				to.setKey(String.valueOf(rowKey++));
				to.setColumnData(columnStructure.getColumnValues());
				retval.add(to);
			}
			// Collator-based comparison makes the text order follow the locale's rules rather than
			// raw character codes.
			final CMComparator comparator = new CMComparator(Collator.getInstance(this.locale));
			// column 0 holds the name, column 1 the value
			Collections.sort(retval, (o1, o2) -> {
				final int ret;
				// Any id other than Name's, including an unknown one, sorts by the Value column at
				// index 1.
				if (sortColumn.equals(MediaMetaDataTableColumnEnum.Name.getId())) {
					ret = comparator.compare(o1.getColumnData()[0], o2.getColumnData()[0]);
				} else {
					ret = comparator.compare(o1.getColumnData()[1], o2.getColumnData()[1]);
				}
				return ret;
			});
			// Descending order reverses the ascending result; because Collections.sort is stable,
			// rows that compare equal also come out in reverse load order.
			if (descending) {
				Collections.reverse(retval);
			}
			return retval;
		}
	}

	@Override
	public StructuredDataInfoTO getStructuredDataInfoTo() {
		return structuredDataInfoTO;
	}

	@Override
	public IEntryCreator getEntryCreator() {
		return null;
	}

	@Override
	public List<StructuredDataTO> loadRows(List<String> rowKeys) {
		return null;
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		// A new provider is built on each call from the column ids of the shared column
		// description.
		return new StructuredDataTOColumnValueProvider(getStructuredDataInfoTo().getColumnIds(), this.locale);
	}

}
