/*
 * Holds a dashed-values attribute (a phase, a corner adjustment and an ordered list of values) and
 * serialises it as tagged binary fields through the inherited stream helpers. readContents loops
 * over tags until eof, storing recognised fields, appending each value tag to the list and
 * skipping unknown tags. writeContents always writes the class id, writes phase and corner
 * adjustment only when non-zero, then writes one tag per list value. clear and isEmpty use the
 * same zero defaults that the writer omits.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InAttributeDashedValues extends IxAttribute {

	private static final int INATTRIBUTEDASHEDVALUES_NONE = 2500;
	private static final int INATTRIBUTEDASHEDVALUES_PHASE = 2501;
	private static final int INATTRIBUTEDASHEDVALUES_CORNERADJUSTMENT = 2502;
	private static final int INATTRIBUTEDASHEDVALUES_VALUE = 2503;

	private double phase;

	private short cornerAdjustment;

	private List<Double> valueArr;

	public InAttributeDashedValues(int classID) {
		// 18 is the class type, the same number InAttributeFactory maps to this class.
		super(classID, 18);

		phase = 0.0;
		cornerAdjustment = 0;
		valueArr = new ArrayList<Double>();

	}

	public InAttributeDashedValues(InAttributeDashedValues object) {
		super(object);
		phase = object.phase;

		cornerAdjustment = object.cornerAdjustment;
		// Copies the list so that the two objects do not share it.
		valueArr = new ArrayList<Double>(object.valueArr);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(classId, classType, cornerAdjustment, phase, valueArr);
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
		InAttributeDashedValues other = (InAttributeDashedValues) obj;
		return (classId == other.classId) && (classType == other.classType) && (cornerAdjustment == other.cornerAdjustment)
				&& (Double.doubleToLongBits(phase) == Double.doubleToLongBits(other.phase)) && Objects.equals(valueArr, other.valueArr);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return new InAttributeDashedValues(this);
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

			case INATTRIBUTEDASHEDVALUES_PHASE:
				phase = readDoubleValue();
				break;

			case INATTRIBUTEDASHEDVALUES_CORNERADJUSTMENT:
				cornerAdjustment = (short) readSignedShortValue();
				break;

			case INATTRIBUTEDASHEDVALUES_VALUE:
				// Values accumulate in read order; the list is not cleared before reading.
				double value = readDoubleValue();
				valueArr.add(value);
				break;

			default:
				// Unknown tags are skipped so that the remaining fields still load.
				skipValue();
				break;
			}

		}

	}

	public void writeContents() throws ComoException {

		int count;
		int i;

		writeSignedLongValue(1, classId);

		// -0.0 compares equal to 0 here, so it is not written, and a reader keeps its 0.0 default.
		if (phase != 0) {
			writeDoubleValue(INATTRIBUTEDASHEDVALUES_PHASE, phase);
		}
		if (cornerAdjustment != 0) {
			writeSignedShortValue(INATTRIBUTEDASHEDVALUES_CORNERADJUSTMENT, cornerAdjustment);
		}

		count = this.valueArr.size();
		// Writes one VALUE tag per entry in list order, e.g. [3.0, 1.5] gives two tags.
		for (i = 0; i < count; ++i) {

			Double value = this.valueArr.get(i);

			writeDoubleValue(INATTRIBUTEDASHEDVALUES_VALUE, value);
		}

	}

	@Override
	public void clear() {
		phase = 0.0;
		cornerAdjustment = 0;
		valueArr.clear();
	}

	@Override
	public boolean isEmpty() {
		return phase == 0.0 && cornerAdjustment == 0 && valueArr.isEmpty();
	}

	public short getCornerAdjustment() {
		return cornerAdjustment;
	}

	public void setPhase(double phase) {
		this.phase = phase;
	}

	public double getPhase() {
		return phase;
	}

	public void setCornerAdjustment(short cornerAdjustment) {
		this.cornerAdjustment = cornerAdjustment;
	}

	public List<Double> getValueArr() {
		// Returns the live list; changes made through it change this attribute.
		return valueArr;
	}

	public void setValueArr(List<Double> valueArr) {
		// Stores a copy of the caller's list.
		this.valueArr = new ArrayList<Double>(valueArr);
	}

}
