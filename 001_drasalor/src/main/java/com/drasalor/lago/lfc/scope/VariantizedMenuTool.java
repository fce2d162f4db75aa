/*
 * Resolves the per-variant texts of a menu-backed property value for one dataset row. The
 * factories bind lambdas that pull a typed object/variant key, the raw value and the property-type
 * key out of either article (AflData) or generic (PflData) rows. The type key is first resolved to
 * a localized, supported menu. The value is then matched against that menu's items, and the
 * object's variant types are queried by SQL. Per variant, the variant's item text or the unchanged
 * value is emitted. Resolved menus and variant types are cached in two maps that live as long as
 * the instance.
 */
package com.drasalor.lago.lfc.scope;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.LBArray;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.property.PropertyExistenceScope;
import com.drasalor.lago.lfc.property.generic.GenericPropertyForwardScope;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.MenuTypeEnum;
import com.drasalor.lago.model.structs.TypeLookUp;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A tool which resolves the variantized values for a property, when the property is a menu property with values that
 * are bound to variants.
 *
 * <p>Example</p>:
 * <pre>
 *   // Property
 *   Color, YELLOW:
 *       Variant, Article 1, Variant 1: DarkYellow
 *       Variant, Article 11, Variant 1 : LightYellow
 * </pre>
 *
 */
public class VariantizedMenuTool<T extends DataSetKey, D extends DataSet> {

    /**
     * Builds a tool for article property rows: the typed key pairs aflartkeyi with the variant key
     * aflkavkeyi as an article object, the value is aflfldc, and menus are resolved through the
     * row's fty property type.
     */
    public static VariantizedMenuTool<FtyKeyObj, AflData> forArticleProperties(
            PropertyExistenceScope scope,
            IMasterDataAccessor masterData)
    {
        return new VariantizedMenuTool<>(
                masterData,
                aflData -> new TypedKey(aflData.getAflartkeyi(), aflData.getAflkavkeyi(), LagoDbObjType.DBOBJTYPE_ART),
                aflData -> aflData.getAflfldc(),
                aflData -> new FtyKeyObj(aflData.getAflftykeyi()),
                scope::getCatalogsValue,
                new FtyDefinitionResolver(masterData)
        );
    }

    /**
     * Builds a tool for generic property rows; unlike the article variant, the object type of the
     * typed key comes from the row's pfltyps column, and menus are resolved through the pty
     * property type.
     */
    public static VariantizedMenuTool<PtyKeyObj, PflData> forGenericProperties(
            GenericPropertyForwardScope scope,
            IMasterDataAccessor masterData)
    {
        return new VariantizedMenuTool<>(
                masterData,
                pflData -> new TypedKey(pflData.getPflobjkeyi(), pflData.getPflvarkeyi(), LagoDbObjType.getEnum(pflData.getPfltyps())),
                pflData -> pflData.getPflfldc(),
                pflData -> new PtyKeyObj(pflData.getPflptykeyi()),
                scope::getCatalogsValue,
                new PtyDefinitionResolver(masterData)
        );
    }

    /** menu property configurations not supported for variantizing */
    private static final int NOT_SUPPORTED_MENU_FLAGS = LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.value | LagoFieldFlags.MULTIPLE_MENU_VALUES.value;

    /**
     * Decides, per property-type key, which menu (if any) can be variantized; its result is cached
     * in varMenuProps.
     */
    private final VariantizedMnuDefinitionResolver<T> menuDefinitionResolver;

    /**
     * Cache of property-type key to menu key; a present key with a null value records that the
     * type was resolved and has no usable menu.
     */
    private final Map<T, MnuKeyObj> varMenuProps;
    /**
     * Cache of variant key to variant type key, filled by getVarType from the database on first
     * use.
     */
    private final Map<KavKeyObj, KvtKeyObj> varTypeMap;

    private final TypedKeyCreator<D> typedKeyCreator;
    private final IMasterDataAccessor masterDataAccessor;
    private final PropertyValueProvider<D> propertyValueProvider;
    private final PropertyTypeProvider<T, D> propertyTypeProvider;
    private final KatspesInclauseValueProvider catalogsValueProvider;

    private VariantizedMenuTool(
            IMasterDataAccessor masterDataAccessor,
            TypedKeyCreator<D> typedKeyCreator,
            PropertyValueProvider<D> propertyValueProvider,
            PropertyTypeProvider<T, D> propertyTypeProvider,
            KatspesInclauseValueProvider catalogsValueProvider,
            VariantizedMnuDefinitionResolver<T> menuDefinitionResolver)
    {
        this.masterDataAccessor = masterDataAccessor;
        this.typedKeyCreator = typedKeyCreator;
        this.propertyValueProvider = propertyValueProvider;
        this.propertyTypeProvider = propertyTypeProvider;
        this.catalogsValueProvider = catalogsValueProvider;
        this.menuDefinitionResolver = menuDefinitionResolver;

        varMenuProps = new HashMap<>();
        varTypeMap = new HashMap<>();
    }

    /**
     * Returns null when the row's property type has no supported localized menu, or when the row's
     * value matches no menu item; otherwise an LBArray keyed by variant key.
     */
    public LBArray getVariantizedMenuValues(SQLAccess sqlAccess, D dataset, FieldScopeEnum scope) throws ComoException
    {
        MnuKeyObj menu = this.getVariantizedMenu(propertyTypeProvider.getTypeKey(dataset));

        LBArray variantedValues = null;

        if (menu != null) {
            variantedValues = this.getVariantedValues(
                    sqlAccess,
                    typedKeyCreator.createKey(dataset),
                    propertyValueProvider.getValue(dataset),
                    scope,
                    menu);
        }

        return variantedValues;
    }

    /**
     * Resolves each type key through the resolver at most once per instance, including negative
     * results.
     */
    public MnuKeyObj getVariantizedMenu(T key) throws ComoException {
        MnuKeyObj mnuKeyObj = varMenuProps.get(key);

        if (mnuKeyObj != null)
            return mnuKeyObj;

        // Needed because get returns null both for an unknown key and for a cached "no menu"
        // result.
        if (varMenuProps.containsKey(key))
            return null;

        MnuKeyObj mnuKey = this.menuDefinitionResolver.getMenuDefinition(key);

        if (mnuKey != null) {
            varMenuProps.put(key, mnuKey);
            return mnuKey;
        }

        varMenuProps.put(key, null);

        return null;
    }

    private LBArray getVariantedValues(
            SQLAccess sqlAcc,
            TypedKey typedKey,
            String propertyValue,
            FieldScopeEnum scope,
            MnuKeyObj mnuKeyObj
    )
            throws ComoException
    {
        // The dataset's own variant type selects which menu items apply; its lookup is cached per
        // variant key.
        KvtKeyObj kvtKeyObj = getVarType(sqlAcc, new KavKeyObj(typedKey.getVarKey()));
        MniData[] mniDatas = masterDataAccessor.getMenuAccessor().getMenuItems(mnuKeyObj, kvtKeyObj);

        // A key of 0 means no item matched. The match compares the property value with each item's
        // mniinhc by equals, so a null property value throws NullPointerException.
        int mniKey = 0;

        for (MniData mniData : mniDatas) {
            if (propertyValue.equals(mniData.getMniinhc())) {
                mniKey = mniData.getMnikeyi();
                break;
            }
        }

        if (mniKey != 0) {
            int idx = 0;
            LBArray lbArr = new LBArray();
            // One entry per variant type that holds values for this object, in the order the
            // comparator sorts them.
            List<AbstractScope.ScopeVarTypeInfo> varTypeInfoList = getVarTypeInfo(sqlAcc, typedKey, scope);
            MniData[] mniList = masterDataAccessor.getMenuAccessor().getItemVariants(mnuKeyObj, mniKey);

            // Merge walk: idx only moves forward, so item variants and variant types must both be
            // ascending by variant type key. Example: item kvt keys [2,5] and variant types
            // [1,2,3,5] give: 1 original, 2 item 0, 3 original (idx advanced to 1), 5 item 1.
            for (AbstractScope.ScopeVarTypeInfo varTypeInfo : varTypeInfoList) {
                // search for a variant mniinhc !
                // take the orig value for all others
                for (; idx < mniList.length && mniList[idx].getMnikvtkeyi() < varTypeInfo.getKvtKey(); idx++) {
                    // skip menu item variants of lower variant types
                }

                // After the skip loop the item's key is never lower than the variant type, so the
                // <= test holds only on an exact match.
                if (idx < mniList.length && mniList[idx].getMnikvtkeyi() <= varTypeInfo.getKvtKey())
                    lbArr.add(varTypeInfo.getKavKey(), mniList[idx].getMniinhc());
                else
                    lbArr.add(varTypeInfo.getKavKey(), propertyValue);
            }

            return lbArr;
        }

        return null;
    }

    /**
     * On a cache miss loads the kav row by key and keeps its variant type key; entries are never
     * removed.
     */
    private KvtKeyObj getVarType(SQLAccess sqlAcc, KavKeyObj kavKey) throws ComoException {
        KvtKeyObj kvtKeyObj = varTypeMap.get(kavKey);
        DataSetLoader datasetLoader;
        KavData kavData;

        if (kvtKeyObj == null) {
            datasetLoader = new DataSetLoader(sqlAcc);
            kavData = (KavData) datasetLoader.load(kavKey);
            kvtKeyObj = new KvtKeyObj(kavData.getKavkvtkeyi());
            varTypeMap.put(kavKey, kvtKeyObj);
        }

        return kvtKeyObj;
    }

    /**
     * Returns one entry per variant type with the highest variant key and the row count in that
     * group, sorted by AbstractScope.VarTypeInfoCompare.
     */
    private List<AbstractScope.ScopeVarTypeInfo> getVarTypeInfo(SQLAccess sqlAcc, TypedKey typedKey, FieldScopeEnum scope) throws ComoException {
        // task: submit a sql select to query all variants, which hold different values to a typedKey .
        List<AbstractScope.ScopeVarTypeInfo> varTypeInfoList = new ArrayList<>();
        // Table and column names come from the key object of the typed key; TypeLookUp supplies
        // the field positions of the object and variant key columns.
        DataSetKey dataSetKey = typedKey.createKeyObj();
        String tableName = dataSetKey.getTabName();
        TypeLookUp typeLookUp = TypeLookUp.getByClass(dataSetKey.getClass());
        String objKeyFieldName = dataSetKey.getFieldName(typeLookUp.objIndex);
        String varKeyFieldName = dataSetKey.getFieldName(typeLookUp.varIndex);
        String cmdStr;
        int kavKey;
        int kvtKey;
        int kavCount;

        // select valid variant values (we only can work with unique values bound to a variant type)
        cmdStr = "SELECT kavkvtkeyi, max( kavkeyi ), count( kavkeyi ) FROM "
                + tableName + ", kav WHERE "
                + objKeyFieldName + " = :1 AND "
                + varKeyFieldName + " IN ( " + AbstractScope.getKavSel(scope, false).replace("$kat$", catalogsValueProvider.getKatspesInClauseValue()) + " ) AND "
                + "kavkeyi = " + varKeyFieldName
                + " GROUP BY kavkvtkeyi";

        try {
            sqlAcc.compile(cmdStr);
            // Parameter 0 is the object key used in the :1 comparison.
            sqlAcc.bind(0, typedKey.getObjectKey());

            // A second parameter is bound only outside global scope, so the variant selection text
            // for those scopes must take the variant key as its second parameter.
            if (scope != FieldScopeEnum.SCOPE_GLOBAL) {
                sqlAcc.bind(1, (typedKey.getVarKey()));
            }

            sqlAcc.execute();

            while (sqlAcc.fetch()) {
                kvtKey = sqlAcc.getLongValue(0);
                kavKey = sqlAcc.getLongValue(1);
                kavCount = sqlAcc.getLongValue(2);
                varTypeInfoList.add(new AbstractScope.ScopeVarTypeInfo(kvtKey, kavKey, kavCount));
            }

            // Sorting here is what allows getVariantedValues to walk the item variants with a
            // single forward index.
            varTypeInfoList.sort(new AbstractScope.VarTypeInfoCompare());
        } finally {
            // Runs even when compile, bind, execute or fetch throws, so the select is always
            // ended.
            sqlAcc.endSelect();
        }

        return varTypeInfoList;
    }

    /**
     * Extracts the typed object/variant key from a row.
     */
    @FunctionalInterface
    private interface TypedKeyCreator<D extends DataSet> {
        TypedKey createKey(D t);
    }

    /**
     * Extracts the raw property value that is matched against menu item texts.
     */
    @FunctionalInterface
    private interface PropertyValueProvider<D extends DataSet> {
        String getValue(D t);
    }

    /**
     * Extracts the property-type key used to look up the menu.
     */
    @FunctionalInterface
    private interface PropertyTypeProvider<T extends DataSetKey, D extends DataSet> {
        T getTypeKey(D t);
    }

    /**
     * Supplies the text that replaces the $kat$ marker in the variant selection SQL.
     */
    @FunctionalInterface
    private interface KatspesInclauseValueProvider {
        String getKatspesInClauseValue();
    }

    /**
     * Maps a property-type key to a menu key, or null when the type cannot be variantized.
     */
    private interface VariantizedMnuDefinitionResolver<T> {
        MnuKeyObj getMenuDefinition(T t) throws ComoException;

        /**
         * A missing menu counts as not localized.
         */
        default boolean isLocalizedMenu(MnuData mnuData) {
            return mnuData != null && FlagTools.isFlag(mnuData.getMnuflgi(), MenuTypeEnum.LOCAL.value);
        }

        /**
         * False when FlagTools.isFlag reports the combined manual-entry and multiple-values mask
         * on the property flags.
         */
        default boolean isSupportedMenu(int menuFlags) {
            return !FlagTools.isFlag(menuFlags, NOT_SUPPORTED_MENU_FLAGS);
        }

    }

    /**
     * Returns the pty's menu key only if the pty has a menu, its flags are supported and the menu
     * carries the LOCAL type flag.
     */
    private static class PtyDefinitionResolver implements VariantizedMnuDefinitionResolver<PtyKeyObj> {
        private final IMasterDataAccessor masterData;

        private PtyDefinitionResolver(IMasterDataAccessor masterData) {
            this.masterData = masterData;
        }

        @Override
        public MnuKeyObj getMenuDefinition(PtyKeyObj ptyKey) throws ComoException {
            // The property type is looked up in the generic property types of the catalog type
            // that owns the key.
            GenericPropertyType propertyType = this.masterData.getGenericPropertyTypes(this.masterData.getCatalogType(ptyKey)).getPropertyType(ptyKey);
            PtyData ptyData = propertyType.getPropertyTypeData();

            if (this.hasScopableMenu(ptyData)) {
                MnuKeyObj mnuKey = new MnuKeyObj(ptyData.getPtymnukeys());
                MnuData mnuData = this.masterData.getMenuAccessor().getMenu(mnuKey);

                if (this.isLocalizedMenu(mnuData))
                    return mnuKey;
            }

            return null;
        }

        /**
         * A menu key of 0 means the pty has no menu.
         */
        private boolean hasScopableMenu(PtyData ptyData) {
            return ptyData.getPtymnukeys() != 0 && isSupportedMenu(ptyData.getPtyflgi());
        }

    }

    /**
     * Same rules as PtyDefinitionResolver, applied to fty property types and their flags.
     */
    private static class FtyDefinitionResolver implements VariantizedMnuDefinitionResolver<FtyKeyObj> {
        private final IMasterDataAccessor masterData;

        private FtyDefinitionResolver(IMasterDataAccessor masterData) {
            this.masterData = masterData;
        }

        @Override
        public MnuKeyObj getMenuDefinition(FtyKeyObj key) throws ComoException {
            PropertyType propertyType = this.masterData.getPropertyTypes(this.masterData.getCatalogType(key)).getPropertyType(key);
            FtyData ftyData = propertyType.getPropertyTypeData();

            if (this.hasScopableMenu(ftyData)) {
                MnuKeyObj mnuKey = new MnuKeyObj(ftyData.getFtymnukeys());
                MnuData mnuData = this.masterData.getMenuAccessor().getMenu(mnuKey);

                if (this.isLocalizedMenu(mnuData))
                    return mnuKey;
            }

            return null;
        }

        /**
         * A menu key of 0 means the fty has no menu.
         */
        private boolean hasScopableMenu(FtyData ftyData) {
            return ftyData.getFtymnukeys() != 0 && isSupportedMenu(ftyData.getFtyflgi());
        }

    }
}
