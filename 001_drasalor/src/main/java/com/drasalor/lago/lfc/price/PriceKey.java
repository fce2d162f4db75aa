package com.drasalor.lago.lfc.price;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.FieldScopeEnum;

public class PriceKey {

	KeyInfo keyInfo;

	public PriceKey(KeyInfo keyInfo) {
		if (keyInfo != null)
			this.keyInfo = keyInfo;
		else {
			this.keyInfo = new KeyInfo(1);
		}
	}

	/**
	 * Prueft, ob die Satzkombination schon vergeben ist
	 * 
	 * @param checkGlobal
	 *            - <code>true</code> wenn global im ganzen Katalog geprueft werden
	 *            soll, <code>false</code> wenn nur innerhalb einer KavKey - Gruppe
	 *            geprueft werden soll
	 */
	public boolean mayAdd(SQLAccess sqlAcc, PrsData prsRow, boolean checkGlobal) throws ComoException {
		boolean may = true;
		if (keyInfo.size() > 0)
			may = checkUniqImpl(sqlAcc, prsRow, true, checkGlobal);

		return may;
	}

	/**
	 * Prueft, ob beim speichern keine doppelte Schluesselkombination erzeugt wird
	 */
	public boolean mayUpdate(SQLAccess sqlAcc, PrsData prsRow) throws ComoException {
		boolean may = true;
		if (keyInfo.size() > 0)
			may = checkUniqImpl(sqlAcc, prsRow, false, false);

		return may;
	}

	/**
	 * Bei einer neu kopierten Zeile muessen die relevanten Key-Felder geleert
	 * werden
	 */
	public static void clearKeyFields(PrsData prsRow, KeyInfo keyInfo) {
		for (int i = 0; i < keyInfo.size(); i++) {
			prsRow.setString(keyInfo.get(i), "");
		}
	}

	/**
	 * Liefert das Statement fuer die Eindeutigkeitspruefung der Key-Felder;
	 * derzeit immer ein leerer String
	 */
	private String getUniqCheckStmt(PrsData prsRow, boolean insert, FieldScopeEnum scope, IntArray bindFields) {
		SafeGuard.isTrue(keyInfo.size() > 0, "Number of key fields must be > 0");

		bindFields.clear();
		StringBuilder stmt = new StringBuilder();
		String startStr = "";
		


		return stmt.toString();
	}

	/**
	 * Prueft ob eine uebergebene Kombination von Key-Feldern schon vorhanden ist;
	 * derzeit wird keine Pruefung durchgefuehrt.
	 * 
	 * @param sqlAcc
	 *            geoeffnete SqlAccess
	 * @param prsRow
	 *            Preisdatensatz
	 * @param insert
	 *            Neues Tuple ? oder Änderung eines alten ?
	 * @param checkGlobal
	 *            Globale oder Katalogweite Ueberpruefung
	 * @return boolean - immer true
	 */
	private boolean checkUniqImpl(SQLAccess sqlAcc, PrsData prsRow, boolean insert, boolean checkGlobal)
			throws ComoException {

		return true;
	}

}
