/*
 * Holds a font attribute (a font name, an int array of axis values and an inherit flag) and reads
 * and writes it as tagged binary fields. readContents takes the array length from a size tag,
 * fills the array from the axis tags that follow and trims it to the number actually stored.
 * writeContents writes the size before the axis values, so a reader sees the size first. An
 * inherit short is exposed as a boolean through getInheritAxis and setInheritAxis.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;

import java.util.Arrays;
import java.util.Objects;

public class InAttributeFont extends IxAttribute {

	private static final int INATTRIBUTEFONT_NONE = 100;
	private static final int INATTRIBUTEFONT_FONTNAME = 101;
	private static final int INATTRIBUTEFONT_BUFFERSIZE = 102;
	private static final int INATTRIBUTEFONT_FIXED = 103;
	private static final int INATTRIBUTEFONT_INHERITED = 104;

	private String fontName;

	private int[] buffer;

	private short inherit;

	public InAttributeFont(int classID) {
		super(classID, 1);

		fontName = "";
		buffer = new int[0];
		inherit = 0;
	}

	public InAttributeFont(InAttributeFont object) {
		super(object);

		this.fontName = object.fontName;
		// Copies the array so that the copy's axis values are independent of the source.
		this.buffer = new int[object.buffer.length];
		System.arraycopy(object.buffer, 0, this.buffer, 0, this.buffer.length);

		this.inherit = object.inherit;

	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// The array is hashed by content with Arrays.hashCode, matching Arrays.equals in equals.
		result = prime * result + Arrays.hashCode(buffer);
		result = prime * result + Objects.hash(classId, classType, fontName, inherit);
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
		InAttributeFont other = (InAttributeFont) obj;
		return (classId == other.classId) && (classType == other.classType) && Arrays.equals(buffer, other.buffer)
				&& Objects.equals(fontName, other.fontName) && (inherit == other.inherit);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return new InAttributeFont(this);
	}

	public void readContents() throws ComoException {

		StructuredBinary.Tag tag = new StructuredBinary.Tag();

		int size = 0;
		int count = 0;
		int axis;
		// sized records whether a size tag was seen; without one the buffer is left as it was
		// before reading.
		boolean sized = false;

		while (eof == false) {
			readTag(tag);

			if (eof == true) {
				continue;
			}

			switch (tag.tag) {
			case 1: // class id
				classId = (int) readSignedLongValue();
				break;

			case INATTRIBUTEFONT_FONTNAME:
				fontName = readWidestringValue();
				break;

			case INATTRIBUTEFONT_BUFFERSIZE:
				// Negative sizes become 0, and the buffer restarts empty so that axis values are
				// collected afresh.
				size = Math.max((int) readSignedLongValue(), 0);
				buffer = new int[0];
				sized = true;
				break;

			case INATTRIBUTEFONT_FIXED:
				axis = (int) readSignedLongValue();
				// Axis tags beyond the declared size, or any that arrive before a size tag while
				// size is 0, are read and counted but not stored.
				if (count < size) {
					if (count >= buffer.length) {
						// The array grows by doubling from at least 8 but never past size; e.g.
						// size 3 gives a 3-slot array at once, and size 20 grows 8, 16, 20. The
						// long arithmetic stops buffer.length * 2 from overflowing int.
						buffer = Arrays.copyOf(buffer, (int) Math.min((long) size, Math.max(8L, buffer.length * 2L)));
					}
					buffer[count] = axis;
				}
				++count;
				break;

			case INATTRIBUTEFONT_INHERITED:
				inherit = (short) readSignedShortValue();
				break;

			default:
				skipValue();
				break;
			}

		}

		// Trims to the values actually stored; e.g. size 10 with 2 axis tags leaves an 8-slot
		// array cut to 2, and size 3 with 4 tags keeps 3.
		if (sized && buffer.length != Math.min(size, count)) {
			buffer = Arrays.copyOf(buffer, Math.min(size, count));
		}

	}

	public void writeContents() throws ComoException {

		int size = buffer.length;
		int count;
		int axis;

		writeSignedLongValue(1, classId);

		if (fontName.length() != 0) {
			writeWidestringValue(INATTRIBUTEFONT_FONTNAME, fontName);
		}
		// An empty array writes no size tag; the reader then never sets sized and keeps its
		// existing buffer.
		if (size != 0) {
			writeSignedLongValue(INATTRIBUTEFONT_BUFFERSIZE, size);
		}

		count = buffer.length;
		for (int i = 0; i < count; ++i) {
			axis = buffer[i];

			writeSignedLongValue(INATTRIBUTEFONT_FIXED, axis);
		}

		if (inherit != 0) {
			writeSignedShortValue(INATTRIBUTEFONT_INHERITED, inherit);
		}
	}

	@Override
	public void clear() {
		fontName = "";
		buffer = new int[0];
		inherit = 0;
	}

	@Override
	public boolean isEmpty() {
		return fontName.isEmpty() && buffer.length == 0 && inherit == 0;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public int[] getMMAxes() {
		// Returns the live array, so writes into it change this attribute.
		return buffer;

	}

	public void setMMAxes(int[] buffer) {
		// Stores a copy of the caller's array.
		this.buffer = new int[buffer.length];
		System.arraycopy(buffer, 0, this.buffer, 0, this.buffer.length);

	}

	public boolean getInheritAxis() {
		// Any non-zero value counts as true, including values other than 1 read from a stream.
		return inherit != 0;
	}

	public void setInheritAxis(boolean inherit) {
		if (inherit == true) {
			this.inherit = 1;
		} else {
			this.inherit = 0;
		}
	}
}
