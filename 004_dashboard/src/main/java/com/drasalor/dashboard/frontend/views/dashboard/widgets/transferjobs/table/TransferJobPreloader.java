/*
 * Builds and runs one SQL query that selects transfer-job keys, filtered and sorted, and places
 * them into a KeyStorage. Callers set the filters in a Configuration. preload then adds a
 * condition for each set field, limits rows by the user's cluster and import-scheme rights, binds
 * up to two parameters, and reads the key column into the storage. The user name and rights come
 * from the RightsChecker given at construction.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.transferjobs.table;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.Types;
import com.drasalor.dashboard.common.table.KeyStorage;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.extenders.TsjSortItemDataExt;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.webservices.common.lfc.transferjob.ShowJobsTimeFrameEnum;

import java.util.Date;

public class TransferJobPreloader {

    private final SQLAccess sqlAccess;
    private final RightsChecker rightsChecker;
    private final String userName;
    /**
     * Milliseconds per second. Being a long, it makes the period products below long arithmetic.
     */
    private static final long SECOND_AS_LONG = 1000;


    /**
     * Filter and sort input for preload. The show flags default to false, and each flag left false
     * removes its group of statuses from the result.
     */
    public static class Configuration {

        public UntTypeEnum untType;

        public UntKeyObj untKey;

        public TransferServerJobTypeEnum jobTypeEnum;

        public ShowJobsTimeFrameEnum period;

        public boolean showFinishedJobs = false;

        public boolean showPendingJobs = false;

        public boolean showFailedJobs = false;

        public boolean showDeletedJobs = false;

        public boolean descending = false;

        public KtyKeyObj catalogType;
    }


    public TransferJobPreloader(final SQLAccess sqlAccess, RightsChecker rightsChecker) {
        this.sqlAccess = sqlAccess;
        this.rightsChecker = rightsChecker;
        // The user name is read once here and used for every later preload call on this instance.
        userName = this.rightsChecker.getUserName();
    }


    public void preload(final Configuration conf, final KeyStorage<TsjKeyObj> keyStorage)
            throws ComoException {

        // create select statement
        final String sortField = TsjSortItemDataExt
                .getSortFieldName((short) 1);
        //used to avoid double column names
        final String sortFieldName;
        // Selecting tsjkeyi twice would repeat a column name, so the sort column gets an alias
        // when it is the key itself.
        if (sortField.equals("tsjkeyi")) {
            sortFieldName = "tsjkeyi as tsjkeyi_2";
        } else {
            sortFieldName = sortField;
        }
        // DISTINCT with extra columns. Only column 0, the key, is read when fetching.
        String cmd = "SELECT DISTINCT tsjkeyi, " + sortFieldName + ", " +
                "tsjcafs as tsjcafs2, " +
                "tsjerri as tsjerri2, " +
                "tsjtyps as tsjtyps2 " +
                " FROM tsj" +
                " LEFT JOIN unt ON tsjuntkeyi = untkeyi ";

        // get db type of the sort field
        Types.DbType dbType = null;
        // A column type is looked up only for sort fields from the tsj table. Otherwise dbType
        // stays null.
        if (sortField.startsWith("tsj")) {
            int iSortField = TsjData.findTsjField(sortField);
            dbType = Types.DbType.valueOf(TsjData.getTsjFieldType(iSortField));
        }

        // -1 means no first bind parameter. It also decides whether the date becomes :1 or :2.
        int bindVal = -1;

        // The always-true condition lets every later clause start with AND.
        cmd += " WHERE 1=1 ";

        // A non-zero unit key takes precedence over the unit type. At most one of the two is added
        // as :1.
        if (conf.untKey != null && conf.untKey.getUntkeyi() != 0) {
            cmd += " AND untkeyi = :1 ";
            bindVal = conf.untKey.getUntkeyi();
        } else if (null != conf.untType) {
            cmd += " AND untarts = :1 ";
            bindVal = conf.untType.value;
        }

        //add catalog type clause
        if (conf.catalogType != null && conf.catalogType.getKtykeyi() > 0) {
            cmd += " AND untktykeyi = " + conf.catalogType.getKtykeyi() + " ";
        }

        // A null type or INVALID_TYPE (the "all" option) adds no job-type condition.
        if (null != conf.jobTypeEnum && !TransferServerJobTypeEnum.INVALID_TYPE.equals(conf.jobTypeEnum)) {
            cmd += " AND tsjtyps = " + conf.jobTypeEnum.value;
        }

        // With all four flags false, only rows whose status is in none of these lists remain.
        if (!conf.showFinishedJobs) {
            cmd += " AND NOT tsjstas IN (" +
                    TransferServerJobStatusEnum.COMPLETED.value + "," +
                    TransferServerJobStatusEnum.CANCELED.value + ")";
        }
        if (!conf.showPendingJobs) {
            cmd += " AND NOT tsjstas IN (" +
                    TransferServerJobStatusEnum.CANCELLING.value + "," +
                    TransferServerJobStatusEnum.IN_WORK.value + "," +
                    TransferServerJobStatusEnum.NOT_READY.value + "," +
                    TransferServerJobStatusEnum.READY.value + "," +
                    TransferServerJobStatusEnum.RESTARTING.value + "," +
                    TransferServerJobStatusEnum.NOTIFICATION.value + ")";
        }
        if (!conf.showFailedJobs) {
            cmd += " AND NOT tsjstas IN (" +
                    TransferServerJobStatusEnum.FAILED.value + "," +
                    TransferServerJobStatusEnum.INVALID_STATUS.value + ")";
        }
        if (!conf.showDeletedJobs) {
            cmd += " AND NOT tsjstas = " +
                    TransferServerJobStatusEnum.DELETED.value;
        }

        // quotes in the user name are doubled so it stays a single SQL literal
        final String quotedUserName = userName == null ? null : userName.replace("'", "''");

        // This cluster filter applies only when the user has a cluster list, may not see all
        // clusters and may administrate import schemes. Such a user sees jobs whose tsjnlbc is a
        // name in one of their clusters, a name in no cluster, or their own name.
        CltKeyObj[] userClusters = rightsChecker.getAccessibleClusters();
        if (userClusters != null && !rightsChecker.maySeeAllClusters()) {
            if (rightsChecker.mayAdministrateImportSchemes()) {
                final InClauseCreator inClauseCreator = new InClauseCreator("bczcltkeyi");
                for (CltKeyObj c : userClusters) {
                    inClauseCreator.addkey(c.getCltkeyi());
                }
                final String inClause = inClauseCreator.getClause();
                cmd += " AND ( tsjnlbc IN ( SELECT DISTINCT bczbnunamc FROM bcz WHERE $CLUKEYIS$ ) OR tsjnlbc IN ( SELECT DISTINCT bnunamc FROM bnu bnu1 WHERE NOT EXISTS  (SELECT 1 FROM bcz, bnu WHERE bnu1.bnunamc = bczbnunamc ) ) " +
                        " OR tsjnlbc = '" + quotedUserName + "' )";
                // The placeholder is replaced only after the whole clause is appended, so it
                // receives the IN clause built from the user's clusters.
                cmd = StringTools.searchAndReplace(cmd, "$CLUKEYIS$", inClause);
            }
        }

        // Users without import-scheme rights see only jobs whose tsjnlbc equals their own name.
        if (!rightsChecker.mayAdministrateImportSchemes()) {
            cmd += " AND tsjnlbc = '" + quotedUserName + "'";
        }

        Date pastDate = null;
        if (conf.period != null && conf.period != ShowJobsTimeFrameEnum.SHOW_THEM_ALL) {
            // The cutoff is taken from the database's current date. For example, LAST_WEEK
            // subtracts 7·24·60·60·1000 = 604,800,000 ms, and LAST_MONTH subtracts 30 days,
            // 2,592,000,000 ms, which is held in a long.
            long current = sqlAccess.getCurrentDate().getTime();
            switch (conf.period) {
                case LAST_24_HRS:
                    pastDate = new Date(current - (24 * 60 * 60 * SECOND_AS_LONG));
                    break;
                case LAST_WEEK:
                    pastDate = new Date(current - (7 * 24 * 60 * 60 * SECOND_AS_LONG));
                    break;
                case LAST_MONTH:
                    pastDate = new Date(current - (30 * 24 * 60 * 60 * SECOND_AS_LONG));
                    break;
                default:
                    break;
            }
            if (pastDate != null) {
                cmd += " AND ";
                // Becomes :1 when no unit parameter was bound and :2 when one was.
                cmd += "tsjstad > :" + ((bindVal == -1) ? 1 : 2);
            }
        }

        // set order field
        cmd += " ORDER BY " + sortField +
                (conf.descending ? " DESC" : "");

        // possible ref tables
        Types.DbType[] refTables = new Types.DbType[2];
        refTables[0] = Types.DbType.valueOf(TsjData.getTsjFieldType(0));
        refTables[1] = dbType;

        // compile the command
        sqlAccess.compile(cmd);

        // set bindables if there are any
        if (bindVal != -1) {
            // Bind indexes are zero-based while placeholders start at :1. For a unit key with
            // LAST_WEEK, index 0 gets the key and index 1 gets the date. With no unit filter, the
            // date alone goes to index 0.
            sqlAccess.bind(0, bindVal);
        } else if (pastDate != null) {
            sqlAccess.bind(0, pastDate);
        }
        if (bindVal != -1 && pastDate != null) {
            sqlAccess.bind(1, pastDate);
        }
        // execute query
        sqlAccess.execute();

        // Reads column 0 as a long into each TsjKeyObj. Any failure, including a ComoException, is
        // wrapped, logged and rethrown. endSelect runs on success and on failure.
        try {
            keyStorage.fetchItems(
                    sqlAccess, KeyStorage.unchecked(acc -> new TsjKeyObj(acc.getLongValue(0))), 1);
        } catch (Exception ex) {
            ComoException exception = new ComoException("Not possible to load transfer jobs", ErrorType.UNDEFINED, ex);
            Logger.APPLICATION.error(exception);
            throw exception;
        } finally {
            sqlAccess.endSelect();
        }
    }

}
