/*
 * Names the two script editor properties. Each constant pairs the string id returned by
 * getPropertyId with a resource key, and EditScriptModel creates its name and content properties
 * from NAME and CONTENT.
 */
package com.drasalor.lago.lfc.interaction.script;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.resources.enums.ScriptViewResId;

public enum ScriptPropertyId implements IPropertyId {

	NAME("name", ScriptViewResId.Name), //$NON-NLS-1$
	CONTENT("content", ScriptViewResId.Content); //$NON-NLS-1$

	private final String propId;
	private final Object resId;

	ScriptPropertyId(final String propId, final Object resId) {
		this.propId = propId;
		this.resId = resId;
	}

	@Override
	public String getPropertyId() {
		return propId;
	}

	public Object getResId() {
		return resId;
	}
}
