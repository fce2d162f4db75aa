/*
 * Builds, for each given element or document key, one string of the assigned group and user names
 * read from obz joined with agr. The public methods reject null or empty arrays; getAssignments
 * then opens a cursor, lets queryDB fill per-key user and group lists, and joins them into the
 * result. Document lookups are also cached under the sorted key array.
 */
package com.drasalor.webservices.common.lfc.extloaders;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.DefaultCacheBag;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAssignmentsLoader {

	// @formatter:off
	@JUnitSQL(params = { ":1s=item", ":2s=menu", "$INCLAUSE$s=(1,2)" })
	private static final String QUERY_USER_ASSIGNMENTS = "SELECT obzobjkeyi, obzvarkeyi, obzbnunamc, agrbezc "
			+ "FROM obz "
			+ "LEFT JOIN agr ON obzagrkeyi = agrkeyi "
			+ "WHERE obztyps = :1 AND ( obzobjkeyi, obzvarkeyi ) IN $INCLAUSE$";
	// @formatter:on

	private CMCursorFactory cursorFactory;

	/**
	 * Holds results of getDocumentAssignments only; element lookups are never cached.
	 */
	private Cache docCache;

	public UserAssignmentsLoader(CMCursorFactory cursorFactory) {
		this.cursorFactory = cursorFactory;
		this.docCache = new Cache(100);
	}

	/**
	 * Every key of the array gets a string: groups first in sorted order, then users in sorted
	 * order, all joined with ';', so groups [b, a] and user x give "a;b;x", and a key without rows
	 * gives an empty string.
	 */
	private <T extends DataSetKey> Map<T, String> getAssignments(LagoDbObjType type, T[] keys) throws ComoException {

		Map<T, String> result = new HashMap<>();
		ListMap<DataSetKey, String> users = new ListMap<>();
		ListMap<DataSetKey, String> groups = new ListMap<>();

		// The cursor is closed by try-with-resources before the strings are built, even when the
		// query fails.
		try (SQLAccess curSQLAcc = this.cursorFactory.getCursor()) {
			queryDB(curSQLAcc, type, keys, users, groups);
		}

		for (T key : keys) {
			StringBuilder buf = new StringBuilder();

			List<String> keyGroups = groups.get(key);

			if (keyGroups != null && keyGroups.size() > 0) {

				List<String> sorted = new ArrayList<>(keyGroups);
				Collections.sort(sorted);

				for (String group : sorted) {

					if (buf.length() > 0) {
						buf.append(';');
					}

					buf.append(group);
				}
			}

			List<String> keyUsers = users.get(key);

			if (keyUsers != null && keyUsers.size() > 0) {
				List<String> sorted = new ArrayList<>(keyUsers);
				Collections.sort(sorted);

				final int n = sorted.size();
				for (int i = 0; i < n; i++) {
					if (buf.length() > 0) {
						buf.append(';');
					}

					buf.append(sorted.get(i));
				}
			}

			result.put(key, buf.toString());
		}

		for (T key : keys) {
			if (!result.containsKey(key)) {
				result.put(key, "");
			}
		}

		return result;
	}

	private void queryDB(SQLAccess currSQLAcc, LagoDbObjType type, DataSetKey[] keys, ListMap<DataSetKey, String> users,
			ListMap<DataSetKey, String> groups) throws ComoException {

		// keys[0] is the template for rebuilding keys from rows, so the array must not be empty;
		// both public callers check that.
		AbstractDataSet tpl = keys[0].clone();

		// The keys are split into one or more IN lists, each run as its own query on the same
		// cursor with :1 bound to the type value.
		String[] inClauses = SqlTools.getInClauses(keys, new SqlTools.DataSetKeyDescriptor(tpl.getClass()));

		for (String inClause : inClauses) {

			String cmd = QUERY_USER_ASSIGNMENTS.replace("$INCLAUSE$", inClause);

			currSQLAcc.compile(cmd);
			currSQLAcc.bind(0, type.value);
			currSQLAcc.execute();

			while (currSQLAcc.fetch()) {

				DataSetKey key = (DataSetKey) tpl.createDataSet();

				// Reads the key fields from the row starting at column 0, where the query puts
				// obzobjkeyi and obzvarkeyi.
				DataHandler.getRow(key, currSQLAcc, 0);

				String usrName = currSQLAcc.getStringValue(2);
				String grpName = currSQLAcc.getStringValue(3);

				// --> auf User UND Group darf nicht geprueft werden
				if (usrName != null && !usrName.isEmpty()) {
					// A row with a non-empty user name counts only as a user assignment, even if
					// it also carries a group name.
					users.add(key, usrName);
				} else if (grpName != null && !grpName.isEmpty()) {
					groups.add(key, currSQLAcc.getStringValue(3));
				}
			}
		}
	}

	public Map<ProKeyObj, String> getElementAssignments(ProKeyObj[] elementKeys) throws ComoException {

		if (elementKeys == null || elementKeys.length == 0) {
			return Collections.emptyMap();
		}

		return getAssignments(LagoDbObjType.DBOBJTYPE_PRO, elementKeys);
	}

	public Map<DokKeyObj, String> getDocumentAssignments(DokKeyObj[] documentKeys) throws ComoException {

		if (documentKeys == null || documentKeys.length == 0) {
			return Collections.emptyMap();
		}
		
		// Sorting by dokkeyi and then dokkavkeyi puts the keys in one fixed order, so the cache ID
		// doesn't depend on the order the caller passed them in.
		DokKeyObj[] sortedDokKeys = Arrays.stream(documentKeys)
				.sorted(Comparator.comparingInt(DokKeyObj::getDokkeyi)
						.thenComparingInt(DokKeyObj::getDokkavkeyi))
				.toArray(DokKeyObj[]::new);
				
		ID cacheKey = new ID(DokKeyObj.class, sortedDokKeys);
		ICacheable fromCache = docCache.get(cacheKey);

		// A hit returns the stored map without touching the database.
		if (fromCache instanceof DefaultCacheBag) {
			DefaultCacheBag myBag = (DefaultCacheBag) fromCache;

			@SuppressWarnings("unchecked")
			Map<DokKeyObj, String> payload = (Map<DokKeyObj, String>) myBag.getPayload();

			return payload;
		}

		Map<DokKeyObj, String> result = getAssignments(LagoDbObjType.DBOBJTYPE_DOK, sortedDokKeys);

		DefaultCacheBag bag = new DefaultCacheBag(cacheKey, result);

		docCache.put(bag);

		return result;
	}
}
