package com.drasalor.lago.lfc.freedays;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.FrdData;

public class FreeDaysUpdater
{
  private SQLAccess sqlAcc;
  
  public FreeDaysUpdater(SQLAccess sqlAcc)
  {
    SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
    this.sqlAcc = sqlAcc;
  }

  /**
   * update  frd object
   * @param frdData data to write
   * @throws ComoException
   */  
  public void update(FrdData frdData) throws ComoException
  {
    SafeGuard.notNull(frdData, "Free days data missing");
    DataHandler.updRow(frdData, sqlAcc);
  }
  
  /**
   * update free days into database
   * @param frdDatas data to write
   * @throws ComoException
   */
  public void update(FrdData[] frdDatas) throws ComoException
  {
    // Only the array is checked here; a null element is rejected by update(FrdData).
    SafeGuard.notNull(frdDatas, "Free days data missing");

    for(int i=0; i<frdDatas.length; i++)
    {
      // Each row is updated separately; a failure stops the loop and leaves earlier updates as
      // written.
      update(frdDatas[i]);
    }
  }

}
