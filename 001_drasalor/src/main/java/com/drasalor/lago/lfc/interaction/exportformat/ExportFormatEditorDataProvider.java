/*
 * Reads, updates and inserts export format records using cursors from the given factory. Each
 * write opens its own cursor and closes it with try-with-resources. A ComoException is rethrown as
 * WorkflowAdminException, which the method signatures show to be unchecked.
 */
package com.drasalor.lago.lfc.interaction.exportformat;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.IifData;
import com.drasalor.lago.model.datasets.IifKeyObj;
import com.drasalor.lago.views.admin.workflow.WorkflowAdminException;

public class ExportFormatEditorDataProvider implements IExportFormatEditorDataProvider {

	private final CMCursorFactory cursorFactory;

	public ExportFormatEditorDataProvider(CMCursorFactory cursorFactory) {
		// Checked here, so a missing factory fails at construction instead of at the first
		// database call.
		if (cursorFactory == null) {
			throw new IllegalArgumentException("cursorFactory may not be NULL");
		}
		this.cursorFactory = cursorFactory;
	}

	@Override
	public void updateExportFormat(IifData exportFormat) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			DataHandler.updRow(exportFormat, sqlAccess);
		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}
	}

	@Override
	public IifData loadExportFormat(IifKeyObj exportFormatKey) {
		// Unlike the writes, loading adds no exception wrapping; the loader's result is cast to
		// IifData.
		return (IifData) new LFCUncheckedDataSetLoader(cursorFactory).load(exportFormatKey);
	}

	@Override
	public IifKeyObj createExportFormat(IifData exportFormat) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			DataHandler.insRow(exportFormat, sqlAccess, true);
			return exportFormat.createKeyObj();
		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}
	}

}
