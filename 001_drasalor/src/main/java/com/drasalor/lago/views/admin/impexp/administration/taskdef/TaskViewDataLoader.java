/*
 * Supplies the rows and columns of the transfer task list to a structured-data table.
 * preloadRowDatas fetches every task of the configured transfer type through TransferServiceHelper
 * and caches each one by task id. loadRowDatas then resolves row keys against that cache, so
 * preloading must happen first. The column value provider renders each task field as text, and the
 * sort key from getInitialSorting or setInitialSorting supplies the descending flag for the fetch.
 */
package com.drasalor.lago.views.admin.impexp.administration.taskdef;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TscKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobFlags;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.resources.enum2resource.TransferServerJobTypeEnum2Resource;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.TransferJobListResId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.transferserver.transfertask.TransferServiceHelper;
import com.drasalor.webservices.common.lfc.transferserver.transfertask.TransferTaskSortIdxEnum;
import com.drasalor.webservices.common.transfers.objects.TransferTaskTO;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TaskViewDataLoader implements IDataLoader<TransferTaskTO> {
	private Locale locale;
	private CMCursorFactory cursorFactory;
	private KtyKeyObj ktyKey;
	private String lagoUser;
	private RightsChecker rightsChecker;
	private IMasterAccessor masterAccessor;
	/**
	 * Filled by preloadRowDatas and read by loadRowDatas; entries are only added or overwritten,
	 * never removed here.
	 */
	private Map<Integer, TransferTaskTO> tasks = new HashMap<>();
	private TransferServerJobTypeEnum transferType;
	private final ResourceMgr resourceMgr;
	/**
	 * Stays null until getInitialSorting or setInitialSorting runs; preloadRowDatas reads its
	 * descending flag.
	 */
	private SortKey sortKey;
	
	public TaskViewDataLoader(Locale locale, CMCursorFactory cursorFactory, KtyKeyObj ktyKey, String lagoUser, RightsChecker rightsChecker, IMasterAccessor masterAccessor, TransferServerJobTypeEnum transferType) {
		
		this.locale = locale;
		this.cursorFactory = cursorFactory;
		this.ktyKey = ktyKey;
		this.lagoUser = lagoUser;
		this.rightsChecker = rightsChecker;
		this.masterAccessor = masterAccessor;
		this.transferType = transferType;
		
		// Kept for formatBoolValue, while the task type column fetches its own instance for the
		// same locale.
		this.resourceMgr = ResourceMgr.getInstance(locale);
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		// Only eight sort indexes become visible columns, but the value provider below also
		// renders type, configuration id and catalog fields.
		StructuredDataInfo info = new StructuredDataInfo(locale, Collections.emptyList(), false);
	
		info.addColumn(TransferTaskSortIdxEnum.TSC_SORTKEY_TRANSFERTASKID.name(), FieldTypeEnum.INTEGER, TransferJobListResId.Column_transferTaskId);
		info.addColumn(TransferTaskSortIdxEnum.TSC_SORTKEY_ACTIVE.name(), FieldTypeEnum.STRING, TransferJobListResId.Column_active);
		info.addColumn(TransferTaskSortIdxEnum.TSC_SORTKEY_SERVERNAME.name(), FieldTypeEnum.STRING, TransferJobListResId.Column_serverName);
		info.addColumn(TransferTaskSortIdxEnum.TSC_SORTKEY_USERNAME.name(), FieldTypeEnum.STRING, TransferJobListResId.Column_userName);
		// This column shows a range built in the provider: a from string X and a to string Y
		// render as "X - Y".
		info.addColumn(TransferTaskSortIdxEnum.TSC_SORTKEY_FROMTIMEOFDAYMINSTR.name(), FieldTypeEnum.STRING, TransferJobListResId.Column_fromToTimeOfDay);
		info.addColumn(TransferTaskSortIdxEnum.TSC_SORTKEY_FROMDAYOFWEEKSTR.name(), FieldTypeEnum.STRING, TransferJobListResId.Column_daysOfWeek);
		info.addColumn(TransferTaskSortIdxEnum.TSC_SORTKEY_REPETITIONINTERVAL.name(), FieldTypeEnum.INTEGER, TransferJobListResId.Column_repetitionInterval);
		info.addColumn(TransferTaskSortIdxEnum.TSC_SORTKEY_CONFIGURATIONNAME.name(), FieldTypeEnum.STRING, TransferJobListResId.Column_configurationName);
		return info;
	}

	@Override
	public IColumnValueProvider<TransferTaskTO> getColumnValueProvider() {
		return new IColumnValueProvider<TransferTaskTO>(){

			@Override
			public String getValue(String columnId, TransferTaskTO rowObject) {
				// valueOf throws IllegalArgumentException for a name outside the enum; every
				// column id declared in getStructuredDataInfo is an enum name, so those always
				// resolve.
				TransferTaskSortIdxEnum col = TransferTaskSortIdxEnum.valueOf(columnId);
				String ret = null;
				switch(col) {
					case TSC_SORTKEY_TRANSFERTASKID: ret = rowObject.getTransferTaskId()+""; break;
					// The stored task type is cast to short, mapped to its enum and turned into
					// localized text.
					case TSC_SORTKEY_TRANSFERTASKTYPE: ret = TransferServerJobTypeEnum2Resource.getText(TransferServerJobTypeEnum.getEnum((short)rowObject.getTransferTaskType()), ResourceMgr.getInstance(TaskViewDataLoader.this.locale)); break;
					case TSC_SORTKEY_CONFIGURATIONID: ret = rowObject.getConfigurationId()+""; break;
					case TSC_SORTKEY_SERVERNAME: ret = rowObject.getServerName(); break;
					case TSC_SORTKEY_USERNAME: ret = rowObject.getUserName(); break;
					case TSC_SORTKEY_FROMTIMEOFDAYMINSTR: ret = rowObject.getFromTimeOfDayMinStr()+" - "+rowObject.getToTimeOfDayMinStr(); break;
					case TSC_SORTKEY_FROMDAYOFWEEKSTR: ret = rowObject.getFromDayOfWeekStr(); break;
					case TSC_SORTKEY_REPETITIONINTERVAL: ret = rowObject.getRepetitionInterval()+""; break;
					case TSC_SORTKEY_CONFIGURATIONNAME: ret = rowObject.getConfigurationName(); break;
					case TSC_SORTKEY_CATALOGTYPEID: ret = rowObject.getCatalogTypeId()+""; break;
					case TSC_SORTKEY_CATALOGTYPENAME: ret = rowObject.getCatalogTypeName(); break;
					// Active is the inverse of the DISABLED flag: a clear flag gives the yes text,
					// and a set flag gives the hidden-cell content.
					case TSC_SORTKEY_ACTIVE: ret = formatBoolValue(!FlagTools.isFlag(rowObject.getFlags(), TransferServerJobFlags.DISABLED.value)); break;
					default: ret = "";
				}
				// Null getter results are shown as an empty string, so the table never receives
				// null.
				return ret != null ? ret : "";
			}

			@Override
			public DateFormat getDateFormat() {
				return CMDate.getInstance(locale).getDateFormat();
			}
		};
	}

	@Override
	public int getRowKeyLength() {
		// The row key built in getRowKey has a single element, the task id, which loadRowDatas
		// reads back as key part 0.
		return TscKeyObj.FIELDINFO.length;
	}

	@Override
	public int[] getRowKey(TransferTaskTO rowData) {
		return new int[] {rowData.getTransferTaskId()};
	}

	@Override
	public Iterator<TransferTaskTO> preloadRowDatas(String sortColumnId) {
		List<TransferTaskTO> result = new ArrayList<>();
		
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			
			// valueOf runs before the ACTIVE check, so any sort column id must be an enum name or
			// this line throws.
			TransferTaskSortIdxEnum sortColumn = TransferTaskSortIdxEnum.valueOf(sortColumnId);
			
			//Handle sorting on virtual value column
			if ( TransferTaskSortIdxEnum.TSC_SORTKEY_ACTIVE.name().equals(sortColumnId) ) {
				// ACTIVE is computed from the flags rather than stored as a column, so null is
				// passed as the sort column instead.
				sortColumn = null;
			}
			
			TransferServiceHelper helper = new TransferServiceHelper(sqlAcc, rightsChecker, masterAccessor);
			// Fetches tasks for this client, user and transfer type, passing the descending flag
			// of the current sort key.
			result = helper.getAllTransferTasks(ktyKey, lagoUser, sortColumn, this.transferType, sortKey.descending);
			for ( TransferTaskTO t : result ) {
				this.tasks.put(t.getTransferTaskId(), t);
			}
		} catch (ComoException e) {
			// The exception is logged and not rethrown; if the fetch fails, result keeps its empty
			// list and an empty iterator is returned.
			Logger.APPLICATION.error("Exception loading transfer tasks", e);
		}
		
		return result.iterator();
	}

	@Override
	public List<TransferTaskTO> loadRowDatas(List<IEntryKey> entryKeys) {
		List<TransferTaskTO> result = new ArrayList<>();
		for ( IEntryKey e : entryKeys ) {
			// Key part 0 is the task id from getRowKey, looked up in the cache filled by
			// preloadRowDatas.
			TransferTaskTO to = tasks.get(e.getKeyPart(0));
			result.add(to);
		}
		return result;
	}
	
	@Override
	public SortKey getInitialSorting() {
		if ( sortKey == null ) {
			// Defaults to ascending by task id and is stored, so preloadRowDatas later sees the
			// same key.
			sortKey = new SortKey(TransferTaskSortIdxEnum.TSC_SORTKEY_TRANSFERTASKID.name(), false);
		}
		return sortKey;
	}
	
	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
		
	}
	
	@Override
	public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
		// No column-specific comparator is supplied for any column.
		return null;
	}

	/**
	 * False renders as hidden-cell content rather than a "no" text, so inactive tasks show that
	 * content in the active column.
	 */
	private String formatBoolValue(boolean value) {
		return value ? resourceMgr.getText(CommonStringsResId.CommonStrings_yes)
				: resourceMgr.getText(CommonResourcesResId.HiddenCellContent);
	}
}
