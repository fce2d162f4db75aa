/*
 * Shared base for the create and edit element type editors. It builds a general group holding the
 * validated name. It also builds a workgroup group: a multi-select table of every available
 * workgroup, plus per-row visible and editable popups kept in two maps keyed by the workgroup id
 * as text. The constructor loads the workgroups and the type's current assignments through the
 * data provider, and init loads the name. The table pulls popups and cell texts through
 * getPropertyData and getHotData, and listeners keep the maps and the displayed rows in step. On
 * save, the table selection and the popup values become the three id arrays, and then the
 * subclass's saveElementType persists them.
 */
package com.drasalor.lago.views.admin.elementtype;

import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataRequester;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultRemotePEModelAdapter;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.StructuredRowDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.resources.enums.AutoJobsResId;
import com.drasalor.lago.views.admin.articletype.ArticleTypeField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.ElementTypeTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Acts as the IPropertyDataRequester for the workgroup table, so the table asks this model for the
 * popups and display texts of its Visible and Editable cells.
 */
abstract class ElementTypeModel extends DefaultRemotePEModelAdapter implements IPropertyDataRequester {

    protected final IElementTypeModelDataProvider dataProvider;
    protected final AdminElementTypeTO elementType;

    protected final ITypedPropertyData<String> nameData;
    private final Locale locale;
    private final IPropertyDataFactory factory;
    private final ResourceMgr resourceMgr;
    /**
     * Row objects by workgroup key text, kept so getPropertyData can seed a lazily created popup
     * from that row's stored marks.
     */
    private Map<String, StructuredDataTO> structuredDataTOs;
    private ITablePropertyData<StructuredDataTO> workgroupAssignments;
    /**
     * Popup values are the strings "true" or "false". Assigned workgroups get entries eagerly in
     * addWorkgroupGroup; any other row gets entries when it is selected or first requested by the
     * table.
     */
    private final Map<String, IPopupPropertyData<String>> visibleWorkgroups = new HashMap<>();
    private final Map<String, IPopupPropertyData<String>> editableWorkgroups = new HashMap<>();

    /**
     * Localized yes and no texts, used as option labels and as cell text, while the popups
     * themselves store "true" or "false".
     */
    private final String onDisplayValue;
    private final String offDisplayValue;

    ElementTypeModel(AdminElementTypeTO elementType, IElementTypeModelDataProvider dataProvider, Locale locale) {
        this.dataProvider = dataProvider;
        this.elementType = elementType;
        this.locale = locale;
        factory = IF.getPropertyDataFactory();
        resourceMgr = ResourceMgr.getInstance(locale);
        onDisplayValue = resourceMgr.getText(AutoJobsResId.MSC_YES);
        offDisplayValue = resourceMgr.getText(AutoJobsResId.MSC_NO);

        /*
        main group
         */
        PropertiesGroup mainGroup = BridgePropertiesGroup.generalPropertiesGroup(locale);
        addPropertiesGroup(mainGroup);
        nameData = factory.createTextData(ElementTypeDefs.NAME);
        nameData.setDefaultName(resourceMgr.getText(ElementTypeDefs.NAME.getDefaultText()));
        // Needs elementType and the provider's type list, so elementType must be assigned first,
        // as it is above.
        addNameValidators();
        mainGroup.addPropertyData(nameData);

        // Calls the data provider while still inside the constructor, so the provider must already
        // be able to answer here.
        addWorkgroupGroup();
    }

    /**
     * Collects every existing type name as forbidden, apart from this type's own name, so that
     * saving an unchanged name passes. The check ignores case: with an existing "Pump", the input
     * "pump" is rejected.
     */
    private void addNameValidators() {
        List<String> usedNames = dataProvider.getElementTypes().stream()
                .map(ElementTypeTO::getName)
                .collect(Collectors.toList());
        // List.remove drops only the first equal entry, so a duplicate of the current name stays
        // forbidden.
        usedNames.remove(elementType.getName());
        NameUniquenessValidator nameUniquenessValidator = NameUniquenessValidator.createValidator(locale, usedNames);
        nameUniquenessValidator.setIgnoreCase(true);
        nameData.addValidator(nameUniquenessValidator);
        nameData.addValidator(new MandatoryValidator<>(locale));
        nameData.addValidator(MaxLengthValidator
                .createValidator(locale, EtyData.getEtyFieldLength(2)));
    }

    /**
     * Subclasses call this first and only then set the name's read-only state.
     */
    @Override
    public void init() {
        super.init();
        nameData.setValue(elementType.getName());
    }

    /**
     * Must run before persisting. Both subclasses call it at the start of saveElementType.
     */
    void writePropertyDataValuesToElementType() {
        elementType.setName(String.valueOf(getPropertyData(ElementTypeDefs.NAME).getValue()));

        // get values
        Set<Integer> allWorkgroups = workgroupAssignments.getValue() != null && !workgroupAssignments.getValue().isEmpty() ?
                workgroupAssignments.getRowData().stream().map(StructuredDataTO::getKey).map(Integer::parseInt).collect(Collectors.toSet()) : Collections.emptySet();
        // The selected row keys, parsed from text to int.
        Set<Integer> workgroups = workgroupAssignments.getValue() != null && !workgroupAssignments.getValue().isEmpty() ?
                workgroupAssignments.getValue().stream().map(Integer::valueOf).collect(Collectors.toSet()) : Collections.emptySet();

        // set Workgroups
        elementType.setWorkgroups(workgroups.stream().mapToInt(Integer::valueOf).toArray());

        // set hidden Workgroups
        Set<Integer> visibleWorkgroupSet = visibleWorkgroups.entrySet().stream()
                .filter(entry -> Boolean.TRUE.toString().equals(entry.getValue().getValue()))
                .map(Map.Entry::getKey)
                .map(Integer::valueOf)
                .collect(Collectors.toSet());
        // A selected row with no visible popup entry also counts as hidden.
        int[] hiddenWorkgroups = allWorkgroups.stream()
                .filter(key -> !visibleWorkgroupSet.contains(key) && workgroups.contains(key))
                .mapToInt(Integer::valueOf)
                .toArray();
        elementType.setHiddenWorkgroups(hiddenWorkgroups);

        // set readOnly Workgroups
        Set<Integer> editableWorkgroupSet = editableWorkgroups.entrySet().stream()
                .filter(entry -> Boolean.TRUE.toString().equals(entry.getValue().getValue()))
                .map(Map.Entry::getKey)
                .map(Integer::valueOf)
                .collect(Collectors.toSet());
        int[] readOnlyWorkgroups = allWorkgroups.stream()
                .filter(key -> !editableWorkgroupSet.contains(key) && workgroups.contains(key))
                .mapToInt(Integer::valueOf)
                .toArray();
        elementType.setReadOnlyWorkgroups(readOnlyWorkgroups);
    }

    @Override
    protected EtyKeyObj doSaveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) {
        // The progress monitor and the answer option are ignored; saving is only what the subclass
        // does.
        return saveElementType();
    }

    /**
     * Implementations write the editor values into elementType first and return the key of the
     * saved type.
     */
    protected abstract EtyKeyObj saveElementType();

    private void addWorkgroupGroup() {
        List<AgrData> allWorkgroups = dataProvider.getAvailableWorkgroups();
        // Must run before the hidden, read-only and assigned arrays are read below, because those
        // sets come from what it places on elementType.
        dataProvider.fillWorkgroupInfo(elementType);
        Set<Integer> hidden = Arrays.stream(elementType.getHiddenWorkgroups()).boxed().collect(Collectors.toSet());
        Set<Integer> readOnly = Arrays.stream(elementType.getReadOnlyWorkgroups()).boxed().collect(Collectors.toSet());
        // One row per available workgroup. The columns are the name, the visible mark and the
        // editable mark, where a mark is the yes text or empty.
        List<StructuredDataTO> structuredDataTOList = allWorkgroups.stream()
                .map(argData -> convertToStructuredData(argData, hidden, readOnly))
                .toList();
        // Collectors.toMap throws IllegalStateException if two workgroups share a key.
        structuredDataTOs = structuredDataTOList.stream().collect(Collectors.toMap(StructuredDataTO::getKey, data -> data));
        workgroupAssignments = createTablePropertyData(ElementTypeDefs.ELEMENT_TYPE_WORKGROUP_ASSIGNMENT);
        workgroupAssignments.setInplaceEditEnable(true);
        workgroupAssignments.setRowData(structuredDataTOList);
        // The table's value is the list of selected row keys, i.e. the assigned ids as decimal
        // text.
        List<String> assignedWorkgroups =  Arrays.stream(elementType.getWorkgroups()).mapToObj(String::valueOf).toList();
        workgroupAssignments.setValue(assignedWorkgroups);
        // The model link and the selection listener are attached only when the factory's table
        // object is also an IPropertyData.
        if (workgroupAssignments instanceof IPropertyData) {
            workgroupAssignments.setModel(this);
            workgroupAssignments.addPropertyChangeListener(this::workgroupsListener);
        }

        // Seeds popups for the stored assignments. For example, id 7 in hidden and not in readOnly
        // gets a visible popup of "false" and an editable popup of "true".
        for (String assignedWorkgroup : assignedWorkgroups) {
            int assignedWorkgroupId = Integer.parseInt(assignedWorkgroup);
            if (hidden.contains(assignedWorkgroupId)) {
                visibleWorkgroups.put(assignedWorkgroup, createVisiblePropertyData(assignedWorkgroup, false));
            } else {
                visibleWorkgroups.put(assignedWorkgroup, createVisiblePropertyData(assignedWorkgroup, true));
            }
            if (readOnly.contains(assignedWorkgroupId)) {
                editableWorkgroups.put(assignedWorkgroup, createEditablePropertyData(false));
            } else {
                editableWorkgroups.put(assignedWorkgroup, createEditablePropertyData(true));
            }
        }

        PropertiesGroup group = new BridgePropertiesGroup("workgroups",
                resourceMgr.getText(ElementTypeDefs.ELEMENT_TYPE_WORKGROUP_ASSIGNMENT.getDefaultText()));
        group.addPropertyData(workgroupAssignments);
        addPropertiesGroup(group);
    }

    /**
     * Each call builds a new list with two options: yes maps to "true" and no maps to "false".
     */
    private List<PropertyOption<String>> createOptions() {
        List<PropertyOption<String>> retval = new ArrayList<>();
        retval.add(new PropertyOption<String>(onDisplayValue, Boolean.TRUE.toString()));
        retval.add(new PropertyOption<String>(offDisplayValue, Boolean.FALSE.toString()));
        return retval;
    }

    /**
     * Example: workgroup 5 is hidden and not read-only, which gives key "5" and columns {name, "",
     * yes}. getPropertyData later reads an empty mark as off.
     */
    private StructuredDataTO convertToStructuredData(AgrData workgroup, Set<Integer> hidden, Set<Integer> readOnly) {
        StructuredDataTO result = new StructuredDataTO();
        result.setKey(String.valueOf(workgroup.getAgrkeyi()));
        result.setColumnData(new String[]{
                workgroup.getAgrbezc(),
                hidden.contains(workgroup.getAgrkeyi()) ? "" : onDisplayValue,
                readOnly.contains(workgroup.getAgrkeyi()) ? "" : onDisplayValue
        });
        return result;
    }

    private static String getStringValue(Set<String> assignments, String key) {
        return getStringValue(assignments.contains(key));
    }

    private static String getStringValue(boolean assigned) {
        return assigned ? Boolean.TRUE.toString() : java.lang.Boolean.FALSE.toString();
    }

    /**
     * Reacts only to changes of the table selection. Each newly selected id without popups gets
     * them, starting at "true". Existing entries, including those of rows that were deselected,
     * are kept, so a row selected again shows its earlier choices. The row data is then pushed
     * again so the cells redraw.
     */
    private void workgroupsListener(PEPropertyChangeEvent event) {
        if (workgroupAssignments == event.getSource()) {
            Set<String> values = new HashSet<>(workgroupAssignments.getValue());
            for (String value : values) {
                visibleWorkgroups.computeIfAbsent(value, k -> {
                    IPopupPropertyData<String> result = createVisiblePropertyData(value, true);
                    result.setValue(getStringValue(values, value));
                    return result;
                });
                editableWorkgroups.computeIfAbsent(value, k -> {
                    IPopupPropertyData<String> result = createEditablePropertyData(true);
                    result.setValue(getStringValue(values, value));
                    return result;
                });
            }
            workgroupAssignments.setRowDataToUpdate(workgroupAssignments.getRowData());
        }
    }

    /**
     * Builds one string column per WorkgroupAssignmentsColumn constant, in declaration order. The
     * row accessor and the table share the same column info.
     */
    private ITablePropertyData<StructuredDataTO> createTablePropertyData(ElementTypeDefs id) {
        StructuredDataInfo dataInfo = new StructuredDataInfo(resourceMgr.getLocale(), new ArrayList<>(), false, true);
        for (WorkgroupAssignmentsColumn column : WorkgroupAssignmentsColumn.values()) {
            dataInfo.addColumn(column.getId(), FieldTypeEnum.STRING, column.label);
        }
        StructuredDataInfoTO structuredDataInfoTO = dataInfo.asTO();
        ITablePropertyData<StructuredDataTO> workgroups = factory.createTablePropertyData(id,
                new StructuredRowDataAccessor(structuredDataInfoTO),
                structuredDataInfoTO, "");
        workgroups.setDefaultName(null);
        // Multi-selection makes the table value a list of row keys rather than a single key.
        workgroups.setMultiselectionSupported(true);
        return workgroups;
    }

    /**
     * rowKey ties this popup to its row. Switching visible to "false" forces the same row's
     * editable popup to "false" as well, because a hidden workgroup cannot stay editable, and then
     * redraws the rows. Switching to "true" leaves editable as it is.
     */
    private IPopupPropertyData<String> createVisiblePropertyData(String rowKey, boolean visibleValue) {
        IPopupPropertyData<String> visiblePropertyData = factory.createPopupPropertyData(
                ArticleTypeField.WORKGROUP_VISIBLE_ASSIGNMENT, String.class);
        visiblePropertyData.setPropertyOptions(createOptions());
        visiblePropertyData.setControlType(ControlType.POPUP);
        visiblePropertyData.setShowPrompt(false);
        // Set before the listener is added, so creating the popup fires no model change event.
        visiblePropertyData.setValue(getStringValue(visibleValue));
        // Every change is forwarded to the model listeners as a property change of this model.
        visiblePropertyData.addPropertyChangeListener(event -> {
            ModelChangeEvent changeEvenet = ModelChangeEvent.createPropertyChangeEvent(this, event);
            modelListenerSupprt.fireModelChangedEvent(changeEvenet);
            IPropertyData<?> sourcePropertyData = event.getSource();
            if (sourcePropertyData.getValue().equals(Boolean.FALSE.toString())) {
                IPopupPropertyData<String> editablePropertyData = editableWorkgroups.get(rowKey);
                if (editablePropertyData != null) {
                    editablePropertyData.setValue(Boolean.FALSE.toString());
                }
                workgroupAssignments.setRowDataToUpdate(workgroupAssignments.getRowData());
            }
        });
        return visiblePropertyData;
    }

    /**
     * Both values are set before the listener is added, so neither one fires a model change event.
     */
    private IPopupPropertyData<String> createEditablePropertyData(boolean editableValue) {
        IPopupPropertyData<String> editablePropertyData = factory.createPopupPropertyData(
                ArticleTypeField.WORKGROUP_EDITABLE_ASSIGNMENT, String.class);
        editablePropertyData.setPropertyOptions(createOptions());
        editablePropertyData.setControlType(ControlType.POPUP);
        editablePropertyData.setShowPrompt(false);
        editablePropertyData.setValue(Boolean.FALSE.toString());
        editablePropertyData.setValue(editableValue ? Boolean.TRUE.toString() : java.lang.Boolean.FALSE.toString());
        editablePropertyData.addPropertyChangeListener(event -> {
            ModelChangeEvent changeEvenet = ModelChangeEvent.createPropertyChangeEvent(this, event);
            modelListenerSupprt.fireModelChangedEvent(changeEvenet);
        });
        return editablePropertyData;
    }

    /**
     * For the Visible or Editable column, returns that row's popup and creates it on first request
     * from the row's stored mark (a non-empty mark means "true"). Any other column gives null.
     * rowKey must be a key of an available workgroup whenever no popup exists yet, because the
     * stored row is read without a null check.
     */
    @Override
    public IPropertyData<?> getPropertyData(String structuredPropertyDataId, String rowKey, String columnId, int idx) {
        IPopupPropertyData<String> propertyData = null;
        StructuredDataTO structuredDataTO = structuredDataTOs.get(rowKey);
        if (WorkgroupAssignmentsColumn.VISIBLE.getId().equals(columnId)) {
            propertyData = visibleWorkgroups.computeIfAbsent(rowKey, k -> {
                boolean visibleValue = !structuredDataTO.getColumnData()[1].isEmpty();
                return createVisiblePropertyData(rowKey, visibleValue);
            });
        } else if (WorkgroupAssignmentsColumn.EDITABLE.getId().equals(columnId)) {
            propertyData = editableWorkgroups.computeIfAbsent(rowKey, k -> {
                boolean editableValue = !structuredDataTO.getColumnData()[2].isEmpty();
                return createEditablePropertyData(editableValue);
            });
        }
        return propertyData;
    }

    /**
     * Returns the cell's display text: yes or no taken from the popup, or an empty string for a
     * Visible or Editable cell whose popup does not exist yet, and null for any other column.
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
        if (propertyData != null) {
            result = (propertyData.getValue()).contains(Boolean.TRUE.toString()) ?
                    onDisplayValue : offDisplayValue;
        }
        return result;
    }

    @Override
    public boolean hasEditedPropertyData(String structuredPropertyDataId, String columnId, int idx) {
        // Only the two popup columns are edited through data supplied by this model.
        return WorkgroupAssignmentsColumn.VISIBLE.getId().equals(columnId)
                || WorkgroupAssignmentsColumn.EDITABLE.getId().equals(columnId);
    }

    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        return ElementTypesViewConfigItem.SUBGROUP_ELEMENT_TYPES_BRIDGE;
    }
}
