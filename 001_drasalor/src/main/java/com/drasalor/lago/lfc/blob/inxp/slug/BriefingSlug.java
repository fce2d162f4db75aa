/*
 * Storage record of briefing text formatting: version, font name, size and face, alignment, a
 * transparency value and text colour. read and write handle the same seven fields in the same
 * order and with the same encodings, so a written record reads back field for field. Changing the
 * order or encoding on one side only shifts every later field. equals and hashCode both cover all
 * seven fields, and clone goes through the copy constructor.
 */
package com.drasalor.lago.lfc.blob.inxp.slug;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAbstractStorageData;
import com.drasalor.lago.lfc.blob.inxp.ix.IxReader;
import com.drasalor.lago.lfc.blob.inxp.ix.IxWriter;

import java.util.Objects;

public class BriefingSlug extends IxAbstractStorageData {

	private int version;
	private String fontName;
	private double fontSize;
	private String fontFace;
	private short align;
	private short transparent;
	private String textColor;

	public BriefingSlug() {
		
		this.version = 0;
		this.fontName = "";
		this.fontSize = 0.0d;
		this.fontFace = "";
		this.align = 0;
		this.transparent = 0;
		this.textColor = "";
		
	}
	
	/**
	 * Copy constructor used by clone; the String fields are immutable, so sharing them still gives
	 * an independent copy.
	 */
	public BriefingSlug(BriefingSlug object) {
		
		this.version = object.version;
		this.fontName = object.fontName;
		this.fontSize = object.fontSize;
		this.fontFace = object.fontFace;
		this.align = object.align;
		this.transparent = object.transparent;
		this.textColor = object.textColor;
		
	}
	
	@Override
	public int getType()
	{
		// Id 36 from SlugTypeEnum, the value SlugTypeEnum.valueOf maps back to BRIEFINGSLUG_ID.
		return SlugTypeEnum.BRIEFINGSLUG_ID.getValue();
	}

	@Override
	public int hashCode() {
		return Objects.hash(align, fontFace, fontName, fontSize, textColor, transparent, version);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		BriefingSlug other = (BriefingSlug) obj;
		// fontSize is compared through doubleToLongBits, as Double.equals does inside
		// Objects.hash, so NaN equals NaN and 0.0 differs from -0.0, keeping equals consistent
		// with hashCode.
		return align == other.align && Objects.equals(fontFace, other.fontFace)
				&& Objects.equals(fontName, other.fontName)
				&& Double.doubleToLongBits(fontSize) == Double.doubleToLongBits(other.fontSize)
				&& Objects.equals(textColor, other.textColor) && transparent == other.transparent
				&& version == other.version;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		
		return new BriefingSlug(this);
		
	}
	
	@Override
	public void read(final IxReader reader) throws ComoException {
		// The result goes straight into the int version, and write uses writeLong for it, so both
		// sides use the same width.
		this.version = reader.readLong();		
		// Strings use the wide-string encoding on both sides, while IxBldSlug uses readString and
		// writeString.
		this.fontName = reader.readWideString();
		this.fontSize = reader.readDouble();
		this.fontFace = reader.readWideString();
		this.align = reader.readShort();
		this.transparent = reader.readShort();
		this.textColor = reader.readWideString();		
	}

	@Override
	public void write(final IxWriter writer) throws ComoException {
		writer.writeLong(version);		
		writer.writeWideString(fontName);
		writer.writeDouble(fontSize);
		writer.writeWideString(fontFace);
		writer.writeShort(align);
		writer.writeShort(transparent);
		writer.writeWideString(textColor);		
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public double getFontSize() {
		return fontSize;
	}

	public void setFontSize(double fontSize) {
		this.fontSize = fontSize;
	}

	public String getFontFace() {
		return fontFace;
	}

	public void setFontFace(String fontFace) {
		this.fontFace = fontFace;
	}

	public short getAlign() {
		return align;
	}

	public void setAlign(short align) {
		this.align = align;
	}

	public short getTransparent() {
		return transparent;
	}

	public void setTransparent(short transparent) {
		this.transparent = transparent;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}
	
}
