package com.drasalor.lago.lfc.filter.operatorSupport.security;

import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

/**
 * Interface for special filter actions on assets
 * considering security (rights) aspects
 */
public interface AssetFilterSecurity {
	
	/**
	 * Return filter criterias for article cluster
	 * @return list of criterias
	 */
	List<AbstractFilterCriteria> getArticleClusterFilter();
	
	/**
	 * Return filter criteria for user work groups
	 * @return critera
	 */
	AbstractFilterCriteria getUserWorkGroupFilter();
	
	/**
	 * Return list of project types the user is assigned to
	 * @return array of ktykeys
	 */
	KtyKeyObj[] getProjectTypes();
	
	/**
	 * Return list of cluster for the user
	 * @return array of cltkeys
	 */
	CltKeyObj[] getClusters();
	
	/**
	 * Return list of article types the user is assigned to
	 * @return array of atykeys
	 */
	AtyKeyObj[] getArticleTypes();
	
	/**
	 * Return list of asset types the user is assigned to
	 * @return array of btykeys
	 */
	BtyKeyObj[] getAssetTypes();
	
}
