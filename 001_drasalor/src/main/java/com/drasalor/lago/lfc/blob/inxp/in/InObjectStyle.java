/*
 * Holds one object style as a tagged binary record: its name and id, a base style's name and id, a
 * key binding (virtualKey and modifiers), a list of category numbers, and nested attribute stores
 * and structs for graphics, text frame, anchoring, standoff, wrap, story options, frame fitting
 * and paragraph style. readContents pulls tags until eof and sends each to the field it names,
 * reading nested structs into the objects already held. writeContents writes only fields that
 * differ from their constructor defaults, so a style for which isEmpty is true writes no tags at
 * all. The readers dispatch by tag, so the order of tags in the stream does not matter to them.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeFactory;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeStorage;

import java.util.ArrayList;
import java.util.Objects;

public class InObjectStyle extends StructuredBinary {

	//------------------------------------------------------------------
	//	Data Members
	//------------------------------------------------------------------

	private String									styleName;
	private int										styleId;
	private String									baseStyleName;
	private int										baseStyleId;
	/**
	 * Filled from either the 16-bit tag 305 or the 32-bit tag 319; if a stream carries both,
	 * whichever comes later wins.
	 */
	private int										virtualKey;
	private short									modifiers;
	/**
	 * This store, xpGraphicAttribute and frameFittingAttribute are built over one shared
	 * InAttributeFactory in the default constructor.
	 */
	private IxAttributeStorage						graphicAttribute;
	private IxAttributeStorage						xpGraphicAttribute;
	private InTextFrame								textFrame;
	private InAnchoredObjectData					anchoredObjectData;
	/**
	 * One entry per CATEGORY tag read, in stream order; duplicates are kept, and each entry is
	 * written back as its own tag.
	 */
	private ArrayList<Integer>						categoryArr;
	private InStandOff								standOff;
	private InStandOffContourWrapSettings			wrapSettings;
	private InObjectStylesStoryOptions				storyOptions;
	private IxAttributeStorage						frameFittingAttribute;
	private InTextStyle								paraStyle;
	private short									applyNextStyle;

	//------------------------------------------------------------------
	//	Static Data Members
	//------------------------------------------------------------------

	private static final int	INOBJECTSTYLE_NONE						= 300;
	private static final int	INOBJECTSTYLE_STYLENAME					= 301;
	private static final int	INOBJECTSTYLE_STYLEID					= 302;
	private static final int	INOBJECTSTYLE_BASESTYLENAME				= 303;
	private static final int	INOBJECTSTYLE_BASESTYLEID				= 304;
	private static final int	INOBJECTSTYLE_VIRTUALKEY				= 305;
	private static final int	INOBJECTSTYLE_MODIFIERS					= 307;
	private static final int	INOBJECTSTYLE_GRAPHIC_ATTRIBUTE			= 308;
	private static final int	INOBJECTSTYLE_XPGRAPHIC_ATTRIBUTE		= 309;
	private static final int	INOBJECTSTYLE_TEXTFRAME					= 310;
	private static final int	INOBJECTSTYLE_ANCHOREDOBJECTDATA		= 311;
	private static final int	INOBJECTSTYLE_CATEGORY					= 312;
	private static final int	INOBJECTSTYLE_STANDOFF					= 313;
	private static final int	INOBJECTSTYLE_WRAPSETTINGS				= 314;
	private static final int	INOBJECTSTYLE_STORYOPTIONS				= 315;
	private static final int	INOBJECTSTYLE_FRAMEFITTING_ATTRIBUTE	= 316;
	private static final int	INOBJECTSTYLE_PARASTYLE					= 317;
	private static final int	INOBJECTSTYLE_APPLYNEXTSTYLE			= 318;
	private static final int	INOBJECTSTYLE_VIRTUALKEY_32				= 319;

	//------------------------------------------------------------------
	//	Constructor
	//------------------------------------------------------------------

	public InObjectStyle() {
		// A single factory instance serves all three attribute stores of this style.
		IxAttributeFactory	factory = new InAttributeFactory();
		styleName				= "";
		styleId					= 0;
		baseStyleName			= "";
		baseStyleId				= 0;
		virtualKey				= 0;
		modifiers				= 0;
		graphicAttribute		= new IxAttributeStorage(factory);
		xpGraphicAttribute		= new IxAttributeStorage(factory);
		textFrame				= new InTextFrame();
		anchoredObjectData		= new InAnchoredObjectData();
		categoryArr				= new ArrayList<Integer>();
		standOff				= new InStandOff();
		wrapSettings			= new InStandOffContourWrapSettings();
		storyOptions			= new InObjectStylesStoryOptions();
		frameFittingAttribute	= new IxAttributeStorage(factory);
		paraStyle				= new InTextStyle();
		applyNextStyle			= 0;
	}

	/**
	 * Every nested object and the category list are rebuilt through their own copy constructors or
	 * a new ArrayList, so adding to or clearing the copy's containers does not touch the source;
	 * strings and numbers are plain values here.
	 */
	public InObjectStyle(InObjectStyle object) {
		styleName				= object.styleName;
		styleId					= object.styleId;
		baseStyleName			= object.baseStyleName;
		baseStyleId				= object.baseStyleId;
		virtualKey				= object.virtualKey;
		modifiers				= object.modifiers;
		graphicAttribute		= new IxAttributeStorage(object.graphicAttribute);
		xpGraphicAttribute		= new IxAttributeStorage(object.xpGraphicAttribute);
		textFrame				= new InTextFrame(object.textFrame);
		anchoredObjectData		= new InAnchoredObjectData(object.anchoredObjectData);
		categoryArr				= new ArrayList<Integer>(object.categoryArr);
		standOff				= new InStandOff(object.standOff);
		wrapSettings			= new InStandOffContourWrapSettings(object.wrapSettings);
		storyOptions			= new InObjectStylesStoryOptions(object.storyOptions);
		frameFittingAttribute	= new IxAttributeStorage(object.frameFittingAttribute);
		paraStyle				= new InTextStyle(object.paraStyle);
		applyNextStyle			= object.applyNextStyle;
	}

	//------------------------------------------------------------------
	//	Container Contents
	//------------------------------------------------------------------

	@Override
	public boolean isEmpty() {
		// True only when every field matches the value the default constructor gives it, which is
		// also exactly when every guarded write in writeContents is skipped.
		return styleName.isEmpty()
				&& styleId == 0
				&& baseStyleName.isEmpty()
				&& baseStyleId == 0
				&& virtualKey == 0
				&& modifiers == 0
				&& graphicAttribute.isEmpty()
				&& xpGraphicAttribute.isEmpty()
				&& textFrame.isEmpty()
				&& anchoredObjectData.isEmpty()
				&& categoryArr.isEmpty()
				&& standOff.isEmpty()
				&& wrapSettings.isEmpty()
				&& storyOptions.isEmpty()
				&& frameFittingAttribute.isEmpty()
				&& paraStyle.isEmpty()
				&& applyNextStyle == 0
				;
	}

	/**
	 * Nested objects are cleared in place rather than replaced, so the instances that readContents
	 * fills stay the same ones.
	 */
	public void clear() {
		styleName = "";
		styleId = 0;
		baseStyleName = "";
		baseStyleId = 0;
		virtualKey = 0;
		modifiers = 0;
		graphicAttribute.clear();
		xpGraphicAttribute.clear();
		textFrame.clear();
		anchoredObjectData.clear();
		categoryArr.clear();
		standOff.clear();
		wrapSettings.clear();
		storyOptions.clear();
		frameFittingAttribute.clear();
		paraStyle.clear();
		applyNextStyle = 0;
	}

	@Override
	public int hashCode() {
		// Uses the same fields that equals compares, so two styles that equals accepts feed
		// identical values to Objects.hash.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ Objects.hash(anchoredObjectData, applyNextStyle, baseStyleId, baseStyleName, categoryArr,
						frameFittingAttribute, graphicAttribute, modifiers, paraStyle, standOff, storyOptions,
						styleId, styleName, textFrame, virtualKey, wrapSettings, xpGraphicAttribute);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InObjectStyle other = (InObjectStyle) obj;
		// Category lists compare by order as well as content: a style with categories [1, 2] does
		// not equal one with [2, 1].
		return Objects.equals(anchoredObjectData, other.anchoredObjectData)
				&& applyNextStyle == other.applyNextStyle
				&& baseStyleId == other.baseStyleId
				&& Objects.equals(baseStyleName, other.baseStyleName)
				&& Objects.equals(categoryArr, other.categoryArr)
				&& Objects.equals(frameFittingAttribute, other.frameFittingAttribute)
				&& Objects.equals(graphicAttribute, other.graphicAttribute)
				&& modifiers == other.modifiers
				&& Objects.equals(paraStyle, other.paraStyle)
				&& Objects.equals(standOff, other.standOff)
				&& Objects.equals(storyOptions, other.storyOptions)
				&& styleId == other.styleId
				&& Objects.equals(styleName, other.styleName)
				&& Objects.equals(textFrame, other.textFrame)
				&& virtualKey == other.virtualKey
				&& Objects.equals(wrapSettings, other.wrapSettings)
				&& Objects.equals(xpGraphicAttribute, other.xpGraphicAttribute);
	}

	/**
	 * Nothing is reset before reading: nested structs are read into the current objects and
	 * categories are appended, so call clear() or start from a new object first. For example,
	 * reading a stream with two CATEGORY tags into a style that already holds one category leaves
	 * three.
	 */
	public void readContents() throws ComoException {
		InObjectStyle.Tag	tag = new InObjectStyle.Tag();
		while (!eof) {
			readTag(tag);
			// readTag can reach the end of input, so the check here stops a stale tag from being
			// dispatched a second time.
			if (eof)
				continue;

			switch (tag.tag) {
				case INOBJECTSTYLE_NONE:
				// Unknown tags and tag 300 are skipped by value, so fields this class does not
				// know do not stop the read.
				default:
					skipValue();
					break;
				case INOBJECTSTYLE_STYLENAME:
					styleName = readWidestringValue();
					break;
				case INOBJECTSTYLE_STYLEID:
					// The cast keeps only the low 32 bits of what readSignedLongValue returns.
					styleId = (int) readSignedLongValue();
					break;
				case INOBJECTSTYLE_BASESTYLENAME:
					baseStyleName = readWidestringValue();
					break;
				case INOBJECTSTYLE_BASESTYLEID:
					baseStyleId = (int) readSignedLongValue();
					break;
				case INOBJECTSTYLE_VIRTUALKEY:
					virtualKey = (short)readSignedShortValue();		// 16-bit tag; written back as INOBJECTSTYLE_VIRTUALKEY_32
					break;
				case INOBJECTSTYLE_MODIFIERS:
					modifiers = (short) readSignedShortValue();
					break;
				case INOBJECTSTYLE_GRAPHIC_ATTRIBUTE:
					readStructValue(graphicAttribute);
					break;
				case INOBJECTSTYLE_XPGRAPHIC_ATTRIBUTE:
					readStructValue(xpGraphicAttribute);
					break;
				case INOBJECTSTYLE_TEXTFRAME:
					readStructValue(textFrame);
					break;
				case INOBJECTSTYLE_ANCHOREDOBJECTDATA:
					readStructValue(anchoredObjectData);
					break;
				// Each CATEGORY tag adds one value; the list is never replaced here.
				case INOBJECTSTYLE_CATEGORY: {
					int value = (int) readSignedLongValue();
					categoryArr.add(value);
				}
					break;
				case INOBJECTSTYLE_STANDOFF:
					readStructValue(standOff);
					break;
				case INOBJECTSTYLE_WRAPSETTINGS:
					readStructValue(wrapSettings);
					break;
				case INOBJECTSTYLE_STORYOPTIONS:
					readStructValue(storyOptions);
					break;
				case INOBJECTSTYLE_FRAMEFITTING_ATTRIBUTE:
					readStructValue(frameFittingAttribute);
					break;
				case INOBJECTSTYLE_PARASTYLE:
					readStructValue(paraStyle);
					break;
				case INOBJECTSTYLE_APPLYNEXTSTYLE:
					applyNextStyle = (short)readSignedShortValue();
					break;
				case INOBJECTSTYLE_VIRTUALKEY_32:
					virtualKey = (int) readSignedLongValue();
					break;
			}
		}
	}

	/**
	 * Writes the scalar header fields first, then the nested structs, with categories placed
	 * between anchoredObjectData and standOff; each nested struct is written only when its isEmpty
	 * is false.
	 */
	public void writeContents() throws ComoException {
		writeBaseContents();

		if (!graphicAttribute.isEmpty())
			writeStructValue(INOBJECTSTYLE_GRAPHIC_ATTRIBUTE, graphicAttribute);

		if (!xpGraphicAttribute.isEmpty())
			writeStructValue(INOBJECTSTYLE_XPGRAPHIC_ATTRIBUTE, xpGraphicAttribute);

		if (!textFrame.isEmpty())
			writeStructValue(INOBJECTSTYLE_TEXTFRAME, textFrame);

		if (!anchoredObjectData.isEmpty())
			writeStructValue(INOBJECTSTYLE_ANCHOREDOBJECTDATA, anchoredObjectData);

		writeCategoryContents();

		if (!standOff.isEmpty())
			writeStructValue(INOBJECTSTYLE_STANDOFF, standOff);

		if (!wrapSettings.isEmpty())
			writeStructValue(INOBJECTSTYLE_WRAPSETTINGS, wrapSettings);

		if (!storyOptions.isEmpty())
			writeStructValue(INOBJECTSTYLE_STORYOPTIONS, storyOptions);

		if (!frameFittingAttribute.isEmpty())
			writeStructValue(INOBJECTSTYLE_FRAMEFITTING_ATTRIBUTE, frameFittingAttribute);

		if (!paraStyle.isEmpty())
			writeStructValue(INOBJECTSTYLE_PARASTYLE, paraStyle);

		if (applyNextStyle != 0)
			writeSignedShortValue(INOBJECTSTYLE_APPLYNEXTSTYLE, applyNextStyle);
	}

	/**
	 * Writes the name, id and key fields of the style; strings are written only when non-empty and
	 * numbers only when non-zero.
	 */
	private void writeBaseContents() throws ComoException {
		if (styleName.length() != 0)
			writeWidestringValue(INOBJECTSTYLE_STYLENAME, styleName);

		// In checksum mode both ids are left out, so two styles that differ only in styleId or
		// baseStyleId give the same output there.
		if (styleId != 0 && !isWriteChecksum())
			writeSignedLongValue(INOBJECTSTYLE_STYLEID, styleId);

		if (baseStyleName.length() != 0)
			writeWidestringValue(INOBJECTSTYLE_BASESTYLENAME, baseStyleName);

		if (baseStyleId != 0 && !isWriteChecksum())
			writeSignedLongValue(INOBJECTSTYLE_BASESTYLEID, baseStyleId);

		// The key is always written under the 32-bit tag, even when it was read from the 16-bit
		// one.
		if ((virtualKey != 0))
			writeSignedLongValue(INOBJECTSTYLE_VIRTUALKEY_32, virtualKey);

		if (modifiers != 0)
			writeSignedShortValue(INOBJECTSTYLE_MODIFIERS, modifiers);
	}

	/**
	 * Writes one CATEGORY tag per list entry, keeping list order; an empty list writes nothing.
	 */
	private void writeCategoryContents() throws ComoException {
		for (Integer value : categoryArr) {
			writeSignedLongValue(INOBJECTSTYLE_CATEGORY, value);
		}
	}

}
