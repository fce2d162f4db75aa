/*
 * Imports structure definitions either from XML, which is first validated against a bundled schema
 * and unmarshalled, or from a ready transfer object. Both paths reset per-run state in startImport
 * and then reach doImportData, which puts the import logger on the shared Common object only for
 * the length of the run. The catalog type is imported first because its key selects the transfer
 * configuration, and the transfer job is created from that configuration. Then the central
 * configuration and the catalog type's sections follow in a fixed order, and the job gets its end
 * date. Instance fields carry the configuration and the last job across calls. A ComoException
 * becomes IMPEXIT_RUN_ERROR and a schema validation failure becomes IMPEXIT_INIT_ERROR.
 */
package com.drasalor.lago.lfc.masterdataimport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.imptools.AbstractImportLogger;
import com.drasalor.common.tools.imptools.IImportProgress;
import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.lago.lfc.export.report.ReportHandler;
import com.drasalor.lago.lfc.masterdataimport.datahandler.IMasterDataImportDataModifier;
import com.drasalor.lago.lfc.masterdataimport.datahandler.IMasterDataImportDataProvider;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLCatalogType;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLCentralConfiguration;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLVariantGroupFolder;
import com.drasalor.lago.lfc.masterdataimport.schema.LagoMasterDataTransfer;
import com.drasalor.lago.lfc.stdimport.ImportExitCode;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.UnjData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Provides functions to import projects, project types and project variant types.
 */
public class MasterDataImport extends MasterDataImportPart {
	/**
	 * Label used in the started, finished and failed messages.
	 */
	private static final String FEATURE_NAME = "Structure Definition Import";

	/**
	 * Set by startImport from the data provider's current date and used as the start date of the
	 * transfer job.
	 */
	private Date timeOfImport;
	/**
	 * Cached between imports on the same instance; doImportData0 replaces it when it is null or
	 * belongs to a different project type key.
	 */
	private MasterDataImportConfig config;
	/**
	 * Cleared at the start of each run and set once the job is created, so a run that fails
	 * earlier leaves getImportJob returning null.
	 */
	private UnjData unjData;

	/**
	 * Creates an instance.
	 * 
	 * @param dataProvider
	 *            the data provider
	 * @param dataModifier
	 *            the data modifier
	 */
	public MasterDataImport(IMasterDataImportDataProvider dataProvider, IMasterDataImportDataModifier dataModifier) {
		// With a null configuration, the first import always resolves one through
		// getMasterDataImportConfig.
		this(dataProvider, dataModifier, null);
	}

	/**
	 * Creates an instance.
	 * 
	 * @param dataProvider
	 *            the data provider
	 * @param dataModifier
	 *            the data modifier
	 * @param config
	 *            the project service configuration
	 */
	public MasterDataImport(IMasterDataImportDataProvider dataProvider, IMasterDataImportDataModifier dataModifier,
			MasterDataImportConfig config) {
		// The data modifier is wrapped before it is stored in Common, so the report written by
		// updateReport comes from this wrapper.
		setCommon(new Common(dataProvider, new CountingDataModifier(dataModifier)));
		this.config = config;
	}

	/**
	 * Imports Lago structure definitions from the given input source.
	 * 
	 * @param importSource
	 *            the input source
	 * @param importLogger
	 *            the import logger
	 * @param importProgress
	 *            the import progress
	 * @return the import exit code
	 */
	public ImportExitCode importData(InputSource importSource, AbstractImportLogger importLogger,
			IImportProgress importProgress) {
		return importData(importSource, importLogger, importProgress, null);
	}

	/**
	 * Imports Lago structure definitions from the given input source and writes a report.
	 * 
	 * @param importSource
	 *            the input source
	 * @param importLogger
	 *            the import logger
	 * @param importProgress
	 *            the import progress
	 * @param reportHandler
	 *            the report handler or <code>null</code>
	 * @return the import exit code
	 */
	public ImportExitCode importData(InputSource importSource, AbstractImportLogger importLogger,
			IImportProgress importProgress, ReportHandler reportHandler) {
		// Only ComoException is turned into an exit code; other exceptions propagate. The finally
		// block still writes the report on success, validation failure or any exception.
		try {
			return importData0(importSource, importLogger, importProgress);
		} catch (ComoException e) {
			importLogger.logError(String.format("%s failed.", FEATURE_NAME), "importData", e);
			return ImportExitCode.IMPEXIT_RUN_ERROR;
		} finally {
			if (reportHandler != null) {
				updateReport(reportHandler);
			}
		}
	}

	/**
	 * An IOException while writing the report is discarded, so the report can never change the
	 * exit code.
	 */
	private void updateReport(ReportHandler reportHandler) {
		try {
			getCommon().getDataModifier().writeReport(reportHandler);
		} catch (IOException e) {
			// omit
		}
	}

	private ImportExitCode importData0(InputSource importSource, AbstractImportLogger importLogger,
			IImportProgress importProgress) throws ComoException {
		// Runs before validation so that a validation failure also leaves getImportJob returning
		// null.
		startImport();

		// The schema is loaded relative to this class's package, and the stream is closed by
		// try-with-resources.
		try (InputStream xsd = getClass().getResourceAsStream("LagoMasterDataTransfer.xsd")) {
			XmlTools.validate(importSource, new InputSource(xsd));
		} catch (IOException | SAXException e) {
			// Only the message is logged here; no transfer job has been created yet, so nothing
			// else is recorded for this run.
			importLogger.logError(String.format("XML validation failed (%s).", e.getMessage()), "importData");

			return ImportExitCode.IMPEXIT_INIT_ERROR;
		}

		LagoMasterDataTransfer lagoMasterDataTransfer = XmlTools.unmarshal(importSource,
				LagoMasterDataTransfer.class);

		return doImportData(lagoMasterDataTransfer, importLogger, importProgress);
	}

	/**
	 * Imports Lago structure definitions from the given Lago master data transfer.
	 * 
	 * @param lagoMasterDataTransfer
	 *            the Lago master data transfer
	 * @param importLogger
	 *            the import logger
	 * @param importProgress
	 *            the import progress
	 * @return the import exit code
	 */
	public ImportExitCode importData(LagoMasterDataTransfer lagoMasterDataTransfer, AbstractImportLogger importLogger,
			IImportProgress importProgress) {
		// This overload skips schema validation and takes no report handler.
		try {
			return importData0(lagoMasterDataTransfer, importLogger, importProgress);
		} catch (ComoException e) {
			importLogger.logError(String.format("%s failed.", FEATURE_NAME), "importData", e);
			return ImportExitCode.IMPEXIT_RUN_ERROR;
		}
	}

	private ImportExitCode importData0(LagoMasterDataTransfer lagoMasterDataTransfer, AbstractImportLogger importLogger,
			IImportProgress importProgress) throws ComoException {
		startImport();

		return doImportData(lagoMasterDataTransfer, importLogger, importProgress);
	}

	private void startImport() throws ComoException {
		unjData = null;
		timeOfImport = getCommon().getDataProvider().getCurrentDate();
	}

	/**
	 * Returns the import job object from a previous import.
	 * 
	 * @return the import job object or <code>null</code> if no import has been done
	 */
	public UnjData getImportJob() {
		return unjData;
	}

	private ImportExitCode doImportData(LagoMasterDataTransfer lagoMasterDataTransfer,
			AbstractImportLogger importLogger, IImportProgress importProgress) throws ComoException {
		// Handlers run in this call read the logger from Common, and the finally block removes it
		// again so it is not kept after the run.
		getCommon().setLogger(importLogger);

		try {
			return doImportData0(lagoMasterDataTransfer, importProgress);
		} finally {
			getCommon().setLogger(null);
		}
	}

	private ImportExitCode doImportData0(LagoMasterDataTransfer xTransfer, IImportProgress importProgress)
			throws ComoException {
		getCommon().getLogger().logMessage(String.format("%s started.", FEATURE_NAME), "main");
		importProgress.setMessage(String.format("%s started.", FEATURE_NAME));

		CMXMLCentralConfiguration xCentralConfiguration = xTransfer.getCentralConfiguration();
		CMXMLCatalogType xCatalogType = xTransfer.getCatalogType();

		// Cleared so that a project type from an earlier run on this instance is not reused when
		// the input has no catalog type.
		getCommon().setKtyData(null);

		if (xCatalogType != null) {
			CatalogTypeHandler ktyHdl = getInstance(CatalogTypeHandler.class);

			getCommon().setKtyData(ktyHdl.doCatalogTypeImport(xCatalogType));
		}

		// Stays 0 when there is no catalog type, so the configuration is then resolved for key 0.
		int nKtyKey = 0;

		if (getCommon().getKtyData() != null) {
			nKtyKey = getCommon().getKtyData().getKtykeyi();
		}

		// Example: the cached configuration is for key 7 and this input has no catalog type, so 7
		// != 0 and the configuration for key 0 is loaded or created.
		if (config == null || config.getProjectTypeKey().getKtykeyi() != nKtyKey) {
			config = getMasterDataImportConfig(new KtyKeyObj(nKtyKey));
		}

		// Must follow the configuration step, because getMasterDataImportJob reads the
		// configuration's key and type.
		unjData = getMasterDataImportJob(timeOfImport);

		// The central configuration is imported even when the input has no catalog type.
		if (xCentralConfiguration != null) {
			doImportCentralConfiguration(xCentralConfiguration, importProgress);
		}

		if (getCommon().getKtyData() != null) {
			doImportCatalogType(xCatalogType, importProgress);
		}

		// The end date and the job update are reached only when no exception was thrown before
		// this point.
		unjData.setUnjendd(getCommon().getDataProvider().getCurrentDate());
		getCommon().getDataModifier().updateTransferJob(unjData);

		getCommon().getDataModifier().writeLog(getCommon().getLogger());

		importProgress.setMessage(String.format("%s finished.", FEATURE_NAME));
		getCommon().getLogger().logMessage(String.format("%s finished.", FEATURE_NAME), "main");

		return ImportExitCode.IMPEXIT_SUCCESS;
	}

	private void doImportCentralConfiguration(CMXMLCentralConfiguration xCentralConfiguration,
			IImportProgress importProgress) throws ComoException {
		importProgress.setMessage("Importing central configuration...");
		CentralConfigurationHandler configHdl = getInstance(CentralConfigurationHandler.class);

		configHdl.doCentralConfigurationImport(xCentralConfiguration);
	}

	private void doImportCatalogType(CMXMLCatalogType xCatalogType, IImportProgress importProgress)
			throws ComoException {
		// Fetched up front because menus are imported in two passes: the menus here, and their
		// items only after the variant groups and variant types.
		MenuHandler menuHdl = getInstance(MenuHandler.class);
		CMXMLCatalogType.Menus xMenus = xCatalogType.getMenus();

		if (xMenus != null) {
			importProgress.setMessage("Importing menus...");
			menuHdl.doMenusImport(xMenus);
		}

		importProgress.setMessage("Importing field definitions...");

		// A single field lookup for the catalog-type master, keyed by the project type, is shared
		// by the type definition imports and the variant type import.
		FieldLookUp fieldLookUp = getFieldLookUp(getCommon().getKtyData().getKtykeyi(),
				FieldMasterTypeEnum.MASTER_CATTYPE);
		FieldHandler fieldHdl = getInstance(FieldHandler.class);

		if (xCatalogType.getVariantTypeFields() != null) {
			// Each field section is passed with a new, empty dataset object of the matching kind,
			// in the fixed order variant type, catalog, variant, document, page.
			fieldHdl.doTypeDefImport(fieldLookUp, new KvtData(), xCatalogType.getVariantTypeFields());
		}

		if (xCatalogType.getCatalogFields() != null) {
			fieldHdl.doTypeDefImport(fieldLookUp, new KatData(), xCatalogType.getCatalogFields());
		}

		if (xCatalogType.getVariantFields() != null) {
			fieldHdl.doTypeDefImport(fieldLookUp, new KavData(), xCatalogType.getVariantFields());
		}

		if (xCatalogType.getDocumentFields() != null) {
			fieldHdl.doTypeDefImport(fieldLookUp, new DokData(), xCatalogType.getDocumentFields());
		}

		if (xCatalogType.getPageFields() != null) {
			fieldHdl.doTypeDefImport(fieldLookUp, new DpgData(), xCatalogType.getPageFields());
		}

		CMXMLCatalogType.Departments xDepartments = xCatalogType.getDepartments();

		if (xDepartments != null) {
			DepartmentHandler departmentHdl = getInstance(DepartmentHandler.class);

			departmentHdl.doDepartmentsImport(xDepartments);
		}

		if (xCatalogType.getStores() != null) {
			StoreHandler storeHdl = getInstance(StoreHandler.class);

			storeHdl.doStoresImport(xCatalogType.getStores());
		}

		// The same handler instance is used for the folder import and later for the default
		// variant type step, so init runs once before the folders.
		VariantGroupHandler variantGroupHdl = getInstance(VariantGroupHandler.class);
		CMXMLCatalogType.VariantGroups xVariantGroups = xCatalogType.getVariantGroups();

		if (xVariantGroups != null) {
			importProgress.setMessage("Importing variant groups...");
			variantGroupHdl.init();

			for (CMXMLVariantGroupFolder xVariantGroupFolder : xVariantGroups.getVariantGroupFolder()) {
				variantGroupHdl.doVariantGroupFolderImport(xVariantGroupFolder);
			}
		}

		if (xCatalogType.getVariantTypes() != null) {
			importProgress.setMessage("Importing variant types...");

			VariantTypeHandler variantTypeHdl = getInstance(VariantTypeHandler.class);

			// The variant type import receives the whole catalog type together with the shared
			// field lookup.
			variantTypeHdl.doVariantTypesImport(xCatalogType, fieldLookUp);
		}

		if (xMenus != null) {
			importProgress.setMessage("Importing menu items...");
			// Second menu pass: menu items are imported after variant groups and variant types.
			menuHdl.doMenuItemImport(xMenus);
		}

		if (xVariantGroups != null) {
			// Runs only when groups were imported and only after the variant types, the menu items
			// and the init call on this same instance.
			variantGroupHdl.doDefaultVariantTypeImport();
		}

		// Property type categories are imported before property types, each with its own handler
		// instance.
		if (xCatalogType.getPropertyTypeCategories() != null) {
			importProgress.setMessage("Importing property type categories...");

			PropertyTypeHandler propertyTypeHdl = getInstance(PropertyTypeHandler.class);

			propertyTypeHdl.doPropertyTypeCategoriesImport(xCatalogType.getPropertyTypeCategories());
		}

		if (xCatalogType.getPropertyTypes() != null) {
			importProgress.setMessage("Importing property types...");

			PropertyTypeHandler propertyTypeHdl = getInstance(PropertyTypeHandler.class);

			propertyTypeHdl.doPropertyTypesImport(xCatalogType.getPropertyTypes());
		}

		// Article types and element types come last, after property types.
		if (xCatalogType.getArticleTypes() != null) {
			importProgress.setMessage("Importing article types...");

			ArticleTypeHandler articleTypeHdl = getInstance(ArticleTypeHandler.class);

			articleTypeHdl.doArticleTypesImport(xCatalogType.getArticleTypes());
		}

		if (xCatalogType.getElementTypes() != null) {
			importProgress.setMessage("Importing element types...");

			ElementTypeHandler elementTypeHdl = getInstance(ElementTypeHandler.class);

			elementTypeHdl.doElementTypesImport(xCatalogType.getElementTypes());
		}
	}

	/**
	 * Returns the existing configuration for the project type with the given key if present. Otherwise a new
	 * configuration is created for that project type.
	 * 
	 * @param ktyKey
	 *            the project type key
	 * @return the project service configuration
	 * @throws ComoException
	 *             on error
	 */
	private MasterDataImportConfig getMasterDataImportConfig(KtyKeyObj ktyKey) throws ComoException {
		// An existing configuration for the project type is reused; only if none exists is one
		// created through the data modifier.
		MasterDataImportConfig config = getCommon().getDataProvider().getTransferConfiguration(ktyKey);

		if (config == null) {
			config = getCommon().getDataModifier().createTransferConfiguration(ktyKey);
		}

		return config;
	}

	/**
	 * Creates a project service transfer job.
	 * 
	 * @param timeOfImport
	 *            the time of import
	 * @return the transfer object
	 * @throws ComoException
	 *             on error
	 */
	private UnjData getMasterDataImportJob(Date timeOfImport) throws ComoException {
		UnjData unjData = new UnjData();

		// The job takes the configuration's key and type value, and its start date is the time
		// captured in startImport.
		unjData.setUnjuntkeyi(config.getKey().getUntkeyi());
		unjData.setUnjarts(config.getType().value);
		unjData.setUnjstad(timeOfImport);
		// The job is stored as soon as it is created; doImportData0 later sets its end date and
		// stores it again with updateTransferJob.
		getCommon().getDataModifier().createTransferJob(unjData);

		return unjData;
	}
}
