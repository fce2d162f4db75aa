/*
 * Carries the outcome of one printing plant import: an error code, the log file, and lists of
 * created, updated and deleted plants. The import fills it, and callers read the lists either as
 * DruData or as key objects built from each entry. Setting the error is limited to this package
 * and subclasses.
 */
package com.drasalor.lago.lfc.print.ppimport;

import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.DruKeyObj;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrintingPlantImportResult {
    /**
     * Stays NONE unless the import sets an error.
     */
    private PrintingPlantImportError error = PrintingPlantImportError.NONE;

    private File logFile;
    
	/**
	 * Package-visible and never null by default, so the key getters work on a result that was
	 * never filled.
	 */
	List<DruData> createdPrintingPlants = new ArrayList<>();
	List<DruData> updatedPrintingPlants = new ArrayList<>();
	List<DruData> deletedPrintingPlants = new ArrayList<>();

    
    /**
     * Protected, so callers outside the package cannot set error codes.
     */
    protected void setError(PrintingPlantImportError error) {
        this.error = error;
    }

    public PrintingPlantImportError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "Error="+error.toString();
    }

    public File getLogFile() {
        return logFile;
    }

    public void setLogFile(File _logFile) {
        this.logFile = _logFile;
    }

	/**
	 * Stores the given list itself, so later changes to that list show up here.
	 */
	public void setCreatedPrintingPlants(List<DruData> _printingPlants) {
		this.createdPrintingPlants = _printingPlants;
	}
	
	public void setUpdatedPrintingPlants(List<DruData> _printingPlants) {
		this.updatedPrintingPlants = _printingPlants;
	}

	public void setDeletedPrintingPlants(List<DruData> _printingPlants) {
		this.deletedPrintingPlants = _printingPlants;
	}
	
	public List<DruData> getCreatedPrintingPlants() {
		return this.createdPrintingPlants;
	}

	public List<DruData> getUpdatedPrintingPlants() {
		return this.updatedPrintingPlants;
	}

	public List<DruData> getDeletedPrintingPlants() {
		return this.deletedPrintingPlants;
	}
		
	public List<DruKeyObj> getCreatedPrintingPlantsKeyObjs() {
		return getPrintingPlantsKeyObjs(this.createdPrintingPlants);
	}
	
	public List<DruKeyObj> getUpdatedPrintingPlantsKeyObjs() {
		return getPrintingPlantsKeyObjs(this.updatedPrintingPlants);
	}

	public List<DruKeyObj> getDeletedPrintingPlantsKeyObjs() {
		return getPrintingPlantsKeyObjs(this.deletedPrintingPlants);
	}
	
	/**
	 * Builds a new list with one createKeyObj() value per entry, in the same order.
	 */
	private List<DruKeyObj> getPrintingPlantsKeyObjs(List<DruData> listDruData) {
		List<DruKeyObj> listDruKeyObj = new ArrayList<>();
		for (int i=0;i<listDruData.size();i++) listDruKeyObj.add(listDruData.get(i).createKeyObj());
		return listDruKeyObj;
	}
   
}
