/*
 * Passes data through unchanged while feeding the bytes to a FormatDetector, until the detector
 * reports that it is done, so the media format is known once enough of the stream has been read.
 * Callers read the result with getMediaFormatName after consuming the stream.
 */
package com.drasalor.lago.link.v3.service.assetimport;

import com.drasalor.common.media.FormatDetector;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Input stream filter which detects media file format. 
 *
 */
public class MediaFormatAnalyserInputStream extends FilterInputStream {

	private final FormatDetector formatDetector;

	private String mediaFormatName = null;

	public MediaFormatAnalyserInputStream(InputStream is) {
		super(is);
		formatDetector = new FormatDetector();
	}

	public MediaFormatAnalyserInputStream(InputStream is, String originalFilename) {
		super(is);
		formatDetector = new FormatDetector();
		formatDetector.initialize(originalFilename);
	}

	/**
	 * Reads directly from the wrapped stream and analyses the whole chunk at once, as long as no
	 * format has been recorded yet.
	 */
	@Override
	public byte[] readNBytes(int len) throws IOException {
		byte[] tempBytes = in.readNBytes(len);
		if (mediaFormatName == null) {
			analiseBytes(tempBytes);
		}
		return tempBytes;
	}

	@Override
	public int read() throws IOException {
		int byteAsInt = super.read();
		if (byteAsInt > -1 && mediaFormatName == null) {
			analiseBytes(new byte[] { (byte) byteAsInt });
		}
		return byteAsInt;
	}

	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int ret = super.read(b, off, len);
		if (ret > 0 && mediaFormatName == null) {
			analiseBytes(Arrays.copyOfRange(b, off, off + ret));
		}
		return ret;
	}

	/**
	 * When addBytes returns true, detection stops for the rest of the stream; a null format is
	 * stored as "" so the null check ends.
	 */
	private void analiseBytes(byte[] bytes) {
		if (formatDetector.addBytes(bytes)) {
			var tempFormat = formatDetector.getDetectedFormat();
			mediaFormatName = tempFormat != null ? tempFormat.uiName : "";
		}
	}

	/**
	 * Returns "" both before detection finishes and when no format was recognised.
	 */
	public String getMediaFormatName() {
		return mediaFormatName != null ? mediaFormatName : "";
	}
}
