/*
 * Builds and shows a modal property-editor dialog that gathers the inputs for a POS content
 * generation job for the elements selected in an ElementViewModel, and passes them to a data
 * provider when OK is pressed. run() builds the layout through init(): a variant tree preselected
 * from the elements' variants, a header row, a first RowEditor row, and workflow, job-settings and
 * copy-components controls. Each RowEditor registers its template, master page and page layout
 * popups and its delete action in four parallel lists through addDeleteAction, and removes them
 * through removeDeleteAction, so index i of every list belongs to the same row. modelChanged()
 * enables OK only when the tree has a selection, a workflow and job settings are chosen, and every
 * row has a template and a page layout. It does nothing until run() has stored the view. On OK the
 * parallel lists are zipped into POSData records and handed to generatePOSContent together with
 * the selected variants.
 */
package com.drasalor.lago.views.pim.element;

import static com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog.OK_CANCEL;
import static com.drasalor.lago.resources.enums.GeneratePOSContentResId.GeneratePOSContentResDlg_autojobtype;
import static com.drasalor.lago.resources.enums.GeneratePOSContentResId.GeneratePOSContentResDlg_copyExistingComponents;
import static com.drasalor.lago.resources.enums.GeneratePOSContentResId.GeneratePOSContentResDlg_info;
import static com.drasalor.lago.resources.enums.GeneratePOSContentResId.GeneratePOSContentResDlg_layouts;
import static com.drasalor.lago.resources.enums.GeneratePOSContentResId.GeneratePOSContentResDlg_masterpages;
import static com.drasalor.lago.resources.enums.GeneratePOSContentResId.GeneratePOSContentResDlg_templates;
import static com.drasalor.lago.resources.enums.GeneratePOSContentResId.GeneratePOSContentResDlg_title;
import static com.drasalor.lago.resources.enums.GeneratePOSContentResId.GeneratePOSContentResDlg_workflow;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.KeyValidator;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSearchPanelBuilder;
import com.drasalor.lago.lfc.interaction.document.EditDocumentPropertyId;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MpgKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DynamicPageGenerationResId;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/** This dialog creates a "Generate POS Content" job for the selected elements. */
public class GeneratePOSContentDialog {
    /**
     * Id of the outer layout group that init() creates and that every row group is added to.
     */
    private static final String GENERATE_POS_CONTENT_DIALOG_ID = "GENERATE_POS_CONTENT_DIALOG_ID";
    /**
     * Prefix for group ids. RowLabel appends "LABEL" and each RowEditor appends its numeric row
     * id, so the header and every row get distinct ids.
     */
    private static final String GENERATE_POS_CONTENT_ROW_ID = "GENERATE_POS_CONTENT_ROW_ID";
    private static final String ACTION_MINUS_ID_PREFIX = "-";
    /**
     * Ids of the add and delete row actions. The same two ids are reused in every row, because
     * each action lives inside its own row group.
     */
    protected static final String ACTION_PLUS_ID_PREFIX = "+";

    /**
     * Class names passed to FACTORY.createAction for the add and delete row actions.
     */
    private static final String ROW_ADD_CLASS_NAME = "row_add";
    private static final String ROW_REMOVE_CLASS_NAME = "row_remove";

    /**
     * Shared factory that the dialog and its nested row groups use to create every label, popup,
     * table, boolean field and action.
     */
    protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

    // Sizes
    private static final int MAIN_GROUP_WIDTH = 620;
    public static final int MAIN_GROUP_HEIGHT = 620;
    /**
     * Also the width of each popup column in a row. The workflow and job-settings popups get
     * MAIN_GROUP_WIDTH - LABEL_WIDTH = 420 for the control plus a 200-wide label, which fills the
     * 620 main width.
     */
    private static final int LABEL_WIDTH = 200;
    /**
     * Also used as the width of the square add and delete row buttons.
     */
    private static final int CONTROL_HEIGHT = 32;

    /**
     * Source of the resource manager, the catalog keys and the selected element keys, all of which
     * the constructor reads once. It is also consulted later for the rights checker and the
     * locale.
     */
    private final ElementViewModel elementViewModel;
    private final ResourceMgr resourceMgr;

    private final KtyKeyObj catalogTypeKey;
    private final KatKeyObj catalogKey;
    /**
     * The elements the job is for. Their variant keys build and preselect the tree, and the list
     * is passed unchanged to generatePOSContent.
     */
    private final List<ProKeyObj> elementKeys;
    /**
     * Next row id. It starts at 1 and is read with a post-increment, so the first row gets 1 and
     * the next gets 2. Ids are never reused after a delete, which keeps row group ids unique.
     */
    private int currentRowId = 1;

    private final IGeneratePOSContentDataProvider dataProvider;
    /**
     * Delete actions of the live rows, kept parallel to the three popup lists below. Its size
     * decides whether the delete buttons are enabled.
     */
    private final List<IPropertiesGroupAction> deleteRowDatas = new ArrayList<>();

    /**
     * Popups per row, in row creation order. Only addDeleteAction and removeDeleteAction change
     * these lists, and they always update all four lists together, so the lists stay the same
     * length.
     */
    private List<IPopupPropertyData<VgbKeyObj>> templatesDatas = new ArrayList<>();
    private List<IPopupPropertyData<MpgKeyObj>> mastersDatas = new ArrayList<>();
    private List<IPopupPropertyData<RasKeyObj>> pageLayoutDatas = new ArrayList<>();

    private VariantSelectionTreeBuilder treeBuilder;
    private ITablePropertyData<StructuredDataTO> variantTreeSearchData;
    private IPopupPropertyData<AbpKeyObj> workflowData;
    private IPopupPropertyData<JseKeyObj> jobSettingsData;
    private ITypedPropertyData<Boolean> copyComponentsData;
    /**
     * Stays null until run() shows the dialog. Because modelChanged() skips its work while the
     * view is null, building the rows during init() never touches the buttons.
     */
    private IPopupWindowView<?> view;

    public GeneratePOSContentDialog(ElementViewModel elementViewModel) {
        this.elementViewModel = elementViewModel;
        this.resourceMgr = elementViewModel.getResourceMgr();
        this.catalogTypeKey = elementViewModel.getCatalogTypeKey();
        this.catalogKey = elementViewModel.getCatalogKey();
        this.elementKeys = elementViewModel.getSelectedProKeys();
        // Provider of every option list and of the final generation call. It is created with the
        // shared cursor factory and the resource manager's locale.
        this.dataProvider = new GeneratePOSContentDataProvider(LagoContext.getCursorFactory(), resourceMgr.getLocale());
    }

    /**
     * Recomputes whether OK is enabled. Every popup listener, and every row add or remove, calls
     * this method.
     */
    private void modelChanged() {
        if (view != null) {
            // The tree must hold a non-empty value list. Master pages are not part of this check,
            // so a master page without a value does not block OK.
            boolean isEnabled = variantTreeSearchData != null && variantTreeSearchData.getValue() != null && !variantTreeSearchData
                    .getValue().isEmpty() &&
                    workflowData != null && workflowData.getValue() != null &&
                    jobSettingsData != null && jobSettingsData.getValue() != null &&
                    templatesDatas.stream().allMatch(templateData -> templateData.getValue() != null) &&
                    pageLayoutDatas.stream().allMatch(pageLayoutData -> pageLayoutData.getValue() != null);
            view.setEnabled(IPEDialog.ButtonId.OK, isEnabled);
        }
    }

    /**
     * Registers a new row's controls at the end of the parallel lists. With two or more rows every
     * delete button is enabled. With exactly one row it is disabled, so the last row cannot be
     * removed. For example, the first row gives size 1 and stays disabled, and a second row gives
     * size 2, which enables both rows.
     */
    private void addDeleteAction(IPopupPropertyData<VgbKeyObj> templateData, IPopupPropertyData<MpgKeyObj> masterData,
                                 IPopupPropertyData<RasKeyObj> pageLayoutData, IPropertiesGroupAction deleteRowData) {
        templatesDatas.add(templateData);
        mastersDatas.add(masterData);
        pageLayoutDatas.add(pageLayoutData);
        deleteRowDatas.add(deleteRowData);
        if (deleteRowDatas.size() > 1) {
            for (IPropertiesGroupAction action : deleteRowDatas) {
                action.setEnabled(true);
            }
        } else if (deleteRowDatas.size() == 1) {
            for (IPropertiesGroupAction action : deleteRowDatas) {
                action.setEnabled(false);
            }
        }

        // A new row may have no template yet, which must disable OK.
        modelChanged();
    }

    /**
     * Called from a row's delete listener after onDelete has taken the group out of the layout.
     * The entries are removed by object, so the indexes of the other rows shift down together in
     * all four lists.
     */
    private void removeDeleteAction(IPopupPropertyData<VgbKeyObj> templateData, IPopupPropertyData<MpgKeyObj> masterData,
                                    IPopupPropertyData<RasKeyObj> pageLayoutData, IPropertiesGroupAction deleteRowData) {
        templatesDatas.remove(templateData);
        mastersDatas.remove(masterData);
        pageLayoutDatas.remove(pageLayoutData);
        deleteRowDatas.remove(deleteRowData);
        // With 3 rows, one delete leaves 2 and the buttons stay enabled. A second delete leaves 1,
        // and that row's delete button is disabled.
        if (deleteRowDatas.size() == 1) {
            for (IPropertiesGroupAction action : deleteRowDatas) {
                action.setEnabled(false);
            }
        }

        // The removed row's values no longer count, so OK may become enabled.
        modelChanged();
    }

    /**
     * Header labels for the columns of the editor rows
     */
    private static class RowLabel extends PropertiesGroup {
        /**
         * Header row of three labels. They use the same property ids and the same LABEL_WIDTH as
         * the three popups in each RowEditor.
         */
        public RowLabel(GeneratePOSContentDialog dialog) {
            super(GENERATE_POS_CONTENT_ROW_ID + "LABEL");
            setHorizontalVertical(false);
            setLayoutGroup(true);
            setHeight(CONTROL_HEIGHT);

            ILabelPropertyData documentTemplateData = FACTORY
                    .createLabelData(DefaultPropertyId
                                    .valueOf(GeneratePOSContentResDlg_templates.name()),
                            dialog.resourceMgr.getText(GeneratePOSContentResDlg_templates));
            documentTemplateData.setWidth(LABEL_WIDTH);
            documentTemplateData.setHeight(CONTROL_HEIGHT);
            addPropertyData(documentTemplateData);

            ILabelPropertyData masterPageData = FACTORY.createLabelData(
                    DefaultPropertyId.valueOf(GeneratePOSContentResDlg_masterpages.name()),
                    dialog.resourceMgr.getText(GeneratePOSContentResDlg_masterpages));
            masterPageData.setWidth(LABEL_WIDTH);
            masterPageData.setHeight(CONTROL_HEIGHT);
            addPropertyData(masterPageData);

            ILabelPropertyData pageLayoutData = FACTORY
                    .createLabelData(DefaultPropertyId.valueOf(GeneratePOSContentResDlg_layouts.name()),
                            dialog.resourceMgr.getText(GeneratePOSContentResDlg_layouts));
            pageLayoutData.setWidth(LABEL_WIDTH);
            pageLayoutData.setHeight(CONTROL_HEIGHT);
            addPropertyData(pageLayoutData);
        }
    }

    private static class RowEditor extends PropertiesGroup {
        /**
         * One editable row. The onAdd and onDelete callbacks let the dialog insert or remove this
         * group in its layout group, while the row itself keeps the dialog's lists up to date.
         */
        public RowEditor(GeneratePOSContentDialog dialog, int rowId, Consumer<RowEditor> onAdd, Consumer<RowEditor> onDelete) {
            super(GENERATE_POS_CONTENT_ROW_ID + rowId);
            setHorizontalVertical(false);
            setLayoutGroup(true);
            setHeight(CONTROL_HEIGHT);

            // Document templates
            IPopupPropertyData<VgbKeyObj> templateData = FACTORY
                    .createPopupPropertyData(DefaultPropertyId
                            .valueOf(GeneratePOSContentResDlg_templates.name()), VgbKeyObj.class);
            templateData.setWidth(LABEL_WIDTH);
            templateData.setHeight(CONTROL_HEIGHT);
            addPropertyData(templateData);

            // Master pages
            IPopupPropertyData<MpgKeyObj> masterPagesData = FACTORY
                    .createPopupPropertyData(DefaultPropertyId
                            .valueOf(GeneratePOSContentResDlg_masterpages.name()), MpgKeyObj.class);
            masterPagesData.setWidth(LABEL_WIDTH);
            masterPagesData.setHeight(CONTROL_HEIGHT);
            addPropertyData(masterPagesData);

            // Page layouts
            IPopupPropertyData<RasKeyObj> pageLayoutData = FACTORY
                    .createPopupPropertyData(DefaultPropertyId
                            .valueOf(GeneratePOSContentResDlg_layouts.name()), RasKeyObj.class);
            pageLayoutData.setWidth(LABEL_WIDTH);
            pageLayoutData.setHeight(CONTROL_HEIGHT);
            addPropertyData(pageLayoutData);

            // Add row
            IPropertiesGroupAction addRowData = FACTORY.createAction(ACTION_PLUS_ID_PREFIX, ROW_ADD_CLASS_NAME, "");
            addRowData.setWidth(CONTROL_HEIGHT);
            addRowData.setHeight(CONTROL_HEIGHT);
            // Passes this row to onAdd, and the dialog's addRow uses the row's id as the anchor
            // for the new row.
            addRowData.addListener(event -> onAdd.accept(this));
            addChild(addRowData);

            // Delete row
            IPropertiesGroupAction deleteRowData = FACTORY.createAction(ACTION_MINUS_ID_PREFIX, ROW_REMOVE_CLASS_NAME, "");
            deleteRowData.setWidth(CONTROL_HEIGHT);
            deleteRowData.setHeight(CONTROL_HEIGHT);
            // Order matters: the group is first removed from the layout, and then its popups and
            // action leave the dialog's lists so OK and the delete buttons are recomputed.
            deleteRowData.addListener(event -> {
                onDelete.accept(this);
                dialog.removeDeleteAction(templateData, masterPagesData, pageLayoutData, deleteRowData);
            });
            addChild(deleteRowData);

            // Registers the row before its options are loaded, so the row already counts in
            // modelChanged() when template changes fire.
            dialog.addDeleteAction(templateData, masterPagesData, pageLayoutData, deleteRowData);

            // Load templates
            List<PropertyOption<VgbKeyObj>> documentTemplateOptions = dialog.dataProvider
                    .getDocTemplates(dialog.catalogTypeKey,
                            dialog.elementViewModel.getMasterAccessor().getRightsChecker()
                                    .getAccessibleClusters(dialog.catalogTypeKey))
                    .stream()
                    .map(vgbData -> new PropertyOption<>(vgbData.getVgbbezc(), vgbData.createKeyObj())).toList();
            templateData.setPropertyOptions(documentTemplateOptions);

            // On template selection change available page layouts and master pages
            templateData.addPropertyChangeListener(e -> {
                // Only a VgbKeyObj value triggers a reload of the dependent popups. Any other
                // value, such as null, skips the reload but still recomputes OK.
                if (e.getSource().getValue() instanceof VgbKeyObj vgbKey) {
                    fillPageLayouts(dialog, pageLayoutData, vgbKey);
                    fillMasterPages(dialog, masterPagesData, vgbKey);
                }
                dialog.modelChanged();
            });

            // When templates exist, the first one is preselected and its master pages and page
            // layouts are loaded. With no templates the row's template stays empty, which keeps OK
            // disabled.
            if (!documentTemplateOptions.isEmpty()) {
                VgbKeyObj vgbKey = documentTemplateOptions.get(0).getData();
                templateData.setValue(vgbKey);
                fillPageLayouts(dialog, pageLayoutData, vgbKey);
                fillMasterPages(dialog, masterPagesData, vgbKey);
            }
        }

        /**
         * Builds a mutable list so that a "none" entry can be put in front of the provider's
         * master pages. Selecting index 0 then makes "none" the default.
         */
        private void fillMasterPages(GeneratePOSContentDialog dialog, IPopupPropertyData<MpgKeyObj> masterPagesData,
                                     VgbKeyObj vgbKey) {
            ArrayList<PropertyOption<MpgKeyObj>> masterPagesOptions = dialog.dataProvider
                    .getMasterPages(vgbKey).stream().map(mpgData -> new PropertyOption<>(mpgData.getMpgbezc(),
                            mpgData.createKeyObj())).collect(Collectors.toCollection(ArrayList::new));
            String noneMasterPage = dialog.resourceMgr.getText(DynamicPageGenerationResId.MasterPageNone);
            masterPagesOptions.add(0, new PropertyOption<>(noneMasterPage, new MpgKeyObj(0)));
            masterPagesData.setPropertyOptions(masterPagesOptions);

            if (!masterPagesOptions.isEmpty()) {
                masterPagesData.setValue(masterPagesOptions.get(0).getData());
            }

            // Each call registers one more listener that recomputes OK when the master page
            // changes.
            masterPagesData.addPropertyChangeListener(e -> dialog.modelChanged());
        }

        /**
         * Loads the page layouts for the template and selects the first one. When the provider
         * returns none, no value is set here.
         */
        private void fillPageLayouts(GeneratePOSContentDialog dialog, IPopupPropertyData<RasKeyObj> pageLayoutData,
                                     VgbKeyObj vgbKey) {
            List<PropertyOption<RasKeyObj>> pageLayoutsOptions = dialog.dataProvider
                    .getRasterPages(vgbKey).stream().map(rasData -> new PropertyOption<>(rasData.getRasbezc(),
                            rasData.createKeyObj())).toList();

            pageLayoutData.setPropertyOptions(pageLayoutsOptions);

            if (!pageLayoutsOptions.isEmpty()) {
                pageLayoutData.setValue(pageLayoutsOptions.get(0).getData());
            }

            pageLayoutData.addPropertyChangeListener(e -> dialog.modelChanged());
        }
    }

    /**
     * Builds the whole dialog content. The order of the add calls is the order of the items in the
     * vertical main group.
     */
    private PropertiesGroup init() {
        // Main layout in which the groups will be added
        PropertiesGroup layoutGroup = PropertiesGroup.createLayoutGroup(GENERATE_POS_CONTENT_DIALOG_ID);
        // 620 + 64 = 684, wider than the info text and the controls.
        layoutGroup.setWidth(MAIN_GROUP_WIDTH + 64);
        layoutGroup.setHorizontalVertical(true);
        layoutGroup.setUseSpacingBetweenItems(true);

        // Info text
        ILabelPropertyData mainTextData = FACTORY
                .createLabelData(DefaultPropertyId.valueOf(GeneratePOSContentResDlg_info.name()),
                        resourceMgr.getText(GeneratePOSContentResDlg_info));
        mainTextData.setWidth(MAIN_GROUP_WIDTH);
        mainTextData.setHeight(CONTROL_HEIGHT);
        layoutGroup.addPropertyData(mainTextData);

        // Preselected variants in a tree
        treeBuilder = new VariantSelectionTreeBuilder(VariantTypeSearchPanelBuilder
                .evaluateQuickSearchKvtFieldsSetting(LagoContext.getMasterAccessor().getMasterDataAccessor()),
                LagoContext.getCursorFactory(), LagoContext.getMasterAccessor());
        variantTreeSearchData = FACTORY.createTablePropertyData(EditDocumentPropertyId.VariantTypesAssignment,
                treeBuilder.getTableInfoTO(),
                resourceMgr.getText(CommonStringsResId.AbstractMediaPropertyDataController_emptyMenu));
        variantTreeSearchData.setHeight(192);
        // Each element's getProkavkeyi is wrapped into a KavKeyObj. These variants build the tree
        // rows and its initial selection.
        List<KavKeyObj> allowedVariants = elementKeys.stream().map(ProKeyObj::getProkavkeyi).map(KavKeyObj::new).toList();
        variantTreeSearchData.setRowData(treeBuilder.buildVariantSelectionTreeData(allowedVariants));
        variantTreeSearchData.setMultiselectionSupported(true); // Multiselection in the tree

        // Require at least one valid selection in the tree
        variantTreeSearchData.addValidator(new MandatoryValidator<>(elementViewModel.getLocale()));
        variantTreeSearchData
                .addValidator(KeyValidator.createForVariantSelectionTree(resourceMgr.getText(CatalogsResId.NotValidSelectionForKvt),
                        true));

        List<String> initValues = treeBuilder.createVariantsSelection(allowedVariants);
        variantTreeSearchData.setValue(initValues);

        layoutGroup.addPropertyData(variantTreeSearchData);

        // Column labels for templates, master pages and page layouts
        layoutGroup.addGroup(new RowLabel(this));

        // Editor with "add row" / "delete row"
        layoutGroup.addGroup(new RowEditor(this, currentRowId++, row -> addRow(layoutGroup, row),
                row -> deleteRow(layoutGroup, row)));

        // Workflow and autojob settings
        workflowData = FACTORY.createPopupPropertyData(DefaultPropertyId.valueOf(GeneratePOSContentResDlg_workflow.name()),
                AbpKeyObj.class);
        workflowData.setDefaultName(resourceMgr.getText(GeneratePOSContentResDlg_workflow));
        workflowData.setWidth(MAIN_GROUP_WIDTH - LABEL_WIDTH);
        workflowData.setHeight(CONTROL_HEIGHT);
        workflowData.setLabelWidth(LABEL_WIDTH);
        // The options are filled before the popup is added, and the first workflow is preselected.
        fillWorkflow();
        layoutGroup.addPropertyData(workflowData);

        jobSettingsData = FACTORY.createPopupPropertyData(DefaultPropertyId.valueOf(GeneratePOSContentResDlg_autojobtype.name()),
                JseKeyObj.class);
        jobSettingsData.setDefaultName(resourceMgr.getText(GeneratePOSContentResDlg_autojobtype));
        jobSettingsData.setWidth(MAIN_GROUP_WIDTH - LABEL_WIDTH);
        jobSettingsData.setHeight(CONTROL_HEIGHT);
        jobSettingsData.setLabelWidth(LABEL_WIDTH);
        fillJobSettings();
        layoutGroup.addPropertyData(jobSettingsData);

        // Copy components
        copyComponentsData = FACTORY.createBooleanData(DefaultPropertyId.valueOf(GeneratePOSContentResDlg_copyExistingComponents.name()));
        copyComponentsData.setDefaultName(resourceMgr.getText(GeneratePOSContentResDlg_copyExistingComponents));
        copyComponentsData.setWidth(MAIN_GROUP_WIDTH);
        copyComponentsData.setHeight(CONTROL_HEIGHT);
        layoutGroup.addPropertyData(copyComponentsData);

        return layoutGroup;
    }

    /**
     * Workflows for the catalog type, with the first one preselected. With none, the value stays
     * null and OK stays disabled.
     */
    private void fillWorkflow() {
        ArrayList<PropertyOption<AbpKeyObj>> workflowOptions = dataProvider
                .getDocumentWorkflows(catalogTypeKey).stream().map(abpData -> new PropertyOption<>(abpData.getAbpbezc(),
                        abpData.createKeyObj())).collect(Collectors.toCollection(ArrayList::new));
        workflowData.setPropertyOptions(workflowOptions);
        if (!workflowOptions.isEmpty()) {
            workflowData.setValue(workflowOptions.get(0).getData());
        }
    }

    /**
     * Job settings limited to the generate-POS-content auto job type, with the first one
     * preselected. With none, OK stays disabled.
     */
    private void fillJobSettings() {
        ArrayList<PropertyOption<JseKeyObj>> jobSettingsOptions = dataProvider
                .getAutomatJobSettings(AutoJobTypeEnum.AUTOJOB_GENERATE_POS_CONTENT).stream()
                .map(jseData -> new PropertyOption<>(jseData.getJsebezc(),
                        jseData.createKeyObj())).collect(Collectors.toCollection(ArrayList::new));
        jobSettingsData.setPropertyOptions(jobSettingsOptions);

        if (!jobSettingsOptions.isEmpty()) {
            jobSettingsData.setValue(jobSettingsOptions.get(0).getData());
        }
    }

    /**
     * Creates the next row with the same callbacks, so the new row can add and delete rows too.
     * The id of the row whose add button was pressed is passed to addChild as the anchor.
     */
    private void addRow(PropertiesGroup layoutGroup, RowEditor rowEditor) {
        layoutGroup
                .addChild(new RowEditor(this, currentRowId++, row -> addRow(layoutGroup, row),
                                row -> deleteRow(layoutGroup, row)),
                        rowEditor.getId());
    }

    /**
     * Removes only the group from the layout. The list cleanup follows in the delete listener
     * right after this.
     */
    private void deleteRow(PropertiesGroup layoutGroup, RowEditor rowEditor) {
        layoutGroup.removeChild(rowEditor);
    }

    /**
     * Opens a cursor with try-with-resources around building and showing the dialog. The final
     * modelChanged() call sets the initial OK state, because every earlier call ran while view was
     * null.
     */
    public void run() {
        try (SQLAccess sqlAccess = LagoContext.getCursorFactory().getCursor()) {
            PropertiesGroup layoutGroup = init();

            view = AbstractSimpleDialog.getInstance().showCustomDialog(resourceMgr.getText(GeneratePOSContentResDlg_title),
                    layoutGroup, OK_CANCEL, button -> {
                if (button == IPEDialog.ButtonId.OK) {
                    // Prepare lists used in creation of POS content
                    List<IGeneratePOSContentDataProvider.POSData> posDataList = new ArrayList<>();
                    // Zips the four parallel lists by index into one POSData per row, in row
                    // creation order.
                    for (int index = 0; index < templatesDatas.size(); index++) {
                        IPopupPropertyData<VgbKeyObj> templateData = templatesDatas.get(index);
                        IPopupPropertyData<MpgKeyObj> masterData = mastersDatas.get(index);
                        IPopupPropertyData<RasKeyObj> pageLayoutData = pageLayoutDatas.get(index);
                        posDataList.add(new IGeneratePOSContentDataProvider.POSData(templateData.getValue(), masterData.getValue(),
                                pageLayoutData.getValue()));
                    }

                    // Get selected variants
                    Set<KavKeyObj> selectedKavs = treeBuilder
                            .getSelectedVariants(variantTreeSearchData.getRowData(), variantTreeSearchData.getValue());

                    IGeneratePOSContentDataProvider.POSContext context =
                            new IGeneratePOSContentDataProvider.POSContext(catalogTypeKey, catalogKey, workflowData.getValue(),
                                    jobSettingsData.getValue());

                    // Boolean.TRUE.equals treats a null checkbox value as false.
                    dataProvider.generatePOSContent(context, elementKeys, selectedKavs, posDataList,
                            Boolean.TRUE.equals(copyComponentsData.getValue()));
                }
            });

            modelChanged();
        } catch (Exception e) {
            // Any failure while building or showing the dialog is logged and raised again as a
            // runtime exception with a fixed message.
            DefaultPEModel.logAndThrowRTException("Cannot create asset components from element assignments!", e);
        }
    }
}
