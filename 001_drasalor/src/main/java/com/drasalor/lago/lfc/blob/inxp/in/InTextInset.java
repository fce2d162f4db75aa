/*
 * Holds a text inset as a single uniform value plus a per-side rectangle, and exchanges both with
 * a StructuredBinary stream as tagged double values. writeContents emits only the non-zero fields,
 * and readContents assigns only the tags it finds, so a field absent from the stream keeps
 * whatever value the object held before reading.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.DoubleRect;

import java.util.Objects;

public class InTextInset extends StructuredBinary {
	
	private static final int INTEXTINSET_NONE = 0;
	private static final int INTEXTINSET_INSET = 1;
	private static final int INTEXTINSET_RECTINSET_LEFT = 2;
	private static final int INTEXTINSET_RECTINSET_TOP = 3;
	private static final int INTEXTINSET_RECTINSET_RIGHT = 4;
	private static final int INTEXTINSET_RECTINSET_BOTTOM = 5;

	double inset;
	DoubleRect rectInset;
	
	public InTextInset() {
		inset = 0;
		rectInset = new DoubleRect();
	}
	
	/**
	 * Copies the rectangle into a new DoubleRect so the two objects don't share it.
	 */
	public InTextInset(InTextInset object) {
		inset = object.inset;
		rectInset = new DoubleRect(object.rectInset);
	}
	
	@Override
	public boolean isEmpty() {
		return (inset == 0) && rectInset.isEmpty();
	}
	
	public void clear() {
		inset = 0;
		rectInset.clear();
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(inset, rectInset);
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
		InTextInset other = (InTextInset) obj;
		// Comparing bit patterns makes NaN equal to NaN but keeps 0.0 and -0.0 distinct, unlike a
		// plain == test.
		return (Double.doubleToLongBits(inset) == Double.doubleToLongBits(other.inset)) &&
				Objects.equals(rectInset, other.rectInset);
	}

	public void readContents() throws ComoException {
		StructuredBinary.Tag tag = new Tag();
		// Each pass reads one tag and then its value; the eof check right after readTag keeps a
		// tag read at the end of the stream from being dispatched.
		while (!eof) {
			readTag(tag);
			if (eof) {
				break;
			}
			switch (tag.tag) {
			case INTEXTINSET_INSET:
				inset = readDoubleValue();
				break;
			case INTEXTINSET_RECTINSET_LEFT:
				rectInset.left = readDoubleValue();
				break;
			case INTEXTINSET_RECTINSET_TOP:
				rectInset.top = readDoubleValue();
				break;
			case INTEXTINSET_RECTINSET_RIGHT:
				rectInset.right = readDoubleValue();
				break;
			case INTEXTINSET_RECTINSET_BOTTOM:
				rectInset.bottom = readDoubleValue();
				break;
			// Tags not listed above, including the NONE value, have their value skipped so the
			// following tags still line up.
			default:
				skipValue();
				break;
			}
		}
	}

	public void writeContents() throws ComoException {
		// Zero is not written; -0.0 also compares equal to 0 here, so it is dropped too and will
		// not come back on read.
		if (inset != 0) {
			writeDoubleValue(INTEXTINSET_INSET, inset);
		}
		if (rectInset.left != 0) {
			writeDoubleValue(INTEXTINSET_RECTINSET_LEFT, rectInset.left);
		}
		if (rectInset.top != 0) {
			writeDoubleValue(INTEXTINSET_RECTINSET_TOP, rectInset.top);
		}
		if (rectInset.right != 0) {
			writeDoubleValue(INTEXTINSET_RECTINSET_RIGHT, rectInset.right);
		}
		if (rectInset.bottom != 0) {
			writeDoubleValue(INTEXTINSET_RECTINSET_BOTTOM, rectInset.bottom);
		}
	}

	/**
	 * @return the inset
	 */
	public double getInset() {
		return inset;
	}

	/**
	 * @param inset the inset to set
	 */
	public void setInset(double inset) {
		this.inset = inset;
	}

	/**
	 * @return the rectInset
	 */
	public DoubleRect getRectInset() {
		// Returns the live rectangle, so edits through it change this inset directly.
		return rectInset;
	}

	/**
	 * @param rectInset the rectInset to set
	 */
	public void setRectInset(DoubleRect rectInset) {
		// Copies the four sides into the existing rectangle instead of keeping the caller's
		// object; a null argument throws NullPointerException.
		this.rectInset.left = rectInset.left;
		this.rectInset.top = rectInset.top;
		this.rectInset.right = rectInset.right;
		this.rectInset.bottom = rectInset.bottom;
	}
	
}
