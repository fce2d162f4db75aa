/*
 * Answers each data request from the element configuration utility by calling one of nine
 * managers, all built for the same session id in the constructor. Most methods hand the key
 * straight to one manager and return its result. Two methods translate between key types: article
 * assignment records become article keys, and element group child records become element keys. The
 * instance keeps no state beyond its managers, so its methods can be called in any order.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.element.configuration.IElementConfigurationDataProvider;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This data provider is used by the element configuration utility
 * to load the required data.
 */
public final class ElementConfigurationDataProvider implements IElementConfigurationDataProvider {

  private final ArticleMgr articleMgr;
  private final ArticleAssignmentMgr articleAssignmentMgr;
  private final ArticleTypeMgr articleTypeMgr;
  private final CatalogTypeMgr catalogTypeMgr;
  private final ElementMgr elementMgr;
  private final EleGroupMgr elementGroupMgr;
  private final PriceMgr priceMgr;
  private final PropertyMgr propertyMgr;
  private final PropertyTypeMgr propertyTypeMgr;

  /**
   * Initialize the instance.
   * @param sid The session id
   */
  public ElementConfigurationDataProvider(String sid) {
    this.elementMgr = new ElementMgr(sid);
    // Building the group manager also registers its shared cache listener, but only the first time
    // any group manager is created in the process, because a static flag guards it.
    this.elementGroupMgr = new EleGroupMgr(sid);
    this.catalogTypeMgr = new CatalogTypeMgr(sid);
    this.articleMgr = new ArticleMgr(sid);
    this.articleTypeMgr = new ArticleTypeMgr(sid);
    this.articleAssignmentMgr = new ArticleAssignmentMgr(sid);
    this.priceMgr = new PriceMgr(sid);
    this.propertyMgr = new PropertyMgr(sid);
    this.propertyTypeMgr = new PropertyTypeMgr(sid);
  }

  @Override
  public ArticleType getArticleType(AtyKeyObj atyKey) throws ComoException {
    return this.articleTypeMgr.getArticleType(atyKey);
  }

  @Override
  public ArtData[] getAssignedArticles(ProKeyObj proKey) throws ComoException {
    // receive the assigned articles
    AezData[] aezs = this.articleAssignmentMgr.getAssignedArticles(proKey);
    // create the article keys with unique kav key
    Set<ArtKeyObj> articleKeys = new HashSet<>();
    // The set merges assignments of the same article and variant: two records with article 5 and
    // variant 2 yield one key. The order of the keys is not kept.
    for (AezData aez : aezs) {
      articleKeys.add(new ArtKeyObj(aez.getAezartkeyi(), aez.getAezkavkeyi()));
    }
    return this.articleMgr.getArticles(articleKeys.toArray(new ArtKeyObj[articleKeys.size()]));
  }

  @Override
  public CatalogType getCatalogType(KtyKeyObj ktyKey) throws ComoException {
    return this.catalogTypeMgr.getCatalogType(ktyKey);
  }

  @Override
  public ProData getElement(ProKeyObj proKey) throws ComoException {
    return this.elementMgr.getElement(proKey);
  }

  @Override
  public ProKeyObj[] getElementAssignments(ProKeyObj proKey) throws ComoException {
    // receive the children of the current element in the same variant
    PpzData[] ppzs = this.elementGroupMgr.getChildren(new ProKeyObj[]{proKey});
    // get the element keys of the childrens
    ProKeyObj[] proKeys = new ProKeyObj[ppzs.length];
    // The child group records are also put into the manager cache by getChildren. Each record
    // becomes the key of its sub element in that record's own variant: a record with sub key 42
    // and variant 7 gives element key (42, 7). The result keeps the order of the records.
    for (int i=0; i<ppzs.length; i++) {
      proKeys[i] = new ProKeyObj(ppzs[i].getPpzsubkeyi(), ppzs[i].getPpzkavkeyi());
    }
    return proKeys;
  }

  @Override
  public IcfData[] getElementConfiguration(ProKeyObj proKey) throws ComoException {
    return this.elementMgr.getConfiguration(proKey);
  }

  @Override
  public PrsData[] getPrices(ArtKeyObj artKey) throws ComoException {
    // The price manager takes a collection, so the single article key is wrapped in a one-element
    // list.
    return this.priceMgr.getArticlePrices(Arrays.asList(new ArtKeyObj[]{artKey}));
  }

  @Override
  public AflData[] getProperties(ArtKeyObj artKey, List<ArtKeyObj> preloadHint) throws ComoException {
    // Properties are loaded in two steps: first the property keys for the article, then the
    // property records for those keys. The preloadHint argument is not used.
    AflKeyObj[] aflKeys = this.propertyMgr.getProperties(new ArtKeyObj[] {artKey}, (short) 3);
    return this.propertyMgr.getProperties(aflKeys);
  }

  @Override
  public PropertyType getPropertyType(FtyKeyObj ftyKey) throws ComoException {
    return this.propertyTypeMgr.getPropertyType(ftyKey);
  }
}
