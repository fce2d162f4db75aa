/*
 * Builds and keeps current the property-editor groups for assembly mode: a rasterfield table with
 * a number field and per-rasterfield userfields, department annotations, additional departments,
 * one group per working page, document info and two element-split tables. The document,
 * rasterfield and element context callbacks and handleRefreshedContent each call a fixed set of
 * perform…Refresh methods. Those methods read from the model's data provider and push rows into
 * tables through refreshTable. The dispatcher registers itself as change listener on properties it
 * creates, and propertyChanged sends table selections to the selection handlers and edited values
 * back to the data provider. The fields carry state between calls, so the order of refresh and
 * selection matters.
 */
package com.drasalor.lago.lfc.interaction.assembly.modes.common;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.document.EditDocumentPropertyId;
import com.drasalor.lago.lfc.interaction.documentpage.LFCDocumentPagePropertyId;
import com.drasalor.lago.lfc.interaction.layout.supplier.DepartmentAnnotation;
import com.drasalor.lago.lfc.interaction.layout.supplier.UserfieldsData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredDataRowAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.StructuredDataRowActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgeAggregationPropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultIndexedProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.interaction.rasterfield.RasterfieldPropertyId;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Every method reads and writes through the inherited model field; no state is kept outside it
 * except the fields declared below.
 */
@Deprecated
public class CommonModeDispatcher extends AbstractModeDispatcher {

    /**
     * Object ids of the property groups this dispatcher creates and looks up in the model;
     * GROUPID_PAGEINFO also serves as the prefix of each per-page group id.
     */
    public final static String GROUPID_RESULT_RFP = "SeachResultRfp";
    public final static String GROUPID_RESULT_DEPARTMENT_ANNOTATION = "SearchResultDepartmentAnnotations";
    public final static String GROUPID_PAGEINFO = "PageInfo";
    public final static String GROUPID_DOCUMENTINFO = "DocumentInfo";
    public final static String GROUPID_RESULT_ADDITIONAL_DEPARTMENTS = "SearchResultAdditionalDepartments";
    public final static String GROUPID_ELEMENT_SPLITS = "ElementSplits";
    public final static String GROUPID_ELEMENT_SPLITS_OF_RASTER = "RasterElementSplits";

    /**
     * Created once in performRasterfieldsRefresh and then reused. updateRasterFieldNumberValue and
     * both deselection branches dereference it without a null check, so they rely on that refresh
     * having run first.
     */
    private ITypedPropertyData<Integer> rasterFieldNumberProperty = null;
    /**
     * Userfield properties of the selected rasterfield; null while no rasterfield is selected, and
     * otherwise the same objects are reinitialized for each new selection.
     */
    private List<IPropertyData<?>> rasterUserfieldProperties = null;
    /**
     * Userfield data of the selected rasterfield; the first row of getData() is the one compared,
     * edited and saved.
     */
    private UserfieldsData<RfpData> rasterUserfields = null;
    /**
     * Ids of the per-page groups built by the last performPageInfoRefresh; cleared and refilled on
     * every run.
     */
    private final List<String> pageGroupIds = new ArrayList<>();
    /**
     * Null means the document userfields must be created on the next document-info refresh;
     * otherwise they are reinitialized in place.
     */
    private List<IPropertyData<?>> documentUserfields;

    /**
     * Field initializers run after the superclass constructor returns, so model is already
     * available here through the call to super.
     */
    private final BridgeAggregationPropertiesGroup pageGroupsAggregator = new BridgeAggregationPropertiesGroup(GROUPID_PAGEINFO,
            model.getDataProvider().getResourceText(AssemblyBridgeResId.GroupTitle_PageInfo_Aggregator, "Page Info"));

    public CommonModeDispatcher(final LayoutAssemblyInteractionModel assemblyInteractionModel) {
        super(assemblyInteractionModel);
    }

    @Override
    public void init() {
    }

    @Override
    public void documentContextChangedImpl(final DokKeyObj currentDocumentKey) {

        performRasterfieldsRefresh();
        performDepartmentAnnotationsRefresh();
        performPageInfoRefresh();
        performDocumentInfoRefresh();

    }

    @Override
    public void rasterfieldContextChangedImpl(final String currentRasterfield) {

        // If the rasterfield table is absent or not a table, the whole block is skipped, but
        // additional departments are still refreshed below.
        final IPropertyData<?> propertyData = model.getPropertyData(AssemblyCommonPropertyId.ID_RESULT_RASTERFIELDS);
        if (propertyData instanceof ITablePropertyData<?> table) {

            // Drop the previous rasterfield's userfields and their listeners so
            // performRasterfieldSelection sees null and builds a fresh set for the new
            // rasterfield.
            if (rasterUserfieldProperties != null) {
                for (final IPropertyData<?> propData : rasterUserfieldProperties) {
                    propData.removePropertyChangeListener(this);
                    model.removeFromGroup(GROUPID_RESULT_RFP, propData);
                }
                rasterUserfieldProperties = null;
                rasterUserfields = null;

                rasterFieldNumberProperty.setVisible(false);
            }

            // The table selection becomes either empty or the single current rasterfield id,
            // matching the model's context.
            List<String> selection = StringUtils.isEmpty(currentRasterfield) ? Collections.emptyList() : Collections.singletonList(currentRasterfield);
            // The listener is detached so setValue does not re-enter propertyChanged and run the
            // selection handling a second time; the finally block reattaches it even if setValue
            // throws.
            table.removePropertyChangeListener(this);
            try {
                table.setValue(selection);
            } finally {
                table.addPropertyChangeListener(this);
            }

            // Run the selection handling exactly once, driven by the row key the table now reports
            // as selected.
            performRasterfieldSelection(getFirstSelectedRowKey(table));
        }

        // and additional departments
        performAdditionalDepartmentsRefresh();

    }

    @Override
    public void elementContextChangedImpl(
            final List<ProKeyObj> currentElements) {
        performElementSplitsRefresh();
    }

    @Override
    public void handleRefreshedContent(final boolean isAfterSave) {

        performAdditionalDepartmentsRefresh();
        performElementSplitsRefresh();

        performRasterfieldsRefresh();
    }

    private void performAdditionalDepartmentsRefresh() {

        // Null means no rows are preselected when the table is rebuilt.
        final String preselectedIds = null;
        // Additional departments belong to the current rasterfield, so they are reloaded on
        // rasterfield changes and content refreshes.
        final TableHierarchyContainer additionalDepartments = model.getDataProvider().getAdditionalDepartments(model.getCurrentRasterfield());
        refreshTable(GROUPID_RESULT_ADDITIONAL_DEPARTMENTS, preselectedIds,
                AssemblyBridgeResId.GroupTitle_AdditionalDepartmentsResult,
                AssemblyCommonPropertyId.ID_RESULT_ADDITIONAL_DEPARTMENTS, additionalDepartments,
                AssemblyBridgeResId.Text_NoDepartmentsFound, false, true, true, true);

        // The cast assumes refreshTable has just registered a table property under this id.
        final ITablePropertyData<?> departments = (ITablePropertyData<?>) model.getPropertyData(
                AssemblyCommonPropertyId.ID_RESULT_ADDITIONAL_DEPARTMENTS);

        // Scan for an existing action with object id deleteDepartment, so the delete action and
        // its listener are added at most once per table property across repeated refreshes.
        boolean hasAction = false;
        for (final IStructuredDataRowAction rowAction : departments.getActions()) {
            if (rowAction.getObjectId().equals("deleteDepartment")) {
                hasAction = true;
                break;
            }
        }

        if (!hasAction) {
            final IStructuredDataRowAction deleteAction = model.getPropertyDataFactory().createRowAction("deleteDepartment", "DeleteRow",
                    model.getDataProvider().getResourceText(AssemblyBridgeResId.Tooltip_Delete, "Delete"));
            departments.addAction(deleteAction);
            deleteAction.addListener(new IPEActionListener<StructuredDataRowActionEvent>() {

                @Override
                public void actionPerformed(
                        final StructuredDataRowActionEvent event) {
                    // The rasterfield is read when the action fires, not when the listener is
                    // created, so the delete targets whatever rasterfield is current at click
                    // time; the row key names the department.
                    model.getDataProvider().removeAdditionalDepartment(model.getCurrentRasterfield(), event.getRowKey());

                }
            });
        }
    }

    private void performRasterfieldsRefresh() {

        // The group is created once; its title falls back to the group id itself when no resource
        // text is found.
        if (!model.hasGroup(CommonModeDispatcher.GROUPID_RESULT_RFP)) {
            model.addPropertiesGroup(new BridgePropertiesGroup(CommonModeDispatcher.GROUPID_RESULT_RFP,
                    model.getDataProvider().getResourceText(AssemblyBridgeResId.GroupTitle_RasterfieldsResult, CommonModeDispatcher.GROUPID_RESULT_RFP)), null,
                    null);
        }

        // The number property is created once and added to the group before the table; it is
        // read-only when the settings keep rasterfield numbers in sync with size.
        if (rasterFieldNumberProperty == null) {
            rasterFieldNumberProperty = model.getPropertyDataFactory().createIntegerData(
                    RasterfieldPropertyId.Number);
            rasterFieldNumberProperty.setReadOnly(model.getSettings().isSyncRasterFieldNumberBySize());
            rasterFieldNumberProperty.setDefaultName(model.getDataProvider().getResourceText(AssemblyBridgeResId.ColumnTitle_RasterNumber, "Number"));
            model.addToGroup(CommonModeDispatcher.GROUPID_RESULT_RFP, rasterFieldNumberProperty);
        }

        String preselectedIds = null;
        // Rasterfields are loaded for the current document, so with the empty document key the
        // provider decides what rows come back.
        final TableHierarchyContainer rasterfields = model.getDataProvider().getRasterfields(model.getCurrentDocumentKey());
        refreshTable(CommonModeDispatcher.GROUPID_RESULT_RFP, preselectedIds,
                AssemblyBridgeResId.GroupTitle_RasterfieldsResult,
                AssemblyCommonPropertyId.ID_RESULT_RASTERFIELDS, rasterfields,
                AssemblyBridgeResId.Text_NoRasterfieldsFound, false, true, true, true);

        // re-attach the raster userfields to the rasterfields group
        if (rasterUserfieldProperties != null) {
            // refreshTable may rebuild the group's contents, so userfields of a still-selected
            // rasterfield are put back; the contains check keeps them from being added twice.
            for (final IPropertyData<?> propertyData : rasterUserfieldProperties) {
                propertyData.addPropertyChangeListener(this);
                final PropertiesGroup group = model.getGroup(CommonModeDispatcher.GROUPID_RESULT_RFP);
                if (!group.getChildren().contains(propertyData)) {
                    model.addToGroup(CommonModeDispatcher.GROUPID_RESULT_RFP, propertyData);
                }
            }
        }

    }

    private void performPageInfoRefresh() {
        // The aggregator is a single long-lived group; only its children are rebuilt on each
        // refresh.
        if (!model.hasGroup(pageGroupsAggregator.getObjectId())) {
            model.addPropertiesGroup(pageGroupsAggregator);
        }

        // remove existing properties
        pageGroupsAggregator.removeAllChildren();
        pageGroupIds.clear();

        final UserfieldsTool2<DpgData> userfieldsToolDpg = model.getDataProvider().getUserfieldsToolDpg();

        final Map<Integer, DpgData> pages = model.getDataProvider().getPages(model.getCurrentDocumentKey());

        // Map keys are absolute page numbers; groups are created in the map's iteration order.
        for (final Integer absPage : pages.keySet()) {
            final DpgData dpgData = pages.get(absPage);

            // The id combines the prefix, the assembly mode and the page's dpgsnrs, while the
            // title uses the absolute page number; with the default text, page 3 gets the title
            // Page info - Working page 3.
            final PropertiesGroup group = new BridgePropertiesGroup(
                    CommonModeDispatcher.GROUPID_PAGEINFO + "-" + model.getAssemblyMode().name() + "-" + dpgData.getDpgsnrs(),
                    CMMessageFormat.format(
                            model.getDataProvider().getResourceText(AssemblyBridgeResId.GroupTitle_PageInfo, "Page info - Working page {0}"),
                            String.valueOf(absPage)));

            pageGroupIds.add(group.getObjectId());
            // Each page group is nested under the aggregator by passing its object id as parent.
            model.addPropertiesGroup(group, pageGroupsAggregator.getObjectId(), null);
            // add label for page layout name
            final ITypedPropertyData<String> textData = model.getPropertyDataFactory().createTextData(DefaultPropertyId.valueOf("pagelayout-" + absPage));
            textData.setValue(model.getDataProvider().getPageLayoutName(model.getCurrentDocumentKey(), absPage));
            textData.setDefaultName(model.getDataProvider().getResourceText(AssemblyBridgeResId.Label_Pagelayout, "Page layout"));
            textData.setReadOnly(true);
            group.addPropertyData(textData);

            // add page userfield
            final List<IDataSetFieldId> ids = new ArrayList<>();
            for (final LFCDocumentPagePropertyId pagePropertyId : LFCDocumentPagePropertyId.USERFIELDS) {

                // Prefixing with the page number gives the same userfield on different pages
                // distinct ids, for example 3_ followed by the field's property id.
                final DefaultIndexedProperty id = new DefaultIndexedProperty(absPage + "_" + pagePropertyId.getPropertyId(),
                        pagePropertyId.getFieldIndex(), pagePropertyId.getReferncedDataSet().getClass());

                ids.add(id);
            }

            // Userfields are filled from this page's DpgData only and are made read-only after
            // being added to the group.
            final List<IPropertyData<?>> userfields = userfieldsToolDpg.createUserfields(ids, Arrays.asList(dpgData));

            for (final IPropertyData<?> data : userfields) {
                group.addPropertyData(data);
                data.setReadOnly(true);
            }

        }

    }

    private void performDocumentInfoRefresh() {

        // A key equal to a default-constructed DokKeyObj means no document is open: the group goes
        // away and documentUserfields is reset, so the next document creates its userfields
        // afresh.
        if (model.getCurrentDocumentKey().equals(new DokKeyObj())) {
            if (model.hasGroup(CommonModeDispatcher.GROUPID_DOCUMENTINFO)) {
                model.removePropertyGroup(CommonModeDispatcher.GROUPID_DOCUMENTINFO);
            }
            documentUserfields = null;
        } else {

            if (!model.hasGroup(CommonModeDispatcher.GROUPID_DOCUMENTINFO)) {
                model.addPropertiesGroup(
                        new BridgePropertiesGroup(CommonModeDispatcher.GROUPID_DOCUMENTINFO,
                                model.getDataProvider().getResourceText(AssemblyBridgeResId.GroupTitle_DocumentInfo, "Document info")));
            }

            final UserfieldsTool2<DokData> userfieldsToolDok = model.getDataProvider().getUserfieldsToolDok();

            final DokData document = model.getDataProvider().getDocument(model.getCurrentDocumentKey());

            // add read-only text for the document info
            ITypedPropertyData<String> textData = (ITypedPropertyData<String>) model.getPropertyData(AssemblyCommonPropertyId.ID_DOCUMENT_INFO);
            if (null == textData) {
                textData = model.getPropertyDataFactory().createTextData(AssemblyCommonPropertyId.ID_DOCUMENT_INFO);
                model.addToGroup(GROUPID_DOCUMENTINFO, textData);
            }
            textData.setReadOnly(true);
            // setValue is skipped when the text is unchanged, so an equal value causes no update
            // on the property.
            if ((textData.getValue() == null) || !textData.getValue().equals(document.getDokinfc())) {
                textData.setValue(document.getDokinfc());
            }

            //update label (first column header)
            final List<String> translateFields = model.getDataProvider().getTableHierarchyBuilder().getValueProviderFactory().createDocumentValueProvider()
                    .getHeaders(Arrays.asList("dokinfc"), Arrays.<DokData>asList(document));

            if (!translateFields.isEmpty()) {
                if ((textData.getDefaultName() == null) || !textData.getDefaultName().equals(translateFields.get(0))) {
                    textData.setDefaultName(translateFields.get(0));
                }
            }

            // First document: create the userfields from this document and add them read-only.
            // Later documents: reinitialize the same properties with the new document's data.
            if (null == documentUserfields) {
                // add document userfield
                documentUserfields = userfieldsToolDok.createUserfields(EditDocumentPropertyId.USERFIELDS, Arrays.asList(document));

                for (final IPropertyData<?> data : documentUserfields) {
                    model.addToGroup(GROUPID_DOCUMENTINFO, data);
                    data.setReadOnly(true);
                }
            } else {
                for (final IPropertyData<?> data : documentUserfields) {
                    userfieldsToolDok.initUserfieldProperty(Arrays.asList(document), data);
                }
            }

        }
    }

    private void performElementSplitsRefresh() {

        // The whole refresh is skipped while the element-split feature is not visible, leaving
        // both tables as they were.
        if (LagoFeature.ELEMENT_SPLIT.isVisible()) {

            // init element splits from first key
            final ProKeyObj proKey = model.getFirstElementKey();

            final IAssemblyInteractionModelDataProvider assemblyDataProvider = model.getDataProvider();
            TableHierarchyContainer eleSplits = assemblyDataProvider.getElementSplits(proKey);

            refreshTable(CommonModeDispatcher.GROUPID_ELEMENT_SPLITS, null, AssemblyBridgeResId.GroupTitle_ElementSplits,
                    AssemblyCommonPropertyId.ID_ELEMENT_SPLITS, eleSplits,
                    AssemblyBridgeResId.Text_NoElementSplitsFound, false, true, true, true, true);

            // init element corresponding to raster field
            String rasterFieldId = model.getCurrentRasterfield();

            // With no current rasterfield the list stays empty, so the second table is rebuilt
            // from no element keys.
            List<ProKeyObj> currEleKeys = new ArrayList<>();
            if (!StringUtils.isEmpty(rasterFieldId)) {
                // A rasterfield id that the provider cannot resolve also leads to an empty list.
                if (model.getCurrentRasterfield() != null && !model.getCurrentRasterfield().isEmpty() && model.getDataProvider().getRasterField(model.getCurrentRasterfield()) != null) {
                    PrelayoutRasterField prelayoutRasterField = assemblyDataProvider.getRasterField(rasterFieldId);
                    if (prelayoutRasterField != null) {
                        // Only elements assigned within the working page range of the
                        // rasterfield's document are collected, across all variants.
                        int workingPageFrom = prelayoutRasterField.getParent().getDocument().getWorkingPageFrom();
                        int workingPageTo = prelayoutRasterField.getParent().getDocument().getWorkingPageTo();
                        currEleKeys = prelayoutRasterField
                                .getAssignedElementsInAllVariants(workingPageFrom, workingPageTo);
                    } else {
                        currEleKeys = Collections.emptyList();
                    }
                } else {
                    currEleKeys = new ArrayList<>();
                }
            }

            try {
                // Element ids are deduplicated before loading, for example keys with prokeyi 5, 5
                // and 7 give [5, 7].
                List<Integer> baseElementKeys = currEleKeys
                    .stream()
                    .map(c -> c.getProkeyi())
                    .distinct()
                    .collect(Collectors.toList());
                eleSplits = assemblyDataProvider.getElementAndSplits(baseElementKeys);
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
                return;
            }

            refreshTable(CommonModeDispatcher.GROUPID_ELEMENT_SPLITS_OF_RASTER, null,
                    AssemblyBridgeResId.GroupTitle_ElementSplitsOfRaster,
                    AssemblyCommonPropertyId.ID_ELEMENT_SPLITS_OF_RASTER, eleSplits,
                    AssemblyBridgeResId.Text_NoElementSplitsFound, false, true, true, true, true);

            // Both tables have just been rebuilt, so the provider's split selection is cleared;
            // propertyChanged sets it again when the user selects rows in the first table.
            assemblyDataProvider.setElementSplitSelection(new ArrayList<>());

        }
    }

    private void performDepartmentAnnotationsRefresh() {

        // Annotations are loaded per document and only while the departments feature is visible.
        if (LagoFeature.DEPARTMENTS.isVisible()) {

            final IAssemblyInteractionModelDataProvider assemblyDataProvider = model.getDataProvider();
            final DokKeyObj curreDokKey = model.getCurrentDocumentKey();

            final TableHierarchyContainer tableHierarchyContainer = assemblyDataProvider.getDepartmentAnnotations(curreDokKey);

            refreshTable(GROUPID_RESULT_DEPARTMENT_ANNOTATION, null, AssemblyBridgeResId.GroupTitle_DepartmentAnnotationsResult,
                    AssemblyCommonPropertyId.ID_RESULT_DEPARTMENT_ANNOTATIONS, tableHierarchyContainer,
                    AssemblyBridgeResId.Text_NoDepartmentAnnotationsFound, false, true, true, true);

        }
    }

    private void performDepartmentAnnotationSelection(final String department) {

        // The preview property is looked up each time; it exists only after the first department
        // was selected.
        @SuppressWarnings("unchecked")
        ITypedPropertyData<String> propertyData = (ITypedPropertyData<String>) model.getPropertyData(AssemblyCommonPropertyId.ID_PREVIEW_DEPARTMENT_ANNOTATION);

        final IAssemblyInteractionModelDataProvider assemblyDataProvider = model.getDataProvider();
        final DokKeyObj curreDokKey = model.getCurrentDocumentKey();
        final IPropertyDataFactory propertyDataFactory = model.getPropertyDataFactory();

        if (department != null) {
            // The row key must be a decimal integer string, otherwise Integer.valueOf throws
            // NumberFormatException.
            final int departmentId = Integer.valueOf(department);
            final DepKeyObj depKey = new DepKeyObj(departmentId);

            final DepartmentAnnotation departmentAnnotation = assemblyDataProvider.getDepartmentAnnotation(depKey, curreDokKey);

            // The preview is created lazily, with this dispatcher as listener, so user edits reach
            // propertyChanged as ID_PREVIEW_DEPARTMENT_ANNOTATION.
            if (propertyData == null) {
                propertyData = propertyDataFactory.createMultilineTextData(AssemblyCommonPropertyId.ID_PREVIEW_DEPARTMENT_ANNOTATION);
                propertyData.addPropertyChangeListener(this);
                model.addToGroup(GROUPID_RESULT_DEPARTMENT_ANNOTATION, propertyData);
            }

            // Read-only follows the selected annotation, so one department's preview can be
            // editable while another's is not.
            propertyData.setReadOnly(departmentAnnotation.isReadonly());
            propertyData.setValue(departmentAnnotation.getText());
        } else if (propertyData != null) {
            // On deselection the preview only leaves the group; the property object and its
            // listener remain.
            model.removeFromGroup(GROUPID_RESULT_DEPARTMENT_ANNOTATION, propertyData);
        }
    }

    private void performRasterfieldSelection(final String rasterfieldId) {

        if (StringUtils.isNotEmpty(rasterfieldId)) {

            // The number field is updated and shown before the userfields are loaded.
            updateRasterFieldNumberValue(rasterfieldId);

            final IAssemblyInteractionModelDataProvider assemblyDataProvider = model.getDataProvider();
            final ProData proData = assemblyDataProvider.getRasterfieldElement(rasterfieldId);
            final DokKeyObj curreDokKey = model.getCurrentDocumentKey();

            rasterUserfields = assemblyDataProvider.getRasterUserfields(rasterfieldId, curreDokKey);
            final List<RfpData> rfpData = rasterUserfields.getData();

            // create user fields
            final UserfieldsTool2<RfpData> userfieldsToolRfp = assemblyDataProvider.getUserfieldsToolRfp();
            final List<ProData> proDataList = Arrays.asList(proData);

            // The first selection creates the userfields; later selections reinitialize the same
            // objects. The listener is detached during reinitialization so the loaded values do
            // not fire saves.
            if (rasterUserfieldProperties == null) {

                rasterUserfieldProperties = userfieldsToolRfp.createUserfields(RasterfieldPropertyId.USERFIELDS, rfpData, proDataList);
                for (final IPropertyData<?> propertyData : rasterUserfieldProperties) {
                    propertyData.addPropertyChangeListener(this);
                    model.addToGroup(GROUPID_RESULT_RFP, propertyData);
                }
            } else {

                for (final IPropertyData<?> propertyData : rasterUserfieldProperties) {

                    propertyData.removePropertyChangeListener(this);
                    userfieldsToolRfp.initUserfieldProperty(rfpData, proDataList, propertyData);
                    propertyData.addPropertyChangeListener(this);
                }
            }

            for (final IPropertyData<?> propertyData : rasterUserfieldProperties) {

                // A property stays read-only if it already was, and becomes read-only when the
                // rasterfield's userfield data is read-only.
                propertyData.setReadOnly(propertyData.isReadOnly() || rasterUserfields.isReadonly());
                // A difference means the property now holds a value the stored row lacks, so it is
                // written back; the return ends the loop at the first such property.
                if (hasUserfieldChanged(propertyData)) {
                    saveRasteUserfield(propertyData);
                    return;
                }
            }
        } else if (rasterUserfieldProperties != null) {
            for (final IPropertyData<?> propertyData : rasterUserfieldProperties) {
                propertyData.removePropertyChangeListener(this);
                model.removeFromGroup(GROUPID_RESULT_RFP, propertyData);
            }

            rasterUserfieldProperties = null;
            rasterUserfields = null;

            rasterFieldNumberProperty.setVisible(false);
        }

    }
    
    private void updateRasterFieldNumberValue(String rasterfieldId) {
        
        // Stays 0 when the provider cannot resolve the rasterfield id.
        int rasterNumber = 0;

        final PrelayoutRasterField rasterField = model.getDataProvider().getRasterField(rasterfieldId);
        if (rasterField != null) {
            rasterNumber = rasterField.getRasterField().getRasterFieldNumber();
        }

        // The listener is detached so this programmatic value does not reach propertyChanged and
        // get saved through saveRasterFieldNumber.
        rasterFieldNumberProperty.removePropertyChangeListener(this);
        rasterFieldNumberProperty.setValue(rasterNumber);
        rasterFieldNumberProperty.addPropertyChangeListener(this);
        rasterFieldNumberProperty.setVisible(true);

    }

    /**
     * Returns the department of the first selected annotation row, or null when nothing is
     * selected; the row key is parsed as a decimal integer.
     */
    private DepKeyObj getCurrentDepartmentForAnnotations() {
        DepKeyObj depKey = null;

        final String department = getFirstSelectedRowKey((ITablePropertyData<?>) model.getPropertyData(
                AssemblyCommonPropertyId.ID_RESULT_DEPARTMENT_ANNOTATIONS));

        if (null != department) {
            depKey = new DepKeyObj(Integer.parseInt(department));
        }

        return depKey;
    }

    @Override
    public void propertyChanged(
            PEPropertyChangeEvent event) {
        // The property is looked up by the event's source id, so it may be null for ids the model
        // no longer holds.
        final IPropertyData<?> propertyData = model.getPropertyData(event.getSourceId());

        if (event.getSourceId() instanceof AssemblyCommonPropertyId) {
            // Common-id events are ignored unless the property exists and has a non-null value.
            if (null != propertyData && null != propertyData.getValue()) {
                // Selections are handled on every event, whether or not the value changed, so
                // reselecting reruns the handler.
                switch ((AssemblyCommonPropertyId) event.getSourceId()) {
                case ID_RESULT_RASTERFIELDS:
                    performRasterfieldSelection(getFirstSelectedRowKey((ITablePropertyData<?>) propertyData));
                    break;
                case ID_RESULT_DEPARTMENT_ANNOTATIONS:
                    performDepartmentAnnotationSelection(getFirstSelectedRowKey((ITablePropertyData<?>) propertyData));
                    break;
                case ID_ELEMENT_SPLITS:
                    @SuppressWarnings("unchecked")
                    List<String> value = ((ITablePropertyData<String>) propertyData).getValue();
                    List<KavKeyObj> elementSplitSelection = new ArrayList<>();
                    for (String val : value) {
                        elementSplitSelection.add(new KavKeyObj(Integer.parseInt(val)));
                    }
                    model.getDataProvider().setElementSplitSelection(elementSplitSelection);
                    break;
                default:
                    break;
                }

                // Only real edits are saved; for the preview text that means the current document
                // and the department selected in the annotation table.
                if (event.isValueChanged()) {
                    switch ((AssemblyCommonPropertyId) event.getSourceId()) {
                    case ID_PREVIEW_DEPARTMENT_ANNOTATION:
                        final DepKeyObj depKey = getCurrentDepartmentForAnnotations();
                        final DokKeyObj dokKey = model.getCurrentDocumentKey();
                        final String text = (String) propertyData.getValue();
                        model.getDataProvider().changeDepartmentAnnotation(dokKey, depKey, text);
                        break;
                    default:
                        break;
                    }
                }
            }
        } else if (event.getSourceId() instanceof RasterfieldPropertyId && event.isValueChanged()) {

            RasterfieldPropertyId rasterFieldPropertyId = (RasterfieldPropertyId) event.getSourceId();

            if (rasterFieldPropertyId.isUserField()) {
                saveRasteUserfield(propertyData);
            } else if (RasterfieldPropertyId.Number.equals(rasterFieldPropertyId)) {
                saveRasterFieldNumber(propertyData);
            }

        }
    }

    private boolean hasUserfieldChanged(
            IPropertyData<?> propertyData) {
        // Works on a copy of the first stored row, so checking for a change never alters the
        // cached data.
        final RfpData originalRfpData = rasterUserfields.getData().get(0);
        final RfpData rfpData = new RfpData(originalRfpData);

        final UserfieldsTool2<RfpData> userfieldsToolRfp = model.getDataProvider().getUserfieldsToolRfp();
        userfieldsToolRfp.saveUserFieldProperty(propertyData, Arrays.asList(rfpData));
        // The property id must be a RasterfieldPropertyId; its field index selects the string
        // field to compare in both rows.
        int fieldIndex = ((RasterfieldPropertyId) propertyData.getId()).getFieldIndex();
        return !rfpData.getStringField(fieldIndex).equals(originalRfpData.getStringField(fieldIndex));
    }

    private void saveRasteUserfield(
            IPropertyData<?> propertyData) {
        // Unlike hasUserfieldChanged, this writes into the cached row itself, so rasterUserfields
        // reflects the edit before it is sent for the selected rasterfield.
        final RfpData rfpData = rasterUserfields.getData().get(0);

        final UserfieldsTool2<RfpData> userfieldsToolRfp = model.getDataProvider().getUserfieldsToolRfp();
        userfieldsToolRfp.saveUserFieldProperty(propertyData, Arrays.asList(rfpData));

        model.getDataProvider().changeRasterUserfields(getFirstSelectedRowKey((ITablePropertyData<?>) model.getPropertyData(
                AssemblyCommonPropertyId.ID_RESULT_RASTERFIELDS)), rfpData);

    }

    private void saveRasterFieldNumber(
            IPropertyData<?> propertyData) {
        // the number property is integer data, so convert instead of casting to Short
        final short number = ((Number) propertyData.getValue()).shortValue();

        // The new number is passed with the first selected rasterfield row key to
        // changeRasterFieldNumberSequentially.
        model.getDataProvider().changeRasterFieldNumberSequentially(getFirstSelectedRowKey((ITablePropertyData<?>) model.getPropertyData(
                AssemblyCommonPropertyId.ID_RESULT_RASTERFIELDS)), number);

    }

    @Override
    public void modelChanged(
            ModelChangeEvent event) {
    }

}
