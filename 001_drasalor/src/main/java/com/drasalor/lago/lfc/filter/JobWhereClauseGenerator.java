/*
 * Adds WHERE conditions for job searches to a filter SQL statement, using the job table auf, the
 * table afn and the workflow object table wob, all found by alias through the base generator. The
 * public appendWhereClause first sets the string matching flags from the SearchConfig, then
 * restricts by workflow object type and job templates, and then walks the job criteria grouped per
 * field. Each group becomes an IN clause or, for the schedule state, an EXISTS subquery.
 * appendObjectClause separately narrows the results to given object keys of one workflow object
 * type.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.lfc.search.SearchItemOperator;
import com.drasalor.lago.model.enums.JobDueEnum;
import com.drasalor.lago.model.enums.JobTypeEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class JobWhereClauseGenerator extends AbstractFilterWhereClauseGenerator {
	JobWhereClauseGenerator(AbstractFilterSQLStatement filterSqlStatement) {
		super(filterSqlStatement);
	}

	protected AbstractFilterSQLStatement.TableInfo getAuf() throws ComoException {
		return this.getTableInfo("auf");
	}

	protected AbstractFilterSQLStatement.TableInfo getAfn() throws ComoException {
		return getTableInfo("afn");
	}

	protected AbstractFilterSQLStatement.TableInfo getWob() throws ComoException {
		return getTableInfo("wob");
	}

	/**
	 * Null keys add no condition at all; otherwise the type condition is added, and only keys
	 * whose type maps to wobtype go into the list of (object key, variant key) pairs.
	 */
	public final void appendObjectClause(WorkflowObjType wobtype, TypedKey[] typedkeys) throws ComoException {
		if (null == typedkeys) {
			return;
		}

		AbstractFilterSQLStatement.TableInfo tableInfo = getWob();
		appendIntegerClause(EnumFields.AUF_WOBTYPS, getWob(), wobtype.dbRepresentation);

		InClauseCreator gen = new InClauseCreator( /* string fields */
				"(" + tableInfo.tableAlias + ".wobobjkeyi, " + tableInfo.tableAlias + ".wobvarkeyi)");
		for (int i = 0; i < typedkeys.length; i++) {
			WorkflowObjType currWobtype = WorkflowObjType.getEnum(typedkeys[i].getType());
			if (wobtype == currWobtype) {
				gen.addkey(typedkeys[i].getObjectKey(), typedkeys[i].getVarKey());
			}
		}

		appendWhereClause(tableInfo, gen.getClause());
	}

	public final void appendWhereClause(WorkflowObjType wobtype, SearchConfig searchConfig, boolean showJobTemplates)
			throws ComoException {
		// Reset before setting bits so that flags from an earlier call do not carry over; ignore
		// case plus an escaped percent sign, for example, gives 1 | 8 = 9.
		this.flags_stringvalue = 0;
		if (searchConfig.escapeUnderscore) {
			// escape underscore
			this.flags_stringvalue |= 2;
		}
		if (searchConfig.escapePercentSign) {
			// escape percent sign
			this.flags_stringvalue |= 8;
		}
		if (searchConfig.ignorecase) {
			// ignore case
			this.flags_stringvalue |= 1;
		}

		// BEGIN interpret distinct workflow object types
		final boolean haswob = WorkflowObjType.DBOBJTYPE_GENERAL.equals(wobtype);
		if (haswob) {
			AbstractFilterSQLStatement.TableInfo tableInfo = getAuf();
			appendWhereClause(tableInfo, "(" + tableInfo.tableAlias + ".aufwobkeyi = 0 OR " + tableInfo.tableAlias
					+ ".aufwobkeyi IS NULL)"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			appendIntegerClause(EnumFields.AUF_WOBTYPS, getWob(), wobtype.dbRepresentation);
		}

		// BEGIN interpret job templates
		if (!showJobTemplates) {
			AbstractFilterSQLStatement.TableInfo tableInfo = getAuf();
			appendIntegerClause(EnumFields.AUF_TYPE, tableInfo, SearchItemOperator.equalNot, JobTypeEnum.TEMPLATE.value,
					false);
		}

		appendWhereClause(haswob, searchConfig);
	}

	private final void appendWhereClause(final boolean haswob, SearchConfig searchConfig) throws ComoException {
		// Criteria are grouped per field so that each field yields one combined clause; the key
		// set is copied into a list before the loop.
		Map<EnumFields, List<SearchCriteria>> field2CriteriaListMap = separateFields(searchConfig.getJobCriterias());
		List<EnumFields> fieldList = new ArrayList<>();
		fieldList.addAll(field2CriteriaListMap.keySet());

		for (int i = 0; i < fieldList.size(); i++) {
			EnumFields field = fieldList.get(i);
			List<SearchCriteria> criteriasForFieldList = field2CriteriaListMap.get(field);
			if (null == criteriasForFieldList || criteriasForFieldList.isEmpty()) {
				continue;
			}

			switch (field) {
				case AUF_AUFKEY:
				case AUF_WOBKEY:
				case AUF_STATE:
				case AUF_TEMPLATE:
				case AUF_TEMPL_STATE:
					this.appendCriteriasAsInClauseInteger(field, getAuf(), criteriasForFieldList);
				break;

				case AUF_WOBTYPS:
					// handled before
				break;

				case AUF_SUBMITTER:
					this.appendCriteriasAsInClauseString(field, getAuf(), criteriasForFieldList);
				break;

				// Recipient values are uppercased in place, which changes the criteria objects
				// held by the SearchConfig, and they are matched against afn rather than auf.
				case AUF_RECIPIENT:
					for (SearchCriteria searchCriteria : criteriasForFieldList) {
						// filter in upper case
						searchCriteria.setValue(searchCriteria.stringValue().toUpperCase());
					}
					this.appendCriteriasAsInClauseString(field, getAfn(), criteriasForFieldList);
				break;
				case AUF_SCHEDULE_STATE:
					{
						// TRUE selects jobs whose workflow object status number is at least the
						// job's status number (>=), and FALSE selects those still below it (<).
						Boolean bool = getfilterCriteriaObjectStatusStartDateHasReachedJobStartDate(searchConfig);
						// Only the first schedule criterion counts, and only when it is CURRENT_OPEN_JOBS.
						// Jobs without a workflow object (general type) pass "reached" and never pass
						// "not reached".
						if (null != bool && !(bool.booleanValue() && haswob)) {
							// the workflow object status has (or has not yet) reached the job status
							appendWhereClause(getAuf(),
									"EXISTS( " +
											"SELECT 1 FROM sta aufsta_sub1, wob stawob_sub1, sta wobsta_sub1 " +
											"WHERE aufstakeys = aufsta_sub1.stakeys " +
											"AND aufwobkeyi = stawob_sub1.wobkeyi " +
											"AND stawob_sub1.wobstakeys = wobsta_sub1.stakeys " +
											"AND wobsta_sub1.stanums " + (bool.booleanValue() ? ">=" : "<") + " aufsta_sub1.stanums" +
											")");
						}
					}
				break;

				// Unsupported fields are logged and skipped rather than thrown, so the remaining
				// criteria still apply.
				default:
					String message = "Not supported field in criteria! " + field;
					Logger.SERVER.error(message);
				break;
			}
		}

	}

	/**
	 * from the given searchConfig, get the filter criteria on the due date of the job.
	 */
	static final JobDueEnum getfilterCriteriaDueDate(SearchConfig searchConfig) {
		// Only the first AUF_SCHEDULE_STATE criterion is read, and its short value is mapped to a
		// JobDueEnum; when there is no criterion the result is null.
		List<SearchCriteria> criterias = searchConfig.getCriterias(EnumFields.AUF_SCHEDULE_STATE);
		if (null != criterias && !criterias.isEmpty()) {
			final SearchCriteria criteria = criterias.get(0);
			final JobDueEnum eNum = JobDueEnum.getEnum(criteria.shortValue());
			return eNum;
		}
		return null;
	}

	/**
	 * For a due date criteria of <code>CURRENT_OPEN_JOBS</code>: <code>Boolean.TRUE</code> if the {@link SearchItemOperator} is
	 * <code>equal</code>, otherwise <code>Boolean.FALSE</code>. <code>null</code> for any other or missing criteria.
	 */
	static final Boolean getfilterCriteriaObjectStatusStartDateHasReachedJobStartDate(SearchConfig searchConfig) {
		List<SearchCriteria> criterias = searchConfig.getCriterias(EnumFields.AUF_SCHEDULE_STATE);
		if (null != criterias && !criterias.isEmpty()) {
			final SearchCriteria criteria = criterias.get(0);
			final JobDueEnum eNum = JobDueEnum.getEnum(criteria.shortValue());
			switch (eNum) {
				case CURRENT_OPEN_JOBS: {
					return SearchItemOperator.equal.equals(criteria.operator) ? Boolean.TRUE : Boolean.FALSE;
				}
				default:
					return null;
			}
		} else {
			return null;
		}
	}
}
