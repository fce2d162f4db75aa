/*
 * Deletes jobs with their attachments and recipients without any type or consistency check, either
 * for given job keys or for everything tied to one catalog. The catalog variant first removes,
 * child-first, the jobs whose workflow object is a dok or pro row of the catalog. It then strips
 * this catalog's attachments from jobs without a workflow object and drops such a job only when no
 * attachments remain.
 */
package com.drasalor.lago.lfc.workflow2.persist.job;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.enums.JobAttachmentEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.List;

public class MercilessJobEraser
{
	/**
	 * Finds jobs whose workflow object is a dok row of the catalog bound to :1, matched on both
	 * object key and variant key.
	 */
	private final static String SELECT_DOK_WOB = "SELECT aufkeyi" + " FROM auf JOIN wob ON aufwobkeyi = wobkeyi JOIN dok ON wobobjkeyi = dokkeyi AND wobvarkeyi = dokkavkeyi"
			+ " AND wobtyps = " + LagoDbObjType.DBOBJTYPE_DOK.value + " WHERE dokkatkeyi = :1";
	/**
	 * Same for pro rows, except that a workflow object with variant key 0 matches every variant of
	 * the pro row; :1 appears in both halves and is bound once.
	 */
	private final static String SELECT_PRO_WOB = "SELECT aufkeyi" + " FROM auf JOIN wob ON aufwobkeyi = wobkeyi JOIN pro ON wobobjkeyi = prokeyi AND ( wobvarkeyi = prokavkeyi OR wobvarkeyi = 0 )"
			+ " AND wobtyps = " + LagoDbObjType.DBOBJTYPE_PRO.value + " WHERE prokatkeyi = :1";
	private final static String SELECT_KAT_JOBS = SELECT_DOK_WOB + " UNION " + SELECT_PRO_WOB;
	private static final SqlTools.IDataDescriptor AUF_DESC = new SqlTools.DataSetKeyDescriptor(AufKeyObj.class);

	private final SQLAccess sqlAcc;

	public MercilessJobEraser(SQLAccess sqlAcc)
	{
		this.sqlAcc = sqlAcc;
	}

	public void deleteJobs(AufKeyObj[] jobs) throws ComoException
	{
		// Each IN list goes through all three deletes, children first, so no auf row is deleted
		// while its aat or afn rows remain.
		String[] inClauses = SqlTools.getInClauses(jobs, AUF_DESC);
		for (String inClause : inClauses)
		{
			sqlAcc.compile("DELETE FROM aat WHERE aataufkeyi IN " + inClause);
			sqlAcc.execute();
			logCount("aat");

			sqlAcc.compile("DELETE FROM afn WHERE afnaufkeyi IN " + inClause);
			sqlAcc.execute();
			logCount("afn");

			sqlAcc.compile("DELETE FROM auf WHERE aufkeyi IN " + inClause);
			sqlAcc.execute();
			logCount("auf");
		}
	}

	/**
	 * The order matters: the aat and afn subqueries find jobs through auf rows, so auf must be
	 * deleted last or the earlier deletes would match nothing. Returns the keys of the jobs found,
	 * whose rows or attachments were deleted.
	 */
	public List<AufKeyObj> deleteJobs(KatKeyObj catalogKey) throws ComoException
	{
		Query<AufKeyObj> jobQuery = new Query<AufKeyObj>(SELECT_KAT_JOBS, AufKeyObj.class, sqlAcc);
		jobQuery.bind(0, catalogKey.getKatkeyi());
		// The keys are read before any delete, since afterwards this query would find nothing.
		List<AufKeyObj> jobs = jobQuery.list();

		sqlAcc.compile("DELETE FROM aat WHERE aataufkeyi IN ( " + SELECT_KAT_JOBS + " )");
		sqlAcc.bind(0, catalogKey.getKatkeyi());
		sqlAcc.execute();
		logCount("aat");

		sqlAcc.compile("DELETE FROM afn WHERE afnaufkeyi IN ( " + SELECT_KAT_JOBS + " )");
		sqlAcc.bind(0, catalogKey.getKatkeyi());
		sqlAcc.execute();
		logCount("afn");

		sqlAcc.compile("DELETE FROM auf WHERE aufkeyi IN ( " + SELECT_KAT_JOBS + " )");
		sqlAcc.bind(0, catalogKey.getKatkeyi());
		sqlAcc.execute();
		logCount("auf");

		String SELECT_KAT_AAT = "( ( aattyps = :2 AND " + "aatobjkeyi IN ( SELECT dokkeyi FROM dok WHERE dokkatkeyi = :1 ) ) OR "
				+ "( aattyps = :3 AND aatobjkeyi IN ( SELECT prokeyi FROM pro WHERE prokatkeyi = :1 ) ) )";

		// jobs without workflow object that have attachments from this catalog
		Query<AufKeyObj> query = new Query<AufKeyObj>("SELECT DISTINCT aufkeyi FROM aat, auf WHERE aataufkeyi = aufkeyi AND ( aufwobkeyi = 0 OR aufwobkeyi IS NULL ) AND " + SELECT_KAT_AAT,
				AufKeyObj.class, sqlAcc);
		// Index 0 binds :1, used in both subqueries of the attachment filter; indexes 1 and 2 bind
		// the Document and Element types to :2 and :3.
		query.bind(0, catalogKey.getKatkeyi());
		query.bind(1, JobAttachmentEnum.Document.value);
		query.bind(2, JobAttachmentEnum.Element.value);
		List<AufKeyObj> woblessJobs = query.list();
		// Every wobless job found is added to the result, including one that keeps attachments
		// from other catalogs and so survives the deletes below.
		jobs.addAll(woblessJobs);
		String[] aufInClauses = SqlTools.getInClauses(woblessJobs, new SqlTools.DataSetKeyDescriptor(AufKeyObj.class));

		for (String aufInClause : aufInClauses)
		{
			sqlAcc.compile("DELETE FROM aat WHERE aataufkeyi IN " + aufInClause + " AND " + SELECT_KAT_AAT);
			sqlAcc.bind(0, catalogKey.getKatkeyi());
			sqlAcc.bind(1, JobAttachmentEnum.Document.value);
			sqlAcc.bind(2, JobAttachmentEnum.Element.value);
			sqlAcc.execute();
			logCount("aat/wobless");

			// Example: job 7 has one Document attachment from this catalog and one from another;
			// the delete above removes only the first, so this statement and the next keep job 7
			// and its recipients.
			sqlAcc.compile("DELETE FROM afn WHERE afnaufkeyi IN " + aufInClause + " AND NOT EXISTS ( SELECT 1 FROM aat WHERE aataufkeyi = afnaufkeyi )");
			sqlAcc.execute();
			logCount("afn/wobless");

			sqlAcc.compile("DELETE FROM auf WHERE aufkeyi IN " + aufInClause + " AND NOT EXISTS ( SELECT 1 FROM aat WHERE aataufkeyi = aufkeyi )");
			sqlAcc.execute();
			logCount("auf/wobless");
		}
		return jobs;
	}

	private void logCount(String table)
	{
		// Called right after each execute, so the count logged belongs to that delete.
		Logger.APPLICATION.trace(sqlAcc.getCount() + " rows deleted from " + table + ".");
	}

}
