/*
 * Enumerates the two variant tree modes, VARIANTS and PLANNING.
 */
package com.drasalor.lago.views.whiteboard.common;

public enum VariantTreeMode{
	VARIANTS, PLANNING
}
