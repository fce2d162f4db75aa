/*
 * Holds one decoded image plus its resolution, JPEG quality and Photoshop resources, and works on
 * it in place. The load methods replace the image, the scaling, clipping and depth methods swap in
 * redrawn copies, and the save methods encode it through ImageIO. Reading tries ImageIO first and
 * falls back to the external converter, whose PNG output is then read the same way. Resources load
 * separately from the pixels, so clipping needs a prior loadIRBs call. Resolution and resources
 * persist across loads until replaced.
 */
package com.drasalor.common.media.image.core;

import com.drasalor.common.media.FileDataIO;
import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.media.MediaAnalyzer;
import com.drasalor.common.media.MemoryDataIO;
import com.drasalor.common.media.ProcessingInstructions;
import com.drasalor.common.media.image.core.externalimageconverter.ExternalImageConverterFactory;
import com.drasalor.common.media.image.core.externalimageconverter.IExternalImageConverter;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Node;

/**
 * An image in memory with its resolution and Photoshop image resources (IRBs, which carry the
 * clipping path). Output codes: 4 JPEG, 6 PNG, 8 TIFF.
 */
public class ImageWrapper {

	private static final double MM_PER_INCH = 25.4;

	private final MediaAnalyzer analyzer;
	private BufferedImage image;
	/**
	 * Defaults to 72 dpi; read changes it only when metadata holds a positive pixel size, so an
	 * image without one keeps the values of the image loaded before.
	 */
	private int dpiX = 72;
	private int dpiY = 72;
	/**
	 * Percent, clamped to 1..100 when writing, so 80 becomes a compression quality of 0.8.
	 */
	private int jpegQuality = 80;
	/**
	 * Starts as the resources of an empty input, so nothing has a clipping path until loadIRBs
	 * runs.
	 */
	private WrapperUtils.Irbs irbs = WrapperUtils.Irbs.read(new byte[0]);

	ImageWrapper(MediaAnalyzer analyzer) {
		this.analyzer = analyzer;
	}

	public void load(File file) throws ComoException {
		load(file, false);
	}

	/** loads a file; formats Java cannot read (or all, if forced) go through the external converter */
	public void load(File file, boolean forceExternalImageConverter) throws ComoException {
		FormatDetector.Format format = FormatDetector.detectFormat(file);
		boolean pdf = format == FormatDetector.Format.PDF || format == FormatDetector.Format.AI;
		try {
			// PDF and AI never go to ImageIO; everything else tries it first unless forced.
			if (!forceExternalImageConverter && !pdf && read(Files.readAllBytes(file.toPath()))) {
				return;
			}
			// Converter use is refused when none is present, or for PDF/AI when PDF conversion is
			// off; forcing bypasses both checks.
			if (!ImageWrapperFactory.isExternalImageConverterPresent() && !forceExternalImageConverter
				|| pdf && !ImageWrapperFactory.isUseExternalImageConverterForPDF() && !forceExternalImageConverter) {
				throw new ComoException("Unsupported image format: " + file.getName(), ErrorType.MEDIA_UNSUPPORTED_FORMAT);
			}
			IExternalImageConverter converter = ExternalImageConverterFactory
				.createExternalImageConverter(ImageWrapperFactory.getImageCentralConfigSection());
			File png;
			// PDF, AI and EPS are rasterised with convertAi2Png at 72; other formats get a
			// "format=4;" instruction that writes PNG into a fresh temporary file.
			if (pdf || format == FormatDetector.Format.EPS) {
				png = converter.convertAi2Png(file, 72);
			}
			else {
				png = File.createTempFile("IW_", ".png");
				converter.processWithInstructions(file, png, "format=" + ProcessingInstructions.FORMAT_PNG + ";");
			}
			try {
				if (!read(Files.readAllBytes(png.toPath()))) {
					throw new ComoException("Cannot read converted image of " + file.getName(), ErrorType.MEDIA_UNSUPPORTED_FORMAT);
				}
			}
			finally {
				// The converted PNG is deleted whether or not it could be read.
				Files.deleteIfExists(png.toPath());
			}
		}
		catch (IOException e) {
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
	}

	public void load(byte[] data) throws ComoException {
		try {
			if (!read(data)) {
				throw new ComoException("Unsupported image format", ErrorType.MEDIA_UNSUPPORTED_FORMAT);
			}
		}
		catch (IOException e) {
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
	}

	public void load(Image img) {
		// Drawn into an ARGB copy so transparency survives.
		image = toRgb(img, img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
	}

	/** loads an image stored by {@link #saveAsCMBitmap(OutputStream, int)} */
	public void loadFromCMBitmap(InputStream in) throws ComoException {
		try {
			load(in.readAllBytes());
		}
		catch (IOException e) {
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
	}

	/**
	 * Uses the first ImageIO reader and decodes only image 0, returning false when there is no
	 * reader or decoding fails; image is assigned only after a successful decode, so a failed read
	 * keeps the previous image.
	 */
	private boolean read(byte[] data) throws IOException {
		try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (!readers.hasNext()) {
				return false;
			}
			ImageReader reader = readers.next();
			try {
				reader.setInput(in);
				image = reader.read(0);
				try {
					IIOMetadata meta = reader.getImageMetadata(0);
					if (meta != null && meta.isStandardMetadataFormatSupported()) {
						Node std = meta.getAsTree("javax_imageio_1.0");
						// Each axis comes from its own pixel size in millimetres, e.g. 0.0847 mm
						// gives round(25.4 / 0.0847) = 300 dpi.
						dpiX = dpi(std, "HorizontalPixelSize", dpiX);
						dpiY = dpi(std, "VerticalPixelSize", dpiY);
					}
				}
				catch (IOException e) {
					// unreadable metadata (e.g. unusual marker order) keeps the default resolution
				}
				return true;
			}
			catch (IOException | RuntimeException e) {
				return false;
			}
			finally {
				reader.dispose();
			}
		}
	}

	/**
	 * Depth-first search; children are searched with -1 as default so only a positive result stops
	 * the walk, and def comes back when no element qualifies.
	 */
	private static int dpi(Node node, String name, int def) {
		for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (name.equals(c.getNodeName())) {
				double mm = Double.parseDouble(c.getAttributes().getNamedItem("value").getNodeValue());
				return mm > 0 ? (int) Math.round(MM_PER_INCH / mm) : def;
			}
			int v = dpi(c, name, -1);
			if (v > 0) {
				return v;
			}
		}
		return def;
	}

	/** reads the Photoshop image resources of a JPEG, TIFF or PSD file; true if there are any */
	public boolean loadIRBs(File file) throws ComoException {
		try {
			// Replaces the previous resources even when the file has none, so a clipping path from
			// an earlier load is dropped.
			irbs = WrapperUtils.Irbs.read(Files.readAllBytes(file.toPath()));
			return !irbs.isEmpty();
		}
		catch (IOException e) {
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
	}

	public boolean loadIRBs(MemoryDataIO io) {
		irbs = WrapperUtils.Irbs.read(WrapperUtils.bytes(io));
		return !irbs.isEmpty();
	}

	public boolean hasClipping() {
		return irbs.getClippingPath() != null;
	}

	public void removeClipping() {
		irbs.removeClippingPathName();
	}

	/** fills everything outside the clipping path with white; true if there was a clipping path */
	public boolean applyClipping() {
		if (!hasClipping()) {
			return false;
		}
		applyClipping(255, 255, 255);
		return true;
	}

	/** fills everything outside the clipping path with the colour */
	public void applyClipping(int red, int green, int blue) {
		// Nothing happens without both a clipping path and an image.
		byte[] path = irbs.getClippingPath();
		if (path == null || image == null) {
			return;
		}
		// The path is mapped onto the image's pixel size.
		Path2D shape = WrapperUtils.Irbs.toShape(path, image.getWidth(), image.getHeight());
		BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		try {
			g.setColor(new Color(red, green, blue));
			// The fill covers the whole canvas before the clip is set, so drawing through the clip
			// restores original pixels only inside the path; the result is opaque RGB, so any
			// alpha is lost.
			g.fillRect(0, 0, out.getWidth(), out.getHeight());
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setClip(shape);
			g.drawImage(image, 0, 0, null);
		}
		finally {
			g.dispose();
		}
		image = out;
	}

	public int getPixelWidth() {
		return image.getWidth();
	}

	public int getPixelHeight() {
		return image.getHeight();
	}

	public Dimension getSize() {
		return new Dimension(image.getWidth(), image.getHeight());
	}

	public Dimension getDPI() {
		return new Dimension(dpiX, dpiY);
	}

	public void setDPI(int x, int y) {
		dpiX = x;
		dpiY = y;
	}

	public int getColorDepth() {
		// Bits per pixel of the current colour model, e.g. 24 after setColorDepth24Bit or 32 for
		// an ARGB image.
		return image.getColorModel().getPixelSize();
	}

	public void setColorDepth24Bit() {
		if (image.getType() != BufferedImage.TYPE_INT_RGB) {
			// toRgb flattens onto white, so transparent areas become white.
			image = toRgb(image, image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		}
	}

	public void setJpegQuality(int quality) {
		jpegQuality = quality;
	}

	/** scales down so that neither side exceeds maxPixel */
	public void scale(int maxPixel) {
		// Keeps the aspect ratio: 4000 x 3000 with maxPixel 1000 gives factor 0.25, so 1000 x 750;
		// an image already within the limit is left unchanged.
		int max = Math.max(image.getWidth(), image.getHeight());
		if (max > maxPixel) {
			resize(maxPixel / (double) max);
		}
	}

	/** scales up so that the longer side reaches minPixel */
	public void upscale(int minPixel) {
		int max = Math.max(image.getWidth(), image.getHeight());
		// 500 x 250 with minPixel 1000 gives factor 2, so 1000 x 500; an image with a longer side
		// of 0 is left alone.
		if (max > 0 && max < minPixel) {
			resize(minPixel / (double) max);
		}
	}

	public void scale(int width, int height) {
		// Each side is at least one pixel, and the alpha channel is kept when the image has one.
		image = toRgb(image, Math.max(1, width), Math.max(1, height), imageType());
	}

	private void resize(double f) {
		scale((int) Math.round(image.getWidth() * f), (int) Math.round(image.getHeight() * f));
	}

	private int imageType() {
		return image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
	}

	/**
	 * Draws src stretched to w x h with bicubic interpolation; an RGB target is painted white
	 * first, as a new RGB image starts black and transparent pixels drawn onto it would stay
	 * black.
	 */
	private static BufferedImage toRgb(Image src, int w, int h, int type) {
		BufferedImage out = new BufferedImage(w, h, type);
		Graphics2D g = out.createGraphics();
		try {
			if (type == BufferedImage.TYPE_INT_RGB) {
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, w, h);
			}
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g.drawImage(src, 0, 0, w, h, null);
		}
		finally {
			g.dispose();
		}
		return out;
	}

	public void save(OutputStream out, int code) throws ComoException {
		write(out, code, true);
	}

	/** saves to the file (with the extension of the code if withExtension); returns the file written */
	public File save(File file, int code, boolean withExtension) throws ComoException {
		// The returned file differs from the argument when an extension is added, so callers must
		// use the return value.
		File target = withExtension ? new File(WrapperUtils.getPathWithExtension(code, file.getAbsolutePath())) : file;
		try (OutputStream out = Files.newOutputStream(target.toPath())) {
			write(out, code, true);
		}
		catch (IOException e) {
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
		return target;
	}

	/** stores the image in the compact form kept in the database (thumbnails) */
	public void saveAsCMBitmap(OutputStream out, int code) throws ComoException {
		// Same encoding as save but without resolution metadata.
		write(out, code, false);
	}

	private void write(OutputStream out, int code, boolean withDpi) throws ComoException {
		String formatName = WrapperUtils.formatName(code);
		// JPEG cannot hold alpha, so such images are flattened onto white first; other formats get
		// the image as is.
		BufferedImage img = "jpeg".equals(formatName) && image.getColorModel().hasAlpha()
			? toRgb(image, image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB) : image;
		// The first writer ImageIO offers for the format name is used.
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(formatName);
		if (!writers.hasNext()) {
			throw new ComoException("No writer for " + formatName, ErrorType.MEDIA_UNSUPPORTED_FORMAT);
		}
		ImageWriter writer = writers.next();
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
			writer.setOutput(ios);
			ImageWriteParam param = writer.getDefaultWriteParam();
			if ("jpeg".equals(formatName)) {
				param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				param.setCompressionQuality(Math.max(1, Math.min(100, jpegQuality)) / 100f);
			}
			IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), param);
			// Resolution goes into the standard tree as millimetres per pixel, e.g. 300 dpi
			// becomes 25.4 / 300, about 0.0847; formats that refuse the merge are written without
			// it.
			if (withDpi && meta != null && meta.isStandardMetadataFormatSupported() && !meta.isReadOnly()) {
				IIOMetadataNode dim = new IIOMetadataNode("Dimension");
				IIOMetadataNode h = new IIOMetadataNode("HorizontalPixelSize");
				h.setAttribute("value", Double.toString(MM_PER_INCH / dpiX));
				IIOMetadataNode v = new IIOMetadataNode("VerticalPixelSize");
				v.setAttribute("value", Double.toString(MM_PER_INCH / dpiY));
				dim.appendChild(h);
				dim.appendChild(v);
				IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
				root.appendChild(dim);
				try {
					meta.mergeTree("javax_imageio_1.0", root);
				}
				catch (Exception e) {
					// the format keeps no resolution
				}
			}
			writer.write(null, new IIOImage(img, null, meta), param);
		}
		catch (IOException e) {
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
		finally {
			writer.dispose();
		}
	}

	/** copies the JPEG of in to out and puts the loaded image resources (IRBs) into it */
	public void saveIRBsToJPG(FileDataIO in, FileDataIO out) throws ComoException {
		byte[] jpeg = WrapperUtils.bytes(in);
		// The output is built in memory, sized with 1 KiB headroom for the resources, then written
		// to out in one call.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(jpeg.length + 1024);
		WrapperUtils.Irbs.writeJpeg(jpeg, irbs, bos);
		byte[] b = bos.toByteArray();
		out.write(b, 0, b.length);
	}
}
