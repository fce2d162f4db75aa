/*
 * Finds workflow objects that are overdue or fully escalated by querying the object, job and
 * workflow-status tables through one shared SQLAccess. getOverDueDate turns an hour count into a
 * cutoff relative to the database clock. getOverDueObjects selects objects whose status entry date
 * falls before that cutoff and then filters them by status. getEscalatedObjects narrows a key list
 * to the objects whose current-status jobs all carry the escalation flag. Each call compiles,
 * binds, executes and fetches its statements one after another on that single SQLAccess.
 */
package com.drasalor.lago.lfc.workflow2.escalation;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.JobStatusEnum;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WfEscalationLoader {
    /**
     * Passed to toArray only for its element type; toArray then returns an array of the right
     * size.
     */
    private static final WobKeyObj[] NO_WOB_KEYS = new WobKeyObj[0];

    private final SQLAccess sqlAcc;

    public WfEscalationLoader(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * :1 and :2 bound the wfsetsd window, :3 excludes jobs in the done state, and the job's end
     * status is matched against the workflow status row.
     */
    @JUnitSQL(params = {":1d=DEFAULT", ":2d=DEFAULT", ":3i=3"})
    private static String SEL_FOR_AUTO = "SELECT wobkeyi, wobstakeys FROM wob, auf, wfs " +
            "WHERE wobkeyi = aufwobkeyi AND aufstas <> :3 AND aufendstas = wfsstakeys AND wobkeyi = wfswobkeyi AND wfsetsd > :1 AND wfsetsd < :2 " +
            "ORDER BY wfsetsd, wobkeyi";

    /**
     * Unlike the auto query, this matches jobs and workflow status rows on the object's current
     * status and takes no status parameter.
     */
    @JUnitSQL(params = {":1d=DEFAULT", ":2d=DEFAULT"})
    private static String SEL_FOR_MAIL = "SELECT wobkeyi, wobstakeys FROM wob, auf, wfs " +
            "WHERE wobkeyi = aufwobkeyi AND wobstakeys = aufstakeys AND wobkeyi = wfswobkeyi AND wobstakeys = wfsstakeys AND wfsetsd > :1 AND wfsetsd < :2 " +
            "ORDER BY wfsetsd, wobkeyi";

    public Date getOverDueDate(int overDueHours) throws ComoException {
        return getOverDueDate(sqlAcc.getCurrentDate(), overDueHours);
    }

    /**
     * Moves the reference date back by overDueHours; for example 24 yields the same time one day
     * earlier, and a negative count moves it forward.
     */
    private Date getOverDueDate(Date referenceDate, int overDueHours) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(referenceDate);
        calendar.add(Calendar.HOUR_OF_DAY, -overDueHours);
        return calendar.getTime();
    }

    public WobKeyObj[] getOverDueObjects(Date overDueDate, boolean isForAutoSetToDone) throws ComoException {
        sqlAcc.compile(isForAutoSetToDone ? SEL_FOR_AUTO : SEL_FOR_MAIL);
        int hoursInYear = 365 * 24;
        // The negative count shifts forward, so the lower bound is one year's worth of hours after
        // CMDate's default date, and rows dated within that year are not selected.
        Date minDate = getOverDueDate(CMDate.getDefaultDate(), -hoursInYear);
        sqlAcc.bind(0, minDate);
        sqlAcc.bind(1, overDueDate);
        if (isForAutoSetToDone) {
            // Index 2 is bound only for the auto query, the only statement that has a third
            // parameter.
            sqlAcc.bind(2, JobStatusEnum.CMJobStateDone.value);
        }
        sqlAcc.execute();

        // Lookup map - Key: WOB, Value: STA
        Map<WobKeyObj, StaKeyObj> lookUp = new HashMap<>();
        // If an object comes back in several rows, the later row's status overwrites the earlier
        // one in the map.
        while (sqlAcc.fetch()) {
            lookUp.put(new WobKeyObj(sqlAcc.getLongValue(0)), new StaKeyObj(sqlAcc.getShortValue(1)));
        }

        // Remove non-relevant stati
        Set<StaKeyObj> escalationStatuses = new HashSet<>();
        // The distinct status keys are split into IN clauses, and each clause is queried on its
        // own.
        String[] inClauses = SqlTools.getInClauses(lookUp.values().stream().distinct().toArray(), new SqlTools.DataSetKeyDescriptor(StaKeyObj.class));
        for (String inClause : inClauses) {
            Query<StaData> query = new Query<>("SELECT %A FROM sta WHERE stakeys IN " + inClause, StaData.class, sqlAcc);
            for (StaData staData : query.list()) {
                if (isForAutoSetToDone) { // Auto set to done, consider every status!
                    escalationStatuses.add(staData.createKeyObj());
                } else {
                    Rights rights = new Rights(staData);
                    if (rights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_CHECK_4_DELAY)) {
                        // Only statuses with the delay check escalate by e-mail
                        escalationStatuses.add(staData.createKeyObj());
                    }
                }
            }
        }
        // Drop all objects whose status does not escalate
        lookUp.values().retainAll(escalationStatuses);

        // retainAll on the values view removed whole entries, so the keys that remain are exactly
        // the objects with an escalating status.
        return lookUp.keySet().toArray(NO_WOB_KEYS);
    }

    // Returns the objects whose jobs in the current status are all flagged as escalated.
    public WobKeyObj[] getEscalatedObjects(WobKeyObj[] objectKeys) throws ComoException {
        Set<WobKeyObj> escalated = new HashSet<>();
        Set<WobKeyObj> notEscalated = new HashSet<>();
        // Only jobs whose status matches the object's current status and whose end status is
        // nonzero are read.
        String[] inClauses = SqlTools.getInClauses(objectKeys, new SqlTools.DataSetKeyDescriptor(WobKeyObj.class));
        for (String inClause : inClauses) {
            sqlAcc.compile("SELECT aufwobkeyi, aufflgi FROM auf, wob WHERE aufwobkeyi = wobkeyi AND aufstakeys = wobstakeys AND aufendstas <> 0 AND wobkeyi IN " + inClause);
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                int objectKey = sqlAcc.getLongValue(0);
                int flags = sqlAcc.getLongValue(1);
                // 128: job has been escalated
                if (FlagTools.isFlag(flags, 128)) {
                    escalated.add(new WobKeyObj(objectKey));
                } else {
                    notEscalated.add(new WobKeyObj(objectKey));
                }
            }
        }
        // An object counts as escalated only if none of its matching jobs lacks flag 128; for
        // example, jobs flagged 128 and 0 leave the object out, and objects with no matching jobs
        // are in neither set and are not returned.
        escalated.removeAll(notEscalated);

        return escalated.toArray(NO_WOB_KEYS);
    }

}
