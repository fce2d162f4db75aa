/*
 * Implements the printing plant import data source directly on an SQL-access object. Each method
 * forwards to the static PrintingPlantHandler operations, or, for the date, to the SQL-access
 * object itself.
 */
package com.drasalor.lago.lfc.print.ppimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.print.printingplant.PrintingPlantHandler;
import com.drasalor.lago.model.datasets.DruData;

import java.util.Date;

public class LFCPrintingPlantImportDataProvider implements IPrintingPlantImportDataProvider {
	
	private final SQLAccess sqlAcc;
	
	public LFCPrintingPlantImportDataProvider(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	@Override
	public DruData[] getAll() throws ComoException {
		return PrintingPlantHandler.getAll(sqlAcc);
	}

	@Override
	public void insert(DruData[] plants) throws ComoException {
		PrintingPlantHandler.insertPrintingPlant(sqlAcc, plants);
	}

	@Override
	public void update(DruData[] plants) throws ComoException {
		PrintingPlantHandler.updatePrintingPlant(sqlAcc, plants);
	}

	@Override
	public Date getCurrentDate() throws ComoException {
		// Unlike the manager-based provider, this one returns the date reported by the database
		// access layer.
		return sqlAcc.getCurrentDate();
	}

}
