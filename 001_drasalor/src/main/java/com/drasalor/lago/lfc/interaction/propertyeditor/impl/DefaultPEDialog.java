/*
 * Describes a property editor dialog: a title, a list of buttons, an optional default button,
 * per-button text overrides, and listeners told when the dialog closes. A button label comes from
 * its override if one is set. Otherwise the locale's ResourceMgr resolves the button's default
 * text. closeDialog is how listeners are reached; it passes the pressed button to each of them.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DefaultPEDialog implements IPEDialog {
    private final List<IPEDialog.ButtonId> buttons;
    private final Map<ButtonId, String> overridesMap;
    private final ResourceMgr resourceMgr;
    protected final ListenerSupport<IPEDialogListener> listenerSupport;
    private final String title;
    private IPEDialog.ButtonId defaultButtonId;

    public DefaultPEDialog(Locale locale, String title, List<ButtonId> buttons) {
        this.title = title;
        // The caller's button list is kept as passed, and getButtons returns that same list.
        this.buttons = buttons;
        this.overridesMap = new HashMap<ButtonId, String>();
        this.resourceMgr = ResourceMgr.getInstance(locale);
        this.listenerSupport = new ListenerSupport<IPEDialogListener>();
    }

    public DefaultPEDialog(Locale locale, String title, List<ButtonId> buttons, ButtonId defaultButton) {
        this(locale, title, buttons);
        // The default button is only stored; no method here reads it.
        this.defaultButtonId = defaultButton;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCustomButtonText(ButtonId id, String text) {
        // A later call for the same id replaces the earlier text. A null text acts as no override,
        // because getButtonText falls back when the stored text is null.
        overridesMap.put(id, text);
    }

    @Override
    public List<ButtonId> getButtons() {
        return this.buttons;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getButtonText(ButtonId button) {
        String text = overridesMap.get(button);

        // Example: if a button has the override "Apply", that text is returned. Without an
        // override, the button's default text key is resolved through the resource manager for the
        // constructor's locale.
        return text != null ? text : resourceMgr.getText(button.getDefaultText());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addDialogListener(IPEDialogListener listener) {
        this.listenerSupport.addListener(listener);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeDialogListener(IPEDialogListener listener) {
        this.listenerSupport.removeListener(listener);

    }

    /**
     * Notifies all dialog listeners that the dialog was closed with the given button.
     */
    protected void fireDialogClosed(ButtonId pressedButton) {
        for (IPEDialogListener listener : listenerSupport) {
            listener.dialogClosed(pressedButton);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void closeDialog(ButtonId pressedButton) {
        fireDialogClosed(pressedButton);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        return title;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDefaultButtonSelected(ButtonId defaultButton) {
    }

}
