/*
 * Builds a fixed list of rows, one per visible LoggableTables value, and serves it as structured
 * data with a single string column holding each table's localized name. The constructor builds
 * every row up front. The paging, row-lookup and column methods then read that same list and the
 * stored locale. Each row's key is the table name, which is what loadRows matches against. The
 * column that getStructuredDataInfoTo defines at field index 0 lines up with the one-element
 * column data array of each row.
 */
package com.drasalor.webservices.common.lfc.historyconfig;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.lago.lfc.historyconfig.LoggableTables;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class HistoryConfigurationDataLoader implements IFileWritingDataLoader<StructuredDataTO> {

	private final int requestUID;
	private List<StructuredDataTO> data;
	private Locale locale;

	public HistoryConfigurationDataLoader(int requestUID, Locale locale) {
		this.requestUID = requestUID;
		this.locale = locale;
		// Only tables whose isVisible returns true become rows; hidden tables can't be paged or
		// loaded by key.
		List<LoggableTables> filter = Lists.filter(Arrays.asList(LoggableTables.values()), new Predicate<LoggableTables>() {
			@Override
			public boolean apply(LoggableTables element) {
				return element.isVisible();
			}
		});

		data = Lists.transform(filter, new Function<LoggableTables, StructuredDataTO>() {

			@Override
			public StructuredDataTO apply(LoggableTables in) {
				StructuredDataTO ret = new StructuredDataTO();
				// The table name is the row key that loadRows compares with the requested keys.
				ret.setKey(in.getTableName());
	
				// Exactly one value per row, matching the single column with field index 0 in
				// getStructuredDataInfoTo.
				ret.setColumnData(new String[] {
						in.getLocalizedTableName(locale)
				});

				return ret;
			}
		});
	}

	/**
	 * The page number, parent key, request id and sort arguments are all ignored, so every call
	 * returns the whole list built in the constructor, in one page and unsorted.
	 */
	@Override
	public List<StructuredDataTO> getDataPaged(int pageNumber, @Nullable String parentKey, int requestUID,
			@Nullable String sortColumnId, boolean descending) throws UnsupportedOperationException {
		return data;
	}

	@Override
	public StructuredDataInfoTO getStructuredDataInfoTo() {
		 // Describes one visible string column headed by the TableName text, whose value is read
		 // from index 0 of each row's column data.
		 return new StructuredDataInfo(locale, Lists.newArrayList(new IColumn(){

			@Override
			public boolean isValueNeededForVariableColumnNameResolution() {
				return false;
			}

			@Override
			public boolean isInvisibleDataColumn() {
				return false;
			}

			@Override
			public String getId() {
				return "fakeId";
			}

			@Override
			public FieldTypeEnum getDefaultType() {
				return FieldTypeEnum.STRING;
			}

			@Override
			public BlockTextId getDefaultText() {
				return TypesResId.TableName;
			}

			@Override
			public int getFieldIndex() {
				return 0;
			}}), true).asTO();
	}

	@Override
	public List<StructuredDataTO> loadRows(@Nullable final List<String> rowKeys) {
		// A null key list yields an empty list, not all rows. Otherwise rows are picked by
		// scanning data, so keys with no matching table are skipped: keys "A" and "X", where only
		// "A" is a table, return one row.
		if (rowKeys != null) {
			  return Lists.filter(data, new Predicate<StructuredDataTO>() {
				@Override
				public boolean apply(StructuredDataTO element) {
					return rowKeys.contains(element.getKey());
				}});
		}
		return Collections.emptyList();
	}

	@Override
	public @Nullable IEntryCreator getEntryCreator() {
		// No entry creator is offered, so callers get null.
		return null;
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		// Builds a fresh info object on each call only to take its column ids, which here is the
		// single id of the column above.
		return new StructuredDataTOColumnValueProvider(this.getStructuredDataInfoTo().getColumnIds(), locale);
	}
}
