/*
 * Resolves the ImageMagick and Ghostscript executables and holds extra Ghostscript options in
 * static fields. A getter searches PATH only while its field is null and caches the first hit, so
 * a setter called first overrides the search, and setting null makes the next get search again. A
 * failed search leaves null and is retried on each call.
 */
package com.drasalor.common.media.image.core.externalimageconverter.magickimageconverter;

import java.io.File;

/**
 * Where ImageMagick and Ghostscript are installed. Unset executables are looked up on the PATH
 * ("magick" or "convert", "gs").
 */
public class ImageMagickHome {

	private static File magickExecutable;
	private static File gsExecutable;
	private static String gsOptions = "";

	private ImageMagickHome() {
	}

	public static File getMagickExecutable() {
		if (magickExecutable == null) {
			magickExecutable = onPath("magick");
			if (magickExecutable == null) {
				magickExecutable = onPath("convert");
			}
		}
		return magickExecutable;
	}

	public static void setMagickExecutable(File executable) {
		magickExecutable = executable;
	}

	static File getGsExecutable() {
		if (gsExecutable == null) {
			gsExecutable = onPath("gs");
		}
		return gsExecutable;
	}

	public static void setGsExecutable(File executable) {
		gsExecutable = executable;
	}

	static String getGsOptions() {
		return gsOptions;
	}

	public static void setGsOptions(String options) {
		// Null is stored as empty, so getGsOptions never returns null.
		gsOptions = options == null ? "" : options;
	}

	private static File onPath(String name) {
		String path = System.getenv("PATH");
		if (path == null) {
			return null;
		}
		for (String dir : path.split(File.pathSeparator)) {
			File f = new File(dir, name);
			if (f.isFile() && f.canExecute()) {
				return f;
			}
		}
		return null;
	}
}
