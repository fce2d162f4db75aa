package com.drasalor.lago.lfc.rights.internal;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentFlagsEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles the evaluation of ObzData definitions.
 */
class ObzDefsAnalyzer {
	private final static AgrKeyObj	AGRKEY_NOTSET = new AgrKeyObj(0);
	/**
	 * Loads rows assigned to the user by name plus rows with no user name (NULL or empty), which
	 * apply to every user. CatalogType rows are selected but reach the default branch of init and
	 * are not kept.
	 */
	private final static String		SQL_OBZ = "SELECT %A FROM obz WHERE "
			+ "( obz.obzbnunamc = :1 OR obz.obzbnunamc IS NULL OR obzbnunamc = '' )  AND "
			+ "obztyps IN ("
			+ ObjectUserAssignmentEnum.CatalogType.value+","
			+ ObjectUserAssignmentEnum.VariantType.value+","
			+ ObjectUserAssignmentEnum.Department.value+","
			+ ObjectUserAssignmentEnum.ArticleType.value+","
			+ ObjectUserAssignmentEnum.MediaType.value+","
			+ ObjectUserAssignmentEnum.ElementType.value+","
			+ ObjectUserAssignmentEnum.PropertyCategory.value+")"
			;
	
	private final Set<AgrKeyObj>				memberships	;
	private final List<KvtKeyObj>				assignedKvts;
	private final List<DepKeyObj>				assignedDeps;
	private final Map<DataSetKey,List<ObzData>>	obzlookup	;
	
	/**
	 * Creates an ObzDefsAnalyzer which is assigned to a user (BnuKey) and his user groups (AgrKey[]).
	 * <br>
	 * In case of a null-reference for the user group keys, an
	 * empty array should be passed as argument.
	 * @param sqlAcc persistence layer. Will not be closed when this method is left.
	 * @param bnukey the user for which the ObzDefs should be evaluated.
	 * @param useragrkeys The membership keys (AgrKey) of the user.
	 * @throws ComoException if loading the ObzDefs fails
	 */
	ObzDefsAnalyzer(SQLAccess sqlAcc,BnuKeyObj bnukey,AgrKeyObj[] useragrkeys) throws ComoException {
		this.memberships	= new HashSet<AgrKeyObj>();
		this.memberships.add(AGRKEY_NOTSET); // Artificial member: Any ObzDef objects without real agrkey gets the artificial key.
		// useragrkeys must not be null, because its length is read here.
		for(int i=0 ; i<useragrkeys.length ; i++) {
			this.memberships.add(useragrkeys[i]);
		}
		this.assignedKvts = new ArrayList<KvtKeyObj>();
		this.assignedDeps = new ArrayList<DepKeyObj>();
		this.obzlookup = new HashMap<DataSetKey,List<ObzData>>();
		this.init(sqlAcc,bnukey);
	}
	
	private final void init(SQLAccess sqlAcc,BnuKeyObj bnukey) throws ComoException {
		Query<ObzData> query = new Query<ObzData>(SQL_OBZ,ObzData.class,sqlAcc);
		query.bind(0,bnukey.getBnunamc());
		List<ObzData> obzlist = query.list();
		ObzData[] obzdata = obzlist.toArray(new ObzData[obzlist.size()]);
		obzlist = null;
		
		for(int i=0 ; i<obzdata.length ; i++) {
			DataSetKey key;
			ObjectUserAssignmentEnum typs = ObjectUserAssignmentEnum.getEnum(obzdata[i].getObztyps());
			obzlist= null;
			
			switch(typs) {
			// VariantType and Department rows only feed the assigned lists. Their key is cleared
			// so they never enter obzlookup. A list holds the same key twice when several rows
			// match.
			case VariantType:
				key = new KvtKeyObj(obzdata[i].getObzobjkeyi());
				if(this.memberships.contains(new AgrKeyObj(obzdata[i].getObzagrkeyi()))) {
					this.assignedKvts.add((KvtKeyObj)key);
				}
				key=null;
				break;
			case Department:
				key = new DepKeyObj(obzdata[i].getObzobjkeyi());
				// Unlike variant types, a department row with an agrkey of 0 or below is accepted
				// regardless of memberships.
				if(0>=obzdata[i].getObzagrkeyi() || this.memberships.contains(new AgrKeyObj(obzdata[i].getObzagrkeyi()))) {
					this.assignedDeps.add((DepKeyObj)key);
				}
				key = null;
				break;
			case ArticleType:
				key = new AtyKeyObj(obzdata[i].getObzobjkeyi());
				break;
			case MediaType:
				key = new BtyKeyObj(obzdata[i].getObzobjkeyi());
				break;
			case ElementType:
				key = new EtyKeyObj(obzdata[i].getObzobjkeyi());
				break;
			case PropertyCategory:
				// Keyed by object and variant key together, so maySee and mayEdit for a HirKeyObj
				// must pass the same pair.
				key = new HirKeyObj(obzdata[i].getObzobjkeyi(),obzdata[i].getObzvarkeyi());
				break;
			default:
				key = null; // ObzDefsAnalyzer does not handle other objects.
				break;
			}
			
			// Rows are kept regardless of membership; membership is checked per call in
			// mayAccess_internal.
			if(null!=key) {
				obzlist = this.obzlookup.get(key);
				if(null==obzlist) {
					obzlist = new ArrayList<ObzData>();
					this.obzlookup.put(key,obzlist);
				}
				obzlist.add(obzdata[i]);
			}
		}
	}
	
	final KvtKeyObj[] getAssignedKvtKeys() {
		return this.assignedKvts.toArray(new KvtKeyObj[this.assignedKvts.size()]);
	}

	final DepKeyObj[] getAssignedDepKeys() {
		return this.assignedDeps.toArray(new DepKeyObj[this.assignedDeps.size()]);
	}
	
	/**
	 * Check whether an object is accessible by the current user/user group.
	 * If the object is not referenced in any ObzDef, the object is accessible.
	 * If the object is referenced in one or more ObzDefs, it is accessible only
	 * if one of them belongs to a membership of the current user/user group
	 * and does not have the given flag set.
	 * @param key the ObjKey of the object
	 * @param obzflgiRef the flag to check
	 * @return true if the object is accessible (<i>not restricted by the flag</i>) by the user.
	 */
	final boolean mayAccess_internal(DataSetKey key,ObjectUserAssignmentFlagsEnum obzflgiRef) {
		List<ObzData> obzlist = this.obzlookup.get(key);
		if(null==obzlist || obzlist.isEmpty()) return true;
		// One mutable key is reused for membership lookups. It is never added to the set, so
		// changing it does not disturb the set's hashing.
		AgrKeyObj agrkeyTmp = new AgrKeyObj();
		for(int i=0 ; i<obzlist.size() ; i++) {
			ObzData obz = obzlist.get(i);
			agrkeyTmp.setAgrkeyi(obz.getObzagrkeyi());
			// With rows for group 5 flagged HIDDEN and group 0 without flags, maySee is true for
			// every user, because 0 is always a membership.
			if(this.memberships.contains(agrkeyTmp)) {
				if(!obzflgiRef.isSet(obz.getObzflgi())) {
					return true;
				}
			}
		}
		return false;
	}
	
	final boolean maySee(AtyKeyObj aty) {
		return mayAccess_internal(aty,ObjectUserAssignmentFlagsEnum.HIDDEN);
	}
	/**
	 * READ_ONLY and HIDDEN are checked independently, so mayEdit does not imply maySee.
	 */
	final boolean mayEdit(AtyKeyObj aty) {
		return this.mayAccess_internal(aty,ObjectUserAssignmentFlagsEnum.READ_ONLY);
	}
	final boolean maySee(BtyKeyObj bty) {
		return this.mayAccess_internal(bty,ObjectUserAssignmentFlagsEnum.HIDDEN);
	}
	final boolean mayEdit(BtyKeyObj bty) {
		return this.mayAccess_internal(bty,ObjectUserAssignmentFlagsEnum.READ_ONLY);
	}
	final boolean maySee(EtyKeyObj ety) {
		return this.mayAccess_internal(ety,ObjectUserAssignmentFlagsEnum.HIDDEN);
	}
	final boolean mayEdit(EtyKeyObj ety) {
		return this.mayAccess_internal(ety,ObjectUserAssignmentFlagsEnum.READ_ONLY);
	}
	
	final boolean maySee(HirKeyObj hir) {
		return this.mayAccess_internal(hir,ObjectUserAssignmentFlagsEnum.HIDDEN);
	}
	final boolean mayEdit(HirKeyObj hir) {
		return this.mayAccess_internal(hir,ObjectUserAssignmentFlagsEnum.READ_ONLY);
	}
	
}
