/*
 * Turns search criteria on article fields into WHERE conditions on an AbstractFilterSQLStatement,
 * then limits the article type key to the visible types. Criteria are grouped by field, and each
 * group goes to the inherited helper for its kind: integer or string IN lists, user fields, dates
 * or the boolean deleted flag. The string flags are stored in the inherited flags_stringvalue
 * before any helper runs. When the statement is a media statement, the type limit is repeated for
 * its second article table.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.model.datasets.AtyKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ArticleWhereClauseGenerator extends AbstractFilterWhereClauseGenerator {

	/**
	 * Null unless the statement passed in is a MediaFilterSQLStatementAbstract; getArt2 depends on
	 * this field.
	 */
	private final MediaFilterSQLStatementAbstract mediaSQLgenerator;

	ArticleWhereClauseGenerator(EnumTables mainTable, AbstractFilterSQLStatement filterSqlStatement) {
		super(filterSqlStatement);
		mediaSQLgenerator = filterSqlStatement instanceof MediaFilterSQLStatementAbstract
				? (MediaFilterSQLStatementAbstract) filterSqlStatement
				: null;
	}

	protected AbstractFilterSQLStatement.TableInfo getArt() throws ComoException {
		return getTableInfo("art");
	}

	/**
	 * Returns null for every non-media statement, which makes the second type restriction below a
	 * no-op.
	 */
	protected AbstractFilterSQLStatement.TableInfo getArt2() throws ComoException {
		if (null != mediaSQLgenerator) {
			return mediaSQLgenerator.getArt2();
		}
		return null;
	}

	/**
	 * The flags are set before the empty check so that no value from an earlier call survives.
	 * With null or empty criteria, only the article type restriction below is applied.
	 */
	public final void appendWhereClause(AtyKeyObj[] articleTypesVisible, boolean ignorecase, boolean escapeUnderscore,
			boolean escapePercentSign, List<SearchCriteria> criterias) throws ComoException {

		// string value flags: 1 = ignore case, 2 = escape underscore, 8 = escape percent sign
		flags_stringvalue = 0;
		// Example: ignorecase and escapeUnderscore without percent escaping give 1 | 2 = 3.
		if (escapeUnderscore) flags_stringvalue |= 2;
		if (escapePercentSign) flags_stringvalue |= 8;
		if (ignorecase) flags_stringvalue |= 1;

		// Without criteria and without visible types nothing is added, and the art table, which
		// some statements (e.g. MediaFilterSQLStatement) do not know, is not looked up.
		if ((null == criterias || 0 == criterias.size()) && null == articleTypesVisible) return;

		// Calls without criteria but with visible types get an empty map, so they skip the loop
		// and reach only the type restriction.
		Map<EnumFields, List<SearchCriteria>> field2CriteriaListMap = (null == criterias || 0 == criterias.size())
				? new HashMap<EnumFields, List<SearchCriteria>>()
				: separateFields(criterias);
		List<EnumFields> fieldList = new ArrayList<>();
		fieldList.addAll(field2CriteriaListMap.keySet());

		for (int i = 0; i < fieldList.size(); i++) {
			EnumFields field = fieldList.get(i);
			List<SearchCriteria> criteriasForFieldList = field2CriteriaListMap.get(field);
			if (null == criteriasForFieldList || criteriasForFieldList.isEmpty()) continue;
			switch (field) {

			case ART_ARTKEY:
			case ART_ARTATYKEY: {
				appendCriteriasAsInClauseInteger(field, getArt(), criteriasForFieldList);
				break;
			}

			case ART_ARTBEZ:
			case ART_ARTINFO:
			case ART_ARTANR:
			case ART_ARTBNR: {
				appendCriteriasAsInClauseString(field, getArt(), criteriasForFieldList);
				break;
			}
			
			case ART_ARTVF1:
			case ART_ARTVF2:
			case ART_ARTVF3:
			case ART_ARTVF4:
			case ART_ARTVF5:
			case ART_ARTVF6:
			case ART_ARTVF7:
			case ART_ARTVF8:
			case ART_ARTVF9:
			case ART_ARTVF10: {
				appendCriteriasAsUserfield(field, getArt(), criteriasForFieldList);
				break;
			}
			

			case ART_valid_From:
			case ART_valid_To: {
				final boolean usesTime = false;
				appendCriteriasAsDate(getArt(), usesTime, criteriasForFieldList);
				break;
			}
			
			case ART_flag_deleted: {
				// Each criterion adds its own boolean clause, so several criteria on the flag all
				// end up in the WHERE clause.
				for (int j = 0; j < criteriasForFieldList.size(); j++) {
					SearchCriteria criteria = criteriasForFieldList.get(j);
					appendBooleanClause(field, getArt(), criteria.booleanValue());
				}
				break;
			}
			

			// Unsupported fields are only logged; the loop goes on, so the statement is still
			// built, just without a condition for them.
			default: {
				String message = "Not supported field in criteria! " + field;
				Logger.SERVER.error(message);
			}

			}
		}

		// restrict to the visible article types
		AbstractFilterSQLStatement.TableInfo art = getArt();
		// If the art table is not among the statement's joins, the visible-type restriction is not
		// added at all.
		if (null != articleTypesVisible && isJoinedTable(art)) {
			// Qualifying the column with the alias ties the IN list to this occurrence of the
			// article table, which matters when art2 is a second one.
			InClauseCreator gen = new InClauseCreator(art.tableAlias + ".artatykeyi");
			for (int i = 0; i < articleTypesVisible.length; i++) {
				gen.addkey(articleTypesVisible[i].getAtykeyi());
			}
			appendWhereClause(art, gen.getClause());

			AbstractFilterSQLStatement.TableInfo art2 = getArt2();
			if (null != art2 && isJoinedTable(art2)) {
				gen = new InClauseCreator(art2.tableAlias + ".artatykeyi");
				for (int i = 0; i < articleTypesVisible.length; i++) {
					gen.addkey(articleTypesVisible[i].getAtykeyi());
				}
				appendWhereClause(art2, gen.getClause());
			}
		}
	}

}
