/*
 * Holds a gradient attribute made of a colour name and a nested InGradientData struct, and reads
 * and writes both as tagged binary fields. readContents fills the existing gradientData in place
 * through readStructValue. writeContents always writes the class id and writes the name and struct
 * only when they are not empty. Copies, setters and the copy constructor copy the struct rather
 * than share it.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;

import java.util.Objects;

public class InAttributeGradient extends IxAttribute {

	/**
	 * The tags reuse colour-named constants; 101 carries the name and 102 the gradient struct.
	 */
	private static final int INATTRIBUTECOLOR_NONE = 100;
	private static final int INATTRIBUTECOLOR_NAME = 101;

	private static final int INATTRIBUTEGRADIENT_GRADIENTDATA = 102;

	private String colorName;

	private InGradientData gradientData;

	public InAttributeGradient(int classID) {
		super(classID, 11);

		colorName = "";
		gradientData = new InGradientData();

	}

	public InAttributeGradient(InAttributeGradient object) {
		super(object);

		colorName = object.colorName; // String -> safe
		// Uses the InGradientData copy constructor so that the two attributes do not share
		// gradient data.
		this.gradientData = new InGradientData(object.gradientData); // Struct -> Copy
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(classId, classType, colorName, gradientData);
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
		InAttributeGradient other = (InAttributeGradient) obj;
		return (classId == other.classId) && (classType == other.classType) && Objects.equals(colorName, other.colorName)
				&& Objects.equals(gradientData, other.gradientData);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return new InAttributeGradient(this);
	}

	public void readContents() throws ComoException {

		StructuredBinary.Tag tag = new StructuredBinary.Tag();

		while (eof == false) {
			readTag(tag);

			if (eof == true) {
				continue;
			}

			switch (tag.tag) {
			case 1: // class id
				classId = (int) readSignedLongValue();
				break;

			case INATTRIBUTECOLOR_NAME:
				colorName = readWidestringValue();
				break;

			case INATTRIBUTEGRADIENT_GRADIENTDATA:
				// Reads into the current gradientData object, so anyone holding it from
				// getGradientData sees the new values.
				readStructValue(gradientData);
				break;

			default:
				skipValue();
				break;
			}

		}

	}

	public void writeContents() throws ComoException {

		writeSignedLongValue(1, classId);

		if (colorName.length() != 0) {
			writeWidestringValue(INATTRIBUTECOLOR_NAME, colorName);
		}
		// An empty struct is not written, and a reader then keeps the data it already holds.
		if (gradientData.isEmpty() == false) {
			writeStructValue(INATTRIBUTEGRADIENT_GRADIENTDATA, gradientData);
		}

	}

	@Override
	public void clear() {
		colorName = "";
		gradientData.clear();
	}

	@Override
	public boolean isEmpty() {
		return colorName.isEmpty() && gradientData.isEmpty();
	}

	public InGradientData getGradientData() {
		// Returns the live struct; changes made through it change this attribute.
		return gradientData;
	}

	public void setGradientData(InGradientData gradientData) {
		// Stores a copy of the given struct.
		this.gradientData = new InGradientData(gradientData);
	}

	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

}
