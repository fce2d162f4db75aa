/*
 * Holds one text style record (names and ids for the style, its base style, next style and
 * character style; lists of character and paragraph override attributes; a paragraph style value;
 * and a keyboard shortcut) and moves it to and from the tagged binary stream of StructuredBinary.
 * readContents walks tag/value pairs until end of stream and fills fields. writeContents emits
 * only values that differ from their defaults, so an object for which isEmpty() is true writes no
 * tags. Each override is written as a class-type tag followed by its struct, and the reader relies
 * on that pairing to choose the attribute class to build.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InTextStyle extends StructuredBinary {

	// serialization tags
	private static final int INTEXTSTYLE_NONE = 300;
	/**
	 * Each tag number identifies one field in the stream, and readContents and writeContents must
	 * agree on them; a number not handled in readContents is skipped when reading.
	 */
	private static final int INTEXTSTYLE_STYLENAME = 301;
	private static final int INTEXTSTYLE_STYLEID = 302;
	private static final int INTEXTSTYLE_BASESTYLENAME = 303;
	private static final int INTEXTSTYLE_BASESTYLEID = 304;
	private static final int INTEXTSTYLE_NEXTSTYLENAME = 305;
	private static final int INTEXTSTYLE_NEXTSTYLEID = 306;
	/**
	 * The class-type tags 307 and 309 carry the attribute class used to build the override that
	 * follows under 308 or 310.
	 */
	private static final int INTEXTSTYLE_CHAROVERRIDE_CLASSTYPE = 307;
	private static final int INTEXTSTYLE_CHAROVERRIDE = 308;
	private static final int INTEXTSTYLE_PARAOVERRIDE_CLASSTYPE = 309;
	private static final int INTEXTSTYLE_PARAOVERRIDE = 310;
	private static final int INTEXTSTYLE_PARASTYLE = 311;
	private static final int INTEXTSTYLE_CHARSTYLENAME = 312;
	private static final int INTEXTSTYLE_CHARSTYLEID = 313;
	/**
	 * This is the 16-bit form of the shortcut key: readContents accepts it, but writeContents only
	 * ever emits the 32-bit tag 317.
	 */
	private static final int INTEXTSTYLE_VIRTUALKEY = 314;
	private static final int INTEXTSTYLE_CHAR = 315;
	private static final int INTEXTSTYLE_MODIFIERS = 316;
	private static final int INTEXTSTYLE_VIRTUALKEY_32 = 317;

	// style name
	private String styleName;

	// style id
	private int styleId;

	// base style name, empty if none
	private String baseStyleName;

	// base style id
	private int baseStyleId;

	// next style name, empty if none
	private String nextStyleName;

	// next style id
	private int nextStyleId;

	// character override(s), if any
	private List<IxAttribute> charAttributeArr;

	// paragraph override(s), if any
	private List<IxAttribute> paraAttributeArr;

	// para style
	private short paraStyle;

	// associated character style name, empty if none
	private String charStyleName;

	// associated character style id
	private int charStyleId;

	// virtual key code for style shortcut (0 == no key)
	private int virtualKey;

	// character key for style shortcut (0 == no key)
	private byte charKey;

	// key modifiers for style shortcut
	private short modifiers;

	/**
	 * Starts in the unset state: empty strings, zero numbers and empty override lists. This is
	 * exactly what isEmpty() checks for and what clear() restores.
	 */
	public InTextStyle () {
		super();

		styleName = "";
		styleId = 0;

		baseStyleName = "";
		baseStyleId = 0;

		nextStyleName = "";
		nextStyleId = 0;

		charAttributeArr = new ArrayList<IxAttribute>();

		paraAttributeArr = new ArrayList<IxAttribute>();

		paraStyle = 0;

		virtualKey = 0;
		charKey = 0;
		modifiers = 0;

		charStyleName = "";
		charStyleId = 0;
	}

	/**
	 * Copies strings and primitive fields directly but clones each override attribute into new
	 * lists, so adding or removing overrides on one object does not affect the other. An attribute
	 * whose clone throws is logged and left out, so the copy can hold fewer overrides than the
	 * source.
	 */
	public InTextStyle (final InTextStyle object) {
		super();

		styleName = object.styleName;
		styleId = object.styleId;

		baseStyleName = object.baseStyleName;
		baseStyleId = object.baseStyleId;

		nextStyleName = object.nextStyleName;
		nextStyleId = object.nextStyleId;

		charAttributeArr = new ArrayList<IxAttribute>();

		int count = object.charAttributeArr.size();
		for (int i = 0; i < count; ++i) {
			IxAttribute attribute = object.charAttributeArr.get(i);
			try {
				charAttributeArr.add((IxAttribute)attribute.clone());
			} catch (CloneNotSupportedException e) {
				Logger.APPLICATION.error("Can not clone attribute: ", e);
			}
		}

		paraAttributeArr = new ArrayList<IxAttribute>();

		count = object.paraAttributeArr.size();
		for (int i = 0; i < count; ++i) {
			IxAttribute attribute = object.paraAttributeArr.get(i);
			try {
				paraAttributeArr.add((IxAttribute)attribute.clone());
			} catch (CloneNotSupportedException e) {
				Logger.APPLICATION.error("Can not clone attribute: ", e);
			}
		}

		paraStyle = object.paraStyle;

		virtualKey = object.virtualKey;
		charKey = object.charKey;
		modifiers = object.modifiers;

		charStyleName = object.charStyleName;
		charStyleId = object.charStyleId;
	}

	/**
	 * True only when every field holds its constructor default; because writeContents skips
	 * default values, such an object writes no tags at all.
	 */
	@Override
	public boolean isEmpty () {
		return (
			styleName.isEmpty() &&
			styleId == 0 &&
			baseStyleName.isEmpty() &&
			baseStyleId == 0 &&
			nextStyleName.isEmpty() &&
			nextStyleId == 0 &&
			charAttributeArr.isEmpty() &&
			paraAttributeArr.isEmpty() &&
			paraStyle == 0 &&
			virtualKey == 0 &&
			charKey == 0 &&
			modifiers == 0 &&
			charStyleName.isEmpty() &&
			charStyleId == 0
		);
	}

	/**
	 * Restores the constructor defaults, emptying the existing override lists in place rather than
	 * replacing them.
	 */
	public void clear () {
		styleName = "";
		styleId = 0;

		baseStyleName = "";
		baseStyleId = 0;

		nextStyleName = "";
		nextStyleId = 0;

		charAttributeArr.clear();

		paraAttributeArr.clear();

		paraStyle = 0;

		virtualKey = 0;
		charKey = 0;
		modifiers = 0;

		charStyleName = "";
		charStyleId = 0;
	}

	/**
	 * Mixes the superclass hash with all fourteen fields; the override lists hash by content and
	 * order, so reordering overrides changes the result.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(baseStyleId, baseStyleName, charAttributeArr, charKey, charStyleId,
				charStyleName, modifiers, nextStyleId, nextStyleName, paraAttributeArr, paraStyle, styleId, styleName,
				virtualKey);
		return result;
	}

	/**
	 * Requires the exact same runtime class, then compares all fourteen fields; the override lists
	 * compare element by element in order.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InTextStyle other = (InTextStyle) obj;
		return baseStyleId == other.baseStyleId && Objects.equals(baseStyleName, other.baseStyleName)
				&& Objects.equals(charAttributeArr, other.charAttributeArr) && charKey == other.charKey
				&& charStyleId == other.charStyleId && Objects.equals(charStyleName, other.charStyleName)
				&& modifiers == other.modifiers && nextStyleId == other.nextStyleId
				&& Objects.equals(nextStyleName, other.nextStyleName)
				&& Objects.equals(paraAttributeArr, other.paraAttributeArr) && paraStyle == other.paraStyle
				&& styleId == other.styleId && Objects.equals(styleName, other.styleName)
				&& virtualKey == other.virtualKey;
	}

	/**
	 * Fields are assigned only when their tag appears, so absent tags keep the object's prior
	 * values, and overrides are appended to the existing lists. Read into a new or cleared object
	 * to get only what the stream holds.
	 */
	public void readContents () throws ComoException {
		Tag tag = new Tag();
		
		// The factory builds an empty attribute of the requested class type for each override
		// struct, which readStructValue then fills.
		IxAttributeFactory attributeFactory = new InAttributeFactory();
		
		// class type of the next override to read
		int classType = 0;
		
		while (!eof) {
			readTag(tag);
			// readTag can reach end of stream; continue lets the loop condition exit instead of
			// acting on a stale tag.
			if (eof) continue;

			switch (tag.tag) {
				case INTEXTSTYLE_STYLENAME:
					styleName = readWidestringValue();
					break;

				case INTEXTSTYLE_STYLEID:
					styleId = (int)readSignedLongValue();
					break;

				case INTEXTSTYLE_BASESTYLENAME:
					baseStyleName = readWidestringValue();
					break;

				case INTEXTSTYLE_BASESTYLEID:
					baseStyleId = (int) readSignedLongValue();
					break;

				case INTEXTSTYLE_NEXTSTYLENAME:
					nextStyleName = readWidestringValue();
					break;

				case INTEXTSTYLE_NEXTSTYLEID:
					nextStyleId = (int)readSignedLongValue();
					break;

				// One classType variable serves both override kinds and persists across tags. For
				// the sequence 307=5, 308, 308, both character overrides are built as class 5; an
				// override with no earlier class-type tag is built as class 0.
				case INTEXTSTYLE_CHAROVERRIDE_CLASSTYPE:
					classType = (int)readSignedLongValue();
					break;

				case INTEXTSTYLE_CHAROVERRIDE:
					try {
						// If creating the attribute fails with CloneNotSupportedException, the
						// error is logged and skipValue() consumes the struct, so the next readTag
						// starts at the following tag.
						IxAttribute attribute = attributeFactory.CreateClass(classType, 0);
						readStructValue(attribute);
						charAttributeArr.add(attribute);
					} catch (CloneNotSupportedException e) {
						Logger.APPLICATION.error("Can not de-serialize char attribute: ", e);
						skipValue();
					}
					break;

				case INTEXTSTYLE_PARAOVERRIDE_CLASSTYPE:
					classType = (int)readSignedLongValue();
					break;

				case INTEXTSTYLE_PARAOVERRIDE:
					try {
						IxAttribute attribute = attributeFactory.CreateClass(classType, 0);
						readStructValue(attribute);
						paraAttributeArr.add(attribute);
					} catch (CloneNotSupportedException e) {
						Logger.APPLICATION.error("Can not de-serialize para attribute: ", e);
						skipValue();
					}
					break;

				case INTEXTSTYLE_PARASTYLE:
					paraStyle = (short)readSignedShortValue();
					break;

				case INTEXTSTYLE_CHARSTYLENAME:
					charStyleName = readWidestringValue();
					break;

				case INTEXTSTYLE_CHARSTYLEID:
					charStyleId = (int)readSignedLongValue();
					break;

				case INTEXTSTYLE_VIRTUALKEY:
					// The 16-bit value is cast to short and then widened into the int field, so
					// its sign is extended; a stored 0xFFFF becomes -1.
					virtualKey = (short) readSignedShortValue();
					break;

				case INTEXTSTYLE_CHAR:
					charKey = (byte) readSignedCharValue();
					break;

				case INTEXTSTYLE_MODIFIERS:
					modifiers = (short) readSignedShortValue();
					break;

				// Both key tags write the same field, so whichever appears later in the stream
				// wins.
				case INTEXTSTYLE_VIRTUALKEY_32:
					virtualKey = (int) readSignedLongValue();
					break;

				// Unrecognised tags, including 300, have their value skipped so the loop stays
				// aligned on the next tag.
				default:
					skipValue();
					break;
			}
		}
	}

	/**
	 * Each field is written only when it differs from its default. The character overrides are all
	 * written before the paragraph overrides, and each override's class-type tag comes directly
	 * before its struct.
	 */
	public void writeContents () throws ComoException {
		if (styleName.length() != 0) {
			writeWidestringValue(INTEXTSTYLE_STYLENAME, styleName);
		}
		// When isWriteChecksum() is true, the style, base, next and character style ids are left
		// out, while the names and all other fields are still written.
		if (styleId != 0 && !isWriteChecksum()) {
			writeSignedLongValue(INTEXTSTYLE_STYLEID, styleId);
		}

		if (baseStyleName.length() != 0) {
			writeWidestringValue(INTEXTSTYLE_BASESTYLENAME, baseStyleName);
		}
		if (baseStyleId != 0 && !isWriteChecksum()) {
			writeSignedLongValue(INTEXTSTYLE_BASESTYLEID, baseStyleId);
		}

		if (nextStyleName.length() != 0) {
			writeWidestringValue(INTEXTSTYLE_NEXTSTYLENAME, nextStyleName);
		}
		if (nextStyleId != 0 && !isWriteChecksum()) {
			writeSignedLongValue(INTEXTSTYLE_NEXTSTYLEID, nextStyleId);
		}

		// Writes each override as class type then struct, the pairing readContents needs to
		// rebuild the same attribute class.
		int count = charAttributeArr.size();
		for (int i = 0; i < count; ++i) {
			IxAttribute attribute = charAttributeArr.get(i);
			writeSignedLongValue(INTEXTSTYLE_CHAROVERRIDE_CLASSTYPE, attribute.getClassType());
			writeStructValue(INTEXTSTYLE_CHAROVERRIDE, attribute);
		}

		count = paraAttributeArr.size();
		for (int i = 0; i < count; ++i) {
			IxAttribute attribute = paraAttributeArr.get(i);
			writeSignedLongValue(INTEXTSTYLE_PARAOVERRIDE_CLASSTYPE, attribute.getClassType());
			writeStructValue(INTEXTSTYLE_PARAOVERRIDE, attribute);
		}

		if (paraStyle != 0) {
			writeSignedShortValue(INTEXTSTYLE_PARASTYLE, paraStyle);
		}

		if (charStyleName.length() != 0) {
			writeWidestringValue(INTEXTSTYLE_CHARSTYLENAME, charStyleName);
		}
		if (charStyleId != 0 && !isWriteChecksum()) {
			writeSignedLongValue(INTEXTSTYLE_CHARSTYLEID, charStyleId);
		}

		// The key is written only with the 32-bit tag, so any int value fits.
		if (virtualKey != 0) {
			writeSignedLongValue(INTEXTSTYLE_VIRTUALKEY_32, virtualKey);
		}
		if (charKey != 0) {
			writeSignedCharValue(INTEXTSTYLE_CHAR, charKey);
		}
		if (modifiers != 0) {
			writeSignedShortValue(INTEXTSTYLE_MODIFIERS, modifiers);
		}
	}

	public String getStyleName () {
		return styleName;
	}

	public void setStyleName (final String styleName) {
		this.styleName = styleName;
	}
	
	/**
	 * Sets name and id together; setStyleName alone leaves styleId unchanged.
	 */
	public void setStyle (final String styleName, final int styleId)
	{
		this.styleName = styleName;
		this.styleId = styleId;
	}


	public String getBaseStyleName () {
		return baseStyleName;
	}

	public String getCharStyleName () {
		return charStyleName;
	}

	/**
	 * Returns the first character override whose class id matches, or null if none does.
	 */
	public IxAttribute findCharOverride (final int classId) {
			return findCharOverride(classId, null);
	}

	// Returns the first char override with the given class id, or null.
	// If indexArr is given, indexArr[0] receives its index or -1.
	IxAttribute findCharOverride (final int classId, int[] indexArr) {
		IxAttribute foundAttribute = null;

		// If indexArr is given, it must have at least one element; it is set to -1 first, so a
		// failed search still leaves a defined value.
		if (indexArr != null) {
			indexArr[0] = -1;
		}

		int count = charAttributeArr.size();
		// The null check in the loop condition stops the search at the first match, so later
		// overrides with the same class id are never returned.
		for (int i = 0; null == foundAttribute && i < count; ++i) {
			IxAttribute attribute = charAttributeArr.get(i);
			if (attribute.getClassId() == classId) {
				foundAttribute = attribute;
				if (indexArr != null) {
					indexArr[0] = i;
				}
			}
		}
		return foundAttribute;
	}
}
