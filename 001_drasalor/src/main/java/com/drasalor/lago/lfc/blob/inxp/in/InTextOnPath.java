/*
 * Describes how text is laid along a path: a reference id and database, effect and alignment
 * codes, an overlap offset, a flip value and a list of points, exchanged with a StructuredBinary
 * stream as tagged values. readContents and writeContents mirror each other: scalars are written
 * only when non-zero, and each point travels as an X tag followed by a Y tag, which the reader
 * relies on to rebuild the list. The copy constructor builds a new reference object and a new
 * point for every entry.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.DoublePoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InTextOnPath extends StructuredBinary {
	
	private static final int INTEXTONPATH_NONE = 0;
	private static final int INTEXTONPATH_READ_ID = 1;
	private static final int INTEXTONPATH_READ_DB = 2;
	private static final int INTEXTONPATH_TYPEEFFECT = 3;
	private static final int INTEXTONPATH_TEXTALIGN = 4;
	private static final int INTEXTONPATH_PATHALIGN = 5;
	private static final int INTEXTONPATH_OVERLAPOFFSET = 6;
	private static final int INTEXTONPATH_FLIP = 7;
	private static final int INTEXTONPATH_POINT_X = 8;
	private static final int INTEXTONPATH_POINT_Y = 9;
	
	private IxUIDRefImpl readUIDRef;
	private int typeEffect;
	private int textAlign;
	private int pathAlign;
	private short overlapOffset;
	private short flip;
	/**
	 * Points are kept in stream order; their h and v fields come from the X and Y tags.
	 */
	private List<DoublePoint> pointArr;
	
	public InTextOnPath() {
		readUIDRef = new IxUIDRefImpl();
		typeEffect = 0;
		textAlign = 0;
		pathAlign = 0;
		overlapOffset = 0;
		flip = 0;
		pointArr = new ArrayList<>();
	}
	
	public InTextOnPath(InTextOnPath object) {
		readUIDRef = new IxUIDRefImpl(object.readUIDRef);
		typeEffect = object.typeEffect;
		textAlign = object.textAlign;
		pathAlign = object.pathAlign;
		overlapOffset = object.overlapOffset;
		flip = object.flip;
		pointArr = new ArrayList<>();
		int count = object.pointArr.size();
		for (int index = 0; index < count; index++) {
			DoublePoint point = new DoublePoint(object.pointArr.get(index));
			pointArr.add(point);
		}
	}
	
	@Override
	public boolean isEmpty() {
		return readUIDRef.isEmpty() && (typeEffect == 0) && (textAlign == 0) &&
				(pathAlign == 0) && (overlapOffset == 0) && (flip == 0) &&
				pointArr.isEmpty();
	}
	
	public void clear() {
		readUIDRef.clear();
		typeEffect = 0;
		textAlign = 0;
		pathAlign = 0;
		overlapOffset = 0;
		flip = 0;
		pointArr.clear();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ Objects.hash(flip, overlapOffset, pathAlign, pointArr, readUIDRef, textAlign, typeEffect);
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
		InTextOnPath other = (InTextOnPath) obj;
		return flip == other.flip && overlapOffset == other.overlapOffset && pathAlign == other.pathAlign
				&& Objects.equals(pointArr, other.pointArr) && Objects.equals(readUIDRef, other.readUIDRef)
				&& textAlign == other.textAlign && typeEffect == other.typeEffect;
	}

	public void readContents() throws ComoException {
		// The pending point gathers an X value and is appended only when its Y arrives; a second X
		// before the Y overwrites the first, and an X with no following Y is never added.
		DoublePoint point = new DoublePoint();
		StructuredBinary.Tag tag = new StructuredBinary.Tag();
		while (!eof) {
			readTag(tag);
			if (eof) {
				break;
			}
			switch (tag.tag) {
			case INTEXTONPATH_READ_ID:
				// Signed long values are narrowed to int here and for the three codes below, so a
				// value outside int range keeps only its low 32 bits.
				readUIDRef.setId((int)readSignedLongValue());
				break;
			case INTEXTONPATH_READ_DB:
				readUIDRef.setDatabase((int)readSignedLongValue());
				break;
			case INTEXTONPATH_TYPEEFFECT:
				typeEffect = (int)readSignedLongValue();
				break;
			case INTEXTONPATH_TEXTALIGN:
				textAlign = (int)readSignedLongValue();
				break;
			case INTEXTONPATH_PATHALIGN:
				pathAlign = (int)readSignedLongValue();
				break;
			case INTEXTONPATH_OVERLAPOFFSET:
				// The cast keeps only the low 16 bits of whatever readSignedShortValue returns.
				overlapOffset = (short)readSignedShortValue();
				break;
			case INTEXTONPATH_FLIP:
				flip = (short)readSignedShortValue();
				break;
			case INTEXTONPATH_POINT_X:
				point.h = readDoubleValue();
				break;
			case INTEXTONPATH_POINT_Y:
				point.v = readDoubleValue();
				pointArr.add(point);
				// A fresh object is needed because the list stores the appended point by
				// reference; reusing it would make every entry the same point.
				point = new DoublePoint();
				break;
			default:
				skipValue();
				break;
			}
		}
	}

	public void writeContents() throws ComoException {
		// While isWriteChecksum() is true the id and database are left out, so two objects
		// differing only in their reference produce the same output.
		if (!isWriteChecksum()) {
			if (readUIDRef.getId() != 0) {
				writeSignedLongValue(INTEXTONPATH_READ_ID, readUIDRef.getId());
			}
			if (readUIDRef.getDatabase() != 0) {
				writeSignedLongValue(INTEXTONPATH_READ_DB, readUIDRef.getDatabase());
			}
		}
		if (typeEffect != 0) {
			writeSignedLongValue(INTEXTONPATH_TYPEEFFECT, typeEffect);
		}
		if (textAlign != 0) {
			writeSignedLongValue(INTEXTONPATH_TEXTALIGN, textAlign);
		}
		if (pathAlign != 0) {
			writeSignedLongValue(INTEXTONPATH_PATHALIGN, pathAlign);
		}
		if (overlapOffset != 0) {
			writeSignedShortValue(INTEXTONPATH_OVERLAPOFFSET, overlapOffset);
		}
		if (flip != 0) {
			writeSignedShortValue(INTEXTONPATH_FLIP, flip);
		}
		// Points are written even when their coordinates are zero, always as an X then Y pair to
		// match the reader's pairing.
		int count = pointArr.size();
		for (int index = 0; index < count; index++) {
			DoublePoint point = pointArr.get(index);
			writeDoubleValue(INTEXTONPATH_POINT_X, point.h);
			writeDoubleValue(INTEXTONPATH_POINT_Y, point.v);
		}
	}

	/**
	 * @return the readUIDRef
	 */
	public IxUIDRefImpl getReadUIDRef() {
		// Returns the live reference object; changing it changes this instance.
		return readUIDRef;
	}

	/**
	 * @param readUIDRef the readUIDRef to set
	 */
	public void setReadUIDRef(IxUIDRefImpl readUIDRef) {
		// Copies database and id into the held reference rather than keeping the argument, so
		// later changes to the argument have no effect here.
		this.readUIDRef.setDatabase(readUIDRef.getDatabase());
		this.readUIDRef.setId(readUIDRef.getId());
	}
	
}
