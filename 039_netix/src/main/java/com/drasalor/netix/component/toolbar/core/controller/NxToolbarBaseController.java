/*
 * Base controller in front of a toolbar model: group and button calls are delegated to the model,
 * and the controller stamps its attach id onto the configuration and state DTOs it hands out. View
 * input arrives through syncPressedButton, which flips toggle buttons and then notifies every
 * registered click listener. The constructor registers the controller as its own listener, so a
 * subclass can react by overriding toolbarButtonClicked. Calling getStateDTO with clearOperations
 * true drains the model's pending operations, so each state carries only the changes made since
 * the previous drain.
 */
package com.drasalor.netix.component.toolbar.core.controller;

import com.drasalor.netix.component.common.core.INxBaseController;
import com.drasalor.netix.component.toolbar.core.data.NxToolbarButton;
import com.drasalor.netix.component.toolbar.core.data.NxToolbarGroup;
import com.drasalor.netix.component.toolbar.core.data.NxToolbarToggleButton;
import com.drasalor.netix.component.toolbar.core.event.NxToolbarButtonClickEvent;
import com.drasalor.netix.component.toolbar.core.listener.INxToolbarButtonClickListener;
import com.drasalor.netix.component.toolbar.transport.configuration.NxToolbarConfigurationDTO;
import com.drasalor.netix.component.toolbar.transport.state.NxToolbarStateDTO;

import java.util.ArrayList;
import java.util.List;

public abstract class NxToolbarBaseController implements INxBaseController, INxToolbarButtonClickListener {
    private final NxToolbarModel model = new NxToolbarModel();
    private String attachId;

    /**
     * Listeners are notified in insertion order; addButtonClickListener rejects duplicates by
     * equals.
     */
    private final List<INxToolbarButtonClickListener> buttonClickListeners = new ArrayList<>();

    public NxToolbarBaseController() {
        addButtonClickListener(this);
    }

    @Override
    public String getAttachId() {
        return attachId;
    }

    @Override
    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public void addButtonClickListener(final INxToolbarButtonClickListener listener) {
        if (!buttonClickListeners.contains(listener)) {
            buttonClickListeners.add(listener);
        }
    }

    public void removeButtonClickListener(final INxToolbarButtonClickListener listener) {
        buttonClickListeners.remove(listener);
    }

    public void addGroup(final NxToolbarGroup group) {
        model.addGroup(group);
    }

    public void removeGroup(final String groupId) {
        model.removeGroup(groupId);
    }

    public NxToolbarGroup getGroupById(final String id) {
        return model.getGroupById(id);
    }

    public NxToolbarButton getButtonById(final String buttonId) {
        return model.getButtonById(buttonId);
    }

    @Override
    public NxToolbarStateDTO getStateDTO(boolean clearOperations) {
        // The DTO is built before clearing, because clearing first would send an empty operation
        // list.
        NxToolbarStateDTO retDTO = model.getStateDTO();
        retDTO.setAttachId(attachId);
        if (clearOperations) {
            clearOperations();
        }
        return retDTO;
    }

    public void clearOperations() {
        model.getOperations().clear();
    }

    public NxToolbarConfigurationDTO getConfigurationDTO() {
        NxToolbarConfigurationDTO retDTO = model.getConfigurationDTO();
        retDTO.setAttachId(attachId);
        return retDTO;
    }

    /**
     * Unknown ids are ignored silently. A toggle button's flag is flipped before any listener
     * runs, so listeners see the new value; for example, a button toggled false reads true in its
     * event.
     */
    void syncPressedButton(String buttonId) {
        NxToolbarButton button = model.getButtonById(buttonId);
        if (button != null) {
            if (button instanceof NxToolbarToggleButton) {
                boolean currentToggleValue = ((NxToolbarToggleButton) button).isToggled();
                ((NxToolbarToggleButton) button).setToggled(!currentToggleValue);
            }
            // The size is reread on each pass, so a listener added during notification is also
            // called; each listener receives its own event object.
            for (int i = 0; i < buttonClickListeners.size(); i++) {
                buttonClickListeners.get(i).toolbarButtonClicked(new NxToolbarButtonClickEvent(this, button));
            }
        }
    }

    @Override
    public void toolbarButtonClicked(NxToolbarButtonClickEvent event) {

    }
}
