/*
 * Builds the script property field: a read-only text value with a button that opens a script
 * dialog. The dialog is created once per field and reused for every click; on confirmation the
 * chosen text is stored both in the supplied script content property and in the field itself,
 * which a validator limits to SCRIPT_MAX_LENGTH characters.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent;

import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.ScriptContentPropertyData;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.ScriptViewResId;
import com.drasalor.lago.resources.enums.ScriptsResId;
import com.drasalor.lago.views.admin.calculators.CalculatorsField;
import com.drasalor.lago.views.common.dialogs.ScriptDialog;

public class ScriptUtils {
    /**
     * Upper bound, in characters, that the max length validator enforces on the field.
     */
    public static final int SCRIPT_MAX_LENGTH = 10000;

    private ScriptUtils() {
    }

    public static IPropertyData<String> createScriptTextFieldWithEditButton(ScriptContentPropertyData scriptContentPropertyData, ResourceMgr resMgr, AbstractSimpleDialog simpleDialog) {
        ScriptDialog dialog = new ScriptDialog(scriptContentPropertyData, resMgr, simpleDialog);

        IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();
        IPropertiesGroupAction scriptDialogAction = FACTORY.createAction(ScriptViewResId.Content.name(), "extra-dot-button",
                resMgr.getText(ScriptsResId.ScriptsDialogAction_tooltiptext));
        ITypedPropertyData<String> textFieldWithEditButton = FACTORY.createTextData(CalculatorsField.SCRIPT, ControlType.SCRIPT_FIELD_WITH_DIALOG_V2, new IPropertiesGroupAction[]{scriptDialogAction});
        textFieldWithEditButton.setDefaultName(resMgr.getText(CalculatorsField.SCRIPT.getResId()));
        textFieldWithEditButton.setNeverLightWay(true);
        textFieldWithEditButton.setReadOnly(true);
        // The user cannot type into the field, so validation is asked for even while read-only,
        // letting the length check flag text set from the dialog.
        textFieldWithEditButton.setValidateWhenReadOnly(true);
        textFieldWithEditButton.setValue("");
        // The validator takes its locale from the current session, not from resMgr.
        textFieldWithEditButton.addValidator(MaxLengthValidator.createValidator(LagoSession.getCurrent().getLocale(), SCRIPT_MAX_LENGTH));
        // Read-only is lifted only around setValue and restored right after, so the field stays
        // locked between dialog edits.
        scriptDialogAction.addListener(event -> dialog.showDialog(newValue -> {
            scriptContentPropertyData.setValue(newValue);
            textFieldWithEditButton.setReadOnly(false);
            textFieldWithEditButton.setValue(newValue);
            textFieldWithEditButton.setReadOnly(true);
        }));
        return textFieldWithEditButton;
    }

}
