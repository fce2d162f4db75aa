package com.drasalor.common.media;

/**
 * Sets the density fields of the JFIF header (APP0) of a JPEG, in place.
 */
public class JpegHeader {

	private int units = 0;
	private short xDensity = 1;
	private short yDensity = 1;

	private JpegHeader() {
	}

	public static JpegHeader create() {
		return new JpegHeader();
	}

	/** densities are dots per inch */
	public JpegHeader dpi() {
		units = 1;
		return this;
	}

	public JpegHeader xDensity(short density) {
		xDensity = density;
		return this;
	}

	public JpegHeader yDensity(short density) {
		yDensity = density;
		return this;
	}

	/** writes units and densities into the JFIF segment of the JPEG bytes */
	public void applyTo(byte[] jpeg) {
		// SOI, APP0 marker, length, "JFIF\0", version (2), units, x density (2), y density (2)
		if (jpeg.length < 18 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8 || (jpeg[2] & 0xFF) != 0xFF
			|| (jpeg[3] & 0xFF) != 0xE0 || jpeg[6] != 'J' || jpeg[7] != 'F' || jpeg[8] != 'I' || jpeg[9] != 'F' || jpeg[10] != 0) {
			throw new IllegalArgumentException("no JFIF header");
		}
		jpeg[13] = (byte) units;
		jpeg[14] = (byte) (xDensity >> 8);
		jpeg[15] = (byte) xDensity;
		jpeg[16] = (byte) (yDensity >> 8);
		jpeg[17] = (byte) yDensity;
	}
}
