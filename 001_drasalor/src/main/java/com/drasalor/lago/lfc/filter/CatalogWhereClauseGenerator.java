/*
 * Builds the WHERE conditions for catalog searches on top of the inherited filter statement. The
 * main table given at construction decides which table entry and column each condition uses.
 * Rights restrictions come from arrays of vout group and cluster keys. Search criteria are grouped
 * by field, and each group goes to the inherited integer, string, date or user-field helper
 * together with the table entry that holds the field. All clauses are written into the inherited
 * statement state, so the order of calls sets the order of the clauses.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.filter.AbstractFilterSQLStatement.TableInfo;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CatalogWhereClauseGenerator extends AbstractFilterWhereClauseGenerator {

	/**
	 * Decides which table carries the vout group column and whether cluster rights are supported;
	 * it stays fixed for the life of the generator.
	 */
	private final EnumTables mainTable;

	CatalogWhereClauseGenerator(EnumTables mainTable, AbstractFilterSQLStatement filterSqlStatement) {
		super(filterSqlStatement);
		this.mainTable = mainTable;
	}

	/**
	 * Each of these getters looks up the statement's table entry by its short name through the
	 * inherited getTableInfo and passes on any ComoException it throws.
	 */
	protected TableInfo getKty() throws ComoException {
		return getTableInfo("kty");
	}

	protected TableInfo getKat() throws ComoException {
		return getTableInfo("kat");
	}

	protected TableInfo getKav() throws ComoException {
		return getTableInfo("kav");
	}

	protected TableInfo getKvt() throws ComoException {
		return getTableInfo("kvt");
	}

	protected TableInfo getArt() throws ComoException {
		return getTableInfo("art");
	}

	protected TableInfo getPfl() throws ComoException {
		return getTableInfo("pfl");
	}

	protected TableInfo getBldCltOcz() throws ComoException{
		return getTableInfo("bldcltocz");
	}
	
	/**
	 * write the criterias: rights on vout groups and clusters
	 * 
	 * @param ktykeys
	 *            vout group keys
	 * @param clukeys
	 *            cluster keys
	 * @throws ComoException
	 */
	public final void appendRightsClause(KtyKeyObj[] ktykeys, CltKeyObj[] clukeys) throws ComoException {
		// A null array adds no group restriction. Otherwise the key column depends on the main
		// table; for example, main table kvt with keys 1 and 2 gives an IN list on kvtktykeyi,
		// qualified with the kvt alias.
		if (null != ktykeys) {
			// SELECT *
			// FROM ART, KAT
			// WHERE
			// KAT.KATKTYKEYI IN(0, 1, 2, 33)

			TableInfo tableInfo;
			final String fieldName;
			switch (mainTable) {
			case art:
				tableInfo = getArt();
				fieldName = "artktykeyi";
				break;
			case kvt:
				tableInfo = getKvt();
				fieldName = "kvtktykeyi";
				break;
			case pro:
			case dok:
			case kav:
			case kat:
				tableInfo = getKat();
				fieldName = "katktykeyi";
				break;
			// Table bld has no group column here, so this case only logs and leaves fieldName
			// null, which skips the clause below.
			case bld:
				tableInfo = null;
				fieldName = null;
				Logger.SERVER.error("kty rights clause not added. Not supported on table " + mainTable.tablename);
				break;
			// Any main table not listed above filters on the kty table itself.
			default:
				tableInfo = getKty();
				fieldName = "ktykeyi";
				break;
			}

			// Each group key becomes one entry of the IN list, qualified with the alias of the
			// chosen table entry.
			if (null != fieldName) {
				final InClauseCreator gen = new InClauseCreator(tableInfo.tableAlias + "." + fieldName);
				for (int i = 0; i < ktykeys.length; i++) {
					gen.addkey(ktykeys[i].getKtykeyi());
				}
				appendWhereClause(tableInfo, gen.getClause());
			}
		}

		// Catalog-type main tables reuse the kvt cluster clause, bld builds its own compound
		// condition, and any other table is only logged.
		if (null != clukeys) {
			// SELECT *
			// FROM KVT, KAT
			// WHERE
			// KVT.KVTCLUKEY IN(0, 1, 2, 33)

			switch (mainTable) {
			case art:
			case kvt:
			case pro:
			case dok:
			case kav:
			case kat:
				appendArticleClusterClause(clukeys);
				break;
			case bld:
				// check rights on the cluster of document
				final boolean lastOuterJoinForWhereClause = outerJoinForWhereClause;
				outerJoinForWhereClause = true;
				appendWhereClause(SearchItemDataExt.create((short) 8), false);
				final TableInfo tableInfo = getBldCltOcz();

				// For bld, cluster keys are matched against the BLD_CLUKEY column of the bldcltocz
				// table entry.
				final InClauseCreator gen = new InClauseCreator(tableInfo.tableAlias + "." + EnumFields.BLD_CLUKEY.fieldName());
				for (int i = 0; i < clukeys.length; i++) {
					gen.addkey(clukeys[i].getCltkeyi());
				}
				appendWhereClause(tableInfo, gen.getClause(), true);
				appendWhereClause(SearchItemDataExt.create((short) 51), true);

				// check rights on the linked cluster of document (organisation
				// cluster)
				final TableInfo tableInfoOcz = getBldCltOcz();
				// A second condition tests the oczcltkeyi column of the same table entry for NULL.
				appendWhereClause(SearchItemDataExt.create(tableInfoOcz.tableAlias + ".oczcltkeyi IS NULL"), true);

				outerJoinForWhereClause = lastOuterJoinForWhereClause;
				appendWhereClause(SearchItemDataExt.create((short) 9), true);
				break;
			// Unsupported main tables get no cluster restriction; the error is logged and no
			// exception is thrown.
			default:
				Logger.SERVER
						.error("cluster rights clause not added. Not supported on table " + mainTable.tablename);
			}
		}
	}

	/**
	 * Always filters on the kvt cluster column, whatever the main table; a null array adds
	 * nothing.
	 */
	protected void appendArticleClusterClause(CltKeyObj[] clukeys) throws ComoException {
		if (null != clukeys) {
			// SELECT *
			// FROM KVT, KAT
			// WHERE
			// KVT.KVTCLUKEY IN(0, 1, 2, 33)

			final TableInfo tableInfo = getKvt();
			final InClauseCreator gen = new InClauseCreator(tableInfo.tableAlias + "." + EnumFields.KVT_KVTCLUKEY.fieldName());
			for (int i = 0; i < clukeys.length; i++) {
				gen.addkey(clukeys[i].getCltkeyi());
			}
			appendWhereClause(tableInfo, gen.getClause());
		}
	}

	/**
	 * WhereClause aus Kriterium oder Kriterien erstellen
	 * 
	 * @param ignorecase
	 * @param escapeUnderscore
	 * @param escapePercentSign
	 * @param criterias
	 * @throws ComoException
	 */
	public final void appendWhereClause(boolean ignorecase, boolean escapeUnderscore, boolean escapePercentSign,
			List<SearchCriteria> criterias) throws ComoException {

		// string value flags: 1 = ignore case, 2 = escape underscore, 8 = escape percent sign
		flags_stringvalue = 0;
		// The inherited flag field is reset on every call, so earlier settings do not carry over.
		// For example, ignorecase and escapeUnderscore together give 1 | 2 = 3.
		if (escapeUnderscore)
			flags_stringvalue |= 2;
		if (escapePercentSign)
			flags_stringvalue |= 8;
		if (ignorecase)
			flags_stringvalue |= 1;

		// Null or empty criteria add no conditions. Otherwise separateFields groups the criteria
		// by field, and the groups are handled in the map's key order.
		if (null != criterias && !criterias.isEmpty()) {
			final Map<EnumFields, List<SearchCriteria>> field2CriteriaListMap = separateFields(criterias);
			final List<EnumFields> fieldList = new ArrayList<EnumFields>();
			fieldList.addAll(field2CriteriaListMap.keySet());
			for (int i = 0; i < fieldList.size(); i++) {
				final EnumFields field = fieldList.get(i);
				List<SearchCriteria> criteriasForFieldList = field2CriteriaListMap.get(field);
				if (null != criteriasForFieldList && !criteriasForFieldList.isEmpty()) {
					switch (field) {
					// Each vout group criterion becomes its own equality clause rather than one IN
					// list. With a main table not listed, the column stays unqualified and no
					// table entry is passed.
					case KTY_KTYKEY:
						TableInfo tableInfo;
						String fieldName;
						switch (mainTable) {
						case art:
							tableInfo = getArt();
							fieldName = tableInfo.tableAlias + ".artktykeyi";
							break;
						case kvt:
							tableInfo = getKvt();
							fieldName = tableInfo.tableAlias + ".kvtktykeyi";
							break;
						case pro:
						case dok:
						case kav:
						case kat:
							tableInfo = getKat();
							fieldName = tableInfo.tableAlias + ".katktykeyi";
							break;
						default:
							tableInfo = null;
							fieldName = "ktykeyi";
							break;
						}
						for (int j = 0; j < criteriasForFieldList.size(); j++) {
							appendWhereClause(tableInfo, fieldName + "=" + criteriasForFieldList.get(j).intValue());
						}
						break;
					// Integer key fields go through one IN-style helper call per field group, with
					// the table entry that owns the column.
					case KVT_KVTKEY:
					case KVT_KVTCLUKEY:
						appendCriteriasAsInClauseInteger(field, getKvt(), criteriasForFieldList);
						break;
					case KAT_KATKEY:
					case KAT_KATCLUKEY:
					case KAT_KATSAIKEY:
					case KAT_STATE:
						appendCriteriasAsInClauseInteger(field, getKat(), criteriasForFieldList);
						break;
					case KAT_KATBEZ:
						appendCriteriasAsInClauseString(field, getKat(), criteriasForFieldList);
						break;
					// Validity dates are compared without the time part, because usesTime is
					// false.
					case KAT_VALID_FROM:
					case KAT_VALID_TO:
						// Uhrzeit nicht vergleichen?
						boolean usesTime = false;
						appendCriteriasAsDate(getKat(), usesTime, criteriasForFieldList);
						break;
					// User fields of kat and kav are handed to the user-field helper as a whole
					// group.
					case KAT_KATPF1:
					case KAT_KATPF2:
					case KAT_KATPF3:
					case KAT_KATPF4:
					case KAT_KATPF5:
					case KAT_KATPF6:
					case KAT_KATPF7:
					case KAT_KATPF8:
					case KAT_KATPF9:
					case KAT_KATPF10:
						appendCriteriasAsUserfield(field, getKat(), criteriasForFieldList);
						break;
					case KAV_KAVKEY:
						appendCriteriasAsInClauseInteger(field, getKav(), criteriasForFieldList);
						break;
					case KAV_KAVVF1:
					case KAV_KAVVF2:
					case KAV_KAVVF3:
					case KAV_KAVVF4:
					case KAV_KAVVF5:
					case KAV_KAVVF6:
					case KAV_KAVVF7:
					case KAV_KAVVF8:
					case KAV_KAVVF9:
					case KAV_KAVVF10:
						appendCriteriasAsUserfield(field, getKav(), criteriasForFieldList);
						break;
					// pfl criteria are handled one by one by value type. Char, unused and money
					// values are compared as strings. Date and datetime share the date helper,
					// with a flag set only for datetime. Any other type is skipped without a
					// message.
					case PFL_PFLFLDC:
						for (SearchCriteria searchCriteria : criteriasForFieldList) {

							switch (searchCriteria.getValueType()) {
							case FIELDTYPE_CHAR:
							case FIELDTYPE_UNUSED:
							case FIELDTYPE_MONEY:
								appendStringClause(field, getPfl(), searchCriteria.stringValue());
								break;
							case FIELDTYPE_INTEGER:
								appendIntegerClause(field, getPfl(), searchCriteria.operator, searchCriteria.intValue(),
										false);
								break;
							case FIELDTYPE_FLOAT:
								appendFloatClause(field, getPfl(), searchCriteria.operator,
										searchCriteria.doubleValue(), false);
								break;
							case FIELDTYPE_DATE:
							case FIELDTYPE_DATETIME:
								appendDateClause(field, getPfl(), FieldTypesEnum.FIELDTYPE_DATETIME == searchCriteria
										.getValueType(), false, searchCriteria.dateValue(), searchCriteria.operator,
										false);
								break;
							default:
								break;
							}
						}
						break;
					// Fields not listed are logged as errors and ignored, so the search runs
					// without that condition.
					default:
						String message = "Not supported field in criteria! " + field;
						Logger.SERVER.error(message);
					}
				}
			}
		}
	}
}
