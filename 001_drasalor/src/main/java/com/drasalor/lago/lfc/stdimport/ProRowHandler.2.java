package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.fields.IField;
import com.drasalor.common.tools.imptools.ImpKeyHandler;
import com.drasalor.common.tools.imptools.ImpReferenceHandler;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.PezData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;
import com.drasalor.lago.model.enums.ProFlags;
import java.util.Iterator;

public class ProRowHandler extends ImpRowHandler {
    private static class ImpAez implements CMHashable {
        private final AezData aezData = new AezData();
        private int state = 0;
        ImpAez() {}
        
        @Override
        public int getCMHash() {
            return aezData.getAezartkeyi();
        }

        int getState() {
            return state;
        }

        void setState(int state) {
            this.state = state;
        }

        AezData getData() {
            return aezData;
        }

        int getProKey() {
            return aezData.getAezprokeyi();
        }

        int getKavKey() {
            return aezData.getAezkavkeyi();
        }

        int getArtKey() {
            return aezData.getAezartkeyi();
        }
    }

	// Base config data
	private boolean softEle;
	private boolean allNew;
	private boolean needKey;
	private boolean globalWorkflow;
	private boolean createPez;
	private boolean keyError;
	private short defPosType;			// Default Platzierungsart-Typ
	private int layoutIdx;				// Index im Feldarray der Layout-Spalte
	private boolean proErrFlag;
	
	// Working data
	private int defEtyKey;				// Defaultwert für Elementtyp
	private final EtyKeyObj etyKeyObj;
	private final ImpReferenceHandler etyRefHandler;
	private ElementTypeHierarchyAccessor elementTypeAccessor;
	private final ProData proGlobal;		// Global Pro data buffer
	private boolean allowMulti;			// true wenn mehrdeutige Keys erlaubt sind
	private final IntArray multiKeys;	// alle gefundenen Keys
	private final KeyMapper varProMap;	// Key mapping für kavkeys bei mehrdeutigen Proteilen.
	private final ImpKeyHandler proKatKeys;	// Key handler für prokeyi.
	private final CMHash<ImpProduct> proList;		// Liste aller neuen Produkte
	private final CMHash<ImpProduct> oldProList;	// Liste aller vorhandenen/modifizierten Produkte
	private final AezRowHandler aezRowHandler;
	private String proSelPro;
	private String proSelAez;
	private String proSelPez;
	private String proSelWob;
	private WorkflowHandler workflowHandler;

	/**
	 * Kontrolliert, ob für die Variante alle aktuellen Referenzen als gelöscht markiert sind.
	 *
	 * <b>Achtung:</b>
	 * Obwohl oldProList als CMHash implementiert ist, wird hier nicht find verwendet,
	 * weil mehrere Einträge mit gleichem Schlüssel (proKey) vorkommen können. Stattdessen
	 * werden in der Liste alle Einträge von proKey durchlaufen.
	 *
	 * @param importCommon Transfer-Objekt der Import-Runde
	 * @param proKey Produkt-Key
	 * @return Ergebnis der Prüfung
	 * @throws ComoException Wenn ein Datenbankfehler auftritt.
	 */
	private boolean allActive(StdImportCommon importCommon, int proKey) throws ComoException {
		boolean active = true;
		int oldCount = 0;

		Iterator<ImpProduct> proIter = oldProList.getKeyIterator(proKey);
		while (proIter.hasNext()) {
			ImpProduct impProduct = proIter.next();
			oldCount++;
			// An old entry that is still active means the references are not all deleted. New
			// entries, in contrast, must all be active.
			if (impProduct.getData().getProdels() == ElementDeletionStatusEnum.Active.value) {
				active = false;
				break;
			}
		}

		if (active) {
			proIter = proList.getKeyIterator(proKey);
			while (proIter.hasNext()) {
				ImpProduct impProduct = proIter.next();
				if (impProduct.getData().getProdels() != ElementDeletionStatusEnum.Active.value) {
					active = false;
					break;
				}
			}
		}

		// In single-variant mode the old list may hold no more than the current variant. Other
		// still-active variants of the product are therefore counted in the database.
		if (active && oldCount <= 1 && importCommon.getImportConfig().isSingleKav()) {
			SQLAccess sqlAcc = getCursor();
			int count = 0;
			sqlAcc.compile("SELECT count(prokavkeyi) FROM pro WHERE prokeyi = :1 AND prodels = " + ElementDeletionStatusEnum.Active.value);
			sqlAcc.bind(0, proKey);
			sqlAcc.execute();

			try {
				if (sqlAcc.fetch())
					count = sqlAcc.getLongValue(0);
			}
			finally {
				// endSelect in finally releases the cursor even if the fetch throws.
				sqlAcc.endSelect();
			}

			if (count > 0)	// Es existieren noch aktive Einträge zum Produkt.
				active = false;
		}

		return active;
	}

	/**
	 * Weist allen Produkten mit passendem Objekt-Key eine Kopie des Workflow-Datensets zu,
	 * sofern keine Variante angegeben ist oder die Variante übereinstimmt.
	 *
	 * @param wobData Quelldaten
	 * @param old true für vorhandene Produkte
	 */
	private void setWobData(WobData wobData, boolean old) {
		// Objekt-Typ muss bereits überprüft sein (170), daher nur noch Variante prüfen.
		CMHash<ImpProduct> curList;

		if (old)
			curList = oldProList;
		else
			curList = proList;

		Iterator<ImpProduct> proIter = curList.getKeyIterator(wobData.getWobobjkeyi());
		while (proIter.hasNext()) {
			ImpProduct impProduct = proIter.next();
			if (wobData.getWobvarkeyi() == 0 || impProduct.getKavKey() == wobData.getWobvarkeyi())
				impProduct.wobData = wobData.clone();
		}
	}

	/**
	 * Belegt eine Produktinstanz mit den Daten aus der Datenquelle.
	 *
	 * @param importCommon Transfer-Objekt der Import-Runde
	 * @param impProduct Import-Produktobjekt
	 * @param update true bei Update, sonst Neuerstellung
	 * @throws Exception If an unexpected error occurs
	 */
    @SuppressWarnings("null")
	private void fillDataSet(StdImportCommon importCommon, ImpProduct impProduct, boolean update) throws Exception {
		IField userField = null;
		ProData proData;
		String fieldStr;

    	proData = impProduct.getData();
		// Key-Werte setzen
		if (!update) {
			// Keys are assigned only on creation; an update keeps the keys read from the database.
			proData.setProkeyi(importCommon.getProKey());
			proData.setProkatkeyi(importCommon.getKatKey());
			proData.setProunjkeyi(importCommon.getUnjKey());
			proData.setProkopi(0);
			// Standard-Platzierungsart setzen
			if (!softEle || proData.getProkeyi() < 0)
				proData.setProptys(defPosType);
			if (proData.getProetykeyi() == 0) {
				int etyKey;

				// Es wurde kein Elementtyp angegeben: Wenn die Objekt-Referenz benutzt wird,
				// diese auflösen, sonst den Default einsetzen.
				if (etyRefHandler.isInUse()) {
					// keyError stays set if reference resolution throws and is reset only on
					// success. The same pattern surrounds the raf handler below.
					keyError = true;
					etyRefHandler.handleRecord(importCommon.getFields());
					etyKey = etyRefHandler.getKey();
	            	keyError = false;
				}
				else
					etyKey = defEtyKey;
				proData.setProetykeyi(etyKey);
			}
		}

		// Elementtyp finden. Dieser muss vorhanden sein.
    	setEtyKey(proData.getProetykeyi());
		ElementType elementType = elementTypeAccessor.getElementType(etyKeyObj);
		if (elementType == null) {
			keyError = true;
			// The product key is reset before the error is thrown, so the failed row is not
			// treated as an existing product.
			importCommon.setProKey(0, false);
			throw new StdImportException(221, "etykeyi=" + etyKeyObj.getEtykeyi(), getName());
		}

		// The variant and import key are written on both creation and update.
		proData.setProkavkeyi(importCommon.getKavKey());
		proData.setProimpc(getDBImportKey());
		// Layout lesen
		if (layoutIdx >= 0) {
			String layStr = importCommon.getField(layoutIdx);
			impProduct.setLayoutFlag(convertBool(layStr));
		}

		// Feld-Daten einsetzen
		for (int idx = 0; idx < getFieldCount(); idx++) {
			ImportFieldDef fieldDef;

			fieldDef = getFieldDef(idx);
			if (!update || fieldDef.getUpdateFlag()) {
				int rowIdx = fieldDef.getRowIndex();

				if (fieldDef.isForeignKey()) {
					if (rowIdx == 10) {
						// A negative structure key means it could not be resolved. 0 is accepted.
						if (importCommon.getStrKey() < 0)
							throw new StdImportException(161, "strkeyi could not be resolved properly", getName());
						proData.setProstrkeyi(importCommon.getStrKey());
					}
					else if (rowIdx == 5) {	// raf handler
						// The raf lookup requires a positive vgb key.
						if (importCommon.getVgbKey() <= 0)
							throw new StdImportException(161, "rafkeyi cannot be resolved without vgb", getName());
						keyError = true;
						RafHandler rafHandler = getRafHandler(importCommon);
						keyError = false;
						if (rafHandler != null && rafHandler.handleRecord(importCommon)) {
							proData.setProrafkeyi(rafHandler.getRafKey());
							proData.setProrszkeyi(rafHandler.getRszKey());
						}
						// Wenn das Import-Flag gesetzt ist, das Produkt-Flag für das
						// zugewiesene Element-Layout setzen.
						if (proData.getProrafkeyi() != 0 && FlagTools.isFlag(importCommon.getImportConfig().getImportFlags(), Integer.MIN_VALUE)) {
							// The import option is the top bit of the import flags, which is the
							// bit Integer.MIN_VALUE tests.
							proData.setProflgi(FlagTools.setFlag(proData.getProflgi(), ProFlags.PRO_FLG_USE_ASSIGNED_ELEMENT_LAYOUT.value));
						}
					}
				}
				// Realmaße speziell behandeln
				else if (rowIdx == 25 || rowIdx == 26 ||
				         rowIdx == 22 || rowIdx == 24) {
					fieldStr = importCommon.getField(fieldDef.getFieldIndex());
					try {
						double dblVal = convertDouble(fieldStr, importCommon.getImportConfig().getDoubleFormat());
						// Real dimensions are stored as 16.16 fixed point, rounded by adding 0.5
						// before the int cast, e.g. 12.5 gives 819200.5 and is stored as 819200.
						// By Java's narrowing rule, results above Integer.MAX_VALUE are stored as
						// Integer.MAX_VALUE.
						int intVal = (int)(dblVal * 65536.0 + 0.5);
						proData.setLongField(rowIdx, intVal);
						// Platzierungsstatus setzen.
						proData.setPropfgs(ElementPlacementStatusEnum.Placed.value);
					}
					catch (StdImportException e) {
						// The same exception is rethrown with the field name prefixed, so a bad
						// value reads as "<fieldname>=<value>".
						String errParam = e.getErrParam();
						errParam = proData.getFieldName(rowIdx) + "=" + errParam;
						e.setErrParam(errParam);
						throw e;
					}
				}
				else if (rowIdx >= 0) {
					// Rows 27 to 36 are property fields defined by the element type. An undefined
					// one is set to an empty string and setRowField is skipped.
					if (rowIdx >= 27 && rowIdx <= 36) {
						// Eigenschaftsfeld gefunden, Feld aus dem Elementtyp lesen
						userField = elementType.getField(rowIdx);
						// Wenn kein User-Feld gefunden wurde, dann nicht anlegen,
						// aber Leerstring für den Feldinhalt setzen, um ihn definiert zu haben.
						if (userField == null || userField.getType() == FieldTypesEnum.FIELDTYPE_UNUSED) {
							proData.setString(rowIdx, "");
							importCommon.logWarning("Skipping undefined field " + fieldDef.getFieldName(), getName(), true);
							continue;
						}
					}
					else
						userField = null;
					// The mirror copy of row 15 or 16 runs after setRowField so that it copies the
					// value just imported.
					setRowField(importCommon, fieldDef, userField, proData, update);
					// Fehlt das Gegenstück in der Feldliste, den Wert übernehmen
					if (rowIdx == 15 && findFieldDef("prosnli") == null)
						proData.setProsnli(proData.getProsnei());
					else if (rowIdx == 16 && findFieldDef("prosnei") == null)
						proData.setProsnei(proData.getProsnli());

				}
			}
		}

		// Workflow-Daten übernehmen.
		if (workflowHandler != null) {
			if (workflowHandler.needWob())
				impProduct.fillWob(importCommon, workflowHandler, globalWorkflow);
			// Assignments are always read for new products, but on update only when the handler
			// allows assignment updates.
			if (workflowHandler.mayAssign() && (!update || workflowHandler.isAssignUpd()))
				impProduct.readAssign(importCommon, workflowHandler);
		}
	}

	/**
	 * Ermittelt den Produkt-Key über den Import-Key.
	 *
	 * Wenn kein Key gefunden wurde, wird das Produkt als Neuerstellung vermerkt.
	 * Bei mehreren Keys wird ein Fehler geworfen, wenn mehrdeutige Keys nicht erlaubt sind,
	 * sonst werden die Keys sortiert und der erste geliefert.
	 *
	 * @param importCommon Transfer-Objekt der Import-Runde
	 * @return Produkt-Key oder 0, wenn kein Produkt gefunden wurde.
	 * @throws StdImportException If an unexpected error occurs
	 */
    private int findKey(StdImportCommon importCommon) throws StdImportException {
    	boolean proNew;
		int proKey = 0;

		proNew = allNew;
		// The finally block records the key and the new flag even when the ambiguous-key exception
		// is thrown; in that case the key is 0.
		try {
			multiKeys.clear();
			varProMap.clear();
			// Without a lookup, proKey stays 0 and the new flag keeps the value of allNew.
			if (needKey && !softEle && !allNew) {
				String impKey = getImportKey();
				IntArray keys = proKatKeys.GetKeys(impKey);
				if (keys != null && !keys.isEmpty()) {
					multiKeys.addAll(keys);
					if (keys.size() > 1) {
						if (!allowMulti) {
							keyError = true;
							throw new StdImportException(152, getKeyString(), getName());
						}
						// Sorting makes the choice deterministic. Keys {42, 17} always yield 17 as
						// the leading key.
						multiKeys.sort();	// zwecks Eindeutigkeit sortieren.
						loadProVars();
					}
					proKey = multiKeys.get(0);
				}
				else	// Produkt nicht gefunden => neu anlegen.
					proNew = true;
			}
		}
		finally {
			// Merken, ob das Produkt neu angelegt wird.
			importCommon.setProKey(proKey, proNew);
		}

		return proKey;
    }

	/**
	 * Lädt alle vorhandenen Produkte des Katalogs samt aez, pez und wob.
	 *
	 * @param importCommon Transfer-Objekt der Import-Runde
	 * @throws ComoException If an unexpected error occurs
	 */
    @SuppressWarnings("null")
	private void loadKat(StdImportCommon importCommon) throws ComoException {
		SQLAccess sqlAcc;
		String sqlCmd;
		boolean doAez;
		ImpAez impAez;

		sqlAcc = getCursor();
		doAez = false;
		ImpProduct impProduct = null;
		// Liste auf definierten Wert setzen.
		oldProList.clear(proList.size());
		try {
			// Produkte holen
			sqlCmd = DataHandler.parseSQL(proGlobal, "SELECT %I FROM %T WHERE prokatkeyi = :1", null, null, false);
			sqlAcc.compile(sqlCmd);
			sqlAcc.bind(0, importCommon.getKatKey());
			sqlAcc.execute();

			while (sqlAcc.fetch()) {
				doAez = true;
				impProduct = new ImpProduct();
	    		ProData proData = impProduct.getData();
	    		DataHandler.getRow(proData, sqlAcc, 0);
	    		oldProList.add(impProduct);
			}

			// Nur wenn Produkte geladen wurden, die aez holen.
			if (doAez) {
				// The aez buffer is reused until a product takes it. Rows without a matching
				// product are overwritten by the next fetch.
				impAez = new ImpAez();
				AezData aezData = impAez.getData();
				int curProKey = 0;
				int curKavKey = 0;
				// aez holen. kav mit Join, damit auf kavkatkeyi geprüft werden kann.
				sqlCmd = DataHandler.parseSQL(aezData, "SELECT %I FROM kav, %T WHERE kavkatkeyi = :1 AND aezkavkeyi = kavkeyi " +
				                                       "ORDER BY aezprokeyi, aezkavkeyi", null , null, false);
				sqlAcc.compile(sqlCmd);
				sqlAcc.bind(0, importCommon.getKatKey());
				sqlAcc.execute();

				while (sqlAcc.fetch()) {
					if (impAez == null)
						impAez = new ImpAez();
					aezData = impAez.getData();
					DataHandler.getRow(aezData, sqlAcc, 0);
					// Because of the ORDER BY, rows of one product variant arrive together, so
					// findProduct runs once per group.
					if (curProKey != impAez.getProKey() || curKavKey != impAez.getKavKey()) {
						curProKey = impAez.getProKey();
						curKavKey = impAez.getKavKey();
						impProduct = findProduct(curProKey, curKavKey, true);
					}
					if (impProduct != null) {
						impProduct.addAez(impAez);
						impAez = null;
					}
				}
			}

			// Wenn keine AEZ geladen wird, dann auch keine PEZ laden.
			if (doAez && createPez) {
				PezData pezData = new PezData();
				int curProKey = 0;
				int curKavKey = 0;
				// pez holen. kav mit Join, damit auf kavkatkeyi geprüft werden kann.
	            sqlCmd = DataHandler.parseSQL(pezData, "SELECT %I FROM kav, %T WHERE kavkatkeyi = :1 AND pezkavkeyi = kavkeyi " +
	                                   "ORDER BY pezprokeyi, pezkavkeyi", null , null, false);
				sqlAcc.compile(sqlCmd);
				sqlAcc.bind(0, importCommon.getKatKey());
				sqlAcc.execute();

				// fetchRow refills the same PezData object, so only the extracted values are
				// passed on.
				while (DataHandler.fetchRow(pezData, sqlAcc, null)) {
					if (curProKey != pezData.getPezprokeyi() || curKavKey != pezData.getPezkavkeyi()) {
						curProKey = pezData.getPezprokeyi();
						curKavKey = pezData.getPezkavkeyi();
						impProduct = findProduct(curProKey, curKavKey, true);
					}
					if (impProduct != null)
						impProduct.addPez(pezData.getPezartkeyi(), pezData.getPezprsnums());
				}
			}

			// wob holen
			if (workflowHandler != null && workflowHandler.needWob()) {
    	        WobData wobData = new WobData();
    	        // The subquery limits wob rows to type 170 objects of this catalog's products,
    	        // which setWobData relies on.
    	        sqlCmd = DataHandler.parseSQL(wobData, "SELECT %I FROM %T WHERE ( wobobjkeyi, wobtyps ) IN " +
    	                                              "( SELECT prokeyi, 170 FROM pro WHERE prokatkeyi = :1 )", null, null, false);
    			sqlAcc.compile(sqlCmd);
    			sqlAcc.bind(0, importCommon.getKatKey());
    			sqlAcc.execute();

    			while (DataHandler.fetchRow(wobData, sqlAcc, null)) {
    				setWobData(wobData, true);
    			}
		    }
		}
		finally {
			// A single endSelect in finally releases the cursor for all queries, even after an
			// error.
			sqlAcc.endSelect();
		}
    }

	/**
	 * Lädt alle vorhandenen Produkte zu den gefundenen Keys und
	 * speichert sie samt aez, pez und wob in oldProList.
	 *
	 * @param importCommon Transfer-Objekt der Import-Runde
	 * @throws Exception If an unexpected error occurs
	 */
    private void loadPro(StdImportCommon importCommon) throws Exception {
    	SQLAccess sqlAcc = getCursor();
		boolean loaded = false;		// dass prokey in pro vorkommt
		boolean firstLoaded = false;
		boolean doAez = aezRowHandler.mayChange();
		ImpAez impAez;
		ImpProduct impProduct = null;
		int count = 1;
		int idx;
		// Precondition: findKey has put at least one key into multiKeys.
		int proKey = multiKeys.get(0);
		String[] proWhereList = null;

		// Zuallererst wird Fehler erwartet. Bei Erfolg wird der Fehler zurückgenommen.
		proErrFlag = true;
		keyError = true;
		// IN clauses are only used for several keys outside single-variant mode. The key list may
		// be split into several clauses, and each one runs its own query.
		if (multiKeys.size() > 1 && !importCommon.getImportConfig().isSingleKav()) {
			proWhereList = SqlTools.getInClauses(multiKeys);
			count = proWhereList.length;
		}
		try {
			// Vorhandene Produkte mit gleichem prokeyi finden.
			// Bei mehreren Keys mit IN-Klausel
			for (idx = 0; idx < count; idx++) {
				if (proWhereList != null) {
					String sqlCmd;

					// String.replace swaps every "= :1" in the prepared select for the current IN
					// list, so no value is bound on this path. The single-key path below binds :1,
					// and in single-variant mode also the variant key.
					sqlCmd = proSelPro.replace("= :1", "IN " + proWhereList[idx]);
					sqlAcc.compile(sqlCmd);
				}
				else {
					sqlAcc.compile(proSelPro);
					sqlAcc.bind(0, proKey);
					if (importCommon.getImportConfig().isSingleKav())
						sqlAcc.bind(1, importCommon.getKavKey());
				}
				sqlAcc.execute();

				while (sqlAcc.fetch()) {
					loaded = true;
					// firstLoaded is only set by the key query itself. Rows from the fallback load
					// below set only loaded, so their aez and pez are never fetched.
					firstLoaded = true;
					impProduct = new ImpProduct();
					ProData proData = impProduct.getData();
					DataHandler.getRow(proData, sqlAcc, 0);
					oldProList.add(impProduct);
				}
			}

			// Wenn auf einer Variante gearbeitet wird und dazu kein Produkt gefunden wurde,
			// dann alle Einträge zum prokey laden.
			if (!loaded && importCommon.getImportConfig().isSingleKav()) {
				String sqlCmd;

				// When no product matched the variant, every variant of the key is loaded, but its
				// aez rows are not fetched.
				doAez = false;
				sqlCmd = DataHandler.parseSQL(proGlobal, "SELECT %I FROM %T WHERE prokeyi = :1", null, null, false);
				sqlAcc.compile(sqlCmd);
				sqlAcc.bind(0, proKey);
				sqlAcc.execute();

				while (sqlAcc.fetch()) {
					loaded = true;
					impProduct = new ImpProduct();
					ProData proData = impProduct.getData();
					DataHandler.getRow(proData, sqlAcc, 0);
					oldProList.add(impProduct);
				}
			}

			// Elementtyp des Produkts übernehmen
			if (loaded) {
				// At least one loaded entry has proKey in this case, so find returns a product
				// whose element type is taken.
				impProduct = (ImpProduct)oldProList.find(proKey);
				setEtyKey(impProduct.getData().getProetykeyi());
			}

			// AEZ direkt aus den Produkt-Keys holen
			if (doAez && firstLoaded) {
				impAez = null;

				for (idx = 0; idx < count; idx++) {
					if (proWhereList != null) {
						String sqlCmd;

						sqlCmd = proSelAez.replace("= :1", "IN " + proWhereList[idx]);
						sqlAcc.compile(sqlCmd);
					}
					else {
						sqlAcc.compile(proSelAez);
						sqlAcc.bind(0, proKey);
						if (importCommon.getImportConfig().isSingleKav())
							sqlAcc.bind(1, importCommon.getKavKey());
					}
					sqlAcc.execute();

					while (sqlAcc.fetch()) {
						if (impAez == null)
							impAez = new ImpAez();
						AezData aezData = impAez.getData();
						DataHandler.getRow(aezData, sqlAcc, 0);
						// Passendes Produkt suchen, wenn das aktuelle nicht passt
						if (impProduct == null || impProduct.getKavKey() != impAez.getKavKey() || impProduct.getProKey() != impAez.getProKey())
							impProduct = findProduct(impAez.getProKey(), impAez.getKavKey(), true);
						if (impProduct != null) {
							impProduct.addAez(impAez);
							impAez = null;
						}
					}
				}
			}

			// PEZ direkt aus den Produkt-Keys holen
			if (firstLoaded && createPez) {
				PezData pezData = new PezData();

				for (idx = 0; idx < count; idx++) {
					if (proWhereList != null) {
						String sqlCmd;

						sqlCmd = proSelPez.replace("= :1", "IN " + proWhereList[idx]);
						sqlAcc.compile(sqlCmd);
					}
					else {
						sqlAcc.compile(proSelPez);
						sqlAcc.bind(0, proKey);
						if (importCommon.getImportConfig().isSingleKav())
							sqlAcc.bind(1, importCommon.getKavKey());
					}
					sqlAcc.execute();

					while (DataHandler.fetchRow(pezData, sqlAcc, null)) {
						if (impProduct == null || impProduct.getKavKey() != pezData.getPezkavkeyi() ||
						    impProduct.getProKey() != pezData.getPezprokeyi())
							impProduct = findProduct(pezData.getPezprokeyi(), pezData.getPezkavkeyi(), true);
						if (impProduct != null)
							impProduct.addPez(pezData.getPezartkeyi(), pezData.getPezprsnums());
					}
				}
			}

			// WOB holen
			if ((firstLoaded || globalWorkflow) && workflowHandler != null && workflowHandler.needWob()) {
				WobData wobData = new WobData();

				for (idx = 0; idx < count; idx++) {
					if (proWhereList != null) {
						String sqlCmd;

						sqlCmd = proSelWob.replace("= :1", "IN " + proWhereList[idx]);
						sqlAcc.compile(sqlCmd);
					}
					else {
						sqlAcc.compile(proSelWob);
						sqlAcc.bind(0, proKey);
						// With a global workflow the variant key is not bound, so workflow objects
						// of all variants are read.
						if (importCommon.getImportConfig().isSingleKav() && !globalWorkflow)
							sqlAcc.bind(1, importCommon.getKavKey());
					}
					sqlAcc.execute();

					while (DataHandler.fetchRow(wobData, sqlAcc, null))
						setWobData(wobData, true);
				}
			}
		}
		finally {
			sqlAcc.endSelect();
		}

		// Reached only if every query succeeded.
		proErrFlag = false;
		keyError = false;
    }

}
