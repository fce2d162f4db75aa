package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.language.LanguageCreator;
import com.drasalor.lago.lfc.language.LanguageErasor;
import com.drasalor.lago.lfc.language.LanguageFilter;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;

/**
 * Manages the available languages and caches the list of all languages.
 * 
 */
public class LanguageMgr implements IMgr
{
  private final String sid;
  /**
   * All languages are cached as one array inside a single ListCacheBag under this ID. Every write
   * method evicts that ID.
   */
  private static int BAG_ALL_LANGUAGES = 1;

  /**
   * constructor.
   * 
   * @param sid
   *            the unique id of the session.
   */
  public LanguageMgr(String sid)
  {
    this.sid = sid;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.drasalor.lago.managers.api.IMgr#sid()
   */
  @Override
  public String sid()
  {
    return sid;
  }

  /**
   * deletes a language.
   * 
   * @param key
   *            key of the language to be deleted.
   * @throws ComoException
   */
  public void delete(LanData key) throws ComoException
  {
    // Eviction follows the delete, so it is skipped when the delete throws.
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor())
    {
      LanguageErasor erasor = new LanguageErasor(sqlAcc, key);
      erasor.delete();
    }
    ManagerCache.getInstance().evict(
        new ID(LanguageMgr.class, BAG_ALL_LANGUAGES));
  }

  /**
   * returns all available languages.
   * 
   * @return a data set array with alle languages.
   * 
   * @throws ComoException
   *             if languages could not be loaded.
   */
  public LanData[] getAllLanguages() throws ComoException
  {
    @SuppressWarnings("unchecked")
    ListCacheBag<LanData[]> cacheBag = null;
    final Cache cache = ManagerCache.getInstance();
    final ID bagID = new ID(LanguageMgr.class, BAG_ALL_LANGUAGES);
    cacheBag = (ListCacheBag<LanData[]>) cache.get(bagID);
    LanData[] lanData = null;
    if (cacheBag != null)
    {
      // The whole array is the bag's first and only item.
      lanData = cacheBag.getItems().get(0);
    }
    else
    {
      try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor())
      {
        LanguageFilter creator = new LanguageFilter(sqlAcc);
        lanData = creator.getLanguages();
      }
      cacheBag = new ListCacheBag<>(bagID);
      cacheBag.add(lanData);
      cache.put(cacheBag);
    }
    return lanData;
  }

  /**
   * inserts a new language.
   * 
   * @param data
   *            the data for insertion.
   * @return a copy of the data containing the key of the new created entity.
   * @throws ComoException
   *             if language could not be inserted.
   * 
   */
  public LanData insert(LanData data) throws ComoException
  {
    // Eviction happens before the insert runs, so the cached list is dropped even when the insert
    // fails.
    ManagerCache.getInstance().evict(
        new ID(LanguageMgr.class, BAG_ALL_LANGUAGES));
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor())
    {
      LanguageCreator creator = new LanguageCreator(sqlAcc, data);
      creator.insert();
      LanKeyObj storedKey = creator.getStoredKey();
      // set the new key to the inserted entity
      LanData result = data.clone();
      result.setLankeyi(storedKey.getLankeyi());
      return result;
    }
  }

  /**
   * updates a language.
   * 
   * @param data
   *            the new data of the language
   * @throws ComoException
   *             if the language could not be updated.
   * 
   */
  public void set(LanData data) throws ComoException
  {
    // As in insert, the cached list is evicted before the update, even if the update then fails.
    ManagerCache.getInstance().evict(
        new ID(LanguageMgr.class, BAG_ALL_LANGUAGES));
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor())
    {
      LanguageCreator creator = new LanguageCreator(sqlAcc, data);
      creator.update();
    }
  }

}
