/*
 * Builds the comma-separated list of department names an RFA history row was assigned to, and
 * regroups RFA and ODZ history rows so that ODZ changes made at one time stamp hang off a single
 * RFA row as its compound ODZH list. The primary department comes from the RFA department key.
 * Secondary departments come either from that compound list or from the current odz table rolled
 * back through odzh history to a reference date, depending on HistorySettings.COMPOUND_ODZH. The
 * static filterCompound_ODZH pass fills those compound lists: it consolidates rows, groups them by
 * change date and RFA key, then drops ODZ rows whose insert and delete cancel out. Every database
 * access opens its own cursor from the factory and closes it when done.
 */
package com.drasalor.webservices.common.lfc.historyview;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.OdzKeyObj;
import com.drasalor.lago.model.datasets.OdzhData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ObjectDepartmentAssignmentEnum;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;
import com.drasalor.webservices.common.lfc.historyview.data.HisDataSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DepartmentAssignmentHistory {

	/**
	 * Supplies the isOrigCreateAction and isOrigDelAction checks that decide which compound rows
	 * count as added or removed.
	 */
	private final HistoryViewDataProvider dp;
	/**
	 * Each lookup takes a fresh SQLAccess from here in try-with-resources, so no cursor is shared
	 * between methods.
	 */
	private final CMCursorFactory cursorFactory;
	
	DepartmentAssignmentHistory(HistoryViewDataProvider historyViewDataProvider, CMCursorFactory cursorFactory){
		this.dp = historyViewDataProvider;
		this.cursorFactory = cursorFactory;
	}

	/**
	 * Returns "" when the row has no RFA base data. Otherwise it returns the primary name followed
	 * by secondary names. For example "Sales" with secondaries [HR, IT] gives "Sales, HR, IT".
	 * newValue selects the state after the change, otherwise the state before it.
	 */
	String collectAllDepAssignments(DataRow currRow, boolean newValue, Date refDate, DataRow newerRow) {
		String listOfDepAssignments = "";
		if (currRow.getHisRfaData() != null && currRow.getHisRfaData().getBaseData() != null) {
			DepKeyObj primaryDep = new DepKeyObj(currRow.getHisRfaData().getBaseData().getRfadepkeyi());
			// For the new value the newer row's RFA department key replaces the current row's key.
			if (newValue && newerRow != null && newerRow.getHisRfaData() != null) primaryDep = new DepKeyObj(newerRow.getHisRfaData().getBaseData().getRfadepkeyi());
			// A key of zero or less means no primary department, so no lookup is made and the text
			// starts empty.
			if(primaryDep.getDepkeyi() > 0){
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
					DepData primaryDepData = (DepData) DataSetTools.getRow(sqlAcc, primaryDep);
					if(primaryDepData != null) listOfDepAssignments += primaryDepData.getDepbezc();
					else listOfDepAssignments = "DepKey " + primaryDep.getDepkeyi() + " does not exist anymore.";
				} catch (ComoException e) {
					Logger.APPLICATION.error(e);
					// A database error becomes part of the returned text instead of failing the
					// whole row.
					listOfDepAssignments += e.getLocalizedMessage();
				}
			}

			List<String> secondaryDep = new ArrayList<>();
			// A failure here is only logged; the text then holds just the primary part.
			try {
				if(HistorySettings.COMPOUND_ODZH) {
					secondaryDep = loadSecondaryDepCompound(currRow.changeDate, newValue, currRow.getCompoundODZH());
				} else {
					secondaryDep = loadSecondaryDep(new RfaKeyObj(currRow.getHisRfaData().getBaseData().getRfakeyi(), currRow.getHisRfaData().getBaseData().getRfakavkeyi()), currRow.changeDate, newValue, refDate);
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
			}

			// The separator is added even when no secondary names follow. The trailing ", " is
			// stripped below, so "Sales" alone still comes out as "Sales".
			if (listOfDepAssignments.length() > 0) listOfDepAssignments += ", ";
			for (String s : secondaryDep) {
				listOfDepAssignments += s + ", ";
			}
			if(listOfDepAssignments.endsWith(", "))	listOfDepAssignments = listOfDepAssignments.substring(0, listOfDepAssignments.length()-2);
		}
		return listOfDepAssignments;
	}
	
	/**
	 * Picks ODZ history entries from the compound rows and maps them to distinct department names;
	 * a null list gives an empty result.
	 */
	public List<String> loadSecondaryDepCompound(Date changeDate, boolean newValue, List<DataRow> compoundODZH) {
		if(compoundODZH == null) return new ArrayList<>();
		final List<String> depNames = new ArrayList<>();
		List<HisDataSet<OdzData>> result = new ArrayList<>();
		
		if(newValue) {
			for (DataRow c : compoundODZH) {
				if (c.getHisOdzData() == null) continue;
		
				// For the new value only entries that created an assignment count.
				if(dp.isOrigCreateAction(c))
					result.add(c.getHisOdzData());
			}
		} else {
			for (DataRow c : compoundODZH) {
				if (c.getHisOdzData() == null) continue;
				// For the old value removed assignments count, plus assignments created at this
				// very change date together with an RFA insert.
				if(dp.isOrigDelAction(c)) result.add(c.getHisOdzData());
		
				if(dp.isOrigCreateAction(c) && changeDate.equals(c.changeDate) && hasRfaInsertAtThisTime(c)) 
					result.add(c.getHisOdzData());
			}
		}

		for (HisDataSet<OdzData> r : result) {
			loadDepartment(depNames, r.getBaseData().createKeyObj());
		}
		return depNames;
	}

	// true if the RFA was inserted at the same time stamp as this primary ODZ history entry
	private boolean hasRfaInsertAtThisTime(DataRow row) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// The ODZ department key is appended as a literal, while RFA key, variant and change
			// time are bound. The row must carry both ODZ and RFA history data.
			String sql = "SELECT 1" +
					" FROM rfah, odzh" +
					" WHERE rfahkeyi =:1 AND rfahkavkeyi = :2" +
					" AND rfahatsd = :3 AND rfahaccs = 0" +
					" AND rfahatsd = odzhatsd" +
					" AND odzhnums = 0" +
					" AND odzhobjkeyi = rfahkeyi" +
					" AND odzhvarkeyi = rfahkavkeyi" +
					" AND odzhdepkeyi = " + row.getHisOdzData().getBaseData().getOdzdepkeyi();
			try {
				sqlAcc.compile(sql);
				sqlAcc.bind(0, row.getHisRfaData().getBaseData().getRfakeyi());
				sqlAcc.bind(1, row.getHisRfaData().getBaseData().getRfakavkeyi());
				sqlAcc.bind(2, row.getHisRfaData().changeDate);
				sqlAcc.execute();
				try {
					if(sqlAcc.fetch()) {
						return true;
					}
				} finally {
					// The select is ended in finally, so it is closed even when returning true.
					sqlAcc.endSelect();
				}
			} catch (Exception e) {
				// Compile, bind or fetch errors are only logged and give false; only a cursor
				// failure caught below is rethrown unchecked.
				Logger.APPLICATION.error(e.getMessage());
			}
		} catch(ComoException e) {
			throw new RuntimeException(e);
		} 
		
		return false;
	}
	
	/**
	 * Throws on an empty list, on any row whose change date differs from changeDate, or on any row
	 * whose RFA key differs from the first row's. When a row has no RFA data, the key is built
	 * from its ODZ data.
	 */
	private void checkDataValidity(Date changeDate, List<DataRow> compoundODZH) {
		if(compoundODZH.size() < 1) throw new IllegalArgumentException("CompoundODZH missing. At least one must be set.");
		
		DataRow ref = null;
		RfaKeyObj refRfa = null;
		for (DataRow c : compoundODZH) {
			if(!c.changeDate.equals(changeDate)) throw new IllegalArgumentException("Change date not matching in compound ODZH");
			if(ref == null) {
				ref = c;
				if(ref.getHisRfaData() != null) refRfa = ref.getHisRfaData().getBaseData().createKeyObj();
				else refRfa = new RfaKeyObj(ref.getHisOdzData().getBaseData().createKeyObj().getOdzobjkeyi(), ref.getHisOdzData().getBaseData().createKeyObj().getOdzobjkeyi());
			}
			
			RfaKeyObj currRfa = null;
			if(c.getHisRfaData() != null) currRfa = c.getHisRfaData().getBaseData().createKeyObj();
			else currRfa = new RfaKeyObj(c.getHisOdzData().getBaseData().createKeyObj().getOdzobjkeyi(), c.getHisOdzData().getBaseData().createKeyObj().getOdzobjkeyi());
			
			if(!currRfa.equals(refRfa)) throw new IllegalArgumentException("Root RFA and compound ODZH not matching.");
		}
	}

	/**
	 * Reconstructs secondary assignments at refDate by starting from the current odz rows and
	 * undoing later odzh changes. Example: current {D1, D2}, history with code 0 for D2 and code 2
	 * for D3 gives {D1, D3}.
	 */
	public List<String> loadSecondaryDep(RfaKeyObj rfaKey, Date changeDate, boolean newValue, Date refDate) throws ComoException {
		List<OdzKeyObj> currentOdz = loadCurrentOdz(rfaKey);

		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			Date maxDate = null;
			for (OdzKeyObj o : currentOdz) {
				OdzData original = (OdzData) DataSetTools.getRow(sqlAcc, o);
				// maxDate ends as the latest odzdlad among current rows that still exist; it stays
				// null if none do.
				if(original != null && (maxDate == null || maxDate.before(original.getOdzdlad())))
					maxDate = original.getOdzdlad();
			}

			// Without a reference date the current assignments are returned unchanged.
			if (refDate != null) {
				List<OdzhData> addedOdz = loadHistoryOdz(rfaKey, refDate, newValue);
				for (OdzhData history : addedOdz) {
					OdzKeyObj currHisObj = new OdzKeyObj(history.getOdzhdepkeyi(), history.getOdzhobjkeyi(), history.getOdzhtyps(), history.getOdzhvarkeyi());
		
					if(newValue) {
						OdzData original = (OdzData) DataSetTools.getRow(sqlAcc, currHisObj);
						// For the new value, a history entry is skipped when its time, its current
						// row's odzdlad and refDate all equal maxDate.
						if(original != null && maxDate != null && history.getOdzhatsd().equals(maxDate) && original.getOdzdlad().equals(maxDate) && refDate.equals(maxDate)) continue;
					}
					// Code 0 (treated as an insert elsewhere in this class) is undone by removing
					// the key, and code 2 by adding it back. Any other code leaves the list as it
					// is.
					switch (history.getOdzhaccs()) {
					case 0:
						if (currentOdz.contains(currHisObj)) currentOdz.remove(currHisObj);
						break;
					case 2:
						if (!currentOdz.contains(currHisObj)) currentOdz.add(currHisObj);
						break;
					default:
					}

				}
			}
		}
		final List<String> depNames = new ArrayList<>();
		for (OdzKeyObj o : currentOdz) {
			loadDepartment(depNames, o);
		}
		return depNames;
	}

	/**
	 * On error the message is appended without a duplicate check; a missing department adds
	 * nothing.
	 */
	private void loadDepartment(final List<String> depNames, OdzKeyObj odzKey) {
		DepData depData = null;
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			depData = (DepData) DataSetTools.getRow(sqlAcc, new DepKeyObj(odzKey.getOdzdepkeyi()));
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			depNames.add(e.getLocalizedMessage());
		}
		// Names are kept unique, so two assignments to one department show once.
		if (depData != null && !depNames.contains(depData.getDepbezc()))
			depNames.add(depData.getDepbezc());
	}

	/**
	 * Loads distinct ODZ keys of RFA type for the object and variant, ordered by department key.
	 */
	private List<OdzKeyObj> loadCurrentOdz(RfaKeyObj rfaKey) throws ComoException {
		final List<OdzKeyObj> result = new ArrayList<>();
		try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
			String sql = "SELECT odzdepkeyi, odzobjkeyi, odztyps, odzvarkeyi FROM odz "
					+ " WHERE odzobjkeyi = :1 AND odzvarkeyi = :2 AND odztyps = :3 "
					+ " ORDER BY odzdepkeyi";
			sqlAcc.compile(sql);
			sqlAcc.bind(0, rfaKey.getRfakeyi());
			sqlAcc.bind(1, rfaKey.getRfakavkeyi());
			sqlAcc.bind(2, ObjectDepartmentAssignmentEnum.DBOBJTYPE_RFA.value);
			sqlAcc.execute();
			OdzKeyObj odzKey = new OdzKeyObj();
			while (sqlAcc.fetch()) {
				odzKey = new OdzKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1), sqlAcc.getShortValue(2), sqlAcc.getLongValue(3));
				if(!result.contains(odzKey)) result.add(odzKey);
			}
		}
		return result;
	}

	/**
	 * Rows come newest first, starting from changeDate.
	 */
	private List<OdzhData> loadHistoryOdz(RfaKeyObj rfaKey, Date changeDate, boolean newValue) throws ComoException {
		final List<OdzhData> result = new ArrayList<>();
		try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
			String sql = "SELECT %A FROM odzh " 
					+ " WHERE odzhobjkeyi = :1 AND odzhvarkeyi = :2 AND odzhtyps = :3 " 
					+ (newValue
					? " AND odzhatsd > :4 "
							: " AND odzhatsd >= :4 ")
					+ " ORDER BY odzhatsd DESC";
			sql = DataHandler.parseSQL(new OdzhData(), sql, null, null, false);
			sqlAcc.compile(sql);
			sqlAcc.bind(0, rfaKey.getRfakeyi());
			sqlAcc.bind(1, rfaKey.getRfakavkeyi());
			sqlAcc.bind(2, ObjectDepartmentAssignmentEnum.DBOBJTYPE_RFA.value);
			sqlAcc.bind(3, changeDate);
			sqlAcc.execute();
			OdzhData odzhData = new OdzhData();
			while (DataHandler.fetchRow(odzhData, sqlAcc, null)) {
				// odzhData is reused as the fetch buffer, so each row is cloned before it is
				// stored.
				result.add(odzhData.clone());
			}
		}
		return result;
	}

	/**
	 * Rows without RFA data never reach the result. "original" rows and rows whose head type is
	 * neither RFA nor ODZ pass through unchanged. RFA and ODZ rows are grouped by change date, RFA
	 * key and an update flag.
	 */
	static List<DataRow> filterCompound_ODZH(List<DataRow> rows) {
		//first consolidate odz with rfa on same time stamp
		rows = consolidateRFAInsert_WithSecDep_WithSameTimeStamp(rows);
		
		//afterwards collect all odz rows per key:  rfa_obj
		ListMap<RFA_and_Date, DataRow> compoundODZ = new ListMap<>();
		List<DataRow> otherRows = new ArrayList<>();
		for(DataRow r: rows){
			if(r.getHisRfaData() == null) continue;
			
			// True for an RFA-only row logged as an update; this flag is part of every grouping
			// key in this class.
			boolean rfaRowUpdate = (r.getHisRfaData() != null && r.getHisOdzData() == null && r.getChangeActionId().equals(ChangeLogAction.ChgLog_Update));
			RFA_and_Date key = new RFA_and_Date(r.changeDate, r.getHisRfaData().getBaseData().createKeyObj(), rfaRowUpdate);
			
			if (r.getChangeAction() != null && r.getChangeAction().equalsIgnoreCase("original"))
				otherRows.add(r);
			else if (r.headDataType.equals(LagoDbObjType.DBOBJTYPE_RFA) || r.headDataType.equals(LagoDbObjType.DBOBJTYPE_ODZ)) {
				compoundODZ.add(key, r);
			} else otherRows.add(r);
		}
		
		//then set the grouped ODZH rows as compound data into the corresponding row, rows that are not involved with compound are taken over
		List<DataRow> result_with_unique_ODZH_per_TimeStamp = new ArrayList<>();
		List<DataRow> addedODZRowsToResult = new ArrayList<>();
		for(DataRow r: rows){
			if(r.getHisRfaData() == null) continue;
			boolean rfaRowUpdate = (r.getHisRfaData() != null && r.getHisOdzData() == null && r.getChangeActionId().equals(ChangeLogAction.ChgLog_Update));
			RFA_and_Date key = new RFA_and_Date(r.changeDate, r.getHisRfaData().getBaseData().createKeyObj(), rfaRowUpdate);
			if (otherRows.contains(r))
				result_with_unique_ODZH_per_TimeStamp.add(r);
			else if(compoundODZ.containsKey(key)){
				try {
					// An existing compound list, such as one set by the consolidation step, is
					// kept.
					if(r.getCompoundODZH() == null || r.getCompoundODZH().isEmpty()) r.setCompoundODZH(compoundODZ.get(key));
				} catch(Exception e){
					Logger.APPLICATION.error(e);
				}
				
				// Only RFA update rows are deduplicated against rows already added with the same
				// date and the same ODZ or RFA key; all other grouped rows are added.
				if(!contained(addedODZRowsToResult, r) || !rfaRowUpdate) {
					addedODZRowsToResult.add(r);
					result_with_unique_ODZH_per_TimeStamp.add(r);
				}
			}
			// RFA update rows end up in the result exactly once even when skipped above.
			if(rfaRowUpdate && !result_with_unique_ODZH_per_TimeStamp.contains(r)) result_with_unique_ODZH_per_TimeStamp.add(r);
		}
		result_with_unique_ODZH_per_TimeStamp = removeGhostODZ(result_with_unique_ODZH_per_TimeStamp);
		
		return result_with_unique_ODZH_per_TimeStamp;
	}

	private static List<DataRow> removeGhostODZ(List<DataRow> result_with_unique_ODZH_per_TimeStamp) {
		List<DataRow> filtered = new ArrayList<>();
		List<DataRow> deleteUs = new ArrayList<>();
		ListMap<RFA_and_Date, DataRow> sameKeyDate = new ListMap<>();
		for(DataRow r: result_with_unique_ODZH_per_TimeStamp){
			boolean rfaRowUpdate = (r.getHisRfaData() != null && r.getHisOdzData() == null && r.getChangeActionId().equals(ChangeLogAction.ChgLog_Update));
			// Every row here has RFA data, because filterCompound_ODZH skipped those without.
			RFA_and_Date key = new RFA_and_Date(r.changeDate, r.getHisRfaData().getBaseData().createKeyObj(), rfaRowUpdate);
			sameKeyDate.add(key, r);
		}
		for(RFA_and_Date key: sameKeyDate.keySet()){
			List<DataRow> lines = sameKeyDate.get(key);
			// Only groups of two or more rows that are not RFA updates are checked.
			if (lines.size() > 1 && !key.isRfaUpdate()) {
				for (DataRow l: lines) {
					// Rows without ODZ data, or with fewer than two compound entries, are always
					// kept.
					if(l.getHisOdzData() != null && l.getCompoundODZH() != null && l.getCompoundODZH().size() >= 2) {
						if (neutralized(l, l.getCompoundODZH())) {
							deleteUs.add(l);
						} else if(!deleteUs.contains(l)) {
							// An insert (0) is dropped when the group also deletes the same
							// department, and a delete (2) when the group inserts it. Thus both
							// rows of such a pair are removed.
							if(l.getChangeActionOrigNo() == 0 && containsDel(lines, l, true)) {
								deleteUs.add(l);
							} else if(l.getChangeActionOrigNo() == 2 && containsDel(lines, l, false)) {
								deleteUs.add(l);
							}
						}
					}
				}
			}
		}
		
		for(DataRow r: result_with_unique_ODZH_per_TimeStamp) {
			if(!deleteUs.contains(r)) filtered.add(r);
		}
		return filtered;
	}

	/**
	 * Returns true if some row in lines has the opposite action to l (2 when containsDel is true,
	 * else 0) on the same ODZ department key.
	 */
	private static boolean containsDel(List<DataRow> lines, DataRow l, boolean containsDel) {		
		for(DataRow r: lines) {
			if(r.getChangeActionOrigNo() == (containsDel ? 2 : 0)
					&& r.getHisOdzData() != null && l.getHisOdzData() != null
					&& r.getHisOdzData().getBaseData().getOdzdepkeyi() == l.getHisOdzData().getBaseData().getOdzdepkeyi()) return true;
		}
		return false;
	}

	private static boolean neutralized(DataRow l, List<DataRow> compoundODZH) {
		if(l.getChangeActionOrigNo() == 0);
		// An empty list or an odd count cannot pair up, so it is never neutralized.
		if(compoundODZH == null || compoundODZH.isEmpty() || compoundODZH.size()%2==1) return false;
		List<DataRow> deletes = new ArrayList<>();
		List<DataRow> inserts = new ArrayList<>();
		
		for(DataRow c: compoundODZH) {
			if(c.getChangeActionOrigNo() == 2) deletes.add(c);
			if(c.getChangeActionOrigNo() == 0) inserts.add(c);
		}
		
		// Example: [insert D3 n1, delete D3 n1] matches on department key and odznums, so it gives
		// true; any unmatched insert gives false.
		if(deletes.size() != inserts.size()) return false;
		for(DataRow i: inserts) {
			boolean foundMatch = false;
			for(DataRow d: deletes) {
				if(d.getHisOdzData().getBaseData().getOdzdepkeyi() == i.getHisOdzData().getBaseData().getOdzdepkeyi() &&
						d.getHisOdzData().getBaseData().getOdznums() == i.getHisOdzData().getBaseData().getOdznums()) {
					foundMatch = true;
					break;
				}
			}
			if(!foundMatch) return false;
		}
		
		return true;
	}

	/**
	 * Moves ODZ rows that share a key with an RFA row into that RFA row's compound list and
	 * removes them from the list. Rows without RFA data are kept, and original rows are moved to
	 * the end.
	 */
	private static List<DataRow> consolidateRFAInsert_WithSecDep_WithSameTimeStamp(List<DataRow> rows) {
		List<DataRow> result = new ArrayList<>();
		ListMap<RFA_and_Date, DataRow> sameKeyDate = new ListMap<>();
		List<DataRow> originals = new ArrayList<>();
		for(DataRow r: rows){
			if(r.getHisRfaData() == null) continue;
			else if(r.getChangeActionId().equals(ChangeLogAction.ChLog_Original)) {
				originals.add(r);
				continue;
			}
			boolean rfaRowUpdate = (r.getHisRfaData() != null && r.getHisOdzData() == null && r.getChangeActionId().equals(ChangeLogAction.ChgLog_Update));
			RFA_and_Date key = new RFA_and_Date(r.changeDate, r.getHisRfaData().getBaseData().createKeyObj(), rfaRowUpdate);
			sameKeyDate.add(key, r);
		}
	
		List<DataRow> deleteUs = new ArrayList<>();
		for(RFA_and_Date key: sameKeyDate.keySet()){
			List<DataRow> rowsSameDate = sameKeyDate.get(key);
			if(rowsSameDate != null){
				DataRow rfaRow = null;
				List<DataRow> odzUpdatesSameTime = new ArrayList<>();
				List<DataRow> odzRemovesSameTime = new ArrayList<>();
				for(DataRow r: rowsSameDate){
					// The row without ODZ data is the RFA row; if several exist the last one wins.
					// ODZ rows with actions other than 0 or 2 are left in place.
					if(r.getHisOdzData() == null) rfaRow = r;
					else if(r.getChangeActionOrigNo() == 0) {
						odzUpdatesSameTime.add(r);
					} else if(r.getChangeActionOrigNo() == 2) {
						odzRemovesSameTime.add(r);
					}
				}
				// Groups without an RFA row are left unchanged.
				if(rfaRow != null) {
					List<DataRow> compoundList = new ArrayList<>();
					compoundList.addAll(odzUpdatesSameTime);
					compoundList.addAll(odzRemovesSameTime);
					rfaRow.setCompoundODZH(compoundList);
					deleteUs.addAll(compoundList);
				}
			}
		}
		for(DataRow r: rows){
			if(!deleteUs.contains(r) && !originals.contains(r)) result.add(r);
		}
		result.addAll(originals);
		return result;
	}

	/**
	 * True when an already added row has the same change date and either the same ODZ key or the
	 * same RFA key.
	 */
	private static boolean contained(List<DataRow> addedODZRowsToResult, DataRow r) {
		for(DataRow d: addedODZRowsToResult) {
			if(d.changeDate.equals(r.changeDate) && ((d.getHisOdzData() != null && r.getHisOdzData() != null && d.getHisOdzData().getBaseData().createKeyObj().equals(r.getHisOdzData().getBaseData().createKeyObj())) || (d.getHisRfaData() != null && r.getHisRfaData() != null && d.getHisRfaData().getBaseData().createKeyObj().equals(r.getHisRfaData().getBaseData().createKeyObj())))) return true;
		}
		return false;
	}
}
