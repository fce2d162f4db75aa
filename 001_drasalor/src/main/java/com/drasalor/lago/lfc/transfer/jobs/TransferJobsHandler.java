/*
 * Stores and looks up transfer jobs in table unj, and records in table uoz which job handled a
 * catalog, a document or an element. Creating a job inserts it, numbers it within its transfer
 * configuration and reads it back. A last-job lookup joins unj with uoz, skips jobs flagged in tsj
 * and jobs the caller lists, and for a set of objects returns the job with the earliest start
 * date, or null as soon as one object has none. All methods share one SQLAccess, on which each
 * statement is compiled, bound and executed before rows are fetched.
 */
package com.drasalor.lago.lfc.transfer.jobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.UnjData;
import com.drasalor.lago.model.datasets.UnjKeyObj;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.UozData;
import com.drasalor.lago.model.enums.UozTypeEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TransferJobsHandler implements ITransferJobsHandler {

    /**
     * The one connection used by every statement in this class; bind indices start at 0 and match
     * the placeholders :1, :2 and so on.
     */
    private final SQLAccess sqlAcc;

    public TransferJobsHandler(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    @Override
    public void create(UnjData transferJob) throws ComoException {
        // A placeholder number; the UPDATE below replaces it, locating the new row through
        // getUnjkeyi(), so the insert must leave the new key on transferJob.
        transferJob.setUnjnumi(0);
        DataHandler.insRow(transferJob, sqlAcc, true);

        // Numbers jobs per configuration: if existing jobs hold 1, 2 and 3, the new row (counted
        // with its 0) gets 3 + 1 = 4, and the first job of a configuration gets 0 + 1 = 1.
        sqlAcc.compile("UPDATE unj SET unjnumi = ( SELECT MAX( unjnumi ) + 1 FROM unj WHERE unjuntkeyi = :1 ) WHERE unjkeyi = :2");
        sqlAcc.bind(0, transferJob.getUnjuntkeyi());
        sqlAcc.bind(1, transferJob.getUnjkeyi());
        sqlAcc.execute();

        // Reads the row back so the caller's object carries the unjnumi computed in the database.
        DataHandler.selRow(transferJob, sqlAcc);
    }

    @SuppressWarnings("unchecked")
    @Override
    public UnjKeyObj[] erase(UnjKeyObj[] transferJobKeys) throws ComoException {
        // Null or empty input is returned unchanged without touching the database.
        if (transferJobKeys == null || transferJobKeys.length <= 0) {
            return transferJobKeys;
        }

        final String baseClause = "DELETE FROM unj WHERE unjkeyi IN $k$";
        // The keys are split into one or more IN lists, and each is substituted for $k$ and run as
        // its own DELETE; the same array is returned.
        String[] inClauses = SqlTools.getInClauses(transferJobKeys, new SqlTools.DataSetKeyDescriptor(UnjKeyObj.class));

        for (String clause : inClauses) {
            clause = StringTools.searchAndReplace(baseClause, "$k$", clause);
            sqlAcc.compile(clause);
            sqlAcc.execute();
        }
        return transferJobKeys;
    }

    @Override
    public UnjKeyObj[] getReferredTransferJobs(UnjKeyObj[] transferJobKeys) throws ComoException {
        if (transferJobKeys == null || transferJobKeys.length == 0) {
            return transferJobKeys;
        }

        // Keeps only those given jobs that a row in pro, art, prs or kom points to; results from
        // all IN chunks are concatenated.
        final String baseClause = "SELECT %A "
                + "FROM unj "
                + "WHERE unjkeyi IN $k$"
                + " AND ( EXISTS ( SELECT 1 FROM pro WHERE prounjkeyi = unjkeyi )"
                + " OR EXISTS ( SELECT 1 FROM art WHERE artunjkeyi = unjkeyi )"
                + " OR EXISTS ( SELECT 1 FROM prs WHERE prsunjkeyi = unjkeyi )"
                + " OR EXISTS ( SELECT 1 FROM kom WHERE komunjkeyi = unjkeyi ) )";
        String[] inClauses = SqlTools.getInClauses(transferJobKeys, new SqlTools.DataSetKeyDescriptor(UnjKeyObj.class));

        List<UnjKeyObj> list = new ArrayList<UnjKeyObj>();

        for (String clause : inClauses) {
            clause = StringTools.searchAndReplace(baseClause, "$k$", clause);
            Query<UnjKeyObj> query = new Query<UnjKeyObj>(clause, UnjKeyObj.class, sqlAcc);
            list.addAll(query.list());
        }

        return list.toArray(new UnjKeyObj[list.size()]);
    }

    @Override
    public UnjData[] getTransferJobs(UntKeyObj transferConfigKey) throws ComoException {
        // A null configuration key or key 0 yields an empty array; otherwise jobs come back in
        // ascending unjnumi order.
        List<UnjData> list = Collections.emptyList();
        if (transferConfigKey != null && transferConfigKey.getUntkeyi() != 0) {
            Query<UnjData> query = new Query<UnjData>("SELECT %A FROM unj WHERE unjuntkeyi = :1 ORDER BY unjnumi",
                    UnjData.class, sqlAcc);
            query.bind(0, transferConfigKey.getUntkeyi());
            list = query.list();
        }
        return list.toArray(new UnjData[list.size()]);
    }

    @Override
    public void update(UnjData transferJob) throws ComoException {
        DataHandler.updRow(transferJob, sqlAcc);
    }

    @Override
    public UnjData getLastTransferJob(final UntKeyObj transferConfigKey,
            final KatKeyObj catalogKey, List<UnjKeyObj> curJobs) throws ComoException {
        // Catalog marks are stored with variant key 0.
        return getLastTransferJob(transferConfigKey, UozTypeEnum.CATALOG, catalogKey.getKatkeyi(), 0, curJobs);
    }

    @Override
    public void setLastTransferJob(final KatKeyObj catalogKey, final UnjKeyObj transferJobKey) throws ComoException {
        // Marks the catalog itself first, then every document of the catalog across pages 1 to
        // Integer.MAX_VALUE.
        setLastTransferJob(UozTypeEnum.CATALOG, catalogKey.getKatkeyi(), transferJobKey);

        for (DokKeyObj documentKey : getDocuments(catalogKey, new PageRange(1, Integer.MAX_VALUE))) {
            setLastTransferJob(UozTypeEnum.DOCUMENT,
                    documentKey.getDokkeyi(),
                    documentKey.getDokkavkeyi(),
                    transferJobKey);
        }
    }

    @Override
    public UnjData getLastTransferJob(final UntKeyObj transferConfigKey,
            final KatKeyObj catalogKey, final PageRange pageRange, List<UnjKeyObj> curJobs) throws ComoException {
        // Holds the job with the earliest unjstad seen so far; an empty document list leaves it
        // null.
        UnjData leastUnj = null;
        for (DokKeyObj documentKey : getDocuments(catalogKey, pageRange)) {
            UnjData unjData = getLastTransferJob(transferConfigKey, UozTypeEnum.DOCUMENT,
                    documentKey.getDokkeyi(),
                    documentKey.getDokkavkeyi(), curJobs);
            if (unjData == null) {
                // One document without a matching job makes the whole answer null: with start
                // dates of day 5 and day 3 the day-3 job wins, but a third document with no job
                // returns null.
                return leastUnj = null;
            }
            if (leastUnj == null || unjData.getUnjstad().before(leastUnj.getUnjstad())) {
                leastUnj = unjData;
            }
        }
        return leastUnj;
    }

    @Override
    public UnjData getLastTransferJob(final UntKeyObj transferConfigKey,
            final Collection<ProKeyObj> elementKeys) throws ComoException {
        UnjData leastUnj = null;
        // Same earliest-start rule for elements; an empty collection returns null.
        for (ProKeyObj elementKey : elementKeys) {
            UnjData unjData = getLastTransferJob(transferConfigKey, elementKey);
            if (unjData == null) {
                return leastUnj = null;
            }
            if (leastUnj == null || unjData.getUnjstad().before(leastUnj.getUnjstad())) {
                leastUnj = unjData;
            }
        }
        return leastUnj;
    }

    public UnjData getLastTransferJob(final UntKeyObj transferConfigKey,
            final ProKeyObj elementKey) throws ComoException {
        // Elements are looked up with an empty exclusion list, so only canceled jobs are skipped.
        return getLastTransferJob(transferConfigKey, UozTypeEnum.ELEMENT, elementKey.getProkeyi(),
                elementKey.getProkavkeyi(), Collections.<UnjKeyObj>emptyList());
    }

    /**
     * Placeholders :1 to :4 are bound at indices 0 to 3; only jobs with unjstad before unjendd
     * qualify, newest unjnumi first, so the first usable row is the latest job.
     */
    private UnjData getLastTransferJob(final UntKeyObj transferConfigKey, final UozTypeEnum type,
            final int objKey, final int varKey, List<UnjKeyObj> curJobs) throws ComoException {
        // If uozunjkeyi is current job, skip!
        String command = "SELECT %A, tsjcafs FROM unj" +
                "\nINNER JOIN uoz ON unjkeyi = uozunjkeyi AND uoztyps = :2 AND uozobjkeyi = :3 AND uozvarkeyi = :4" +
                "\nLEFT JOIN tsj ON tsj.tsjunjkeyi = unj.unjkeyi" +
                "\nWHERE unjuntkeyi = :1 AND unjstad < unjendd" +
                "\nORDER BY unjnumi DESC" +
                "\n";
        // The command is parsed against UnjData here because it is compiled directly on sqlAcc
        // rather than through Query.
        command = DataHandler.parseSQL(new UnjData(), command);
        sqlAcc.compile(command);
        sqlAcc.bind(0, transferConfigKey.getUntkeyi());
        sqlAcc.bind(1, type.value);
        sqlAcc.bind(2, objKey);
        sqlAcc.bind(3, varKey);
        sqlAcc.execute();
        try {
            while (sqlAcc.fetch()) {
                // determine transfer job
                UnjData unjData = new UnjData();
                DataHandler.getRow(unjData, sqlAcc, 0);
                // skip canceled jobs and jobs contained in curJobs
                int tsjCancelFlag = sqlAcc.getLongValue(UnjData.numUnjFields());
                if (tsjCancelFlag > 0) {
                    continue;
                }
                // Exclusion compares the key built by createKeyObj with the entries of curJobs via
                // contains; a null list excludes nothing.
                if (curJobs == null || !curJobs.contains(unjData.createKeyObj())) {
                    return unjData;
                }
            }
            // no matching transfer job found
            return null;
        } finally {
            // Ends the select whether a job was returned, none was found or an exception was
            // thrown.
            sqlAcc.endSelect();
        }
    }

    @Override
    public void setLastTransferJob(KatKeyObj catalogKey, PageRange pageRange, UnjKeyObj transferJobKey)
            throws ComoException {
        // Unlike the catalog-only variant, this marks only the documents in the page range and not
        // the catalog itself.
        for (DokKeyObj documentKey : getDocuments(catalogKey, pageRange)) {
            setLastTransferJob(UozTypeEnum.DOCUMENT,
                    documentKey.getDokkeyi(),
                    documentKey.getDokkavkeyi(),
                    transferJobKey);
        }
    }

    @Override
    public void setLastTransferJob(Collection<ProKeyObj> elementKeys, UnjKeyObj transferJobKey) throws ComoException {
        for (ProKeyObj elementKey : elementKeys) {
            setLastTransferJob(UozTypeEnum.ELEMENT, elementKey.getProkeyi(), elementKey.getProkavkeyi(), transferJobKey);
        }
    }

    private List<DokKeyObj> getDocuments(final KatKeyObj catalogKey, final PageRange pageRange) throws ComoException {
        // Documents come from both dok and dokh; a document qualifies only if its span lies wholly
        // inside the range, so range 1 to 10 includes a document on pages 3 to 4 but not one on 9
        // to 12; DISTINCT drops pairs found in both tables.
        sqlAcc.compile("SELECT DISTINCT dokkeyi, dokkavkeyi " +
                "FROM ( " +
                "SELECT dokkeyi, dokkavkeyi FROM dok WHERE dokkatkeyi = :1 AND doksnli >= :2 AND doksnei <= :3 " +
                "UNION ALL " +
                "SELECT dokhkeyi, dokhkavkeyi FROM dokh WHERE dokhkatkeyi = :1 AND dokhsnli >= :2 AND dokhsnei <= :3 " +
                ") tmp1 "
                );

        // :1 to :3 appear in both union branches but are bound once each.
        sqlAcc.bind(0, catalogKey.getKatkeyi());
        sqlAcc.bind(1, pageRange.getFirstPage());
        sqlAcc.bind(2, pageRange.getLastPage());

        sqlAcc.execute();

        List<DokKeyObj> dokList = new ArrayList<DokKeyObj>();
        while (sqlAcc.fetch()) {
            dokList.add(new DokKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
        }

        return dokList;
    }

    public void setLastTransferJob(final ProKeyObj elementKey, final UnjKeyObj transferJobKey) throws ComoException {
        setLastTransferJob(UozTypeEnum.ELEMENT, elementKey.getProkeyi(), elementKey.getProkavkeyi(), transferJobKey);
    }

    private void setLastTransferJob(final UozTypeEnum type, final int objKey, final UnjKeyObj transferJobKey)
            throws ComoException {
        // Variant key 0 is used, matching the catalog lookup.
        setLastTransferJob(type, objKey, 0, transferJobKey);
    }

    private void setLastTransferJob(final UozTypeEnum type, final int objKey, final int varKey,
            final UnjKeyObj transferJobKey) throws ComoException {
        // One uoz row ties object, variant and type to the job.
        UozData uozData = new UozData();
        uozData.setUozobjkeyi(objKey);
        uozData.setUozvarkeyi(varKey);
        uozData.setUoztyps(type.value);
        uozData.setUozunjkeyi(transferJobKey.getUnjkeyi());

        insRow(uozData);
    }

    private void insRow(UozData uozData) throws ComoException {
        try {
            DataHandler.insRow(uozData, sqlAcc, false);
        } catch (ComoException e) {
            // A uniqueness violation means this object is already linked to the job and is
            // ignored, leaving the existing row; any other failure is rethrown.
            if ( ! e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
                throw e;
            }
        }
    }

    /**
     * Unlike getReferredTransferJobs, this is scoped by configuration rather than a key list,
     * returning its jobs that any pro, art, prs or kom row references.
     */
    public List<UnjKeyObj> getReferencedJobs(UntKeyObj untKey) throws ComoException {
        Query<UnjKeyObj> query = new Query<UnjKeyObj>(
                "SELECT %A FROM unj WHERE unjuntkeyi = :1 AND unjkeyi IN (" +
                        " SELECT prounjkeyi FROM pro" +
                        " UNION ALL" +
                        " SELECT artunjkeyi FROM art" +
                        " UNION ALL" +
                        " SELECT prsunjkeyi FROM prs" +
                        " UNION ALL" +
                        " SELECT komunjkeyi FROM kom" +
                        " )", UnjKeyObj.class, sqlAcc);
        query.bind(0, untKey.getUntkeyi());
        return query.list();
    }

}
