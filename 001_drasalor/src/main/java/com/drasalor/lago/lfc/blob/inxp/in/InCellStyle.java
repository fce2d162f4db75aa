/*
 * Holds one style record: a name and ID, a base style name and ID, a list of attribute overrides,
 * and a key binding made of a virtual key, a character and modifiers. It converts the record to
 * and from the tagged stream of StructuredBinary. readContents fills the fields from tag/value
 * pairs until eof, and writeContents emits only fields that differ from their defaults. The
 * no-argument constructor, clear and isEmpty share one default state of empty strings, zeros and
 * an empty list. Each override travels as a class-type tag followed by a struct tag, and reading
 * depends on that order.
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

public class InCellStyle extends StructuredBinary
{
	private static final int INTABLESTYLE_NONE = 300;
	private static final int INTABLESTYLE_STYLENAME = 301;
	private static final int INTABLESTYLE_STYLEID = 302;
	private static final int INTABLESTYLE_BASESTYLENAME = 303;
	private static final int INTABLESTYLE_BASESTYLEID = 304;
	private static final int INTABLESTYLE_CHAR = 305;
	private static final int INTABLESTYLE_MODIFIERS = 306;
	private static final int INTABLESTYLE_VIRTUALKEY = 307;
	private static final int INTABLESTYLE_OVERRIDE_CLASSTYPE = 308;
	private static final int INTABLESTYLE_OVERRIDE = 309;
	private static final int INTABLESTYLE_VIRTUALKEY_32 = 310;

	private String styleName;
	private int styleId;
	private String baseStyleName;
	private int baseStyleId;
	/**
	 * Overrides are kept in stream order; findCharOverride returns the first one whose class ID
	 * matches, so any later duplicates are never returned by it.
	 */
	private List<IxAttribute> attributeArr;
	private int virtualKey;	// Take into account virtualKey32
	private byte charKey;
	private short modifiers;

	public InCellStyle()
	{
		styleName = "";
		styleId = 0;
		baseStyleName = "";
		baseStyleId = 0;
		attributeArr = new ArrayList<IxAttribute>();
		virtualKey = 0;
		charKey = 0;
		modifiers = 0;
	}

	/**
	 * Deep-copies the override list by cloning each attribute; an attribute whose clone throws
	 * CloneNotSupportedException is logged and left out, so the copy can hold fewer overrides than
	 * the source.
	 */
	public InCellStyle(InCellStyle object)
	{
		styleName = object.styleName;
		styleId = object.styleId;
		baseStyleName = object.baseStyleName;
		baseStyleId = object.baseStyleId;
		attributeArr = new ArrayList<IxAttribute>();
		for (int i = 0, count = object.attributeArr.size(); i < count; i++)
		{
			IxAttribute attribute = object.attributeArr.get(i);
			try
			{
				attributeArr.add((IxAttribute) attribute.clone());
			}
			catch (CloneNotSupportedException e)
			{
				Logger.APPLICATION.error("Can not clone attribute: ", e);
			}
		}
		virtualKey = object.virtualKey;
		charKey = object.charKey;
		modifiers = object.modifiers;
	}

	/**
	 * True only in the state the constructor and clear produce; any non-default field, including a
	 * single override, makes it false.
	 */
	@Override
	public boolean isEmpty()
	{
		return styleName.isEmpty() && styleId == 0 && baseStyleName.isEmpty() && baseStyleId == 0 && attributeArr.isEmpty() && virtualKey == 0 && charKey == 0 && modifiers == 0;
	}

	public void clear()
	{
		styleName = "";
		styleId = 0;
		baseStyleName = "";
		baseStyleId = 0;
		attributeArr.clear();
		virtualKey = 0;
		charKey = 0;
		modifiers = 0;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ Objects.hash(baseStyleId, baseStyleName, attributeArr,
						charKey, modifiers, styleId, styleName, virtualKey);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InCellStyle other = (InCellStyle) obj;
		return baseStyleId == other.baseStyleId
				&& Objects.equals(baseStyleName, other.baseStyleName) 
				&& Objects.equals(attributeArr, other.attributeArr) 
				&& charKey == other.charKey
				&& modifiers == other.modifiers
				&& styleId == other.styleId
				&& Objects.equals(styleName, other.styleName)
				&& virtualKey == other.virtualKey;
	}

	/**
	 * Reads tag/value pairs until eof; a later tag for the same field overwrites the earlier one
	 * and unknown tags are skipped. Nothing is reset first, so reading into a non-empty object
	 * appends to its existing overrides.
	 */
	public void readContents() throws ComoException
	{
		Tag tag = new Tag();
		// Class type for the next override tag; it keeps its last value, so each override is built
		// from the most recent class-type tag, or from 0 if none came before it.
		int classType = 0;

		IxAttributeFactory attributeFactory = new InAttributeFactory();

		while (!eof)
		{
			readTag(tag);
			if (eof)
				continue;
			switch (tag.tag)
			{
				case INTABLESTYLE_STYLENAME:
					styleName = readWidestringValue();
					break;
				case INTABLESTYLE_STYLEID:
					styleId = (int) readSignedLongValue();
					break;
				case INTABLESTYLE_BASESTYLENAME:
					baseStyleName = readWidestringValue();
					break;
				case INTABLESTYLE_BASESTYLEID:
					baseStyleId = (int) readSignedLongValue();
					break;
				case INTABLESTYLE_CHAR:
					charKey = (byte) readSignedCharValue();
					break;
				case INTABLESTYLE_MODIFIERS:
					modifiers = (short) readSignedShortValue();
					break;
				case INTABLESTYLE_VIRTUALKEY:
					// Both key tags fill virtualKey, and whichever comes last wins; this tag goes
					// through a 16-bit read, while the 32-bit tag below is read as a long.
					virtualKey = (short) readSignedShortValue();
					break;
				case INTABLESTYLE_OVERRIDE_CLASSTYPE:
					classType = (int) readSignedLongValue();
					break;
				case INTABLESTYLE_OVERRIDE:
					try
					{
						// The factory creates the attribute for the current classType, and the
						// nested struct is then read into that object.
						IxAttribute attribute = attributeFactory.CreateClass(classType, 0);
						readStructValue(attribute);
						attributeArr.add(attribute);
					}
					catch (CloneNotSupportedException e)
					{
						// On failure the error is logged and the value skipped, so the loop goes
						// on at the next tag with this override dropped.
						Logger.APPLICATION.error("Can not de-serialize char attribute: ", e);
						skipValue();
					}
					
					break;
				case INTABLESTYLE_VIRTUALKEY_32:
					virtualKey = (int) readSignedLongValue();
					break;
 				default:
					skipValue();
					break;
			}
		}
	}

	/**
	 * Writes only non-zero and non-empty fields, so reading the output back leaves the omitted
	 * ones at their defaults.
	 */
	public void writeContents() throws ComoException
	{
		if (!styleName.isEmpty())
			writeWidestringValue(INTABLESTYLE_STYLENAME, styleName);
		// Style IDs are left out whenever isWriteChecksum() is true, so output in that mode
		// depends on the names but not on the IDs.
		if (styleId != 0 && !isWriteChecksum())
			writeSignedLongValue(INTABLESTYLE_STYLEID, styleId);
		if (!baseStyleName.isEmpty())
			writeWidestringValue(INTABLESTYLE_BASESTYLENAME, baseStyleName);
		if (baseStyleId != 0 && !isWriteChecksum())
			writeSignedLongValue(INTABLESTYLE_BASESTYLEID, baseStyleId);
		for (int i = 0, count = attributeArr.size(); i < count; i++)
		{
			IxAttribute attribute = attributeArr.get(i);
			// The class type is written right before its struct, which gives readContents the
			// classType it needs when it meets the override tag.
			writeSignedLongValue(INTABLESTYLE_OVERRIDE_CLASSTYPE, attribute.getClassType());
			writeStructValue(INTABLESTYLE_OVERRIDE, attribute);
		}
		// The key is always written with the 32-bit tag, even when it was read from the 16-bit
		// one.
		if (virtualKey != 0)
			writeSignedLongValue(INTABLESTYLE_VIRTUALKEY_32, virtualKey);
		if (charKey != 0)
			writeSignedCharValue(INTABLESTYLE_CHAR, charKey);
		if (modifiers != 0)
			writeSignedShortValue(INTABLESTYLE_MODIFIERS, modifiers);
	}

	public String getStyleName()
	{
		return styleName;
	}

	public void setStyleName(String styleName)
	{
		this.styleName = styleName;
	}

	/**
	 * Sets name and ID together; setStyleName alone leaves the ID unchanged.
	 */
	public void setStyle(String styleName, int styleId)
	{
		this.styleName = styleName;
		this.styleId = styleId;
	}

	public String getBaseStyleName()
	{
		return baseStyleName;
	}

	public IxAttribute findCharOverride(int classId)
	{
		return findCharOverride(classId, null);
	}
	
	/**
	 * Linear scan that stops at the first attribute whose getClassId() equals classId. If indexArr
	 * is given, indexArr[0] receives that position, or -1 when nothing matches. For example, class
	 * IDs [3, 7, 7] with classId 7 return the element at index 1 and set indexArr[0] to 1.
	 */
	IxAttribute findCharOverride(int classId, int[] indexArr)
	{
		IxAttribute foundAttribute = null;
		if (indexArr != null)
			indexArr[0] = -1;
		for (int i = 0, count = attributeArr.size(); foundAttribute == null && i < count; i++)
		{
			IxAttribute attribute = attributeArr.get(i);
			if (attribute.getClassId() == classId)
			{
				foundAttribute = attribute;
				if (indexArr != null)
					indexArr[0] = i;
			}
		}
		return foundAttribute;
	}
}
