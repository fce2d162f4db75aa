/*
 * Builds the property editor model for one department and saves it. The constructor creates three
 * groups in order: basic fields filled from the DepData, a table of all workgroups whose value is
 * the list of assigned workgroup keys, and the generic properties of the department. saveChanges
 * collects the edited values into the object returned by depData.clone() and creates or updates
 * the department through IEditDepartmentsDataProvider. It then saves the generic properties under
 * the resulting department key and replaces depData with the provider's result. Workgroup keys
 * travel as decimal strings between the table rows, the table value and the AgrKeyObj list sent on
 * save.
 */
package com.drasalor.lago.views.admin.departments;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesTool;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.ColorFieldPickerPropertyData;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.DepartmentsViewResId;
import com.drasalor.lago.views.admin.AdminEditModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class DepartmentsEditModel extends AdminEditModel {

    private final IEditDepartmentsDataProvider editDataProvider;
    private final IMasterDataAccessor masterDataAccessor;
    private DepData depData;
    private RightsChecker rightsChecker;
    private final GenericPropertiesTool genPropTool;

    private IPropertyData<String> name;
    private IPropertyData<String> importKey;
    private ColorFieldPickerPropertyData color;
    private IPropertyData<Date> fromDate;
    private IPropertyData<Date> toDate;
    private ITablePropertyData<WorkgroupData> workgroups;
    /**
     * Kept after construction so that saveChanges can hand the same property objects back to
     * genPropTool.
     */
    protected List<IPropertyData<?>> genericPropertyDatas;

    /**
     * This class represents a workgroup which can be assigned to a department. It needs to implement {@link INamedModel}
     * for the use in {@linkplain ITablePropertyData} containing different {@linkplain INamedModel}s.
     */
    private final class WorkgroupData implements INamedModel {
        private final String key;
        private final String name;

        public WorkgroupData(final int keyAsInteger, final String name) {
            this.key = String.valueOf(keyAsInteger);
            this.name = name;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void setName(String name) {
            // Workgroup names are read-only in this model.
            throw new UnsupportedOperationException("The changing of workgroup name is not supported here.");
        }
    }

    public DepartmentsEditModel(DepData depData, IEditDepartmentsDataProvider editDataProvider, RightsChecker rightsChecker, IMasterDataAccessor masterDataAccessor, Locale locale) {
        super(locale);
        this.depData = depData;
        this.editDataProvider = editDataProvider;
        this.rightsChecker = rightsChecker;
        this.masterDataAccessor = masterDataAccessor;
        // Built before the groups are created, since createPropertiesGroup uses it.
        this.genPropTool = new GenericPropertiesTool(this.editDataProvider.getGenericPropertiesDataProvider(), IF.getPropertyDataFactory(), this.masterDataAccessor, this.locale);
        // The groups are added in this order, and a ComoException is rethrown unchecked, so
        // construction either completes or fails.
        try {
            createBasicGroup();
            createWorkgroupsGroup();
            createPropertiesGroup();
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
        // Attaches length validators for every DepartmentsField, using the maximum and minimum
        // lengths each constant declares.
        createAndAttachFieldLengthValidators(Arrays.asList(DepartmentsField.values()));
    }

    private void createBasicGroup() {
        IConfigurableUiItem item = DepartmentsViewConfigItem.BRIDGE_GROUP_DEPARTMENTS_BRIDGE_BASIC_FIELDS;
        PropertiesGroup group = new BridgePropertiesGroup(item.getId(), resourceMgr.getText(item.getBlockTextId()));
        addPropertiesGroup(group);
        // name and importKey come from createStringPropertyData, while the later fields come from
        // propertyFactory and get their label set here from the field's resource id.
        name = createStringPropertyData(DepartmentsField.NAME);
        name.setValue(depData.getDepbezc());
        addToGroup(item.getId(), name);
        importKey = createStringPropertyData(DepartmentsField.IMPORT_KEY);
        importKey.setValue(depData.getDepinac());
        addToGroup(item.getId(), importKey);
        color = propertyFactory.createColorFieldPickerData(DepartmentsField.COLOR);
        color.setDefaultName(resourceMgr.getText(DepartmentsField.COLOR.getResId()));
        // The stored int color is boxed for the picker; saveChanges reads it back with
        // getIntValue.
        color.setValue(Integer.valueOf(depData.getDepcoli()));
        addToGroup(item.getId(), color);
        fromDate = propertyFactory.createDateData(DepartmentsField.VALID_FROM);
        fromDate.setDefaultName(resourceMgr.getText(DepartmentsField.VALID_FROM.getResId()));
        fromDate.setValue(depData.getDepvfrd());
        addToGroup(item.getId(), fromDate);
        toDate = propertyFactory.createDateData(DepartmentsField.VALID_TO);
        toDate.setDefaultName(resourceMgr.getText(DepartmentsField.VALID_TO.getResId()));
        toDate.setValue(depData.getDepvtod());
        addToGroup(item.getId(), toDate);
    }

    private void createWorkgroupsGroup() throws ComoException {
        IConfigurableUiItem item = DepartmentsViewConfigItem.GROUP_DEPARTMENTS_BRIDGE_WORKGROUPS;
        PropertiesGroup group = new BridgePropertiesGroup(item.getId(), resourceMgr.getText(item.getBlockTextId()));
        addPropertiesGroup(group);
        // The rows are every workgroup, and the value selects the assigned ones by key.
        workgroups = createTablePropertyDataForINamedModel(DepartmentsField.WORKGROUPS);
        try {
            List<AgrData> allWorkgroups = editDataProvider.getAllWorkgroups();
            List<WorkgroupData> availableWorkgroups = allWorkgroups.stream().map(data -> new WorkgroupData(data.getAgrkeyi(), data.getAgrbezc()))
                    .sorted((o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName())).collect(Collectors.toList());
            workgroups.setRowData(availableWorkgroups);
            // Keys are turned into strings the same way WorkgroupData does, so agrkeyi 7 becomes
            // "7" and each value entry matches a row key.
            List<String> assignedWorkgroupKeys = editDataProvider.getAssignedWorkgroups(depData.createKeyObj()).stream().map(key -> String.valueOf(key.getAgrkeyi()))
                    .toList();
            workgroups.setValue(assignedWorkgroupKeys);
        } catch (ComoException e) {
            // Logged here and rethrown unchecked, so the constructor's ComoException handler never
            // sees it.
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
        addToGroup(item.getId(), workgroups);
    }

    private void createPropertiesGroup() {
        IConfigurableUiItem item = DepartmentsViewConfigItem.GROUP_DEPARTMENTS_BRIDGE_PROPERTIES;
        PropertiesGroup group = new BridgePropertiesGroup(item.getId(), resourceMgr.getText(item.getBlockTextId()));
        addPropertiesGroup(group);
        // Generic properties are created for the department's getDepktykeyi, with the department
        // as owner and keyed by its getDepkeyi; saveChanges uses the same TypedKey form.
        genericPropertyDatas = genPropTool.createGenericProperties(depData.getDepktykeyi(), null, 0, GenericPropertyOwnerEnum.Department,
                new TypedKey[]{new TypedKey(depData.getDepkeyi(), 0, LagoDbObjType.DBOBJTYPE_DEP)}, null);
        for (IPropertyData<?> prop : genericPropertyDatas) {
            addToGroup(item.getId(), prop);
        }
    }

    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        // Edits go into the object clone() returns, and depData itself is reassigned only from a
        // successful provider call.
        DepData modifiedDepData = depData.clone();
        modifiedDepData.setDepbezc(getStringValue(DepartmentsField.NAME));
        modifiedDepData.setDepinac(getStringValue(DepartmentsField.IMPORT_KEY));
        modifiedDepData.setDepcoli(getIntValue(DepartmentsField.COLOR));
        modifiedDepData.setDepvfrd((Date) getPropertyData(DepartmentsField.VALID_FROM).getValue());
        modifiedDepData.setDepvtod((Date) getPropertyData(DepartmentsField.VALID_TO).getValue());
        // A null or empty selection becomes an empty list; otherwise a value such as ["3", "7"]
        // becomes AgrKeyObj keys 3 and 7.
        List<AgrKeyObj> agrKeys = workgroups.getValue() != null && workgroups.getValue().size() != 0 ? workgroups.getValue().stream()
                .map(Integer::valueOf).map(AgrKeyObj::new).collect(Collectors.toList()) : Collections.<AgrKeyObj>emptyList();
        try {
            // A key above zero means an existing department to update, and zero or less means a
            // new one to create.
            if (modifiedDepData.getDepkeyi() > 0) {
                depData = editDataProvider.updateDepartment(modifiedDepData, agrKeys, rightsChecker, masterDataAccessor, locale);
            } else {
                depData = editDataProvider.createDepartment(modifiedDepData, agrKeys, rightsChecker, masterDataAccessor, locale);
            }
            // Runs after the create or update so that the TypedKey uses the key of the returned
            // depData, which for a new department is the key the provider assigned.
            genPropTool.saveGenericProperties(genericPropertyDatas, GenericPropertyOwnerEnum.Department,
                    new TypedKey[]{new TypedKey(depData.getDepkeyi(), 0, LagoDbObjType.DBOBJTYPE_DEP)}, null);
        } catch (ComoException e) {
            // A uniqueness violation is rethrown as a checked ComoException carrying the NameInUse
            // text, and any other failure becomes a RuntimeException.
            if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
                throw new ComoException(resourceMgr.getText(DepartmentsViewResId.NameInUse), ErrorType.DATABASE_UNIQUENESS_VIOLATION, e);
            }
            throw new RuntimeException(e);
        }
        // Returns the saved department's key as a decimal string, the same form the data loader
        // uses for row keys.
        return String.valueOf(depData.getDepkeyi());
    }

    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        return DepartmentsViewConfigItem.SUBGROUP_DEPARTMENTS_BRIDGE;
    }
}
