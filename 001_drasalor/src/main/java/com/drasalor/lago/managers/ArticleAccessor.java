package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;

/**
 * Accessor class for article information.<br>
 * Provides convenience methods to access information about related master data objects
 * of an article (like article type, kav, kat, ...).
 */
public class ArticleAccessor {

   private final DAOMgr daoMgr;

   private final ArticleTypeMgr atyMgr;

   /**
    * At most one of artData and artKey is the source of the article. The setters clear the other
    * field. Where both are set, artData takes precedence in getArtData and getKavData.
    */
   private ArtData artData = null;

   private ArtKeyObj artKey = null;


   /**
    * Constuctor to create an article accessor for information about an article with
    * the given artikel key. The related data to that key will not be loaded,
    * this will be done lately.
    *
    * @param sid The lago session id. Must not be null.
    * @param artKey The key of the article, whose corresponding data to access.
    */
   public ArticleAccessor(String sid, ArtKeyObj artKey) {
      daoMgr = new DAOMgr(sid);
      atyMgr = new ArticleTypeMgr(sid);
      this.artKey = artKey;
   }


   /**
    * Constuctor to create an article accessor for information about an article
    * whose data is given in the parameter artData.
    *
    * @param sid The lago session id. Must not be null.
    * @param artData The data of the article, whose corresponding data to access.
    */
   public ArticleAccessor(String sid, ArtData artData) {
      daoMgr = new DAOMgr(sid);
      atyMgr = new ArticleTypeMgr(sid);
      this.artData = artData;
   }


   /**
    * Returns the data of the article of which this accessor provides informations.
    * This method will load the article data from the database if the accessor has
    * been created with an article key.<br>
    * If the accessor has been created with article data, this data will be returned.
    *
    * @return The data of the article of which this accessor provides informations. If the
    * accessor has been created with an article key, the article data with that key
    * will be returned. If the accessor has been created with article data, this data
    * will be returned.
    *
    * @throws ComoException Thrown in case of any errors.
    */
   public ArtData getArtData() throws ComoException {
      // Loaded data is not stored in the field. An accessor created with a key therefore queries
      // daoMgr again on every call, including each call made through getArticleType.
      if (artData != null) {
         return artData;
      }
      // else, if the article data hast not been set yet
      ArtData artData = daoMgr.load(artKey);
      return artData;
   }


   /**
    * Sets the article data for which the related data should be accessed. This override any
    * previouslyset article key or article data.
    *
    * @param artData The data of the article, for which the related data should be accessed.
    */
   public void setArtData(ArtData artData) {
      this.artData = artData;
      // Clearing the key keeps getKavData from reading a stale key once data is set.
      this.artKey = null;
   }


   /**
    * Sets the article key for which the related data should be accessed. This override any
    * previouslyset article key or article data.
    *
    * @param artKey The key of the article, for which the related data should be accessed.
    */
   public void setArtKey(ArtKeyObj artKey) {
      // Clearing the data is required because artData would otherwise win over the new key in
      // every getter.
      this.artData = null;
      this.artKey = artKey;
   }


   /**
    * Returns the kav data connected to the article. Null is returned if not kav is connected to
    * the article.
    *
    * @return The kav data connected to the article. Null is returned if not kav is connected to
    * the article.
    *
    * @throws ComoException Thrown in case of any errors.
    */
   public KavData getKavData() throws ComoException {
      // The kav key is read from the article data or key without loading the article. If neither
      // is set, it stays 0 and null is returned.
      int kavkeyi = 0;
      KavData kav = null;
      if (null != artData) {
         kavkeyi = artData.getArtkavkeyi();
      } else if (null != artKey) {
         kavkeyi = artKey.getArtkavkeyi();
      }
      // Only a positive key means a kav is connected. Zero or negative keys skip the load.
      if (0 < kavkeyi) {
         // k-variant is optional, so it can be null
         KavKeyObj key = new KavKeyObj(kavkeyi);
         kav = daoMgr.load(key);
      }
      return kav;
   }


   /**
    * Returns the kat data corresponding to the article. Null is returned if not kat is connected to
    * the article.
    *
    * @return The kat data corresponding to the article. Null is returned if not kat is connected to
    * the article.
    *
    * @throws ComoException Thrown in case of any errors.
    */
   public KatData getKatData() throws ComoException {
      KatData kat = null;
      // This goes through getKavData, so every call loads the kav again before loading the kat.
      KavData kav = getKavData();
      if (kav != null) {
         KatKeyObj key = new KatKeyObj(kav.getKavkatkeyi());
         kat = daoMgr.load(key);
      }
      return kat;
   }


   /**
    * Returns the kvt data corresponding to the article. Null is returned if not kvt is connected to
    * the article.
    *
    * @return The kvt data corresponding to the article. Null is returned if not kvt is connected to
    * the article.
    *
    * @throws ComoException Thrown in case of any errors.
    */
   public KvtData getKvtData() throws ComoException {
      KvtData kvt = null;
      // The kvt hangs off the kav, not the kat. It is independent of getKatData.
      KavData kav = getKavData();
      if (kav != null) {
         KvtKeyObj key = new KvtKeyObj(kav.getKavkvtkeyi());
         kvt = daoMgr.load(key);
      }
      return kvt;
   }


   /**
    * Returns the kty data corresponding to the article. Null is returned if no kty is connected to
    * the article.
    *
    * @return The kty data corresponding to the article. Null is returned if no kty is connected to
    * the article.
    *
    * @throws ComoException Thrown in case of any errors.
    */
   public KtyData getKtyData() throws ComoException {
      KtyData kty = null;
      // This chains kav, then kat, then kty, so one call performs up to three loads.
      KatData kat = getKatData();
      if (null != kat) {
         KtyKeyObj key = new KtyKeyObj(kat.getKatktykeyi());
         kty = daoMgr.load(key);
      }
      return kty;
   }


   /**
    * Returns the article type corresponding to the article.
    *
    * @return The article type corresponding to the article. Null, if not article could be found
    * to the article.
    *
    * @throws ComoException Thrown in case of any errors.
    */
   public ArticleType getArticleType() throws ComoException {
      ArticleType aty;
      // This may load the article from the database. Null is returned only when no article data is
      // available. A missing type is left to the type manager.
      ArtData art = getArtData();
      if (null != art) {
         AtyKeyObj atyKey = new AtyKeyObj(art.getArtatykeyi());
         aty = atyMgr.getArticleType(atyKey);
      } else {
         aty = null;
      }
      return aty;
   }

}
