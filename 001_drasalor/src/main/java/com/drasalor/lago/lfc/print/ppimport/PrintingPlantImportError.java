/*
 * Outcome codes of the printing plant import; NONE means success.
 */
package com.drasalor.lago.lfc.print.ppimport;

public enum PrintingPlantImportError {
	NONE, FILE_NOT_FOUND, FILE_EMPTY, FILE_DOESNOTCONTAINPRINTINGPLANTS 
}
