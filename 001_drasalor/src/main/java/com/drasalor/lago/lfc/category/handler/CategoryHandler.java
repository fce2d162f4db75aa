/*
 * Loads, creates, saves and deletes categories (rows of rak) for the project type held in
 * contextProjectTypeId, together with each category's export-format ids (riz rows) and asset-type
 * ids (rbz rows). Most database work runs inside a DbTemplate call or run that supplies the
 * SQLAccess. The link-category methods and the asset-type lookups instead open a cursor from the
 * factory in try-with-resources. The context project type id and the export-name cache are shared
 * instance state, so setContextProjectTypeId must come before the table loads, name checks and
 * cache fills that read it. Saving checks name uniqueness case-insensitively within that project
 * type, writes the rak row and then rewrites both assignment sets.
 */
package com.drasalor.lago.lfc.category.handler;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.category.CategoryCreator;
import com.drasalor.lago.lfc.category.CategoryEraser;
import com.drasalor.lago.lfc.category.CategoryLoader;
import com.drasalor.lago.lfc.category.CategoryUpdater;
import com.drasalor.lago.lfc.category.model.CategoryConverter;
import com.drasalor.lago.lfc.category.model.CategoryModel;
import com.drasalor.lago.lfc.exportformat.ExportFormatAssignmentCreator;
import com.drasalor.lago.lfc.exportformat.ExportFormatLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.mediatype.MediaTypeAccessor;
import com.drasalor.lago.lfc.mediatype.MediaTypeAssignments;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.webservices.loaders.mediatype.MediaTypesLoader;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.IifData;
import com.drasalor.lago.model.datasets.IifKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LcaKeyObj;
import com.drasalor.lago.model.datasets.LozData;
import com.drasalor.lago.model.datasets.LpzData;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RbzData;
import com.drasalor.lago.model.datasets.RizData;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.LpzTypsEnum;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.views.admin.IdAndNameModel;
import com.drasalor.lago.views.common.DbFunction;
import com.drasalor.lago.views.common.DbProcedure;
import com.drasalor.lago.views.common.DbTemplate;
import com.drasalor.lago.views.common.ProjectTypeContextAware;
import com.drasalor.webservices.common.lfc.common.comparators.DataSetStringComparator;
import com.drasalor.webservices.common.transfers.objects.media.MediaTypeTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The context id and the name cache are plain mutable fields, so an instance carries per-context
 * state from one call to the next.
 */
public class CategoryHandler implements ICategoryHandler, ProjectTypeContextAware {

    private final CMCursorFactory cursorFactory;
    private final RightsChecker rightsChecker;
    private final IMasterDataAccessor masterDataAccessor;
    private final Locale locale;
    private final ResourceMgr resourceMgr;
    /**
     * Stays 0 until setContextProjectTypeId is called. It is read by create, the table loads, the
     * name-uniqueness check, the export-name cache and getAvailableAssetTypes.
     */
    private int contextProjectTypeId;
    /**
     * Export format names keyed by export format id, for the context project type.
     * getExportNameCache fills it lazily and clearNameCaches empties it. Because emptiness is the
     * only "not loaded" marker, a project type with no export formats reloads on every lookup.
     */
    private final Map<Integer, String> exportFormatNamesById = new HashMap<>();
    /**
     * Wraps the same cursor factory as the direct getCursor calls. call returns a value from the
     * callback, while run returns none.
     */
    private final DbTemplate dbTemplate;

    @JUnitSQL(params = {"%A=*", "%T=riz", ":1i=12"})
    private static final String SQL_GET_EXPORTFORMAT_ASSIGNMENTS = "SELECT %A FROM %T INNER JOIN rak ON riz.rizrakkeyi = rak.rakkeyi AND rak.rakktykeyi = :1";

    @JUnitSQL(params = {"%A=*", "%T=rbz", ":1i=12"})
    private static final String SQL_GET_ASSETTYPE_ASSIGNMENTS = "SELECT %A FROM %T INNER JOIN rak ON rbz.rbzrakkeyi = rak.rakkeyi AND rak.rakktykeyi = :1";

    /**
     * The resource manager is fetched once for the given locale, and that same locale drives the
     * name sorting in the load helpers.
     */
    public CategoryHandler(CMCursorFactory cursorFactory, Locale locale, RightsChecker rightsChecker,
                           IMasterDataAccessor masterDataAccessor) {
        this.cursorFactory = cursorFactory;
        this.rightsChecker = rightsChecker;
        this.masterDataAccessor = masterDataAccessor;
        this.locale = locale;
        this.resourceMgr = ResourceMgr.getInstance(locale);
        this.dbTemplate = new DbTemplate(this.cursorFactory);
    }

    @Override
    public int getContextProjectTypeId() {
        return this.contextProjectTypeId;
    }

    @Override
    public void setContextProjectTypeId(int projectTypeId) {
        this.contextProjectTypeId = projectTypeId;
    }

    /**
     * All three reads run in one DbTemplate call. The export format ids come from every riz row
     * whose rizrakkeyi equals the id, and the asset type ids from every rbz row whose rbzrakkeyi
     * equals it.
     */
    @Override
    public CategoryModel getById(final int id) throws ComoException {
        return dbTemplate.call(new DbFunction<CategoryModel>() {
            @Override
            public CategoryModel call(SQLAccess sqlAcc) throws ComoException {
                RakData rakData = loadRakDataById(id, sqlAcc);
                // An unknown id yields null rather than an exception, and the assignment queries
                // are skipped.
                if (rakData != null) {
                    CategoryModel cat = CategoryConverter.dataSetToModel(rakData);

                    Query<RizData> rizQuery = new Query<>("SELECT %A FROM %T WHERE rizrakkeyi = :1", RizData.class,
                            sqlAcc);
                    rizQuery.bind(0, cat.getId());

                    cat.setExportFormats(rizQuery.list().stream().map(RizData::getRiziifkeyi)
                            .collect(Collectors.toList()));

                    Query<RbzData> rbzQuery = new Query<>("SELECT %A FROM %T WHERE rbzrakkeyi = :1", RbzData.class,
                            sqlAcc);
                    rbzQuery.bind(0, cat.getId());

                    cat.setAssetTypes(rbzQuery.list().stream().map(RbzData::getRbzbtykeyi)
                            .collect(Collectors.toList()));
                    return cat;
                }

                return null;
            }
        });
    }

    /**
     * Reads a single row by primary key and casts the generic result to RakData.
     */
    private RakData loadRakDataById(final int id, SQLAccess sqlAcc) throws ComoException {
        return (RakData) DataSetTools.getRow(sqlAcc, new RakKeyObj(id));
    }

    /**
     * Builds an unsaved model in memory only, stamped with the current context project type. save
     * later inserts it because it treats a non-positive id as new.
     */
    @Override
    public CategoryModel create() {
        CategoryModel model = CategoryConverter.createEmptyModel();
        model.setComponentType(ComponentTypeEnum.TYPE_LAO);
        model.setProjectTypeId(this.contextProjectTypeId);
        return model;
    }

    /**
     * Deletion goes straight to CategoryEraser. The in-use check lives in mayDeleteCategory, and
     * callers must invoke it themselves.
     */
    @Override
    public void delete(int categoryId) throws ComoException {
        dbTemplate.run(new DbProcedure() {
            @Override
            public void run(SQLAccess sqlAcc) throws ComoException {
                RakKeyObj categoryKey = new RakKeyObj(categoryId);
                CategoryEraser.delete(sqlAcc, categoryKey);
            }
        });
    }

    @Override
    public List<CategoryModel> getCategoriesForTable() throws ComoException {
        // The cache is emptied before loading, so later getExportFormatsString calls rebuild the
        // names for the project type that is current now.
        clearNameCaches();

        return dbTemplate.call(new DbFunction<List<CategoryModel>>() {
            @Override
            public List<CategoryModel> call(SQLAccess sqlAcc) throws ComoException {
                KtyKeyObj projectTypeKey = createCurrentProjectTypeKey();
                List<CategoryModel> categories = loadAllCategoriesForProjectType(sqlAcc, projectTypeKey);
                // Assignments are fetched in bulk, one query per assignment table for the whole
                // project type, instead of one query per category.
                loadExportFormatAssignments(sqlAcc, categories, contextProjectTypeId);
                loadAssetTypeAssignments(sqlAcc, categories, contextProjectTypeId);
                return categories;
            }
        });
    }

    /**
     * Subcategories are selected by parent key, but the assignment queries are still limited to
     * the context project type. A subcategory whose rak row has another rakktykeyi therefore gets
     * no assignments filled in.
     */
    @Override
    public List<CategoryModel> getCategoriesForTable(RakKeyObj parentRakKey) throws ComoException {
        clearNameCaches();

        List<CategoryModel> models = dbTemplate.call(new DbFunction<List<CategoryModel>>() {
            @Override
            public List<CategoryModel> call(SQLAccess sqlAcc) throws ComoException {
                List<CategoryModel> categories = loadSubCategoriesForCategory(sqlAcc, parentRakKey);
                loadExportFormatAssignments(sqlAcc, categories, contextProjectTypeId);
                loadAssetTypeAssignments(sqlAcc, categories, contextProjectTypeId);
                return categories;
            }
        });

        return models;
    }

    @Override
    public List<CategoryModel> getRootCategoriesForTable() throws ComoException {
        clearNameCaches();

        List<CategoryModel> models = dbTemplate.call(new DbFunction<List<CategoryModel>>() {
            @Override
            public List<CategoryModel> call(SQLAccess sqlAcc) throws ComoException {
                KtyKeyObj projectTypeKey = createCurrentProjectTypeKey();
                List<CategoryModel> categories = loadRootCategoriesForProjectType(sqlAcc, projectTypeKey);
                loadExportFormatAssignments(sqlAcc, categories, contextProjectTypeId);
                loadAssetTypeAssignments(sqlAcc, categories, contextProjectTypeId);
                return categories;
            }
        });

        return models;
    }

    /**
     * Reads every riz row of categories in the given project type and groups the export format ids
     * by category id (rizrakkeyi). Each category in the list then receives its group. For rows
     * (5,1), (5,3) and (7,2), category 5 gets the ids of rows 1 and 3, and category 7 gets 2.
     */
    private static void loadExportFormatAssignments(SQLAccess sqlAcc, List<CategoryModel> categories,
                                                    int contextProjectTypeId) throws ComoException {
        ListMap<Integer, Integer> exportFormatAssignments = new ListMap<>();

        Query<RizData> rizQuery = new Query<>(
                "SELECT %A FROM %T INNER JOIN rak ON riz.rizrakkeyi = rak.rakkeyi AND rak.rakktykeyi = :1",
                RizData.class, sqlAcc);
        rizQuery.bind(0, contextProjectTypeId);

        for (RizData rizData : rizQuery.list()) {
            exportFormatAssignments.put(rizData.getRizrakkeyi(), rizData.getRiziifkeyi());
        }

        for (CategoryModel category : categories) {
            int catId = category.getId();
            // A category with no riz rows keeps whatever export format list the converter gave it.
            if (exportFormatAssignments.containsKey(catId)) {
                category.setExportFormats(exportFormatAssignments.get(catId));
            }
        }
    }

    /**
     * Works like loadExportFormatAssignments, but on rbz rows, grouping asset type ids
     * (rbzbtykeyi) per category id.
     */
    private static void loadAssetTypeAssignments(SQLAccess sqlAcc, List<CategoryModel> categories,
                                                 int contextProjectTypeId) throws ComoException {
        ListMap<Integer, Integer> assetTypeAssignments = new ListMap<>();

        Query<RbzData> rbzQuery = new Query<>(
                "SELECT %A FROM %T INNER JOIN rak ON rbz.rbzrakkeyi = rak.rakkeyi AND rak.rakktykeyi = :1",
                RbzData.class, sqlAcc);
        rbzQuery.bind(0, contextProjectTypeId);

        for (RbzData rbzData : rbzQuery.list()) {
            assetTypeAssignments.put(rbzData.getRbzrakkeyi(), rbzData.getRbzbtykeyi());
        }

        for (CategoryModel category : categories) {
            int catId = category.getId();
            // A category with no rbz rows keeps the asset type list it already had.
            if (assetTypeAssignments.containsKey(catId)) {
                category.setAssetTypes(assetTypeAssignments.get(catId));
            }
        }
    }

    /**
     * Uses the explicit id, not the context id. It neither clears the name cache nor loads any
     * assignments.
     */
    @Override
    public List<CategoryModel> getCategoriesForProjectType(int projectTypeId) throws ComoException {
        KtyKeyObj projectTypeKey = new KtyKeyObj();
        projectTypeKey.setKtykeyi(projectTypeId);

        return dbTemplate.call(new DbFunction<List<CategoryModel>>() {
            @Override
            public List<CategoryModel> call(SQLAccess sqlAcc) throws ComoException {
                return loadAllCategoriesForProjectType(sqlAcc, projectTypeKey);
            }
        });
    }

    private List<CategoryModel> loadAllCategoriesForProjectType(SQLAccess sqlAcc, KtyKeyObj projectTypeKey)
            throws ComoException {
        RakData[] rakDatas = CategoryLoader.loadAllCategories(sqlAcc, projectTypeKey);
        // Sorts with a locale-aware string comparator on data set field index 2 before conversion,
        // so the models come out in that order.
        Arrays.sort(rakDatas, new DataSetStringComparator(locale, 2));

        return CategoryConverter.dataSetsToModels(Arrays.asList(rakDatas));
    }

    private List<CategoryModel> loadSubCategoriesForCategory(SQLAccess sqlAcc, RakKeyObj parentRakKey)
            throws ComoException {
        RakData[] rakDatas = CategoryLoader.loadSubCategories(sqlAcc, parentRakKey);
        Arrays.sort(rakDatas, new DataSetStringComparator(locale, 2));

        List<CategoryModel> categories = CategoryConverter.dataSetsToModels(Arrays.asList(rakDatas));
        return categories;
    }

    private List<CategoryModel> loadRootCategoriesForProjectType(SQLAccess sqlAcc, KtyKeyObj projectTypeKey)
            throws ComoException {
        RakData[] rakDatas = CategoryLoader.loadRootCategories(sqlAcc, projectTypeKey);
        Arrays.sort(rakDatas, new DataSetStringComparator(locale, 2));

        List<CategoryModel> categories = CategoryConverter.dataSetsToModels(Arrays.asList(rakDatas));
        return categories;
    }

    /**
     * Returns only id and rakbezc pairs, in the same sorted order. Stream.toList makes the result
     * unmodifiable.
     */
    private List<IdAndNameModel> loadSubCategories(SQLAccess sqlAcc, RakKeyObj rakKey) throws ComoException {
        RakData[] rakDatas = CategoryLoader.loadSubCategories(sqlAcc, rakKey);
        Arrays.sort(rakDatas, new DataSetStringComparator(locale, 2));

        return Arrays.stream(rakDatas).map(rakData -> new IdAndNameModel(rakData.getRakkeyi(), rakData.getRakbezc()))
                .toList();
    }

    /**
     * Names come from the export-name cache of the context project type, not from the category's
     * own project type. Only the given locale is passed on to the formatting.
     */
    @Override
    public String getExportFormatsString(CategoryModel category, Locale locale) {
        SafeGuard.notNull(category, "Category must not be null!");

        List<Integer> exportFormats = category.getExportFormats();
        Map<Integer, String> nameCache = getExportNameCache();

        return StringTools.getFilteredString(exportFormats, nameCache, locale);
    }

    /**
     * Builds an id-to-name map just for this category's asset types by looking each id up in the
     * master-data media types. Collectors.toMap throws IllegalStateException if the list holds the
     * same id twice.
     */
    @Override
    public String getAssetTypesString(CategoryModel category, Locale locale) {
        try {
            SafeGuard.notNull(category, "Category must not be null!");

            List<Integer> assetTypes = category.getAssetTypes();

            MediaTypeAccessor mediaTypes = masterDataAccessor.getMediaTypes();
            Map<Integer, String> nameCache = assetTypes.stream()
                    .map(BtyKeyObj::new)
                    .map(mediaTypes::get)
                    .map(MediaType::getMediaTypeData)
                    .collect(Collectors.toMap(BtyData::getBtykeyi, BtyData::getBtybezc));

            return StringTools.getFilteredString(assetTypes, nameCache, locale);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * An empty string means the category may be deleted. Otherwise the localized "category in use"
     * text is returned.
     */
    @Override
    public String mayDeleteCategory(int categoryId) throws ComoException {
        boolean isInUse = isInUse(categoryId);
        if (isInUse) {
            return resourceMgr.getText(CommonResourcesResId.CategoryInUse);
        }

        return "";
    }

    /**
     * Probes six tables for a reference to the category. The column name is the table name plus
     * "rakkeyi", so "kom" becomes SELECT COUNT(*) FROM kom WHERE komrakkeyi = :1. Because rak
     * itself is in the list, a category that is the parent of another counts as in use. The loop
     * returns at the first table with a count above zero.
     */
    private boolean isInUse(final int categoryId) throws ComoException {
        final String[] tables = {"kom", "kyp", "rkp", "lva", "rak", "roz"};
        final String cmd = "SELECT COUNT(*) FROM %table% WHERE %table%rakkeyi = :1";

        boolean isInUse = dbTemplate.call(new DbFunction<Boolean>() {
            @Override
            public Boolean call(SQLAccess sqlAcc) throws ComoException {
                for (String table : tables) {
                    int count = 0;
                    sqlAcc.compile(cmd.replace("%table%", table));
                    sqlAcc.bind(0, categoryId);

                    sqlAcc.execute();

                    if (sqlAcc.fetch()) {
                        count = sqlAcc.getLongValue(0);
                    }

                    // Each select is closed before the next compile reuses the same cursor,
                    // including on the early-return path just below.
                    sqlAcc.endSelect();

                    if (count > 0) {
                        return true;
                    }
                }
                return false;
            }
        });
        return isInUse;
    }

    /**
     * Loads the export formats of the context project type only when the map is empty. Later calls
     * reuse the map until clearNameCaches runs. A ComoException is wrapped unchecked because the
     * callers declare none.
     */
    private Map<Integer, String> getExportNameCache() {
        if (exportFormatNamesById.isEmpty()) {

            try {
                dbTemplate.run(new DbProcedure() {

                    @Override
                    public void run(SQLAccess sqlAcc) throws ComoException {
                        KtyKeyObj projectTypeKey = createCurrentProjectTypeKey();
                        IifData[] iifDatas = ExportFormatLoader.getExportFormats(sqlAcc, projectTypeKey);
                        // A null result from the loader leaves the map empty, so the next call
                        // tries again.
                        if (iifDatas != null) {
                            for (IifData iifData : iifDatas) {
                                exportFormatNamesById.put(iifData.getIifkeyi(), iifData.getIifbezc());
                            }
                        }
                    }
                });
            } catch (ComoException e) {
                throw new RuntimeException(e);
            }
        }
        return exportFormatNamesById;
    }

    private Map<Integer, String> getAssetTypeCache() {
        if (exportFormatNamesById.isEmpty()) {

            try {
                dbTemplate.run(new DbProcedure() {

                    @Override
                    public void run(SQLAccess sqlAcc) throws ComoException {
                        KtyKeyObj projectTypeKey = createCurrentProjectTypeKey();
                        IifData[] iifDatas = ExportFormatLoader.getExportFormats(sqlAcc, projectTypeKey);
                        if (iifDatas != null) {
                            for (IifData iifData : iifDatas) {
                                exportFormatNamesById.put(iifData.getIifkeyi(), iifData.getIifbezc());
                            }
                        }
                    }
                });
            } catch (ComoException e) {
                throw new RuntimeException(e);
            }
        }
        return exportFormatNamesById;
    }

    /**
     * The order follows HashMap iteration of the cache, not the sorted name order used elsewhere.
     */
    @Override
    public List<IdAndNameModel> getAvailableExportFormats() {

        List<IdAndNameModel> models = new ArrayList<>();

        Map<Integer, String> exportNameCache = getExportNameCache();
        Set<Map.Entry<Integer, String>> entries = exportNameCache.entrySet();
        for (Map.Entry<Integer, String> entry : entries) {
            models.add(new IdAndNameModel(entry.getKey(), entry.getValue()));
        }

        return models;
    }

    @Override
    public List<IdAndNameModel> getSubCategories(final int id) throws ComoException {
        return dbTemplate.call(new DbFunction<List<IdAndNameModel>>() {
            @Override
            public List<IdAndNameModel> call(SQLAccess sqlAcc) throws ComoException {
                return loadSubCategories(sqlAcc, new RakKeyObj(id));
            }
        });
    }

    /**
     * Conversion to RakData happens before the database call. Inside it, a positive id takes the
     * update path and any other id inserts a new row. The returned model is the same object that
     * was passed in.
     */
    @Override
    public CategoryModel save(final CategoryModel category) throws ComoException {
        SafeGuard.notNull(category, "Category must not be null!");
        final RakData rakData = CategoryConverter.modelToDataSet(category);
        final int categoryId = category.getId();

        return dbTemplate.call(new DbFunction<CategoryModel>() {
            @Override
            public CategoryModel call(SQLAccess sqlAcc) throws ComoException {

                String newName = category.getName();
                // The existing row is reloaded to compare names and to reject an id that no longer
                // exists.
                if (0 < categoryId) {
                    RakData rakDataInDb = loadRakDataById(categoryId, sqlAcc);

                    if (rakDataInDb == null) {
                        throw new ComoException("Category do not exits " + categoryId, ErrorType.UNDEFINED);
                    }

                    // The name must not be null here because equals is called on it. The
                    // uniqueness query runs only when the stored name differs other than in letter case.
                    boolean nameWasChanged = !newName.equalsIgnoreCase(rakDataInDb.getRakbezc());

                    // Uniqueness is checked against the context project type, not the project type
                    // stored on the category.
                    if (nameWasChanged && isNameUsed(CategoryHandler.this.contextProjectTypeId, newName, sqlAcc)) {
                        throw new ComoException("category name not unique",
                                ErrorType.DATABASE_UNIQUENESS_VIOLATION);
                    }

                    // The row is updated before both assignment sets are rewritten, all on the
                    // same SQLAccess within the one DbTemplate call.
                    CategoryUpdater.update(sqlAcc, new RakData[]{rakData});
                    writeExportFormatAssignments(categoryId, category.getExportFormats(), sqlAcc);
                    writeAssetTypeAssignments(categoryId, category.getAssetTypes(), sqlAcc);

                    Logger.APPLICATION.log(String.format("saved category %d/%s", category.getId(), category.getName()));

                } else {
                    // A new category needs no name comparison, so any existing row with the same
                    // name (ignoring case) in the project type rejects it.
                    if (isNameUsed(CategoryHandler.this.contextProjectTypeId, newName, sqlAcc)) {
                        throw new ComoException("category name not unique",
                                ErrorType.DATABASE_UNIQUENESS_VIOLATION);
                    }
                    // The key generated by the insert is copied back onto the caller's model, and
                    // the assignments are written against that new id.
                    RakData insertedRakData = CategoryCreator.insert(sqlAcc, rakData);
                    int newCategoryId = insertedRakData.getRakkeyi();
                    category.setId(newCategoryId);
                    writeExportFormatAssignments(newCategoryId, category.getExportFormats(), sqlAcc);
                    writeAssetTypeAssignments(newCategoryId, category.getAssetTypes(), sqlAcc);

                    Logger.APPLICATION.log(String.format("saved category %d/%s", category.getId(), category.getName()));

                }

                return category;
            }
        });
    }

    /**
     * Replaces the category's export format assignments with the given ids through
     * ExportFormatAssignmentCreator.setAssignments. The list must not be null because stream() is
     * called on it, and an empty list is passed on as an empty key array.
     */
    public static void writeExportFormatAssignments(int categoryId, List<Integer> exportFormatIds, SQLAccess sqlAcc)
            throws ComoException {
        RakKeyObj rasterCategoryKey = new RakKeyObj(categoryId);
        IifKeyObj[] iifKeyObjArr = exportFormatIds.stream().map(IifKeyObj::new).toArray(IifKeyObj[]::new);
        ExportFormatAssignmentCreator.setAssignments(sqlAcc, rasterCategoryKey, iifKeyObjArr);
    }

    /**
     * Does the same for asset types through MediaTypeAssignments.setAssignedMediatypes. Here too
     * the id list must not be null.
     */
    public static void writeAssetTypeAssignments(int categoryId, List<Integer> assetTypeIds, SQLAccess sqlAcc)
            throws ComoException {
        RakKeyObj rasterCategoryKey = new RakKeyObj(categoryId);
        BtyKeyObj[] btyKeyObjArr = assetTypeIds.stream().map(BtyKeyObj::new).toArray(BtyKeyObj[]::new);
        MediaTypeAssignments updater = new MediaTypeAssignments(sqlAcc);
        updater.setAssignedMediatypes(rasterCategoryKey, btyKeyObjArr);
    }

    /**
     * Substitutes the database's upper-case function into both sides of the comparison, so the
     * match ignores case. If that function is UPPER, the filter reads UPPER(rakbezc) = UPPER(:2).
     * Any count above zero means the name is taken. On update, save runs this only when the name
     * changed beyond letter case, so the category's own row cannot produce the match.
     */
    private boolean isNameUsed(int projectTypeId, final String name, SQLAccess sqlAcc) throws ComoException {
        final String cmd = "SELECT COUNT(rakbezc) FROM rak WHERE rakktykeyi = :1 AND %UPPER%(rakbezc) = %UPPER%(:2)"
                .replace("%UPPER%", sqlAcc.getDb().getUpperFunc());

        int count = 0;
        sqlAcc.compile(cmd);
        sqlAcc.bind(0, projectTypeId);
        sqlAcc.bind(1, name);
        sqlAcc.execute();
        if (sqlAcc.fetch()) {
            count = sqlAcc.getLongValue(0);
        }
        sqlAcc.endSelect();

        return count > 0;
    }

    /**
     * Empties only the export-name map, which is the one cache held here.
     */
    private void clearNameCaches() {
        this.exportFormatNamesById.clear();
    }

    private KtyKeyObj createCurrentProjectTypeKey() {
        return new KtyKeyObj(contextProjectTypeId);
    }

    /**
     * Replaces every lpz row of a link category with the given assignments. The link category must
     * be non-null, the list non-empty, and each entry's lpzlcakeyi must equal the link category's
     * key. It works on clones of the input, and those clones are returned with their final keys.
     */
    @Override
    public List<LpzData> saveLinkCategory_PropertyType_Relations(final LcaKeyObj linkCategory,
                                                                 final List<LpzData> assignments) throws ComoException {
        SafeGuard.notNull(linkCategory);
        SafeGuard.notEmptyCollection(assignments, "Assignments must not be empty");
        for (LpzData lpz : assignments) {
            SafeGuard.equal(lpz.getLpzlcakeyi(), linkCategory.getLcakeyi());
        }

        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            // The clones are what get re-keyed and inserted, so the caller's list objects are not
            // the ones passed to insRow.
            List<LpzData> saved = assignments.stream().map(LpzData::clone).collect(Collectors.toList());

            List<LpzData> lpzDatas = DataSetUtils.select(LpzData.class).bind(linkCategory)
                    .bind(LpzData.class).execute(sqlAcc);

            // Existing keys are reused in order for the new source and target assignments
            final List<LpzData> souceLpzDatas = lpzDatas.stream().filter(
                    lpz -> lpz.getLpztyps() == LpzTypsEnum.SOURCE.value).collect(Collectors.toList());
            final List<LpzData> sourceAssignments = saved.stream().filter(
                    lpz -> lpz.getLpztyps() == LpzTypsEnum.SOURCE.value).collect(Collectors.toList());
            for (int index = 0; index < sourceAssignments.size() && index < souceLpzDatas.size(); index++) {
                LpzData souceLpzData = souceLpzDatas.get(index);
                LpzData sourceAssignment = sourceAssignments.get(index);
                sourceAssignment.setLpzkeyi(souceLpzData.getLpzkeyi());
            }

            final List<LpzData> targetLpzDatas = lpzDatas.stream().filter(
                    lpz -> lpz.getLpztyps() == LpzTypsEnum.TARGET.value).collect(Collectors.toList());
            final List<LpzData> targetAssignments = saved.stream().filter(
                    lpz -> lpz.getLpztyps() == LpzTypsEnum.TARGET.value).collect(Collectors.toList());
            for (int index = 0; index < targetAssignments.size() && index < targetLpzDatas.size(); index++) {
                LpzData targetLpzData = targetLpzDatas.get(index);
                LpzData targetAssignment = targetAssignments.get(index);
                targetAssignment.setLpzkeyi(targetLpzData.getLpzkeyi());
            }

            // Every existing row for the link category is deleted before the inserts. The delete
            // is skipped when there are none.
            if (!lpzDatas.isEmpty()) {
                DataSetUtils.delete(LpzData.class).bind(lpzDatas.stream().map(
                        LpzData::createKeyObj).collect(Collectors.toList())).execute(sqlAcc);
            }

            for (LpzData saveLpzData : saved) {
                DataHandler.insRow(saveLpzData, sqlAcc, true);
            }

            return saved;

        }
    }

    /**
     * Returns true only when the exists query, bound to the link category, LpzData and LozData,
     * finds no row.
     */
    @Override
    public boolean mayChangeLinkCategoryAssignments(LcaKeyObj linkCategory) throws ComoException {
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            return !DataSetUtils.exists(LpzData.class).bind(linkCategory)
                    .bind(LpzData.class).bind(LozData.class).execute(sqlAcc);
        }
    }

    /**
     * Lists the media types of the context project type followed by those of project type 0.
     * Entries that appear in both lists are not merged.
     */
    @Override
    public List<IdAndNameModel> getAvailableAssetTypes() throws ComoException {
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            MediaTypesLoader loader = new MediaTypesLoader(sqlAcc, locale, rightsChecker,
                    masterDataAccessor);
            List<MediaTypeTO> mediaTypes = new ArrayList<>();
            mediaTypes.addAll(loader.getMediaTypes(createCurrentProjectTypeKey()));
            mediaTypes.addAll(loader.getMediaTypes(new KtyKeyObj(0)));

            return mediaTypes.stream().map(mediaType -> new IdAndNameModel(mediaType.key, mediaType.name) ).toList();
        }
    }

    /**
     * Reads the media type keys assigned to category id and resolves them into key and name pairs
     * through MediaTypesLoader.
     */
    @Override
    public List<IdAndNameModel> getAssignedAssetTypes(int id) throws ComoException {
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            MediaTypeAssignments loader = new MediaTypeAssignments(sqlAcc);
            MediaTypesLoader accessor = new MediaTypesLoader(sqlAcc, locale, rightsChecker,
                    masterDataAccessor);
            List<MediaTypeTO> mediaTypes = accessor.getMediaTypes(List.of(loader.getAssignedMediatypes(new RakKeyObj(id))));

            return mediaTypes.stream().map(mediaType -> new IdAndNameModel(mediaType.key, mediaType.name) ).toList();
        }
    }

}
