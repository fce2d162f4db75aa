/*
 * Builds image wrappers from a media analyzer and holds three static settings that code in this
 * package reads through package-private getters, while only the public setters change them. Until
 * a setter runs, the config section is null and both flags are false; the fields are plain statics
 * without synchronization.
 */
package com.drasalor.common.media.image.core;

import com.drasalor.common.media.MediaAnalyzer;
import com.drasalor.common.tools.config.IConfigSection;

/**
 * Creates image wrappers and holds the settings they share (central config section of the images,
 * use of the external image converter).
 */
public class ImageWrapperFactory {

	private static IConfigSection imageCentralConfigSection;
	private static boolean externalImageConverterPresent;
	private static boolean useExternalImageConverterForPDF;

	private ImageWrapperFactory() {
	}

	/**
	 * Each call returns a new wrapper; nothing is cached.
	 */
	public static ImageWrapper create(MediaAnalyzer analyzer) {
		return new ImageWrapper(analyzer);
	}

	public static void setImageCentralConfigSection(IConfigSection section) {
		imageCentralConfigSection = section;
	}

	static IConfigSection getImageCentralConfigSection() {
		return imageCentralConfigSection;
	}

	public static void setExternalImageConverterPresent(boolean present) {
		externalImageConverterPresent = present;
	}

	static boolean isExternalImageConverterPresent() {
		return externalImageConverterPresent;
	}

	public static void setUseExternalImageConverterForPDF(boolean use) {
		useExternalImageConverterForPDF = use;
	}

	static boolean isUseExternalImageConverterForPDF() {
		return useExternalImageConverterForPDF;
	}
}
