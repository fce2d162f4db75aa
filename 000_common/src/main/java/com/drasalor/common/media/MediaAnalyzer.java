/*
 * Detects a file's format, then fills an ItemSet with what that format allows. Raster images are
 * read through ImageIO, or from raw PSD/WEBP header bytes when no reader exists. PDF and AI are
 * scanned as text for page boxes and an encryption key, and EPS for its bounding box, preview and
 * process colours. Text scans cover at most the first mebibyte (plus the last one for PDF
 * encryption), decoded byte for byte. Sizes always end up in millimetres, derived either from
 * pixels and dpi or from PostScript points.
 */
package com.drasalor.common.media;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

/**
 * Analyzes media files: format, class, pixel size, resolution, colour depth and physical size (mm),
 * for PDF the page boxes and encryption, for EPS the preview. Results go into an {@link ItemSet}
 * under the "MediaAnalyzer..." names.
 */
public class MediaAnalyzer {

	private static final double MM_PER_INCH = 25.4;
	private static final double MM_PER_POINT = 25.4 / 72.0;
	/**
	 * One mebibyte: the most readHead and readTail each load, so a text scan never holds more than
	 * two mebibytes of a large file.
	 */
	private static final int SCAN_LEN = 1 << 20;

	/** colour models of {@link SupportedModels} */
	public enum ColorModel {
		UNDEFINED, GRAY, INDEXED, RGB, CMYK, LAB
	}

	/** colour depth/model combinations an asset type may require; bit depth -1 stands for all */
	public enum SupportedModels {
		UNDEFINED_UNDEFINED(-1, ColorModel.UNDEFINED),
		UNDEFINED_0(0, ColorModel.UNDEFINED),
		UNDEFINED_1(1, ColorModel.UNDEFINED),
		GRAY_8(8, ColorModel.GRAY),
		INDEXED_8(8, ColorModel.INDEXED),
		GRAY_16(16, ColorModel.GRAY),
		RGB_24(24, ColorModel.RGB),
		LAB_24(24, ColorModel.LAB),
		CMYK_32(32, ColorModel.CMYK),
		RGB_48(48, ColorModel.RGB),
		CMYK_64(64, ColorModel.CMYK);

		public final int bitDepth;
		public final ColorModel model;

		SupportedModels(int bitDepth, ColorModel model) {
			this.bitDepth = bitDepth;
			this.model = model;
		}

		/**
		 * Returns the entries whose bit depth equals depth exactly, in declaration order: 8 gives
		 * GRAY_8 and INDEXED_8, 24 gives RGB_24 and LAB_24, -1 gives only UNDEFINED_UNDEFINED, and
		 * an unlisted depth gives an empty list.
		 */
		public static List<SupportedModels> selectByDepth(int depth) {
			List<SupportedModels> ret = new ArrayList<>();
			for (SupportedModels m : values()) {
				if (m.bitDepth == depth) {
					ret.add(m);
				}
			}
			return ret;
		}
	}

	/** image formats a component may require */
	public enum ImageFormatEnum {
		JPG(FormatDetector.Format.JPG), TIF(FormatDetector.Format.TIF), PNG(FormatDetector.Format.PNG),
		GIF(FormatDetector.Format.GIF), EPS(FormatDetector.Format.EPS), PSD(FormatDetector.Format.PSD),
		PDF(FormatDetector.Format.PDF);

		private final FormatDetector.Format format;

		ImageFormatEnum(FormatDetector.Format format) {
			this.format = format;
		}

		/**
		 * Delegates to the detector format, so these names match what getUIName returns for the
		 * same format's id.
		 */
		public String getUiName() {
			return format.uiName;
		}
	}

	/**
	 * When true, a read failure during analysis is swallowed and the values gathered so far are
	 * returned; when false it becomes a ComoException.
	 */
	private final boolean skipInvalidMetaData;

	public MediaAnalyzer(boolean skipInvalidMetaData) {
		this.skipInvalidMetaData = skipInvalidMetaData;
	}

	/** analyzes media data held in memory */
	public ItemSet analyze(MemoryDataIO data) throws ComoException {
		// The bytes go through a temporary file so the file-based path, which seeks for head and
		// tail, serves both inputs; the finally block deletes it whether analysis succeeds or
		// throws.
		File tmp = null;
		try {
			tmp = File.createTempFile("analyze_", ".bin");
			java.nio.file.Files.write(tmp.toPath(), data.getData());
			return analyze(tmp);
		}
		catch (IOException e) {
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
		finally {
			if (tmp != null) {
				tmp.delete();
			}
		}
	}

	public ItemSet analyze(File file) throws ComoException {
		// A missing path or a directory is reported as plugin error 102 whatever
		// skipInvalidMetaData says.
		if (!file.isFile()) {
			throw new ComoException(Native.getPluginErrorMessage(102, file.getAbsolutePath(), "MediaAnalyzer"),
				ErrorType.NATIVE_METHOD_ERROR);
		}
		ItemSet set = new ItemSet();
		FormatDetector.Format format = FormatDetector.detectFormat(file);
		// An unrecognised format yields an empty set rather than an error.
		if (format == null) {
			return set;
		}
		set.putString("MediaAnalyzerFormat", format.id);
		set.putString("MediaAnalyzerClass", format.mediaClass);
		try {
			String head = readHead(file);
			// PDF and AI share the text scan; of the remaining formats only those of the image
			// media class are measured, so other classes get just format and class.
			switch (format) {
				case PDF, AI -> analyzePdf(head, readTail(file), set);
				case EPS -> analyzeEps(file, head, set);
				default -> {
					if (FormatDetector.MediaClass.IMAGE.value.equals(format.mediaClass)) {
						analyzeImage(file, set);
					}
				}
			}
			// Patterns are tried in this order and the first one matching anywhere in the head
			// wins: XMP CreatorTool as element, then as attribute, then the DSC %%Creator line,
			// then a PDF /Creator string.
			String software = firstMatch(head, "CreatorTool>([^<]+)<", "CreatorTool=\"([^\"]+)\"", "%%Creator: ?([^\r\n]+)",
				"/Creator ?\\(([^)]*)\\)");
			if (software != null) {
				set.putString("MediaAnalyzerSoftware", software.trim());
			}
		}
		catch (IOException | RuntimeException e) {
			// Runtime failures land here too, e.g. a box value like "1.2.3" matches the number
			// pattern but makes Double.parseDouble throw; with skipping on, the keys already put
			// stay in the returned set.
			if (!skipInvalidMetaData) {
				throw new ComoException(Native.getPluginErrorMessage(103, file.getAbsolutePath(), "MediaAnalyzer") + ": " + e,
					ErrorType.NATIVE_METHOD_ERROR);
			}
		}
		return set;
	}

	private static void analyzeImage(File file, ItemSet set) throws IOException {
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			// Only the first reader offered is used and only image 0 is measured; with no reader
			// at all the raw header parser takes over.
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (!readers.hasNext()) {
				analyzeHeader(file, set);
				return;
			}
			ImageReader reader = readers.next();
			try {
				reader.setInput(in);
				int w = reader.getWidth(0);
				int h = reader.getHeight(0);
				set.putInt("MediaAnalyzerXPixel", w);
				set.putInt("MediaAnalyzerYPixel", h);
				IIOMetadata meta;
				try {
					meta = reader.getImageMetadata(0);
				}
				catch (IOException e) {
					// e.g. a Photoshop JPEG with its resources before the JFIF marker: size and depth still count
					meta = null;
				}
				// Without standard metadata std stays null, attr returns 0 for every lookup, and
				// the 72 dpi default below applies.
				Node std = meta != null && meta.isStandardMetadataFormatSupported()
					? meta.getAsTree("javax_imageio_1.0") : null;
				double mmPerPixel = attr(std, "HorizontalPixelSize");
				// HorizontalPixelSize is millimetres per pixel, so 0.0847 gives round(25.4 /
				// 0.0847) = 300 dpi; the physical size is pixels times 25.4 / dpi, e.g. 3000 px at
				// 300 dpi is 254 mm. Only the horizontal value is read, so one dpi serves both
				// axes.
				int dpi = mmPerPixel > 0 ? (int) Math.round(MM_PER_INCH / mmPerPixel) : 72;
				set.putInt("MediaAnalyzerResDPI", dpi);
				set.putDouble("MediaAnalyzerXSize", w * MM_PER_INCH / dpi);
				set.putDouble("MediaAnalyzerYSize", h * MM_PER_INCH / dpi);
				set.putInt("MediaAnalyzerColorDepth", colorDepth(reader, std));
			}
			finally {
				reader.dispose();
			}
		}
	}

	/** pixel size and depth from the headers of formats Java cannot read (PSD, WEBP) */
	private static void analyzeHeader(File file, ItemSet set) throws IOException {
		// A file shorter than 32 bytes is read as far as it goes and the rest of the buffer stays
		// zero, so no signature matches and nothing is put.
		byte[] h = new byte[32];
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			raf.readFully(h, 0, (int) Math.min(h.length, raf.length()));
		}
		int w = 0;
		int hgt = 0;
		int depth = 24;
		// PSD header: height at 14 and width at 18 (four bytes, big endian), bits per channel at
		// 22, colour mode at 24. Mode 4 (CMYK) counts four channels, mode 3 (RGB) three, mode 2
		// (indexed) is fixed at 8, any other mode one; 8-bit RGB gives 8 * 3 = 24.
		if (h[0] == '8' && h[1] == 'B' && h[2] == 'P' && h[3] == 'S') {
			hgt = be(h, 14, 4);
			w = be(h, 18, 4);
			int mode = be(h, 24, 2);
			depth = be(h, 22, 2) * (mode == 4 ? 4 : mode == 3 ? 3 : 1);
			if (mode == 2) {
				depth = 8;
			}
		}
		else if (h[12] == 'V' && h[13] == 'P' && h[14] == '8') {
			// In the RIFF container byte 15 picks the chunk; VP8X stores canvas width and height
			// minus one as 24-bit little-endian values at 24 and 27, hence the +1.
			if (h[15] == 'X') {
				w = (le32(h, 24) & 0xFFFFFF) + 1;
				hgt = (le32(h, 27) & 0xFFFFFF) + 1;
			}
			else if (h[15] == 'L') {
				// VP8L packs width minus one into the low 14 bits and height minus one into the
				// next 14, so a stored 1023 means 1024 pixels.
				int bits = le32(h, 21);
				w = (bits & 0x3FFF) + 1;
				hgt = ((bits >> 14) & 0x3FFF) + 1;
			}
			else {
				// Lossy VP8 keeps plain 14-bit width and height at 26 and 28 with no minus-one
				// offset; the top two bits of each 16-bit value are masked off.
				w = (h[26] & 0xFF | (h[27] & 0xFF) << 8) & 0x3FFF;
				hgt = (h[28] & 0xFF | (h[29] & 0xFF) << 8) & 0x3FFF;
			}
		}
		// Without a recognised signature or with a zero side nothing is put, leaving only format
		// and class. Resolution is assumed to be 72 dpi, and WEBP always reports the default depth
		// of 24.
		if (w > 0 && hgt > 0) {
			set.putInt("MediaAnalyzerXPixel", w);
			set.putInt("MediaAnalyzerYPixel", hgt);
			set.putInt("MediaAnalyzerResDPI", 72);
			set.putDouble("MediaAnalyzerXSize", w * MM_PER_INCH / 72);
			set.putDouble("MediaAnalyzerYSize", hgt * MM_PER_INCH / 72);
			set.putInt("MediaAnalyzerColorDepth", depth);
		}
	}

	/**
	 * Unsigned big-endian read of len bytes; with len 4 a value whose top bit is set comes out
	 * negative.
	 */
	private static int be(byte[] b, int off, int len) {
		int v = 0;
		for (int i = 0; i < len; i++) {
			v = v << 8 | (b[off + i] & 0xFF);
		}
		return v;
	}

	/**
	 * The first image type decides: an indexed model counts as 8 whatever its palette size, any
	 * other model reports its pixel size. Only when the reader offers no type does NumChannels * 8
	 * apply, e.g. 4 channels give 32, or 0 when metadata lacks it.
	 */
	private static int colorDepth(ImageReader reader, Node std) {
		Iterator<ImageTypeSpecifier> types;
		try {
			types = reader.getImageTypes(0);
		}
		catch (IOException e) {
			// e.g. CMYK JPEG: the channels of the metadata tell the depth
			double channels = attr(std, "NumChannels");
			return channels > 0 ? (int) channels * 8 : 0;
		}
		if (types.hasNext()) {
			java.awt.image.ColorModel cm = types.next().getColorModel();
			if (cm instanceof java.awt.image.IndexColorModel) {
				return 8;
			}
			return cm.getPixelSize();
		}
		double channels = attr(std, "NumChannels");
		return channels > 0 ? (int) channels * 8 : 0;
	}

	/**
	 * Depth-first search for the first element of this name with a parseable, non-zero value
	 * attribute; 0 stands for absent or unparseable, so a genuine 0 is treated as missing and the
	 * search goes on.
	 */
	private static double attr(Node node, String name) {
		if (node == null) {
			return 0;
		}
		if (name.equals(node.getNodeName()) && node.getAttributes() != null && node.getAttributes().getNamedItem("value") != null) {
			try {
				return Double.parseDouble(node.getAttributes().getNamedItem("value").getNodeValue());
			}
			catch (NumberFormatException e) {
				return 0;
			}
		}
		for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
			double v = attr(c, name);
			if (v != 0) {
				return v;
			}
		}
		return 0;
	}

	private static void analyzePdf(String head, String tail, ItemSet set) {
		// Encryption is looked for in head and tail, as the PDF trailer sits at the end of the
		// file; the boxes are searched only in the head, each at its first occurrence.
		set.putInt("MediaAnalyzerPdfEncrypted", (head + tail).contains("/Encrypt") ? 1 : 0);
		for (String box : new String[] { "MediaBox", "CropBox", "BleedBox", "TrimBox", "ArtBox" }) {
			double[] r = rect(head, "/" + box);
			if (r != null) {
				set.putInt("PDF" + box + "Present", 1);
				// Sizes use the absolute difference of the corners, so reversed corner order gives
				// the same result; 595 x 842 points come out as about 209.9 x 297.0 mm.
				set.putDouble("PDF" + box + "Width", Math.abs(r[2] - r[0]) * MM_PER_POINT);
				set.putDouble("PDF" + box + "Height", Math.abs(r[3] - r[1]) * MM_PER_POINT);
			}
		}
		// The page size prefers the CropBox and falls back to the MediaBox; with neither,
		// setPageSize leaves the size keys unset.
		double[] page = rect(head, "/CropBox");
		if (page == null) {
			page = rect(head, "/MediaBox");
		}
		setPageSize(page, set);
		// A fixed 24 is reported for PDF and AI; the content is not inspected.
		set.putInt("MediaAnalyzerColorDepth", 24);
	}

	private static void analyzeEps(File file, String head, ItemSet set) throws IOException {
		// Only the first %%BoundingBox line in the head counts.
		Matcher m = Pattern.compile("%%BoundingBox: ?(-?[\\d.]+) (-?[\\d.]+) (-?[\\d.]+) (-?[\\d.]+)").matcher(head);
		if (m.find()) {
			setPageSize(new double[] { Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)),
				Double.parseDouble(m.group(3)), Double.parseDouble(m.group(4)) }, set);
		}
		// readFully of 30 bytes throws EOFException on a shorter file, which analyze then handles
		// according to skipInvalidMetaData.
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			byte[] h = new byte[30];
			raf.readFully(h);
			// DOS EPS header: offset and length of a TIFF preview at bytes 20 and 24 (little endian)
			if ((h[0] & 0xFF) == 0xC5 && (h[1] & 0xFF) == 0xD0 && le32(h, 24) > 0) {
				set.putString("MediaAnalyzerPreview", "MediaAnalyzerPreviewTIF");
			}
		}
		// Checked after the DOS header, so when both previews exist the EPSI value overwrites the
		// TIF one.
		if (head.contains("%%BeginPreview")) {
			set.putString("MediaAnalyzerPreview", "MediaAnalyzerPreviewEPSI");
		}
		// %%DocumentProcessColors is taken as the sign of CMYK content, giving 32 bits; otherwise
		// 24.
		set.putInt("MediaAnalyzerColorDepth", head.contains("%%DocumentProcessColors") ? 32 : 24);
	}

	private static void setPageSize(double[] r, ItemSet set) {
		if (r == null) {
			return;
		}
		// Points become millimetres via 25.4 / 72 and double as pixel counts at 72 dpi, e.g. a
		// 612-point width gives 612 px and about 215.9 mm.
		double wPt = Math.abs(r[2] - r[0]);
		double hPt = Math.abs(r[3] - r[1]);
		set.putDouble("MediaAnalyzerXSize", wPt * MM_PER_POINT);
		set.putDouble("MediaAnalyzerYSize", hPt * MM_PER_POINT);
		set.putInt("MediaAnalyzerResDPI", 72);
		set.putInt("MediaAnalyzerXPixel", (int) Math.round(wPt));
		set.putInt("MediaAnalyzerYPixel", (int) Math.round(hPt));
	}

	/**
	 * Matches the key and then four numbers in square brackets with free whitespace; the key is
	 * quoted so it is taken literally, and a key followed by anything other than an inline array
	 * yields null.
	 */
	private static double[] rect(String s, String key) {
		Matcher m = Pattern.compile(Pattern.quote(key) + "\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]").matcher(s);
		if (!m.find()) {
			return null;
		}
		return new double[] { Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3)),
			Double.parseDouble(m.group(4)) };
	}

	private static String firstMatch(String s, String... patterns) {
		for (String p : patterns) {
			Matcher m = Pattern.compile(p).matcher(s);
			if (m.find()) {
				return m.group(1);
			}
		}
		return null;
	}

	/**
	 * Little-endian four-byte read; the array must hold off + 4 bytes.
	 */
	private static int le32(byte[] b, int off) {
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
	}

	/**
	 * ISO-8859-1 maps each byte to exactly one char, so the regexes see the raw bytes and binary
	 * content cannot fail decoding.
	 */
	private static String readHead(File file) throws IOException {
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			byte[] b = new byte[(int) Math.min(SCAN_LEN, raf.length())];
			raf.readFully(b);
			return new String(b, StandardCharsets.ISO_8859_1);
		}
	}

	/** the last part of a file beyond the head (up to SCAN_LEN bytes), or "" when the head covers the file */
	private static String readTail(File file) throws IOException {
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			long len = raf.length();
			// A file that fits in the head gets an empty tail; between one and two mebibytes the
			// tail is only what follows the head, e.g. a 1.5 MiB file yields its last 0.5 MiB, so
			// head and tail never overlap.
			if (len <= SCAN_LEN) {
				return "";
			}
			byte[] b = new byte[(int) Math.min(SCAN_LEN, len - SCAN_LEN)];
			raf.seek(len - b.length);
			raf.readFully(b);
			return new String(b, StandardCharsets.ISO_8859_1);
		}
	}

	/** the UI name of a format id ("MediaAnalyzerFormat"), or null */
	public static String getUIName(String formatId) {
		FormatDetector.Format f = FormatDetector.Format.getFormatById(formatId);
		return f == null ? null : f.uiName;
	}

	/** the file extension of a format id ("MediaAnalyzerFormat"), or null */
	public static String getFileExtension(String formatId) {
		FormatDetector.Format f = FormatDetector.Format.getFormatById(formatId);
		return f == null ? null : f.fileExt;
	}

	/**
	 * Every non-null format counts, as getFormatSymbol draws a symbol for any format from its UI
	 * name.
	 */
	public static boolean hasSymbolForFormat(FormatDetector.Format format) {
		return format != null;
	}

	/** a symbol image for a format without a picture of its own (e.g. video, document) */
	public static Image getFormatSymbol(FormatDetector.Format format) {
		return format == null ? null : symbol(format.uiName, new Color(0x4A, 0x6F, 0xA5));
	}

	public static Image getPdfEncryptedFormatSymbol() {
		return symbol("PDF \u26BF", new Color(0xA5, 0x3A, 0x3A));
	}

	/**
	 * Draws a 256-pixel square: white ground, a coloured rounded card, and the text in bold white,
	 * 36 pt when longer than four characters (as the encrypted-PDF label) and 48 pt otherwise,
	 * centred horizontally on baseline 144.
	 */
	private static Image symbol(String text, Color color) {
		int size = 256;
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, size, size);
			g.setColor(color);
			g.fillRoundRect(40, 24, 176, 208, 24, 24);
			g.setColor(Color.WHITE);
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, text.length() > 4 ? 36 : 48));
			int w = g.getFontMetrics().stringWidth(text);
			g.drawString(text, (size - w) / 2, 144);
		}
		finally {
			g.dispose();
		}
		return img;
	}
}
