/*
 * Answers whether files exist in one file service by querying the lfi table, translating each
 * file's type name to its lft key through a lookup that loads all types once per checker.
 * Single-file checks report the highest stored version. Batch checks build IN clauses over (file
 * id, type key, and optionally version) tuples, run one query per clause and map each row back to
 * the requested key. Only rows whose lfisnps is 0 are considered.
 */
package com.drasalor.lago.lfc.lfs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSFileKey;
import com.drasalor.common.tools.lfs3.LFSFileKeyDescriptor;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.LfiData;
import com.drasalor.lago.model.datasets.LfiKeyObj;
import com.drasalor.lago.model.datasets.LfsKeyObj;
import com.drasalor.lago.model.datasets.LftKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LfsFileChecker
{
  private final SQLAccess sqlAcc;
  private final LfsFileTypeLookUp lookUp;

  public LfsFileChecker(SQLAccess sqlAcc)
  {
    this.sqlAcc = sqlAcc;
    lookUp = new LfsFileTypeLookUp(sqlAcc);
  }

  /**
   * Returns an empty list without querying when the type name has no lft entry. Bind indices are
   * zero-based, so index 0 fills :1.
   */
  private List<LfiData> getFileVersions(LFSFileKey fileKey, LfsKeyObj lfsKey) throws ComoException
  {
    List<LfiData> versions = Collections.emptyList();
    LftKeyObj lftKey = lookUp.getTypeKey(fileKey.getType());
    if (lftKey != null)
    {
      Query<LfiData> query = new Query<>("SELECT %A FROM lfi WHERE lfifidi = :1 AND lfilftkeyi = :2 AND lfilfskeyi = :3 AND lfisnps = :4", LfiData.class, sqlAcc);
      query.bind(0, fileKey.getKey());
      query.bind(1, lftKey.getLftkeyi());
      query.bind(2, lfsKey.getLfskeyi());
      query.bind(3, 0);
      versions = query.list();
    }
    return versions;
  }

  /**
   * version is an optional out-parameter. When it has at least one slot, slot 0 gets the largest
   * lfivnri among the rows, or 0 when there are none; for example, versions 1, 3 and 2 give 3.
   */
  public boolean exists(LFSFileKey fileKey, LfsKeyObj lfsKey, int[] version) throws ComoException
  {
    List<LfiData> versions = getFileVersions(fileKey, lfsKey);
    if (version != null && version.length > 0)
    {
      int maxVersion = 0;
      for (LfiData lfiKey : versions)
      {
        if (lfiKey.getLfivnri() > maxVersion)
          maxVersion = lfiKey.getLfivnri();
      }
      version[0] = maxVersion;
    }
    return versions.size() > 0;
  }

  public List<LFSFileKey> getExisting(List<LFSFileKey> fileKeys, LfsKeyObj lfsKey, boolean checkVersion) throws ComoException
  {
    // The tuple column list is left open so that each IN clause from SqlTools can be appended to
    // it, and adding lfivnri makes the version part of the match.
    String baseCmd = "SELECT %A FROM lfi WHERE lfilfskeyi = :1 AND lfisnps = 0 AND ( lfifidi, lfilftkeyi";
    if (checkVersion)
    {
      baseCmd += ", lfivnri";
    }
    baseCmd += " ) IN ";
    baseCmd = DataHandler.parseSQL(new LfiData(), baseCmd, null, null, false);
    String inClauses[] = SqlTools.getInClauses(fileKeys, new LFSFileKeyDescriptor(checkVersion, this.lookUp));

    // This local map shadows the type lookup field. Its keys carry no version, and keys whose type
    // is unknown are left out, so rows for them are ignored.
    Map<LfiKeyObj, LFSFileKey> lookUp = new HashMap<>();
    for (LFSFileKey fileKey : fileKeys)
    {
      LftKeyObj lftKey = this.lookUp.getTypeKey(fileKey.getType());
      if (lftKey != null)
      {
        LfiKeyObj lookUpKey = new LfiKeyObj();
        lookUpKey.setLfifidi(fileKey.getKey());
        lookUpKey.setLfilftkeyi(lftKey.getLftkeyi());
        lookUpKey.setLfilfskeyi(lfsKey.getLfskeyi());
        lookUp.put(lookUpKey, fileKey);
      }
    }

    List<LFSFileKey> existing = new ArrayList<>();
    for (String inClause : inClauses)
    {
      Query<LfiData> query = new Query<>(baseCmd + inClause, LfiData.class, sqlAcc);
      query.bind(0, lfsKey.getLfskeyi());
      for (LfiData lfiData : query.list())
      {
        LfiKeyObj lfiKey = lfiData.createKeyObj();
        LFSFileKey fileKey = lookUp.get(lfiKey);
        // Without a version check, every stored version of a key yields its own entry, so one key
        // can appear several times. A new LFSFileKey built from the requested key carries the
        // stored version, so the caller's keys are not modified.
        if (fileKey != null && (!checkVersion || fileKey.getVersion() == lfiData.getLfivnri()))
        {
          fileKey = new LFSFileKey(fileKey);
          fileKey.setVersion(lfiData.getLfivnri());
          existing.add(fileKey);
        }
      }
    }
    return existing;
  }
}
