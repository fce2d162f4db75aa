/*
 * Builds the property-editor model for creating or editing one media type and writes the edited
 * values back into the same MediaTypeTO. The constructor adds a general group of scalar, boolean
 * and popup properties with validators. It then adds tree-shaped assignment groups for file
 * formats and color depths, a project-type assignment group only when there is more than one
 * project type, and a workgroup table whose rows carry per-row visible/editable popups. init()
 * copies the MediaTypeTO into these property data after construction, and
 * writePropertyDataValuesToMediaType() copies them back, turning assignment sets into comma-joined
 * strings and int arrays. doSaveChanges() lets the subclass persist the type and then stores
 * project-type assignments under the key it returns. The two workgroup maps are shared with
 * getPropertyData/getHotData, which serve them to the table as in-place editors and display texts.
 */
package com.drasalor.lago.views.admin.assettype;

import static com.drasalor.lago.views.admin.assettype.AssetTypeDefs.ABBREVIATION;
import static com.drasalor.lago.views.admin.assettype.AssetTypeDefs.ARCHIVE;
import static com.drasalor.lago.views.admin.assettype.AssetTypeDefs.ASSET_TYPE_WORKGROUP_ASSIGNMENT;
import static com.drasalor.lago.views.admin.assettype.AssetTypeDefs.ASSET_TYPE_WORKGROUP_EDITABLE_ASSIGNMENT;
import static com.drasalor.lago.views.admin.assettype.AssetTypeDefs.ASSET_TYPE_WORKGROUP_VISIBLE_ASSIGNMENT;
import static com.drasalor.lago.views.admin.assettype.AssetTypeDefs.ASSIGNED_PROJECT_TYPES;
import static com.drasalor.lago.views.admin.assettype.AssetTypeDefs.COPY_INTO_TYPE;
import static com.drasalor.lago.views.admin.assettype.AssetTypeDefs.FILE_FORMAT;
import static com.drasalor.lago.views.admin.assettype.AssetTypeDefs.FPO_FORMAT;
import static com.drasalor.lago.views.admin.assettype.AssetTypeDefs.FPO_RESOLUTION;
import static com.drasalor.lago.views.admin.assettype.AssetTypeDefs.INDEXABLE;
import static com.drasalor.lago.views.admin.assettype.AssetTypeDefs.NAME;
import static com.drasalor.lago.views.admin.assettype.AssetTypeDefs.PREVIEW_QUALITY;
import static com.drasalor.lago.views.admin.assettype.AssetTypeDefs.PROTECTED;
import static com.drasalor.lago.views.admin.assettype.AssetTypeDefs.REQUIRED_DEPTH;
import static com.drasalor.lago.views.admin.assettype.AssetTypeDefs.USE_ORIGINAL;

import com.drasalor.common.media.MediaAnalyzer;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.catalogtype.model.ProjectTypeConverter;
import com.drasalor.lago.lfc.catalogtype.model.ProjectTypeModel;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NumericInputValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataRequester;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultRemotePEModelAdapter;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.StructuredRowDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.webservices.loaders.mediatype.MediaTypesLoader;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.AutoJobsResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.media.MediaFileFormatTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaTypeTO;
import com.drasalor.webservices.common.transfers.objects.media.SupportedModelsTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

abstract class AssetTypeModel extends DefaultRemotePEModelAdapter implements IPropertyDataRequester {
    /**
     * Root row of the color-depth tree, wrapping UNDEFINED_UNDEFINED. getDepthOptions reuses this
     * same instance for that enum value, so the identity checks in SimpleTreeRowAccessor recognise
     * it as the root.
     */
    private static final SupportedModelsTO ALL_COLOR_MODELS = new SupportedModelsTO(MediaAnalyzer.SupportedModels.UNDEFINED_UNDEFINED);

    protected final IAssetTypeModelDataProvider dataProvider;
    /**
     * The transfer object that is both read by init() and overwritten field by field in
     * writePropertyDataValuesToMediaType().
     */
    protected final MediaTypeTO mediaType;

    private final ResourceMgr resourceMgr;
    private final Locale locale;
    /**
     * Stays null when there are fewer than two project types, because the group is then never
     * built; init() and saveProjectTypeAssignments() check for that.
     */
    private IAssignmentPropertyData<ProjectTypeModel> assignedProjectTypesData;
    private final List<KtyData> projectTypes;
    private final IPropertyDataFactory factory;
    private IAssignmentPropertyData<SupportedModelsTO> requiredDepthData;
    private IAssignmentPropertyData<MediaFileFormatTO> fileFormatData;
    /**
     * Synthetic "all formats" root of the file-format tree. Its dbId is the value that
     * getFileFormatsDbValue removes before the formats are stored.
     */
    private final MediaFileFormatTO allFileFormatsOption;
    private IAssignmentPropertyData<StructuredDataTO> workgroupAssignments;
    /**
     * Per-workgroup popups keyed by the workgroup key as a decimal string, holding "true" or
     * "false"; editableWorkgroups below follows the same keying.
     */
    private final Map<String, IPopupPropertyData<String>> visibleWorkgroups = new HashMap<>();
    private final Map<String, IPopupPropertyData<String>> editableWorkgroups = new HashMap<>();
    /**
     * Localized yes/no texts, used as popup option labels, as the non-empty marker in workgroup
     * column data, and as display text in getHotData.
     */
    private final String onDisplayValue;
    private final String offDisplayValue;

    AssetTypeModel(IAssetTypeModelDataProvider dataProvider, MediaTypeTO mediaType, Locale locale) {
        this.dataProvider = dataProvider;
        this.locale = locale;
        this.mediaType = mediaType;
        this.resourceMgr = ResourceMgr.getInstance(locale);
        this.allFileFormatsOption = new MediaFileFormatTO();
        this.allFileFormatsOption.displayName = resourceMgr.getText(TypesResId.MediaTypeFileFormatAll);
        this.allFileFormatsOption.dbId = "ROOT";
        this.onDisplayValue = resourceMgr.getText(AutoJobsResId.MSC_YES);
        this.offDisplayValue = resourceMgr.getText(AutoJobsResId.MSC_NO);

        factory = IF.getPropertyDataFactory();

        PropertiesGroup mainGroup = BridgePropertiesGroup.generalPropertiesGroup(locale);
        addPropertiesGroup(mainGroup);

        IPropertyData propertyData = createPropertyData(NAME);
        // The type's own current name is removed from the taken names, so saving an edit that
        // keeps the name does not fail the uniqueness check; List.remove drops only the first
        // match.
        List<String> usedNames = this.dataProvider.getAssetTypes().stream().map(m -> m.name).collect(Collectors.toList());
        usedNames.remove(this.mediaType.name);
        propertyData.addValidator(NameUniquenessValidator.createValidator(locale, usedNames));
        propertyData.addValidator(new MandatoryValidator<>(locale));
        propertyData.addValidator(MaxLengthValidator.createValidator(locale, BtyData.getBtyFieldLength(2)));
        mainGroup.addPropertyData(propertyData);

        propertyData = createPropertyData(ABBREVIATION);
        propertyData.addValidator(MaxLengthValidator.createValidator(locale, BtyData.getBtyFieldLength(15)));
        mainGroup.addPropertyData(propertyData);

        // The archive flag drives the read-only state of COPY_INTO_TYPE through
        // archivePropertyChangeHandler.
        propertyData = factory.createBooleanData(ARCHIVE);
        propertyData.addPropertyChangeListener(this::archivePropertyChangeHandler);
        mainGroup.addPropertyData(propertyData);

        propertyData = factory.createPopupPropertyData(COPY_INTO_TYPE, String.class);
        ((IPopupPropertyData<Integer>) propertyData).setPropertyOptions(copyTargetTypeOptions());
        mainGroup.addPropertyData(propertyData);

        propertyData = factory.createBooleanData(PROTECTED);
        mainGroup.addPropertyData(propertyData);

        propertyData = factory.createBooleanData(USE_ORIGINAL);
        mainGroup.addPropertyData(propertyData);

        propertyData = factory.createBooleanData(INDEXABLE);
        mainGroup.addPropertyData(propertyData);

        propertyData = createPropertyData(FPO_RESOLUTION);
        propertyData.addValidator(new MandatoryValidator<>(locale));
        mainGroup.addPropertyData(propertyData);

        propertyData = factory.createPopupPropertyData(FPO_FORMAT, Integer.class);
        ((IPopupPropertyData<Integer>) propertyData).setPropertyOptions(fpoFormatOptions());
        mainGroup.addPropertyData(propertyData);

        propertyData = createPropertyData(PREVIEW_QUALITY);
        // Preview quality is limited to the range 0 to 100.
        propertyData.addValidator(new NumericInputValidator<>(locale, 0, 100));
        mainGroup.addPropertyData(propertyData);

        // Must be assigned before addProjectTypeAssignmentsGroup, which reads the list to decide
        // whether to build the group at all.
        projectTypes = dataProvider.getProjectTypes();
        addProjectTypeAssignmentsGroup();

        addFileFormatGroup();

        addRequiredDepthGroup();

        // Builds the visible/editable popup maps before the workgroup assignment data, so every
        // row key already has its popups when listeners and row editors look them up.
        addWorkgroupGroup();

        propertyData = createPropertyData(AssetTypeDefs.MIN_RESOLUTION);
        propertyData.addValidator(new MandatoryValidator<>(locale));
        mainGroup.addPropertyData(propertyData);

        // Sets display names for everything in the main group, including the boolean and popup
        // properties created straight through the factory. It casts each id to AssetTypeDefs, so
        // only properties with such ids may be added to this group.
        setNamesForAllPropertyDataOfGroup(mainGroup);
    }

    /**
     * Returns "false" when the key is in the set and "true" otherwise. In workgroupsListener the
     * set holds the assigned keys, so an assigned row keeps "false" while an unassigned one is
     * reset to "true".
     */
    private static String getValue(Set<String> values, String key) {
        return values.contains(key) ? Boolean.FALSE.toString() : Boolean.TRUE.toString();
    }

    /**
     * Runs only for events from the workgroup table. Each visible or editable popup currently on
     * "false" is re-evaluated: for example, if row "7" is unassigned while its visible popup says
     * "false", the popup goes back to "true".
     */
    private void workgroupsListener(PEPropertyChangeEvent event) {
        if (workgroupAssignments == event.getSource()) {
            Set<String> values = new HashSet<>(workgroupAssignments.getValue());

            for (Map.Entry<String, IPopupPropertyData<String>> entry : visibleWorkgroups.entrySet()) {
                if (entry.getValue().getValue().contains(Boolean.FALSE.toString())) {
                    entry.getValue().setValue(
                            getValue(values, entry.getKey()));
                }
            }
            for (Map.Entry<String, IPopupPropertyData<String>> entry : editableWorkgroups.entrySet()) {
                if (entry.getValue().getValue().contains(Boolean.FALSE.toString())) {
                    entry.getValue().setValue(
                            getValue(values, entry.getKey()));
                }
            }
        }
    }

    /**
     * Assignment data for the workgroup table: one string column per WorkgroupAssignmentsColumn
     * value, rows read through StructuredRowDataAccessor and keyed by the ID column, unlike the
     * single "Name" column of the other overload.
     */
    private IAssignmentPropertyData<StructuredDataTO> createAssignmentData(AssetTypeDefs id) {
        StructuredDataInfo dataInfo = new StructuredDataInfo(resourceMgr.getLocale(), new ArrayList<>(), false, true);
        for (WorkgroupAssignmentsColumn column : WorkgroupAssignmentsColumn.values()) {
            dataInfo.addColumn(column.getId(), FieldTypeEnum.STRING, column.label);
        }
        StructuredDataInfoTO structuredDataInfoTO = dataInfo.asTO();

        return factory.createAssignmentData(
                id,
                structuredDataInfoTO,
                new StructuredRowDataAccessor(structuredDataInfoTO),
                "",
                WorkgroupAssignmentsColumn.ID.getId());
    }

    /**
     * When the archive value changes, copy-into-type becomes editable only if archive is now true.
     * The cast unboxes the new value, so a null archive value would throw here.
     */
    private void archivePropertyChangeHandler(PEPropertyChangeEvent event) {
        if (event.isValueChanged()) {
            getPropertyData(COPY_INTO_TYPE).setReadOnly(!(boolean) getPropertyData(event.getSourceId()).getValue());
        }
    }

    /**
     * Builds the file-format tree under allFileFormatsOption. Row keys come from getRealKey and
     * the only column text is the format's display name.
     */
    private void addFileFormatGroup() {
        BridgePropertiesGroup fileFormatGroup = new BridgePropertiesGroup(
                "fileFormatGroup",
                resourceMgr.getText(AssetTypeDefs.FILE_FORMAT.getDefaultText()));

        this.fileFormatData = createAssignmentData(
                FILE_FORMAT,
                new SimpleTreeRowAccessor<MediaFileFormatTO>(allFileFormatsOption) {
                    @Override
                    public String getRowKey(MediaFileFormatTO rowData) {
                        return rowData.getRealKey();
                    }

                    @Override
                    public String getText(String columnId, MediaFileFormatTO rowData) {
                        return rowData.displayName;
                    }
                });

        addPropertiesGroup(fileFormatGroup);
        // The accessor's root is allFileFormatsOption, and getFileFormatOptions puts that same
        // instance into the rows, so the tree gets its parent.
        fileFormatData.setRowData(getFileFormatOptions());
        fileFormatGroup.addPropertyData(fileFormatData);
    }

    /**
     * Builds the color-depth tree under ALL_COLOR_MODELS, using getDepthOptionText for each row's
     * label.
     */
    private void addRequiredDepthGroup() {
        BridgePropertiesGroup requiredDepthGroup = new BridgePropertiesGroup(
                "requiredDepthGroup",
                resourceMgr.getText(AssetTypeDefs.REQUIRED_DEPTH.getDefaultText()));

        this.requiredDepthData = createAssignmentData(
                REQUIRED_DEPTH,
                new SimpleTreeRowAccessor<SupportedModelsTO>(ALL_COLOR_MODELS) {
                    @Override
                    public String getRowKey(SupportedModelsTO rowData) {
                        return rowData.getRealKey();
                    }

                    @Override
                    public String getText(String columnId, SupportedModelsTO rowData) {
                        return getDepthOptionText(rowData.getModel());
                    }
                });

        addPropertiesGroup(requiredDepthGroup);

        requiredDepthData.setRowData(getDepthOptions());

        requiredDepthGroup.addPropertyData(requiredDepthData);
    }

    private void setNamesForAllPropertyDataOfGroup(PropertiesGroup group) {
        group.getProperties().stream().forEach(p -> p.setDefaultName(resourceMgr.getText(((AssetTypeDefs) p.getId()).getDefaultText())));
    }

    /**
     * With zero or one project type no group is added. Otherwise rows are the project types sorted
     * by getKtybezc with a locale-aware CMComparator and converted to ProjectTypeModel.
     */
    private void addProjectTypeAssignmentsGroup() {
        if (projectTypes.size() > 1) {
            BridgePropertiesGroup assignedProjectTypesGroup = new BridgePropertiesGroup(
                    "assignedProjectTypesGroup",
                    resourceMgr.getText(TypesResId.AssignedProjectTypes));

            addPropertiesGroup(assignedProjectTypesGroup);
            assignedProjectTypesData = createAssignmentData(ASSIGNED_PROJECT_TYPES, new ProjectTypeRowAccessor());
            assignedProjectTypesGroup.addPropertyData(assignedProjectTypesData);

            final CMComparator comparator = new CMComparator(locale);
            assignedProjectTypesData.setRowData(projectTypes.stream()
                    .sorted((c1, c2) -> comparator.compare(c1.getKtybezc(), c2.getKtybezc()))
                    .map(ProjectTypeConverter::dataSetToModel).toList());
        }
    }

    /**
     * Builds one table row per available workgroup plus a visible and an editable popup for each.
     * Row column 1 is empty when the workgroup is in mediaType.hiddenWorkgroups and column 2 is
     * empty when it is in readOnlyWorkgroups; an empty column makes the matching popup start as
     * "false". For example, a workgroup whose key is in hiddenWorkgroups gets a visible popup set
     * to "false".
     */
    private void addWorkgroupGroup() {
        List<AgrData> allWorkgroups = dataProvider.getAvailableWorkgroups();
        Set<Integer> hidden = Arrays.stream(mediaType.hiddenWorkgroups).boxed().collect(Collectors.toSet());
        Set<Integer> readOnly = Arrays.stream(mediaType.readOnlyWorkgroups).boxed().collect(Collectors.toSet());

        List<StructuredDataTO> structuredDataTOs = allWorkgroups.stream()
                .map(argData -> convertToStructuredData(argData, hidden, readOnly)).toList();

        structuredDataTOs.forEach(structuredDataTO -> {
            IPopupPropertyData<String> visiblePropertyData = factory.createPopupPropertyData(ASSET_TYPE_WORKGROUP_VISIBLE_ASSIGNMENT,
                    String.class);
            visiblePropertyData.setPropertyOptions(createOptions());
            visiblePropertyData.setControlType(ControlType.POPUP);
            visiblePropertyData.setShowPrompt(false);
            // Index 1 is the visible marker and index 2 the editable marker, in the order
            // convertToStructuredData writes them.
            boolean visibleValue = !structuredDataTO.getColumnData()[1].isEmpty();
            visiblePropertyData.setValue(visibleValue ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
            // The listener is added after the initial setValue, so the starting value does not
            // fire a model change.
            visiblePropertyData.addPropertyChangeListener(event -> {
                this.modelListenerSupprt.fireModelChangedEvent(ModelChangeEvent.createPropertyChangeEvent(this, event));
                IPropertyData<?> propertyData = event.getSource();
                // Turning visibility off also forces editable to "false". The row data is then
                // pushed again through setRowDataToUpdate so the table redraws both cells.
                if (propertyData.getValue().equals(Boolean.FALSE.toString())) {
                    // The editable popup for this key is created further down in the same loop
                    // pass, so it exists by the time a user change fires this listener.
                    IPopupPropertyData<String> editablePropertyData = editableWorkgroups.get(structuredDataTO.getKey());
                    editablePropertyData.setValue(Boolean.FALSE.toString());
                    workgroupAssignments.setRowDataToUpdate(workgroupAssignments.getRowData());
                }
            });
            visibleWorkgroups.put(structuredDataTO.getKey(), visiblePropertyData);

            IPopupPropertyData<String> editablePropertyData = factory.createPopupPropertyData(ASSET_TYPE_WORKGROUP_EDITABLE_ASSIGNMENT,
                    String.class);
            editablePropertyData.setPropertyOptions(createOptions());
            editablePropertyData.setControlType(ControlType.POPUP);
            editablePropertyData.setShowPrompt(false);
            boolean editableValue = !structuredDataTO.getColumnData()[2].isEmpty();
            editablePropertyData.setValue(editableValue ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
            editablePropertyData.addPropertyChangeListener(event -> {
                this.modelListenerSupprt.fireModelChangedEvent(ModelChangeEvent.createPropertyChangeEvent(this, event));
            });
            editableWorkgroups.put(structuredDataTO.getKey(), editablePropertyData);
        });


        // Must come after the popup maps are filled, because workgroupsListener and the row-editor
        // methods look rows up in them.
        workgroupAssignments = createAssignmentData(ASSET_TYPE_WORKGROUP_ASSIGNMENT);
        workgroupAssignments.setInplaceEditEnable(true);
        workgroupAssignments.setRowData(structuredDataTOs);
        // Assigned row keys are the mediaType workgroup ints as decimal strings, the same form
        // convertToStructuredData uses for row keys.
        workgroupAssignments.setAssignedRows(Arrays.stream(mediaType.workgroups).mapToObj(String::valueOf).collect(Collectors.toSet()));
        if (workgroupAssignments instanceof IPropertyData) {
            // Hands this model, an IPropertyDataRequester, to the table and resyncs the popups
            // whenever the assignment changes.
            workgroupAssignments.setModel(this);
            workgroupAssignments.addPropertyChangeListener(this::workgroupsListener);
        }
        PropertiesGroup group = new BridgePropertiesGroup(
                "workgroups",
                resourceMgr.getText(AssetTypeDefs.ASSET_TYPE_WORKGROUP_ASSIGNMENT.getDefaultText()));
        group.addPropertyData(workgroupAssignments);
        addPropertiesGroup(group);
    }

    /**
     * Builds a new list on each call, so each popup gets its own options: the yes label maps to
     * "true" and the no label to "false".
     */
    private List<PropertyOption<String>> createOptions() {
        List<PropertyOption<String>> retval = new ArrayList<>();
        retval.add(new PropertyOption<>(onDisplayValue, Boolean.TRUE.toString()));
        retval.add(new PropertyOption<>(offDisplayValue, Boolean.FALSE.toString()));

        return retval;
    }

    /**
     * Row key is agrkeyi as a decimal string. The columns are the name, then a visible and an
     * editable marker that are empty when the workgroup is hidden or read-only and the yes text
     * otherwise.
     */
    private StructuredDataTO convertToStructuredData(AgrData workgroup, Set<Integer> hidden, Set<Integer> readOnly) {
        StructuredDataTO retval = new StructuredDataTO();
        retval.setKey(workgroup.getAgrkeyi() + "");
        retval.setColumnData(new String[]{
                workgroup.getAgrbezc(),
                hidden.contains(workgroup.getAgrkeyi()) ? "" : onDisplayValue,
                readOnly.contains(workgroup.getAgrkeyi()) ? "" : onDisplayValue});

        return retval;
    }

    /**
     * Single-column assignment data with a "Name" column that is also the key column name; used
     * for the file-format, color-depth and project-type groups.
     */
    private <T> IAssignmentPropertyData<T> createAssignmentData(IPropertyId id, IStructuredSelectPropertyData.IRowDataAccessor<T> rowDataAccessor) {
        StructuredDataInfo dataInfo = new StructuredDataInfo(resourceMgr.getLocale(), Collections.emptyList(), true, false);
        String columnId = "Name";
        dataInfo.addColumn(columnId, FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_name);

        return factory.createAssignmentData(id,
                dataInfo,
                rowDataAccessor,
                "",
                columnId);
    }

    /**
     * A key of zero or less leaves the assigned set empty without calling the provider. Otherwise
     * the provider's assigned project types become the assigned rows, keyed by getKtykeyi as a
     * decimal string.
     */
    private void initAssignedProjectTypesData() {
        Set<String> initialValue = new HashSet<>();
        if (mediaType.key > 0) {
            List<KtyKeyObj> assignedProjectTypes = dataProvider
                    .getAssignedProjectTypes(new BtyKeyObj(mediaType.key));

            initialValue = assignedProjectTypes.stream().map(k -> String.valueOf(k.getKtykeyi())).collect(Collectors.toSet());
        }
        assignedProjectTypesData.setAssignedRows(initialValue);
    }

    @Override
    public void init() {
        // The parent init runs before any values are set. This method relies on the constructor
        // having created every property data it fills.
        super.init();
        getPropertyData(NAME).setValue(mediaType.name);
        getPropertyData(ABBREVIATION).setValue(mediaType.abbreviation);
        getPropertyData(ARCHIVE).setValue(mediaType.archive);
        getPropertyData(COPY_INTO_TYPE).setValue(mediaType.copyMediaType);
        getPropertyData(PROTECTED).setValue(mediaType.pr0tected);
        getPropertyData(INDEXABLE).setValue(mediaType.indexable);
        getPropertyData(USE_ORIGINAL).setValue(mediaType.useOriginal);
        getPropertyData(FPO_RESOLUTION).setValue(mediaType.fpoResolution);
        getPropertyData(FPO_FORMAT).setValue(mediaType.fpoFormat);
        getPropertyData(PREVIEW_QUALITY).setValue(mediaType.qualityOfPreview);

        initFileFormatData();

        initRequiredDepthData();

        getPropertyData(AssetTypeDefs.MIN_RESOLUTION).setValue(mediaType.minimalResolution);

        // Guarded because the project-type group exists only when there is more than one project
        // type.
        if (assignedProjectTypesData != null) {
            initAssignedProjectTypesData();
        }
    }

    /**
     * Each comma-separated depth expands to every SupportedModels entry with that bit depth, and
     * their real keys become the assigned rows. Empty tokens are skipped, so an empty string
     * assigns nothing, but a non-numeric token makes Integer.parseInt throw. For example, "8,16"
     * assigns every model of depth 8 or 16.
     */
    private void initRequiredDepthData() {
       List<String> list = Arrays.asList(mediaType.acceptableDepth.split(","));
       List<SupportedModelsTO> models = new ArrayList<>();
       for (String depth : list) {
           if (!depth.isEmpty()) {
               models.addAll((Collection) MediaAnalyzer.SupportedModels.selectByDepth(Integer.parseInt(depth))
                       .stream().map(SupportedModelsTO::new)
                       .collect(Collectors.toCollection(ArrayList::new)));
           }
       }

       requiredDepthData.setAssignedRows(models.stream().map(SupportedModelsTO::getRealKey).collect(Collectors.toSet()));
    }

    private void initFileFormatData() {
        // The LinkedHashSet keeps token order and drops duplicate formats. Splitting an empty
        // string still gives one empty token.
        Set<String> list = new LinkedHashSet<>(Arrays.asList(mediaType.acceptableFileFormats.split(",")));
        fileFormatData.setAssignedRows(list);
    }

    /**
     * Picks the factory method from the definition's default type and sets the localized default
     * name. Any other type throws IllegalArgumentException, which is why the boolean and popup
     * properties are created through the factory directly instead.
     */
    private <T> IPropertyData<T> createPropertyData(AssetTypeDefs def) {
        IPropertyData<?> ret;
        switch (def.getDefaultType()) {
            case STRING:
                ret = factory.createTextData(def);
                break;
            case DATE:
                ret = factory.createDateData(def);
                break;
            case DOUBLE:
            case FLOAT:
                ret = factory.createDoubleData(def);
                break;
            case INTEGER:
            case LONG:
            case SHORT:
                ret = factory.createIntegerData(def);
                break;
            default:
                throw new IllegalArgumentException(String.format("Can't create property data, for unsupported type %s", def.getDefaultType()));
        }
        ret.setDefaultName(resourceMgr.getText(def.getDefaultText()));
        return (IPropertyData<T>) ret;
    }

    private List<IPropertyOption<Integer>> fpoFormatOptions() {
        return Arrays.asList(
                new PropertyOption<Integer>(resourceMgr.getText(TypesResId.MediaTypeFPOOriginal), 1),
                new PropertyOption<Integer>(resourceMgr.getText(TypesResId.MediaTypeFPOJPEG), 0));
    }

    /**
     * The root goes first. Every loaded format is then given the root's real key as its parent,
     * which mutates the objects the loader returned.
     */
    private List<MediaFileFormatTO> getFileFormatOptions() {
        List<MediaFileFormatTO> options = new ArrayList<>();
        options.add(allFileFormatsOption);
        MediaTypesLoader.getMediaFileFormats(locale).stream().forEach(
                item -> {
                    item.setParentKey(allFileFormatsOption.getRealKey());
                    options.add(item);
                });

        return options;
    }

    /**
     * One row per SupportedModels value in enum order. UNDEFINED_UNDEFINED maps to the shared
     * ALL_COLOR_MODELS with an empty parent key, and every other value gets a new object parented
     * to that root. A new list is built on each call.
     */
    private List<SupportedModelsTO> getDepthOptions() {
        return Stream.of(MediaAnalyzer.SupportedModels.values()).map(
                item -> {
                    SupportedModelsTO ret = item == MediaAnalyzer.SupportedModels.UNDEFINED_UNDEFINED ? ALL_COLOR_MODELS : new SupportedModelsTO(item);
                    ret.setParentKey(item != MediaAnalyzer.SupportedModels.UNDEFINED_UNDEFINED ? ALL_COLOR_MODELS.getRealKey() : "");
                    return ret;
                }).collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Bit depth -1 labels the root and 0 and 1 have their own texts. Any other depth is shown as
     * the number, followed by the color model in parentheses unless that model is UNDEFINED; for
     * example, depth 16 with an UNDEFINED model shows "16".
     */
    private String getDepthOptionText(MediaAnalyzer.SupportedModels in) {
        String text;
        switch (in.bitDepth) {
            case -1:
                text = resourceMgr.getText(TypesResId.MediaTypeColorDepthAll);
                break;
            case 0:
                text = resourceMgr.getText(TypesResId.MediaTypeColorDepthValue0);
                break;
            case 1:
                text = resourceMgr.getText(TypesResId.MediaTypeColorDepthValue1);
                break;
            default:
                text = in.bitDepth + (in.model != MediaAnalyzer.ColorModel.UNDEFINED ? (" (" + in.model + ')') : "");
                break;
        }
        return text;
    }

    /**
     * Options list every asset type from the provider, labelled by name with the integer key as
     * the value.
     */
    private List<IPropertyOption<Integer>> copyTargetTypeOptions() {
        return dataProvider.getAssetTypes().stream().map(t -> new PropertyOption<>(t.name, t.key)).collect(Collectors.toList());
    }

    /**
     * Copies the editor state back into mediaType. The casts unbox the values, so a null boolean
     * or int value throws, except COPY_INTO_TYPE, where null becomes 0.
     */
    void writePropertyDataValuesToMediaType() {
        mediaType.name = String.valueOf(getPropertyData(NAME).getValue());
        mediaType.abbreviation = String.valueOf(getPropertyData(ABBREVIATION).getValue());
        mediaType.archive = (boolean) getPropertyData(ARCHIVE).getValue();
        Object copyMediaType = getPropertyData(COPY_INTO_TYPE).getValue();
        mediaType.copyMediaType = copyMediaType == null ? 0 : (int) copyMediaType;
        mediaType.pr0tected = (boolean) getPropertyData(PROTECTED).getValue();
        mediaType.useOriginal = (boolean) getPropertyData(AssetTypeDefs.USE_ORIGINAL).getValue();
        mediaType.indexable = (boolean) getPropertyData(AssetTypeDefs.INDEXABLE).getValue();
        mediaType.fpoResolution = (int) getPropertyData(FPO_RESOLUTION).getValue();
        mediaType.fpoFormat = (int) getPropertyData(FPO_FORMAT).getValue();
        mediaType.qualityOfPreview = (int) getPropertyData(PREVIEW_QUALITY).getValue();
        mediaType.acceptableDepth = getColorDepthDbValue();
        mediaType.acceptableFileFormats = getFileFormatsDbValue();
        mediaType.minimalResolution = (int) getPropertyData(AssetTypeDefs.MIN_RESOLUTION).getValue();

        // Row keys come back as decimal strings and are parsed back to ints; the array order
        // follows the HashSet and is unspecified.
        Set<Integer> workgroups = workgroupAssignments.getAssignedRows().stream().map(Integer::valueOf).collect(Collectors.toSet());
        mediaType.workgroups = workgroups.stream().mapToInt(Integer::valueOf).toArray();

        // Only assigned workgroups can end up hidden or read-only. For example, with rows 3 and 4
        // assigned and only 3's visible popup on "true", hiddenWorkgroups becomes [4]; unassigned
        // workgroups appear in neither array.
        Set<Integer> visibleWorkgroupSet = visibleWorkgroups.entrySet().stream().filter(entry -> Boolean.TRUE.toString().equals(entry.getValue().getValue()))
                .map(Map.Entry::getKey).map(Integer::valueOf).collect(Collectors.toSet());
        mediaType.hiddenWorkgroups = workgroups.stream().filter(key -> !visibleWorkgroupSet.contains(key)).mapToInt(Integer::valueOf).toArray();

        Set<Integer> editableWorkgroupSet = editableWorkgroups.entrySet().stream().filter(entry -> Boolean.TRUE.toString().equals(entry.getValue().getValue()))
                .map(Map.Entry::getKey).map(Integer::valueOf).collect(Collectors.toSet());
        mediaType.readOnlyWorkgroups = workgroups.stream().filter(key -> !editableWorkgroupSet.contains(key)).mapToInt(Integer::valueOf).toArray();
    }

    /**
     * Walks the depth options in enum order, keeps those whose real key is selected, and joins
     * their bit depths after dropping the root's -1. Several models sharing a depth each add that
     * number, so the result can repeat it, for example "8,8"; initRequiredDepthData expands each
     * token again on the next load.
     */
    private String getColorDepthDbValue() {
        return getDepthOptions().stream()
                .filter(item -> requiredDepthData.getValue().contains(item.getRealKey()))
                .map(SupportedModelsTO::getBitDepth)
                .filter(d -> d != -1)
                .map(String::valueOf)
                .collect(Collectors.joining(","));
    }

    /**
     * Joins the assigned file-format keys, dropping the root's dbId, in the iteration order of the
     * assigned-row set.
     */
    private String getFileFormatsDbValue() {
        return fileFormatData.getAssignedRows().stream()
                .filter(item -> !item.equals(allFileFormatsOption.dbId))
                .collect(Collectors.joining(","));
    }

    /**
     * Writes assignments only when the group exists and its selection changed, converting each row
     * key with KtyKeyObj.toKtyKeyObj.
     */
    protected void saveProjectTypeAssignments(BtyKeyObj assetType) {
        if (assignedProjectTypesData != null && assignedProjectTypesData.isChanged()) {
            Set<String> assignedRows = assignedProjectTypesData.getAssignedRows();
            List<KtyKeyObj> projectTypesToBeAssigned = assignedRows.stream().map(KtyKeyObj::toKtyKeyObj).toList();
            dataProvider.setAssignedProjectTypes(assetType, projectTypesToBeAssigned);
        }
    }

    @Override
    protected BtyKeyObj doSaveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) {
        // The type is saved first because the project-type assignments are stored under the key it
        // returns.
        BtyKeyObj assetType = saveAssetType();
        saveProjectTypeAssignments(assetType);
        return assetType;
    }

    /**
     * Subclasses persist mediaType and return its key; doSaveChanges then uses that key for the
     * project-type assignments.
     */
    protected abstract BtyKeyObj saveAssetType();

    /**
     * Flat, read-only rows keyed by the project type's real key and labelled with its name.
     */
    private static final class ProjectTypeRowAccessor extends DefaultRowAccessor<ProjectTypeModel> {

        /**
         * {@inheritDoc}
         */
        @Override
        public String getRowKey(ProjectTypeModel rowData) {
            return rowData.getRealKey();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getText(String columnId, ProjectTypeModel rowData) {
            return rowData.getName();
        }

    }

    /**
     * Base accessor for flat, read-only lists: no parents, no children, and text edits are
     * ignored.
     */
    private static abstract class DefaultRowAccessor<T> implements IStructuredSelectPropertyData.IRowDataAccessor<T> {

        /**
         * {@inheritDoc}
         */
        @Override
        public String getParentRowKey(T rowData) {
            return null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setText(String columnId, T rowData, String text) {
            // READ-ONLY
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean mayHaveChildren(T rowData) {
            return false;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean hasChildren(T rowData) {
            return false;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setHasChildren(T rowData, boolean hasChildren) {
            // nothing to do
        }

    }

    /**
     * Two-level tree accessor. The root has no parent and is the only row with children, and every
     * other row's parent is the root's key. Rows are compared by identity, so the exact root
     * instance must appear in the row data.
     */
    private static abstract class SimpleTreeRowAccessor<T> implements IStructuredSelectPropertyData.IRowDataAccessor<T> {

        private final T root;

        SimpleTreeRowAccessor(T root) {
            this.root = root;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getParentRowKey(T rowData) {
            // Identity, not equals: a different object equal to the root would still get the root
            // as its parent.
            return rowData == root ? null : getRowKey(root);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setText(String columnId, T rowData, String text) {
            // READ-ONLY
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean mayHaveChildren(T rowData) {
            return rowData == root;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean hasChildren(T rowData) {
            return rowData == root;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setHasChildren(T rowData, boolean hasChildren) {
            // nothing to do
        }

    }

    /**
     * Supplies the in-place editor for a workgroup cell. The visible popup is offered only for
     * assigned rows, and the editable popup only when that row is also visible, so a hidden row's
     * editable cell gets null and cannot be edited.
     */
    @Override
    public IPropertyData<?> getPropertyData(String structuredPropertyDataId, String rowKey, String columnId, int idx) {
        IPopupPropertyData<String> propertyData = null;
        if (WorkgroupAssignmentsColumn.VISIBLE.getId().equals(columnId) && workgroupAssignments.getValue().contains(rowKey)) {
            propertyData = visibleWorkgroups.get(rowKey);
        } else if (WorkgroupAssignmentsColumn.EDITABLE.getId().equals(columnId) && workgroupAssignments.getValue().contains(rowKey)) {
            IPopupPropertyData<String> visiblePropertyData = visibleWorkgroups.get(rowKey);
            if (visiblePropertyData != null && visiblePropertyData.getValue().contains(Boolean.TRUE.toString())) {
                propertyData = editableWorkgroups.get(rowKey);
            }
        }

        return propertyData;
    }

    /**
     * Cell display text. Other columns return null; visible and editable cells return "" for
     * unassigned or unknown rows and the localized yes or no for assigned rows, depending on
     * whether the popup value contains "true".
     */
    @Override
    public String getHotData(String structuredPropertyDataId, String rowKey, String columnId, int idx) {
        String result = null;
        IPopupPropertyData<String> propertyData = null;
        if (WorkgroupAssignmentsColumn.VISIBLE.getId().equals(columnId)) {
            result = "";
            propertyData = visibleWorkgroups.get(rowKey);
        } else if (WorkgroupAssignmentsColumn.EDITABLE.getId().equals(columnId)) {
            result = "";
            propertyData = editableWorkgroups.get(rowKey);
        }

        if (propertyData != null && workgroupAssignments.getValue().contains(rowKey)) {
            result = propertyData.getValue().contains(Boolean.TRUE.toString()) ? onDisplayValue : offDisplayValue;
        }
        return result;
    }

    /**
     * Only the visible and editable workgroup columns have per-cell property data; every other
     * column reports none.
     */
    @Override
    public boolean hasEditedPropertyData(String structuredPropertyDataId, String columnId, int idx) {
        return WorkgroupAssignmentsColumn.VISIBLE.getId().equals(columnId) || WorkgroupAssignmentsColumn.EDITABLE.getId().equals(columnId);
    }

    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        return AssetTypesViewConfigItem.SUBGROUP_ASSET_TYPES_BRIDGE;
    }

}
