/*
 * Writes the Articles element of a catalog export by loading article variants in key order and
 * grouping consecutive variants that share a base key under one Article element. Each variant
 * becomes a buffered ArticleVariant node with prices, properties and Deleted/Modified flags. A
 * base key change flushes the previous group: buffered variants first, then references, then the
 * closing tag. Shared state is the manager cache, evicted on each base change, and the placeholder
 * context, scoped per variant. After the loop the last base is closed, then bases left only in the
 * deleted lookup are written as deleted articles.
 */
package com.drasalor.lago.lfc.export411.xml2.nodes;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Tristate;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.export411.xml2.Schema.Attribute;
import com.drasalor.lago.lfc.export411.xml2.Schema.Element;
import com.drasalor.lago.lfc.export411.xml2.Schema.Id;
import com.drasalor.lago.lfc.export411.xml2.XmlExportTask;
import com.drasalor.lago.lfc.export411.xml2.cache.Articles;
import com.drasalor.lago.lfc.export411.xml2.cache.DeletedLookUp;
import com.drasalor.lago.lfc.export411.xml2.cache.PictAssignments;
import com.drasalor.lago.lfc.export411.xml2.cache.PropertyTypes;
import com.drasalor.lago.lfc.export411.xml2.cache.References;
import com.drasalor.lago.lfc.export411.xml2.util.ChunkLoader;
import com.drasalor.lago.lfc.export411.xml2.util.XmlCustomFields;
import com.drasalor.lago.lfc.export411.xml2.util.XmlNodeMemory;
import com.drasalor.lago.lfc.export411.xml2.util.XmlNodeMemoryVariants;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.placeholder.context.Scope;
import com.drasalor.lago.lfc.propertytype.PropertyFixedField;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Writes the Article elements directly to the writer but collects their ArticleVariant children as
 * memory nodes. Those nodes are emitted together when the base article is closed.
 */
public class XmlArticles extends XmlNodeDirect
{

  public XmlArticles(XmlCatalog parent)
  {
    super(parent, Element.Articles);
  }

  @Override
  protected void doWriteContents() throws IOException, ComoException
  {
    // The monitor task brackets the whole export so that the per-article item count set inside
    // exportArticles belongs to this task.
    getMonitor().beginTask(XmlExportTask.ARTICLES.message);
    exportArticles();
    getMonitor().endTask();
  }

  /**
   * liest alle Artikelvarianten, ermittelt fuer jede Variante, ob diese
   * geaendert wurde und erzeugt je die fuer diese Variante relevanten Daten wie
   * Preis- und Attribut-Informationen. Die Varianten eines Basisartikels werden
   * gesammelt und beim Wechsel des Basisartikels geschrieben. Anschliessend
   * werden vollstaendig geloeschte Artikel geschrieben.
   * 
   * @throws IOException
   * @throws ComoException
   */
  private void exportArticles() throws IOException, ComoException
  {
    final Cache cache = ManagerCache.getInstance();

    // The grouping loop below opens a new Article element whenever the base key differs from the
    // previous one, so it relies on variants of one base key being adjacent in this sorted order.
    List<ArtKeyObj> articleKeys = sort(Articles.getArticles(this).getArticles(), 0, 1);

    getLogger().log("Exporting " + articleKeys.size() + " article variants ...");
    getMonitor().setItemCount(articleKeys.size());

    final References references;
    {
      // A References object already stored for this export is reused; otherwise one is built and
      // stored with putObject so later lookups get the same instance.
      final References r = getObject(References.class);

      if (r != null)
        references = r;
      else
      {
        // Empty lists are used when neither article nor product references are configured, so the
        // reference lookups below return nothing rather than querying the filter.
        List<LcaData> lcaRows = Collections.emptyList();
        List<LnkData> lnkRows = Collections.emptyList();

        if (getConfig().isArticleReferences() || getConfig().isProductsReferences())
        {
          lcaRows = getFilter().getReferenceCategories();
          lnkRows = getFilter().getReferences();
        }

        references = new References(lcaRows, lnkRows);
        putObject(references);
      }
    }
    /*
     * bidirectional lookup of article references
     */
    ListMap<ArtKeyObj, LnkData> bidrectionalArtRef = new ListMap<>();
    // Each article key collects its own links plus reverse entries keyed by the link target with
    // the same catalog variant. For example, article 10 in variant 3 linking to 20 adds the link
    // under (10,3) and under (20,3), so either side can be marked modified.
    for (ArtKeyObj artKey : articleKeys)
    {
      List<LnkData> links = references.getReferences(artKey);
      // add the direct entries
      bidrectionalArtRef.addAll(artKey, links);

      for (LnkData link : links)
      {
        // add the reverse entries
        bidrectionalArtRef.add(new ArtKeyObj(link.getLnkdobkeyi(), artKey.getArtkavkeyi()), link);
      }
    }

    final PictAssignments pictAssignments = PictAssignments.get(this);
    final PropertyTypes propertyTypes = PropertyTypes.get(this);
    final TreeMap<Integer, PropertyFixedField> fixedfields = new TreeMap<>();
    // Builds the five user field definitions stored under keys 14 to 18. For example, i = 0 reads
    // AttrUsrFld1 and is stored at 14. A trigger value such as "Yes" is lowercased, starts with
    // "y" and gives a true Tristate. Anything not starting with "y" or "n" gives the undetermined
    // Tristate.
    for (int i = 0; i < 5; i++)
    {
      int ccInt = i + 1;
      final String name = getCentralConfig().getValue("LAGO", "AttributeTypes", "AttrUsrFld" + ccInt);
      final String triggerValue = getCentralConfig().getValue("LAGO", "AttributeTypes",
          "DefaultTriggerByAttrUsrFld" + ccInt).toLowerCase();
      final Tristate trigger;
      if (triggerValue.startsWith("y"))
        trigger = new Tristate(true);
      else if (triggerValue.startsWith("n"))
        trigger = new Tristate(false);
      else
        trigger = new Tristate();

      final String defaultValue = getCentralConfig().getValue("LAGO", "AttributeTypes",
          "DefaultValueByAttrUsrFld" + ccInt);

      fixedfields.put(14 + i, new PropertyFixedField(name, trigger, defaultValue));
    }
    final XmlReferences xmlReferences = new XmlReferences(this, references);

    final boolean bDisableAttrOrder = getCentralConfig().getBooleanValue("LAGO", "Attributes", "DisableAttrOrder", false);
    final Set<Integer> exportArticlePropertyTypes = getConfig().getExportPropertyTypes(UnkCategoryEnum.UNKKTG_ARTICLE);
    // The loop iterates over a copy because it adds child type keys to the same set. Adding to a
    // standard collection while iterating it directly would throw ConcurrentModificationException.
    for (Integer nFtyKey : new ArrayList<>(exportArticlePropertyTypes))
    {
      PropertyType type = propertyTypes.getPropertyType(new FtyKeyObj(nFtyKey));
      if (type != null)
      {
        for (PropertyType child : type.getAllChildren())
          exportArticlePropertyTypes.add(child.getPropertyTypeData().getFtykeyi());
      }
    }

    //
    // DELETEs
    //

    // look if there are deleted articles for top level articles (base and variant)
    final DeletedLookUp masterLookUp = DeletedLookUp.getInstance(this);
    // Deleted articles grouped by base key. Entries are removed as their base is processed, so
    // after the main loop only bases without any exported active variant remain.
    final ListMap<Integer, ArtData> delLookUp = masterLookUp.getDeletedArticles(this);

    // The reported count is the number of active variant keys plus the size of the deleted lookup.
    getResult().setExportCountArticles(articleKeys.size() + delLookUp.size());

    //
    // caches for current article
    //

    List<PrsData> allPrices = Collections.emptyList();
    List<AflData> allProperties = Collections.emptyList();
    List<PflData> allGenerics = Collections.emptyList();
    ArticleType articleType = null;

    //
    // caches for current selection
    //

    final ListMap<ArtKeyObj, AflData> allArtProps = getFilter().getArticleProperties(articleKeys);
    final ListMap<Integer, PflData> allPrsProps = getFilter().getPriceProperties(articleKeys);
    final ChunkLoader<ArtKeyObj, ArtData> loader = newChunkLoader(articleKeys, ArtData.class);
    final XmlNodeMemoryVariants variants = new XmlNodeMemoryVariants(getConfig().isMergeVariants());

    // A baseKey of 0 means no Article element is open yet, so the first group change skips the
    // closing steps.
    int baseKey = 0;
    int numNodes = 0;
    int articleCount = 0;
    ArtKeyObj articleKey = null;
    ArtKeyObj lastValidKey = null;
    while (loader.hasNext())
    {
      articleCount++;
      // Progress is logged for the first article and every hundredth one.
      if (articleCount == 1 || articleCount % 100 == 0)
        getLogger().log("Article " + articleCount + " of " + articleKeys.size());

      ArtData article = loader.next();

      // article data missing
      if (article == null)
      {
        // When the loader yields no data for a key, the key is logged and skipped. lastValidKey
        // stays on the last loaded article, so references are written for a real article.
        articleKey = loader.getLastKey();
        logMissingData("Article", articleKey.getArtkeyi(), articleKey.getArtkavkeyi());
        continue;
      }

      articleKey = article.createKeyObj();

      // reset caches each time when new variant group found
      if (baseKey != article.getArtkeyi())
      {
        // Cached rows of the previous variant group are dropped before the new group's prices,
        // generics and properties are put in.
        cache.evict(item -> item instanceof ArtData || item instanceof PrsData || item instanceof AflData
            || item instanceof PflData);

        // Closing a group needs this order: optionally add deleted variants to the buffer, write
        // all buffered variants, write references, then close the Article element.
        if (baseKey != 0)
        {
          // Removing the entry here keeps this base key out of the final loop that writes
          // completely deleted groups.
          final List<ArtData> delDataArr = delLookUp.remove(baseKey);

          // add deleted nodes before base is written
          if (getConfig().isDelAtVarLevel())
            addDeletedVariants(variants, delDataArr, articleType);

          // write variants now
          numNodes += writeVariants(variants);

          // write references
          if (xmlReferences.setArticle(lastValidKey))
            xmlReferences.write();

          // close base now
          getWriter().closeElement(Element.Article);
        }

        // Without an article type, scripted fields and custom fields are skipped for every variant
        // of this group, and the type attributes are written as null.
        articleType = getFilter().getArticleHierarchy().getArticleType(new AtyKeyObj(article.getArtatykeyi()));
        if (articleType == null)
        {
          logMissingData("Article type", article.getArtatykeyi(), 0);
          getLogger().log("Custom field export omitted.");
        }

        // Prices are fetched once per base using the first variant's key. Each variant later takes
        // its share through filterByVariant.
        allPrices = sort(getFilter().getPrices(articleKey), 2);
        // put all prices into cache
        allPrices.forEach(cache::put);

        // open new base node
        getWriter().openElement(Element.Article);

        // baseKey is updated only after the previous group was closed, since the closing steps
        // above use the old value to look up deleted variants.
        baseKey = article.getArtkeyi();
        getWriter().addId(Attribute.Id, Id.ART, baseKey);
        getWriter().addString(Attribute.ArticleType, (articleType != null ? articleType.getArticleTypeData().getAtybezc() : (String) null));
        getWriter().addString(Attribute.ImportName, (articleType != null ? articleType.getArticleTypeData().getAtyinac() : (String) null));
        getWriter().addBool(Attribute.Deleted, false);

        if (getConfig().isPictAssignmentsForArticles())
          addPictureAssignments(pictAssignments.getPictAssignments(articleKey));

        // get generics now since articleType is known
        allGenerics = allPrsProps.get(articleKey.getArtkeyi());
        if (articleType != null)
          allGenerics = sort(articleType.getArticleTypeData().getAtykeyi(), allGenerics);

        // put all generic properties into cache
        allGenerics.forEach(cache::put);
      }

      // put the current ArtData into cache
      cache.put(article);
      // Only articles with loaded data update lastValidKey, which selects the references written
      // when this group closes.
      lastValidKey = articleKey;

      // take the properties for current base article field from all properties
      allProperties = (allArtProps.get(articleKey));
      // Unlike prices, properties are looked up per variant key and sorted by the article type,
      // unless DisableAttrOrder is set.
      allProperties = sort(articleType, allProperties, bDisableAttrOrder);
      // put all article properties into cache
      allProperties.forEach(cache::put);

      // On cancel the loop exits before building this variant. The base that is still open is then
      // closed by the cleanup after the loop.
      if (getMonitor().isCanceled())
        break;

      // The scope entered here holds the article and catalog variant for placeholder resolution
      // while the node is built. It is left before the node is buffered.
      final Scope artScope = getPlaceholders().getContext().enterScope();
      getPlaceholders().getContext().setArt(article);
      final KavData variant = getCatalogVariants().get(new KavKeyObj(article.getArtkavkeyi()));
      if (variant != null)
        getPlaceholders().getContext().setKav(variant);

      final XmlNodeMemory xmlArticle = newArticleVariant(article, articleType);

      // take the data for current variant from all prices, properties and generics
      List<PrsData> prices = filterByVariant(allPrices, 1, article.getArtkavkeyi());

      // Properties and generics are narrowed to the current catalog variant key, the same way as
      // prices.
      List<AflData> properties = filterByVariant(allProperties, 1, article.getArtkavkeyi());

      List<PflData> generics = filterByVariant(allGenerics, 2, article.getArtkavkeyi());

      // determine if there are changes at price, property or generics of this variant
      Date timeOfLastModification = article.getArtdlad();
      /*
       * Customer specific: the modification dates of prices, properties and
       * generics are taken into account as well.
       */
      if (CentralConfigDefs.DC_VAL_CUSTOMER_PRINTUS.equals(getCustomer()))
      {
        // For this customer the change date is the latest non-default date among the article, its
        // prices, properties and generics. For example, an article with the default date and
        // prices dated D1 and then a later D2 ends with D2. A default date is replaced by the
        // first real date found.
        for (PrsData prsData : prices)
        {
          if (CMDate.isDefaultDate(timeOfLastModification))
            timeOfLastModification = prsData.getPrsdlad();
          else if (!CMDate.isDefaultDate(prsData.getPrsdlad())
              && timeOfLastModification.before(prsData.getPrsdlad()))
            timeOfLastModification = prsData.getPrsdlad();
        }
        for (AflData aflData : properties)
        {
          if (CMDate.isDefaultDate(timeOfLastModification))
            timeOfLastModification = aflData.getAfldlad();
          else if (!CMDate.isDefaultDate(aflData.getAfldlad())
              && timeOfLastModification.before(aflData.getAfldlad()))
            timeOfLastModification = aflData.getAfldlad();
        }
        for (PflData pflData : generics)
        {
          if (CMDate.isDefaultDate(timeOfLastModification))
            timeOfLastModification = pflData.getPfldlad();
          else if (!CMDate.isDefaultDate(pflData.getPfldlad())
              && timeOfLastModification.before(pflData.getPfldlad()))
            timeOfLastModification = pflData.getPfldlad();
        }
      }

      // The modified flag starts from addDiffInfo's result for the computed date. Price and
      // property children can also set it.
      boolean modified = false;
      if (addDiffInfo(xmlArticle, timeOfLastModification))
        modified = true;

      // article references affect variants as well
      // do not write reference ids here but set modified flag
      if (!modified)
      {
        // Only when nothing else marked the variant, the first link in either direction dated at
        // or after the last export time adds diff info. It sets the flag and stops the search.
        final List<LnkData> referencesForArt = bidrectionalArtRef.get(article.createKeyObj());

        for (LnkData lnk : referencesForArt)
        {
          if (lnk.getLnkdlad().before(getFilter().getTimeOfLastExport()))
            continue;
          addDiffInfo(xmlArticle, lnk.getLnkdlad());
          modified = true;
          break;
        }
      }

      xmlArticle.addBool(Attribute.Deleted, false);

      if (!prices.isEmpty())
      {
        final XmlPrices xmlPrices = new XmlPrices(this);

        // The prices child is attached even when it reports no change, and only its return value
        // feeds the modified flag.
        if (xmlPrices.add(prices, generics, articleType))
          modified = true;

        xmlArticle.addChild(xmlPrices);

        // prevent usage of article prices here
        getPlaceholders().getContext().setPrs(null);
      }
      if (!properties.isEmpty())
      {
        final XmlProperties xmlProperties = new XmlProperties(this);
        // Property output is limited by the user field definitions and by the set of exportable
        // property types, including their children.
        if (xmlProperties.add(article, properties, articleType, propertyTypes, fixedfields, exportArticlePropertyTypes))
          modified = true;

        xmlArticle.addChild(xmlProperties);
      }

      // Modified is written only when true. Unchanged variants carry no Modified attribute.
      if (modified)
        xmlArticle.addBool(Attribute.Modified, true);

      getPlaceholders().getContext().leaveScope(artScope);
      // Variants are buffered by catalog variant key. writeVariants later emits them, merged when
      // the merge variants option is set, and returns the node count used in the final log.
      variants.addElement(article.getArtkavkeyi(), xmlArticle);
    }

    //
    // final cleanup for active nodes
    //

    // add deleted variants for last base
    if (baseKey != 0)
    {
      // The last group gets the same closing steps as in the loop, because no further base key
      // change occurs to trigger them.
      final List<ArtData> delDataArr = delLookUp.remove(baseKey);

      // add deleted nodes before base is written
      if (getConfig().isDelAtVarLevel())
        addDeletedVariants(variants, delDataArr, articleType);

      // write variants now
      numNodes += writeVariants(variants);

      // write references
      if (xmlReferences.setArticle(lastValidKey))
        xmlReferences.write();

      // close base now
      getWriter().closeElement(Element.Article);
    }

    //
    // delete completely deleted variant groups
    //

    for (Iterator<Map.Entry<Integer, ListMap<Integer, ArtData>.ListMapEntry>> i = delLookUp.entrySet().iterator(); i.hasNext();)
    {
      // Each remaining entry is a base article whose variants are all deleted. The first deleted
      // row supplies the article type, and an empty AtyData is used when that type cannot be
      // found.
      final Map.Entry<Integer, ListMap<Integer, ArtData>.ListMapEntry> delArticles = i.next();
      final List<ArtData> delDataArr = delArticles.getValue().getView();
      ArtData refData = delDataArr.get(0);

      articleType = getFilter().getArticleHierarchy().getArticleType(new AtyKeyObj(refData.getArtatykeyi()));
      final AtyData atyData;
      if (articleType != null)
        atyData = articleType.getArticleTypeData();
      else
        // Fallback
        atyData = new AtyData();

      // open new base node
      getWriter().openElement(Element.Article);
      getWriter().addId(Attribute.Id, Id.ART, delArticles.getKey());
      getWriter().addString(Attribute.ArticleType, atyData.getAtybezc());
      getWriter().addString(Attribute.ImportName, atyData.getAtyinac());
      getWriter().addBool(Attribute.Deleted, true);

      // Here deleted variants are always added, whatever the variant-level delete option, because
      // the base itself is written as deleted.
      addDeletedVariants(variants, delDataArr, articleType);

      // write variants
      numNodes += writeVariants(variants);

      getWriter().closeElement(Element.Article);
    }

    // numNodes sums the counts returned by every writeVariants call, so the merge log reports the
    // total number of variant nodes written.
    if (getConfig().isMergeVariants())
      getLogger().log("Articles merged to " + numNodes + " entries.");
  }

  /**
   * Builds a variant node for each deleted row with the placeholder context set to that row. It
   * marks each node both Modified and Deleted and buffers it under its catalog variant key
   * alongside any active variants.
   */
  private void addDeletedVariants(XmlNodeMemoryVariants variants, List<ArtData> delDataArr, ArticleType articleType) throws ComoException
  {
    for (ArtData delData : delDataArr)
    {
      final Scope delScope = getPlaceholders().getContext().enterScope();
      getPlaceholders().getContext().setArt(delData);

      final XmlNodeMemory xmlDeleted = newArticleVariant(delData, articleType);

      // The scope is left once the node is built, since the flags added afterwards do not need
      // placeholder resolution.
      getPlaceholders().getContext().leaveScope(delScope);

      xmlDeleted.addBool(Attribute.Modified, true);
      xmlDeleted.addBool(Attribute.Deleted, true);
      variants.addElement(delData.getArtkavkeyi(), xmlDeleted);
    }
  }

  /**
   * Erzeugt ein ArticleVariant-Element und ermittelt die Scripted-Field-Werte
   * sowie die Custom Fields, sofern eine {@link ArticleType}-Instanz angegeben
   * wurde.
   * 
   * @param article
   *          zu schreibender Artikel
   * @param articleType
   *          Typ des zu schreibenden Artikels
   * @throws ComoException
   */
  private XmlNodeMemory newArticleVariant(ArtData article, ArticleType articleType) throws ComoException
  {
    // Builds a buffered ArticleVariant node from one article row. When a type is given, the name,
    // info, article number and order number are passed through the type's scripted fields 7 to 10,
    // and custom fields are built from the type's fields with the bounds 13 and 23.
    final XmlNodeMemory xmlArticle = newXmlNodeMemory(Element.ArticleVariant);
    xmlArticle.addId(Attribute.VariantId, Id.KAV, article.getArtkavkeyi());

    String aName = article.getArtbezc();
    String aInfo = article.getArtinfc();
    String aArtNr = article.getArtanrc();
    String aOrderNr = article.getArtbnrc();

    if (articleType != null)
    {
      aName = getScriptedFieldValue(aName, articleType.getField(7));
      aInfo = getScriptedFieldValue(aInfo, articleType.getField(8));
      aArtNr = getScriptedFieldValue(aArtNr, articleType.getField(9));
      aOrderNr = getScriptedFieldValue(aOrderNr, articleType.getField(10));
    }

    xmlArticle.addString(Attribute.Name, aName);
    xmlArticle.addString(Attribute.Info, aInfo);
    xmlArticle.addString(Attribute.ArtNr, aArtNr);
    xmlArticle.addString(Attribute.OrderNr, aOrderNr);
    xmlArticle.addDateTime(Attribute.LastChange, article.getArtdlad());
    xmlArticle.addDateTime(Attribute.ValidFrom, article.getArtvfrd());
    xmlArticle.addDateTime(Attribute.ValidTo, article.getArtvtod());
    // MarkedForDeletion is true only when the deletion status equals the MarkedForDeletion enum
    // value. Other statuses give false.
    xmlArticle.addBool(Attribute.MarkedForDeletion,
        article.getArtdels() == ArticleDeletionStatusEnum.MarkedForDeletion.value);

    if (articleType != null)
    {
      final XmlCustomFields customFields = newCustomFields(article, 13,
          23, articleType.getFields(), new KavKeyObj(article.getArtkavkeyi()));
      // An empty custom field container is not attached, so no empty element appears in the
      // output.
      if (customFields.numChildren() > 0)
        xmlArticle.addChild(customFields);
    }

    return xmlArticle;
  }

  /**
   * Writes a PictAssignments element with one PictureId child per assigned picture, sorted first.
   * A null or empty list writes nothing, so no empty element is produced.
   */
  private void addPictureAssignments(List<BozKeyObj> oListPictureAssignments) throws IOException
  {
    if (oListPictureAssignments != null && oListPictureAssignments.size() > 0)
    {
      List<BozKeyObj> oListPictureAssignmentsSorted = sort(oListPictureAssignments, 0);

      getWriter().openElement(Element.PictAssignments);

      for (BozKeyObj pict : oListPictureAssignmentsSorted)
      {
        getWriter().openElement(Element.PictureId);
        getWriter().addId(Attribute.Id, Id.PIC, pict.getBozbldkeyi());
        getWriter().closeElement(Element.PictureId);
      }

      getWriter().closeElement(Element.PictAssignments);
    }
  }

}
