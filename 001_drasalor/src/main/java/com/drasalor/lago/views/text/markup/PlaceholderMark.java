/*
 * Marks a placeholder tag as a protected external mark, typed PLACEHOLDER, which carries an
 * associated placeholder mark object. It adds no style attributes, and cloning it also clones that
 * object.
 */
package com.drasalor.lago.views.text.markup;

import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles placeholder tags. Adds no style attributes of its own.
 */
public class PlaceholderMark extends ProtectedExternalMark {

	/**
	 * Not final, because clone replaces it on the copy.
	 */
	private IPlaceholderMark plhMark;

	// Background color
	public static final String BACKGROUND_COLOR = "#d6d6d6";
	
	/**
	 * 
	 * @param startPos
	 *            Start position.
	 * @param length
	 *            Actual length.
	 * @param plhMark
	 *            Placeholdermark.
	 */
	public PlaceholderMark(int startPos, int length, final IPlaceholderMark plhMark) {
		super(startPos, length);
		this.plhMark = plhMark;
	}
	
	public PlaceholderMark(int externalId, int startPos, int length, final IPlaceholderMark plhMark) {
		super(externalId, startPos, length);
		this.plhMark = plhMark;
	}

	@Override
	public MarkType getMarkType() {
		return MarkType.PLACEHOLDER;
	}

	public IPlaceholderMark getPlhMark() {
		return plhMark;
	}
	
	@Override
	public List<String> getHtmlStyleAttributes() {
		List<String> attributes = new ArrayList<>();
		// A new empty mutable list on each call, so the style value built from it is the empty
		// string.
		return attributes;
	}

	@Override
	public PlaceholderMark clone() throws CloneNotSupportedException {
		PlaceholderMark copy = (PlaceholderMark)super.clone();
		// Gives the copy its own placeholder mark. If none was set, this throws a
		// NullPointerException.
		copy.plhMark = plhMark.clone();
		return copy;
	}

}
