package com.drasalor.lago.views.text.markup;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.IxStoryAttrib;

import java.util.ArrayList;
import java.util.List;

/**
 * A character attribute of a font style: its bit in the story's character attributes (IxStory.IXTA_*)
 * and the CSS declaration that renders it.
 */
public enum FontAttribute {
	ITALIC(IxStory.IXTA_ITALIC, "font-style:italic"),
	BOLD(IxStory.IXTA_BOLD, "font-weight:bold"),
	UNDERLINE(IxStory.IXTA_UNDERLINE, "text-decoration:underline"),
	OUTLINE(IxStory.IXTA_OUTLINE, "-webkit-text-stroke:1px"),
	SHADOW(IxStory.IXTA_SHADOW, "text-shadow:1px 1px 1px #808080"),
	SUPERSCRIPT(IxStory.IXTA_SUPERSCRIPT, "vertical-align:super"),
	SUBSCRIPT(IxStory.IXTA_SUBSCRIPT, "vertical-align:sub"),
	NONBREAKING(IxStory.IXTA_NONBREAKING, "white-space:nowrap"),
	SUPERIOR(IxStory.IXTA_SUPERIOR, "vertical-align:super;font-size:smaller"),
	STRIKETHRU(IxStory.IXTA_STRIKETHRU, "text-decoration:line-through"),
	ALLCAPS(IxStory.IXTA_ALLCAPS, "text-transform:uppercase"),
	SMALLCAPS(IxStory.IXTA_SMALLCAPS, "font-variant:small-caps"),
	WUNDERLINE(IxStory.IXTA_WUNDERLINE, "text-decoration:underline");

	/** Maps an attribute to its CSS declaration. */
	public static final Function<FontAttribute, String> STYLE_ATTR = new Function<FontAttribute, String>() {

		@Override
		public String apply(FontAttribute attribute) {
			return attribute.styleAttr;
		}
	};

	private final short ixStoryBitmask;
	private final String styleAttr;

	private FontAttribute(short ixStoryBitmask, String styleAttr) {
		this.ixStoryBitmask = ixStoryBitmask;
		this.styleAttr = styleAttr;
	}

	public short getIxStoryBitmask() {
		return ixStoryBitmask;
	}

	/**
	 * The attributes whose bits are set, in declaration order. -1 (undefined) gives no attribute.
	 */
	public static List<FontAttribute> fromBitmask(short bitmask) {
		List<FontAttribute> result = new ArrayList<>();
		if (bitmask == IxStoryAttrib.CHAR_ATTRIB_UNDEF) {
			return result;
		}
		for (FontAttribute attribute : values()) {
			if ((bitmask & attribute.ixStoryBitmask) != 0) {
				result.add(attribute);
			}
		}
		return result;
	}

	/**
	 * An empty list gives -1 (undefined), so that no attribute overrides those of the named style.
	 */
	public static short toBitmask(List<FontAttribute> attributes) {
		if (attributes.isEmpty()) {
			return IxStoryAttrib.CHAR_ATTRIB_UNDEF;
		}
		short bitmask = IxStory.IXTA_NORMAL;
		for (FontAttribute attribute : attributes) {
			bitmask |= attribute.ixStoryBitmask;
		}
		return bitmask;
	}
}
