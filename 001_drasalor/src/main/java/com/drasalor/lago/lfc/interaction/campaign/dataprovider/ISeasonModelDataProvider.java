/*
 * Declares the season data operations used by campaign code: loading data sets by key, creating,
 * updating and deleting seasons, reading and writing cluster assignments, and listing the season
 * names already used for a catalog type. It also exposes the rights checker, the master data
 * accessor and the central configuration accessor.
 */
package com.drasalor.lago.lfc.interaction.campaign.dataprovider;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.List;

public interface ISeasonModelDataProvider extends IUncheckedDataSetLoader {
	public <T extends DataSet> T load(DataSetKey key);

	/**
	 * The class argument gives the element type of the returned array, which a generic type
	 * parameter alone cannot supply at run time.
	 */
	public <T extends DataSet> T[] loadAll(DataSetKey[] keys,
			Class<T> datasetClass);

	public IAccessor getCentralConfigAccessor();

	public RightsChecker getRightsChecker();

	public void setClusterAssignementToSeason(TypedKey[] objectKeys,
			CltKeyObj[] clusters);

	public List<CltKeyObj> getClusterAssignements(SaiKeyObj seasonKey);

	public List<String> getAllUsedSeasonsNamesOfCatalogType(
			KtyKeyObj ktyKeyObj, CltKeyObj[] cltkeyobj);

	/**
	 * Only the create, update and delete operations declare the checked ComoException; the query
	 * and assignment methods do not.
	 */
	public void update(SaiData saiData) throws ComoException;

	public void create(SaiData saiData) throws ComoException;

	public void delete(SaiKeyObj key) throws ComoException;

	public IMasterDataAccessor getMasterDataAccessor();
}
