/*
 * Lists the scripts of one catalog type as single-column table rows keyed by script name.
 * getDataPaged opens a cursor, loads all scripts for the catalog type key held in the
 * initialization transfer object, sorts them by name and turns each into a row. loadRows reuses
 * that full list to pick rows by key. The nested column enum describes the one column, and both
 * the data-info and the value-provider methods are built from it, so the row layout and the column
 * description stay in step.
 */
package com.drasalor.webservices.common.lfc.script;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.scripting2.Script;
import com.drasalor.lago.lfc.scripting2.dao.ScriptDAO;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.ScriptViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.ScriptTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ScriptDataLoader implements IFileWritingDataLoader<StructuredDataTO> {

	private final Locale locale;
	private final CMCursorFactory cursorFactory;
	private final ScriptTableInitializationTO initTO;
	
	public ScriptDataLoader(final Locale locale, final CMCursorFactory cursorFactory, final ScriptTableInitializationTO initializationTO) {
		this.locale = locale;
		this.cursorFactory = cursorFactory;
		this.initTO = initializationTO;
	}

	/**
	 * Returns every script in one list: the page number, parent key, request id and sort column
	 * are not read, only the descending flag. The cursor is closed by try-with-resources once the
	 * rows are built.
	 */
	@Override
	public List<StructuredDataTO> getDataPaged(final int pageNumber, final String parentKey, final int requestUID, final String sortColumnId, final boolean descending) throws ComoException {
		try (final SQLAccess sqlAcc = cursorFactory.getCursor()) {
			final List<Script> scripts = new ScriptDAO(sqlAcc).getScripts(new KtyKeyObj(initTO.getCatalogTypeKey()));
			// Sorts with String.compareTo, so the order is case-sensitive by UTF-16 code unit:
			// "Zeta" comes before "alpha". Descending is this ascending list reversed.
			Collections.sort(scripts, (o1, o2) -> o1.getName().compareTo(o2.getName()));
			if (descending) { Collections.reverse(scripts); }
			
			// Convert into a list of StructuredDataTO rows.
			final List<StructuredDataTO> rows = new ArrayList<>();
			for(final Script script : scripts) {
				final StructuredDataTO row = new StructuredDataTO();
				row.setKey(script.getName());
				// The single cell sits at index 0, matching getFieldIndex of the NAME column.
				row.setColumnData(new String[] {script.getName()});
				rows.add(row);
			}
			
			return rows;
		}
	}

	@Override
	public StructuredDataInfoTO getStructuredDataInfoTo() {
		return new StructuredDataInfo(locale, Arrays.asList(ScriptColumn.values()), false).asTO();
	}

	/**
	 * The result follows the order of rowKeys, not the table order: keys ["b","a"] give row b,
	 * then row a. Unknown keys are skipped, repeated keys give repeated rows, and each key scans
	 * the full list from the start.
	 */
	@Override
	public List<StructuredDataTO> loadRows(List<String> rowKeys) {
		final List<StructuredDataTO> rows = new ArrayList<>();
		try {
			final List<StructuredDataTO> allRows = getDataPaged(0, null, 0, null, false);
			for(final String key : rowKeys) {
				for(final StructuredDataTO row : allRows) {
					if (row.getKey().equals(key)) {
						rows.add(row);
						break;
					}
				}
			}
		} catch (ComoException e1) {
			throw new RuntimeException(e1);    // No non-runtime exception allowed.
		}
		return rows;
	}

	@Override
	public IEntryCreator getEntryCreator() {
		return null;
	}
	
	/**
	 * Sole column of the table; its id is the constant name "NAME", and its text is the resource
	 * id passed to the constructor.
	 */
	private static enum ScriptColumn implements IColumn {
		NAME(ScriptViewResId.Name);
	
		private BlockTextId textId;
		private ScriptColumn(final BlockTextId res) {
			textId = res;
		}
		
		@Override
		public String getId() { return toString(); }
		@Override
		public FieldTypeEnum getDefaultType() { return FieldTypeEnum.STRING; }
		@Override
		public BlockTextId getDefaultText() { return textId; }
		@Override
		public boolean isValueNeededForVariableColumnNameResolution() { return false; }
		@Override
		public boolean isInvisibleDataColumn() { return false; }
		@Override
		public int getFieldIndex() { return 0; }
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		return new StructuredDataTOColumnValueProvider(getStructuredDataInfoTo().getColumnIds(), locale);
	}

}
