/*
 * Imports printing plants from a UTF-8 text file with one plant per line and pipe-separated
 * columns, and writes each plant into the data provider. doImport reads the whole file into
 * memory, insertAndUpdatePrintingPlants turns it into a fixed ten-column table, and each row whose
 * first column is all digits is matched by number against the plants the provider already holds.
 * Unknown plants are inserted right away, one at a time, while known ones are changed in memory
 * and sent in a single update once every row has been checked. The result and counters are then
 * written to an optional log file, which is closed afterwards.
 */
package com.drasalor.lago.lfc.print.ppimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DruData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrintingPlantImport {
	/**
	 * Storage backend: SQL-based when built with a connection, session-based when built with a
	 * session id.
	 */
	private final IPrintingPlantImportDataProvider dataProvider;
	
	/**
	 * In-memory copy of the stored plants that findPrintingPlant searches; it is filled from
	 * dataProvider.getAll() each time a row is processed.
	 */
	private List<DruData> listPrintingPlants = new ArrayList<DruData>();
	/**
	 * Plants inserted during this import, passed on to the result.
	 */
	private List<DruData> listCreatedPrintingPlants = new ArrayList<DruData>();
	/**
	 * Existing plants changed in memory, written in one batch by updatePrintingPlants.
	 */
	private List<DruData> listUpdatePrintingPlants = new ArrayList<DruData>();
	private String filename = "";
	private File importPrintingPlantsDataFile;
	private FileOutputStream out;
	private OutputStreamWriter outputStreamWriter;
	private Date dateStart = new Date();
	private Date dateEnd = new Date();
	private static final int BUFFER_SIZE = 2048;
	/**
	 * Splits lines on LF or CRLF, so files from either platform read the same way.
	 */
	private static final String PRINTINGPLANT_SEPARATOR = "\r?\n";
	/**
	 * Escaped because split takes a regular expression, and a bare "|" would match the empty
	 * string.
	 */
	private static final String COLUMN_SEPARATOR = "\\|";
	private static final String TITLE_IMPORT = "IMPORT OF PRINTING PLANTS";
	private static final String START_IMPORT = "\r\nStart: ";
	private static final String END_IMPORT = "End: ";
	private static final String PRINTINGPLANTS_IMPORT = " printing plants:\t";
	private static final String INSERTED_IMPORT = "\r\nLines of inserted";
	private static final String UPDATED_IMPORT = "Lines of updated";
	private static final String ERROR_IMPORT = "\r\n\r\nError: ";
	/**
	 * Every row is padded or cut to this many columns, so setDruData can read indices 0 to 9
	 * without a bounds check.
	 */
	private final int NUMBER_OF_COLUMNS = 10;
	private final int COLUMN_DRUKNRC = 0;
	private final int COLUMN_DRUBEZC = 1;
	private final int COLUMN_DRUADRC = 2;
	private final int COLUMN_DRULNDC = 3;
	private final int COLUMN_DRUPLZC = 4;
	private final int COLUMN_DRUORTC = 5;
	private final int COLUMN_DRUTELC = 6;
	private final int COLUMN_DRUMOBC = 7;
	private final int COLUMN_DRUFAXC = 8;
	private final int COLUMN_DRUMAIC = 9;
	/**
	 * Maximum lengths; setDruData cuts longer values to these sizes.
	 */
	private final int COLUMN_DRUKNRC_LEN = 20;
	private final int COLUMN_DRUBEZC_LEN = 40;
	private final int COLUMN_DRUADRC_LEN = 80;
	private final int COLUMN_DRULNDC_LEN = 5;
	private final int COLUMN_DRUPLZC_LEN = 10;
	private final int COLUMN_DRUORTC_LEN = 40;
	private final int COLUMN_DRUTELC_LEN = 20;
	private final int COLUMN_DRUMOBC_LEN = 20;
	private final int COLUMN_DRUFAXC_LEN = 20;
	private final int COLUMN_DRUMAIC_LEN = 1024;
	
	/**
	 * Parsed table of rows by columns; every cell is non-null once parsing is done.
	 */
	private String[][] printingPlants;
	private String[] strCurrent;
	/**
	 * Counts rows with a valid key; the counter is never reset, so it adds up over calls on the
	 * same instance.
	 */
	private int cntCurrentPrintingPlants = 0;
	private int cntInsertedPrintingPlants = 0;
	private File logFile;
    /**
     * Create the printin plant import based on an SQL-connection. 
     * @param aSQLCon
     * @param aLogFileName
     * @throws ComoException
     * @throws FileNotFoundException
     * @throws UnsupportedEncodingException
     */
    public PrintingPlantImport(SQLAccess aSQLCon, String aLogFileName) throws ComoException, FileNotFoundException, UnsupportedEncodingException {
        super();
        this.dataProvider = new LFCPrintingPlantImportDataProvider(aSQLCon);
        this.logFile = new File(aLogFileName);
        // The log file is created, or truncated if it exists, as soon as the object is built,
        // before any import runs.
        out = new FileOutputStream(this.logFile);
        outputStreamWriter = new OutputStreamWriter(out, "UTF-8");
    }
    /**
     * Create the printing plant import based on a session id, without a log file. 
     * @param aSID
     * @throws ComoException
     */
    public PrintingPlantImport(String aSID) throws ComoException {
        super();
        // With no writer, writeLoggingFile returns at once, and the result's log file is null.
        this.dataProvider = new MgrPrintingPlantImportDataProvider(aSID);
        this.logFile = null;
        this.out = null;
        this.outputStreamWriter = null;
    }

	/**
	 * Returns a result that carries either an error code or the created and updated plants; start
	 * and end times come from the provider, not the local clock.
	 */
	public PrintingPlantImportResult doImport(File file) throws ComoException, IOException {
		PrintingPlantImportResult error = new PrintingPlantImportResult();
		this.filename = file.getName();
		error.setLogFile(this.logFile);
		this.dateStart = dataProvider.getCurrentDate();
		// With an empty name, no read is tried and the result keeps error NONE with empty lists.
		if (filename != null && filename.length() > 0) {
			importPrintingPlantsDataFile = new File(file.getPath());
			if (!importPrintingPlantsDataFile.exists()) {
				error.setError(PrintingPlantImportError.FILE_NOT_FOUND);
			} else {
				// if file exists
				try (FileInputStream in = new FileInputStream(importPrintingPlantsDataFile);
				    InputStreamReader inputStreamReader = new InputStreamReader(in, StandardCharsets.UTF_8)
				) {
					StringBuilder strBuffer = new StringBuilder();
					char[] buffer = new char[BUFFER_SIZE];
					int readNum = 0;
					// Appends only the readNum chars just read, so a short last chunk adds no
					// stale chars from the earlier read.
					do {
						readNum = inputStreamReader.read(buffer, 0, BUFFER_SIZE);
					    if (readNum > -1) {
					    	strBuffer.append(buffer, 0, readNum);
					    }
					} while (readNum > -1);
					inputStreamReader.read();
					// An empty file gives FILE_EMPTY without touching the provider.
					if (strBuffer.isEmpty()) {
						error.setError(PrintingPlantImportError.FILE_EMPTY);
					} else {
						// fill db with data from file
						error = insertAndUpdatePrintingPlants(strBuffer);
					}
				}
			}
		}
		// Logging runs on every path, including the error paths.
		this.dateEnd = dataProvider.getCurrentDate();
		writeLoggingFile(error);
		return error;
	}

	/**
	 * Parses the text, inserts new plants, and batch-updates existing ones; it is public, so it
	 * can also be called without a file.
	 */
	public PrintingPlantImportResult insertAndUpdatePrintingPlants(StringBuilder strBuffer) throws ComoException {
		PrintingPlantImportResult error = new PrintingPlantImportResult();
	    String content = strBuffer.toString();
	    //split file output at the end of each line
	    String[] printingPlantsRows = content.split(PRINTINGPLANT_SEPARATOR);
	    //and save this in an temporary array
	    printingPlants = new String[printingPlantsRows.length][NUMBER_OF_COLUMNS];
	    // Even text with no line breaks yields one row, so the else branch is reached only by
	    // input such as a lone newline, where split returns an empty array.
	    if (printingPlantsRows != null && printingPlantsRows.length > 0) {
		    for (int i = 0; i < printingPlantsRows.length; i++) {
		    	//split and save this into temporary array (multidimensional array is necessary!)
		    	strCurrent = printingPlantsRows[i].split(COLUMN_SEPARATOR);
		    	//fill 2. Array with the 2. dimension (columns)
		    	for (int j = 0; j < NUMBER_OF_COLUMNS; j++) {
		    		// Filled first because split drops trailing empty fields: "12|Plant||DE" gives
		    		// four values, and columns 4 to 9 stay empty strings instead of null.
		    		printingPlants[i][j] = new String();
		    	}
		    	
		    	// Extra columns past the tenth are ignored.
		    	int len = Math.min(NUMBER_OF_COLUMNS, strCurrent.length);
		    	for (int k = 0; k < len; k++) {
		    		printingPlants[i][k] = strCurrent[k];
		    	}
		    }
		    for (int i = 0; i < printingPlants.length; i++ ) {
		    	// Rows with a bad key, such as header or blank lines, are skipped silently and are
		    	// not counted.
		    	if (isKeyFieldValid(printingPlants[i][0])) {
		    		//insert printing plant, see if it exist -> update
		    		insertPrintingPlantOrSetInUpdateList(printingPlants[i]);
		    		cntCurrentPrintingPlants++;
		    	}
		    } 
		    //if file does not contain previous printing plants, because of invalid entries in the first column
		    if (cntCurrentPrintingPlants < 1) {
		    	// Applies when no row had a numeric key, for example a file of header lines only.
		    	error.setError(PrintingPlantImportError.FILE_DOESNOTCONTAINPRINTINGPLANTS);
		    } else {
		    	// Updates run only after every row is checked, so all changes to existing plants
		    	// go out in one provider call.
		    	updatePrintingPlants();
		    	error.setCreatedPrintingPlants(listCreatedPrintingPlants);
		    	error.setUpdatedPrintingPlants(listUpdatePrintingPlants);
		    }
	    } else {
	    	error.setError(PrintingPlantImportError.FILE_DOESNOTCONTAINPRINTINGPLANTS);
	    }
	    return error;
	}

	/**
	 * "0042" is valid, while "A12" and "" are not; the length check rejects the empty string,
	 * which \d* would match.
	 */
	private boolean isKeyFieldValid(String keyString) {
		boolean isValid = false;
		if (keyString.length() > 0) {
			if (keyString.matches("\\d*")) {
				isValid = true;
			}
		}
		return isValid;
	}

	/**
	 * Decides by plant number whether the row is an update or an insert.
	 */
	private void insertPrintingPlantOrSetInUpdateList(String[] strPrintingPlant) throws ComoException {
		DruData newDruData = null;
		newDruData = setNewDruData(strPrintingPlant);
		DruData[] arrAllPrintingPlants = new DruData[0];
		// Reloaded for each row, so a plant inserted by an earlier row is found as existing if its
		// number appears again.
		arrAllPrintingPlants = dataProvider.getAll();
		for (int i = 0; i < arrAllPrintingPlants.length; i++) {
			listPrintingPlants.add(arrAllPrintingPlants[i]);
		}
		// Matched on the raw column text, while the stored number is cut to 20 chars, so a longer
		// number in the file will not match.
		DruData drudataPrintingPlant = findPrintingPlant(strPrintingPlant[COLUMN_DRUKNRC]);
		if (drudataPrintingPlant != null) {
			// -> printing plant must be updated, because it exists
			drudataPrintingPlant = setDruData(drudataPrintingPlant, strPrintingPlant);
			// The found object itself is changed, so the cached copy and the update list share the
			// same instance.
			listUpdatePrintingPlants.add(drudataPrintingPlant);
		} else {
			// -> printing plant must be inserted
			DruData[] arrDruData = new DruData[1];
			arrDruData[0] = newDruData;
			// Each new plant is written at once as a one-element array.
			dataProvider.insert(arrDruData);
			cntInsertedPrintingPlants++;
			listCreatedPrintingPlants.add(newDruData);
		}
	}

	/**
	 * Sends every collected change in one provider call and skips the call when nothing changed.
	 */
	private void updatePrintingPlants() throws ComoException {
		// update printing plants, if list not empty
		if (listUpdatePrintingPlants.size() > 0) {
			DruData[] arrDruData = new DruData[listUpdatePrintingPlants.size()];
			for (int i = 0; i < listUpdatePrintingPlants.size(); i++) {
				arrDruData[i] = listUpdatePrintingPlants.get(i);
			}
			dataProvider.update(arrDruData);
		}
	}

	/**
	 * Builds a fresh DruData, so untouched fields keep DruData's defaults.
	 */
	private DruData setNewDruData(String[] strPrintingPlant) {
		DruData druData = new DruData();
		druData = setDruData(druData, strPrintingPlant);
		return druData;
	}

	// the numbers are the field indices of address, country, zip, city, phone, mobile, fax and mail in DruData
	private DruData setDruData(DruData druData, String[] strPrintingPlant) {
		// Each value is cut to its column length; a 25-char number keeps its first 20 chars, and
		// an empty cell sets an empty string.
		druData.setDruknrc(
				strPrintingPlant[COLUMN_DRUKNRC].substring(
						0, Math.min(COLUMN_DRUKNRC_LEN, strPrintingPlant[COLUMN_DRUKNRC].length())));
		druData.setDrubezc(
				strPrintingPlant[COLUMN_DRUBEZC].substring(
						0, Math.min(COLUMN_DRUBEZC_LEN, strPrintingPlant[COLUMN_DRUBEZC].length())));
		druData.setStringField(
				4,
				strPrintingPlant[COLUMN_DRUADRC].substring(
						0, Math.min(COLUMN_DRUADRC_LEN, strPrintingPlant[COLUMN_DRUADRC].length())));
		druData.setStringField(
				5, 
				strPrintingPlant[COLUMN_DRULNDC].substring(
						0, Math.min(COLUMN_DRULNDC_LEN, strPrintingPlant[COLUMN_DRULNDC].length())));
		druData.setStringField(
				6, 
				strPrintingPlant[COLUMN_DRUPLZC].substring(
						0, Math.min(COLUMN_DRUPLZC_LEN, strPrintingPlant[COLUMN_DRUPLZC].length())));
		druData.setStringField(
				7, 
				strPrintingPlant[COLUMN_DRUORTC].substring(
						0, Math.min(COLUMN_DRUORTC_LEN, strPrintingPlant[COLUMN_DRUORTC].length())));
		druData.setStringField(
				8, 
				strPrintingPlant[COLUMN_DRUTELC].substring(
						0, Math.min(COLUMN_DRUTELC_LEN, strPrintingPlant[COLUMN_DRUTELC].length())));
		// File column 7 (mobile) goes to field 10 and column 8 (fax) to field 9, so file order and
		// field order differ here.
		druData.setStringField(
				10, 
				strPrintingPlant[COLUMN_DRUMOBC].substring(
						0, Math.min(COLUMN_DRUMOBC_LEN, strPrintingPlant[COLUMN_DRUMOBC].length())));
		druData.setStringField(
				9, 
				strPrintingPlant[COLUMN_DRUFAXC].substring(
						0, Math.min(COLUMN_DRUFAXC_LEN, strPrintingPlant[COLUMN_DRUFAXC].length())));
		druData.setStringField(
				11, 
				strPrintingPlant[COLUMN_DRUMAIC].substring(
						0, Math.min(COLUMN_DRUMAIC_LEN, strPrintingPlant[COLUMN_DRUMAIC].length())));
		return druData;
	}

	/**
	 * Scans the whole list and keeps the last exact match, so duplicates left in the cache resolve
	 * to the latest loaded copy; it returns null if none match.
	 */
	private DruData findPrintingPlant(String strDruKnrc) {
		DruData drudataPrintingPlant = null;
		DruData drudataPrintingPlantFound = null;
		for (int i = 0; i < listPrintingPlants.size(); i++) {
			drudataPrintingPlant = listPrintingPlants.get(i);
			if (drudataPrintingPlant.getDruknrc().equals(strDruKnrc)) {
				drudataPrintingPlantFound = drudataPrintingPlant;
		    }
		}
		return drudataPrintingPlantFound;
	}

	private void doLogging(String strLogging) throws ComoException, IOException {
		outputStreamWriter.write(strLogging);
	}

	/**
	 * Writes a title, the start and end times, and then either the error text or the insert and
	 * update counts.
	 */
	private void writeLoggingFile(PrintingPlantImportResult result) throws ComoException, IOException {
		// no log file when created with a session id
		if (outputStreamWriter == null) {
			return;
		}
		// logging to textfile
		doLogging(TITLE_IMPORT);
		doLogging("\r\n" + START_IMPORT + "\t" + dateStart);
		doLogging("\r\n" + END_IMPORT + "\t" + dateEnd);
		// write possible errors to file
		if (result.getError() != PrintingPlantImportError.NONE) {
			doLogging(ERROR_IMPORT);
			switch (result.getError()) {
			case FILE_NOT_FOUND:
				doLogging(getNiceString(PrintingPlantImportError.FILE_NOT_FOUND));
				break;
			case FILE_EMPTY:
				doLogging(getNiceString(PrintingPlantImportError.FILE_EMPTY));
		        break;
			case FILE_DOESNOTCONTAINPRINTINGPLANTS:
				doLogging(getNiceString(PrintingPlantImportError.FILE_DOESNOTCONTAINPRINTINGPLANTS));
		        break;
			default:
				doLogging("");
		        break;
			}
		} else {
			// Inserts come from the counter and updates from the list size, so a plant updated
			// twice counts twice.
			doLogging("\r\n" + INSERTED_IMPORT + PRINTINGPLANTS_IMPORT + cntInsertedPrintingPlants
					+ "\r\n" + UPDATED_IMPORT + PRINTINGPLANTS_IMPORT + listUpdatePrintingPlants.size());
		}
		// Closing ends the stream, which is opened only in the constructor, so one instance writes
		// one log.
		outputStreamWriter.close();
	}

	/**
	 * Maps each file error to a readable message; NONE maps to an empty string.
	 */
	public static String getNiceString(PrintingPlantImportError error) {
		String retString = "";
		switch (error) {
		case FILE_NOT_FOUND:
			retString = "Printing plant import file not found.";
			break;
		case FILE_EMPTY:
			retString = "Printing plant import file is empty.";
	        break;
		case FILE_DOESNOTCONTAINPRINTINGPLANTS:
			retString = "Printing plant import file does not contain printing plants.";
	        break;
		default:
			retString = "";
	        break;
		}
		return retString;
	}
}
