/*
 * Implements the report provider against the database through cursors from the inherited factory,
 * each closed by try-with-resources when its method returns. Stored RptData rows and predefined
 * reports become Report objects whose configuration comes from one ReportConfigurationProvider
 * built from the loaded rows. Link creation reads the web report host settings from the central
 * configuration and picks a parameter provider by the type of key. Saving a parameter reloads the
 * report, rewrites its whole parameter list and stores it through ReportUpdater.
 */
package com.drasalor.lago.lfc.interaction.report;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.webreports.CatalogReportsParameterProvider;
import com.drasalor.lago.lfc.webreports.CatalogTypeReportParameterProvider;
import com.drasalor.lago.lfc.webreports.DefaultParameterValueProviderFactory;
import com.drasalor.lago.lfc.webreports.IReportParameterValueProvider;
import com.drasalor.lago.lfc.webreports.LfcReportDataProvider;
import com.drasalor.lago.lfc.webreports.Report;
import com.drasalor.lago.lfc.webreports.ReportConfigurationProvider;
import com.drasalor.lago.lfc.webreports.ReportLinkTools;
import com.drasalor.lago.lfc.webreports.ReportParameter;
import com.drasalor.lago.lfc.webreports.ReportParameterBuilder;
import com.drasalor.lago.lfc.webreports.ReportParameterParser;
import com.drasalor.lago.lfc.webreports.ReportUpdater;
import com.drasalor.lago.lfc.webreports.ReportsLoader;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RptData;
import com.drasalor.lago.model.datasets.RptKeyObj;
import com.drasalor.lago.model.enums.PredefinedReportsEnum;
import com.drasalor.lago.model.enums.ReportTypeEnum;
import com.drasalor.lago.views.admin.report.ReportViewDataLoader;
import com.drasalor.lago.views.admin.report.parameter.ReportParametersViewDataLoader;
import com.drasalor.webservices.common.transfers.objects.ReportParameterTO;
import com.drasalor.webservices.common.transfers.objects.ReportTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ReportDataProviderLFC extends LFCUncheckedDataSetLoader implements IReportDataProvider {

	private Locale locale;
	private IMasterDataAccessor masterDataAccessor;
	private IAccessor accessor;
	
	/**
	 * Sentinel value of ReportParameterTO.getNumber() that marks a parameter to append rather than
	 * one that replaces an existing list position.
	 */
	public static final int NEW_PARAM_KEY = -1;
	
	public ReportDataProviderLFC(CMCursorFactory cursorFactory, Locale locale, IMasterDataAccessor masterDataAccessor) {
		super(cursorFactory);
		this.locale = locale;
		this.masterDataAccessor = masterDataAccessor;
		// The central config accessor is taken once here and read later by createURL for host,
		// port and servlet name.
		this.accessor = masterDataAccessor.getGlobalCentralConfigAccessor();
	}
	
	@Override
	public List<Report> loadAllReports(ReportTypeEnum reportType, boolean addPredefinedReports) throws ComoException {
		List<Report> retval = new ArrayList<Report>();
		
		RptData[] reports;
		try(SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			ReportsLoader loader = new ReportsLoader(sqlAcc);
			// A null report type loads reports of every type; otherwise only reports of the given
			// type are loaded.
			if(null != reportType) {
				reports = loader.getAllReports(reportType);
			}
			else {
				reports = loader.getAllReports();
			}
		}
		
		// Built from the loaded rows only; the predefined reports added below are looked up in
		// this same provider by their keys.
		ReportConfigurationProvider reportConfigDp = new ReportConfigurationProvider(reports);
		
		for(RptData rptData : reports) {
			retval.add(createReportData(rptData, reportConfigDp));
		}
		
		if(addPredefinedReports) {
			PredefinedReportsEnum[] reportsEnums = PredefinedReportsEnum.values();
			for(PredefinedReportsEnum predefinedReport : reportsEnums) {
				retval.add(createReportData(predefinedReport, reportConfigDp));
			}
		}
		
		// Stored and predefined reports are sorted together by name, so the predefined ones end up
		// mixed into the list rather than appended at its end.
		Collections.sort(retval, new ReportComparator());
		
		return retval;
	}

	/**
	 * Orders reports by name, delegating the string comparison to CMComparator.
	 */
	private class ReportComparator implements Comparator<Report> {
		private CMComparator strComp = new CMComparator();

		@Override
		public int compare(Report arg0, Report arg1) {
			return strComp.compare(arg0.getName(), arg1.getName());
		}
	}
	
	/**
	 * Static and public so a Report can be built from a row without a provider instance; the
	 * report type is resolved from the row's type code.
	 */
	public static Report createReportData(RptData rptData, ReportConfigurationProvider reportConfigDp) throws ComoException {
		RptKeyObj reportKey = rptData.createKeyObj();
		Report retval = new Report(reportKey, ReportTypeEnum.getEnum(rptData.getRpttyps()), rptData.getRptbezc(), rptData.getRptdesc(), reportConfigDp.getConfiguration(reportKey));
		return retval;
	}
	
	/**
	 * Predefined reports have no stored description, so the fixed text NO_DESC is used in its
	 * place.
	 */
	private final Report createReportData(PredefinedReportsEnum predefinedReport, ReportConfigurationProvider reportConfigDp) throws ComoException {
		RptKeyObj reportKey = new RptKeyObj(predefinedReport.getKey());
		Report retval = new Report(reportKey, predefinedReport.getReportType(), predefinedReport.getReportName(), "NO_DESC", reportConfigDp.getConfiguration(reportKey));
		return retval;
	}

	@Override
	public String createURL(Report report, DataSetKey key) throws ComoException {
		String hostName = this.accessor.getValue("LAGO", "WebReports", "Host");
		String portNumber = this.accessor.getValue("LAGO", "WebReports", "Port");
		String servletName = this.accessor.getValue("LAGO", "WebReports", "ServletName");

		//TODO Hier wird unterstellt, dass im Parameter key IMMER ein Katalog oder KatTyp Schlüssel übergeben wird.
		//Das ist zum jetzigen Zeitpunkt OK
		ReportTypeEnum reportType = key instanceof KatKeyObj ? ReportTypeEnum.CATALOG_REPORT : ReportTypeEnum.CATALOG_TYPE_REPORT;
		
		IReportParameterValueProvider parameterValueProvider = getParameterValueProvider(reportType, key);
		DefaultParameterValueProviderFactory parameterValueProviderFactory = new DefaultParameterValueProviderFactory(parameterValueProvider);
		// The factory wraps the key-specific provider and supplies the value provider used for
		// this report; the built parameters then go into the start link together with host, port
		// and servlet name.
		ReportParameterBuilder parameterBuilder = new ReportParameterBuilder(report, parameterValueProviderFactory.getParameterValueProvider(report));
		String link = ReportLinkTools.createStartLink(hostName, portNumber, servletName, parameterBuilder.build());

		return link;
	}
	
	
	/**
	 * Returns a IReportParamterValueProvider for the given ReportTypeEnum
	 * @param reportType a ReportTypeEnum for which a IReportParamterValueProvider is needed
	 * @param key a DataSetKey of the object, for which the report is run
	 * @return a IReportParamterValueProvider for the given ReportTypeEnum
	 */
	private IReportParameterValueProvider getParameterValueProvider(ReportTypeEnum reportType, DataSetKey key) {
		switch (reportType) {
			case CATALOG_TYPE_REPORT: return new CatalogTypeReportParameterProvider((KtyKeyObj) key);
			case CATALOG_REPORT: return new CatalogReportsParameterProvider((KatKeyObj) key);
			default: SafeGuard.fail("Unknown enum constant!"); return null;
		}
	}

	@Override
	public ReportTO saveReport(RptData rptData) throws ComoException {
		try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// The row is saved and converted to a transfer object while the same cursor is still
			// open.
			DataHandler.saveRow(rptData, sqlAcc);
			return ReportViewDataLoader.convert2TO(rptData);
		}
	}

	@Override
	public ReportParameterTO saveReportParam(ReportParameterTO paramTO) throws ComoException {
		try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
			
			//Load the Report from the DB
			DataSetLoader loader = new DataSetLoader(sqlAcc);
			RptData rptData = (RptData) loader.load(new RptKeyObj(paramTO.getReportKey()));
			
			//parse all parameters from db
			ReportParameterParser parser = new ReportParameterParser();

			List<ReportParameter> parameterList = new ArrayList<ReportParameter>();
			// All parameters are kept as one text field of the report row; an empty field gives an
			// empty list instead of being parsed.
			if(!rptData.getRptvf1c().isEmpty()) {
				parameterList = parser.parse(rptData.getRptvf1c());
			}
			
			//Convert the ReportParameterTO to a ReportParameter
			ReportParameter saveMe = ReportParametersViewDataLoader.convertToReportParameter(paramTO);
			
			//Check if the ReportParameter to save is new or not
			if(paramTO.getNumber() == NEW_PARAM_KEY) {
				parameterList.add(saveMe);
			}
			else {
				// For an existing parameter getNumber is its position in the parsed list, and
				// List.set replaces it in place; a position outside the list, e.g. 3 when only
				// three parameters exist, throws IndexOutOfBoundsException.
				parameterList.set(paramTO.getNumber(), saveMe);
			}
			
			//Creates and use a report updater to set the parameters to the report
			ReportUpdater reportUpdater = new ReportUpdater(new LfcReportDataProvider(sqlAcc));
			// The whole list, untouched parameters included, is written back, and the transfer
			// object returned by the updater replaces the one passed in.
			paramTO = reportUpdater.setParameters(new RptKeyObj(paramTO.getReportKey()), parameterList);
			
			
			return paramTO;
		}
	}

}
