package com.drasalor.lago.lfc.pickup.component.elementpairs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.cluster.ClusterHelper;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Helper class for ElementPairLoader classes for cluster and pagerange handling.
 * 
 * @see ClusterHelper
 * 
 */
public class ElementPairLoaderHelper {

  private ClusterHelper clusterHelper;
  private Map<VariantComparison, Boolean> clusterMap = new HashMap<VariantComparison, Boolean>();
  /**
   * Caches the master catalog result per variant key; a missing entry means the variant has not
   * been looked up yet.
   */
  private Map<KavKeyObj, Boolean> masterKatMap = new HashMap<KavKeyObj, Boolean>();
  private IDataSetLoader loader;
  private SQLAccess acc;
  private static final boolean SKIP_CLUSTER_CHECK = true;

  /**
   * Internal class for efficient checking of variants.
   */
  private class VariantComparison {
    KavKeyObj kav1;
    KavKeyObj kav2;

    VariantComparison(KavKeyObj kav1, KavKeyObj kav2) {
      this.kav1 = kav1;
      this.kav2 = kav2;
    }
  }

  /**
   * Cluster check for two variants. The check is currently skipped, so both variants are always treated as belonging
   * to the same cluster.
   * 
   * @return always <code>true</code>
   */
  public boolean isSameCluster(KavKeyObj kav1, KavKeyObj kav2) throws ComoException {
    return true;
  }

  /**
   * Checks if the source catalog of the source element belongs to the master cluster
   * 
   * @param sourceElement Key of source element
   * @throws ComoException
   */
  public boolean isSourceFromMasterCatalog(ProKeyObj sourceElement) throws ComoException {
    // A FALSE entry is cached as well, so a variant whose variant or catalog was not found is not
    // loaded again.
    Boolean isMaster = this.masterKatMap.get(new KavKeyObj(sourceElement.getProkavkeyi()));
    if ((isMaster != null) && this.masterKatMap.get(new KavKeyObj(sourceElement.getProkavkeyi()))
      .equals(Boolean.TRUE)) {
      return true;
    } else if ((isMaster != null) && this.masterKatMap.get(new KavKeyObj(sourceElement.getProkavkeyi()))
      .equals(Boolean.FALSE)) {
      return false;
    } else {
      if (variantBelongsToMasterCatalog(new KavKeyObj(sourceElement.getProkavkeyi())) == true) {
        this.masterKatMap.put(new KavKeyObj(sourceElement.getProkavkeyi()), Boolean.TRUE);
        return true;
      } else {
        this.masterKatMap.put(new KavKeyObj(sourceElement.getProkavkeyi()), Boolean.FALSE);
        return false;
      }
    }
  }

  /**
   * Returns <code>true</code> if variant belongs to master catalog, <code>false</code> otherwise.
   */
  private boolean variantBelongsToMasterCatalog(KavKeyObj kavKeyObj) throws ComoException {
    KavData kavData = (KavData) this.loader.load(kavKeyObj);
    if (kavData != null) {
      KatKeyObj katKey = new KatKeyObj(kavData.getKavkatkeyi());
      KatData katData = loadCatalog(katKey);
      // A catalog with cluster key 0 counts as master. A missing variant or catalog counts as not
      // master.
      if ((katData != null) && (katData.getKatcltkeyi() == 0)) {
        return true;
      }
    }
    return false; // kav or kat not found
  }

  /**
   * Returns <code>true</code> if the given catalog is a master catalog, <code>false</code> otherwise.
   * 
   * @throws ComoException
   */
  public boolean isMasterCatalog(KatKeyObj katKeyObj) throws ComoException {
    KatData katData = loadCatalog(katKeyObj);
    if ((katData != null) && (katData.getKatcltkeyi() == 0)) {
      return true;
    }
    return false; // kat not found
  }

  /**
   * Loads the given catalog with the given key.
   * 
   * @throws ComoException
   */
  private KatData loadCatalog(KatKeyObj katKeyObj) throws ComoException {
    KatData katData = (KatData) this.loader.load(katKeyObj);
    return katData;
  }

  /**
   * Creates page range string for component pickup for the given pagerange and source catalog.
   * 
   * @param sourceCats source catalogs; the range is only applied if exactly one is given
   * @throws ComoException
   */
  public String getPageRangeStr(int wpFrom, int wpTo, int paginaFrom, int paginaTo, Set<KatKeyObj> sourceCats)
      throws ComoException {
    // fix PageRange
    int myWpFrom = wpFrom;
    int myWpTo = wpTo;
    int myPaginaFrom = paginaFrom;
    int myPaginaTo = paginaTo;
    // The value starts with " AND" because the query template places it directly after the source
    // catalog clause.
    String strPageRange = " AND 1=1 ";
    // only valid in combination with a single source catalog
    if ((sourceCats != null) && (sourceCats.size() == 1)) {
      // -1 means unset. An open end is widened, e.g. paginaFrom 3 with paginaTo -1 becomes 3 to
      // Integer.MAX_VALUE.
      if (myPaginaFrom != -1 || myPaginaTo != -1) {
        if (myPaginaFrom == -1) {
          myPaginaFrom = 0;
        }
        if (myPaginaTo == -1) {
          myPaginaTo = Integer.MAX_VALUE;
        }
        // With exactly one entry, the array holds that single catalog.
        KatKeyObj[] sourceCat = sourceCats.toArray(new KatKeyObj[1]);
        PageRange pageRange = calcPageRange(myPaginaFrom, myPaginaTo, sourceCat[0]);
        // Without pagination or a result, the page bounds stay as given.
        if (pageRange != null) {
          myWpFrom = pageRange.getFirstPage();
          myWpTo = pageRange.getLastPage();
        }
      }
      // For example, wpFrom 10 and wpTo 20 give " AND src_pro.prosnli >= 10 AND src_pro.prosnei <=
      // 20". If only wpTo is set, the text keeps " AND 1=1 " before it.
      if (myWpFrom != -1) {
        strPageRange = " AND src_pro.prosnli >= " + myWpFrom;
      }
      if (myWpTo != -1) {
        strPageRange = strPageRange + " AND src_pro.prosnei <= " + myWpTo;
      }
    }
    return strPageRange;
  }

  /**
   * Calculates the given page range on the given source catalog and returns a PageRange object or <code>null</code> if
   * not found.
   * 
   * @throws ComoException
   */
  private PageRange calcPageRange(int paginaFrom, int paginaTo, KatKeyObj sourceCat) throws ComoException {
    PageRange result = null;
    KatData katData = (KatData) this.loader.load(sourceCat);
    // no catalog or no pagination
    if (katData == null || katData.getKatpavkeyi() == 0) {
      return null;
    }
    
    // This gives the first and last page of all documents on the paginations within the range of
    // the catalog's pagination variant.
    String command =
        "SELECT MIN(doksnei), MAX(doksnli) FROM dok, pag"
        + " WHERE pagdokkeyi = dokkeyi AND pagpags >= :1 AND pagpags <= :2"
        + " AND pagpavkeyi = :3";
    
    this.acc.compile(command);
    this.acc.bind(0, paginaFrom);
    this.acc.bind(1, paginaTo);
    this.acc.bind(2, katData.getKatpavkeyi());
    this.acc.execute();
    if (this.acc.fetch()) {
      int pageFrom = this.acc.getLongValue(0);
      int pageTo = this.acc.getLongValue(1);
      result = new PageRange(pageFrom, pageTo);
      this.acc.endSelect();
    }
    return result;
  }

  /**
   * Creates a new ElementPairLoaderHelper using a SQLAccess.
   * 
   * @param daoMgr loader for data sets
   * @param acc database accessor for the page range query
   */
  public ElementPairLoaderHelper(IDataSetLoader daoMgr, SQLAccess acc) {
    this.loader = daoMgr;
    this.acc = acc;
    this.clusterHelper = new ClusterHelper(this.loader, true);
  }

}
