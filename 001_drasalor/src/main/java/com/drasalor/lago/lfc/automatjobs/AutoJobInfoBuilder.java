/*
 * Builds one display record per automat job row: a localized description, plus the name of the
 * job's job settings. buildAutomateJobInfos loads the settings names first and groups the jobs by
 * job type. For each type it picks a text builder through getInfoTextMap. Most builders run
 * batched IN-clause queries and key the texts by AquKeyObj, then evaluateFlags appends flag notes.
 * All queries share one SQLAccess and run one after another, each fetched to the end before the
 * next compile. The label strings are resolved once per instance for the locale given to the
 * constructor.
 */
package com.drasalor.lago.lfc.automatjobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.automatjobs.builders.AutoJob43Struct;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.AquKeyObj;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.enums.AutoJobFlagEnum;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.resources.enums.AutoJobsResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * An instance is tied to one SQLAccess and one locale, and it keeps the statement state of that
 * accessor busy while a build runs.
 */
public class AutoJobInfoBuilder {

    /**
     * Descriptors passed to SqlTools.getInClauses so it can render AquKeyObj and JseKeyObj lists
     * as SQL IN-clause strings.
     */
    private static final SqlTools.IDataDescriptor AQU_DESC = new SqlTools.DataSetKeyDescriptor(AquKeyObj.class);
    private static final SqlTools.IDataDescriptor JSE_DESC = new SqlTools.DataSetKeyDescriptor(JseKeyObj.class);

    /**
     * Placeholder in every aqu query template; each element of the IN-clause array replaces it,
     * and each result runs as its own query.
     */
    private static final String IN_CLAUSE_AQU = "%IN_CLAUSE_AQU%";

    /**
     * Has its own placeholder literal, which getJobSettingsNames replaces directly instead of
     * using IN_CLAUSE_AQU.
     */
    private static final String SQL_GET_JOB_SETTINGS_NAME = "SELECT jsekeyi, jsebezc FROM jse WHERE jsekeyi IN %IN_CLAUSE_JSE%";

    /**
     * Column order matters: readers take aqukeyi at index 0, the names at 1 to 3 and the document
     * page bounds at 4 and 5.
     */
    private static final String SQL_EPROOF = "SELECT DISTINCT aqukeyi, dvabezc, katbezc, kvtbezc, doksnei, doksnli\n"
	    + "FROM aqu, dva, dok, kat, kav, kvt, kty WHERE aqukeyi IN " + IN_CLAUSE_AQU
	    + "\nAND dvakeyi = aqulf1i AND kavkeyi = aqulf2i AND ktykeyi = kvtktykeyi\n"
	    + "AND dokkeyi = dvadokkeyi AND dokkatkeyi = katkeyi\n"
	    + "AND katktykeyi = ktykeyi AND kavkvtkeyi = kvtkeyi";
    /**
     * Joins every pro row whose page range overlaps the document range (prosnei <= doksnli and
     * prosnli >= doksnei) and whose protyps is not 2, so one job can yield several rows.
     */
    private static final String SQL_POS_CONTENT = "SELECT DISTINCT aqukeyi, probezc, katbezc, kvtbezc\n"
	    + "FROM aqu, dva, dok, kat, kav, kvt, kty, pro WHERE aqukeyi IN " + IN_CLAUSE_AQU
	    + "\nAND dvakeyi = aqulf1i AND kavkeyi = aqulf2i AND ktykeyi = kvtktykeyi\n"
	    + "AND dokkeyi = dvadokkeyi AND dokkatkeyi = katkeyi\n"
	    + "AND katktykeyi = ktykeyi AND kavkvtkeyi = kvtkeyi\n"
	    + "AND prokavkeyi = dokkavkeyi AND prosnei <= doksnli AND prosnli >= doksnei AND protyps != 2";

    /**
     * Resolves the variant type name through aqulf2i to kav and then kvt; getCatalogVariantNames
     * relies on this for each variant lookup.
     */
    private static final String SQL_KVTBEZ = "SELECT DISTINCT aqukeyi, kvtbezc "
	    + " FROM aqu, kav, kvt WHERE kav.kavkeyi = aqu.aqulf2i AND aqukeyi IN "
	    + IN_CLAUSE_AQU + " AND kavkvtkeyi = kvtkeyi";

    /**
     * Resolves the project name through aqulf1i, read by fetchRawProofText for raw proof jobs.
     */
    private static final String SQL_KATBEZ = "SELECT aqukeyi, katbezc FROM aqu, kat WHERE katkeyi = aqulf1i AND aqukeyi IN "
	    + IN_CLAUSE_AQU;

    private static final String SQL_DVA_KAV = "SELECT DISTINCT aqukeyi, doksnei, doksnli, katbezc, kvtbezc FROM aqu, dva, dok, kav, kat, kvt WHERE dvakeyi = aqulf1i AND kavkeyi = aqulf2i AND dvadokkeyi = dokkeyi AND  katkeyi = dokkatkeyi AND kavkvtkeyi = kvtkeyi AND aqukeyi IN "
	    + IN_CLAUSE_AQU;

    /**
     * The variants report form reaches the folio through aqulf2i, while SQIL_VARIANT_PDF below
     * reaches it through aqulf3i.
     */
    private static final String SQIL_VARIANTS_REPORT = "SELECT aqukeyi, katbezc, pavbezc FROM aqu, kat, pav WHERE katkeyi = aqulf1i AND pavkatkeyi = katkeyi AND pavkeyi = aqulf2i AND aqukeyi IN "
	    + IN_CLAUSE_AQU;

    private static final String SQIL_VARIANT_PDF = "SELECT aqukeyi, katbezc, pavbezc FROM aqu, kat, pav WHERE katkeyi = aqulf1i AND pavkatkeyi = katkeyi AND pavkeyi = aqulf3i AND aqukeyi IN "
	    + IN_CLAUSE_AQU;

    /**
     * Here the project comes from aqulf2i, not aqulf1i, and column 1 is the job's aqutf2c text.
     */
    private static final String SQL_AUTOJOB_SUBMIT_TRANSFERJOB = "SELECT aqukeyi, aqutf2c, katbezc FROM aqu, kat WHERE katkeyi = aqulf2i AND aqukeyi IN "
	    + IN_CLAUSE_AQU;

    /**
     * Localized labels filled by initResources; they stay null until the constructor has run it.
     */
    private String autoDelPrices = null;

    private String autoPageFromTo = null;

    private String mscGlobal = null;

    private String autoFolioOne = null;

    private String autoFolioFromTo = null;

    private String autoPageOne = null;

    private String autoWithPDFMarks = null;

    private String mascYes = null;

    private String mscNo = null;

    private String autoIn1PDF = null;

    private String mscPage = null;

    /**
     * Shown in place of a description when a job's info text is still null after the flags are
     * evaluated.
     */
    private String errorText = null;

    private String mscProjects = null;

    private String mscVariantTypes = null;

    /**
     * The only database handle; every builder compiles, executes and fetches on it in strict
     * sequence.
     */
    private final SQLAccess sqlAccess;

    public AutoJobInfoBuilder(SQLAccess sqlAccess, Locale locale) {
	this.sqlAccess = sqlAccess;
	initResources(locale);
    }

    /**
     * Each label is read once, so the texts produced later always use the locale given at
     * construction.
     */
    private void initResources(Locale locale) {
	ResourceMgr rm = ResourceMgr.getInstance(locale);
	this.autoPageFromTo = rm.getText(AutoJobsResId.AUTO_PAGE_FROM_TO);
	this.mscGlobal = rm.getText(AutoJobsResId.MSC_GLOBAL);
	this.autoFolioOne = rm.getText(AutoJobsResId.AUTO_FOLIO_ONE);
	this.autoFolioFromTo = rm.getText(AutoJobsResId.AUTO_FOLIO_FROM_TO);
	this.autoPageOne = rm.getText(AutoJobsResId.AUTO_PAGE_ONE);
	this.autoWithPDFMarks = rm.getText(AutoJobsResId.AUTO_WITHPDFMARKS);
	this.mascYes = rm.getText(AutoJobsResId.MSC_YES);
	this.mscNo = rm.getText(AutoJobsResId.MSC_NO);
	this.autoIn1PDF = rm.getText(AutoJobsResId.AUTO_IN1PDF);
	this.mscPage = rm.getText(AutoJobsResId.MSC_PAGE);
	this.errorText = rm.getText(AutoJobsResId.ERROR_TEXT);
	this.autoDelPrices = rm.getText(AutoJobsResId.AUTO_DEL_PRICES);
	this.mscProjects = rm.getText(AutoJobsResId.Projects);
	this.mscVariantTypes = rm.getText(AutoJobsResId.ProjectVariantTypes);
    }

    /**
     * Picks the text builder for one job type; any job type not named in the cases gets null,
     * which the caller turns into an empty description.
     */
    private Map<AquKeyObj, String> getInfoTextMap(AutoJobTypeEnum jobType, List<AquData> jobsList)
	    throws ComoException {
	Map<AquKeyObj, String> eProofTexts;
	switch (jobType) {
	case AUTOJOB_DOC_CORRECTION:
	case AUTOJOB_DOC_CERTIFIED:
	    eProofTexts = getEProofTexts(jobsList);
	    break;

	case AUTOJOB_PAGERANGE:
	case AUTOJOB_ELEMENT:
	case AUTOJOB_TEXT:
	    eProofTexts = getRangeEleText(jobsList);
	    break;
	case AUTOJOB_STRIPPED_TMP:
	    eProofTexts = getTemplateText(jobsList);
	    break;
	case AUTOJOB_RAWPROOF:
	    eProofTexts = getRawProofText(jobsList);
	    break;

	case AUTOJOB_SQUINCH:
	case AUTOJOB_DOC_PDF:
	case AUTOJOB_DOC_POSTSCRIPT:
	case AUTOJOB_DOC_PREVIEW:
	case AUTOJOB_PLANNING_PROOF:
	case AUTOJOB_DOC_CERTIFIED_PLANNING:
	case AUTOJOB_REFRESH_LAYOUT_DOC:
	case AUTOJOB_REFRESH_LAYOUT_AND_PREVIEW:
	case AUTOJOB_EXPORT_OFFLINE_XT_DOCUMENT:
	case AUTOJOB_IMPORT_OFFLINE_XT_DOCUMENT:
	case AUTOJOB_EXPORT_IMAGE_DOCUMENT:
	case AUTOJOB_IMPORT_IMAGE_DOCUMENT:
	case AUTOJOB_CERTIFIED_PDF_PREVIEW:
	case AUTOJOB_LAGO_MOBILE_DOC_EXPORT:
	case AUTOJOB_COLLECT_FOR_OUTPUT:
	    eProofTexts = getDvaKavText(jobsList);
	    break;

	case AUTOJOB_EXPORT_LAYOUT_DOCUMENT:
	case AUTOJOB_DOC_VARS_REPORT:
	    eProofTexts = getCatalogTextsVariantsReport(jobsList);
	    break;

	case AUTOJOB_VARIANT_PDF:
	case AUTOJOB_VARIANT_PDF_ARCHIVE:
	    eProofTexts = getCatalogTextsVariantPdf(jobsList);
	    break;

	case AUTOJOB_PAGE_NG:
	    eProofTexts = getPageNGText(jobsList);
	    break;

	case AUTOJOB_INTO_ONE_PDF:
	    eProofTexts = getIntoOnePDFText(jobsList);
	    break;

	case AUTOJOB_SUBMIT_TRANSFERJOB:
	    eProofTexts = getSubmitTransferJobInfo(jobsList);
	    break;
	case AUTOJOB_PROJECTS_PDF:
	    eProofTexts = getProjectsPDFInfo(jobsList);
	    break;
	case AUTOJOB_GENERATE_POS_CONTENT:
	    eProofTexts = getGeneratePOSContent(jobsList);
	    break;
	default:
	    eProofTexts = null;
	    break;
	}
	return eProofTexts;
    }

    /**
     * Returns an empty list for a null array. Because of the EnumMap, results come out grouped by
     * job type in enum declaration order, keeping input order within a type. jobSettingName is
     * null for jobs without a positive aqujsekeyi or whose setting row was not found.
     */
    public List<AutoJobInfo> buildAutomateJobInfos(AquData[] aquDatas) throws ComoException {
	List<AutoJobInfo> retval = new ArrayList<>();
	if (aquDatas != null) {
	    // The settings names are fetched for the whole array before the per-type queries start, so
	    // only one query loop is open at a time.
	    Map<AquKeyObj, String> jobSettingsNames = getJobSettingsNames(aquDatas);
	    Map<AutoJobTypeEnum, List<AquData>> jobTypeMap = buildJobTypeMap(aquDatas);
	    Set<AutoJobTypeEnum> keySet = jobTypeMap.keySet();
	    for (AutoJobTypeEnum jobType : keySet) {
		List<AquData> jobsList = jobTypeMap.get(jobType);
		Map<AquKeyObj, String> infoTextMap = getInfoTextMap(jobType, jobsList);
		for (AquData aquData : jobsList) {
		    AquKeyObj jobKey = aquData.createKeyObj();
		    // A job missing from a non-null map gets null here. If evaluateFlags then adds
		    // nothing, the errorText label is used instead.
		    String infoString = infoTextMap != null ? infoTextMap.get(jobKey) : "";
		    infoString = evaluateFlags(aquData, infoString);
		    String jobSettingName = jobSettingsNames.get(jobKey);
		    if (infoString != null) {
			retval.add(new AutoJobInfo(aquData, infoString, jobSettingName));
		    } else {
			retval.add(new AutoJobInfo(aquData, this.errorText, jobSettingName));
		    }
		}
	    }
	}
	return retval;
    }

    /**
     * Builds "<project> <page label> <aqutf2c>". For example, project "Cat" with aqutf2c "1-8"
     * gives "Cat <page label> 1-8". When a job has several rows, the last one fetched wins.
     */
    private Map<AquKeyObj, String> getSubmitTransferJobInfo(List<AquData> jobsList) throws ComoException {
	Map<AquKeyObj, String> retval = new HashMap<AquKeyObj, String>();
	String[] aquInClauses = this.buildAquInClauses(jobsList);
	for (int i = 0; i < aquInClauses.length; i++) {
	    String cmd = StringTools.searchAndReplace(SQL_AUTOJOB_SUBMIT_TRANSFERJOB, IN_CLAUSE_AQU,
		    aquInClauses[i]);
	    this.sqlAccess.compile(cmd);
	    this.sqlAccess.execute();
	    while (this.sqlAccess.fetch()) {
		String infoString = "";
		AquKeyObj aquKeyObj = new AquKeyObj(this.sqlAccess.getLongValue(0));
		String pageRange = this.sqlAccess.getStringValue(1);
		String katbezc = this.sqlAccess.getStringValue(2);
		infoString = infoString + katbezc + " " + mscPage + " " + pageRange;
		retval.put(aquKeyObj, infoString);
	    }
	}
	return retval;
    }

    /**
     * Collects the DEFAULT resource text for English, German (Germany), French and Spanish.
     * Duplicate translations collapse into one entry of the set.
     */
    public static Set<String> getDefaultFolios() {
	Set<String> result = new HashSet<String>();
	result.add(ResourceMgr.getInstance(Locale.ENGLISH).getText(CommonResourcesResId.DEFAULT));
	result.add(ResourceMgr.getInstance(Locale.GERMANY).getText(CommonResourcesResId.DEFAULT));
	result.add(ResourceMgr.getInstance(Locale.FRENCH).getText(CommonResourcesResId.DEFAULT));
	result.add(ResourceMgr.getInstance(Locale.forLanguageTag("es")).getText(CommonResourcesResId.DEFAULT));
	return result;
    }

    /**
     * Parses each job's aqublob and loads the referenced projects, variant types and folios one
     * job at a time, with no IN-clause batching.
     */
    private Map<AquKeyObj, String> getProjectsPDFInfo(List<AquData> jobsList) throws ComoException {
	Map<AquKeyObj, String> retval = new HashMap<AquKeyObj, String>();
	for (AquData aquData : jobsList) {
	    try {
		AutoJob43Struct blob = new AutoJob43Struct();
		blob.setContent(aquData.getAqublob());

		DataSetLoader loader = new DataSetLoader(this.sqlAccess);
		// Load the projects, variant types and folios referenced by the job content
		List<KatData> katList = List.of(loader.loadSorted(blob.getKatKeys().toArray(KatKeyObj[]::new),
			KatData.class));
		List<KvtData> kvtList = List.of(loader.loadSorted(blob.getKvtKeys().toArray(KvtKeyObj[]::new),
			KvtData.class));
		List<PavData> pavList = List.of(loader.loadSorted(blob.getPavKeys().toArray(PavKeyObj[]::new),
			PavData.class));

		// Each group lists distinct names in single quotes joined by ", ". For example, projects
		// A, A, B give "'A', 'B'". The autoFolioOne label heads the folio group.
		String infoString = mscProjects + " : "
			+ katList.stream().map(KatData::getKatbezc).distinct()
				.map(v -> "'" + v + "'").collect(Collectors.joining(", "))
			+ " " + mscVariantTypes + " : "
			+ kvtList.stream().map(KvtData::getKvtbezc).distinct()
				.map(v -> "'" + v + "'").collect(Collectors.joining(", "))
			+ " " + autoFolioOne + " : "
			+ pavList.stream().map(PavData::getPavbezc).distinct()
				.map(v -> "'" + v + "'").collect(Collectors.joining(", "));

		retval.put(aquData.createKeyObj(), infoString);
	    } catch (Exception e) {
		Logger.APPLICATION.error("Not able to prepare automat job info: " + aquData.createKeyObj().toString(),
			e);
		retval.put(aquData.createKeyObj(), "");
	    }
	}

	return retval;
    }

    /**
     * Appends at most one note, after " - ". AUTOJOB_REMPRICES wins over AUTOJOB_ONEPDF, so a job
     * with both flags shows only the delete-prices label. Flags of 0, or flags with neither bit
     * set, leave the text unchanged.
     */
    private String evaluateFlags(AquData aquData, String infoString) {
	int flags = aquData.getAquflgi();
	if (flags != 0) {
	    String flagString = "";
	    if (FlagTools.isFlag(flags, AutoJobFlagEnum.AUTOJOB_REMPRICES.value)) {
		flagString = this.autoDelPrices;
	    } else if (FlagTools.isFlag(flags, AutoJobFlagEnum.AUTOJOB_ONEPDF.value)) {
		flagString = this.autoIn1PDF;
	    }
	    if (!flagString.isEmpty()) {
		infoString = infoString + " - " + flagString;
	    }
	}
	return infoString;
    }

    /**
     * Builds "<project>/<variant type> (<folio>)", with the "/<variant type>" part left out when
     * the job has no variant row. For example: "Cat/Var (F1)".
     */
    private Map<AquKeyObj, String> getCatalogTextsVariantPdf(List<AquData> jobsList) throws ComoException {
	Map<AquKeyObj, String> retval = new HashMap<AquKeyObj, String>();
	// The variant names are fetched and their fetch loop finishes before the main query is
	// compiled on the same SQLAccess.
	Map<AquKeyObj, String> catalogVariantNames = this.getCatalogVariantNames(jobsList);
	String[] aquInClauses = this.buildAquInClauses(jobsList);
	for (int i = 0; i < aquInClauses.length; i++) {
	    String cmd = StringTools.searchAndReplace(SQIL_VARIANT_PDF, IN_CLAUSE_AQU, aquInClauses[i]);
	    this.sqlAccess.compile(cmd);
	    this.sqlAccess.execute();
	    while (this.sqlAccess.fetch()) {
		String infoString = "";
		AquKeyObj aquKeyObj = new AquKeyObj(this.sqlAccess.getLongValue(0));
		String katbezc = this.sqlAccess.getStringValue(1);
		String pavbezc = this.sqlAccess.getStringValue(2);
		String variantName = catalogVariantNames.get(aquKeyObj);
		variantName = (variantName == null) ? "" : "/" + variantName;
		infoString = infoString + katbezc + variantName + " (" + pavbezc + ")";
		retval.put(aquKeyObj, infoString);
	    }
	}
	return retval;
    }

    /**
     * Builds "<project> (<folio>)", taking the folio from aqulf2i.
     */
    private Map<AquKeyObj, String> getCatalogTextsVariantsReport(List<AquData> jobsList) throws ComoException {
	Map<AquKeyObj, String> retval = new HashMap<AquKeyObj, String>();
	String[] aquInClauses = this.buildAquInClauses(jobsList);
	for (int i = 0; i < aquInClauses.length; i++) {
	    String cmd = StringTools.searchAndReplace(SQIL_VARIANTS_REPORT, IN_CLAUSE_AQU, aquInClauses[i]);
	    this.sqlAccess.compile(cmd);
	    this.sqlAccess.execute();
	    while (this.sqlAccess.fetch()) {
		String infoString = "";
		AquKeyObj aquKeyObj = new AquKeyObj(this.sqlAccess.getLongValue(0));
		String katbezc = this.sqlAccess.getStringValue(1);
		String pavbezc = this.sqlAccess.getStringValue(2);
		infoString = infoString + katbezc + " (" + pavbezc + ")";
		retval.put(aquKeyObj, infoString);
	    }
	}
	return retval;
    }

    /**
     * Uses the same query and format as the variant PDF text, with a trailing space added.
     */
    private Map<AquKeyObj, String> getIntoOnePDFText(List<AquData> jobsList) throws ComoException {
	Map<AquKeyObj, String> retval = new HashMap<AquKeyObj, String>();
	Map<AquKeyObj, String> catalogVariantNames = this.getCatalogVariantNames(jobsList);
	String[] aquInClauses = this.buildAquInClauses(jobsList);
	for (int i = 0; i < aquInClauses.length; i++) {
	    String cmd = StringTools.searchAndReplace(SQIL_VARIANT_PDF, IN_CLAUSE_AQU, aquInClauses[i]);
	    this.sqlAccess.compile(cmd);
	    this.sqlAccess.execute();
	    while (this.sqlAccess.fetch()) {
		String infoString = "";
		AquKeyObj aquKeyObj = new AquKeyObj(this.sqlAccess.getLongValue(0));
		String katbezc = this.sqlAccess.getStringValue(1);
		String pavbezc = this.sqlAccess.getStringValue(2);
		String variantName = catalogVariantNames.get(aquKeyObj);
		variantName = (variantName == null) ? "" : "/" + variantName;

		infoString = infoString + katbezc + variantName + " (" + pavbezc + ") ";
		retval.put(aquKeyObj, infoString);
	    }
	}
	// computeIfPresent extends only jobs that got a row. For example, aqulf5i 3 and aqulf6i 7 turn
	// "Cat (F) " into "Cat (F)  - <page label>3-7", with no space before the first number.
	for (AquData aquData : jobsList) {
	    AquKeyObj keyObj = aquData.createKeyObj();
	    retval.computeIfPresent(keyObj, (k, v) -> v + " - " + mscPage + aquData.getAqulf5i() + "-"
		    + aquData.getAqulf6i());
	}
	return retval;
    }

    /**
     * Gives every job the same fixed message and runs no query.
     */
    private Map<AquKeyObj, String> getPageNGText(List<AquData> jobsList) {
	Map<AquKeyObj, String> retval = new HashMap<AquKeyObj, String>();
	String infoString = "Not implemented as the jobtype was marked as no longer in use!";
	for (AquData aquData : jobsList) {
	    retval.put(aquData.createKeyObj(), "Not implemented as the jobtype was marked as no longer in use!");
	}
	return retval;
    }

    /**
     * Builds "<project> (<variant type>) <page from-to label> <first>-<last>". For example,
     * document pages 5 to 12 give "Cat (Var) <label> 5-12".
     */
    private Map<AquKeyObj, String> getDvaKavText(List<AquData> jobsList) throws ComoException {
	Map<AquKeyObj, String> retval = new HashMap<AquKeyObj, String>();
	String[] aquInClauses = this.buildAquInClauses(jobsList);
	for (int i = 0; i < aquInClauses.length; i++) {
	    String cmd = StringTools.searchAndReplace(SQL_DVA_KAV, IN_CLAUSE_AQU, aquInClauses[i]);
	    this.sqlAccess.compile(cmd);
	    this.sqlAccess.execute();
	    while (this.sqlAccess.fetch()) {
		String infoString = "";
		AquKeyObj aquKeyObj = new AquKeyObj(this.sqlAccess.getLongValue(0));
		int doksnei = this.sqlAccess.getLongValue(1);
		int doksnli = this.sqlAccess.getLongValue(2);
		String katbezc = this.sqlAccess.getStringValue(3);
		String kvtbezc = this.sqlAccess.getStringValue(4);
		infoString = katbezc + " (" + kvtbezc + ") " + this.autoPageFromTo + " " + doksnei + "-" + doksnli;
		retval.put(aquKeyObj, infoString);
	    }
	}
	return retval;
    }

    /**
     * Starts with the project name, appends "(<variant type>)" without a space, then the page and
     * flag details. Only jobs with a non-zero aqulf2i take part in the variant lookup.
     */
    private Map<AquKeyObj, String> getRawProofText(List<AquData> jobsList) throws ComoException {
	Map<AquKeyObj, String> retval = fetchRawProofText(jobsList);
	List<AquData> aquDataWithVariant = new ArrayList<AquData>();
	for (AquData aquData : jobsList) {
	    if (aquData.getAqulf2i() != 0) {
		aquDataWithVariant.add(aquData);
	    }
	}
	Map<AquKeyObj, String> variantNames = getCatalogVariantNames(aquDataWithVariant);
	Set<AquKeyObj> keySet = variantNames.keySet();
	for (AquKeyObj aquKeyObj : keySet) {
	    String infoString = retval.get(aquKeyObj);
	    String variantName = variantNames.get(aquKeyObj);
	    infoString = infoString + "(" + variantName + ")";
	    retval.put(aquKeyObj, infoString);
	}
	// Only jobs that already have a text are adjusted; the others stay absent and are reported
	// with errorText later.
	for (AquData jobData : jobsList) {
	    String infoString = retval.get(jobData.createKeyObj());
	    if (infoString != null) {
		infoString = adjustRawProofText(jobData, infoString);
		retval.put(jobData.createKeyObj(), infoString);
	    }
	}
	return retval;
    }

    /**
     * Appends the page, then the PDF-marks and one-PDF flags as the localized yes or no. For
     * example, aqulf3i 4 and aqulf4i 9 give "<page label> 4-9", while equal values give just
     * "<page label> 4".
     */
    private String adjustRawProofText(AquData jobData, String infoString) {
	infoString = infoString + " " + this.autoPageOne + " " + jobData.getAqulf3i();
	if (jobData.getAqulf4i() - jobData.getAqulf3i() != 0) {
	    infoString = infoString + "-" + jobData.getAqulf4i();
	}
	infoString = infoString + " " + this.autoWithPDFMarks + ":";
	infoString = infoString + (FlagTools.isFlag(jobData.getAquflgi(), AutoJobFlagEnum.AUTOJOB_PDFMARKS.value)
		? this.mascYes : this.mscNo);
	infoString = infoString + ", " + this.autoIn1PDF + ":";
	infoString = infoString + (FlagTools.isFlag(jobData.getAquflgi(), AutoJobFlagEnum.AUTOJOB_ONEPDF.value)
		? this.mascYes : this.mscNo);
	return infoString;
    }

    /**
     * Returns the bare project name per job, resolved through aqulf1i.
     */
    private Map<AquKeyObj, String> fetchRawProofText(List<AquData> jobsList) throws ComoException {
	Map<AquKeyObj, String> retval = new HashMap<AquKeyObj, String>();
	String[] aquInClauses = this.buildAquInClauses(jobsList);
	for (int i = 0; i < aquInClauses.length; i++) {
	    String cmd = StringTools.searchAndReplace(SQL_KATBEZ, IN_CLAUSE_AQU, aquInClauses[i]);
	    this.sqlAccess.compile(cmd);
	    this.sqlAccess.execute();
	    while (this.sqlAccess.fetch()) {
		AquKeyObj aquKeyObj = new AquKeyObj(this.sqlAccess.getLongValue(0));
		String katbezc = this.sqlAccess.getStringValue(1);
		String infoString = katbezc;
		retval.put(aquKeyObj, infoString);
	    }
	}
	return retval;
    }

    /**
     * Gives every job the same fixed message and runs no query.
     */
    private Map<AquKeyObj, String> getTemplateText(List<AquData> jobsList) {
	Map<AquKeyObj, String> retval = new HashMap<AquKeyObj, String>();
	String infoString = "Not yet implemented";
	for (AquData aquData : jobsList) {
	    retval.put(aquData.createKeyObj(), "Not yet implemented");
	}
	return retval;
    }

    /**
     * Maps each job to its variant type name. Jobs with no matching kav/kvt row get no entry, and
     * callers treat that as "no variant".
     */
    private Map<AquKeyObj, String> getCatalogVariantNames(List<AquData> jobsList) throws ComoException {
	Map<AquKeyObj, String> retval = new HashMap<AquKeyObj, String>();
	String[] aquInClauses = this.buildAquInClauses(jobsList);
	for (int i = 0; i < aquInClauses.length; i++) {
	    String cmd = StringTools.searchAndReplace(SQL_KVTBEZ, IN_CLAUSE_AQU, aquInClauses[i]);
	    this.sqlAccess.compile(cmd);
	    this.sqlAccess.execute();
	    while (this.sqlAccess.fetch()) {
		AquKeyObj aquKeyObj = new AquKeyObj(this.sqlAccess.getLongValue(0));
		String kvtbezc = this.sqlAccess.getStringValue(1);
		String infoString = kvtbezc;
		retval.put(aquKeyObj, infoString);
	    }
	}
	return retval;
    }

    /**
     * Reuses the variant name map and overwrites each entry with "<aqutf2c>(<variant or global
     * label>)". Every job in the list ends with an entry here. For example, element "Head" with no
     * variant becomes "Head(<global label>)".
     */
    private Map<AquKeyObj, String> getRangeEleText(List<AquData> jobsList) throws ComoException {
	Map<AquKeyObj, String> retval = getCatalogVariantNames(jobsList);
	for (AquData aquData : jobsList) {
	    AquKeyObj aquKeyObj = aquData.createKeyObj();
	    String infoString = retval.get(aquKeyObj);
	    String elementName = aquData.getAqutf2c();
	    if (infoString == null) {
		infoString = elementName + "(" + this.mscGlobal + ")";
	    } else {
		infoString = elementName + "(" + infoString + ")";
	    }
	    retval.put(aquKeyObj, infoString);
	    // Only page range jobs get the page or folio text, appended directly after the closing
	    // parenthesis with no separator.
	    AutoJobTypeEnum jobType = AutoJobTypeEnum.getEnum(aquData.getAqujobs());
	    if (jobType.equals(AutoJobTypeEnum.AUTOJOB_PAGERANGE)) {
		infoString = infoString + getPageRangeAdditionalText(aquData);
		retval.put(aquKeyObj, infoString);
	    }
	}
	return retval;
    }

    /**
     * With AUTOJOB_USE_FOLIO, aqulf3i and aqulf4i are shown under folio labels, followed by a
     * non-empty aqutf3c in parentheses. For example, 2 and 5 with "X" give "<folio from-to label>
     * 2-5 (X)". Without the flag, the autoPageOne label is used for both a single page and a
     * range.
     */
    private String getPageRangeAdditionalText(AquData rAqu) {
	String retval = "";
	if (FlagTools.isFlag(rAqu.getAquflgi(), AutoJobFlagEnum.AUTOJOB_USE_FOLIO.value)) {
	    if (rAqu.getAqulf4i() - rAqu.getAqulf3i() == 0) {
		retval = retval + this.autoFolioOne + " " + rAqu.getAqulf3i();
	    } else {
		retval = retval + this.autoFolioFromTo + " " + rAqu.getAqulf3i() + "-" + rAqu.getAqulf4i();
	    }
	    String aqutf3c = rAqu.getAqutf3c();
	    if ((aqutf3c != null) && !aqutf3c.isEmpty()) {
		retval = retval + " (" + aqutf3c + ")";
	    }
	} else {
	    if (rAqu.getAqulf4i() - rAqu.getAqulf3i() == 0) {
		retval = retval + this.autoPageOne + " " + rAqu.getAqulf3i();
	    } else {
		retval = retval + this.autoPageOne + " " + rAqu.getAqulf3i() + "-" + rAqu.getAqulf4i();
	    }
	}
	return retval;
    }

    /**
     * Builds "<project> <page from-to label> <first>-<last>, <dva name>/<variant type>". For
     * example: "Cat <label> 1-16, D1/V1".
     */
    private Map<AquKeyObj, String> getEProofTexts(List<AquData> jobsList) throws ComoException {
	Map<AquKeyObj, String> retval = new HashMap<AquKeyObj, String>();
	String[] aquInClauses = this.buildAquInClauses(jobsList);
	for (int i = 0; i < aquInClauses.length; i++) {
	    String cmd = StringTools.searchAndReplace(SQL_EPROOF, IN_CLAUSE_AQU, aquInClauses[i]);
	    this.sqlAccess.compile(cmd);
	    this.sqlAccess.execute();
	    while (this.sqlAccess.fetch()) {
		AquKeyObj aquKeyObj = new AquKeyObj(this.sqlAccess.getLongValue(0));
		String dvabezc = this.sqlAccess.getStringValue(1);
		String katbezc = this.sqlAccess.getStringValue(2);
		String kvtbezc = this.sqlAccess.getStringValue(3);
		int doksnei = this.sqlAccess.getLongValue(4);
		int doksnli = this.sqlAccess.getLongValue(5);
		String infoString = katbezc + " " + this.autoPageFromTo + " " + doksnei + "-" + doksnli + ", "
			+ dvabezc + "/" + kvtbezc;
		retval.put(aquKeyObj, infoString);
	    }
	}
	return retval;
    }

    /**
     * Builds "<project>, <pro name>/<variant type>". Several overlapping pro rows can match one
     * job, and the last row fetched overwrites the earlier ones.
     */
    private Map<AquKeyObj, String> getGeneratePOSContent(List<AquData> jobsList) throws ComoException {
	Map<AquKeyObj, String> retval = new HashMap<AquKeyObj, String>();
	String[] aquInClauses = this.buildAquInClauses(jobsList);
	for (int i = 0; i < aquInClauses.length; i++) {
	    String cmd = StringTools.searchAndReplace(SQL_POS_CONTENT, IN_CLAUSE_AQU, aquInClauses[i]);
	    this.sqlAccess.compile(cmd);
	    this.sqlAccess.execute();
	    while (this.sqlAccess.fetch()) {
		AquKeyObj aquKeyObj = new AquKeyObj(this.sqlAccess.getLongValue(0));
		String probezc = this.sqlAccess.getStringValue(1);
		String katbezc = this.sqlAccess.getStringValue(2);
		String kvtbezc = this.sqlAccess.getStringValue(3);
		String infoString = katbezc + ", " + probezc + "/" + kvtbezc;
		retval.put(aquKeyObj, infoString);
	    }
	}
	return retval;
    }

    /**
     * Collects the job keys in list order and lets SqlTools split them into the IN-clause strings,
     * which every aqu query above iterates.
     */
    private String[] buildAquInClauses(List<AquData> jobsList) {
	List<AquKeyObj> aquKeyList = new ArrayList<AquKeyObj>();
	for (AquData aquData : jobsList) {
	    aquKeyList.add(new AquKeyObj(aquData.getAqukeyi()));
	}
	String[] inClauses = SqlTools.getInClauses(aquKeyList, AQU_DESC);
	return inClauses;
    }

    /**
     * Groups jobs by the enum mapped from aqujobs, creating each list the first time its type
     * appears.
     */
    private Map<AutoJobTypeEnum, List<AquData>> buildJobTypeMap(AquData[] aquDatas) {
	Map<AutoJobTypeEnum, List<AquData>> retval = new EnumMap<AutoJobTypeEnum, List<AquData>>(
		AutoJobTypeEnum.class);
	for (AquData aquData : aquDatas) {
	    AutoJobTypeEnum jobType = AutoJobTypeEnum.getEnum(aquData.getAqujobs());
	    List<AquData> jobsList = retval.computeIfAbsent(jobType, k -> new ArrayList<AquData>());
	    jobsList.add(aquData);
	}
	return retval;
    }

    /**
     * Runs the batched jse query over the settings keys of all jobs, then maps each job key to the
     * name found for its settings key. A job whose settings row is missing gets a null name.
     */
    private Map<AquKeyObj, String> getJobSettingsNames(AquData[] aquDatas) throws ComoException {
	Map<AquKeyObj, String> retval = new HashMap<AquKeyObj, String>();
	Map<AquKeyObj, JseKeyObj> jobToJobSettingsMap = buildJobToJobSettingsMap(aquDatas);
	Collection<JseKeyObj> jseKeyList = jobToJobSettingsMap.values();
	String[] jseInClauses = SqlTools.getInClauses(
		jseKeyList.toArray(new JseKeyObj[jseKeyList.size()]), JSE_DESC);
	Map<JseKeyObj, String> jobSettingNamesMap = new HashMap<JseKeyObj, String>();
	for (int i = 0; i < jseInClauses.length; i++) {
	    String cmd = StringTools.searchAndReplace(SQL_GET_JOB_SETTINGS_NAME, "%IN_CLAUSE_JSE%",
		    jseInClauses[i]);
	    this.sqlAccess.compile(cmd);
	    this.sqlAccess.execute();
	    while (this.sqlAccess.fetch()) {
		JseKeyObj jseKeyObj = new JseKeyObj(this.sqlAccess.getLongValue(0));
		String jsebezc = this.sqlAccess.getStringValue(1);
		jobSettingNamesMap.put(jseKeyObj, jsebezc);
	    }
	}
	Set<AquKeyObj> jobsKeySet = jobToJobSettingsMap.keySet();
	for (AquKeyObj aquKeyObj : jobsKeySet) {
	    JseKeyObj jobSettingKey = jobToJobSettingsMap.get(aquKeyObj);
	    String jobSettingName = jobSettingNamesMap.get(jobSettingKey);
	    retval.put(aquKeyObj, jobSettingName);
	}
	return retval;
    }

    /**
     * Skips jobs whose aqujsekeyi is 0 or negative, so those jobs never reach the jse query and
     * get no name.
     */
    private Map<AquKeyObj, JseKeyObj> buildJobToJobSettingsMap(AquData[] aquDatas) {
	Map<AquKeyObj, JseKeyObj> retval = new HashMap<AquKeyObj, JseKeyObj>();
	for (AquData aquData : aquDatas) {
	    if (aquData.getAqujsekeyi() > 0) {
		retval.put(aquData.createKeyObj(), new JseKeyObj(aquData.getAqujsekeyi()));
	    }
	}
	return retval;
    }

}
