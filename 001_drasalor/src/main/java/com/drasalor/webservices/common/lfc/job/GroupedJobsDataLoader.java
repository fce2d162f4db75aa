/*
 * Turns a flat list of job rows into a two-level tree for a tree-structured data loader. Each job
 * row is put in a group keyed by its catalog and working-pages column values. A synthetic group
 * row is placed in front of each group's rows. A group row shows a column's value where all its
 * children agree on it, or a question mark where they differ. The preload methods answer with the
 * keys of root rows or of one parent's children, and loadCompleteRowDatas looks rows up by key and
 * returns clones.
 */
package com.drasalor.webservices.common.lfc.job;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.webservices.common.lfc.structureddata.BasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class GroupedJobsDataLoader extends BasicDataLoader<StructuredDataTO> {

	/**
	 * Parent key given to every group row; preloadRowDatas treats exactly the rows with this
	 * parent key as roots.
	 */
	private static final String ROOT_PARENT_KEY = "0";

	private static final String GROUP_KEY_PREFIX = "DocGroup_";

	/**
	 * Shown in a group row's column when its child rows hold different values there.
	 */
	private static final String AMBIGUOUS_VALUE = "?";

	private final List<StructuredDataTO> rows;
	private final StructuredDataInfo dataInfo;
	private final Locale locale;
	private IDataLoader.SortKey initialSortKey;

	public GroupedJobsDataLoader(List<StructuredDataTO> flatJobRows, StructuredDataInfo flatDataInfo, IDataLoader.SortKey initialSortKey,
			Locale locale) {
		// Must be set before groupByDocument runs, because grouping reads column indexes from this
		// tree-flagged info.
		this.dataInfo = withTreeStructure(flatDataInfo);
		this.locale = locale;
		this.initialSortKey = initialSortKey;
		// The caller's job rows are changed in place, since each gets its group key as parent key.
		this.rows = groupByDocument(flatJobRows, dataInfo);
	}

	/**
	 * Sets the tree flag on the transfer form and rebuilds an info object from it, so later column
	 * lookups use that rebuilt info.
	 */
	private static StructuredDataInfo withTreeStructure(StructuredDataInfo flatDataInfo) {
		StructuredDataInfoTO dataInfoTO = flatDataInfo.asTO();
		dataInfoTO.setTreeStructure(true);
		return StructuredDataInfo.fromTO(dataInfoTO);
	}

	private static List<StructuredDataTO> groupByDocument(List<StructuredDataTO> flatJobRows, StructuredDataInfo dataInfo) {
		String catalogColumnId = JobTableRowFieldsEnum.JobSortKey_ObjCatalog.getId();
		String workingpagesColumnId = JobTableRowFieldsEnum.JobSortKey_ObjWorkingpages.getId();

		// LinkedHashMap keeps groups in order of first appearance: rows A(cat 1), B(cat 2), C(cat
		// 1) give groups cat 1 [A, C] then cat 2 [B].
		Map<String, List<StructuredDataTO>> childRowsByGroupKey = new LinkedHashMap<>();
		for (StructuredDataTO jobRow : flatJobRows) {
			String groupKey = buildGroupKey(getColumnValue(jobRow, dataInfo, catalogColumnId), getColumnValue(jobRow, dataInfo,
					workingpagesColumnId));
			// A row with catalog "12" and no working-pages value gets parent key "DocGroup_12|";
			// null and empty values land in the same group.
			jobRow.setParentKey(groupKey);
			childRowsByGroupKey.computeIfAbsent(groupKey, key -> new ArrayList<>()).add(jobRow);
		}

		List<StructuredDataTO> result = new ArrayList<>();
		// The result lists each group row directly before its own children, groups in first-seen
		// order.
		for (Map.Entry<String, List<StructuredDataTO>> group : childRowsByGroupKey.entrySet()) {
			result.add(createGroupRow(group.getKey(), group.getValue(), dataInfo));
			result.addAll(group.getValue());
		}
		return result;
	}

	private static String buildGroupKey(String catalogValue, String workingpagesValue) {
		return GROUP_KEY_PREFIX + (catalogValue == null ? "" : catalogValue) + "|"
				+ (workingpagesValue == null ? "" : workingpagesValue);
	}

	private static String getColumnValue(StructuredDataTO row, StructuredDataInfo dataInfo, String columnId) {
		int index = dataInfo.indexOf(columnId);
		String[] columnData = row.getColumnData();
		// An unknown column (index -1) or a row too short for the index gives null instead of an
		// exception.
		return index >= 0 && index < columnData.length ? columnData[index] : null;
	}

	private static StructuredDataTO createGroupRow(String groupKey, List<StructuredDataTO> childRows, StructuredDataInfo dataInfo) {
		ColumnStructure columnStructure = dataInfo.createEmptyColumnStructure();
		for (String columnId : dataInfo.getColumnIds()) {
			String value = computeGroupColumnValue(childRows, dataInfo, columnId);
			// Columns for which no common value is computed are not set and keep the empty
			// structure's content.
			if (value != null)
				columnStructure.setColumnValue(columnId, value);
		}
		StructuredDataTO groupRow = new StructuredDataTO();
		groupRow.setKey(groupKey);
		groupRow.setParentKey(ROOT_PARENT_KEY);
		// Marks group rows as expandable; job rows keep whatever flag they came with.
		groupRow.setMayHaveChildren(true);
		groupRow.setColumnData(columnStructure.getColumnValues());
		return groupRow;
	}

	private static String computeGroupColumnValue(List<StructuredDataTO> childRows, StructuredDataInfo dataInfo, String columnId) {
		int index = dataInfo.indexOf(columnId);
		// Columns unknown to the info produce no value for the group row.
		if (index < 0)
			return null;
		String commonValue = null;
		for (int i = 0; i < childRows.size(); i++) {
			String[] columnData = childRows.get(i).getColumnData();
			String value = index < columnData.length ? columnData[index] : null;
			// The first child sets the candidate, and any later child that differs, null included,
			// ends the scan with "?". For example, "A","A" gives "A" and "A",null gives "?".
			if (i == 0) {
				commonValue = value;
			} else if (!Objects.equals(commonValue, value)) {
				return AMBIGUOUS_VALUE;
			}
		}
		return commonValue;
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return dataInfo;
	}

	@Override
	public IBasicDataLoader.IRowAccessor<StructuredDataTO> getRowAccessor() {
		// A new provider is built on each call from the current column ids and the loader's
		// locale.
		StructuredDataTOColumnValueProvider columnValueProvider = new StructuredDataTOColumnValueProvider(dataInfo.getColumnIds(), locale);
		return new IBasicDataLoader.IRowAccessor<StructuredDataTO>() {
			@Override
			public String getValue(String columnId, StructuredDataTO rowObject) {
				return columnValueProvider.getValue(columnId, rowObject);
			}

			@Override
			public DateFormat getDateFormat() {
				return columnValueProvider.getDateFormat();
			}

			@Override
			public boolean mayHaveChildren(StructuredDataTO rowObject) {
				return rowObject.mayHaveChildren();
			}

			@Override
			public String getRowKey(StructuredDataTO rowObject) {
				return rowObject.getKey();
			}

			@Override
			public String getParentRowKey(StructuredDataTO rowObject) {
				return rowObject.getParentKey();
			}
		};
	}

	@Override
	public List<String> preloadRowDatas(IDataLoader.SortKey sortKey) {
		// Root order is the group order built in the constructor.
		List<String> keys = new ArrayList<>();
		for (StructuredDataTO row : rows) {
			if (ROOT_PARENT_KEY.equals(row.getParentKey()))
				keys.add(row.getKey());
		}
		return keys;
	}

	@Override
	public List<String> preloadChildren(String rowKey) {
		List<String> keys = new ArrayList<>();
		for (StructuredDataTO row : rows) {
			// rowKey must not be null. Only group keys match job rows' parent keys, so job rows
			// have no children.
			if (rowKey.equals(row.getParentKey()))
				keys.add(row.getKey());
		}
		return keys;
	}

	@Override
	public List<StructuredDataTO> loadCompleteRowDatas(List<String> rowKeys) {
		List<StructuredDataTO> loaded = new ArrayList<>();
		// Results follow the order of rowKeys, and keys with no matching row are skipped. Each key
		// scans all rows.
		for (String key : rowKeys) {
			for (StructuredDataTO row : rows) {
				if (row.getKey().equals(key)) {
					try {
						// A row whose clone fails is logged and left out of the result.
						loaded.add(row.clone());
					} catch (CloneNotSupportedException e) {
						Logger.APPLICATION.error(e.getMessage());
					}
					break;
				}
			}
		}
		return loaded;
	}

	@Override
	public void setInvalidRowDatas(List<String> rowKeys) {
	}

	@Override
	public IDataLoader.SortKey getInitialSorting() {
		return initialSortKey;
	}

	@Override
	public void setInitialSorting(IDataLoader.SortKey sortKey) {
		// Stored only for getInitialSorting; the grouping and row order do not change.
		this.initialSortKey = sortKey;
	}
}
