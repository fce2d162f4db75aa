/*
 * Builds and saves the admin edit form for one calculator record (ScrData): a single bridge group
 * holding a name field and a script field whose edit button opens in the supplied dialog. The
 * constructor stores its inputs, builds the group, then attaches length validators for the
 * CalculatorsField entries, so every field must be assigned before the group is built. Script text
 * is decoded from the record's byte data through ScriptDAO when that data has more than one byte.
 * saveChanges writes both field values into a clone of the record and passes it to the edit data
 * provider to create or update it. The nested provider answers placeholder-data queries with empty
 * collections, null, false or the current date, and throws for the head-variant provider.
 */
package com.drasalor.lago.views.admin.calculators;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleMatcher;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.interaction.admin.userfield.UserFieldPropertyId;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.ScriptContentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent.ScriptContentDataHelper;
import com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent.ScriptSyntaxChecker;
import com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent.ScriptUtils;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.placeholder.dataprovider.IHeadVariantDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.scripting2.Script;
import com.drasalor.lago.lfc.scripting2.dao.ScriptDAO;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.managers.VariantGroupsTextHelper;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpeData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.PezData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.ScrData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.CalculatorsViewResId;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.views.admin.AdminEditModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Edit-Model for Administration of Calculators.
 *
 */
public class CalculatorsEditModel extends AdminEditModel {

    /**
     * Does the actual create or update in saveChanges, receiving the cloned record, the script
     * text, the rights checker and the locale; the model itself writes nothing.
     */
    private final IEditCalculatorsDataProvider editDataProvider;

    /**
     * Record being edited; not final because saveChanges replaces it with the saved clone after a
     * create. The name field, the script text field and saveChanges all read it directly, so it
     * must not be null.
     */
    private ScrData scrData;
    
    /**
     * When true, the name field starts unset and every save forces key 0, so each save creates a
     * new record instead of updating the source, including repeated saves of the same form.
     */
    private final boolean isCopyMode;
    
    /**
     * Handed unchanged to the provider on both create and update; the model makes no rights checks
     * of its own.
     */
    private final RightsChecker rightsChecker;

    /**
     * Dialog passed to ScriptUtils so the script field's edit button has somewhere to open.
     */
    private final AbstractSimpleDialog simpleDialog;

    /**
     * Assigned in createTextFieldScriptWithButton and null before that, which is why
     * initScriptTextFieldWithEditButton has to run after it.
     */
    private IPropertyData<String> textFieldWithEditButton;

    /**
     * Built lazily, once, by initScriptContentPropertyData; it carries the placeholder tree,
     * syntax checker and initial script behind the edit button.
     */
    private ScriptContentPropertyData scriptContentPropertyData;

    public CalculatorsEditModel(ScrData scrData, boolean isCopyMode,
                                IEditCalculatorsDataProvider editDataProvider,
                                RightsChecker rightsChecker, Locale locale, 
                                AbstractSimpleDialog simpleDialog) {
        super(locale);
        this.scrData = scrData;
        this.editDataProvider = editDataProvider;
        this.rightsChecker = rightsChecker;
        this.isCopyMode = isCopyMode;
        this.simpleDialog = simpleDialog;
        // Runs only after every field is assigned, because building the name and script fields
        // reads scrData, isCopyMode and simpleDialog.
        createBasicGroup();
        // Attached after the group and its fields exist, using the limits declared on each
        // CalculatorsField entry: NAME and SCRIPT.
        createAndAttachFieldLengthValidators(Arrays.asList(CalculatorsField.values()));
    }

    private void createBasicGroup() {
        ConfigurableUiItem basicFieldsUiItem = ConfigurableUiItem.BRIDGE_GROUP_CALCULATORS_BRIDGE_BASIC_FIELDS;    
        String basicFieldsUiItemId = basicFieldsUiItem.getId();
        // The group is registered first, and its id is then the target for both fields added
        // below, name before script.
        addPropertiesGroup(createBridgePropertiesGroup(basicFieldsUiItem));
        addToGroup(basicFieldsUiItemId, createTextFieldName());
        addToGroup(basicFieldsUiItemId, createTextFieldScriptWithButton());  
        // Must follow createTextFieldScriptWithButton, since it writes into
        // textFieldWithEditButton; it decodes the record with the same rule as
        // initScriptContentPropertyData, so the text field gets the same script text.
        initScriptTextFieldWithEditButton();
    }
    
    private BridgePropertiesGroup createBridgePropertiesGroup(ConfigurableUiItem item) {
        // The group title is the localized block text of the UI item, looked up through getText.
        return new BridgePropertiesGroup(item.getId(), getText(item.getBlockTextId()));
    }

    private IPropertyData<String> createTextFieldName() {
        IPropertyData<String> nameData = createStringPropertyData(CalculatorsField.NAME);
        // init value only for not-copy mode
        if (!isCopyMode) {
            // Starts from the record's scrbezc value, the same field saveChanges writes the edited
            // name back into.
            nameData.setValue(scrData.getScrbezc());
        }
        return nameData;
    }
    
    private IPropertyData<String> createTextFieldScriptWithButton() {
        // Makes sure the script property data exists before the button field is built around it.
        initScriptContentPropertyData();
        textFieldWithEditButton = ScriptUtils.createScriptTextFieldWithEditButton(scriptContentPropertyData, resourceMgr, simpleDialog);
        return textFieldWithEditButton;
    }

    /**
     * Initialize script property data.
     */
    private void initScriptContentPropertyData() {
        // The null guard makes repeated calls do nothing, so the property data and its starting
        // value are set up only once per model.
        if (scriptContentPropertyData == null) {
            scriptContentPropertyData =
                    new ScriptContentPropertyData(UserFieldPropertyId.ScriptEditor);
            String defaultName = resourceMgr.getText(EditUserFieldResId.ScriptEditor);
            // The editor's placeholder tree is limited to the pro, art and prs tables.
            EnumTables[] values = new EnumTables [] {
                    EnumTables.pro,
                    EnumTables.art,
                    EnumTables.prs };
            // The tree items depend on the locale and on the listed tables; the false argument is
            // passed as it stands.
            List<ScriptContentDataHelper.PlaceholderTreeItem> placeholderItemsAsTreeItems =
                    ScriptContentDataHelper.getPlaceholderItems(locale, false, values);
            // Syntax checking uses the GraalScriptInterpreter checker for the model's locale.
            ScriptSyntaxChecker syntaxChecker = new ScriptSyntaxChecker.GraalScriptInterpreter(locale);
            scriptContentPropertyData.setDefaultName(defaultName);
            scriptContentPropertyData.setPlaceholderItems(placeholderItemsAsTreeItems);
            scriptContentPropertyData.setSyntaxChecker(syntaxChecker);
            // A byte array of length 0 or 1 counts as no script: a record with one stored byte
            // opens with an empty editor and never goes through ScriptDAO.convert.
            if (scrData != null && scrData.getScrdatb() != null
                    && scrData.getScrdatb().length > 1) {
                // The stored bytes are converted into a Script and only its JavaScript text goes
                // into the editor.
                Script tmp = ScriptDAO.convert(scrData);
                scriptContentPropertyData.setValue(tmp.getJavaScript());
            } else {
                // A blank string, not null, so the editor always starts with a value.
                scriptContentPropertyData.setValue("");
            }
        }
    }
    
    private void initScriptTextFieldWithEditButton() {
        // Unlike initScriptContentPropertyData this reads scrData without a null check, so scrData
        // must be non-null here; when there is no stored script the text field keeps the value it
        // was created with.
        if (scrData.getScrdatb() != null && scrData.getScrdatb().length > 1) {
            Script tmp = ScriptDAO.convert(scrData);
            textFieldWithEditButton.setValue(tmp.getJavaScript());
        }
    }

    /**
     * Returns the key of scrData as a decimal string, for example "42" for key 42.
     */
    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
            throws ComoException {
        // Works on a clone so that a failed save leaves the scrData object as it was and the form
        // can be saved again.
        ScrData modifiedScrData = scrData.clone();
        // The script text goes to the provider as a separate argument; this method does not encode
        // it into the clone's byte data.
        String script = getStringValue(CalculatorsField.SCRIPT);
        modifiedScrData.setScrbezc(getStringValue(CalculatorsField.NAME));
        try {
            // Copy mode zeroes the key, so even a source record with key 5 is routed to
            // createCalculator below.
            if (isCopyMode) {
                modifiedScrData.setScrkeyi(0);
            }
            // A key above zero means an existing record to update; zero or a negative key means
            // create.
            if (modifiedScrData.getScrkeyi() > 0) {
                editDataProvider.updateCalculator(modifiedScrData, script, rightsChecker, locale);
            } else {
                editDataProvider.createCalculator(modifiedScrData, script, rightsChecker, locale);
                // Only a successful create makes the clone the current record; after an update
                // scrData still holds the record as it was loaded.
                scrData = modifiedScrData;
            }
        } catch (ComoException e) {
            // Duplicate-name database errors are rethrown as a ComoException carrying the
            // localized NameInUse message, with the original exception kept as the cause.
            if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
                throw new ComoException(resourceMgr.getText(CalculatorsViewResId.NameInUse),
                        ErrorType.DATABASE_UNIQUENESS_VIOLATION, e);
            } else {
                // Any other ComoException is wrapped unchecked, so the only checked ComoException
                // that leaves this block is the name-in-use one.
                throw new RuntimeException(e);
            }
        }

        // Read from scrData, not the clone: after an update this is the original key unchanged,
        // after a create it is whatever key the clone holds once createCalculator returns.
        return String.valueOf(scrData.getScrkeyi());
    }

    /**
     * No-op implementation of IPlaceholderDataProvider.
     */
    public static class NoOpPlaceholderDataProvider implements IPlaceholderDataProvider {
    
        /**
         * These lookups by document, element, article or price return empty immutable lists, so
         * callers can iterate them without a null check.
         */
        @Override
        public List<PflData> getElementProperties(DokKeyObj dokKey, int ptykeyi)
                throws ComoException {
            return Collections.emptyList();
        }
        
        @Override
        public List<PflData> getPriceProperties(DokKeyObj dokKey, int ptykeyi)
                throws ComoException {
            return Collections.emptyList();
        }
        
        @Override
        public List<DokData> getDocuments(int dokkeyi) throws ComoException {
            return Collections.emptyList();
        }
        
        @Override
        public List<KavData> getVariants(int katkeyi) throws ComoException {
            return Collections.emptyList();
        }
        
        @Override
        public List<DpgData> getDocumentPages(int dokkeyi, short dpgsnrs) throws ComoException {
            return Collections.emptyList();
        }
    
        @Override
        public List<ArtData> getElementArticles(int prokeyi) throws ComoException {
            return Collections.emptyList();
        }
    
        @Override
        public List<PrsData> getArticlePrices(int artkeyi) throws ComoException {
            return Collections.emptyList();
        }
    
        @Override
        public List<PrsData> getElementPrices(int prokeyi) throws ComoException {
            return Collections.emptyList();
        }

        @Override
        public List<PrsData> getElementPrices(int prokeyi, int artkeyi, short prsnums) throws ComoException {
            return Collections.emptyList();
        }

        @Override
        public List<PrsData> getElementPrices(int prokeyi, int artkeyi) throws ComoException {
            return Collections.emptyList();
        }
    
        @Override
        public List<AflData> getElementArticleProperties(int prokeyi, int ftykeyi)
                throws ComoException {
            return Collections.emptyList();
        }
        
        @Override
        public List<AflData> getElementArticleProperties(int prokeyi, int artkeyi, int ftykeyi)
                throws ComoException {
            return Collections.emptyList();
        }
        
        @Override
        public IHeadVariantDataProvider getHeadVariantDataProvider() {
            // The one method of this provider that throws; asking it for a head-variant provider
            // fails with UnsupportedOperationException.
            throw new UnsupportedOperationException("IHeadVariantDataProvider getHeadVariantDataProvider() is not implemented.");
        }
    
        @Override
        public Map<Integer, Map<Integer, Integer>> getHeadVariantsAndEquivalences(final DokKeyObj dokKey,
                final int kvtFieldIdx, final boolean isSingleLevelOverride, final boolean sortInBuyingOfficeOrder) throws ComoException {
            // An empty immutable map; the two map queries that follow behave the same way.
            return Collections.emptyMap();
        }
        
        @Override
        public Map<String, List<KvtData>> getAllMenardsPriceAndDisclaimerMarketGroupAssignments()
                throws ComoException {
            return Collections.emptyMap();
        }
    
        @Override
        public Map<String, List<KvtData>> getMenardsEquivalentPriceAndDisclaimerMarketAssignments(
                DokKeyObj dokKey, DveLevelEnum level, String sortFieldName) throws ComoException {
            return Collections.emptyMap();
        }

        @Override
        public AezData[] getAssignedElements(ArtKeyObj artKey) throws ComoException {
            // From here on most array and single-object queries return null rather than an empty
            // value, so callers have to check for null.
            return null;
        }

        @Override
        public AezData[] getAssignedArticles(ProKeyObj[] proKeys, boolean hideDeleted)
                throws ComoException {
            return null;
        }

        @Override
        public ProKeyObj getSubElement(ProKeyObj proKey, int groupId) throws ComoException {
            return null;
        }

        @Override
        public PrsData[] getPrices(List<ArtKeyObj> artKeys) throws ComoException {
            return null;
        }

        @Override
        public ArtKeyObj getFlashArticle(ProKeyObj proKey) throws ComoException {
            return null;
        }

        @Override
        public DokKeyObj[] getDocuments(KatKeyObj katkey, int prosnei, int prosnli)
                throws ComoException {
            return null;
        }

        @Override
        public DokData getDocument(int dokkeyi, KatKeyObj katkey) throws ComoException {
            return null;
        }

        @Override
        public ProData[] getElements(KatKeyObj katkey, DokKeyObj[] dokkeys, boolean hideDeleted, boolean hideDeactived, boolean hidePageElements) 
                throws ComoException {
            return null;
        }

        @Override
        public KavKeyObj[] getElementVariants(int prokeyi) throws ComoException {
            return null;
        }

        @Override
        public CatalogType getCatalogType(KtyKeyObj ktyKey) throws ComoException {
            return null;
        }

        @Override
        public ArticleType getArticleType(KtyKeyObj ktyKey, AtyKeyObj atyKey) throws ComoException {
            return null;
        }

        @Override
        public PrsKeyObj getFlashPrice(ProKeyObj proKey) throws ComoException {
            return null;
        }

        @Override
        public ElementType getElementType(KtyKeyObj ktyKey, EtyKeyObj etyKey) throws ComoException {
            return null;
        }

        @Override
        public MediaType getMediaType(BtyKeyObj btyKey) throws ComoException {
            return null;
        }

        @Override
        public PropertyType getPropertyType(KtyKeyObj ktyKey, FtyKeyObj ftyKey) throws ComoException {
            return null;
        }

        @Override
        public FtyKeyObj getPropertyByName(KtyKeyObj ktyKey, String propertyTypeName) throws ComoException {
            return null;
        }

        @Override
        public AdvertisingCircleMatcher getAdvertisingCircleMatcher() throws ComoException {
            return null;
        }

        @Override
        public <TKey extends DataSetKey, TData extends DataSet> List<TData> load(List<TKey> keys)
                throws ComoException {
            // Both load overloads return null whatever keys are given, even for an empty key list.
            return null;
        }

        @Override
        public DataSet load(DataSetKey key) throws ComoException {
            return null;
        }

        @Override
        public ProKeyObj[] getSubElements(ProKeyObj proKey) throws ComoException {
            return null;
        }

        @Override
        public KvtKeyObj[] getAssignedVariantTypes(KavKeyObj variantKey) throws ComoException {
            return null;
        }

        @Override
        public IMasterDataAccessor getMasterDataAccessor() {
            return null;
        }

        @Override
        public DveData[] getDocumentEquivalences(DokKeyObj dokKey, short level) throws ComoException {
            return null;
        }

        @Override
        public IAccessor getCentralConfig() throws ComoException {
            return null;
        }

        @Override
        public WobData getWorkflowObject(TypedKey key) throws ComoException {
            return null;
        }

        @Override
        public <TData extends DataSet> List<TData> loadConditional(TData conditionalDataSet, int[] conditionFields)
                throws ComoException {
            // Unlike the load overloads, the conditional load returns an empty list.
            return Collections.emptyList();
        }
        
    
        @Override
        public DruData getPrintingplant(KavKeyObj kavKey) throws ComoException {
            return null;
        }
    
        @Override
        public KavKeyObj[] getPrintingPlantVariants(KavKeyObj kavKey) throws ComoException {
            return null;
        }
    
        @Override
        public BflData getAssetProperty(BldKeyObj bldKey, BftKeyObj bftKey) throws ComoException {
            return null;
        }
        
        @Override
        public IDataSetLoader getDataSetLoader() {
            return null;
        }
        
        @Override
        public Date getCurrentDate() {
            // A new Date on every call, the current time, which makes this the only query here
            // that reflects live state.
            return new Date();
        }
        
        @Override
        public List<DpeData> getPageEquivalence(int documentKey) throws ComoException {
            return null;
        }
    
        @Override
        public KavData getCatalogVariant(KatKeyObj katKey, KvtKeyObj kvtKey) throws ComoException {
            return null;
        }

        @Override
        public DvfData getDocumentVariantFile(DvaKeyObj dvaKey, KavKeyObj kavKey) throws ComoException {
            return null;
        }
    
        @Override
        public List<DpgData> getDocumentPages(DokKeyObj documentKey) throws ComoException {
            // This DokKeyObj overload returns null while getDocumentPages(int, short) returns an
            // empty list; getElements, getPrices and getProperties likewise differ by overload.
            return null;
        }
    
        @Override
        public List<CltData> getClusterAssignments(TypedKey typedKey) throws ComoException {
            return null;
        }
    
        @Override
        public List<DepData> getRasterDepartments(DokKeyObj dokKey) throws ComoException {
            return null;
        }
    
        @Override
        public List<PezData> getPriceElementAssignments(List<ProKeyObj> elementKeys) throws ComoException {
            return null;
        }
        
        @Override
        public GenericPropertyType getGenericPropertyType(final KtyKeyObj createKeyObj, final PtyKeyObj ptyKeyObj) throws ComoException {
            return null;
        }
    
        @Override
        public GenericPropertyType getGenericPropertyByName(final KtyKeyObj ktyKey, final LagoDbObjType type, final String name) throws ComoException {
            return null;
        }
        
        @Override
        public RfaData getRasterFieldAdjustment(final DokKeyObj documentKey, final short pageOffset, final short rasterFieldNumber)
                throws ComoException {
            return null;
        }
    
        @Override
        public List<PflData> getGenericProperties(List<TypedKey> keys) throws ComoException {
            return null;
        }
        
        @Override
        public List<AflData> getProperties(List<ArtKeyObj> keys) throws ComoException {
            return null;
        }
        
        @Override
        public List<AflData> getProperties(List<ArtKeyObj> keys, List<FtyKeyObj> ftyKeys) throws ComoException {
            return null;
        }
        
        @Override
        public IFieldsResourcesAccessor getFieldsResourcesAccessor() throws ComoException {
            return null;
        }
        
        @Override
        public RfpData getRasterFieldPlacement(int rasterKey, short rasterFieldNumber) throws ComoException {
            return null;
        }
    
        @Override
        public Set<Integer> getTheHomeDepotEquivalentMarkets(DokKeyObj dokKeyObj, String sortingField) throws ComoException {
            return null;
        }
    
        @Override
        public LinkedHashSet<KavKeyObj> sortProjectVariants(Set<KavKeyObj> prjVariantKeys, int prjVariantTypeFieldIdx) throws ComoException {
            return null;
        }

        @Override
        public List<ProData> getElements(int prokeyi) throws ComoException {
            // These key-based overloads return empty lists, unlike their null-returning
            // counterparts above.
            return Collections.emptyList();
        }

        @Override
        public List<ArtData> getArticles(int artkeyi) throws ComoException {
            return Collections.emptyList();
        }

        @Override
        public List<PrsData> getPrices(int artkeyi, short prsnums) throws ComoException {
            return Collections.emptyList();
        }

        @Override
        public List<AflData> getProperties(int artkeyi, int ftykeyi) throws ComoException {
            return Collections.emptyList();
        }

        @Override
        public List<PflData> getElementProperties(int prokeyi, int ptykeyi) throws ComoException {
            return Collections.emptyList();
        }
        
        @Override
        public List<PflData> getPriceProperties(int artkeyi, short prsnums, int ptykeyi)
                throws ComoException {
            return Collections.emptyList();
        }

        @Override
        public VariantGroupsTextHelper getVariantGroupsTextHelper() {
            return null;
        }

        @Override
        public PavData[] getAssignedFolios(KavKeyObj kavKey) throws ComoException {
            // A new zero-length array rather than null.
            return new PavData[0];
        }

        @Override
        public boolean isMemberOfMenu(String mniinhc, String mnubezc, KtyKeyObj ktyKey)
                throws ComoException {
            // Reports that no item belongs to any menu, whatever the arguments.
            return false;
        }

        @Override
        public List<Integer> getElementReferencedComponentPages(ProKeyObj proKey, PavKeyObj paginationVarKey,
                boolean isPaginated, boolean hideDeleted, boolean hideDeactived,
                boolean hidePageElements) throws ComoException {
            
            // Returns null whatever keys or flags are passed.
            return null;
        }

    }

    /**
     * The model's configuration id is the calculators bridge subgroup, a different item from the
     * basic-fields group that holds the fields.
     */
    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        return ConfigurableUiItem.SUBGROUP_CALCULATORS_BRIDGE;
    }
}
