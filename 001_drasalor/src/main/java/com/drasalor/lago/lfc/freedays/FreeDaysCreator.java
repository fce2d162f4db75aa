package com.drasalor.lago.lfc.freedays;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.FrdData;

public class FreeDaysCreator
{
  private SQLAccess sqlAcc;
    
  public FreeDaysCreator(SQLAccess sqlAcc)
  {
    SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
    this.sqlAcc = sqlAcc;
  }
  
  /**
   * Add free days into database
   * @param frdData data to write
   * @throws ComoException
   */
  public void add(FrdData frdData) throws ComoException
  {
    SafeGuard.notNull(frdData, "Free days data missing");
    DataHandler.insRow(frdData, sqlAcc, true);
  }
  
  /**
   * Add free days into database
   * @param frdDatas data to write
   * @throws ComoException
   */
  public void add(FrdData[] frdDatas) throws ComoException
  {
    SafeGuard.notNull(frdDatas, "Free days data missing");

    // Rows are inserted one by one; an exception stops the loop, and earlier inserts are not
    // undone here.
    for(int i=0; i<frdDatas.length; i++)
    {
      DataHandler.insRow(frdDatas[i], sqlAcc, true);
    }
  }
}
