package com.drasalor.lago.transfer.runners.spi;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.database.SQLAccessExecuteListener;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.export.xml2.XmlExport;
import com.drasalor.lago.lfc.export.xml2.XmlExportFileWriter;
import com.drasalor.lago.lfc.export.xml2.XmlExportResult;
import com.drasalor.lago.lfc.export.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.export.xml2.config.Xml2ExportConfigBuilder;
import com.drasalor.lago.lfc.export.xml2.filter.ExportFilter;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.mediajob.MediaJobDataHandler;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.UnjData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.transfer.runners.JobRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Job runner to export a catalog to XML, so it can be imported in an external system.
 *
 */
public class XmlExportExternJobRunner extends JobRunner
{
	/**
	 * Builds all catalog XML files and their logs in memory as a single ZIP. The archive is stored
	 * on the job.
	 */
	@Override
	protected void doRun(SQLAccess sqlAcc) throws ComoException
	{
		getContext().setUsingJobLogFile(false);

		UntData untData = getContext().getTransferConfiguration();
		if (untData == null) {
			throw new ComoException("Job started without configuration.", ErrorType.CONFIGURATION_ERROR);
		}

		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(buf);

		try {
			// With no job properties, every in-work catalog of the configuration's component is
			// exported. If none exist, an empty archive is still stored.
			if (getContext().getJob().getProperties().isEmpty()) {
				// no job properties set: export all catalogs in work for given comp
				Query<KatData> query = new Query<>("SELECT %A FROM kat WHERE katktykeyi = :1 AND katspes = :2 ORDER BY katkeyi", KatData.class, sqlAcc);

				query.bind(0, untData.getUntktykeyi());
				query.bind(1, KatspesEnum.CAT_LOCK_INWORK.value);

				for (KatData catalog : query.list()) {
					exportCatalog(sqlAcc, catalog, null, zos);
				}
			} else {
				// job properties set, export the given catalog (and optional pages of that catalog)
				KatKeyObj catalogKey = getContext().getJob().getCatalogKey();
				PageRange pageRange = null;
				// A page start of 0 means no range, so the whole catalog is exported.
				if (getContext().getJob().getPageFrom() != 0) {
					pageRange = new PageRange(getContext().getJob().getPageFrom(), getContext().getJob().getPageTo());
				}

				KatData catalog = new KatData();
				catalog.setKatkeyi(catalogKey.getKatkeyi());
				if(!DataHandler.selRow(catalog, sqlAcc)) {
					throw new ComoException(ErrorType.CATALOG_NOT_FOUND);
				}

				exportCatalog(sqlAcc, catalog, pageRange, zos);
			}
		} finally {
			// The ZIP must be closed before buf.toByteArray(), or the archive would be incomplete.
			// The finally block runs even when the export threw, so whatever was written is still
			// stored.
			try {
				zos.close();
			} catch (IOException e) {
				Logger.SERVER.error("Closing job archive failed, ZIP file might be damaged.", e);
			}

			String fileName = FileTools.replaceIllegalCharacters(untData.getUntbezc());
			// Example: a configuration named N and job key 42 give the files N_42.xml and
			// N_42.zip.
			fileName += "_" + getContext().getJob().getKey();

			getContext().getJob().setBinary(buf.toByteArray());
			getContext().getJob().setTransferFile(fileName + ".xml");
			getContext().getJob().setArchiveFile(fileName + ".zip");
		}
	}

	@Override
	protected void cleanUp(boolean taskDisabled)
	{
		// Stores the job, which includes the archive bytes set in doRun.
		getContext().storeJobSilently();
	}

	/**
	 * Export a single catalog to XML, using the job's configuration.
	 * @param sqlAcc   database access to use
	 * @param catalog  catalog to export
	 * @param pageRange range of pages to export, if null export complete catalog
	 * @param zos      ZipOutputStream to add single catalog XML and log file to
	 * @throws ComoException if building the XML export configuration or the export fails
	 */
	private void exportCatalog(SQLAccess sqlAcc, KatData catalog, PageRange pageRange, ZipOutputStream zos) throws ComoException {
		// The global central-config settings are applied to the base configuration before the
		// per-catalog configuration is derived from it.
		Xml2ExportConfig baseConfig = new Xml2ExportConfig(getContext().getTransferBaseConfig(), getContext().getCurrentUser());
		IAccessor accessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc)
				.getGlobalCentralConfigAccessor();
		Xml2ExportConfigBuilder.updateGlobalSettings(baseConfig, accessor);
		Xml2ExportConfigBuilder builder = new Xml2ExportConfigBuilder(sqlAcc, baseConfig);
		builder.setCatalog(catalog.createKeyObj());
		Xml2ExportConfig config = builder.newConfigInstance();
		if (pageRange != null) {
			config.setPageRange(pageRange);
		}

		ExportFilter filter = new ExportFilter(sqlAcc, config);

		try (SQLAccessExecuteListener executeListener = new SQLAccessExecuteListener(sqlAcc.getDb())) {
			XmlExport xmlExport = new XmlExport(new DataSetLoader(sqlAcc), new MediaJobDataHandler(sqlAcc),
					new PlaceholderDataProviderCursorFactory(sqlAcc), getContext().getFileMgr(),
					executeListener);
			ByteArrayOutputStream xmlOut = new ByteArrayOutputStream();
			ByteArrayOutputStream logOut = new ByteArrayOutputStream();

			// The file name is taken from the last element of the configured transfer path.
			String fileName = getFileName(catalog, new File(config.getTransferPath()).getName());

			List<UnjData> transferJobs = new ArrayList<>();

			Date timeOfExport = filter.getTimeOfExport();
			transferJobs.add(XmlExport.newTransferJob(filter, timeOfExport, fileName));

			XmlExportResult result = new XmlExportResult(transferJobs);

			try (
				XmlExportFileWriter xmlExportWriter = new XmlExportFileWriter(filter, xmlOut, logOut, result)
			) {
				xmlExport.export(xmlExportWriter, Collections.emptyList());

				// The transfer job row is updated only after a successful export, with the names
				// of the XML and log entries.
				result.getTransferJob().setUnjimpc(fileName);

				String fileNameLog = fileName + ".log";
				result.getTransferJob().setUnjlogc(fileNameLog);
				result.getTransferJob().setUnjinfc(catalog.getKatbezc());
				DataHandler.updRow(result.getTransferJob(), sqlAcc);

				byte[] xmlBytes = xmlOut.toByteArray();

				putNextEntry(zos, catalog, fileName, xmlBytes);
				putNextEntry(zos, catalog, fileNameLog, logOut.toByteArray());
			}
		} catch (ComoException e) {
			// This is rethrown as is, so it is not wrapped in the generic UNDEFINED error below.
			throw e;
		} catch (Exception e) {
			throw new ComoException("Error by XML export.", ErrorType.UNDEFINED, e);
		}
	}

	/**
	 * The prefix is katinac, or katkeyi when that is empty. Example: key 17 and "out.xml" give
	 * "17_out.xml" before illegal characters are replaced.
	 */
	private String getFileName(KatData catalog, String name) {
		String prefix = catalog.getKatinac();
		if (prefix.isEmpty()) {
			prefix = Integer.toString(catalog.getKatkeyi());
		}

		return FileTools.replaceIllegalCharacters(prefix + "_" + name);
	}

	/**
	 * Save bytes to a ZipEntry in given ZipOutputStream.
	 * @param zos   ZipOutputStream to add bytes to as entry
	 * @param catalog informational catalog the entry belongs to
	 * @param name  filename to give the entry
	 * @param bytes bytes to save as the entry
	 */
	private void putNextEntry(ZipOutputStream zos, KatData catalog, String name, byte[] bytes) {
		// ZipOutputStream.putNextEntry closes any entry that is still open. A write failure is
		// logged together with the entry's content and does not stop the export.
		try {
			zos.putNextEntry(new ZipEntry(name));
			zos.write(bytes);
		} catch (IOException e) {
			Logger.APPLICATION.error(String.format("Adding %s to job archive failed:\n%s", name, new String(bytes)));
		}
	}

	@Override
	protected void doCancel() throws ComoException
	{
	}
}
