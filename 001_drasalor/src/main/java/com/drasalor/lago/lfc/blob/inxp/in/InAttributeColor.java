package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;

import java.util.Objects;

/**
 * Color attribute.<br>
 */
public class InAttributeColor extends IxAttribute {
	
	private static final int INATTRIBUTECOLOR_NONE = 100;					// tag value for unknown tags
	private static final int INATTRIBUTECOLOR_NAME = 101;					// tag value for name (widestring)
	private static final int INATTRIBUTECOLOR_COLORDATA = 105;				// tag value for color
	private static final int INATTRIBUTECOLOR_TINT = 106;					// tag value for tint
	private static final int INATTRIBUTECOLOR_COLORREMARK = 107;			// tag value for color remark
	private static final int INATTRIBUTECOLOR_INKTYPE = 108;				// tag value for InkType
	
	private String colorName;
	private InColorData colorData;
	private double tint;
	private int colorRemark;
	private short inkType;
	
	/**
	 * Constructor.
	 * 
	 * @param classID  The color attribute class ID.
	 */
	public InAttributeColor(final int classID) {
		super(classID, 9 );
		this.colorName = "";
		this.colorData = new InColorData();
		// -1 marks tint and inkType as unset. These sentinels, not zero, are what writeContents
		// omits and isEmpty checks, so a tint of 0.0 is a real value and is written.
		this.tint = -1;
		this.colorRemark = 0;
		this.inkType = -1;
	}


	/**
	 * Copy constructor.
	 * 
	 * @param object  The object to copy.
	 */
	public InAttributeColor(final InAttributeColor object) {
		super(object);
		// The name string is shared as is, while colorData gets its own copy so the two objects
		// never share mutable color data.
		this.colorName = object.colorName;
		this.colorData = new InColorData(object.colorData);
		this.tint = object.tint;
		this.colorRemark = object.colorRemark;
		this.inkType = object.inkType;
	}


	
	@Override
	public int hashCode() {
		final int prime1 = 31;
		int rc = super.hashCode();
		rc = (prime1 * rc) + Objects.hash(classId, classId, classType, colorName, colorRemark, inkType, tint);
		return rc;
	}


	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InAttributeColor other = (InAttributeColor) obj;
		return classId == other.classId 
				&& classType == other.classType 
				&& Objects.equals(colorData, other.colorData) 
				&& Objects.equals(colorName, other.colorName)
				&& colorRemark == other.colorRemark 
				&& inkType == other.inkType 
				&& Double.doubleToLongBits(tint) == Double.doubleToLongBits(other.tint)
		;
	}


	@Override
	public Object clone() throws CloneNotSupportedException {
		return new InAttributeColor(this);
	}


	public void readContents() throws ComoException {
		StructuredBinary.Tag tag = new StructuredBinary.Tag();
		while (!eof) {
			readTag(tag);
			if (eof) break;
							
			switch (tag.tag) {
			case 1:
				this.classId = (int)readSignedLongValue();
				break;
			case INATTRIBUTECOLOR_NAME:
				this.colorName = readWidestringValue();
				break;
			case INATTRIBUTECOLOR_COLORDATA:
				// The stream's color struct is read into the existing colorData object instead of
				// a new one.
				readStructValue(colorData);
				break;
			case INATTRIBUTECOLOR_TINT:
				this.tint = readDoubleValue();
				break;
			case INATTRIBUTECOLOR_COLORREMARK:
				// If the value read exceeds Integer.MAX_VALUE, the int cast wraps it; for example
				// 4294967295 becomes -1. Writing goes back through writeUnsignedLongValue.
				this.colorRemark = (int)readUnsignedLongValue();
				break;
			case INATTRIBUTECOLOR_INKTYPE:
				this.inkType = (short)readSignedShortValue();
				break;
			default:
				skipValue();
				break;
			}
		}
	}

	public void writeContents() throws ComoException {
		writeSignedLongValue(1,  classId);
		if (this.colorName.length() != 0) writeWidestringValue(INATTRIBUTECOLOR_NAME, colorName);
		if (!this.colorData.isEmpty()) writeStructValue(INATTRIBUTECOLOR_COLORDATA, colorData);
		// tint is tested against exactly -1, so a real tint of -1.0 cannot be told apart from
		// unset and is never written.
		if (this.tint != -1) writeDoubleValue(INATTRIBUTECOLOR_TINT, tint);
		if (this.colorRemark != 0) writeUnsignedLongValue(INATTRIBUTECOLOR_COLORREMARK, colorRemark);
		if (this.inkType != -1) writeSignedShortValue(INATTRIBUTECOLOR_INKTYPE, inkType);
	}
	

	/** Clears this object. */
	@Override
	public void clear() {
		this.colorName = "";
		// The same InColorData instance is kept and emptied, so a reference taken earlier from
		// getColorData sees the cleared data.
		this.colorData.clear();
		this.tint = -1;
		this.colorRemark = 0;
		this.inkType = -1;
	}


	/**
	 * Performs a test if this object has data.
	 * @return true if this object is empty
	 */
	@Override
	public boolean isEmpty() {
		return this.colorName.isEmpty() 
				&& this.colorData.isEmpty() 
				&& this.tint == -1 
				&& this.colorRemark == 0
				&& this.inkType == -1
		;
	}


	/**
	 * @return the colorData
	 */
	public InColorData getColorData() {
		return colorData;
	}


	/**
	 * @param colorData the colorData to set
	 */
	public void setColorData(final InColorData colorData) {
		// The setter stores a copy, so later changes to the argument do not reach this attribute,
		// while getColorData returns the live object.
		this.colorData = new InColorData(colorData);
	}


	/**
	 * @return the colorName
	 */
	public String getColorName() {
		return colorName;
	}


	/**
	 * @param colorName the colorName to set
	 */
	public void setColorName(final String colorName) {
		this.colorName = colorName;
	}


	/**
	 * @return the tint
	 */
	public double getTint() {
		return tint;
	}


	/**
	 * @param tint the tint to set
	 */
	public void setTint(double tint) {
		this.tint = tint;
	}
	
}
