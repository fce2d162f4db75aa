package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;

import java.util.Objects;

/**
 * Bullet character attribute object.<br>
 */
public class InAttributeBulletCharacter extends IxAttribute {
		
	private static final int INATTRIBUTEBULLETCHARACTER_NONE = 100;				// tag value for unknown tags
	private static final int INATTRIBUTEBULLETCHARACTER_TYPE = 101;					// tag value for character type
	private static final int INATTRIBUTEBULLETCHARACTER_CHARVALUE = 102;			// tag value for character value
	
	private int charType;
	private int charValue;
	
	/**
	 * Constructor.
	 * 
	 * @param classID  The character attribute class ID.
	 */
	public InAttributeBulletCharacter(final int classID) {
		super(classID, 21 );
		this.charType = 0;
		this.charValue = 0;
	}
	

	/**
	 * Copy constructor.
	 * 
	 * @param object  The object to copy.
	 */
	public InAttributeBulletCharacter(final InAttributeBulletCharacter object) {
		super(object);
		this.charType = object.charType;
		this.charValue = object.charValue;
	}


	@Override
	public int hashCode() {
		final int prime1 = 31;
		int rc = super.hashCode();
		// The hash uses the same four fields that equals compares.
		rc = (prime1 * rc) + Objects.hash(classId, classType, charType, charValue);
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
		InAttributeBulletCharacter other = (InAttributeBulletCharacter) obj;
		return classId == other.classId 
				&& classType == other.classType
				&& this.charType == other.charType
				&& this.charValue == other.charValue
		;
	}


	@Override
	public Object clone() throws CloneNotSupportedException {
		// This builds the copy through the copy constructor and never calls Object.clone, so
		// nothing here throws CloneNotSupportedException.
		return new InAttributeBulletCharacter(this);
	}

	
	public void readContents() throws ComoException {
		StructuredBinary.Tag tag = new StructuredBinary.Tag();
		while (!eof) {
			readTag(tag);
			if (eof) break;
							
			switch (tag.tag) {
			// Tag 1 carries classId. A value in the stream replaces the one given to the
			// constructor.
			case 1:
				// The cast keeps the low 32 bits of the value read. charType and charValue are
				// read the same way.
				classId = (int)readSignedLongValue();
				break;
			case INATTRIBUTEBULLETCHARACTER_TYPE:
				charType = (int)readSignedLongValue();
				break;
			case INATTRIBUTEBULLETCHARACTER_CHARVALUE:
				charValue = (int)readSignedLongValue();
				break;
			default:
				skipValue();
				break;
			}
		}
	}

	public void writeContents() throws ComoException {
		// classId is always written, so even an empty attribute produces one tag.
		writeSignedLongValue(1, classId);
		// Zero fields are omitted. On read they keep the value they already had, which is zero for
		// a new or cleared object.
		if (charType != 0) writeSignedLongValue(INATTRIBUTEBULLETCHARACTER_TYPE, charType);
		if (charValue != 0) writeSignedLongValue(INATTRIBUTEBULLETCHARACTER_CHARVALUE, charValue);
	}
	

	/** Clears this object. */
	@Override
	public void clear() {
		// Only the bullet fields are reset. classId and classType are kept, so isEmpty is true
		// afterwards even though writeContents still writes classId.
		charType = 0;
		charValue = 0;
	}
	
	/**
	 * Performs a test if this object has data.
	 * @return true if this object is empty
	 */
	@Override
	public boolean isEmpty() {
		return charType == 0 && charValue == 0;
	}


	/**
	 * @return the charType
	 */
	public int getCharType() {
		return charType;
	}


	/**
	 * @param charType the charType to set
	 */
	public void setCharType(int charType) {
		this.charType = charType;
	}


	/**
	 * @return the charValue
	 */
	public int getCharValue() {
		return charValue;
	}


	/**
	 * @param charValue the charValue to set
	 */
	public void setCharValue(int charValue) {
		this.charValue = charValue;
	}
	
}
