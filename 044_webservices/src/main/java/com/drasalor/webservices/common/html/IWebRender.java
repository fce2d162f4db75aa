/*
 * A renderer contract that turns a URL, or an input stream with its URL, into a
 * RenderedImageModel. dispose closes the renderer and swallows any exception.
 */
package com.drasalor.webservices.common.html;

import com.drasalor.webservices.common.html.model.RenderedImageModel;

import java.io.InputStream;

public interface IWebRender extends AutoCloseable {

	RenderedImageModel renderURL(String strUrl) throws HTMLRenderingException;

	RenderedImageModel renderStream(InputStream inputStream, String url) throws HTMLRenderingException;

	default void dispose() {
		try {
			this.close();
		} catch (Exception e) {
		}
	}

}
