/*
 * Holds a dash-stroke attribute (a name, an ordered list of dash values, a corner adjustment, a
 * line cap and a stroke class id) and moves it to and from a tagged binary stream through the
 * inherited read and write helpers. readContents consumes tags until the inherited eof flag is
 * set, storing each known tag and skipping unknown ones. writeContents always writes the class id
 * and writes other fields only when they differ from the defaults that the constructor and clear
 * set. Dash values are the one repeated tag, so their order in the stream is their order in the
 * list.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InAttributeDashStroke extends IxAttribute {

	/**
	 * Field tags used in the stream; tag 1 is handled separately in both directions as the class
	 * id.
	 */
	private static final int INATTRIBUTEDASHSTROKE_NONE = 2300;
	private static final int INATTRIBUTEDASHSTROKE_NAME = 2301;
	private static final int INATTRIBUTEDASHSTROKE_DASHVALUE = 2302;
	private static final int INATTRIBUTEDASHSTROKE_CORNERADJUSTMENT = 2303;
	private static final int INATTRIBUTEDASHSTROKE_LINECAP = 2304;
	private static final int INATTRIBUTEDASHSTROKE_STROKECLASS = 2305;

	private String name;

	private List<Double> dashArr;

	private short cornerAdjustment;

	private int lineCap;

	private int strokeClassID;

	public InAttributeDashStroke(int classID) {
		// 15 is the class type, the same number InAttributeFactory maps to this class.
		super(classID, 15);

		name = "";
		dashArr = new ArrayList<Double>();

		cornerAdjustment = 0;
		lineCap = 0;
		strokeClassID = 0;
	}

	public InAttributeDashStroke(InAttributeDashStroke object) {
		super(object);

		name = object.name; // String -> safe
		// The list is copied, so later edits to either object's dashes do not reach the other; the
		// Double elements are immutable and can be shared.
		this.dashArr = new ArrayList<Double>(object.dashArr);

		cornerAdjustment = object.cornerAdjustment;
		lineCap = object.lineCap;
		strokeClassID = object.strokeClassID;

	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Hashes the same fields that equals compares, so equal objects get equal hash codes.
		result = prime * result
				+ Objects.hash(classId, classType, cornerAdjustment, dashArr, lineCap, name, strokeClassID);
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
		InAttributeDashStroke other = (InAttributeDashStroke) obj;
		return (classId == other.classId) && (classType == other.classType) && (cornerAdjustment == other.cornerAdjustment)
				&& Objects.equals(dashArr, other.dashArr) && (lineCap == other.lineCap) && Objects.equals(name, other.name)
				&& (strokeClassID == other.strokeClassID);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return new InAttributeDashStroke(this);
	}

	public void readContents() throws ComoException {

		StructuredBinary.Tag tag = new StructuredBinary.Tag();

		// readTag sets eof when the stream ends; the continue sends control back to this test so
		// no value is read for a missing tag.
		while (eof == false) {
			readTag(tag);

			if (eof == true) {
				continue;
			}

			switch (tag.tag) {

			case 1: // class id
				classId = (int) readSignedLongValue();
				break;

			case INATTRIBUTEDASHSTROKE_NAME:
				name = readWidestringValue();
				break;

			// Each dash tag appends one value, and the list is not cleared first, so reading into
			// an object that already has dashes adds to them.
			case INATTRIBUTEDASHSTROKE_DASHVALUE:
				double value2 = readDoubleValue();
				dashArr.add(value2);
				break;

			case INATTRIBUTEDASHSTROKE_CORNERADJUSTMENT:
				cornerAdjustment = (short) readSignedShortValue();
				break;

			case INATTRIBUTEDASHSTROKE_LINECAP:
				lineCap = (int) readSignedLongValue();
				break;

			case INATTRIBUTEDASHSTROKE_STROKECLASS:
				strokeClassID = (int) readSignedLongValue();
				break;

			default:
				// Unknown tags are skipped by value, so a stream carrying extra fields still
				// parses.
				skipValue();
				break;
			}

		}

	}

	public void writeContents() throws ComoException {

		int count;
		int i;
		Double value;

		writeSignedLongValue(1, classId);

		// An empty name is not written; a reader then keeps whatever name it already holds.
		if (name.length() != 0) {
			writeWidestringValue(INATTRIBUTEDASHSTROKE_NAME, name);
		}

		// Writes one tag per dash in list order, e.g. [4.0, 2.0] gives two DASHVALUE tags, 4.0
		// then 2.0, which readContents appends back in that order.
		count = this.dashArr.size();
		for (i = 0; i < count; ++i) {
			value = this.dashArr.get(i);

			writeDoubleValue(INATTRIBUTEDASHSTROKE_DASHVALUE, value);
		}

		// Zero values are omitted because the reader's defaults are already zero.
		if (cornerAdjustment != 0) {
			writeSignedShortValue(INATTRIBUTEDASHSTROKE_CORNERADJUSTMENT, cornerAdjustment);
		}
		if (lineCap != 0) {
			writeSignedLongValue(INATTRIBUTEDASHSTROKE_LINECAP, lineCap);
		}
		if (strokeClassID != 0) {
			writeSignedLongValue(INATTRIBUTEDASHSTROKE_STROKECLASS, strokeClassID);
		}
	}

	@Override
	public void clear() {
		name = "";
		dashArr.clear();
		cornerAdjustment = 0;
		lineCap = 0;
		strokeClassID = 0;
	}

	@Override
	public boolean isEmpty() {
		// Only the content fields count; classId and classType are ignored here.
		return name.isEmpty() && dashArr.isEmpty() && cornerAdjustment == 0 && lineCap == 0 && strokeClassID == 0;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live list, so changes made through it change this attribute.
	 */
	public List<Double> getDashArr() {
		return dashArr;
	}

	public void setDashArr(List<Double> dashArr) {
		// Stores a copy, so the caller's list stays independent.
		this.dashArr = new ArrayList<Double>(dashArr);
	}

	public short getCornerAdjustment() {
		return cornerAdjustment;
	}

	public void setCornerAdjustment(short cornerAdjustment) {
		this.cornerAdjustment = cornerAdjustment;
	}

	public int getLineCap() {
		return lineCap;
	}

	public void setLineCap(int lineCap) {
		this.lineCap = lineCap;
	}

	public int getStrokeClassID() {
		return strokeClassID;
	}

	public void setStrokeClassID(int strokeClassID) {
		this.strokeClassID = strokeClassID;
	}

}
