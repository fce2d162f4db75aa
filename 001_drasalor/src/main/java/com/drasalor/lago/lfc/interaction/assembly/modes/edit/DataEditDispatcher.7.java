package com.drasalor.lago.lfc.interaction.assembly.modes.edit;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.frameworks.structureddata.StructuredDataDataSetColumnValueProvider;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.article.WhiteboardArticleModel;
import com.drasalor.lago.lfc.interaction.assembly.ArticleLinksMatchModeEnum;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModelTools;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.ArticleContextDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyBuilder;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.ArticlePropertiesTool;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.scripting2.Script;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModelItem;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LcaKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.config.bridge.WhiteboardConfigItem;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class DataEditDispatcher
        extends ArticleContextDispatcher
        implements IPEActionListener<PropertiesGroupActionEvent> {
    public static final IPropertyId ID_ARTICLE_LINKS_CATEGORY;
    private static final Integer ARTICLE_LINKS_NONE;

    private Integer currentArticleLinksCategory = ARTICLE_LINKS_NONE;
    private IListPropertyData<Script> calculatorScriptEditor;
    private ITypedPropertyData<Boolean> articlesHeadVariantOnlyCheckbox;
    private WhiteboardArticleModel articleModel;
    private ITablePropertyData<StructuredDataTO> elementsTableData;
    private ITablePropertyData<StructuredDataTO> assignedArticlesTableData;
    private List<StructuredDataTO> articleDataCompleteList;
    private List<StructuredDataTO> articleDataFilteredList;
    private IPropertiesGroupAction filterArticlesAction;
    private final StructuredDataDataSetColumnValueProvider dataSetColumnValueProvider;
    protected final Map<IPropertyId, ArticlePropertyWrapper> articleProperties = new HashMap<>();
    private IPlaceholderDataProvider placeholderDataProvider;
    private final IPropertyChangeListener articleModelChangeListener = event -> {
        // Events without a value change, such as ones caused by the merge itself, do not mark the
        // section dirty.
        if (event.isValueChanged()) {
            setSectionDirty(DirtySection.ARTICLEDETAILS);
        }
    };

    protected IPopupPropertyData<CalculatorContext> calculatorContexts;
    protected IPropertiesGroupAction showScriptParameterButton;
    protected boolean isReadOnly;

    private void addForeignGroup(IPEModel sourceModel, String sourceGroupId, String targetGtoupId, IPropertyChangeListener listenerToAdd) {
        PropertiesGroup sourceGroup = sourceModel.getGroup(sourceGroupId);
        if (sourceGroup == null)
            return;
        List<IPropertyData> properties = sourceGroup.getProperties();
        for (IPropertyData propertyData : properties) {
            // The target group is looked up per property. If it is missing, no property is added.
            PropertiesGroup targetGroup = model.getGroup(targetGtoupId);
            if (targetGroup == null)
                continue; // target group not existing yet
            IPropertyData modelPropertyData = model.getPropertyData(propertyData.getId());
            if (modelPropertyData == null) {
                // A property not yet in the model is added as the source model's own object and
                // gets the listener.
                model.addToGroup(targetGtoupId, propertyData);
                propertyData.addPropertyChangeListener(listenerToAdd);
            } else {
                // The listener is detached while the value is copied, so merging a new article
                // model's values does not mark ARTICLEDETAILS dirty. Removing before adding also
                // keeps it from being registered twice.
                modelPropertyData.removePropertyChangeListener(listenerToAdd);
                modelPropertyData.setValue(propertyData.getValue());
                modelPropertyData.addPropertyChangeListener(listenerToAdd);
            }
        }
    }

    private void removeFromGroup(IPEModel sourceModel, String sourceGroupId, String targetGroupId) {
        PropertiesGroup sourceGroup = sourceModel.getGroup(sourceGroupId);
        if (sourceGroup == null)
            return;
        PropertiesGroup tarGetGroup = model.getGroup(targetGroupId);
        if (tarGetGroup == null)
            return;

        for (IPropertyData<?> propertyData : sourceGroup.getProperties()) {
            model.removeFromGroup(targetGroupId, propertyData.getObjectId());
        }
    }

    /**
     * Refreshes the table of the articles assigned to the selected element.
     *
     * @param flashArticleKey
     *            the article key to flash after setting the data into the table
     */
    private void refreshArticleTable(final ArtKeyObj flashArticleKey, List<String> currentArticleSelection) {
        // Without an elements table there is nothing to derive articles from, and the assigned
        // table is left unchanged.
        if (elementsTableData == null) {
            return;
        }

        // determine the element data
        List<ArtData> articleDataOfSelectedElement = getArticleDataOfSelectedElement();
        setArticleTableData(flashArticleKey, articleDataOfSelectedElement, currentArticleSelection);

    }

    /**
     * Determines the article data that is assigned to the selected element and that matches the criterion "All variants" / "This variant".
     *
     * @return The list of articles.
     */
    public List<ArtData> getArticleDataOfSelectedElement() {
        // Precondition: elementsTableData and articlesHeadVariantOnlyCheckbox must be set. Only
        // refreshArticleTable guards the former.
        List<ProKeyObj> selectedElements = getSelectedAndVariantizedKeys(elementsTableData.getValue(), ProKeyObj.class, 1, elementsTableData.getRowData());

        // A null checkbox value counts as unchecked. When checked, only elements whose prokavkeyi
        // equals the current document's dokkavkeyi are kept.
        if (Boolean.TRUE.equals(articlesHeadVariantOnlyCheckbox.getValue())) {
            DokKeyObj currDoc = model.getCurrentDocumentKey();
            selectedElements = selectedElements.stream().filter(proKey -> proKey.getProkavkeyi() == currDoc.getDokkavkeyi()).toList();
        }
        // determine the element data
        return model.getDataProvider().getArticlesOfElements(selectedElements);
    }

    /**
     * Sets the article data into the table and selects the given article.
     *
     * @param flashArticleKey        the article to flash
     * @param artDatas               the article data
     * @param currentArticleSelection the article selection to restore
     */
    public void setArticleTableData(final ArtKeyObj flashArticleKey, final List<ArtData> artDatas, List<String> currentArticleSelection) {
        // determine the linked articles, if a category has been selected
        Map<ArtKeyObj, List<ArtData>> linkedArticles = new HashMap<ArtKeyObj, List<ArtData>>();
        // Both lists are reset first. If the lookup below throws, they stay empty and
        // fillArticleTable is not reached, so the table keeps its old rows.
        articleDataCompleteList = new ArrayList<StructuredDataTO>();
        articleDataFilteredList = new ArrayList<StructuredDataTO>();
        String filterFieldName = model.getDataProvider().getArticleFilterFieldName();

        try {
            // Links are looked up only when a category other than ARTICLE_LINKS_NONE is selected.
            if (currentArticleLinksCategory != ARTICLE_LINKS_NONE) {
                IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
                IMasterDataAccessor masterDataAccessor = dataProvider.getMasterDataAccessor();
                IAccessor centralConfigAccessor = masterDataAccessor.getGlobalCentralConfigAccessor(true);
                String matchModeStr = centralConfigAccessor.getValue("LAGO", "Links", "MatchMode");
                ArticleLinksMatchModeEnum matchMode;
                // Only "ArticleVariant" and "BaseVariant" are recognised. Any other value,
                // including a missing one, falls back to ARTICLE_VARIANT.
                if ("ArticleVariant".equals(matchModeStr)) {
                    matchMode = ArticleLinksMatchModeEnum.ARTICLE_VARIANT;
                } else if ("BaseVariant".equals(matchModeStr)) {
                    matchMode = ArticleLinksMatchModeEnum.BASE_VARIANT;
                } else {
                    matchMode = ArticleLinksMatchModeEnum.ARTICLE_VARIANT;
                }

                // Links are requested for all listed articles at once within the current project
                // and selected category.
                linkedArticles = model.getDataProvider().getLinkedArticles(artDatas.stream().map(data -> data
                                .createKeyObj())
                        .collect(Collectors.toList()), model.getCurrentProject(), new LcaKeyObj(currentArticleLinksCategory), matchMode);
            } else {
                // linked articles are not expected
                for (ArtData artData : artDatas) {
                    // Every article gets an empty link list, so the map is non-empty whenever
                    // artDatas is. The table is then built even without a links category.
                    linkedArticles.put(artData.createKeyObj(), new ArrayList<ArtData>());
                }
            }

            // With no articles, or no entries returned for the links lookup, both lists stay empty
            // and the table is filled with no rows.
            if (!linkedArticles.isEmpty()) {
                TableHierarchyBuilder builder = model.getDataProvider().getTableHierarchyBuilder();
                TableHierarchyContainer container = new TableHierarchyContainer();

                container = builder.dataSetsToTable(artDatas.toArray(new ArtData[0]), new ArtData(), model.getDataProvider()
                                .getArticleColumns(),
                        builder.getValueProviderFactory().createArticleValueProvider(linkedArticles), true);
                articleDataCompleteList = model.getDataProvider().getRowsFromTableContainer(container);

                // Prepare filtered data
                if (filterFieldName != null && !filterFieldName.isEmpty()) {
                    // Any exception in this block, such as an unusable filter field name, is
                    // logged and leaves articleDataFilteredList empty. The complete list is
                    // unaffected.
                    try {
                        // determine article field index to be applied for article filter
                        int fieldIndex = ArtData.findArtField(filterFieldName);

                        List<ArtData> filtered = new ArrayList<ArtData>();
                        for (ArtData artData : artDatas) {
                            String content = artData.getStringField(fieldIndex);
                            // Only articles with a non-empty value in the filter field are kept.
                            if (content.length() > 0) {
                                filtered.add(artData);
                            }
                        }
                        container = builder.dataSetsToTable(filtered.toArray(new ArtData[0]), new ArtData(), model.getDataProvider().getArticleColumns(),
                                builder.getValueProviderFactory().createArticleValueProvider(linkedArticles), true);
                        articleDataFilteredList = model.getDataProvider()
                                .getRowsFromTableContainer(container);
                    } catch (Exception e) {
                        Logger.APPLICATION.error("Illegal field configured for article filtering: " + filterFieldName);
                        Logger.APPLICATION.error(e.getMessage());
                    }
                }
            }

        } catch (ComoException e) {
            Logger.APPLICATION.error("Can't get the assigned articles", e);
            // Server failures are rethrown unchecked, so callers see them without declaring
            // ComoException.
            throw new RuntimeException("Can't get the assigned articles", e);
        }

        fillArticleTable();

        // Select prev selected articles, the flashArticleKey or the first article
        List<String> articleSelection = new ArrayList<>();
        // Selection priority: the previous selection, then the flash key (only with a positive
        // artkeyi), then the first row. With none of these the selection is empty.
        if (currentArticleSelection != null && !currentArticleSelection.isEmpty()) {
            articleSelection.addAll(currentArticleSelection);
        } else if (flashArticleKey != null && flashArticleKey.getArtkeyi() > 0) {
            articleSelection.add(AssemblyInteractionModelTools.encodeArticleKey(flashArticleKey, "0"));
        } else if (!assignedArticlesTableData.getRowData().isEmpty()) {
            articleSelection.add(assignedArticlesTableData.getRowData().get(0).getKey());
        }
        // The listener is detached while the selection is set, so restoring the selection does not
        // reach this dispatcher as a user change. It is reattached last, after the table is back
        // in ARTICLE_DETAILS_GROUP.
        assignedArticlesTableData.removePropertyChangeListener(this);
        model.removeFromGroup("ARTICLE_DETAILS_GROUP", assignedArticlesTableData);
        assignedArticlesTableData.setValue(articleSelection);
        model.addToGroup("ARTICLE_DETAILS_GROUP", assignedArticlesTableData, ID_ARTICLE_LINKS_CATEGORY);
        assignedArticlesTableData.addPropertyChangeListener(this);

    }

    /**
     * Sets the list of article key strings of the selected article.<br>
     * Note, in case the table has been set up in multiselect mode, passing several key string will result in having
     * several articles selected. The first article of the list is inidcated in the table as the one begin selected.
     *
     * @param articles
     *            A list of one or more identifying strings of the currently selected articles.
     */
    public void setAssignedArticlesTableDataValue(List<String> articles) {
        // Unlike setArticleTableData, listeners stay attached here.
        assignedArticlesTableData.setValue(articles);
    }

    /**
     * Clears the specified group of all properties. For performance reasons, the registered property change listener has to be passed, which is about to be
     * removed from the model. Properties, which must not be cleared can be specified in the propertysToKeep variable.
     *
     * @param groupId                The group to cleareup
     * @param listener               The listener for the property change events
     * @param propertysToKeep        Properties, which must not be cleared.
     */
    private void clearGroup(String groupId, IPropertyChangeListener listener, IPropertyId... propertysToKeep) {
        List<IPropertyId> properties = model.getProperties(groupId);
        for (IPropertyId pid : properties) {
            IPropertyData<?> prop = model.getPropertyData(pid);
            if (prop != null) {
                // With no properties to keep, every property of the group is removed. Ids without
                // property data are skipped.
                if (propertysToKeep == null || propertysToKeep.length <= 0 ||
                        !containsPropertyId(propertysToKeep, pid)) {
                    if (listener != null) {
                        prop.removePropertyChangeListener(listener);
                    }
                    model.removeFromGroup(groupId, prop);
                }
            }
        }
    }

    /**
     * Fills the table with the data depending on the filter state.
     */
    private void fillArticleTable() {
        // Without a filter action the complete list is always shown.
        if (filterArticlesAction != null && filterArticlesAction.isSelected()) {
            assignedArticlesTableData.setRowData(articleDataFilteredList);
        } else {
            assignedArticlesTableData.setRowData(articleDataCompleteList);
        }
    }

    private static boolean containsPropertyId(IPropertyId[] properties, IPropertyId propertyId) {
        // Returns true for a null or empty array or a null id. Callers must test for an empty
        // array first, as clearGroup does.
        if (properties == null || properties.length == 0 || propertyId == null) {
            return true;
        }

        return Arrays.stream(properties).anyMatch((propId) -> propId.equals(propertyId));
    }

    /**
     * Adds of selected articles to the ARTICLE_DETAILS property group. View content like features etc. get calculated on update.
     *
     * @param articleKeys The article keys for which data should be displayed in the property editor.
     * @return Returns <code>true</code> if the article selection has been changed compared to the previous selection, <code>false</code> otherwise
     */
    private boolean applyArticleChanges(List<ArtKeyObj> articleKeys) {
        boolean articleSelectionChanged = false;

        try {
            // Selection counts as changed only for a non-empty key list that differs from the
            // current model's keys as a set or in size. Example: [A,B] to [B,A] is unchanged,
            // [A,B] to [A] changes (size 2 vs 1), and [A,B] to [A,A] is unchanged (containsAll
            // holds, sizes are both 2). Null or empty keys give false and keep the existing
            // article model.
            articleSelectionChanged = articleKeys != null
                    && !articleKeys.isEmpty()
                    && (this.articleModel == null ||
                    !this.articleModel.getArticleKeys().containsAll(articleKeys) ||
                    this.articleModel.getArticleKeys().size() != articleKeys.size());

            if (articleSelectionChanged) {
                // article selection has been modified -> no articles currently selected or currently selected articles differ from the previous ones
                initArticleDetailsGroup(articleKeys);
                initImageAssignmentsGroup(articleKeys);
            }

            // Properties and price details are rebuilt on every call with a non-empty selection,
            // even when the selection is unchanged.
            if (articleKeys != null && !articleKeys.isEmpty()) {
                initArticlePropertiesGroup(articleKeys);
                // Price details group is always initialized, no matter if the group is shown
                initPriceDetailsGroup(articleKeys, false);
            }

            return articleSelectionChanged;
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Initializes the ARTICLE_DETAILS property group for the selected articles.
     *
     * @param articleKeys A list of article keys for which data should be displayed in the property editor.
     * @throws ComoException exception which can occur when communicating with the server
     */
    private void initArticleDetailsGroup(List<ArtKeyObj> articleKeys) throws ComoException {
        // State is reset first, so an empty key list leaves no article model and no article type.
        this.articleModel = null;
        articleProperties.clear();
        dataSetColumnValueProvider.setArticleType(null);

        // the properties to add will be isolated in a brand new model (later added to this editor model)
        if (articleKeys != null && !articleKeys.isEmpty()) {
            IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
            IEditArtDataProvider editArtDataProvider = dataProvider.getEditArtDataProvider();
            AbstractSimpleDialog simpleDialog = model.simpleDialog;
            Locale locale = dataProvider.getLocale();
            LagoUser user = dataProvider.getUser();
            String restServiceUrl = dataProvider.getRestServiceUrl();
            IUserSettingsAccessor userSettingAccessor = model.userSettingsAccessor;
            this.articleModel = new WhiteboardArticleModel(simpleDialog, locale, editArtDataProvider, articleKeys, false, userSettingAccessor, user, restServiceUrl);
            // init runs before the selected article type is read from the model.
            this.articleModel.init();

            AtyKeyObj atyKey = articleModel.getSelectedAtyKey();
            if (atyKey != null) {
                dataSetColumnValueProvider.setArticleType(atyKey);
            }

            // General fields are merged only when the script parameter button exists and is not
            // selected. User fields are always merged.
            if (showScriptParameterButton != null && !showScriptParameterButton.isSelected()) {
                // The previous article model's properties are taken out of ARTICLE_DETAILS_GROUP
                // before the new model's group is merged in.
                removeFromGroup(articleModel, "ID_GENERAL_FIELDS_GROUP",
                        "ARTICLE_DETAILS_GROUP");
                addForeignGroup(articleModel, "ID_GENERAL_FIELDS_GROUP", "ARTICLE_DETAILS_GROUP",
                        articleModelChangeListener);
            }
            removeFromGroup(articleModel, "ID_USERFIELDS_FIELDS_GROUP",
                    "ARTICLE_DETAILS_GROUP");
            addForeignGroup(articleModel, "ID_USERFIELDS_FIELDS_GROUP",
                    "ARTICLE_DETAILS_GROUP", articleModelChangeListener);
        }
    }

    /**
     * Initializes the editor for the assignment of scripts to master data elements and articles. It is only created when
     * master data elements or articles are selected.
     */
    private void initCalculatorScriptAssignmentEditor() {
        // The editor is built only when the table and contexts exist and at least one master
        // element or article is selected.
        if (assignedArticlesTableData == null || calculatorContexts == null || (getMasterElementKeys()
                .isEmpty() && getSelectedArticleKeys(null).isEmpty())) {
            return;
        }

        // The previous editor is removed before the new one is added, so the group holds at most
        // one.
        removeCalculatorPropertyData(AssemblyPricePlanningPropertyId.ID_CALCULATOR_SCRIPT_ASSIGNMENT_EDITOR);
        this.calculatorScriptEditor = createCalculatorScriptEditor();
        model.addToGroup("GROUPID_CALCULATOR", calculatorScriptEditor);
    }

    /**
     * Initializes the Article Properties group for the selected articles.
     *
     * @param articleKeys A list of article keys for which data should be displayed in the property editor.
     * @throws ComoException exception which can occur when communicating with the server
     */
    public void initArticlePropertiesGroup(List<ArtKeyObj> articleKeys) throws ComoException {
        // The map is cleared before the early returns, so empty keys leave no stale wrappers.
        articleProperties.clear();
        if (articleKeys == null || articleKeys.isEmpty()) {
            return;
        }

        // articleModel must already exist, normally from initArticleDetailsGroup. Without a
        // selected article type no properties are built.
        AtyKeyObj atyKey = articleModel.getSelectedAtyKey();
        if (atyKey == null) {
            return;
        }

        IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
        IMasterDataAccessor masterDataAccessor = dataProvider.getMasterDataAccessor();
        IAccessor centralConfigAccessor = masterDataAccessor.getGlobalCentralConfigAccessor(true);
        KtyKeyObj projectTypeKey = model.getCurrentProjectType();
        ArticleTypeHierarchyAccessor articleTypeHierarchyAccessor = masterDataAccessor.getArticleTypes(projectTypeKey);
        ArticleType articleType = articleTypeHierarchyAccessor.getArticleType(atyKey);
        Locale locale = dataProvider.getLocale();

        List<AflData> aflData = dataProvider.getPropertiesOfArticles(articleKeys);
        ArticlePropertiesTool articlePropertiesTool = new ArticlePropertiesTool(masterDataAccessor, centralConfigAccessor, locale, placeholderDataProvider);
        ListMap<FtyKeyObj, AflData> aflByType = createFtyToAflDataAssignmentListMap(aflData);

        IEditArtDataProvider editArtDataProvider = dataProvider.getEditArtDataProvider();

        // now let's add all data from the data package to the model
        Map<FtyKeyObj, IPropertyData> propertyDatas = articlePropertiesTool.create(articleType, aflData, editArtDataProvider);
        for (Map.Entry<FtyKeyObj, IPropertyData> entry : propertyDatas.entrySet()) {
            FtyKeyObj ftyKey = entry.getKey();
            IPropertyData propertyData = entry.getValue();
            propertyData.addPropertyChangeListener(articlePropertiesModelChangeListener);
            IPropertyId propertyId = propertyData.getId();
            List<AflData> aflDatas = aflByType.get(ftyKey);
            ArticlePropertyWrapper articlePropertyWrapper = new ArticlePropertyWrapper(propertyData, aflDatas, ftyKey);
            articleProperties.put(propertyId, articlePropertyWrapper);
            // The full property list of all selected articles is passed here, not only the entries
            // of this type.
            updateArticlePropertiesBridgeGroup(aflData, propertyData);
        }
    }

    private void updateArticlePropertiesBridgeGroup(List<AflData> aflDataList, IPropertyData<?> propertyData) {
        if (aflDataList == null || propertyData == null) {
            return;
        }

        IPropertyId propertyId = propertyData.getId();
        String strPropertyId = propertyId.getPropertyId();
        String configItemId = WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE.getId();
        String configId = IConfigurationModel.createId(configItemId, strPropertyId, "ARTICLE_PROPERTIES_GROUP");
        UicConfigModelItem item = uicModel.getItem(configId, null);

        // A property is shown only when the articles have properties at all and either the UI
        // configuration is the default one or its bridge item is visible.
        if (!aflDataList.isEmpty() && (uicModel.isDefault() || (item != null && item.isVisible()))) {
            List<IPropertyId> artProperties = model.getProperties("ARTICLE_PROPERTIES_GROUP");
            // The entry with the same id is removed first, so a rebuild replaces the property
            // instead of adding it twice.
            if (artProperties.contains(propertyId)) {
                model.removeFromGroup("ARTICLE_PROPERTIES_GROUP", strPropertyId);
            }
            // In read-only mode the property is shown as a label.
            if (isReadOnly) {
                propertyData.setControlType(ControlType.LABEL);
            }
            model.addToGroup("ARTICLE_PROPERTIES_GROUP", propertyData);
        }
    }

    private ListMap<FtyKeyObj, AflData> createFtyToAflDataAssignmentListMap(List<AflData> aflDataList) {
        ListMap<FtyKeyObj, AflData> aflByType = new ListMap<>();

        if (aflDataList != null) {
            // AflData entries are keyed by their aflftykeyi.
            aflDataList.forEach(aflData -> aflByType.put(new FtyKeyObj(aflData.getAflftykeyi()), aflData));
        }

        return aflByType;
    }

    /**
     * Removes all properties of the PRICE_DETAILS_GROUP group.
     */
    private void clearGroupPriceDetails() {
        PropertiesGroup bgpd = model.getGroup("PRICE_DETAILS_GROUP");
        if (bgpd != null) {
            List<IPropertyData> properties = bgpd.getProperties();
            // Removes every property currently in PRICE_DETAILS_GROUP. A missing group is ignored.
            properties.forEach(property -> model.removeFromGroup("PRICE_DETAILS_GROUP", property));
        }
    }
}
