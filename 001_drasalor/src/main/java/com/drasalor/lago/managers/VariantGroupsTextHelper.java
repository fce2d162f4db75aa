/*
 * Builds texts for articles and elements from their variant keys and caches them, leaving the text
 * building to an AdvertisingCircleTextResolver that is created on first use. Two caches are shared
 * across calls: lookUp maps a TextKey to a finished text, and kavLookUp maps a TextKey to variant
 * keys. The article and element getText methods check lookUp first, then kavLookUp, and only query
 * through an ArticleFilter or ElementFilter when no variant keys are known. setArticleKeys and
 * setElementKeys prefill kavLookUp so those queries can be skipped, and clear empties both caches.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleTextResolver;
import com.drasalor.lago.lfc.advertisingcircle.DefaultAdvertisingCircleTextResolverDataProvider;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.filter.ArticleFilter;
import com.drasalor.lago.lfc.filter.ElementFilter;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class VariantGroupsTextHelper
{

  /**
   * Cache key built from an object key, a second key and a catalog key. Every caller in this class
   * passes 0 as the second key.
   */
  private static class TextKey
  {
    final int objectKey;
    final int objectKey2;
    final int catalogKey;
    
    TextKey( int objectKey, int objectKey2, int catalogKey )
    {
      this.objectKey = objectKey;
      this.objectKey2 = objectKey2;
      this.catalogKey = catalogKey;
    }
    @Override
    public int hashCode() 
    {
      // Only the first two fields are summed, so keys that differ only in catalog land in the same
      // hash bucket and equals tells them apart. For example, (5, 0, 7) and (5, 0, -1) both hash
      // to 5 but are not equal.
      return objectKey + objectKey2;
    }
    @Override
    public boolean equals( Object obj )
    {
      if( obj == this )
      {
        return true;
      }
      if( ( obj == null ) || ( obj.getClass() != this.getClass() ) )
      {
        return false;
      }
      TextKey that = ( TextKey )obj;
      return (( that.objectKey == this.objectKey ) && ( that.objectKey2 == this.objectKey2 )
              && ( that.catalogKey == this.catalogKey ) );
    }    
  }

  private final CMCursorFactory cursorFactory;
  private final IDataSetLoader loader;
  private final IMasterDataAccessor masterDataAccessor;
  /**
   * Finished texts per article or element key. The article and element getText methods fill this
   * map.
   */
  private final Map<TextKey, String> lookUp;
  /**
   * Variant keys per TextKey, filled by setArticleKeys, setElementKeys and the article query in
   * getArticleVariants.
   */
  private final ListMap<TextKey, KavKeyObj> kavLookUp;
  
  private AdvertisingCircleTextResolver resolver;
  
  /**
   * Catalog slot used in every element TextKey, which keeps element entries apart from article
   * entries whose catalog key differs from -1.
   */
  private static final int KAT_PRO = -1;
  
  public VariantGroupsTextHelper
  ( CMCursorFactory cursorFactory
  , IDataSetLoader loader
  , IMasterDataAccessor masterDataAccessor)
  {
    this.cursorFactory = cursorFactory;
    this.loader = loader;
    this.masterDataAccessor = masterDataAccessor;
    this.lookUp = new HashMap<>();
    this.kavLookUp = new ListMap<>();
  }
  
  /**
   * Built on the first call and reused afterwards, including after clear. Its resources use the
   * JVM default locale as it stands at that moment.
   */
  private AdvertisingCircleTextResolver getResolver() throws ComoException
  {
    if (resolver == null)
    {
      resolver = new AdvertisingCircleTextResolver
      (   new DefaultAdvertisingCircleTextResolverDataProvider(loader, masterDataAccessor.getGlobalCentralConfigAccessor())
        , masterDataAccessor.getAdvertisingCircleMatcher()
        , ResourceMgr.getInstance(Locale.getDefault()));      
    }
    return resolver;
  }

  public String getText(Collection<KavKeyObj> kavKeyList) throws ComoException
  {
    // The collection is copied into an array in its iteration order, and the array overload does
    // the work.
    return getText(kavKeyList.toArray(new KavKeyObj[kavKeyList.size()]));
  }
  
  public String getText(KavKeyObj[] kavKeyList) throws ComoException
  {
    return getResolver().getText(kavKeyList);
  }

  public String getText(KavKeyObj[] kavList, Context.Type separatorType) throws ComoException
  {
    return getResolver().getText(kavList, separatorType);
  }
  
  public String getText(KvtKeyObj[] kvtKeyList) throws ComoException
  {
    return getResolver().getText(kvtKeyList);
  }

  /**
   * Each article's variant key is filed under (artkeyi, 0, catalog key), the same key that
   * getArticleVariants reads, so those articles need no query.
   */
  public void setArticleKeys(Collection<ArtKeyObj> keys, KatKeyObj catalogKey){
	    for (ArtKeyObj key : keys) {
	    	TextKey textKey = new TextKey(key.getArtkeyi(), 0, catalogKey.getKatkeyi());
	    	kavLookUp.add(textKey, new KavKeyObj(key.getArtkavkeyi()));
	    }
  }
  
  public String getText(ArtKeyObj key) throws ComoException
  {
	// The variant record is loaded on every call, even when the text is cached, because its
	// catalog key is part of the cache key.
	KavData kavData = (KavData) loader.load(new KavKeyObj(key.getArtkavkeyi()));
    // Example: article 42 whose variant lies in catalog 7 gives the key (42, 0, 7), and a second
    // call with that key returns the stored text.
    TextKey lookUpKey = new TextKey(key.getArtkeyi(), 0, kavData.getKavkatkeyi());
    String text = lookUp.get(lookUpKey);
    if (text == null)
    {
      List<KavKeyObj> varList = getArticleVariants(key.getArtkeyi(), kavData.getKavkatkeyi());
      text = getText(varList);
      lookUp.put(lookUpKey, text);      
    }
    return text;
  }

  private List<KavKeyObj> getArticleVariants(int articleKey, int catalogKey) throws ComoException {
      // The cursor is opened before the cache check, so even a lookup answered from kavLookUp
      // opens and closes one SQLAccess.
      try (SQLAccess acc = cursorFactory.getCursor()) {
    	  ArticleFilter articleFilter = new ArticleFilter(acc);
    	  
          TextKey lookUpKey = new TextKey(articleKey, 0, catalogKey);
          List<KavKeyObj> varList = kavLookUp.get(lookUpKey);
          
          // variants already known for this article, no query needed
          if (!varList.isEmpty())
          	return varList;

          // Searches the given catalog with a single search item on the field artkeyi and the
          // value articleKey, with no sort items. Each returned row carries a variant key.
          SearchfilterData[] srcData = articleFilter.getArtKeys
          		(new KatKeyObj(catalogKey)
          		,	null
          		, false
          		, new SearchItemData[] { SearchItemDataExt.create("", "artkeyi", (short) 1, articleKey, 0) }
          		, new SortItemData[] {}
          	  );
          // The HashSet drops variant keys that equal one already seen under KavKeyObj's equals,
          // and the resulting list has no defined order.
          Set<KavKeyObj> kavKeys = new HashSet<>();
          for (int i = 0; i < srcData.length; i++) {
            KavKeyObj kavKey = new KavKeyObj(srcData[i].getKavkey());
            kavKeys.add(kavKey);
          }
          varList = kavKeys.stream().collect(Collectors.toList());
          // Stored under the same key as the cache check above, so later calls for this article
          // and catalog skip the query.
          kavLookUp.addAll(lookUpKey, varList);

          return varList;
      }
  }

  public String getText(ProKeyObj key) throws ComoException
  {
    
    try( SQLAccess acc = cursorFactory.getCursor() )
    {
      ElementFilter elementFilter = new ElementFilter(acc);
      
      // Elements use KAT_PRO as the catalog, so no variant record has to be loaded to build the
      // key.
      TextKey lookUpKey = new TextKey(key.getProkeyi(), 0, KAT_PRO);
      String text = lookUp.get(lookUpKey);
      if ( text == null )
      {
        // Variant keys prefilled by setElementKeys are used here. Keys fetched by the query below
        // are not written to kavLookUp; only the text built from them is cached.
        List<KavKeyObj> varList = kavLookUp.get(lookUpKey);
        if ( varList.isEmpty() )
        {
          // Searches all elements with a single search item on the field named by
          // ProData.getProFieldName(0), matching the element's prokeyi, with no sort items.
          SearchfilterData[] srcData = elementFilter.getEleKeys
          			(  null
                , null
                , new SearchItemData[] { SearchItemDataExt.create
                                  ( ""
                                  , ProData.getProFieldName(0)
                                  , (short) 1
                                  , key.getProkeyi(), 0) }
                , false
                , new SortItemData[] {}
                , false
                , true
                );
          // Each row becomes a ProKeyObj of element key and variant key, and only its variant key
          // goes into the list used for the text.
          ProKeyObj[] elementKeys = new ProKeyObj[ srcData.length ];
          for( int i=0; i < srcData.length; i++ )
          {
            elementKeys[i] = new ProKeyObj(srcData[i].getKey(), srcData[i].getKavkey()); 
          }                    
          varList = new ArrayList<>(elementKeys.length);
          for (ProKeyObj elementKey : elementKeys) {
            varList.add(new KavKeyObj(elementKey.getProkavkeyi()));
          }
        }
        text = getText(varList);
        lookUp.put(lookUpKey, text);      
      }
      return text;
    }
  }
  
  /**
   * Registers each element's variant key under (prokeyi, 0, KAT_PRO), using put rather than the
   * add used by setArticleKeys.
   */
  public void setElementKeys( Collection<ProKeyObj> keys )
  {
    for (ProKeyObj key : keys) 
    {
    	TextKey lookUpKey = new TextKey( key.getProkeyi(), 0, KAT_PRO );
    	kavLookUp.put( lookUpKey, new KavKeyObj( key.getProkavkeyi() ) );
    }
  }

  public void clear()
  {
    // Both caches are emptied, so the next text request reloads variant keys and rebuilds the
    // text.
    this.lookUp.clear();
    this.kavLookUp.clear();
  }

  public IDataSetLoader getLoader() {
    return loader;
  }

}
