/*
 * Orders property type keys, property rows and property type assignments by an article type's
 * generic price-property sort index, and breaks ties with raw keys. The PtyKeyObj comparator is
 * the base. The PflKeyObj, PflData and PozData comparators wrap it and each adds its own
 * tie-breakers. The PozData comparator also resolves each assignment's article type through the
 * master data accessor, so it can compare by article type number before property type.
 */
package com.drasalor.lago.lfc.property.generic;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PtyKeyObj;

import java.util.Comparator;

public class GenericPropertyComparator implements Comparator<PtyKeyObj>
{
  /**
   * This article type supplies the sort index. compare calls it without a null check, so it must
   * be set.
   */
  private final ArticleType type;

  public static Comparator<PtyKeyObj> forPropertyTypeKey(final ArticleType type)
  {
    return new GenericPropertyComparator(type);
  }

  public static Comparator<PozData> forPropertyTypeAssignment(final IMasterDataAccessor masterDataAccessor, final ArticleType type)
  {
    final Comparator<PtyKeyObj> impl = forPropertyTypeKey(type);
    return new Comparator<PozData>()
    {
      @Override
      public int compare(final PozData o1, final PozData o2)
      {
        final PtyKeyObj key1 = new PtyKeyObj(o1.getPozptykeyi());
        final PtyKeyObj key2 = new PtyKeyObj(o2.getPozptykeyi());
        final ArticleType articleType1 = getArticleType(masterDataAccessor, new AtyKeyObj(o1.getPozobjkeyi()));
        final ArticleType articleType2 = getArticleType(masterDataAccessor, new AtyKeyObj(o2.getPozobjkeyi()));
        int c = 0;
        // If either article type can't be resolved, the comparator falls back to the raw object
        // keys, so assignments still get an order.
        if (articleType1 != null && articleType2 != null)
          c = articleType1.getArticleTypeData().getAtynums() - articleType2.getArticleTypeData().getAtynums();
        else
          c = o1.getPozobjkeyi() - o2.getPozobjkeyi();
        if (c == 0)
          c = impl.compare(key1, key2);
        // When article and property type tie, the assignments are ordered by their own number.
        if (c == 0)
          c = o1.getPoznums() - o2.getPoznums();
        return c;
      }
    };
  }

  public static Comparator<PflData> forProperty(final ArticleType type)
  {
    final Comparator<PflKeyObj> impl = forPropertyKey(type);
    return new Comparator<PflData>()
    {
      @Override
      public int compare(final PflData o1, final PflData o2)
      {
        final PflKeyObj key1 = o1.createKeyObj();
        final PflKeyObj key2 = o2.createKeyObj();
        int c = impl.compare(key1, key2);
        // Rows whose keys are equal are ordered by their field value text.
        if (c == 0)
          c = o1.getPflfldc().compareTo(o2.getPflfldc());
        return c;
      }
    };
  }

  public static Comparator<PflKeyObj> forPropertyKey(final ArticleType type)
  {
    final Comparator<PtyKeyObj> impl = forPropertyTypeKey(type);
    return new Comparator<PflKeyObj>()
    {
      @Override
      public int compare(final PflKeyObj o1, final PflKeyObj o2)
      {
        final PtyKeyObj key1 = new PtyKeyObj(o1.getPflptykeyi());
        final PtyKeyObj key2 = new PtyKeyObj(o2.getPflptykeyi());
        int c = impl.compare(key1, key2);
        if (c == 0)
        {
          // When the property types tie, rows are ordered by object key and then by variant key.
          c = o1.getPflobjkeyi() - o2.getPflobjkeyi();
          if (c == 0)
            c = o1.getPflvarkeyi() - o2.getPflvarkeyi();
        }
        return c;
      }
    };
  }

  /**
   * Returns null if the catalog type is missing or the lookup throws ComoException. The exception
   * is logged, not rethrown, and the caller then compares object keys.
   */
  private static ArticleType getArticleType(final IMasterDataAccessor masterDataAccessor, final AtyKeyObj atyKey)
  {
    try
    {
      final KtyKeyObj catalogType = masterDataAccessor.getCatalogType(atyKey);
      final ArticleType articleType = catalogType != null ? masterDataAccessor.getArticleTypes(catalogType).getArticleType(atyKey) : null;
      return articleType;
    }
    catch (ComoException e)
    {
      Logger.APPLICATION.error("Article type can not be found " + atyKey.toString(), e);
      return null;
    }
  }

  private GenericPropertyComparator(final ArticleType type)
  {
    this.type = type;
  }

  @Override
  public int compare(final PtyKeyObj key1, final PtyKeyObj key2)
  {
    final int n1 = this.type.getGenericPricePropertySortIndex(key1);
    final int n2 = this.type.getGenericPricePropertySortIndex(key2);
    // Equal sort indexes are broken by property type key. For example, indexes 3 and 3 with keys
    // 10 and 12 give -2, so key 10 sorts first.
    if (n1 == n2)
      return key1.getPtykeyi() - key2.getPtykeyi();
    return n1 - n2;
  }
}
