package com.drasalor.lago.views.admin.translation;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.translation.IEditTranslationModelDataProvider;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;

/**
 * An {@link ITranslationsViewDataProvider} provides functions that are needed
 * for a {@link TranslationsView}.
 */
public interface ITranslationsViewDataProvider {

    /**
     * Creates the loader for the rows of the translations table.
     */
    IDataLoader<StructuredDataTO> createDataLoader();

    /**
     * Wraps the given row loader as the master data loader of the view's table.
     */
    IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader);

    /**
     * Data provider for the translation editor in both new and edit mode.
     */
    IEditTranslationModelDataProvider getEditTranslationDataProvider();

    /**
     * Tells whether the current user may delete translations.
     */
    boolean mayDeleteTranslations();

    /**
     * Deletes the translations with the given base keys.
     */
    void deleteTranslations(List<Integer> translationKeys) throws ComoException;

}
