/*
 * Loads asset processor task rows from the database and turns each into a StructuredDataTO for the
 * admin list, keyed by the task's integer key. Each row's config blob is decoded with
 * AssetProcessorTaskConfigCodec. The shown values are the task name, the localized type text, the
 * pause seconds and the inactive window formatted as short localized times. preloadRowDatas reads
 * all rows but fills only the name and the column being sorted on, while loadRowDatas fetches the
 * given keys and fills all columns. The initial sort is by name unless setInitialSorting replaced
 * it.
 */
package com.drasalor.lago.views.admin.assetprocessortask;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.assetprocessortask.AssetProcessorTaskConfigCodec;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AstData;
import com.drasalor.lago.model.datasets.AstKeyObj;
import com.drasalor.lago.model.enums.AstTaskEnum;
import com.drasalor.lago.resources.enums.AssetProcessorTaskViewResId;
import com.drasalor.lago.views.admin.lfs.servlets.ServletEditorException;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class AssetProcessorTaskDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO> {

	/**
	 * Column metadata built once from all AssetProcessorTaskColumnEnum values; it also supplies
	 * the column ids to each new value provider.
	 */
	private final StructuredDataInfo structuredDataInfo;
	/**
	 * Stays null until getInitialSorting creates the default or setInitialSorting stores one.
	 */
	private SortKey sortKey;
	
	public AssetProcessorTaskDataLoader(CMCursorFactory cursorFactory, Locale locale) {
		super(cursorFactory, locale);
		structuredDataInfo = new StructuredDataInfo(locale,
				Arrays.asList(AssetProcessorTaskColumnEnum.values()), false);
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
		// Inverse of convert, which stores the task key as its decimal string; a non-numeric key
		// throws NumberFormatException.
		return new int[] { Integer.parseInt(rowData.getKey()) };
	}

	/**
	 * Uses the short localized time style of the formatter's default locale. For example, 570
	 * minutes from convert arrives as 9 and 30 and comes out as the short form of 09:30.
	 * LocalTime.of throws DateTimeException for an hour outside 0-23 or a minute outside 0-59.
	 */
	private String hourMinutes2String(int h, int m) {
    	DateTimeFormatter dft = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT);
    	LocalTime lt = LocalTime.of(h,  m);
    	return lt.format(dft);
	}
	
	/**
	 * Also used by the edit model to build its type popup from every AstTaskEnum value, so a
	 * constant without a case here makes both callers throw IllegalArgumentException.
	 */
	public static AssetProcessorTaskViewResId getTaskTypeResId(AstTaskEnum e) {
		switch(e) {
		case NONE:
			return AssetProcessorTaskViewResId.TaskTypeNone;
		case HOTFOLDER_IMPORT:
			return AssetProcessorTaskViewResId.TaskTypeHotfolder;
		case SCRIPTS:
			return AssetProcessorTaskViewResId.TaskTypeScripts;
		case ASSET_JOBS:
			return AssetProcessorTaskViewResId.TaskTypeJobs;
		case ASSET_IMPORT_JOBS:
			return AssetProcessorTaskViewResId.TaskTypeImportJobs;
		case ASSET_ARCHIVE_IMPORT:
			return AssetProcessorTaskViewResId.TaskTypeFpoArchiveImport;
		case FPO_PREVIEW_RECREATION:
			return AssetProcessorTaskViewResId.TaskTypeFpoPreviewRecreation;
		default:
			throw new IllegalArgumentException("unknown asset processor task type " + e.name());
		}
	}

	/**
	 * Builds one row whose key is the decimal task key, with column values collected in a checked
	 * structure over all columns. A null sortColumn fills every column; otherwise only NAME and
	 * the sort column get values. A ComoException from decoding is rethrown as
	 * ServletEditorException.
	 */
	private StructuredDataTO convert(AstData ast, AssetProcessorTaskColumnEnum sortColumn) {
		try {
			AssetProcessorTaskConfigCodec codec = new AssetProcessorTaskConfigCodec();
			codec.decode(ast.getAstbloc());
			StructuredDataTO retval = new StructuredDataTO();
			retval.setKey(String.valueOf(ast.getAstkeyi()));
	        ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(
	        		Arrays.asList(AssetProcessorTaskColumnEnum.values()));
	        columnStructure.setColumnValue(AssetProcessorTaskColumnEnum.NAME, ast.getAstbezc());
			if (AssetProcessorTaskColumnEnum.TYPE == sortColumn 
					|| sortColumn == null) {
				// A missing task type is shown as NONE instead of reaching the switch in
				// getTaskTypeResId with null.
				AstTaskEnum type = ast.getAsttsks();
				if (type == null) {
					type = AstTaskEnum.NONE;
				}
				columnStructure.setColumnValue(AssetProcessorTaskColumnEnum.TYPE, 
					ResourceMgr.getInstance(locale).getText(getTaskTypeResId(type)));
			}
			if (AssetProcessorTaskColumnEnum.PAUSE == sortColumn
					|| sortColumn == null) {
				columnStructure.setColumnValue(AssetProcessorTaskColumnEnum.PAUSE,
					Integer.toString(codec.getPauseSeconds()));
			}
			if (AssetProcessorTaskColumnEnum.INACTIVE_FROM == sortColumn
					|| sortColumn == null) {
				// The codec holds minutes since midnight: 1290 gives hour 21 and minute 30.
				int hour = codec.getInactiveFrom() / 60;
				int minute = codec.getInactiveFrom() % 60;
				columnStructure.setColumnValue(AssetProcessorTaskColumnEnum.INACTIVE_FROM,
						hourMinutes2String(hour, minute));
			}
			if (AssetProcessorTaskColumnEnum.INACTIVE_TO == sortColumn
					|| sortColumn == null) {
				int hour = codec.getInactiveTo() / 60;
				int minute = codec.getInactiveTo() % 60;
				columnStructure.setColumnValue(AssetProcessorTaskColumnEnum.INACTIVE_TO,
						hourMinutes2String(hour, minute));
			}
	        retval.setColumnData(columnStructure.getColumnValues());
	        return retval;
		} catch (ComoException ce) {
			throw new ServletEditorException(ce);
		}
	}

	@Override
	public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
		// The cursor closes when this block exits, after allRows has read every row into taskList.
		// The returned iterator converts lazily, so a conversion failure surfaces only while
		// iterating.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// An unknown or null id yields a null sortColumn, which makes convert fill every
			// column.
			AssetProcessorTaskColumnEnum sortColumn = AssetProcessorTaskColumnEnum.getEnum(sortColumnId);
			List<AstData> taskList = DataSetTools.allRows(sqlAccess, AstData.class);
			Iterator<StructuredDataTO> iter = taskList.stream().map(
					data -> convert(data, sortColumn)
					).iterator();
			return iter;
		} catch (ComoException e) {
			throw new ServletEditorException(e);
		}
	}

	@Override
	public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
		// Only the first key part is read, matching getRowKeyLength of 1.
		List<AstKeyObj> keyList = entryKeys.stream().map(
				ast -> new AstKeyObj(ast.getKeyPart(0))).collect(Collectors.toList());
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			List<AstData> taskList = DataSetTools.getRows(sqlAccess, keyList);
			// Passing null as the sort column fills all columns of each row.
			return taskList.stream().map(data -> convert(data, null)).collect(Collectors.toList());
		} catch (ComoException e) {
			throw new ServletEditorException(e);
		}
	}
	
	/**
	 * Returns the raw AstData rows for the given task keys, without converting them.
	 */
	public List<AstData> getAssetProcessorServerTaskDatas(List<Integer> keyList) {
		List<AstKeyObj> taskKeys = keyList.stream().map(s -> new AstKeyObj(s)).collect(Collectors.toList());
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			return DataSetTools.getRows(sqlAccess, taskKeys);
		} catch (ComoException e) {
			throw new ServletEditorException(e);
		}
	}

	@Override
	public SortKey getInitialSorting() {
		if (sortKey == null) {
			// Defaults to sorting on the NAME column; the key is created once and reused by later
			// calls.
			sortKey = new SortKey(AssetProcessorTaskColumnEnum.NAME.getId(), false);
		} 
		return sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}

}
