/*
 * Callbacks through which toolbar groups and buttons report membership and attribute changes to
 * the model they are attached to.
 */
package com.drasalor.netix.component.toolbar.core.controller;

public interface INxToolbarModel {
    void addButtonToGroup(final String groupId, final String buttonId);
    void removeButtonFromGroup(final String groupId, final String buttonId);
    void buttonAttributesChanged(final String buttonId);
}
