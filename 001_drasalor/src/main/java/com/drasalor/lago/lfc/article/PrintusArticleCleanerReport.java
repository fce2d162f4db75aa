/*
 * Holds parallel lists of article keys and their text lines gathered during cleanup, exposes both
 * as read-only views, and converts to and from a flat AbstractDataSet array of key and text pairs.
 */
package com.drasalor.lago.lfc.article;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.StringData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Report to document Printus articles.
 *
 */
public final class PrintusArticleCleanerReport {
  /**
   * Tokens written into the info lines, for example Name($Id$:12, $CatalogVariant$:V),
   * $ArticleNo$:A1, $OrderNo$:O1.
   */
  public static final String PlhId = "$Id$";
  public static final String PlhCatalogVariant = "$CatalogVariant$";
  public static final String PlhArticleNo = "$ArticleNo$";
  public static final String PlhOrderNo = "$OrderNo$";

  /**
   * The two lists are appended only together in add, so index i in one matches index i in the
   * other.
   */
  private final List<ArtKeyObj> articleKeys = new ArrayList<ArtKeyObj>();

  private final List<ArtKeyObj> articleKeysView;

  private final List<String> articleInfo = new ArrayList<String>();

  private final List<String> articleInfoView;

  public PrintusArticleCleanerReport() {
    // The views read through to the backing lists, so later add calls also show up in lists that
    // were returned earlier.
    articleKeysView = Collections.unmodifiableList( this.articleKeys );
    articleInfoView = Collections.unmodifiableList( this.articleInfo );
  }

  public void add( final ArtKeyObj articleKey, final String articleInfo ) {
    this.articleKeys.add( articleKey );
    this.articleInfo.add( articleInfo );
  }

  public List<ArtKeyObj> getArticles() {
    return articleKeysView; // TODO Do we need an unmodifiable list here? Defensive copy?
  }

  public List<String> getArticleInfos() {
    return articleInfoView; // TODO Do we need an unmodifiable list here? Defensive copy?
  }

  /**
   * Interleaves a copied key with its text, so 3 articles give 6 elements: key0, text0, key1,
   * text1, key2, text2.
   */
  public AbstractDataSet[] toDataSetArray() {
    final List<AbstractDataSet> dataSets = new ArrayList<AbstractDataSet>();
    for (int i = 0; i < this.getArticles().size(); i++) {
      final ArtKeyObj key = new ArtKeyObj( this.getArticles().get( i ) );
      final StringData text = new StringData();
      text.setValue( this.getArticleInfos().get( i ) );
      dataSets.add( key );
      dataSets.add( text );
    }
    return dataSets.toArray( new AbstractDataSet[dataSets.size()] );
  }

  /**
   * Reverses toDataSetArray and expects an even length, with ArtKeyObj at even indexes and
   * StringData at odd ones; otherwise a cast or index exception is thrown. A null array gives an
   * empty report.
   */
  public static PrintusArticleCleanerReport fromDataSetArray( final AbstractDataSet[] dataSets ) {
    final PrintusArticleCleanerReport report = new PrintusArticleCleanerReport();
    if (dataSets != null) {
      for (int i = 0; i < dataSets.length; i = i + 2) {
        report.add( (ArtKeyObj) dataSets[i], ((StringData) dataSets[i + 1]).getValue() );
      }
    }
    return report;
  }
}
