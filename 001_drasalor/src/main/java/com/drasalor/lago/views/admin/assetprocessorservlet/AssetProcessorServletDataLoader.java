/*
 * Loads asset processor servlet rows from the database and turns each into a StructuredDataTO for
 * the admin list. The row key is the record's integer key held as a decimal string, which
 * getRowKey parses back. preloadRowDatas reads every row for the list; loadRowDatas and
 * getAssetProcessorServletDatas read only the given keys. Each read opens a cursor in
 * try-with-resources and rethrows ComoException as ServletEditorException. The initial sort key is
 * created lazily on first request unless one was set earlier.
 */
package com.drasalor.lago.views.admin.assetprocessorservlet;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AsrData;
import com.drasalor.lago.model.datasets.AsrKeyObj;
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

public class AssetProcessorServletDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO>{

	/**
	 * Built once from all column constants and shared by the value provider and the list.
	 */
	private final StructuredDataInfo structuredDataInfo;
	private SortKey sortKey;
	
	public AssetProcessorServletDataLoader(CMCursorFactory cursorFactory, Locale locale) {
		super(cursorFactory, locale);
		structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(AssetProcessorServletColumnEnum.values()), false);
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
		// Reads back the decimal key that convert stored; a key that is not numeric throws
		// NumberFormatException.
		return new int[] {Integer.parseInt(rowData.getKey())};
	}
	
	/**
	 * NAME is always filled, but URL only when the list is sorted by URL or no sort column is
	 * given; with sort column NAME the URL value is left unset in the structure.
	 */
	private StructuredDataTO convert(AsrData asr, AssetProcessorServletColumnEnum sortColumn) {
		StructuredDataTO retval = new StructuredDataTO();
		retval.setKey(String.valueOf(asr.getAsrkeyi()));
		ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(AssetProcessorServletColumnEnum.values()));
		
		columnStructure.setColumnValue(AssetProcessorServletColumnEnum.NAME, asr.getAsrbezc());
		
		// An unknown sort id also reaches here as null, because getEnum returns null for it, so
		// such rows get their URL too.
		if (AssetProcessorServletColumnEnum.URL == sortColumn || sortColumn == null) {
			columnStructure.setColumnValue(AssetProcessorServletColumnEnum.URL, asr.getAsrurlc());
		}
		
		retval.setColumnData(columnStructure.getColumnValues());
		
		return retval;
	}	
	
	@Override
	public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
		
		// Every row is read into a list before the cursor closes, and the mapping to transfer
		// objects runs lazily as the iterator is consumed, using only the loaded data.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()){
			AssetProcessorServletColumnEnum sortColumn = AssetProcessorServletColumnEnum.getEnum(sortColumnId);
			
			List<AsrData> servletList = DataSetTools.allRows(sqlAccess,AsrData.class);
			
			Iterator<StructuredDataTO> iter = servletList.stream().map(data -> convert(data, sortColumn)).iterator();
			
			return iter;
		} catch (ComoException e){
			throw new ServletEditorException(e);
		}

	}

	@Override
	public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {

		// Only the first key part is used, as the integer key of the record.
		List<AsrKeyObj> keyList = entryKeys.stream().map(asr -> new AsrKeyObj(asr.getKeyPart(0))).collect(Collectors.toList());
		
		try (SQLAccess sqlAccess = cursorFactory.getCursor()){
			List<AsrData> servletList = DataSetTools.getRows(sqlAccess, keyList);
			
			return servletList.stream().map(data -> convert(data, null)).collect(Collectors.toList());
		} catch (ComoException e){
			throw new ServletEditorException(e);
		}
	}

	/**
	 * Reads full records for the given keys; the view uses it to get the record it opens for
	 * editing.
	 */
	public List<AsrData> getAssetProcessorServletDatas(List<Integer> keyList) {
		List<AsrKeyObj> servletKeys = keyList.stream().map(s -> new AsrKeyObj(s)).collect(Collectors.toList());
		try (SQLAccess sqlAccess = cursorFactory.getCursor()){
			return DataSetTools.getRows(sqlAccess,  servletKeys);
		} catch (ComoException e){
			throw new ServletEditorException(e);
		}
	}
	
	@Override
	public SortKey getInitialSorting() {
		if (sortKey == null) {
			// Defaults to the NAME column, with false as the second SortKey argument.
			sortKey = new SortKey(AssetProcessorServletColumnEnum.NAME.getId(), false);
		}
		return sortKey;
	}
	
	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}	
}
