/*
 * Supplies the rows and columns of a list view showing one report's parameters. preloadRowDatas
 * loads the report record for the key given to the constructor. It turns each configured
 * ReportParameter into a ReportParameterTO, caches it under an underscore-joined five-number key,
 * and returns the list sorted by name. loadRowDatas later resolves entry keys against that cache,
 * so it finds rows only after a preload. getRowKey, REPORT_PARAM_KEY_LENGTH and compileParamKey
 * share the same five-part order, and the static helpers turn enum codes into localized text and
 * convert between transfer and configuration objects.
 */
package com.drasalor.lago.views.admin.report.parameter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.webreports.ReportConfigurationProvider;
import com.drasalor.lago.lfc.webreports.ReportParameter;
import com.drasalor.lago.model.datasets.RptData;
import com.drasalor.lago.model.datasets.RptKeyObj;
import com.drasalor.lago.model.enums.ReportParameterKindEnum;
import com.drasalor.lago.model.enums.ReportParameterTypeEnum;
import com.drasalor.lago.model.enums.ReportParameterUseEnum;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.enums.ReportsListResId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.ReportParameterTO;

import java.text.Collator;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ReportParametersViewDataLoader implements IDataLoader<ReportParameterTO>
{
	//Bullet to display a file uploaded field
	protected final static String FILE_UPLOADED_BULLET = "\u2022";

	/**
	 * Number of ints in each row key; it must match the array built by getRowKey and the five
	 * parts read by compileParamKey.
	 */
	private static final int REPORT_PARAM_KEY_LENGTH = 5;

	private Locale locale;
	private CMCursorFactory cursorFactory;
	//Parameters by key "reportKey_number_type_kind_use"
	private Map<String, ReportParameterTO> reportParameters = new HashMap<>();
	/**
	 * Initial sort set by setInitialSorting, or defaulted lazily by getInitialSorting while still
	 * null.
	 */
	private IDataLoader.SortKey sortKey;
	private RptKeyObj reportKey;

	public ReportParametersViewDataLoader(RptKeyObj reportKey
			, Locale locale
			, CMCursorFactory cursorFactory
			, String lagoUser
			, RightsChecker rightsChecker
			, IMasterAccessor masterAccessor)
	{
		// The report key stored here is the one preloadRowDatas reads; the locale drives labels,
		// date format and name sorting.
		this.reportKey = reportKey;
		this.locale = locale;
		this.cursorFactory = cursorFactory;
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo()
	{
		// Declares four columns in the order NAME, TYPE, KIND, USAGE, each with the field type and
		// resource taken from its enum constant.
		StructuredDataInfo info = new StructuredDataInfo(locale, Collections.emptyList(), false);
		info.addColumn(ReportParametersListColumnEnum.NAME.name()
				, ReportParametersListColumnEnum.NAME.getFieldType()
				, ReportParametersListColumnEnum.NAME.getResource());
		info.addColumn(ReportParametersListColumnEnum.TYPE.name()
				, ReportParametersListColumnEnum.TYPE.getFieldType()
				, ReportParametersListColumnEnum.TYPE.getResource());
		info.addColumn(ReportParametersListColumnEnum.KIND.name()
				, ReportParametersListColumnEnum.KIND.getFieldType()
				, ReportParametersListColumnEnum.KIND.getResource());
		info.addColumn(ReportParametersListColumnEnum.USAGE.name()
				, ReportParametersListColumnEnum.USAGE.getFieldType()
				, ReportParametersListColumnEnum.USAGE.getResource());
		return info;
	}
	
	@Override
	public IColumnValueProvider<ReportParameterTO> getColumnValueProvider()
	{
		return new IColumnValueProvider<ReportParameterTO>()
		{
			
			@Override
			public String getValue(String columnId, ReportParameterTO rowObject)
			{
				// valueOf throws IllegalArgumentException for an id that is not a constant name,
				// so column ids must be the enum names registered in getStructuredDataInfo.
				ReportParametersListColumnEnum col = ReportParametersListColumnEnum.valueOf(columnId);
				
				switch (col)
				{
					case NAME:
					{
						return rowObject.getName();
					}
					case TYPE:
					{
						// The stored int codes are mapped back to enums with getEnum and then to
						// localized labels by the static helpers below.
						return getTypeStr(ReportParameterTypeEnum.getEnum(rowObject.getParameterType()), locale);
					}
					case KIND:
					{
						return getKindStr(ReportParameterKindEnum.getEnum(rowObject.getParameterKind()), locale);
					}
					case USAGE:
					{
						return getUsageStr(ReportParameterUseEnum.getEnum(rowObject.getParameterUse()), locale);
					}
				}
				
				// Reached only for a column constant that has no case above.
				return "";
			}
			
			@Override
			public DateFormat getDateFormat()
			{
				// Dates in this view use the locale's CMDate format.
				return CMDate.getInstance(locale).getDateFormat();
			}
		};
	}
	
	public static String getTypeStr(ReportParameterTypeEnum paramType, Locale locale)
	{
		String typeStr = "";
		// Each case reads one localized text from the locale's ResourceMgr; a constant without a
		// case gives an empty string, and a null paramType makes the switch throw
		// NullPointerException.
		switch (paramType)
		{
			case CATALOG_KEY:
			{
				typeStr = ResourceMgr.getInstance(locale).getText(CommonStringsResId.CommonStrings_project);
				break;
			}
			case CATALOG_TYPE_KEY:
			{
				typeStr = ResourceMgr.getInstance(locale).getText(CommonStringsResId.CommonStrings_catalogType);
				break;
			}
			case STRING:
			{
				typeStr = ResourceMgr.getInstance(locale).getText(EnumsResourcesResId.FIELDTYPE_CHAR);
				break;
			}
			case INT:
			{
				typeStr = ResourceMgr.getInstance(locale).getText(EnumsResourcesResId.FIELDTYPE_INTEGER);
				break;
			}	
			case DOUBLE:
			{
				typeStr = ResourceMgr.getInstance(locale).getText(EnumsResourcesResId.FIELDTYPE_FLOAT);
				break;
			}
			case DATE:
			{
				typeStr = ResourceMgr.getInstance(locale).getText(EnumsResourcesResId.FIELDTYPE_DATE);
				break;
			}
			case DATE_TIME:
			{
				typeStr = ResourceMgr.getInstance(locale).getText(EnumsResourcesResId.FIELDTYPE_DATETIME);
				break;
			}
		}
		return typeStr;
	}

	public static String getKindStr(ReportParameterKindEnum paramKind, Locale locale)
	{
		String kindStr = "";
		// Same pattern as getTypeStr: CONTEXT and USER_INPUT get labels, and any other constant
		// stays an empty string.
		switch (paramKind)
		{
			case CONTEXT:
			{
				kindStr = ResourceMgr.getInstance(locale).getText(ReportsListResId.Context);
				break;
			}
			case USER_INPUT:
			{
				kindStr = ResourceMgr.getInstance(locale).getText(ReportsListResId.User_Input);
				break;
			}
		}
		return kindStr;
	}

	public static String getUsageStr(ReportParameterUseEnum paramUsage, Locale locale)
	{
		String usageStr = "";
		// OPTIONAL and REQUIRED get labels; any other constant yields an empty string.
		switch (paramUsage)
		{
			case OPTIONAL:
			{
				usageStr = ResourceMgr.getInstance(locale).getText(ReportsListResId.Optional);
				break;
			}
			case REQUIRED:
			{
				usageStr = ResourceMgr.getInstance(locale).getText(ReportsListResId.Required);
				break;
			}
		}
		return usageStr;
	}

	@Override
	public int getRowKeyLength()
	{
		return REPORT_PARAM_KEY_LENGTH;
	}

	@Override
	public int[] getRowKey(ReportParameterTO rowData)
	{
		// The order is report key, number, type, kind, use, the same order that builds the cache
		// key in preloadRowDatas, so {12, 3, 1, 2, 0} matches the cache entry "12_3_1_2_0".
		return new int[] {
				rowData.getReportKey(),
				rowData.getNumber(),
				rowData.getParameterType(),
				rowData.getParameterKind(),
				rowData.getParameterUse()
		};
	}

	@Override
	public Iterator<ReportParameterTO> preloadRowDatas(String sortColumnId)
	{
		List<ReportParameterTO> result = new ArrayList<>();
		// Try-with-resources closes the cursor whether or not loading fails.
		try (SQLAccess sqlAcc = cursorFactory.getCursor())
		{
			DataSetLoader loader = new DataSetLoader(sqlAcc);
			RptData rptData = (RptData)loader.load(reportKey);
			
			// The provider is given only this report's data and is then asked for that report's
			// parameter configuration.
			ReportConfigurationProvider reportConfigurationProvider = new ReportConfigurationProvider(new RptData[] {rptData});
			List<ReportParameter> parameterList = reportConfigurationProvider.getConfiguration(reportKey);
			for (ReportParameter reportParameter : parameterList)
			{
				ReportParameterTO reportParameterTO = convertToReportParameterTO(reportParameter, reportKey);
				result.add(reportParameterTO);
				// Caches each parameter for loadRowDatas. Two parameters with the same five values
				// share one key, so the later replaces the earlier in the cache, though both stay
				// in the returned list.
				reportParameters.put(reportParameterTO.getReportKey() + 
						"_" + reportParameterTO.getNumber() +
						"_" + reportParameterTO.getParameterType() +
						"_" + reportParameterTO.getParameterKind() +
						"_" + reportParameterTO.getParameterUse()
					, reportParameterTO);
			}

			// Rows are ordered by name with a Collator for the loader's locale.
			Collections.sort(result, new Comparator<ReportParameterTO>()
			{
				private CMComparator comparator = new CMComparator(Collator.getInstance(locale));

				@Override
				public int compare(ReportParameterTO o1, ReportParameterTO o2)
				{
					return comparator.compare(o1.getName(), o2.getName());
				}

			});
		}
		catch (ComoException e)
		{
			// On failure the error is logged and whatever was collected so far is returned,
			// unsorted if the failure came before the sort.
			Logger.APPLICATION.error("Exception loading report parameters", e);
		}
		return result.iterator();
	}

	public static ReportParameterTO convertKeyToTransferObj(String key)
	{
		ReportParameterTO result = new ReportParameterTO();
		// Parses a key in the cache format, so "12_3_1_2_0" gives report key 12, number 3, type 1,
		// kind 2 and use 0. With fewer than five parts only the report key is set, and a
		// non-numeric part makes Integer.parseInt throw NumberFormatException.
		String[] splitted = StringTools.stringToArray(key, "_");
		result.setReportKey(Integer.parseInt(splitted[0]));
		if (splitted.length > 4)
		{
			result.setNumber(Integer.parseInt(splitted[1]));
			result.setParameterType(Integer.parseInt(splitted[2]));
			result.setParameterKind(Integer.parseInt(splitted[3]));
			result.setParameterUse(Integer.parseInt(splitted[4]));
		}
		return result;

	}

	public static ReportParameterTO convertToReportParameterTO(ReportParameter reportParameter, RptKeyObj reportKey)
	{
		if (reportParameter == null)
		{
			throw new IllegalArgumentException("The parameter reportParameter may not be NULL");
		}

		if (reportKey == null)
		{
			throw new IllegalArgumentException("The parameter reportKey may not be NULL");
		}

		// The report key comes from reportKey, not from the parameter, and each enum is stored as
		// its int value so the codes line up with getRowKey.
		ReportParameterTO retval = new ReportParameterTO();
		retval.setReportKey(reportKey.getRptkeyi());
		retval.setNumber(reportParameter.getNumber());
		retval.setName(reportParameter.getName());
		retval.setParameterKind(reportParameter.getParameterKind().value);
		retval.setParameterType(reportParameter.getParameterType().value);
		retval.setParameterUse(reportParameter.getParameterUse().value);

		return retval;
	}

	public static ReportParameter convertToReportParameter(ReportParameterTO parameterTO)
	{
		if (parameterTO == null)
		{
			throw new IllegalArgumentException("The parameter parameterTO may not be NULL");
		}

		// Reverses convertToReportParameterTO except for the report key, which ReportParameter
		// does not receive; the int codes become enums again through getEnum.
		ReportParameter retval = new ReportParameter(parameterTO.getName()
				, parameterTO.getNumber()
				, ReportParameterTypeEnum.getEnum(parameterTO.getParameterType())
				, ReportParameterKindEnum.getEnum(parameterTO.getParameterKind())
				, ReportParameterUseEnum.getEnum(parameterTO.getParameterUse()));

		return retval;
	}

	@Override
	public List<ReportParameterTO> loadRowDatas(List<IEntryKey> entryKeys)
	{
		List<ReportParameterTO> result = new ArrayList<>();
		// Each key is looked up in the cache filled by preloadRowDatas; a key not in the cache
		// adds null at that position, so the result always has one entry per entry key.
		for (IEntryKey e : entryKeys)
		{
			ReportParameterTO to = reportParameters.get(compileParamKey(e));
			result.add(to);
		}

		return result;
	}

	public String compileParamKey(IEntryKey e)
	{
		// Joins the five key parts with underscores so the string matches the cache key built in
		// preloadRowDatas.
		return e.getKeyPart(0) + "_" +
				e.getKeyPart(1) + "_" +
				e.getKeyPart(2) + "_" +
				e.getKeyPart(3) + "_" +
				e.getKeyPart(4);
	}

	@Override
	public IDataLoader.SortKey getInitialSorting()
	{
		// The first call defaults to the NAME column with the flag false, and later calls return
		// that same object.
		if(sortKey == null)
		{
			sortKey = new IDataLoader.SortKey(ReportParametersListColumnEnum.NAME.name(), false);
		}
	
		return sortKey;
	}

	@Override
	public void setInitialSorting(IDataLoader.SortKey sortKey)
	{
		this.sortKey = sortKey;
		
	}

	@Override
	public Comparator<String> getColumnValueComparator(String columnId, boolean descending)
	{
		// Every column gets the same CMComparator built from the loader's locale.
		return new CMComparator(locale);
	}
	
}
