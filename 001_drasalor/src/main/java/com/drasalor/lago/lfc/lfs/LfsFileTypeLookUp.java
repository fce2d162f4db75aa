/*
 * Maps file type names to lft keys, loading the whole lft table into a map on the first lookup and
 * answering later lookups from that map.
 */
package com.drasalor.lago.lfc.lfs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.IObjectMapper;
import com.drasalor.lago.model.datasets.LftData;
import com.drasalor.lago.model.datasets.LftKeyObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LfsFileTypeLookUp implements IObjectMapper<String, Integer>
{
  private final SQLAccess sqlAcc;
  private Map<String, LftKeyObj> lookUp;

  public LfsFileTypeLookUp(SQLAccess sqlAcc)
  {
    this.sqlAcc = sqlAcc;
  }

  public LftKeyObj getTypeKey(String fileType) throws ComoException
  {
    // If the table has no rows, the map stays null, so the query runs again on the next call and
    // null is returned.
    if (lookUp == null)
    {
      Query<LftData> query = new Query<>("SELECT %A FROM lft", LftData.class, sqlAcc);
      List<LftData> types = query.list();
      for (LftData lftData : types)
      {
        add(lftData.getLftnamc(), lftData.getLftkeyi());
      }
    }
    return lookUp != null ? lookUp.get(fileType) : null;
  }

  @Override
  public void add(String lftnamc, Integer lftkeyi)
  {
    if (lookUp == null)
      lookUp = new HashMap<>();
    lookUp.put(lftnamc, new LftKeyObj(lftkeyi));
  }

  @Override
  public Integer map(String lftnamc)
  {
    LftKeyObj lftKey;
    try
    {
      lftKey = getTypeKey(lftnamc);
    }
    catch (ComoException e)
    {
      Logger.APPLICATION.error("Loading type map failed.", e);
      lftKey = null;
    }
    return lftKey != null ? Integer.valueOf(lftKey.getLftkeyi()) : null;
  }
}
