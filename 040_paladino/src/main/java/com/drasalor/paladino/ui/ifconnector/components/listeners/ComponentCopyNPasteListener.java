/*
 * Base for components that react to Ctrl or Cmd with C or V. The constructor builds a
 * ComponentListenerLifecycle with registerShortcuts as its supplier. Turning the lifecycle on
 * registers four shortcuts that all route to the subclass's handleShortcut, and turning it off
 * releases them through one combined Registration. Subclasses use isCopyEvent and isPasteEvent to
 * tell the two keys apart, and they read copyNPasteListeners and paladinoUI, which are filled
 * here.
 */
package com.drasalor.paladino.ui.ifconnector.components.listeners;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.views.common.dnd.IIFShortcutListener;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.ifconnector.components.base.ComponentListenerLifecycle;
import com.drasalor.paladino.ui.ifconnector.components.base.IHasPaladinoUI;
import com.vaadin.flow.component.Key;
import com.vaadin.flow.component.KeyModifier;
import com.vaadin.flow.component.ShortcutEvent;
import com.vaadin.flow.component.ShortcutEventListener;
import com.vaadin.flow.component.Shortcuts;
import com.vaadin.flow.function.SerializableSupplier;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class ComponentCopyNPasteListener<T> implements IHasPaladinoUI {

    public static final int MAC_CMD = 224;

    @Autowired
    protected PaladinoUI paladinoUI;
    protected final com.vaadin.flow.component.Component component;
    protected final List<IIFShortcutListener> copyNPasteListeners;
    private final ComponentListenerLifecycle shortcutLifecycle;

    protected ComponentCopyNPasteListener(final com.vaadin.flow.component.Component component,
                                          final List<IIFShortcutListener> copyNPasteListeners) {
        // This fills the @Autowired paladinoUI field, so it must run before any shortcut handler
        // can read it.
        PaladinoUI.autowireBean(this);
        this.component = component;
        this.copyNPasteListeners = copyNPasteListeners;
        // The intersection cast makes the method reference serializable, so it can be serialized
        // along with the component.
        this.shortcutLifecycle =
                new ComponentListenerLifecycle(component, (SerializableSupplier<Registration> & Serializable) this::registerShortcuts, false);
    }

    @Override
    public PaladinoUI getPaladinoUI() {
        return this.paladinoUI;
    }

    /**
     * Method to enable or disable the shortcuts for list views.
     *
     * @param enable enable / disable
     */
    public void enableShortcutListeners(final boolean enable) {
        try {
            // Switching off first means every call starts from the disabled state, whatever the
            // previous setting was.
            this.removeRegistrations();
            this.shortcutLifecycle.setEnabled(enable);
        } catch (RuntimeException e) {
            // The error is only logged; if setEnabled(enable) fails, the shortcuts remain in the
            // disabled state set just before.
            Logger.APPLICATION.error("Error by " + AbstractStandardModuleView.getSimpleName(this.component)
                    + " with shortcuts!", e);
        }
    }

    public void removeRegistrations() {
        this.shortcutLifecycle.setEnabled(false);
    }

    /**
     * Method to add the shortcut listeners to enable or disable them for list views.
     */
    private Registration registerShortcuts() {
        // The capacity is 4: two keys times two modifiers.
        var registrations = new ArrayList<Registration>(4);
        try {
            // One serializable listener instance is shared by all four shortcuts.
            var listener = (ShortcutEventListener & Serializable) this::handleShortcut;
            // CONTROL covers Windows and Linux, and META covers the macOS Command key.
            for (var modifier : List.of(KeyModifier.CONTROL, KeyModifier.META)) {
                registrations.add(
                        Shortcuts.addShortcutListener(this.component, listener, Key.KEY_C, modifier));  //copy
                registrations.add(
                        Shortcuts.addShortcutListener(this.component, listener, Key.KEY_V, modifier));  //paste
            }

            // Removing the combined registration removes all four shortcuts at once.
            return Registration.combine(registrations.toArray(Registration[]::new));
        } catch (RuntimeException e) {
            // If a later registration fails, the ones already added are removed so no partial set
            // stays active; the error is then rethrown.
            registrations.forEach(Registration::remove);
            throw e;
        }
    }

    protected abstract void handleShortcut(final ShortcutEvent event);

    /**
     * A null event gives false, and either modifier is accepted. For example, Meta+C gives true,
     * while Ctrl+V gives false here but true in isPasteEvent.
     */
    public static boolean isCopyEvent(final ShortcutEvent event) {
        return event != null
                && Key.KEY_C == event.getKey()
                && (event.getKeyModifiers().contains(KeyModifier.CONTROL) || event.getKeyModifiers().contains(KeyModifier.META));
    }

    public static boolean isPasteEvent(final ShortcutEvent event) {
        return event != null
                && Key.KEY_V == event.getKey()
                && (event.getKeyModifiers().contains(KeyModifier.CONTROL) || event.getKeyModifiers().contains(KeyModifier.META));
    }

}
