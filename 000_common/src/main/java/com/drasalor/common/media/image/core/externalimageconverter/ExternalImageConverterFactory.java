/*
 * Picks which external image converter to build through a static type that init sets and that
 * defaults to the Magick converter. createExternalImageConverter returns a new Magick converter on
 * each call when that type is set, and throws a NOT_IMPLEMENTED ComoException for any other type.
 */
package com.drasalor.common.media.image.core.externalimageconverter;

import com.drasalor.common.media.image.core.externalimageconverter.magickimageconverter.MagickImageConverter;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

/**
 * Creates the configured external image converter.
 */
public class ExternalImageConverterFactory {

	public enum ExternalImageConverterEnum {
		MAGICK_IMAGE_CONVERTER, PHOTOSHOP_IMAGE_CONVERTER
	}

	private static ExternalImageConverterEnum type = ExternalImageConverterEnum.MAGICK_IMAGE_CONVERTER;

	private ExternalImageConverterFactory() {
	}

	/**
	 * Passing null makes later creation calls throw the not-available exception.
	 */
	public static void init(ExternalImageConverterEnum converterType) {
		type = converterType;
	}

	public static ExternalImageConverterEnum getExternalImageConverterType() {
		return type;
	}

	/** the converter of the configured type; the section holds the image settings of the central config */
	public static IExternalImageConverter createExternalImageConverter(IConfigSection section) throws ComoException {
		if (type == ExternalImageConverterEnum.MAGICK_IMAGE_CONVERTER) {
			return new MagickImageConverter();
		}
		throw new ComoException("External image converter not available: " + type, ErrorType.NOT_IMPLEMENTED);
	}
}
