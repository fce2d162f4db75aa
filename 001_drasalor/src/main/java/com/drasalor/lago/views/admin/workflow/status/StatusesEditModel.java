/*
 * Builds the property editor for one workplan status in four groups: name and color, a permissions
 * tree, a role table and a job-settings table. Each table gets its selectable rows from
 * IEditStatusesDataProvider and is preselected with the status's current assignments, given as
 * string keys. saveChanges copies the edited values into a clone of the status record and turns
 * the selected keys into rights flags, role keys and job-setting keys. It then asks the provider
 * to update or create the status, depending on whether the status key is positive. A uniqueness
 * violation on save surfaces as a localized name-in-use ComoException, and any other provider
 * failure is rethrown unchecked.
 */
package com.drasalor.lago.views.admin.workflow.status;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.IHierarchicalModel;
import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.ColorFieldPickerPropertyData;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.model.MutableRights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.role.model.RoleModel;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.resources.enums.StatusesViewResId;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.lago.views.admin.FolderModel;
import com.drasalor.lago.views.admin.RightModel;
import com.drasalor.lago.views.admin.departments.DepartmentsField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.ICellToolTipProvider;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Model for editing a status.
 */
public class StatusesEditModel extends AdminEditModel{

    /** ID of this editor model for configuration. */
    public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_WORKPLAN_STATUSES_BRIDGE;

    
    private static final String COLUMN_NAME = "name";

    /** Provider of the data and operations of the statuses view. */
    private final IEditStatusesDataProvider   editDataProvider;
    /** Data of the edited status. */
    private       StaData                     statusData;
    /** Checker of rights. */
    private       RightsChecker               rightsChecker;
    /** Input field for name of the status. */
    private       IPropertyData<String>       name;
    /** Color field for color of the status. */
    private       ColorFieldPickerPropertyData color;
    /** Table with permissions assigned to the status. */
    private       ITablePropertyData<IHierarchicalModel> permissions;
    /** Table with roles assigned to the status. */
    private ITablePropertyData<RoleModel> roles;
    /** Table with job settings assigned to the status. */
    private ITablePropertyData<JobSettingsData> jobSettings;
    
    
    /**
     * Creates model for the given status.
     * 
     * @param paramStatusData   data of the edited status
     * @param paramEditDataProvider provider of the data and operations of the statuses view
     * @param paramRightsChecker checker of rights
     * @param paramLocale   current locale
     */
    public StatusesEditModel(final StaData paramStatusData,
                             final IEditStatusesDataProvider paramEditDataProvider,
                             final RightsChecker paramRightsChecker,
                             final Locale paramLocale) {
        super(paramLocale);

        statusData       = paramStatusData;
        editDataProvider = paramEditDataProvider;
        rightsChecker    = paramRightsChecker;

        // Groups are added in this order. A ComoException from the provider during setup becomes a
        // RuntimeException, so construction fails unchecked.
        try {
            createBasicGroup();
            createPermissionsGroup();
            createRolesGroup();
            createJobSettingsGroup();
            
        } catch (ComoException excp) {
            throw new RuntimeException(excp);
        }

        // Runs after all fields exist. Among StatusesField, only NAME has limits: a maximum of
        // StaData.getStaFieldLength(3) and a minimum of 1.
        createAndAttachFieldLengthValidators(Arrays.asList(StatusesField.values()));
    }

    private void createBasicGroup() {
        ConfigurableUiItem groupUi = ConfigurableUiItem.BRIDGE_GROUP_WORKPLAN_STATUSES_BASIC_FIELDS;
        // The group id and its title both come from the configurable UI item, with the title
        // resolved through the resource manager.
        PropertiesGroup propertyGroup = new BridgePropertiesGroup(groupUi.getId(), resourceMgr.getText(groupUi.getBlockTextId()));
        addPropertiesGroup(propertyGroup);
        
        name = createStringPropertyData(StatusesField.NAME);
        name.setValue(statusData.getStabezc());
        addToGroup(groupUi.getId(), name);

        color = propertyFactory.createColorFieldPickerData(StatusesField.COLOR);
        // The color field's default label reuses the departments color field's resource text.
        color.setDefaultName(resourceMgr.getText(DepartmentsField.COLOR.getResId()));
        // The stored status color is an int here, and saveChanges reads it back with getIntValue.
        color.setValue(statusData.getStacoli());
        addToGroup(groupUi.getId(), color);
    }
    
    private void createPermissionsGroup() throws ComoException {
        ConfigurableUiItem groupUi = ConfigurableUiItem.BRIDGE_GROUP_WORKPLAN_STATUSES_PERMISSIONS_FIELDS;
        PropertiesGroup propertyGroup = new BridgePropertiesGroup(groupUi.getId(), resourceMgr.getText(groupUi.getBlockTextId()));
        addPropertiesGroup(propertyGroup);
        
        StructuredDataInfo dataInfo = new StructuredDataInfo(locale, new ArrayList<>(), true, false);
        dataInfo.addColumn(COLUMN_NAME, FieldTypeEnum.STRING, null);
        
        permissions = createTablePropertyDataForIHierarchicalModel(StatusesField.PERMISSIONS, true);
        List<IHierarchicalModel> availableRights = editDataProvider.getStatusRights();
        permissions.setRowData(availableRights);
        // Rights rows show their description and folder rows their name; any other or null row
        // gets no tooltip.
        permissions.setCellToolTipProvider(new ICellToolTipProvider<Object>() {
            
            @Override
            public String getToolTip(final String columnId, final Object rowObject) {
                if (rowObject != null) {
                    if (rowObject instanceof RightModel) {
                        return ((RightModel) rowObject).getDescription();
                    } else if (rowObject instanceof FolderModel) {
                        return ((FolderModel) rowObject).getName();
                    }
                }
                return null;
            }
        });
        
        // Preselection uses the enum constant names of the assigned rights. saveChanges turns them
        // back with RightsFlagEnum.valueOf, so both sides must keep using constant names.
        List<String> assignedRightKeys = Stream.of(editDataProvider.getAssignedStatusRights(statusData))
            .map(Enum::name)
            .collect(Collectors.toList());
        permissions.setValue(assignedRightKeys);
        addToGroup(groupUi.getId(), permissions);
    }
    
    private void createRolesGroup() throws ComoException {
        ConfigurableUiItem groupUi = ConfigurableUiItem.BRIDGE_GROUP_WORKPLAN_STATUSES_ROLES_FIELDS;
        PropertiesGroup propertyGroup = new BridgePropertiesGroup(groupUi.getId(), resourceMgr.getText(groupUi.getBlockTextId()));
        addPropertiesGroup(propertyGroup);
        
        CMComparator comparator = new CMComparator();
        roles = createTablePropertyDataForINamedModel(StatusesField.ROLES);
        // Roles is the only table in this model with a MandatoryValidator.
        roles.addValidator(new MandatoryValidator<>(locale));
        
        // Each role record becomes a RoleModel that carries its name and numeric key, and the list
        // is sorted by name with CMComparator.
        List<RoleModel> availableRoles = editDataProvider.getAllRoles().stream()
            .map(role -> {
                RoleModel model = new RoleModel();
                model.setName(role.getRolbezc());
                model.setId(role.getRolkeyi());
                return model;
            })
            .sorted((o1, o2) -> comparator.compare(o1.getName(), o2.getName()))
            .collect(Collectors.toList());
        roles.setRowData(availableRoles);
        
        // Assigned roles are selected by their numeric key as a decimal string, which saveChanges
        // parses back with Integer.valueOf.
        List<String> assignedRolesKeys = editDataProvider.getAssignedRoles(statusData.createKeyObj()).stream()
            .map(key -> String.valueOf(key.getRolkeyi()))
            .collect(Collectors.toList());
        roles.setValue(assignedRolesKeys);
        addToGroup(groupUi.getId(), roles);
    }
    
    private void createJobSettingsGroup() throws ComoException {
        ConfigurableUiItem groupUi = ConfigurableUiItem.BRIDGE_GROUP_WORKPLAN_STATUSES_JOBS_FIELDS;
        PropertiesGroup propertyGroup = new BridgePropertiesGroup(groupUi.getId(), resourceMgr.getText(groupUi.getBlockTextId()));
        addPropertiesGroup(propertyGroup);
        
        CMComparator comparator = new CMComparator();
        jobSettings = createTablePropertyDataForINamedModel(StatusesField.JOBS);
        
        // The assigned list is fetched once and used twice: merged with the unassigned settings to
        // form all rows, and reused for the preselected keys.
        List<JseData> assignedJobSettings = editDataProvider.getAssignedJobSettings(statusData.createKeyObj());
        List<JobSettingsData> allJobSettings = Stream.concat(assignedJobSettings.stream(), editDataProvider.getNotAssignedJobSettings(statusData.createKeyObj()).stream())
            .map(JobSettingsData::new)
            .sorted((o1, o2) -> comparator.compare(o1.getName(), o2.getName()))
            .collect(Collectors.toList());
        jobSettings.setRowData(allJobSettings);
        
        List<String> assignedJobSettingsKeys = assignedJobSettings.stream()
            .map(data -> String.valueOf(data.getJsekeyi()))
            .collect(Collectors.toList());
        jobSettings.setValue(assignedJobSettingsKeys);
        addToGroup(groupUi.getId(), jobSettings);
    }
    
    /**
     * Read-only row for the job-settings table. Its key is the numeric job-setting key as a
     * decimal string, the same form used for the preselected keys, and renaming throws.
     */
    private final class JobSettingsData implements INamedModel {
        private final String key;
        private final String name;

        public JobSettingsData(final JseData jseData) {
            key = String.valueOf(jseData.getJsekeyi());
            name = jseData.getJsebezc();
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
        public void setName(final String name) {
            throw new UnsupportedOperationException("The changing of job setting name is not supported here.");
        }
    }
    
    /**
     * Returns null for any string that is not a RightsFlagEnum constant name, instead of letting
     * valueOf throw. saveChanges then drops such selections.
     */
    private RightsFlagEnum toRightsFlagEnum(final String value) {
        try {
            return RightsFlagEnum.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }
    
    @Override
    public Object saveChanges(final ICMProgressMonitor monitor, final IPEModel.AnswerOption option) throws ComoException {
        // Edits go into a clone, so statusData keeps the loaded record unless a new status is
        // created.
        StaData modifiedStaData = statusData.clone();
        modifiedStaData.setStabezc(getStringValue(StatusesField.NAME));
        modifiedStaData.setStacoli(getIntValue(StatusesField.COLOR));
        
        // Collects the selected rights flags. setRightsToStatus is still called with the empty set
        // when nothing is selected.
        MutableRights assignedRights = new MutableRights();
        
        if (permissions.getValue() != null && !(permissions.getValue().isEmpty())) {
            permissions.getValue().stream()
                .map(this::toRightsFlagEnum)
                .filter(Objects::nonNull)
                .forEach(assignedRights::add);
        }
        
        assignedRights.setRightsToStatus(modifiedStaData);
        
        // A null or empty selection gives an empty list. Otherwise each key is parsed with
        // Integer.valueOf, so "12" becomes a role key of 12 and a non-numeric key throws
        // NumberFormatException.
        List<RolKeyObj> rolKeys = (roles.getValue() == null || roles.getValue().isEmpty()) 
            ? Collections.emptyList() 
            : roles.getValue().stream()
                .map(Integer::valueOf)
                .map(RolKeyObj::new)
                .collect(Collectors.toList());
        
        // Job-setting keys are converted the same way as role keys, with the same empty and
        // non-numeric cases.
        List<JseKeyObj> jobSettingsKeys = (jobSettings.getValue() == null || jobSettings.getValue().isEmpty())
            ? Collections.emptyList()
            : jobSettings.getValue().stream()
                .map(Integer::valueOf)
                .map(JseKeyObj::new)
                .collect(Collectors.toList());
        
        try {
            // A positive status key means an existing status, which is updated; zero or a negative
            // key means a new one, which is created.
            if (modifiedStaData.getStakeys() > 0) {
                editDataProvider.updateStatus(modifiedStaData, rolKeys, jobSettingsKeys, rightsChecker, locale);
            } else {
                editDataProvider.createStatus(modifiedStaData, rolKeys, jobSettingsKeys, rightsChecker, locale);
                // After creation, statusData refers to the record passed to createStatus, so the
                // key returned below is read from it.
                statusData = modifiedStaData;
            }
        } catch (ComoException excp) {
            // hasCauseOfType checks for a uniqueness violation among the exception's causes. That
            // case is rethrown as a ComoException with the localized name-in-use text, keeping the
            // error type and the original cause.
            if (excp.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
                throw new ComoException(resourceMgr.getText(StatusesViewResId.NameInUse),
                    ErrorType.DATABASE_UNIQUENESS_VIOLATION, excp);
            } else {
                throw new RuntimeException(excp);
            }
        }

        // After an update, statusData is still the pre-edit record, but its key is the same as the
        // clone's.
        return String.valueOf(statusData.getStakeys());
    }

    @Override
    public ConfigurableUiItem getModelConfigurationId() {
        return MODEL_ID;
    }
}
