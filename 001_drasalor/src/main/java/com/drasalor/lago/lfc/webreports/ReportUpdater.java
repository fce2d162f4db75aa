package com.drasalor.lago.lfc.webreports;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LfsClientConfiguration;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.model.datasets.RptData;
import com.drasalor.lago.model.datasets.RptKeyObj;
import com.drasalor.lago.model.enums.ReportFlagsEnum;
import com.drasalor.lago.views.admin.report.parameter.ReportParametersViewDataLoader;
import com.drasalor.webservices.common.transfers.objects.ReportParameterTO;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * Thin layer over IReportDataProvider that checks arguments before writing report datasets and,
 * for definition files, keeps the uploaded file and the dataset's version and flag in step.
 */
public class ReportUpdater {

	private final IReportDataProvider dataProvider;

	// Field ids written when the report parameters are set.
	private static final int[] REPORT_PARAMETER_FIELDS = { 0, 7, 8, 9, 10, 11 };

	/**
	 * @param dataProvider
	 *            The technical class that this class is working with to access
	 *            and save the report datasets and all related classes. Should
	 *            not be <code>null</code>.
	 * 
	 * @throws IllegalArgumentException
	 *             Thrown if the parameter <code>dataProvider</code> is
	 *             <code>null</code>.
	 */
	public ReportUpdater(IReportDataProvider dataProvider) {
		// Checked here, so no method needs a null check on dataProvider later.
		if (dataProvider == null) {
			throw new IllegalArgumentException("The parameter dataProvider may not be NULL");
		}
		this.dataProvider = dataProvider;
	}

	/**
	 * @param rptData
	 *            The dataset to update. Should not be <code>null</code>. The
	 *            parameter {@link RptData#getRptkeyi()} should be an ID >
	 *            <code>0</code>.
	 * 
	 * @throws IllegalArgumentException
	 *             Thrown if the parameter <code>rptData</code> is
	 *             <code>null</code> or <code>rptData.getRptkeyi()</code> is
	 *             <1.
	 * 
	 * @throws ComoException
	 *             Thrown by {@link IReportDataProvider#updateReport(RptData)}
	 *             method.
	 */
	public void updateReport(RptData rptData) throws ComoException {

		if (rptData == null) {
			throw new IllegalArgumentException("The parameter rptData may not be NULL");
		}

		// Keys below 1 are rejected, so this method only updates an existing report row and cannot
		// insert one with key 0.
		if (rptData.getRptkeyi() < 1) {
			throw new IllegalArgumentException("The parameter rptData.getRptkeyi() may not be <1");
		}

		dataProvider.updateReport(rptData);
	}

	/**
	 * Writes some of the fields of a dataset into the database. Only the fields
	 * that are given as the <code>fields</code> parameter are written into the
	 * database, but for these fields <b>all values, even if <code>null</code>,
	 * are saved</b>.
	 * 
	 * @param rptData
	 *            The dataset to update. Should not be <code>null</code>. The
	 *            parameter {@link RptData#getRptkeyi()} should be an ID >
	 *            <code>0</code>.
	 * @param fields
	 *            A list of field IDs that identify which fields to update. The
	 *            IDs must be taken from {@link RptData#RPTKEYI} and similar.
	 *            Should not be <code>null</code>. Can be empty (but that would
	 *            produce a little overload of querying the database).
	 * 
	 * @throws IllegalArgumentException
	 *             Thrown if the parameter <code>rptData</code> is <code>null</code>
	 *             or <code>rptData.getRptkeyi()</code> is < 1.
	 * 
	 * @throws ComoException
	 *             Thrown by {@link IReportDataProvider#updateReport(RptData, int[])}
	 *             method.
	 */
	public void updateReport(RptData rptData, int[] fields) throws ComoException {

		if (rptData == null) {
			throw new IllegalArgumentException("The parameter rptData may not be NULL");
		}

		// Same key rule as updateReport(RptData); fields is passed on without any check.
		if (rptData.getRptkeyi() < 1) {
			throw new IllegalArgumentException("The parameter rptData.getRptkeyi() may not be <1");
		}

		dataProvider.updateReport(rptData, fields);
	}

	/**
	 * Sets the report parameter for a specific report. If the parameter
	 * <code>parameterList</code> is <code>null</code>, the existing
	 * report parameter field of the report is set into an empty string.
	 * 
	 * @param reportKey
	 *            The referencing key of the report that should get a new
	 *            parameter list. Should not be <code>null</code>. The parameter
	 *            {@link RptKeyObj#getRptkeyi()} should be an ID > <code>0</code>
	 *            .
	 * @param parameterList
	 *            The parameter list of the report to store in the database.
	 *            Should not be <code>null</code>. Can be empty. See
	 *            {@link ReportParameter} for a description of this kind of
	 *            object.
	 * 
	 * @return {@link ReportParametersViewDataLoader#convertToReportParameterTO(ReportParameter, RptKeyObj)}
	 *         of the first element in <code>parameterlist</code>, or an empty
	 *         instance if the <code>parameterList</code> was <code>null</code>
	 *         or empty. Never <code>null</code>.
	 * 
	 * @throws IllegalArgumentException
	 *             Thrown if the parameter <code>reportKey</code> is
	 *             <code>null</code>.
	 * 
	 * @throws ComoException
	 *             Thrown by {@link IReportDataProvider#updateReport(RptData, int[])}
	 *             or {@link ReportParameterParser#convert(List)} methods.
	 */
	public ReportParameterTO setParameters(RptKeyObj reportKey, List<ReportParameter> parameterList) throws ComoException {

		if (reportKey == null) {
			throw new IllegalArgumentException("The parameter reportKey may not be NULL");
		}

		ReportParameterParser parameterParser = new ReportParameterParser();
		String encodedParameters = "";
		// A null list is stored as an empty string. An empty but non-null list still goes through
		// convert.
		if (parameterList != null) {
			encodedParameters = parameterParser.convert(parameterList);
		}

		RptData rptData = reportKey.createReferencedDataSet();
		// The key is set explicitly so the partial update addresses the row that reportKey refers
		// to.
		rptData.setRptkeyi(reportKey.getRptkeyi());
		rptData.setRptvf1c(encodedParameters);

		// Clear the remaining parameter columns.
		rptData.setRptvf2c("");
		rptData.setRptvf3c("");
		rptData.setRptvf4c("");
		rptData.setRptvf5c("");

		// Only the ids in REPORT_PARAMETER_FIELDS are written. Every other column of the row keeps
		// its stored value, even though rptData does not hold it.
		dataProvider.updateReport(rptData, REPORT_PARAMETER_FIELDS);

		// Only the first parameter is converted for the result. Any further entries are stored but
		// not returned.
		if (parameterList != null && parameterList.size() > 0) {
			return ReportParametersViewDataLoader.convertToReportParameterTO(parameterList.get(0), reportKey);
		} else {
			return new ReportParameterTO();
		}
	}

	/**
	 * Stores a file to a given report. If the report already contains a report
	 * definition file, it is overwritten.
	 * 
	 * @param reportKey
	 *            Reference key of the report dataset in the database. Should
	 *            not be <code>null</code>. That dataset is updated and saved
	 *            into the database. The dataset should be capable of loading
	 *            itself by using the <code>reportKey</code>.
	 * 
	 * @param reportFile
	 *            Should not be <code>null</code>. The original file to upload.
	 * 
	 * @param lfsConfiguration
	 *            Should not be <code>null</code>. The configuration class for
	 *            the LFS it uses to upload the file.
	 * 
	 * @throws IllegalArgumentException
	 *             Thrown if at least one of the parameters is <code>null</code>.
	 * 
	 * @throws ComoException
	 *             Thrown if the dataset referenced by the <code>reportKey</code>
	 *             can't be loaded or an error occured during the file upload or
	 *             the database write.
	 */
	public void setReportDefinitionFile(RptKeyObj reportKey, File reportFile, LfsClientConfiguration lfsConfiguration) throws ComoException {
		if (reportKey == null) {
			throw new IllegalArgumentException("The parameter reportKey may not be NULL");
		}
		if (reportFile == null) {
			throw new IllegalArgumentException("The parameter reportFile may not be NULL");
		}
		if (lfsConfiguration == null) {
			throw new IllegalArgumentException("The parameter lfsConfiguration may not be NULL");
		}

		// Any failure in this block, including the unknown-key case, a bad LFS URL and the
		// ComoException thrown by the inner catch, leaves as REPORT_CANNOT_SET_FILE with the
		// original as cause.
		try {
			// Load the dataset and guarantee the current version of it.
			RptData rptData = dataProvider.loadReport(reportKey);
			if (rptData == null) {
				throw new ComoException("Unknown report key: " + reportKey, ErrorType.DB_ENTRY_NOT_FOUND);
			}
			// Version and flag are changed on the clone, not on the instance the provider
			// returned.
			rptData = rptData.clone();
			
			// Alter the dataset version field. 
			int newFileVersion = rptData.getRptvnrs() + 1;
			// Records whether a definition file was uploaded before. Captured before the flag is
			// set below, so it reflects the state prior to this upload.
			boolean isFile = FlagTools.isFlag(rptData.getRptflgi(), ReportFlagsEnum.REPORT_DEFINITION_FILE_UPLOADED.value);
			
			FileMgr fileMgr = new FileMgr(new File(lfsConfiguration.getCachePath()), new URL(lfsConfiguration.getLfsUrl()), lfsConfiguration.getUsername(), lfsConfiguration.getPassword(), null, null, null);
			// The file is uploaded under the incremented version, for example 3 -> 4. The short
			// cast below narrows that value, so 32767 + 1 would be stored as -32768.
			fileMgr.putFile(reportFile, FileTypes.TYPE_REPORT.name, reportKey.getRptkeyi(), newFileVersion, isFile, false);
			
			// Write the new version and the upload flag into the dataset and update the dataset.
			rptData.setRptvnrs((short) newFileVersion);
			rptData.setRptflgi(FlagTools.setFlag(rptData.getRptflgi(), ReportFlagsEnum.REPORT_DEFINITION_FILE_UPLOADED.value));
			// The file is already on the LFS at this point. If the dataset write fails, a file
			// uploaded for the first time is removed so the LFS holds no definition the row does
			// not record.
			try {
				dataProvider.updateReport(rptData);
			} catch (Exception e) {
				// To get rid of the mess, delete the file on the LFS.
				if (!isFile) {
					fileMgr.delFile(FileTypes.TYPE_REPORT.name, reportKey.getRptkeyi());
				}
				throw new ComoException("Couldn't set the report definition file!", ErrorType.REPORT_CANNOT_SET_FILE, e);
			}
		} catch (Exception e) {
			throw new ComoException("Couldn't set the report definition file!", ErrorType.REPORT_CANNOT_SET_FILE, e);
		}
	}
}
