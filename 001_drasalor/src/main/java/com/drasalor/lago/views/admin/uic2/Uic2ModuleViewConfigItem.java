/*
 * Defines the tree of configurable UI items for the interface-configuration admin view. A
 * permissions-workflow group under the admin app holds the view. The view holds a toolbar subgroup
 * with six standard actions and a bridge subgroup with general-fields, modules and one entry per
 * app module. Each constant names its parent, and the constructor rejects any parent that may not
 * have children, so a wrong parent fails when the enum initialises. getItems flattens all
 * constants into one shared list, which getConfigurationModel returns for any accessor and key
 * type.
 */
package com.drasalor.lago.views.admin.uic2;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.LagoWebModulesResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.ModuleViewIcon;

import java.util.ArrayList;
import java.util.List;

public enum Uic2ModuleViewConfigItem implements IConfigurableUiItem {

   /**
    * The root's parent is ConfigurableUiItem.APP_ADMIN from another type, and it is the only
    * constant here that carries an icon.
    */
   GROUP_PERMISSIONS_WORKFLOW(//
         ConfigurableUiItemType.GROUP, //
         "GROUP_PERMISSIONS_WORKFLOW", //
         AdminViewResId.Label_permissions_workflow, //
         ConfigurableUiItem.APP_ADMIN, //
         ModuleViewIcon.TREE_PERMISSIONS_WORKFLOW//
   ),

   /**
    * Parents are earlier constants because Java forbids an illegal forward reference to a later
    * constant in these arguments, so a parent must be declared before its children.
    */
   VIEW_INTERFACECONFIG( //
         ConfigurableUiItemType.VIEW, //
         "VIEW_INTERFACECONFIG", //
         AdminViewResId.Label_InterfaceConfig,//
         GROUP_PERMISSIONS_WORKFLOW, //
         null //
   ),

   SUBGROUP_INTERFACECONFIG_TOOLBAR(//
         ConfigurableUiItemType.GROUP, //
         "SUBGROUP_INTERFACECONFIG_TOOLBAR", //
         UiConfigResId.Toolbar, //
         VIEW_INTERFACECONFIG, null),

   /**
    * The action ids reuse the StandardModuleViewAction ids, so they match the toolbar actions by
    * id, as Uic2ModuleView does when it looks up DELETE and SAVE.
    */
   ACTION_INTERFACECONFIG_NEW(//
         ConfigurableUiItemType.ACTION, //
         StandardModuleViewAction.NEW.id, //
         DialogsResId.NewActionLabel, //
         SUBGROUP_INTERFACECONFIG_TOOLBAR, null),

   ACTION_INTERFACECONFIG_COPY(//
         ConfigurableUiItemType.ACTION, //
         StandardModuleViewAction.COPY.id, //
         DialogsResId.CopyActionLabel, //
         SUBGROUP_INTERFACECONFIG_TOOLBAR, null),

   ACTION_INTERFACECONFIG_SAVE(//
         ConfigurableUiItemType.ACTION, //
         StandardModuleViewAction.SAVE.id, //
         DialogsResId.SaveActionLabel, //
         SUBGROUP_INTERFACECONFIG_TOOLBAR, null),

   ACTION_INTERFACECONFIG_RESET(//
         ConfigurableUiItemType.ACTION, //
         StandardModuleViewAction.RESET.id, //
         DialogsResId.ResetChangesActionLabel, //
         SUBGROUP_INTERFACECONFIG_TOOLBAR, null),

   ACTION_INTERFACECONFIG_REFRESH(//
         ConfigurableUiItemType.ACTION, //
         StandardModuleViewAction.REFRESH.id, //
         DialogsResId.RefreshActionLabel, //
         SUBGROUP_INTERFACECONFIG_TOOLBAR, null),

   ACTION_INTERFACECONFIG_DELETE(//
         ConfigurableUiItemType.ACTION, //
         StandardModuleViewAction.DELETE.id, //
         DialogsResId.DeleteActionLabel, //
         SUBGROUP_INTERFACECONFIG_TOOLBAR, null),

   SUBGROUP_INTERFACECONFIG_BRIDGE(//
         ConfigurableUiItemType.GROUP, //
         "SUBGROUP_INTERFACECONFIG_BRIDGE", //
         ActionsResId.ToggleBridge_Name, //
         VIEW_INTERFACECONFIG, null),

   /**
    * These two ids differ from the constant names, so lookups must use getId() and not name().
    */
   BRIDGE_GROUP_INTERFACECONFIG_GENERAL_FIELDS(//
         ConfigurableUiItemType.ACTION, //
         "ID_GENERAL_FIELDS_GROUP",//
         CommonStringsResId.CommonStrings_general,//
         SUBGROUP_INTERFACECONFIG_BRIDGE, null),

   BRIDGE_GROUP_INTERFACECONFIG_MODULES(//
         ConfigurableUiItemType.ACTION, //
         "GROUPID_MODULES", //
         UiConfigResId.AvailableModuleList, //
         SUBGROUP_INTERFACECONFIG_BRIDGE, null),

   /**
    * Builds the id from the module name; for APP_ADMIN it gives
    * "BRIDGE_GROUP_INTERFACECONFIG_APP_ADMIN", which equals this constant's own name, and the same
    * holds for the other app entries.
    */
   BRIDGE_GROUP_INTERFACECONFIG_APP_ADMIN(//
         ConfigurableUiItemType.ACTION, //
         getBridgeGroupId(ConfigurableUiItem.APP_ADMIN), //
         LagoWebModulesResId.ADMIN, //
         SUBGROUP_INTERFACECONFIG_BRIDGE, null),

   BRIDGE_GROUP_INTERFACECONFIG_APP_WHITEBOARD(//
         ConfigurableUiItemType.ACTION, //
         getBridgeGroupId(ConfigurableUiItem.APP_WHITEBOARD), //
         LagoWebModulesResId.WHITEBOARD, //
         SUBGROUP_INTERFACECONFIG_BRIDGE, null),

   BRIDGE_GROUP_INTERFACECONFIG_APP_PROOF(//
         ConfigurableUiItemType.ACTION, //
         getBridgeGroupId(ConfigurableUiItem.APP_PROOF), //
         LagoWebModulesResId.PROOF, //
         SUBGROUP_INTERFACECONFIG_BRIDGE, null),

   BRIDGE_GROUP_INTERFACECONFIG_APP_PIM(//
         ConfigurableUiItemType.ACTION, //
         getBridgeGroupId(ConfigurableUiItem.APP_PIM), //
         LagoWebModulesResId.PIM, //
         SUBGROUP_INTERFACECONFIG_BRIDGE, null),

   BRIDGE_GROUP_INTERFACECONFIG_APP_DAM(//
         ConfigurableUiItemType.ACTION, //
         getBridgeGroupId(ConfigurableUiItem.APP_DAM), //
         LagoWebModulesResId.DAM, //
         SUBGROUP_INTERFACECONFIG_BRIDGE, null),

   BRIDGE_GROUP_INTERFACECONFIG_APP_MONITOR(//
         ConfigurableUiItemType.ACTION, //
         getBridgeGroupId(ConfigurableUiItem.APP_MONITOR), //
         LagoWebModulesResId.MONITOR, //
         SUBGROUP_INTERFACECONFIG_BRIDGE, null),

   BRIDGE_GROUP_INTERFACECONFIG_APP_HISTORY(//
         ConfigurableUiItemType.ACTION, //
         getBridgeGroupId(ConfigurableUiItem.APP_HISTORY), //
         LagoWebModulesResId.HISTORY, //
         SUBGROUP_INTERFACECONFIG_BRIDGE, null),

   ;

   private ConfigurableUiItemType type;
   private IConfigurableUiItem parent;
   private BlockTextId blockTextId;
   private String id;
   private final ModuleViewIcon moduleViewIcon;

   Uic2ModuleViewConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent,
         ModuleViewIcon moduleViewIcon) {
      // A rejected parent throws during class initialisation, which makes the whole enum unusable,
      // not just this constant.
      if (parent != null && !parent.mayHaveChildren()) {
         throw new IllegalArgumentException("parent not allowed: " + parent);
      }
      this.type = type;
      this.id = id;
      this.parent = parent;
      this.blockTextId = blockTextId;
      this.moduleViewIcon = moduleViewIcon;
   }

   /**
    * The constructor check depends on this, so the VIEW and GROUP types used as parents here must
    * return true, or initialisation fails.
    */
   public boolean mayHaveChildren() {
      return this.type.mayHaveChildren();
   }

   public ConfigurableUiItemType getType() {
      return this.type;
   }

   public IConfigurableUiItem getParent() {
      return this.parent;
   }

   public BlockTextId getBlockTextId() {
      return this.blockTextId;
   }

   public String getId() {
      return this.id;
   }

   @Override
   public String getDefaultCaption() {
      return null;
   }

   /**
    * Static and free of static fields, so constant arguments can call it while the enum is still
    * initialising.
    */
   public static String getBridgeGroupId(ConfigurableUiItem moduleItem) {
      return "BRIDGE_GROUP_INTERFACECONFIG_" + moduleItem.name();
   }

   /**
    * Declared after the constants, so it is initialised only after they are built; it is filled
    * lazily by getItems.
    */
   private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

   /**
    * Synchronized so that concurrent first calls cannot both fill the list and add every item
    * twice. The result holds all constants in declaration order, parents before children, and is
    * the shared list itself rather than a copy, so a change made by a caller is seen by all later
    * callers.
    */
   public synchronized static List<IConfigurableUiItem> getItems() {
      if (!uiItems.isEmpty()) {
         return uiItems;
      }

      IConfigurableUiItem[] items = Uic2ModuleViewConfigItem.values();
      for (IConfigurableUiItem item : items) {
         uiItems.add(item);
      }
      return uiItems;
   }

   /**
    * The returned model ignores both the accessor and the key type and always yields the same item
    * list.
    */
   @ConfigurableUII(view = "Uic2ModuleView")
   public static IConfigurationModel getConfigurationModel() {
      return (IMasterDataAccessor accessor, KtyKeyObj ktyKey) -> {
         return getItems();
      };
   }
}
