package com.drasalor.lago.lfc.interaction.assembly.modes.edit;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.frameworks.structureddata.DefaultComposedRowKeyAccessor;
import com.drasalor.lago.frameworks.structureddata.StringTableBuilder;
import com.drasalor.lago.frameworks.structureddata.StructuredDataDataSetColumnValueProvider;
import com.drasalor.lago.frameworks.structureddata.StructuredDataTOCompressor;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.article.WhiteboardArticleModel;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.ArticleContextDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyBuilder;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.valueprovider.ArticleTableHierarchyValueProvider;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.valueprovider.TableHierarchyValueProviderFactory;
import com.drasalor.lago.lfc.interaction.element.EditElementModel;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFStyles;
import com.drasalor.lago.lfc.layout.model.Spread;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.resources.enums.ArticleListResId;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.views.config.bridge.WhiteboardConfigItem;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Builds the element and article detail groups of the edit mode and rebuilds them whenever the
 * element context changes. It also listens to property editor group actions.
 */
public class DataEditDispatcher extends ArticleContextDispatcher
        implements IPEActionListener<PropertiesGroupActionEvent> {

    /**
     * Rebuilds the element table for the first entry of elements. When clearModel is true, the
     * detail groups and models are cleared first. An empty list leaves the table without rows and
     * out of the group.
     */
    private void initElementDetailsTable(final List<ProKeyObj> elements, boolean clearModel) {
        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        IPropertyDataFactory propertyDataFactory = model.getPropertyDataFactory();
        final String resourceText = dataProvider.getResourceText(
                AssemblyBridgeResId.Text_NoElementSelected, "No element selected");
        ProKeyObj elementKey = null;
        // The old table is detached and removed from the group before it is replaced. Otherwise
        // the group would keep showing it and its events would still reach this dispatcher.
        if (elementsTableData != null) {
            elementsTableData.removePropertyChangeListener(this);
            model.removeFromGroup("ELEMENT_DETAILS_GROUP", elementsTableData);
        }
        IPropertyId ID_ELEMENTS_TABLE = DefaultPropertyId.valueOf("ID_ELEMENTS_OF_RASTERFIELD_TABLE");
        // The table starts with empty column info. Real column info is set below only when element
        // data exists.
        StructuredDataInfoTO dummyTO = new StructuredDataInfoTO();
        elementsTableData = propertyDataFactory.
                createTablePropertyData(ID_ELEMENTS_TABLE, dummyTO, resourceText);
        styleTable(elementsTableData);
        if (clearModel) {
            clearModelForElementContextChange();
        }
        currentElementVariantKeys = new ArrayList<>();
        final VariantInfoAccessor via = model.getVariantInfoAccessor();
        final List<KavKeyObj> editableVariantKeys = via.getEditableVariants();
        final List<ProKeyObj> currentElementKeys = model.getCurrentElementKeys();
        List<ProKeyObj> editableElementKeys = currentElementKeys
                .stream()
                .filter(proKey -> editableVariantKeys
                        .contains(new KavKeyObj(proKey.getProkavkeyi())))
                .collect(Collectors.toList());
        currentElementVariantKeys.addAll(editableElementKeys);
        // With no element, no variant keys are looked up, so no rows are built.
        if (elements.isEmpty()) {
            currentElementVariantKeys = Collections.emptyList();
        } else {
            elementKey = elements.get(0);
            final int elementKeyAsInt = elementKey.getProkeyi();
            // Only the first element's key is used. It is paired with every variant stored for
            // that element, e.g. key 42 with variants 3 and 7 gives (42,3) and (42,7).
            currentElementVariantKeys = dataProvider.getElementVariantsFromDB(elementKey).stream()
                                                    .map(kav -> new ProKeyObj(elementKeyAsInt, kav.getKavkeyi()))
                                                    .collect(Collectors.toList());
        }
        List<ProData> proDatas = dataProvider.getElements(currentElementVariantKeys);
        List<String> fieldNames = dataProvider.getElementColumns();
        if (!proDatas.isEmpty()) {
            // The first data set serves as the template for the column layout of all rows.
            StringTableBuilder proTableBuilder = new StringTableBuilder(
                    proDatas.get(0),
                    fieldNames,
                    dataSetColumnValueProvider,
                    true);
            elementsTableData.setStructuredDataInfo(proTableBuilder.buildTableInfo());
            final StructuredDataTOCompressor strcuturedDataTOCompressor = new StructuredDataTOCompressor(proTableBuilder.getFieldNames(),
                    null, new DefaultComposedRowKeyAccessor(), new int[]{1});
            final List<StructuredDataTO> rowData = proTableBuilder.buildRowsForDataSets(proDatas, strcuturedDataTOCompressor);
            elementsTableData.setRowData(rowData);
            List<StructuredDataTO> rowDatas = elementsTableData.getRowData();
            // This preselects the first row by its key. It relies on at least one row being built
            // from the non-empty data list.
            final StructuredDataTO firstRowData = rowDatas.get(0);
            elementsTableData.setValue(Arrays.asList(new String[]{firstRowData.getKey()}));
        } else {
            elementsTableData.setRowData(Collections.emptyList());
        }
        // The listener is attached only after rows and selection are in place, so those initial
        // assignments are made before this dispatcher listens.
        elementsTableData.addPropertyChangeListener(this);
        List<StructuredDataTO> rowDatas = elementsTableData.getRowData();
        // A table without rows is not added to the group.
        if (!rowDatas.isEmpty()) {
            model.addToGroup("ELEMENT_DETAILS_GROUP", elementsTableData);
        }
    }

    /**
     * Replaces all detail models with ones for the given elements. Only the first element decides
     * the mode and the element key. An empty list only clears the groups.
     */
    private void initElementDetailsProperties(final List<ProKeyObj> elements) {
        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        final VariantInfoAccessor via = model.getVariantInfoAccessor();
        clearModelForElementContextChange();
        if (!elements.isEmpty()) {
            try {
                ProKeyObj proKey = elements.get(0);
                // An element key of 0 takes the new-element path. The model is built from the
                // current raster field rather than from stored element data.
                if (proKey.getProkeyi() == 0) {

                    // The variant of every passed element becomes a default variant, not only that
                    // of the first.
                    final KavKeyObj[] defaultKavs = elements.stream()
                            .map(elementKey -> new KavKeyObj(elementKey.getProkavkeyi()))
                            .toArray(KavKeyObj[]::new);
                    String rasterFieldId = model.getCurrentRasterfield();
                    PrelayoutRasterField prelayoutRasterField = dataProvider.getRasterField(rasterFieldId);
                    PrelayoutPage prelayoutPage = prelayoutRasterField.getParent();
                    Spread spread = prelayoutPage.getSpread();
                    // The page number is the spread's first page plus the raster field's page
                    // offset, e.g. first page 12 and offset 1 give page 13.
                    int pageNr = spread.getFirstPage() + prelayoutRasterField.getPageOffset();

                    DokKeyObj dokKey = model.getCurrentDocumentKey();
                    int baseDokKey = dokKey.getDokkeyi();
                    IEditEleDataProvider editElementDataProvider = dataProvider.getEditEleDataProvider();
                    IMasterAccessor masterAccessor = editElementDataProvider.getMasterAccessor();
                    Locale locale = dataProvider.getLocale();
                    KatKeyObj katKey = model.getCurrentProject();
                    IAccessor ccAccessor = dataProvider.getMasterDataAccessor().getGlobalCentralConfigAccessor();
                    short rasterFieldNumber = prelayoutRasterField.getRasterFieldNumber();
                    int elementLayoutKey = prelayoutRasterField.getElementLayoutKey();
                    LagoUser lagoUser = dataProvider.getUser();
                    String restServiceUrl = dataProvider.getRestServiceUrl();
                    AbstractSimpleDialog simpleDialog = model.simpleDialog;
                    editElementModel = EditElementModel.createForNewModeWithRasterfield(
                            editElementDataProvider,
                            masterAccessor,
                            WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE,
                            locale,
                            katKey,
                            defaultKavs,
                            rasterFieldNumber,
                            pageNr,
                            elementLayoutKey,
                            ccAccessor,
                            simpleDialog,
                            lagoUser,
                            restServiceUrl,
                            extendableSession
                            );
                    final RfaKeyObj rfaKey = prelayoutRasterField.getKey();
                    // A failure to set up the document variants is only logged. The model is still
                    // used without them.
                    try {
                        final List<KavKeyObj> editableVariants = via.getEditableVariants();
                        editElementModel.initDocumentVariants(baseDokKey, editableVariants);
                    } catch (ComoException ce) {
                        Logger.APPLICATION.error(ce);
                    }
                    int rfarfns = prelayoutRasterField.getRasterFieldNumber();
                    int rfasnrs = prelayoutRasterField.getRasterFieldPageOffset();
                    RfaData rfaData = new RfaData();
                    rfaData.setRfakeyi(rfaKey.getRfakeyi());
                    // Both values are narrowed to short, so values outside the short range wrap.
                    rfaData.setRfarfns((short) rfarfns);
                    rfaData.setRfasnrs((short) rfasnrs);
                    editElementModel.setRasterFieldAdjustmentData(rfaData);

                    // False is passed because the model was already cleared above. Clearing again
                    // would null the element model that was just created.
                    initElementDetailsTable(elements, false);
                } else {
                    IEditEleDataProvider editEleDataProvider = dataProvider.getEditEleDataProvider();
                    if (!elements.isEmpty()) {
                        final KavKeyObj elementVariant = new KavKeyObj(proKey.getProkavkeyi());
                        DokKeyObj selectedDocumentKey = model.getCurrentDocumentKey();
                        DveLevelEnum compressionLevel = dataProvider.getCompressionLevel();
                        KatKeyObj katKey = model.getCurrentProject();
                        List<KavKeyObj> editableVariants = model.getVariantInfoAccessor().getEditableVariants();
                        // Starts with the element key in each editable variant. Being a set, it
                        // holds each key only once even when an equivalence repeats an editable
                        // variant.
                        Set<ProKeyObj> elementKeysOfEditableVariants = editableVariants.stream()
                                .map(kavKey -> new ProKeyObj(proKey.getProkeyi(), kavKey.getKavkeyi()))
                                .collect(Collectors.toSet());
                        List<DokKeyObj> documentKeys = editableVariants.stream()
                                .map(kavKey -> new DokKeyObj(selectedDocumentKey.getDokkeyi(), kavKey.getKavkeyi()))
                                .collect(Collectors.toList());
                        for (DokKeyObj dokKey : documentKeys) {
                            DokData dokData = dataProvider.getDocument(dokKey);
                            // Missing documents and documents with a key of 0 or less contribute
                            // no equivalences.
                            if (dokData != null && dokData.getDokkeyi() > 0) {
                                List<KavKeyObj> equivalences = dataProvider.getEquivalences(dokKey, compressionLevel);
                                if (!equivalences.isEmpty()) {
                                    // Each equivalent variant adds the same element key in that
                                    // variant, e.g. element 42 with equivalent variant 5 adds
                                    // (42,5).
                                    List<ProKeyObj> equivalentElementVariants = equivalences.stream()
                                            .map(kavKey -> new ProKeyObj(proKey.getProkeyi(), kavKey.getKavkeyi()))
                                            .toList();
                                    elementKeysOfEditableVariants.addAll(equivalentElementVariants);
                                }
                            }
                        }
                        IEditEleDataProvider editElementDataProvider = dataProvider.getEditEleDataProvider();
                        IMasterAccessor masterAccessor = editElementDataProvider.getMasterAccessor();
                        // When the element's own variant is editable, editing spans all editable
                        // and equivalent variants. Otherwise only the passed element keys are
                        // edited.
                        if (editableVariants.contains(elementVariant)) {
                            editElementModel =
                                    EditElementModel.createForEditMode(
                                            editEleDataProvider,
                                            katKey,
                                            masterAccessor,
                                            WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE,
                                            dataProvider.getLocale(),
                                            elementKeysOfEditableVariants,
                                            null,
                                            false,
                                            false,
                                            false,
                                            model.getDataProvider().getMasterDataAccessor()
                                                 .getGlobalCentralConfigAccessor(),
                                            this.isReadOnly,
                                            model.simpleDialog,
                                            model.getDataProvider().getUser(),
                                            model.getDataProvider().getRestServiceUrl(),
                                            extendableSession);
                        } else {
                            editElementModel =
                                    EditElementModel.createForEditMode(
                                            editEleDataProvider,
                                            katKey,
                                            masterAccessor,
                                            WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE,
                                            dataProvider.getLocale(),
                                            elements,
                                            null,
                                            false,
                                            false,
                                            false,
                                            model.getDataProvider().getMasterDataAccessor()
                                                 .getGlobalCentralConfigAccessor(),
                                            this.isReadOnly,
                                            model.simpleDialog,
                                            model.getDataProvider().getUser(),
                                            model.getDataProvider().getRestServiceUrl(),
                                            extendableSession);
                        }
                    } else {
                        elementsTableData.setRowData(Collections.emptyList());
                    }
                }
            } catch (ComoException e) {
                throw new RuntimeException(e);
            }
            // The model must be initialised before its groups and flash article data are read
            // below.
            editElementModel.init();
            // New elements are made read-only only after init.
            if (elements.get(0).getProkeyi() == 0) {
                editElementModel.setReadOnlyForNewElement();
            }
            addForeignGroup(editElementModel, "ID_GENERAL_FIELDS_GROUP",
                    "ELEMENT_DETAILS_GROUP", elementModelChangeListener);
            addForeignGroup(editElementModel, "ID_USERFIELDS_FIELDS_GROUP",
                    "ELEMENT_DETAILS_GROUP", elementModelChangeListener);
            // The workflow group is optional and is attached only when the model provides it.
            PropertiesGroup workflowGroup = editElementModel.getGroup("ID_GROUP_WORKFLOW");
            if (workflowGroup != null) {
                addForeignGroup(editElementModel, "ID_GROUP_WORKFLOW",
                        "ELEMENT_DETAILS_GROUP", elementModelChangeListener);
            }

            articleLinksCategoryPopup = createArticleLinksCategoryPopup();
            articlesHeadVariantOnlyCheckbox = createArticlesHeadVariantOnlyCheckbox();
            articleEditInAllVariantsCheckbox = createArticleEditInAllVariantsCheckbox();
            articlesHeadVariantOnlyCheckbox.setReadOnly(this.isReadOnly);
            articleLinksCategoryPopup.setReadOnly(this.isReadOnly);
            // Editing in all variants is enabled only when head-variant-only is checked and the
            // dispatcher is not read-only. The checkbox value is unboxed here and must not be
            // null.
            articleEditInAllVariantsCheckbox.setReadOnly(this.isReadOnly || !articlesHeadVariantOnlyCheckbox.getValue());

            // The selection is captured before the article table is replaced, so it can be
            // restored by the refresh below.
            final List<String> currentArticleSelection = getCurrentArticleSelection();

            buildArticlesTable();
            styleTable(assignedArticlesTableData);
            // Removing before adding drops the previous instances and keeps the controls in this
            // order.
            model.removeFromGroup("ARTICLE_DETAILS_GROUP", articlesHeadVariantOnlyCheckbox);
            model.removeFromGroup("ARTICLE_DETAILS_GROUP", articleEditInAllVariantsCheckbox);
            model.removeFromGroup("ARTICLE_DETAILS_GROUP", articleLinksCategoryPopup);
            model.removeFromGroup("ARTICLE_DETAILS_GROUP", assignedArticlesTableData);
            model.addToGroup("ARTICLE_DETAILS_GROUP", articlesHeadVariantOnlyCheckbox);
            model.addToGroup("ARTICLE_DETAILS_GROUP", articleEditInAllVariantsCheckbox);
            model.addToGroup("ARTICLE_DETAILS_GROUP", articleLinksCategoryPopup);
            model.addToGroup("ARTICLE_DETAILS_GROUP", assignedArticlesTableData, ID_ARTICLE_LINKS_CATEGORY);
            // The new table gets the listener here. The previous one was detached during clearing.
            assignedArticlesTableData.addPropertyChangeListener(this);

            ArtKeyObj flashArticleData = editElementModel.getFlashArticleData();
            refreshArticleTable(flashArticleData, currentArticleSelection);

            List<ArtData> artDatas = model.getDataProvider().getArticlesOfElements(elements);
            List<ArtKeyObj> artKeys = artDatas.stream()
                    .map(artData -> new ArtKeyObj(
                            artData.getArtatykeyi(),
                            artData.getArtkavkeyi()
                    ))
                    .toList();

            initImageAssignmentsGroup(artKeys);
            // Configuration runs last, once every group has its content.
            model.configure(configuration, uicModel, false);
        }
    }

    /**
     * Creates an empty article table. An empty data array and a blank data set only supply the
     * column metadata, and rows are filled in later.
     */
    private void buildArticlesTable() {
        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        IPropertyDataFactory propertyDataFactory = model.getPropertyDataFactory();
        TableHierarchyBuilder builder = dataProvider.getTableHierarchyBuilder();
        TableHierarchyValueProviderFactory valueProviderFactory = builder.getValueProviderFactory();
        ArticleTableHierarchyValueProvider articleValueProvider = valueProviderFactory.createArticleValueProvider(
                new HashMap<>());
        List<String> articleColumns = dataProvider.getArticleColumns();
        TableHierarchyContainer container = builder.dataSetsToTable(new ArtData[0], new ArtData(),
                articleColumns, articleValueProvider, true);
        StructuredDataInfoTO metaFromTableContainer = getMetaFromTableContainer(container, true, true, 0);
        final String resourceText = dataProvider.getResourceText(
                ArticleListResId.TextForEmptyDisplay, "No article assignments");
        assignedArticlesTableData = propertyDataFactory.createTablePropertyData(ID_ARTICLE_TABLE,
                metaFromTableContainer, resourceText);
        // The table shows only one level and no nested rows.
        assignedArticlesTableData.setOneLevelDeep(true);
    }

    /**
     * Shared look of the element and article tables: no grid lines, no horizontal scrolling, no
     * action column, multiple selection allowed.
     */
    private static void styleTable(ITablePropertyData<StructuredDataTO> tableData) {
        tableData.setStyle(IFStyles.StyleProperty.HORIZONTAL_GRID_LINES.makeStyle("false"));
        tableData.setStyle(IFStyles.StyleProperty.VERTICAL_GRID_LINES.makeStyle("false"));
        tableData.setStyle(IFStyles.StyleProperty.HORIZONTALY_SCROLLABLE.makeStyle("false"));
        tableData.setStyle(IFStyles.StyleProperty.SHOW_ACTION_COLUMN.makeStyle("false"));
        tableData.setMultiselectionSupported(true);
    }

    /**
     * Drops all element and article state before a new context is built. The null checks cover the
     * first call, before any table exists.
     */
    private void clearModelForElementContextChange() {
        if (elementsTableData != null) {
            IPropertyId elementDetailsPropertyId = elementsTableData.getId();
            clearGroup("ELEMENT_DETAILS_GROUP", elementModelChangeListener, elementDetailsPropertyId);
        }
        // Clears the models so that later code does not work on those of the previous element.
        articleModel = null;
        editElementModel = null;
        articleProperties.clear();
        if (assignedArticlesTableData != null) {
            // The listener is detached before the group is cleared, so the cleared table no longer
            // reports to this dispatcher.
            assignedArticlesTableData.removePropertyChangeListener(this);
        }
        clearGroup("ARTICLE_DETAILS_GROUP", articleModelChangeListener);
        clearGroup("ARTICLE_PROPERTIES_GROUP", articlePropertiesModelChangeListener);
        clearGroup("PRICE_DETAILS_GROUP", priceModelChangeListener);
        // Image assignments have no change listener to detach.
        clearGroup("ImageAssignments", null);
    }
    /**
     * Only value changes mark the article details dirty. Other property events are ignored.
     */
    private final IPropertyChangeListener articleModelChangeListener = (event) -> {
        if (event.isValueChanged()) {
            this.setSectionDirty(DirtySection.ARTICLEDETAILS);
        }
    };
    protected final Map<IPropertyId, ArticlePropertyWrapper> articleProperties = new HashMap<>();
    /**
     * Only value changes are forwarded to the element change handler.
     */
    private final IPropertyChangeListener elementModelChangeListener = event -> {
        if (event.isValueChanged()) {
            handleElementModelPropertyChanged(event);
        }
    };
    /**
     * Only value changes mark the price section dirty.
     */
    private final IPropertyChangeListener priceModelChangeListener = (event) -> {
        if (event.isValueChanged()) {
            this.setSectionDirty(DirtySection.PRICE);
        }
    };
    public static final IPropertyId ID_ARTICLE_TABLE;
    public static final IPropertyId ID_ARTICLE_LINKS_CATEGORY;

    protected boolean isReadOnly;
    private final ExtendableSession extendableSession;
    private IPopupPropertyData<Integer> articleLinksCategoryPopup;
    private ITypedPropertyData<Boolean> articlesHeadVariantOnlyCheckbox;
    private ITypedPropertyData<Boolean> articleEditInAllVariantsCheckbox;
    private EditElementModel editElementModel;
    private WhiteboardArticleModel articleModel;
    private ITablePropertyData<StructuredDataTO> elementsTableData;
    private ITablePropertyData<StructuredDataTO> assignedArticlesTableData;
    private List<ProKeyObj> currentElementVariantKeys;
    private final StructuredDataDataSetColumnValueProvider dataSetColumnValueProvider;
}
