package com.drasalor.lago.model.enums;

import java.util.Arrays;

/**
 * Specifies which bounding box of the PDF page is used for this object
 *
 */
public enum BidSbtEnum {

	None((short) 0x00),

	BleedBox((short) 0x01),

	CropBox((short) 0x02),

	MediaBox((short) 0x03),

	TrimBox((short) 0x04),

	ArtBox((short) 0x05),

	BoundingBox((short) 0x06);

	public final short value;

	private static final BidSbtEnum VALUES[] = BidSbtEnum.values();

	private BidSbtEnum(short value) {
		this.value = value;
	}

	/**
	 * An unknown code makes get() throw NoSuchElementException instead of returning null.
	 */
	public static BidSbtEnum getEnum(short value) {
		return Arrays.stream(VALUES).filter(v -> v.value == value).findFirst().get();
	}
}
