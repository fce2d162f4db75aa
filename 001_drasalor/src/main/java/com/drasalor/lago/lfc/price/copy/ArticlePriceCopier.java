/*
 * Copies all prices of one source article variant onto a target article variant inside a
 * transaction. copy opens a transaction only when none is active, delegates to copyImpl, and
 * commits or rolls back only that transaction. copyImpl loads the source prices into an
 * ArticleCopyInfo and filters each one by its validity through mayCopy. Each accepted price goes
 * to the SinglePriceCopier with a target key that keeps the source price number.
 */
package com.drasalor.lago.lfc.price.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.article.copy.ArticleCopyInfo;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.price.PriceReverseScope;
import com.drasalor.lago.lfc.price.validity.PriceValiditySynchronizer;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;

public final class ArticlePriceCopier {
	private final SQLAccess acc;
	private final IMasterDataAccessor runtimeData;
	private final CatalogInfoAccessor catalogVariantInfo;
	private final ArticleCopyInfo copyInfo;
	/**
	 * Passed to the SinglePriceCopier before every single price copy, so a change here takes
	 * effect on the next copy call.
	 */
	private boolean resetPrices;
	private SinglePriceCopier priceCopier;

    public ArticlePriceCopier(SQLAccess acc, IMasterDataAccessor runtimeData, CatalogInfoAccessor catalogVariantInfo, SinglePriceCopier priceCopier) {
		    super();
		    this.acc = acc;
		    this.runtimeData = runtimeData;
		    this.catalogVariantInfo = catalogVariantInfo;
		    this.copyInfo = new ArticleCopyInfo();
			this.priceCopier = priceCopier;
    }

	public void setResetPrices(boolean resetPrices) {
		this.resetPrices = resetPrices;
	}

	/**
	 * Kopiervorgänge werden immer auf Article-Ebene gefasst!
	 * @param scope
	 * @param scopeInfo
	 * @throws ComoException 
	 */
  public void copy(ArtKeyObj sourceArtKey, ArtKeyObj targetArtKey, ArticleType articleType, PriceReverseScope scope, ScopeInfo scopeInfo) throws ComoException {
      // True only while this call owns the transaction it began; an outer caller's transaction is
      // neither committed nor rolled back here.
      boolean openedTransaction = false;
  
      try {
          // Copying an article onto the same key does nothing and opens no transaction.
          if (!sourceArtKey.equals(targetArtKey)) {
              if (!this.acc.isInTransaction()) {
                  this.acc.beginWork();
                  openedTransaction = true;
              }
  
              copyImpl(sourceArtKey, targetArtKey, articleType, scope, scopeInfo);
          }
      } catch (Exception error) {
          if (openedTransaction) {
              try {
                  // Cleared before the rollback so the finally block does not commit the
                  // rolled-back work; a failing rollback is ignored so the original error still
                  // propagates.
                  openedTransaction = false;
                  this.acc.rollBack();
              } catch (Exception ignore) {
              }
          }
          // ComoExceptions pass through unchanged; any other exception is wrapped, with the source
          // article and variant key in the message.
          if (error instanceof ComoException) {
              throw (ComoException)error;
          }
          throw new ComoException("An unexpected error occurred while copying the prices of article " + sourceArtKey.getArtkeyi() + "[" + sourceArtKey.getArtkavkeyi() + "]", ErrorType.COPY_UNEXPECTED_ERROR, error);
      } finally {
          // Commit happens only when this call began the transaction and no error cleared the
          // flag.
          if (openedTransaction) {
              this.acc.commit();
          }
      }
	}

	/**
	 * A price may be copied when no validity exists for the target article id and the source price
	 * number, or when synchronizing those validities with the target variant's catalog leaves at
	 * least one.
	 */
	private boolean mayCopy(ArtKeyObj targetArtKey, PrsData sourcePrice) throws ComoException {
	    PriceValiditySynchronizer synchronizer = new PriceValiditySynchronizer(this.runtimeData, this.acc);
        KatKeyObj katKey = this.catalogVariantInfo.getCatalog(new KavKeyObj(targetArtKey.getArtkavkeyi()));

        // Prüfen der source validity
	    return !synchronizer.hasValidity(targetArtKey.getArtkeyi(), sourcePrice.getPrsnums()) ||
	    	// Abgleich source validity mit Gültigkeiten der Zielvariante / Katalog
          !synchronizer.getSynchronizedValidities(katKey, targetArtKey, sourcePrice.getPrsnums()).isEmpty();
	}

    private void copyImpl(ArtKeyObj sourceArtKey, ArtKeyObj targetArtKey, ArticleType articleType, PriceReverseScope scope, ScopeInfo scopeInfo) throws ComoException {
        try {
            // The source query runs only when setArticleKey returns true; otherwise copyImpl
            // reuses the prices copyInfo already holds from an earlier call.
            if (copyInfo.setArticleKey(sourceArtKey)) {
                Query<PrsData> query = new Query<PrsData>("SELECT %A FROM %T WHERE prsartkeyi = :1 AND prskavkeyi = :2", PrsData.class, acc);
                query.bind(0, sourceArtKey.getArtkeyi());
                query.bind(1, sourceArtKey.getArtkavkeyi());

                copyInfo.setPrices(query.list());
            }

            for (PrsData sourcePrice : copyInfo.getPrices()) {
	            // Gültigkeiten der Variante mit Gültigkeiten der Quellpreise abgleichen
	            if (mayCopy(targetArtKey, sourcePrice)) {
		            this.priceCopier.setResetPrices(this.resetPrices);
		            // The target price keeps the source price number, e.g. source number 3 becomes
		            // target key (target article, target variant, 3).
		            PrsKeyObj targetPriceKey = new PrsKeyObj(targetArtKey.getArtkeyi(), targetArtKey.getArtkavkeyi(), sourcePrice.getPrsnums());
		            this.priceCopier.copy(scope, scopeInfo, articleType, sourcePrice, targetPriceKey);
	            }
            }
        } catch (Exception error) {
            if (error instanceof ComoException) {
                throw (ComoException) error;
            }
            throw new ComoException("An unexpected error occurred while copying prices.", ErrorType.COPY_UNEXPECTED_ERROR, error);
        }
    }
}
