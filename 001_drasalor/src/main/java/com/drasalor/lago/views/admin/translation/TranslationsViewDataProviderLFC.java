/*
 * Supplies the translation admin view with its table loaders, an edit-translation provider and
 * translation deletion. The constructor rejects a null locale, cursor factory or rights checker,
 * and the other methods pass these shared fields on to the objects they create. The list loader is
 * built once and reused, while the master loader and the edit provider are built anew on each
 * call. Deletion and its rights check are separate calls.
 */
package com.drasalor.lago.views.admin.translation;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.interaction.translation.IEditTranslationModelDataProvider;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.translation.TranslationsModifier;
import com.drasalor.lago.model.datasets.TrrKeyObj;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.TranslationTableInitializationTO;

import java.util.List;
import java.util.Locale;

public class TranslationsViewDataProviderLFC implements ITranslationsViewDataProvider {

	private final CMCursorFactory cursorFactory;
	private final Locale locale;
	private final RightsChecker rightsChecker;

	public TranslationsViewDataProviderLFC(CMCursorFactory cursorFactory, RightsChecker rightsChecker, Locale locale) {
		super();
		if (locale == null) {
			throw new IllegalArgumentException("Locale may not be NULL");
		}
		if (cursorFactory == null) {
			throw new IllegalArgumentException("cursorFactory may not be NULL");
		}
		if (rightsChecker == null) {
			throw new IllegalArgumentException("rightsChecker may not be NULL");
		}
		this.locale = locale;
		this.cursorFactory = cursorFactory;
		this.rightsChecker = rightsChecker;
	}

	@Override
	public IDataLoader<StructuredDataTO> createDataLoader() {
		// The loader is created lazily on the first call and cached in the field declared below,
		// so every later call returns the same instance with its state.
		if (translationListLoader == null) {
			translationListLoader = new TranslationsListLoader(cursorFactory, locale,
					new TranslationTableInitializationTO());
		}
		return translationListLoader;
	}

	@Override
	public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader) {
		// A new factory and master loader are built on each call, wrapping the given row loader
		// with this provider's cursor factory and locale.
		return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(dataLoader,
				cursorFactory, locale);
	}

	@Override
	public IEditTranslationModelDataProvider getEditTranslationDataProvider() {
		return new EditTranslationModelDataProviderCF(cursorFactory, rightsChecker, locale);
	}

	private TranslationsListLoader translationListLoader;

	@Override
	public void deleteTranslations(List<Integer> translationKeys) throws ComoException {
		// All deletions share one cursor, which try-with-resources closes even when a delete
		// fails.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			for (Integer translation : translationKeys) {
				// Each key is wrapped as a TrrKeyObj with 0 as its second part. For example, key
				// 42 becomes TrrKeyObj(42, 0).
				TranslationsModifier.deleteTranslationWord(sqlAccess, new TrrKeyObj(translation, 0));
			}
			// The types stamp is written once, after the loop. An empty key list deletes nothing
			// but still writes the stamp.
			new StampTools(sqlAccess).stampAll(StampId.TYPES);
		} catch (ComoException e) {
			// Failures from the deletes or the stamp are rethrown as AdminException wrapping the
			// cause.
			throw new AdminException(e);
		}
	}

	@Override
	public boolean mayDeleteTranslations() {
		// Deleting needs the master-data administration right, and this check is separate from
		// deleteTranslations.
		return rightsChecker.mayAdministrateStammData();
	}
}
