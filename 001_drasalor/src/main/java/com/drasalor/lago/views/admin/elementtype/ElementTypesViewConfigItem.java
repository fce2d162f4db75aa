/*
 * Defines the fixed tree of configurable UI items for the element types admin area:
 * GROUP_SUBNODE_ELEMENT_TYPES hangs under ConfigurableUiItem.GROUP_PRODUCT_PROJECT and holds four
 * VIEW items, each with a toolbar group of actions and a bridge group of entries. Every constant
 * stores its kind, id, text resource id and parent, and the constructor rejects a parent that may
 * not have children. getItems copies all constants once into a shared list, and
 * getConfigurationModel hands that list out for the view named in its annotation.
 */
package com.drasalor.lago.views.admin.elementtype;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.resources.enums.LanguagesResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Indentation shows the tree, but a parent must be declared above its children, because an enum
 * constant's arguments cannot refer forward to a later constant by simple name; an exception
 * thrown by the constructor here surfaces as ExceptionInInitializerError when the class is first
 * used.
 */
public enum ElementTypesViewConfigItem implements IConfigurableUiItem {
 /**
  * Root of this enum's tree; its parent belongs to ConfigurableUiItem, so that item's
  * mayHaveChildren must return true or class initialization fails.
  */
 GROUP_SUBNODE_ELEMENT_TYPES(ConfigurableUiItemType.GROUP, "GROUP_SUBNODE_ELEMENT_TYPES", AdminViewResId.ElementTypes, ConfigurableUiItem.GROUP_PRODUCT_PROJECT),
 VIEW_ELEMENT_TYPES(ConfigurableUiItemType.VIEW, "VIEW_ELEMENT_TYPES", AdminViewResId.ElementTypes, GROUP_SUBNODE_ELEMENT_TYPES),
  SUBGROUP_ELEMENT_TYPES_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_ELEMENT_TYPES_TOOLBAR", UiConfigResId.Toolbar, VIEW_ELEMENT_TYPES),
   /**
    * Toolbar actions reuse the StandardModuleViewAction ids, so for example
    * StandardModuleViewAction.SAVE.id appears under all four toolbars and an id alone does not
    * identify an item.
    */
   ACTION_ELEMENT_TYPES_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_ELEMENT_TYPES_TOOLBAR),
   ACTION_ELEMENT_TYPES_COPY(ConfigurableUiItemType.ACTION, StandardModuleViewAction.COPY.id, DialogsResId.CopyActionLabel, SUBGROUP_ELEMENT_TYPES_TOOLBAR),
   ACTION_ELEMENT_TYPES_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_ELEMENT_TYPES_TOOLBAR),
   ACTION_ELEMENT_TYPES_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_ELEMENT_TYPES_TOOLBAR),
   ACTION_ELEMENT_TYPES_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_ELEMENT_TYPES_TOOLBAR),
   ACTION_ELEMENT_TYPES_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_ELEMENT_TYPES_TOOLBAR),

  SUBGROUP_ELEMENT_TYPES_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_ELEMENT_TYPES_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_ELEMENT_TYPES),
   /**
    * Bridge entries are ACTION items whose ids also repeat across views:
    * "ID_GENERAL_FIELDS_GROUP", "workgroups" and "ID_GROUP_MAIN" each occur under two bridge
    * groups, and "LOCALIZATION" under three.
    */
   BRIDGE_GROUP_ELEMENT_TYPES_BRIDGE_BASIC_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general, SUBGROUP_ELEMENT_TYPES_BRIDGE),
   BRIDGE_GROUP_ELEMENT_TYPE_FIELDS_WORKGROUPS(ConfigurableUiItemType.ACTION, "workgroups", TypesResId.WORKGROUP_ASSIGNMENT, SUBGROUP_ELEMENT_TYPES_BRIDGE),

VIEW_ELEMENT_TYPE_PROPERTY_CATEGORIES(ConfigurableUiItemType.VIEW, "VIEW_ELEMENT_TYPE_PROPERTY_CATEGORIES", TypesResId.PropertyCategories, GROUP_SUBNODE_ELEMENT_TYPES),
 SUBGROUP_ELEMENT_TYPE_PROPERTY_CATEGORIES_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_ELEMENT_TYPE_PROPERTY_CATEGORIES_TOOLBAR", UiConfigResId.Toolbar, VIEW_ELEMENT_TYPE_PROPERTY_CATEGORIES),
  ACTION_ELEMENT_TYPE_PROPERTY_CATEGORIES_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_ELEMENT_TYPE_PROPERTY_CATEGORIES_TOOLBAR),
  ACTION_ELEMENT_TYPE_PROPERTY_CATEGORIES_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_ELEMENT_TYPE_PROPERTY_CATEGORIES_TOOLBAR),
  ACTION_ELEMENT_TYPE_PROPERTY_CATEGORIES_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_ELEMENT_TYPE_PROPERTY_CATEGORIES_TOOLBAR),
  ACTION_ELEMENT_TYPE_PROPERTY_CATEGORIES_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_ELEMENT_TYPE_PROPERTY_CATEGORIES_TOOLBAR),
  ACTION_ELEMENT_TYPE_PROPERTY_CATEGORIES_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_ELEMENT_TYPE_PROPERTY_CATEGORIES_TOOLBAR),
  
 SUBGROUP_ELEMENT_TYPE_PROPERTY_CATEGORIES_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_ELEMENT_TYPE_PROPERTY_CATEGORIES_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_ELEMENT_TYPE_PROPERTY_CATEGORIES),
  BRIDGE_GROUP_ELEMENT_TYPE_PROPERTY_CATEGORIES_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general, SUBGROUP_ELEMENT_TYPE_PROPERTY_CATEGORIES_BRIDGE),
  BRIDGE_GROUP_ELEMENT_TYPE_PROPERTY_CATEGORIES_WORKGROUP_ASSIGNMENT(ConfigurableUiItemType.ACTION, "workgroups", TypesResId.WORKGROUP_ASSIGNMENT, SUBGROUP_ELEMENT_TYPE_PROPERTY_CATEGORIES_BRIDGE),
  BRIDGE_GROUP_ELEMENT_TYPE_PROPERTY_CATEGORIES_LOCALIZATION(ConfigurableUiItemType.ACTION, "LOCALIZATION", LanguagesResId.Localization, SUBGROUP_ELEMENT_TYPE_PROPERTY_CATEGORIES_BRIDGE),
  BRIDGE_GROUP_ELEMENT_TYPE_PROPERTY_CATEGORIES_ALTERNATIVE_LOCALIZATION(ConfigurableUiItemType.ACTION, "ALTERNATIVE_LOCALIZATION", LanguagesResId.AlternativeLocalization, SUBGROUP_ELEMENT_TYPE_PROPERTY_CATEGORIES_BRIDGE),
  
 VIEW_ELEMENT_TYPE_PROPERTIES(ConfigurableUiItemType.VIEW, "VIEW_ELEMENT_TYPE_PROPERTIES", AdminViewResId.ElementTypeProperties, GROUP_SUBNODE_ELEMENT_TYPES),
  SUBGROUP_ELEMENT_TYPE_PROPERTIES_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_ELEMENT_TYPE_PROPERTIES_TOOLBAR", UiConfigResId.Toolbar, VIEW_ELEMENT_TYPE_PROPERTIES),
   ACTION_ELEMENT_TYPE_PROPERTIES_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_ELEMENT_TYPE_PROPERTIES_TOOLBAR),
   ACTION_ELEMENT_TYPE_PROPERTIES_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_ELEMENT_TYPE_PROPERTIES_TOOLBAR),
   ACTION_ELEMENT_TYPE_PROPERTIES_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_ELEMENT_TYPE_PROPERTIES_TOOLBAR),
   ACTION_ELEMENT_TYPE_PROPERTIES_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_ELEMENT_TYPE_PROPERTIES_TOOLBAR),
   ACTION_ELEMENT_TYPE_PROPERTIES_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_ELEMENT_TYPE_PROPERTIES_TOOLBAR),
   /**
    * Unlike the standard actions in this toolbar, these two carry their own string ids rather than
    * StandardModuleViewAction ids.
    */
   ACTION_ELEMENT_TYPE_PROPERTIES_SHOW_UNASSIGNED(ConfigurableUiItemType.ACTION, "SHOW_UNASSIGNED_ELEMENT_PROPERTY_TYPES_ACTION_ID", ActionsResId.ShowUnassigned, SUBGROUP_ELEMENT_TYPE_PROPERTIES_TOOLBAR),
   ACTION_ELEMENT_TYPE_SORT_PROPERTY_TYPE_ASSIGNMENTS(ConfigurableUiItemType.ACTION, "SORT_PROPERTY_TYPE_ASSIGNMENTS_ACTION_ID", ActionsResId.SortPropertyTypeAssignments, SUBGROUP_ELEMENT_TYPE_PROPERTIES_TOOLBAR),

  SUBGROUP_ELEMENT_TYPE_PROPERTIES_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_ELEMENT_TYPE_PROPERTIES_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_ELEMENT_TYPE_PROPERTIES),
   BRIDGE_GROUP_ELEMENT_TYPE_PROPERTIES_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GROUP_MAIN", EditUserFieldResId.MainGroup, SUBGROUP_ELEMENT_TYPE_PROPERTIES_BRIDGE),
   BRIDGE_GROUP_ELEMENT_TYPE_PROPERTIES_ELEMENT_TYPES(ConfigurableUiItemType.ACTION, "BRIDGE_GROUP_ELEMENT_TYPE_PROPERTIES_ELEMENT_TYPES", AdminViewResId.ElementTypes, SUBGROUP_ELEMENT_TYPE_PROPERTIES_BRIDGE),
   BRIDGE_GROUP_ELEMENT_TYPE_PROPERTIES_LOCALIZATION(ConfigurableUiItemType.ACTION, "LOCALIZATION", LanguagesResId.Localization, SUBGROUP_ELEMENT_TYPE_PROPERTIES_BRIDGE),
   
  VIEW_ELEMENT_TYPE_FIELDS(ConfigurableUiItemType.VIEW, "VIEW_ELEMENT_TYPE_FIELDS", AdminViewResId.ElementTypeFields, GROUP_SUBNODE_ELEMENT_TYPES),
   SUBGROUP_ELEMENT_TYPE_FIELDS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_ELEMENT_TYPE_FIELDS_TOOLBAR", UiConfigResId.Toolbar, VIEW_ELEMENT_TYPE_FIELDS),
    ACTION_ELEMENT_TYPE_FIELDS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_ELEMENT_TYPE_FIELDS_TOOLBAR),
    ACTION_ELEMENT_TYPE_FIELDS_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_ELEMENT_TYPE_FIELDS_TOOLBAR),
    ACTION_ELEMENT_TYPE_FIELDS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_ELEMENT_TYPE_FIELDS_TOOLBAR),
    ACTION_ELEMENT_TYPE_FIELDS_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_ELEMENT_TYPE_FIELDS_TOOLBAR),

  SUBGROUP_ELEMENT_TYPE_FIELDS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_ELEMENT_TYPE_FIELDS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_ELEMENT_TYPE_FIELDS),
   BRIDGE_GROUP_ELEMENT_TYPE_FIELDS_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GROUP_MAIN", EditUserFieldResId.MainGroup, SUBGROUP_ELEMENT_TYPE_FIELDS_BRIDGE),
   BRIDGE_GROUP_ELEMENT_TYPE_FIELDS_LOCALIZATION(ConfigurableUiItemType.ACTION, "LOCALIZATION", LanguagesResId.Localization, SUBGROUP_ELEMENT_TYPE_FIELDS_BRIDGE),

  /**
   * Declared after the fields bridge entries but parented to SUBGROUP_ELEMENT_TYPE_FIELDS_TOOLBAR,
   * so it is a toolbar action that comes after the bridge entries in getItems order; declaration
   * order is not tree order.
   */
  ACTION_ELEMENT_TYPE_FIELDS_UNIQUENESS_DIALOG(ConfigurableUiItemType.ACTION, "ACTION_ELEMENT_TYPE_FIELDS_UNIQUENESS_DIALOG", ActionsResId.Uniqueness, SUBGROUP_ELEMENT_TYPE_FIELDS_TOOLBAR), 
  
 ;
 
 /**
  * Set only by the constructor; the getters return them as stored.
  */
 private ConfigurableUiItemType type;
 /**
  * The constructor accepts null here, though every constant in this enum passes a parent.
  */
 private IConfigurableUiItem parent;
 private BlockTextId blockTextId;
 private String id;
 
 /**
  * Only the parent is checked. Because GROUP and VIEW constants serve as parents here, their
  * ConfigurableUiItemType must allow children, otherwise initializing the enum would throw.
  */
 ElementTypesViewConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
  if (parent != null && !parent.mayHaveChildren()) {
   throw new IllegalArgumentException("parent not allowed: " + parent);
  }
  this.type = type;
  this.id = id;
  this.parent = parent;
  this.blockTextId = blockTextId;
 }
 
 @Override
 public boolean mayHaveChildren() {
  return type.mayHaveChildren();
 }
 
 @Override
 public ConfigurableUiItemType getType() {
  return type;
 }
 
 @Override
 public IConfigurableUiItem getParent() {
  return parent;
 }

 @Override
 public BlockTextId getBlockTextId() {
  return blockTextId;
 }
 
 @Override
 public String getId() {
  return id;
 }
  
 @Override
 public String getDefaultCaption() {
  return null;
 }
  
 /**
  * Builds the id from a fixed prefix and the module item's name(): for GROUP_PRODUCT_PROJECT the
  * result is "BRIDGE_GROUP_INTERFACECONFIG_GROUP_PRODUCT_PROJECT".
  */
 public static String getBridgeGroupId(ConfigurableUiItem moduleItem) {
  return "BRIDGE_GROUP_INTERFACECONFIG_" + moduleItem.name();
 }
 
 /**
  * Filled lazily by getItems and kept for the life of the class.
  */
 private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();
 
 /**
  * Synchronized so that two first callers cannot both fill the list and double its entries. Once
  * the list is non-empty, the cached list is returned. Every call returns the same list instance,
  * so a change made by one caller shows up for all later callers.
  */
 public static synchronized List<IConfigurableUiItem> getItems() {
  if (!uiItems.isEmpty()) {
   return uiItems;
  }
  
  // values() yields the constants in declaration order, so the list follows that order.
  for (IConfigurableUiItem item : ElementTypesViewConfigItem.values()) {
   uiItems.add(item);
  }
  
  return uiItems;
 }
 
 @ConfigurableUII(view="ElementTypesView")
 public static IConfigurationModel getConfigurationModel() {
  return (masterDataAccessor, ktyKey) -> ElementTypesViewConfigItem.getItems();
 }

}
