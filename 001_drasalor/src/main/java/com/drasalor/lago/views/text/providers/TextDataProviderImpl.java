/*
 * Loads a text component from the database, decodes its stored blob into a ComponentModel, and
 * writes an edited model back with a raised version number and a checksum. It can also copy the
 * content to other variants that share the same locale. loadComponent has to run first, because it
 * stores the BlobManager and a PlaceholderEvaluationStuff bundle (context, evaluation wrapper,
 * mark updater, locale). saveComponent, getPlaceHolders, the two placeholder update methods and
 * the AI model builders all read that state. getPlaceHolders walks the context's data sets and
 * builds a tree of evaluated placeholder nodes through the inner PlaceholderEvaluationWrapper.
 * Other methods pass user settings through, read central configuration flags, gather table matrix
 * data, and build cached request models for AI text generation and translation.
 */
package com.drasalor.lago.views.text.providers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.LocaleTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.article.Article;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;
import com.drasalor.lago.lfc.blob.story.mark.MarkFactory;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchFieldEnum;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.component.ComponentTextUpdater;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.template.DocumentTemplateLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.interaction.article.LFCEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.ArticlePropertiesTool;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.IPlaceholderMarkUpdater;
import com.drasalor.lago.lfc.placeholder.PlaceholderMarkUpdaterFactory;
import com.drasalor.lago.lfc.placeholder.adapter.PlaceholderMarkAdapter;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.Scope;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.util.PlaceholderUtils;
import com.drasalor.lago.lfc.price.FlashPriceUtil;
import com.drasalor.lago.lfc.price.Price;
import com.drasalor.lago.lfc.price.hidden.PezDispenser;
import com.drasalor.lago.lfc.property.ArticleProperty;
import com.drasalor.lago.lfc.property.PropertyLoader;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.ComponentRightsChecker;
import com.drasalor.lago.lfc.tabledata.DBProTableDataSource;
import com.drasalor.lago.lfc.tabledata.ProTableData;
import com.drasalor.lago.lfc.tabledata.TableGenDataProvider;
import com.drasalor.lago.lfc.tablegen.TabMatrixGen;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.lfc.userconfig.UserConfigDataProvider;
import com.drasalor.lago.lfc.userconfig.UserConfigObject;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KeyNameData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.PezData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.TbfData;
import com.drasalor.lago.model.datasets.TbfInfoData;
import com.drasalor.lago.model.datasets.TbmData;
import com.drasalor.lago.model.datasets.TbmKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.TableFormatTypeEnum;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.resources.enums.TextViewResId;
import com.drasalor.lago.views.exceptions.PaladinoException;
import com.drasalor.lago.views.text.blob.BlobManager;
import com.drasalor.lago.views.text.blob.BlobManagerDataProvider;
import com.drasalor.lago.views.text.blob.BlobManagerMetaData;
import com.drasalor.lago.views.text.markup.ComponentModel;
import com.drasalor.lago.views.text.markup.PlaceholderWithContext;
import com.drasalor.lago.views.text.markup.TableMatrixDataModel;
import com.drasalor.lago.views.text.markup.TableModel;
import com.drasalor.lago.views.text.markup.TextModel;
import com.drasalor.lago.views.text.placeholder.EvaluatedPlaceholder;
import com.drasalor.lago.views.text.placeholder.PlaceHolderTreeNode;
import com.drasalor.lago.views.text.placeholder.PlaceholderModel;
import com.drasalor.lago.views.text.placeholder.PlaceholderTreeNodeType;
import com.drasalor.lago.views.text.utils.BlobUtils;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.model.component.ComponentKeyModel;
import com.drasalor.webservices.common.transfers.objects.atexai.TextGenerationModel;
import com.drasalor.webservices.common.transfers.objects.atexai.TextTranslationModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * An instance tracks one loaded component at a time. Each loadComponent call replaces blobManager
 * and placeholderEvaluationStuff, so every later save, placeholder or AI call works on the
 * component loaded most recently.
 */
public class TextDataProviderImpl extends BlobManagerDataProvider implements ITextDataProvider {
    /**
     * Ids of the root nodes built by getPlaceHolders. Child node ids are built by appending
     * suffixes to these ids, so changing one changes every id beneath it.
     */
    public static final String ROOT_NODE_PROJECT_PLACEHOLDERS = "root_project_placeholders";
    public static final String ROOT_NODE_VARIANT_PLACEHOLDERS = "root_variant_placeholders";
    public static final String ROOT_NODE_VARIANT_TYPE_PLACEHOLDERS = "root_variant_type_placeholders";
    public static final String ROOT_NODE_DOCUMENT_PLACEHOLDERS = "root_document_placeholders";
    public static final String ROOT_NODE_PAGE_PLACEHOLDERS = "root_page_placeholders";
    public static final String ROOT_NODE_ELEMENT_PLACEHOLDERS = "root_element_placeholders";
    public static final String ROOT_NODE_ARTICLE_PLACEHOLDERS = "root_article_placeholders";
    /**
     * Id of the node that groups placeholders for the flash price article. getPlaceHolders places
     * it under ROOT_NODE_ARTICLE_PLACEHOLDERS, and it is not listed in rootNodesIds.
     */
    public static final String NODE_ARTICLE_CONTEXT_PLACEHOLDERS = "article_context_placeholders";
    /**
     * Holds the seven root ids in the order getPlaceHolders adds their roots. The article context
     * id is left out.
     */
    public static final List<String> rootNodesIds = List.of(
            ROOT_NODE_PROJECT_PLACEHOLDERS,
            ROOT_NODE_VARIANT_PLACEHOLDERS,
            ROOT_NODE_VARIANT_TYPE_PLACEHOLDERS,
            ROOT_NODE_DOCUMENT_PLACEHOLDERS,
            ROOT_NODE_PAGE_PLACEHOLDERS,
            ROOT_NODE_ELEMENT_PLACEHOLDERS,
            ROOT_NODE_ARTICLE_PLACEHOLDERS
    );
    /**
     * Replacement text for line breaks, used by prepareTextFromAI and unescapeCharsFromAI.
     */
    public static final String HTML_BREAK = "</BR>";
    /**
     * As a Java literal, this is a backslash followed by a real newline character. It is not the
     * two-character escape.
     */
    public static final String JAVA_NL_ESCAPED = "\\\n";
    /**
     * As a Java literal, this is the two characters backslash and 'n', not a newline. Text that
     * still carries the escape in this form is matched here.
     */
    public static final String JAVA_NL = "\\n";
    private static final String JAVA_RETURN = "\r";
    /**
     * Read once when the instance is built. Every PlaceHolderTreeNode created here receives it, so
     * a feature toggle changed later does not reach an existing provider.
     */
    private final boolean hasAlternativeFieldNames = LagoFeature.ALTERNATIVE_FIELD_TRANSLATIONS.isVisible();
    protected final UserConfigDataProvider userConfigDP;

    /**
     * Stays null until loadComponent succeeds. getPlaceHolders, updateTablePlaceholders,
     * updateTextPlaceholders and both AI model builders dereference it without a check, so they
     * depend on a prior load.
     */
    private PlaceholderEvaluationStuff placeholderEvaluationStuff = null;

    private  final IMasterAccessor masterAccessor;
    /**
     * Set by loadComponent and cleared at its start. saveComponent refuses to run while it is
     * null, because it serializes the model through this manager.
     */
    private BlobManager blobManager;
    private String userName;
    /**
     * Cached AI generation model. After the first successful build it is returned unchanged, and
     * it is reset to null when a build fails.
     */
    private TextGenerationModel textModelForAIText = null;
    /**
     * Cached AI translation model. Later calls replace only its text, not its language pair.
     */
    private TextTranslationModel textModelForAITranslate = null;

    /**
     * Passed on to LFCEditArtDataProvider when article property values are resolved. It is null
     * when the two-argument constructor is used.
     */
    private ExtendableSession extendibleSession;


    /**
     * A blank userName falls back to the master accessor's user, so loadComponent only fails on a
     * missing user when both are blank.
     */
    public TextDataProviderImpl(IMasterAccessor masterAccessor, CMCursorFactory cursorFactory, String userName, ExtendableSession extendibleSession) {
        super(cursorFactory);
        this.masterAccessor = masterAccessor;
        this.userName = StringUtils.isNoneBlank(userName) ? userName : masterAccessor.getUserName();
        this.userConfigDP = new UserConfigDataProvider(cursorFactory);
        this.extendibleSession = extendibleSession;
    }

    /**
     * Passes null for user name and session, so the user name always comes from masterAccessor and
     * the session stays null.
     */
    public TextDataProviderImpl(IMasterAccessor masterAccessor, CMDataSourceAwareCursorFactory cursorFactory) {
        this(masterAccessor, cursorFactory, null, null);
    }

    @Override
    public ComponentModel loadComponent(ComponentKeyModel componentKey, Locale locale) {
        // Fails before any database access, since saving later records this user name on every row
        // it writes.
        if (StringTools.isEmpty(this.userName)) {
            throw new PaladinoException(TextViewResId.Error_NoUserName);
        }
        // Cleared first, so a load that fails halfway leaves no blob manager from an earlier
        // component for saveComponent to use.
        this.blobManager = null;
        try (SQLAccess sqlAcc = getCursorFactory().getCursor()) {
            KomData komData = new KomData();
            int baseKey = componentKey.getBaseKey();
            komData.setKomkeyi(baseKey);
            int variantKey = componentKey.getVariantKey();
            komData.setKomkavkeyi(variantKey);
            // selRow looks up the row by the key fields set just above and fills the rest. A false
            // result means no such component/variant pair exists.
            if (!DataHandler.selRow(komData, sqlAcc)) {
                throw new PaladinoException(TextViewResId.Error_ComponentEntryNotFound);
            }

            // Only the text component type is accepted; any other type stops the load.
            if (ComponentTypeEnum.TYPE_TEXT.value != komData.getKomtyps()) {
                throw new PaladinoException(TextViewResId.Error_UnsupportedComponentType);
            }
            // The blob row is keyed by the same base and variant key plus the BLOB_KOMKOM blob
            // type.
            BloData bloData = new BloData();
            bloData.setBloobjkeyi(baseKey);
            bloData.setBlokavkeyi(variantKey);
            bloData.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);
            if (!DataHandler.selRow(bloData, sqlAcc)) {
                throw new PaladinoException(TextViewResId.Error_BlobEntryNotFound);
            }

            ProData proData = null;
            // With variant key 0 the element row comes from ElementLoader by key alone. For any
            // other variant, the element row must exist at that same variant, or the load fails.
            if (0 == variantKey) {
                ElementLoader loader = new ElementLoader(sqlAcc);
                proData = loader.getElementRow(komData.getKomprokeyi());
            } else {
                proData = new ProData();
                proData.setProkeyi(komData.getKomprokeyi());
                proData.setProkavkeyi(variantKey);
                if (!DataHandler.selRow(proData, sqlAcc)) {
                    throw new PaladinoException(TextViewResId.Error_ElementNotFound);
                }
            }

            // The project type comes from the document template when one is found for the
            // component. Otherwise it comes from the element's catalog row, whose selRow result is
            // not checked here.
            DocumentTemplateLoader documentTemplateLoader = new DocumentTemplateLoader(sqlAcc);
            VgbData vgbData = documentTemplateLoader.loadForComponent(new KomKeyObj(baseKey, variantKey));
            int projectType = 0;
            if (null != vgbData) {
                projectType = vgbData.getVgbktykeyi();
            } else {
                KatData katData = new KatData();
                katData.setKatkeyi(proData.getProkatkeyi());
                DataHandler.selRow(katData, sqlAcc);
                projectType = katData.getKatktykeyi();
            }

            // 0 stands for "no document template" both in the meta data lookup and in the model's
            // documentTemplateKey.
            int documentTemplateKey = null == vgbData ? 0 : vgbData.getVgbkeyi();
            BlobManagerMetaData metaData = getMetaData(documentTemplateKey);

            // The data provider is built on the cursor factory, not on sqlAcc, so it can open its
            // own cursors after this method has closed sqlAcc. The context is stamped with the
            // database's current date.
            IPlaceholderDataProvider placeholderDataProvider = new PlaceholderDataProviderCursorFactory(getCursorFactory());
            Context context = new Context(placeholderDataProvider, sqlAcc.getCurrentDate(), locale);
            context.setKom(komData);
            context.setPro(proData);
            // The bundle shares one Context between the evaluation wrapper and the mark updater.
            // The wrapper and the updater each get their own evaluator from
            // PlaceholderEvaluator.newEvaluator.
            this.placeholderEvaluationStuff = new PlaceholderEvaluationStuff(context, new PlaceholderEvaluationWrapper(placeholderDataProvider, context, locale), PlaceholderMarkUpdaterFactory.createMarkUpdater(
                    placeholderDataProvider,
                    new DefaultFormatter(),
                    null,
                    PlaceholderEvaluator.newEvaluator(placeholderDataProvider, locale)),
                    locale);

            // Setup blob manager for reading
            byte[] blob = bloData.getBloblob();
            // The manager decodes the blob with the template's meta data and is kept for
            // saveComponent, which uses it to serialize the edited model back to bytes.
            this.blobManager = new BlobManager(metaData, blob);
            IxLayObj ixLayObj = this.blobManager.getIxLayObj();
            short versionNo = komData.getKomvnrs();
            int elementBaseKey = proData.getProkeyi();
            int elementVariantKey = proData.getProkavkeyi();
            ComponentModel model = new ComponentModel(ixLayObj, this.blobManager,
                    projectType,
                    baseKey,
                    variantKey,
                    versionNo,
                    elementBaseKey,
                    elementVariantKey,
                    documentTemplateKey);
            // Font styles are set before readFromIxLayObj, so the decoded layout can refer to
            // them.
            model.setSetFontStyles(metaData.getFontStyles());
            model.readFromIxLayObj();

            // Write the blob to the temp directory if enabled
            BlobUtils.maybeWriteBlobToTmpDir(blob, baseKey, variantKey, versionNo);
            return model;
        } catch (ComoException e) {
            // Only ComoException is wrapped here; the PaladinoExceptions raised above for missing
            // rows and wrong types carry their own resource ids.
            throw new PaladinoException(e);
        }
    }

    @Override
    public void setUserConfigMap(Map<String, String> settings, String username, UserConfigNameEnum configName) {
        try {
            this.userConfigDP.setUserConfigMap(settings, username, configName);
        } catch (Exception e) {
            throw new PaladinoException(e);
        }
    }

    @Override
    public Map<String, String> getUserConfigMap(String username, UserConfigNameEnum configName) {
        try {
            return userConfigDP.getUserConfigMap(username, configName);
        } catch (Exception e) {
            throw new PaladinoException(e);
        }
    }

    @Override
    public <T extends UserConfigObject> void setUserConfigObject(T settings, String username, UserConfigNameEnum configName) {
        try {
            this.userConfigDP.setUserConfigObject(settings, username, configName);
        } catch (Exception e) {
            throw new PaladinoException(e);
        }
    }

    @Override
    public <T extends UserConfigObject> T getUserConfigObject(String username, UserConfigNameEnum configName, Class<T> clazz) {
        try {
            return this.userConfigDP.getUserConfigObject(username, configName, clazz);
        } catch (Exception e) {
            throw new PaladinoException(e);
        }
    }

    @Override
    public boolean isSynchContentOfSameLanguage() {
        try {
            return this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "Components", "SynchContentOfSameLanguage", false);
        } catch (ComoException e){
            Logger.APPLICATION.error(e);
            return false;
        }
    }

    @Override
    public boolean isSynchContentOfSameLanguageAskUser() {
        try {
            return this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "Components", "SynchContentOfSameLanguageAskUser", true);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            return false;
        }
    }

    @Override
    public String getProjectVariantsOfLocalContentToSynchrinize(ComponentModel componentModel){
        String result = "";

        try(SQLAccess sqlAcc = this.getCursorFactory().getCursor()){
            Map<Integer, String> variantLocale = ComponentTextUpdater.getVariantLocale(sqlAcc, componentModel.getBaseKey());
            // Groups variant keys by their locale string, so each entry holds every variant of one
            // locale.
            ListMap<String, Integer> equalValriants = ComponentTextUpdater.getEqualVariants(variantLocale);

            String locale = variantLocale.get(componentModel.getVariantKey());
            Map<Integer, String> variantNames = ComponentTextUpdater.getVariantNames(sqlAcc, componentModel.getBaseKey());


            result = equalValriants.get(locale).stream()
                    .filter(kavKey -> componentModel.getVariantKey() != kavKey)
                    .map(variantNames::get)
                    .collect(Collectors.joining(","))
                    ;

        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }

        return result;
    }

    @Override
    public boolean maySynchronizeLocalContent(ComponentModel componentModel){

        try(SQLAccess sqlAcc = this.getCursorFactory().getCursor()){
            Map<Integer, String> variantLocale = ComponentTextUpdater.getVariantLocale(sqlAcc, componentModel.getBaseKey());

            ListMap<String, Integer> equalValriants = ComponentTextUpdater.getEqualVariants(variantLocale);

            String locale = variantLocale.get(componentModel.getVariantKey());

            // The current variant is filtered out, so an empty array results when no other variant
            // shares the locale. The rights checks then run on an empty key set.
            KomKeyObj[] komKeys = equalValriants.get(locale).stream()
                .filter(kavKey -> componentModel.getVariantKey() != kavKey)
                .map(kavKey -> new KomKeyObj(componentModel.getBaseKey(), kavKey))
                .toArray(KomKeyObj[]::new);

            ComponentRightsChecker componentRightsChecker = this.masterAccessor.getRightsChecker().createComponentRightsChecker();

            if(!componentRightsChecker.mayEditTextComponentContent(komKeys)){
                return false;
            } else {

                for(KomKeyObj komKey : komKeys){
                    // Each target row is read separately so its kompfls flag can be checked before
                    // the extra right is required.
                    KomData komData = (KomData)DataSetTools.getRow(sqlAcc, komKey);

                    if( 1 == komData.getKompfls() && ! componentRightsChecker.mayEditInternetTextComponent(new KomKeyObj[]{komKey})){
                        return false;
                    }

                }

                return true;
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            return false;
        }
    }

    /**
     * Hands ComponentTextUpdater the current key, all variant keys of the same locale, and the
     * current layout object. It also passes a row loader and a writer, both bound to the caller's
     * sqlAcc, so the copied rows are written on the same cursor as the saved component.
     */
    private void synchriniseLocalContent(SQLAccess sqlAcc, ComponentModel componentModel) throws ComoException {

        Map<Integer, String> variantLocale = ComponentTextUpdater.getVariantLocale(sqlAcc, componentModel.getBaseKey());
        ListMap<String, Integer> equalValriants = ComponentTextUpdater.getEqualVariants(variantLocale);

        String locale = variantLocale.get(componentModel.getVariantKey());

        IxLayObj baseLayObj = componentModel.getIxLayObj();

        // Unlike the two checking methods above, the key list is passed unfiltered here, so it
        // still contains the current variant.
        ComponentTextUpdater.synchroniseLocalContent(
                new KomKeyObj(componentModel.getBaseKey(), componentModel.getVariantKey()),
                equalValriants.get(locale),
                baseLayObj,

                key -> DataSetTools.getRow(sqlAcc, key),
                (komData, oldKomData, bloData, oldBloData) -> updateDB(sqlAcc, komData, bloData )
        );

    }

    // Field indices of KomData written by updateDB
    final static int[] updatedKomFields = new int[]{0, 1, 13, 30, 34};

    /**
     * Writes the blob row first, then only the component fields listed in updatedKomFields. Before
     * that it overwrites komnlbc with this.userName, so each row written by saveComponent or by
     * the synchronisation carries the current user.
     */
    private void updateDB(SQLAccess sqlAcc, KomData komData, BloData bloData) throws ComoException{
        DataHandler.updRow(bloData, sqlAcc);

        komData.setKomnlbc(this.userName);
        DataHandler.updRow(komData, updatedKomFields, sqlAcc);

    }

    @Override
    public ComponentModel saveComponent(ComponentModel componentModel, boolean synchriniseLocalContent) {
        if (null == componentModel) {
            throw new PaladinoException(TextViewResId.Error_NoData);
        }
        if (null == this.blobManager) {
            throw new PaladinoException(TextViewResId.Error_InvalidStory);
        }

        try (SQLAccess sqlAcc = getCursorFactory().getCursor()) {
            // With a user name present, the database session user is set before writing. Oracle
            // runs the stored command CM_SETUSER, while PostgreSQL selects the CM_SETUSER
            // function. Other vendors skip this step.
            if (!StringUtils.isEmpty(this.userName)) {
                if (DbVendor.ORACLE.equals(sqlAcc.getDb().getVendor())) {
                    sqlAcc.loadCommand("CM_SETUSER");
                    sqlAcc.bind(0, this.userName);
                    sqlAcc.execute();
                } else if (DbVendor.POSTGRES.equals(sqlAcc.getDb().getVendor())) {
                    sqlAcc.compile("SELECT CM_SETUSER( :1 )");
                    sqlAcc.bind(0, this.userName);
                    sqlAcc.execute();
                    // The PostgreSQL SELECT leaves a fetch open on the cursor, and it is ended so
                    // the following updates can reuse sqlAcc.
                    if (sqlAcc.isInFetch()) {
                        sqlAcc.endSelect();
                    }
                }
            }

            BloData bloData = new BloData();
            bloData.setBloobjkeyi(componentModel.getBaseKey());
            bloData.setBlokavkeyi(componentModel.getVariantKey());
            bloData.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);
            // The blob bytes are produced by serializing the incoming model, not read back from
            // the database.
            bloData.setBloblob(this.blobManager.write(componentModel));

            // The checksum comes from the incoming model, and the version from the clone after
            // incrementVersion. For example, a model at version 4 is written as version 5, and the
            // caller gets the clone at 5 while the passed model stays at 4.
            int checksum = componentModel.getChecksum();
            ComponentModel newModel = componentModel.clone();
            newModel.incrementVersion();

            // A fresh row object with only keys, version and checksum filled. updateDB adds the
            // user name and restricts the update to updatedKomFields.
            KomData komData = new KomData();
            komData.setKomkeyi(newModel.getBaseKey());
            komData.setKomkavkeyi(newModel.getVariantKey());
            komData.setKomvnrs(newModel.getVersion());
            komData.setKomchki(checksum);
            updateDB(sqlAcc, komData, bloData);

            // Runs after the own rows are written, on the same cursor. It reads the layout from
            // the original model passed in, not from the clone.
            if(synchriniseLocalContent){
                this.synchriniseLocalContent(sqlAcc, componentModel);
            }

            return newModel;

        } catch (ComoException e) {
            throw new PaladinoException(e);
        }
    }




    /**
     * Builds the request model for AI text generation from central configuration and the
     * properties of the first article assigned to the element. The method is synchronized, and the
     * first successful result is cached and returned on every later call, whatever proKavKey is. A
     * ComoException clears the cache and is rethrown. Any other Throwable clears it, is logged,
     * and makes the method return null.
     */
    public synchronized TextGenerationModel getTextModelForAIText(KavKeyObj proKavKey) throws ComoException{


        try {
            if(this.textModelForAIText != null) {
                return this.textModelForAIText;
            }

            try(SQLAccess sqlAcc = this.getCursorFactory().getCursor()){
                // Assigned to the field before it is filled; if a later step throws, the catch
                // sets the field back to null, so no partly filled model stays cached.
                textModelForAIText = new TextGenerationModel();

                // Reads four keys under LAGO/AI. The properties key holds a comma-separated list
                // of property type names, split without trimming, so "Color, Size" yields "Color"
                // and " Size".
                IAccessor accessor = LFCMasterDataAccessorFactory.getInstance()
                        .createAccessor(getCursorFactory())
                        .getGlobalCentralConfigAccessor();
                String proPropName = accessor.getValue("LAGO", "AI", "TextGeneration-ProductName");
                String proPropType = accessor.getValue("LAGO", "AI", "TextGeneration-ProductType");
                String proPropBrand = accessor.getValue("LAGO", "AI", "TextGeneration-ProductBrand");
                String proPropsStr = accessor.getValue("LAGO", "AI", "TextGeneration-ProductProperties");
                // A missing properties value becomes an empty list, which the check below rejects.
                List<? extends Object> proProps = proPropsStr != null ? Arrays.asList(proPropsStr.split(",")) : Collections.emptyList();

                // Name, type and brand must be non-blank, and the property list must have no blank
                // entry. Example: "Color,,Size" splits into Color, an empty entry and Size, so it
                // fails. "Color,Size," passes, because String.split drops trailing empty strings.
                if(StringUtils.isBlank(proPropName) || StringUtils.isBlank(proPropType) || StringUtils.isBlank(proPropBrand) || proProps.isEmpty() || StringUtils.isAnyBlank(proProps.stream().toArray(String[]::new))) {
                    throw new ComoException("The needed properties are not all defined in central configuration! Cannot proceed!", ErrorType.INCONSISTENT_DATA);
                }

                // The element key comes from the loaded context. A positive variant key in
                // proKavKey replaces its variant, while null or a key of 0 or less keeps the
                // loaded element's variant.
                ProKeyObj proKey = this.placeholderEvaluationStuff.context.getPro().createKeyObj();
                if(proKavKey != null && proKavKey.getKavkeyi() > 0){
                    proKey.setProkavkeyi(proKavKey.getKavkeyi());
                }

                ArticleAssignmentLoader loader = new ArticleAssignmentLoader(sqlAcc);
                // Only the first assignment returned is used to pick the article; an empty result
                // stops the build.
                AezKeyObj[] aezKeys = loader.getAssignmentKeys(new ProKeyObj[]{proKey});
                if (aezKeys.length == 0) {
                    throw new ComoException("No article assignment found to read the properties from! Cannot proceed!", ErrorType.INCONSISTENT_DATA);
                }

                ArtKeyObj artKey = new ArtKeyObj(aezKeys[0].getAezartkeyi(), aezKeys[0].getAezkavkeyi());
                ArtData artData = (ArtData) DataSetTools.getRow(sqlAcc, artKey);

                AtyKeyObj atyKey = new AtyKeyObj(artData.getArtatykeyi());
                // The catalog type is taken from the first property type assigned to the article
                // type. If none is assigned, get(0) throws IndexOutOfBoundsException, which the
                // catch logs before returning null.
                List<FtyKeyObj> assignedFtyKeys = Arrays.asList(this.masterAccessor.getMasterDataAccessor().getAssignedProperties(atyKey));
                KtyKeyObj catalogType = this.masterAccessor.getMasterDataAccessor().getCatalogType(assignedFtyKeys.get(0));
                PropertyTypeAccessor propertyTypeAccessor = this.masterAccessor.getMasterDataAccessor().getPropertyTypes(catalogType);

                List<FtyData> ftyDatas = assignedFtyKeys.
                       stream()
                       .map(ftyKey -> propertyTypeAccessor.getPropertyType(ftyKey).getPropertyTypeData())
                       .toList();

                PlaceholderDataProviderCursorFactory placeholderDataProvider = new PlaceholderDataProviderCursorFactory(this.getCursorFactory());
                ArticlePropertiesTool articlePropertiesTool = new ArticlePropertiesTool(this.masterAccessor.getMasterDataAccessor(),
                        this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor(true),
                        this.masterAccessor.getLocale(), placeholderDataProvider);

                ArticleType articleType = this.masterAccessor.getMasterDataAccessor().getArticleTypes(catalogType).getArticleType(atyKey);

                PropertyLoader aflLoader = new PropertyLoader(sqlAcc);
                List<AflData> allAflDatas = aflLoader.getProperties(Arrays.asList(artKey));
                // Property types are matched by their name against the configured names in this
                // order: name, type, brand, then the tag list. A type matching an earlier branch
                // is never added as a tag. The name value fills both p_id and p_name. Tags are
                // appended in ftyDatas order, and each matched value must be non-blank.
                for(FtyData ftyData : ftyDatas){
                    if(ftyData.getFtybezc().equals(proPropName)){
                        String val = this.getArtPropertyValue(articlePropertiesTool, articleType, ftyData, allAflDatas);
                        this.checkPropertyValueNotBlank(ftyData.getFtybezc(), val);
                        this.textModelForAIText.setP_id(val);
                        this.textModelForAIText.setP_name(val);
                    }else if(ftyData.getFtybezc().equals(proPropType)){
                        String val = this.getArtPropertyValue(articlePropertiesTool, articleType, ftyData, allAflDatas);
                        this.checkPropertyValueNotBlank(ftyData.getFtybezc(), val);
                        this.textModelForAIText.setP_type(val);
                    }else if(ftyData.getFtybezc().equals(proPropBrand)){
                        String val = this.getArtPropertyValue(articlePropertiesTool, articleType, ftyData, allAflDatas);
                        this.checkPropertyValueNotBlank(ftyData.getFtybezc(), val);
                        this.textModelForAIText.setP_brand(val);
                    }else if(proProps.contains(ftyData.getFtybezc())){
                        String val = this.getArtPropertyValue(articlePropertiesTool, articleType, ftyData, allAflDatas);
                        this.checkPropertyValueNotBlank(ftyData.getFtybezc(), val);
                        List<String> allVals = this.textModelForAIText.getP_tags();
                        if(allVals == null)
                            allVals = new ArrayList<>();
                        allVals.add(val);
                        this.textModelForAIText.setP_tags(allVals);
                    }
                }
                return this.textModelForAIText;
            }
        } catch (Throwable t){
            Logger.APPLICATION.error("Error by creation of text generation model!", t);
            this.textModelForAIText = null;
            if(t instanceof ComoException)
                throw t;
        }
        return null;
    }

    /**
     * Blank covers null, empty and whitespace-only values; the message names the property type so
     * the missing data can be found.
     */
    private void checkPropertyValueNotBlank(String propName, String propValue) throws ComoException {
        if(StringUtils.isBlank(propValue)){
            throw new ComoException("The article property '" + propName + "' needed for generation is empty! Cannot proceed!", ErrorType.INCONSISTENT_DATA);
        }
    }

    /**
     * Builds the request model for AI translation. The text to translate is the main story's plain
     * text after prepareTextFromAI. The source language comes from the standard variant of the
     * element's catalog (pro → kat → katkavkeyi → kav → kvt → lan), and the target from the
     * element's own variant. A cached model only gets the new text; its language pair is kept from
     * the first successful build.
     */
    public synchronized TextTranslationModel getTextModelForAITranslate(ComponentKeyModel componentKey, KavKeyObj proKavKey, TextModel mainStory) throws ComoException {

        String text = prepareTextFromAI(mainStory.getPlainText());

        if(this.textModelForAITranslate != null) {
            this.textModelForAITranslate.setText_to_translate(text);
            return this.textModelForAITranslate;
        }

        try(SQLAccess sqlAcc = this.getCursorFactory().getCursor()){
            DataSetLoader loader = new DataSetLoader(sqlAcc);
            textModelForAITranslate = new TextTranslationModel();
            textModelForAITranslate.setText_to_translate(text);

            ProKeyObj proKey = this.placeholderEvaluationStuff.context.getPro().createKeyObj();
            // Same override rule as in getTextModelForAIText: only a positive variant key from
            // proKavKey replaces the loaded element's variant.
            if(proKavKey != null && proKavKey.getKavkeyi() > 0){
                proKey.setProkavkeyi(proKavKey.getKavkeyi());
            }
            ProData proData = (ProData) loader.load(proKey);
            KatData katData = (KatData) loader.load(new KatKeyObj(proData.getProkatkeyi()));
            KavData stdKavData = (KavData) loader.load(new KavKeyObj(katData.getKatkavkeyi()));
            KvtData stdKvtData = (KvtData) loader.load(new KvtKeyObj(stdKavData.getKavkvtkeyi()));
            LanData stdLanData = (LanData) loader.load(new LanKeyObj(stdKvtData.getKvtlankeyi()));

            KavData currentKavData = (KavData) loader.load(new KavKeyObj(proData.getProkavkeyi()));
            KvtData currentKvtData = (KvtData) loader.load(new KvtKeyObj(currentKavData.getKavkvtkeyi()));
            LanData currentLanData = (LanData) loader.load(new LanKeyObj(currentKvtData.getKvtlankeyi()));


            // Both language rows must exist and carry a non-blank locale string, or the build
            // stops.
            if(stdLanData == null || currentLanData == null || StringUtils.isBlank(stdLanData.getLanlocc()) || StringUtils.isBlank(currentLanData.getLanlocc())){
                throw new ComoException("The language 'form' or/and 'to' by variant type is/are not defined! Cannot proceed!", ErrorType.INCONSISTENT_DATA);
            }

            // Locales equal when case is ignored count as the same language, and translation is
            // refused.
            if(stdLanData.getLanlocc() != null && stdLanData.getLanlocc().equalsIgnoreCase(currentLanData.getLanlocc())){
                throw new ComoException("The language 'form' and 'to' by variant type is the same! Cannot proceed!", ErrorType.INCONSISTENT_DATA);
            }

            // Only the language part of each parsed Locale is sent, so region or variant parts of
            // the stored locale strings are dropped.
            Locale locale = LocaleTools.parseLocale(stdLanData.getLanlocc());
            textModelForAITranslate.setLang_source(locale.getLanguage());
            locale = LocaleTools.parseLocale(currentLanData.getLanlocc());
            textModelForAITranslate.setLang_target(locale.getLanguage());
            return textModelForAITranslate;
        } catch (Exception e){
            Logger.APPLICATION.error("Error by creation of text translation model!", e);
            this.textModelForAITranslate = null;
            if(e instanceof ComoException)
                throw e;
        }
        return null;
    }

    /**
     * Replaces each literal backslash-n sequence and each carriage return with "</BR>". Real
     * newline characters are left as they are. Example: "a\nb" written with a literal backslash
     * becomes "a</BR>b". Null or blank text is returned unchanged.
     */
    public String prepareTextFromAI(String text) {
        if(StringUtils.isNotBlank(text)){
            return text.replace(JAVA_NL, HTML_BREAK)
                    .replace(JAVA_RETURN,  HTML_BREAK);
        }
        return text;
    }


    /**
     * Turns escaped text from the AI service into markup in four steps, in this order. First,
     * literal backslash-n becomes "</BR>". Second, a backslash before a real newline becomes
     * "</BR>". Third, StringEscapeUtils.unescapeJava resolves the remaining Java escapes. Fourth,
     * every "b'" and then every remaining apostrophe is removed wherever it appears. Example:
     * b'Hello\nWorld' becomes b'Hello</BR>World', then Hello</BR>World', then Hello</BR>World.
     */
    public String unescapeCharsFromAI(String text) {
        if(StringUtils.isNotBlank(text)){
            String unescText = text.replace(JAVA_NL, HTML_BREAK);
            // Runs after the plain backslash-n replacement, so only a backslash followed by a real
            // line break is left to match here.
            unescText = unescText.replace(JAVA_NL_ESCAPED, HTML_BREAK);
            unescText = StringEscapeUtils.unescapeJava(unescText);
            unescText = unescText.replace("b'", "");
            unescText = unescText.replace("'", "");

            return unescText;
        }
        return text;
    }

    /**
     * Picks the first stored property row of this property type and fails if there is none. It
     * lets ArticlePropertiesTool build the property for that single row, then returns the toString
     * of its value. A new LFCEditArtDataProvider with a fresh Cache is created on every call.
     */
    private String getArtPropertyValue(ArticlePropertiesTool articlePropertiesTool, ArticleType articleType, FtyData ftyData, List<AflData> allAflDatas) throws ComoException {
        AflData aflData = allAflDatas.stream().filter(afl -> afl.getAflftykeyi() == ftyData.getFtykeyi()).findFirst().orElse(null);
        if(aflData == null){
            throw new ComoException("No article property data found! Cannot proceed!", ErrorType.INCONSISTENT_DATA);
        }
        Map<FtyKeyObj,IPropertyData> prop = articlePropertiesTool.createProperty(articleType,
                ftyData.createKeyObj(),
                Arrays.asList(aflData),
                new LFCEditArtDataProvider(
                        this.cursorFactory,
                        new Cache(),
                        this.masterAccessor,
                        this.masterAccessor.getLFSClient(),
                        this.extendibleSession,new PlaceholderDataProviderCursorFactory(this.getCursorFactory())));
        // The map is queried with a newly created key, so the lookup depends on FtyKeyObj equality
        // rather than identity.
        IPropertyData val = prop.get(ftyData.createKeyObj());
        return val.getValue().toString();
    }

    @Override
    public PlaceholderModel getPlaceHolders() {
        PlaceholderModel model = new PlaceholderModel();
        try (SQLAccess sqlAcc = getCursorFactory().getCursor()) {

            // Comparator and resources use the locale from the load, not the master accessor's
            // locale. The comparator sorts both article type names and node names.
            CMComparator comp = new CMComparator(this.placeholderEvaluationStuff.locale);
            ResourceMgr resMgr = ResourceMgr.getInstance(this.placeholderEvaluationStuff.locale);
            PlaceholderUtils utils = new PlaceholderUtils(sqlAcc, placeholderEvaluationStuff.locale);

            // Projectbody placeholders
            model.addTreeNodes(createPlaceHolderNodes(utils, PlchTypeEnum.FLDT_KATC, PlchTypeEnum.FLDT_KATC_FNAME,
                    null,
                    this.placeholderEvaluationStuff.context.getKat(),
                    new PlaceHolderTreeNode(ROOT_NODE_PROJECT_PLACEHOLDERS, TextViewResId.Label_ProjectPlaceholders, PlaceholderTreeNodeType.RootNode, hasAlternativeFieldNames), comp, this.placeholderEvaluationStuff.evaluationWrapper));

            // Variant type placeholders
            model.addTreeNodes(createPlaceHolderNodes(utils, PlchTypeEnum.FLDT_KVTC, PlchTypeEnum.FLDT_KVTC_FNAME,
                    null,
                    this.placeholderEvaluationStuff.context.getKvt(),
                    new PlaceHolderTreeNode(ROOT_NODE_VARIANT_TYPE_PLACEHOLDERS, TextViewResId.Label_VariantTypePlaceholders, PlaceholderTreeNodeType.RootNode, hasAlternativeFieldNames), comp, this.placeholderEvaluationStuff.evaluationWrapper));

            // Variant placeholders
            model.addTreeNodes(createPlaceHolderNodes(utils, PlchTypeEnum.FLDT_KAVC, PlchTypeEnum.FLDT_KAVC_FNAME,
                    null,
                    this.placeholderEvaluationStuff.context.getKav(),
                    new PlaceHolderTreeNode(ROOT_NODE_VARIANT_PLACEHOLDERS, TextViewResId.Label_VariantPlaceholders, PlaceholderTreeNodeType.RootNode, hasAlternativeFieldNames), comp, this.placeholderEvaluationStuff.evaluationWrapper));

            // Documentbody
            model.addTreeNodes(createPlaceHolderNodes(utils, PlchTypeEnum.FLDT_DOKC, PlchTypeEnum.FLDT_DOK_FNAME,
                    null,
                    this.placeholderEvaluationStuff.context.getDok(),
                    new PlaceHolderTreeNode(ROOT_NODE_DOCUMENT_PLACEHOLDERS, TextViewResId.Label_DocumentPlaceholders, PlaceholderTreeNodeType.RootNode, hasAlternativeFieldNames), comp, this.placeholderEvaluationStuff.evaluationWrapper));

            // Pagebody
            model.addTreeNodes(createPlaceHolderNodes(utils, PlchTypeEnum.FLDT_DPGC, PlchTypeEnum.FLDT_DPGC_FNAME,
                    null,
                    this.placeholderEvaluationStuff.context.getDpg(),
                    new PlaceHolderTreeNode(ROOT_NODE_PAGE_PLACEHOLDERS, TextViewResId.Label_PagePlaceholders, PlaceholderTreeNodeType.RootNode, hasAlternativeFieldNames), comp, this.placeholderEvaluationStuff.evaluationWrapper));

            // Elementbody
            model.addTreeNodes(createPlaceHolderNodes(utils, PlchTypeEnum.FLDT_PEC, PlchTypeEnum.FLDT_PEC_FNAME,
                    null,
                    this.placeholderEvaluationStuff.context.getPro(),
                    new PlaceHolderTreeNode(ROOT_NODE_ELEMENT_PLACEHOLDERS, TextViewResId.Label_ElementPlaceholders, PlaceholderTreeNodeType.RootNode, hasAlternativeFieldNames), comp, this.placeholderEvaluationStuff.evaluationWrapper));

            // Article placeholders
            List<Article> articleList = this.placeholderEvaluationStuff.context.getArticleList();

            // The element's assigned price list is put into the shared context before any article
            // is evaluated. This happens even when there are no articles.
            PezDispenser pezLoader = new PezDispenser(sqlAcc);
            ProKeyObj proKeyObj = this.placeholderEvaluationStuff.context.getPro().createKeyObj();
            List<PezData> pezDataList = pezLoader.getAssignedPriceList(Arrays.asList(proKeyObj));
            this.placeholderEvaluationStuff.context.setPriceVisibilityList(pezDataList);

            //TODO check if there are also flash price placeholders
            if (!articleList.isEmpty()) {
                // Key of the element's flash price article, or null when there is none. Only a
                // non-null key produces the context nodes below.
                ArtKeyObj flashArticle = FlashPriceUtil.getFlashArticle(sqlAcc, proKeyObj);

                // article placeholders root node
                PlaceHolderTreeNode articleRootNode = new PlaceHolderTreeNode(ROOT_NODE_ARTICLE_PLACEHOLDERS, TextViewResId.Label_ArticlePlaceholders,
                        PlaceholderTreeNodeType.RootNode, hasAlternativeFieldNames);
                model.addTreeNode(articleRootNode);

                // articleTypes maps type name to type key, and articlesByType groups articles per
                // key. If two types share a name, the later key replaces the earlier one, and only
                // articles grouped under the surviving key are listed.
                HashMap<String, AtyKeyObj> articleTypes = new HashMap<>();
                ListMap<AtyKeyObj, Article> articlesByType = new ListMap<>();
                for (Article article : articleList) {
                    AtyData articleTypeData = article.getType().getArticleTypeData();
                    AtyKeyObj atyKeyObj = article.getType().getArticleTypeDataKey();
                    articleTypes.put(articleTypeData.getAtybezc(), atyKeyObj);
                    articlesByType.add(atyKeyObj, article);
                }

                // Groups the context's article properties by article key (artkeyi, kavkeyi), so
                // createArticleNode can fetch one article's properties directly.
                ListMap<ArtKeyObj, ArticleProperty> articlePropertyLookup = new ListMap<>();
                for (ArticleProperty articleProperty : this.placeholderEvaluationStuff.context.getArticleProperties()) {
                    articlePropertyLookup.add(new ArtKeyObj(articleProperty.getValue().getAflartkeyi(), articleProperty.getValue().getAflkavkeyi()), articleProperty);
                }

                // Same grouping for prices, keyed by the price row's article and variant keys.
                ListMap<ArtKeyObj, Price> articlePricesLookup = new ListMap<>();
                for (Price price : this.placeholderEvaluationStuff.context.getPriceList()) {
                    articlePricesLookup.add(new ArtKeyObj(price.getValue().getPrsartkeyi(), price.getValue().getPrskavkeyi()), price);
                }

                // One assignment row per article key; a later row for the same key replaces an
                // earlier one.
                HashMap<ArtKeyObj, AezData> aezLookUp = new HashMap<>();
                ArticleAssignmentLoader aezMgr = new ArticleAssignmentLoader(sqlAcc);
                for (AezData aezData : aezMgr.getAssignments(proKeyObj)) {
                    ArtKeyObj artKey = new ArtKeyObj(aezData.getAezartkeyi(), aezData.getAezkavkeyi());
                    aezLookUp.put(artKey, aezData);
                }

                ArrayList<String> sortedArticleTypes = new ArrayList<>(articleTypes.keySet());
                Collections.sort(sortedArticleTypes, comp);

                // add the context article placeholders, if there is a flash price
                if (flashArticle != null) {
                    for (String articleTypeName : sortedArticleTypes) {
                        AtyKeyObj atyKeyObj = articleTypes.get(articleTypeName);
                        for (Article article : articlesByType.get(atyKeyObj)) {
                            if (flashArticle.equals(article.getValue().createKeyObj())) {
                                PlaceHolderTreeNode articleContextRootNode = new PlaceHolderTreeNode(NODE_ARTICLE_CONTEXT_PLACEHOLDERS, ROOT_NODE_ARTICLE_PLACEHOLDERS,
                                        resMgr.getText(TextViewResId.Label_Context) + " [" + article.getValue().getArtbezc() + "]", PlaceholderTreeNodeType.RootNode, null, hasAlternativeFieldNames);
                                createArticleNode(model, utils, comp, this.placeholderEvaluationStuff.evaluationWrapper, articleContextRootNode,
                                        articlePropertyLookup, articlePricesLookup, aezLookUp, article, true, resMgr);
                            }
                        }
                    }
                }


                // With more than one type name, a node "article-type-<name>" is added per type,
                // and that type's articles go under it. With exactly one type, the articles go
                // straight under the article root.
                for (String articleTypeName : sortedArticleTypes) {
                    if (1 < articleTypes.size()) {
                        articleRootNode = new PlaceHolderTreeNode(
                                "article-type-" + articleTypeName, ROOT_NODE_ARTICLE_PLACEHOLDERS, articleTypeName, PlaceholderTreeNodeType.RootNode, null, hasAlternativeFieldNames);
                        model.addTreeNode(articleRootNode);
                    }

                    AtyKeyObj atyKeyObj = articleTypes.get(articleTypeName);
                    for (Article article : articlesByType.get(atyKeyObj)) {
                        createArticleNode(model, utils, comp, this.placeholderEvaluationStuff.evaluationWrapper, articleRootNode,
                                articlePropertyLookup, articlePricesLookup, aezLookUp, article, false, resMgr);
                    }
                }
            }

            return model;
        } catch (ComoException e) {
            throw new PaladinoException(e);
        }
    }

    /**
     * Adds one article's placeholders, then one group per article property, then one group per
     * price sorted by price number. Context nodes get the "context-" id prefix and the …C
     * placeholder types, and attach directly to the given root. Normal nodes get their own node,
     * for example id "article-12-3" for article 12 in variant 3.
     */
    private void createArticleNode(PlaceholderModel model, PlaceholderUtils utils, Comparator<String> comp,
                                   PlaceholderEvaluationWrapper evaluator, PlaceHolderTreeNode articleRootNode,
                                   ListMap<ArtKeyObj, ArticleProperty> articlePropertyLookup,
                                   ListMap<ArtKeyObj, Price> articlePricesLookup,
                                   Map<ArtKeyObj, AezData> aezLookUp,
                                   Article article, boolean isContext, ResourceMgr resMgr) throws ComoException {
        String prefix = "";
        if (isContext) {
            prefix = "context-";
        }

        ArtData value = article.getValue();
        PlaceHolderTreeNode articleNode = null;
        if (isContext) {
            articleNode = articleRootNode;
        } else {
            articleNode = new PlaceHolderTreeNode(prefix + "article-" + value.getArtkeyi() + "-" + value.getArtkavkeyi(),
                    articleRootNode.getId(), value.getArtbezc(), PlaceholderTreeNodeType.RootNode, null, hasAlternativeFieldNames);
        }

        // A scope is entered on the shared context and holds the article's assignment row while
        // its placeholders are evaluated. The finally block leaves it even when evaluation throws,
        // so the next article does not see this assignment.
        Scope scope = this.placeholderEvaluationStuff.context.enterScope();
        try {
            scope.setAez(aezLookUp.get(value.createKeyObj()));

            // The article row itself is the data set. The wrapper hands it to context.set before
            // evaluating, so article-keyed marks can read it through context.getArt().
            model.addTreeNodes(createPlaceHolderNodes(utils, isContext ? PlchTypeEnum.FLDT_ARTC : PlchTypeEnum.FLDT_ART,
                    isContext ? PlchTypeEnum.FLDT_ARTC_FNAME : PlchTypeEnum.FLDT_ART_FNAME,
                    null,
                    value,
                    articleNode, comp, evaluator));

            // Property groups are the only place where alternative-name placeholder types are
            // passed. Example id: "article-property-12-3-7" for property type 7 of article 12/3.
            for (ArticleProperty articleProperty : articlePropertyLookup.get(value.createKeyObj())) {
                AflData afl = articleProperty.getValue();
                model.addTreeNodes(createPlaceHolderNodes(utils, isContext ? PlchTypeEnum.FLDT_AFLC : PlchTypeEnum.FLDT_AFL,
                        isContext ? PlchTypeEnum.FLDT_AFLC_FNAME : PlchTypeEnum.FLDT_AFL_FNAME,
                        isContext ? PlchTypeEnum.FLDT_AFLC_ALTNAME : PlchTypeEnum.FLDT_AFL_ALTNAME,
                        afl,
                        new PlaceHolderTreeNode(prefix + "article-property-" + afl.getAflartkeyi() + "-" + afl.getAflkavkeyi() + "-" + afl.getAflftykeyi(),
                                articleNode.getId(), articleProperty.getType().getPropertyTypeData().getFtybezc(), PlaceholderTreeNodeType.RootNode, null, hasAlternativeFieldNames),
                        comp, evaluator));
            }

            // The looked-up list is copied before sorting, so the shared lookup keeps its order.
            // Sorting is ascending by prsnums: prices numbered 2 and 1 come out as 1, 2.
            List<Price> priceList = new ArrayList<>(articlePricesLookup.get(value.createKeyObj()));
            Collections.sort(priceList, new Comparator<Price>() {
                @Override
                public int compare(Price p1, Price p2) {
                    return Short.valueOf(p1.getValue().getPrsnums()).compareTo(Short.valueOf(p2.getValue().getPrsnums()));
                }
            });
            for (Price priceProperty : priceList) {
                PrsData prs = priceProperty.getValue();
                model.addTreeNodes(createPlaceHolderNodes(utils, isContext ? PlchTypeEnum.FLDT_PRSC : PlchTypeEnum.FLDT_PRS,
                        isContext ? PlchTypeEnum.FLDT_PRSC_FNAME : PlchTypeEnum.FLDT_PRS_FNAME,
                        null,
                        prs,
                        new PlaceHolderTreeNode(prefix + "article-price-" + prs.getPrsartkeyi() + "-" + prs.getPrskavkeyi() + "-" + prs.getPrsnums(),
                                articleNode.getId(), CMMessageFormat.format(resMgr.getText(TextViewResId.Label_PriceNo), new Object[]{String.valueOf(prs.getPrsnums()), CMPrice.convertToRealPrice(prs.getPrsprsc())}), PlaceholderTreeNodeType.RootNode, null, hasAlternativeFieldNames),
                        comp, evaluator));
            }
        } finally {
            this.placeholderEvaluationStuff.context.leaveScope(scope);
        }
    }

    /**
     * Returns an empty list when the data set is null or none of the up to three placeholder types
     * defines a field for it. Otherwise it returns the root node first, followed by one child per
     * field sorted by display name. The display name prefers the value type's name, then the name
     * type's, then the alternative name type's. Each evaluated slot is filled only when its type
     * defines the field.
     */
    private List<PlaceHolderTreeNode> createPlaceHolderNodes(PlaceholderUtils utils, PlchTypeEnum valueType,
                                                             PlchTypeEnum nameType, PlchTypeEnum altNameType,
                                                             DataSet contextDataSet, PlaceHolderTreeNode rootNode,
                                                             Comparator<String> comp, PlaceholderEvaluationWrapper evaluator) throws ComoException {

        List<PlaceHolderTreeNode> treeNodes = new ArrayList<>();
        if (contextDataSet != null) {
            Map<PlchFieldEnum, String> placeholderValues = new HashMap<>();
            if (valueType != null) {
                placeholderValues.putAll(utils.getDefinedPlaceholderFieldNames(valueType, contextDataSet));
            }

            Map<PlchFieldEnum, String> placeholderNames = new HashMap<>();
            if (nameType != null) {
                placeholderNames.putAll(utils.getDefinedPlaceholderFieldNames(nameType, contextDataSet));
            }

            Map<PlchFieldEnum, String> placeholderAltNames = new HashMap<>();
            if (altNameType != null) {
                placeholderAltNames.putAll(utils.getDefinedPlaceholderFieldNames(altNameType, contextDataSet));
            }

            Set<PlchFieldEnum> allSupportedFields = new HashSet<>();
            allSupportedFields.addAll(placeholderValues.keySet());
            allSupportedFields.addAll(placeholderNames.keySet());
            allSupportedFields.addAll(placeholderAltNames.keySet());
            if (!allSupportedFields.isEmpty()) {
                treeNodes.add(rootNode);

                // Children are keyed by display name, so two fields with the same name keep only
                // the one visited last. HashSet iteration order decides which one that is.
                Map<String, PlaceHolderTreeNode> childs = new HashMap<>();
                for (PlchFieldEnum field : allSupportedFields) {
                    String name = placeholderValues.get(field);
                    if (name == null) {
                        name = placeholderNames.get(field);
                        if (name == null) {
                            name = placeholderAltNames.get(field);
                        }
                    }

                    // Child ids join root id, value type and field, for example
                    // "root_element_placeholders-FLDT_PEC-<field>". They are therefore unique per
                    // root as long as field names are unique.
                    PlaceHolderTreeNode node = new PlaceHolderTreeNode(rootNode.getId() + "-" + valueType.name() + "-" + field.name(), rootNode.getId(), name,
                            PlaceholderTreeNodeType.Placeholder, field, hasAlternativeFieldNames);
                    if (placeholderValues.containsKey(field)) {
                        node.setPlaceholderValue(evaluator.getEvaluatedPlaceholder(valueType, field, contextDataSet));
                    }
                    if (placeholderNames.containsKey(field)) {
                        node.setPlaceholderName(evaluator.getEvaluatedPlaceholder(nameType, field, contextDataSet));
                    }
                    if (placeholderAltNames.containsKey(field)) {
                        node.setPlaceholderAltName(evaluator.getEvaluatedPlaceholder(altNameType, field, contextDataSet));
                    }

                    childs.put(name, node);
                }

                // Sorting by the locale comparator gives the displayed order. Map insertion order
                // plays no part.
                List<String> sortedChilds = new ArrayList<>(childs.keySet());
                Collections.sort(sortedChilds, comp);
                for (String key : sortedChilds) {
                    treeNodes.add(childs.get(key));
                }
            }
        }

        return treeNodes;
    }


    /**
     * Evaluates one placeholder at a time against the shared Context, with its own formatter and
     * evaluator. Evaluation mutates that context by setting the current data set, so the context's
     * current row changes with every node built.
     */
    private class PlaceholderEvaluationWrapper {
        private final IPlaceholderDataProvider dataProvider;
        private final Context context;
        private final IFormatter formatter;
        private final IPlaceholderEvaluator plEval;

        PlaceholderEvaluationWrapper(final IPlaceholderDataProvider dataProvider, final Context context, Locale locale) {
            this.dataProvider = dataProvider;
            this.context = context;
            this.formatter = new DefaultFormatter();
            this.plEval = PlaceholderEvaluator.newEvaluator(dataProvider, locale);
        }

        /**
         * Returns null when the type is null, when no mark exists for the type, or when evaluation
         * throws a ComoException, which is logged. Otherwise it pairs the mark, created at offset
         * 0 with length 1, with the evaluated text.
         */
        EvaluatedPlaceholder getEvaluatedPlaceholder(PlchTypeEnum type, PlchFieldEnum field, DataSet contextDataSet) {
            String evaluationResult = "";
            if (null != type) {
                // The data set must be in the context before the mark is created, because several
                // mark cases read getArt, getAfl or getPrs from it.
                context.set(contextDataSet);
                PlaceholderWithContext placeholder = new PlaceholderWithContext(PlaceholderMarkAdapter.asPlaceholderTypeEnum(type), PlaceholderMarkAdapter.asPlaceholderFieldEnum(field), context);
                IPlaceholderMark mark = PlaceholderEvaluationWrapper.this.createPlaceholderMark(type, field, 0, 1);
                if (null != mark) {
                    try {
                        evaluationResult = plEval.evaluate(placeholder, dataProvider, context, formatter);
                        return new EvaluatedPlaceholder(mark, evaluationResult);
                    } catch (ComoException e) {
                        Logger.APPLICATION.error(e);
                        return null;
                    }
                }
            }

            return null;
        }

        /**
         * Maps each placeholder type to its MarkFactory mark. Field-name types get the extra
         * article key, price number and property type key that apply to them, with 0 where none
         * applies. Example: FLDT_PRS_FNAME for article 12, price 2 passes 12 and 2. Types without
         * a case return null. Any exception, including one from a row missing in the context, is
         * rethrown as RuntimeException.
         */
        private IPlaceholderMark createPlaceholderMark(PlchTypeEnum type, PlchFieldEnum field, int start, int length) {
            try {
                switch (type) {
                    case FLDT_KATC: {
                        return MarkFactory.createPlaceholderMarkCatalogContext(start, length, field);
                    }
                    case FLDT_KAVC: {
                        return MarkFactory.createPlaceholderMarkCatalogVariantContext(start, length, field);
                    }
                    case FLDT_KATC_FNAME:
                    case FLDT_KVTC_FNAME:
                    case FLDT_KAVC_FNAME: {
                        return MarkFactory.createPlaceholderMarkFieldName(type, start, length, field, 0, 0, 0, (short) 0);
                    }
                    case FLDT_DOKC: {
                        return MarkFactory.createPlaceholderMarkDocContext(start, length, field);
                    }
                    case FLDT_DOK_FNAME:
                    case FLDT_DPGC_FNAME: {
                        return MarkFactory.createPlaceholderMarkFieldName(type, start, length, field, 0, 0, 0, (short) 0);
                    }
                    case FLDT_DPGC: {
                        return MarkFactory.createPlaceholderMarkDocPageContext(start, length, field);
                    }
                    case FLDT_PEC: {
                        return MarkFactory.createPlaceholderMarkProContext(start, length, field);
                    }
                    case FLDT_PEC_FNAME: {
                        return MarkFactory.createPlaceholderMarkFieldName(type, start, length, field, 0, 0, 0, (short) 0);
                    }
                    case FLDT_ARTC: {
                        return MarkFactory.createPlaceholderMarkArtContext(start, length, field);
                    }
                    case FLDT_ART_FNAME:
                    case FLDT_ARTC_FNAME: {
                        ArtData art = context.getArt();
                        return MarkFactory.createPlaceholderMarkFieldName(type, start, length, field,
                                null == art ? 0 : art.getArtkeyi(), 0, 0, (short) 0);
                    }
                    case FLDT_AFLC: {
                        // The property row is read from the context without a null check, unlike
                        // the field-name cases below.
                        return MarkFactory.createPlaceholderMarkArtPropertyContext(start, length, field, context.getAfl().getAflftykeyi());
                    }
                    case FLDT_PRSC_FNAME:
                    case FLDT_PRS_FNAME: {
                        ArtData art = context.getArt();
                        PrsData prs = context.getPrs();
                        return MarkFactory.createPlaceholderMarkFieldName(type, start, length, field,
                                null == art ? 0 : art.getArtkeyi(),
                                null == prs ? 0 : prs.getPrsnums(), 0, (short) 0);
                    }
                    case FLDT_AFL_FNAME:
                    case FLDT_AFL_ALTNAME:
                    case FLDT_AFLC_FNAME:
                    case FLDT_AFLC_ALTNAME: {
                        ArtData art = context.getArt();
                        AflData afl = context.getAfl();
                        return MarkFactory.createPlaceholderMarkFieldName(type, start, length, field,
                                null == art ? 0 : art.getArtkeyi(),
                                0, null == afl ? 0 : afl.getAflftykeyi(), (short) 0);
                    }
                    case FLDT_PRSC: {
                        return MarkFactory.createPlaceholderMarkPriceContext(start, length, field);
                    }
                    case FLDT_ART: {
                        ArtData art = context.getArt();
                        return MarkFactory.createPlaceholderMarkArtKey(start, length, field, null == art ? 0 : art.getArtkeyi());
                    }
                    case FLDT_AFL: {
                        ArtData art = context.getArt();
                        AflData afl = context.getAfl();
                        return MarkFactory.createPlaceholderMarkArtPropertyKey(start, length, field,
                                null == afl ? 0 : afl.getAflftykeyi(),
                                null == art ? 0 : art.getArtkeyi());
                    }
                    case FLDT_PRS: {
                        ArtData art = context.getArt();
                        // The price row is read from the context without a null check; only the
                        // article key falls back to 0.
                        return MarkFactory.createPlaceholderMarkPriceArtKeyPriceNum(start, length, field,
                                null == art ? 0 : art.getArtkeyi(),
                                context.getPrs().getPrsnums());
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return null;
        }
    }

    @Override
    public TableMatrixDataModel getTableMatrixData(ComponentModel componentModel) {
        try (SQLAccess sqlAcc = getCursorFactory().getCursor()) {
            TableMatrixDataModel tableMatrixes = new TableMatrixDataModel();

            TableGenDataProvider dataProvider = new TableGenDataProvider(sqlAcc);
            KtyKeyObj ktyKey = new KtyKeyObj(componentModel.getProjectType());
            VgbKeyObj vgbKey = new VgbKeyObj(componentModel.getDocumentTemplateKey());
            ProKeyObj proKey = new ProKeyObj(componentModel.getElementBaseKey(), componentModel.getElementVariantKey());

            // get tablematrixes data
            KeyNameData[] matrixesForKty = dataProvider.getMatrixesForKty(ktyKey);
            List<TbmKeyObj> tbmKeys = new ArrayList<>();
            for (KeyNameData keyNameData : matrixesForKty) {
                // Names and matrix keys are collected in one pass; the matrix rows are then loaded
                // together by key.
                tableMatrixes.getTableMatrixNames().put(keyNameData.get_nKey(), keyNameData.get_aName());
                tbmKeys.add(new TbmKeyObj(keyNameData.get_nKey()));
            }
            List<TbmData> matrixDatas = new DataSetLoader(sqlAcc).load(tbmKeys);
            for (TbmData tbmData : matrixDatas) {
                tableMatrixes.getTableMatrixes().put(tbmData.getTbmkeyi(), tbmData.getTbmtbmb());
            }

            // get tableformat names of the assigned tablematrixes
            TbfInfoData[] formatsForVgb = dataProvider.getFormatsForVgb(vgbKey);

            // The variant row supplies the variant type bound into the format query below.
            KavData kavData = (KavData) new DataSetLoader(sqlAcc).load(new KavKeyObj(componentModel.getElementVariantKey()));

            // get the formats of the tablematrixes
            InClauseCreator inClause = new InClauseCreator("tbfkeyi");
            for (TbfInfoData tbfInfoData : formatsForVgb) {
                if (TableFormatTypeEnum.TYPE_OBJECT.value == tbfInfoData.getTbftyps()) {

                    // The inner name map of a matrix is created on its first format, and later
                    // formats of the same matrix add to it.
                    if (!tableMatrixes.getTableMatrixFormatNames().containsKey(tbfInfoData.getTbftbmkeyi())) {
                        tableMatrixes.getTableMatrixFormatNames().put(tbfInfoData.getTbftbmkeyi(), new HashMap<>());
                    }

                    tableMatrixes.getTableMatrixFormatNames().get(tbfInfoData.getTbftbmkeyi()).put(tbfInfoData.getTbfkeyi(), tbfInfoData.getTbfbezc());
                    inClause.addkey(tbfInfoData.getTbfkeyi());
                }
            }

            // The IN clause lists the collected format keys. The variant type is bound to :1 at
            // index 0. Example: keys 5 and 9 with variant type 4 select format rows 5 and 9 whose
            // tbfkvtkeyi is 4 or 0.
            Query<TbfData> formatDataQuery = new Query<>("SELECT %A FROM %T WHERE " + inClause.getClause() + " AND (tbfkvtkeyi = :1 OR tbfkvtkeyi = 0)", TbfData.class, sqlAcc);
            formatDataQuery.bind(0, kavData.getKavkvtkeyi());
            List<TbfData> formatDatas = formatDataQuery.list();
            for (TbfData tbfData : formatDatas) {
                // Format bytes and the variant type of each format are stored under the same
                // format key, so a caller can tell rows for a specific variant type from rows for
                // 0.
                tableMatrixes.getTableMatrixFormats().put(tbfData.getTbfkeyi(), tbfData.getTbftbfb());
                tableMatrixes.getTableMatrixFormatVariantType().put(tbfData.getTbfkeyi(), tbfData.getTbfkvtkeyi());
            }

            IAccessor accessor = LFCMasterDataAccessorFactory.getInstance()
                    .createAccessor(getCursorFactory())
                    .getGlobalCentralConfigAccessor();
            // This flag comes from central configuration
            // LAGO/Features/AlternativeFieldTranslations, separately from the feature flag behind
            // hasAlternativeFieldNames.
            tableMatrixes.setHasAlternativeFieldNames(accessor.getBooleanValue("LAGO", "Features", "AlternativeFieldTranslations", false));
            TabMatrixGen matrixGen = new TabMatrixGen();

            // The table data reads through a DBProTableDataSource built on sqlAcc, scoped to the
            // project type and to the element with its document template.
            ProTableData proTableData = new ProTableData(new DBProTableDataSource(sqlAcc));
            proTableData.setCatalogType(ktyKey);
            proTableData.setElement(proKey, vgbKey);
            matrixGen.setData(proTableData);

            tableMatrixes.setTableData(proTableData);
            tableMatrixes.setTableMatrixGenerator(matrixGen);
            return tableMatrixes;
        } catch (ComoException e) {
            throw new PaladinoException(e);
        }
    }


    @Override
    public void updateTablePlaceholders(TableModel tableModel) {
        tableModel.updatePlaceholders(this.placeholderEvaluationStuff.updater, this.placeholderEvaluationStuff.context);
    }

    @Override
    public void updateTextPlaceholders(ComponentModel componentModel) {
        componentModel.updateTextModelsPlaceholder(this.placeholderEvaluationStuff.updater, this.placeholderEvaluationStuff.context);
    }


    /**
     * Immutable bundle created by each loadComponent. It holds the single Context that both the
     * evaluation wrapper and the mark updater read and change, plus the locale used for sorting
     * and resources.
     */
    private class PlaceholderEvaluationStuff{
        final Context context;
        final PlaceholderEvaluationWrapper evaluationWrapper;
        final IPlaceholderMarkUpdater updater;
        final Locale locale;

        public PlaceholderEvaluationStuff(Context context,
                                       PlaceholderEvaluationWrapper evaluationWrapper,
                                       IPlaceholderMarkUpdater updater,
                                       Locale loale) {
            this.context = context;
            this.evaluationWrapper = evaluationWrapper;
            this.updater = updater;
            this.locale = loale;
        }

    }
}
