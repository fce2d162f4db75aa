/*
 * Creates the database jobs that render PDF, PostScript or "squinch" output for whole variants,
 * for archived projects and for single documents, and loads the data a PDF-job dialog needs. Most
 * methods open their own cursor from the inherited cursor factory, run one reader, loader or
 * creator on it, and close it before returning, so no database state is held between calls.
 * createJobs does most of the work: for each document it may first widen the target set to related
 * content variants found through two levels of equivalency data, then picks the job kind from the
 * job type. The preferences holder is captured once at construction and handed back unchanged.
 */
package com.drasalor.lago.lfc.interaction.pdfjob;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.automatjobs.AutoJobsCreator;
import com.drasalor.lago.lfc.automatjobsettings.AutoJobSettingsHandler;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyAccessor;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyModel;
import com.drasalor.lago.lfc.document.folio.FolioReader;
import com.drasalor.lago.lfc.interaction.copysearchfolders.CopySearchfoldersDataProviderLFC;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.IPreferencesModelDataProvider;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.userconfig.UserConfigUpdater;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LFCCreatePDFJobDataProvider extends LFCUncheckedDataSetLoader implements ICreatePDFJobDataProvider {

    /**
     * Taken from the preferences data provider once in the constructor; getPrefsHolder returns
     * this same instance on every call.
     */
    private final PreferencesHolder preferencesHolder;

    /**
     * Current user: upper-cased as the owner key in saveUserConfig and passed unchanged to the
     * project loader in loadAllProjects.
     */
    private final String lagoUser;

    private final RightsChecker rightsChecker;

    private final Locale locale;

    private final IMasterDataAccessor masterDataAccessor;

    public LFCCreatePDFJobDataProvider(final CMCursorFactory cursorFactory,
                                       final String lagoUser,
                                       final IPreferencesModelDataProvider preferencesModelDataProvider,
                                       final RightsChecker rightsChecker,
                                       final Locale locale,
                                       final IMasterDataAccessor masterDataAccessor) {
        super(cursorFactory);
        this.lagoUser = lagoUser;
        this.preferencesHolder = preferencesModelDataProvider.getPreferencesHolder();
        this.rightsChecker = rightsChecker;
        this.locale = locale;
        this.masterDataAccessor = masterDataAccessor;
    }

    /**
     * Get folio versions of a project.
     */
    @Override
    public PavData[] getFolioVersions(final KatKeyObj katKey) throws ComoException {
        // The cursor is opened in try-with-resources, so it is closed on return and when the
        // reader throws; the data methods below that touch the database follow the same pattern.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            return new FolioReader(sqlAccess)
                    .getFolioVersions(katKey);
        }
    }

    /**
     * Get folio versions of a variant.
     */
    @Override
    public PavData[] getFolioVersions(final KavKeyObj kavKey) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            return new FolioReader(sqlAccess)
                    .getFolioVersions(kavKey);
        }
    }

    @Override
    public List<JseData> loadJobSettings(final AutoJobTypeEnum autoJobType, final CltKeyObj[] accessibleClusters)
            throws ComoException {
        // Loads every job setting of the accessible clusters and then filters in memory: a setting
        // is kept only when its Jsetyps equals the numeric value of the requested job type, so an
        // unmatched type gives an empty list, not null.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            final List<JseData> list = AutoJobSettingsHandler.loadAllAutoJobSettings(sqlAccess, accessibleClusters);
            final List<JseData> result = new ArrayList<>();
            for (final JseData j : list) {
                if (j.getJsetyps() == autoJobType.value) {
                    result.add(j);
                }
            }
            return result;
        }
    }

    @Override
    public void createVariantPDFJob(final JseKeyObj jobSetting, final List<KavKeyObj> kavKeys, final KatKeyObj katKey,
            @SuppressWarnings("unused") final AutoJobTypeEnum jobType,
            final PavKeyObj folioVersionKey, final String userName) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            final AutoJobsCreator aquCreator = new AutoJobsCreator(sqlAccess);
            // One variant PDF job per key, in list order, all sharing the same project, folio
            // version, job setting and user; an empty list creates nothing but still opens and
            // closes a cursor.
            for (final KavKeyObj kavKey : kavKeys) {
                aquCreator.newVariantPDFJob(katKey, kavKey, folioVersionKey, jobSetting, userName);
            }
        }
    }

    @Override
    public void createVariantPDFJobForArchivedProjects(final JseKeyObj jseKey, final List<KatKeyObj> orderedProjects,
            final Map<PavKeyObj, KatKeyObj> folioProjects, final KvtKeyObj variantTypeKey, final String userName)
            throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            final AutoJobsCreator aquCreator = new AutoJobsCreator(sqlAccess);

            // The whole ordered project list and the folio-to-project map go to the creator in one
            // call, so each job is built by AutoJobsCreator rather than in a loop here.
            aquCreator.newVariantPDFJobForArchivedProjects(orderedProjects, folioProjects, variantTypeKey, jseKey,
                    userName);
        }
    }

    @Override
    public void createSquinchJob(final List<DokKeyObj> dokKeys, final AutoJobTypeEnum jobType,
            final PavKeyObj folioKey, final boolean isCreateForContentVariants, final String userName)
            throws ComoException {
        // Passes null as the job setting, since squinch jobs are created without one; see the
        // AUTOJOB_SQUINCH branch in createJobs.
        createJobs(dokKeys, null, jobType, folioKey, isCreateForContentVariants, userName);
    }

    @Override
    public void createDocPostscriptJob(final List<DokKeyObj> dokKeys, final JseKeyObj jobSetting,
            final AutoJobTypeEnum jobType, final PavKeyObj folioKey, final boolean isCreateForContentVariants,
            final String userName) throws ComoException {
        createJobs(dokKeys, jobSetting, jobType, folioKey, isCreateForContentVariants, userName);
    }

    /**
     * Loads all documents in one call, then for each document creates one job per target variant,
     * using the same cursor and creator throughout. Documents whose Dokdvakeyi is 0 get no job at
     * all.
     */
    public void createJobs(final List<DokKeyObj> dokKeys, final JseKeyObj jobSetting, final AutoJobTypeEnum jobType,
            final PavKeyObj folioKey, final boolean isCreateForContentVariants, final String userName)
            throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            final AutoJobsCreator aquCreator = new AutoJobsCreator(sqlAccess);
            final DataSetLoader loader = new DataSetLoader(sqlAccess);
            final DokData[] dokDatas = loader.loadAll(dokKeys.toArray(new DokKeyObj[0]), DokData.class);
            for (int i = 0; i < dokDatas.length; i++) {
                // Fresh per document, so variants found for one document never add jobs for the
                // next.
                final Set<KavKeyObj> contentVariants = new HashSet<>();
                if (isCreateForContentVariants) {
                    // Find content variants and create job for each of them.
                    final KavKeyObj variantKey = new KavKeyObj(dokDatas[i].getDokkavkeyi());
                    final KavData variant = (KavData) loader.load(variantKey);
                    final KatKeyObj catKey = new KatKeyObj(variant.getKavkatkeyi());
                    // Whenever the flag is set, the document's own variant is in the set, so the
                    // single-variant branch further down runs only when the flag is false.
                    contentVariants.add(variantKey);
                    // level0Acc/level1Acc are used to find exact variants
                    // whose equivalency data is linked with current variant
                    final DocEquivalencyAccessor level0Acc = new DocEquivalencyAccessor(
                            new DocEquivalencyModel(sqlAccess), catKey, (short) 0);
                    // Level-0 and level-1 equivalences are read for the same document in the
                    // project that owns its variant; the loop below joins the two arrays.
                    final DveData[] dveLvl0 = level0Acc.getEquivalences(dokDatas[i].getDokkeyi());
                    final DocEquivalencyAccessor level1Acc = new DocEquivalencyAccessor(
                            new DocEquivalencyModel(sqlAccess), catKey, (short) 1);
                    final DveData[] dveLvl1 = level1Acc.getEquivalences(dokDatas[i].getDokkeyi());

                    // Worked example: document variant 10, level-1 entry with Dvekvekeyi 20 and
                    // Dvekavkeyi 30, level-0 entry with Dvekvekeyi 30 and Dvekavkeyi 10. The
                    // level-1 entry passes the 20 != 10 check, the level-0 entry matches both 30
                    // and 10, so variant 30 is added and jobs are made for 10 and 30.
                    for (final DveData dve1Data : dveLvl1) {
                        if (dve1Data.getDvekvekeyi() != dokDatas[i].getDokkavkeyi()) {
                            for (final DveData dve0Data : dveLvl0) {
                                if (dve0Data.getDvekvekeyi() == dve1Data.getDvekavkeyi()
                                        && dve0Data.getDvekavkeyi() == dokDatas[i].getDokkavkeyi()) {
                                    if (!contentVariants.contains(new KavKeyObj(dve1Data.getDvekavkeyi()))) {
                                        contentVariants.add(new KavKeyObj(dve1Data.getDvekavkeyi()));
                                    }
                                    // The first level-0 match is enough for this level-1 entry;
                                    // other level-0 entries are not scanned for it.
                                    break;
                                }
                            }
                        }
                    }
                }

                if (dokDatas[i].getDokdvakeyi() != 0) {
                    if (contentVariants.size() > 0) {
                        // A HashSet gives no fixed iteration order, so the order in which the
                        // per-variant jobs are created is not defined.
                        for (final KavKeyObj contentVariant : contentVariants) {
                            // Job kind depends only on the type: AUTOJOB_DOC_PDF makes a document
                            // PDF job, AUTOJOB_SQUINCH a squinch job that ignores the job setting,
                            // and any other type a PostScript job.
                            if (jobType.equals(AutoJobTypeEnum.AUTOJOB_DOC_PDF)) {
                                aquCreator.newDocPDFJob(new DvaKeyObj(dokDatas[i].getDokdvakeyi()), contentVariant,
                                        folioKey, jobSetting, null, userName);
                            } else if (jobType.equals(AutoJobTypeEnum.AUTOJOB_SQUINCH)) {
                                aquCreator.newSquinchJob(new DvaKeyObj(dokDatas[i].getDokdvakeyi()), contentVariant,
                                        folioKey, userName);
                            } else {
                                aquCreator.newDocPostscriptJob(new DvaKeyObj(dokDatas[i].getDokdvakeyi()),
                                        contentVariant, folioKey, jobSetting, userName);
                            }
                        }
                    } else {
                        // Flag off: exactly one job, for the document's own variant, with the same
                        // job-kind choice as above.
                        if (jobType.equals(AutoJobTypeEnum.AUTOJOB_DOC_PDF)) {
                            aquCreator.newDocPDFJob(new DvaKeyObj(dokDatas[i].getDokdvakeyi()),
                                    new KavKeyObj(dokDatas[i].getDokkavkeyi()), folioKey, jobSetting, null, userName);
                        } else if (jobType.equals(AutoJobTypeEnum.AUTOJOB_SQUINCH)) {
                            aquCreator.newSquinchJob(new DvaKeyObj(dokDatas[i].getDokdvakeyi()),
                                    new KavKeyObj(dokDatas[i].getDokkavkeyi()), folioKey, userName);
                        } else {
                            aquCreator.newDocPostscriptJob(new DvaKeyObj(dokDatas[i].getDokdvakeyi()),
                                    new KavKeyObj(dokDatas[i].getDokkavkeyi()), folioKey, jobSetting, userName);
                        }
                    }
                }
            }
        }
    }

    @Override
    public PreferencesHolder getPrefsHolder() {
        return this.preferencesHolder;
    }

    @Override
    public void saveUserConfig(final String xmlConfig) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            final UserConfigUpdater updater = new UserConfigUpdater(sqlAccess);
            // Stored as the current user's standard preferences configuration for the LAGO_WEB
            // object, with the user name upper-cased and the XML encoded as UTF-8 bytes.
            updater.setUserConfig(lagoUser.toUpperCase(), UserConfigObjectNameEnum.LAGO_WEB,
                    UserConfigNameEnum.STANDARD, UserConfigTypeEnum.USER_PREFS_CONFIG_TYPE,
                    xmlConfig.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    public List<KatData> loadAllProjects(final KtyKeyObj ktyKey) throws ComoException {
        // Delegates to a new copy-searchfolders provider on each call, built with this provider's
        // cursor factory, rights checker, locale, master data and user; Arrays.asList gives a
        // fixed-size list backed by the returned array.
        return Arrays.asList(
                new CopySearchfoldersDataProviderLFC(cursorFactory, rightsChecker, locale, masterDataAccessor, lagoUser)
                        .loadAllProjects(ktyKey, true, false));
    }

    @Override
    public List<KavData> getVariantsOfProject(final KatKeyObj katKey, final List<KvtKeyObj> kvtKeys)
            throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // Variants of the project, restricted by the given variant-type keys inside
            // CatalogVariantLoader.
            return new CatalogVariantLoader(sqlAccess).getVariants(katKey, kvtKeys);
        }
    }

}
