/*
 * Maps time plan records into TimeplanTO objects holding key and name, one per record in input
 * order; the list method calls the single-record method for each element.
 */
package com.drasalor.webservices.common.lfc.workflow;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.webservices.common.transfers.objects.workflow.TimeplanTO;

import java.util.ArrayList;
import java.util.List;

/**
 * TimeplanPacker
 */
class TimeplanPacker {

    /**
     * constructor
     */
    public TimeplanPacker() {
        super();
    }
    
    /**
     * fillTimeplanContext
     * @param timeplanDatas
     * @return
     */
    public List<TimeplanTO> fillTimeplanContext(ZplData[] timeplanDatas) throws ComoException {
        
        List<TimeplanTO> statuses = null;
        
        statuses = new ArrayList<TimeplanTO>();
        
        // A null array fails here, so callers check for null first, as TimeplansLoader does; an
        // empty array returns an empty list.
        for (int i = 0; i < timeplanDatas.length; i++) {
            // pack differenct objects to statuses
            statuses.add(fillTimeplanContext(timeplanDatas[i]));
        }
        
        return statuses;
    }
    
    /**
     * fillTimeplanContext
     * @param timeplanData
     * @return
     * @throws ComoException
     */
    public TimeplanTO fillTimeplanContext(ZplData timeplanData) throws ComoException {
        
        // Only key and name are copied from the record; no other record field is carried over.
        TimeplanTO timeplan = new TimeplanTO();
        timeplan.setKey(timeplanData.getZplkeyi());
        timeplan.setName(timeplanData.getZplbezc());
        
        return timeplan;
    }
}
