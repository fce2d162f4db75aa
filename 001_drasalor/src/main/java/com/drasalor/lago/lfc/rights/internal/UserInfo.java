/*
 * Holds one user's access profile and answers permission questions about it. The constructor turns
 * each incoming key array into a hash set and derives the limitation flags and two rights objects
 * from the user's roles. After construction, only populateCatalog changes the sets; it adds
 * catalog keys. Access checks on assigned project types, catalogs and variant types treat an empty
 * set as no restriction, while edit checks require the key to be visible first. UserInfoAccessor
 * in the same package calls these queries after adding its master-data checks.
 */
package com.drasalor.lago.lfc.rights.internal;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.rights.model.MutableRights;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserInfo {

	private final BnuData bnuData;
	private final boolean isCatalogTypeLimited;
	private final boolean hasHiddenProjects;
	private final boolean isClusterLimited;

	/**
	 * Assignment sets built in the constructor; for Kty, Kat and Kvt an empty set means the
	 * matching mayAccess check allows every key.
	 */
	private final Set<KtyKeyObj> assignedKtykeys;
	private final Set<CltKeyObj> assignedClukeys;
	private final Set<DepKeyObj> assignedDepkeys;
	private final Set<KvtKeyObj> assignedKvtkeys;

	/**
	 * Keys of the roles the user holds, in the order of the RolData array given to the
	 * constructor.
	 */
	private final RolKeyObj[] assignedRoles;

	/**
	 * Combined rights of every role given to the constructor; pureUserRightsOfUser keeps only the
	 * flags that also appear in Rights.pureUserRights.
	 */
	private final Rights rightsOfAllUsersRoles;
	private final Rights pureUserRightsOfUser;

	/**
	 * Users workgroups
	 */
	private final AgrKeyObj[] assignedWorkgroups;


	/**
	 * Editable keys per type; mayEdit also requires the key to be in the matching visible set, so
	 * an editable but invisible key is refused.
	 */
	private final Set<AtyKeyObj> atyWritable;
	private final Set<BtyKeyObj> btyWritable;
	private final Set<EtyKeyObj> etyWritable;
	private final Set<FtyKeyObj> ftyWritable;

	/**
	 * Visible keys per type; maySee is a plain membership test, so an empty set hides every key of
	 * that type.
	 */
	private final Set<AtyKeyObj> atyVisible;
	private final Set<BtyKeyObj> btyVisible;
	private final Set<EtyKeyObj> etyVisible;
	private final Set<FtyKeyObj> ftyVisible;

	/**
	 * KAT to that user is assigned to
	 */
	private final Set<KatKeyObj> assignedKatKeys;

	/**
	 * Every array must be non-null because its length is read. Duplicate keys collapse in the
	 * sets, so arrays later returned via toArray can be shorter than the input.
	 */
	UserInfo (final BnuData bnuData,
			final KtyKeyObj[ ] assignedKtykeys,
			final KatKeyObj[ ] assignedKatKeys,
			final boolean hasHiddenProjects,
			final CltKeyObj[ ] assignedClukeys,
			final DepKeyObj[ ] assignedDepkeys,
			final KvtKeyObj[ ] assignedKvtkeys,
			final RolData[ ] assignedRoles,
			final AgrKeyObj[ ] assignedWorkgroups,
			final AtyKeyObj[ ] visibleAtykeys,
			final BtyKeyObj[ ] visibleBtykeys,
			final EtyKeyObj[ ] visibleEtykeys,
			final FtyKeyObj[ ] visibleFtykeys,
			final AtyKeyObj[ ] editableAtykeys,
			final BtyKeyObj[ ] editableBtykeys,
			final EtyKeyObj[ ] editableEtykeys,
			final FtyKeyObj[ ] editableFtykeys ) {

		this.bnuData = bnuData;
		this.assignedWorkgroups = assignedWorkgroups;

		this.assignedKtykeys = HashSet.newHashSet( assignedKtykeys.length );
		for (int i = 0; i < assignedKtykeys.length; i++) {
			this.assignedKtykeys.add( assignedKtykeys[ i ] );
		}
		// Based on the array length, so any non-empty kty array marks the user as limited, even if
		// all its entries are equal.
		this.isCatalogTypeLimited = 0 < assignedKtykeys.length;

		this.assignedKatKeys = HashSet.newHashSet( assignedKatKeys.length );
		for (int i = 0; i < assignedKatKeys.length; i++) {
			this.assignedKatKeys.add( assignedKatKeys[ i ] );
		}
		
		this.hasHiddenProjects = hasHiddenProjects;

		this.assignedClukeys = HashSet.newHashSet( assignedClukeys.length );
		for (int i = 0; i < assignedClukeys.length; i++) {
			this.assignedClukeys.add( assignedClukeys[ i ] );
		}
		// Cluster limitation also follows from project type assignment: with two kty keys and no
		// cluster keys the flag is true, yet mayAccessClu then finds an empty cluster set and lets
		// any positive key pass.
		this.isClusterLimited = 0 < assignedKtykeys.length || 0 < assignedClukeys.length;

		this.assignedDepkeys = HashSet.newHashSet( assignedDepkeys.length );
		for (int i = 0; i < assignedDepkeys.length; i++) {
			this.assignedDepkeys.add( assignedDepkeys[ i ] );
		}

		this.assignedKvtkeys = HashSet.newHashSet( assignedKvtkeys.length );
		for (int i = 0; i < assignedKvtkeys.length; i++) {
			this.assignedKvtkeys.add( assignedKvtkeys[ i ] );
		}
		
		this.assignedRoles = new RolKeyObj[assignedRoles.length];
		for (int i = 0; i < assignedRoles.length; i++) {
			// Only the key of each role is kept for later status lookups; the full RolData array
			// is still needed on the next step to compute rights.
			this.assignedRoles[ i ] = assignedRoles[ i ].createKeyObj();
		}
		
		this.rightsOfAllUsersRoles = new Rights( assignedRoles );
		// The intersection runs on a MutableRights built from the role rights and is then wrapped
		// in a new Rights, leaving only flags present both in the roles and in
		// Rights.pureUserRights.
		final MutableRights pureUserRightsOfUser = new MutableRights( rightsOfAllUsersRoles );
		pureUserRightsOfUser.intersection( Rights.pureUserRights );

		this.pureUserRightsOfUser = new Rights( pureUserRightsOfUser );

		this.atyWritable = HashSet.newHashSet( editableAtykeys.length );
		for (int i = 0; i < editableAtykeys.length; i++) {
			this.atyWritable.add( editableAtykeys[ i ] );
		}
		this.btyWritable = HashSet.newHashSet( editableBtykeys.length );
		for (int i = 0; i < editableBtykeys.length; i++) {
			this.btyWritable.add( editableBtykeys[ i ] );
		}

		this.etyWritable = HashSet.newHashSet( editableEtykeys.length );
		for (int i = 0; i < editableEtykeys.length; i++) {
			this.etyWritable.add( editableEtykeys[ i ] );
		}

		this.ftyWritable = HashSet.newHashSet( editableFtykeys.length );
		for (int i = 0; i < editableFtykeys.length; i++) {
			this.ftyWritable.add( editableFtykeys[ i ] );
		}

		this.atyVisible = HashSet.newHashSet( visibleAtykeys.length );
		for (int i = 0; i < visibleAtykeys.length; i++) {
			this.atyVisible.add( visibleAtykeys[ i ] );
		}

		this.btyVisible = HashSet.newHashSet( visibleBtykeys.length );
		for (int i = 0; i < visibleBtykeys.length; i++) {
			this.btyVisible.add( visibleBtykeys[ i ] );
		}

		this.etyVisible = HashSet.newHashSet( visibleEtykeys.length );
		for (int i = 0; i < visibleEtykeys.length; i++) {
			this.etyVisible.add( visibleEtykeys[ i ] );
		}

		this.ftyVisible = HashSet.newHashSet( visibleFtykeys.length );
		for (int i = 0; i < visibleFtykeys.length; i++) {
			this.ftyVisible.add( visibleFtykeys[ i ] );
		}

	}

	public BnuData getBnuData () {
		return bnuData;
	}

	final AgrKeyObj[ ] getWorkgroupsOfUser () {
		return assignedWorkgroups;
	}

	final RolKeyObj[ ] getUserRoles () {
		return assignedRoles;
	}

	final Rights getUserRights () {
		return rightsOfAllUsersRoles;
	}

	final Rights getPureUserRightsOfUser () {
		return pureUserRightsOfUser;
	}


	// -------------------------------------
	// ------------ Kty or cluster

	final boolean isCatalogTypeLimited () {
		return isCatalogTypeLimited;
	}

	final boolean hasHiddenProjects () {
		return hasHiddenProjects;
	}

	public final boolean isClusterLimited () {
		return isClusterLimited;
	}

	/**
	 * Builds a new list of new CltKeyObj instances made from the assigned keys, so callers can
	 * change the list without touching the set; order follows HashSet iteration and is not fixed.
	 */
	public List<CltKeyObj> getAssignedClusterKeys() {
		List<CltKeyObj> keys = new ArrayList<>();
		for (CltKeyObj cltKey : assignedClukeys) {
			keys.add( new CltKeyObj( cltKey ) );
		}
		return keys;
	}

	/**
	 * Rejects null, then allows any key when no project types are assigned; otherwise only
	 * assigned keys pass.
	 */
	final boolean mayAccessKty (final KtyKeyObj ktykey) {
		SafeGuard.notNull( ktykey );
		return null == assignedKtykeys || assignedKtykeys.isEmpty() || assignedKtykeys.contains( ktykey );
	}


	final boolean mayAccessKat (final KatKeyObj katkey) {
		SafeGuard.notNull( katkey );
		return null == assignedKatKeys || assignedKatKeys.isEmpty() || assignedKatKeys.contains( katkey );
	}

	/**
	 * Non-positive keys are always refused. A positive key is refused only when the user is
	 * cluster limited and the cluster set is non-empty and lacks it; e.g. limited with clusters
	 * {3}, key 5 gives false and key 3 gives true.
	 */
	final boolean mayAccessClu (final CltKeyObj clukey) {
		SafeGuard.notNull( clukey );
		if ( 0>= clukey.getCltkeyi() ) {
			return false;
		}
		if (isClusterLimited() && !assignedClukeys.contains( clukey ) && !assignedClukeys.isEmpty()) {
			return false;
		}

		return true;
	}

	final boolean mayAccessKvt ( KvtKeyObj kvtkey) {
		SafeGuard.notNull( kvtkey );
		return null == assignedKvtkeys || assignedKvtkeys.isEmpty() || assignedKvtkeys.contains( kvtkey );
	}


	/**
	 * Same pattern as mayAccessClu but without the limitation flag: non-positive keys fail, an
	 * empty department set accepts every positive key, otherwise membership decides.
	 */
	final boolean isAssignedDep ( DepKeyObj depkey ) {

		if ( 0>= depkey.getDepkeyi() ) {
			return false;
		}
		if ( !assignedDepkeys.contains( depkey ) && !assignedDepkeys.isEmpty() ) {
			return false;
		}

		return true;
	}

	/**
	 * Checks the flag in the rights combined from all roles, not in the pure user subset.
	 */
	final boolean hasRight ( final RightsFlagEnum right ) {
		return rightsOfAllUsersRoles.isRightsFlagSet( right );
	}

	/**
	 * Visibility is checked first, so a key that is only in atyWritable still yields false; the
	 * other three mayEdit overloads follow the same rule.
	 */
	final boolean mayEdit ( final AtyKeyObj atykey ) {
		if (!maySee( atykey )) {
			return false;
		}
		return atyWritable.contains( atykey );
	}

	final boolean mayEdit ( final BtyKeyObj btykey ) {
		if (!maySee( btykey )) {
			return false;
		}
		return btyWritable.contains( btykey );
	}

	final boolean mayEdit ( final EtyKeyObj etykey ) {
		if (!maySee( etykey )) {
			return false;
		}
		return etyWritable.contains( etykey );
	}

	final boolean mayEdit ( final FtyKeyObj ftykey ) {
		if (!maySee( ftykey )) {
			return false;
		}
		return ftyWritable.contains( ftykey );
	}


	/**
	 * The maySee overloads test plain membership in the visible sets filled by the constructor.
	 */
	final boolean maySee ( final AtyKeyObj atykey ) {
		return atyVisible.contains( atykey );
	}

	final boolean maySee ( final BtyKeyObj btykey ) {
		return btyVisible.contains( btykey );
	}

	final boolean maySee ( final EtyKeyObj etykey ) {
		return etyVisible.contains( etykey );
	}

	final boolean maySee ( final FtyKeyObj ftykey ) {
		return ftyVisible.contains( ftykey );
	}

	/**
	 * Each call builds a new array from the set, sized to the set after duplicates were removed,
	 * in HashSet iteration order.
	 */
	final AtyKeyObj[ ] getVisibleAtys () {
		return atyVisible.toArray( new AtyKeyObj[atyVisible.size()] );
	}

	final AtyKeyObj[ ] getEditableAtys () {
		return atyWritable.toArray( new AtyKeyObj[atyWritable.size()] );
	}

	final BtyKeyObj[ ] getVisibleBtys () {
		return  btyVisible.toArray( new BtyKeyObj[btyVisible.size()] );
	}

	final BtyKeyObj[ ] getEditableBtys () {
		return btyWritable.toArray( new BtyKeyObj[btyWritable.size()] );
	}

	final EtyKeyObj[ ] getVisibleEtys () {
		return etyVisible.toArray( new EtyKeyObj[etyVisible.size()] );
	}

	final EtyKeyObj[ ] getEditableEtys () {
		return etyWritable.toArray( new EtyKeyObj[etyWritable.size()] );
	}

	final FtyKeyObj[ ] getVisibleFtys () {
		return ftyVisible.toArray( new FtyKeyObj[ftyVisible.size()] );
	}

	final FtyKeyObj[ ] getEditableFtys () {
		return ftyWritable.toArray( new FtyKeyObj[ftyWritable.size()] );
	}

	/**
	 * The only change made after construction; adding a key to a previously empty catalog set
	 * turns mayAccessKat from allowing all keys into allowing only the listed ones.
	 */
	public void populateCatalog(final KatKeyObj katKey) {
		assignedKatKeys.add(katKey);
	}

	public KvtKeyObj[] getAssignedKvtsToUser() {
		return assignedKvtkeys.toArray(new KvtKeyObj[assignedKvtkeys.size()]);
	}

	/**
	 * Unlike mayAccessKty, an empty assignment does not mean unrestricted here: with no kty keys
	 * assigned, any non-empty argument gives false, while an empty argument gives true.
	 */
	public boolean hasAllProjectTypesAssigend(KtyKeyObj[] ktyKeyObjs) {
		for (KtyKeyObj ktyKeyObj : ktyKeyObjs) {
			if (!assignedKtykeys.contains(ktyKeyObj)) {
				return false;
			}
		}
		return true;
	}

}
