/*
 * Implements IWebRender without rendering anything. Each render method ignores its input and
 * returns a new JPEG-typed RenderedImageModel whose only set content is an empty hyperlink list.
 * close does nothing.
 */
package com.drasalor.webservices.common.elecorrection;

import com.drasalor.lago.lfc.image.ImageType;
import com.drasalor.webservices.common.html.HTMLRenderingException;
import com.drasalor.webservices.common.html.IWebRender;
import com.drasalor.webservices.common.html.model.RenderedImageModel;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class DummyWebRendererService implements AutoCloseable, IWebRender {

	@Override
	public RenderedImageModel renderURL(String url) throws HTMLRenderingException {
		RenderedImageModel image = new RenderedImageModel(ImageType.JPEG);
		image.setHyperlinkList(new ArrayList<>());
		return image;
	}

	@Override
	public RenderedImageModel renderStream(InputStream inputStream, String tempFolder) throws HTMLRenderingException {
		RenderedImageModel image = new RenderedImageModel(ImageType.JPEG);
		image.setHyperlinkList(new ArrayList<>());
		return image;
	}

	@Override
	public void close() throws Exception {}

	private BufferedImage toBufferedImage(byte[] bytes) throws IOException {
		InputStream is = new ByteArrayInputStream(bytes);
		BufferedImage newBi = ImageIO.read(is);
		return newBi;
	}
}
