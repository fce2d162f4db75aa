/*
 * Mirrors the state of a PropertiesGroupActionSet onto a container of components by listening to
 * its framework property changes. bind registers the listener and applies the state once; unbind
 * removes it. The enabled state is copied on every event, while visibility and the lastVisible
 * style class change only on events for those two properties.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.CommonProperty;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasOrderedComponents;
import com.vaadin.flow.component.HasStyle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ComponentContainerBinder implements PropertyChangeListener {

    private final HasOrderedComponents container;
    private final PropertiesGroupActionSet actionSet;

    public ComponentContainerBinder(HasOrderedComponents container, PropertiesGroupActionSet actionSet) {
        this.container = container;
        this.actionSet = actionSet;
    }

    public void bind() {
        this.actionSet.addFrameworkPropertyChangeListener(this);
        // A null event gives an empty property name, so the first call only sets the enabled
        // state.
        propagateIfProperties(null);
    }

    private void propagateIfProperties(PropertyChangeEvent evt) {
        String propertyName = evt != null ? evt.getPropertyName() : "";
        this.container.setEnabled(actionSet.isEnabled());
        // Visibility needs a Component and the style class needs HasStyle; other containers skip
        // these steps.
        if (CommonProperty.VISIBLE.value.equals(propertyName) && this.container instanceof Component) {
            Component cmpContainer = (Component) this.container;
            cmpContainer.setVisible(actionSet.isVisible());
        }
        if (CommonProperty.LAST_VISIBLE.value.equals(propertyName) && this.container instanceof HasStyle) {
            HasStyle hs = (HasStyle) this.container;
            // Removing first means the class is present at most once, and dropped when the set is
            // no longer last visible.
            hs.removeClassName("lastVisible");
            if (actionSet.isLastVisible()) {
                hs.addClassName("lastVisible");
            }
        }
    }

    protected void unbind() {
        this.actionSet.removeFrameworkPropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        propagateIfProperties(evt);
    }
}
