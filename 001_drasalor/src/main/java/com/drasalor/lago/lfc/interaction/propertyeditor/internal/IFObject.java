/*
 * Extends FrameworkObject with three boolean flags stored as properties: visible and hidable
 * default to true, last visible to false. Visible is registered as a configuration property and
 * hidable as a non-configuration one. Last visible is never registered, so it is absent from
 * getObjectProperties and from lookups by name.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.internal;

import com.drasalor.lago.lfc.interaction.propertyeditor.IHidable;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.BooleanProperty;

/**
 * A framework-object is a property change provider and allows to accept child
 * objects
 */

public class IFObject extends FrameworkObject implements IHidable {
	
	//visible and hidable flags
	private final BooleanProperty visible;
	private final BooleanProperty hidable;
	private final BooleanProperty isLastVisible;

	public IFObject(String id) {
		super(id);
		this.visible = new BooleanProperty(CommonProperty.VISIBLE.value, this);
		this.visible.setValue(true);
		this.addProperty(this.visible, true);
		this.hidable = new BooleanProperty(CommonProperty.HIDABLE.value, this);
		this.hidable.setValue(true);
		this.addProperty(this.hidable, false);
		this.isLastVisible = new BooleanProperty(CommonProperty.LAST_VISIBLE.value, this);
		this.isLastVisible.setValue(false);
	}
	
	@Override
	public boolean isVisible() {
		return this.visible.getValue();
	}

	@Override
	public void setVisible(boolean visible) {
		// Hiding a non-hidable object throws, and showing is always allowed; clearing hidable
		// later leaves an already hidden object hidden.
		if (!visible && !this.isHidable()) {
			throw new IllegalArgumentException("This is a non-hidable object!");
		}
		this.visible.setValue(visible);
	}

	@Override
	public boolean isHidable() {
		return this.hidable.getValue();
	}

	@Override
	public void setHidable(boolean hidable) {
		this.hidable.setValue(hidable);
	}
	
    @Override
    public boolean isLastVisible() {
        return this.isLastVisible.getValue();
    }

    @Override
    public void setLastVisible(boolean isLastVisible) {
        this.isLastVisible.setValue(isLastVisible);
    }
}
