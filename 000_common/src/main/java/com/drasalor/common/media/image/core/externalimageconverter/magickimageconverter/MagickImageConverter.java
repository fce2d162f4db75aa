package com.drasalor.common.media.image.core.externalimageconverter.magickimageconverter;

import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.media.ProcessingInstructions;
import com.drasalor.common.media.image.core.externalimageconverter.IExternalImageConverter;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs ImageMagick (raster work) and Ghostscript (rendering of PDF, AI and EPS) on processing
 * instructions.
 */
public class MagickImageConverter implements IExternalImageConverter {

	private static final String[] SMART_OBJECT_KEYS = { "8BIMSoLd", "8BIMPlLd", "8BIMSoLE" };

	@Override
	public File convertAi2Png(File file, int density) throws ComoException {
		File gs = ImageMagickHome.getGsExecutable();
		if (gs == null) {
			throw new ComoException("Ghostscript executable not found", ErrorType.CONFIGURATION_ERROR);
		}
		File png;
		try {
			png = File.createTempFile("AI2PNG_", ".png");
		}
		catch (IOException e) {
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
		List<String> cmd = new ArrayList<>(List.of(gs.getAbsolutePath(), "-q", "-dSAFER", "-dBATCH", "-dNOPAUSE",
			"-sDEVICE=pngalpha", "-r" + (density > 0 ? density : 72), "-dFirstPage=1", "-dLastPage=1"));
		if (FormatDetector.detectFormat(file) == FormatDetector.Format.EPS) {
			cmd.add("-dEPSCrop");
		}
		for (String opt : ImageMagickHome.getGsOptions().trim().split("\\s+")) {
			if (!opt.isEmpty()) {
				cmd.add(opt);
			}
		}
		cmd.add("-sOutputFile=" + png.getAbsolutePath());
		cmd.add(file.getAbsolutePath());
		run(cmd);
		return png;
	}

	@Override
	public void processWithInstructions(File in, File out, String instructions) throws ComoException {
		convert(in, out, instructions, true);
	}

	@Override
	public void createSmartFPO(File in, File out, String instructions) throws ComoException {
		convert(in, out, instructions, false);
	}

	private void convert(File in, File out, String instructions, boolean strip) throws ComoException {
		Map<String, String> pi = ProcessingInstructions.parse(instructions);
		FormatDetector.Format format = FormatDetector.detectFormat(in);
		File source = in;
		if (format == FormatDetector.Format.PDF || format == FormatDetector.Format.AI || format == FormatDetector.Format.EPS) {
			int density = intOf(pi.get("density"));
			source = convertAi2Png(in, density > 0 ? density : Math.max(72, intOf(pi.get("resolution"))));
		}
		try {
			List<String> cmd = new ArrayList<>();
			cmd.add(magick());
			cmd.add(source.getAbsolutePath() + "[0]");
			if ("1".equals(pi.get("clipping")) && hasClippingPath(source)) {
				cmd.addAll(List.of("-alpha", "set", "-alpha", "transparent", "-clip", "-alpha", "opaque", "+clip"));
				if ("1".equals(pi.get("cropclipping"))) {
					cmd.addAll(List.of("-trim", "+repage"));
				}
			}
			String crop = pi.get("crop");
			if (crop != null) {
				String[] b = crop.split(",");
				int l = intOf(b[0]), t = intOf(b[1]), r = intOf(b[2]), bo = intOf(b[3]);
				cmd.addAll(List.of("-crop", (r - l) + "x" + (bo - t) + "+" + l + "+" + t, "+repage"));
			}
			if ("1".equals(pi.get("alphaoff"))) {
				cmd.addAll(List.of("-alpha", "off"));
			}
			String fill = pi.get("fill");
			if (fill != null) {
				cmd.addAll(List.of("-background", "rgb(" + fill + ")", "-alpha", "remove", "-alpha", "off"));
			}
			if ("1".equals(pi.get("removebg"))) {
				cmd.addAll(List.of("-background", "white", "-flatten"));
			}
			String size = size(pi);
			if (size != null) {
				cmd.addAll(List.of("-resize", size + ("1".equals(pi.get("noupscaling")) ? ">" : "")));
				if (fill != null && pi.get("scale") == null && intOf(pi.get("width")) > 0 && intOf(pi.get("height")) > 0) {
					String[] gravity = { "NorthWest", "Center", "SouthEast" };
					cmd.addAll(List.of("-gravity", gravity[Math.max(0, Math.min(2, intOf(pi.get("placement"))))], "-extent",
						intOf(pi.get("width")) + "x" + intOf(pi.get("height"))));
				}
			}
			int res = intOf(pi.get("resolution"));
			if (res > 0) {
				cmd.addAll(size != null ? List.of("-units", "PixelsPerInch", "-density", Integer.toString(res))
					: List.of("-units", "PixelsPerInch", "-resample", Integer.toString(res)));
			}
			int quality = intOf(pi.get("quality"));
			if (quality > 0) {
				cmd.addAll(List.of("-quality", Integer.toString(quality)));
			}
			if (strip) {
				cmd.add("+profile");
				cmd.add("8bim");
			}
			cmd.add(outputPrefix(pi.get("format"), in) + out.getAbsolutePath());
			run(cmd);
		}
		finally {
			if (source != in) {
				source.delete();
			}
		}
	}

	/** true if the file holds a Photoshop clipping path (image resource 2999 names it) */
	private static boolean hasClippingPath(File file) throws ComoException {
		try {
			String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
			return content.contains("8BIM\u000B\u00B7");
		}
		catch (IOException e) {
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
	}

	/** the -resize geometry of the instructions, or null */
	private static String size(Map<String, String> pi) {
		String scale = pi.get("scale");
		if (scale != null) {
			String[] wh = scale.split(",");
			return intOf(wh[0]) + "x" + intOf(wh[1]);
		}
		int w = intOf(pi.get("width"));
		int h = intOf(pi.get("height"));
		if (w <= 0 && h <= 0) {
			return null;
		}
		return (w > 0 ? Integer.toString(w) : "") + "x" + (h > 0 ? Integer.toString(h) : "");
	}

	private static String outputPrefix(String format, File in) {
		if (format == null || format.isEmpty() || "ORIGINAL".equals(format)) {
			FormatDetector.Format f = FormatDetector.detectFormat(in);
			return f == null ? "" : f == FormatDetector.Format.PDF || f == FormatDetector.Format.AI ? "PNG:" : f.fileExt.toUpperCase() + ":";
		}
		switch (format) {
			case "1", "JPEG", "JPG", "PREVIEW":
				return "JPG:";
			case "2", "TIFF", "TIF":
				return "TIF:";
			case "3", "GIF":
				return "GIF:";
			case "5", "EPS":
				return "EPS:";
			default:
				return "PNG:";
		}
	}

	@Override
	public boolean hasTransparency(File file) throws ComoException {
		String opaque = run(List.of(magick(), file.getAbsolutePath() + "[0]", "-format", "%[opaque]", "info:")).trim();
		return "false".equalsIgnoreCase(opaque);
	}

	@Override
	public boolean isSpecialPsdAlphaChannel(File file) throws ComoException {
		if (FormatDetector.detectFormat(file) != FormatDetector.Format.PSD) {
			return false;
		}
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			raf.seek(12);
			int channels = raf.readUnsignedShort();
			raf.seek(24);
			int mode = raf.readUnsignedShort();
			// colour channels per mode: 1 grey, 3 RGB, 4 CMYK; more are saved alpha channels
			int colour = mode == 4 ? 4 : mode == 3 ? 3 : 1;
			return channels > colour;
		}
		catch (IOException e) {
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
	}

	/** rejects PSD or TIFF files holding smart objects, when configured */
	public static void testForPitfalls(File file, boolean rejectSmartObjectsInPSD, boolean rejectSmartObjectsInTIF)
		throws ComoException {
		FormatDetector.Format format = FormatDetector.detectFormat(file);
		boolean check = format == FormatDetector.Format.PSD && rejectSmartObjectsInPSD
			|| format == FormatDetector.Format.TIF && rejectSmartObjectsInTIF;
		if (!check) {
			return;
		}
		try {
			String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
			for (String key : SMART_OBJECT_KEYS) {
				if (content.contains(key)) {
					throw new ComoException("File contains smart objects: " + file.getName(), ErrorType.MEDIA_UNSUPPORTED_FORMAT);
				}
			}
		}
		catch (IOException e) {
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
	}

	private static String magick() throws ComoException {
		File exe = ImageMagickHome.getMagickExecutable();
		if (exe == null) {
			throw new ComoException("ImageMagick executable not found", ErrorType.CONFIGURATION_ERROR);
		}
		return exe.getAbsolutePath();
	}

	private static String run(List<String> cmd) throws ComoException {
		try {
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			int rc = p.waitFor();
			if (rc != 0) {
				throw new ComoException("Command failed (" + rc + "): " + String.join(" ", cmd) + "\n" + output,
					ErrorType.NATIVE_METHOD_ERROR);
			}
			return output;
		}
		catch (IOException e) {
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
	}

	private static int intOf(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e) {
			return 0;
		}
	}
}
