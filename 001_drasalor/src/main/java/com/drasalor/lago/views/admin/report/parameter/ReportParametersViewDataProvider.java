/*
 * Creates the data loaders for the report parameter list view and deletes parameters from a
 * report's stored encoding. createDataLoader builds a ReportParametersViewDataLoader for one
 * report and keeps the latest one in a field. createMasterDataLoader wraps a given loader through
 * StructuredDataLoaderFactory. deleteReportParameter rewrites the report record's
 * semicolon-separated parameter string and saves it.
 */
package com.drasalor.lago.views.admin.report.parameter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.RptData;
import com.drasalor.lago.model.datasets.RptKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.ReportParameterTO;

import java.util.Locale;

public class ReportParametersViewDataProvider extends LFCUncheckedDataSetLoader implements IReportParametersViewDataProvider
{
	private Locale locale;
	private ReportParametersViewDataLoader dataLoader;
	private LagoUser lagoUser;
	private RightsChecker rightsChecker;
	private IMasterAccessor masterAccessor;

	public ReportParametersViewDataProvider(Locale locale, CMCursorFactory cursorFactory, LagoUser lagoUser, RightsChecker rightsChecker,
			IMasterAccessor masterAccessor)
	{
		// The cursor factory is handed to the superclass, and the methods below use the inherited
		// cursorFactory field.
		super(cursorFactory);
		this.locale = locale;
		this.lagoUser = lagoUser;
		this.rightsChecker = rightsChecker;
		this.masterAccessor = masterAccessor;
	}

	@Override
	public ReportParametersViewDataLoader createDataLoader(RptKeyObj rptKey)
	{
		// Each call replaces the stored dataLoader with a new one, passing the user's name along
		// with this provider's locale, rights checker and master accessor.
		return dataLoader = new ReportParametersViewDataLoader(rptKey, locale, cursorFactory, lagoUser.getName(), rightsChecker, masterAccessor);
	}

	@Override
	public IBasicDataLoader<ReportParameterTO> createMasterDataLoader(IDataLoader<ReportParameterTO> dataLoader)
	{
		return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(dataLoader, cursorFactory, locale);
	}

	@Override
	public void deleteReportParameter(RptKeyObj reportKey, int orderNo) throws ComoException
	{
		try(SQLAccess sqlAcc = cursorFactory.getCursor())
		{
			DataSetLoader loader = new DataSetLoader(sqlAcc);
			RptData rptData = (RptData) loader.load(reportKey);	
			String encodedParams = rptData.getRptvf1c();
			String[] splitted = StringTools.stringToArray(encodedParams, ";");
			
			String newEncodedParams = encodedParams;
			// orderNo is a zero-based position in the semicolon-separated list, so "a;b;c" with
			// orderNo 1 becomes "a;c"; when orderNo is not below the entry count the string is
			// left as it was.
			if(splitted.length > orderNo)
			{
				newEncodedParams = "";
				for(int i=0;i<splitted.length;i++)
				{
					if(i!=orderNo)
					{
						newEncodedParams+=splitted[i]+";";
					}
				}
				
				// Every kept entry gets a trailing semicolon, so the last one is stripped;
				// removing the only entry leaves an empty string.
				if(newEncodedParams.endsWith(";"))
				{
					newEncodedParams = newEncodedParams.substring(0, newEncodedParams.length()-1);
				}
			}
			
			// The record is written back even when no entry was removed.
			rptData.setRptvf1c(newEncodedParams);
			DataHandler.updRow(rptData, sqlAcc);
		}
	}
}
