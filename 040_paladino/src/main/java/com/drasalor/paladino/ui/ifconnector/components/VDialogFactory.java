package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPECustomDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.views.common.ModuleViewIcon;
import com.drasalor.paladino.ui.common.PaladinoIconResolver;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.ifconnector.VIFUtils;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.components.vbutton.VButton;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A factory that creates various vaadin dialogs
 */
public class VDialogFactory {

    /**
     * Creates a dialog that uses the view as content and uses a fixed size. The
     * dialog uses a title bar and does not use any default buttons but the
     * passed ones.
     *
     * @param view
     *            The content view.
     * @param buttons
     *            The buttons that should be used.
     * @return A dialog for the given view.
     */
    public static VDialog createCustomViewDialog(Component view, List<IPEDialog.ButtonId> buttons) {

        // The dialog is created without a title; only the buttons passed in are shown.
        VDialog retval = new VDialog();
        retval.setContentView(view);
        retval.setButtons(buttons);
        // we need a fixed size otherwise a dataview could cause huge problems
        retval.setHeight("500px");
        retval.setWidth("500px");
        return retval;
    }

    /**
     * Creates a vaadin dialog for the given PEDialog. This takes care of
     * enabling and disabling the dialog buttons.
     *
     * @param title
     *            The title for the dialog.
     * @param view
     *            The view to display in the dialog.
     * @param dialog
     *            The dialog model.
     * @return a new vaadin dialog.
     */
    public static VDialog createCustomViewDialog(String title, Component view, IPECustomDialog dialog) {

        VDialog retval;
        // A title that is null, empty or only whitespace gives a dialog without a title.
        if (StringUtils.isNoneBlank(title)) {
            retval = new VDialog(title);
        } else {
            retval = new VDialog();
        }

        // This lets the dialog model enable or disable buttons while the dialog is open. Closing
        // is handled by the listener set in createButtonBar.
        IPECustomDialog.IPECustomDialogListener okEnable = new IPECustomDialog.IPECustomDialogListener() {

            @Override
            public void dialogClosed(IPEDialog.ButtonId pressedButton) {
                // do nothing
            }

            public void setButtonEnable(IPEDialog.ButtonId buttonId, boolean okEnable) {
                // A button id that has no button in this dialog is skipped.
                VButton btn = retval.getButton(buttonId);
                if (null != btn) {
                    btn.setEnabled(okEnable);
                }
            }
        };
        dialog.addDialogListener(okEnable);

        // The view is wrapped in a vertical layout. createButtonBar gets the view itself, so the
        // search for bound components to unbind starts at the view.
        VerticalLayout dialogPanel = new VerticalLayout();
        dialogPanel.add(view);
        retval.setContentView(dialogPanel);
        createButtonBar(dialog, retval, view);
        return retval;
    }

    /**
     * Creates a dialog that displays a simple message.
     *
     * @param messageData
     *            The message data for which the dialog should be created.
     * @return A dialog as described above.
     */
    public static VDialog createMessageDialog(final ISimpleMessageData messageData) {
        // A null or unknown style gives no icon. The image gets an empty alternative text.
        VDialog dialog = new VDialog(messageData.getTitle());
        HorizontalLayout contentArea = new HorizontalLayout();

        // first create icon or not
        ISimpleMessageData.MessageStyle style = messageData.getStyle();
        ModuleViewIcon iconId = iconForMessageStyle(style);
        if (iconId != null) {
            String icon = PaladinoIconResolver.getIcon(iconId);
            contentArea.add(new Image(icon, ""));
        }
        // now add message
        NativeLabel label = new NativeLabel(messageData.getMessage());
        // The label takes 85% of the row, leaving room for the icon beside it.
        label.setWidth(85, Unit.PERCENTAGE);
        contentArea.add(label);
        dialog.setContentView(contentArea);
        // The buttons and their texts come from the message data, which is passed on as an
        // IPEDialog.
        createButtonBar(messageData, dialog, contentArea);
        return dialog;
    }

    /**
     * Creates a dialog that can display simple property data. Boolean property
     * data is displayed as checkboxes.
     *
     * @param dialog
     *            The dialog data describing the dialog.
     * @param dialogModel
     *            The model representing the property data.
     * @return A dialog as described above.
     */
    public static VDialog createSimplePropertyDialog(final ISimpleMessageData dialog, IPEModel dialogModel) {
        VDialog retval = new VDialog(dialog.getTitle());
        HorizontalLayout contentArea = new HorizontalLayout();

        // first create icon or not
        if (dialog.getStyle() != null) {
            ISimpleMessageData.MessageStyle style = dialog.getStyle();
            ModuleViewIcon iconId = iconForMessageStyle(style);
            if (iconId != null) {
                String icon = PaladinoIconResolver.getIcon(iconId);
                contentArea.add(new Image(icon, ""));
            }
        }
        VerticalLayout messageArea = new VerticalLayout();
        messageArea.setSpacing(true);

        contentArea.add(messageArea);
        // Each property adds an optional label and then its component to the message area, in the
        // order the model returns them.
        Collection<? extends IPropertyId> properties = dialogModel.getAllProperties();
        for (IPropertyId propertyId : properties) {
            IPropertyData propertyData = dialogModel.getPropertyData(propertyId);
            String labelText = propertyData.getDefaultName();
            IBoundComponent component;
            // A read-only property that the factory cannot show read-only falls through to the
            // branches below.
            if (propertyData.isReadOnly() && VComponentFactory.canBeCreatedReadOnly(propertyData)) {
                component = VComponentFactory.createReadOnlyRepresentation(propertyData);
            } else if (propertyData instanceof ITypedPropertyData tpd
                    && tpd.getPropertyValueType() == PropertyValueTypeEnum.BOOLEAN) {
                // for checkboxes we just use the label text
                component = VComponentFactory.createCheckBox((ITypedPropertyData) propertyData, false);
                // The checkbox shows the text itself, so the separate label is suppressed.
                labelText = null;
            } else {
                component = VComponentFactory.createComponent(propertyData, false);
            }
            // A null or empty default name adds no label.
            if (labelText != null && labelText.length() > 0) {
                NativeLabel label = new NativeLabel(labelText);
                messageArea.add(label);
            }
            // The factory may return null. The property then shows only its label.
            if (component != null) {
                messageArea.add(component);
            }
        }
        retval.setContentView(contentArea);
        createButtonBar(dialog, retval, contentArea);
        return retval;
    }

    /**
     * Sets the buttons, their custom texts and a close listener. The close listener tells the
     * dialog model which button was pressed, then unbinds every bound component under contentArea.
     */
    private static void createButtonBar(final IPEDialog ifDialog, final VDialog dialog, final Component contentArea) {
        List<IPEDialog.ButtonId> buttons = ifDialog.getButtons();
        dialog.setButtons(buttons);
        // set custom button text first so that all our buttons are also translated.
        for (IPEDialog.ButtonId buttonId : buttons) {
            dialog.setCustomButtonText(buttonId, ifDialog.getButtonText(buttonId));
        }
        dialog.setDialogListener(pressedButton -> {
            // The model is told about the close first. The components are unbound only after that.
            ifDialog.closeDialog(pressedButton);
            // unbind all components, so that PE updates are not done anymore:
            List<Component> boundComponents = VIFUtils.getBoundComponents(contentArea);
            for (Component boundComponent : boundComponents) {
                if (boundComponent instanceof IBoundComponent bc) {
                    bc.unbind();
                }
            }
        });
    }

    /**
     * Returns the icon for this style.
     *
     * @param style The style for which we want an icon.
     * @return The icon id representing the style or null if the style is not valid.
     */
    public static ModuleViewIcon iconForMessageStyle(ISimpleMessageData.MessageStyle style) {
        // A null style returns null at once.
        ModuleViewIcon iconId = null;
        if (style == null) {
            return iconId;
        }
        switch (style) {
        case INFO:
            iconId = ModuleViewIcon.INFO;
            break;
        case QUESTION:
            iconId = ModuleViewIcon.QUESTION;
            break;
        case WARNING:
            iconId = ModuleViewIcon.WARNING;
            break;
        case ERROR:
            iconId = ModuleViewIcon.ERROR;
            break;
        // Any other style gets no icon.
        default:

            break;
        }
        return iconId;
    }
}
