/*
 * Fetches the time plans of one work plan, sorts them with the locale of the master accessor and
 * packs them into TimeplanTO objects through TimeplanPacker. The result is never null; it is empty
 * when the loader returns no array.
 */
package com.drasalor.webservices.common.lfc.workflow;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.workplan.TimeplanLoader;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.comparators.DataSetStringComparator;
import com.drasalor.webservices.common.transfers.objects.workflow.TimeplanTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * TimeplansLoader
 */
public class TimeplansLoader {

    private final SQLAccess sqlAccess;
    /**
     * Supplies the locale that drives the name sort.
     */
    private final IMasterAccessor masterAccessor;
    
    /**
     * constructor
     */
    public TimeplansLoader(SQLAccess sqlAccess, IMasterAccessor masterAccessor){
        this.sqlAccess = sqlAccess;
        this.masterAccessor = masterAccessor;
    }
    
    /**
     * getTimeplans
     * @param workplanKey
     * @return
     * @throws ComoException
     */
    public List<TimeplanTO> getTimeplans(AbpKeyObj workplanKey) throws ComoException {
        
        List<TimeplanTO> timeplans = null;
        TimeplanPacker packer = null;
        ZplData[] zplDatas = null;
        TimeplanLoader loader = null;
        
        loader = new TimeplanLoader(this.sqlAccess);
        
        zplDatas = loader.getAll(workplanKey);
        
        if (zplDatas != null) {
            // sort the array by names
            Arrays.sort(zplDatas, new DataSetStringComparator(this.masterAccessor.getLocale(), 2));
            
            packer = new TimeplanPacker();
            timeplans = packer.fillTimeplanContext(zplDatas);
        }
        
        // Only reached with a null list when the loader returned null.
        if (timeplans == null) {
            // create an empty list to avoid null pointers in any case
            timeplans = new ArrayList<TimeplanTO>();
        }
        
        return timeplans;
    }
}
