/*
 * Collects one element's data for sorting: the element row fixed at construction; the article,
 * price, article properties and listing attached later through setters; and the formatted value
 * computed for each sort field. putFinalValue stores every value as a string.
 * getFinalValuesWithInfo then renders a "field key = value" line for each requested field,
 * labelled with the key of the row that the field's type refers to.
 */
package com.drasalor.lago.lfc.document.pagegeneration2.sort;

import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.ArticlePropertySortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.ArticleSortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.ElementSortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.ListingSortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.PriceSortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.SortField;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.LisData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SortEntry {

  private final ProData element;
  private ArtData article;
  private PrsData price;
  private List<AflData> articleProperties;
  private LisData listing;

  /**
   * Holds one string per SortField; a later put for the same field replaces the earlier value.
   */
  private final Map<SortField, String> finalValues = new HashMap<>();

  public SortEntry(ProData element) {
    this.element = element;
  }

  public ProData getElement() {
    return element;
  }

  public ArtData getArticle() {
    return article;
  }

  public void setArticle(ArtData article) {
    this.article = article;
  }

  public List<AflData> getArticleProperties() {
    return articleProperties;
  }

  public void setArticleProperties(List<AflData> articleProperties) {
    this.articleProperties = articleProperties;
  }

  public PrsData getPrice() {
    return price;
  }

  public void setPrice(PrsData price) {
    this.price = price;
  }

  public LisData getListing()
  {
    return listing;
  }

  public void setListing(LisData listing)
  {
    this.listing = listing;
  }

  /**
   * The value is formatted when stored, so null becomes "<null>". getFinalValue therefore returns
   * null only for a field that was never set.
   */
  public void putFinalValue(SortField field, Object value) {
    finalValues.put(field, formatValue(value));
  }

  /**
   * Fields without a stored value are skipped, so the list can be shorter than sortFields; its
   * order follows sortFields.
   */
  public List<String> getFinalValuesWithInfo(List<SortField> sortFields) {
    List<String> result = new ArrayList<>();
    for (SortField field : sortFields) {
      String fieldInfo = getSortFieldInfo(field);
      String value =  finalValues.get(field);
      if(value!=null) {
        StringBuilder builder = new StringBuilder();
        builder.append(fieldInfo).append(" = ").append(value);
        result.add(builder.toString());
      }
    }
    return result;
  }

  public String getFinalValue(SortField field) {
    return finalValues.get(field);
  }

  /**
   * Picks the key by field type. The element key is always used for element fields; article, price
   * and listing fields fall back to "unknown" when that row is not attached. For property fields,
   * the first property whose aflftykeyi equals the field's ftykeyi supplies the key.
   */
  private String getSortFieldInfo(SortField field) {
    String objKey = null;
    if (field instanceof ElementSortField) {
      objKey = getElement().createKeyObj().toString();
    } else if (field instanceof ArticleSortField && getArticle() != null) {
      objKey = getArticle().createKeyObj().toString();
    } else if (field instanceof PriceSortField && getPrice() != null) {
      objKey = getPrice().createKeyObj().toString();
    } else if (field instanceof ListingSortField && getListing() != null) {
      objKey = getListing().createKeyObj().toString();
    } else if (field instanceof ArticlePropertySortField apsf
        && (getArticleProperties() != null && !getArticleProperties().isEmpty())) {
      AflData foundProperty = getArticleProperties().stream().filter(Objects::nonNull)
          .filter(a -> a.getAflftykeyi() == apsf.getPropertyKey().getFtykeyi())
          .findFirst().orElse(null);
      if (foundProperty != null) {
        objKey = foundProperty.createKeyObj().toString();
      }
    }
    if (objKey == null) {
      objKey = "unknown";
    }

    return field.toString() + " " + objKey;
  }

  /**
   * A new SimpleDateFormat is created on each call, since instances of that class are not
   * thread-safe and must not be shared. Other non-null values use toString.
   */
  private static String formatValue(Object value) {
    if (value == null) {
      return "<null>";
    }
    if (value instanceof Date d) {
      return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }
    return value.toString();
  }
}
