/*
 * Loads history and assignment-history rows for sets of users or roles through one shared cursor
 * factory, and groups them by the caller's key objects. Every history method follows the same
 * path. It builds one condition dataset per input entry holding only that entry's key, and fetches
 * all matching rows in a single DataSetTools.getRows call on a fresh cursor. It then sorts the
 * rows descending by a per-table field and walks the input map, collecting into a LinkedHashMap
 * the rows whose key field equals the entry's key. loadAllUserData and loadAllRoleData build the
 * input maps those methods take, keyed by each loaded row's createKeyObj().
 */
package com.drasalor.lago.views.admin.history;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.model.datasets.BazhData;
import com.drasalor.lago.model.datasets.BczhData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BnuhData;
import com.drasalor.lago.model.datasets.BrzhData;
import com.drasalor.lago.model.datasets.ObzhData;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.datasets.RolhData;
import com.drasalor.lago.views.admin.history.interfaces.IAdminHistoryDataProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class AdminHistoryDataProvider implements IAdminHistoryDataProvider
{

	/**
	 * Shared by all loaders. Each call takes its own cursor from it and closes it in
	 * try-with-resources before the in-memory sorting and grouping run.
	 */
	protected final CMCursorFactory cursorFactory;

	public AdminHistoryDataProvider(final CMCursorFactory cursorFactory)
	{
		SafeGuard.notNull(cursorFactory);
		this.cursorFactory = cursorFactory;
	}

	/**
	 * @return A map with the entries
	 * @throws ComoException
	 *             Could be thrown, if loading of entries went wrong
	 */
	@Override
	public Map<BnuKeyObj, List<BnuhData>> loadAllUserHistoryEntries(Map<BnuKeyObj, BnuData> bnuDataMap)
			throws ComoException {
		// Null or empty input returns an immutable empty map without opening a cursor, so callers
		// must not add to the result in this case.
		if (bnuDataMap == null || bnuDataMap.isEmpty())
			return Collections.emptyMap();

		// One condition dataset per user, with only the history key set to the user's key, so a
		// single getRows call covers every user in the map.
		List<BnuhData> condBnuhData = new ArrayList<>();
		for (BnuKeyObj bnuKey : bnuDataMap.keySet()) {
			BnuData bnuData = bnuDataMap.get(bnuKey);
			BnuhData bnuhData = new BnuhData();
			bnuhData.setBnuhkeyi(bnuData.getBnukeyi());
			condBnuhData.add(bnuhData);
		}

		// LinkedHashMap keeps users in the input map's iteration order. A user with no history
		// rows gets no entry at all rather than an empty list.
		Map<BnuKeyObj, List<BnuhData>> resultMap = new LinkedHashMap<>();

		List<BnuhData> data = new ArrayList<>();
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			data = DataSetTools.getRows(sqlAccess, BnuhData.class, condBnuhData);
		}
		// Sorted once, descending by getBnuhatsd, so each per-user list built below inherits that
		// order. For example, rows with values 3, 1, 2 end up in a user's list as 3, 2, 1.
		List<BnuhData> sortedBnuhData = data.stream().sorted(Comparator.comparing(BnuhData::getBnuhatsd).reversed())
				.collect(Collectors.toList());

		// Nested scan: every sorted row is compared against every user, so work grows with users
		// times rows. A row is added under each user whose key it matches.
		for (BnuKeyObj bnuKey : bnuDataMap.keySet()) {
			BnuData bnuData = bnuDataMap.get(bnuKey);
			for (BnuhData bnuhData : sortedBnuhData) {
				if (bnuhData.getBnuhkeyi() == bnuData.getBnukeyi()) {
					// Creates the list on the first match only, which is why users without rows
					// stay absent from the map.
					resultMap.computeIfAbsent(bnuKey, v -> new ArrayList<>());
					resultMap.get(bnuKey).add(bnuhData);
				}
			}
		}

		return resultMap;
	}

	/**
	 * @return A map with the entries
	 * @throws ComoException
	 *             Could be thrown, if loading of entries went wrong
	 */
	@Override
	public Map<BnuKeyObj, List<BrzhData>> loadAllUserToRoleHistoryAssignmentsFromUserData(
			Map<BnuKeyObj, BnuData> bnuDataMap)
			throws ComoException {
		if (bnuDataMap == null || bnuDataMap.isEmpty())
			return Collections.emptyMap();

		// Same flow as loadAllUserHistoryEntries, but against user-to-role assignment rows,
		// filtered and matched on getBrzhnlbi against the user key.
		List<BrzhData> condBrzhData = new ArrayList<>();
		for (BnuKeyObj bnuKey : bnuDataMap.keySet()) {
			BnuData bnuData = bnuDataMap.get(bnuKey);
			BrzhData brzhData = new BrzhData();
			brzhData.setBrzhnlbi(bnuData.getBnukeyi());
			condBrzhData.add(brzhData);
		}

		Map<BnuKeyObj, List<BrzhData>> resultMap = new LinkedHashMap<>();

		List<BrzhData> data = new ArrayList<>();
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			data = DataSetTools.getRows(sqlAccess, BrzhData.class, condBrzhData);
		}
		// Descending by getBrzhdlad, and the grouping below keeps that order within each user's
		// list.
		List<BrzhData> sortedBrzhData = data.stream().sorted(Comparator.comparing(BrzhData::getBrzhdlad).reversed())
				.collect(Collectors.toList());

		for (BnuKeyObj bnuKey : bnuDataMap.keySet()) {
			BnuData bnuData = bnuDataMap.get(bnuKey);
			for (BrzhData brzhData : sortedBrzhData) {
				if (brzhData.getBrzhnlbi() == bnuData.getBnukeyi()) {
					resultMap.computeIfAbsent(bnuKey, v -> new ArrayList<>());
					resultMap.get(bnuKey).add(brzhData);
				}
			}
		}

		return resultMap;
	}

	/**
	 * Same flow as loadAllUserHistoryEntries for workgroup assignment rows: filtered and matched
	 * on getBazhnlbi, ordered descending by getBazhdlad, with users without rows left out.
	 */
	@Override
	public Map<BnuKeyObj, List<BazhData>> loadAllUserWorkgroupHistoryAssignments(Map<BnuKeyObj, BnuData> bnuDataMap)
			throws ComoException
	{
		if (bnuDataMap == null || bnuDataMap.isEmpty())
			return Collections.emptyMap();

		List<BazhData> condBazhData = new ArrayList<>();
		for (BnuKeyObj bnuKey : bnuDataMap.keySet()) {
			BnuData bnuData = bnuDataMap.get(bnuKey);
			BazhData bazhData = new BazhData();
			bazhData.setBazhnlbi(bnuData.getBnukeyi());
			condBazhData.add(bazhData);
		}

		Map<BnuKeyObj, List<BazhData>> resultMap = new LinkedHashMap<>();

		List<BazhData> data = new ArrayList<>();
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			data = DataSetTools.getRows(sqlAccess, BazhData.class, condBazhData);
		}
		List<BazhData> sortedBazhData = data.stream().sorted(Comparator.comparing(BazhData::getBazhdlad).reversed())
				.collect(Collectors.toList());

		for (BnuKeyObj bnuKey : bnuDataMap.keySet()) {
			BnuData bnuData = bnuDataMap.get(bnuKey);
			for (BazhData bazhData : sortedBazhData) {
				if (bazhData.getBazhnlbi() == bnuData.getBnukeyi()) {
					resultMap.computeIfAbsent(bnuKey, v -> new ArrayList<>());
					resultMap.get(bnuKey).add(bazhData);
				}
			}
		}

		return resultMap;
	}

	/**
	 * Same flow for object assignment rows, matched on getObzhnlbi and ordered descending by
	 * getObzhdlad, with an extra type condition on each condition dataset.
	 */
	@Override
	public Map<BnuKeyObj, List<ObzhData>> loadAllUserToObjectHistoryAssignments(Map<BnuKeyObj, BnuData> bnuDataMap)
			throws ComoException
	{
		if (bnuDataMap == null || bnuDataMap.isEmpty())
			return Collections.emptyMap();

		List<ObzhData> condObzhData = new ArrayList<>();
		for (BnuKeyObj bnuKey : bnuDataMap.keySet()) {
			BnuData bnuData = bnuDataMap.get(bnuKey);
			ObzhData obzhData = new ObzhData();
			obzhData.setObzhnlbi(bnuData.getBnukeyi());
			// Adds a LessOrEqual condition with value 1 on the type field to every user's
			// condition, so only rows meeting it are returned for any user.
			obzhData.setObzhtyps((short) 1, ConditionEnum.LessOrEqual);
			condObzhData.add(obzhData);
		}

		Map<BnuKeyObj, List<ObzhData>> resultMap = new LinkedHashMap<>();

		List<ObzhData> data = new ArrayList<>();
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			data = DataSetTools.getRows(sqlAccess, ObzhData.class, condObzhData);
		}
		List<ObzhData> sortedObzhData = data.stream().sorted(Comparator.comparing(ObzhData::getObzhdlad).reversed())
				.collect(Collectors.toList());

		for (BnuKeyObj bnuKey : bnuDataMap.keySet()) {
			BnuData bnuData = bnuDataMap.get(bnuKey);
			for (ObzhData obzhData : sortedObzhData) {
				if (obzhData.getObzhnlbi() == bnuData.getBnukeyi()) {
					resultMap.computeIfAbsent(bnuKey, v -> new ArrayList<>());
					resultMap.get(bnuKey).add(obzhData);
				}
			}
		}

		return resultMap;
	}

	/**
	 * Same flow for cluster assignment rows, matched on getBczhnlbi and ordered descending by
	 * getBczhdlad.
	 */
	@Override
	public Map<BnuKeyObj, List<BczhData>> loadAllUserToClusterHistoryAssignments(Map<BnuKeyObj, BnuData> bnuDataMap)
			throws ComoException
	{
		if (bnuDataMap == null || bnuDataMap.isEmpty())
			return Collections.emptyMap();

		List<BczhData> condBczhData = new ArrayList<>();
		for (BnuKeyObj bnuKey : bnuDataMap.keySet()) {
			BnuData bnuData = bnuDataMap.get(bnuKey);
			BczhData bczhData = new BczhData();
			bczhData.setBczhnlbi(bnuData.getBnukeyi());
			condBczhData.add(bczhData);
		}

		Map<BnuKeyObj, List<BczhData>> resultMap = new LinkedHashMap<>();

		List<BczhData> data = new ArrayList<>();
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			data = DataSetTools.getRows(sqlAccess, BczhData.class, condBczhData);
		}
		List<BczhData> sortedBczhData = data.stream().sorted(Comparator.comparing(BczhData::getBczhdlad).reversed())
				.collect(Collectors.toList());

		for (BnuKeyObj bnuKey : bnuDataMap.keySet()) {
			BnuData bnuData = bnuDataMap.get(bnuKey);
			for (BczhData bczhData : sortedBczhData) {
				if (bczhData.getBczhnlbi() == bnuData.getBnukeyi()) {
					resultMap.computeIfAbsent(bnuKey, v -> new ArrayList<>());
					resultMap.get(bnuKey).add(bczhData);
				}
			}
		}

		return resultMap;
	}

	/**
	 * @return A map with the entries
	 * @throws ComoException
	 *             Could be thrown, if loading of entries went wrong
	 */
	@Override
	public Map<RolKeyObj, List<BrzhData>> loadAllUserToRoleHistoryAssignmentsFromRoleData(
			Map<RolKeyObj, RolData> rolDataMap) throws ComoException {

		// Mirrors loadAllUserToRoleHistoryAssignmentsFromUserData but starts from roles.
		// Conditions and matching use getBrzhrolkeyi instead of the user key, so the same
		// assignment rows are grouped per role.
		if (rolDataMap == null || rolDataMap.isEmpty())
			return Collections.emptyMap();

		List<BrzhData> condBrzhData = new ArrayList<>();
		for (RolKeyObj rolKey : rolDataMap.keySet()) {
			RolData rolData = rolDataMap.get(rolKey);
			BrzhData brzhData = new BrzhData();
			brzhData.setBrzhrolkeyi(rolData.getRolkeyi());
			condBrzhData.add(brzhData);
		}

		Map<RolKeyObj, List<BrzhData>> resultMap = new LinkedHashMap<>();

		List<BrzhData> data = new ArrayList<>();
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			data = DataSetTools.getRows(sqlAccess, BrzhData.class, condBrzhData);
		}
		List<BrzhData> sortedBrzhData = data.stream().sorted(Comparator.comparing(BrzhData::getBrzhdlad).reversed())
				.collect(Collectors.toList());

		for (RolKeyObj rolKey : rolDataMap.keySet()) {
			RolData rolData = rolDataMap.get(rolKey);
			for (BrzhData brzhData : sortedBrzhData) {
				// A row lands under the role whose key equals its getBrzhrolkeyi. Roles with no
				// rows are left out of the map.
				if (brzhData.getBrzhrolkeyi() == rolData.getRolkeyi()) {
					resultMap.computeIfAbsent(rolKey, v -> new ArrayList<>());
					resultMap.get(rolKey).add(brzhData);
				}
			}
		}

		return resultMap;
	}

	/**
	 * Fetches role rows for the given keys and rekeys them by createKeyObj(). A key for which no
	 * row comes back has no entry in the result.
	 */
	@Override
	public Map<RolKeyObj, RolData> loadAllRoleData(Collection<RolKeyObj> rolKeys) throws ComoException {
		if (rolKeys == null || rolKeys.isEmpty())
			return java.util.Collections.emptyMap();

		List<RolData> rolDatas = new ArrayList<>();
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			// Passes the key objects themselves as conditions, unlike the history loaders, which
			// pass a row class plus condition datasets.
			rolDatas = DataSetTools.getRows(sqlAccess, new ArrayList(rolKeys));
		}

		// Collectors.toMap throws IllegalStateException if two returned rows produce equal key
		// objects. The resulting map has no defined iteration order.
		return rolDatas.stream().collect(Collectors.toMap(d -> d.createKeyObj(), Function.identity()));
	}

	@Override
	public Map<BnuKeyObj, BnuData> loadAllUserData(Collection<BnuKeyObj> bnuKeys) throws ComoException
	{
		if (bnuKeys == null || bnuKeys.isEmpty())
			return java.util.Collections.emptyMap();

		List<BnuData> bnuDatas = new ArrayList<>();
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			bnuDatas = DataSetTools.getRows(sqlAccess, new ArrayList(bnuKeys));
		}

		// Same as loadAllRoleData, but for users. This map is the input the user history loaders
		// above expect.
		return bnuDatas.stream().collect(Collectors.toMap(d -> d.createKeyObj(), Function.identity()));
	}

	/**
	 * @return A map with the entries
	 * @throws ComoException
	 *             Could be thrown, if loading of entries went wrong
	 */
	@Override
	public Map<RolKeyObj, List<RolhData>> loadAllRoleHistoryEntries(Map<RolKeyObj, RolData> rolDataMap)
			throws ComoException {
		if (rolDataMap == null || rolDataMap.isEmpty())
			return Collections.emptyMap();

		// One condition per role, with getRolhkeyi set to the role key. Rows are matched the same
		// way below and grouped in the input map's order.
		List<RolhData> condRolhData = new ArrayList<>();
		for (RolKeyObj rolKey : rolDataMap.keySet()) {
			RolData rolData = rolDataMap.get(rolKey);
			RolhData rolhData = new RolhData();
			rolhData.setRolhkeyi(rolData.getRolkeyi());
			condRolhData.add(rolhData);
		}

		Map<RolKeyObj, List<RolhData>> resultMap = new LinkedHashMap<>();

		List<RolhData> data = new ArrayList<>();
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			data = DataSetTools.getRows(sqlAccess, RolhData.class, condRolhData);
		}
		// Descending by getRolhdlad, so each role's list keeps that order.
		List<RolhData> sortedrolhData = data.stream().sorted(Comparator.comparing(RolhData::getRolhdlad).reversed())
				.collect(Collectors.toList());
		for (RolKeyObj rolKey : rolDataMap.keySet()) {
			RolData rolData = rolDataMap.get(rolKey);
			for (RolhData rolhhData : sortedrolhData) {
				if (rolhhData.getRolhkeyi() == rolData.getRolkeyi()) {
					resultMap.computeIfAbsent(rolKey, v -> new ArrayList<>());
					resultMap.get(rolKey).add(rolhhData);
				}
			}
		}

		return resultMap;
	}
}
