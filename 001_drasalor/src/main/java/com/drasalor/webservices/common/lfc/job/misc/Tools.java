/*
 * Copies the new, deleted and updated job key lists of a JobChangeLog into a freshly created
 * DataSetArrayBinary, which is returned in every case, even for a null log.
 */
package com.drasalor.webservices.common.lfc.job.misc;

import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.lfc.workflow2.util.JobChangeLog;
import com.drasalor.lago.model.datasets.AufKeyObj;

import java.util.List;

public class Tools {

  public static DataSetArrayBinary createDataSetsInstance(JobChangeLog log) {
    DataSetArrayBinary dataSets = null;
    List<AufKeyObj> tempList = null;
    
    dataSets = new DataSetArrayBinary();
    
    if (log != null) {
      
      tempList = log.getNewJobKeys();      
      if (tempList != null) {
        dataSets.setNewList(tempList);
      }
      
      tempList = log.getDelJobKeys();
      if (tempList != null) {
        dataSets.setDelList(tempList);
      }
      
      // Updated keys become the save list; a null list from the log leaves that list as the new
      // instance had it.
      tempList = log.getUpdJobKeys();
      if (tempList != null) {
        dataSets.setSaveList(tempList);
      }
    }
    
    return dataSets;
    
  }
  
}
