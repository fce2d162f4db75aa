/*
 * Turns a map of named request parameters into admin property-editor models that are returned as
 * IRemotelyAccessedPEModel. Every public static method reads its keys through
 * InteractionParameters and turns them into key objects or primitive values, often with 0 in place
 * of a missing value. It then passes them, together with some mix of the cursor factory, locale,
 * rights checker and master data accessor, to a model constructor or factory. No state is kept
 * between calls. The most involved path is createComposedFieldAndLocalizationModel: it picks one
 * of three field-model builders based on which key parameter is present, builds a translation
 * model beside it, and joins the two into one ComposedInteractionModel.
 */
package com.drasalor.webservices.common.lfc.interaction;

import com.drasalor.common.nullable.NonNullByDefault;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.lfc.interaction.admin.ElementTypeModel;
import com.drasalor.lago.lfc.interaction.admin.MenuTypeModel;
import com.drasalor.lago.lfc.interaction.admin.ProjectTypeModel;
import com.drasalor.lago.lfc.interaction.admin.articletype.ArticleTypeModel;
import com.drasalor.lago.lfc.interaction.admin.channel.ChannelModel;
import com.drasalor.lago.lfc.interaction.admin.history.HistoryConfigModel;
import com.drasalor.lago.lfc.interaction.admin.history.HistoryConfigModelUtil;
import com.drasalor.lago.lfc.interaction.admin.propcategory.PropertyCategoryModel;
import com.drasalor.lago.lfc.interaction.admin.userfield.EditArticlePropertyDataProvider;
import com.drasalor.lago.lfc.interaction.admin.userfield.EditGenericPropertyDataProvider;
import com.drasalor.lago.lfc.interaction.admin.userfield.EditUserFieldDataProviderLfc;
import com.drasalor.lago.lfc.interaction.admin.userfield.EditUserFieldModel;
import com.drasalor.lago.lfc.interaction.admin.userfield.IEditUserFieldDataProvider;
import com.drasalor.lago.lfc.interaction.admin.userfield.ScriptContentDataProvider;
import com.drasalor.lago.lfc.interaction.admin.userfieldtrans.EditTranslationDataProvider;
import com.drasalor.lago.lfc.interaction.admin.userfieldtrans.EditTranslationModel;
import com.drasalor.lago.lfc.interaction.composed.Composable;
import com.drasalor.lago.lfc.interaction.composed.ComposedInteractionModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.InteractionType;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent.ScriptContentDataHelper;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FdfKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.views.admin.articletype.ArticleTypeModuleViewConfigItem;
import com.drasalor.lago.views.admin.assettypeproperty.PropertiesViewConfigItem;
import com.drasalor.lago.views.admin.elementtype.ElementTypesViewConfigItem;
import com.drasalor.lago.views.admin.fielddef.FieldDefModuleViewConfigItem;
import com.drasalor.lago.views.admin.fielddef.uiconfig.DocumentFieldDefConfigItem;
import com.drasalor.lago.views.admin.fielddef.uiconfig.PageFieldDefConfigItem;
import com.drasalor.lago.views.admin.fielddef.uiconfig.ProjectsViewModelConfigItem;
import com.drasalor.lago.views.admin.fielddef.uiconfig.RasterfieldsFieldDefConfigItem;
import com.drasalor.lago.views.admin.fielddef.uiconfig.ShopFieldDefConfigItem;
import com.drasalor.lago.views.admin.fielddef.uiconfig.VariantFieldDefConfigItem;
import com.drasalor.lago.views.admin.fielddef.uiconfig.VariantTypeFieldDefConfigItem;
import com.drasalor.webservices.common.lfc.articleprops.ArtPropModel;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.departments.DepartmentModel;
import com.drasalor.webservices.common.lfc.mediatype.interaction.MediaTypeModel;
import com.drasalor.webservices.common.lfc.propsort.PropertySortModel;
import com.drasalor.webservices.common.lfc.rulesedit.RulesModel;
import com.drasalor.webservices.common.lfc.uniqueness.interaction.EditUniqueFieldsDataModel;
import com.drasalor.webservices.common.lfc.uniqueness.interaction.EditUniqueFieldsDbAccLfc;

import java.util.Locale;
import java.util.Map;

/**
 * Stateless holder of static factory methods, one per kind of admin model. Callers choose the
 * method, and the parameter map must contain the keys that method reads. Methods that take an
 * IMasterAccessor get the locale, rights checker and master data accessor from it. The others
 * receive those objects directly as arguments.
 */
@NonNullByDefault
public class AdminModelFactory {

    /**
     * Builds a project type model for the catalog type in catalogTypeKey, or for no catalog type
     * at all.
     */
    public static IRemotelyAccessedPEModel createProjectTypeModel(IMasterDataAccessor accessor, CMCursorFactory cursorFactory, RightsChecker rightsChecker,
            Locale locale, Map<String, Object> parameters) {
        // A null result leads to the constructor receiving null instead of a KtyKeyObj. A value
        // such as 7 is wrapped as new KtyKeyObj(7).
        Integer ktyKey = InteractionParameters.getIntParameter(parameters, "catalogTypeKey", true);
        return ktyKey != null ? new ProjectTypeModel(accessor, rightsChecker, cursorFactory, locale, new KtyKeyObj(ktyKey)) : new ProjectTypeModel(accessor,
                rightsChecker, cursorFactory, locale, null);
    }

    /**
     * Builds an article type model from three optional keys. A key that is absent or null is
     * passed on as 0.
     */
    public static IRemotelyAccessedPEModel createArticleTypeModel(CMCursorFactory cursorFactory, IMasterDataAccessor masterAccessor, RightsChecker rightsChecker,
            Locale locale, Map<String, Object> parameters) {
        Integer atyKey = InteractionParameters.getIntParameter(parameters, "articleTypeKey", false);
        Integer ktyKey = InteractionParameters.getIntParameter(parameters, "catalogTypeKey", false);
        Integer atyatyKey = InteractionParameters.getIntParameter(parameters, "articleTypeKeyParent", false);

        // The model gets plain ints rather than key objects, so 0 stands for "no key". For
        // example, a map holding only articleTypeKey=12 yields (12, 0, 0).
        return new ArticleTypeModel(masterAccessor, rightsChecker, locale, cursorFactory, atyKey != null ? atyKey : 0, ktyKey != null ? ktyKey : 0,
                atyatyKey != null ? atyatyKey : 0);
    }

    /**
     * Builds an element type model. The element type key is read from the articleTypeKey
     * parameter, and catalogTypeKey gives the catalog type. A missing key becomes 0.
     */
    public static IRemotelyAccessedPEModel createElementTypeModel(CMCursorFactory cursorFactory, IMasterDataAccessor masterAccessor, RightsChecker rightsChecker,
            Locale locale, Map<String, Object> parameters, InteractionType interactionType) {
        Integer etyKey = InteractionParameters.getIntParameter(parameters, "articleTypeKey", false);
        Integer ktyKey = InteractionParameters.getIntParameter(parameters, "catalogTypeKey", false);

        // The final flag is true only for InteractionType.CREATE. Every other interaction type,
        // such as an edit, passes false.
        return new ElementTypeModel(masterAccessor, rightsChecker, locale, cursorFactory, etyKey != null ? etyKey : 0, ktyKey != null ? ktyKey : 0,
                interactionType == InteractionType.CREATE);
    }

    /**
     * Builds a property category model in the property type category folder destination of the
     * hierarchy.
     */
    public static IRemotelyAccessedPEModel createPropertyCategoryModel(CMCursorFactory cursorFactory, IMasterDataAccessor masterAccessor,
            RightsChecker rChecker, Locale locale, Map<String, Object> parameters, InteractionType interactionType) {
        Integer currentCat = InteractionParameters.getIntParameter(parameters, "propCategoryKey", true);
        // The Integer result is unboxed into an int here. If the lookup returns null, this line
        // throws NullPointerException before the model is built.
        int kty = InteractionParameters.getIntParameter(parameters, "catalogTypeKey", false);
        // A missing category becomes 0. The create flag is true only for InteractionType.CREATE.
        return new PropertyCategoryModel(masterAccessor, cursorFactory, rChecker, locale, HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER, kty,
                currentCat == null ? 0 : currentCat, interactionType == InteractionType.CREATE);
    }

    /**
     * Pairs a field definition model with a translation model for the same object, so both can be
     * edited through one composed model. The field model is built first because its inheritance
     * state decides whether the translations are read-only.
     */
    public static IRemotelyAccessedPEModel createComposedFieldAndLocalizationModel(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, Locale locale,
            Map<String, Object> parameters, InteractionType opType, IConfigurableUiItem bridgeBarUIConfig) {

        // Throws UnsupportedOperationException when none of masterKey, propTypeKey or ptykeyi is
        // present, so this must succeed before any localization work starts.
        EditUserFieldModel<?> model = createFieldTypeModel(cursorFactory, masterAccessor, parameters, opType);

        // get parameters for localization
        short lsoTypeShort = (short) InteractionParameters.getIntParameter(parameters, "lsoType", false).intValue();
        // lsoType arrives as an int and is narrowed to short on the line above. A value outside
        // the short range would wrap, for example 40000 becomes -25536.
        int lsoObjKey = InteractionParameters.getIntParameter(parameters, "lsoObjKey", false);

        // Throws IllegalStateException for any database object type that the switch below does not
        // map.
        LsoObjectTypesEnum lsoType = convertShortToLsoObjectTypesEnum(lsoTypeShort);

        // Property types and generic properties read lsoFieldName with the flag set to true. All
        // other localization types read it with false.
        String lsoFieldName;
        if (lsoType == LsoObjectTypesEnum.PropertyType || lsoType == LsoObjectTypesEnum.GENERIC_PROPERTY) {
            lsoFieldName = InteractionParameters.getStringParameter(parameters, "lsoFieldName", true);
        } else {
            lsoFieldName = InteractionParameters.getStringParameter(parameters, "lsoFieldName", false);
        }
        // The same master data accessor is given to both the translation data provider and the
        // translation model.
        IMasterDataAccessor masterDataAccessor = masterAccessor.getMasterDataAccessor();
        EditTranslationDataProvider translationDataProvider = new EditTranslationDataProvider(cursorFactory, masterAccessor.getRightsChecker(), masterDataAccessor);
        EditTranslationModel editTranslationModel = new EditTranslationModel(translationDataProvider, locale, lsoType, lsoObjKey, lsoFieldName, masterDataAccessor,
                bridgeBarUIConfig);

        // if model is in references we take the localisation from its reference
        if (parameters.get("ptykeyi") != null && ((EditUserFieldModel<?>) model).isInherited()) {
            // Runs only when ptykeyi is present and the field model reports that it is inherited.
            // In that case the translations are locked so that only the referenced definition's
            // localization is shown.
            editTranslationModel.readOnlyfy();
        }

        // The translation model is used through its Composable view, which is the type
        // ComposedInteractionModel accepts next to the field model.
        Composable<IPEModel> translationModel = editTranslationModel;

        // The field model is the first part and the translation model the second.
        return new ComposedInteractionModel(model, translationModel);
    }

    /**
     * Maps a LagoDbObjType code to the localization object type that the translation model
     * expects. Only the twelve cases listed are accepted, and every other type ends in
     * IllegalStateException.
     */
    private static LsoObjectTypesEnum convertShortToLsoObjectTypesEnum(short lsoTypeShort) {
        LsoObjectTypesEnum lsoType = null;
        // The short code is first turned into a LagoDbObjType, so the switch works on the enum
        // constant and not on the raw number.
        LagoDbObjType dbType = LagoDbObjType.getEnum(lsoTypeShort);

        switch (dbType) {
            case DBOBJTYPE_RESOURCE_ID_APPLICATION:
                lsoType = LsoObjectTypesEnum.MsgApplication;
                break;
            case DBOBJTYPE_RESOURCE_ID_LAYOUT:
                lsoType = LsoObjectTypesEnum.MsgLayout;
                break;
            case DBOBJTYPE_RESOURCE_ID_LAYOUT_ERROR:
                lsoType = LsoObjectTypesEnum.ErrLayout;
                break;
            case DBOBJTYPE_RESOURCE_ID_WEB:
                lsoType = LsoObjectTypesEnum.MsgWeb;
                break;
            case DBOBJTYPE_KTY:
                lsoType = LsoObjectTypesEnum.CatalogType;
                break;
            case DBOBJTYPE_ATY:
                lsoType = LsoObjectTypesEnum.ArticleType;
                break;
            case DBOBJTYPE_ETY:
                lsoType = LsoObjectTypesEnum.ElementType;
                break;
            case DBOBJTYPE_BTY:
                lsoType = LsoObjectTypesEnum.MediaType;
                break;
            case DBOBJTYPE_FTY:
                lsoType = LsoObjectTypesEnum.PropertyType;
                break;
            case DBOBJTYPE_KVT:
                lsoType = LsoObjectTypesEnum.CatalogVariantType;
                break;
            case DBOBJTYPE_GLOB:
                lsoType = LsoObjectTypesEnum.Global;
                break;
            // A generic property type (pty) maps to GENERIC_PROPERTY. That is one of the two types
            // for which lsoFieldName is read with the true flag.
            case DBOBJTYPE_PTY:
                lsoType = LsoObjectTypesEnum.GENERIC_PROPERTY;
                break;
            // No fallback value exists, so an unlisted type stops model creation entirely instead
            // of producing a translation model with a null type.
            default:
                throw new IllegalStateException();
        }
        return lsoType;
    }

    /**
     * Chooses the field-model builder by checking for masterKey, then propTypeKey, then ptykeyi,
     * and the first one present wins. A map that holds both masterKey and ptykeyi is therefore
     * treated as a user field.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static EditUserFieldModel<?> createFieldTypeModel(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, Map<String, Object> parameters,
            InteractionType opType) {
        // fetch ktykey for later use
        KtyKeyObj ktyKey = InteractionParameters.getIntParameterAsDataSetKey(parameters, true, new KtyKeyObj(), "catalogTypeKey");

        if (parameters.get("masterKey") != null) {
            return createForUserfield(cursorFactory, masterAccessor, parameters, ktyKey);
        } else if (parameters.get("propTypeKey") != null) {
            return createForArticleProps(cursorFactory, masterAccessor, parameters, ktyKey);
        } else if (parameters.get("ptykeyi") != null) {
            return createForGenericProps(cursorFactory, masterAccessor, parameters, opType, ktyKey);
        } else {
            // Reached when none of the three key parameters is present, so no model is built.
            throw new UnsupportedOperationException("Cannot create module for parameters");
        }
    }

    /**
     * Builds a model for one user field definition. The field definition key is made from
     * masterKey, masterType and fdfFieldName, and the UI configuration item is chosen from the
     * table prefix of the field name.
     */
    private static EditUserFieldModel<?> createForUserfield(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, Map<String, Object> parameters,
            KtyKeyObj ktyKey) {
        // The trailing null is the provider's last constructor argument, and it is left unset for
        // user fields.
        EditUserFieldDataProviderLfc lfc = new EditUserFieldDataProviderLfc(cursorFactory, masterAccessor.getMasterDataAccessor(), masterAccessor.getLocale(),
                masterAccessor.getRightsChecker(), null);

        // masterType is narrowed to short. fdfFieldName must be present, because every branch
        // below calls startsWith on it.
        FdfKeyObj fdfKey = new FdfKeyObj(InteractionParameters.getIntParameter(parameters, "masterKey", false), (short) InteractionParameters.getIntParameter(
                parameters, "masterType", false).intValue(), InteractionParameters.getStringParameter(parameters, "fdfFieldName", false));

        // uiItem stays null when the field name begins with none of the table names listed below.
        IConfigurableUiItem uiItem = null;
        // The tests run in this order and the first matching table prefix wins. If one table name
        // were a prefix of another, the order would decide which item is chosen. The art and afl
        // tables both map to the article type fields item.
        if (fdfKey.getFdffldc().startsWith(BldData.TABLEINFO.getTable())) {
            uiItem = FieldDefModuleViewConfigItem.SUBGROUP_ASSET_TYPE_USERFIELDS_BRIDGE;
        } else if (fdfKey.getFdffldc().startsWith(KvtData.TABLEINFO.getTable())) {
            uiItem = VariantTypeFieldDefConfigItem.SUBGROUP_VARIANT_TYPE_FIELDS_BRIDGE;
        } else if (fdfKey.getFdffldc().startsWith(KatData.TABLEINFO.getTable())) {
            uiItem = ProjectsViewModelConfigItem.SUBGROUP_PROJECTFIELDS_BRIDGE;
        } else if (fdfKey.getFdffldc().startsWith(KavData.TABLEINFO.getTable())) {
            uiItem = VariantFieldDefConfigItem.SUBGROUP_VARIANT_FIELDS_BRIDGE;
        } else if (fdfKey.getFdffldc().startsWith(ShoData.TABLEINFO.getTable())) {
            uiItem = ShopFieldDefConfigItem.SUBGROUP_SHOPFIELDS_BRIDGE;
        } else if (fdfKey.getFdffldc().startsWith(DokData.TABLEINFO.getTable())) {
            uiItem = DocumentFieldDefConfigItem.SUBGROUP_DOCUMENTFIELDS_BRIDGE;
        } else if (fdfKey.getFdffldc().startsWith(DpgData.TABLEINFO.getTable())) {
            uiItem = PageFieldDefConfigItem.SUBGROUP_PAGEFIELDS_BRIDGE;
        } else if (fdfKey.getFdffldc().startsWith(RfpData.TABLEINFO.getTable())) {
            uiItem = RasterfieldsFieldDefConfigItem.SUBGROUP_RASTERFIELDS_BRIDGE;
        } else if (fdfKey.getFdffldc().startsWith(ProData.TABLEINFO.getTable())) {
            uiItem = ElementTypesViewConfigItem.SUBGROUP_ELEMENT_TYPE_FIELDS_BRIDGE;
        } else if (fdfKey.getFdffldc().startsWith(ArtData.TABLEINFO.getTable())) {
            uiItem = ArticleTypeModuleViewConfigItem.SUBGROUP_ARTICLE_TYPE_FIELDS_BRIDGE;
        } else if (fdfKey.getFdffldc().startsWith(PrsData.TABLEINFO.getTable())) {
            uiItem = ArticleTypeModuleViewConfigItem.SUBGROUP_PRICE_FIELDS_BRIDGE;
        } else if (fdfKey.getFdffldc().startsWith(AflData.TABLEINFO.getTable())) {
            uiItem = ArticleTypeModuleViewConfigItem.SUBGROUP_ARTICLE_TYPE_FIELDS_BRIDGE;
        } else if (fdfKey.getFdffldc().startsWith(DruData.TABLEINFO.getTable())) {
            uiItem = FieldDefModuleViewConfigItem.SUBGROUP_PRINTING_PLANT_FIELDS_BRIDGE;
        }

        EditUserFieldModel<?> fieldTypeModel;
        // Only fields of the bld table are built as media user fields, which take no catalog type
        // key. Every other prefix, including one that matched nothing above, goes through
        // createForUserField with ktyKey.
        if (fdfKey.getFdffldc().startsWith(BldData.TABLEINFO.getTable())) {
            fieldTypeModel = EditUserFieldModel.createForMediaUserField(uiItem, masterAccessor, lfc, fdfKey, null);
        } else {
            fieldTypeModel = EditUserFieldModel.createForUserField(uiItem, masterAccessor, lfc, null, ktyKey, fdfKey, null, null, null);
        }
        return fieldTypeModel;
    }

    /**
     * Builds a model for an article property type owned by ArticleType, identified by propTypeKey
     * and optionally placed in a category.
     */
    private static EditUserFieldModel<?> createForArticleProps(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, Map<String, Object> parameters,
            KtyKeyObj ktyKey) {
        EditArticlePropertyDataProvider provider = new EditArticlePropertyDataProvider(cursorFactory, masterAccessor.getMasterDataAccessor(),
                masterAccessor.getLocale(), masterAccessor.getRightsChecker());

        // Converts propTypeKey straight into an FtyKeyObj, read with the true flag as
        // catalogTypeKey is in createFieldTypeModel.
        FtyKeyObj ftyKey = InteractionParameters.getIntParameterAsDataSetKey(parameters, true, new FtyKeyObj(), "propTypeKey");

        Integer intCategoryKey = InteractionParameters.getIntParameter(parameters, "propCategoryKey", true);
        // A missing category gives a null key. Otherwise the category number is wrapped with 0 as
        // the second part, for example 5 becomes new HirKeyObj(5, 0).
        HirKeyObj categoryKey = intCategoryKey != null ? new HirKeyObj(intCategoryKey, 0) : null;

        IEditUserFieldDataProvider articleDataProvider = provider;

        // Script content placeholders are taken for the afl table in the accessor's locale, so
        // scripted property content offers that table's fields.
        final ScriptContentDataProvider scriptContentDataProvider = new ScriptContentDataProvider(ScriptContentDataHelper.getPlaceholderItems(
                masterAccessor.getLocale(), true, EnumTables.afl));
        // Article property types always use the article type fields item, whatever the category or
        // catalog type.
        IConfigurableUiItem uiItem = ArticleTypeModuleViewConfigItem.SUBGROUP_ARTICLE_TYPE_FIELDS_BRIDGE;

        return EditUserFieldModel.createForPropertyType(uiItem, masterAccessor, articleDataProvider, ktyKey, ftyKey, categoryKey, GenericPropertyOwnerEnum.ArticleType, null,
                null, null, scriptContentDataProvider, true, true);
    }

    /**
     * Builds a model for a generic property type (ptykeyi) whose owner kind comes from ptyotys and
     * whose owner object key comes from pozobjkeyi.
     */
    private static EditUserFieldModel<?> createForGenericProps(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, Map<String, Object> parameters,
            InteractionType opType, KtyKeyObj ktyKey) {
        EditGenericPropertyDataProvider provider = new EditGenericPropertyDataProvider(cursorFactory, masterAccessor.getMasterDataAccessor(),
                masterAccessor.getLocale(), masterAccessor.getRightsChecker());

        IConfigurableUiItem uiItem = null;
        // ptyotys is narrowed to short before the enum lookup, so its value must be a valid owner
        // code.
        GenericPropertyOwnerEnum objectType = GenericPropertyOwnerEnum.getEnum((short) InteractionParameters.getIntParameter(parameters, "ptyotys", false).intValue());
        PtyKeyObj ptyKey = new PtyKeyObj(InteractionParameters.getIntParameter(parameters, "ptykeyi", false));
        // ownerKey and uiItem are set only for the Price, Asset and Element owners. For any other
        // owner both stay null, and pozobjkeyi is not read.
        DataSetKey ownerKey = null;

        if (objectType == GenericPropertyOwnerEnum.Price) {
            uiItem = ArticleTypeModuleViewConfigItem.SUBGROUP_PRICE_PROPERTIES_BRIDGE;
            // A price property is owned by an article type, so pozobjkeyi becomes an AtyKeyObj
            // here. For Asset and Element it becomes a BtyKeyObj and an EtyKeyObj.
            ownerKey = new AtyKeyObj(InteractionParameters.getIntParameter(parameters, "pozobjkeyi", false));
        } else if (objectType == GenericPropertyOwnerEnum.Asset) {
            uiItem = PropertiesViewConfigItem.SUBGROUP_ASSET_TYPE_PROPERTIES_BRIDGE;
            ownerKey = new BtyKeyObj(InteractionParameters.getIntParameter(parameters, "pozobjkeyi", false));
        } else if (objectType == GenericPropertyOwnerEnum.Element) {
            uiItem = ElementTypesViewConfigItem.SUBGROUP_ELEMENT_TYPE_PROPERTIES_BRIDGE;
            ownerKey = new EtyKeyObj(InteractionParameters.getIntParameter(parameters, "pozobjkeyi", false));
        }

        IEditUserFieldDataProvider articleDataProvider = provider;
        EditUserFieldModel<PtyKeyObj> propEditModel = EditUserFieldModel.createForGenericPropertyType(uiItem, masterAccessor, articleDataProvider, ktyKey, ptyKey,
                objectType, ownerKey, null);
        return propEditModel;
    }

    /**
     * Builds an asset type model for the asset type key in btykeyi and passes the interaction type
     * through to the model.
     */
    public static IRemotelyAccessedPEModel createAssetTypeModel(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, Map<String, Object> parameters,
            InteractionType type) {

        BtyKeyObj btyKey = new BtyKeyObj(InteractionParameters.getIntParameter(parameters, "btykeyi", false));

        return new MediaTypeModel(cursorFactory, masterAccessor.getLocale(), masterAccessor.getRightsChecker(), masterAccessor.getMasterDataAccessor(), btyKey, type);
    }

    /**
     * Builds a menu type model from a menu key, its parent menu key and the catalog type key.
     */
    public static IRemotelyAccessedPEModel createMenuTypeModel(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, Map<String, Object> parameters,
            InteractionType type) {
        // One variable is reused for all three lookups. Each value is consumed into its key object
        // before the next read overwrites it.
        Integer menuParam;

        menuParam = InteractionParameters.getIntParameter(parameters, "menuKey", true);
        // Menu keys are shorts. A missing menuKey or parentMenu becomes 0, and larger values wrap
        // when narrowed.
        MnuKeyObj key = new MnuKeyObj((short) (menuParam != null ? menuParam : 0));
        menuParam = InteractionParameters.getIntParameter(parameters, "parentMenu", true);
        MnuKeyObj parent = new MnuKeyObj((short) (menuParam != null ? menuParam : 0));
        menuParam = InteractionParameters.getIntParameter(parameters, "catalogTypeKey", false);
        KtyKeyObj kty = new KtyKeyObj(menuParam);

        return new MenuTypeModel(
                cursorFactory, masterAccessor.getMasterDataAccessor(), masterAccessor.getLocale(), masterAccessor.getRightsChecker(),
                key, parent, kty);
    }

    /**
     * Builds a department model for a catalog type, a department and its parent department. All
     * three keys are unboxed to int. The current user name is also passed on.
     */
    public static IRemotelyAccessedPEModel createDepartmentModel(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, Map<String, Object> parameters,
            InteractionType type) {
        int kty = InteractionParameters.getIntParameter(parameters, "catalogTypeKey", false);
        int dep = InteractionParameters.getIntParameter(parameters, "departmentKey", false);
        int parentDep = InteractionParameters.getIntParameter(parameters, "departmentParentKey", false);

        return new DepartmentModel(cursorFactory, masterAccessor.getMasterDataAccessor(), masterAccessor.getRightsChecker(), masterAccessor.getLocale(),
                masterAccessor.getUserName(), kty, dep, parentDep);
    }

    /**
     * Builds a channel model from the catalog type key and channel key. Unlike most models here,
     * it receives no rights checker.
     */
    public static IRemotelyAccessedPEModel createChannelModel(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, Map<String, Object> parameters,
            InteractionType type) {
        int kty = InteractionParameters.getIntParameter(parameters, "catalogTypeKey", false);
        int chaKey = InteractionParameters.getIntParameter(parameters, "channelKey", false);

        return new ChannelModel(cursorFactory, masterAccessor.getMasterDataAccessor(), masterAccessor.getLocale(), kty, chaKey);
    }

    /**
     * Builds the model for a property type assigned to an article type.
     */
    public static IRemotelyAccessedPEModel createAssignedPropertiesModel(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, Map<String, Object> parameters,
            InteractionType type) {
        int aty = InteractionParameters.getIntParameter(parameters, "articleTypeKey", false);
        int fty = InteractionParameters.getIntParameter(parameters, "propTypeKey", false);

        // ArtPropModel takes the property type key before the article type key, which is the
        // reverse of the order they are read above.
        return new ArtPropModel(cursorFactory, masterAccessor.getLocale(), masterAccessor.getRightsChecker(), masterAccessor.getMasterDataAccessor(), fty,
                aty);
    }

    /**
     * Builds a history configuration model for one table within a catalog type. It takes a
     * data-source-aware cursor factory instead of the plain CMCursorFactory.
     */
    public static IRemotelyAccessedPEModel createHistoryConfigModel(CMDataSourceAwareCursorFactory cursorFactory, IMasterAccessor masterAccessor,
            Map<String, Object> parameters) {
        int kty = InteractionParameters.getIntParameter(parameters, "catalogTypeKey", false);
        String tableName = InteractionParameters.getStringParameter(parameters, "tableName", false);
        // Looks up the key of any existing history configuration for this catalog type and table
        // before the model is built. The model receives that key along with the raw kty and
        // tableName.
        DataSetKey key = HistoryConfigModelUtil.checkForKey(masterAccessor.getMasterDataAccessor(), new KtyKeyObj(kty), tableName);

        return new HistoryConfigModel(cursorFactory, masterAccessor.getLocale(), masterAccessor.getMasterDataAccessor(), masterAccessor.getRightsChecker(), kty,
                tableName, key, true, false, false);
    }

    /**
     * Builds a model for uniqueness rules on one database object type. dbObjType is narrowed to
     * short and resolved to a LagoDbObjType before the lookup.
     */
    public static IRemotelyAccessedPEModel createUniqueFieldsModel(IMasterAccessor accessor, Map<String, Object> parameters, CMCursorFactory cmmCursorFactory) {
        LagoDbObjType objType = LagoDbObjType.getEnum((short) InteractionParameters.getIntParameter(parameters, "dbObjType", false).intValue());
        KtyKeyObj catalogTypeKey = new KtyKeyObj(InteractionParameters.getIntParameter(parameters, "catalogTypeKey", false));
        EditUniqueFieldsDbAccLfc dbAcc = new EditUniqueFieldsDbAccLfc(accessor, cmmCursorFactory);
        // The key stays an Integer and is passed to EditUniqueFieldsDataModel.createFor without a
        // 0 default, unlike the type in createRulesModel.
        Integer key = InteractionParameters.getIntParameter(parameters, "key", false);
        return EditUniqueFieldsDataModel.createFor(accessor.getLocale(), dbAcc, catalogTypeKey, key, objType);
    }

    /**
     * Builds a rules model. The type defaults to 0 when absent, while key and catalogTypeKey are
     * passed straight to the constructor.
     */
    public static IRemotelyAccessedPEModel createRulesModel(IMasterAccessor accessor, Map<String, Object> parameters, CMCursorFactory cursorFactory) {
        Integer typeParameter = InteractionParameters.getIntParameter(parameters, "type", false);
        return new RulesModel(cursorFactory, accessor.getLocale(),
                              InteractionParameters.getIntParameter(parameters, "key", false),
                              InteractionParameters.getIntParameter(parameters, "catalogTypeKey", false),
                              typeParameter != null ? typeParameter : 0);
    }

    /**
     * Builds a property sorting model for one owner object. The owner kind comes from ptyotys and
     * the owner key from pozobjkeyi, the same parameters createForGenericProps uses to identify
     * the owner.
     */
    public static IRemotelyAccessedPEModel createPropertySortingModel(IMasterAccessor accessor, Map<String, Object> parameters, CMCursorFactory cursorFactory) {
        return new PropertySortModel(cursorFactory, accessor.getLocale(), accessor.getMasterDataAccessor(), accessor.getRightsChecker(),
                new KtyKeyObj(InteractionParameters.getIntParameter(parameters, "catalogTypeKey", false)),
                InteractionParameters.getIntParameter(parameters, "pozobjkeyi", false),
                GenericPropertyOwnerEnum.getEnum((short) InteractionParameters.getIntParameter(parameters, "ptyotys", false).intValue()));
    }
}
