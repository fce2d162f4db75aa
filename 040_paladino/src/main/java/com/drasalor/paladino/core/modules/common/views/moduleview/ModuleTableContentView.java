package com.drasalor.paladino.core.modules.common.views.moduleview;

import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * This table content view can be filled from property data or from a data loader with a title.
 */
public interface ModuleTableContentView extends ModuleContentView<ModuleTableContentViewObserver> {

	/**
	 * Sets the content of this table view to the contents of the passed {@link ITablePropertyData}.
	 *
	 * @param tableData
	 */
	<D extends ITransferObject> void setTableContent(final ITablePropertyData<D> tableData);

	/**
	 * Sets the content of this table view from the given {@link IBasicDataLoader}.
	 *
	 * @param title The title of the table
	 * @param dataLoader The data loader providing the table rows
	 * @param isMasterDataTable Whether the table shows master data
	 */
	void setTableContent(String title, IBasicDataLoader<?> dataLoader, boolean isMasterDataTable);

	/**
	 * Sets the values of this table view.
	 *
	 * @param values
	 */
	void setTableValues(final Object values);

}
