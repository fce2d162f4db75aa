/*
 * Loads the transfer jobs of one job type for a structured table and supplies their row keys,
 * column values and initial sorting. preloadRowDatas queries the jobs whose status is not
 * excluded, sorts them by tsjstpd, packs them into TransferJobTO objects and caches the result.
 * loadRowDatas and the returned iterator both serve that cache. Column ids are the numeric field
 * ids of TransferJobTableEnum, which the value provider maps back to a field of the transfer
 * object.
 */
package com.drasalor.lago.views.mam.importjobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.transferjob.TransferJobPacker;
import com.drasalor.webservices.common.lfc.transferjob.TransferJobTableRowFieldsEnum;
import com.drasalor.webservices.common.transfers.objects.TransferJobTO;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TransferJobDataLoader implements IDataLoader<TransferJobTO> {

	private CMDataSourceAwareCursorFactory cursorFactory;
	private IMasterAccessor masterAccessor;
	private final TransferJobPacker jobPacker;

	/**
	 * Starts empty, so a failed first preload yields an empty iterator rather than null.
	 */
	private List<TransferJobTO> transferJobTOs = new ArrayList<>();
	private TransferServerJobTypeEnum jobType;
	private IDataLoader.SortKey sortKey;

	public TransferJobDataLoader(CMDataSourceAwareCursorFactory cursorFactory, IMasterAccessor masterAccessor,
			TransferServerJobTypeEnum jobType) {
		this.cursorFactory = cursorFactory;
		this.jobType = jobType;
		this.masterAccessor = masterAccessor;
		this.jobPacker = new TransferJobPacker(this.cursorFactory, this.masterAccessor.getLocale());
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return new StructuredDataInfo(this.masterAccessor.getLocale(), Arrays.asList(TransferJobTableEnum.values()),
				false, true);
	}

	@Override
	public IColumnValueProvider<TransferJobTO> getColumnValueProvider() {
		return new IColumnValueProvider<TransferJobTO>() {

			@Override
			public String getValue(String columnId, TransferJobTO rowObject) {
				// Only digit-only ids are looked up: "7" maps to STATUS and returns the status
				// text, while an empty or non-numeric id such as "abc" returns an empty string.
				if (StringUtils.isNumeric(columnId)) {
					TransferJobTableEnum sortColumn = TransferJobTableEnum
							.getEnumBySortField(Integer.valueOf(columnId));
					switch (sortColumn) {
						case ERROR:
							return rowObject.getErrorMessage();
						case ID:
							return Integer.toString(rowObject.getTransferJobId());
						case START:
							return rowObject.getStartDateStr();
						case STATUS:
							return rowObject.getJobStatusStr();
					}
				}
				return "";
			}

			@Override
			public DateFormat getDateFormat() {
				return CMDate.getInstance(masterAccessor.getLocale()).getDateFormat();
			}
		};
	}

	@Override
	public int getRowKeyLength() {
		// Rows are keyed by a single int, the transfer job id from getRowKey.
		return 1;
	}

	@Override
	public int[] getRowKey(TransferJobTO rowData) {
		return new int[] { rowData.getTransferJobId() };
	}

	@Override
	public Iterator<TransferJobTO> preloadRowDatas(String sortColumnId) {
		// Try-with-resources closes the cursor whether the load succeeds or throws.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			List<TransferServerJobStatusEnum> excludedStatus = Arrays.asList(TransferServerJobStatusEnum.INVALID_STATUS,
					TransferServerJobStatusEnum.NOTIFICATION, TransferServerJobStatusEnum.DELETED);

			// The queried statuses are every enum value except invalid, notification and deleted,
			// so a status added to the enum is included here automatically.
			ArrayList<TransferServerJobStatusEnum> status = new ArrayList<>(Arrays.asList(TransferServerJobStatusEnum.values()));
			status.removeAll(excludedStatus);

			// Builds one condition row per remaining status, each also fixed to the loader's job
			// type; for media import, every condition pairs MEDIA_IMPORT with one status.
			List<TsjData> conds = status.stream().map(sta -> {
				TsjData tsjData = new TsjData();
				tsjData.setTsjtyps(jobType.value);
				tsjData.setTsjstas(sta.value);
				return tsjData;
			}).toList();

			ArrayList<TsjData> tsjDatas = new ArrayList<>(DataSetTools.getRows(sqlAcc, TsjData.class, conds));
			// Sorts ascending by tsjstpd, and a null row compares equal to any other.
			tsjDatas.sort((o1, o2) -> {
				if (o1 != null && o2 != null) {
					return o1.getTsjstpd().compareTo(o2.getTsjstpd());
				}
				return 0;
			});

			// The packer fills only these four fields, matching the four columns of
			// TransferJobTableEnum.
			TransferJobTableRowFieldsEnum[] fillFields = new TransferJobTableRowFieldsEnum[] {
					TransferJobTableRowFieldsEnum.TransferJobSortKeyId, TransferJobTableRowFieldsEnum.TransferJobJobStatusStr,
					TransferJobTableRowFieldsEnum.TransferJobStartDateStr, TransferJobTableRowFieldsEnum.TransferJobErrorMessage };
			TransferJobTO[] jobTOs = this.jobPacker.fillTransferJobContext(tsjDatas.toArray(TsjData[]::new), fillFields);
			this.transferJobTOs = Arrays.asList(jobTOs);
		} catch (ComoException e) {
			Logger.APPLICATION.error("Error loading transfer jobs.", e);
		}

		return this.transferJobTOs.iterator();
	}

	@Override
	public List<TransferJobTO> loadRowDatas(List<IEntryKey> entryKeys) {
		// Returns the whole cached list from the last preload, whatever keys are requested.
		return transferJobTOs;
	}

	@Override
	public IDataLoader.SortKey getInitialSorting() {
		// Defaults lazily to the START column, id "13", and keeps that key until setInitialSorting
		// replaces it.
		if (sortKey == null) {
			sortKey = new IDataLoader.SortKey(TransferJobTableEnum.START.getId(), false);
		}
		return sortKey;
	}

	@Override
	public void setInitialSorting(IDataLoader.SortKey sortKey) {
		this.sortKey = sortKey;
	}

	@Override
	public Comparator<String> getColumnValueComparator(final String columnId, final boolean descending) {
		return null;
	}
}
