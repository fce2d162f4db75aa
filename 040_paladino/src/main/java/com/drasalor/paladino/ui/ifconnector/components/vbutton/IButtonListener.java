package com.drasalor.paladino.ui.ifconnector.components.vbutton;

import java.util.Map;

/**
 * Observer that is informed about changes at the button
 */
public interface IButtonListener {

    void buttonClicked();

    /**
     * When using check-boxes inside a context menu (i.e. {@link VContextMenu}), the menu triggers this method
     * to update the enabled status of the items
     * 
     * @param options the current enabled status of the items of the context menu
     */
    public void checkOptionsChanged(final Map<String, Boolean> options);

    /**
     * The id names the menu option that was activated.
     */
    public void menuOptionActivated(final String id);

    /**
     * isSelected carries the new selection state of the option with the given id.
     */
    public void menuOptionSelected(final String id, boolean isSelected);

}
