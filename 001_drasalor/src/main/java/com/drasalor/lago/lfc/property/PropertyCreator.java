package com.drasalor.lago.lfc.property;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.articletype.ArticleTypeTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.generictag.GenericTagArticleSettings;
import com.drasalor.lago.lfc.generictag.GenericTagCreator;
import com.drasalor.lago.lfc.generictag.GenericTagLoader;
import com.drasalor.lago.lfc.generictag.GtaAttributeData;
import com.drasalor.lago.lfc.generictag.GtaAttributeExtractor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.scope.AbstractScope;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.ChunkDataSetLoader;
import com.drasalor.lago.lfc.types.UserFieldAdminUtil;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.GtaData;
import com.drasalor.lago.model.datasets.GtaKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;
import com.drasalor.lago.model.enums.MenuTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p/> Properties can be created with this class (file afl).<br>
 * <p/>
 * It respects if a property has sub-properties: for each root property the
 * chain of sub-properties is created with their default menu values.<br>
 * <p/>
 * Mandatory properties and, if activated, the generic tag assignments (file
 * goz) can be created for all articles of an article type and its children.
 *
 * @see AflData
 */
public class PropertyCreator {
    /**
     * This identifies the maximum size of the article key list. If the list
     * contain's more elements, the list will be splitted. This prevents SQL
     * errors.
     */
    private static final int CHUNK_SIZE = 5000;
    /**
     * Placeholder for the allowed project states.
     */
    private static final String KATSPES_TOKEN = "%KATSPES%";
    /**
     * Placeholder for the optional restriction to a variant type.
     */
    private static final String KVT_TOKEN = "%KVT%";
    /**
     * Bound as :5 through bind index 4, which is only set when this fragment replaces KVT_TOKEN.
     * Without it, both statements bind only :1 to :4, at indices 0 to 3.
     */
    private static final String KVT = " AND kavkvtkeyi = :5";
    private static final String ATY_TOKEN = "%ATY%";
    private static final String AFLNUMS_TOKEN = "%AFLNUMS_TOKEN%";
    /**
     * Inserts a property of the given property type for every article of the
     * given article types which has no property of this type yet.
     */
    private static final String cmdInsMandatoryProperties = "INSERT INTO afl (aflartkeyi, "
            + "aflkavkeyi, aflftykeyi, aflfldc, aflnums, afldlad) SELECT "
            + "/*+ Ordered INDEX(art artatykeyi_fk) INDEX(art artkavkeyi_fk) "
            + "*/ artkeyi, artkavkeyi, :2, :3, " + AFLNUMS_TOKEN + ", :4 "
            + "FROM art " + "WHERE (" + ATY_TOKEN + ") "
            + "AND artkavkeyi IN (SELECT /*+ Ordered INDEX(kav pk_kav) INDEX(kat pk_kat) */ "
            + "kavkeyi FROM kat, kav WHERE katktykeyi = :1 AND katspes IN ("
            + KATSPES_TOKEN + ") AND kavkatkeyi = katkeyi" + KVT_TOKEN
            + ") " + "AND NOT EXISTS (SELECT /*+ Ordered INDEX(afl pk_afl) */ 1 "
            + "FROM afl afl1 "
            + "WHERE afl1.aflartkeyi = artkeyi AND afl1.aflkavkeyi = artkavkeyi "
            + "AND afl1.aflftykeyi = :2)";
    /**
     * Binds: :1 catalog type, :2 property type, :3 generic tag, :4 assignment type and, with the
     * variant restriction, :5 variant type. The NOT EXISTS on afl limits assignments to articles
     * that do not yet have the property, so this statement has to run before the matching afl
     * insert.
     */
    private static final String cmdInsGenericTagAssignments = "INSERT INTO goz (gozgtakeyi, "
            + "gozobjkeyi, goztyps, gozvarkeyi) SELECT "
            + "/*+ Ordered INDEX(art artatykeyi_fk) INDEX(art artkavkeyi_fk) "
            + "*/ :3, artkeyi, :4, artkavkeyi "
            + "FROM art "
            + "WHERE ("
            + ATY_TOKEN
            + ") "
            + "AND artkavkeyi IN (SELECT /*+ Ordered INDEX(kav pk_kav) INDEX(kat pk_kat) */ "
            + "kavkeyi FROM kat, kav " +
            "WHERE katktykeyi = :1" +
            " AND katspes IN ("
            + KATSPES_TOKEN
            + ")"
            + " AND kavkatkeyi = katkeyi"
            + KVT_TOKEN
            + ") "
            + "AND NOT EXISTS (SELECT /*+ Ordered INDEX(afl pk_afl) */ 1 FROM afl "
            + "WHERE aflartkeyi = artkeyi AND aflkavkeyi = artkavkeyi "
            + "AND aflftykeyi = :2)  "
            + "AND NOT EXISTS (SELECT /*+ Ordered INDEX(goz pk_goz) */ 1 FROM goz "
            + "WHERE gozobjkeyi = artkeyi AND gozvarkeyi = artkavkeyi AND gozgtakeyi = :3 AND goztyps = :4)";
    private SQLAccess sqlAcc = null;
    private IMasterDataAccessor masterDataCache = null;
    private final boolean forceParentDefaultValue;

    /**
     * When forceParentDefaultValue is set, root properties given without a value get the root
     * default of their property type.
     */
    public PropertyCreator(SQLAccess sqlAcc, IMasterDataAccessor masterDataCache, boolean forceParentDefaultValue) {
        this.sqlAcc = sqlAcc;
        this.masterDataCache = masterDataCache;
        this.forceParentDefaultValue = forceParentDefaultValue;
    }

    /**
     * Inserts the given root properties together with their sub-properties into
     * {@link AflData}
     *
     * @param ktyKey               The key of catalog type.
     * @param aflToCreate          The root properties to create, grouped by article type.
     * @param parentPropertyTypes  Database: aflftykeyi</br> The root property types
     *                             of the properties to create.
     * @param forRepair            Indicates whether the method is called for a repair
     *                             scenario; then no sub-properties are created.
     * @return A list of inserted properties.
     * @throws ComoException
     */
    private List<AflData> insertImpl(KtyKeyObj ktyKey, ListMap<AtyKeyObj, AflData> aflToCreate, List<FtyKeyObj> parentPropertyTypes, boolean forRepair) throws ComoException {
        // Only a transaction begun here is committed or rolled back. A caller's open transaction
        // is left for the caller to finish.
        List<AflData> insertedProperties = new ArrayList<AflData>();
        /* Needed to avoid another strategy for sqlAcc.rollBack();
        * If we are in another transaction, we do not begin a new transaction and in return we do not commit, because it could be that
        * the caller has not finished his work in this transaction yet.
        * If rollBack is needed we use the parameter isOwnTransaction to check whether we can roll back or not
        */
        boolean isOwnTransaction = false;
        try {
            //only begin work if we are not in a transaction yet
            if (!sqlAcc.isInTransaction()) {
                sqlAcc.beginWork();
                isOwnTransaction = true;
            }

            PropertyExistenceScope existenceScope = new PropertyExistenceScope(masterDataCache);
            PropertyTypeAccessor propertyTypeAccessor = this.masterDataCache.getPropertyTypes(ktyKey);
            ArticleTypeHierarchyAccessor articleTypes = this.masterDataCache.getArticleTypes(ktyKey);
            Map<FtyKeyObj, FtyData> propertyTypes = new HashMap<FtyKeyObj, FtyData>();

            DataSetLoader loader = new DataSetLoader(this.sqlAcc);
            for (FtyData ftyData : loader.loadAll(parentPropertyTypes.toArray(new FtyKeyObj[parentPropertyTypes.size()]), FtyData.class)) {
                propertyTypes.put(ftyData.createKeyObj(), ftyData);
            }

            for (AtyKeyObj atyKeyObj : aflToCreate.keySet()) {
                Map<FtyKeyObj, MniData> rootDefaultValues = new HashMap<FtyKeyObj, MniData>();
                ArticleType articleType = articleTypes.getArticleType(atyKeyObj);
                // Root defaults depend on the article type, so they are computed once per article
                // type and reused for its properties.
                if (this.forceParentDefaultValue) {
                    for (FtyKeyObj ftyKeyObj : parentPropertyTypes) {
                        MniData mniData = UserFieldAdminUtil.getRootStandardMenuValue(this.masterDataCache, propertyTypes.get(ftyKeyObj), articleType);
                        if (mniData != null) {
                            rootDefaultValues.put(ftyKeyObj, mniData);
                        }
                    }
                }

                for (AflData rootProperty : aflToCreate.get(atyKeyObj)) {
                    List<AflData> propertyDataChain = new ArrayList<AflData>();
                    MniData parentValue = null;
                    FtyKeyObj rootFtyKeyObj = new FtyKeyObj((rootProperty.getAflftykeyi()));
                    FtyData rootFtyData = propertyTypes.get(rootFtyKeyObj);

                    // With forceParentDefaultValue, an empty root value is replaced by the root
                    // default, and that default drives the sub-property defaults. Otherwise a
                    // given value is resolved to its menu item by name. An empty value leaves
                    // parentValue null.
                    if (this.forceParentDefaultValue && rootProperty.getAflfldc().isEmpty() && rootDefaultValues.containsKey(rootFtyKeyObj)) {
                        parentValue = rootDefaultValues.get(rootFtyKeyObj);
                        rootProperty.setAflfldc(parentValue.getMniinhc());
                    } else {
                        if (!rootProperty.getAflfldc().isEmpty()) {
                            parentValue = UserFieldAdminUtil.getMenuValueByName(this.masterDataCache, rootFtyData, rootProperty.getAflfldc());
                        }
                    }

                    //Does the property exists?
                    boolean alreadyExist = DataHandler.selRow(rootProperty.clone(), this.sqlAcc);
                    // An existing root is not inserted again, but its chain is still walked so
                    // that missing sub-properties are created.
                    if (!alreadyExist) {
                        propertyDataChain.add(rootProperty);
                    }

                    // Repair only restores the root property itself. No sub-properties are
                    // created.
                    if (!forRepair) {
                        /* Go through the property dependencies */
                        createPropertyChain(propertyTypeAccessor, articleType, rootProperty, propertyDataChain, parentValue, rootFtyData);
                    }

                    insertedProperties.addAll(saveProperties(existenceScope, rootProperty, propertyDataChain, alreadyExist));
                }
            }

            if (isOwnTransaction) {
                this.sqlAcc.commit();
            }
            return insertedProperties;
        } catch (ComoException e) {
            if (isOwnTransaction) {
                try {
                    // A failing rollback is swallowed so that the original exception is the one
                    // thrown.
                    this.sqlAcc.rollBack();
                } catch (Exception e1) {
                    // nothing to do here (no error output)
                }
            }
            throw e;
        }
    }

    /**
     * Walks from the root type down through getSubPropertyType until it returns null. Each
     * sub-property gets the root's article, variant and number. Its default comes from the
     * previous level's default, not from an existing row's value.
     */
    private void createPropertyChain(PropertyTypeAccessor propertyTypeAccessor, ArticleType articleType, AflData rootProperty, List<AflData> propertyDataChain, MniData parentValue, FtyData rootFtyData) throws ComoException {
        FtyData nextFtyData = rootFtyData;
        while (null != (nextFtyData = propertyTypeAccessor.getSubPropertyType(new FtyKeyObj(nextFtyData.getFtykeyi())))) {
            AflData subAfldata = new AflData();
            subAfldata.setAflartkeyi(rootProperty.getAflartkeyi());
            subAfldata.setAflftykeyi(nextFtyData.getFtykeyi());
            subAfldata.setAflkavkeyi(rootProperty.getAflkavkeyi());
            subAfldata.setAflnums(rootProperty.getAflnums());
            MniData defaultValue = UserFieldAdminUtil.getStandardMenuValue(this.masterDataCache, parentValue != null ? parentValue.getMnikeyi() : null, nextFtyData, articleType);
            if (null != defaultValue) {
                subAfldata.setAflfldc(defaultValue.getMniinhc());
            }
            //Does the property exists?
            boolean alreadyExist = DataHandler.selRow(subAfldata.clone(), this.sqlAcc);
            if (!alreadyExist) {
                propertyDataChain.add(subAfldata);
            }
            // The next level uses the computed default even when this sub-property already
            // existed.
            parentValue = defaultValue;
        }
    }

    /**
     * Returns one entry per variant that an insert affected, except when the root already existed.
     * In that case each newly inserted sub-property is returned once, with the root's variant.
     */
    private List<AflData> saveProperties(PropertyExistenceScope existenceScope, AflData rootProperty, List<AflData> propertyDataChain, boolean alreadyExist) throws ComoException {
        int[] kavKeys = null;
        ScopeInfo scopeInfo = null;
        FieldScopeEnum scopeEnum = null;
        List<AflData> createdProperties = new ArrayList<AflData>();
        boolean load = false;
        for (AflData data : propertyDataChain) {
            /*Now we check which scope is valid for this property type*/
            scopeInfo = this.masterDataCache.getPropertyScopeInfo(new FtyKeyObj(data.getAflftykeyi()));
            scopeEnum = scopeInfo.getScope(3);
            data.setAfldlad(this.sqlAcc.getCurrentDate());
            kavKeys = null;
            // The scope decides which variants of the article the insert reaches. getUpdateKavs
            // then lists them.
            if (existenceScope.insert(data, this.sqlAcc, scopeEnum) > 0) {
                /*Insert successful -> now we collect all variants which were updated for this article.*/
                kavKeys = existenceScope.getUpdateKavs(data.createKeyObj(), this.sqlAcc, scopeEnum);
                // Entries are reloaded from the database only for multi-variant scopes on variant
                // menus.
                if (AbstractScope.isMultiVarScope(scopeEnum) && existenceScope.isVarMenu(new FtyKeyObj(rootProperty.getAflftykeyi()))) {
                    /*Scope is a multi variant scope and the property type is valid in a variant context */
                    load = true;
                } else {
                    load = false;
                }
            }
            if (kavKeys != null && kavKeys.length > 0 && (!alreadyExist)) {
                for (int i = 0; i < kavKeys.length; i++) {
                    AflData newData = new AflData(data);
                    newData.setAflkavkeyi(kavKeys[i]);
                    if (load) {
                        DataHandler.selRow(newData, this.sqlAcc);
                    }
                    createdProperties.add(newData);
                }
            }
            if (alreadyExist) {
                AflData newData = new AflData(data);
                newData.setAflkavkeyi(rootProperty.getAflkavkeyi());
                createdProperties.add(newData);
            }
        }
        return createdProperties;
    }

    public List<AflData> insert(AflData originalProperty) throws ComoException {
        return insertSingle(originalProperty, false);
    }

    public List<AflData> insertForRepair(AflData originalProperty) throws ComoException {
        return insertSingle(originalProperty, true);
    }

    private List<AflData> insertSingle(AflData originalProperty, boolean forRepair) throws ComoException {
        // Works on clone() so that setting the number does not touch the caller's object.
        AflData property = originalProperty.clone();

        ArtKeyObj artKeyObj = new ArtKeyObj(property.getAflartkeyi(), property.getAflkavkeyi());
        // A number of 0 means "next free number": the article's maximum plus one, e.g. a maximum
        // of 7 gives 8.
        if (0 == property.getAflnums()) {
            property.setAflnums((short) (getMaxNumber(artKeyObj)
                    + 1));
        }

        KtyKeyObj ktyKey = null;
        ListMap<AtyKeyObj, AflData> aflToCreate = new ListMap<AtyKeyObj, AflData>();
        List<FtyKeyObj> parentPropertyTypes = new ArrayList<FtyKeyObj>(Arrays.asList(new FtyKeyObj[]{new FtyKeyObj(
                property.getAflftykeyi())}));
        IDataSetLoader loader = new DataSetLoader(sqlAcc);
        ArtData artData = (ArtData) loader.load(artKeyObj);
        // The article must exist because its article type decides the catalog type used for all
        // further lookups.
        SafeGuard.notNull(artData, "The article does not exists in the database!");
        AtyKeyObj atyKeyObj = new AtyKeyObj(artData.getArtatykeyi());
        ktyKey = masterDataCache.getCatalogType(atyKeyObj);
        aflToCreate.add(atyKeyObj, property);

        return insertImpl(ktyKey, aflToCreate, parentPropertyTypes, forRepair);
    }

    /**
     * Retrieves the highest property number of the article.
     *
     * @return Database: aflnums
     */
    private short getMaxNumber(ArtKeyObj artKey) throws ComoException {
        short maxNumber = 0;
        String SQLCmd = null;
        SQLCmd = "SELECT /*+ INDEX(afl pk_afl) */ MAX(aflnums) FROM afl WHERE ";
        SQLCmd += "aflartkeyi = :1 AND aflkavkeyi = :2";

        this.sqlAcc.compile(SQLCmd);
        this.sqlAcc.bind(0, artKey.getArtkeyi());
        this.sqlAcc.bind(1, artKey.getArtkavkeyi());
        this.sqlAcc.execute();
        this.sqlAcc.fetch();
        maxNumber = this.sqlAcc.getShortValue(0);
        this.sqlAcc.endSelect();
        return maxNumber;
    }

    /**
     * Retrieves the maximum numbers for all the given articles.
     *
     * @param artDatas the articles for which the maximum numbers are to be retrieved
     * @return the keys and maximum numbers as key-value-pairs
     */
    private Map<ArtKeyObj, Short> getMaxNumbers(List<ArtData> artDatas) throws ComoException {
        Map<ArtKeyObj, Short> maxNumbers = new HashMap<ArtKeyObj, Short>();

        InClauseCreator creator = new InClauseCreator("(aflartkeyi, aflkavkeyi)");
        for (ArtData artData : artDatas) {
            ArtKeyObj artKeyObj = artData.createKeyObj();
            // Every article is seeded with 0 so that articles without any property still get an
            // entry and their first new number is 1. Rows from the query overwrite the seed.
            maxNumbers.put(artKeyObj, (short) 0);
            creator.addkey(artKeyObj);
        }

        String sql = "SELECT /*+ INDEX(afl pk_afl) */ aflartkeyi, aflkavkeyi, MAX( aflnums ) FROM afl WHERE {0} GROUP BY aflartkeyi, aflkavkeyi";
        sqlAcc.compile(CMMessageFormat.format(sql, creator.getClause()));

        sqlAcc.execute();
        while (sqlAcc.fetch()) {
            maxNumbers.put(new ArtKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)), sqlAcc.getShortValue(2));
        }

        return maxNumbers;
    }

    /**
     * Inserts properties of the given property types for the given articles,
     * together with their sub-properties.
     *
     * @param artKeys the articles to be enriched
     * @param ftyKeys Database: aflftykeyi</br> The property types; sub-property
     *                types among them are created through their root property type.
     * @return A list of inserted properties.
     * @throws ComoException
     */
    public List<AflData> insert(List<ArtKeyObj> artKeys, List<FtyKeyObj> ftyKeys) throws ComoException {
        // A null or empty argument returns an empty list without any database access or
        // transaction.
        if (artKeys != null && !artKeys.isEmpty() && ftyKeys != null && !ftyKeys.isEmpty()) {
            KtyKeyObj ktyKey = null;
            ListMap<AtyKeyObj, AflData> aflToCreate = new ListMap<AtyKeyObj, AflData>();
            // Sub-property types are dropped here because createPropertyChain creates them from
            // their root. Keeping them would create them twice, once as a root and once in the
            // chain.
            List<FtyKeyObj> parentPropertyTypes = extractRootPropertyTypes(ftyKeys);

            // Articles are loaded in chunks of CHUNK_SIZE so that the IN clause of getMaxNumbers
            // stays within SQL limits.
            ChunkDataSetLoader<ArtKeyObj, ArtData> chunkedLoader = new ChunkDataSetLoader<ArtKeyObj, ArtData>(artKeys, CHUNK_SIZE, new DataSetLoader(this.sqlAcc));
            while (chunkedLoader.hasNext()) {
                LinkedList<ArtData> artDatas = chunkedLoader.next();
                Map<ArtKeyObj, Short> maxNumbers = getMaxNumbers(artDatas);
                for (ArtData artData : artDatas) {
                    AtyKeyObj atyKeyObj = new AtyKeyObj(artData.getArtatykeyi());
                    // Never null, because getMaxNumbers seeds every key of the chunk.
                    short lastAflNums = maxNumbers.get(artData.createKeyObj());
                    // The catalog type is taken from the first article's type only, and all
                    // articles are handled under it.
                    if (null == ktyKey) {
                        ktyKey = masterDataCache.getCatalogType(atyKeyObj);
                    }
                    for (FtyKeyObj ftyKeyObj : parentPropertyTypes) {
                        AflData aflData = new AflData();
                        aflData.setAflartkeyi(artData.getArtkeyi());
                        aflData.setAflkavkeyi(artData.getArtkavkeyi());
                        aflData.setAflftykeyi(ftyKeyObj.getFtykeyi());
                        /*The number is not checked against Short.MAX_VALUE.*/
                        lastAflNums++;
                        aflData.setAflnums(lastAflNums);

                        aflToCreate.add(atyKeyObj, aflData);
                    }
                }
            }
            //clean chunked loader
            chunkedLoader = null;

            return insertImpl(ktyKey, aflToCreate, parentPropertyTypes, false);
        }
        return Collections.emptyList();
    }

    /**
     * Inserts the property type and its sub-property types as mandatory
     * properties for all articles of the article type and its children into the
     * {@link AflData}, together with the generic tag assignments if activated.
     *
     * @param artTypeKey      the article type
     * @param propertyTypeKey the parent property type
     * @throws ComoException
     */
    public void createMandatoryProperties(AtyKeyObj artTypeKey, FtyKeyObj propertyTypeKey) throws ComoException {
        boolean isOwnTransaction = false;
        try {
            //only begin work if we are not in a transaction yet
            if (!this.sqlAcc.isInTransaction()) {
                sqlAcc.beginWork();
                isOwnTransaction = true;
            }

            KtyKeyObj ktyKey = this.masterDataCache.getCatalogType(propertyTypeKey);
            PropertyTypeAccessor propTypeAcc = this.masterDataCache.getPropertyTypes(ktyKey);
            FtyData ftyData = propTypeAcc.getPropertyType(propertyTypeKey).getPropertyTypeData();

            //check that article type exists
            ArticleType articleType = masterDataCache.getArticleTypes(ktyKey).getArticleType(artTypeKey);

            // A type missing from the cache triggers a stamp update and a second lookup. The
            // second lookup is not checked for null.
            if (articleType == null) {
                //if article type doesn't exist, an update is needed
                ArticleTypeTools.updateStamp(sqlAcc, true);

                //now we retrieve the refreshed article type information
                articleType = masterDataCache.getArticleTypes(ktyKey).getArticleType(artTypeKey);
            }

            List<KvtKeyObj> kvtKeys = null;
            FtyKeyObj[] subPropertyTypeKeys = null;
            if (ftyData.getFtymnukeys() != 0) {
                subPropertyTypeKeys = UserFieldAdminUtil.getSubPropertyTypeKeys(propTypeAcc, propertyTypeKey);
                // A local menu needs one insert per catalog variant type, each with that variant's
                // menu item text. For a non-local menu, kvtKeys stays null and one insert covers
                // all variants.
                if (this.masterDataCache.getMenuAccessor().getMenu(new MnuKeyObj(ftyData.getFtymnukeys())).getMnuflgi() == MenuTypeEnum.LOCAL.value) {
                    kvtKeys = new ArrayList<KvtKeyObj>();
                    for (KvtData kvt : this.masterDataCache.getCatalogVariantTypes().get(ktyKey)) {
                        kvtKeys.add(kvt.createKeyObj());
                    }
                }
            }

            // The default menu item found for each level is passed on to pick the next level's
            // default, so subPropertyTypeKeys has to be in chain order. A level without a default
            // passes null to the next level.
            Integer parentDefaultMniKey = createMandatoryPropertiesImpl(articleType, propertyTypeKey, kvtKeys, null);
            if (subPropertyTypeKeys != null) {
                for (FtyKeyObj subPropertyTypeKey : subPropertyTypeKeys) {
                    parentDefaultMniKey = createMandatoryPropertiesImpl(articleType, subPropertyTypeKey, kvtKeys, parentDefaultMniKey);
                }
            }
            if (isOwnTransaction) {
                this.sqlAcc.commit();
            }
        } catch (ComoException e) {
            if (isOwnTransaction) {
                try {
                    this.sqlAcc.rollBack();
                } catch (ComoException e1) {
                    // nothing to do here (no error output)
                }
            }
            throw e;
        }
    }

    /**
     * Insert properties and generic tag assignments, if activated for the affected property, for a property type.
     *
     * @param articleType     the article type which needs properties inserted for the subtree
     * @param ftyKey          the property type to inserted
     * @param kvtKeys         the variant types for a local menu, otherwise <code>null</code>
     * @param parentDefaultMniKey the key of the parent properties default menu item
     * @throws ComoException
     * @return the key of the menu item assigned to the properties
     */
    private Integer createMandatoryPropertiesImpl(ArticleType articleType, FtyKeyObj ftyKey, List<KvtKeyObj> kvtKeys, Integer parentDefaultMniKey) throws ComoException {
        MniData defaultMniData = null;
        Map<KvtKeyObj, MniData> defaultMniDatas = new HashMap<KvtKeyObj, MniData>();

        KtyKeyObj ktyKey = masterDataCache.getCatalogType(ftyKey);
        PropertyTypeAccessor propTypeAcc = masterDataCache.getPropertyTypes(ktyKey);
        FtyData ftyData = propTypeAcc.getPropertyType(ftyKey).getPropertyTypeData();

        //only menu property types have a default menu item
        if (ftyData.getFtymnukeys() != 0) {
            MnuKeyObj mnuKey = new MnuKeyObj(ftyData.getFtymnukeys());
            MnuData mnuData = masterDataCache.getMenuAccessor().getMenu(mnuKey);

            //check if the menu is a root menu
            if (mnuData.getMnumnukeys() == 0) {
                // A root menu has no parent menu, so its default does not depend on a parent
                // value.
                defaultMniData = UserFieldAdminUtil.getRootStandardMenuValue(masterDataCache, ftyData, articleType);
            } else {
                defaultMniData = UserFieldAdminUtil.getStandardMenuValue(masterDataCache, parentDefaultMniKey, ftyData, articleType);
            }

            if (defaultMniData != null) {
                //Search for the menu values of all Variants, which are implied by the defaultMniData value
                for (MniData mniData : masterDataCache.getMenuAccessor().getMenuItems(mnuKey)) {
                    // Collects, per variant type, the menu item that shares the default item's
                    // key. This yields the variant-specific texts bound per variant later.
                    if (mniData.getMnikeyi() == defaultMniData.getMnikeyi()) {
                        defaultMniDatas.put(new KvtKeyObj(mniData.getMnikvtkeyi()), mniData);
                    }
                }
            }
        }

        /*Special handling for generic tags*/
        handleGenericTagsAndAssignments(articleType, ftyKey, defaultMniDatas);

        // The child list may repeat a type, so the set keeps each key in the IN clause once.
        Set<Integer> atyKeys = new HashSet<Integer>();
        atyKeys.add(articleType.getArticleTypeDataKey().getAtykeyi());

        InClauseCreator atyInClause = new InClauseCreator("artatykeyi");
        atyInClause.addkey(articleType.getArticleTypeDataKey().getAtykeyi());
        for (ArticleType type : masterDataCache.getArticleTypes(ktyKey).getArticleTypeAllChildren(articleType.getArticleTypeDataKey())) {
            Integer atyKey = type.getArticleTypeData().getAtykeyi();

            if (!atyKeys.contains(atyKey)) {
                atyKeys.add(atyKey);
                atyInClause.addkey(atyKey);
            }
        }

        // The generic tag assignments were inserted just before this statement, and that statement
        // skips every article that already has a property of this type. Running this insert first
        // would leave those articles without tag assignments.
        String cmd = cmdInsMandatoryProperties.replace(ATY_TOKEN, atyInClause.getClause());
        cmd = cmd.replace(KATSPES_TOKEN, UserFieldAdminUtil.getProjectStateValues(this.masterDataCache));

        /*Retrieve values for "Auto sorting of attributes" */
        boolean disableAttrOrder = this.masterDataCache.getGlobalCentralConfigAccessor(true).getBooleanValue("LAGO", "Attributes", "DisableAttrOrder", false);
        if (disableAttrOrder) {
            cmd = cmd.replace(AFLNUMS_TOKEN, "0");
        } else {
            // Every property inserted here gets the same number, Short.MAX_VALUE, or 0 when the
            // "DisableAttrOrder" setting is on. Numbers are not made unique per article as they
            // are in insert(List, List).
            cmd = cmd.replace(AFLNUMS_TOKEN, Short.toString((short) 32767));
        }

        Date date = this.sqlAcc.getCurrentDate();

        // The per-variant path is only taken when a default item exists. Otherwise a single insert
        // runs without the variant restriction.
        if (kvtKeys != null && defaultMniData != null) {
            cmd = cmd.replace(KVT_TOKEN, KVT);
            for (KvtKeyObj kvtKey : kvtKeys) {
                sqlAcc.compile(cmd);
                sqlAcc.bind(0, ktyKey.getKtykeyi());
                sqlAcc.bind(1, ftyKey.getFtykeyi());
                MniData kvtMniData = defaultMniDatas.get(kvtKey);
                if (kvtMniData != null) {
                    sqlAcc.bind(2, kvtMniData.getMniinhc());
                } else {
                    sqlAcc.bindNull(2, Types.DbType.STRING.getValue());
                }
                sqlAcc.bind(3, date);
                sqlAcc.bind(4, kvtKey.getKvtkeyi());
                sqlAcc.execute();
            }
        } else {
            cmd = cmd.replace(KVT_TOKEN, "");
            sqlAcc.compile(cmd);
            sqlAcc.bind(0, ktyKey.getKtykeyi());
            sqlAcc.bind(1, ftyKey.getFtykeyi());
            if (defaultMniData != null) {
                sqlAcc.bind(2, defaultMniData.getMniinhc());
            } else {
                // Without a default menu item the property is inserted with an empty (NULL) value.
                sqlAcc.bindNull(2, Types.DbType.STRING.getValue());
            }
            sqlAcc.bind(3, date);
            sqlAcc.execute();
        }

        // The returned key seeds the default lookup for the next sub-property type. It is null
        // when the type has no menu or no default item.
        return defaultMniData != null ? defaultMniData.getMnikeyi() : null;
    }

    /**
     * Handles the additional generic tag stuff, if enabled.
     * @param articleType   the base article type to be handled
     * @param ftyKey        the property type to be handled
     * @param defaultMniDatas the default menu item selected, normally depending on project
     * @throws ComoException
     */
    private void handleGenericTagsAndAssignments(ArticleType articleType, FtyKeyObj ftyKey, Map<KvtKeyObj, MniData> defaultMniDatas) throws ComoException {
        // Without a default menu item there is no value to derive tags from.
        if (defaultMniDatas.isEmpty()) {
            return;
        }

        KtyKeyObj ktyKey = masterDataCache.getCatalogType(ftyKey);


        Set<KvtKeyObj> kvtKeys = defaultMniDatas.keySet();

        KvtKeyObj globalKvtKey = new KvtKeyObj(0);

        GenericTagArticleSettings gtaSettings = masterDataCache.getGtaArticleSettings(ktyKey);
        // Assignments are only created for property types listed in the generic tag settings of
        // the catalog type.
        if (gtaSettings == null || (gtaSettings.getFtyList().findKey(ftyKey.getFtykeyi()) == -1)) {
            return;
        }
        Set<Integer> atyKeys = new HashSet<Integer>();
        atyKeys.add(articleType.getArticleTypeDataKey().getAtykeyi());

        InClauseCreator atyInClause = new InClauseCreator("artatykeyi");
        atyInClause.addkey(articleType.getArticleTypeDataKey().getAtykeyi());
        for (ArticleType type : masterDataCache.getArticleTypes(ktyKey).getArticleTypeAllChildren(articleType.getArticleTypeDataKey())) {
            Integer atyKey = type.getArticleTypeData().getAtykeyi();

            if (!atyKeys.contains(atyKey)) {
                atyKeys.add(atyKey);
                atyInClause.addkey(atyKey);
            }
        }

        String cmd = cmdInsGenericTagAssignments.replace(ATY_TOKEN, atyInClause.getClause()).replace(KATSPES_TOKEN, UserFieldAdminUtil.getProjectStateValues(this.masterDataCache));

        // Only the case where variant 0 is the sole key is treated as global. Any other key set
        // goes through the per-variant statement.
        if (kvtKeys.size() == 1 && kvtKeys.contains(globalKvtKey)) {
            /* Global case: (handle Master data only) */
            cmd = cmd.replace(KVT_TOKEN, "");
            // handleGenericTags also inserts tags that do not exist yet, so it runs before the
            // assignment inserts that reference them.
            for (GtaKeyObj gtaKey : handleGenericTags(gtaSettings, ftyKey, defaultMniDatas).get(new KvtKeyObj(0))) {
                sqlAcc.compile(cmd);
                sqlAcc.bind(0, ktyKey.getKtykeyi());
                sqlAcc.bind(1, ftyKey.getFtykeyi());
                sqlAcc.bind(2, gtaKey.getGtakeyi());
                sqlAcc.bind(3, GenericTagAssignmentTypeEnum.TYPE_ART.value);
                sqlAcc.execute();
            }
        } else {
            cmd = cmd.replace(KVT_TOKEN, KVT);
            Map<KvtKeyObj, List<GtaKeyObj>> gtaKeys = handleGenericTags(gtaSettings, ftyKey, defaultMniDatas);
            for (KvtKeyObj kvtKey : kvtKeys) {
                MniData kvtMniData = defaultMniDatas.get(kvtKey);
                /*No default menu item behind this kvtKey*/
                if (kvtMniData == null) {
                    continue;
                }

                for (GtaKeyObj gtaKey : gtaKeys.get(kvtKey)) {
                    sqlAcc.compile(cmd);
                    sqlAcc.bind(0, ktyKey.getKtykeyi());
                    sqlAcc.bind(1, ftyKey.getFtykeyi());
                    sqlAcc.bind(2, gtaKey.getGtakeyi());
                    sqlAcc.bind(3, GenericTagAssignmentTypeEnum.TYPE_ART.value);
                    sqlAcc.bind(4, kvtKey.getKvtkeyi());
                    sqlAcc.execute();
                }
            }
        }
    }

    /**
     * Returns the respective generic tags for each value of the variant of the default menu item.
     * If a generic tags is not already inserted into the database it will be created.
     * @param gtaSettings     the generic tag settings
     * @param ftyKey          the property type key
     * @param defaultMniDatas the default menu items per variant type
     * @return a map containing all default menu item keys and their respective generic tags keys
     * @throws ComoException
     */
    private Map<KvtKeyObj, List<GtaKeyObj>> handleGenericTags(GenericTagArticleSettings gtaSettings, FtyKeyObj ftyKey, Map<KvtKeyObj, MniData> defaultMniDatas) throws ComoException {
        Map<KvtKeyObj, List<GtaKeyObj>> result = new HashMap<KvtKeyObj, List<GtaKeyObj>>();

        Map<String, GtaKeyObj> allGtaKeys = new HashMap<String, GtaKeyObj>();

        GenericTagCreator tagCreator = new GenericTagCreator(this.sqlAcc);
        for (GtaData gtaData : (new GenericTagLoader(sqlAcc)).getAll()) {
            // Tags are looked up by tag name and value concatenated.
            allGtaKeys.put(gtaData.getGtatagc() + gtaData.getGtavalc(), gtaData.createKeyObj());
        }

        for (KvtKeyObj kvtKey : defaultMniDatas.keySet()) {
            List<GtaKeyObj> kvtGtaKeys = new ArrayList<GtaKeyObj>();

            // Only the type and value are set. This is all the extractor reads to determine the
            // tag attribute and its values.
            AflData aflData = new AflData();
            aflData.setAflftykeyi(ftyKey.getFtykeyi());
            aflData.setAflfldc(defaultMniDatas.get(kvtKey).getMniinhc());

            /*We have now a dummy AflData Object for which we can extract the GtaAttributeData with the GtaAttributeExctractor*/
            GtaAttributeData gtaAttributeData = new GtaAttributeExtractor(gtaSettings).extract(aflData);

            /*gtaAttributeData can be null*/
            if (gtaAttributeData != null) {
                String[] attrValues = gtaAttributeData.getValues();
                if (attrValues != null && attrValues.length > 0) {
                    for (String value : attrValues) {
                        /*The reported attrib values can be empty String*/
                        if (value.length() > 0) {
                            GtaKeyObj gtaKey = allGtaKeys.get(gtaAttributeData.getAttribName() + value);
                            if (gtaKey == null) {
                                GtaData gtaData = new GtaData();
                                gtaData.setGtatagc(gtaAttributeData.getAttribName());
                                gtaData.setGtavalc(value);
                                gtaKey = tagCreator.add(gtaData);
                                allGtaKeys.put(gtaAttributeData.getAttribName() + value, gtaKey);
                            }
                            kvtGtaKeys.add(gtaKey);
                        }
                    }
                }
            }
            result.put(kvtKey, kvtGtaKeys);
        }

        return result;
    }

    /**
     * Removes every listed type that is a sub-property type of another listed type. For example,
     * [A, B] with B below A gives [A]. The order of the remaining types is kept.
     */
    private List<FtyKeyObj> extractRootPropertyTypes(List<FtyKeyObj> ftyKeys) throws ComoException {
        List<FtyKeyObj> rootPropertyTypes = new ArrayList<FtyKeyObj>(ftyKeys);
        for (FtyKeyObj ftyKey : ftyKeys) {
            FtyKeyObj[] subPropertyTypeKeys = UserFieldAdminUtil.getSubPropertyTypeKeys(this.masterDataCache.getPropertyTypes(this.masterDataCache.getCatalogType(ftyKey)), ftyKey);
            rootPropertyTypes.removeAll(Arrays.asList(subPropertyTypeKeys));
        }
        return rootPropertyTypes;
    }
}
