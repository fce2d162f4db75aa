/*
 * Represents one styled text run: start and end offsets, a character and a paragraph style, and
 * ordered lists of character and paragraph attribute overrides, all stored as tagged fields in a
 * StructuredBinary stream. Each override is serialized as a class type value immediately followed
 * by the attribute struct, and readContents passes that class type to InAttributeFactory to create
 * the attribute before reading into it. The find methods then search the override lists by class
 * id.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.inxp.ix.IIxTextRun;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class InTextRunStyle extends StructuredBinary implements IIxTextRun {
	
	private static final int INTEXTRUNSTYLE_NONE = 200;
	private static final int INTEXTRUNSTYLE_START = 201;
	private static final int INTEXTRUNSTYLE_END = 202;
	private static final int INTEXTRUNSTYLE_CHARSTYLE = 203;
	private static final int INTEXTRUNSTYLE_PARASTYLE = 204;
	private static final int INTEXTRUNSTYLE_CHAROVERRIDE_CLASSTYPE = 205;
	private static final int INTEXTRUNSTYLE_CHAROVERRIDE = 206;
	private static final int INTEXTRUNSTYLE_PARAOVERRIDE_CLASSTYPE = 207;
	private static final int INTEXTRUNSTYLE_PARAOVERRIDE = 208;

	private int start;
	private int end;
	private InTextStyle charStyle;
	private InTextStyle paraStyle;
	private List<IxAttribute> charAttributeArr;
	private List<IxAttribute> paraAttributeArr;
	
	public InTextRunStyle() {
		start = 0;
		end = 0;
		charStyle = new InTextStyle();
		paraStyle = new InTextStyle();
		charAttributeArr = new ArrayList<>();
		paraAttributeArr = new ArrayList<>();
	}
	
	public InTextRunStyle(int start, int end) {
		this.start = start;
		this.end = end;
		charStyle = new InTextStyle();
		paraStyle = new InTextStyle();
		charAttributeArr = new ArrayList<>();
		paraAttributeArr = new ArrayList<>();
	}
	
	/**
	 * Styles are copied and each attribute is cloned; an attribute whose clone fails is logged and
	 * left out, so the copy can hold fewer overrides than the source.
	 */
	public InTextRunStyle(InTextRunStyle object) {
		start = object.start;
		end = object.end;
		charStyle = new InTextStyle(object.charStyle);
		paraStyle = new InTextStyle(object.paraStyle);
		charAttributeArr = new ArrayList<>();
		int count = object.charAttributeArr.size();
		for (int index = 0; index < count; index++) {
			IxAttribute attribute = object.charAttributeArr.get(index);
			try {
				charAttributeArr.add((IxAttribute)attribute.clone());
			} catch (CloneNotSupportedException e) {
				Logger.APPLICATION.error("Can not clone char attribute: ", e);
			}
		}
		paraAttributeArr = new ArrayList<>();
		count = object.paraAttributeArr.size();
		for (int index = 0; index < count; index++) {
			IxAttribute attribute = object.paraAttributeArr.get(index);
			try {
				paraAttributeArr.add((IxAttribute)attribute.clone());
			} catch (CloneNotSupportedException e) {
				Logger.APPLICATION.error("Can not clone para attribute: ", e);
			}
		}
	}
	
	@Override
	public boolean isEmpty() {
		// A run is empty only when both offsets are zero and both styles and both override lists
		// are empty.
		return (start == 0) && (end == 0) && charStyle.isEmpty() && paraStyle.isEmpty() &&
				charAttributeArr.isEmpty() && paraAttributeArr.isEmpty();
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ Objects.hash(charAttributeArr, charStyle, paraAttributeArr, paraStyle);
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
		InTextRunStyle other = (InTextRunStyle) obj;
		return Objects.equals(charAttributeArr, other.charAttributeArr) && Objects.equals(charStyle, other.charStyle)
				&& Objects.equals(paraAttributeArr, other.paraAttributeArr) && Objects.equals(paraStyle, other.paraStyle);
	}

	public void clear() {
		start = 0;
		end = 0;
		charStyle.clear();
		paraStyle.clear();
		charAttributeArr.clear();
		paraAttributeArr.clear();
	}
	
	public void readContents() throws ComoException {
		StructuredBinary.Tag tag = new StructuredBinary.Tag();
		// One class type variable serves both override kinds, holding the value from the most
		// recent class type tag of either kind.
		IxAttributeFactory attributeFactory = new InAttributeFactory();
		// If an override tag arrives before any class type tag, the factory is asked for class
		// type 0.
		int classType = 0;
		while (!eof) {
			readTag(tag);
			if (eof) {
				break;
			}
			switch (tag.tag) {
			case INTEXTRUNSTYLE_START:
				start = (int)readSignedLongValue();
				break;
			case INTEXTRUNSTYLE_END:
				end = (int)readSignedLongValue();
				break;
			case INTEXTRUNSTYLE_CHARSTYLE:
				readStructValue(charStyle);
				break;
			case INTEXTRUNSTYLE_PARASTYLE:
				readStructValue(paraStyle);
				break;
			case INTEXTRUNSTYLE_CHAROVERRIDE_CLASSTYPE:
				classType = (int)readSignedLongValue();
				break;
			case INTEXTRUNSTYLE_CHAROVERRIDE:
				IxAttribute attribute;
				try {
					// The attribute is added only after its struct has been read; if creating it
					// throws CloneNotSupportedException, the value is skipped so the following
					// tags are still read in step.
					attribute = attributeFactory.CreateClass(classType, 0);
					readStructValue(attribute);
					charAttributeArr.add(attribute);
				} catch (CloneNotSupportedException e) {
					Logger.APPLICATION.error("Can not de-serialize char attribute: ", e);
					skipValue();
				}
				break;
			case INTEXTRUNSTYLE_PARAOVERRIDE_CLASSTYPE:
				classType = (int)readSignedLongValue();
				break;
			case INTEXTRUNSTYLE_PARAOVERRIDE:
				try {
					attribute = attributeFactory.CreateClass(classType, 0);
					readStructValue(attribute);
					paraAttributeArr.add(attribute);
				} catch (CloneNotSupportedException e) {
					Logger.APPLICATION.error("Can not de-serialize para attribute: ", e);
					skipValue();
				}
				break;
			default:
				skipValue();
				break;
			}
		}
		
	}

	public void writeContents() throws ComoException {
		// Start and end are always written, even when zero, while each style is written only when
		// non-empty.
		writeSignedLongValue(INTEXTRUNSTYLE_START, this.start);
		writeSignedLongValue(INTEXTRUNSTYLE_END, this.end);
		if (!charStyle.isEmpty()) {
			writeStructValue(INTEXTRUNSTYLE_CHARSTYLE, charStyle);
		}
		if (!paraStyle.isEmpty()) {
			writeStructValue(INTEXTRUNSTYLE_PARASTYLE, paraStyle);
		}
		// Paragraph overrides are written before character overrides, each preceded by its class
		// type so the reader can build the matching attribute; the reader appends in the order
		// found, so list order survives a round trip.
		int count = paraAttributeArr.size();
		for (int index = 0; index < count; index++) {
			IxAttribute attribute = paraAttributeArr.get(index);
			writeSignedLongValue(INTEXTRUNSTYLE_PARAOVERRIDE_CLASSTYPE, attribute.getClassType());
			writeStructValue(INTEXTRUNSTYLE_PARAOVERRIDE, attribute);
		}
		count = charAttributeArr.size();
		for (int index = 0; index < count; index++) {
			IxAttribute attribute = charAttributeArr.get(index);
			writeSignedLongValue(INTEXTRUNSTYLE_CHAROVERRIDE_CLASSTYPE, attribute.getClassType());
			writeStructValue(INTEXTRUNSTYLE_CHAROVERRIDE, attribute);
		}
	}

	@Override
	public int getStart() {
		return start;
	}
	@Override
	public void setStart(int start) {
		this.start = start;
	}
	@Override
	public int getEnd() {
		return end;
	}
	@Override
	public void setEnd(int end) {
		this.end = end;
	}
	
	public int getCharOverridesCount() {
		return charAttributeArr.size();
	}
	
	public IxAttribute getCharOverride(int index) {
		return charAttributeArr.get(index);
	}
	
	public int getParaOverridesCount() {
		return paraAttributeArr.size();
	}

	public IxAttribute getParaOverride(int index) {
		return paraAttributeArr.get(index);
	}

	public boolean hasCharStyle() {
		return !charStyle.isEmpty();
	}

	public boolean hasParaStyle() {
		return !paraStyle.isEmpty();
	}
	
	/**
	 * Convenience form that discards the index by passing a scratch array.
	 */
	public IxAttribute findCharOverride(int nClassId) {
		int[] indexArr = new int[1];
		return findCharOverride(nClassId, indexArr);
	}

	/**
	 * Linear search that stops at the first attribute whose getClassId matches; indexArr may be
	 * null, otherwise indexArr[0] receives the match position, or -1 when nothing matches.
	 * Example: with overrides of class ids 5, 7, 7, searching for 7 returns the second entry and
	 * sets indexArr[0] to 1.
	 */
	public IxAttribute findCharOverride(int nClassId, int[] indexArr) {
		IxAttribute foundAttribute = null;
		if (indexArr != null) {
			indexArr[0] = -1;
		}
		int count = charAttributeArr.size();
		for (int index = 0; (foundAttribute == null) && (index < count); index++) {
			IxAttribute attribute = charAttributeArr.get(index);
			if (attribute.getClassId() == nClassId) {
				foundAttribute = attribute;
				if (indexArr != null) {
					indexArr[0] = index;
				}
			}
		}
		return foundAttribute;
	}

	public IxAttribute findParaOverride(int nClassId) {
		int[] indexArr = new int[1];
		return findParaOverride(nClassId, indexArr);
	}

	/**
	 * Same search as findCharOverride over the paragraph overrides, with the same -1 and null
	 * rules for indexArr.
	 */
	public IxAttribute findParaOverride(int nClassId, int[] indexArr) {
		IxAttribute foundAttribute = null;
		if (indexArr != null) {
			indexArr[0] = -1;
		}
		int count = paraAttributeArr.size();
		for (int index = 0; (foundAttribute == null) && (index < count); index++) {
			IxAttribute attribute = paraAttributeArr.get(index);
			if (attribute.getClassId() == nClassId) {
				foundAttribute = attribute;
				if (indexArr != null) {
					indexArr[0] = index;
				}
			}
		}
		return foundAttribute;
	}
	
	public void addParaOverride(IxAttribute attribute) {
		// The attribute is stored as given, not cloned, so later changes made through the caller's
		// reference show up in this run.
		paraAttributeArr.add(attribute);
	}
	
	public void delParaOverride(int index) {
		// Removes by position; an index outside the list throws IndexOutOfBoundsException, and
		// later entries shift down by one.
		paraAttributeArr.remove(index);
	}
	
	public List<IxAttribute> getParaOverrides() {
		// Read-only view over the live list, so it reflects later adds and deletes but cannot be
		// modified through itself.
		return Collections.unmodifiableList(paraAttributeArr);
	}
	
	public void addCharOverride(IxAttribute attribute) {
		charAttributeArr.add(attribute);
	}
	
	public void delCharOverride(int index) {
		charAttributeArr.remove(index);
	}
	
	public List<IxAttribute> getCharOverrides() {
		return Collections.unmodifiableList(charAttributeArr);
	}
	
	public InTextStyle getCharStyle() {
		// Returns the live style, while setCharStyle stores a copy of its argument.
		return charStyle;
	}
	
	public void setCharStyle(InTextStyle charStyle) {
		this.charStyle = new InTextStyle(charStyle);
	}

	public InTextStyle getParaStyle() {
		return paraStyle;
	}
	
	public void setParaStyle(InTextStyle paraStyle) {
		this.paraStyle = new InTextStyle(paraStyle);
	}
	
}
