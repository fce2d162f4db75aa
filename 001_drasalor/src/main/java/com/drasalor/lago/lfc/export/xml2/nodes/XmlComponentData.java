package com.drasalor.lago.lfc.export.xml2.nodes;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.export.xml2.common.data.Logos;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeMemory;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KazKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProData;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Supporting bean class containing relevant information about a single component during the export.
 *
 */
public class XmlComponentData {

   /**
    * the component node / root
    */
   private final XmlNodeMemory xmlComponent;
   /**
    * the ele record for the component
    */
   private final ProData element;
   /**
    * the component
    */
   private final KomData component;
   /**
    * the list of articles for the component
    */
   private List<KazData> articles;
   /**
    * the article for the component
    */
   private KazData article;
   /**
    * the key of the article within the element
    */
   private AezKeyObj aezKey;
   /**
    * indicates that a new KAZ record has to be skipped
    */
   private boolean hasNewKazToSkip;
   /**
    * indicates that the last KAZ record is deleted
    */
   private boolean hasLastDeletedKaz;
   /**
    * the keys of the KAZ records that were originally deleted
    */
   private Set<KazKeyObj> originallyDelKaz;
   /**
    * the references for each article
    */
   private ListMap<Integer, Point> articleReferences = new ListMap<Integer, Point>();
   /**
    * indicates whether the component is deleted
    */
   private boolean komDeleted;
   /**
    * indicates that the BLD records of the component have been modified
    */
   private boolean bldModified;
   /**
    * indicates that KAZ records have to be exported because of a scope change
    */
   private boolean exportKAZForScopeChange;
   /**
    * indicates that the component media has to be added to the document
    */
   private boolean addComponentMedia;
   /**
    * the set of all existing KAZ keys of the component
    */
   private Set<KazKeyObj> existingKazKeys;
   /**
    * indicates whether there has been a component scope change
    */
   private boolean scopeChange;
   /**
    * indicates that the text export is forced
    */
   private boolean forceTextExport;
   /**
    * the layout object
    */
   private IxLayObj layObj;
   /**
    * indicates that a child of this component has been modified
    */
   private boolean anyChildModified;
   /**
    * the map of BLD records for the component
    */
   private Map<BldKeyObj, BldData> bldMap;
   /**
    * indicates that the component is modified
    */
   private boolean modified;
   /**
    * the list of child nodes
    */
   private List<XmlNodeMemory> children = new ArrayList<XmlNodeMemory>();
   /**
    * the logo to be used for the component
    */
   private Logos.Logo logo;
   
   /**
    * virtual KAZ records of the component
    */
   private final Set<KazData> virtualKazKeys = new HashSet<KazData>();
   
   /**
    * Holds the per-component state for one export pass. The node, element and component are fixed
    * here; every other field stays at its default until a setter runs. So articles, article,
    * aezKey and the maps may be null.
    */
   XmlComponentData(final XmlNodeMemory xmlComponent, final ProData element, final KomData component) {
      super();
      this.xmlComponent = xmlComponent;
      this.element = element;
      this.component = component;
   }
   
   public XmlNodeMemory getXmlComponent() {
      return xmlComponent;
   }

   public ProData getElement() {
      return element;
   }

   public KomData getComponent() {
      return component;
   }

   public KazData getArticle() {
      return article;
   }

   public void setArticle(final KazData article) {
      this.article = article;
      // The article key is rebuilt on every call from the element's prokeyi and prokavkeyi plus
      // the article's kazartkeyi. It therefore follows the latest article set. Neither the element
      // nor the article may be null here.
      this.aezKey = new AezKeyObj(element.getProkeyi(), element.getProkavkeyi(), article.getKazartkeyi());
   }

   public List<KazData> getArticles() {
      // Null until setArticles is called; there is no empty-list default.
      return articles;
   }

   public void setArticles(final List<KazData> articles) {
      this.articles = articles;
   }

   public boolean isHasNewKazToSkip() {
      return hasNewKazToSkip;
   }

   public boolean isHasLastDeletedKaz() {
      return hasLastDeletedKaz;
   }

   public Set<KazKeyObj> getOriginallyDelKaz() {
      return originallyDelKaz;
   }

   /**
    * Starts as an empty map, but setArticleReferences may replace it, including with null.
    */
   public ListMap<Integer, Point> getArticleReferences() {
      return articleReferences;
   }

   public boolean isKomDeleted() {
      return komDeleted;
   }

   public boolean isBldModified() {
      return bldModified;
   }

   public boolean isExportKAZForScopeChange() {
      return exportKAZForScopeChange;
   }

   public boolean isAddComponentMedia() {
      return addComponentMedia;
   }

   public void setAddComponentMedia(final boolean addComponentMedia) {
      this.addComponentMedia = addComponentMedia;
   }

   public Set<KazKeyObj> getExistingKazKeys() {
      return existingKazKeys;
   }

   public boolean isScopeChange() {
      return scopeChange;
   }

   public boolean isForceTextExport() {
      return forceTextExport;
   }

   public IxLayObj getLayObj() {
      return layObj;
   }

   public boolean isAnyChildModified() {
      return anyChildModified;
   }

   public void setAnyChildModified(final boolean anyChildModified) {
      this.anyChildModified = anyChildModified;
   }

   public Map<BldKeyObj, BldData> getBldMap() {
      return bldMap;
   }

   public boolean isModified() {
      return modified;
   }

   public void setModified(final boolean modified) {
      this.modified = modified;
   }

   public List<XmlNodeMemory> getChildren() {
      // Returns the live list, so callers add children to it directly. setChildren swaps in the
      // caller's list instead of copying it.
      return children;
   }

   public AezKeyObj getAezKey() {
      return aezKey;
   }

   public ArtKeyObj getArtKey() {
      // Built from aezKey, so setArticle must have been called first or this throws
      // NullPointerException. A new key object is created on each call.
      return new ArtKeyObj(aezKey.getAezartkeyi(), aezKey.getAezkavkeyi());
   }

   public Logos.Logo getLogo() {
      return logo;
   }

   public void setLogo(final Logos.Logo l) {
      logo = l;
   }

   public void setHasNewKazToSkip(final boolean hasNewKazToSkip) {
      this.hasNewKazToSkip = hasNewKazToSkip;
   }

   public void setHasLastDeletedKaz(final boolean hasLastDeletedKaz) {
      this.hasLastDeletedKaz = hasLastDeletedKaz;
   }

   public void setOriginallyDelKaz(final Set<KazKeyObj> originallyDelKaz) {
      this.originallyDelKaz = originallyDelKaz;
   }

   public void setArticleReferences(final ListMap<Integer, Point> articleReferences) {
      this.articleReferences = articleReferences;
   }

   public void setKomDeleted(final boolean komDeleted) {
      this.komDeleted = komDeleted;
   }

   public void setBldModified(final boolean bldModified) {
      this.bldModified = bldModified;
   }

   public void setExportKAZForScopeChange(final boolean exportKAZForScopeChange) {
      this.exportKAZForScopeChange = exportKAZForScopeChange;
   }

   public void setExistingKazKeys(final Set<KazKeyObj> existingKazKeys) {
      this.existingKazKeys = existingKazKeys;
   }

   public void setScopeChange(final boolean scopeChange) {
      this.scopeChange = scopeChange;
   }

   public void setForceTextExport(final boolean forceTextExport) {
      this.forceTextExport = forceTextExport;
   }

   public void setLayObj(final IxLayObj layObj) {
      this.layObj = layObj;
   }

   public void setBldMap(final Map<BldKeyObj, BldData> bldMap) {
      this.bldMap = bldMap;
   }

   public void setChildren(final List<XmlNodeMemory> children) {
      this.children = children;
   }

   /**
    * The set is created once and never replaced, so anything callers add to the returned set stays
    * for the component's lifetime.
    */
   public Set<KazData> getVirtualKazKeys() {
      return virtualKazKeys;
   }
}
