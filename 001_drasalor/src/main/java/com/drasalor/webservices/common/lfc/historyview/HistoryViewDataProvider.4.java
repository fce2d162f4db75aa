package com.drasalor.webservices.common.lfc.historyview;
import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezhData;
import com.drasalor.lago.model.datasets.AflhData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ArthData;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KomhData;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflhData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ProhData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PrshData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HistoryViewDataProvider {

	private final CMCursorFactory cursorFactory;

	private final KatKeyObj katKey;

	/**
	 * Null leaves the result unlimited.
	 */
	private Integer loadingLimit = null;

	public <T extends DataSet, K extends DataSetKey> List<DataRow> loadGeneric(AbstractDataSet key,
			LagoDbObjType lagoType, Date fromDate, Date tillDate, Set<String> visibleColumns, boolean loadWithoutKey,
			boolean onlyLoadDeleted, Set<K> filterKeys) throws ComoException {
		// Delegates with noFiltering set to false.
		return loadGeneric(key, lagoType, fromDate, tillDate, visibleColumns, loadWithoutKey, onlyLoadDeleted, false,
				filterKeys);
	}

	private static void bindKeys(SQLAccess sqlAcc, AbstractDataSet key, int[] keys, boolean loadWithoutKey)
			throws IndexOutOfBoundsException, ComoException {
		// With loadWithoutKey, the raw values in keys are bound. Otherwise the field type is read
		// at position i and the value at keys[i]. Types 1, 2 and 5/14 bind as short, long and
		// string; any other type throws.
		for (int i = 0; i < keys.length; i++) {
			if (loadWithoutKey) {
				sqlAcc.bind(i, keys[i]);
			} else {
				switch (key.getFieldType(i)) {
				case 1: {
					sqlAcc.bind(i, key.getShortField(keys[i]));
					break;
				}
				case 2: {
					sqlAcc.bind(i, key.getLongField(keys[i]));
					break;
				}
				case 5:
				case 14: {
					sqlAcc.bind(i, key.getStringField(keys[i]));
					break;
				}
				default:
					throw new RuntimeException("Cannot bind field " + key.getStringField(keys[i]));
				}
			}
		}
	}

	/**
	 * Upper-cases the first letter and appends "Data", so "arth" loads
	 * com.drasalor.lago.model.datasets.ArthData. The class needs an accessible no-argument
	 * constructor. Any reflection failure becomes a RuntimeException.
	 */
	private static AbstractDataSet getDataSetInstance(AbstractDataSet key, String hisTableName) {
		String className = hisTableName.substring(0, 1).toUpperCase()
				+ hisTableName.substring(1, hisTableName.length()) + "Data";
		try {
			return (AbstractDataSet) Class.forName("com.drasalor.lago.model.datasets." + className)
					.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException("Cannot load history for data type " + key.getClass() + e);
		}
	}

	private <K extends DataSetKey> boolean isFiltered(AbstractDataSet templateHistory, Set<K> filterKeys) {
		// A null filter set lets every row through. History types without a filter key also pass.
		if (filterKeys == null)
			return true;
		if (templateHistory instanceof PflhData pflData)
			return isPflFiltered(pflData, filterKeys);
		DataSetKey filterKey = createFilterKey(templateHistory);
		return (filterKey == null || filterKeys.contains(filterKey));
	}

	private <K extends DataSetKey> boolean isPflFiltered(PflhData pflData, Set<K> filterKeys) {
		// Element owners match by element key or their own key. Price owners match by article,
		// price or their own key. All other owners match only by their own key.
		if (pflData.getPflhtyps() == GenericPropertyOwnerEnum.Element.value)
			return (filterKeys.contains(createPflElementKey(pflData)) || filterKeys.contains(pflData.createKeyObj()));
		if (pflData.getPflhtyps() == GenericPropertyOwnerEnum.Price.value)
			return (filterKeys.contains(createPflArticleKey(pflData))
					|| filterKeys.contains(createPflPriceKey(pflData)) || filterKeys.contains(pflData.createKeyObj()));
		return filterKeys.contains(pflData.createKeyObj());
	}

	private DataSetKey createFilterKey(AbstractDataSet templateHistory) {
		if (templateHistory instanceof ArthData artData)
			return new ArtKeyObj(artData.getArthkeyi(), artData.getArthkavkeyi());
		if (templateHistory instanceof AezhData aezData)
			return new ArtKeyObj(aezData.getAezhartkeyi(), aezData.getAezhkavkeyi());
		if (templateHistory instanceof AflhData aflData)
			return new ArtKeyObj(aflData.getAflhartkeyi(), aflData.getAflhkavkeyi());
		if (templateHistory instanceof PrshData prsData)
			return new ArtKeyObj(prsData.getPrshartkeyi(), prsData.getPrshkavkeyi());
		if (templateHistory instanceof ProhData proData)
			return new ProKeyObj(proData.getProhkeyi(), proData.getProhkavkeyi());
		if (templateHistory instanceof KomhData komData)
			return new ProKeyObj(komData.getKomhprokeyi(), komData.getKomhkavkeyi());
		return null;
	}

	private static ProKeyObj createPflElementKey(PflhData pflData) {
		return new ProKeyObj(pflData.getPflhobjkeyi(), pflData.getPflhvarkeyi());
	}

	private static ArtKeyObj createPflArticleKey(PflhData pflData) {
		return new ArtKeyObj(pflData.getPflhobjkeyi(), pflData.getPflhvarkeyi());
	}

	private static PrsKeyObj createPflPriceKey(PflhData pflData) {
		return new PrsKeyObj(pflData.getPflhobjkeyi(), pflData.getPflhvarkeyi(), (short) pflData.getPflhosckeyi());
	}

	private static int compareInstants(Date left, Date right) {
		Instant leftInstant = toInstant(left);
		Instant rightInstant = toInstant(right);
		// Null sorts before any date, and two nulls compare as equal.
		if (leftInstant == null && rightInstant == null)
			return 0;
		if (leftInstant == null)
			return -1;
		if (rightInstant == null)
			return 1;
		return leftInstant.compareTo(rightInstant);
	}

	private static Instant toInstant(Date date) {
		return date == null ? null : date.toInstant();
	}

	private static Date toLegacyDate(Instant instant) {
		return instant == null ? null : Date.from(instant);
	}

	private static Instant currentInstant() {
		return Instant.now();
	}

	/**
	 * Filled step by step in buildHistoryQuery. Later steps read and overwrite the SQL and
	 * bindings set by earlier ones.
	 */
	private static class HistoryQueryContext {

		String sqlCmd;

		String hisTableName;

		String keyBindings;

		int[] keys;

		AbstractDataSet templateHistory;

	}

	private static class HistoryInterval {

		private final Instant from;

		private final Instant till;

		private HistoryInterval(Instant from, Instant till) {
			this.from = from;
			this.till = till;
		}

		private static HistoryInterval fromDates(Date fromDate, Date tillDate) {
			return new HistoryInterval(toInstant(fromDate), toInstant(tillDate));
		}

		private Date getFromDate() {
			return toLegacyDate(from);
		}

		private Date getTillDate() {
			return toLegacyDate(till);
		}

		/**
		 * True only when strictly longer. Both ends must be non-null, since Duration.between
		 * rejects null.
		 */
		private boolean isLongerThan(Duration duration) {
			return Duration.between(from, till).compareTo(duration) > 0;
		}

	}

	/**
	 * Collects the state of one fetch pass. The fetched rows, deferred data sets and base keys are
	 * consumed after fetching.
	 */
	private static class HistoryFetchContext<K extends DataSetKey> {

		SQLAccess sqlAcc;

		AbstractDataSet key;

		HistoryQueryContext query;

		LagoDbObjType lagoType;

		HistoryInterval interval;

		boolean loadWithoutKey;

		boolean noFiltering;

		Set<K> filterKeys;

		final List<DataRow> rows = new ArrayList<>();

		final List<AbstractDataSet> loadLater = new ArrayList<>();

		final Set<AbstractDataSet> baseKeys = new HashSet<>();

	}

	public <K extends DataSetKey> List<DataRow> loadGeneric(AbstractDataSet key, LagoDbObjType lagoType, Date fromDate,
			Date tillDate, Set<String> visibleColumns, boolean loadWithoutKey, boolean onlyLoadDeleted,
			boolean noFiltering, Set<K> filterKeys) throws ComoException {

		HistoryInterval interval = HistoryInterval.fromDates(fromDate, tillDate);

		// The cursor stays open until every step has run, because the deferred, base-key and
		// original-row steps reuse it.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {

			HistoryQueryContext query = buildHistoryQuery(sqlAcc, key, lagoType, loadWithoutKey, onlyLoadDeleted,
					noFiltering);
			compileAndExecuteHistoryQuery(sqlAcc, key, interval, loadWithoutKey, query);

			HistoryFetchContext<K> fetchContext = new HistoryFetchContext<>();
			fetchContext.sqlAcc = sqlAcc;
			fetchContext.key = key;
			fetchContext.query = query;
			fetchContext.lagoType = lagoType;
			fetchContext.interval = interval;
			fetchContext.loadWithoutKey = loadWithoutKey;
			fetchContext.noFiltering = noFiltering;
			fetchContext.filterKeys = filterKeys;
			fetchHistoryRows(fetchContext);
			// The limit status and the history assignment are taken from the fetched rows before
			// the deferred and original rows are added.
			updateResultLimitStatus(fetchContext.rows);
			assignHistory(key, fetchContext.rows);

			loadDeferredRows(sqlAcc, fetchContext.loadLater);

			Set<AbstractDataSet> baseKeys = resolveBaseKeys(sqlAcc, key, loadWithoutKey, fetchContext.baseKeys);

			List<DataRow> rows = fetchContext.rows;
			addOriginalRows(sqlAcc, rows, baseKeys, interval);

			rows = finalizeRfaOdzRows(key, noFiltering, rows);
			forceOdzRowsToUpdate(rows);

			// With noFiltering, visibleColumns is ignored and all rows are returned.
			return noFiltering ? rows : filterChanges(rows, visibleColumns);
		}
	}

	private HistoryQueryContext buildHistoryQuery(SQLAccess sqlAcc, AbstractDataSet key, LagoDbObjType lagoType,
			boolean loadWithoutKey, boolean onlyLoadDeleted, boolean noFiltering) throws ComoException {
		HistoryQueryContext query = new HistoryQueryContext();
		query.sqlCmd = createBaseHistorySql(sqlAcc, loadWithoutKey, onlyLoadDeleted);
		// The history table name is the first three letters of the key's first field plus "h". A
		// first field starting with "art" gives "arth", which getDataSetInstance turns into
		// ArthData. The key's first field must therefore carry the three-letter table prefix.
		query.hisTableName = key.getFieldName(0).substring(0, 3) + "h";
		query.keys = key.getKeyList();
		query.keyBindings = createInitialKeyBindings(key, query.keys, loadWithoutKey);
		applySpecialHistorySql(query, key, noFiltering);
		applyKeyBindingOverrides(query, key, lagoType, loadWithoutKey);
		applyCommonHistorySqlTokens(query, key, lagoType);
		query.templateHistory = getDataSetInstance(key, query.hisTableName);
		query.sqlCmd = parseHistorySql(query.sqlCmd, key, query.templateHistory);
		return query;
	}

	private String createBaseHistorySql(SQLAccess sqlAcc, boolean loadWithoutKey, boolean onlyLoadDeleted) {
		String sqlCmd = "SELECT %A, hchbnunamc, hchdlad FROM $HIS_TABLE$ LEFT OUTER JOIN hch ON hchtyps = :LOGTYPE "
				+ "AND hchobjkeyi = :LOGKEY WHERE $KEY_BINDINGS$ $HIS_TABLE$atsd >= :FROM_DATE AND $HIS_TABLE$atsd <= :TO_DATE";
		// Without a key, no action filter is added, so every action type is returned and
		// onlyLoadDeleted has no effect.
		if (!loadWithoutKey) {
			sqlCmd = sqlCmd + " AND $HIS_TABLE$accs IN ($CHANGES$)";
			sqlCmd = StringTools.searchAndReplace(sqlCmd, "$CHANGES$",
					onlyLoadDeleted ? "" + ChangeLogAction.ChgLog_Delete.value : getChangeActionsInClause());
		}
		// ROWNUM is a WHERE condition, so it must be appended before ORDER BY. Postgres LIMIT must
		// come after it. Other vendors get no row limit.
		sqlCmd = appendOracleRowLimit(sqlAcc, sqlCmd);
		sqlCmd = sqlCmd + " ORDER BY $HIS_TABLE$atsd";
		return appendPostgresRowLimit(sqlAcc, sqlCmd);
	}

	private String appendOracleRowLimit(SQLAccess sqlAcc, String sqlCmd) {
		if (isResultLimited() && sqlAcc.getDb().getVendor().equals(DbVendor.ORACLE))
			return sqlCmd + " AND ROWNUM <= " + loadingLimit;
		return sqlCmd;
	}

	private String appendPostgresRowLimit(SQLAccess sqlAcc, String sqlCmd) {
		if (isResultLimited() && sqlAcc.getDb().getVendor().equals(DbVendor.POSTGRES))
			return sqlCmd + " LIMIT " + loadingLimit;
		return sqlCmd;
	}

	private boolean isResultLimited() {
		// A null, zero or negative loadingLimit means the result is not limited.
		return (loadingLimit != null && loadingLimit.intValue() > 0);
	}

	private String createInitialKeyBindings(AbstractDataSet key, int[] keys, boolean loadWithoutKey) {
		if (loadWithoutKey)
			return "";
		StringBuilder keyBindings = new StringBuilder();
		for (int i = 0; i < keys.length; i++) {
			String keyFieldName = key.getFieldName(keys[i]);
			String tableName = keyFieldName.substring(0, 3);
			String fieldName = keyFieldName.substring(3);
			// The field "artkeyi" at position 0 becomes "arthkeyi=:1 AND ". The trailing AND is
			// needed because $KEY_BINDINGS$ sits directly before the atsd condition in the WHERE
			// clause.
			keyBindings.append(tableName).append('h').append(fieldName).append("=:").append(i + 1);
			keyBindings.append(" AND ");
		}
		return keyBindings.toString();
	}

	private void applySpecialHistorySql(HistoryQueryContext query, AbstractDataSet key, boolean noFiltering) {
		// Both special statements replace the whole base SQL. They drop its row limit, key
		// bindings and hch join. The Rfa form is used only when filtering.
		if (key instanceof KavData) {
			query.sqlCmd = createKavHistorySql();
		} else if (key instanceof RfaData && !noFiltering) {
			query.sqlCmd = createRfaOdzHistorySql();
		}
	}

	private String createKavHistorySql() {
		// Both UNION branches need the same column count. The kavh branch therefore pads the three
		// kkz columns with constants. The kkz branch covers both existing variants (kav) and
		// historic ones (kavh) of catalogue :1.
		return " SELECT $KAVH$, -1 /*kkznums*/, 0/*kkzkavkeyi*/, 0 /*kkzkvtkeyi*/ "
				+ "FROM kavh  WHERE kavhkatkeyi=:1 AND kavhatsd >= :FROM_DATE AND kavhatsd <= :TO_DATE  UNION "
				+ " SELECT kkzh.kkzhlogkeyi, kkzh.kkzhaccs, kkzh.kkzhatsd, kkzh.kkzhainc, "
				+ "$KAV$, kkzhnums, kkzhkavkeyi, kkzhkvtkeyi  "
				+ "FROM kkzh "
				+ "LEFT JOIN kav ON kkzhkavkeyi = kavkeyi  WHERE kkzhkavkeyi IN (   "
				+ "SELECT kavkeyi FROM kav WHERE kavkatkeyi=:1  UNION SELECT kavhkeyi FROM kavh WHERE kavhkatkeyi=:1 ) "
				+ " AND kkzhatsd >= :FROM_DATE AND kkzhatsd <= :TO_DATE  " + "ORDER BY kavhatsd";
	}

	private String createRfaOdzHistorySql() {
		// :2 carries the odz type, while :1 is the catalogue key in every subquery. The constants
		// pad the columns the other branch lacks.
		return " SELECT $RFAH$, -1 /*odzhnums*/, -1 /*odzhdepkeyi*/ "
				+ "FROM rfah  WHERE rfahkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi=:1 )  "
				+ "AND rfahatsd >= :FROM_DATE AND rfahatsd <= :TO_DATE  UNION "
				+ "SELECT DISTINCT -1 /*logkeyi*/, odzh.odzhaccs, odzh.odzhatsd, odzh.odzhainc, $RFA$, "
				+ "odzhnums, odzhdepkeyi  " + "FROM odzh LEFT JOIN rfa "
				+ "ON odzhobjkeyi = rfakeyi AND odzhvarkeyi = rfakavkeyi  "
				+ "WHERE odzhtyps = :2 AND odzhvarkeyi IN (        SELECT kavkeyi  "
				+ "FROM kav  WHERE kavkatkeyi=:1  UNION SELECT kavhkeyi FROM kavh WHERE kavhkatkeyi=:1 )  "
				+ "AND odzhatsd >= :FROM_DATE AND odzhatsd <= :TO_DATE  ORDER BY rfahatsd";
	}

	private void applyKeyBindingOverrides(HistoryQueryContext query, AbstractDataSet key, LagoDbObjType lagoType,
			boolean loadWithoutKey) {
		if (loadWithoutKey) {
			applyLoadWithoutKeyBindings(query, key, lagoType);
		} else {
			applySpecificKeyBindings(query, key, lagoType);
		}
	}

	private void applyLoadWithoutKeyBindings(HistoryQueryContext query, AbstractDataSet key, LagoDbObjType lagoType) {
		// Clears the per-field keys so that no key fields are bound. Each branch below supplies a
		// clause ending in " AND " and passes the catalogue key from katKey as :1. Earlier
		// branches take precedence, so the type checks for kkz, kav and dok win over the BozData
		// check.
		query.keyBindings = "";
		query.keys = new int[0];
		if (lagoType == LagoDbObjType.DBOBJTYPE_KKZ) {
			setQueryKeys(query,
					" kkzhkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi=:1 "
							+ "UNION SELECT kavhkeyi FROM kavh WHERE kavkatkeyi=:1) AND ",
					katKey.getKatkeyi());
		} else if (lagoType == LagoDbObjType.DBOBJTYPE_KAV) {
			setQueryKeys(query, " kavhkatkeyi=:1 AND ", katKey.getKatkeyi());
		} else if (lagoType == LagoDbObjType.DBOBJTYPE_DOK) {
			setQueryKeys(query, " dokhkatkeyi=:1 AND ", katKey.getKatkeyi());
		} else if (key instanceof BozData) {
			applyBozLoadWithoutKeyBindings(query, lagoType);
		} else if (lagoType == LagoDbObjType.DBOBJTYPE_BLD) {
		} else if (lagoType == LagoDbObjType.DBOBJTYPE_RFA) {
			setQueryKeys(query, " rfahkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi=:1 ) AND ",
					katKey.getKatkeyi(), LagoDbObjType.DBOBJTYPE_RFA.value);
		} else if (lagoType == LagoDbObjType.DBOBJTYPE_DEP && key instanceof OdzData) {
			setQueryKeys(query, " odzhvarkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi=:1 ) AND ",
					katKey.getKatkeyi());
		} else if (lagoType == LagoDbObjType.DBOBJTYPE_ART && key instanceof ArtData) {
			setQueryKeys(query, "arthkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi=:1 ) AND ",
					katKey.getKatkeyi());
		} else if (lagoType == LagoDbObjType.DBOBJTYPE_ART && key instanceof AezData) {
			setQueryKeys(query, " aezhkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi=:1 ) AND ",
					katKey.getKatkeyi());
		} else {
			applyRemainingLoadWithoutKeyBindings(query, key, lagoType);
		}
	}

	private void applyRemainingLoadWithoutKeyBindings(HistoryQueryContext query, AbstractDataSet key,
			LagoDbObjType lagoType) {
		if (lagoType == LagoDbObjType.DBOBJTYPE_PRS) {
			setQueryKeys(query, " prshkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi=:1 ) AND ",
					katKey.getKatkeyi());
		} else if (lagoType == LagoDbObjType.DBOBJTYPE_AFL) {
			setQueryKeys(query, " aflhkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi=:1 ) AND ",
					katKey.getKatkeyi());
		} else if (lagoType == LagoDbObjType.DBOBJTYPE_PRO) {
			setQueryKeys(query, "prohkatkeyi=:1 AND ", katKey.getKatkeyi());
		} else if (lagoType == LagoDbObjType.DBOBJTYPE_KOM) {
			setQueryKeys(query, "komhprokeyi IN ( SELECT prokeyi FROM pro WHERE prokatkeyi=:1 ) AND ",
					katKey.getKatkeyi());
		} else if (lagoType == LagoDbObjType.DBOBJTYPE_PFL) {
			// A positive type on the key is used; otherwise it defaults to Element. The number is
			// placed into the SQL text rather than bound.
			short pflType = (key instanceof PflData pflData && pflData.getPfltyps() > 0) ? pflData.getPfltyps()
					: GenericPropertyOwnerEnum.Element.value;

			setQueryKeys(query, " pflhvarkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi=:1 ) AND pflhtyps = "
					+ pflType + " AND ", katKey.getKatkeyi());
		}
	}

}
