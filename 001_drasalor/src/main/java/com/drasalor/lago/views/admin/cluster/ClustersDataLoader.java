/*
 * Loads cluster rows for the admin list and converts them into StructuredDataTO records keyed by
 * the cluster's integer key. Construction first counts project types to decide whether the project
 * type column is shown, then fixes the column set from that decision. Rows come two ways:
 * preloadRowDatas yields all clusters with only the sort column filled, and loadRowDatas fetches
 * given keys with every visible column filled. Each database access opens its own cursor and turns
 * ComoException into ServletEditorException.
 */
package com.drasalor.lago.views.admin.cluster;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.cluster.ClusterDAO;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.admin.lfs.servlets.ServletEditorException;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ClustersDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO> {

	private final StructuredDataInfo structuredDataInfo;
	
	private IDataLoader.SortKey sortKey;
	
	public ClustersDataLoader(CMCursorFactory cursorFactory, Locale locale) {
		super(cursorFactory, locale);
		// Must run before visibleColumns() on the next line, since it decides whether PROJECT_TYPE
		// is included: with one project type the info holds NAME only, with zero or two or more it
		// holds both columns.
		setColumnsVisibility();
		this.structuredDataInfo = new StructuredDataInfo(locale, visibleColumns(), false);
	}
	
	/**
	 * Recomputed on each call from the shared flag, so it follows any later change made by another
	 * loader's constructor.
	 */
	private List<ClustersColumnEnum> visibleColumns() {
		return Arrays.asList(ClustersColumnEnum.values())
				.stream()
				.filter(col -> !col.isInvisibleDataColumn())
				.collect(Collectors.toList());
	}
	
	private void setColumnsVisibility() {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			int count = DataSetTools.countRows(sqlAccess, KtyData.class);
			// With exactly one project type, the project type column is hidden. Each loader sets
			// the flag again from the current count, and ClustersEditModel sees the latest value.
			ClustersColumnEnum.PROJECT_TYPE.setInvisibleDataColumn(count == 1);
		} catch (ComoException e) {
			throw new ServletEditorException(e);
		}
	}
	
	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return structuredDataInfo;
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		return new StructuredDataTOColumnValueProvider(structuredDataInfo.getColumnIds(), locale);
	}

	@Override
	public int getRowKeyLength() {
		return 1;
	}

	@Override
	public int[] getRowKey(StructuredDataTO rowData) {
		// Parses the key written by convert: a cluster with key 42 gets key "42" and row key {42},
		// whose single element matches getRowKeyLength().
		return new int[] {Integer.parseInt(rowData.getKey())};
	}

	@Override
	public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			CltData[] clusters = ClusterDAO.getAllClusters(sqlAccess);
			// The sort column id must be one of the ids of ClustersColumnEnum; any other id yields
			// null, and getColumnValue's switch on a null column throws NullPointerException.
			ClustersColumnEnum sortColumn = ClustersColumnEnum.getEnum(sortColumnId);
			// The stream is lazy, so rows are converted while the caller walks the iterator, after
			// this cursor has been closed; the clusters are already held in the array, and a
			// PROJECT_TYPE value opens its own cursor for each row.
			return Stream.of(clusters)
					.map(data -> convert(data, sortColumn))
					.iterator();
		} catch (ComoException e) {
			throw new ServletEditorException(e);
		}
	}
	
	private StructuredDataTO convertComplete(CltData data) {
		return convert(data, visibleColumns().toArray(new ClustersColumnEnum[0]));
	}
	
	private StructuredDataTO convert(CltData data, ClustersColumnEnum... columns) {
		StructuredDataTO retval = new StructuredDataTO();
		retval.setKey(String.valueOf(data.getCltkeyi()));
		// The structure always spans all visible columns, but only the columns passed in get a
		// value set, so a preloaded row carries just its sort column.
		ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(visibleColumns());
		for (ClustersColumnEnum column : columns) {
			String columnValue = getColumnValue(data, column);
			columnStructure.setColumnValue(column, columnValue);
		}
		retval.setColumnData(columnStructure.getColumnValues());
		return retval;
	}
	
	private String getColumnValue(CltData data, ClustersColumnEnum column) {
		String columnValue;
		switch (column) {
			case NAME: {
				columnValue = data.getCltbezc();
				break;
			}
			case PROJECT_TYPE: {
				// Resolves the stored project type key to its display name, falling back to the
				// text UNKNOWN!!! when the key has no project type row.
				columnValue = getProjectTypeName(new KtyKeyObj(data.getCltktykeyi()));
				break;
			}
			default: {
				throw new ServletEditorException("The column is not supported");
			}
		}
		return columnValue;
	}

	private String getProjectTypeName(KtyKeyObj ktyKey) {
		// This reads from the database for every call!!!
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			KtyData data = (KtyData) DataSetTools.getRow(sqlAccess, ktyKey);
			return data != null ? data.getKtybezc() : "UNKNOWN!!!";
		} catch (ComoException e) {
			throw new ServletEditorException(e);
		}
	}

	public List<CltData> getClusterDatas(List<Integer> keyList) {
		List<CltKeyObj> clusterKeys = keyList.stream()
			.map(s -> new CltKeyObj(s))
			.collect(Collectors.toList());
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			return DataSetTools.getRows(sqlAccess, clusterKeys);
		} catch (ComoException e) {
			throw new ServletEditorException(e);
		}
	}

	@Override
	public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
		// Only key part 0 is used, matching the one-part row key that getRowKey produces.
		List<CltKeyObj> keyList = entryKeys.stream()
			.map(s -> new CltKeyObj(s.getKeyPart(0)))
			.collect(Collectors.toList());
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			List<CltData> clusters = DataSetTools.getRows(sqlAccess, keyList);
			return clusters.stream()
					.map(this::convertComplete)
					.collect(Collectors.toList());
		} catch (ComoException e) {
			throw new ServletEditorException(e);
		}
	}

	@Override
	public SortKey getInitialSorting() {
		// Falls back to the NAME column on first use; passing null to setInitialSorting brings
		// this default back on the next call.
		if (sortKey == null) {
			sortKey = new IDataLoader.SortKey(ClustersColumnEnum.NAME.getId(), false);
		}
		return sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}
}
