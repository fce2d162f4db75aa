/*
 * Turns WobData records into WorkflowTO objects in several passes over one index-aligned list. One
 * empty WorkflowTO is made per record, then separate steps copy the basic keys and look up work
 * plan, status and time plan names in bulk, each through a map keyed by the record's foreign key.
 * Every step writes to the list element at the same index as its record, so list size must match
 * the array and the order must not change between steps. Names that cannot be found become the
 * empty string.
 */
package com.drasalor.webservices.common.lfc.workflow;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.webservices.common.lfc.extloaders.TimeplanLoader;
import com.drasalor.webservices.common.lfc.extloaders.WorkplanLoader;
import com.drasalor.webservices.common.transfers.objects.workflow.WorkflowTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * WorkflowPacker
 */
public class WorkflowPacker {

    private final SQLAccess sqlAccess;

    private final IDataSetLoader loader;

    /**
     * constructor
     */
    public WorkflowPacker(SQLAccess sqlAccess, IDataSetLoader loader) {
        this.sqlAccess = sqlAccess;
        this.loader = loader;
    }

    /**
     * fillWorkflowContext
     * 
     * @param wobDatas
     * @return
     * @throws ComoException
     */
    public List<WorkflowTO> fillWorkflowContext(WobData[] wobDatas) throws ComoException {

        List<WorkflowTO> retObjects = null;

        retObjects = new ArrayList<WorkflowTO>();

        if (wobDatas != null) {
            // create the necessary place holders
            for (int i = 0; i < wobDatas.length; i++) {
                // Making all placeholders first lets each fill step set fields by index i without
                // adding elements.
                retObjects.add(new WorkflowTO());
            }

            // Basics come first, then the three lookups; each lookup sets only its own key and
            // name fields, so their relative order does not change the result.
            fillBasics(wobDatas, retObjects);
            fillWorkplans(wobDatas, retObjects);
            fillStatus(wobDatas, retObjects);
            fillTimplans(wobDatas, retObjects);
        }

        return retObjects;
    }

    /**
     * fillWorkflowContext
     * 
     * @param wobData
     * @return
     * @throws ComoException
     */
    public WorkflowTO fillWorkflowContext(WobData wobData) throws ComoException {

        WorkflowTO retObject = null;
        WobData[] datas = null;
        List<WorkflowTO> retObjects = null;

        // Wraps a single record into a one-element array so the same bulk path is used; a null
        // record skips all lookups.
        if (wobData != null) {
            datas = new WobData[1];
            datas[0] = wobData;

            retObjects = fillWorkflowContext(datas);

            if (retObjects.size() > 0) {
                retObject = retObjects.get(0);
            }
        }

        // Guarantees a non-null result: a null record yields a WorkflowTO with only default
        // values.
        if (retObject == null) {
            retObject = new WorkflowTO();
        }

        return retObject;
    }

    /**
     * fillBasics
     * 
     * @param wobDatas
     * @param filledDatas
     */
    private void fillBasics(WobData[] wobDatas, List<WorkflowTO> filledDatas) throws ComoException {

        // Copies the record's own key plus object key, variant key and object type; these need no
        // lookup.
        for (int i = 0; i < wobDatas.length; i++) {
            filledDatas.get(i).setKey(wobDatas[i].getWobkeyi());
            filledDatas.get(i).setObjectKey(wobDatas[i].getWobobjkeyi());
            filledDatas.get(i).setObjectVariantKey(wobDatas[i].getWobvarkeyi());
            filledDatas.get(i).setObjectType(wobDatas[i].getWobtyps());
        }
    }

    /**
     * fillWorkplans
     * 
     * @param wobDatas
     * @param filledDatas
     */
    private void fillWorkplans(WobData[] wobDatas, List<WorkflowTO> filledDatas) throws ComoException {

        AbpData abpData = null;

        WorkplanLoader workplanLoader = new WorkplanLoader(this.sqlAccess);

        // All work plan names for the whole array are fetched in one call; the second argument is
        // passed as given.
        Map<AbpKeyObj, AbpData> resMap = workplanLoader.loadName(wobDatas, 1);

        for (int i = 0; i < wobDatas.length; i++) {
            // The lookup key is rebuilt from the record's work plan key, so the map only finds it
            // if AbpKeyObj compares by value.
            abpData = resMap.get(new AbpKeyObj(wobDatas[i].getWobabpkeyi()));

            filledDatas.get(i).setWorkplanKey(wobDatas[i].getWobabpkeyi());

            // The work plan key is set even when no name is found, which leaves an empty name.
            if (abpData != null) {
                filledDatas.get(i).setWorkplanName(abpData.getAbpbezc());
            }
            else {
                filledDatas.get(i).setWorkplanName("");
            }
        }
    }

    /**
     * fillStatus
     * 
     * @param wobDatas
     * @param filledDatas
     */
    private void fillStatus(WobData[] wobDatas, List<WorkflowTO> filledDatas) throws ComoException {

        StaData staData = null;

        // The full class name is needed because this package has its own StatusLoader.
        com.drasalor.webservices.common.lfc.extloaders.StatusLoader statusLoader =
                new com.drasalor.webservices.common.lfc.extloaders.StatusLoader(this.loader);

        Map<StaKeyObj, StaData> resMap = statusLoader.load(wobDatas, 2);

        for (int i = 0; i < wobDatas.length; i++) {
            // Same pattern as for work plans: a missing status record gives an empty status name
            // while the status key is kept.
            staData = resMap.get(new StaKeyObj(wobDatas[i].getWobstakeys()));

            filledDatas.get(i).setStatusKey(wobDatas[i].getWobstakeys());

            if (staData != null) {
                filledDatas.get(i).setStatusName(staData.getStabezc());
            }
            else {
                filledDatas.get(i).setStatusName("");
            }
        }
    }

    /**
     * fillTimplans
     * 
     * @param wobDatas
     * @param filledDatas
     */
    private void fillTimplans(WobData[] wobDatas, List<WorkflowTO> filledDatas) throws ComoException {

        ZplData zplData = null;

        TimeplanLoader timeplanLoader = new TimeplanLoader(this.sqlAccess);

        // Time plans are resolved like work plans, through the extloaders TimeplanLoader rather
        // than the lago one.
        Map<ZplKeyObj, ZplData> resMap = timeplanLoader.loadName(wobDatas, 3);

        for (int i = 0; i < wobDatas.length; i++) {
            zplData = resMap.get(new ZplKeyObj(wobDatas[i].getWobzplkeyi()));

            filledDatas.get(i).setTimeplanKey(wobDatas[i].getWobzplkeyi());

            if (zplData != null) {
                filledDatas.get(i).setTimeplanName(zplData.getZplbezc());
            }
            else {
                filledDatas.get(i).setTimeplanName("");
            }
        }
    }
}
