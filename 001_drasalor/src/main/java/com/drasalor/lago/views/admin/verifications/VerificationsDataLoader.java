/*
 * Supplies rows for the verifications admin list. preloadRowDatas reads every CrcData row and
 * converts it to a StructuredDataTO carrying only the sort column. loadRowDatas fetches rows by
 * entry key and fills every column. The NAME column comes straight from the row, whereas MODULES
 * opens a separate cursor per row to join assigned module names. ComoException is rewrapped as
 * ServletEditorException because the loader interface methods declare no checked exceptions.
 */
package com.drasalor.lago.views.admin.verifications;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.verifier.VerificationLoader;
import com.drasalor.lago.model.datasets.CrcData;
import com.drasalor.lago.model.datasets.CrcKeyObj;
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
import com.drasalor.webservices.common.transfers.objects.verification.VerificationModuleTO;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class VerificationsDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO>
{
	private final StructuredDataInfo structuredDataInfo;
	private final KtyKeyObj projectTypeKey;
	/**
	 * Initial sort, created on first read unless set earlier.
	 */
	private SortKey sortKey;

	public VerificationsDataLoader(CMCursorFactory cursorFactory, Locale locale, KtyKeyObj projectTypeKey)
	{
		super(cursorFactory, locale);
		this.projectTypeKey = projectTypeKey;
		this.structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(VerificationsColumnEnum.values()), false);
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo()
	{
		return structuredDataInfo;
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider()
	{
		return new StructuredDataTOColumnValueProvider(structuredDataInfo.getColumnIds(), locale);
	}

	@Override
	public int getRowKeyLength()
	{
		return 1;
	}

	/**
	 * Reverses the key written by convert, for example key "42" becomes {42}; this matches the row
	 * key length of 1.
	 */
	@Override
	public int[] getRowKey(StructuredDataTO rowData)
	{
		return new int[] { Integer.parseInt(rowData.getKey()) };
	}

	@Override
	public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			List<CrcData> datas = DataSetTools.allRows(sqlAccess, CrcData.class);
			VerificationsColumnEnum sortColumn =  VerificationsColumnEnum.getEnum(sortColumnId);
			return datas.stream().map(data -> convert(data, sortColumn)).iterator();
		} catch (ComoException e)
		{
			throw new ServletEditorException(e);
		}
	}

	private StructuredDataTO convertComplete(CrcData data)
	{
	     return convert(data, VerificationsColumnEnum.values());
	}

	/**
	 * The structure spans all columns while only the given ones receive values, so preloaded rows
	 * carry just the sort column.
	 */
	private StructuredDataTO convert(CrcData data, VerificationsColumnEnum... columns)
	{
		StructuredDataTO retval = new StructuredDataTO();
		retval.setKey(String.valueOf(data.getCrckeyi()));

		ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(VerificationsColumnEnum.values()));
		for (VerificationsColumnEnum column : columns)
		{
			String columnValue = getColumnValue(data, column);
			columnStructure.setColumnValue(column, columnValue);
		}

		retval.setColumnData(columnStructure.getColumnValues());

		return retval;
	}

	private String getColumnValue(CrcData data, VerificationsColumnEnum column)
	{
		String columnValue;
		switch (column)
		{
			case NAME:
			{
				columnValue = data.getCrcbezc();
				break;
			}
			case MODULES:
			{
				columnValue = getAssignedModules(data);
				break;
			}
			default:
				throw new ServletEditorException("The column is not supported");
		}
		return columnValue;
	}

	/**
	 * Joins the assigned module names with ", ", for example "A" and "B" give "A, B". No assigned
	 * modules give an empty string. Each call costs one extra cursor and query per row.
	 */
	private String getAssignedModules(CrcData data)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			VerificationLoader loader = new VerificationLoader(sqlAccess, locale);

			return loader.getAssignedModules(data.createKeyObj()).stream().map(VerificationModuleTO::getName).collect(Collectors.joining(", "));
		} catch (ComoException e)
		{
			throw new ServletEditorException(e);
		}
	}

	/**
	 * Wraps each integer in a CrcKeyObj and fetches the matching rows in one call.
	 */
	public List<CrcData> getVerificationDatas(List<Integer> keyList)
	{
		List<CrcKeyObj> verificationKeys = keyList.stream().map(s -> new CrcKeyObj(s)).collect(Collectors.toList());

		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			return DataSetTools.getRows(sqlAccess, verificationKeys);
		} catch (ComoException e)
		{
			throw new ServletEditorException(e);
		}
	}

	@Override
	public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys)
	{
		// Uses only key part 0 of each entry key, matching the single-part row key built by
		// getRowKey.
		List<CrcKeyObj> keyList = entryKeys.stream().map(s -> new CrcKeyObj(s.getKeyPart(0))).collect(Collectors.toList());
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			List<CrcData> verifications = DataSetTools.getRows(sqlAccess, keyList);

			return verifications.stream().map(this::convertComplete).collect(Collectors.toList());
		} catch (ComoException e)
		{
			throw new ServletEditorException(e);
		}
	}

	@Override
	public SortKey getInitialSorting()
	{
		// Defaults to the NAME column. If setInitialSorting stores null, the next call restores
		// this default.
		if (sortKey == null)
		{
			sortKey = new SortKey(VerificationsColumnEnum.NAME.getId(), false);
		}
		return sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey)
	{
		this.sortKey = sortKey;
	}
}
