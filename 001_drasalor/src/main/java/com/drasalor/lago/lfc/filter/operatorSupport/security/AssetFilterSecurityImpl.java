package com.drasalor.lago.lfc.filter.operatorSupport.security;

import com.drasalor.lago.lfc.filter.operatorSupport.BindOperator;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaFactory;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of special filter actions on assets
 * considering security (rights) aspects
 */
public class AssetFilterSecurityImpl implements AssetFilterSecurity {

	/**
	 * An asset (bld) passes if an obz visibility row names the user, if one names a group the user
	 * belongs to through baz, or if the asset has no visibility row at all. ##USER_NAME## is
	 * replaced on each call.
	 */
	private static final String ASSET_WORKGROUP_SQL = 
			"( "
	 		+ "EXISTS ( "
				+ "SELECT 1 FROM obz " 
				+ "WHERE obztyps = " + ObjectUserAssignmentEnum.MediaObjectVisibility.value
				+ " AND obzbnunamc = '##USER_NAME##' " 
				+ "AND bldkeyi = obzobjkeyi ) " 
			+ "OR EXISTS ( "
				+ "SELECT * FROM obz, baz, agr " 
				+ "WHERE bazagrkeyi = agrkeyi " 
				+ "AND obzagrkeyi = agrkeyi "
				+ "AND obztyps = " + ObjectUserAssignmentEnum.MediaObjectVisibility.value 
				+ " and bazbnunamc = '##USER_NAME##' " 
				+ "AND bldkeyi = obzobjkeyi "
			+ ") " 
			+ "OR NOT EXISTS ( "
				+ "SELECT 1 FROM obz "
				+ "WHERE obztyps = " + ObjectUserAssignmentEnum.MediaObjectVisibility.value
				+ " AND bldkeyi = obzobjkeyi "
			+ ") )";

	/**
	 * When this is null, no restriction applies: the getters return null, or an empty list for the
	 * cluster filter.
	 */
	private final RightsChecker rightsChecker;
	
	public AssetFilterSecurityImpl(RightsChecker rightsChecker) {
		this.rightsChecker = rightsChecker;
	}

	
	/**
	 * Return filter criterias for article cluster
	 * @return list of criterias
	 */
	@Override
	public List<AbstractFilterCriteria> getArticleClusterFilter() {
		// Null clusters means all clusters are visible, so no criterion is added and the returned
		// list stays empty.
		CltKeyObj[] clusters = getClusters();
		List<AbstractFilterCriteria> articleClusterFilter = new ArrayList<AbstractFilterCriteria>();
		
		if (null != clusters) {
			List<AbstractFilterCriteria> filterCriterias = new ArrayList<AbstractFilterCriteria>();
			for (CltKeyObj cltKey : clusters) {
				filterCriterias.add( 
						FilterCriteriaFactory.getExistanceFilterCriteria( 
								EnumFields.KVT_KVTCLUKEY, 
								false, false, cltKey.getCltkeyi() ));				
			}
			// This criterion carries no cluster key. It is added even for an empty cluster array,
			// and all criteria are joined by OR into one.
			filterCriterias.add( 
					FilterCriteriaFactory.getExistanceFilterCriteria( 
							EnumFields.KVT_KVTCLUKEY, 
							false, false ));
			articleClusterFilter.add( 
					FilterCriteriaFactory.bindCriterias( filterCriterias, BindOperator.OR ));
		}
		
		return articleClusterFilter;
	}
	
	
	/**
	 * Return filter criteria for user work groups
	 * @return critera
	 */
	@Override
	public AbstractFilterCriteria getUserWorkGroupFilter() {
		// Image admins and a null checker get no workgroup criterion (null).
		if ((null != rightsChecker) && (false == rightsChecker.createImageRightsChecker().mayAdminImages())) {
			// The user name must be non-null, because replace is called on it below.
			String userName = rightsChecker.getUserName();
			// the user name is embedded in a quoted SQL literal, so quotes are doubled
			return FilterCriteriaFactory.getEmbeddedSQLCriteria( EnumFields.BLD_BLDKEY, 
					ASSET_WORKGROUP_SQL.replace( "##USER_NAME##", userName.replace( "'", "''" ) ));
		}
		return null;
	}
	
	
	/**
	 * Return list of project types the user is assigned to
	 * @return array of ktykeys
	 */
	@Override
	public KtyKeyObj[] getProjectTypes() {

		// Null means all catalog types are visible.
		if ((null != rightsChecker) && (false == rightsChecker.maySeeAllCatalogTypes())) {
			return rightsChecker.getAccessibleKtys();
		}
		return null;
	}
	
	
	/**
	 * Return list of cluster for the user
	 * @return array of cltkeys
	 */
	@Override
	public CltKeyObj[] getClusters() {
		// Null means all clusters are visible; getArticleClusterFilter relies on this.
		if ((null != rightsChecker) && (false == rightsChecker.maySeeAllClusters())) {
			return rightsChecker.getAccessibleClusters();
		}
		return null;
	}
	
	
	/**
	 * Return list of article types the user is assigned to
	 * @return array of atykeys
	 */
	@Override
	public AtyKeyObj[] getArticleTypes() {
		if (null == rightsChecker) {
			return null;
		}
		
		// This returns whatever the article rights checker yields, with no "see all" shortcut as
		// in the other getters.
		return rightsChecker.createArticleRightsChecker().getVisibleArticleTypes( true );
	}


	/**
	 * Return list of asset types the user is assigned to
	 * @return array of btykeys
	 */
	@Override
	public BtyKeyObj[] getAssetTypes() {
		
		if (null != rightsChecker) {
			ImageRightsChecker imageRightsChecker = rightsChecker.createImageRightsChecker();
			BtyKeyObj[] visibleImageTypes = imageRightsChecker.getVisibleImageTypes();
			// An empty array is turned into null, so callers only ever see null or a non-empty
			// array.
			if ((null != visibleImageTypes) && (0 < visibleImageTypes.length)) {
				return visibleImageTypes;
			}
		}
		return null;
	}
	
}
