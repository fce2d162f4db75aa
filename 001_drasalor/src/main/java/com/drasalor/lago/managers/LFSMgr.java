/*
 * Wraps LFSTools for servlets, job types and jobs, opening a new cursor from the session's cursor
 * factory for each call and closing it through try-with-resources. Only job types also go through
 * the shared ManagerCache. addType, the LftData form of updateJob and deleteType put or evict the
 * cache entry after the database call returns, and getType reads the cache first and loads from
 * the database on a miss. Servlet and job calls go straight to LFSTools without touching the
 * cache.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.lfs.LFSTools;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.LfjData;
import com.drasalor.lago.model.datasets.LfjKeyObj;
import com.drasalor.lago.model.datasets.LfsData;
import com.drasalor.lago.model.datasets.LfsKeyObj;
import com.drasalor.lago.model.datasets.LftData;
import com.drasalor.lago.model.datasets.LftKeyObj;

import java.util.Date;

public class LFSMgr implements IMgr
{
  /**
   * Selects the cursor factory that every method uses to reach the database.
   */
  private final String sid;

  public LFSMgr(String sid)
  {
    this.sid = sid;
  }

  @Override
  public String sid()
  {
    return sid;
  }

  public LfsData[] getServlets() throws ComoException
  {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
    {
      LFSTools tools = new LFSTools(sqlAcc);
      return tools.getServlets();
    }
  }

  public LftKeyObj addType(LftData data) throws ComoException
  {
    LftKeyObj key;
    // The cache is written only after this block completes, so a ComoException from addType leaves
    // the cache unchanged.
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
    {
      LFSTools tools = new LFSTools(sqlAcc);
      key = tools.addType(data);
    }
    Cache cache = ManagerCache.getInstance();
    // The argument object itself is cached, not a row read back from the database.
    cache.put(data);
    return key;
  }

  /**
   * Despite its name, this overload takes LftData and updates a job type through updateType; the
   * LfjData overload below updates jobs.
   */
  public void updateJob(LftData data) throws ComoException
  {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
    {
      LFSTools tools = new LFSTools(sqlAcc);
      tools.updateType(data);
    }
    Cache cache = ManagerCache.getInstance();
    cache.put(data);
  }

  public void deleteType(LftKeyObj key) throws ComoException
  {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
    {
      LFSTools tools = new LFSTools(sqlAcc);
      tools.deleteType(key);
    }
    Cache cache = ManagerCache.getInstance();
    // Evicting after the delete makes a later getType go to the database instead of returning the
    // removed type.
    cache.evict(key);
  }

  public LftData[] getAllTypes() throws ComoException
  {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
    {
      LFSTools tools = new LFSTools(sqlAcc);
      return tools.getAllTypes();
    }
  }

  public LftData getType(LftKeyObj key) throws ComoException
  {
    Cache cache = ManagerCache.getInstance();
    // On a cache hit the type is returned without opening a cursor.
    LftData data = (LftData) cache.get(key);
    if (data == null)
    {
      try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
      {
        LFSTools tools = new LFSTools(sqlAcc);
        data = tools.getType(key);
      }
      // A null result is not cached, so a key with no type is looked up in the database again on
      // every call.
      if (data != null)
      {
        cache.put(data);
      }
    }
    return data;
  }

  public LfjKeyObj addJob(LfjData data) throws ComoException
  {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
    {
      LFSTools tools = new LFSTools(sqlAcc);
      return tools.addJob(data);
    }
  }

  /**
   * Unlike the type update, job updates leave the cache untouched, because jobs are never cached
   * here.
   */
  public void updateJob(LfjData data) throws ComoException
  {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
    {
      LFSTools tools = new LFSTools(sqlAcc);
      tools.updateJob(data);
    }
  }

  public void deleteJob(LfjKeyObj key) throws ComoException
  {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
    {
      LFSTools tools = new LFSTools(sqlAcc);
      // The single key is wrapped in a one-element array because LFSTools deletes jobs only in
      // batches.
      tools.deleteLFSJobs(new LfjKeyObj[] { key });
    }
  }

  public LfjData[] getJobs(LfjKeyObj[] keys) throws ComoException
  {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
    {
      LFSTools tools = new LFSTools(sqlAcc);
      return tools.getJobs(keys);
    }
  }

  public LfjData getJob(LfjKeyObj key) throws ComoException
  {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
    {
      LFSTools tools = new LFSTools(sqlAcc);
      return tools.getJob(key);
    }
  }

  /**
   * All filter values are passed unchanged to LFSTools.findJobs, which decides how each one
   * narrows the search.
   */
  public LfjKeyObj[] findJobs(String user, LfsKeyObj servletKey, int jobType, int jobStatus,
      Date dueDate) throws ComoException
  {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
    {
      LFSTools tools = new LFSTools(sqlAcc);
      return tools.findJobs(user, servletKey, jobType, jobStatus, dueDate);
    }
  }
}
