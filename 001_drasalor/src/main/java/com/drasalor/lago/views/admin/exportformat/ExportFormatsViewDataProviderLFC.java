/*
 * Implements the view's data access directly against the database for one catalog type, locale and
 * cursor factory. It builds the list loaders, answers whether an export format may be deleted,
 * deletes it, and hands out the editor's data provider. Each database method opens a cursor in
 * try-with-resources, so the cursor closes on every exit, and rethrows ComoException as
 * WorkflowAdminException.
 */
package com.drasalor.lago.views.admin.exportformat;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.exportformat.ExportFormatChecker;
import com.drasalor.lago.lfc.interaction.exportformat.ExportFormatEditorDataProvider;
import com.drasalor.lago.lfc.interaction.exportformat.IExportFormatEditorDataProvider;
import com.drasalor.lago.model.datasets.IifKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.admin.workflow.WorkflowAdminException;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

/**
 * LFC implementation of the {@link IExportFormatsViewDataProvider}.
 * 
 */
public class ExportFormatsViewDataProviderLFC implements IExportFormatsViewDataProvider {

	private final CMCursorFactory cursorFactory;
	private final Locale locale;
	private final KtyKeyObj catalogType;

	/**
	 * Creates a new instance of {@link ExportFormatsViewDataProviderLFC}.
	 * 
	 * @param catalogType
	 *            the catalog type, not null
	 * @param cursorFactory
	 *            the cursor factory, not null
	 * @param locale
	 *            the locale , not null
	 */
	public ExportFormatsViewDataProviderLFC(KtyKeyObj catalogType, CMCursorFactory cursorFactory, Locale locale) {
		// The checks run in the order locale, cursor factory, catalog type, so when several are
		// null the locale message is the one reported.
		if (locale == null) {
			throw new IllegalArgumentException("Locale may not be NULL");
		}
		if (cursorFactory == null) {
			throw new IllegalArgumentException("cursorFactory may not be NULL");
		}
		if (catalogType == null) {
			throw new IllegalArgumentException("catalogType may not be NULL");
		}
		this.catalogType = catalogType;
		this.locale = locale;
		this.cursorFactory = cursorFactory;
	}

	@Override
	public IDataLoader<StructuredDataTO> createDataLoader() {
		// Returns a new loader on each call, and each loader keeps its own sort key.
		return new ExportFormatsDataLoader(catalogType, cursorFactory, locale);
	}

	@Override
	public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(
			IDataLoader<StructuredDataTO> dataLoader) {
		// Wraps the given loader for the master table, using this provider's cursor factory and
		// locale.
		return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(
				dataLoader,
				cursorFactory, locale);
	}

	@Override
	public void deleteExportFormat(IifKeyObj exportformat) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// Removes the row that the key identifies; this method does not check whether the
			// format is in use, and the view calls mayDeleteExportFormat first.
			DataHandler.delRow(exportformat, sqlAccess);
		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}
	}

	@Override
	public IExportFormatEditorDataProvider getEditExportFormatDataProvider() {
		return new ExportFormatEditorDataProvider(cursorFactory);
	}

	@Override
	public boolean mayDeleteExportFormat(IifKeyObj exportFormat) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// Negates the in-use check, so true means the checker found no use of the format.
			return !ExportFormatChecker.isInUse(sqlAccess, exportFormat);
		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}
	}
}
