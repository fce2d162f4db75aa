/*
 * Builds a property-editor model in which a user picks source documents, target catalog variants,
 * workflow settings and about twenty boolean options, and then runs a document synchronization
 * through an IDocSyncDataProvider. The constructors resolve the catalog and the source document
 * keys. init() then builds the property groups and fills the target variants, the workflow group,
 * the checkbox group and the configuration selector, in that order. Editing the page range or the
 * source variant recomputes the document keys and rebuilds those three parts. Named configurations
 * store the checkbox and workflow values as XML and are restored while the checkbox listener is
 * suppressed. saveChanges reads the checkboxes into a SynchronizeData, calls synchronize, saves
 * workflow data for each touched document and copies the change log into a transfer object.
 */
package com.drasalor.lago.lfc.interaction.documentsync;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.workflow.EditWobModel;
import com.drasalor.lago.lfc.interaction.workflow.EditWobPropertyId;
import com.drasalor.lago.lfc.interaction.workflow.UserAssignments;
import com.drasalor.lago.lfc.interaction.workflow.statuses.StatusAssignments;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.xcg_config.ConfigXMLModel;
import com.drasalor.lago.lfc.xcg_config.PropertyConfigurationXCGWrapper;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.SynchronizeData;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.ComponentPickupResId;
import com.drasalor.lago.resources.enums.ConfigurablePropertiesDialogResId;
import com.drasalor.lago.resources.enums.SelectSourceDocumentResId;
import com.drasalor.lago.resources.enums.SynchronizeSettings2ResId;
import com.drasalor.lago.resources.enums.SynchronizeSettingsResId;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.webservices.common.transfers.objects.SynchronizeChangeLogTO;

import java.text.Collator;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * getPropertyData and getPropertiesToSubmitOnChange send ids owned by the embedded workflow model
 * to that model. Every other id goes to the inherited property store.
 */
public class DocumentSyncModel extends DefaultPEModel implements IRemotelyAccessedPEModel, IPropertyResolver {

    /**
     * Shared by every instance; every property and action this model adds is created through it.
     */
    protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

    private RightsChecker rightsChecker;
    private Locale locale;
    private IDocSyncDataProvider dataProvider;
    private ResourceMgr resMgr;
    private KatKeyObj katKey;
    /**
     * Loaded from katKey; its flag field drives isShopCatalog and isPrintCatalog, which decide
     * which checkboxes may be unlocked.
     */
    private KatData katData;
    /**
     * Preselection for the target list. When it is empty, initTargetVariants selects every
     * computed target instead.
     */
    private List<KavKeyObj> selectedTargetVariants;
    /**
     * The page range fields and the source variant popup are created only when init() starts with
     * no document keys.
     */
    private ITypedPropertyData<String> pageFromData;
    private ITypedPropertyData<String> pageToData;
    private IPopupPropertyData<KavKeyObj> sourceVariantData;
    /**
     * The list the user edits; saveChanges passes its value to synchronize as the target variants.
     */
    private IListPropertyData<KavKeyObj> dataTargetVariants;
    private IListPropertyData<ConfigXMLModel> dataConfiguration;

    // Configurables and document checkboxes
    private ITypedPropertyData<Boolean> cbCreateMissingDocuments;
    private ITypedPropertyData<Boolean> cbResolveDocumentVariants;
    private ITypedPropertyData<Boolean> cbOverrideDocumentFiles;
    private ITypedPropertyData<Boolean> cbUpdateExistingDocuments;
    private ITypedPropertyData<Boolean> cbUpdateExistingPages;
    private ITypedPropertyData<Boolean> cbUpdateCampaign;
    // Configurables and element checkboxes
    private ITypedPropertyData<Boolean> cbCreateMissingElements;
    private ITypedPropertyData<Boolean> cbCopyGroupAssingments;
    private ITypedPropertyData<Boolean> cbCopyShopAssignments;
    private ITypedPropertyData<Boolean> cbUpdateExistingElements;
    private ITypedPropertyData<Boolean> cbCopyCatchwords;

    // Configurables and Layout checkboxes
    private ITypedPropertyData<Boolean> cbCreateMissingComponents;
    private ITypedPropertyData<Boolean> cbOverwriteLayout;
    private ITypedPropertyData<Boolean> cbUpdateExistingComponents;
    private ITypedPropertyData<Boolean> cbOnlyUpdatePlacedCmps;

    // Configurables and Artikel checkboxes
    private ITypedPropertyData<Boolean> cbCreateMissingArticlesAndProps;
    private ITypedPropertyData<Boolean> cbCreateMissingPrices;
    private ITypedPropertyData<Boolean> cbUpdateExistingArticlesAndProps;
    private ITypedPropertyData<Boolean> cbUpdateExistingPrices;

    // Synchronization Configuration Property
    private ITypedPropertyData<String> newConfigName;
    private ITypedPropertyData<Boolean> cbGrantAccessToAllUsers;

    /**
     * Set by restoreConfiguration while it writes restored values, so the checkbox listener
     * ignores those changes and applies no dependency rules.
     */
    private boolean changeListeningBlocked = false;

    /**
     * Dependent checkboxes that are cleared and locked while "resolve document variants" is
     * ticked, and restored when it is unticked.
     */
    private ITypedPropertyData<Boolean>[] resolveDocVarsPendings;

    /**
     * Null when workflow is disabled or there are no source documents; every workflow branch
     * checks for null first.
     */
    private EditWobModel editWobModel;

    private ITypedPropertyData<Boolean> cbRemoveUserAssignments;

    /**
     * Source documents. An empty list means they are chosen through the page range and source
     * variant fields.
     */
    private List<DokKeyObj> dokKeys;
    private LFSClient lfsClient;

    // the target-variants permitted given dokKeys and katKey
    private KavKeyObj[] targetVariants;
    /**
     * Lazily filled cache. Once set, even to an empty array, it is not recomputed for the lifetime
     * of the model.
     */
    private KavKeyObj[] syncSeasonVariants;
    /**
     * Candidate target variants. The first constructor narrows them to the preselected keys; the
     * second keeps every catalog variant.
     */
    private List<KavData> allKavs;

    /**
     * Loads and stores named configurations scoped by DIALOG_ID and the user name; deleteConfig
     * replaces it with a new instance.
     */
    private PropertyConfigurationXCGWrapper propertyConfigurationXCG;
    /**
     * Kept in a field so saveConfig and restoreConfiguration can detach and reattach the same
     * listener instance.
     */
    private IPropertyChangeListener dataConfigChangeListener;
    private IPropertyChangeListener sourceDocumentChangeListener;
    private String userName;
    private static final String DIALOG_ID = "SynchronizeSettingsDialog";
    /**
     * Recreated together with editWobModel and passed to the XML parser in restoreConfiguration;
     * null when there is no workflow model.
     */
    private SynchronizeDocumentsSerializer serializer;
    private PropertyOptionComparator propertyOptionComparator;

    /**
     * Id of the checkbox group; initAllSettingsData removes and recreates the group under this id.
     */
    public static final String CB_OPTIONS_GROUP = "CBOptionsGroup";

    public static final String SAVE_CFG_BTN_ID = "saveCfgButton";
    public static final String DELETE_CFG_BTN_ID = "deleteCfgButton";

    /**
     * Property and group ids of the source document section, used only when the model starts
     * without documents.
     */
    private static final String ID_SOURCE_DOCUMENTS_GROUP = "ID_SOURCE_DOCUMENTS_GROUP";
    private static final String DIALOG_PROPWPFROM_ID = "DialogPropWpFrom";
    private static final String DIALOG_PROPWPTO_ID = "DialogPropWpTo";
    private static final String DIALOGPROPSOURCEVARIANT_ID = "DialogPropSourceVariant";

    /**
     * Create a {@code DocumentSyncModel} which is used to synchronize documents or seasons or both.
     *
     * @param katKey
     *            the catalog key for the catalog containing the documents to be synced
     * @param selectedTargetVariants
     *            the target-variants which should be synchronized
     */
    public DocumentSyncModel(KatKeyObj katKey, List<KavKeyObj> selectedTargetVariants) {
        // Both constructors set up rights, user, provider, locale, comparator, file client,
        // resources and the configuration wrapper in the same way; they differ in how the catalog
        // and the document keys are found.
        rightsChecker = LagoContext.getMasterAccessor().getRightsChecker();
        userName = LagoContext.getMasterAccessor().getUserName();
        dataProvider = new DocSyncDataProviderLFC(LagoContext.getCursorFactory(), LagoContext.getMasterAccessor(),
                userName);
        locale = LagoContext.getMasterAccessor().getLocale();
        propertyOptionComparator = new PropertyOptionComparator(new CMComparator(Collator.getInstance(locale)));
        lfsClient = LagoContext.getMasterAccessor().getLFSClient();
        resMgr = ResourceMgr.getInstance(locale);
        propertyConfigurationXCG = new PropertyConfigurationXCGWrapper(DocumentSyncModel.DIALOG_ID, userName, locale,
                dataProvider, dataProvider);

        // The list starts empty, so init() shows the page range section and the documents are
        // chosen in the dialog.
        dokKeys = new ArrayList<>();
        this.katKey = katKey;
        // The catalog data must be loaded before any checkbox setup calls isPrintCatalog or
        // isShopCatalog.
        katData = (KatData) dataProvider.load(this.katKey);
        sourceDocumentChangeListener = this::sourceDocumentsChanged;
        try {
            this.selectedTargetVariants = selectedTargetVariants;
            // Maps each catalog variant by its key so the preselected keys can be resolved to full
            // data; Collectors.toMap throws IllegalStateException if two variants produce equal
            // keys.
            Map<KavKeyObj, KavData> catalogVariants = dataProvider.getCatalogVariants(this.katKey).stream()
                    .collect(Collectors.toMap(KavData::createKeyObj, Function.identity()));
            // allKavs follows the order of selectedTargetVariants, not the catalog's order.
            allKavs = selectedTargetVariants.stream().map(catalogVariants::get).toList();
        } catch (ComoException comoException) {
            // Checked provider failures are rethrown unchecked, so construction fails instead of
            // leaving a half-built model.
            throw new ComoRuntimeException(comoException);
        }
    }

    public DocumentSyncModel(List<DokKeyObj> dokKeys) {
        rightsChecker = LagoContext.getMasterAccessor().getRightsChecker();
        userName = LagoContext.getMasterAccessor().getUserName();
        dataProvider = new DocSyncDataProviderLFC(LagoContext.getCursorFactory(), LagoContext.getMasterAccessor(),
                userName);
        locale = LagoContext.getMasterAccessor().getLocale();
        propertyOptionComparator = new PropertyOptionComparator(new CMComparator(Collator.getInstance(locale)));
        // Only the first key decides the catalog; the remaining keys are not consulted for it.
        DokData dokData = null;
        // If a variant is selected, load catalog (via dokData)
        if (dokKeys != null && !dokKeys.isEmpty()) {
            // komprimiertes Dokument ?
            if (dokKeys.get(0).getDokkavkeyi() > 0) {
                dokData = (DokData) dataProvider.load(dokKeys.get(0));
            } else {
                dokData = dataProvider.findEquiDokData(dokKeys.get(0));
            }
        }
        // With null or empty input, or when no document is found, katKey and katData stay null.
        if (dokData != null) {
            katKey = new KatKeyObj(dokData.getDokkatkeyi());
            katData = (KatData) dataProvider.load(katKey);
        }
        // No preselection here, so initTargetVariants selects all computed targets.
        selectedTargetVariants = new ArrayList<>();
        // is this a compressed document?
        if (dokKeys != null && !dokKeys.isEmpty() && dokKeys.get(0).getDokkavkeyi() > 0) {
            this.dokKeys = dokKeys;
        } else if (dokKeys != null && !dokKeys.isEmpty()) {
            // !!! code is valid only if only one docKey is passed in List
            this.dokKeys = dataProvider.getDocumentKeysForCompressedList(dokKeys.get(0).getDokkeyi());
        } else {
            this.dokKeys = dataProvider.getDocumentKeysForCompressedList(0);
        }
        lfsClient = LagoContext.getMasterAccessor().getLFSClient();
        resMgr = ResourceMgr.getInstance(locale);
        propertyConfigurationXCG = new PropertyConfigurationXCGWrapper(DocumentSyncModel.DIALOG_ID, userName, locale,
                dataProvider, dataProvider);
        try {
            // Unlike the first constructor, every variant of the catalog becomes a candidate
            // target.
            allKavs = dataProvider.getCatalogVariants(katKey);
        } catch (ComoException comoException) {
            throw new ComoRuntimeException(comoException);
        }
    }

    private boolean isWorkflowEnabled() {
        return dataProvider.isWorkflowEnabled();
    }

    @Override
    public IPropertyData<?> getPropertyData(IPropertyId id) {
        // Workflow properties live in editWobModel, not in this model's own store, so lookups must
        // be routed there first.
        if (editWobModel != null && isWobProperty(id)) {
            return editWobModel.getPropertyData(id);
        }
        return super.getPropertyData(id);
    }

    private boolean isWobProperty(IPropertyId id) {
        if (editWobModel == null) {
            return false;
        }
        // Membership is checked against the workflow model's full property list on every call.
        return editWobModel.getAllProperties().contains(id);
    }

    /**
     * Computes the permitted targets and the default selection, then refreshes the list's options,
     * value and read-only state. It also listens to the season checkbox; the event argument is
     * unused.
     */
    private void initTargetVariants(PEPropertyChangeEvent event) {
        KavKeyObj[] permittedVariants;
        // With season sync ticked, the targets come from the season lookup instead of the catalog
        // rules.
        if (cbUpdateCampaign != null && Boolean.TRUE.equals(cbUpdateCampaign.getValue())) {
            permittedVariants = getSyncSeasonsTargetVariants();
            // A null lookup result leaves targetVariants at its previous value.
            if (permittedVariants != null) {
                targetVariants = permittedVariants.clone();
            }
        } else {
            List<KavKeyObj> val = dataTargetVariants.getValue();
            // A null selection is treated as empty.
            Set<KavKeyObj> current = val != null ? new HashSet<>(val) : new HashSet<>();

            // Example: allowed {A,B,C} with current selection {B,D} keeps {B}, so targetVariants
            // becomes [B]. A selection of {D} leaves nothing, so all of [A,B,C] are kept.
            permittedVariants = getAllowedCatalogVariants();
            targetVariants = permittedVariants.clone();
            current.retainAll(Arrays.asList(targetVariants));
            if (!current.isEmpty()) {
                // Built from a HashSet, so the order of the kept variants is not defined.
                targetVariants = current.toArray(new KavKeyObj[current.size()]);
            }
        }
        // When isDocument() is false, the provider's answer for all documents with equivalent
        // variants allowed replaces both the permitted list and the targets.
        if (!isDocument()) {
            try {
                permittedVariants = dataProvider.getTargetVariants(dokKeys.toArray(new DokKeyObj[0]), false, katKey,
                        permittedVariants);
                targetVariants = permittedVariants.clone();
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
            }
        }
        List<IPropertyOption<KavKeyObj>> targetVariantsOptions = getTargetVariantsOptions(permittedVariants);

        // Options are sorted by label with the locale collator, independent of allKavs order.
        Collections.sort(targetVariantsOptions, propertyOptionComparator);
        dataTargetVariants.setPropertyOptions(targetVariantsOptions);
        // A non-empty preselection from the constructor overrides the computed targets on every
        // call.
        dataTargetVariants.setValue(selectedTargetVariants.isEmpty() ? Arrays.asList(targetVariants)
                : selectedTargetVariants);
        // With no targets the list is locked, leaving the user nothing to pick.
        dataTargetVariants.setReadOnly(targetVariants.length == 0);
    }

    /**
     * Adds one option for each candidate variant whose variant type the user may access and whose
     * key appears in permittedVariants. A key that appears twice in permittedVariants yields two
     * options.
     */
    private List<IPropertyOption<KavKeyObj>> getTargetVariantsOptions(KavKeyObj[] permittedVariants) {
        List<IPropertyOption<KavKeyObj>> targetVariantsOptions = new ArrayList<>();
        for (KavData kav : allKavs) {
            // check access right
            if (rightsChecker.mayAccessCatalogVariantType(new KvtKeyObj(kav.getKavkvtkeyi()))) {
                for (KavKeyObj p : permittedVariants) {
                    // Matched by numeric key, so permitted keys that are not among allKavs produce
                    // no option.
                    if (p.getKavkeyi() == kav.getKavkeyi()) {
                        targetVariantsOptions.add(new PropertyOption<>(kav.getKavbezc(), kav.createKeyObj()));
                    }
                }
            }
        }
        return targetVariantsOptions;
    }

    private KavKeyObj[] getAllowedCatalogVariants() {
        // Equivalent variants are allowed only in document mode with "resolve document variants"
        // ticked; a null checkbox counts as not ticked.
        boolean noEquivalentVariants = (!isDocument() || cbResolveDocumentVariants == null
                || !cbResolveDocumentVariants.getValue());
        try {
            List<KavKeyObj> kavs = new ArrayList<>();
            for (KavData k : allKavs) {
                kavs.add(k.createKeyObj());
            }

            // The provider filters the candidate keys for the current documents and catalog.
            return dataProvider.getTargetVariants(dokKeys.toArray(new DokKeyObj[0]), noEquivalentVariants, katKey,
                    kavs.toArray(new KavKeyObj[0]));
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            // On failure the error is logged and no variants are allowed, which makes the target
            // list read-only.
            return new KavKeyObj[0];
        }
    }

    private KavKeyObj[] getSyncSeasonsTargetVariants() {
        if (syncSeasonVariants == null) {
            // Season targets are looked up only for exactly one document; any other count gives an
            // empty result.
            if (dokKeys == null || dokKeys.size() != 1) {
                syncSeasonVariants = new KavKeyObj[0];
            } else {
                try {
                    syncSeasonVariants = dataProvider.findSynchronizationTargetVariants(dokKeys.get(0));
                } catch (ComoException e) {
                    // The cache stays null after a failure, so the next call tries the lookup
                    // again.
                    Logger.APPLICATION.error(e);
                }
            }
        }
        return syncSeasonVariants;
    }

    private boolean isDocument() {
        return dokKeys != null;
    }

    /**
     * Recomputes the document keys from the page range and source variant. Example: pages "3" to
     * "5" with variant V keep only the documents on pages 3 to 5 whose variant key equals V's.
     */
    private void sourceDocumentsChanged(PEPropertyChangeEvent event) {
        List<DokKeyObj> newDokKeys = new ArrayList<>();
        try {
            // get pages
            int pageFrom = Integer.parseInt(pageFromData.getValue());
            int pageTo = Integer.parseInt(pageToData.getValue());
            KavKeyObj sourceVariantKey = sourceVariantData.getValue();
            // A start page below 1, an end page before the start page, or no source variant also
            // leaves the list empty.
            if (pageFrom > 0 && pageTo >= pageFrom && sourceVariantKey != null) {
                newDokKeys = Arrays.stream(dataProvider.getDocuments(katKey, pageFrom, pageTo))
                        .filter(dokKey -> dokKey.getDokkavkeyi() == sourceVariantKey.getKavkeyi()).collect(Collectors.toCollection(ArrayList::new));
            }
        } catch (Exception e) {
            // ignore malformed input
        }
        // List equality is element by element and order-sensitive; the rebuild runs only when the
        // keys actually change.
        if (!newDokKeys.equals(dokKeys)) {
            dokKeys = newDokKeys;
            // update data
            initTargetVariants(null);
            initWorkflowData();
            // With an empty list this removes the checkbox group without recreating it.
            initAllSettingsData();
        }
    }

    private void initSourceDocumentData() {
        // The section appears only when no documents were given. It is added before init() adds
        // the general group.
        if (dokKeys.isEmpty()) {
            // define source document group
            BridgePropertiesGroup group = new BridgePropertiesGroup(DocumentSyncModel.ID_SOURCE_DOCUMENTS_GROUP,
                    resMgr.getText(SelectSourceDocumentResId.DialogTitle));
            addPropertiesGroup(group);

            // add pageFrom property
            pageFromData = FACTORY
                    .createTextData(DefaultPropertyId.valueOf(DocumentSyncModel.DIALOG_PROPWPFROM_ID));
            pageFromData.setDefaultName(resMgr.getText(SelectSourceDocumentResId.DialogPropWpFrom));
            // Both pages start at "1"; the listener is attached only after the default is set, so
            // setting it cannot reach sourceDocumentsChanged.
            pageFromData.setValue("1");
            pageFromData.addPropertyChangeListener(sourceDocumentChangeListener);
            group.addPropertyData(pageFromData);

            // add pageTo property
            pageToData = FACTORY
                    .createTextData(DefaultPropertyId.valueOf(DocumentSyncModel.DIALOG_PROPWPTO_ID));
            pageToData.setDefaultName(resMgr.getText(SelectSourceDocumentResId.DialogPropWpTo));
            pageToData.setValue("1");
            pageToData.addPropertyChangeListener(sourceDocumentChangeListener);
            group.addPropertyData(pageToData);

            // add sourceVariant property
            sourceVariantData = FACTORY.createPopupPropertyData(
                    DefaultPropertyId.valueOf(DocumentSyncModel.DIALOGPROPSOURCEVARIANT_ID), KavKeyObj.class);
            sourceVariantData.setDefaultName(resMgr.getText(SelectSourceDocumentResId.DialogPropSourceVariant));
            sourceVariantData.addPropertyChangeListener(sourceDocumentChangeListener);
            group.addPropertyData(sourceVariantData);

            // add sourcevariants
            loadSourceVariants();
        }
    }

    private void loadSourceVariants() {
        try {
            // Offers as source variants the catalog variants the user may access, minus the
            // current target candidates. Example: catalog {A,B,C}, accessible {A,B}, targets {B}
            // gives the single option A.
            List<KavData> kavDatas = dataProvider.getCatalogVariants(katKey);
            ArrayList<KavKeyObj> accessableKavKeys = Arrays.stream(
                            rightsChecker.getAccessibleKavs(
                                    kavDatas.stream().map(KavData::createKeyObj).toArray(KavKeyObj[]::new)))
                    .collect(Collectors.toCollection(ArrayList::new));

            // Relies on KavKeyObj equality to match keys created from different KavData instances.
            accessableKavKeys.removeAll(allKavs.stream().map(KavData::createKeyObj).toList());

            Map<KavKeyObj, KavData> varaintsMap =
                    kavDatas.stream().collect(Collectors.toMap(KavData::createKeyObj, Function.identity()));

            List<PropertyOption<KavKeyObj>> optionLists =
                    accessableKavKeys.stream().map(varaintsMap::get).sorted((o1, o2) -> o1.getKavbezc().compareToIgnoreCase(o2.getKavbezc()))
                            .map(kavData -> new PropertyOption<>(kavData.getKavbezc(), kavData.createKeyObj()))
                            .toList();
            sourceVariantData.setPropertyOptions(optionLists);
        } catch (ComoException ce) {
            throw new ComoRuntimeException(ce);
        }
    }

    private void initWorkflowData() {
        if (isWorkflowEnabled()) {
            // One workflow object key is built per document, typed as a document.
            List<TypedKey> objectsToEdit = dokKeys.stream()
                            .map(
                                    documentKey -> new TypedKey(
                                            documentKey.getDokkeyi(),
                                            documentKey.getDokkavkeyi(),
                                            LagoDbObjType.DBOBJTYPE_DOK))
                            .toList();

            // Without documents there is no workflow model, and the serializer is dropped with it.
            if (objectsToEdit.isEmpty()) {
                editWobModel = null;
                serializer = null;
            } else {
                editWobModel = EditWobModel.createForEditMode(dataProvider.getEditWobDataProvider(), objectsToEdit,
                        locale, IF.getPropertyDataFactory(), katKey, LAGOViewsEnum.PIM);
                serializer = new SynchronizeDocumentsSerializer(editWobModel, this);
            }

            // The old group is removed before a new one is added, so repeated rebuilds never leave
            // two workflow groups.
            if (getGroup("ID_GROUP_WORKFLOW") != null) {
                removePropertyGroup("ID_GROUP_WORKFLOW");
            }

            if (editWobModel != null) {
                PropertiesGroup workflowGroup = BridgePropertiesGroup.workflowPropertiesGroup(locale);
                addPropertiesGroup(workflowGroup, null, "ID_GENERAL_FIELDS_GROUP");

                // The workflow model is initialised before its properties are read and copied into
                // the group.
                editWobModel.init();
                for (IPropertyId id : editWobModel.getAllProperties()) {
                    addToGroup("ID_GROUP_WORKFLOW", editWobModel.getPropertyData(id));
                }
            }
        }
    }

    @Override
    public void init() {

        // add source document group
        initSourceDocumentData();

        // add first group
        modelListenerSupprt.startCascadingUpdate();
        // Creates the group with id "ID_GENERAL_FIELDS_GROUP" that addToGroup and the buttons
        // below refer to.
        addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(locale));

        // Target Varianten
        dataTargetVariants = FACTORY.createListPropertyData(DocSyncPropId.TargetVariants, KavKeyObj.class);
        dataTargetVariants.setDefaultName(resMgr.getText(ComponentPickupResId.LabelTargetVariants));
        dataTargetVariants.addValidator(new MandatoryValidator<>(locale));
        addToGroup("ID_GENERAL_FIELDS_GROUP", dataTargetVariants);

        // Konfigurationsverwaltung
        dataConfiguration = FACTORY.createListPropertyData(DocSyncPropId.ConfName, ConfigXMLModel.class);
        dataConfiguration.setDefaultName(resMgr.getText(ComponentPickupResId.LabelSyncConfigManagement));
        // Stored so saveConfig and restoreConfiguration can detach this exact listener.
        dataConfigChangeListener = this::configSelectionChanged;
        dataConfiguration.addPropertyChangeListener(dataConfigChangeListener);
        addToGroup("ID_GENERAL_FIELDS_GROUP", dataConfiguration);

        // Konfigurationsname
        newConfigName = FACTORY.createTextData(DocSyncPropId.NewConfigName);
        newConfigName.setDefaultName(resMgr.getText(SynchronizeSettings2ResId.ConfigName));
        addToGroup("ID_GENERAL_FIELDS_GROUP", newConfigName);

        // Button "Speichern"
        IPropertiesGroupAction saveCfgButton = FACTORY.createAction(SAVE_CFG_BTN_ID, SAVE_CFG_BTN_ID,
                resMgr.getText(SynchronizeSettingsResId.Control_BT_EDIT_SAVE));
        // Save reads newConfigName, so that property must exist before the button can be used.
        saveCfgButton.addListener(this::saveConfig);

        // Button "LÃ¶schen"
        IPropertiesGroupAction deleteCfgButton = FACTORY.createAction(DELETE_CFG_BTN_ID, DELETE_CFG_BTN_ID,
                resMgr.getText(SynchronizeSettingsResId.Control_BT_DELETE));
        deleteCfgButton.addListener(this::deleteConfig);

        // Both buttons are attached to the general group fetched by its id.
        PropertiesGroup mainGroup = getGroup("ID_GENERAL_FIELDS_GROUP");
        mainGroup.addAction(saveCfgButton);
        mainGroup.addAction(deleteCfgButton);

        // Order matters: the targets need dataTargetVariants, and the checkboxes must exist before
        // resetConfigSelector, because restoring a configuration writes into them.
        initTargetVariants(null);
        initWorkflowData();
        initAllSettingsData();
        resetConfigSelector(null);
        // Closes the cascading update opened above.
        modelListenerSupprt.stopCascadingUpdate();
    }

    /**
     * Rebuilds the checkbox group from scratch. Each rebuild creates new checkbox objects and a
     * new listener, so remembered values start empty again.
     */
    private void initAllSettingsData() {
        if (getGroup(CB_OPTIONS_GROUP) != null) {
            removePropertyGroup(CB_OPTIONS_GROUP);
        }

        // With no documents, the checkbox fields keep whatever objects they held before.
        if (!dokKeys.isEmpty()) {
            // One listener instance is shared by all checkboxes of this rebuild, so its remembered
            // values are shared among them.
            IPropertyChangeListener docCBListener = createCBChangeListener();
            // Checkbox Setting Gruppe
            BridgePropertiesGroup opGroup = new BridgePropertiesGroup(CB_OPTIONS_GROUP,
                    resMgr.getText(CommonStringsResId.CommonStrings_all_settings), null);
            addPropertiesGroup(opGroup);

            // Checkboxen im Reiter "Konfigurationen aller Dokumente"
            // Checkbox "Fehlende Seiten erzeugen"
            cbCreateMissingDocuments = FACTORY.createBooleanData(DocSyncPropId.CreateMissingDocument);
            cbCreateMissingDocuments.setDefaultName(resMgr.getText(SynchronizeSettings2ResId.Extended_checkbox_9));
            // Every option starts unticked.
            cbCreateMissingDocuments.setValue(false);
            addToGroup(CB_OPTIONS_GROUP, cbCreateMissingDocuments);
            cbCreateMissingDocuments.addPropertyChangeListener(docCBListener);

            // Checkbox "Varianten der Seite auflÃ¶sen"
            cbResolveDocumentVariants = FACTORY.createBooleanData(DocSyncPropId.ResolveDocEquiv);
            cbResolveDocumentVariants.setDefaultName(resMgr.getText(SynchronizeSettings2ResId.Extended_decompressDocuments));
            cbResolveDocumentVariants.setValue(false);
            // disable cbResolveDocumentVariants, if processing context is not a compressed printcatalog
            if (!isCompression() || !isPrintCatalog()) {
                cbResolveDocumentVariants.setReadOnly(true);
            }
            cbResolveDocumentVariants.addPropertyChangeListener(docCBListener);
            addToGroup(CB_OPTIONS_GROUP, cbResolveDocumentVariants);

            // Checkbox "Dateien beim Synchronisieren Ã¼berschreiben"
            cbOverrideDocumentFiles = FACTORY.createBooleanData(DocSyncPropId.OverwriteDocFiles);
            cbOverrideDocumentFiles.setDefaultName(resMgr.getText(SynchronizeSettingsResId.UPDATEFILES));
            cbOverrideDocumentFiles.setValue(false);
            // Locked unconditionally here; the document-section listener rule unlocks it only in a
            // print catalog.
            cbOverrideDocumentFiles.setReadOnly(true);
            cbOverrideDocumentFiles.addPropertyChangeListener(docCBListener);
            // disable cbOverrideDocumentFiles, if processing context is not a printcatalog
            if (!isPrintCatalog()) {
                cbOverrideDocumentFiles.setReadOnly(true);
            }
            addToGroup(CB_OPTIONS_GROUP, cbOverrideDocumentFiles);

            // Checkbox "Vorhandene Stammdaten der verfÃ¼gbaren Seiten aktualisieren"
            cbUpdateExistingDocuments = FACTORY.createBooleanData(DocSyncPropId.UpdateExistingDocuments);
            cbUpdateExistingDocuments.setDefaultName(resMgr.getText(SynchronizeSettingsResId.UPDATEEXISTINGDOCUMENTS));
            cbUpdateExistingDocuments.setValue(false);
            cbUpdateExistingDocuments.addPropertyChangeListener(docCBListener);
            addToGroup(CB_OPTIONS_GROUP, cbUpdateExistingDocuments);

            // Checkbox "Vorhandene Seiten aktualisieren"
            cbUpdateExistingPages = FACTORY.createBooleanData(DocSyncPropId.UpdateExistingPages);
            cbUpdateExistingPages.setDefaultName(resMgr.getText(SynchronizeSettingsResId.UPDATEEXISTINGPAGES));
            cbUpdateExistingPages.setValue(false);
            cbUpdateExistingPages.addPropertyChangeListener(docCBListener);
            addToGroup(CB_OPTIONS_GROUP, cbUpdateExistingPages);

            // Checkbox "zusÃ¤tzlich Saisons aktualisieren"
            cbUpdateCampaign = FACTORY.createBooleanData(DocSyncPropId.UpdateCampaigns);
            cbUpdateCampaign.setDefaultName(resMgr.getText(SynchronizeSettingsResId.SYNCSEASON));
            cbUpdateCampaign.setValue(false);
            // Uses initTargetVariants instead of the shared listener, so ticking it switches the
            // targets to the season lookup.
            cbUpdateCampaign.addPropertyChangeListener(this::initTargetVariants);
            // only editable if the data provider runs in the season synchronization mode
            cbUpdateCampaign.setReadOnly(!dataProvider.isKaufland());
            addToGroup(CB_OPTIONS_GROUP, cbUpdateCampaign);

            // Checkbox "Fehlende Elemente erzeugen"
            cbCreateMissingElements = FACTORY.createBooleanData(DocSyncPropId.CreateMissingElements);
            cbCreateMissingElements.setDefaultName(resMgr.getText(SynchronizeSettings2ResId.Extended_checkbox_1));
            cbCreateMissingElements.setValue(false);
            cbCreateMissingElements.addPropertyChangeListener(docCBListener);
            addToGroup(CB_OPTIONS_GROUP, cbCreateMissingElements);

            // Checkbox "Gruppenzuordnungen Ã¼bernehmen"
            cbCopyGroupAssingments = FACTORY.createBooleanData(DocSyncPropId.CopyGroupAssignments);
            cbCopyGroupAssingments.setDefaultName(resMgr.getText(SynchronizeSettingsResId.UPDATEGROUPASSIGNMENTS));
            cbCopyGroupAssingments.setValue(false);
            cbCopyGroupAssingments.addPropertyChangeListener(docCBListener);
            addToGroup(CB_OPTIONS_GROUP, cbCopyGroupAssingments);

            // Checkbox "Filialzuordnungen Ã¼bernehmen"
            cbCopyShopAssignments = FACTORY.createBooleanData(DocSyncPropId.CopyShopAssigmments);
            cbCopyShopAssignments.setDefaultName(resMgr.getText(SynchronizeSettingsResId.UPDATESHOPASSIGNMENTS));
            cbCopyShopAssignments.setValue(false);
            cbCopyShopAssignments.addPropertyChangeListener(docCBListener);
            // disable cbCopyShopAssignments, if processing context is not a shop catalog
            if (!isShopCatalog()) {
                cbCopyShopAssignments.setReadOnly(true);
            }
            addToGroup(CB_OPTIONS_GROUP, cbCopyShopAssignments);

            // Checkbox "Vorhandene Elemente aktualisieren"
            cbUpdateExistingElements = FACTORY.createBooleanData(DocSyncPropId.UpdateExistingElements);
            cbUpdateExistingElements.setDefaultName(resMgr.getText(SynchronizeSettingsResId.UPDATEEXISTINGELEMENTS));
            cbUpdateExistingElements.setValue(false);
            cbUpdateExistingElements.addPropertyChangeListener(docCBListener);
            addToGroup(CB_OPTIONS_GROUP, cbUpdateExistingElements);

            // Checkbox "Schlagwortzuordnungen Ã¼bernehmen"
            cbCopyCatchwords = FACTORY.createBooleanData(DocSyncPropId.CopyCatchwords);
            cbCopyCatchwords.setDefaultName(resMgr.getText(SynchronizeSettingsResId.UPDATECATCHWORDASSIGNMENTS));
            cbCopyCatchwords.setValue(false);
            cbCopyCatchwords.addPropertyChangeListener(docCBListener);
            addToGroup(CB_OPTIONS_GROUP, cbCopyCatchwords);

            // Checkbox "Fehlende Komponenten erzeugen"
            cbCreateMissingComponents = FACTORY.createBooleanData(DocSyncPropId.CreateMissingComponents);
            cbCreateMissingComponents.setDefaultName(resMgr.getText(SynchronizeSettings2ResId.Extended_checkbox_3));
            cbCreateMissingComponents.setValue(false);
            addToGroup(CB_OPTIONS_GROUP, cbCreateMissingComponents);
            cbCreateMissingComponents.addPropertyChangeListener(docCBListener);

            // Checkbox "Bestehendes Layout Ã¼berschreiben"
            cbOverwriteLayout = FACTORY.createBooleanData(DocSyncPropId.OverwriteLayout);
            cbOverwriteLayout.setDefaultName(resMgr.getText(SynchronizeSettingsResId.UPDATELAYOUT));
            cbOverwriteLayout.setValue(false);
            addToGroup(CB_OPTIONS_GROUP, cbOverwriteLayout);
            cbOverwriteLayout.addPropertyChangeListener(docCBListener);

            // Checkbox "Vorhandene Komponenten aktualisieren"
            cbUpdateExistingComponents = FACTORY.createBooleanData(DocSyncPropId.UpdateExistingComponents);
            cbUpdateExistingComponents.setDefaultName(resMgr.getText(SynchronizeSettingsResId.UPDATEEXISTINGCOMPONENTS));
            cbUpdateExistingComponents.setValue(false);
            addToGroup(CB_OPTIONS_GROUP, cbUpdateExistingComponents);
            cbUpdateExistingComponents.addPropertyChangeListener(docCBListener);

            // Checkbox "Nur bereits platzierte Komponenten aktualisieren"
            cbOnlyUpdatePlacedCmps = FACTORY.createBooleanData(DocSyncPropId.OnlyUpdatePlacesComponents);
            cbOnlyUpdatePlacedCmps.setDefaultName(resMgr.getText(SynchronizeSettingsResId.SYNCHPLACEDONLY));
            cbOnlyUpdatePlacedCmps.setValue(false);
            addToGroup(CB_OPTIONS_GROUP, cbOnlyUpdatePlacedCmps);
            cbOnlyUpdatePlacedCmps.addPropertyChangeListener(docCBListener);
            // disable cbOnlyUpdatePlacedCmps, if processing context is not a printcatalog
            if (!isPrintCatalog()) {
                cbOnlyUpdatePlacedCmps.setReadOnly(true);
            }

            // Checkbox "Fehlende Artikel und Artikel Eigenschaften erzeugen"
            cbCreateMissingArticlesAndProps = FACTORY.createBooleanData(DocSyncPropId.CreateMissingArticlesAndProperties);
            cbCreateMissingArticlesAndProps.setDefaultName(resMgr.getText(SynchronizeSettingsResId.ADDMISSINGARTICLES));
            cbCreateMissingArticlesAndProps.setValue(false);
            addToGroup(CB_OPTIONS_GROUP, cbCreateMissingArticlesAndProps);
            cbCreateMissingArticlesAndProps.addPropertyChangeListener(docCBListener);

            // Checkbox "Fehlende Preise erzeugen"
            cbCreateMissingPrices = FACTORY.createBooleanData(DocSyncPropId.CreateMissingPrices);
            cbCreateMissingPrices.setDefaultName(resMgr.getText(SynchronizeSettingsResId.ADDMISSINGPRICES));
            cbCreateMissingPrices.setValue(false);
            addToGroup(CB_OPTIONS_GROUP, cbCreateMissingPrices);
            cbCreateMissingPrices.addPropertyChangeListener(docCBListener);

            // Checkbox "Vorhandene Artikel und Artikel Eigenschaften aktualisieren"
            cbUpdateExistingArticlesAndProps = FACTORY.createBooleanData(DocSyncPropId.UpdateExistingArticlesAndProperties);
            cbUpdateExistingArticlesAndProps.setDefaultName(resMgr.getText(SynchronizeSettingsResId.UPDATEEXISTINGARTICLES));
            cbUpdateExistingArticlesAndProps.setValue(false);
            addToGroup(CB_OPTIONS_GROUP, cbUpdateExistingArticlesAndProps);
            cbUpdateExistingArticlesAndProps.addPropertyChangeListener(docCBListener);

            // Checkbox "Vorhandene Preise aktualisieren"
            cbUpdateExistingPrices = FACTORY.createBooleanData(DocSyncPropId.UpdateExistingPrices);
            cbUpdateExistingPrices.setDefaultName(resMgr.getText(SynchronizeSettingsResId.UPDATEEXISTINGPRICES));
            cbUpdateExistingPrices.setValue(false);
            addToGroup(CB_OPTIONS_GROUP, cbUpdateExistingPrices);
            cbUpdateExistingPrices.addPropertyChangeListener(docCBListener);

            // Checkbox "Vorhandene Benutzerzuweisungen entfernen"
            cbRemoveUserAssignments = FACTORY.createBooleanData(DocSyncPropId.CBRemoveAllUserAssignments);
            cbRemoveUserAssignments.setDefaultName(resMgr.getText(SynchronizeSettingsResId.ResetUserAssignmentsLabel));
            cbRemoveUserAssignments.setValue(false);
            addToGroup(CB_OPTIONS_GROUP, cbRemoveUserAssignments);
            cbRemoveUserAssignments.addPropertyChangeListener(docCBListener);

            // Checkbox "FÃ¼r alle Nutzer zugÃ¤nglich machen"
            cbGrantAccessToAllUsers = FACTORY.createBooleanData(DocSyncPropId.GrantAccessToAllUsers);
            // No initial value and no listener; saveConfig treats a null value as false.
            cbGrantAccessToAllUsers
                    .setDefaultName(resMgr.getText(ConfigurablePropertiesDialogResId.SaveConfigurationDialog_Field_SaveForAllUsers));
            addToGroup(CB_OPTIONS_GROUP, cbGrantAccessToAllUsers);

            // register resolveDocVarsPendings
            resolveDocVarsPendings = new ITypedPropertyData[] {
                    cbUpdateCampaign, cbCreateMissingElements, cbCopyGroupAssingments, cbCopyShopAssignments,
                    cbUpdateExistingElements, cbCopyCatchwords, cbCreateMissingComponents, cbOverwriteLayout,
                    cbUpdateExistingComponents, cbOnlyUpdatePlacedCmps, cbCreateMissingArticlesAndProps,
                    cbCreateMissingPrices, cbUpdateExistingArticlesAndProps, cbUpdateExistingPrices };

            // Sets the final read-only states, overriding the per-checkbox locks above.
            initalCheckboxActivation();
        }
    }

    /**
     * Returns a listener that applies the dependency rules among the checkboxes. It keeps
     * per-instance state: valuesMap holds each box's value from before it was forced false, and
     * enabledMap holds read-only states from before "resolve variants" locked them.
     */
    private IPropertyChangeListener createCBChangeListener() {
        return new IPropertyChangeListener() {
            private Map<ITypedPropertyData<Boolean>, Boolean> valuesMap = new HashMap<>();
            private Map<ITypedPropertyData<Boolean>, Boolean> enabledMap = new HashMap<>();
            // Set while the document section changes the resolve checkbox, so that change does not
            // re-enter this listener's rules.
            private boolean updateBlocked;

            @Override
            public void propertyChanged(final PEPropertyChangeEvent event) {
                // True during restoreConfiguration, so restored values are not cleared or locked
                // by the rules below.
                if (changeListeningBlocked) {
                    return;
                }
                if (this.updateBlocked) {
                    return;
                }

                // The three assignment boxes depend on the two element boxes. Example: catchwords
                // ticked, then both element boxes unticked, stores true and locks catchwords at
                // false; ticking either element box unlocks it and sets it back to true.
                if (event.getSourceId() == DocSyncPropId.CreateMissingElements
                        || event.getSourceId() == DocSyncPropId.UpdateExistingElements) {
                    if (!cbCreateMissingElements.getValue() && !cbUpdateExistingElements.getValue()) {
                        cbCopyGroupAssingments.setReadOnly(true);
                        cbCopyShopAssignments.setReadOnly(true);
                        cbCopyCatchwords.setReadOnly(true);

                        // Values are remembered before they are cleared, so the later restore can
                        // bring them back.
                        valuesMap.put(cbCopyGroupAssingments, cbCopyGroupAssingments.getValue());
                        valuesMap.put(cbCopyShopAssignments, cbCopyShopAssignments.getValue());
                        valuesMap.put(cbCopyCatchwords, cbCopyCatchwords.getValue());

                        cbCopyGroupAssingments.setValue(Boolean.FALSE);
                        cbCopyShopAssignments.setValue(Boolean.FALSE);
                        cbCopyCatchwords.setValue(Boolean.FALSE);
                    } else {
                        cbCopyGroupAssingments.setReadOnly(false);
                        // Shopzuweisungen nur in Shopkatalogen
                        if (isShopCatalog()) {
                            cbCopyShopAssignments.setReadOnly(false);
                        }
                        cbCopyCatchwords.setReadOnly(false);

                        // A box never locked by this listener has no remembered value and keeps
                        // its current one.
                        Boolean prevValue = valuesMap.get(cbCopyGroupAssingments);
                        if (prevValue != null) {
                            cbCopyGroupAssingments.setValue(prevValue);
                        }
                        prevValue = valuesMap.get(cbCopyShopAssignments);
                        if (prevValue != null) {
                            cbCopyShopAssignments.setValue(prevValue);
                        }
                        prevValue = valuesMap.get(cbCopyCatchwords);
                        if (prevValue != null) {
                            cbCopyCatchwords.setValue(prevValue);
                        }
                    }
                }

                // Same rule for layout overwrite and placed-only updates, which depend on the two
                // component boxes.
                if (event.getSourceId() == DocSyncPropId.CreateMissingComponents
                        || event.getSourceId() == DocSyncPropId.UpdateExistingComponents) {
                    if (!cbCreateMissingComponents.getValue() && !cbUpdateExistingComponents.getValue()) {
                        cbOverwriteLayout.setReadOnly(true);
                        cbOnlyUpdatePlacedCmps.setReadOnly(true);

                        valuesMap.put(cbOverwriteLayout, cbOverwriteLayout.getValue());
                        valuesMap.put(cbOnlyUpdatePlacedCmps, cbOnlyUpdatePlacedCmps.getValue());

                        cbOverwriteLayout.setValue(Boolean.FALSE);
                        cbOnlyUpdatePlacedCmps.setValue(Boolean.FALSE);
                    } else {
                        cbOverwriteLayout.setReadOnly(false);
                        // Placed-only updates are unlocked only in a print catalog.
                        if (isPrintCatalog()) {
                            cbOnlyUpdatePlacedCmps.setReadOnly(false);
                        }

                        Boolean prevValue = valuesMap.get(cbOverwriteLayout);
                        if (prevValue != null) {
                            cbOverwriteLayout.setValue(prevValue);
                        }
                        prevValue = valuesMap.get(cbOnlyUpdatePlacedCmps);
                        if (prevValue != null) {
                            cbOnlyUpdatePlacedCmps.setValue(prevValue);
                        }
                        prevValue = valuesMap.get(cbCopyCatchwords);
                    }
                }

                // Same rule for the two price boxes, which depend on the two article boxes.
                if (event.getSourceId() == DocSyncPropId.CreateMissingArticlesAndProperties
                        || event.getSourceId() == DocSyncPropId.UpdateExistingArticlesAndProperties) {
                    if (!cbCreateMissingArticlesAndProps.getValue() && !cbUpdateExistingArticlesAndProps.getValue()) {

                        cbCreateMissingPrices.setReadOnly(true);
                        cbUpdateExistingPrices.setReadOnly(true);

                        valuesMap.put(cbCreateMissingPrices, cbCreateMissingPrices.getValue());
                        valuesMap.put(cbUpdateExistingPrices, cbUpdateExistingPrices.getValue());

                        cbCreateMissingPrices.setValue(Boolean.FALSE);
                        cbUpdateExistingPrices.setValue(Boolean.FALSE);
                    } else {
                        cbCreateMissingPrices.setReadOnly(false);
                        cbUpdateExistingPrices.setReadOnly(false);

                        Boolean prevValue = valuesMap.get(cbCreateMissingPrices);
                        if (prevValue != null) {
                            cbCreateMissingPrices.setValue(prevValue);
                        }
                        prevValue = valuesMap.get(cbUpdateExistingPrices);
                        if (prevValue != null) {
                            cbUpdateExistingPrices.setValue(prevValue);
                        }
                        prevValue = valuesMap.get(cbCopyCatchwords);
                    }
                }

                // The override-files and resolve boxes depend on the three document boxes. Only a
                // change of "create missing documents" saves or restores the resolve value; the
                // other two boxes change only the locks.
                if (event.getSourceId() == DocSyncPropId.CreateMissingDocument
                        || event.getSourceId() == DocSyncPropId.UpdateExistingDocuments
                        || event.getSourceId() == DocSyncPropId.UpdateExistingPages) {
                    // Blocks re-entry before the resolve value is changed, because that change
                    // fires this listener's resolve section.
                    this.updateBlocked = true;
                    if (!cbCreateMissingDocuments.getValue() && !cbUpdateExistingDocuments.getValue()
                            && !Boolean.TRUE.equals(cbUpdateExistingPages.getValue())) {
                        if (event.getSourceId() == DocSyncPropId.CreateMissingDocument) {
                            valuesMap.put(cbResolveDocumentVariants, cbResolveDocumentVariants.getValue());
                            cbResolveDocumentVariants.setValue(false);
                        }
                        cbOverrideDocumentFiles.setReadOnly(true);

                        this.updateBlocked = false;
                        cbResolveDocumentVariants.setReadOnly(true);
                    } else {
                        if (event.getSourceId() == DocSyncPropId.CreateMissingDocument) {
                            final Boolean prefVal = valuesMap.get(cbResolveDocumentVariants);
                            // With nothing remembered, the resolve box is set to false.
                            cbResolveDocumentVariants.setValue(prefVal != null ? prefVal : Boolean.FALSE);
                        }
                        // Outside a print catalog both boxes stay locked even when a document box
                        // is ticked.
                        if (isPrintCatalog()) {
                            // enable cbOverrideDocumentFiles only in a printcatalog
                            cbOverrideDocumentFiles.setReadOnly(false);

                            this.updateBlocked = false;
                            cbResolveDocumentVariants.setReadOnly(false);
                        }
                    }
                    this.updateBlocked = false;
                }

                // Ticking resolve remembers and clears every pending box and locks it; unticking
                // restores both the value and the read-only state that were remembered.
                if (event.getSourceId() == DocSyncPropId.ResolveDocEquiv) {
                    if (cbResolveDocumentVariants.getValue().equals(Boolean.FALSE)) {
                        for (ITypedPropertyData<Boolean> prop : resolveDocVarsPendings) {
                            if (prop != null) {
                                Boolean prevVal = valuesMap.get(prop);
                                if (prevVal != null) {
                                    prop.setValue(prevVal);
                                }
                                Boolean prevState = enabledMap.get(prop);
                                if (prevState != null) {
                                    prop.setReadOnly(prevState);
                                }
                            }
                        }
                    } else {
                        for (ITypedPropertyData<Boolean> prop : resolveDocVarsPendings) {
                            if (prop != null) {
                                valuesMap.put(prop, prop.getValue());
                                prop.setValue(Boolean.FALSE);
                                enabledMap.put(prop, prop.isReadOnly());
                                prop.setReadOnly(true);
                            }
                        }
                    }
                }

                // if the property "remove all user assignments" is checked, clear "assignments" and lock it
                if (event.getSourceId() == DocSyncPropId.CBRemoveAllUserAssignments && editWobModel != null
                        && editWobModel.getPropertyData(EditWobPropertyId.Assignments) != null) {
                    IPropertyData<UserAssignments> userProperty = editWobModel
                            .getPropertyData(EditWobPropertyId.Assignments);
                    // Unticking only unlocks the assignments; the cleared value is not restored.
                    if (cbRemoveUserAssignments.getValue().equals(Boolean.TRUE)) {
                        userProperty.setValue(null);
                        userProperty.setReadOnly(true);
                    } else {
                        userProperty.setReadOnly(false);
                    }
                }
            }
        };
    }

    private boolean isShopCatalog() {
        // True when bit 0x02 of the catalog flag field is set.
        return (katData.getKatflgi() & 0x02) != 0;
    }

    private boolean isPrintCatalog() {
        // True when bit 0x01 of the catalog flag field is set.
        return (katData.getKatflgi() & 0x01) != 0;
    }

    private boolean isCompression() {
        return dataProvider.isCompression();
    }

    // Initial activation of the checkboxes
    private void initalCheckboxActivation() {
        cbCreateMissingDocuments.setReadOnly(false);
        cbResolveDocumentVariants.setReadOnly(true);
        cbOverrideDocumentFiles.setReadOnly(true);
        cbUpdateExistingDocuments.setReadOnly(false);
        cbUpdateExistingPages.setReadOnly(false);
        // Skipped when the season checkbox was never created or the provider's mode check returns
        // false.
        if (cbUpdateCampaign != null && dataProvider.isKaufland()) {
            cbUpdateCampaign.setReadOnly(false);
        }
        cbCreateMissingElements.setReadOnly(false);
        cbCopyGroupAssingments.setReadOnly(true);
        cbCopyShopAssignments.setReadOnly(true);
        cbUpdateExistingElements.setReadOnly(false);
        cbCopyCatchwords.setReadOnly(true);
        cbCreateMissingComponents.setReadOnly(false);
        cbOverwriteLayout.setReadOnly(true);
        cbUpdateExistingComponents.setReadOnly(false);
        cbOnlyUpdatePlacedCmps.setReadOnly(true);
        cbCreateMissingArticlesAndProps.setReadOnly(false);
        cbCreateMissingPrices.setReadOnly(true);
        cbUpdateExistingArticlesAndProps.setReadOnly(false);
        cbUpdateExistingPrices.setReadOnly(true);

    }

    /**
     * Applies the first selected configuration by key, then copies its name and global flag into
     * the name and grant-access fields so saving again targets the same entry.
     */
    private void configSelectionChanged(PEPropertyChangeEvent event) {
        List<ConfigXMLModel> value = dataConfiguration.getValue();
        // An empty or null selection changes nothing.
        if (value != null && !value.isEmpty() && value.get(0) != null) {
            ConfigXMLModel oModel = value.get(0);
            restoreConfiguration(oModel.getKey());

            // save last configuration
            saveLastConfig();

            if (newConfigName != null) {
                newConfigName.setValue(oModel.getName());
            }
            if (cbGrantAccessToAllUsers != null) {
                cbGrantAccessToAllUsers.setValue(oModel.isGlobal());
            }
        }
    }

    private void resetConfigSelector(ConfigXMLModel oModel) {
        // Passing null lets initConfigSelector choose the selection itself.
        initConfigSelector(oModel);
    }

    private void initConfigSelector(ConfigXMLModel oSelectedModel) {
        try {
            // Saved configurations are keyed by name.
            Map<String, ConfigXMLModel> oMapConfigs = propertyConfigurationXCG.loadConfigurationListNameKey();

            List<String> names = new ArrayList<>(oMapConfigs.keySet());
            // Names are sorted with CMComparator before the default entry is inserted at index 0,
            // so the default always appears first.
            Collections.sort(names, new CMComparator());

            String defaultConfig = resMgr.getText(ConfigurablePropertiesDialogResId.ConfigurableDialog_DefaultConfigName);
            // Insert the default config at the top of the list.
            names.add(0, defaultConfig);

            // Dummy model with key 0 behind the default entry; deleteConfig acts only on positive
            // keys, so this entry cannot be deleted.
            ConfigXMLModel oDummyModel = new ConfigXMLModel("", "", 0, false);

            List<IPropertyOption<ConfigXMLModel>> options = new ArrayList<>();
            for (String strName : names) {
                options.add(
                        new PropertyOption<>(strName,
                                null != oMapConfigs.get(strName)
                                        ? oMapConfigs.get(strName)
                                        : oDummyModel));
            }
            dataConfiguration.setPropertyOptions(options);

            // A given model is selected directly, and the change listener then restores it.
            if (oSelectedModel != null) {
                List<ConfigXMLModel> selVal = new ArrayList<>();
                selVal.add(oSelectedModel);
                dataConfiguration.setValue(selVal);
            } else {
                // restore last configuration
                ConfigXMLModel oRestoredModel = restoreLastConfig();
                // restoreLastConfig returns null, so without a given model the dummy branch below
                // is taken.
                if (oRestoredModel != null) {
                    List<ConfigXMLModel> restoredVal = new ArrayList<>();
                    restoredVal.add(oSelectedModel);
                    dataConfiguration.setValue(restoredVal);
                    restoreConfiguration(oRestoredModel.getKey());
                } else {
                    List<ConfigXMLModel> dummyVal = new ArrayList<>();
                    dummyVal.add(oDummyModel);
                    dataConfiguration.setValue(dummyVal);
                }
            }
        } catch (Exception e) {
            Logger.APPLICATION.error("Error while processing configurations.", e);
        }
    }

    private ConfigXMLModel restoreLastConfig() {
        // Returns null: oConfig is never assigned before it is returned.
        ConfigXMLModel oConfig = null;
        return oConfig;
    }

    private void saveConfig(PropertiesGroupActionEvent event) {
        // get name of new configuration
        String strConfigName = newConfigName.getValue();
        // check, if name is not empty
        if (strConfigName.isEmpty()) {
            // do not continue
            return;
        }

        try {
            Boolean bAllUsers = cbGrantAccessToAllUsers.getValue();

            // A grant-access checkbox that was never set counts as "not for all users".
            if (bAllUsers == null) {
                bAllUsers = false;
            }

            // Looks up an existing configuration with this name and scope, so saving again
            // overwrites it instead of adding a duplicate.
            ConfigXMLModel oModel = propertyConfigurationXCG.loadConfiguration(strConfigName, bAllUsers.booleanValue());
            // create XML
            Map<String, String> properties = getSerializedProperties();

            String strXML = PropertyConfigurationXMLWrapper.propertiesToXML(properties);

            if (null == oModel) {
                // create new
                oModel = new ConfigXMLModel(strConfigName, strXML, 0, bAllUsers);
            } else {
                // update
                oModel.setXML(strXML);
            }
            propertyConfigurationXCG.saveConfiguration(oModel);

            // reinit selection
            dataConfiguration.removePropertyChangeListener(dataConfigChangeListener);
            // Reloading gives the saved model with its stored key, which then becomes the
            // selection.
            resetConfigSelector(propertyConfigurationXCG.loadConfiguration(strConfigName, bAllUsers.booleanValue()));
            dataConfiguration.addPropertyChangeListener(dataConfigChangeListener);
        } catch (Exception e) {
            Logger.APPLICATION.error("Error while saving property-configuration: " + strConfigName, e);
        }
    }

    /**
     * Maps every DocSyncPropId not on the blacklist to string entries. Booleans are stored under
     * their property id, workflow keys under fixed names, and dates as day.month.four-digit-year
     * without time. Values of any other type are dropped.
     */
    private Map<String, String> getSerializedProperties() {
        HashMap<String, String> properties = new HashMap<>();
        for (DocSyncPropId propId : DocSyncPropId.values()) {
            final List<IPropertyId> blacklist = getPropertyBlackList();
            if (!blacklist.contains(propId)) {
                // Routed through getPropertyData, so workflow ids are read from the workflow
                // model.
                IPropertyData<?> propData = getPropertyData(propId);
                Object value = propData.getValue();
                if (value instanceof Boolean) {
                    String bVal = ((Boolean) value).toString();
                    properties.put(propId.getPropertyId(), bVal);
                } else if (value instanceof AbpKeyObj) {
                    AbpKeyObj abpKey = (AbpKeyObj) value;
                    properties.put("abpkeyi", abpKey.getAbpkeyi() + "");
                } else if (value instanceof StaKeyObj) {
                    StaKeyObj staKey = (StaKeyObj) value;
                    properties.put("stakeys", staKey.getStakeys() + "");
                } else if (value instanceof ZplKeyObj) {
                    ZplKeyObj zplKey = (ZplKeyObj) value;
                    properties.put("zplkeyi", zplKey.getZplkeyi() + "");
                } else if (value instanceof Date) {
                    Date dateValue = (Date) value;
                    // date only, without time
                    DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                    String dateStr = dateFormat.format(dateValue);
                    if (dateStr != null && !dateStr.isEmpty()) {
                        // A date is stored only for the start and finish ids; dates under any
                        // other id are dropped.
                        if (propId.getPropertyId().equals(DocSyncPropId.StartingDate.getPropertyId())) {
                            properties.put("startDate", dateStr);
                        } else if (propId.getPropertyId().equals(DocSyncPropId.FinishingDate.getPropertyId())) {
                            properties.put("endDate", dateStr);
                        }
                    }
                } else if (value instanceof UserAssignments) {
                    // Assignments are stored in their toString form.
                    String val = value.toString();
                    properties.put("OBJ_USER_ASSIGNMENTS", val);
                } else if (value instanceof StatusAssignments) {
                    String val = value.toString();
                    properties.put("OBJ_STATUS_ASSIGNMENTS", val);
                }
            }

        }
        return properties;
    }

    private void deleteConfig(PropertiesGroupActionEvent event) {
        try {
            List<ConfigXMLModel> value = dataConfiguration.getValue();
            if (value != null && !value.isEmpty() && value.get(0) != null) {
                ConfigXMLModel model = value.get(0);
                // Only saved configurations with a positive key are deleted; the default dummy
                // entry is skipped.
                if (model != null && model.getKey() > 0) {
                    propertyConfigurationXCG.deleteConfiguration(model.getKey());
                }
            }

            // reload dataWrapper
            propertyConfigurationXCG = new PropertyConfigurationXCGWrapper(DocumentSyncModel.DIALOG_ID, userName,
                    locale, dataProvider, dataProvider);
            // With null passed, the selector falls back to the default entry.
            resetConfigSelector(null);
        } catch (ComoException ce) {
            throw new ComoRuntimeException(ce);
        }
    }

    /**
     * Loads the configuration with this key and applies its values. The selector listener is
     * detached and checkbox rules are suppressed until the finally block, so dependent read-only
     * states are not recalculated from the restored values.
     */
    private void restoreConfiguration(int iKey) {
        try {
            dataConfiguration.removePropertyChangeListener(dataConfigChangeListener);
            changeListeningBlocked = true;
            ConfigXMLModel oldXMLModel = propertyConfigurationXCG.loadConfiguration(iKey);

            if (oldXMLModel != null) {
                ArrayList<Object> oListChangedProperties = new ArrayList<>();
                // The current serializer is passed along; it is null when there is no workflow
                // model.
                IPropertyData<?>[] fromXML = PropertyConfigurationXMLWrapper.propertiesFromXML(oldXMLModel.getXML(),
                        serializer);

                for (IPropertyData<?> propertyData : fromXML) {
                    if (!getPropertyBlackList().contains(propertyData.getId())) {
                        // Ids that do not map to a DocSyncPropId are logged and skipped.
                        DocSyncPropId id = DocSyncPropId.getEnum(propertyData.getId().getPropertyId());
                        if (id != null) {
                            oListChangedProperties.add(id);
                            changeProperty(id, propertyData.getValue());
                        } else {
                            Logger.APPLICATION.log("Property not found: " + propertyData.getId());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged, and the finally block still reattaches the listener and lifts
            // the block.
            Logger.APPLICATION.error("Error while loading property-configuration: " + iKey, e);
        } finally {
            changeListeningBlocked = false;
            dataConfiguration.addPropertyChangeListener(dataConfigChangeListener);
        }
    }

    /**
     * Writes a restored value into a typed property; this method applies only Boolean values and
     * leaves others unchanged.
     */
    private void changeProperty(IPropertyId id, Object value) {
        IPropertyData<?> propData = getPropertyData(id);
        if ((propData instanceof ITypedPropertyData)) {
            if (value instanceof Boolean) {
                ((ITypedPropertyData) propData).setValue(value);
            }
        }
    }

    /**
     * Buttons, target variants and the configuration name are never saved or restored; a new list
     * is built on each call.
     */
    private List<IPropertyId> getPropertyBlackList() {
        List<IPropertyId> blacklist = new ArrayList<>();
        blacklist.add(DocSyncPropId.BtDelete);
        blacklist.add(DocSyncPropId.BtSave);
        blacklist.add(DocSyncPropId.TargetVariants);
        blacklist.add(DocSyncPropId.ConfName);
        return blacklist;
    }

    private void saveLastConfig() {
        List<ConfigXMLModel> val = dataConfiguration.getValue();
        if (val != null && !val.isEmpty()) {
        }
    }

    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        if (editWobModel != null && isWobProperty(changedProperty)) {
            return editWobModel.getPropertiesToSubmitOnChange(changedProperty);
        }
        return Collections.emptyList();
    }

    private static short booleanToShort(final ITypedPropertyData<Boolean> propertyData) {
        // Null and false both map to 0, true to 1.
        return (short) (Boolean.TRUE.equals(propertyData.getValue()) ? 1 : 0);
    }

    /**
     * Reads every checkbox into a SynchronizeData. When a workflow model exists it also copies
     * dates and workflow keys, then calls synchronize, saves workflow data for every updated and
     * new document, and returns the change log as a transfer object.
     */
    @Override
    public SynchronizeChangeLogTO saveChanges(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption answer)
            throws ComoException {
        final SynchronizeData settings = new SynchronizeData();

        settings.setAddMissingDocuments(booleanToShort(cbCreateMissingDocuments));
        settings.setDecompressDocuments(booleanToShort(cbResolveDocumentVariants));
        settings.setUpdateFiles(booleanToShort(cbOverrideDocumentFiles));
        settings.setUpdateExistingDocuments(booleanToShort(cbUpdateExistingDocuments));
        settings.setUpdateExistingPages(booleanToShort(cbUpdateExistingPages));

        // Without a season checkbox the season flag keeps SynchronizeData's default.
        if (cbUpdateCampaign != null) {
            settings.setSyncSeason(booleanToShort(cbUpdateCampaign));
        }

        settings.setAddMissingElements(booleanToShort(cbCreateMissingElements));
        settings.setUpdateGroupAssignments(booleanToShort(cbCopyGroupAssingments));
        settings.setUpdateShopAssignments(booleanToShort(cbCopyShopAssignments));
        settings.setUpdateExistingElements(booleanToShort(cbUpdateExistingElements));
        settings.setUpdateCatchwordAssignments(booleanToShort(cbCopyCatchwords));

        settings.setAddMissingComponents(booleanToShort(cbCreateMissingComponents));
        settings.setUpdateLayout(booleanToShort(cbOverwriteLayout));
        settings.setUpdateExistingComponents(booleanToShort(cbUpdateExistingComponents));
        settings.setSynchPlacedOnly(booleanToShort(cbOnlyUpdatePlacedCmps));

        settings.setAddMissingArticles(booleanToShort(cbCreateMissingArticlesAndProps));
        settings.setAddMissingPrices(booleanToShort(cbCreateMissingPrices));
        settings.setUpdateExistingArticles(booleanToShort(cbUpdateExistingArticlesAndProps));
        settings.setUpdateExistingPrices(booleanToShort(cbUpdateExistingPrices));

        if (editWobModel != null) {

            Date startDate = (Date) editWobModel.getPropertyData(EditWobPropertyId.StartingDate).getValue();
            if (startDate == null) {
                // A missing start date defaults to now.
                startDate = new Date();
            }
            settings.setStartDate(startDate);

            Date endDate = (Date) editWobModel.getPropertyData(EditWobPropertyId.FinishingDate).getValue();
            if (endDate == null) {
                endDate = new Date();
                // A missing end date defaults to ten days from now: 1000 × 60 × 60 × 24 × 10 =
                // 864,000,000 ms.
                endDate.setTime(new Date().getTime() + 1000L * 60L * 60L * 24L * 10L);
            }
            settings.setEndDate(endDate);

            // Workplan, time plan and status values are cast to their key types and their numeric
            // keys are copied.
            settings.setAbpkeyi(((AbpKeyObj) editWobModel.getPropertyData(EditWobPropertyId.Workplan).getValue()).getAbpkeyi());
            settings.setZplkeyi(((ZplKeyObj) editWobModel.getPropertyData(EditWobPropertyId.TimePlan).getValue()).getZplkeyi());
            settings.setStakeys(((StaKeyObj) editWobModel.getPropertyData(EditWobPropertyId.Status).getValue()).getStakeys());
        }

        // Without a workflow model no assignments are sent; an empty assignment list is passed as
        // null, not as an empty array.
        List<? extends Object> obzDatas = editWobModel != null ? editWobModel.getAssignments() : Collections.emptyList();
        // The user's current target selection, not the computed targetVariants array, decides
        // where synchronize writes.
        List<KavKeyObj> tempTargetVariants = dataTargetVariants.getValue();
        SynchronizeChangeLog changeLog = dataProvider.synchronize(settings, getLfsloginData(),
                !obzDatas.isEmpty() ? obzDatas.toArray(ObzData[]::new) : null,
                dokKeys.toArray(DokKeyObj[]::new),
                tempTargetVariants.toArray(KavKeyObj[]::new));

        ArrayList<TypedKey> documents = new ArrayList<>();
        // Updated documents and new documents are collected together so workflow data is saved
        // once for all of them.
        for (DokKeyObj dokKey : changeLog.getUpdDocKeys()) {
            documents.add(TypedKey.createDocumentKey(dokKey));
        }

        for (DokKeyObj dokKey : changeLog.getNewDocKeys()) {
            documents.add(TypedKey.createDocumentKey(dokKey));
        }

        // Skipped when synchronize touched no document.
        if (editWobModel != null && !documents.isEmpty()) {
            editWobModel.saveChanges(documents);
        }

        // Each change-log key list is copied across one by one into the transfer object.
        SynchronizeChangeLogTO syncChangeLogTO = new SynchronizeChangeLogTO();
        syncChangeLogTO.setDelKorKeys(changeLog.getDelKorKeys());
        syncChangeLogTO.setFailedUpdCmpKeys(changeLog.getFailedUpdCmpKeys());
        syncChangeLogTO.setNewArtKeys(changeLog.getNewArtKeys());
        syncChangeLogTO.setNewBldKeys(changeLog.getNewBldKeys());
        syncChangeLogTO.setNewCmpKeys(changeLog.getNewCmpKeys());
        syncChangeLogTO.setNewDocKeys(changeLog.getNewDocKeys());
        syncChangeLogTO.setNewKorKeys(changeLog.getNewKorKeys());
        syncChangeLogTO.setNewProKeys(changeLog.getNewProKeys());
        syncChangeLogTO.setUpdArtKeys(changeLog.getUpdArtKeys());
        syncChangeLogTO.setUpdBldKeys(changeLog.getUpdBldKeys());
        syncChangeLogTO.setUpdCmpKeys(changeLog.getUpdCmpKeys());
        syncChangeLogTO.setUpdDocKeys(changeLog.getUpdDocKeys());
        syncChangeLogTO.setUpdKorKeys(changeLog.getUpdKorKeys());
        syncChangeLogTO.setUpdProKeys(changeLog.getUpdProKeys());
        return syncChangeLogTO;
    }

    private LfsloginData getLfsloginData() {
        // Copies the file client's servlet URL, user and password into the login record passed to
        // synchronize.
        LfsloginData lfsLogin = new LfsloginData();
        lfsLogin.setLfsURL(this.lfsClient.getServletUrl());
        lfsLogin.setLfsUser(this.lfsClient.getLfsUser());
        lfsLogin.setLfsPassword(this.lfsClient.getLfsPassword());
        return lfsLogin;
    }

    /**
     * Replaces the data provider, including the one used by the workflow model.
     *
     * @param dataProvider
     *            another data provider implementation.
     */
    public void setDataProvider(IDocSyncDataProvider dataProvider) {
        // The new provider is used by every later call of this model.
        this.dataProvider = dataProvider;
        if (editWobModel != null) {
            // The workflow model gets the new provider's workflow provider, so both use the same
            // source.
            editWobModel.setDataProvider(this.dataProvider.getEditWobDataProvider());
        }
    }

    @Override
    public List<IPropertyId> getAllProperties() {
        // Returns a new mutable list of every DocSyncPropId value; workflow ids are not included.
        return new ArrayList<>(Arrays.asList(DocSyncPropId.values()));
    }
}
