/*
 * Static helpers for building the settings edit wizard. They index property ids by the row they
 * sit in, create a fixed-size placeholder button that splices a popup's value into a text field,
 * and create radio menu options that filter by transfer job type. The helpers keep no state, and
 * the button reads the wizard model only when it is pressed, so it sees the field values current
 * at that moment.
 */
package com.drasalor.lago.views.admin.impexp.administration;

import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.wizard.WizardModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.resources.enum2resource.UntTypeEnum2Resource;
import com.drasalor.lago.resources.enums.TransferJobsViewResId;

import java.awt.Point;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ImportExportSettingsEditViewTools {
  public static final String PLACEHOLDER_ICON_ID = "svplh";
  public static final String DEFAULT_FILTER_MENU_OPTION_ID = "DEFAULT_FILTER_MENU_OPTION_ID";

  public static final int PLACEHOLDER_WIDTH_PX = 60;
  public static final int PLACEHOLDER_HEIGHT_PX = 32;

  /**
   * @param rows list of rows
   * @return a map from each property id to the row containing it
   */
  public static Map<IPropertyId, List<IPropertyId>> getStepGroupRows(List<List<IPropertyId>> rows) {
    // Each id maps to the same list object as its row, not a copy; if an id occurs in several
    // rows, the last row visited wins.
    Map<IPropertyId, List<IPropertyId>> result = new HashMap<>();
    rows.forEach(row -> {
      row.forEach(propertyId -> {
        result.put(propertyId, row);
      });
    });
    return result;
  }

  /**
   * Creates the placeholder button. When pressed, the value of the popup field
   * is inserted into the content of the start field at its cursor position.
   */
  public static IFrameworkObject createPlaceholderButton(WizardModel wizardModel, IPropertyId buttonId, IPropertyId startField, IPropertyId popUpField) {
    IPropertyDataFactory factory = IF.getPropertyDataFactory();
    IPropertiesGroupAction action = factory.createAction(buttonId.getPropertyId(), PLACEHOLDER_ICON_ID, null);
    action.setWidth(PLACEHOLDER_WIDTH_PX);
    action.setHeight(PLACEHOLDER_HEIGHT_PX);
    // The listener looks the fields up on each press instead of capturing their data when the
    // button is created.
    action.addListener(event->{
      IPropertyData<String> placeholderPropertyData = wizardModel.getPropertyData(startField);
      IPropertyData<String> popupPropertyData = wizardModel.getPropertyData(popUpField);
      // If either field is not of the expected kind, the press does nothing.
      if(placeholderPropertyData instanceof ITypedPropertyData && popupPropertyData instanceof IPopupPropertyData<?>) {
        final ITypedPropertyData<String> placeholder = (ITypedPropertyData<String>) placeholderPropertyData;
        @SuppressWarnings("unchecked")
        final IPopupPropertyData<String> popup = (IPopupPropertyData<String>)popupPropertyData;
        final Point cursorPosition = placeholder.getCursorPosition();
        int startCursorPosition = -1;
        final String content = placeholder.getValue();
        final String value = popup.getValue();
        // A cursor x of -1, or one past the end of the content, falls back to appending; for
        // example, content "abc" with x 1 and value "X" gives "aXbc", while x 5 gives "abcX".
        if(cursorPosition.x != -1 && content.length() >= cursorPosition.x) {
          startCursorPosition = cursorPosition.x; // insert at cursor position
        }
        else {
          startCursorPosition = content.length(); // insert at end
        }

        final String newValue = content.substring(0, startCursorPosition) + value + content.substring(startCursorPosition);
        placeholder.setValue(newValue);
      }
    });
    return action;
  }

  public static IMenuOption createMenuOption(TransferServerJobTypeEnum transferServerJobTypeEnum, Locale locale) {
    // INVALID_TYPE is shown as the localized "All" label, and every other type by the text of its
    // transfer config type. The option id is the enum constant's name, and all options share one
    // radio group id, so only one filter can be chosen.
    return MenuOption.createRadioGroupOption(
        TransferServerJobTypeEnum.INVALID_TYPE.equals(transferServerJobTypeEnum)
            ? ResourceMgr.getInstance(locale).getText(TransferJobsViewResId.All)
            : UntTypeEnum2Resource.getText(transferServerJobTypeEnum.getTransferConfigType(), locale),
        transferServerJobTypeEnum.name(),
        DEFAULT_FILTER_MENU_OPTION_ID);
  }

}
