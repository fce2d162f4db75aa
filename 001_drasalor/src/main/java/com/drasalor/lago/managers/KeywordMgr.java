package com.drasalor.lago.managers;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.CacheBag;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.keyword.KeywordCreator;
import com.drasalor.lago.lfc.keyword.KeywordErasor;
import com.drasalor.lago.lfc.keyword.KeywordFilter;
import com.drasalor.lago.lfc.keyword.KeywordMediaAssignments;
import com.drasalor.lago.lfc.keyword.KeywordUpdater;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.SbzData;
import com.drasalor.lago.model.datasets.SlwData;
import com.drasalor.lago.model.datasets.SlwKeyObj;

import java.util.Arrays;

/**
 * Manages keywords and their assignment to media.
 * 
 */
public final class KeywordMgr implements IMgr
{
  private String sid;
  private Cache cache;

  /**
   * Cache bag holding the keys of the keywords assigned to a medium.
   */
  private static class KeywordsCacheBag extends CacheBag
  {
    private SlwKeyObj[] keywordKeys;

    public KeywordsCacheBag(BldKeyObj mediaKey)
    {
      super(createId(mediaKey));
    }

    public SlwKeyObj[] getKeywordKeys()
    {
      return keywordKeys;
    }

    public void setKeywordKeys(SlwKeyObj[] keywordKeys)
    {
      this.keywordKeys = keywordKeys;
    }

    /**
     * Both the bag constructor and the eviction in setForMedia build the ID through this method.
     * Any other class argument would miss the cached bag.
     */
    public static ID createId(BldKeyObj mediaKey)
    {
      return createId(mediaKey, SbzData.class);
    }

  }

  /**
   * Konstruktor
   * 
   * @param sid
   *            the unique identifier of the current session
   */
  public KeywordMgr(String sid)
  {
    this.sid = sid;
    // Uses the cache from ManagerCache.getInstance(), the same source as the other managers.
    this.cache = ManagerCache.getInstance();
  }

  /**
   * @param key
   *            a catalog type key
   * @return an array of keys for all Slw entities which are associated with
   *         the given catalog type
   * 
   * @throws ComoException
   *             if the retrieval couldn't be successfully executed.
   */
  public SlwKeyObj[] getForCatType(KtyKeyObj key) throws ComoException
  {
    // Delegates with a null language.
    return getForCatType(key, null);
  }

  /**
   * insert new keywords.
   * 
   * @param data
   *            an array with the Slw data to insert
   * @return an array with the keys of the inserted Slw entities.
   * 
   * @throws ComoException
   *             if the keywords could not be inserted.
   */
  public SlwKeyObj[] insert(SlwData[] data) throws ComoException
  {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor())
    {
		// Arrays.asList throws NullPointerException for a null array before any keyword is
		// inserted.
		KeywordCreator creator = new KeywordCreator(sqlAcc, Arrays.asList(data));
		creator.insert();
		return creator.getStoredKeys().toArray(new SlwKeyObj[0]);
    }
  }

  /**
   * update the specified keyword.
   * 
   * @param data
   *            a Slw data object containing the new data for this keyword.
   *            its key matches an existing Slw entity.
   * 
   * @throws ComoException
   *             if the keyword could not be updated.
   */
  public void set(SlwData data) throws ComoException
  {
    Debug.enter();
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor())
    {
      KeywordUpdater updater = new KeywordUpdater(sqlAcc, data);
      updater.update();
      // The cast selects the evict(Object) overload. Eviction runs only after the update returned,
      // so a failed update leaves the cache unchanged.
      this.cache.evict(data.getId());
    }
    finally
    {
      Debug.leave();
    }
  }

  /**
   * Deletes the specified keywords.
   * 
   * @param keys
   *            an array of keys for Slw entities to be removed
   * 
   * @throws ComoException
   *             if the removal couldn't be successfully executed.
   */
  public void remove(SlwKeyObj[] keys) throws ComoException
  {
    Debug.enter();
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor())
    {
      // Keys are deleted and evicted one at a time on one cursor. If a delete throws, earlier keys
      // have already been processed and evicted, and later keys are not attempted.
      for (int i = 0; i < keys.length; i++)
      {
        KeywordErasor erasor = new KeywordErasor(sqlAcc, keys[i]);
        erasor.delete();
        this.cache.evict(keys[i]);
      }
    }
    finally
    {
      Debug.leave();
    }
  }

  /**
   * Returns the keywords which are associated with the given catalog type.
   * 
   * @param key
   *            a catalog type key
   * @param language
   *            the LanKey of the language in which the Keywords are needed.
   * @return an array of keys for the matching Slw entities.
   * @throws ComoException
   *             if the retrieval couldn't be successfully executed.
   * 
   */
  public SlwKeyObj[] getForCatType(KtyKeyObj key, LanKeyObj language) throws ComoException
  {
    Debug.enter();
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor())
    {
      KeywordFilter filter = new KeywordFilter(sqlAcc);
      SlwKeyObj[] forCatType = filter.getForCatType(key, language);
      return forCatType;
    }
    finally
    {
      Debug.leave();
    }
  }

  /**
   * Returns all Keywords that are assigned to a given Media (bm).
   * 
   * @param key
   *            the MediaKey of the requested Keywords.
   * @param language
   *            the LanKey of the language in which the Keywords are needed.
   * @return SlwKeyObj[] containing all Keywords that belong to the given Media.
   */
  public SlwKeyObj[] getForMedia(BldKeyObj key, LanKeyObj language) throws ComoException
  {
    // Always reads from the database. Language-specific results are never cached.
    Debug.enter();
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor())
    {
      KeywordFilter filter = new KeywordFilter(sqlAcc);
      return filter.getForMedia(key, language);
    }
    finally
    {
      Debug.leave();
    }
  }

  /**
   * Returns all Keywords that belong to a given Medium type (bm).
   * 
   * @param key
   *            the MediaTypeKey of the requested Keywords.
   * @param language
   *            the LanKey of the Language in which the Keywords are needed.
   * @return an array containing the requested Keywords.
   */
  public SlwKeyObj[] getForMediaType(BtyKeyObj key, LanKeyObj language) throws ComoException
  {
    Debug.enter();
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor())
    {
      KeywordFilter filter = new KeywordFilter(sqlAcc);
      return filter.getForMediaType(key, language);
    }
    finally
    {
      Debug.leave();
    }
  }

  /**
   * Sets the keywords referenced by their keys to the given Media.
   * 
   * @param mediaKey
   *            key of the Media
   * @param keywKeys
   *            array with the keys of the Keywords
   */
  public void setForMedia(BldKeyObj mediaKey, SlwKeyObj[] keywKeys) throws ComoException
  {
    Debug.enter();
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor())
    {
      KeywordMediaAssignments assignments = new KeywordMediaAssignments(sqlAcc);
      assignments.setKeywordAssignments(mediaKey, keywKeys);
      // Evicting the per-medium bag makes the next getForMedia(BldKeyObj) reload the new
      // assignments.
      this.cache.evict(KeywordsCacheBag.createId(mediaKey));
    }
    finally
    {
      Debug.leave();
    }
  }

  /**
   * Returns all Keywords that are assigned to a given Media (bm).
   * 
   * @param key
   *            the MediaKey of the requested Keywords.
   * @return SlwKeyObj[] containing all Keywords that belong to the given Media.
   */
  public SlwKeyObj[] getForMedia(BldKeyObj key) throws ComoException
  {
    Debug.enter();
    try
    {
      // Only this overload uses the cache. It loads with a null language, so the cached keys
      // always belong to that lookup, never to a specific language.
      KeywordsCacheBag bag = (KeywordsCacheBag) this.cache.get(KeywordsCacheBag.createId(key));
      if (bag != null) return bag.getKeywordKeys();

      bag = new KeywordsCacheBag(key);
      // The bag is put only after the load returns. If the load throws, nothing is cached.
      SlwKeyObj[] keys = getForMedia(key, null);
      bag.setKeywordKeys(keys);
      this.cache.put(bag);
      return keys;
    }
    finally
    {
      Debug.leave();
    }
  }

  @Override
  public String sid()
  {
    return sid;
  }

  public SlwKeyObj[] getForMediaAndCatType(BtyKeyObj btykey, KtyKeyObj ktykey, LanKeyObj language)
      throws ComoException
  {
    Debug.enter();
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor())
    {
      KeywordFilter filter = new KeywordFilter(sqlAcc);
      return filter.getForMediaAndCatType(btykey, ktykey, language);
    }
    finally
    {
      Debug.leave();
    }
  }

}
