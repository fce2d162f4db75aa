/*
 * Looks up the dok row for the job's variant keys and opens that document through the automat's
 * layout server. execute returns true only when openDocument succeeds; every other path returns
 * false.
 */
package com.drasalor.lago.automat.executors;

import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.automat.Automat;
import com.drasalor.lago.automat.AutomatJobExecutor;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.DokKeyObj;

import java.util.List;

/**
 * Job executor for refreshing a layout and its preview
 */
public class AjxRefreshLayoutAndPreview implements AutomatJobExecutor {

    @Override
    public boolean execute(Automat automat, AquData jobData) throws ComoException {
        boolean bSuccess = false;
        
        String msg;
        
        //load document
        int dvakeyi = jobData.getAqulf1i();
        int kavkeyi = jobData.getAqulf2i();
        
        // A 0 in either key marks the job itself with an error text and aquspes 1 instead of
        // querying.
        if(dvakeyi == 0 || kavkeyi == 0) {
            jobData.setAquerrc("Job does not refer a document.");
            jobData.setAquspes((short)1);
        }
        else {
            DokKeyObj documentKey = null;

            Query<DokKeyObj> query = new Query("SELECT %A FROM dok WHERE dokdvakeyi = :1 AND dokkavkeyi = :2", DokKeyObj.class, automat.getCursor());
            query.bind(0, dvakeyi);
            query.bind(1, kavkeyi);
            List<DokKeyObj> keys = query.list();
            
            // When several dok rows match, the first one returned is used.
            if(keys.size() > 0) {
                documentKey = keys.get(0);
            }
            
            // A missing document is only logged; the job record gets no error text on this path.
            if(documentKey == null) {
                msg = "Layout variant does not refer any document.";
                
                automat.getLogger().error(msg);
            }
            else {
                try {
                    automat.getLayoutServer().openDocument(documentKey);
                    bSuccess = true;
                } catch(ComoException e) {
                    // A layout server error is handed to handleWsError together with the job data,
                    // and bSuccess stays false.
                    automat.handleWsError(jobData, e);
                }
            }
        }
        
        return bSuccess;
    }    
}
