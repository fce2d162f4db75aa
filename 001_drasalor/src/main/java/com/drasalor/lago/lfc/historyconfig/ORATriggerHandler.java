/*
 * Generates Oracle row triggers that copy each inserted, updated or deleted row into a history
 * table named after the source table plus "h", and drops them again when the configuration no
 * longer asks for them. doCreateTriggers reads the hco configuration rows of one table and builds
 * PL/SQL condition text from changed fields per kty, the kty lookup and, for blo, the component
 * types. It then hands that text to setHistTrigger once each for the update, insert and delete
 * trigger. setAttrHistTriggers does the same for attribute tables from flags it is given.
 * getKtyCursor declares the cursors that getKtyPart opens, so both must use the same cursor names.
 * All statements run through one SQLAccess, and the code always executes each compiled statement
 * before building the next; a separate change trigger stamps the dlad column when no history
 * trigger does.
 */
package com.drasalor.lago.lfc.historyconfig;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.HcoData;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;
import com.drasalor.lago.model.enums.ShomtysEnum;

import java.util.HashSet;
import java.util.Set;

public class ORATriggerHandler implements ITriggerHandler
{
	/**
	 * Reads every hco row of one table (bound at position 0), joined to kty so only kty keys
	 * present there take part; the ORDER BY on hcoktykeyi is what lets doCreateTriggers close one
	 * kty's field group as soon as the key changes.
	 */
	@JUnitSQL(params = { "%I=*", "%T=hco", ":1i=12" })
	private static final String SELECT_TABLE_HCO = "SELECT %I FROM %T, kty WHERE hcotabc = :1 AND hcoktykeyi = ktykeyi ORDER by hcoktykeyi";

	/**
	 * Shared by every method: statements are compiled, bound and executed one after another on it,
	 * and the hco selects in doCreateTriggers are closed with endSelect.
	 */
	private final SQLAccess sqlAcc;

	private static final boolean doExecute = true;

	/**
	 * Condition template for attribute tables, with %TAB% replaced by the table and %TYP% by the
	 * type name; for afl and fty it becomes SELECT ftyhiss INTO v_his FROM fty WHERE ftykeyi =
	 * :new.aflftykeyi, so the type row's hiss value decides whether the row is logged.
	 */
	static final String attrCheck = " SELECT %TYP%hiss INTO v_his FROM %TYP% WHERE %TYP%keyi = :new.%TAB%%TYP%keyi;";

	/**
	 * Opens c_ktykey, reads only its first row and copies ktykeyi into v_ktykey; with no row,
	 * v_ktykey keeps its value, which is 0 from its declaration in setHistTrigger. getKtyPart
	 * reuses this text for c_ktykey2 to c_ktykey4 by renaming the cursor. Every such cursor
	 * selects one ktykeyi column, so all of them fetch into r_ktykey.
	 */
	static final String OpenKtyCursor = "OPEN c_ktykey;\nFETCH c_ktykey INTO r_ktykey;\nIF c_ktykey%FOUND THEN\nv_ktykey := r_ktykey.ktykeyi;\nEND IF;\nCLOSE c_ktykey;\n";

	/*
	 * Cursor declarations resolving the ktykeyi for tables without an own ktykeyi field
	 */
	static final String[][] tabKtypart = {
			{ "afl", "CURSOR c_ktykey IS SELECT ftyktykeyi AS ktykeyi FROM fty WHERE ftykeyi = :new.aflftykeyi;\n" },
			{ "bld", "CURSOR c_ktykey IS SELECT bkzktykeyi AS ktykeyi FROM bkz WHERE bkzbtykeyi = :new.bldbtykeyi;\n" },
			{ "blo",
					"CURSOR c_ktykey IS SELECT katktykeyi AS ktykeyi FROM kat WHERE katkeyi IN\n"
							+ " ( SELECT /*+ Ordered */ prokatkeyi FROM kom, pro WHERE komkeyi = :new.bloobjkeyi AND komkavkeyi = :new.blokavkeyi AND prokeyi = komprokeyi );\n" },
			{ "boz",
					"CURSOR c_ktykey IS SELECT ktykeyi FROM kty WHERE ktykeyi IN ( SELECT artktykeyi FROM art WHERE :new.boztyps = "
							+ BoztypEnum.BOZ_ARTICLE.value + " AND artkeyi = :new.bozobjkeyi );\n"
							+ "CURSOR c_ktykey2 IS SELECT katktykeyi AS ktykeyi FROM kat WHERE katkeyi IN ( SELECT prokatkeyi FROM pro WHERE :new.boztyps = "
							+ BoztypEnum.BOZ_ELEMENT.value + " AND prokeyi = :new.bozobjkeyi );\n" },
			{ "chz", "CURSOR c_ktykey IS SELECT chaktykeyi AS ktykeyi FROM cha WHERE chakeyi = :new.chzchakeyi;\n" },
			{ "coz", "CURSOR c_ktykey IS SELECT cwoktykeyi AS ktykeyi FROM cwo WHERE cwokeyi = :new.cozcwokeyi;\n" },
			{ "faz", "CURSOR c_ktykey IS SELECT atyktykeyi AS ktykeyi FROM aty WHERE atykeyi = :new.fazatykeyi;\n" },
			{ "icf",
					"CURSOR c_ktykey IS SELECT katktykeyi AS ktykeyi FROM kat WHERE katkeyi IN ( SELECT prokatkeyi FROM pro WHERE prokeyi =:new.icfprokeyi );\n" },
			{ "kom",
					"CURSOR c_ktykey IS SELECT katktykeyi AS ktykeyi FROM kat WHERE katkeyi IN ( SELECT prokatkeyi FROM pro WHERE prokeyi = :new.komprokeyi );\n" },
			{ "kaz",
					"CURSOR c_ktykey IS SELECT katktykeyi AS ktykeyi FROM kat WHERE katkeyi IN ( SELECT prokatkeyi FROM kom, pro WHERE komkeyi = :new.kazkomkeyi AND prokeyi = komprokeyi );\n" },
			{ "lnk",
					"CURSOR c_ktykey IS SELECT katktykeyi AS ktykeyi FROM kat WHERE :new.lnkmtys = " +
							LinkMasterTypeEnum.CATALOG.value + " AND katkeyi = :new.lnkmaskeyi;\n"
							+ "CURSOR c_ktykey2 IS SELECT ktykeyi FROM kty WHERE :new.lnkmtys = " +
							LinkMasterTypeEnum.PROJECT_TYPE.value + " AND ktykeyi = :new.lnkmaskeyi;\n"
							+ "CURSOR c_ktykey3 IS SELECT kvtktykeyi AS ktykeyi FROM kav, kvt WHERE :new.lnkmtys = " +
							LinkMasterTypeEnum.PROJECT_VARIANT.value + " AND kavkvtkeyi = kvtkeyi AND kavkeyi = :new.lnkmaskeyi;\n"
							+ "CURSOR c_ktykey4 IS SELECT kvtktykeyi AS ktykeyi FROM kvt WHERE :new.lnkmtys = " +
							LinkMasterTypeEnum.PROJECT_VARTYPE.value + " AND kvtkeyi = :new.lnkmaskeyi;\n" },
			{ "odz", "CURSOR c_ktykey IS SELECT depktykeyi AS ktykeyi FROM dep WHERE depkeyi = :new.odzdepkeyi;\n" },
			{ "pfl", "CURSOR c_ktykey IS SELECT ptyktykeyi AS ktykeyi FROM pty WHERE ptykeyi = :new.pflptykeyi;\n" },
			{ "poz", "CURSOR c_ktykey IS SELECT ptyktykeyi AS ktykeyi FROM pty WHERE ptykeyi = :new.pozptykeyi;\n" },
			{ "psz",
					"CURSOR c_ktykey IS SELECT katktykeyi AS ktykeyi FROM kat WHERE katkeyi IN ( SELECT prokatkeyi FROM pro WHERE prokeyi =:new.pszprokeyi );\n" },
			{ "sho",
					"CURSOR c_ktykey IS SELECT katktykeyi AS ktykeyi FROM kat WHERE :new.shomtys = " +
							ShomtysEnum.MASTER_CATALOG.value + " AND katkeyi = :new.shomaskeyi;\n"
							+ "CURSOR c_ktykey2 IS SELECT ktykeyi FROM kty WHERE :new.shomtys = " +
							ShomtysEnum.MASTER_CATTYPE.value + " AND ktykeyi = :new.shomaskeyi;\n" },
			{ "bfl",
					"CURSOR c_ktykey IS SELECT bkzktykeyi AS ktykeyi FROM bkz, bld WHERE bkzbtykeyi = bldbtykeyi AND bldkeyi = :new.bflbldkeyi;\n" },
			{ "ftz", "CURSOR c_ktykey IS SELECT ftyktykeyi AS ktykeyi FROM fty WHERE ftykeyi = :new.ftzftykeyi;\n" }
	};

	/**
	 * Drops one trigger by name. SQLCODE -4080 is Oracle's error for a trigger that does not
	 * exist, so dropping a missing trigger passes silently while every other error is raised
	 * again.
	 */
	private static final String DEL_TRIGGER = "BEGIN\n" +
			"   EXECUTE IMMEDIATE 'DROP TRIGGER $TRIGGER_NAME$';\n" +
			"EXCEPTION\n" +
			"   WHEN OTHERS THEN\n" +
			"      IF SQLCODE != -4080 THEN\n" +
			"    RAISE;\n" +
			"END IF;\n" +
			"END";

	/**
	 * Lists the kty keys whose kom configuration contains the field komchki; blo component history
	 * is driven by this kom setting.
	 */
	@JUnitSQL(params = { "%I=*", "%T=hco" })
	private static final String SELECT_KOMCHKI_HCO = "SELECT %I FROM %T, kty WHERE hcotabc = 'kom' AND hcofldc = 'komchki' AND hcoktykeyi = ktykeyi ORDER by hcoktykeyi";

	public ORATriggerHandler(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/*
	 * Creates the history trigger of the given type. Without a condition every row is logged,
	 * otherwise the condition has to set v_his > 0 for a row to be logged.
	 */
	@Override
	public void setHistTrigger(AbstractDataSet dataSet, TriggerType type, String condition,
			String declaration, boolean doKty) throws ComoException {
		String table = dataSet.getTabName();
		final StringBuilder strBuilder = new StringBuilder("CREATE OR REPLACE TRIGGER ");
		// Decides whether the conditional trigger stamps the dlad column itself, which
		// doCreateTriggers relies on when it drops the separate change trigger.
		final boolean hasDlad = TriggerTools.hasDlad(dataSet);
		// A null or empty condition gives an unconditional trigger; there is then no kty test, so
		// doKty is forced off and v_ktykey is not declared.
		final boolean doIf = condition != null && condition.length() > 0;
		if (!doIf)
			doKty = false;
		// History column list and source value list: insert triggers log the new values, while
		// update and delete triggers log the values as they were before the change.
		String histList = TriggerTools.getFieldList(dataSet, "", true);
		String tabList = type == TriggerType.INSERT ? TriggerTools.getFieldList(dataSet, ":new.", false)
				: TriggerTools.getFieldList(dataSet, ":old.", false);

		// The name is the table followed by the suffix from getTriggerName, the same name
		// delHistTrigger drops, so create-or-replace and drop address the one trigger per table
		// and type.
		strBuilder.append(table); // trigger name
		strBuilder.append(getTriggerName(type));
		strBuilder.append(" BEFORE ");
		strBuilder.append(getTriggerAction(type));
		strBuilder.append(" ON ");
		strBuilder.append(table);
		strBuilder.append(" FOR EACH ROW\n");
		strBuilder.append(" DECLARE\n");
		strBuilder.append(" v_stamp DATE;\n");
		strBuilder.append(" v_info VARCHAR2(250);\n");
		// v_action starts as the numeric value of the trigger type; for pro and art rows the
		// switch below may replace it with a variant action.
		strBuilder.append(" v_action NUMBER(6) := ");
		strBuilder.append(type.value);
		strBuilder.append(";\n");
		if (doKty)
			strBuilder.append(" v_ktykey NUMBER(12) := 0;\n");
		if (doIf)
			strBuilder.append(" v_his NUMBER(6) := 0;\n");
		if (declaration != null)
			strBuilder.append(declaration);
		// blo history also records a version number; v_vnr must be declared and set by the
		// declaration and condition passed in, as the component text built in doCreateTriggers
		// does.
		if (dataSet instanceof BloData) {
			histList += ", blohvnrs";
			tabList += ", v_vnr";
		}
		strBuilder.append(" BEGIN\n");
		// With a condition and a dlad column, the stamp is written before the condition runs, so
		// dlad changes on every insert or update even when the row is not logged; delete triggers
		// have no :new row to stamp.
		if (doIf && hasDlad && type != TriggerType.DELETE) {
			strBuilder.append(" SELECT SYSDATE INTO v_stamp FROM DUAL;\n");
			strBuilder.append(" :new.");
			strBuilder.append(table);
			strBuilder.append("dlad := v_stamp;\n");
		}
		// The condition is inserted verbatim and has to assign v_his; the END IF that closes this
		// block is appended after the history insert.
		if (doIf) {
			strBuilder.append(" ");
			strBuilder.append(condition);
			strBuilder.append("\n");
			strBuilder.append(" IF v_his > 0 THEN\n");
		}
		// v_stamp is read only once: the dlad stamp from above is reused when it was taken,
		// otherwise SYSDATE is read here together with the change info, so the history row and
		// dlad carry the same time.
		if (doIf && hasDlad && type != TriggerType.DELETE)
			strBuilder.append(" SELECT sf_changeloginfo INTO v_info FROM DUAL;\n");
		else
			strBuilder.append(" SELECT SYSDATE, sf_changeloginfo INTO v_stamp, v_info FROM DUAL;\n");

		// consider actions in config
		switch (type) {
		// pro and art inserts whose vafs value is above 0 are logged with the variant insert
		// action.
		case INSERT:
			if (dataSet instanceof ProData) {
				strBuilder.append(" IF :new.provafs > 0 THEN v_action := ");
				strBuilder.append(TriggerAction.INSERT_VARIANT.value);
				strBuilder.append(";  END IF;\n");
			} else if (dataSet instanceof ArtData) {
				strBuilder.append(" IF :new.artvafs > 0 THEN v_action := ");
				strBuilder.append(TriggerAction.INSERT_VARIANT.value);
				strBuilder.append(";  END IF;\n");
			}
			break;
		// pro and art deletes whose lvfs value is NULL or below 1 are logged as variant deletes;
		// all others keep the plain delete action.
		case DELETE:
			if (dataSet instanceof ProData) {
				strBuilder.append(" IF :old.prolvfs IS NULL OR :old.prolvfs < 1 THEN v_action := ");
				strBuilder.append(TriggerAction.DELETE_VARIANT.value);
				strBuilder.append(";  END IF;\n");
			} else if (dataSet instanceof ArtData) {
				strBuilder.append(" IF :old.artlvfs IS NULL OR :old.artlvfs < 1 THEN v_action := ");
				strBuilder.append(TriggerAction.DELETE_VARIANT.value);
				strBuilder.append(";  END IF;\n");
			}
			break;
		default:
			break;
		}
		// The history table is the table name plus h, so art rows go to arth.
		strBuilder.append(" INSERT INTO ");
		strBuilder.append(table);
		strBuilder.append("h ( ");
		strBuilder.append(histList);
		strBuilder.append(" )\n VALUES ( ");

		// With a history sequence, the first value is <table>h_seq.nextval. The value order must
		// match the columns produced by TriggerTools.getFieldList, with action, stamp and info
		// ahead of the row values.
		if (TriggerTools.containsHistorySequence(dataSet)) {
			strBuilder.append(dataSet.getTabName());
			strBuilder.append("h_seq.nextval, v_action, v_stamp, v_info, ");
		}
		else
			strBuilder.append("v_action, v_stamp, v_info, ");
		strBuilder.append(tabList);
		strBuilder.append(" );\n");

		if (doIf)
			strBuilder.append(" END IF;\n");

		strBuilder.append("END;");
		String sqlCmd = strBuilder.toString();

		// Errors are not caught here and reach the caller, unlike drops in buildAndExecute, which
		// only log them.
		sqlAcc.compile(sqlCmd);
		sqlAcc.execute();
	}

	/**
	 * Creates or deletes the history triggers of an attribute table.
	 * 
	 * @param dataSet
	 *            The DataSet
	 * @param typeName
	 *            {fty|pty}
	 * @param doUpd
	 *            true if the update trigger is to be created
	 * @param doIns
	 *            true if a create configuration was found
	 * @param ktyIns
	 *            ktys to create a rule for
	 * @param doDel
	 *            true if a delete configuration was found
	 * @param ktyDel
	 *            ktys to delete a rule for
	 * @throws ComoException
	 *             in case of SQL error
	 */
	@Override
	public void setAttrHistTriggers(AbstractDataSet dataSet, String typeName, boolean doUpd, boolean doIns,
			IntArray ktyIns, boolean doDel, IntArray ktyDel) throws ComoException {
		// baseCond keeps the raw template unless doUpd is set. Every path below that puts it into
		// a trigger is reached only when doUpd is true, so the placeholders are always filled by
		// then.
		String baseCond = attrCheck;
		String tabName = dataSet.getTabName();
		// The update trigger exists only while the attribute type flag is to be checked; otherwise
		// any existing one is dropped.
		if (doUpd) {
			baseCond = baseCond.replace("%TAB%", tabName);
			baseCond = baseCond.replace("%TYP%", typeName);
			setHistTrigger(dataSet, TriggerType.UPDATE, baseCond, null, false);
		}
		else {
			delHistTrigger(tabName, TriggerType.UPDATE);
		}

		// Insert trigger: dropped when neither flag is set. A CREATE configuration without a kty
		// list logs every insert (null condition), and without CREATE only the type flag decides.
		if (!doUpd && !doIns)
			delHistTrigger(tabName, TriggerType.INSERT);
		else {
			String ifFld = null, declaration = null;
			boolean doKty = false;
			if (doIns) {
				if (ktyIns.size() > 0) {
					doKty = true;
					declaration = getKtyCursor(dataSet);
					// getIfKty combines the kty lookup from getKtyPart with the configured keys,
					// and its result is expected to assign v_his, which the appended block tests
					// for 0.
					ifFld = TriggerTools.getIfKty(getKtyPart(dataSet), ktyIns, ":=");
					// With doUpd the type flag is checked only when the kty test left v_his at 0.
					// So with kty {4} configured, a row is logged when either its kty is 4 or its
					// attribute type has the flag set.
					if (doUpd) {
						ifFld += " IF v_his = 0 THEN\n ";
						ifFld += baseCond;
						ifFld += "\n END IF;";
					}
				}
			}
			else {
				ifFld = baseCond;
			}
			setHistTrigger(dataSet, TriggerType.INSERT, ifFld, declaration, doKty);
		}

		// The delete trigger follows the same rules as the insert trigger, using doDel and ktyDel.
		if (!doUpd && !doDel) {
			delHistTrigger(tabName, TriggerType.DELETE);
		}
		else {
			String ifFld = null, declaration = null;
			boolean doKty = false;
			if (doDel) {
				if (ktyDel.size() > 0) {
					doKty = true;
					declaration = getKtyCursor(dataSet);
					ifFld = TriggerTools.getIfKty(getKtyPart(dataSet), ktyDel, ":=");
					if (doUpd) {
						ifFld += " IF v_his = 0 THEN\n ";
						ifFld += baseCond;
						ifFld += "\n END IF;";
					}
				}
			}
			else {
				ifFld = baseCond;
			}
			// Delete triggers only see the old row, so every :new in the cursor declaration and
			// condition becomes :old.
			if (declaration != null)
				declaration = declaration.replace(":new", ":old");
			if (ifFld != null)
				ifFld = ifFld.replace(":new", ":old");
			setHistTrigger(dataSet, TriggerType.DELETE, ifFld, declaration, doKty);
		}
	}

	/**
	 * Creates, replaces or deletes the history triggers of a table according to its history
	 * configuration (fields, CREATE and DELETE entries per kty).
	 * 
	 * @param table
	 * @param ktyCount
	 *            0 = only fields, 1 = only fields on the same kty, >1 = kty and
	 *            fields
	 * @throws ComoException
	 *             in case of SQL error
	 */
	@Override
	public void doCreateTriggers(String table, int ktyCount) throws ComoException {
		// Unknown tables are rejected before any SQL runs.
		AbstractDataSet dataSet = TriggerTools.getDataSet(table);
		if (dataSet == null)
			throw new IllegalArgumentException("Table " + table + " unknown for history trigger generation");
		// Collects the field change condition: TriggerTools.addFields appends one group per kty,
		// and the closing parenthesis and THEN are added after the loop.
		final StringBuilder strBuilder = new StringBuilder(" IF ");
		// fldCount counts distinct fields per kty across all ktys. ktyArr holds the ktys with
		// field rows, while ktyIns and ktyDel hold those with CREATE and DELETE rows, all filled
		// only when ktyCount > 1.
		int fldCount = 0;
		final IntArray ktyArr = new IntArray();
		IntArray komTypes = null;
		final IntArray ktyIns = new IntArray();
		final IntArray ktyDel = new IntArray();
		String typeName = null, ifFld = null, ifKty = null, selKty = null, declaration = null, ifKtyIns = null,
				ifKtyDel = null;

		boolean hasDlad = TriggerTools.hasDlad(dataSet);
		boolean doAll = false;
		boolean doUpd = false, doIns = false, doDel = false;

		// afl and pfl are attribute tables: a non-null typeName keeps their fields out of the
		// per-kty groups and sends them to setAttrTriggers.
		if (table.equals("afl"))
			typeName = "fty";
		else if (table.equals("pfl"))
			typeName = "pty";
		try {
			// blo history depends on component types read from kom; without them ktyCount becomes
			// 0 and the whole hco read is skipped.
			if (ktyCount > 0 && table.equals("blo")) {
				// test, if the informations in KOM exist for the trigger
				komTypes = TriggerTools.getKomTypes(sqlAcc);
				if (komTypes == null)
					ktyCount = 0; // no individual configuration for any kty
			}
			// bld and bfl recompute their kty count through TriggerTools.getBtyKtyCount before it
			// is compared with the collected kty lists.
			if (ktyCount > 1 && (table.equals("bld") || table.equals("bfl")))
				ktyCount = TriggerTools.getBtyKtyCount(sqlAcc, ktyCount);
			if (ktyCount > 0) {
				int ktyKey = 0;
				HcoData hcoData = new HcoData();

				boolean first = true;
				Set<String> fieldSet = new HashSet<String>();
				// Both selects run inside the try, so endSelect in finally closes the cursor even
				// when fetching or building fails.
				sqlAcc.compile(DataHandler.parseSQL(hcoData, SELECT_TABLE_HCO, null, null, false));
				sqlAcc.bind(0, table);
				sqlAcc.execute();
				while (DataHandler.fetchRow(hcoData, sqlAcc, null)) {
					// For boz and blo any configuration row means every change is logged, so their
					// field names are never checked.
					if (table.equals("boz") || table.equals("blo"))
						doAll = true;
					String field = hcoData.getHcofldc();
					// CREATE and DELETE rows only switch on the insert or delete trigger and
					// record their kty; continue keeps them out of the field grouping below.
					if (field.equals("CREATE")) {
						doIns = true;
						if (ktyCount > 1) {
							ktyIns.addUni(hcoData.getHcoktykeyi());
						}
						continue;
					}
					else
					if (field.equals("DELETE")) {
						doDel = true;
						if (ktyCount > 1) {
							ktyDel.addUni(hcoData.getHcoktykeyi());
						}
						continue;
					}
					// check, if it is necessary to close a kty
					if (ktyKey != hcoData.getHcoktykeyi()) {
						// Rows arrive sorted by kty, so a new key means the previous kty's fields
						// are complete. They are written as one group, and fieldSet is cleared so
						// the next kty may list the same fields again; the first row, with ktyKey
						// still 0, has nothing to close.
						if (ktyCount > 1 && ktyKey != 0 && !doAll && typeName == null) {
							TriggerTools.addFields(strBuilder, fieldSet, ktyKey, first, dataSet, ":new", ":old",
									"NVL");
							first = false;
							fieldSet.clear();
						}
						ktyKey = hcoData.getHcoktykeyi();
						if (ktyCount > 1) {
							ktyArr.add(ktyKey);
						}
					}

					// Fields unknown to the dataset are ignored, and a field repeated under one
					// kty counts once; kty 5 with fields a and b plus kty 7 with field a gives
					// fldCount 3.
					if (doAll) {
						doUpd = true;
					}
					else
					if (dataSet.findField(field) >= 0 && !fieldSet.contains(field)) {
						doUpd = true;
						fldCount++;
						fieldSet.add(field);
					}
				}

				// Single-kty setup without fields: kom still gets a komchki condition when
				// component types exist, and blo with component types logs every change.
				if (fldCount == 0 && ktyCount == 1) {
					if (table.equals("kom") && TriggerTools.getKomTypes(sqlAcc) != null) {
						fldCount = 1;
						fieldSet.add("komchki");
					}
					else
					if (komTypes != null)
						doAll = true;
				}
				// The last group is written here because the loop writes a group only when the
				// next key appears. For ktyCount > 1 on tables with a kty key it carries the last
				// key, otherwise the remaining fields go in with kty 0; the finished text sets
				// v_his to 1 when it holds.
				if (fldCount > 0) {
					// check, if it is necessary to close a kty
					if (ktyCount > 1 && !tablesWithoutAnKtyKey.contains(LoggableTables.find(table))) {
						TriggerTools.addFields(strBuilder, fieldSet, ktyKey, first, dataSet, ":new",
								":old", "NVL");
						strBuilder.append(" )");
					}
					else
					if (!fieldSet.isEmpty()) {
						TriggerTools.addFields(strBuilder, fieldSet, 0, first, dataSet, ":new", ":old",
								"NVL");
						strBuilder.append(" )");
					}
					strBuilder.append(" THEN\n v_his := 1;\n END IF;\n");
				}

				// all component-hist-configurations: CREATE & DELETE & all changes
				if (table.equals("blo")) {
					// For blo the kty list is rebuilt from the kom komchki configuration, and any
					// such row makes every blo change loggable.
					ktyKey = 0;
					ktyArr.clear();
					sqlAcc.compile(DataHandler.parseSQL(hcoData, SELECT_KOMCHKI_HCO, null, null, false));
					sqlAcc.bind(0, table);
					sqlAcc.execute();
					while (DataHandler.fetchRow(hcoData, sqlAcc, null)) {
						doUpd = true;
						doAll = true;
						if (ktyKey != hcoData.getHcoktykeyi()) {
							ktyKey = hcoData.getHcoktykeyi();
							if (ktyCount > 1) {
								ktyArr.add(ktyKey);
							}
						}
					}
				}
			}
		}
		finally {
			sqlAcc.endSelect();
		}
		// With ktyCount 3 and CREATE rows for kty 2, 5 and 8, ktyIns has size 3 and is cleared, so
		// the insert trigger gets no kty test.
		if (ktyCount == ktyIns.size())
			ktyIns.clear(); // no separate check for Create-trigger - all kty need to be inserted, replaces the
							// initialization
		if (ktyCount == ktyDel.size())
			ktyDel.clear(); // no separate check for deletion - all kty need to be deleted, replaces the
							// initialization

		if (typeName != null) {
			// Attribute tables are finished by setAttrTriggers with the collected insert and
			// delete settings; the field condition built above is not used for them.
			setAttrTriggers(sqlAcc, dataSet, typeName, doIns, ktyIns, doDel, ktyDel);
		}
		else
		if (komTypes != null && ktyArr.size() > 0 && !doAll) { // Component
			// blo with component types requires the kom component configuration, whose rows are
			// what set doAll.
			throw new IllegalArgumentException(
					"Component history (kom) must be configured for component blob history");
		}
		else
		if (fldCount <= 0 && !doDel && !doIns && !( doAll && ( ktyCount == 1 || ktyArr.size() > 0 ) ) ) {
			delHistoryTriggers(table);
			if (hasDlad)
				setChangeTrigger(table);
		}
		else {
			// With doAll the field condition is not used; the kty or component test replaces it
			// further down.
			if (!doAll)
				ifFld = strBuilder.toString();
			// For kty-dependent configuration, the kty lookup is placed before the field condition
			// so v_ktykey is set before it runs; the cursor declaration is shared by all three
			// triggers.
			if (ktyCount > 1 && !tablesWithoutAnKtyKey.contains(LoggableTables.find(table))) {
				// log for dataSets with ktykeyi
				selKty = getKtyPart(dataSet);
				if (selKty == null)
					throw new IllegalArgumentException("Table " + table + " not supported by HistoryConfigUpdater");
				declaration = getKtyCursor(dataSet);
				if (!doAll)
					ifFld = selKty + ifFld;
				// A separate kty test is needed only when some ktys have no field rows; when every
				// kty appears in ktyArr, ifKty stays null.
				if (ktyCount != ktyArr.size()) {
					// no configuration for all fields and all ktys
					ifKty = TriggerTools.getIfKty(selKty, ktyArr, ":=");
				}
				if (doIns && ktyIns.size() > 0) {
					ifKtyIns = TriggerTools.getIfKty(selKty, ktyIns, ":=");
				}
				if (doDel && ktyDel.size() > 0) {
					ifKtyDel = TriggerTools.getIfKty(selKty, ktyDel, ":=").replace(":new", ":old");
				}
			}

			// Component types exist only for blo; any part without its own kty test falls back to
			// logging every row of a matching component type.
			if (komTypes != null) {
				/* Component depending condition */
				// Complete configuration - component type clear or some ktys
				if (ifKty == null)
					ifKty = " v_his := 1;\n";
				if (ifKtyIns == null)
					ifKtyIns = " v_his := 1;\n";
				if (ifKtyDel == null)
					ifKtyDel = " v_his := 1;\n";
				strBuilder.setLength(0);
				// definition outside of block
				strBuilder.append(" v_vnr NUMBER(6);\n");
				strBuilder.append(" v_ctype NUMBER(6) := 0;\n");
				if (declaration != null)
					strBuilder.append(declaration);
				strBuilder.append(
						"CURSOR c_komvertyp IS SELECT komvnrs, komtyps FROM kom WHERE komkeyi = :new.bloobjkeyi AND komkavkeyi = :new.blokavkeyi;\n");
				strBuilder.append("r_komvertyp c_komvertyp%ROWTYPE;\n");
				declaration = strBuilder.toString();
				strBuilder.setLength(0);
				// Only blobs of type BLOB_KOMKOM are looked up in kom; all other blob rows leave
				// v_his at 0 and are not logged.
				strBuilder.append("IF :new.blotyps = ");
				strBuilder.append(BlobTypeEnum.BLOB_KOMKOM.value );
				strBuilder.append(" THEN\n");
				strBuilder.append(
						"OPEN c_komvertyp;\nFETCH c_komvertyp INTO r_komvertyp;\nIF c_komvertyp%FOUND THEN\nv_ctype := r_komvertyp.komtyps;\nv_vnr := r_komvertyp.komvnrs - 1;\nEND IF;\nCLOSE c_komvertyp;\n");
				strBuilder.append("IF ");
				// Joins the component types with OR: komTypes {3, 4} gives IF v_ctype = 3 OR
				// v_ctype = 4 THEN.
				for (int idx = 0; idx < komTypes.size(); idx++) {
					if (idx > 0)
						strBuilder.append(" OR ");
					strBuilder.append("v_ctype = ");
					strBuilder.append(komTypes.get(idx));
				}
				strBuilder.append(" THEN\n");
				strBuilder.append("%IFKTY%");
				strBuilder.append(" END IF;\n END IF;\n");

				// One wrapper text serves all three triggers, with the %IFKTY% part differing and
				// the delete variant reading :old.
				ifKty = strBuilder.toString().replace("%IFKTY%", ifKty);
				ifKtyIns = strBuilder.toString().replace("%IFKTY%", ifKtyIns);
				ifKtyDel = strBuilder.toString().replace("%IFKTY%", ifKtyDel).replace(":new", ":old");
			}
			// With doAll the update trigger uses the kty or component test; if that is null too,
			// every update is logged.
			if (doAll)
				ifFld = ifKty;
			// The conditional history triggers stamp dlad themselves, so the separate dlad trigger
			// is dropped only when both insert and update history exist with a condition; see the
			// re-creation below.
			final boolean histSetsDlad = doIns && doUpd && ifFld != null && ifKtyIns != null;
			if (hasDlad && histSetsDlad)
				delChangeTrigger(table);

			// The update trigger asks for v_ktykey whenever ktyCount > 1, and setHistTrigger drops
			// that request when ifFld is null.
			if (doUpd)
				setHistTrigger(dataSet, TriggerType.UPDATE, ifFld, declaration, ktyCount > 1);
			else
				delHistTrigger(table, TriggerType.UPDATE);
			// Insert and delete triggers declare v_ktykey only when their own test exists.
			if (doIns)
				setHistTrigger(dataSet, TriggerType.INSERT, ifKtyIns, declaration, ifKtyIns != null);
			else
				delHistTrigger(table, TriggerType.INSERT);
			// The shared declaration switches to :old only now, after the update and insert
			// triggers have used the :new form.
			if (doDel) {
				if (declaration != null)
					declaration = declaration.replace(":new", ":old");
				setHistTrigger(dataSet, TriggerType.DELETE, ifKtyDel, declaration, ifKtyDel != null);
			}
			else
				delHistTrigger(table, TriggerType.DELETE);
			// Unless conditional insert and update history both exist, dlad is stamped by the
			// separate change trigger, which is created or replaced here.
			if (hasDlad && !histSetsDlad)
				setChangeTrigger(table);
		}
	}

	// -------------------------------------------------------------------------------------------------------------------

	@Override
	public void setChangeTrigger(String table) throws ComoException {
		// Named <table>_insupdrow, the name delChangeTrigger drops; it only sets :new.<table>dlad
		// to the database time on every insert and update.
		final String sqlCmd = "CREATE OR REPLACE TRIGGER " + table + "_insupdrow before INSERT OR UPDATE ON "
				+ table
				+ " FOR EACH ROW\n DECLARE\n cur_date DATE;\n BEGIN\n SELECT SYSDATE INTO cur_date FROM DUAL;\n :new."
				+ table + "dlad := cur_date;\n END;";
		sqlAcc.compile(sqlCmd);
		sqlAcc.execute();
	}

	@Override
	public void delHistTrigger(String table, TriggerType type) {
		// Uses the same name scheme as setHistTrigger; a missing trigger is not an error.
		String triggerName = table + getTriggerName(type);
		buildAndExecute(triggerName);
	}

	@Override
	public void delChangeTrigger(String table) {
		String triggerName = table + "_insupdrow";
		buildAndExecute(triggerName);
	}

	/**
	 * Drops the given trigger; a missing trigger is ignored, other errors are logged.
	 * 
	 * @param triggerName
	 *            name of the trigger to drop
	 */
	private void buildAndExecute(String triggerName) {
		// Errors are logged and swallowed, so callers such as doCreateTriggers go on with the
		// remaining triggers even when a drop fails.
		String sqlCmd = DEL_TRIGGER.replace("$TRIGGER_NAME$", triggerName);
		try {
			sqlAcc.loadCommand( sqlCmd );
			sqlAcc.execute();
		} catch (ComoException e) {
			Logger.APPLICATION.error("Failed to delete a trigger '" + triggerName + "'", e);
		}
	}

	// -------------------------------------------------------------------------------------------------------------------

	/**
	 * Get the PL/SQL part setting v_ktykey for insert, update and delete
	 * 
	 * @param dataSet
	 * @return the PL/SQL part or null if the table has no way to determine the kty
	 */
	@Nullable
	private String getKtyPart(AbstractDataSet dataSet) {
		// A cursor exists only for tables without their own ktykeyi; the text returned here must
		// open exactly the cursors getKtyCursor declared for the same table.
		if (getKtyCursor(dataSet) != null) {
			// boz declares two cursors: articles use c_ktykey and every other type falls to
			// c_ktykey2, whose query itself requires the element type, so any other type leaves
			// v_ktykey at 0.
			if (dataSet instanceof BozData) {
				StringBuilder builder = new StringBuilder("IF :new.boztyps = " + BoztypEnum.BOZ_ARTICLE.value
						+ " THEN\n");
				builder.append(OpenKtyCursor);
				builder.append("ELSE\n");
				builder.append(
						OpenKtyCursor.replace("c_ktykey", "c_ktykey2"));
				builder.append("END IF;\n");
				return builder.toString();
			}
			else
			if (dataSet instanceof LnkData) {
				// lnk picks one of four cursors by master type; a master type not listed opens
				// none, and v_ktykey keeps its value.
				StringBuilder builder = new StringBuilder("IF :new.lnkmtys = " + LinkMasterTypeEnum.CATALOG.value
						+ " THEN\n");
				builder.append(OpenKtyCursor);
				builder.append("ELSIF :new.lnkmtys = " + LinkMasterTypeEnum.PROJECT_TYPE.value + " THEN\n");
				builder.append(
						OpenKtyCursor.replace("c_ktykey", "c_ktykey2"));
				builder.append("ELSIF :new.lnkmtys = " + LinkMasterTypeEnum.PROJECT_VARIANT.value + " THEN\n");
				builder.append(
						OpenKtyCursor.replace("c_ktykey", "c_ktykey3"));
				builder.append("ELSIF :new.lnkmtys = " + LinkMasterTypeEnum.PROJECT_VARTYPE.value + " THEN\n");
				builder.append(
						OpenKtyCursor.replace("c_ktykey", "c_ktykey4"));
				builder.append("END IF;\n");
				return builder.toString();
			}
			else
			if (dataSet instanceof ShoData) {
				// sho: catalog masters use c_ktykey and all others c_ktykey2, which finds a row
				// only for the cattype master.
				StringBuilder builder = new StringBuilder("IF :new.shomtys = " + ShomtysEnum.MASTER_CATALOG.value
						+ " THEN\n");
				builder.append(OpenKtyCursor);
				builder.append("ELSE\n");
				builder.append(
						OpenKtyCursor.replace("c_ktykey", "c_ktykey2"));
				builder.append("END IF;\n");
				return builder.toString();
			}
			else {
				// Tables with one cursor, from tabKtypart or the kat, kav or kvt fallbacks, need
				// only the plain open and fetch.
				return OpenKtyCursor;
			}
		}
		else {
			// Tables with their own ktykeyi read it straight from the row; tables with neither get
			// null, which doCreateTriggers turns into an IllegalArgumentException.
			String table = dataSet.getTabName();
			String field = table + "ktykeyi";
			if (dataSet.indexOf(field) >= 0)
				return "v_ktykey := :new." + field + ";\n";
			else
				return null;
		}
	}

	/**
	 * Get the kty cursor declaration for insert, update and delete
	 * 
	 * @param dataSet
	 * @return the cursor declaration or null if the table has its own ktykeyi or no known way to the kty
	 */
	@Nullable
	private String getKtyCursor(AbstractDataSet dataSet) {
		String table = dataSet.getTabName();
		int idx;
		String cursor = null;
		String field = table + "ktykeyi";
		// A table's own ktykeyi makes a cursor unnecessary, and getKtyPart then takes its direct
		// branch.
		if (dataSet.indexOf(field) >= 0)
			return null;
		// Table names in tabKtypart are unique, so at most one entry matches; its text may declare
		// several cursors, as for boz, lnk and sho.
		for (idx = 0; idx < tabKtypart.length; idx++) {
			if (table.equals(tabKtypart[idx][0]))
				cursor = tabKtypart[idx][1];
		}
		// Fallbacks are tried in the order katkeyi, kavkeyi, kvtkeyi, and the first column found
		// wins; a table t with column tkatkeyi gets CURSOR c_ktykey IS SELECT katktykeyi AS
		// ktykeyi FROM kat WHERE katkeyi = :new.tkatkeyi.
		if (cursor == null) {
			field = table + "katkeyi";
			if (dataSet.indexOf(field) >= 0)
				cursor = "CURSOR c_ktykey IS SELECT katktykeyi AS ktykeyi FROM kat WHERE katkeyi = :new." + field
						+ ";\n";
		}
		if (cursor == null) {
			field = table + "kavkeyi";
			if (dataSet.indexOf(field) >= 0)
				cursor = "CURSOR c_ktykey IS SELECT katktykeyi AS ktykeyi FROM kav, kat WHERE kavkeyi = :new." + field
						+ " AND katkeyi = kavkatkeyi;\n";
		}
		if (cursor == null) {
			field = table + "kvtkeyi";
			if (dataSet.indexOf(field) >= 0)
				cursor = "CURSOR c_ktykey IS SELECT kvtktykeyi AS ktykeyi FROM kvt WHERE kvtkeyi = :new." + field
						+ ";\n";
		}
		// The record is typed from c_ktykey alone; OpenKtyCursor fetches every cursor variant into
		// it.
		if (cursor != null)
			cursor += " r_ktykey c_ktykey%ROWTYPE;\n";
		return cursor;
	}
}
