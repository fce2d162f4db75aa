/*
 * Holds three settings for placing a PDF page (page number, crop mode and a transparent-background
 * flag) as a tagged binary record. The defaults are page 1, cropTo 0 and transparentBackground 1.
 * The constructor, clear(), isEmpty() and writeContents() all use these same three values, so
 * "empty" here means "at the defaults", not "all zero".
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

public class InPDFPlacePrefs extends StructuredBinary {
	//------------------------------------------------------------------
	//	Data Members
	//------------------------------------------------------------------

	private int		page;
	private short	cropTo;
	private short	transparentBackground;

	//------------------------------------------------------------------
	//	Static Data Members
	//------------------------------------------------------------------
	private static final int	INPDFPLACEPREFS_NONE						= 1300;
	private static final int	INPDFPLACEPREFS_PAGE						= 1301;
	private static final int	INPDFPLACEPREFS_CROPTO						= 1302;
	private static final int	INPDFPLACEPREFS_TRANSPARENT_BACKGROUND		= 1303;

	//------------------------------------------------------------------
	//	Constructor
	//------------------------------------------------------------------
	public InPDFPlacePrefs() {
		// The defaults are not all zero; isEmpty, clear and writeContents depend on this same set
		// of values.
		page = 1;
		cropTo = 0;
		transparentBackground = 1;
	}

	public InPDFPlacePrefs(InPDFPlacePrefs object) {
		page = object.page;
		cropTo = object.cropTo;
		transparentBackground = object.transparentBackground;
	}

	//------------------------------------------------------------------
	//	Container Contents
	//------------------------------------------------------------------

	@Override
	public boolean isEmpty() {
		// True only at the defaults; for example, page 0 makes the object non-empty even though
		// every field would then be zero or one.
		return page == 1 && cropTo == 0 && transparentBackground == 1;
	}

	/**
	 * Restores the defaults rather than zeroing, so a cleared object is empty again.
	 */
	public void clear() {
		page = 1;
		cropTo = 0;
		transparentBackground = 1;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(cropTo, page, transparentBackground);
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
		InPDFPlacePrefs other = (InPDFPlacePrefs) obj;
		return cropTo == other.cropTo && page == other.page && transparentBackground == other.transparentBackground;
	}

	/**
	 * Fields without a tag keep their current values. For example, a stream holding only CROPTO =
	 * 2, read into a new object, gives page 1, cropTo 2 and transparentBackground 1.
	 */
	public void readContents() throws ComoException {
		InPDFPlacePrefs.Tag	tag = new InPDFPlacePrefs.Tag();
		while (!eof) {
			readTag(tag);
			if (eof)
				continue;

			switch (tag.tag) {
				case INPDFPLACEPREFS_NONE:
				default:
					skipValue();
					break;
				case INPDFPLACEPREFS_PAGE:
					// The cast keeps only the low 32 bits of the value read.
					page = (int)readSignedLongValue();
					break;
				case INPDFPLACEPREFS_CROPTO:
					cropTo = (short)readSignedShortValue();
					break;
				case INPDFPLACEPREFS_TRANSPARENT_BACKGROUND:
					transparentBackground = (short)readSignedShortValue();
					break;
			}
		}
	}

	/**
	 * Each field is skipped at its constructor default: page at 1, cropTo at 0 and
	 * transparentBackground at 1, so a reader that starts from a new object reads every value back.
	 */
	public void writeContents() throws ComoException {
		if (page != 1)
			writeSignedLongValue(INPDFPLACEPREFS_PAGE, page);

		if (cropTo != 0)
			writeSignedShortValue(INPDFPLACEPREFS_CROPTO, cropTo);

		if (transparentBackground != 1)
			writeSignedShortValue(INPDFPLACEPREFS_TRANSPARENT_BACKGROUND, transparentBackground);
	}

	public int getPage() {
		return page;
	}

	/**
	 * No range check is made; setting page back to 1 means it is not written out.
	 */
	public void setPage(int page) {
		this.page = page;
	}

	public short getCropTo() {
		return cropTo;
	}

	public void setCropTo(short cropTo) {
		this.cropTo = cropTo;
	}

	public short getTransparentBackground() {
		return transparentBackground;
	}

	public void setTransparentBackground(short transparentBackground) {
		this.transparentBackground = transparentBackground;
	}

}
