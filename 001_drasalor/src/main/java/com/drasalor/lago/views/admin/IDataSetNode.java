package com.drasalor.lago.views.admin;

import com.drasalor.common.tools.dataset.DataSetKey;

/**
 * Implemented by tree nodes that represent a dataset.
 *
 */
public interface IDataSetNode {

	/**
	 * Gets the {@link DataSetKey} this node represents.
	 * 
	 * @return the represented {@link DataSetKey}
	 */
	DataSetKey getRepresentedDataSet();

}
