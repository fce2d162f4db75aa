/*
 * Abstracts where shop field definitions come from, looked up by a KtyKeyObj key.
 */
package com.drasalor.lago.lfc.shops;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

public interface IShopFieldsDataProvider
{
	FdfData[] getShopFieldDefs(KtyKeyObj ktyRecKey) throws ComoException;
}
