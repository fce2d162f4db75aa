/*
 * Holds the five scalar fields of one tab stop and maps each field to its own tag in a tagged
 * binary stream. readContents assigns whichever field tags appear and skips unknown tags.
 * writeContents writes a field only when it differs from zero or an empty string, so a missing tag
 * and a zero value read back the same. The default constructor, clear and isEmpty all share that
 * all-zero state.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

public class InTabStop  extends StructuredBinary {

	private static final int INTABSTOP_NONE = 100;
	private static final int INTABSTOP_LEADERS = 101;
	private static final int INTABSTOP_LOCATION = 102;
	private static final int INTABSTOP_ALIGNMENT = 103;
	private static final int INTABSTOP_ALIGNTOCHAR = 104;
	private static final int INTABSTOP_DEFAULTTAB = 105;


	private String leaders; // wstring
	private double location; // real
	private short alignment; // s16
	private int alignToChar; // s32
	private short defaultTab; // s16


	public InTabStop() {
		leaders = "";
		location = 0.;
		alignment = 0;
		alignToChar = 0;
		defaultTab = 0;
	}

	/**
	 * Copy Constructor
	 * @param object
	 */
	public InTabStop(InTabStop object) {
		
		// leaders is a String, so sharing the reference is enough and the copy is independent of
		// the source.
		leaders = object.leaders;
		location = object.location;
		alignment = object.alignment;
		alignToChar = object.alignToChar;
		defaultTab = object.defaultTab;
	}
	
	@Override
	public boolean isEmpty() {
		// This matches exactly the state in which writeContents emits no tags.
		return (leaders.isEmpty() && location == 0. && alignment == 0 && alignToChar == 0
				&& defaultTab == 0) ? true : false;
	}

	public void clear() {
		leaders = "";
		location = 0.;
		alignment = 0;
		alignToChar = 0;
		defaultTab = 0;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(alignToChar, alignment, defaultTab, leaders, location);
		return result;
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
		InTabStop other = (InTabStop) obj;
		// Comparing location by its bit pattern makes 0.0 and -0.0 unequal and makes NaN equal to
		// itself, consistent with the Objects.hash of the boxed double.
		return alignToChar == other.alignToChar && alignment == other.alignment
				&& defaultTab == other.defaultTab && Objects.equals(leaders, other.leaders)
				&& Double.doubleToLongBits(location) == Double.doubleToLongBits(other.location);
	}

	/*
	 * read- and writeContents()
	 */
	public void readContents() throws ComoException {
		Tag tag = new Tag();
		while (!eof) {
			readTag(tag);
			if (eof)
				continue;

			switch (tag.tag) {
			case INTABSTOP_LEADERS:
				leaders = readWidestringValue();
				break;
			case INTABSTOP_LOCATION:
				location = readDoubleValue();
				break;
			case INTABSTOP_ALIGNMENT:
				// The value read is cast to short to fit the field.
				alignment = (short) readSignedShortValue();
				break;
			case INTABSTOP_ALIGNTOCHAR:
				// The cast keeps only the low 32 bits of the value read.
				alignToChar = (int) readSignedLongValue();
				break;
			case INTABSTOP_DEFAULTTAB:
				defaultTab = (short) readSignedShortValue();
				break;
			default:
				skipValue();
			}
		}
	}

	public void writeContents() throws ComoException {
		if (leaders.length() != 0) {
			writeWidestringValue(INTABSTOP_LEADERS, leaders);
		}
		// Example: with location 36.0 and every other field zero, only the location tag is
		// written. Reading that back leaves the other fields at their zero defaults.
		if (location != 0.) {
			writeDoubleValue(INTABSTOP_LOCATION, location);
		}
		if (alignment != 0) {
			writeSignedShortValue(INTABSTOP_ALIGNMENT, alignment);
		}
		if (alignToChar != 0) {
			writeSignedLongValue(INTABSTOP_ALIGNTOCHAR, alignToChar);
		}
		if (defaultTab != 0) {
			writeSignedShortValue(INTABSTOP_DEFAULTTAB, defaultTab);
		}
	}

	/*
	 * Getter and Setter 
	 */
	public String getLeaders() {
		return leaders;
	}

	public void setLeaders(String leaders) {
		// leaders must not be null, because isEmpty, writeContents and hashCode call methods on it
		// or include it.
		this.leaders = leaders;
	}

	public double getLocation() {
		return location;
	}

	public void setLocation(double location) {
		this.location = location;
	}

	public short getAlignment() {
		return alignment;
	}

	public void setAlignment(short alignment) {
		this.alignment = alignment;
	}

	public int getAlignToChar() {
		return alignToChar;
	}

	public void setAlignToChar(int alignToChar) {
		this.alignToChar = alignToChar;
	}

	public short getDefaultTab() {
		return defaultTab;
	}

	public void setDefaultTab(short defaultTab) {
		this.defaultTab = defaultTab;
	}
}
