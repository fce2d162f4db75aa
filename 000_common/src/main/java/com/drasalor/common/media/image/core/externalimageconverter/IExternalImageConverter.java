package com.drasalor.common.media.image.core.externalimageconverter;

import com.drasalor.common.tools.exceptions.ComoException;

import java.io.File;

/**
 * An external program that converts images following processing instructions
 * (see {@link com.drasalor.common.media.ProcessingInstructions}).
 */
public interface IExternalImageConverter {

	/** renders the first page of an AI/PDF/EPS file to a new PNG file at the given density (dpi) */
	File convertAi2Png(File file, int density) throws ComoException;

	void processWithInstructions(File in, File out, String instructions) throws ComoException;

	/** creates an FPO that keeps the layers/paths of the source */
	void createSmartFPO(File in, File out, String instructions) throws ComoException;

	boolean hasTransparency(File file) throws ComoException;

	/** true for a PSD whose extra channel is not a transparency but a saved alpha channel */
	boolean isSpecialPsdAlphaChannel(File file) throws ComoException;
}
