/*
 * Extends the base data provider with a generic method that loads a data set by its key.
 */
package com.drasalor.lago.views.layout;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.views.common.BaseDataProvider;

public interface WhiteboardDataProvider
extends BaseDataProvider
{
	<T extends DataSet> T load(DataSetKey key);
}
