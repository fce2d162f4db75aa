package com.drasalor.lago.lfc.catalog;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.automatjobs.AutoJobsCreator;
import com.drasalor.lago.lfc.automatjobs.builders.AutoJobPersistor;
import com.drasalor.lago.lfc.automatjobsettings.AutoJobSettingsHandler;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.folio.FolioReader;
import com.drasalor.lago.lfc.projectarchive.ProjectArchiveValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.model.datasets.AquKeyObj;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.enums.CatalogTargetMedia;
import com.drasalor.lago.model.enums.FolioFlags;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.AutoJobsResId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.special.IntArrayTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

public class CatalogUtils
{
	private SQLAccess sqlAcc=null;
	
	
	public CatalogUtils(SQLAccess sqlAcc) 
	{
		super();
		this.sqlAcc=sqlAcc;
	}	

	/**
	 * checks, if the External Key (inac) is unique for a given catalog type
	 *
	 *
	 * @param catTypeKey key of a catalog type
	 * @param importKey importKey (inac)
	 * @return <code>true</code> if unique, <code>false</code> if not unique
	 */
	public boolean isImportKeyUnique(KtyKeyObj catTypeKey, String importKey) throws ComoException {
		return isImportKeyUnique(catTypeKey, importKey, null);
	}

	/**
	 * checks, if the External Key (inac) is unique for a given catalog type, but
	 * ignores the given catalog
	 *
	 *
	 * @param catTypeKey      key of a catalog type
	 * @param importKey       importKey (inac)
	 * @param editedCatalog catalog, which INAC will be checked, but will be
	 *                        ignored in the check
	 * @return <code>true</code> if unique, <code>false</code> if not unique
	 */
	private boolean isImportKeyUnique(KtyKeyObj catTypeKey, String importKey, KatKeyObj editedCatalog)
			throws ComoException {
		// An empty or null import key always counts as unique, so catalogs without an inac never
		// conflict with each other.
		if (StringTools.isEmpty(importKey))
			return true;
		boolean isUnique = true;
		// Placeholders are numbered out of text order. Bind index 0 fills :1 (catalog type) and
		// index 1 fills :2 (inac), both here and in the name check.
		String cmd = "SELECT katkeyi FROM kat WHERE katinac = :2 AND katktykeyi = :1";
		// A catalog key of 0 excludes nothing, so the check then covers every catalog of the type.
		if (editedCatalog != null && editedCatalog.getKatkeyi() != 0)
			cmd += " AND katkeyi != " + editedCatalog.getKatkeyi();
		sqlAcc.compile(cmd);
		sqlAcc.bind(0, catTypeKey.getKtykeyi());
		sqlAcc.bind(1, importKey);
		sqlAcc.execute();
		// Only the presence of a first row matters. Any matching catalog makes the key non-unique.
		isUnique = !sqlAcc.fetch();
		sqlAcc.endSelect();
		return isUnique;
	}

	/**
	 * checks, if the Catalog Name (bezc) is unique within a given catalog type.
	 * 
	 * @param catTypeKey  catalog type key
	 * @param catName     name (bezc)
	 * @return <code>true</code> if unique, <code>false</code> if not unique
	 * @throws ComoException
	 */
	public boolean isCatalogNameUnique(KtyKeyObj catTypeKey, String catName) throws ComoException {
		return isCatalogNameUnique(catTypeKey, catName, null);
	}

	/**
	 * checks, if the Catalog Name (bezc) is unique within a given catalog type,
	 * but ignores the given catalog
	 *
	 * @param catTypeKey      key of a catalog type
	 * @param name            catalog name (bezc)
	 * @param editedCatalog catalog, which name will be checked, but will be
	 *                        ignored in the check
	 * @return <code>true</code> if unique, <code>false</code> if not unique
	 */
	public boolean isCatalogNameUnique(KtyKeyObj catTypeKey, String name, KatKeyObj editedCatalog)
			throws ComoException {
		// Unlike the import key check, an empty name is not short-circuited and is compared like
		// any other value.
		boolean isUnique = true;
		String cmd = "SELECT katkeyi FROM kat WHERE katbezc = :2 AND katktykeyi = :1";
		if (editedCatalog != null && editedCatalog.getKatkeyi() != 0)
			cmd += " AND katkeyi != " + editedCatalog.getKatkeyi();
		sqlAcc.compile(cmd);
		sqlAcc.bind(0, catTypeKey.getKtykeyi());
		sqlAcc.bind(1, name);
		sqlAcc.execute();
		isUnique = !sqlAcc.fetch();
		sqlAcc.endSelect();
		return isUnique;
	}

	/**
	 * Validates catalog object for invalid data. Returns the error type, if something is
	 * wrong, otherwise <code>null</code>.
	 * 
	 * @param cat
	 * @throws ComoException
	 */
	public ErrorType validateCatalog(KatData cat) throws ComoException
	{
		
		 // Passes the catalog's own key so that re-saving an existing catalog does not count its
		 // own inac as a duplicate.
		 boolean isImportKeyUnique=isImportKeyUnique(new KtyKeyObj(cat.getKatktykeyi()), cat.getKatinac(), cat.createKeyObj());
		 if (isImportKeyUnique==false)
		 {
			return ErrorType.CATALOG_INAC_NOT_UNIQUE;
		 }
		 return null;
	}
	
	
	/**
	 * Returns the target media stored at katflg (katflgi) field.
	 * Flag 2 marks INTERNET, flag 1 marks PRINT.
	 *
	 * @param kat
	 * @return
	 */
	public static CatalogTargetMedia getCatalogTargetMedia(KatData kat)
	{
		int flgi=kat.getKatflgi();
		//if neither PRINT nor INTERNET is set returns CatalogTargetMedia.NOT_SPECIFIED
		if(!FlagTools.isFlag(flgi,2)  && !FlagTools.isFlag(flgi,1))
			return CatalogTargetMedia.NOT_SPECIFIED;
		

		if(FlagTools.isFlag(flgi,2) && FlagTools.isFlag(flgi,1))
			return CatalogTargetMedia.PRINT_INTERNET;
		
		if(FlagTools.isFlag(flgi,2))
			return CatalogTargetMedia.INTERNET;
		
		if(FlagTools.isFlag(flgi,1))
			return CatalogTargetMedia.PRINT;
		
		
		return null;
	}
	
	/**
	 * Sets the target media values into the katflgi field. 
	 *
	 * @param kat  
	 * @param catTarget
	 */
	public static void setCatalogTargetMediaFlag(KatData kat,CatalogTargetMedia catTarget)
	{
	
		//1-remove both options from flg
		kat.setKatflgi(FlagTools.removeFlag(kat.getKatflgi(), 1));
		// Both bits are cleared first so that switching, for example, from PRINT_INTERNET to
		// INTERNET drops the print bit. NOT_SPECIFIED reaches the default branch and leaves both
		// cleared.
		kat.setKatflgi(FlagTools.removeFlag(kat.getKatflgi(), 2));
		
		//2-set the flags as in target media
		switch (catTarget)
		{
			case INTERNET:
				kat.setKatflgi(FlagTools.setFlag(kat.getKatflgi(), 2));
				break;
			case PRINT:
				kat.setKatflgi(FlagTools.setFlag(kat.getKatflgi(), 1));
				break;
			case PRINT_INTERNET:
				kat.setKatflgi(FlagTools.setFlag(kat.getKatflgi(), 2));
				kat.setKatflgi(FlagTools.setFlag(kat.getKatflgi(), 1));
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * gets all Keyobjects for catalog rows with the same name
	 * @param catalogName		catalog name
	 * @return Array of KatKeyObj 		or			empty array if catalog with this name do not exists
	 * @throws ComoException
	 */
	public KatKeyObj[] getKeysForName(String catalogName) throws ComoException
	{
		ArrayList<KatKeyObj> keys=new ArrayList<KatKeyObj>();
		
		String cmd = "SELECT katkeyi FROM kat WHERE katbezc = :1";
		sqlAcc.compile(cmd);
		sqlAcc.bind(0, catalogName);
		sqlAcc.execute();
		while(sqlAcc.fetch())
		{
			keys.add(new KatKeyObj(sqlAcc.getLongValue(0)));
		}
		sqlAcc.endSelect();
		// Returns an empty array when no catalog has the name. The name is not filtered by catalog
		// type, so several keys are possible.
		return keys.toArray(new KatKeyObj[keys.size()]);
		
	}
	
	
	/**
	 * Returns true as soon as any workflow status of a document in the catalog has the project
	 * import lock right set in its starc4i word.
	 */
	public boolean isImportLockByWorkflow(KatKeyObj catalogKey) throws ComoException {

		sqlAcc.compile("SELECT /*+INDEX(sta pk_sta)*/ DISTINCT starc4i FROM dok, wob, sta WHERE "
				+ "dokkatkeyi = :1 AND dokkeyi = wobobjkeyi AND dokkavkeyi = wobvarkeyi AND wobtyps = :2 "
				+ "AND wobstakeys = stakeys");
		sqlAcc.bind(0, catalogKey.getKatkeyi());
		sqlAcc.bind(1, LagoDbObjType.DBOBJTYPE_DOK.value);
		sqlAcc.execute();

		boolean importLock = false;

		while (sqlAcc.fetch()) {

			int starc4i = sqlAcc.getLongValue(0);

			if (RightsFlagEnum.CMKAT_EXND3_PROJECT_IMPORT_LOCK.isRightsFlagSet(0, 0, 0, starc4i)) {

				importLock = true;
				// The select is ended here because the loop stops before fetch runs out of rows.
				sqlAcc.endSelect();
				break;
			}
		}

		return importLock;
	}
	
	
	/**
	 * Lists all Catalog - Variants, which aren't exported as PDF already. Creates export jobs for them.
	 * If no variants are given, all variants of the project are used.
	 *
	 * @param projectKey
	 * @param varKeys
	 * @param rewriteExistingArchives if <code>false</code>, only variants without an existing PDF are exported
	 * @param cursorFactory
	 * @param masterAccessor
	 *
	 */
	public static IntArrayTO createExportJobsForArchivedProjectVariants(KatKeyObj projectKey,	List<KavKeyObj> varKeys, boolean rewriteExistingArchives, CMCursorFactory cursorFactory, IMasterAccessor masterAccessor) throws ComoException 
	{
		// The cursor is closed after the jobs are created, so the returned keys are all that
		// leaves this block.
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{

			return createExportJobsForArchivedProjectVariants(projectKey, varKeys, rewriteExistingArchives,sqlAccess, masterAccessor);

		}
	}

	/**
	 * Lists all Catalog - Variants, which aren't exported as PDF already. Creates export jobs for them.
	 * If no variants are given, all variants of the project are used.
	 *
	 * @param projectKey
	 * @param varKeys
	 * @param rewriteExistingArchives if <code>false</code>, only variants without an existing PDF are exported
	 * @param sqlAccess
	 * @param masterAccessor
	 *
	 */
	public static IntArrayTO createExportJobsForArchivedProjectVariants(KatKeyObj projectKey,
			List<KavKeyObj> varKeys, boolean rewriteExistingArchives, SQLAccess sqlAccess, IMasterAccessor masterAccessor)
			throws ComoException {

		LFSClient lsfClient = masterAccessor.getLFSClient();
		RightsChecker rightsChecker = masterAccessor.getRightsChecker();
		IAccessor config = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
		String userName = masterAccessor.getUserName();
		Locale locale = masterAccessor.getLocale();
		
		List<KavKeyObj> exportKavs = new ArrayList<>();

		// A null or empty list means every variant of the project.
		if (varKeys == null || varKeys.isEmpty())
			exportKavs.addAll(Arrays.asList(CatalogVariantLoader.getAllKavKeys(sqlAccess, projectKey)));
		else
			exportKavs.addAll(varKeys);

		if (!rewriteExistingArchives) {
			ProjectArchiveValidator validator = new ProjectArchiveValidator(sqlAccess, rightsChecker);

			// The result replaces the working list, so only the variants it returns get jobs.
			Collection<KavKeyObj> missingVariants = validator.existsPDF(exportKavs, lsfClient);

			exportKavs.clear();
			exportKavs.addAll(missingVariants);
		}

		// The job setting is loaded even when no variants remain, so a missing setting still
		// raises an error.
		List<AquKeyObj> jobKeys = exportJobForVariants(sqlAccess, projectKey, exportKavs,
				loadJobSetting(sqlAccess, config, locale), userName);
		IntArrayTO result = new IntArrayTO();

		// Job keys are copied in creation order, one per created job.
		result.setValues(new int[jobKeys.size()]);
		for (int i = 0; i < jobKeys.size(); i++)
			result.getValues()[i] = jobKeys.get(i).getAqukeyi();

		return result;

	}

	/**
	 * Loads the jobsettings, which should be used for the project archiving.
	 *
	 * @param sqlAccess
	 * @param config
	 * @param locale
	 * @return
	 * @throws ComoException
	 */
	private static JseData loadJobSetting(SQLAccess sqlAccess, IAccessor config, Locale locale) throws ComoException {
		String jobSettingName = CentralConfigAggregator.getProjectArchiveJobPdfSettingsName(config);

		// A null or empty configured setting name is reported as a localized error before any
		// lookup.
		if((jobSettingName == null || jobSettingName.equals("")))
			throw ErrorsFactory
					.createException(ResourceMgr.getInstance(locale).getText(AutoJobsResId.SETTINGS_TYPE_NAME_NOT_FOUND));
		
		JseData data = AutoJobSettingsHandler.load(sqlAccess, jobSettingName);
		
		// A configured name with no stored setting is a separate error from a missing name.
		if(data == null)
			throw ErrorsFactory
					.createException(ResourceMgr.getInstance(locale).getText(AutoJobsResId.SETTINGS_TYPE_NOT_AVAILABLE));
		return data;
	}

	/**
	 * Creates a new PDF Export job for each given variant, preferring a non-global
	 * page of the variant and otherwise a global page
	 *
	 * @param catalog     Catalog
	 * @param variants    - Catalog-Variants, which PDFs should be exported
	 * @param data        - DataSet of JobSettings
	 * @param userName    - userName user, which creates the job
	 * @return List of AquKeyObj
	 * @throws ComoException
	 */
	private static List<AquKeyObj> exportJobForVariants(SQLAccess sqlAccess, KatKeyObj catalog,
			Collection<KavKeyObj> variants, JseData data, String userName) throws ComoException {

		List<AquKeyObj> createdJobs = new ArrayList<>();
		FolioReader folioReader = new FolioReader(sqlAccess);
		// With no folio versions in the catalog, or no variants, no jobs are created and an empty
		// list is returned.
		PavData[] paginas = folioReader.getFolioVersions(catalog, true);

		if (!variants.isEmpty() && paginas.length > 0) {
			JseKeyObj jseKey = data.createKeyObj();
			DataSetLoader dataLoader = new DataSetLoader(sqlAccess);
			// Iterates over the loaded variant data, so the job order follows what loadAll
			// returns.
			KavData[] kavs = dataLoader.loadAll(variants.toArray(KavKeyObj[]::new), KavData.class);
			for (KavData kav : kavs) {
				KavKeyObj kavKey = kav.createKeyObj();
				// For each given variant
				// List all Pages, that have a version in the variant
				Set<Integer> variantPaginas = Arrays
						.stream(folioReader.getFolioVersions(kav.createKeyObj(), true))
						.map(PavData::getPavkeyi).collect(Collectors.toSet());
				// Create NON-global export jobs for found paginas
				List<AquKeyObj> noneGlobalJobs = createNoneGlobalExportJobForVariants(sqlAccess, catalog,
						userName, paginas, jseKey, kavKey, variantPaginas);
				// Each variant gets at most one job. A non-global page is preferred, and a global
				// page is used only when no non-global job was created.
				if (noneGlobalJobs.isEmpty()) {
					// Create global export jobs for found paginas
					List<AquKeyObj> globalJobs = createGlobalExportJobForVariants(sqlAccess, catalog,
							userName, paginas, jseKey, kavKey);
					createdJobs.addAll(globalJobs);
				} else
					createdJobs.addAll(noneGlobalJobs);
			}
		}

		return createdJobs;
	}

	private static List<AquKeyObj> createGlobalExportJobForVariants(SQLAccess sqlAccess,
			KatKeyObj catalog, String userName, PavData[] paginas, JseKeyObj jseKey, KavKeyObj kavKey)
			throws ComoException {
		AutoJobPersistor persistor = new AutoJobPersistor(sqlAccess);
		List<AquKeyObj> createdJobs = new ArrayList<>();

		for (PavData pav : paginas) {
			PavKeyObj pavKey = pav.createKeyObj();
			// Takes the first page without the NONGLOBAL flag that the persistor allows a job for.
			// The break limits this to one job.
			if (!FlagTools.isFlag(pav.getPavflgi(), FolioFlags.PAVFLAG_NONGLOBAL.value) && persistor.mayCreateJob(kavKey, pavKey, jseKey)) {
				AutoJobsCreator aquCreator = new AutoJobsCreator(sqlAccess);
				createdJobs.add(aquCreator.newVariantPDFJobForArchivedProject(catalog, kavKey,
						pavKey, jseKey, userName));
				break;
			}
		}
		return createdJobs;
	}

	private static List<AquKeyObj> createNoneGlobalExportJobForVariants(SQLAccess sqlAccess,
			KatKeyObj catalog, String userName, PavData[] paginas, JseKeyObj jseKey, KavKeyObj kavKey, Set<Integer> variantPaginas)
			throws ComoException {
		AutoJobPersistor persistor = new AutoJobPersistor(sqlAccess);
		List<AquKeyObj> createdJobs = new ArrayList<>();
		
		for (PavData pav : paginas) {
			PavKeyObj pavKey = pav.createKeyObj();
			// A non-global page qualifies only if it also has a version in this variant, matched
			// by pavkeyi.
			if (FlagTools.isFlag(pav.getPavflgi(), FolioFlags.PAVFLAG_NONGLOBAL.value)
					&& variantPaginas.contains(pav.getPavkeyi()) && persistor.mayCreateJob(kavKey, pavKey, jseKey)) {
				AutoJobsCreator aquCreator = new AutoJobsCreator(sqlAccess);
				createdJobs.add(aquCreator.newVariantPDFJobForArchivedProject(catalog, kavKey,
						pav.createKeyObj(), jseKey, userName));
				break;
			}
		}
		
		return createdJobs;
	}
}
