package com.drasalor.lago.lfc.suppliers.deliverytypes;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.PotKeyObj;
import com.drasalor.lago.model.enums.ObjectClusterAssignments;
import com.drasalor.lago.model.enums.SupplierTypesEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the delivery types out of the database
 */

public final class DeliveryTypesLoader {

	private SQLAccess acc;
	
	/**
	 * Marker in the statement below, replaced by the IN clause built from the cluster filter.
	 */
	private static final String CLU_CLAUSE = "%CLU_CLAUSE%";
	
	private static final String sqlGetAll = "SELECT potkeyi FROM pot";
	/**
	 * Delivery types of addresses of type :1 that are assigned to one of the filtered clusters,
	 * plus those of addresses of that type with no assignment of type :2 at all, ordered by
	 * potbezc.
	 */
	private static final String SQL_SELECT_POT_IN_CLUSTERS = 
		"SELECT potkeyi FROM pot WHERE potadrkeyi IN (SELECT adrkeyi FROM adr, ocz " +
		"WHERE adrkeyi = oczobjkeyi AND adrtyps = :1 AND ocztyps = :2 " +
		"AND " + CLU_CLAUSE + " " +
		"UNION " +
		"(SELECT adrkeyi FROM adr WHERE adrtyps = :1 " +
		"AND NOT EXISTS " +
		"(SELECT oczobjkeyi FROM ocz WHERE oczobjkeyi = adrkeyi AND ocztyps = :2))) " +
		"ORDER BY potbezc";
	
	/**
	 * Constructor of the loader class
	 * @param acc SQLAccess instance for database access
	 */
	public DeliveryTypesLoader(SQLAccess acc){
		this.acc = acc;
	}
	
	/** Returns all delivery types of the database. Only those are returned which correspond to 
	 * the cluster filter.
	 * @param clusterFilter The filter should be handed over as an array of one or more CltKeyObj. Set null to
	 * get all delivery types of the database
	 * @return The delivery types keys or an array of 0 size, which is never null
	 */
	public PotKeyObj[] getAllDeliveryTypesKeys(CltKeyObj[] clusterFilter) throws ComoException {
		
		List<PotKeyObj> result;
		
		// An empty filter matches nothing, so no query is run; only null means no filter.
		if (clusterFilter != null && clusterFilter.length == 0) {
			result = Collections.emptyList();
		} else if (clusterFilter == null) {
			Query<PotKeyObj> query = new Query<PotKeyObj>(sqlGetAll + " ORDER BY potbezc", PotKeyObj.class, acc);
			result = query.list();
		} else {
			
			// Each filter entry adds its cluster key to the clause on oczcltkeyi.
			InClauseCreator icc = new InClauseCreator("oczcltkeyi");
			for( int i = 0; i < clusterFilter.length; i++) {
				icc.addkey(clusterFilter[i].getCltkeyi());
			}
			result = new ArrayList<PotKeyObj>();
	
			String cmd = StringTools.searchAndReplace(SQL_SELECT_POT_IN_CLUSTERS, CLU_CLAUSE, icc.getClause());
			Query<PotKeyObj> query = new Query<PotKeyObj>(cmd, PotKeyObj.class, acc);
			// Index 0 fills :1 and index 1 fills :2; each placeholder appears in both halves of
			// the UNION.
			query.bind(0, SupplierTypesEnum.Photostudio.value);
			query.bind(1, ObjectClusterAssignments.Address.value);
			result.addAll(query.list());
		}
		return result.toArray(new PotKeyObj[result.size()]);
	}
	
}
