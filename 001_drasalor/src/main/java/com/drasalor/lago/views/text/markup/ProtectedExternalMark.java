/*
 * Abstract base for external marks whose HTML attributes are a copy of the parent's.
 */
package com.drasalor.lago.views.text.markup;

import java.util.HashMap;
import java.util.Map;

/**
 * Representing a template tag according to the parser.
 *
 */
public abstract class ProtectedExternalMark extends ExternalMark {

	public ProtectedExternalMark(int startPos, int length) {
		super(startPos, length);	
	}
	
	public ProtectedExternalMark(int externalId, int startPos, int length) {
		super(externalId, startPos, length);
	}

	@Override
	public Map<String, String> getHtmlAttributes() {
		
		// Copying into a new HashMap gives callers a mutable map even when the parent's map is
		// immutable.
		Map<String, String> attributes = new HashMap<>(super.getHtmlAttributes());
		return attributes;
	}


}
