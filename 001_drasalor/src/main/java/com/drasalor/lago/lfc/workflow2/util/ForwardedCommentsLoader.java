/*
 * Builds a readable text of the comments left on earlier, completed jobs of the same workflow
 * object as a given job. getComments picks the done jobs at the status just before the current
 * job's status and keeps those flagged as forwarded. getForwardedComments formats each of these
 * into a block and names the sender from the supplied recipients, or, when none are supplied, from
 * recipients loaded through JobLoader for those jobs. All lookups use the caller's SQLAccess, and
 * labels are localized through ResourceMgr for the given locale.
 */
package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.workflow2.tools.job.JobLoader;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.lago.resources.enums.EditDlgResId;
import com.drasalor.lago.resources.enums.JobsListResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class ForwardedCommentsLoader {
    /**
     * Each job yields one block: "<ForwardFrom>: name", then "<WorkflowJobName>: aufbezc", then
     * "<ForwardSetToDone> <auferld as datetime>", then the comment between "--" lines, ending with
     * a blank line. A null jobKey gives an empty job list and so returns "".
     */
    public static String getForwardedComments(SQLAccess sqlAcc, AfnData[] recipients,
            AufKeyObj jobKey, Locale locale)
            throws ComoException {
        StringBuilder buf = new StringBuilder();
        ResourceMgr resourceMgr = ResourceMgr.getInstance(locale); 
        
        AufData[] jobs;
        if(null == jobKey) {
            jobs = new AufData[0];
        } else {
            jobs = getComments(sqlAcc, jobKey);            
        }
        if(jobs == null) {
            return "";
        }
        
        AufKeyObj[] jobKeys = new AufKeyObj[jobs.length];
        for(int i = 0; i < jobs.length; i++) {
            jobKeys[i] = jobs[i].createKeyObj();
        }

        if(recipients == null) {
            // Recipients are loaded only when the caller passes null; an empty array is kept as it
            // is, so every job falls through to the fallback names.
            recipients = getRecipients(sqlAcc,jobKeys);
        }
        
        for(AufData auf : jobs) {
            buf.append(resourceMgr.getText(EditDlgResId.ForwardFrom)).append(": ");
            
            // first the known recipients, then the user who finished the job, then the job's user name, else a placeholder
            boolean added = false;
            for(AfnData afn : recipients) {
                // A recipient belongs to a job when its afnaufkeyi equals the job's aufkeyi; the
                // first match in array order wins.
                if(afn.getAfnaufkeyi() == auf.getAufkeyi()) {
                    buf.append(afn.getAfnbnunamc());
                    added = true;
                    break;
                }
            }
            if(!added) {
                if(auf.getAuferlbnuc() != null) {
                    buf.append(auf.getAuferlbnuc());                                        
                } else if(auf.getAufbnunamc() != null) {
                    buf.append(auf.getAufbnunamc());                                                            
                } else {
                    buf.append("<UNKNOWN RECIPIENT>");
                }
            }
            buf.append('\n');
            buf.append(resourceMgr.getText(JobsListResId.WorkflowJobName)).append(": ").append(auf.getAufbezc()).append('\n');
            buf.append(resourceMgr.getText(EditDlgResId.ForwardSetToDone)).append(' ').append(CMDate.getInstance().datetimeToString(auf.getAuferld())).append("\n--\n");
            buf.append(auf.getAufkomm()).append("\n--\n\n");
        }
        return buf.toString();
    }

    /**
     * Loads the recipients for all given jobs in one call and flattens the per-key groups into one
     * array.
     */
    private static AfnData[] getRecipients(SQLAccess sqlAcc, AufKeyObj[] jobKeys) throws ComoException {
        JobLoader loader = new JobLoader(sqlAcc);
        List<AfnData> recipients = getValues(loader.getRecipients(Arrays.asList(jobKeys)));
        return recipients.toArray(new AfnData[recipients.size()]);
    }

    /**
     * Values keep their grouping: all values of one key come first, then those of the next key, in
     * keySet order.
     */
    private static <K,V> List<V> getValues(ListMap<K,V> map) {
        List<V> list = new ArrayList<V>();
        for(K key : map.keySet()) {
            for(V value : map.get(key)) {
                list.add(value);
            }
        }
        return list;
    }

    public static AufData[] getComments(SQLAccess sqlAcc, AufKeyObj currentJob)
            throws ComoException {
        // Placeholder :1 appears four times and is filled by a single bind at position 0.
        // ROW_NUMBER ranks the plan's statuses whose stanums is lower than the current one, in
        // descending stanums order, so R = 1 is the status just before it. For stanums 10, 20 and
        // 30 with the current job at 30, jobs at status 20 are chosen. If the current status is
        // the lowest in its plan, that subquery is empty and no job matches.
        String command = DataHandler
                .parseSQL(
                        new AufData(),
                        "SELECT %A FROM auf "
                        + "WHERE aufwobkeyi <> 0 AND aufwobkeyi IS NOT NULL "
                        + "AND aufstas = :2 "
                        + "AND aufwobkeyi = "
                        + "(SELECT aufwobkeyi FROM auf WHERE aufkeyi = :1) "
                        + "AND aufstakeys = (SELECT stakeys FROM "
                        // previous status of the same workflow plan
                        + "(SELECT stakeys, ROW_NUMBER() OVER(ORDER BY stanums DESC) R FROM sta WHERE staabpkeyi = "
                        + "(SELECT staabpkeyi FROM sta WHERE stakeys = "
                        + "(SELECT aufstakeys FROM auf WHERE aufkeyi = :1)) "
                        + "AND stanums < "
                        + "(SELECT stanums FROM sta WHERE stakeys = "
                        + "(SELECT aufstakeys FROM auf WHERE aufkeyi = :1))) tmp1 WHERE R = 1) "
                        + "ORDER BY auferld", null,
                        null, false);

        // do it
        sqlAcc.compile(command);
        sqlAcc.bind(0, currentJob.getAufkeyi());
        // aufstas must equal the done state, so jobs at the previous status that are not finished
        // are left out.
        sqlAcc.bind(1, JobStatusEnum.CMJobStateDone.value);
        sqlAcc.execute();

        List<AufData> result = new ArrayList<AufData>();

        // Rows arrive ordered by completion time auferld, and the flag filter keeps that order.
        while (sqlAcc.fetch()) {
            AufData auf = new AufData();
            DataHandler.getRow(auf, sqlAcc, 0);
            
            // we are interested only in forwarded (flag 32)
            if (FlagTools.isFlag(auf.getAufflgi(), 32)) {
                result.add(auf);
            }
        }
        return result.toArray(new AufData[result.size()]);
    }

    private ForwardedCommentsLoader() {
    }
}
