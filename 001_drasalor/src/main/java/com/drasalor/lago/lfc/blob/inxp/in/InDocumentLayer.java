/*
 * Holds a layer record made of a name, a color name and five short-valued flags, and reads and
 * writes it as tagged values through StructuredBinary. The constructor, clear and isEmpty share
 * one default state of empty strings and zeros. writeContents leaves out every field still at that
 * default, so a default layer serializes to nothing.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

public class InDocumentLayer extends StructuredBinary
{
	private static final int INDOCUMENTLAYER_NONE = 1200;
	private static final int INDOCUMENTLAYER_NAME = 1201;
	private static final int INDOCUMENTLAYER_COLORNAME = 1202;
	private static final int INDOCUMENTLAYER_LOCK = 1203;
	private static final int INDOCUMENTLAYER_VISIBLE = 1204;
	private static final int INDOCUMENTLAYER_GUIDELOCK = 1205;
	private static final int INDOCUMENTLAYER_GUIDEVISIBLE = 1206;
	private static final int INDOCUMENTLAYER_EXPANDABLE = 1207;

	private String name;
	private String colorName;
	private short lock;
	private short visible;
	private short guideLock;
	private short guideVisible;
	/**
	 * Flags are kept as raw shorts from the stream; any value, not only 0 or 1, is stored and
	 * written back unchanged.
	 */
	private short expandable;

	public InDocumentLayer()
	{
		name = "";
		colorName = "";
		lock = 0;
		visible = 0;
		guideLock = 0;
		guideVisible = 0;
		expandable = 0;
	}

	/**
	 * Copies every field; the strings are immutable, so sharing them is enough.
	 */
	public InDocumentLayer(InDocumentLayer object)
	{
		name = object.name;
		colorName = object.colorName;
		lock = object.lock;
		visible = object.visible;
		guideLock = object.guideLock;
		guideVisible = object.guideVisible;
		expandable = object.expandable;
	}

	@Override
	public boolean isEmpty()
	{
		return name.isEmpty() && colorName.isEmpty() && lock == 0 && visible == 0 && guideLock == 0 && guideVisible == 0 && expandable == 0;
	}

	public void clear()
	{
		name = "";
		colorName = "";
		lock = 0;
		visible = 0;
		guideLock = 0;
		guideVisible = 0;
		expandable = 0;
	}
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime
				* result
				+ Objects.hash(colorName, expandable, guideLock, guideVisible,
						lock, name, visible);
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
		InDocumentLayer other = (InDocumentLayer) obj;
		return Objects.equals(colorName, other.colorName)
				&& expandable == other.expandable
				&& guideLock == other.guideLock
				&& guideVisible == other.guideVisible 
				&& lock == other.lock
				&& Objects.equals(name, other.name) 
				&& visible == other.visible;
	}

	/**
	 * Reads until eof; the last value wins for a repeated tag and unknown tags are skipped. Fields
	 * with no tag keep their prior values rather than being reset.
	 */
	public void readContents() throws ComoException
	{
		Tag tag = new Tag();
		while (!eof)
		{
			readTag(tag);
			if (eof)
				continue;
			switch (tag.tag)
			{
				case INDOCUMENTLAYER_NAME:
					name = readWidestringValue();
					break;
				case INDOCUMENTLAYER_COLORNAME:
					colorName = readWidestringValue();
					break;
				case INDOCUMENTLAYER_LOCK:
					lock = (short) readSignedShortValue();
					break;
				case INDOCUMENTLAYER_VISIBLE:
					visible = (short) readSignedShortValue();
					break;
				case INDOCUMENTLAYER_GUIDELOCK:
					guideLock = (short) readSignedShortValue();
					break;
				case INDOCUMENTLAYER_GUIDEVISIBLE:
					guideVisible = (short) readSignedShortValue();
					break;
				case INDOCUMENTLAYER_EXPANDABLE:
					expandable = (short) readSignedShortValue();
					break;
				default:
					skipValue();
					break;
			}
		}
	}

	/**
	 * Emits only non-empty strings and non-zero flags, in a fixed order. A layer in the default
	 * state produces no tags, and reading that output into a new object yields one equal to a
	 * fresh layer.
	 */
	public void writeContents() throws ComoException
	{
		if (name.length() != 0)
			writeWidestringValue(INDOCUMENTLAYER_NAME, name);
		if (colorName.length() != 0)
			writeWidestringValue(INDOCUMENTLAYER_COLORNAME, colorName);

		// A flag of 0 is not written, so after a round trip it cannot be told apart from a flag
		// that was never set.
		if (lock != 0)
			writeSignedShortValue(INDOCUMENTLAYER_LOCK, lock);
		if (visible != 0)
			writeSignedShortValue(INDOCUMENTLAYER_VISIBLE, visible);
		if (guideLock != 0)
			writeSignedShortValue(INDOCUMENTLAYER_GUIDELOCK, guideLock);
		if (guideVisible != 0)
			writeSignedShortValue(INDOCUMENTLAYER_GUIDEVISIBLE, guideVisible);
		if (expandable != 0)
			writeSignedShortValue(INDOCUMENTLAYER_EXPANDABLE, expandable);
	}
}
