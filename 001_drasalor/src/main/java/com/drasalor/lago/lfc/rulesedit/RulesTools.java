/*
 * Reads, checks and saves rules stored as pru rows for a catalogue-type key, and lists the hir
 * folders that hold them. A rule's folder comes from ohz rows of the folder-assignment type.
 * Templated queries have %A and %T expanded by DataHandler.parseSQL against PruData, then run on
 * the caller's SQLAccess: compile, bind in placeholder order, execute, fetch. Rows are read into
 * one reused PruData and cloned into the result. Both directions between PruData and RuleTO go
 * through the convert overloads, so save and load keep the same field mapping.
 */
package com.drasalor.lago.lfc.rulesedit;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.lago.model.datasets.PruKeyObj;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.RuleTypeEnum;
import com.drasalor.webservices.common.transfers.objects.RuleTO;

import java.util.ArrayList;
import java.util.List;

public final class RulesTools {

	private RulesTools() {
		// Hide constructor
	}

	/**
	 * Besides rows of the requested type, this also matches rows whose prutyps is NULL; rows are
	 * sorted by name.
	 */
	@JUnitSQL(params = { "%A=*", "%T=pru", ":1i=12", ":2i=2" })
	private static final String selectDefault =
			"SELECT %A FROM %T "
			+ "WHERE pruktykeyi = :1 AND ( prutyps = :2 OR prutyps is NULL ) "
			+ "ORDER BY prubezc";
	@JUnitSQL(params = { "%A=*", "%T=pru", ":1i=12", ":2i=2" })
	private static final String selectOther =
			"SELECT %A FROM %T WHERE pruktykeyi = :1 AND prutyps = :2 ORDER BY prubezc";
	/**
	 * The join keeps only rules with an ohz row of type :3 in folder :4, so a rule with no such
	 * row is excluded.
	 */
	@JUnitSQL(params = { "%A=*", "%T=pru", ":1i=12", ":2i=2", ":3i=25", ":4i=2" })
	private static final String selectDefaultAssigned =
			"SELECT %A FROM %T, ohz WHERE pruktykeyi = :1 AND ( prutyps = :2 OR prutyps is NULL ) "
			+ "AND ohzobjkeyi = prukeyi AND ohztyps = :3 AND ohzhirkeyi = :4 ORDER BY prubezc";
	/**
	 * NOT EXISTS ignores the folder key, so a rule assigned to any folder is excluded.
	 */
	@JUnitSQL(params = { "%A=*", "%T=pru", ":1i=12", ":2i=2", ":3i=25" })
	private static final String selectDefaultNotAssigned =
			"SELECT %A FROM %T "
			+ "WHERE pruktykeyi = :1 AND ( prutyps = :2 OR prutyps is NULL ) "
			+ "AND NOT EXISTS ( SELECT 1 FROM ohz WHERE ohzobjkeyi = prukeyi AND ohztyps = :3 ) "
			+ "ORDER BY prubezc";
	@JUnitSQL(params = { "%A=*", "%T=pru", ":1i=12", ":2i=2", ":3i=25", ":4i=2" })
	private static final String selectOtherAssigned =
			"SELECT %A FROM %T, ohz WHERE pruktykeyi = :1 AND prutyps = :2 "
			+ "AND ohzobjkeyi = prukeyi AND ohztyps = :3 AND ohzhirkeyi = :4 ORDER BY prubezc";
	@JUnitSQL(params = { "%A=*", "%T=pru", ":1i=12", ":2i=2", ":3i=25" })
	private static final String selectOtherNotAssigned =
			"SELECT %A FROM %T "
			+ "WHERE pruktykeyi = :1 AND prutyps = :2 "
			+ "AND NOT EXISTS ( SELECT 1 FROM ohz WHERE ohzobjkeyi = prukeyi AND ohztyps = :3 ) "
			+ "ORDER BY prubezc";
	/**
	 * Has no %A or %T, so it is compiled without parseSQL. It matches prutyps exactly, so
	 * NULL-typed rules do not count as unassigned here.
	 */
	@JUnitSQL(params = { ":1i=12", ":2i=2", ":3i=25" })
	private static final String EXIST_NOT_ASSIGNED_RULES =
			"SELECT DISTINCT 1 FROM pru WHERE pruktykeyi = :1 AND prutyps = :2 AND NOT EXISTS ( SELECT 1 FROM ohz WHERE ohztyps = :3 AND ohzobjkeyi = prukeyi )";

	public static List<RuleTO> getRules(SQLAccess sqlAcc, KtyKeyObj ktyKey, RuleTypeEnum type)
			throws ComoException {
		return convert(getRulesList(sqlAcc, ktyKey, type));
	}

	public static List<PruData> getRulesList(SQLAccess sqlAcc, KtyKeyObj ktyKey, RuleTypeEnum type)
			throws ComoException {
		List<PruData> pruDatas = new ArrayList<PruData>();

		// Every type other than TYPE_PLACEMENT_DEFAULT uses the exact-type query, so NULL-typed
		// rows come back only for the default type.
		String command = (type == RuleTypeEnum.TYPE_PLACEMENT_DEFAULT) ? selectDefault
				: selectOther;
		command = DataHandler.parseSQL(new PruData(), command, null, null, false);
		sqlAcc.compile(command);

		sqlAcc.bind(0, ktyKey.getKtykeyi());
		sqlAcc.bind(1, type.value);
		sqlAcc.execute();

		// One PruData is refilled for every row; without the clone, the list would hold the same
		// object repeatedly, all showing the last row.
		PruData pruData = new PruData();
		while (DataHandler.fetchRow(pruData, sqlAcc, null)) {
			pruDatas.add(pruData.clone());
		}

		return pruDatas;
	}

	/**
	 * hirKey 0 selects rules assigned to no folder; any other value selects rules in that folder.
	 * Only TYPE_PLACEMENT_DEFAULT uses the default queries, so NULL-typed rows are returned only
	 * for it.
	 */
	public static List<PruData> getRulesList(SQLAccess sqlAcc, KtyKeyObj ktyKey, int hirKey, RuleTypeEnum type)
			throws ComoException {
		HirAssignmentTypeEnum hirAssignmentTypeEnum;
		String command;
		// Only these three types are accepted, and all share one folder-assignment type. For
		// example, TYPE_PLACEMENT_IMAGE with hirKey 5 selects selectOtherAssigned and binds four
		// values; any other type throws before the statement is compiled.
		switch (type) {
			case TYPE_PLACEMENT_DEFAULT:
			case TYPE_PLACEMENT_IMAGE:
			case TYPE_ELEMENT_LAYOUT:
				hirAssignmentTypeEnum = HirAssignmentTypeEnum.ASSIGNMENT_COMP_PLACEMENT_RULE_FOLDER;
				if (type == RuleTypeEnum.TYPE_PLACEMENT_DEFAULT) {
					command = (hirKey == 0) ? selectDefaultNotAssigned : selectDefaultAssigned;
				} else {
					command = (hirKey == 0) ? selectOtherNotAssigned : selectOtherAssigned;
				}
				break;
			default:
				throw new UnsupportedOperationException("Unsupported placement rule type: " + type);
		}

		List<PruData> pruDatas = new ArrayList<PruData>();

		command = DataHandler.parseSQL(new PruData(), command, null, null, false);
		sqlAcc.compile(command);

		sqlAcc.bind(0, ktyKey.getKtykeyi());
		sqlAcc.bind(1, type.value);
		sqlAcc.bind(2, hirAssignmentTypeEnum.value);
		// Only the assigned queries contain :4, so the fourth value is bound only when a folder is
		// given, keeping the bind count equal to the chosen query's placeholders.
		if (hirKey != 0) {
			sqlAcc.bind(3, hirKey);
		}
		sqlAcc.execute();

		PruData pruData = new PruData();
		while (DataHandler.fetchRow(pruData, sqlAcc, null)) {
			pruDatas.add(pruData.clone());
		}

		return pruDatas;
	}

	/**
	 * Lists the folders under folder hirKey for catalogue type ktykeyi. The filter values come
	 * from the HirData builder: master type MASTER_CATTYPE, master key, parent folder and
	 * destination type. Results are sorted by column index 3, and only TYPE_PLACEMENT_DEFAULT is
	 * accepted.
	 */
	public static List<HirData> getRulesFolderList(SQLAccess sqlAcc, int ktykeyi, int hirKey, RuleTypeEnum type)
			throws ComoException {
		HirDestinationTypeEnum hirDestinationTypeEnum;
		switch (type) {
			case TYPE_PLACEMENT_DEFAULT:
				hirDestinationTypeEnum = HirDestinationTypeEnum.DEST_COMP_PLACEMENT_RULE_FOLDER;
				break;
			default:
				throw new UnsupportedOperationException(
						"Unsupported placement rule type: " + type);
		}

		return DataSetUtils.select(HirData.class)
				.bind(
						new HirData.Builder()
								.setHirmtys(HirMasterTypeEnum.MASTER_CATTYPE.value)
								.setHirmaskeyi(ktykeyi)
								.setHirhirkeyi(hirKey)
								.setHirdtys(hirDestinationTypeEnum.value)
								.build())
				.orderBy(HirData.class, 3) // column index to sort by
				.execute(sqlAcc);
	}

	/**
	 * Only TYPE_PLACEMENT_DEFAULT is accepted. For a folder key, it tests for an ohz row of the
	 * assignment type together with a hir row that has that parent and destination type, and
	 * ktykeyi is not bound in that branch. For hirKey 0 it returns true when any rule of this
	 * catalogue type and exact type has no assignment at all.
	 */
	public static boolean hasRules(SQLAccess sqlAcc, int ktykeyi, int hirKey, RuleTypeEnum type)
			throws ComoException {
		HirDestinationTypeEnum hirDestinationTypeEnum;
		HirAssignmentTypeEnum hirAssignmentTypeEnum;
		switch (type) {
			case TYPE_PLACEMENT_DEFAULT:
				hirDestinationTypeEnum = HirDestinationTypeEnum.DEST_COMP_PLACEMENT_RULE_FOLDER;
				hirAssignmentTypeEnum = HirAssignmentTypeEnum.ASSIGNMENT_COMP_PLACEMENT_RULE_FOLDER;
				break;
			default:
				throw new UnsupportedOperationException("Unsupported placement rule type: " + type);
		}

		if (hirKey != 0) {
			return DataSetUtils.exists(OhzData.class)
					.bind(
							new HirData.Builder()
									.setHirhirkeyi(hirKey)
									.setHirdtys(hirDestinationTypeEnum.value)
									.build())
					.bind(new OhzData.Builder()
							.setOhztyps(hirAssignmentTypeEnum.value)
							.build())
					.execute(sqlAcc);

		} else {
			// endSelect runs whether fetch returns a row, returns none or throws, so the select on
			// the shared SQLAccess is ended before the next caller uses it.
			try {
				sqlAcc.compile(EXIST_NOT_ASSIGNED_RULES);
				sqlAcc.bind(0, ktykeyi);
				sqlAcc.bind(1, type.value);
				sqlAcc.bind(2, hirAssignmentTypeEnum.value);
				sqlAcc.execute();
				if (sqlAcc.fetch()) {
					return true;
				}
				return false;
			} finally {
				sqlAcc.endSelect();
			}
		}
	}

	/**
	 * Null entries are skipped, and the order of the rest is kept.
	 */
	private static List<RuleTO> convert(List<PruData> pruDatas) {
		List<RuleTO> result = new ArrayList<RuleTO>();
		for (PruData p : pruDatas) {
			if (p != null) {
				result.add(convert(p));
			}
		}
		return result;
	}

	public static RuleTO convert(PruData p) {
		RuleTO ruleTO = new RuleTO();
		ruleTO.catalogTypeKey = p.getPruktykeyi();
		ruleTO.rule = p.getPrurulc();
		ruleTO.ruleKey = p.getPrukeyi();
		ruleTO.ruleName = p.getPrubezc();
		ruleTO.type = p.getPrutyps();
		return ruleTO;
	}

	/**
	 * Null rules are skipped. Each result is converted back from the data set after saveRow, not
	 * taken from the input, so it carries whatever state the data set holds after the save.
	 */
	public static List<RuleTO> saveRules(SQLAccess sqlAcc, List<RuleTO> rules) throws ComoException {
		List<RuleTO> saved = new ArrayList<RuleTO>();
		for (RuleTO r : rules) {
			if (r != null) {
				PruData dataSet = convert(r);
				DataHandler.saveRow(dataSet, sqlAcc);
				saved.add(convert(dataSet));
			}
		}
		return saved;
	}

	/**
	 * If r.type holds a value outside short range, the cast wraps it; for example, 70000 is stored
	 * as 4464.
	 */
	private static PruData convert(RuleTO r) {
		PruData p = new PruData();
		p.setPrukeyi(r.ruleKey);
		p.setPruktykeyi(r.catalogTypeKey);
		p.setPrubezc(r.ruleName);
		p.setPrurulc(r.rule);
		p.setPrutyps((short) r.type);
		return p;
	}

	/**
	 * Returns null when the loader finds no row for the key; otherwise it returns the same mapping
	 * that getRules uses.
	 */
	@Nullable
	public static RuleTO getRule(SQLAccess sqlAcc, PruKeyObj key) throws ComoException {
		DataSetLoader loader = new DataSetLoader(sqlAcc);
		PruData pruData = loader.load(key);
		if (pruData != null) {
			return convert(pruData);
		}
		return null;
	}

}
