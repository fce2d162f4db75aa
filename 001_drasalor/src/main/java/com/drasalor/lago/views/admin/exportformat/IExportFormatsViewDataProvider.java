package com.drasalor.lago.views.admin.exportformat;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.exportformat.IExportFormatEditorDataProvider;
import com.drasalor.lago.model.datasets.IifKeyObj;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

/**
 * The operations the export formats view needs. The LFC implementation binds all of them to one
 * catalog type when it is constructed. The view calls mayDeleteExportFormat before
 * deleteExportFormat, because the delete method does not check whether the format is in use.
 */
public interface IExportFormatsViewDataProvider {

	/**
	 * Creates a dataloader that loads the entire data.
	 * 
	 * @return the data loader, not null
	 */
	IDataLoader<StructuredDataTO> createDataLoader();

	/**
	 * Wraps the given dataloader with another dataloader used for the master data.
	 * 
	 * @param dataLoader
	 *            the dataloader to wrap, not null
	 * @return the wrapping data loader
	 */
	IBasicDataLoader<StructuredDataTO> createMasterDataLoader(
			IDataLoader<StructuredDataTO> dataLoader
	);

	/**
	 * Checks whether the given export format may be deleted, i.e. is not in use.
	 * 
	 * @param exportFormat
	 *            the export format, not null
	 * @return true if the export format may be deleted
	 */
	boolean mayDeleteExportFormat(IifKeyObj exportFormat);

	/**
	 * Deletes the given export format.
	 * 
	 * @param exportFormat
	 *            the export format, not null
	 * @throws ComoException
	 *             if anything goes wrong
	 */
	void deleteExportFormat(IifKeyObj exportFormat) throws ComoException;

	/**
	 * Gets the data provider for the export format editor.
	 * 
	 * @return the data provider, not null
	 */
	IExportFormatEditorDataProvider getEditExportFormatDataProvider();

}
