/*
 * Carries one element image for the corrections component: its source URL, image type, image data
 * as a string, pixel size and DPI, plus link data. Every value is a plain field with a getter and
 * setter, and nothing is checked or derived. The six link arrays are stored independently, with no
 * check that their lengths agree.
 */
package com.drasalor.webservices.common.transfers.objects.corrections;

/**
 * Transfer object for passing the VArray of an element to the corrections component.
 * 
 * 
 */
public class ElementCorrectionDocTO {

	private String sourceUrl;
	private String imageType;
	/**
	 * The image content is held as a String, not bytes. Its encoding is left to the code that sets
	 * it.
	 */
	private String imageData;
	private int imageWidth;
	private int imageHeight;
	private int imageDPI;
	/**
	 * Arrays are kept by reference in both setter and getter, so changes made through either side
	 * show in the other. They stay null until set.
	 */
	private String[] linkUrls;
	private String[] absoluteLinkUrls;
	/**
	 * Each bounds coordinate has its own array. Nothing checks that these arrays match linkUrls or
	 * absoluteLinkUrls in length.
	 */
	private int[] linkBoundsX;
	private int[] linkBoundsY;
	private int[] linkBoundsWidth;
	private int[] linkBoundsHeight;

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String url) {
		this.sourceUrl = url;
	}

	public String getImageType() {
		return imageType;
	}

	public void setImageType(String type) {
		this.imageType = type;
	}

	public String getImageData() {
		return imageData;
	}

	public void setImageData(String data) {
		this.imageData = data;
	}

	public String[] getLinkUrls() {
		return linkUrls;
	}

	public void setLinkUrls(String[] linkUrls) {
		this.linkUrls = linkUrls;
	}

	public int[] getLinkBoundsX() {
		return linkBoundsX;
	}

	public void setLinkBoundsX(int[] linkBoundsX) {
		this.linkBoundsX = linkBoundsX;
	}

	public int[] getLinkBoundsY() {
		return linkBoundsY;
	}

	public void setLinkBoundsY(int[] linkBoundsY) {
		this.linkBoundsY = linkBoundsY;
	}

	public int[] getLinkBoundsWidth() {
		return linkBoundsWidth;
	}

	public void setLinkBoundsWidth(int[] linkBoundsWidth) {
		this.linkBoundsWidth = linkBoundsWidth;
	}

	public int[] getLinkBoundsHeight() {
		return linkBoundsHeight;
	}

	public void setLinkBoundsHeight(int[] linkBoundsHeight) {
		this.linkBoundsHeight = linkBoundsHeight;
	}

	/**
	 * @return the imageWidth
	 */
	public int getImageWidth() {
		return imageWidth;
	}

	/**
	 * @param imageWidth
	 *            the imageWidth to set
	 */
	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	/**
	 * @return the imageHeight
	 */
	public int getImageHeight() {
		return imageHeight;
	}

	/**
	 * @param imageHeight
	 *            the imageHeight to set
	 */
	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	/**
	 * @return the imageDPI
	 */
	public int getImageDPI() {
		return imageDPI;
	}

	/**
	 * @param imageDPI
	 *            the imageDPI to set
	 */
	public void setImageDPI(int imageDPI) {
		this.imageDPI = imageDPI;
	}

	/**
	 * @return the absoluteLinkUrls
	 */
	public String[] getAbsoluteLinkUrls() {
		return absoluteLinkUrls;
	}

	/**
	 * @param absoluteLinkUrls
	 *            the absoluteLinkUrls to set
	 */
	public void setAbsoluteLinkUrls(String[] absoluteLinkUrls) {
		this.absoluteLinkUrls = absoluteLinkUrls;
	}

}
