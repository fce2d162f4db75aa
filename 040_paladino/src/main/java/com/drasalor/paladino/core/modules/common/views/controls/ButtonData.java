/*
 * Carries one button's id, display text and selection state. The text arrives either as a text id
 * with format parameters or as an already localised string.
 */
package com.drasalor.paladino.core.modules.common.views.controls;

import com.drasalor.lago.resources.util.BlockTextId;

public class ButtonData {

    private String id;

    private BlockTextId textToDisplay;

    private String textToDisplayString;

    private Object[] textToDisplayParams;

    private boolean selected;

    /**
     * Defaults to true because no constructor takes it; only setEnabled can turn it off.
     */
    private boolean enabled = true;

    public ButtonData(String id, BlockTextId textToDisplay, String textToDisplayString, boolean selected, Object... params) {
        this.id = id;
        this.textToDisplay = textToDisplay;
        this.textToDisplayString = textToDisplayString;
        this.selected = selected;
        this.textToDisplayParams = params;
    }

    public ButtonData(String id, BlockTextId textToDisplay, boolean selected, Object... params) {
        // Leaves the localised string null, so the display text has to come from the text id and
        // its params.
        this(id, textToDisplay, null, selected, params);
    }

    public ButtonData(String id, String textToDisplay, boolean selected) {
        // Passes no params, so textToDisplayParams becomes an empty array rather than null, and
        // the text id is null.
        this(id, null, textToDisplay, selected);
    }

    public String getId() {
        return id;
    }

    public BlockTextId getTextToDisplay() {
        return textToDisplay;
    }

    public String getLocalisedTextToDisplay() {
        return textToDisplayString;
    }

    public Object[] getTextToDisplayParams() {
        return textToDisplayParams;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
