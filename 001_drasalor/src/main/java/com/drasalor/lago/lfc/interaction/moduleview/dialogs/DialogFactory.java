/*
 * Builds ready-made Dialog objects around a fresh property model, so callers get an id, title,
 * model and buttons without assembling property data themselves. Each method creates a
 * SimpleDialogModel, adds property data from the shared property-data factory to the model's null
 * group, and wraps the model with a fixed button list. The boolean variant returns a
 * BooleanDialog, whose getOptionValues reads the boolean values back from that same model after
 * editing.
 */
package com.drasalor.lago.lfc.interaction.moduleview.dialogs;

import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog.ButtonId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogFactory {
  
  /**
   * Every dialog built here carries the name of SIMPLE_PROPERTY_DIALOG as its id.
   */
  public enum DialogIds {
    SIMPLE_PROPERTY_DIALOG
  }

  /**
   * Property id of the editable text field in the enter-name dialog.
   */
  public static final String ENTER_NAME_PROPERTY = "ENTER_NAME_PROPERTY";
  
  /**
   * Property id shared by the read-only info text in the message and boolean dialogs.
   */
  public static String INFO = "Info";
  
  private static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

  @SuppressWarnings("unchecked")
  public static Dialog createEnterNameDialog(String title, String currentValue, String info, List<IValidator<String>> validators) {
    ITypedPropertyData<String> textData = FACTORY.createTextData(DefaultPropertyId.valueOf(ENTER_NAME_PROPERTY));
    textData.setDefaultName(info);
    textData.setValue(currentValue);
    if (validators != null) {
      for (IValidator<String> validator : validators) {
        textData.addValidator(validator);
      }      
    }
    
    SimpleDialogModel dialogModel = new SimpleDialogModel();
    dialogModel.addToGroup(null, textData);
    
    return new Dialog(DialogIds.SIMPLE_PROPERTY_DIALOG.name(), title, dialogModel, Arrays.asList(ButtonId.OK, ButtonId.CANCEL));
  }
  
  @SuppressWarnings("unchecked")
  public static Dialog createMessageDialog(String title, String info) {
    SimpleDialogModel dialogModel = new SimpleDialogModel();
    
    if (info != null) {
      // Read-only text with no label that carries info.
      ITypedPropertyData<String> textData = FACTORY.createTextData(DefaultPropertyId.valueOf(INFO));
      textData.setDefaultName(null);
      textData.setValue(info);
      textData.setReadOnly(true);
      dialogModel.addToGroup(null, textData);
    }
    
    return new Dialog(DialogIds.SIMPLE_PROPERTY_DIALOG.name(), title, dialogModel, Arrays.asList(ButtonId.OK));
  }
  
  @SuppressWarnings("unchecked")
  public static BooleanDialog createBooleanDialog(String title, String info, List<? extends IPropertyOption<Boolean>> options) {
    SimpleDialogModel dialogModel = new SimpleDialogModel();
    
    if (info != null) {
      ITypedPropertyData<String> textData = FACTORY.createTextData(DefaultPropertyId.valueOf(INFO));
      textData.setDefaultName(null);
      textData.setValue(info);
      textData.setReadOnly(true);
      dialogModel.addToGroup(null, textData);
    }
    
    // Ids are numbered from zero in list order: three options give Option_0, Option_1 and
    // Option_2.
    int i = 0;
    for (IPropertyOption<Boolean> propertyOption : options) {
      ITypedPropertyData<Boolean> optionData = FACTORY.createBooleanData(DefaultPropertyId.valueOf("Option_" + (i++)));
      optionData.setDefaultName(propertyOption.getText());
      optionData.setValue(propertyOption.getData());
      dialogModel.addToGroup(null, optionData);
    }
    
    return new BooleanDialog(DialogIds.SIMPLE_PROPERTY_DIALOG.name(), title, dialogModel, Arrays.asList(ButtonId.OK, ButtonId.CANCEL));
  }
  
  /**
   * Its constructor is private, so only DialogFactory can create instances.
   */
  public static class BooleanDialog extends Dialog {
    
    private BooleanDialog(String id, String title, IPEModel dialogModel, List<ButtonId> buttons) {
      super(id, title, dialogModel, buttons);
    }
    
    /**
     * Walks the null group's properties in the order the model returns them and collects the value
     * of each boolean-typed entry; the string info text fails the type check and is skipped. With
     * info plus options preset to true and false, the result is [true, false] until the user edits
     * them. A boolean property that holds null yields a null element.
     */
    public Boolean[] getOptionValues() {
      List<IPropertyId> properties = dialogModel.getProperties(null);
      List<Boolean> retval = new ArrayList<>();
      for (IPropertyId propertyId : properties) {
        IPropertyData propertyData = dialogModel.getPropertyData(propertyId);
        if (propertyData instanceof ITypedPropertyData) {
          if (((ITypedPropertyData<?>) propertyData).getPropertyValueType() == PropertyValueTypeEnum.BOOLEAN) {
            Boolean value = (Boolean) propertyData.getValue();
            retval.add(value);
          }
        }
      }
      return retval.toArray(new Boolean[retval.size()]);
    }
    
  }
  
  /**
   * Model type used by every factory method; its init is empty, and its content comes from the
   * addToGroup calls in this class.
   */
  private static class SimpleDialogModel extends DefaultPEModel {

    @Override
    public void init() {
    }
    
  }
}
