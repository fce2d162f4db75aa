package com.drasalor.lago.lfc.prelayout;

/**
 * Specifies the different raster field creation modes. 
 */
public enum RasterFieldCreationMode {

	/** Appends the new raster field(s) to the page. */
	Append,
	/** Fills the gaps with new raster fields. */
	FillGaps
	
}
