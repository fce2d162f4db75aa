/*
 * Defines the tree of configurable UI items for the job template module view as enum constants,
 * each holding a type, an id, a text id and a parent. The root view hangs under
 * ConfigurableUiItem.GROUP_SUBNODE_WORKFLOW. A bridge group holds one action per field group, and
 * a toolbar group holds the standard actions. getItems fills one static list with all constants on
 * its first call and returns that same list after that. getConfigurationModel hands out a model
 * whose lambda ignores its arguments and returns that list. Each parent must be declared above its
 * children, since a constant's constructor arguments cannot refer to a constant declared later.
 */
package com.drasalor.lago.views.admin.workflow.jobtemplates;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.enums.WorkflowAdminResId;
import com.drasalor.lago.resources.enums.WorkflowAdministrationResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides symbolic ui configuration items needed for the JobTemplate Module view
 */
public enum CommonJobTemplateModelConfigItem implements IConfigurableUiItem {

    // top level configuration group, entry point for workflow
    VIEW_JOB_TEMPLATES(ConfigurableUiItemType.VIEW, "VIEW_JOB_TEMPLATES", WorkflowAdminResId.JobTemplates, ConfigurableUiItem.GROUP_SUBNODE_WORKFLOW),

    // child group for data which is currently transfered via the bridge to the edit model
    SUBGROUP_JOB_TEMPLATES_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_JOB_TEMPLATES_BRIDGE", ActionsResId.ToggleBridge_Name,
                                  VIEW_JOB_TEMPLATES),
    /**
     * Uses a fixed id, while the recipient groups below build theirs from property ids.
     */
    BRIDGE_GROUP_JOB_TEMPLATES_BASIC_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general,
                                            SUBGROUP_JOB_TEMPLATES_BRIDGE),
    /**
     * The id is "GROUPID_" followed by the property id, so a property id "X" gives "GROUPID_X";
     * the text comes from the same JobTemplatePropertyId entry.
     */
    BRIDGE_GROUP_JOB_TEMPLATES_RECIPIENTS_USERS(ConfigurableUiItemType.ACTION,
                                              "GROUPID_" + JobTemplatePropertyId.RECIPIENTS_USERS.getPropertyId(),
                                              JobTemplatePropertyId.RECIPIENTS_USERS.textId, SUBGROUP_JOB_TEMPLATES_BRIDGE),
    BRIDGE_GROUP_JOB_TEMPLATES_RECIPIENTS_WORKGROUPS(ConfigurableUiItemType.ACTION,
                                              "GROUPID_" + JobTemplatePropertyId.RECIPIENTS_WORKGROUPS.getPropertyId(),
                                     JobTemplatePropertyId.RECIPIENTS_WORKGROUPS.textId, SUBGROUP_JOB_TEMPLATES_BRIDGE),
    BRIDGE_GROUP_JOB_TEMPLATES_RECIPIENTS_ROLES(ConfigurableUiItemType.ACTION,
                                              "GROUPID_" + JobTemplatePropertyId.RECIPIENTS_ROLES.getPropertyId(),
                                     JobTemplatePropertyId.RECIPIENTS_ROLES.textId, SUBGROUP_JOB_TEMPLATES_BRIDGE),
    BRIDGE_GROUP_JOB_TEMPLATES_RECIPIENTS_USERS_IN_FIELDS(ConfigurableUiItemType.ACTION,
            "GROUPID_" + JobTemplatePropertyId.RECIPIENTS_USERS_IN_FIELDS.getPropertyId(),
            JobTemplatePropertyId.RECIPIENTS_USERS_IN_FIELDS.textId, SUBGROUP_JOB_TEMPLATES_BRIDGE),
    BRIDGE_GROUP_JOB_TEMPLATES_RECIPIENTS_WORKGROUPS_IN_FIELDS(ConfigurableUiItemType.ACTION,
            "GROUPID_" + JobTemplatePropertyId.RECIPIENTS_WORKGROUPS_IN_FIELDS.getPropertyId(),
            JobTemplatePropertyId.RECIPIENTS_WORKGROUPS_IN_FIELDS.textId, SUBGROUP_JOB_TEMPLATES_BRIDGE),

    /**
     * Scheduling and info have no JobTemplatePropertyId entry, so their GROUPID_ ids are written
     * out as literals.
     */
    BRIDGE_GROUP_JOB_TEMPLATES_SCHEDULING(ConfigurableUiItemType.ACTION,
                                                     "GROUPID_SCHEDULING",
                                                     WorkflowAdministrationResId.Tab_scheduling, SUBGROUP_JOB_TEMPLATES_BRIDGE),
    BRIDGE_GROUP_JOB_TEMPLATES_INFO(ConfigurableUiItemType.ACTION,
                                                          "GROUPID_INFO",
                                                          WorkflowAdministrationResId.Tab_jobinfo, SUBGROUP_JOB_TEMPLATES_BRIDGE),

    // toolbar group with all available actions for the Job Template module view
    SUBGROUP_JOB_TEMPLATES_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_JOB_TEMPLATES_TOOLBAR", UiConfigResId.Toolbar,
                                   VIEW_JOB_TEMPLATES),
    /**
     * The toolbar ids reuse the StandardModuleViewAction ids, so each item shares its id with the
     * matching standard action.
     */
    ACTION_JOB_TEMPLATES_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel,
                             SUBGROUP_JOB_TEMPLATES_TOOLBAR),
    ACTION_JOB_TEMPLATES_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel,
                              SUBGROUP_JOB_TEMPLATES_TOOLBAR),
    ACTION_JOB_TEMPLATES_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
                               DialogsResId.ResetChangesActionLabel, SUBGROUP_JOB_TEMPLATES_TOOLBAR),
    ACTION_JOB_TEMPLATES_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
                                 DialogsResId.RefreshActionLabel, SUBGROUP_JOB_TEMPLATES_TOOLBAR),
    ACTION_JOB_TEMPLATES_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
                                DialogsResId.DeleteActionLabel, SUBGROUP_JOB_TEMPLATES_TOOLBAR);

    /**
     * Assigned only in the constructor and never changed afterwards, although the fields are not
     * final.
     */
    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;

    /**
     * Static fields of an enum are initialized after its constants, so this list is still null
     * while the constructor runs, and the constructor must not use it.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    CommonJobTemplateModelConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId,
                                     IConfigurableUiItem parent) {
        this.type = type;
        this.id = id;
        this.blockTextId = blockTextId;
        this.parent = parent;
    }

    @Override
    public boolean mayHaveChildren() {
        // Whether an item may have children depends only on its type, so both GROUP entries and
        // the VIEW entry answer through ConfigurableUiItemType.
        return type.mayHaveChildren();
    }

    @Override
    public ConfigurableUiItemType getType() {
        return this.type;
    }

    @Override
    public IConfigurableUiItem getParent() {
        return this.parent;
    }

    @Override
    public BlockTextId getBlockTextId() {
        return this.blockTextId;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getDefaultCaption() {
        // No default caption is given; only the block text id is supplied.
        return null;
    }

    /**
     * Synchronized so that two first callers cannot both fill the list and add every constant
     * twice. The list itself is returned, so any change a caller makes to it shows up in later
     * calls.
     */
    static synchronized public List<IConfigurableUiItem> getItems() {

        // A non-empty list means it was already filled, so the constants are added only once.
        if (!uiItems.isEmpty()) {
            return uiItems;
        }

        for (IConfigurableUiItem item : CommonJobTemplateModelConfigItem.values()) {
            uiItems.add(item);
        }

        return uiItems;
    }

    @ConfigurableUII(view = "UserModuleView")
    public static IConfigurationModel getConfigurationModel() {
        // Both lambda parameters are ignored; every call returns the same static list.
        return (masterDataAccessor, ktyKeyObj) -> CommonJobTemplateModelConfigItem.getItems();
    }
}
