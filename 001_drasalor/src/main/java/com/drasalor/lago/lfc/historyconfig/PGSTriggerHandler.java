/*
 * Generates and installs PostgreSQL triggers that write row history into a <table>h table and keep
 * a <table>dlad timestamp column current. doCreateTriggers reads the hco configuration rows for
 * one table and derives which insert, update and delete events to log, and under which field or
 * kty-key conditions. It then either drops the history triggers or builds a PL/pgSQL function per
 * event with getHistTriggerFunction and installs it through setHistTrigger. Every install runs
 * three statements on the shared SQLAccess in a fixed order: create or replace the function, drop
 * the old trigger, create the trigger. getKtyCursor and getKtyPart supply the PL/pgSQL that
 * resolves a row's kty key into v_ktykey.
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

/**
 * Trigger Handler for PGS Databases
 * 
 */
public class PGSTriggerHandler implements ITriggerHandler {

	@JUnitSQL (params = {"%I=*", "%T=hco"})
	private static final String SELECT_KOMCHKI_HCO = "SELECT %I FROM %T WHERE hcotabc = 'kom' AND hcofldc = 'komchki' ORDER by hcoktykeyi";

	/**
	 * Rows come back grouped by hcoktykeyi. The join with kty drops rows whose key has no kty row.
	 * The loop in doCreateTriggers relies on this ordering to see when a key group ends.
	 */
	@JUnitSQL (params = {"%I=*", "%T=hco", ":1i=12"})
	private static final String SELECT_TABLE_HCO = "SELECT %I FROM %T, kty WHERE hcotabc = :1 AND ktykeyi = hcoktykeyi ORDER by hcoktykeyi";

	/**
	 * Each method compiles a statement on this one instance and executes it before compiling the
	 * next, so calls on one handler must run one after another.
	 */
	private final SQLAccess sqlAcc;

	/**
	 * Always true here; if it were false, every statement would only be compiled and never run
	 * against the database.
	 */
	private static final boolean doExecute = true;

	/**
	 * Filled in by setAttrHistTriggers. For table afl with type fty it becomes " SELECT ftyhiss
	 * INTO v_his FROM fty WHERE ftykeyi = NEW.aflftykeyi;". The generated function then logs only
	 * when v_his > 0.
	 */
	static final String attrCheck = " SELECT %TYP%hiss INTO v_his FROM %TYP% WHERE %TYP%keyi = NEW.%TAB%%TYP%keyi;";

	/**
	 * Copies ktykeyi from the first row of c_ktykey into v_ktykey. If no row is found, v_ktykey
	 * keeps the 0 it is declared with in getHistTriggerFunction. getKtyPart renames the cursor to
	 * reach c_ktykey2 to c_ktykey4.
	 */
	static final String OpenKtyCursor = "OPEN c_ktykey;\n"+
											"FETCH c_ktykey INTO r_ktykey;\n"+
											"IF FOUND THEN\n"+
											"v_ktykey = r_ktykey.ktykeyi;\n"+
											"END IF;\n"+
											"CLOSE c_ktykey;\n";

	/**
	 * Cursor declarations, one entry per table, that look up the kty key of the changed row
	 * through NEW. getKtyCursor uses them only when the table lacks its own <table>ktykeyi column.
	 * For boz, lnk and sho, the extra cursors must match the branches getKtyPart opens for them.
	 * For DELETE triggers, doCreateTriggers swaps NEW for OLD.
	 */
	static final String[][] tabKtypart = {{"afl", "c_ktykey CURSOR FOR SELECT ftyktykeyi AS ktykeyi FROM fty WHERE ftykeyi = NEW.aflftykeyi;\n"}, 
											{"bld", "c_ktykey CURSOR FOR SELECT bkzktykeyi AS ktykeyi FROM bkz WHERE bkzbtykeyi = NEW.bldbtykeyi;\n"}, 
											{"blo", "c_ktykey CURSOR FOR SELECT katktykeyi AS ktykeyi FROM kat WHERE katkeyi IN\n"+ 
														" ( SELECT prokatkeyi FROM kom, pro WHERE komkeyi = NEW.bloobjkeyi AND komkavkeyi = NEW.blokavkeyi AND prokeyi = komprokeyi );\n"},
											{"boz", "c_ktykey CURSOR FOR SELECT ktykeyi FROM kty WHERE ktykeyi IN ( SELECT artktykeyi FROM art WHERE NEW.boztyps = "+BoztypEnum.BOZ_ARTICLE.value+" AND artkeyi = NEW.bozobjkeyi );\n"+
														"c_ktykey2 CURSOR FOR SELECT katktykeyi AS ktykeyi FROM kat WHERE katkeyi IN ( SELECT prokatkeyi FROM pro WHERE NEW.boztyps = "+BoztypEnum.BOZ_ELEMENT.value+" AND prokeyi = NEW.bozobjkeyi );\n"},
											{"chz", "c_ktykey CURSOR FOR SELECT chaktykeyi AS ktykeyi FROM cha WHERE chakeyi = NEW.chzchakeyi;\n"}, 
											{"coz", "c_ktykey CURSOR FOR SELECT cwoktykeyi AS ktykeyi FROM cwo WHERE cwokeyi = NEW.cozcwokeyi;\n"},
											{"faz", "c_ktykey CURSOR FOR SELECT atyktykeyi AS ktykeyi FROM aty WHERE atykeyi = NEW.fazatykeyi;\n"},
											{"icf", "c_ktykey CURSOR FOR SELECT katktykeyi AS ktykeyi FROM kat WHERE katkeyi IN ( SELECT prokatkeyi FROM pro WHERE prokeyi = NEW.icfprokeyi );\n"},
											{"kom", "c_ktykey CURSOR FOR SELECT katktykeyi AS ktykeyi FROM kat WHERE katkeyi IN ( SELECT prokatkeyi FROM pro WHERE prokeyi = NEW.komprokeyi );\n"},
											{"kaz", "c_ktykey CURSOR FOR SELECT katktykeyi AS ktykeyi FROM kat WHERE katkeyi IN ( SELECT prokatkeyi FROM kom, pro WHERE komkeyi = NEW.kazkomkeyi AND prokeyi = komprokeyi );\n"},
											{"lnk", "c_ktykey CURSOR FOR SELECT katktykeyi AS ktykeyi FROM kat WHERE NEW.lnkmtys = "+LinkMasterTypeEnum.CATALOG.value+" AND katkeyi = NEW.lnkmaskeyi;\n"+
														"c_ktykey2 CURSOR FOR SELECT ktykeyi FROM kty WHERE NEW.lnkmtys = "+LinkMasterTypeEnum.PROJECT_TYPE.value+" AND ktykeyi = NEW.lnkmaskeyi;\n"+
														"c_ktykey3 CURSOR FOR SELECT kvtktykeyi as ktykeyi FROM kav, kvt WHERE NEW.lnkmtys = "+LinkMasterTypeEnum.PROJECT_VARIANT.value+" AND kavkvtkeyi = kvtkeyi AND kavkeyi = NEW.lnkmaskeyi;\n"+
														"c_ktykey4 CURSOR FOR SELECT kvtktykeyi as ktykeyi FROM kvt WHERE NEW.lnkmtys = "+LinkMasterTypeEnum.PROJECT_VARTYPE.value+" AND kvtkeyi = NEW.lnkmaskeyi;\n"},
											{"odz", "c_ktykey CURSOR FOR SELECT depktykeyi AS ktykeyi FROM dep WHERE depkeyi = NEW.odzdepkeyi;\n"},
											{"pfl", "c_ktykey CURSOR FOR SELECT ptyktykeyi AS ktykeyi FROM pty WHERE ptykeyi = NEW.pflptykeyi;\n"},
											{"poz", "c_ktykey CURSOR FOR SELECT ptyktykeyi AS ktykeyi FROM pty WHERE ptykeyi = NEW.pozptykeyi;\n"},
											{"psz", "c_ktykey CURSOR FOR SELECT katktykeyi AS ktykeyi FROM kat WHERE katkeyi IN ( SELECT prokatkeyi FROM pro WHERE prokeyi = NEW.pszprokeyi );\n"},
											{"sho", "c_ktykey CURSOR FOR SELECT katktykeyi AS ktykeyi FROM kat WHERE NEW.shomtys = "+ShomtysEnum.MASTER_CATALOG.value+" AND katkeyi = NEW.shomaskeyi;\n"+
														"c_ktykey2 CURSOR FOR SELECT ktykeyi FROM kty WHERE NEW.shomtys = "+ShomtysEnum.MASTER_CATTYPE.value+" AND ktykeyi = NEW.shomaskeyi;\n"},
											{"bfl", "c_ktykey CURSOR FOR SELECT bkzktykeyi AS ktykeyi FROM bkz, bld WHERE bkzbtykeyi = bldbtykeyi AND bldkeyi = NEW.bflbldkeyi;\n"},
											{"ftz", "c_ktykey CURSOR FOR SELECT ftyktykeyi AS ktykeyi FROM fty WHERE ftykeyi = NEW.ftzftykeyi;\n"}
	};

	/**
	 * String.replace substitutes every occurrence, so each template below needs only one call to
	 * get the table name in all its places.
	 */
	private static final String tablePlaceholder = "%TABLE%";
	private static final String deleteTriger = "DROP TRIGGER IF EXISTS "+tablePlaceholder+"_insupdrow ON "+tablePlaceholder;
	private static final String deleteTrigerFunction = "DROP FUNCTION IF EXISTS "+tablePlaceholder+"_insupdrow_function";
	/**
	 * For table kom this sets NEW.komdlad to CURRENT_TIMESTAMP on every inserted or updated row.
	 */
	private static final String createInsertTrigerFunction = "CREATE OR REPLACE FUNCTION "+tablePlaceholder+"_insupdrow_function()\n" +
																	" RETURNS TRIGGER\n" +
																	" LANGUAGE PLPGSQL\n" +
																	" AS\n" +
																	" $$\n" +
																	" BEGIN\n" +
																	" NEW."+tablePlaceholder+"dlad = CURRENT_TIMESTAMP;\n" +
																	" RETURN NEW;\n" +
																	" END;\n" +
																	" $$"; 

	/**
	 * Run by setChangeTrigger before recreating the trigger, because CREATE TRIGGER fails in
	 * PostgreSQL if a trigger of that name already exists.
	 */
	private static final String dropInsertTriger = "DROP TRIGGER IF EXISTS "+tablePlaceholder+"_insupdrow ON "+tablePlaceholder;
	
	/**
	 * BEFORE INSERT OR UPDATE, so the function's assignment to NEW is stored in the written row.
	 */
	private static final String createInsertTriger = "CREATE TRIGGER "+tablePlaceholder+"_insupdrow\n" +
															" BEFORE INSERT OR UPDATE\n" +
															"ON "+tablePlaceholder+"\n"+ 
															" FOR EACH ROW\n"+ 
															" EXECUTE PROCEDURE "+tablePlaceholder+"_insupdrow_function()";
	
	public PGSTriggerHandler(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Builds the trigger name the same way getDropHistTrigger and getHistTrigger do. A failure is
	 * only logged, so callers carry on with the remaining triggers.
	 */
	@Override
	public void delHistTrigger(String table, TriggerType type) {
		
		String triggerName = table + getTriggerName(type);
		
		String sqlCmd = "DROP TRIGGER IF EXISTS " +triggerName+" ON "+table;
		
		try {
			sqlAcc.compile(sqlCmd);

			if (doExecute) {
				sqlAcc.execute();
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error("Failed to delete a triger '"+triggerName+"'", e);
		}
	}
	
	/**
	 * Drops the trigger before its function, because PostgreSQL refuses to drop a function that a
	 * trigger still uses. The two drops sit in separate try blocks, so the function drop is still
	 * tried if the trigger drop fails, and neither failure reaches the caller.
	 */
	@Override
	public void delChangeTrigger(String table) {
		String sqlCmd;
		
		try {
			
			sqlCmd = deleteTriger.replace(tablePlaceholder, table);
			sqlAcc.compile(sqlCmd);

			if (doExecute) {
				sqlAcc.execute();
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error("Failed to delete a triger "+tablePlaceholder+"'_insupdrow'", e);
		}

		try {
			sqlCmd = deleteTrigerFunction.replace(tablePlaceholder, table);
			sqlAcc.compile(sqlCmd);

			if (doExecute) {
				sqlAcc.execute();
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error("Failed to delete a triger function \" + tablePlaceholder + \"'_insupdrow_function'", e);
		}
		
	}
	

	/**
	 * The function must exist before CREATE TRIGGER can reference it, so the order is fixed:
	 * function, then drop, then create. Unlike the delete methods, a ComoException propagates and
	 * skips any remaining steps.
	 */
	@Override
	public void setChangeTrigger(String table) throws ComoException {
		String sqlCmd;
		
		sqlCmd = createInsertTrigerFunction.replace(tablePlaceholder, table);
		sqlAcc.compile(sqlCmd);

		if (doExecute) {
			sqlAcc.execute();
		}

		sqlCmd = dropInsertTriger.replace(tablePlaceholder, table); 
		sqlAcc.compile(sqlCmd);

		if (doExecute) {
			sqlAcc.execute();
		}
		
		sqlCmd = createInsertTriger.replace(tablePlaceholder, table);
		sqlAcc.compile(sqlCmd);

		if (doExecute) {
			sqlAcc.execute();
		}
	}
	
	/**
	 * Reads the hco rows for the table and decides, per event type, whether to install a history
	 * trigger and under what condition. With ktyCount 1, conditions compare fields only. With
	 * ktyCount above 1, they are grouped per kty key and prefixed with the kty lookup. The table's
	 * dlad trigger is dropped or re-created to match.
	 */
	@Override
	public void doCreateTriggers(String table, int ktyCount) throws ComoException {
		AbstractDataSet dataSet = TriggerTools.getDataSet(table);
		
		if (dataSet == null) {
			throw new IllegalArgumentException("Table "+table+" unknown for history trigger generation");			
		}
		
		// Accumulates the update condition. TriggerTools.addFields appends the field comparisons,
		// and the builder is closed later with " THEN v_his = 1; END IF;".
		StringBuilder strBuilder = new StringBuilder(" IF ");
		
		int fldCount = 0;
		IntArray ktyArr = new IntArray();
		IntArray komTypes = null;
		IntArray ktyIns = new IntArray();
		IntArray ktyDel = new IntArray();
		String typeName = null;
		String ifFld = null;
		String ifKty = null;
		String selKty = null;
		String declaration = null;
		String ifKtyIns = null;
		String ifKtyDel = null;
		boolean hasDlad = TriggerTools.hasDlad(dataSet);
		
		// doAll means every change of the given kind is logged regardless of which fields changed.
		// doUpd, doIns and doDel say which of the three triggers are installed rather than
		// dropped.
		boolean doAll = false;
		boolean doUpd = false;
		boolean doIns = false;
		boolean doDel = false;
		
		// afl and pfl take the attribute route through attrCheck. A non-null typeName also stops
		// the per-key field flushing inside the loop.
		if (table.equals("afl")) {
			typeName = "fty";
		} else if (table.equals("pfl")) {
			typeName = "pty";
		}
		
		try {
			// For blo without kom types, ktyCount is forced to 0, so no hco rows are read, no
			// flags are set, and the history triggers are dropped further down.
			if (ktyCount > 0 && table.equals("blo")) {
				komTypes = TriggerTools.getKomTypes(sqlAcc);
				if (komTypes == null) {
					ktyCount = 0;
				}
			}

			// For bld and bfl, the caller's count is replaced by TriggerTools.getBtyKtyCount
			// before it steers the branches below.
			if (ktyCount > 1 && (table.equals("bld") || table.equals("bfl") ) ) {
				ktyCount = TriggerTools.getBtyKtyCount(sqlAcc, ktyCount);
			}
			
			if (ktyCount > 0) {
				int ktyKey = 0;
				HcoData hcoData = new HcoData();
				boolean first = true;
				Set<String> fieldSet = new HashSet<String>();
				
				sqlAcc.compile(DataHandler.parseSQL(hcoData, SELECT_TABLE_HCO, null, null, false));
				sqlAcc.bind(0, table);
				sqlAcc.execute();

				while (DataHandler.fetchRow(hcoData, sqlAcc, null)) {
					// Set on every row for boz and blo, which skips the field-condition building
					// and leaves only kty or kom conditions.
					if (table.equals("boz") || table.equals("blo")) {
						// For boz and blo always log all changes; their conditions are built separately
						doAll = true;
					}

					String field = hcoData.getHcofldc();
					
					// CREATE and DELETE are marker field names that switch on insert or delete
					// history. With several keys, the rows' keys are collected so the trigger can
					// be limited to them.
					if (field.equals("CREATE")) {
						doIns = true;
						if (ktyCount > 1) {
							ktyIns.addUni(hcoData.getHcoktykeyi());
						}
					} else if (field.equals("DELETE")) {
						doDel = true;
						if (ktyCount > 1) {
							ktyDel.addUni(hcoData.getHcoktykeyi());
						}
					} else {
						// When the key changes, fields gathered for the previous key are flushed
						// into the condition and the set is cleared. For rows (5,a), (5,b), (7,a)
						// with ktyCount 2, key 5 is flushed with {a,b} when 7 arrives, fldCount
						// ends at 3, and key 7 is flushed after the loop.
						if (ktyKey != hcoData.getHcoktykeyi()) {
							if (ktyCount > 1 && ktyKey != 0 && !doAll && typeName==null) {
								TriggerTools.addFields(strBuilder, fieldSet, ktyKey, first, dataSet, "NEW", "OLD", "COALESCE");
								first = false;
								fieldSet.clear(); 
							}
							ktyKey = hcoData.getHcoktykeyi();
							if (ktyCount > 1) {
								ktyArr.add(ktyKey);
							}
						}
						if (doAll) {
							doUpd = true;
						}
						
						// Only fields that exist in the data set count, and a field repeated
						// within one key group is counted once.
						if (!doAll && dataSet.findField(field) >= 0 && !fieldSet.contains(field)) {
							doUpd = true;
							fldCount++;
							fieldSet.add(field);
						}
					}

				}
				// With a single key and no usable fields: kom with kom types gets a komchki
				// condition, and blo with kom types logs every change instead.
				if (fldCount == 0 && ktyCount == 1) {
					if (table.equals("kom") && TriggerTools.getKomTypes(sqlAcc) != null) {
						fldCount = 1;
						fieldSet.add("komchki");
					} else if (komTypes != null) {
						doAll = true;
					}
				}
				if (fldCount > 0) {
					// Flushes the last key group. For a single key, or a table in
					// tablesWithoutAnKtyKey, the fields are added with key 0.
					if (ktyCount > 1 && !tablesWithoutAnKtyKey.contains( LoggableTables.find(table))) {
						TriggerTools.addFields(strBuilder, fieldSet, ktyKey, first, dataSet,"NEW", "OLD", "COALESCE" );
						strBuilder.append(" )");
					} else if (!fieldSet.isEmpty() ){
						TriggerTools.addFields(strBuilder, fieldSet, 0, first, dataSet, "NEW", "OLD", "COALESCE");
						strBuilder.append(" )");
					}
					strBuilder.append(" THEN\n v_his = 1;\n END IF;\n");
				}
	
				// For blo, any kom komchki configuration turns on update history for all changes.
				// With several keys, that configuration's keys replace ktyArr, so only they limit
				// the trigger.
				if (table.equals("blo")) {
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
		} finally {
			// Ends the select even when fetching throws, before any trigger statements reuse
			// sqlAcc.
			sqlAcc.endSelect();
		}
		
		// If every key has CREATE configured, the key list is emptied and no key condition is
		// built. For example, ktyCount 3 with ktyIns {1,2,3} leaves ifKtyIns null, so all inserts
		// are logged. DELETE is handled the same way.
		if (ktyCount == ktyIns.size()) {
			ktyIns.clear();
		}
		if (ktyCount == ktyDel.size()) {
			ktyDel.clear();
		}
		

		if (typeName != null) {
			// Special rules for afl and pfl
			setAttrTriggers (sqlAcc, dataSet, typeName, doIns, ktyIns, doDel, ktyDel); 
		} else {
			if (komTypes != null && ktyArr.size() > 0 && !doAll) {
				throw new IllegalArgumentException("Component history (kom) must be configured for component blob history");			
			}
				
			// Nothing to log: history triggers are removed and only the dlad trigger is restored.
			// doAll counts only with a single key or collected keys, so blo with ktyCount 2 and no
			// komchki rows ends up here.
			if (fldCount <= 0 && !doDel && !doIns && !((doAll && (ktyCount == 1 || ktyArr.size() > 0) ))) {
				delHistoryTriggers(table);
				if (hasDlad) {
					setChangeTrigger(table);
				}
			} else {
				
				if (!doAll) {
					ifFld = strBuilder.toString();
				}
	
				// selKty is PL/pgSQL that fills v_ktykey. It is placed before the field condition
				// so the key is set before that condition runs.
				if (ktyCount > 1 && !tablesWithoutAnKtyKey.contains( LoggableTables.find(table))) {
					selKty = getKtyPart(dataSet);
					if (selKty == null) {
						throw new IllegalArgumentException("Table "+table+" not supported by HistoryConfigUpdater");			
					}
				
					declaration = getKtyCursor(dataSet);
					if (!doAll) {
						ifFld = selKty + ifFld;
					}
					// A key restriction is built only when not every key is configured; otherwise
					// ifKty stays null and logging is unconditional.
					if (ktyCount != ktyArr.size()) {
						ifKty = TriggerTools.getIfKty(selKty, ktyArr, "=");
					} 
					
					if (doIns && ktyIns.size() > 0) {
						ifKtyIns = TriggerTools.getIfKty(selKty, ktyIns, "="); 
					}
					if (doDel  && ktyDel.size() > 0) {
						// A DELETE trigger has no NEW row, so the key lookup must read OLD.
						ifKtyDel = TriggerTools.getIfKty(selKty, ktyDel, "=").replace("NEW", "OLD"); 
					}
				}
				// For blo with kom types, every condition is wrapped in a block that runs only for
				// BLOB_KOMKOM blobs. It reads komtyps and komvnrs of the owning kom row and
				// applies the inner condition only for listed types. For komTypes {2,5} the test
				// is "v_ctype = 2 OR v_ctype = 5". v_vnr holds komvnrs - 1 and is stored in
				// blohvnrs.
				if (komTypes != null) {
					if (ifKty == null) {
						ifKty = " v_his = 1;\n";
					}
					if (ifKtyIns == null) {
						ifKtyIns = " v_his = 1;\n"; 
					}
					if (ifKtyDel == null) {
						ifKtyDel = " v_his = 1;\n";
					}
					
					// The declaration is rebuilt to carry v_vnr, v_ctype, any kty cursor and the
					// kom cursor that every wrapped condition opens.
					strBuilder.setLength(0);
					strBuilder.append(" v_vnr smallint;\n");
					strBuilder.append(" v_ctype smallint = 0;\n");
					if (declaration != null) {
						strBuilder.append(declaration);
					}
					strBuilder.append("c_komvertyp CURSOR FOR SELECT komvnrs, komtyps FROM kom WHERE komkeyi = NEW.bloobjkeyi AND komkavkeyi = NEW.blokavkeyi;\n");
					strBuilder.append("r_komvertyp record;\n");
					declaration = strBuilder.toString();
					strBuilder.setLength(0);
					
					strBuilder.append("IF NEW.blotyps = ").append(BlobTypeEnum.BLOB_KOMKOM.value ).append(" THEN\n");
					strBuilder.append("OPEN c_komvertyp;\nFETCH c_komvertyp INTO r_komvertyp;\nIF FOUND THEN\nv_ctype = r_komvertyp.komtyps;\nv_vnr = r_komvertyp.komvnrs - 1;\nEND IF;\nCLOSE c_komvertyp;\n");
					strBuilder.append("IF ");
					for (int idx = 0; idx < komTypes.size(); idx++) {
						if (idx > 0) {
							strBuilder.append(" OR ");
						}
						strBuilder.append("v_ctype = ").append(komTypes.get(idx) );
					}
					strBuilder.append(" THEN\n");
					strBuilder.append("%IFKTY%");
					strBuilder.append(" END IF;\n END IF;\n");
					ifKty = strBuilder.toString().replace("%IFKTY%", ifKty);
					ifKtyIns =  strBuilder.toString().replace("%IFKTY%", ifKtyIns);
					ifKtyDel = strBuilder.toString().replace("%IFKTY%", ifKtyDel).replace("NEW", "OLD");
				}
				// With doAll, the update condition is only the kty or kom check. If that is null,
				// every update is logged.
				if (doAll) {
					ifFld = ifKty;
				}
				
				// The separate dlad trigger is dropped when both insert and update history are
				// set with a condition, and recreated at the end otherwise. History functions that
				// carry a condition set dlad themselves.
				final boolean histSetsDlad = doIns && doUpd && ifFld != null && ifKtyIns != null;
				if (hasDlad && histSetsDlad) {
					delChangeTrigger(table);
				}
			
				// Each event gets its trigger installed or explicitly dropped, so triggers left
				// over from an earlier configuration do not survive. The update trigger declares
				// v_ktykey whenever several keys are in play.
				if (doUpd) {
					setHistTrigger(dataSet, TriggerType.UPDATE, ifFld, declaration, ktyCount > 1);
				} else {
					delHistTrigger(table, TriggerType.UPDATE);
				}
				if (doIns) {
					setHistTrigger(dataSet, TriggerType.INSERT, ifKtyIns, declaration, ifKtyIns != null);
				} else {
					delHistTrigger(table, TriggerType.INSERT);
				}
				if (doDel) {
					// Converted only after the insert and update triggers have used the NEW form,
					// because the same variable feeds all three.
					if (declaration != null) {
						declaration = declaration.replace("NEW", "OLD");
					}
					setHistTrigger(dataSet, TriggerType.DELETE, ifKtyDel, declaration, ifKtyDel != null);
				} else {
					delHistTrigger(table, TriggerType.DELETE);
				}
				// Runs last, so the dlad trigger exists exactly when the history functions do not
				// stamp dlad themselves.
				if (hasDlad && !histSetsDlad) {
					setChangeTrigger(table);
				}
			}
		}
	}

	/**
	 * For table kom this yields "CREATE TRIGGER kom<name> BEFORE <action> ON kom FOR EACH ROW
	 * EXECUTE PROCEDURE kom<name>_function()". BEFORE lets the function change NEW.<table>dlad
	 * before the row is written.
	 */
	private String getHistTrigger(AbstractDataSet dataSet, TriggerType type) {
		String table = dataSet.getTabName();
		String triggerName = getTriggerName(type);
		StringBuilder strBuilder = new StringBuilder("CREATE TRIGGER ");
		
		strBuilder.append(table).append(triggerName).append(" BEFORE ").append(getTriggerAction(type));
		strBuilder.append(" ON ").append(table).append(" FOR EACH ROW\n");
		
		strBuilder.append(" EXECUTE PROCEDURE ").append(table).append(triggerName).append("_function()");
		return strBuilder.toString();
	}

	/**
	 * Produces the same name that getHistTrigger creates and delHistTrigger drops, so a reinstall
	 * replaces the old trigger.
	 */
	private String getDropHistTrigger(AbstractDataSet dataSet, TriggerType type) {
		String table = dataSet.getTabName();
		String triggerName = getTriggerName(type);
		StringBuilder strBuilder = new StringBuilder("DROP TRIGGER IF EXISTS ");
		
		strBuilder.append(table).append(triggerName).append(" ON ").append(table);
		return strBuilder.toString();
	}
	
	/**
	 * The condition must set v_his, and the insert into <table>h runs only when v_his > 0. Without
	 * a condition, doKty is cleared because nothing would read v_ktykey.
	 */
	private String getHistTriggerFunction(AbstractDataSet dataSet, TriggerType type, String condition, String declaration, boolean doKty) {
		String table = dataSet.getTabName();
		String triggerName = getTriggerName(type);
		boolean doIf = (condition != null && condition.length() > 0);
		boolean hasDlad =TriggerTools.hasDlad(dataSet);
		
		if (!doIf) {
			doKty = false;
		}
		
		String histList = TriggerTools.getFieldList(dataSet, "",true);
		// Update and delete triggers store OLD, the row as it was before the change. Insert
		// triggers store NEW.
		String tabList = type == TriggerType.INSERT ? TriggerTools.getFieldList(dataSet, "NEW.", false) : TriggerTools.getFieldList(dataSet, "OLD.", false);
		
		StringBuilder strBuilder = new StringBuilder();
		
		strBuilder.append("CREATE OR REPLACE FUNCTION ").append(table).append(triggerName).append("_function()\n");
		strBuilder.append(" RETURNS TRIGGER\n");
		strBuilder.append(" LANGUAGE PLPGSQL\n");
		strBuilder.append(" AS\n");
		strBuilder.append(" $$\n");
		strBuilder.append(" DECLARE\n");
		
		strBuilder.append(" v_stamp timestamp without time zone;\n");
		strBuilder.append(" v_info character varying(250);\n");
		strBuilder.append(" v_action integer = ").append(TriggerAction.getEnum(type.value).value).append(";\n");
		if (doKty) {
			strBuilder.append(" v_ktykey integer = 0;\n");
		}
		if (doIf) {
			strBuilder.append(" v_his smallint = 0;\n");
		}
		if (declaration != null) {
			strBuilder.append(declaration);
		}
		// blo history carries the extra blohvnrs column, filled from the v_vnr declared by the
		// kom-type wrapper in doCreateTriggers.
		if (dataSet instanceof BloData) {
			histList += ", blohvnrs";
			tabList += ", v_vnr";
		}
		
		strBuilder.append(" BEGIN\n");
		// With a condition and a dlad column, the function stamps dlad itself for every insert or
		// update, even when nothing is logged. The same v_stamp is reused as the history
		// timestamp, so the two values agree.
		if (doIf && hasDlad && type != TriggerType.DELETE) {
			strBuilder.append(" v_stamp = CURRENT_TIMESTAMP;\n NEW.").append(table).append("dlad = v_stamp;\n");
		}
		if (doIf) {
			strBuilder.append(" ").append(condition).append("\n IF v_his > 0 THEN\n");
		}
		
		if (doIf && hasDlad && type != TriggerType.DELETE) {
			strBuilder.append(" v_info = sf_changeloginfo();\n");
		} else {
			strBuilder.append(" v_stamp = CURRENT_TIMESTAMP;\n v_info = sf_changeloginfo();\n");
		}
			
		switch (type) {
		case INSERT:
			// pro and art rows get variant action codes: an insert with vafs > 0 logs
			// INSERT_VARIANT, and a delete whose lvfs is null or below 1 logs DELETE_VARIANT.
			if (dataSet instanceof ProData) {
				strBuilder.append(" IF NEW.provafs > 0 THEN v_action = ").append(TriggerAction.INSERT_VARIANT.value).append(";  END IF;\n");
			} else if (dataSet instanceof ArtData) {
				strBuilder.append(" IF NEW.artvafs > 0 THEN v_action = ").append(TriggerAction.INSERT_VARIANT.value).append(";  END IF;\n");
			}
			break;
		case DELETE:
			if (dataSet instanceof ProData) {
				strBuilder.append(" IF OLD.prolvfs IS NULL OR OLD.prolvfs < 1 THEN v_action = ").append(TriggerAction.DELETE_VARIANT.value).append(";  END IF;\n");
			} else if (dataSet instanceof ArtData) {
				strBuilder.append(" IF OLD.artlvfs IS NULL OR OLD.artlvfs < 1 THEN v_action = ").append(TriggerAction.DELETE_VARIANT.value).append(";  END IF;\n");
			}
			break;
		default:
			break;
		}
		strBuilder.append(" INSERT INTO ").append(table).append("h ( ").append(histList).append(" )\n VALUES ( ");
		// The value order must match histList. With a history sequence, the first value comes from
		// nextval on <table>h_seq.
		if (TriggerTools.containsHistorySequence(dataSet)) {
			strBuilder.append("nextval('").append(dataSet.getTabName()).append("h_seq' ), v_action, v_stamp, v_info, ");
		} else {
			strBuilder.append("v_action, v_stamp, v_info, ");
		}
		strBuilder.append(tabList).append(" );\n");
		if (doIf) {
			strBuilder.append(" END IF;\n");
		}
		// In a BEFORE row trigger, returning NULL would cancel the operation. Returning OLD lets a
		// delete go ahead.
		if (type != TriggerType.DELETE) {
			strBuilder.append("RETURN NEW;\n");
		} else {
			strBuilder.append("RETURN OLD;\n");
		}
		strBuilder.append("END;\n");
		strBuilder.append(" $$");
		
		return strBuilder.toString();
	}

	/**
	 * Uses the same three-step order as setChangeTrigger. A ComoException from any step propagates
	 * and skips the steps after it.
	 */
	@Override
	public void setHistTrigger(AbstractDataSet dataSet, TriggerType type, String condition, String declaration, boolean doKty) throws ComoException {
		String sqlCmd;
		
		sqlCmd = getHistTriggerFunction(dataSet, type, condition, declaration, doKty);
		sqlAcc.compile(sqlCmd);

		if (doExecute) {
			sqlAcc.execute();
		}

		sqlCmd = getDropHistTrigger(dataSet, type); 
		sqlAcc.compile(sqlCmd);

		if (doExecute) {
			sqlAcc.execute();
		}
		
		sqlCmd = getHistTrigger(dataSet, type);
		sqlAcc.compile(sqlCmd);

		if (doExecute) {
			sqlAcc.execute();
		}

	}


	/**
	 * Installs triggers for afl and pfl. Update history is gated by attrCheck. Insert and delete
	 * history is either restricted to the configured keys, falling back to attrCheck when update
	 * history is on, or gated by attrCheck alone when only update history is configured. When an
	 * event is configured with no keys, it is logged unconditionally.
	 */
	@Override
	public void setAttrHistTriggers(AbstractDataSet dataSet, String typeName,
			boolean doUpd, boolean doIns, IntArray ktyIns, boolean doDel,
			IntArray ktyDel) throws ComoException {

		// Placeholders are filled only when doUpd is set. Every later use of baseCond is reachable
		// only with doUpd true, so the raw template is never installed.
		String baseCond = attrCheck; 
		String tabName = dataSet.getTabName();
		
		if (doUpd) {
			baseCond = baseCond.replace("%TAB%", tabName);
			baseCond = baseCond.replace("%TYP%", typeName);
			
			setHistTrigger(dataSet, TriggerType.UPDATE, baseCond, null, false);
		} else {
			delHistTrigger(tabName, TriggerType.UPDATE);
		}
		if (!doUpd && !doIns) {
			delHistTrigger(tabName, TriggerType.INSERT);
		} else {
			String condition = null;
			String declaration = null;
			boolean doKty = false;
			
			if (doIns) {
				if (ktyIns.size() > 0) {
					doKty = true;
					declaration = getKtyCursor(dataSet);
					condition = TriggerTools.getIfKty(getKtyPart(dataSet), ktyIns, "=");
					if (doUpd) {
						// If the key check left v_his at 0, the attribute check gets a second
						// chance to enable logging.
						condition +=  " IF v_his = 0 THEN\n ";
						condition += baseCond;
						condition += "\n END IF;"; 
					}
				}
			} else {
				condition = baseCond;
			}
			setHistTrigger(dataSet, TriggerType.INSERT, condition, declaration, doKty);
		}
		if (!doUpd && !doDel) {	
			delHistTrigger(tabName, TriggerType.DELETE);
		} else {
			String condition = null;
			String declaration = null;
			boolean doKty = false;
			
			if (doDel) {
				if (ktyDel.size() > 0) {
					doKty = true;
					declaration = getKtyCursor(dataSet);
					condition = TriggerTools.getIfKty(getKtyPart(dataSet), ktyDel, "=");
					if (doUpd) {
						condition += " IF v_his = 0 THEN\n ";
						condition += baseCond;
						condition += "\n END IF;"; 
					}
				}
			} else {
				condition = baseCond;
			}
			if (declaration != null) {
				declaration = declaration.replace("NEW", "OLD");
			}
			if (condition != null) {
				// Both the condition and the cursors read the deleted row through OLD.
				condition = condition.replace("NEW", "OLD");
			}
			setHistTrigger(dataSet, TriggerType.DELETE, condition, declaration, doKty);
		}
	}
	
	/**
	 * Returns PL/pgSQL that fills v_ktykey. It opens the table's cursor, choosing among c_ktykey
	 * to c_ktykey4 by the boz, lnk or sho type column, or copies <table>ktykeyi directly. It
	 * returns null when neither applies, which doCreateTriggers turns into an
	 * IllegalArgumentException. If no branch or cursor row matches, v_ktykey stays 0.
	 */
	@Nullable private String getKtyPart(AbstractDataSet dataSet) {
		
		if (getKtyCursor(dataSet) != null) {
			if (dataSet instanceof BozData) {
				StringBuilder builder = new StringBuilder("IF NEW.boztyps = "+BoztypEnum.BOZ_ARTICLE.value+" THEN\n");
				builder.append(OpenKtyCursor);
				builder.append("ELSE\n");
				builder.append(OpenKtyCursor.replace("c_ktykey", "c_ktykey2"));
				builder.append("END IF;\n");
				return builder.toString();
			} else if (dataSet instanceof LnkData) {
				StringBuilder builder = new StringBuilder("IF NEW.lnkmtys = "+LinkMasterTypeEnum.CATALOG.value+" THEN\n");
				builder.append(OpenKtyCursor);
				builder.append("ELSEIF NEW.lnkmtys = "+LinkMasterTypeEnum.PROJECT_TYPE.value+" THEN\n");
				builder.append(OpenKtyCursor.replace("c_ktykey", "c_ktykey2"));
				builder.append("ELSEIF NEW.lnkmtys = "+LinkMasterTypeEnum.PROJECT_VARIANT.value+" THEN\n");
				builder.append(OpenKtyCursor.replace("c_ktykey", "c_ktykey3"));
				builder.append("ELSEIF NEW.lnkmtys = "+LinkMasterTypeEnum.PROJECT_VARTYPE.value+" THEN\n");
				builder.append(OpenKtyCursor.replace("c_ktykey", "c_ktykey4"));
				builder.append("END IF;\n");
				return builder.toString();
			} else if (dataSet instanceof ShoData) {
				StringBuilder builder = new StringBuilder("IF NEW.shomtys = "+ShomtysEnum.MASTER_CATALOG.value+" THEN\n");
				builder.append(OpenKtyCursor);
				builder.append("ELSE\n");
				builder.append(OpenKtyCursor.replace("c_ktykey", "c_ktykey2"));
				builder.append("END IF;\n");
				return builder.toString();
			} else {
				return OpenKtyCursor;
			}
		} else {
			String table = dataSet.getTabName();
			String field = table+"ktykeyi";
			
			if (dataSet.indexOf(field) >= 0) {
				return "v_ktykey = NEW."+field+";\n";
			} else {
				return null;
			}
		}
	}
	
	/**
	 * Returns null when the table has its own ktykeyi column, since no lookup is needed. Otherwise
	 * it tries the tabKtypart entry, then a <table>katkeyi, <table>kavkeyi or <table>kvtkeyi
	 * column in that order. For example, a table xyz with column xyzkavkeyi gets a cursor joining
	 * kav and kat.
	 */
	@Nullable private String getKtyCursor(AbstractDataSet dataSet) {
		String table = dataSet.getTabName();
		String cursor = null;
		String field = table+"ktykeyi";
		
		if (dataSet.indexOf(field) >= 0) {
			return null;
		}
		// Table names in tabKtypart are distinct, so at most one entry matches even though the
		// loop does not stop early.
		for (int idx=0; idx < tabKtypart.length; idx++) {
			if (table.equals(tabKtypart[idx][0])) {
				cursor = tabKtypart[idx][1];
			}
		}
		if (cursor == null) {
			field = table+"katkeyi";
			if (dataSet.indexOf(field) >= 0) {
				cursor = "c_ktykey CURSOR FOR SELECT katktykeyi AS ktykeyi FROM kat WHERE katkeyi = NEW."+field+";\n";
			}
		}
		if (cursor == null) {
			field = table+"kavkeyi";
			if (dataSet.indexOf(field) >= 0) {
				cursor = "c_ktykey CURSOR FOR SELECT katktykeyi AS ktykeyi FROM kav, kat WHERE kavkeyi = NEW."+field+" AND katkeyi = kavkatkeyi;\n";
			}
		}
		if (cursor == null) {
			field = table+"kvtkeyi";
			if (dataSet.indexOf(field) >= 0) {
				cursor = "c_ktykey CURSOR FOR SELECT kvtktykeyi AS ktykeyi FROM kvt WHERE kvtkeyi = NEW."+field+";\n";
			}
		}
		if (cursor != null) {
			// Declares the record that OpenKtyCursor fetches into, so that variable exists
			// whenever a cursor is declared.
			cursor += "  r_ktykey record;\n";
		}
		return cursor;
	}
}
