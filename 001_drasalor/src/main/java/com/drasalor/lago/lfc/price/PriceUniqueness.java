package com.drasalor.lago.lfc.price;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.IkyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

/**
 * Beschreibung: Die Hilfsklasse dient zur Pr?fung auf Eindeutigkeit von
 * Preisdaten. Ein Preis mit bestimmten Key-Feldern, welches nicht unter den zu
 * pr?fenden Datensatz bekommt, wird verhindert.
 *
 */
public class PriceUniqueness {
	/**
	 * Holds the key-field definition; never null after construction.
	 */
	private KeyInfo keyInfo;
	private String sqlCmd;
	private IntArray bindFields;

	/**
	 * Konstruktor
	 *
	 * @param keyInfo
	 *            Infos zu den Key-Feldern
	 */
	public PriceUniqueness(KeyInfo keyInfo) {
		if (keyInfo != null) {
			this.keyInfo = keyInfo;
		} else {
			// A null argument is replaced by a fresh KeyInfo, so later size() calls never meet
			// null.
			this.keyInfo = new KeyInfo(1);
		}
		// The statement is built lazily by init() on the first check, from that row's field names,
		// and then reused for every later row.
		this.sqlCmd = null;
		this.bindFields = new IntArray();
	}

	/**
	 * Private Methode zum Initialisieren des Lesezugriffs
	 *
	 * @param prsRow
	 *            Row-Objekt, aus dem die Feldnamen ermittelt werden
	 */
	private void init(PrsData prsRow) {
		// At least one key field is required; with none the query would flag any other price of
		// the article as a duplicate.
		SafeGuard.isTrue((this.keyInfo.size() > 0), "Number of key fields must be > 0");

		// Vorbereiten des Lesezugriffs
		if (this.sqlCmd == null) {
			// Hochzaehlen der Binding-Index
			StringBuilder buffer = new StringBuilder();
			// Bind list order must match placeholder order: row fields 0 and 2 fill :1
			// (prsartkeyi) and :2 (prsnums).
			this.bindFields.clear();
			this.bindFields.add(0);
			this.bindFields.add(2);
			// Der Index verschiebt sich um 2 durch prsartkeyi und prsnums
			int bindingOffset = this.bindFields.size() + 1;
			// Key field indices are appended after the two fixed ones, so bindingOffset is 3 and
			// they bind to :3, :4 and so on, e.g. two key fields use :3 and :4.
			this.bindFields.union(this.keyInfo.getFields());
			// SQL-Command zusammenbauen
			buffer.append("SELECT /*+ INDEX(prs pk_prs) */ COUNT(*) FROM prs");
			buffer.append(" WHERE prsartkeyi = :1 AND prsnums <> :2");
			// Each key field must match and the stored value must be neither null nor empty, so
			// stored prices with a blank key field never count as duplicates.
			for (int i = 0; i < keyInfo.size(); i++) {
				buffer.append(" AND (");
				buffer.append(prsRow.getFieldName(keyInfo.get(i)));
				buffer.append(" = :");
				buffer.append(i + bindingOffset);
				buffer.append(" AND ");
				buffer.append(prsRow.getFieldName(keyInfo.get(i)));
				buffer.append(" IS NOT NULL ");
				buffer.append(" AND LENGTH( ");
				buffer.append(prsRow.getFieldName(keyInfo.get(i)));
				buffer.append(" ) > 0 )");
			}
			// Cached; later calls skip the build even if another row is passed.
			this.sqlCmd = buffer.toString();
		}
	}

	/**
	 * Private Methode zum Pr?fen der Eindeutigkeit
	 *
	 * @param sqlAcc
	 *            Datenbanksitzung
	 * @param prsRow
	 *            Row-Objekt mit den zu pr?fenden Daten
	 * @return true = Kann verarbeitet werden
	 * @exception ComoException
	 */
	private boolean checkUniqImpl(SQLAccess sqlAcc, PrsData prsRow) throws ComoException {
		// Same guard as init(), since this is reached without init() when the statement is already
		// cached.
		SafeGuard.isTrue((this.keyInfo.size() > 0), "Number of key fields must be > 0");

		int count = 0;

		// Evtl. ist noch nichts vorbereitet...
		if (this.sqlCmd == null) {
			this.init(prsRow);
		}

		// Gibt es schon einen entsprechenden Wert, gilt dieser als nicht einmalig
		// und der Wert darf nicht uebernommen werden
		try {
			sqlAcc.compile(this.sqlCmd);

			// Aus der Tabelle werden die fuer den Key genutzten Felder belegt
			DataHandler.bindFields(prsRow, sqlAcc, this.bindFields.getArray(), 0, true);

			sqlAcc.execute();
			// If no row comes back, count stays 0 and the row counts as unique.
			if (sqlAcc.fetch()) {
				count = sqlAcc.getLongValue(0);
			}
		} finally {
			// Closes the select even when compile, bind or execute throws.
			sqlAcc.endSelect();
		}

		// True only when no other price of the article has the same key values.
		return (count == 0);
	}

	/**
	 * Statische Methode zum Auslesen der Key-Infos
	 *
	 * @param sqlAcc
	 *            Datenbankzugriff
	 * @param ktyKey
	 *            Key der Preistabelle
	 * @return Defizitionsobjekt, falls keine Exception entstand
	 * @exception ComoException
	 */
	public static KeyInfo getKeyInfo(SQLAccess sqlAcc, KtyKeyObj ktyKey) throws ComoException {
		PrsData row = new PrsData();
		IkyData ikyRow = new IkyData();

		// Auslesen der Spaltennummern aus der IKY
		ikyRow.setIkyktykeyi(ktyKey.getKtykeyi());
		// The IKY lookup uses the upper-case table name of the price table.
		ikyRow.setIkytabc(row.getTabName().toUpperCase());
		boolean gotData = DataHandler.selRow(ikyRow, sqlAcc);

		// Returns null when no IKY entry exists, so callers must handle a missing key definition.
		return (gotData ? new KeyInfo(row, ikyRow.getIkyfldc()) : null);
	}

	/**
	 * Statische Methode zum Loeschen der Key-Felder
	 *
	 * @param prsRow
	 *            Daten aktuellen Preiszeile
	 * @param keyInfo
	 *            Defizitionsobjekt
	 */
	public static void clearKeyFields(PrsData prsRow, KeyInfo keyInfo) {
		// Blanks every key field with an empty string; a null keyInfo throws a
		// NullPointerException.
		for (int i = 0; i < keyInfo.size(); i++) {
			prsRow.setString(keyInfo.get(i), "");
		}
	}

	/**
	 * Pr?fung auf Einmaligkeit beim Hinzufuegen eines Datensatzes
	 *
	 * @param sqlAcc
	 *            Datenbankzugriff
	 * @param prsRow
	 *            Datensatz der zu sichern versucht wird
	 * @return true, falls eingefuegt werden darf
	 */
	public boolean mayAdd(SQLAccess sqlAcc, PrsData prsRow) throws ComoException {
		boolean may = true;

		// Without key fields any add is allowed and the database is not queried.
		if (this.keyInfo.size() > 0) {
			may = this.checkUniqImpl(sqlAcc, prsRow);
		}
		return may;
	}

	/**
	 * Pr?fung auf Einmaligkeit beim Update eines Datensatzes, bei dem eine oder
	 * mehrere Key-Felder veraendert wurden
	 *
	 * @param sqlAcc
	 *            Datenbankzugriff
	 * @param prsRow
	 *            Datensatz der zu sichern versucht wird
	 * @return true, falls upgedatet werden darf
	 */
	public boolean mayUpdate(SQLAccess sqlAcc, PrsData prsRow) throws ComoException {
		boolean may = true;

		// Same check as mayAdd; the row itself is left out only through prsnums <> :2.
		if (this.keyInfo.size() > 0) {
			may = this.checkUniqImpl(sqlAcc, prsRow);
		}
		return may;
	}

	/**
	 * Statische Methode zum Pruefen, ob Preise fuer das gegebene KtyKeyObj und
	 * das KeyInfo-Objekt bestehen, welche gegen den Unique-IKY-Eintrag
	 * verstossen. Doppelte Preiseintraege liefern fehlerhaften Preis-Zugriff!
	 * 
	 * @param sqlAcc
	 *            Datenbankzugriff
	 * @param ctyKey
	 *            Katalogtyp
	 * @param keyInfo
	 *            Defizitionsobjekt
	 * @return true, falls keine doppelten Eintraege existieren
	 * @throws ComoException
	 */
	public static boolean checkKeyInfo(SQLAccess sqlAcc, KtyKeyObj ctyKey, KeyInfo keyInfo) throws ComoException {
		// A missing catalog type is reported as a failed check.
		if (ctyKey == null) {
			return false;
		}

		// Self-join of prs over all variants of catalogs of this catalog type: pairs of prices of
		// the same article and variant with different price numbers.
		String cmd = "SELECT count(*) FROM kat, kav, prs prs1, prs prs2"
				+ " WHERE katktykeyi = :1 AND kavkatkeyi = katkeyi"
				+ " AND prs1.prsartkeyi = prs2.prsartkeyi" + " AND prs1.prskavkeyi = kavkeyi" + " AND prs2.prskavkeyi = kavkeyi"
				+ " AND prs1.prsnums <> prs2.prsnums";
		StringBuilder fields = new StringBuilder();
		// Every key field must match in both rows; with no key fields any two prices of one
		// article and variant count as a duplicate.
		for (int keyFieldIdx : keyInfo.getFields()) {
			String fieldName = PrsData.getPrsFieldName(keyFieldIdx);
			fields.append(" AND prs1.").append(fieldName).append(" = prs2.").append(fieldName);			
		}
		
		sqlAcc.compile(cmd + fields.toString());
		sqlAcc.bind(0, ctyKey.getKtykeyi());
		sqlAcc.execute();
		
		boolean result;
		
		// Only zero matters here; each duplicate pair is counted twice, once per join order.
		if (sqlAcc.fetch()) {
			result = sqlAcc.getLongValue(0) == 0;
		} else {
			result = false;
		}	

		sqlAcc.endSelect();
		
		return result;
	}
}
