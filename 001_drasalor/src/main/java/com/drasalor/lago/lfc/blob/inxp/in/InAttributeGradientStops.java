/*
 * Holds a gradient-stops attribute that wraps a single InGradientStopTable struct and moves it to
 * and from a tagged binary stream. readContents loads the table in place from tag 101 and skips
 * other tags apart from the class id. writeContents always writes the class id and writes the
 * table only when it is not empty. The copy constructor and setter copy the table, while the
 * getter returns it live.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;

import java.util.Objects;

public class InAttributeGradientStops extends IxAttribute {

	/**
	 * The constants carry tabs-style names, but here 101 tags the gradient stop table.
	 */
	private static final int INATTRIBUTETABS_NONE = 100;
	private static final int INATTRIBUTETABS_GRADIENTSTOPTABLE = 101;

	private InGradientStopTable gradientStopTable;

	public InAttributeGradientStops(int classID) {
		// 20 is the class type, the same number InAttributeFactory maps to this class.
		super(classID, 20);

		gradientStopTable = new InGradientStopTable();
	}

	public InAttributeGradientStops(InAttributeGradientStops object) {
		super(object);

		this.gradientStopTable = new InGradientStopTable(object.gradientStopTable);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(classId, classType, gradientStopTable);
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
		InAttributeGradientStops other = (InAttributeGradientStops) obj;
		return (classId == other.classId) && (classType == other.classType)
				&& Objects.equals(gradientStopTable, other.gradientStopTable);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return new InAttributeGradientStops(this);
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

			case INATTRIBUTETABS_GRADIENTSTOPTABLE:
				// Fills the existing table in place, so a reference obtained from
				// getGradientStopTable sees the loaded stops.
				readStructValue(gradientStopTable);
				break;

			default:
				skipValue();
				break;
			}

		}

	}

	public void writeContents() throws ComoException {

		writeSignedLongValue(1, classId);

		// An empty table is not written; on reading, the table keeps its current contents.
		if (gradientStopTable.isEmpty() == false) {
			writeStructValue(INATTRIBUTETABS_GRADIENTSTOPTABLE, gradientStopTable);
		}
	}

	@Override
	public void clear() {
		gradientStopTable.clear();
	}

	@Override
	public boolean isEmpty() {
		// Emptiness depends only on the table; classId is ignored.
		return gradientStopTable.isEmpty();
	}

	public InGradientStopTable getGradientStopTable() {
		// Returns the live table; changes made through it change this attribute.
		return gradientStopTable;
	}

	public void setGradientStopTable(InGradientStopTable gradientStopTable) {
		// Stores a copy, so the caller's table stays independent.
		this.gradientStopTable = new InGradientStopTable(gradientStopTable);
	}
}
