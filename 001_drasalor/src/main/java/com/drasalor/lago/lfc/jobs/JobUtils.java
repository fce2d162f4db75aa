package com.drasalor.lago.lfc.jobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.filter.JobFilter_Old;
import com.drasalor.lago.lfc.filter.JobSearchfilterData;
import com.drasalor.lago.lfc.filter.WhereClauseGenerator;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.workflow2.filter.FilterCriteriaBuilder;
import com.drasalor.lago.lfc.workflow2.filter.FilterDataProvider;
import com.drasalor.lago.lfc.workflow2.tools.job.JobLoader;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.JobsFilterEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This class is a class with static helping methods for jobs.
 *
 */
public final class JobUtils {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private JobUtils() {
    }

    /**
     * The document descriptor renders each key as an object/variant pair for the tuple IN of
     * SQL_GET_AUF_FROM_OBJ; the job descriptor renders a single job key.
     */
    private static final SqlTools.IDataDescriptor DOK_DESC = new SqlTools.DataSetKeyDescriptor(DokKeyObj.class);
    private static final SqlTools.IDataDescriptor AUF_DESC = new SqlTools.DataSetKeyDescriptor(AufKeyObj.class);

    /**
     * %KEYS% is replaced as text with one IN clause per query, and :1 receives the workflow object
     * type. Jobs are joined to their workflow object through aufwobkeyi.
     */
    private static final String SQL_GET_OBJ_FROM_AUF =
            "SELECT wobobjkeyi, wobvarkeyi FROM auf, wob "
            + "WHERE aufkeyi IN %KEYS% AND wobkeyi = aufwobkeyi AND wobtyps = :1";
    private static final String SQL_GET_AUF_FROM_OBJ =
            "SELECT aufkeyi FROM auf, wob "
            + "WHERE (wobobjkeyi, wobvarkeyi) IN %KEYS% AND wobkeyi = aufwobkeyi AND wobtyps = :1";

    /**
     * Filter a list of jobs for jobs where the user has rights
     * (edit access) based on the given jobkeys, the given rightschecker and the
     * given sqlAcc.
     *
     * @param jobKeys The keys of jobs
     * @param rightsChecker The rightschecker
     * @param sqlAcc The database connection
     * @return A list of keys of jobs where the user has rights
     * @throws ComoException
     */
    public static List<AufKeyObj> filterEditableJobs(List<AufKeyObj> jobKeys,
                                                   RightsChecker rightsChecker,
                                                   SQLAccess sqlAcc)
                                                   throws ComoException {

        SafeGuard.notNull(jobKeys, "The job keylist must not be null!");
        SafeGuard.notNull(rightsChecker, "The rightschecker must not be null!");
        SafeGuard.notNull(sqlAcc, "The sql access must not be null!");

        IDataSetLoader loader = new DataSetLoader(sqlAcc);
        JobLoader jobLoader = new JobLoader(sqlAcc);

        List<AufKeyObj> retKeys = new ArrayList<AufKeyObj>();

        // Recipients for all jobs are loaded in one batch, then looked up per job in the loop.
        ListMap<AufKeyObj, AfnData> recipients = jobLoader.getRecipients(jobKeys);
        AufData[] jobDatas = loader.loadAll(jobKeys.toArray(new AufKeyObj[jobKeys.size()]), AufData.class);

        // The result follows the loaded job data, not the order of jobKeys.
        for(AufData aufData : jobDatas) {
            // The lookup key is built from the loaded data, so it must match the key form that
            // getRecipients uses for its map.
            List<AfnData> recipientsList = recipients.get(aufData.createKeyObj());
            AfnData[] currentRecipients = recipientsList.toArray(new AfnData[recipientsList.size()]);
            if(rightsChecker.mayEditJob(aufData, currentRecipients)) {
                retKeys.add(aufData.createKeyObj());
            }
        }

        return retKeys;
    }

    /**
     * Method to get the keys of documents of a joblist
     * @param jobKeys The list of jobs
     * @param sqlAcc The database connection
     * @return A List of document keys
     * @throws ComoException 
     */    
    public static List<DokKeyObj> getDocumentsOfJobs(Collection<AufKeyObj> jobKeys,
                                           SQLAccess sqlAcc)
                                           throws ComoException {

        // An empty key collection is rejected here, before any SQL is built.
        SafeGuard.notEmptyCollection(jobKeys, "The job keylist must not be empty!");
        SafeGuard.notNull(sqlAcc, "The sql access must not be null!");

        List<DokKeyObj> retKeys = new ArrayList<DokKeyObj>();

        // There may be several IN clauses. Each runs as its own query and the rows are appended to
        // one list.
        String[] elementInClauses = SqlTools.getInClauses(jobKeys, AUF_DESC);

        for(int i=0; elementInClauses != null && i < elementInClauses.length; i++) {
            String cmd = SQL_GET_OBJ_FROM_AUF.replace("%KEYS%", elementInClauses[i]);
            sqlAcc.compile(cmd);
            // Bind index 0 fills :1, limiting the join to workflow objects of document type.
            sqlAcc.bind(0, LagoDbObjType.DBOBJTYPE_DOK.value);
            sqlAcc.execute();

            // The result is not deduplicated: a document reached through several jobs is added
            // once per job.
            while(sqlAcc.fetch()) {
                retKeys.add(new DokKeyObj(sqlAcc.getLongValue(0),
                            sqlAcc.getLongValue(1)));
            }
        }

        return retKeys;
    }

    /**
     * Method to get the keys of jobs for a list of documents
     * @param dokKeys The keys of documents
     * @param sqlAcc The database connection
     * @return A List of the jobs
     * @throws ComoException 
     */
    public static List<AufKeyObj> getJobsOfDocuments(Collection<DokKeyObj> dokKeys,
            SQLAccess sqlAcc) throws ComoException {

        SafeGuard.notEmptyCollection(dokKeys, "The document keylist must not be empty!");
        SafeGuard.notNull(sqlAcc, "The sql access must not be null!");

        List<AufKeyObj> retKeys = new ArrayList<AufKeyObj>();

        String[] elementInClauses = SqlTools.getInClauses(dokKeys, DOK_DESC);

        for(int i=0; elementInClauses != null && i < elementInClauses.length; i++) {
            String cmd = SQL_GET_AUF_FROM_OBJ.replace("%KEYS%", elementInClauses[i]);
            sqlAcc.compile(cmd);
            sqlAcc.bind(0, LagoDbObjType.DBOBJTYPE_DOK.value);
            sqlAcc.execute();

            while(sqlAcc.fetch()) {
                // Each matching job row adds one key, so a job linked through several of the given
                // documents can appear more than once.
                retKeys.add(new AufKeyObj(sqlAcc.getLongValue(0)));
            }
        }

        return retKeys;
    }

    /**
     * Checks whether the given user has any open jobs for the given documents.
     * @param dokKeys list af document keys.
     * @param user the user.
     * @param sqlAcc the database connection.
     * @param rightsChecker right checker.
     * @return <code>true</code> if the user has open jobs for the given documents, otherwise <code>false</code>.
     * @throws ComoException thrown if any problems while opening occur.
     */
    public static boolean isUserHasOpenJobsForDocuments(List<DokKeyObj> dokKeys, BnuKeyObj user,
                                                        SQLAccess sqlAcc, RightsChecker rightsChecker) throws ComoException {

        // Uses the MY_OPEN_WOB_JOBS filter and is true only if at least one row comes back.
        JobSearchfilterData[] retDatas = getOpenJobsForDocuments(dokKeys, JobsFilterEnum.MY_OPEN_WOB_JOBS, user, sqlAcc, rightsChecker);
        return (retDatas != null && retDatas.length > 0);
    }

    /**
     * Gets all jobs, which are still open and are in the workflow of the given objects and where the group is or the user himself.
     * @param typedKeys list of object keys.
     * @param enumValue representing type of job filter.
     * @param user the user.
     * @param sqlAcc the database connection.
     * @param rightsChecker right checker.
     * @return array of corresponding jobdata objects.
     * @throws ComoException thrown if any problems while opening occur.
     */
    public static JobSearchfilterData[] getOpenJobsForObjects(List<TypedKey> typedKeys, JobsFilterEnum enumValue,
                                                              BnuKeyObj user, SQLAccess sqlAcc, RightsChecker rightsChecker)
                                                              throws ComoException {

        // user is dereferenced below, so it must not be null either, though it is not checked
        // here.
        SafeGuard.notEmptyCollection(typedKeys, "The typed keys list must not be empty!");
        SafeGuard.notNull(sqlAcc, "The sql access must not be null!");

        // The typed keys reach the query only through this provider, which the criteria builder
        // reads.
        FilterDataProvider dp = new FilterDataProvider(sqlAcc, rightsChecker, user, typedKeys);


        FilterCriteriaBuilder criteriaBuilder = new FilterCriteriaBuilder(dp);

        // The Oracle flag and upper function come from the connection so the generated SQL matches
        // the database in use.
        JobFilter_Old filter = new JobFilter_Old(WhereClauseGenerator.isOracle(sqlAcc),
                                             	  sqlAcc.getDb().getUpperFunc(),
                                                  false, false);

        SearchItemData[] searchItems = criteriaBuilder.create(enumValue, null, false);

        // Needs a current LagoSession for the locale. No sort items are passed.
        JobSearchfilterData[] retDatas = filter.getJobData(sqlAcc, LagoSession.getCurrent().getLocale(),
                                                           user.getBnunamc(), (SortItemData)null, searchItems,
                                                           (SortItemData)null);

        return retDatas;
    }

    /**
     * Gets all jobs, which are still open and are in the workflow of the given documents and where the
     * group is or the user himself.
     * @param dokKeys list of document keys.
     * @param enumValue representing type of job filter.
     * @param user the user.
     * @param sqlAcc the database connection.
     * @param rightsChecker right checker.
     * @return array of corresponding jobdata objects.
     * @throws ComoException thrown if any problems while opening occur.
     */
    public static JobSearchfilterData[] getOpenJobsForDocuments(List<DokKeyObj> dokKeys, JobsFilterEnum enumValue,
                                                                BnuKeyObj user, SQLAccess sqlAcc, RightsChecker rightsChecker)
                                                                throws ComoException {

        // Checked here as well, so an empty list is reported as a document list rather than as
        // typed keys.
        SafeGuard.notEmptyCollection(dokKeys, "The document keylist must not be empty!");
        return getOpenJobsForObjects(TypedKey.createKeys(dokKeys), enumValue, user, sqlAcc, rightsChecker);
    }
}
