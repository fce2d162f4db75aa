/*
 * Reads free-day rows of the frd table by user name, where the name "_" stands for days shared by
 * all users. Both public methods go through one private query, so they return null rather than an
 * empty array when nothing matches, and they report any failure as one ComoException.
 */
package com.drasalor.lago.lfc.freedays;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.FrdData;

import java.util.List;

public class FreeDaysLoader
{
  private static final String SQL_GET_FREE_DAYS = "SELECT %A FROM frd WHERE frdbnunamc = :1"; 

  private SQLAccess sqlAcc;

  public FreeDaysLoader(SQLAccess sqlAcc)
  {
    SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
    this.sqlAcc = sqlAcc;
  }

  public FrdData[] getAllCommon() throws ComoException
  {
    // "_" is the name that shared free days are stored under, so this returns only those rows and
    // no user's own entries.
    return getAll("_");
  }
  
  public FrdData[] getAllForUser(BnuKeyObj userKey) throws ComoException
  {
    SafeGuard.notNull(userKey, "User key missing");
    return getAll(userKey.getBnunamc());
  }

  /**
   * Loads all free days of the given user.
   * @param userName name of the user
   * @return array of FreeData containing free days, null if none
   * @throws ComoException
   */
  private FrdData[] getAll(String userName) throws ComoException
  {
    FrdData[] result = null;

    try
    {
      Query<FrdData> query = new Query(SQL_GET_FREE_DAYS, FrdData.class, sqlAcc);
      query.bind(0, userName);
      
      List<FrdData> list = query.list();  

      if(list.size() > 0)
      {
        result = list.toArray(new FrdData[list.size()]); 
      }          
    }
    catch(Exception e)
    {
      // This also catches a ComoException thrown by the query itself and rewraps it with the
      // load-failure error type.
      throw new ComoException("Loading of free days failed", ErrorType.CANNOT_LOAD_FREE_DAYS, e);
    }

    return result;
  }
  

}
