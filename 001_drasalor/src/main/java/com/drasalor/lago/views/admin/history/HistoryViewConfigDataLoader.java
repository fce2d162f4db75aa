/*
 * Supplies the rows of history view configurations to a structured-data table and caches the
 * entries by their integer id. preloadRowDatas refills the cache from the handler inside a
 * database procedure and returns an iterator over it. loadRowDatas resolves entry keys against the
 * cache and, on a miss, asks the handler for that id and stores what it finds. handleRowDataUpdate
 * and setProjectTypeId drop cached entries so that later loads fetch them again. The column value
 * provider fills only the history view name column.
 */
package com.drasalor.lago.views.admin.history;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.historyviewconfig.IHistoryViewConfigHandler;
import com.drasalor.lago.lfc.historyviewconfig.model.HistoryViewConfigTableEntry;
import com.drasalor.lago.model.datasets.HcoKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.lago.views.common.DbProcedure;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HistoryViewConfigDataLoader extends AdminDataLoader implements IDataLoader<HistoryViewConfigTableEntry> {
	private final StructuredDataInfo structuredDataInfo;
	/**
	 * Cache keyed by entry id, shared by preload, load and invalidation; after a preload its
	 * values are also the rows handed out.
	 */
	private Map<Integer, HistoryViewConfigTableEntry> historyViewConfigsById;
	private final IHistoryViewConfigHandler historyViewConfigHandler;
	private int projectTypeId;
	private SortKey sortKey;
	/**
	 * Key returned by getRowKey for a null row; it stays 0 until setIntermediateRowKey is called.
	 */
	private int intermediateXcgKey;

	public HistoryViewConfigDataLoader(CMCursorFactory cursorFactory,
			IHistoryViewConfigHandler historyViewConfigHandler, Locale locale) {
		super(cursorFactory, locale);
		this.historyViewConfigsById = new HashMap<>();
		this.structuredDataInfo = createStructuredDataInfo(Arrays.asList(HistoryViewConfigColumnEnum.values()));
		this.historyViewConfigHandler = historyViewConfigHandler;
	}

	public int getProjectTypeId() {
		return projectTypeId;
	}

	public void setProjectTypeId(int projectTypeId) {
		this.projectTypeId = projectTypeId;
		// Every cached entry is dropped, so the next preload or load fetches fresh entries from
		// the handler.
		historyViewConfigsById.clear();
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return structuredDataInfo;
	}

	@Override
	public IColumnValueProvider<HistoryViewConfigTableEntry> getColumnValueProvider() {
		return new HistoryConfigColumnValueProvider();
	}

	@Override
	public int getRowKeyLength() {
		return new HcoKeyObj().numFields();
	}

	@Override
	public int[] getRowKey(HistoryViewConfigTableEntry rowData) {
		// A null row yields the intermediate key; any other row yields a single-element key
		// holding its id, which loadRowDatas reads back as key part 0.
		if (rowData == null) {
			return new int[] { intermediateXcgKey };
		}
		return new int[] { rowData.getId() };
	}

	@Override
	public SortKey getInitialSorting() {
		// Created on the first call only if setInitialSorting has not already supplied a key, and
		// reused after that.
		if (sortKey == null) {
			sortKey = new SortKey(HistoryViewConfigColumnEnum.HISTORY_VIEW.id, false);
		}
		return sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}

	@Override
	public Iterator<HistoryViewConfigTableEntry> preloadRowDatas(String sortColumnId) {
		// The cache is emptied before reloading, so configurations that the handler no longer
		// returns disappear from the rows.
		historyViewConfigsById.clear();

		DbProcedure loadProc = new DbProcedure() {
			@Override
			public void run(SQLAccess sqlAcc) throws ComoException {
				List<HistoryViewConfigTableEntry> historyConfigs = historyViewConfigHandler.getHistoryViewConfigTableEntries();

				// A null or empty list leaves the cache empty, so the returned iterator has no
				// elements.
				if (historyConfigs == null || historyConfigs.isEmpty()) {
					return;
				}

				for (HistoryViewConfigTableEntry historyConfig : historyConfigs) {
					// Null entries are skipped; if two entries share an id, the later one replaces
					// the earlier one.
					if (historyConfig == null) {
						continue;
					}
					int id = historyConfig.getId();
					historyViewConfigsById.put(id, historyConfig);
				}
			}
		};

		try {
			dbTemplate.run(loadProc);
		} catch (ComoException e) {
			// The checked failure is rethrown unchecked, with the original exception as its cause.
			throw new RuntimeException(e);
		}

		// The iterator runs over the map's live values in HashMap order, not in any sort order.
		return historyViewConfigsById.values().iterator();
	}

	@Override
	public List<HistoryViewConfigTableEntry> loadRowDatas(List<IEntryKey> entryKeys) {
		List<HistoryViewConfigTableEntry> historyViewConfig = new ArrayList<>();
		for (IEntryKey iEntryKey : entryKeys) {
			try {
				// Key part 0 holds the entry id, as built by getRowKey.
				int id = iEntryKey.getKeyPart(0);
				HistoryViewConfigTableEntry viewConfigEntry = historyViewConfigsById.get(id);
				if (viewConfigEntry == null) {
					// On a cache miss the handler is queried and any hit is cached; ids with no
					// entry are left out, so the result can be shorter than entryKeys.
					viewConfigEntry = historyViewConfigHandler.getHistoryViewConfigTableEntry(id);
					if (viewConfigEntry != null) {
						historyViewConfigsById.put(id, viewConfigEntry);
					}
				}
				if (viewConfigEntry != null) {
					historyViewConfig.add(viewConfigEntry);
				}
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}
		}
		return historyViewConfig;
	}

	@Override
	public void handleRowDataUpdate(List<String> rowDataKeys) {
		for (String key : rowDataKeys) {
			try {
				// Keys are parsed as decimal ints; for example, "42" evicts entry 42, and the next
				// loadRowDatas for 42 fetches it from the handler again.
				Integer id = Integer.valueOf(key);
				historyViewConfigsById.remove(id);
			} catch (NumberFormatException e) {
				// only works if keys are entry IDs - do nothing otherwise
			}
		}
	}

	public String getKeyRowFromKeyObject(int roleKey) {
		// Wraps the int in a KtyKeyObj and returns the serialized dataset entry key.
		return new DataSetEntryKey(new KtyKeyObj(roleKey)).serialize();
	}

	private class HistoryConfigColumnValueProvider implements IColumnValueProvider<HistoryViewConfigTableEntry> {
		@Override
		public String getValue(String columnId, HistoryViewConfigTableEntry historyConfig) {
			HistoryViewConfigColumnEnum columnEnum = HistoryViewConfigColumnEnum.getEnum(columnId);
			// Every column other than HISTORY_VIEW falls through to the empty string below.
			switch (columnEnum) {
			case HISTORY_VIEW:
				return historyConfig.getViewName();
			default:
				break;
			}
			return "";
		}

		@Override
		public DateFormat getDateFormat() {
			// Returns a new date-time formatter in the platform default short style on each call.
			return DateFormat.getInstance();
		}
	}

	public void setIntermediateRowKey(int xcgkeyi) {
		this.intermediateXcgKey = xcgkeyi;		
	}
}
