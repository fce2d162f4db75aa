/*
 * The result of one render: the page URL, the image as a BufferedImage, its hyperlinks, and the
 * output format fixed at construction. The save methods encode the image with ImageIO, using the
 * format's extension as the format name, and write it to a file, any stream, or a byte array.
 */
package com.drasalor.webservices.common.html.model;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.image.ImageType;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.imageio.ImageIO;

public class RenderedImageModel {

	private String url;

	private BufferedImage renderedImage;
	private final ImageType imageType;
	private List<HyperlinkModel> hyperlinkList;

	public RenderedImageModel(ImageType imageType) {
		this.imageType = imageType;
	}

	public BufferedImage getRenderedImage() {
		return renderedImage;
	}

	public void setRenderedImage(BufferedImage oRenderedImage) {
		this.renderedImage = oRenderedImage;
	}

	public List<HyperlinkModel> getHyperlinkList() {
		return hyperlinkList;
	}

	public void setHyperlinkList(List<HyperlinkModel> oListHyperlinks) {
		this.hyperlinkList = oListHyperlinks;
	}

	public ImageType getImageType() {
		return imageType;
	}

	public void saveRenderedImage(final String strFile) throws IOException {
		try (final FileOutputStream out = new FileOutputStream(strFile);) {
			saveRenderedImage(out);
		} catch (final IOException e) {
			throw e;
		}
	}

	public void saveRenderedImage(final OutputStream out) throws IOException {
		// ImageIO.write rejects a null image with IllegalArgumentException, so an image must be
		// set before calling either save method.
		ImageIO.write(renderedImage, imageType.getExtension(), out);
	}

	public byte[] getRenderedImageBytes() {
		// Starts empty, so the result is a zero-length array when no image is set or encoding
		// fails; failures are logged, not thrown.
		byte[] bytes = new byte[0];
		if (null != renderedImage) {
			try (final ByteArrayOutputStream out = new ByteArrayOutputStream()) {
				saveRenderedImage(out);
				bytes = out.toByteArray();
			} catch (IOException e) {
				Logger.APPLICATION.error(e.getMessage());
			}
		}
		return bytes;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
