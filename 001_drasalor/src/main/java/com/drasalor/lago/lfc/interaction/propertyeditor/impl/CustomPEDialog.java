package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPECustomDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;

import java.util.List;
import java.util.Locale;

/**
 * Default implementation of the {@link IPECustomDialog} interface
 * 
 */
public class CustomPEDialog extends DefaultPEDialog implements IPECustomDialog {

    private final IFLayoutContainer content;
    private final String cssClass;

    /**
     * Constructor.
     * 
     * @param locale The locale used for internationalization.
     * @param title Dialog titlebar text
     * @param content The content displayed within the dialog.
     * @param cssClass The css class used for styling
     * @param buttons List of buttons to be displayed within the dialog
     */
    public CustomPEDialog(Locale locale, String title, IFLayoutContainer content, String cssClass,
            List<IPEDialog.ButtonId> buttons) {
        // content and cssClass are stored as given, without null checks, and the getters return
        // them unchanged.
        super(locale, title, buttons);
        this.content = content;
        this.cssClass = cssClass;
    }

    /*
     * (non-Javadoc)
     * @see com.drasalor.lago.lfc.interaction.propertyeditor.IPECustomDialog#getCustomContent()
     */
    @Override
    public IFLayoutContainer getCustomContent() {
        return content;
    }

    /*
     * (non-Javadoc)
     * @see com.drasalor.lago.lfc.interaction.propertyeditor.IPECustomDialog#getCSSClass()
     */
    @Override
    public String getCSSClass() {
        return cssClass;
    }

    /*
     * (non-Javadoc)
     * @see com.drasalor.lago.lfc.interaction.propertyeditor.IPECustomDialog#setButtonEnable(com.drasalor.lago.lfc.interaction.
     * propertyeditor.IPEDialog.ButtonId, boolean)
     */
    @Override
    public void setButtonEnable(IPEDialog.ButtonId buttonId, boolean enable) {
        // Only listeners implementing IPECustomDialogListener receive the button state. Others are
        // skipped, and with no listener of that kind the call does nothing.
        for (IPEDialog.IPEDialogListener listener : listenerSupport) {
            if (listener instanceof IPECustomDialog.IPECustomDialogListener) {
                ((IPECustomDialog.IPECustomDialogListener) listener).setButtonEnable(buttonId, enable);
            }
        }
    }

}
