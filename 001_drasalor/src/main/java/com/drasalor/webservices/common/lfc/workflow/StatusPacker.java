/*
 * Copies status records into StatusTO transfer objects, one per record, keeping each record's key
 * and name. The array method hands each element to the single-record method and keeps the input
 * order.
 */
package com.drasalor.webservices.common.lfc.workflow;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.webservices.common.transfers.objects.workflow.StatusTO;

import java.util.ArrayList;
import java.util.List;

/**
 * StatusPacker
 */
class StatusPacker {

    /**
     * constructor
     */
    public StatusPacker() {
        super();
    }
    
    /**
     * fillStatusContext
     * @param statusDatas
     * @return
     */
    public List<StatusTO> fillStatusContext(StaData[] statusDatas) throws ComoException {
        
        List<StatusTO> statuses = null;
        
        statuses = new ArrayList<StatusTO>();
        
        // The array must be non-null, and a null element fails in the single-record method; an
        // empty array gives an empty list.
        for (int i = 0; i < statusDatas.length; i++) {
            // pack differenct objects to statuses
            statuses.add(fillStatusContext(statusDatas[i]));
        }
        
        return statuses;
    }
    
    /**
     * fillStatusContext
     * @param statusData
     * @return
     * @throws ComoException
     */
    public StatusTO fillStatusContext(StaData statusData) throws ComoException {
        
        // Only key and name are copied; no other StaData field reaches the transfer object.
        StatusTO status = new StatusTO();
        status.setKey(statusData.getStakeys());
        status.setName(statusData.getStabezc());
        
        return status;
    }
}
