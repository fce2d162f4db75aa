/*
 * Describes one toolbar control for a view. The id, style name, caption and tooltip text ids all
 * come from the given EControls constant, alongside enabled and visible flags, optional content
 * and an optional action the control is based on. Every constructor ends in the five-argument one
 * with a boolean, so those derived fields are always filled from the control at construction.
 * After that, configurableOptions is the only value that can change.
 */
package com.drasalor.paladino.core.modules.common.views.controls;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.common.IControls;

public class BaseControlTO {

    private IControls buttonId;

    private String buttonStyleName;

    private BlockTextId captionTextId;

    private BlockTextId tooltipTextId;

    private boolean enabled;

    private boolean visible;

    private IBaseControlContent content;

    private IPropertiesGroupAction basedOnAction;

    private boolean configurableOptions;

    public BaseControlTO(EControls control, boolean enabled, boolean visible, IBaseControlContent content,
            IPropertiesGroupAction basedOnAction) {
        // The delegation leaves configurableOptions false, and basedOnAction is set only here, so
        // every other constructor leaves it null.
        this(control, enabled, visible, content, false);
        this.basedOnAction = basedOnAction;
    }

    public BaseControlTO(EControls control, boolean enabled, boolean visible, IBaseControlContent content) {
        this(control, enabled, visible, content, false);
    }

    public BaseControlTO(EControls control, boolean enabled, boolean visible, IBaseControlContent content,
            boolean configurableOptions) {
        this.buttonId = control;
        // Style, caption and tooltip are read once from the control, so a null control throws here
        // at construction rather than later.
        this.buttonStyleName = control.getStyle();
        this.captionTextId = control.getCaptionTextId();
        this.tooltipTextId = control.getTooltipTextId();
        this.enabled = enabled;
        this.visible = visible;
        this.content = content;
        this.configurableOptions = configurableOptions;
    }

    public BaseControlTO(EControls control, boolean enabled, boolean visible) {
        // Content stays null for controls built this way, so callers of getContent must handle
        // null.
        this(control, enabled, visible, null, false);
    }

    /**
     * Typed as the IControls interface, though every constructor takes an EControls constant.
     */
    public IControls getId() {
        return buttonId;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getButtonStyleName() {
        return buttonStyleName;
    }

    public BlockTextId getCaptionTextId() {
        return captionTextId;
    }

    public BlockTextId getTooltipTextId() {
        return tooltipTextId;
    }

    public IBaseControlContent getContent() {
        return content;
    }

    public IPropertiesGroupAction getBasedOnAction() {
        return basedOnAction;
    }

    public boolean isConfigurableOptions() {
        return configurableOptions;
    }

    public void setConfigurableOptions(boolean configurableOptions) {
        this.configurableOptions = configurableOptions;
    }
}
