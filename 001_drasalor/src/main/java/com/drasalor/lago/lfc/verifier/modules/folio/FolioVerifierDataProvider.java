/*
 * Supplies the folio verifiers with catalog, folio, variant and document data by delegating to
 * loader and filter classes that share one database access. Most helpers are created lazily on
 * first use and then reused for the provider's lifetime, so a single instance built by a verifier
 * serves its whole run. The DocumentLoader is the exception: a new one is created for each call.
 */
package com.drasalor.lago.lfc.verifier.modules.folio;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyAccessor;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyModel;
import com.drasalor.lago.lfc.document.folio.FolioReader;
import com.drasalor.lago.lfc.filter.CatalogVariantFilter;
import com.drasalor.lago.lfc.filter.DocumentFilter;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.FolioData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;

public class FolioVerifierDataProvider implements IFolioVerifierDataProvider {
  private final SQLAccess sqlAcc;
  /**
   * The helper fields below start null and are created on first use.
   */
  private DataSetLoader dao = null;
  private CatalogVariantFilter catalogVariantFilter = null;
  private FolioReader folioReader = null;
  private DocumentFilter docFilter = null;
  private DocEquivalencyAccessor docEquivalencyAccessor = null;
  
  
  public FolioVerifierDataProvider(SQLAccess sqlAccParam) {
    this.sqlAcc = sqlAccParam;
  }
  
  @Override
  public KavKeyObj[] getVariantsOfCatalog(KatKeyObj katkey) throws ComoException {
    SearchItemData[] searchItems = new SearchItemData[0];
    // A single sort item on field 3 and no search items are passed, so the variant filter sees no
    // restricting criteria.
    SortItemData[] sortItems = new SortItemData[1];
    
    sortItems[0] = new SortItemData();
    sortItems[0].setField((short) 3);
    
    if (null == catalogVariantFilter) {
      catalogVariantFilter = new CatalogVariantFilter(sqlAcc);
    }
    KavKeyObj[] kavkeys = catalogVariantFilter.getCatVarKeys(new KatKeyObj[]{katkey}, null, searchItems, sortItems);
    
    return kavkeys;
  }
  
  @Override
  public KavKeyObj[] getVariantsOfFolio(PavKeyObj pavkey) throws ComoException {
    // getVariantsOfFolio, getFoliosOfCatalog and getPagination all share one lazily created
    // FolioReader.
    if (null == folioReader) {
      folioReader = new FolioReader(sqlAcc);
    }
    
    return folioReader.getCatalogVariantsOfFolio(pavkey);
  }
  
  @Override
  public PavData[] getFoliosOfCatalog(KatKeyObj katkey) throws ComoException {
    if (null == folioReader) {
      folioReader = new FolioReader(sqlAcc);
    }
    PavData[] pavs = folioReader.getFolioVersions(katkey);
    
    // A null from the reader becomes an empty array, so callers can loop over the result without a
    // null check.
    if (null == pavs) {
      return new PavData[0];
    }
    
    return pavs;
  }
  
  @Override
  public FolioData[] getPagination(PavKeyObj pavkey) throws ComoException {
    if (null == folioReader) {
      folioReader = new FolioReader(sqlAcc);
    }
    
    return folioReader.getFolioData(pavkey);
  }
  
  @Override
  public DokKeyObj[] filterDocKeys(KatKeyObj katkey, KavKeyObj[] kavkeys, PavKeyObj pavkey, SearchItemData[] searchItems, SortItemData[] sortItems) throws ComoException {
    if (null == docFilter) {
      docFilter = new DocumentFilter(sqlAcc);
    }

    SearchfilterData[] srcData = docFilter.getDokkeys(katkey, kavkeys, pavkey, searchItems, sortItems);

    // A null filter result is passed through as null, while an empty one yields an empty key
    // array.
    if (null == srcData) {
      return null;
    }

    DokKeyObj[] keys = new DokKeyObj[srcData.length];

    for (int i = 0; i < keys.length; i++) {
      // Each key pairs the document key with the variant key that the filter reported for it.
      keys[i] = new DokKeyObj(srcData[i].getKey(), srcData[i].getKavkey());
    }

    return keys;
  }
  
  @Override
  public DokData getDocumentByDokKeyAndKavKeys(int dokkeyi, KavKeyObj[] kavkeys) throws ComoException {
    if (null == dao) {
      dao = new DataSetLoader(this.sqlAcc);
    }
    
    // The variant part -99 is replaced before every load, so it never reaches the loader.
    DokKeyObj dokkey = new DokKeyObj(dokkeyi, -99);
    DokData dokdata = null;
    
    // Variants are tried in array order and the first one that yields a document wins; an empty
    // array or no hit returns null.
    for (int i=0; i<kavkeys.length; i++) {
      dokkey.setDokkavkeyi(kavkeys[i].getKavkeyi());
      
      dokdata = (DokData)this.dao.load(dokkey);
      
      if (null != dokdata) {
        return dokdata;
      }
    }
    
    return null;
  }
  
  @Override
  public DokKeyObj[] getEquivalentDocumentVariants(KatKeyObj katkey, DokKeyObj masterDocKey, short equivalencyLevel) throws ComoException {
    // The accessor is built once with the first call's catalog key and equivalency level, and
    // later calls reuse it, so those first values stay in effect.
    if (null == docEquivalencyAccessor) {
      docEquivalencyAccessor = new DocEquivalencyAccessor(new DocEquivalencyModel(sqlAcc), katkey, equivalencyLevel);
    }
    
    return docEquivalencyAccessor.getEquivalentVariants(masterDocKey);
  }
  
  @Override
  public DokKeyObj[] getVirtualDokKeys(KavKeyObj[] kavkeys) throws ComoException {
    // A fresh DocumentLoader is created on each call instead of being cached like the other
    // helpers.
    DocumentLoader documentLoader = new DocumentLoader(this.sqlAcc);
    
    return documentLoader.getVirtualDokKeys(kavkeys);
  }
  
  @Override
  public DokData[] loadVirtualDoks(DokKeyObj[] dokkeys, boolean sorted) throws ComoException {
    // The sorted flag is passed straight to the loader; the folio verifiers always pass true.
    DocumentLoader documentLoader = new DocumentLoader(this.sqlAcc);
    
    return documentLoader.loadVirtualDoks(dokkeys, sorted);
  }
}
