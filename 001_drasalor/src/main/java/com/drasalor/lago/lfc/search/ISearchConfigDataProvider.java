/*
 * Declares the configuration lookups the search code relies on: a PropertyType per FtyKeyObj, the
 * master-data and central-config accessors, cluster and catalog records, and a central-config
 * value read by cluster, key and section with a default string. It also provides HirData for a
 * HirKeyObj with its ancestors, and the child HirKeyObj keys. Every method may throw
 * ComoException.
 */
package com.drasalor.lago.lfc.search;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;

public interface ISearchConfigDataProvider {
	PropertyType getPropertyType(FtyKeyObj ftyKey) throws ComoException;

	IMasterDataAccessor getMasterDataAccessor() throws ComoException;

	IAccessor getCentralConfigAccessor() throws ComoException;

	CltData getCluster(CltKeyObj cltKey) throws ComoException;

	KatData getCatalog(KatKeyObj katKey) throws ComoException;

	String getCentralCfgValue(CltKeyObj cltKey, String szKey, String szSection, String szDefault) throws ComoException;

	HirData[] getHirAndAncestorDatas(HirKeyObj ancestor) throws ComoException;

	HirKeyObj[] getChildrenKeys(HirKeyObj ancestor) throws ComoException;
}
