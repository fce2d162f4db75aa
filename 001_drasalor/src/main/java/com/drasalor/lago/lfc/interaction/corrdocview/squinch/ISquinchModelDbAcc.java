/*
 * Declares the database access the squinch model needs. It loads components by key list or by
 * element, and reads component area shares for a page spread grid range. It finds the smallest
 * raster field size over a set of elements, writes back a changed data set and exposes the central
 * configuration. Unchecked data set loading comes from the extended interface.
 */
package com.drasalor.lago.lfc.interaction.corrdocview.squinch;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.element.squinch.Polygon;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SpzData;

import java.util.Collection;
import java.util.List;

public interface ISquinchModelDbAcc extends IUncheckedDataSetLoader {

	public List<KomData> getComponents(List<Integer> componentsKeys, KavKeyObj pageKavKey) throws ComoException;

	public List<KomData> getComponents(ProKeyObj prokey) throws ComoException;

	public List<SpzData> getComponentAreaShares(KavKeyObj pageKavKey, 
			int pageSpreadGridStartPosition,
			int pageSpreadGridEndPosition) throws ComoException;

	public Polygon.Point getRasterFieldMinSize(Collection<ProKeyObj> proKeys) throws ComoException; 

	public IAccessor getCentralConfig();
	
	public void updateDataSet(DataSet dataSet) throws ComoException;

}
