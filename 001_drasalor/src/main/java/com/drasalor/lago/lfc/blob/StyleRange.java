/*
 * Holds a start and length with a read-only view of the given styles; later changes to that list
 * show through.
 */
package com.drasalor.lago.lfc.blob;

import java.util.Collections;
import java.util.List;

public class StyleRange {
	public int start;
	public int length;
	public final List<StoryStyle> styles;

	public StyleRange(final List<StoryStyle> styles) {
		this.styles = Collections.unmodifiableList(styles);
	}
}
