/*
 * Ties a set of toggle actions together like radio buttons: a framework property change on any
 * action marks that action selected and all others unselected. The instance registers itself as
 * listener on every action in its constructor and is reachable only through those registrations,
 * so createToggleGroup returns nothing. While updating, it detaches from all actions so that its
 * own setSelected calls do not re-enter propertyChange.
 */
package com.drasalor.lago.lfc.interaction.impl.util;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.FrameworkPropertyChangeEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Util for the visualization and handling of a toggle group in the property editor.
 *
 */
public class ToggleActionGroupUtil implements PropertyChangeListener {

    private final IPropertiesGroupAction[] actions;

    /**
     * A non-toggle action throws before any listener is registered, though setUnselectable(false)
     * may already have been called on actions earlier in the array.
     */
    private ToggleActionGroupUtil(IPropertiesGroupAction[] actions) {
        for (IPropertiesGroupAction action : actions) {
            if (!action.isToggle()) {
                throw new IllegalArgumentException("The action is not a toggle: " + action);
            }
            action.setUnselectable(false);
        }
        this.actions = actions;

        register();
    }

    public static void createToggleGroup(PropertiesGroupActionSet actionSet) {
        List<IPropertiesGroupAction> actions = actionSet.getActions();
        // An empty action set produces a group with no registrations, which never reacts.
        createToggleGroup(actions.toArray(IPropertiesGroupAction[]::new));
    }

    public static void createToggleGroup(IPropertiesGroupAction[] actions) {
        if (actions == null) {
            throw new IllegalArgumentException("The parameter actions may not be NULL");
        }

        new ToggleActionGroupUtil(actions);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        unregister();

        // The cast expects events from these actions to be FrameworkPropertyChangeEvent; any other
        // event type throws ClassCastException. The property name is not inspected, so every
        // reported change counts as activating its source.
        FrameworkPropertyChangeEvent event = (FrameworkPropertyChangeEvent)evt;
        String activeActionId = event.getSource().getObjectId();
        for (IPropertiesGroupAction action: actions) {
            // Matching is by object id, so each action whose id equals the source's id is
            // selected.
            action.setSelected(action.getObjectId().equals(activeActionId));
        }

        // Re-registering after the loop restores the listener for the next change.
        register();
    }

    private void register() {
        for (IPropertiesGroupAction action: actions) {
            action.addFrameworkPropertyChangeListener(this);
        }
    }

    private void unregister() {
        for (IPropertiesGroupAction action: actions) {
            action.removeFrameworkPropertyChangeListener(this);
        }
    }
}
