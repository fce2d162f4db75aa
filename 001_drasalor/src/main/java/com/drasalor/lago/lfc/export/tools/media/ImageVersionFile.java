/*
 * Reads and writes a small key=value sidecar recording a media file's relative path, format,
 * instructions, version numbers, resolution, pixel size, colour depth and two yes/no flags. The
 * sidecar's location is fixed at construction, either given directly or derived from the media
 * file's name. write() stores every field under a [Version] header and read() loads them back
 * through Properties, turning missing or unparsable numbers into 0 and missing flags into false.
 * externalID lives only in memory and is neither written nor read.
 */
package com.drasalor.lago.lfc.export.tools.media;

import com.drasalor.common.tools.logging.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Properties;

public class ImageVersionFile {

	private static final String KEY_FILE = "File";
	private static final String KEY_INSTRUCTION = "Instruction";
	private static final String KEY_FORMAT = "Format";
	private static final String KEY_CMP_VERSION = "CmpVersion";
	private static final String KEY_PIC_VERSION = "PicVersion";
	private static final String KEY_DPI_X = "DpiX";
	private static final String KEY_DPI_Y = "DpiY";
	private static final String KEY_PIXEL_X = "PixelX";
	private static final String KEY_PIXEL_Y = "PixelY";
	private static final String KEY_COLOR_DEPTH = "ColorDepth";
	private static final String KEY_USED_PREVIEW = "UsedPreview";
	private static final String KEY_APPLIED_CLIP_PATH = "AppliedClipPath";

	/**
	 * Final, so an instance keeps referring to the same sidecar for its whole life.
	 */
	private final transient File versionFile;

	private transient String externalID;

	/** Relative path of the image file */
	private String relativeImagePath;
	private String mediaInstructions;
	private String imageFormat;
	private int componentVersion;
	private int imageVersion;
	private int dpiX;
	private int dpiY;
	private int pixelX;
	private int pixelY;
	private int colorDepth;
	private boolean usedPreview;
	private boolean appliedClipPath;

	public ImageVersionFile(File mediaFile) {
		this(mediaFile, false);
	}

	/**
	 * With version true the given file is the sidecar itself, the form MediaExportPathBuilder
	 * uses; otherwise the path up to its last dot gets .ver, so /media/a/img.jpg maps to
	 * /media/a/img.ver.
	 */
	ImageVersionFile(File file, boolean version) {
		if (version) {
			// file is the version file
			versionFile = file;
		} else {
			// file is the media file, derive the version file name
			String path = file.getAbsolutePath();
			versionFile = new File(path.substring(0, path.lastIndexOf('.')) + ".ver");
		}
	}

	public boolean exists() {
		return versionFile.exists();
	}

	/**
	 * Empty text, meaning a missing key, gives 0 without logging; text Integer.parseInt rejects
	 * gives 0 and a trace entry. Properties.load keeps trailing blanks in values, so 72 followed
	 * by a space also ends as 0.
	 */
	private static int parseInt(String value) {
		if (value.isEmpty()) { return 0; }
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			Logger.APPLICATION.trace(e);
			return 0;
		}
	}

	/**
	 * Populate all the fields of the object by reading from the properties file.
	 * 
	 * @throws IOException
	 */
	public void read() throws IOException {
		Properties p = new Properties();
		// Properties loads the "[Version]" header written by write() as a key with an empty value,
		// and that key is never queried.
		// The file is read in the same encoding write() uses, and backslashes are kept literally
		// because write() stores values unescaped.
		StringBuilder content = new StringBuilder();
		// try-with-resources closes the file stream even when reading fails part way.
		try (InputStream input = new FileInputStream(versionFile)) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(input));
			String line;
			while ((line = reader.readLine()) != null) {
				// Doubling each backslash cancels the unescaping done by Properties.load, so a
				// stored a\b comes back as a\b, and a value ending in a backslash is not joined to
				// the next line as a continuation.
				content.append(line.replace("\\", "\\\\")).append('\n');
			}
		}
		p.load(new StringReader(content.toString()));
		// Absent text keys read as empty strings, never null.
		relativeImagePath = p.getProperty(KEY_FILE, "");
		mediaInstructions = p.getProperty(KEY_INSTRUCTION, "");
		imageFormat = p.getProperty(KEY_FORMAT, "");
		componentVersion = parseInt(p.getProperty(KEY_CMP_VERSION, ""));
		imageVersion = parseInt(p.getProperty(KEY_PIC_VERSION, ""));
		dpiX = parseInt(p.getProperty(KEY_DPI_X, ""));
		dpiY = parseInt(p.getProperty(KEY_DPI_Y, ""));
		pixelX = parseInt(p.getProperty(KEY_PIXEL_X, ""));
		pixelY = parseInt(p.getProperty(KEY_PIXEL_Y, ""));
		colorDepth = parseInt(p.getProperty(KEY_COLOR_DEPTH, ""));
		// Lower-casing and testing the first letter accepts y, Y or yes as true; n, an empty value
		// or any other text gives false.
		usedPreview = p.getProperty(KEY_USED_PREVIEW, "").toLowerCase().startsWith("y");
		appliedClipPath = p.getProperty(KEY_APPLIED_CLIP_PATH, "").toLowerCase().startsWith("y");
	}

	/**
	 * A null value is written as an empty value, which read() turns into an empty string, so null
	 * text fields do not survive a round trip.
	 */
	private static void writeStr(BufferedWriter writer, String key, String value) throws IOException {
		writer.write(key);
		writer.write("=");
		if (value != null) {
			writer.write(value);
		}
		writer.newLine();
	}

	private static void writeInt(BufferedWriter writer, String key, int value) throws IOException {
		writer.write(key);
		writer.write("=");
		writer.write(Integer.toString(value));
		writer.newLine();
	}

	private static void writeBool(BufferedWriter writer, String key, boolean value) throws IOException {
		writer.write(key);
		writer.write("=");
		// Flags are stored as y or n, the form read() tests for; toString prints true or false
		// instead, so its output is not the file format.
		writer.write(value ? "y" : "n");
		writer.newLine();
	}

	/**
	 * Write all the fields of the object to the properties file.
	 * 
	 * @throws IOException
	 */
	public void write() throws IOException {
		// FileWriter replaces any existing sidecar content rather than appending.
		BufferedWriter writer = new BufferedWriter(new FileWriter(versionFile));
		try {
			writer.write("[Version]");
			writer.newLine();
			// Key order differs from toString's, which does not matter to read() because
			// Properties looks keys up by name.
			writeStr(writer, KEY_FILE, relativeImagePath);
			writeInt(writer, KEY_CMP_VERSION, componentVersion);
			writeInt(writer, KEY_PIC_VERSION, imageVersion);
			writeStr(writer, KEY_FORMAT, imageFormat);
			writeStr(writer, KEY_INSTRUCTION, mediaInstructions);
			writeInt(writer, KEY_DPI_X, dpiX);
			writeInt(writer, KEY_DPI_Y, dpiY);
			writeInt(writer, KEY_PIXEL_X, pixelX);
			writeInt(writer, KEY_PIXEL_Y, pixelY);
			writeInt(writer, KEY_COLOR_DEPTH, colorDepth);
			writeBool(writer, KEY_USED_PREVIEW, usedPreview);
			writeBool(writer, KEY_APPLIED_CLIP_PATH, appliedClipPath);
		} finally {
			// Closing in finally flushes the buffer and releases the file on every path out of the
			// try.
			writer.close();
		}
	}

	public String getRelativeImagePath() {
		return relativeImagePath;
	}

	public void setRelativeImagePath(String relativeImagePath) {
		this.relativeImagePath = relativeImagePath;
	}

	public String getMediaInstructions() {
		return mediaInstructions;
	}

	public void setMediaInstructions(String mediaInstructions) {
		this.mediaInstructions = mediaInstructions;
	}

	public String getImageFormat() {
		return imageFormat;
	}

	public void setImageFormat(String imageFormat) {
		this.imageFormat = imageFormat;
	}

	public int getComponentVersion() {
		return componentVersion;
	}

	public void setComponentVersion(int componentVersion) {
		this.componentVersion = componentVersion;
	}

	public int getImageVersion() {
		return imageVersion;
	}

	public void setImageVersion(int imageVersion) {
		this.imageVersion = imageVersion;
	}

	public int getDpiX() {
		return dpiX;
	}

	public void setDpiX(int dpiX) {
		this.dpiX = dpiX;
	}

	public int getDpiY() {
		return dpiY;
	}

	public void setDpiY(int dpiY) {
		this.dpiY = dpiY;
	}

	public int getPixelX() {
		return pixelX;
	}

	public void setPixelX(int pixelX) {
		this.pixelX = pixelX;
	}

	public int getPixelY() {
		return pixelY;
	}

	public void setPixelY(int pixelY) {
		this.pixelY = pixelY;
	}

	public int getColorDepth() {
		return colorDepth;
	}

	public void setColorDepth(int colorDepth) {
		this.colorDepth = colorDepth;
	}

	public boolean isUsedPreview() {
		return usedPreview;
	}

	public void setUsedPreview(boolean usedPreview) {
		this.usedPreview = usedPreview;
	}

	public boolean isAppliedClipPath() {
		return appliedClipPath;
	}

	public void setAppliedClipPath(boolean appliedClipPath) {
		this.appliedClipPath = appliedClipPath;
	}

	public void setExternalID(String externalID) {
		this.externalID = externalID;
	}

	public String getExternalID() {
		return externalID;
	}

	@Override
	public int hashCode() {
		// Covers exactly the fields equals compares, with 1231 and 1237 being the values
		// Boolean.hashCode gives for true and false, so equal objects hash alike; versionFile and
		// externalID are left out of both.
		final int prime = 31;
		int result = 1;
		result = prime * result + (appliedClipPath ? 1231 : 1237);
		result = prime * result + colorDepth;
		result = prime * result + componentVersion;
		result = prime * result + dpiX;
		result = prime * result + dpiY;
		result = prime * result + ((imageFormat == null) ? 0 : imageFormat.hashCode());
		result = prime * result + imageVersion;
		result = prime * result + ((mediaInstructions == null) ? 0 : mediaInstructions.hashCode());
		result = prime * result + pixelX;
		result = prime * result + pixelY;
		result = prime * result + ((relativeImagePath == null) ? 0 : relativeImagePath.hashCode());
		result = prime * result + (usedPreview ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares content only, so instances for different sidecars with identical fields are
		// equal; the exact class check makes subclass instances unequal to this class.
		if (this == obj) { return true; }
		if (obj == null) { return false; }
		if (getClass() != obj.getClass()) { return false; }
		ImageVersionFile other = (ImageVersionFile) obj;
		if (appliedClipPath != other.appliedClipPath) { return false; }
		if (colorDepth != other.colorDepth) { return false; }
		if (componentVersion != other.componentVersion) { return false; }
		if (dpiX != other.dpiX) { return false; }
		if (dpiY != other.dpiY) { return false; }
		if (imageFormat == null) {
			if (other.imageFormat != null) { return false; }
		} else if (!imageFormat.equals(other.imageFormat)) { return false; }
		if (imageVersion != other.imageVersion) { return false; }
		if (mediaInstructions == null) {
			if (other.mediaInstructions != null) { return false; }
		} else if (!mediaInstructions.equals(other.mediaInstructions)) { return false; }
		if (pixelX != other.pixelX) { return false; }
		if (pixelY != other.pixelY) { return false; }
		if (relativeImagePath == null) {
			if (other.relativeImagePath != null) { return false; }
		} else if (!relativeImagePath.equals(other.relativeImagePath)) { return false; }
		if (usedPreview != other.usedPreview) { return false; }
		return true;
	}

	@Override
	public String toString() {
		// Lists the file's keys in a different order, without the header, and prints null text
		// fields as null.
		return KEY_FILE
			+ "="
			+ relativeImagePath
			+ "\n"
			+ KEY_INSTRUCTION
			+ "="
			+ mediaInstructions
			+ "\n"
			+ KEY_FORMAT
			+ "="
			+ imageFormat
			+ "\n"
			+ KEY_CMP_VERSION
			+ "="
			+ componentVersion
			+ "\n"
			+ KEY_PIC_VERSION
			+ "="
			+ imageVersion
			+ "\n"
			+ KEY_DPI_X
			+ "="
			+ dpiX
			+ "\n"
			+ KEY_DPI_Y
			+ "="
			+ dpiY
			+ "\n"
			+ KEY_PIXEL_X
			+ "="
			+ pixelX
			+ "\n"
			+ KEY_PIXEL_Y
			+ "="
			+ pixelY
			+ "\n"
			+ KEY_COLOR_DEPTH
			+ "="
			+ colorDepth
			+ "\n"
			+ KEY_USED_PREVIEW
			+ "="
			+ usedPreview
			+ "\n"
			+ KEY_APPLIED_CLIP_PATH
			+ "="
			+ appliedClipPath;
	}
}
