/*
 * Supplies the rows of the task chains admin table by reading hierarchy nodes from the database
 * and turning each into a StructuredDataTO keyed by its numeric hierarchy key. The column layout
 * comes from TaskChainsColumnEnum and is fixed at construction, and getColumnValueProvider reads
 * rows back through those same column ids. preloadRowDatas fills only the sort column for every
 * node, while loadRowDatas fetches the requested keys and fills every column. Each database access
 * opens a cursor in try-with-resources, logs any ComoException and rethrows it as a
 * RuntimeException.
 */
package com.drasalor.lago.views.admin.taskchains;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.hierarchy.transferjobs.TransferJobsHirLoader;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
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

public class TaskChainsDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO> {

	private final StructuredDataInfo structuredDataInfo;
	/**
	 * Stays null until getInitialSorting creates the NAME default or setInitialSorting assigns
	 * one.
	 */
	private IDataLoader.SortKey sortKey;

	public TaskChainsDataLoader(CMCursorFactory cursorFactory, Locale locale) {
		super(cursorFactory, locale);

		// The columns are passed in enum declaration order.
		structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(TaskChainsColumnEnum.values()), false);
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
		// Rows are identified by one int, which matches the single-element array from getRowKey
		// and the single key part read in loadRowDatas.
		return 1;
	}

	public int[] getRowKey(StructuredDataTO rowData) {
		// The key was written as a decimal string in convert, so parseInt turns it back into the
		// hierarchy key; for example, key "42" gives {42}.
		return new int[] { Integer.parseInt(rowData.getKey()) };
	}

	public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
		// All nodes are loaded into the list before the cursor closes, and converting them later,
		// as the returned iterator is consumed, needs no database access.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {

			TransferJobsHirLoader transferJobsHirLoader = new TransferJobsHirLoader(sqlAccess);
			List<HirData> taskChains = transferJobsHirLoader.getNodes();
			TaskChainsColumnEnum sortColumn = TaskChainsColumnEnum.getEnum(sortColumnId);
			// Only the sort column is filled, so with NAME each row carries just its key and name.
			return taskChains.stream().map(data -> convert(data, sortColumn)).iterator();
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	private StructuredDataTO convertComplete(HirData data) {
		return convert(data, TaskChainsColumnEnum.values());
	}

	/**
	 * The structure always covers every column, but only the columns passed in receive values.
	 */
	private StructuredDataTO convert(HirData data, TaskChainsColumnEnum... columns) {
		StructuredDataTO retval = new StructuredDataTO();
		retval.setKey(String.valueOf(data.getHirkeyi()));

		ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(TaskChainsColumnEnum.values()));
		for (TaskChainsColumnEnum column : columns) {
			String columnValue = getColumnValue(data, column);
			columnStructure.setColumnValue(column, columnValue);
		}

		retval.setColumnData(columnStructure.getColumnValues());
		return retval;
	}

	/**
	 * NAME is the only column mapped to a HirData field. A new column in TaskChainsColumnEnum
	 * needs a case here, or convert throws ServletEditorException for it.
	 */
	private String getColumnValue(HirData data, TaskChainsColumnEnum column) {
		String columnValue;
		switch (column) {
		case NAME:
			columnValue = data.getHirbezc();
			break;
		default:
			throw new ServletEditorException("The column is not supported");
		}
		return columnValue;
	}

	public List<HirData> getTaskChainsDatas(List<Integer> keyList) {
		// Each chain id becomes a key with 0 as its second part.
		List<HirKeyObj> taskChainKeys = keyList.stream().map(s -> new HirKeyObj(s, 0)).collect(Collectors.toList());

		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			return DataSetTools.getRows(sqlAccess, taskChainKeys);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
		// Reads only key part 0 of each entry key, which matches the row key length of 1.
		List<HirKeyObj> keyList = entryKeys.stream().map(s -> new HirKeyObj(s.getKeyPart(0), 0)).collect(Collectors.toList());

		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			List<HirData> taskChains = DataSetTools.getRows(sqlAccess, keyList);
			return taskChains.stream().map(this::convertComplete).collect(Collectors.toList());
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public IDataLoader.SortKey getInitialSorting() {
		// Created lazily, so later calls return the same SortKey instance unless setInitialSorting
		// replaces it.
		if (sortKey == null) {
			sortKey = new IDataLoader.SortKey(TaskChainsColumnEnum.NAME.getId(), false);
		}

		return sortKey;
	}

	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}
}
