/*
 * Guesses a media format from the first 1024 bytes of a file. A caller calls initialize(fileName),
 * feeds chunks to addBytes until it returns true, and then asks getDetectedFormat; the static
 * detectFormat helpers do all of this in one step. The buffered header and the file name are
 * instance state between these calls, and initialize resets them. detect tests signatures in a
 * fixed order and uses the lower-cased extension, or text in the header, to tell apart formats
 * that share leading bytes.
 */
package com.drasalor.common.media;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Detects the format of a media file from its first bytes (magic numbers), fed in chunks.
 */
public class FormatDetector {

	/** number of leading bytes looked at */
	private static final int HEADER_LEN = 1024;

	/** media class of a format; the value is stored as "MediaAnalyzerClass" */
	public enum MediaClass {
		IMAGE("ClassImage"), VIDEO("ClassVideo"), SOUND("ClassSound"), DOCUMENT("ClassDocument"), OTHER("ClassOther");

		public final String value;

		MediaClass(String value) {
			this.value = value;
		}
	}

	/** known formats; id is stored as "MediaAnalyzerFormat", dbId in the accepted formats of an asset type */
	public enum Format {
		/**
		 * Some formats share an extension (JPG and ADOBE_JPG, FLA and CFBF, MOV and QUICKTIME),
		 * and JPG and ADOBE_JPG also share the UI name JPG.
		 */
		JPG("jpg", "JPG", "JPG", MediaClass.IMAGE),
		ADOBE_JPG("jpg", "JPG", "AJPG", MediaClass.IMAGE),
		PNG("png", "PNG", "PNG", MediaClass.IMAGE),
		GIF("gif", "GIF", "GIF", MediaClass.IMAGE),
		TIF("tif", "TIF", "TIF", MediaClass.IMAGE),
		BMP("bmp", "BMP", "BMP", MediaClass.IMAGE),
		PSD("psd", "PSD", "PSD", MediaClass.IMAGE),
		WEBP("webp", "WEBP", "WEBP", MediaClass.IMAGE),
		EPS("eps", "EPS", "EPS", MediaClass.IMAGE),
		AI("ai", "AI", "AI", MediaClass.DOCUMENT),
		PDF("pdf", "PDF", "PDF", MediaClass.DOCUMENT),
		// compound files (old Office documents, Flash sources) share the extension of Flash sources
		CFBF("fla", "CFBF", "CFBF", MediaClass.DOCUMENT),
		ZIP("zip", "ZIP", "ZIP", MediaClass.DOCUMENT),
		FLA("fla", "FLA", "FLA", MediaClass.DOCUMENT),
		SWF("swf", "SWF", "SWF", MediaClass.VIDEO),
		FLV("flv", "FLV", "FLV", MediaClass.VIDEO),
		ASF("asf", "ASF", "ASF", MediaClass.VIDEO),
		AVI("avi", "AVI", "AVI", MediaClass.VIDEO),
		MP4("mp4", "MP4", "MP4", MediaClass.VIDEO),
		M4V("m4v", "M4V", "M4V", MediaClass.VIDEO),
		MOV("mov", "MOV", "MOV", MediaClass.VIDEO),
		QUICKTIME("mov", "QUICKTIME", "QT", MediaClass.VIDEO),
		MPG("mpg", "MPG", "MPG", MediaClass.VIDEO),
		MKV("mkv", "MKV", "MKV", MediaClass.VIDEO),
		WEBM("webm", "WEBM", "WEBM", MediaClass.VIDEO),
		WAV("wav", "WAV", "WAV", MediaClass.SOUND),
		MP3("mp3", "MP3", "MP3", MediaClass.SOUND);

		public final String id;
		public final String fileExt;
		public final String uiName;
		public final String dbId;
		public final String mediaClass;

		Format(String fileExt, String uiName, String dbId, MediaClass mediaClass) {
			// The id is derived from the constant name, e.g. FormatADOBE_JPG, so renaming a
			// constant changes the stored id.
			this.id = "Format" + name();
			this.fileExt = fileExt;
			this.uiName = uiName;
			this.dbId = dbId;
			this.mediaClass = mediaClass.value;
		}

		public static Format getFormatById(String id) {
			for (Format f : values()) {
				if (f.id.equals(id)) {
					return f;
				}
			}
			return null;
		}

		public static Format getFormatByDbId(String dbId) {
			for (Format f : values()) {
				if (f.dbId.equals(dbId)) {
					return f;
				}
			}
			return null;
		}

		/**
		 * The match ignores case, so jpg finds JPG; because JPG is declared first, it is returned
		 * rather than ADOBE_JPG.
		 */
		public static Format getFormatByUiName(String uiName) {
			for (Format f : values()) {
				if (f.uiName.equalsIgnoreCase(uiName)) {
					return f;
				}
			}
			return null;
		}
	}

	private final ByteArrayOutputStream header = new ByteArrayOutputStream(HEADER_LEN);
	private String fileName;

	/** starts a new detection; the file name tells formats apart that share their bytes (e.g. AI/PDF) */
	public void initialize(String fileName) {
		this.fileName = fileName;
		header.reset();
	}

	/** adds the next bytes of the file; returns true once enough bytes are there */
	public boolean addBytes(byte[] bytes) {
		// Only the remaining room is copied: with 1000 bytes held and a chunk of 100, 24 bytes are
		// taken and the other 76 are dropped.
		int n = Math.min(bytes.length, HEADER_LEN - header.size());
		if (n > 0) {
			header.write(bytes, 0, n);
		}
		return hasSufficientBytes();
	}

	/** true once more bytes cannot change the detected format */
	public boolean hasSufficientBytes() {
		if (header.size() >= HEADER_LEN) {
			return true;
		}
		byte[] b = header.toByteArray();
		// With fewer than 16 bytes, no decision is tried, so short chunks keep the caller reading.
		Format f = b.length < 16 ? null : detect(b, fileName);
		if (f == null) {
			return false;
		}
		switch (f) {
			case JPG, ADOBE_JPG:
				// A JPEG is final only once the segments that could hold the Adobe marker are
				// scanned, because that marker decides between JPG and ADOBE_JPG.
				return jpegMarkersRead(b);
			// These formats stay open until the buffer is full, because later text (Adobe
			// Illustrator, webm) can still change the result.
			case PDF, AI, EPS, MKV, WEBM:
				// told apart by text further on
				return false;
			default:
				return true;
		}
	}

	/** the format of the bytes added so far, or null if unknown */
	public Format getDetectedFormat() {
		return detect(header.toByteArray(), fileName);
	}

	public static Format detectFormat(File file) {
		FormatDetector detector = new FormatDetector();
		detector.initialize(file.getName());
		try (FileInputStream in = new FileInputStream(file)) {
			// readNBytes returns fewer bytes for a short file; a failure to open or read yields
			// null.
			detector.addBytes(in.readNBytes(HEADER_LEN));
		}
		catch (IOException e) {
			return null;
		}
		return detector.getDetectedFormat();
	}

	public static Format detectFormat(MemoryDataIO io) {
		FormatDetector detector = new FormatDetector();
		// There is no initialize call here, so fileName stays null and detection runs without an
		// extension.
		detector.addBytes(io.getHeader(HEADER_LEN));
		return detector.getDetectedFormat();
	}

	private static Format detect(byte[] b, String fileName) {
		// ext is the lower-cased text after the last dot: photo.AI gives ai, and a name without a
		// dot gives an empty string.
		String ext = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
		ext = ext.lastIndexOf('.') < 0 ? "" : ext.substring(ext.lastIndexOf('.') + 1);
		// ISO-8859-1 maps each byte to one char, so string offsets equal byte offsets in the
		// checks below.
		String ascii = new String(b, StandardCharsets.ISO_8859_1);
		if (starts(b, 0xFF, 0xD8, 0xFF)) {
			return isAdobeJpeg(b) ? Format.ADOBE_JPG : Format.JPG;
		}
		if (starts(b, 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A)) {
			return Format.PNG;
		}
		if (ascii.startsWith("GIF87a") || ascii.startsWith("GIF89a")) {
			return Format.GIF;
		}
		if (starts(b, 'I', 'I', 42, 0) || starts(b, 'M', 'M', 0, 42)) {
			return Format.TIF;
		}
		if (ascii.startsWith("8BPS")) {
			return Format.PSD;
		}
		if (ascii.startsWith("BM") && b.length >= 14) {
			return Format.BMP;
		}
		if (ascii.startsWith("%PDF-")) {
			return "ai".equals(ext) || ascii.contains("Adobe Illustrator") ? Format.AI : Format.PDF;
		}
		if (ascii.startsWith("%!PS-Adobe") || starts(b, 0xC5, 0xD0, 0xD3, 0xC6)) {
			return ascii.contains("%%Creator: Adobe Illustrator") || "ai".equals(ext) ? Format.AI : Format.EPS;
		}
		if (ascii.startsWith("RIFF") && b.length >= 12) {
			// Bytes 8 to 11 name the RIFF kind; an unknown kind returns null at once, without
			// trying the later signatures.
			String kind = ascii.substring(8, 12);
			if ("WEBP".equals(kind)) {
				return Format.WEBP;
			}
			if ("WAVE".equals(kind)) {
				return Format.WAV;
			}
			if ("AVI ".equals(kind)) {
				return Format.AVI;
			}
			return null;
		}
		// ftyp at bytes 4 to 7, then the brand at bytes 8 to 11: a brand starting with M4V gives
		// M4V, qt followed by two spaces gives MOV, and any other brand, such as isom, gives MP4.
		if (b.length >= 12 && "ftyp".equals(ascii.substring(4, 8))) {
			String brand = ascii.substring(8, 12);
			if (brand.startsWith("M4V")) {
				return Format.M4V;
			}
			if ("qt  ".equals(brand)) {
				return Format.MOV;
			}
			return Format.MP4;
		}
		// This runs after the ftyp test, so only files without ftyp but with one of these four
		// names at bytes 4 to 7 become QUICKTIME.
		if (b.length >= 8 && ("moov".equals(ascii.substring(4, 8)) || "mdat".equals(ascii.substring(4, 8))
			|| "wide".equals(ascii.substring(4, 8)) || "free".equals(ascii.substring(4, 8)))) {
			return Format.QUICKTIME;
		}
		if (starts(b, 0x1A, 0x45, 0xDF, 0xA3)) {
			return ascii.contains("webm") ? Format.WEBM : Format.MKV;
		}
		if (starts(b, 0, 0, 1, 0xBA) || starts(b, 0, 0, 1, 0xB3)) {
			return Format.MPG;
		}
		if (starts(b, 0x30, 0x26, 0xB2, 0x75, 0x8E, 0x66, 0xCF, 0x11)) {
			return Format.ASF;
		}
		if (starts(b, 0xD0, 0xCF, 0x11, 0xE0, 0xA1, 0xB1, 0x1A, 0xE1)) {
			// With this signature, only a .fla extension gives FLA; any other name gives CFBF.
			return "fla".equals(ext) ? Format.FLA : Format.CFBF;
		}
		if (starts(b, 'P', 'K', 3, 4)) {
			return Format.ZIP;
		}
		if (ascii.startsWith("FWS") || ascii.startsWith("CWS") || ascii.startsWith("ZWS")) {
			return Format.SWF;
		}
		if (ascii.startsWith("FLV")) {
			return Format.FLV;
		}
		// Besides an ID3 tag, a first byte of 0xFF followed by a second byte with its top three
		// bits set is taken as MP3.
		if (ascii.startsWith("ID3") || (b.length >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xE0) == 0xE0)) {
			return Format.MP3;
		}
		return null;
	}

	/** true if the JPEG header segments up to the image data (or an Adobe segment) are within the bytes */
	private static boolean jpegMarkersRead(byte[] b) {
		// Walks the segments from offset 2. Each segment starts with 0xFF, a marker byte and a
		// two-byte big-endian length, and pos advances by 2 plus that length, so a length of
		// 0x0010 at pos 2 moves pos to 20.
		int pos = 2;
		while (pos + 4 <= b.length && (b[pos] & 0xFF) == 0xFF) {
			int marker = b[pos + 1] & 0xFF;
			if (marker == 0xDA || marker == 0xD9) {
				return true;
			}
			if (marker == 0xEE) {
				// For the 0xEE segment, the bytes are enough once pos+4 to pos+8 are present.
				return pos + 9 <= b.length;
			}
			pos += 2 + (((b[pos + 2] & 0xFF) << 8) | (b[pos + 3] & 0xFF));
		}
		// Returns false when the bytes run out or a segment does not start with 0xFF; the caller
		// then waits until the buffer is full.
		return false;
	}

	/** a JPEG whose header carries an Adobe APP14 segment (written by Adobe software, e.g. CMYK) */
	private static boolean isAdobeJpeg(byte[] b) {
		int pos = 2;
		while (pos + 4 <= b.length && (b[pos] & 0xFF) == 0xFF) {
			int marker = b[pos + 1] & 0xFF;
			if (marker == 0xDA || marker == 0xD9) {
				break;
			}
			int len = ((b[pos + 2] & 0xFF) << 8) | (b[pos + 3] & 0xFF);
			// Adobe is matched against the five bytes right after the length field.
			if (marker == 0xEE && pos + 9 <= b.length
				&& "Adobe".equals(new String(b, pos + 4, 5, StandardCharsets.ISO_8859_1))) {
				return true;
			}
			pos += 2 + len;
		}
		return false;
	}

	private static boolean starts(byte[] b, int... magic) {
		if (b.length < magic.length) {
			return false;
		}
		for (int i = 0; i < magic.length; i++) {
			if ((b[i] & 0xFF) != magic[i]) {
				return false;
			}
		}
		return true;
	}
}
