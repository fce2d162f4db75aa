/*
 * Answers permission questions for the current user by combining UserInfo with master data from
 * MasterInfoAccessor. Each query fetches a UserInfo from the data provider's master data accessor
 * again, so nothing user-specific is cached here; the only state kept is a count of contextually
 * accessible variants. Access checks run in layers: for example, a variant type must exist in
 * master data, be assigned, lie in an accessible cluster when the cluster feature is on, and
 * belong to an accessible project type. Status rights start from the user's roles and are then
 * adjusted flag by flag.
 */
package com.drasalor.lago.lfc.rights.internal;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.rights.IRightsCheckerDataProvider;
import com.drasalor.lago.lfc.rights.model.MutableRights;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.HashMap;
import java.util.Map;

public final class UserInfoAccessor {

	private final MasterInfoAccessor masterInfo;

	/**
	 * Use counts per variant key; a key present here passes mayAccessKvt(KavKeyObj) without
	 * further checks.
	 */
	private final Map<KavKeyObj, Integer> contextuallyAccessibleVariants;

	private IRightsCheckerDataProvider dataProvider;

	public UserInfoAccessor( 
			MasterInfoAccessor masterInfo, 
			IRightsCheckerDataProvider dataProvider ) {

		this.masterInfo = masterInfo;
		this.contextuallyAccessibleVariants = new HashMap<>();
		this.dataProvider = dataProvider;
	}

	public IAccessor getAccessor() {
		return dataProvider.getMasterDataAccessor().getGlobalCentralConfigAccessor();
	}

	/**
	 * A checked ComoException from the lookup is rethrown wrapped in a RuntimeException, so
	 * callers of the methods below may see it unchecked.
	 */
	public UserInfo getUserInfo() {
		try {
			return dataProvider.getMasterDataAccessor().getRightsCheckerUserInfo(dataProvider.getUser());
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	public final String getUserName() {
		return getUserInfo().getBnuData().getBnunamc();
	}

	public final BnuKeyObj getBnuKey() {
		return getUserInfo().getBnuData().createKeyObj();
	}

	public final AgrKeyObj[ ] getWorkgroupsOfUser () {
		return getUserInfo().getWorkgroupsOfUser();
	}

	public final boolean hasRight( RightsFlagEnum right) {
		return getUserInfo().hasRight(right);
	}

	/**
	 * These lookups map keys to their project type, cluster, variant type or status through master
	 * data; mayAccessKvt allows for a null cluster.
	 */
	private final KtyKeyObj getKty( CltKeyObj clukey ) {
		return masterInfo.getKty(clukey);
	}

	private final KtyKeyObj getKty( DepKeyObj depkey ) {
		return masterInfo.getKty(depkey);
	}

	private final KtyKeyObj getKty( KvtKeyObj kvtkey ) {
		return masterInfo.getKty(kvtkey);
	}

	private final CltKeyObj getClu( KvtKeyObj kvtkey ) {
		return masterInfo.getClu(kvtkey);
	}

	private final KvtKeyObj getKvt( KavKeyObj kavkey ) throws ComoException {
		return masterInfo.getKvt(kavkey);
	}

	private final StatusData getStatus( StaKeyObj stakey ) {
		return masterInfo.getStatus(stakey);
	}






	// -------------------------------------
	// ------------ Kty or cluster

	public final boolean isCatalogTypeLimited () {
		return getUserInfo().isCatalogTypeLimited();
	}

	public final boolean hasHiddenProjects () {
		return getUserInfo().hasHiddenProjects();
	}

	/**
	 * Both the global cluster feature and the user's own limitation must be on.
	 */
	public final boolean isClusterLimited () {
		return masterInfo.isClusterFeatureOn() && getUserInfo().isClusterLimited();
	}

	public final boolean mayAccessKty (final KtyKeyObj ktykey) {
		return getUserInfo().mayAccessKty( ktykey );
	}

	/**
	 * When the user is not cluster limited, every key passes, even a non-positive one that
	 * UserInfo.mayAccessClu would refuse; otherwise the cluster itself and then its project type
	 * must both be accessible.
	 */
	public final boolean mayAccessClu (final CltKeyObj clukey) {
		if ( !isClusterLimited() ) {
			return true;
		}
		if ( !getUserInfo().mayAccessClu( clukey ) ) {
			return false;
		}
		if ( !getUserInfo().mayAccessKty( getKty( clukey ) ) ) {
			return false;
		}
		return true;
	}

	public final boolean mayAccessDep ( DepKeyObj depkey) {

		// A department passes this first step if it is assigned to the user or is global in master
		// data; its project type must then also be accessible.
		if (!getUserInfo().isAssignedDep(depkey) && !masterInfo.isGlobalDep(depkey)) {
			return false;
		}
		if (!getUserInfo().mayAccessKty(getKty(depkey))) {
			return false;
		}
		return true;
	}

	/**
	 * Checks run in this order: unknown keys fail first, then the user's variant type assignment,
	 * then the cluster (only with the feature on and when the type has a cluster), then the
	 * project type.
	 */
	public final boolean mayAccessKvt ( KvtKeyObj kvtkey) {
		SafeGuard.notNull( kvtkey );
		if (!masterInfo.contains(kvtkey)) {
			return false;
		}
		if (!getUserInfo().mayAccessKvt(kvtkey)) {
			return false;
		}
		if (masterInfo.isClusterFeatureOn()) {

			CltKeyObj clukey = getClu(kvtkey);
 			if (clukey != null) {
				if (!mayAccessClu( clukey )) {
					return false;
				}
			}
		}
		KtyKeyObj ktykey = getKty(kvtkey);
		if (!getUserInfo().mayAccessKty(ktykey)) {
			return false;
		}

		return true;
	}

	/**
	 * Variants registered via addContextuallyAccessibleVariant pass without resolving their
	 * variant type; all others are resolved and checked in full.
	 */
	public final boolean mayAccessKvt ( KavKeyObj kavkey ) throws ComoException {
		return contextuallyAccessibleVariants.containsKey( kavkey ) || mayAccessKvt( getKvt( kavkey ) );
	}


	/**
	 * Returns null instead of the array when the flag is set and the user sees as many article
	 * types as master data counts, e.g. 12 visible of 12; callers must treat null as all visible.
	 */
	public final AtyKeyObj[ ] getVisibleAtys ( boolean returnNullOnAllAtysVisible ) {
		final AtyKeyObj[] atyVisible = getUserInfo().getVisibleAtys();
		if ( returnNullOnAllAtysVisible && atyVisible.length == masterInfo.countArticleTypes() ) {
			return null;
		} else {
			return atyVisible;
		}
	}

	public final AtyKeyObj[ ] getEditableAtys () {
		return getUserInfo().getEditableAtys();
	}

	public final BtyKeyObj[ ] getVisibleBtys () {
		return getUserInfo().getVisibleBtys();
	}

	public final BtyKeyObj[ ] getEditableBtys () {
		return getUserInfo().getEditableBtys();
	}

	public final EtyKeyObj[ ] getVisibleEtys () {
		return getUserInfo().getVisibleEtys();
	}

	public final EtyKeyObj[ ] getEditableEtys () {
		return getUserInfo().getEditableEtys();
	}

	public final FtyKeyObj[ ] getVisibleFtys () {
		return getUserInfo().getVisibleFtys();
	}

	public final FtyKeyObj[ ] getEditableFtys () {
		return getUserInfo().getEditableFtys();
	}

	public final boolean mayEdit ( final AtyKeyObj atykey ) {
		return getUserInfo().mayEdit( atykey );
	}

	public final boolean mayEdit ( final BtyKeyObj btykey ) {
		return getUserInfo().mayEdit( btykey );
	}

	public final boolean mayEdit ( final EtyKeyObj etykey ) {
		return getUserInfo().mayEdit( etykey );
	}

	public final boolean mayEdit ( final FtyKeyObj ftykey ) {
		return getUserInfo().mayEdit( ftykey );
	}


	public final boolean maySee ( final AtyKeyObj atykey ) {
		return getUserInfo().maySee( atykey );
	}

	public final boolean maySee ( final BtyKeyObj btykey ) {
		return getUserInfo().maySee( btykey );
	}

	public final boolean maySee ( final EtyKeyObj etykey ) {
		return getUserInfo().maySee( etykey );
	}

	public final boolean maySee ( final FtyKeyObj ftykey ) {
		return getUserInfo().maySee( ftykey );
	}


	/**
	 * Status key 0 grants all rights and an unknown status grants none. Otherwise rights start
	 * from the status's rights for the user's roles, with strict matching read from central
	 * configuration and false by default.
	 */
	public final MutableRights internal_getRightsOfUserInStatus ( final StaKeyObj stakey, StringBuilder rightsReport ) throws ComoException {
		SafeGuard.notNull( stakey, "Status key must not be null" );
		if ( 0 == stakey.getStakeys() ) {
			return new MutableRights( Rights.allRights );
		}

		StatusData statusInfo = getStatus( stakey );
		if ( statusInfo == null ) {
			return new MutableRights( Rights.noRights );
		}

		final RolKeyObj[ ] rolesOfUser = getUserInfo().getUserRoles();
		boolean strictRoleCheck = getAccessor().getBooleanValue("LAGO", "Workflow", "StrictRoleCheck", false);
		
		MutableRights statusRights = new MutableRights( statusInfo.getRights( rolesOfUser, strictRoleCheck) );
		// An empty result is returned at once, so none of the adjustments below can add rights to
		// it.
		if (statusRights.equals(Rights.noRights))
			return statusRights;
		// Statuses not based on roles also grant the user's pure user rights.
		if ( !statusInfo.isRolebased ) {
			statusRights.add( getUserInfo().getPureUserRightsOfUser() );
		}

		if ( !statusRights.isRightsFlagSet( RightsFlagEnum.CMKAT_PAGE_IN_HANDLING ) ) {
			// remove right to set page in handling flag in a worklfow status if the user don't have at least one worksteering role with the right set to insert pages in handling

			statusRights.remove( Rights.pageInHandlingStatusRights );

		}

		// Holding the extended lock flag removes the lockArtAndEle status rights set.
		if ( statusRights.isRightsFlagSet( RightsFlagEnum.CMKAT_EXND_LOCKARTANDELE ) ) {
			statusRights.remove( Rights.lockArtAndEleStatusRights );

		}

		if ( statusRights.isRightsFlagSet( RightsFlagEnum.CMKAT_ELELAYOUT ) ) {	
			// set second flag for right ELELAYOUT (which itself set by a status of a transition)
			statusRights.setRightFlag(RightsFlagEnum.CMKAT_STAELELAYOUT, true);

		}


		// Last-change rights are added only if both the status and the user's combined role rights
		// have the flag, and then only those user rights that lie in
		// Rights.lastChangesStatusRights.
		if ( statusRights.isRightsFlagSet( RightsFlagEnum.CMKAT_EXND_LASTCHANGES ) ) {

			// let user intersect lastChangeRights with status rights
			if (getUserInfo().hasRight( RightsFlagEnum.CMKAT_EXND_LASTCHANGES )) {
				MutableRights userRights = new MutableRights( getUserInfo().getUserRights() );
				userRights.intersection( Rights.lastChangesStatusRights );
				statusRights.add( userRights );
			}
		}


		return statusRights;
	}

	public final Rights internal_getUserRights () {
		return getUserInfo().getUserRights();
	}


	public final boolean mayAccessKat (final KatKeyObj katkey) {
		return getUserInfo().mayAccessKat(katkey);
	}

	/**
	 * Changes the UserInfo instance the provider returns for this call.
	 */
	public void populateCatalog(KatKeyObj katKey) {
		getUserInfo().populateCatalog(katKey);
	}

	/**
	 * put stores 1 and returns the old count; if there was one, it is replaced by old plus one,
	 * e.g. an absent key gets 1, then 2 on the next call.
	 */
	public void addContextuallyAccessibleVariant( KavKeyObj contextKav ) {
		Integer count = contextuallyAccessibleVariants.put(contextKav, 1);
		if (count != null) { // count number of uses of current variant
			contextuallyAccessibleVariants.put(contextKav, count + 1); 
		}
	}

	/**
	 * Returns the remaining count: 2 becomes 1 and returns 1, 1 removes the key and returns 0, and
	 * an absent key returns 0.
	 */
	public int removeContextuallyAccessibleVariant( KavKeyObj contextKav ) {
		Integer count = contextuallyAccessibleVariants.remove(contextKav);
		int nCount = 0;
		if (count != null) { // count number of uses of current variant
			if (count > 1) {
				nCount = count - 1;
				contextuallyAccessibleVariants.put(contextKav, nCount); 
			}
		}
		return nCount;
	}

	/**
	 * Delegates to UserInfo, where an empty assignment fails any non-empty argument.
	 */
	public boolean hasAllProjectTypesAssigned(KtyKeyObj[] ktyKeyObjs) {
		return getUserInfo().hasAllProjectTypesAssigend(ktyKeyObjs);
	}

}
