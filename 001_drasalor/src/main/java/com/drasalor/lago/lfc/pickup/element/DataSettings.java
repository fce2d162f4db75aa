/*
 * Holds the target catalog, target variants, target articles and source catalogs chosen for an
 * element pickup, plus a flag saying whether the target catalog is excluded from the sources. The
 * sets drop duplicate adds. Getters return read-only views, so their contents change only through
 * the add methods. getLoggingInfo renders all of this as multi-line text, using a LoggingBuddy to
 * resolve catalog and variant names.
 */
package com.drasalor.lago.lfc.pickup.element;

import com.drasalor.lago.lfc.pickup.tools.LoggingBuddy;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class DataSettings
{
  private final KatKeyObj targetCatalog;
  private final Set<KavKeyObj> targetVariants;
  private final Set<Integer> targetArticles;
  private final Set<KatKeyObj> sourceCatalogs;
  /**
   * This field is not final because setRemoveTargetCatalogFromSourceCatalogs may change it after
   * construction.
   */
  private boolean removeTargetCatalogFromSourceCatalogs;

  public DataSettings(KatKeyObj targetCatalog, boolean removeTargetCatalogFromSourceCatalogs)
  {
    this.targetCatalog = targetCatalog;
    this.sourceCatalogs = new HashSet<KatKeyObj>();
    this.targetVariants = new HashSet<KavKeyObj>();
    this.targetArticles = new HashSet<Integer>();
    this.removeTargetCatalogFromSourceCatalogs = removeTargetCatalogFromSourceCatalogs;
  }

  /**
   * Adding an article number that is already present has no effect.
   */
  public void addTargeArticle(int targetArticle)
  {
    this.targetArticles.add(targetArticle);
  }

  public void addTargetArticles(int[] targetArticles)
  {
    for (int i = 0; i < targetArticles.length; i++)
      this.targetArticles.add(targetArticles[i]);
  }

  public Set<Integer> getTargetArticles()
  {
    // The view is backed by the live set, so later adds show through it.
    return Collections.unmodifiableSet(this.targetArticles);
  }

  public Set<KavKeyObj> getTargetVariants()
  {
    return Collections.unmodifiableSet(this.targetVariants);
  }

  public void addTargetVariant(KavKeyObj targetVariant)
  {
    this.targetVariants.add(targetVariant);
  }

  public void addTargetVariants(KavKeyObj[] targetVariants)
  {
    for (int i = 0; i < targetVariants.length; i++)
      this.targetVariants.add(targetVariants[i]);
  }

  public Set<KatKeyObj> getSourceCatalogs()
  {
    return Collections.unmodifiableSet(this.sourceCatalogs);
  }

  public void addSourceCatalog(KatKeyObj sourceCatalog)
  {
    this.sourceCatalogs.add(sourceCatalog);
  }

  public void addSourceCatalogs(KatKeyObj[] sourceCatalogs)
  {
    for (int i = 0; i < sourceCatalogs.length; i++)
      this.sourceCatalogs.add(sourceCatalogs[i]);
  }

  public String getLoggingInfo(LoggingBuddy buddy)
  {
    boolean addComma = false;
    final StringBuilder buf = new StringBuilder();

    buf.append("Target catalog: ").append(buddy.getCatalogName(this.targetCatalog));
    // targetCatalog must be non-null here, or getKatkeyi throws a NullPointerException.
    buf.append(" (").append(this.targetCatalog.getKatkeyi()).append(')');

    buf.append("\nTarget catalog variants: ");
    if (this.targetVariants.isEmpty())
      buf.append("<none>");
    else
    {
      // The flag is reset before each list, so every list starts without a leading comma.
      addComma = false;
      Iterator<KavKeyObj> iter = this.targetVariants.iterator();
      while (iter.hasNext())
      {
        if (addComma)
          buf.append(',');
        addComma = true;
        KavKeyObj key = iter.next();

        buf.append(buddy.getCatalogVariantName(key));
        buf.append(" (").append(key.getKavkeyi()).append(')');
      }
    }

    buf.append("\nSource catalogs: ");
    if (this.sourceCatalogs.isEmpty())
      buf.append("No catalogs explicitly specified. Catalogs will be determined according to the source catalog filter.");
    else
    {
      addComma = false;
      Iterator<KatKeyObj> iter = this.sourceCatalogs.iterator();
      while (iter.hasNext())
      {
        if (addComma)
          buf.append(',');
        addComma = true;
        KatKeyObj key = iter.next();

        buf.append(buddy.getCatalogName(key));
        buf.append(" (").append(key.getKatkeyi()).append(')');
      }
    }

    // Only the message depends on this flag; nothing is removed from sourceCatalogs here.
    if (this.removeTargetCatalogFromSourceCatalogs)
      buf.append("\nThe target catalog will not be used as source catalog.");
    else
      buf.append("\nThe target catalog might be used as source catalog.");

    buf.append("\nTarget articles: ");
    if (this.targetArticles.isEmpty())
      buf.append("<All articles>");
    else
    {
      addComma = false;
      Iterator<Integer> iter = this.targetArticles.iterator();
      while (iter.hasNext())
      {
        if (addComma)
          buf.append(',');
        addComma = true;
        buf.append(iter.next().toString());
      }
    }
    return buf.toString();
  }

  public KatKeyObj getTargetCatalog()
  {
    return targetCatalog;
  }

  public boolean isRemoveTargetCatalogFromSourceCatalogs()
  {
    return removeTargetCatalogFromSourceCatalogs;
  }

  public void setRemoveTargetCatalogFromSourceCatalogs(boolean b)
  {
    this.removeTargetCatalogFromSourceCatalogs = b;
  }

}
