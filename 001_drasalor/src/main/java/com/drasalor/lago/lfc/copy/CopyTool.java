package com.drasalor.lago.lfc.copy;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.copy.targetfinder.CopyTargetFinder;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.resources.enums.CopyArticleResId;
import com.drasalor.lago.resources.enums.CopyResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

/**
 * An abstract class for copying processes which have their own transactional behavior.
 */
public abstract class CopyTool<K extends DataSetKey> {
   
   /**
    * Static, so the enforced mode is read once and shared by every instance, whatever IAccessor
    * each was given.
    */
   private static boolean acmLoaded = false;
   private static CopyMode adminCopyMode = null;
   
   public CopyMode getEnforcedCopyMode() {
      
      // acmLoaded is set only after a successful read. A failure is retried and reported on the
      // next call, while a missing entry is cached as null.
      if(!acmLoaded) {
         try {
            // Needs centralConfig, so the constructor must assign it before calling this.
            adminCopyMode = CopyMode.fromCentralConfigEntry(centralConfig.getValue("LAGO", "Admin", "EnforcedCopyMode"));
            acmLoaded = true;
         }
         catch(ComoException exc) { 
            handleCopyException(exc);
         }
      }
      
      return adminCopyMode;
   }
   
   public CopyMode getEnforcedCopyMode(final CopyMode defaultValue) {
      final CopyMode mode = getEnforcedCopyMode();
      return mode != null ? mode : defaultValue;
   }

   /**
    * The Locale, in which Resources are to be loaded.
    */
   private final Locale locale;
   
   private final IAccessor centralConfig;

	/**
	 * The RightsChecker, by which permissions will be checked.
	 */
	private final RightsChecker rightsChecker;

	/**
	 * The target catalog, for which the copy is to be performed.
	 */
	private KatKeyObj targetCatalog;

	/**
	 * The available variants.
	 */
	private KavKeyObj[] availableVariants;

	/**
	 * The copy mode to be applied for target keys which do already exist.
	 */
	private CopyMode copyMode;

	/**
	 * The variants for the targets
	 */
	private KavKeyObj[] targetVariants;

	// Key determining algorithms, which implicitly define:
	// - the source records to be copied
	// - the corresponding target record
	private final CopyTargetFinder<K, ?> finder;
	private final K[] sourceKeys;
	
	public CopyTool(
	      final Locale locale,
			final IAccessor centralConfig,
			final RightsChecker rightsChecker,
			final K[] sourceKeys,
			final CopyTargetFinder<K, ?> finder) {
	   this.locale = locale;
	   this.centralConfig = centralConfig;
	   this.rightsChecker = rightsChecker;
	   this.sourceKeys = sourceKeys;
	   this.finder = finder;
	   
	   // Starts as the enforced mode. With none configured it is null until setCopyMode is called.
	   this.copyMode = this.getEnforcedCopyMode();
	}

	/*
	 * Getters and Setters.
	 */
	   
	public final CopyMode getCopyMode() {
		return copyMode;
	}
	
	public final void setCopyMode(final CopyMode copyMode) {
	   if(copyMode == null) {
	      throw new IllegalArgumentException("Copy mode must not be null.");
	   }
	   
	   // While a mode is enforced the call is ignored without error, and copyMode keeps the
	   // enforced value.
	   if(null == this.getEnforcedCopyMode()) { // default copy mode, not admin-forced copy mode
	      this.copyMode = copyMode;
	   }
	}

	public KavKeyObj[] getTargetVariants() {
		return targetVariants;
	}

	public void setTargetVariants(final KavKeyObj[] targetVariants) {
		this.targetVariants = targetVariants;
	}

	public CopyTargetFinder<K, ?> getCopyTargetFinder() {
		return finder;
	}

	public K[]  getSourceKeys() {
		return sourceKeys;
	}
	
	/*
	 * Queries.
	 */

	/**
	 * Returns the available target catalog in the item's current context.
	 */
	public KatKeyObj getTargetCatalog() {
		// Cached only on success. After a failure this returns null, unless handleCopyException
		// throws, and the next call retries.
		if (targetCatalog == null) {
			try {
				targetCatalog = doGetTargetCatalog();
			}
			catch (final ComoException e) {
				handleCopyException(e, this.getText(CopyResId.ErrorLoadingCatalogMessage));
			}
		}
		return targetCatalog;
	}

	/**
	 * Returns the target catalog in the item's current context.
	 */
	protected abstract KatKeyObj doGetTargetCatalog() throws ComoException;

	/**
	 * Returns all available variants in the catalog.This method is only relevant when the selected copy mode is used for existing records.
	 * The variants are lazily loaded and cached.
	 */
	public KavKeyObj[] getAvailableVariants() {
		if (availableVariants == null) {
			try {
				availableVariants = doGetAvailableVariants();
			}
			catch (final ComoException e) {
			   handleCopyException(e, this.getText(CopyResId.ErrorLoadingVariantsMessage));
			   
				  // The empty array is not cached, so the next call tries loading again.
				  return new KavKeyObj[0];
			}
		}
		// If the target catalog may not be edited, no variants are available.
		if ((availableVariants != null) && !this.rightsChecker.mayEditInCatalog(getTargetCatalog())) {
			availableVariants = new KavKeyObj[0];
		}
		return availableVariants;
	}
	
	/**
	 * Returns all available variants in the catalog. This method is only relevant when the selected copy mode is used for
	 * existing records.
	 */
	protected abstract KavKeyObj[] doGetAvailableVariants() throws ComoException;
	
	/**
	 * handle specific copy exceptions
	 * @param exception
	 * @param errMsg
	 */
	public abstract void handleCopyException (final ComoException exception, final String errMsg);
	
	/**
	 * handle specific copy exceptions
	 * 
	 * @param exc
	 * 
	 * this is to be used when no hard-coded string with the error message is available. The
	 * localized error message provided by the exception itself is used. If this helps to distinguish the exception (e.g. DB exception),
	 * more specific messages can be handled
	 */
	public void handleCopyException (final ComoException exc) {
		// Known error types map to resource texts. The first match wins, so the order of the
		// checks matters.
		String text = null;
		if (exc.hasCauseOfType(ErrorType.COPY_VARIANTMAPPING_NOT_UNIQUE)) {
			text = getText(CopyArticleResId.VariantMappingNotUnique);
		}
		else if (exc.hasCauseOfType(ErrorType.COPY_MULTIPLE_TARGET_CATS)) {
			text = getText(CopyArticleResId.MutipleTargetCats);
		}
		else if (exc.hasCauseOfType(ErrorType.COPY_UNEXPECTED_ERROR)) {
			text = getText(CopyArticleResId.UnexpectedError);
		}
		else if (exc.hasCauseOfType(ErrorType.COPY_NO_SOURCEVARIANT_FOUND)) {
			text = getText(CopyArticleResId.NoSourceVariantFound);
		}
		else if (exc.hasCauseOfType(ErrorType.COPY_MULTIPLE_SOURCE_CATS)) {
			text = getText(CopyArticleResId.MutipleSourceCats);
		}
		else if (exc.hasCauseOfType(ErrorType.EXTERNALKEY_NOT_UNIQUE)) {
			text = getText(CopyArticleResId.CopyArticlesFailedUniqueness);
		}
		else if (exc.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
		   text = exc.getLocalizedMessage();
		}
		else {
			// Unknown types pass the exception itself. The known types above pass null with only a
			// message.
			handleCopyException(exc, exc.getLocalizedMessage());
		}
		if (text != null) {
			handleCopyException(null, text); // no exception, only a message
		}
	}

	private String getText(final BlockTextId id) {
	   // Resources are looked up on each call in the tool's locale.
	   return ResourceMgr.getInstance(locale).getText(id);
	}
}
