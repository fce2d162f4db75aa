package com.drasalor.lago.lfc.print.printingplant.definitions;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.FdfData;

/**
 * Interface for objects, that provide the data for the printing plant
 * definitions builder.
 */
public interface IPrintingPlantDefinitionsDataProvider
{
	/**
	 * May return null; the builder treats that as no definitions.
	 */
	public FdfData[] getGlobalFieldDefs() throws ComoException;
}
