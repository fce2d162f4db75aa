/*
 * Backs the property editor for one user role, building three groups in order: general fields with
 * the name, the rights assignment table, and a read-only table of users holding the role. The
 * constructor fills each editor from the given RoleModel and the role handler, then attaches
 * length validators from RoleField. saveChanges reads the edited name and assigned rows back,
 * saves a new RoleModel through the handler for the folder key, and only after success copies the
 * changes into the original model. Assigned rights travel as enum names between the editor and
 * RightsFlagEnum.
 */
package com.drasalor.lago.views.admin.role;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.IHierarchicalModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.role.handler.IRoleHandler;
import com.drasalor.lago.lfc.role.model.RoleModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.user.model.UserModel;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.lago.views.admin.FolderModel;
import com.drasalor.lago.views.admin.RightModel;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

public class RoleEditModel extends AdminEditModel
{
    public static final IConfigurableUiItem MODEL_ID = RoleModuleViewConfigItem.SUBGROUP_USERROLES_BRIDGE;
    private static final String COLUMN_NAME = "name";
    /**
     * Supplies available rights, users of the role and the save operation.
     */
    private final IRoleHandler roleHandler;
    /**
     * Model being edited; updated in place only once a save succeeds, so a failed save leaves it
     * unchanged.
     */
    private final RoleModel userRole;
    /**
     * Passed to saveRole so the role is stored for this folder.
     */
    private final int folderKey;
    /**
     * Kept as fields because saveChanges reads their current values.
     */
    private final IPropertyData<String> name;
    private final IAssignmentPropertyData<IHierarchicalModel> rightAssignments;

    public RoleEditModel(RoleModel userRole, int folderKey, IRoleHandler roleHandler, Locale locale)
    {
        super(locale);
        // Any ComoException while building the editors is rethrown as ComoRuntimeException.
        try {
            this.folderKey = folderKey;
            this.userRole = userRole;
            this.roleHandler = roleHandler;
            BridgePropertiesGroup bridgePropertiesGroup = new BridgePropertiesGroup(RoleModuleViewConfigItem.BRIDGE_GROUP_USERROLES_GENERAL_FIELDS.getId(), resourceMgr.getText(AdminViewResId.Label_userRole));
            addPropertiesGroup(bridgePropertiesGroup);
            name = createNamePropertyData();
            addToGroup(RoleModuleViewConfigItem.BRIDGE_GROUP_USERROLES_GENERAL_FIELDS.getId(), name);
            bridgePropertiesGroup = new BridgePropertiesGroup(RoleModuleViewConfigItem.BRIDGE_GROUP_USERROLES_RIGHTS.getId(), resourceMgr.getText(RoleModuleViewConfigItem.BRIDGE_GROUP_USERROLES_RIGHTS.getBlockTextId()));
            addPropertiesGroup(bridgePropertiesGroup);
            rightAssignments = createRightAssignmentsPropertyData();
            addToGroup(RoleModuleViewConfigItem.BRIDGE_GROUP_USERROLES_RIGHTS.getId(), rightAssignments);
            bridgePropertiesGroup = new BridgePropertiesGroup(RoleModuleViewConfigItem.BRIDGE_GROUP_USERROLES_USERS.getId(), resourceMgr.getText(RoleModuleViewConfigItem.BRIDGE_GROUP_USERROLES_USERS.getBlockTextId()));
            addPropertiesGroup(bridgePropertiesGroup);
            ITablePropertyData<UserModel> userAssignments = createUserAssignments();
            // The user table's id is passed to addIdForSuppressModelChange; saveChanges never
            // reads this table.
            addIdForSuppressModelChange(userAssignments.getId());
            addToGroup(RoleModuleViewConfigItem.BRIDGE_GROUP_USERROLES_USERS.getId(), userAssignments);
            // Attaches validators for every RoleField; entries without limits, such as the
            // assignment tables, carry null lengths.
            createAndAttachFieldLengthValidators(Arrays.asList(RoleField.values()));
        } catch(ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Lists the role's users by id with an empty-list text, no default name and user selection
     * turned off, so rows can be viewed but not chosen.
     */
    private ITablePropertyData<UserModel> createUserAssignments() throws ComoException {
        ITablePropertyData<UserModel> userNameTable = createAssignmentPropertyDataForINamedModel(RoleField.USER_ASSIGNMENTS);
        final String textForEmptyDisplay = resourceMgr.getText(AdminViewResId.UserRole_EmptyUsers);
        userNameTable.setTextForEmptyDisplay(textForEmptyDisplay);
        userNameTable.setDefaultName(null);
        userNameTable.setUserSelectionSupported(false);
        List<UserModel> users = roleHandler.getUsersOfRole(userRole.getId(), locale);
        userNameTable.setRowData(users);
        return userNameTable;
    }

    private IPropertyData<String> createNamePropertyData() {
        ITypedPropertyData<String> namePE = propertyFactory.createTextData(RoleField.NAME);
        namePE.setDefaultName(resourceMgr.getText(AdminViewResId.UserRole_Name));
        namePE.setValue(userRole.getName());
        return namePE;
    }

    private IAssignmentPropertyData<IHierarchicalModel> createRightAssignmentsPropertyData() throws ComoException {
        final StructuredDataInfo dataInfo = new StructuredDataInfo(locale, new ArrayList<>(), true, false);
        dataInfo.addColumn(COLUMN_NAME, FieldTypeEnum.STRING, null);
        final IAssignmentPropertyData<IHierarchicalModel> rightAssignmentsPE = createAssignmentPropertyDataForIHierarchicalModel(RoleField.RIGHT_ASSIGNMENTS);
        // Rows offered are all rights the handler reports for this locale; the assigned subset is
        // marked below.
        List<IHierarchicalModel> availableRights = roleHandler.getAvailableRights(locale, null, false);
        rightAssignmentsPE.setRowData(availableRights);
        // Tooltip depends on row type: a right shows its description, a folder its name, and
        // anything else or a null row shows none.
        rightAssignmentsPE.setCellToolTipProvider((columnId, rowObject) -> {
            if (rowObject != null) {
                if (rowObject instanceof RightModel rightModel) {
                    return rightModel.getDescription();
                } else if (rowObject instanceof FolderModel folderModel) {
                    return folderModel.getName();
                }
            }
            return null;
        });
        Set<String> assignedRightKeys = getAssignedRightKeys(userRole);
        rightAssignmentsPE.setAssignedRows(assignedRightKeys);
        return rightAssignmentsPE;
    }

    /**
     * Turns the role's rights into their enum names, the same strings getAssignedRights turns back
     * into RightsFlagEnum values.
     */
    private Set<String> getAssignedRightKeys(RoleModel userRoleTO) {
        return userRoleTO.getRights().stream().map(RightsFlagEnum::name).collect(Collectors .toSet());
    }

    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException
    {
        // Built from the editor's current assigned rows, not from the original rights.
        Set<RightsFlagEnum> newAssignedRights = getAssignedRights(rightAssignments.getAssignedRows());
        // A fresh model carrying the original id is saved, so userRole is not touched if saving
        // throws.
        RoleModel modifiedRole = new RoleModel();
        modifiedRole.setId(userRole.getId());
        modifiedRole.setName(name.getValue());
        modifiedRole.setRights(newAssignedRights);
        try {
            RoleModel savedRole = roleHandler.saveRole(modifiedRole, folderKey);
            userRole.setName(name.getValue());
            userRole.setRights(newAssignedRights);
            // Result is the saved role's id as text, e.g. "42".
            return String.valueOf(savedRole.getId());
        } catch(ComoException e) {
            // A uniqueness violation, e.g. a duplicate role name, becomes a checked exception with
            // the localized conflict message formatted with the new name; any other failure is
            // rethrown unchecked.
            if(e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
                String msg = resourceMgr.getText(AdminViewResId.UserRole_NameConflict);
                String userMsg = CMMessageFormat.format(msg, new Object[] { modifiedRole.getName() });
                throw new ComoException(userMsg, ErrorType.DATABASE_UNIQUENESS_VIOLATION, e);
            } else {
                throw new ComoRuntimeException(e);
            }
        }
    }

    /**
     * Null input gives an empty set; names that are not RightsFlagEnum constants are skipped, so a
     * misspelled name plus a valid one yields a one-element set.
     */
    private Set<RightsFlagEnum> getAssignedRights(Set<String> assignedRightNames) {
        HashSet<RightsFlagEnum> rights = new HashSet();
        if(assignedRightNames != null) {
            for(String rightName : assignedRightNames) {
                try {
                    RightsFlagEnum assignedRight = RightsFlagEnum.valueOf(rightName);
                    rights.add(assignedRight);
                } catch(IllegalArgumentException e) {;}
            }
        }
        return rights;
    }

    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        // Identifies this editor's UI configuration as the role bridge subgroup.
        return MODEL_ID;
    }
}
