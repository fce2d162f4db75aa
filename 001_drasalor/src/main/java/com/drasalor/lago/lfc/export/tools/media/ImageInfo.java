/*
 * Public holder for an image's pixel size, bit depth, resolutions and type.
 */
package com.drasalor.lago.lfc.export.tools.media;

public class ImageInfo {

	public int width;
	public int height;
	/** bits per pixel */
	public int bpp;
	public int hdpi;
	public int vdpi;
	public String type;
}
