/*
 * Deletes free-day rows from frd, either one row by its key or every row stored under a user's
 * name.
 */
package com.drasalor.lago.lfc.freedays;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.FrdKeyObj;

public class FreeDaysRemover
{
  private static final String SQL_DEL_FREE_DAYS_BY_USER = "DELETE FROM frd WHERE frdbnunamc = :1";
  
  private SQLAccess sqlAcc;

  public FreeDaysRemover(SQLAccess sqlAcc)
  {
    SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
    this.sqlAcc = sqlAcc;
  }
  
  /**
   * Removes frd object
   * @param frdKey pk of frd
   * @throws ComoException
   */  
  public void delete(FrdKeyObj frdKey) throws ComoException
  {
    SafeGuard.notNull(frdKey, "Free day key missing");
    DataHandler.delRow(frdKey, sqlAcc);
  }
  
  /**
   * Removes all freedays of the user
   * @param userKey
   * @throws ComoException
   */
  public void deleteByUser(BnuKeyObj userKey) throws ComoException
  {
    SafeGuard.notNull(userKey, "User key missing");

    // Deletes every row whose frdbnunamc equals the key's name in one statement, without loading
    // the rows first, so a key named "_" would remove the shared free days.
    sqlAcc.compile(SQL_DEL_FREE_DAYS_BY_USER);
    sqlAcc.bind(0, userKey.getBnunamc());
    // The affected row count is not checked, so a user with no free days is not an error.
    sqlAcc.execute();  
  }

}
