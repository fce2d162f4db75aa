package com.drasalor.lago.lfc.workflow2.tools.job;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.JobStatusEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for loading required jobs.
 */
public class RequiredJobLoader {
	/** Primary cursor. */
	private final SQLAccess sqlAcc;

	/**
	 * Constructs a new <code>RequiredJobLoader</code> instance.
	 * 
	 * @param sqlAcc
	 *            primary cursor.
	 */
	public RequiredJobLoader(final SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Groups the workflow object keys from the given list by their related
	 * status lists.
	 * 
	 * @param statuses
	 *            related object keys and status lists.
	 * @return a list of lists containing object keys.
	 */
	private static List<List<WobKeyObj>> groupByStatuses(
			final ListMap<WobKeyObj, StaKeyObj> statuses) {
		//
		// compile map for grouping objects with the same statuses
		//
		final ListMap<List<StaKeyObj>, WobKeyObj> buf = new ListMap<List<StaKeyObj>, WobKeyObj>();
		// Objects with equal status lists share one group. Equality is list equality, so the same
		// statuses in a different order form separate groups.
		for (final WobKeyObj key : statuses.keySet()) {
			buf.add(statuses.get(key), key);
		}

		//
		// convert into list of lists
		//
		final List<List<WobKeyObj>> result = new ArrayList<List<WobKeyObj>>();
		for (final List<StaKeyObj> key : buf.keySet()) {
			result.add(buf.get(key));
		}

		return result;
	}

	/**
	 * Determines required jobs for each given pair of workflow object and
	 * status key.
	 * 
	 * @param statuses
	 *            status keys for workflow objects. the key in this
	 *            <code>ListMap</code> is a workflow object key.
	 * @return list of jobs required for the pairs of workflow object and status
	 *         key. The key in this <code>ListMap</code> is an object key.
	 * @throws ComoException
	 *             in case of an error.
	 */
	public ListMap<WobKeyObj, AufKeyObj> getRequiredJobs(
			final ListMap<WobKeyObj, StaKeyObj> statuses) throws ComoException {
		final ListMap<WobKeyObj, AufKeyObj> result = new ListMap<WobKeyObj, AufKeyObj>();
		final List<List<WobKeyObj>> groups = groupByStatuses(statuses);
		for (final List<WobKeyObj> groupKeys : groups) {
			// Groups come from the map and are never empty. The check only guards the get(0)
			// below.
			if (groupKeys.size() > 0) {
				// All members of a group have equal status lists, so the first member's list
				// stands for the group.
				addGroup(result, groupKeys, statuses.get(groupKeys.get(0)));
			}
		}
		return result;
	}

	/** Data descriptor for <code>WobKeyObj</code>. */
	private static final SqlTools.IDataDescriptor WOB_DESC = new SqlTools.DataSetKeyDescriptor(
			WobKeyObj.class);
	/** Data descriptor for <code>StaKeyObj</code>. */
	private static final SqlTools.IDataDescriptor STA_DESC = new SqlTools.DataSetKeyDescriptor(
			StaKeyObj.class);

	/**
	 * Adds an object group to a list of required jobs.
	 * 
	 * @param result
	 *            target list of required jobs.
	 * @param keys
	 *            list of workflow object keys.
	 * @param statuses
	 *            status keys.
	 * @throws ComoException
	 *             in case of an error.
	 */
	private void addGroup(
			final ListMap<WobKeyObj, AufKeyObj> result,
			final List<WobKeyObj> keys, final List<StaKeyObj> statuses)
			throws ComoException {
		// Objects without statuses run no query and get no entry in the result.
		if ((statuses == null) || (statuses.isEmpty())) {
			return;
		}

		final String[] wobInClauses = SqlTools
				.getInClauses(keys, WOB_DESC);
		final String[] staInClauses = SqlTools.getInClauses(statuses, STA_DESC);

		for (final String wobInClause : wobInClauses) {
			for (final String staInClause : staInClauses) {
				// Only new or in-work jobs whose end status is one of the group's statuses count
				// as required. One query runs per pair of object clause and status clause.
				final String cmd = "SELECT aufkeyi, aufwobkeyi FROM auf WHERE aufwobkeyi IN "
						+ wobInClause
						+ " AND aufstas IN ( :1, :2 ) AND aufendstas IN "
						+ staInClause;

				sqlAcc.compile(cmd);
				sqlAcc.bind(0, JobStatusEnum.CMJobStateInWork.value);
				sqlAcc.bind(1, JobStatusEnum.CMJobStateNew.value);

				sqlAcc.execute();
				while (sqlAcc.fetch()) {
					final AufKeyObj jobKey = new AufKeyObj(sqlAcc.getLongValue(0));
					final WobKeyObj wobKey = new WobKeyObj(sqlAcc.getLongValue(1));
					// Rows are filed under the object key read from the row, not under the group.
					result.add(wobKey, jobKey);
				}
			} // for all status clauses
		} // for all workflow object clauses
	}
}
