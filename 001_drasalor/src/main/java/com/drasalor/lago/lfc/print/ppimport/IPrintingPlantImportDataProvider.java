package com.drasalor.lago.lfc.print.ppimport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DruData;

import java.util.Date;

/**
 * Provides access to the data source required by the printing plant import. 
 */
public interface IPrintingPlantImportDataProvider {

	/**
	 * Updates the printing plants in the database.
	 */
	void update(DruData[] plants) throws ComoException;

	/**
	 * Inserts the printing plants into the database.
	 */
	void insert(DruData[] plants) throws ComoException;

	/**
	 * Returns all printing plants as a data array.
	 */
	DruData[] getAll() throws ComoException;

	/**
	 * Returns the current date of the data source.
	 */
	Date getCurrentDate() throws ComoException;
}
