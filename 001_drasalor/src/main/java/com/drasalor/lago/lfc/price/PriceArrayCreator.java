package com.drasalor.lago.lfc.price;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.price.number.PriceNumberAllocator;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PtyKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the price given in the constructor for every given
 * catalog variant in which the price's article exists.
 */
public class PriceArrayCreator
{
  private PrsData price = null;
  private KavKeyObj[] kavs = null;
  private ScopeInfo scopeInfo = null;
  private KeyInfo keyInfo = null;
  private ArticleType articleType;
  private SQLAccess sqlAcc = null; 
  private List<PrsData> storedPrices = null;
  private boolean useSpecifiedPriceNumber = false;

  public PriceArrayCreator(SQLAccess sqlAcc, PrsData price, KavKeyObj[] kavs)
  {
    this.sqlAcc = sqlAcc;
    this.price = price;
    this.kavs = kavs;

    // Checked after assignment; failure throws before storedPrices is created. At least one
    // variant is required.
    SafeGuard.notNull(price, "The price must not be null");
    SafeGuard.isTrue(kavs != null && kavs.length > 0,
        "The catalog variants must be specified");

    this.storedPrices = new ArrayList<PrsData>();
  }
  
  /**
   * When true, the price number already set on the price is kept for every variant. Otherwise a
   * number is allocated per variant's price key.
   */
  public void useSpecifiedPriceNumber(boolean value)
  {
    this.useSpecifiedPriceNumber = value;
  }

  /**
   * Inserts the price for every catalog variant in which the article exists.
   * 
   * @throws ComoException
   */
  public void insert() throws ComoException
  {
    PriceNumberAllocator priceNumberAllocator = new PriceNumberAllocator(sqlAcc);
    boolean basicsLoaded = false;
    // Loop over all kavs and insert a price 
    for (int i = 0; i < kavs.length; i++)
    {
      // Scope info, key info and article type come from the first variant in which the article
      // exists and are reused for all later variants. Variants before it are skipped.
      if (!basicsLoaded)
      {
        if (!loadBasicDatas(kavs[i]))
        {
          // If no ArtData exists, no price can be inserted
          continue;
        }
        basicsLoaded = true;
      }
      
      ArtKeyObj artkey = new ArtKeyObj(this.price.getPrsartkeyi(), kavs[i].getKavkeyi());
      ArtData artData = artkey.createReferencedDataSet();
      artData.setArtkeyi(artkey.getArtkeyi());
      artData.setArtkavkeyi(artkey.getArtkavkeyi());

      // A variant in which the article does not exist is skipped without an error.
      if (DataHandler.selRow(artData, this.sqlAcc))
      {
        // assign the variant to each price a different variant
        PrsData tempPrsData = this.price.clone();
        tempPrsData.setPrskavkeyi(kavs[i].getKavkeyi());
        if (!this.useSpecifiedPriceNumber)
        {
          tempPrsData.setPrsnums(priceNumberAllocator.getPriceNumber(tempPrsData.createKeyObj()));
        }
        PriceCreator priceCreator = new PriceCreator(this.sqlAcc, tempPrsData,
            this.articleType.getGenericPricePropertyTypeKeys().toArray(PtyKeyObj[]::new), this.scopeInfo, this.keyInfo);
        priceCreator.insert(false);
        tempPrsData = priceCreator.getStoredPrice();
        // Only prices that PriceCreator actually stored are collected.
        if (null != tempPrsData)
        {
          this.storedPrices.add(tempPrsData);
        }
      }
    }
  }

  /**
   * Empty until insert has run; holds only the prices actually stored.
   */
  public PrsData[] getInsertedPrices()
  {
    return storedPrices.toArray(new PrsData[this.storedPrices.size()]);
  }

  /**
   * Loads the scope info, the key info and the article type of the
   * price's article in the given variant.<br>
   * 
   * @param kavkey
   * @throws ComoException
   * @return true if an ArtData exists for the given variant.
   */
  private boolean loadBasicDatas(KavKeyObj kavkey) throws ComoException
  {
    IMasterDataAccessor masterDataCache = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
    ArtData artData = null;

    // If an article with this 
    artData = new ArtData();
    artData.setArtkeyi(this.price.getPrsartkeyi());
    artData.setArtkavkeyi(kavkey.getKavkeyi());
    
    // is not existing in the variant, nothing can be loaded.
    if ( !DataHandler.selRow(artData, this.sqlAcc)) 
    {
      return false;
    }
    
    AtyKeyObj atyKey = new AtyKeyObj(artData.getArtatykeyi());
    // The article must have a positive article type key, since scope, key info and article type
    // are all looked up from it.
    SafeGuard.isTrue(0 < atyKey.getAtykeyi(), "Not aty set in: " + artData.createKeyObj());
    this.scopeInfo = masterDataCache.getPriceScopeInfo(atyKey);
    this.keyInfo = masterDataCache.getPriceKeyInfo(atyKey);
    KtyKeyObj ktyKey = masterDataCache.getCatalogType(atyKey);
    this.articleType = masterDataCache.getArticleTypes(ktyKey).getArticleType(atyKey);

    return true;
  }
}
