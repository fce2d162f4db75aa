/*
 * Implements the printing plant import data source through a PrintingPlantMgr created from the
 * given sid. Reading, inserting and updating are all delegated to that manager.
 */
package com.drasalor.lago.lfc.print.ppimport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.managers.PrintingPlantMgr;
import com.drasalor.lago.model.datasets.DruData;

import java.util.Date;

public class MgrPrintingPlantImportDataProvider implements
		IPrintingPlantImportDataProvider {
	
	private final PrintingPlantMgr printingPlantMgr;
	
	public MgrPrintingPlantImportDataProvider(String sid) {
		printingPlantMgr = new PrintingPlantMgr(sid); 
	}

	@Override
	public DruData[] getAll() throws ComoException {
		return printingPlantMgr.getAll();
	}

	@Override
	public void insert(DruData[] plants) throws ComoException {
		printingPlantMgr.insertPrintingPlant(plants);
	}

	@Override
	public void update(DruData[] plants) throws ComoException {
		printingPlantMgr.updatePrintingPlant(plants);
	}

	/**
	 * Callers using this provider always receive null for the current date and must handle that
	 * case.
	 */
	@Override
	public Date getCurrentDate() throws ComoException {
		// no current date is provided here
		return null;
	}

}
