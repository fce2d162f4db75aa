package com.drasalor.lago.views.text.markup;

import com.drasalor.lago.lfc.blob.IxStory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A font style: name (null for ad hoc formatting), kind, character attributes and font size (not
 * positive when not set). Styles are told apart by name and kind, as the style lists show them.
 */
public class FontStyleModel implements Cloneable {

	private final String name;
	private final FontStyleType type;
	private List<FontAttribute> fontAttributes;
	private final double fontSize;

	private FontStyleModel(String name, FontStyleType type, List<FontAttribute> fontAttributes, double fontSize) {
		this.name = name;
		this.type = type;
		this.fontAttributes = fontAttributes;
		this.fontSize = fontSize;
	}

	/**
	 * A named style without own attributes and font size (IXTA_UNDEF).
	 */
	public static FontStyleModel create(String name, FontStyleType type) {
		return create(name, type, Collections.<FontAttribute>emptyList(), IxStory.IXTA_UNDEF);
	}

	public static FontStyleModel create(String name, FontStyleType type, List<FontAttribute> fontAttributes, double fontSize) {
		return new FontStyleModel(name, type, new ArrayList<>(fontAttributes), fontSize);
	}

	public String getName() {
		return name;
	}

	public FontStyleType getType() {
		return type;
	}

	public List<FontAttribute> getFontAttributes() {
		return fontAttributes;
	}

	public double getFontSize() {
		return fontSize;
	}

	/**
	 * Null-safe comparison of two styles.
	 */
	public static boolean equals(FontStyleModel style1, FontStyleModel style2) {
		return Objects.equals(style1, style2);
	}

	@Override
	public FontStyleModel clone() {
		try {
			FontStyleModel copy = (FontStyleModel) super.clone();
			copy.fontAttributes = new ArrayList<>(fontAttributes);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, type);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof FontStyleModel)) {
			return false;
		}
		FontStyleModel other = (FontStyleModel) obj;
		return Objects.equals(name, other.name) && type == other.type;
	}
}
