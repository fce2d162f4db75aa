/*
 * Data access behind the advertising-circle module view: generic DataSet loading, a rights
 * checker, queries and changes for AdcData, KvtData and HirData, and the cursor factory and master
 * accessor that feed the master-table loader.
 */
package com.drasalor.lago.lfc.interaction.advertisingcircle;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IAdvertisingCircleDataProvider extends IUncheckedDataSetLoader {

	/**
	 * The generic result is inferred from the caller, e.g. HirData in the view model, so a record
	 * of another type fails there with a ClassCastException.
	 */
	@Override
	public <T extends DataSet> T load(DataSetKey key);

	@Override
	public <T extends DataSet> T[] loadAll(DataSetKey[] keys, Class<T> type);

	public RightsChecker getRightsChecker();

	public KvtData[] getAllKvtDatas(KtyKeyObj catalogType,
			CltKeyObj[] clusters);

	/**
	 * The view model passes null catalog type and clusters together with a node key when it
	 * collects the entries to delete under that node.
	 */
	public AdcData[] getAllAdcDatas(KtyKeyObj catalogType,
			CltKeyObj[] clusters, HirKeyObj hirkey);

	public KvtData[] getAssignedKvtDatasToADC(AdcKeyObj adcKey,
			KtyKeyObj catalogType);

	public void updateAdvertisingCircle(AdcData adcData);

	public void setAssigmentVarTypeToAdvertisingCircle(AdcData adcData,
			List<KvtKeyObj> kvtKeys, Date validFrom, Date validTo);

	public void UnAssignVarTypeToAdvertisingCircle(AdcData adcData,
			List<KvtKeyObj> kvtKeys);

	/**
	 * Receives keys parsed from master row ids or gathered from whole subtrees; the array can be
	 * empty when a subtree has no entries.
	 */
	public void deleteAdvertisingCircle(AdcKeyObj[] adcKeys);

	public void setAssignmentHierarchyToAdvertisingCircle(OhzData ohzData);

	public AdcData createAdvertisingCircle(AdcData adcData);

	/**
	 * The recursive subtree walk iterates the result directly, so it must be an array, possibly
	 * empty, and never null.
	 */
	public HirData[] getChildrenOfParent(HirKeyObj parentKey);

	public HirData[] getRootKeysForDest(int destinationId,
			HirMasterTypeEnum masterType, HirDestinationTypeEnum destinationType);

	public void createHirData(HirData hirData);

	public void upDataHirData(HirData hirData);

	public HirKeyObj addHierarchy(HirData hirData);

	/**
	 * Called once per node, parents before their descendants.
	 */
	public void deleteHir(HirKeyObj hirkey);

	public void deleteHirs(List<HirKeyObj> hirkeys);

	public void updateHierarchy(HirData hirData);

	public String getLagoUserName();

	public List<KvtData> getAllAvailableVarianttypesForHir(HirData hirData);

	/**
	 * The same factory is handed both to AdvertisingCircleDataLoader and to the structured loader
	 * factory.
	 */
	public CMCursorFactory getCursorFactory();

	public IMasterAccessor getMasterAccessor();

	public void updateVariantTypeAssignmentValidity(AdcKeyObj adcKey,
			List<KvtKeyObj> kvtKeys, Map<KvtKeyObj, Date> fromDates,
			Map<KvtKeyObj, Date> toDates) throws ComoException;

	public List<AvzData> loadVariantGroupAssignments(com.drasalor.lago.model.datasets.AdcKeyObj adcKey, List<KvtKeyObj> kvtKeys) throws ComoException;

}
