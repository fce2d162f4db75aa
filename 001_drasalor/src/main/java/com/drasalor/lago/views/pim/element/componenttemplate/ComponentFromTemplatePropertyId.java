/*
 * Gives each property-editor field of the create-component-from-template feature a string id
 * through IPropertyId. The ids cover the table, the dialog's inputs, status and title, the
 * open-dialog button, the preview and the component grouping.
 */
package com.drasalor.lago.views.pim.element.componenttemplate;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum ComponentFromTemplatePropertyId implements IPropertyId {
  TABLE("ComponentFromTemplatePropertyId_Table"),
  PROJECT_VARIANT_TYPES("ComponentFromTemplatePropertyId_Project_Variant_Types"),
  DOCUMENT_TEMPLATE("ComponentFromTemplatePropertyId_Document_Template"),
  TYPE("ComponentFromTemplatePropertyId_Type"),

  DIALOG_NAME("ComponentFromTemplatePropertyId_Dialog_Name"),
  DIALOG_DOCUMENT_TEMPLATE("ComponentFromTemplatePropertyId_Dialog_Document_Template"),
  DIALOG_COMPONENT_TEMPLATE("ComponentFromTemplatePropertyId_Dialog_Component_Template"),
  DIALOG_PROJECT_VARIANTS("ComponentFromTemplatePropertyId_Dialog_Project_Variants"),
  DIALOG_CATEGORY("ComponentFromTemplatePropertyId_Dialog_Category"),
  DIALOG_TRANSLATION_STATUS("ComponentFromTemplatePropertyId_Dialog_Translation_Status"),
  DIALOG_TARGET_MEDIUM("ComponentFromTemplatePropertyId_Dialog_Target_Medium"),
  DIALOG_BUTTON_ASSIGN_ALL_ELEMENT_PROJECT_VARIANTS("ComponentFromTemplatePropertyId_Dialog_Button_Assign_All_Element_Project_Variants"),
  DIALOG_TITLE("ComponentFromTemplatePropertyId_Dialog_Title"),

  BUTTON_OPEN_DIALOG("ComponentFromTemplatePropertyId_Button_Open_Dialog"),
  /**
   * Its string breaks the ComponentFromTemplatePropertyId_ naming pattern that every other
   * constant follows. Any renaming or lookup that relies on that pattern must treat it separately.
   */
  CSS_BUTTON_OPEN("createComponentButton"),
  DIALOG("ComponentFromTemplatePropertyId_Dialog"),

  PREVIEW_COMPONENT_TEMPLATE("ComponentFromTemplatePropertyId_Preview_Component_Template"),
  CREATE_COMPONENT_GROUP("ComponentFromTemplatePropertyId_Create_Component_Group"),
  DIALOG_STATUS("ComponentFromTemplatePropertyId_Dialog_Status"),
  GROUPID_COMPONENT_TEMPLATES("ComponentFromTemplatePropertyId_Groupid_Component_Templates");

  /**
   * Set once in the constructor and returned unchanged by getPropertyId. All strings differ
   * between constants, so each id maps back to exactly one constant.
   */
  private final String propertyId;

  ComponentFromTemplatePropertyId(String aPropertyId) {
    propertyId = aPropertyId;
  }

  @Override
  public String getPropertyId() {
    return propertyId;
  }

}
