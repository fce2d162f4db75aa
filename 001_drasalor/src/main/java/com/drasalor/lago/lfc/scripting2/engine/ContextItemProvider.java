/*
 * Builds script items from the records of a placeholder Context: single items by type code, lists
 * of items by code, and the article above a price or the prices below an article. Each item wraps
 * a data record with a map from field names to database column names, plus any property records
 * that match it. Every item shares one modifiedObjects list, which collects a tracker for each
 * record a script writes to. Single items and lists are cached per code and never cleared, so the
 * context is read once per code for the provider's lifetime.
 */
package com.drasalor.lago.lfc.scripting2.engine;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.article.Article;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.layout.model.LinkedDataSet;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.Scope;
import com.drasalor.lago.lfc.price.Price;
import com.drasalor.lago.lfc.property.ArticleProperty;
import com.drasalor.lago.lfc.property.generic.GenericProperty;
import com.drasalor.lago.lfc.scripting2.ScriptAPI.Item;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContextItemProvider implements ItemProvider {
  private final Context context;
  /**
   * Cache of getItem results by type code; a null value records that the code was already looked
   * up and produced nothing.
   */
  private final Map<String, Item> objects;
  /**
   * Cache of getItemList results by code; empty lists are cached as well.
   */
  private final Map<String, List<Item>> listObjects;
  /**
   * Passed to every item this provider builds; a DataSetItem appends its tracker here on its first
   * write, so the list grows as scripts modify records.
   */
  private final List<LinkedDataSet> modifiedObjects;
  private String result;

  public ContextItemProvider(Context context) {
    this.context = context;
    this.objects = new HashMap<>();
    this.listObjects = new HashMap<>();
    this.modifiedObjects = new ArrayList<>();
  }

  /**
   * Returns the live list rather than a copy, so trackers added by later writes show up in it.
   */
  public List<LinkedDataSet> getModifiedObjects() {
    return modifiedObjects;
  }

  /**
   * Builds the item for a type code on first request and caches it; codes other than prs, art,
   * artFlash, pro, dok, kav and kat yield null.
   */
  @Override
  public Item getItem(String type) throws ComoException {
    Item item = objects.get(type);
    // The containsKey check tells a cached null apart from a code never asked for, so a code whose
    // record was missing is not rebuilt even if the context changes later.
    if (item == null && !objects.containsKey(type)) {
      switch (type) {
      // A price item uses the context article type's price fields and only the price properties
      // whose object key, variant key and osc number equal the price's article key, variant key
      // and number.
      case "prs" -> {
        PrsData prsData = context.getPrs();
        if (prsData != null) {
          ILagoField[] fieldInfo = null;
          ArticleType typeInfo = context.getArticleType();
          if (typeInfo != null) {
            fieldInfo = typeInfo.getPriceFields();
          }
          item = new GenericItem(prsData, getTechLookUp(fieldInfo), modifiedObjects,
              Lists.filter(context.getPriceProperties(), new Predicate<GenericProperty>() {
                @Override
                public boolean apply(GenericProperty element) {
                  PflData pflData = element.getValue();
                  return pflData.getPflobjkeyi() == prsData.getPrsartkeyi()
                      && pflData.getPflvarkeyi() == prsData.getPrskavkeyi()
                      && pflData.getPflosckeyi() == prsData.getPrsnums();
                }
              }));
        }
      }
      case "art" -> {
        ArtData artData = null;
        // The first article of the current scope's list wins; the context's own article is used
        // only when that list is null or empty.
        if (context.getCurrentScope().getArticleList() != null &&
            context.getCurrentScope().getArticleList().size() > 0) {
          artData = context.getCurrentScope().getArticleList().get(0).getValue();
        } else {
          artData = context.getArt();
        }
        // A copy that is effectively final is needed because the filter lambda below captures it.
        ArtData artDataFinal = artData;
        if (artDataFinal != null) {
          ILagoField[] fieldInfo = null;
          ArticleType typeInfo = context.getArticleType();
          if (typeInfo != null) {
            fieldInfo = typeInfo.getFields();
          }
          item = new ArticleItem(artData, getTechLookUp(fieldInfo), modifiedObjects,
              context.getArticleProperties().stream()
                  .filter(element -> element.getValue().getAflartkeyi() == artDataFinal.getArtkeyi()
                      && element.getValue().getAflkavkeyi() == artDataFinal.getArtkavkeyi())
                  .toList());
        }
      }
      // Looks for the article whose key equals the pro record's article key; a zero key skips the
      // search and leaves null. The loop has no break, so if several articles share that key the
      // last one is kept.
      case "artFlash" -> {
        ProData proFlashData = context.getPro();
        if (proFlashData != null && proFlashData.getProartkeyi() != 0) {
          List<Article> articles = context.getArticleList();
          for (Article eachArticle : articles) {
            ArtData artFlashDataFinal = eachArticle.getValue();
            if (artFlashDataFinal != null && artFlashDataFinal.getArtkeyi() == proFlashData.getProartkeyi()) {
              ILagoField[] fieldInfo = null;
              ArticleType typeInfo = context.getArticleType();
              if (typeInfo != null) {
                fieldInfo = typeInfo.getFields();
              }
              item = new ArticleItem(artFlashDataFinal, getTechLookUp(fieldInfo), modifiedObjects,
                  context.getArticleProperties().stream()
                      .filter(
                          element -> element.getValue().getAflartkeyi() == artFlashDataFinal.getArtkeyi()
                              && element.getValue().getAflkavkeyi() == artFlashDataFinal
                                  .getArtkavkeyi())
                      .toList());

            }
          }
        }
      }
      // Element properties must also be of the pro object type, besides matching the record's key
      // and variant key.
      case "pro" -> {
        ProData proData = context.getPro();
        if (proData != null) {
          ILagoField[] fieldInfo = null;
          ElementType typeInfo = context.getElementType();
          if (typeInfo != null) {
            fieldInfo = typeInfo.getFields();
          }
          item = new ElementItem(proData, getTechLookUp(fieldInfo), modifiedObjects,
              context.getElementProperties().stream()
                  .filter(element -> element.getValue().getPfltyps() == LagoDbObjType.DBOBJTYPE_PRO.value &&
                      element.getValue().getPflobjkeyi() == proData.getProkeyi() &&
                      element.getValue().getPflvarkeyi() == proData.getProkavkeyi())
                  .toList());
        }
      }
      // The dok, kav and kat records carry no properties, so each is wrapped as a plain
      // DataSetItem using the matching field list of the catalog type.
      case "dok" -> {
        DokData dokData = context.getDok();
        if (dokData != null) {
          ILagoField[] fieldInfo = null;
          CatalogType typeInfo = context.getCatalogType();
          if (typeInfo != null) {
            fieldInfo = typeInfo.getDocumentFields().getFields();
          }
          item = new DataSetItem(dokData, getTechLookUp(fieldInfo), modifiedObjects);
        }
      }
      case "kav" -> {
        KavData kavData = context.getKav();
        if (kavData != null) {
          ILagoField[] fieldInfo = null;
          CatalogType typeInfo = context.getCatalogType();
          if (typeInfo != null) {
            fieldInfo = typeInfo.getCatalogVariantFields().getFields();
          }
          item = new DataSetItem(kavData, getTechLookUp(fieldInfo), modifiedObjects);
        }
      }
      case "kat" -> {
        KatData katData = context.getKat();
        if (katData != null) {
          ILagoField[] fieldInfo = null;
          CatalogType typeInfo = context.getCatalogType();
          if (typeInfo != null) {
            fieldInfo = typeInfo.getCatalogFields().getFields();
          }
          item = new DataSetItem(katData, getTechLookUp(fieldInfo), modifiedObjects);
        }

      }

      default -> { // nothing
      }

      }
      // Stored even when null, which the containsKey check above relies on.
      objects.put(type, item);
    }
    return item;
  }

  /**
   * Builds the list for a code once and caches it; only prs and art produce entries, and any other
   * code gives a cached empty list, never null.
   */
  @Override
  public List<Item> getItemList(String item) throws ComoException {
    List<Item> list = listObjects.get(item);
    if (list == null) {
      list = new ArrayList<>();
      switch (item) {
      case "prs" -> {
        List<Price> prices = context.getPriceList();
        if (prices != null) {
          addPriceList(list, prices);
        }
      }
      case "art" -> {
        List<Article> articles = context.getArticleList();
        if (articles != null) {
          // Sorts the list the context returned in place by ascending article key, so for keys 7,
          // 3, 5 the items come out as 3, 5, 7.
          articles.sort(
              Comparator.comparing(art -> art.getValue().getArtkeyi())
          );
          for (Article article : articles) {
            ILagoField[] fieldInfo = null;
            // Unlike getItem, each article uses its own type's fields rather than the context's
            // article type.
            ArticleType typeInfo = article.getType();
            if (typeInfo != null) {
              fieldInfo = typeInfo.getFields();
            }
            list.add(new ArticleItem(article.getValue(), getTechLookUp(fieldInfo), modifiedObjects,
                getArticleProperties(article.getValue())));
          }
        }
      }
      default -> { // nothing
      }
      }
      listObjects.put(item, list);
    }
    return list;
  }

  /**
   * Maps each field's name to its database column name, skipping a null array and null entries.
   * DataSetItem uses the raw name for anything missing, so an empty map makes every name resolve
   * directly as a column name.
   */
  private static Map<String, String> getTechLookUp(ILagoField[] fieldInfo) {
    Map<String, String> techLookUp = new HashMap<>();
    if (fieldInfo != null) {
      for (ILagoField field : fieldInfo) {
        if (field != null) {
          techLookUp.put(field.getName(), field.getDBFieldName());
        }
      }
    }
    return techLookUp;
  }

  /**
   * Matches on article key, variant key and osc number, as in getItem("prs").
   */
  private List<GenericProperty> getPriceProperties(PrsData prsData) throws ComoException {
    return Lists.filter(context.getPriceProperties(), new Predicate<GenericProperty>() {
      @Override
      public boolean apply(GenericProperty element) {
        PflData pflData = element.getValue();
        return pflData.getPflobjkeyi() == prsData.getPrsartkeyi()
            && pflData.getPflvarkeyi() == prsData.getPrskavkeyi()
            && pflData.getPflosckeyi() == prsData.getPrsnums();
      }
    });
  }

  /**
   * Matches on both the article key and its variant key.
   */
  private List<ArticleProperty> getArticleProperties(ArtData artData) throws ComoException {
    return Lists.filter(context.getArticleProperties(), new Predicate<ArticleProperty>() {
      @Override
      public boolean apply(ArticleProperty element) {
        AflData aflData = element.getValue();
        return aflData.getAflartkeyi() == artData.getArtkeyi()
            && aflData.getAflkavkeyi() == artData.getArtkavkeyi();
      }
    });
  }

  /**
   * The result string is only stored and handed back; no other method here reads it.
   */
  @Override
  public String getResult() {
    return result;
  }

  @Override
  public void setResult(String result) {
    this.result = result;
  }

  /**
   * Only a GenericItem wrapping a price record has a parent. The price is set inside a temporary
   * scope, and the article the context then reports is wrapped with its matching properties. Null
   * comes back for any other item, or when no article is found. The parent is built fresh on each
   * call, so it is not the cached art item and writes through it get their own tracker.
   */
  @Override
  public Item getParent(Item item) throws ComoException {
    Item parent = null;
    if (item instanceof GenericItem gItem && gItem.mainItem.dataSet instanceof PrsData prsData) {
      // setPrs is applied inside the scope entered here, and the finally block leaves that scope
      // even when building the item throws.
      Scope scope = context.enterScope(new Scope(false));
      try {
        context.setPrs(prsData);
        ArtData artData = context.getArt();
        if (artData != null) {
          ILagoField[] fieldInfo = null;
          ArticleType typeInfo = context.getArticleType();
          if (typeInfo != null) {
            fieldInfo = typeInfo.getFields();
          }
          parent = new ArticleItem(artData, getTechLookUp(fieldInfo), modifiedObjects,
              getArticleProperties(artData));
        }
      } finally {
        context.leaveScope(scope);
      }
    }
    return parent;
  }

  /**
   * Only an ArticleItem has children: its article is set in a temporary scope, and the price list
   * the context then returns is wrapped as in getItemList("prs"). Other items give null, while an
   * article without prices gives an empty list.
   */
  @Override
  public List<Item> getChildren(Item item) throws ComoException {
    List<Item> children = null;
    if (item instanceof ArticleItem aItem) {
      ArtData artData = (ArtData) aItem.article.dataSet;
      // The finally block leaves this scope even if wrapping a price throws.
      Scope scope = context.enterScope(new Scope(false));
      try {
        children = new ArrayList<>();
        context.setArt(artData);
        List<Price> prices = context.getPriceList();
        if (prices != null) {
          addPriceList(children, prices);
        }
      } finally {
        context.leaveScope(scope);
      }
    }
    return children;
  }

  /**
   * Each price gets its own type's price fields and the properties getPriceProperties matches for
   * it; items are appended in the order of the given list.
   */
  private void addPriceList(List<Item> list, List<Price> prices) throws ComoException {
    for (Price price : prices) {
      ILagoField[] fieldInfo = null;
      ArticleType typeInfo = price.getType();
      if (typeInfo != null) {
        fieldInfo = typeInfo.getPriceFields();
      }
      list.add(new GenericItem(price.getValue(), getTechLookUp(fieldInfo), modifiedObjects,
          getPriceProperties(price.getValue())));
    }
  }

}
