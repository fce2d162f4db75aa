package com.drasalor.lago.lfc.suppliers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.enums.ObjectClusterAssignments;
import com.drasalor.lago.model.enums.SupplierTypesEnum;
import com.drasalor.webservices.common.transfers.objects.SupplierTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is completely not-thread-save. So,
 * each thread has to use it's own instance.
 */
public final class SuppliersLoader {
	private final SQLAccess acc;
	private final static String ORDER_BY = " ORDER BY adrbezc";
	private final static String SQL_GET_SUPPLIERS_NO_CLUSTERS = "SELECT adrkeyi FROM adr WHERE adrtyps = :1 " + ORDER_BY;
	/**
	 * Returns suppliers in one of the given clusters plus suppliers with no cluster assignment at
	 * all. Both :1 and :2 appear twice and take a single bound value each. Two columns are
	 * selected so the text can also serve as the (adrkeyi, adrbezc) IN subquery in findSuppliers.
	 */
	private final static String SQL_GET_SUPPLIERS_IN_CLUSTERS = "SELECT adrkeyi, adrbezc FROM adr, ocz WHERE adrkeyi = oczobjkeyi"
			+ " AND adrtyps = :1 AND ocztyps = :2 AND %CLU_CLAUSE% UNION (SELECT adrkeyi, adrbezc FROM adr WHERE adrtyps = :1 "
			+ "AND NOT EXISTS (SELECT oczobjkeyi FROM ocz WHERE oczobjkeyi = adrkeyi AND ocztyps = :2))";
	/**
	 * Placeholder replaced by the IN clause built from the cluster keys.
	 */
	private final static String CLU_CLAUSE = "%CLU_CLAUSE%";
	private final RightsChecker rightsChecker;

	/**
	 * Constructor for <code>SuppliersLoader</code>
	 * @param acc the <code>SQLAcess</code> instance
	 * @throws IllegalArgumentException if parameter is NULL.
	 */
	public SuppliersLoader(SQLAccess acc, RightsChecker rightsChecker) {
		if(acc == null) {
			throw new IllegalArgumentException("SQLAccess may not be NULL");
		}

		if(rightsChecker == null) {
			throw new IllegalArgumentException("rightsChecker may not be NULL");
		}
		
		this.acc = acc;
		this.rightsChecker = rightsChecker;
	}

	/**
	 * 
	 * @param type the type of the supplier
	 * @param clusterFilter an array of clusters to be used to filter the suppliers.
	 * If only suppliers in specific clusters shall be considered, than the parameter
	 * contains the cluster keys of those clusters.
	 * Use <code>null</code>, if no filtering shall be made. Use an empty array, if
	 * no clusters have been assigned.
	 * @return the list of suppliers
	 * @throws ComoException
	 */
	public AdrKeyObj[] getSuppliers(SupplierTypesEnum type, CltKeyObj[] clusterFilter) throws ComoException {
		List<AdrKeyObj> result;

		if(clusterFilter != null && clusterFilter.length == 0) {
			// user has been assigned to clusters. But since he is not allowed to
			// see any object, the result list is empty...
			result = Collections.emptyList();
		} else if(clusterFilter == null) {
			// user needs no filtering of suppliers (user has right to see all
			// suppliers and suppliers with no clusters).
			Query<AdrKeyObj> query = new Query<AdrKeyObj>(SQL_GET_SUPPLIERS_NO_CLUSTERS, AdrKeyObj.class, acc);
			// Bind indexes are zero-based while placeholders start at :1, so index 0 fills :1.
			query.bind(0, type.value);

			result = query.list();
		} else {
			// user needs filtering of suppliers (user has right assigned
			// to some clusters and suppliers with no clusters).

			InClauseCreator icc = new InClauseCreator("oczcltkeyi");
			for(int i = 0; i < clusterFilter.length; i++) {
				icc.addkey(clusterFilter[i].getCltkeyi());
			}

			result = new ArrayList<AdrKeyObj>();
			// ORDER BY is appended after the whole union, so it sorts the combined result.
			String cmd = StringTools.searchAndReplace(SQL_GET_SUPPLIERS_IN_CLUSTERS, CLU_CLAUSE, icc.getClause());
			cmd += ORDER_BY;

			acc.compile(cmd);
			// Index 1 fills :2, the cluster object type used in both halves of the union.
			acc.bind(0, type.value);
			acc.bind(1, ObjectClusterAssignments.Address.value);
			acc.execute();

			while(acc.fetch()) {
				result.add(new AdrKeyObj(acc.getLongValue(0)));
			}
			acc.endSelect();
		}

		return result.toArray(new AdrKeyObj[result.size()]);
	}

	// *********************************************************************************************

	/**
	 * Loads the suppliers of the given type as datatransfer objects.
	 *
	 * @param userName the user whose favorites are marked
	 * @param type the type of the supplier
	 * @param clusterFilter the clusters to filter by, see {@link #getSuppliers(SupplierTypesEnum, CltKeyObj[])}
	 * @return the list of suppliers
	 * @throws ComoException
	 */
	public List<SupplierTO> getSuppliers(String userName, SupplierTypesEnum type, CltKeyObj[] clusterFilter) throws ComoException {
		AdrKeyObj[] suppliers = getSuppliers(type, clusterFilter);
		return getSupplierTOs(userName, suppliers);
	}

	// *********************************************************************************************

	/**
	 * Loads the given suppliers and converts them to datatransfer objects.
	 *
	 * @param userName the user whose favorites are marked
	 * @param suppliers the keys of the suppliers
	 * @return the list of suppliers
	 * @throws ComoException
	 */
	public List<SupplierTO> getSupplierTOs(String userName, AdrKeyObj[] suppliers) throws ComoException {
		// Load the data
		DataSetLoader dataSetLoader = new DataSetLoader(acc);
		AdrData[] adrDatas = dataSetLoader.loadAll(suppliers, AdrData.class);

		// convert the data to datatransfer objects

		SuppliersConverter converter = new SuppliersConverter(acc, userName, rightsChecker);
		return converter.buildSupplierTOs(adrDatas);
	}

	// *********************************************************************************************

	/**
	 * 
	 * @param type
	 * @param firmName
	 * @param contactPerson
	 * @param phoneNumber
	 * @param faxNumber
	 * @param email
	 * @param userNameForFavorites
	 * @param clusterFilter an array of clusters to be used to filter the suppliers.
	 * If only suppliers in specific clusters shall be considered, than the parameter
	 * contains the cluster keys of those clusters.
	 * Use <code>null</code>, if no filtering shall be made. Use an empty array, if
	 * no clusters have been assigned.
	 * @return the list of suppliers
	 * @throws ComoException
	 */
	public AdrKeyObj[] findSuppliers(SupplierTypesEnum type,
						 String firmName,
						 String contactPerson,
						 String phoneNumber,
						 String faxNumber,
						 String email,
						 String userNameForFavorites,
						 CltKeyObj[] clusterFilter) throws ComoException {
		// Name, contact and email are compared through the database's upper function, so they
		// match case-insensitively; phone and fax are compared as stored.
		String upperFunc = acc.getDb().getUpperFunc();

		// An empty filter returns at once without running a query.
		if(clusterFilter != null && clusterFilter.length == 0) {
			// User has no cluster-rights. This means, he will find no object at all.
			return new AdrKeyObj[]{};
		}
		
		int key = 0;
		List<AdrKeyObj> tempKeys = new ArrayList<AdrKeyObj>();
		StringBuilder buf = new StringBuilder();
		List<String> searchValues = new ArrayList<String>();
		// Placeholders: :1 is the supplier type, :2 the cluster object type (only with a filter),
		// search values follow. With a filter, a favorites user and a firm name become :3 and :4,
		// bound at indexes 2 and 3.
		int firstSearchParam = clusterFilter != null ? 3 : 2;

		buf.append("SELECT adrkeyi from adr");
		
		// Joining fad limits the search to that user's favorite suppliers.
		if(userNameForFavorites != null && userNameForFavorites.length() > 0) {
			buf.append(", fad WHERE fadadrkeyi = adrkeyi");
			buf.append(" AND fadbnunamc = :" + (firstSearchParam + searchValues.size()) + " AND");
			searchValues.add(userNameForFavorites);
		} else {
			buf.append(" WHERE");
		}

		buf.append(" adrtyps = :1");

		if(firmName != null && firmName.length() > 0) {
			buf.append(" AND " + upperFunc + "(adrbezc) LIKE (" + upperFunc + "(:" + (firstSearchParam + searchValues.size()) + "))");
			// Every search value is a prefix match: "Mi" becomes "Mi%".
			searchValues.add(firmName + "%");
		}
		if(contactPerson != null && contactPerson.length() > 0) {
			buf.append(" AND " + upperFunc + "(adrconc) LIKE (" + upperFunc + "(:" + (firstSearchParam + searchValues.size()) + "))");
			searchValues.add(contactPerson + "%");
		}
		if(phoneNumber != null && phoneNumber.length() > 0) {
			buf.append(" AND adrphoc LIKE (:" + (firstSearchParam + searchValues.size()) + ")");
			searchValues.add(phoneNumber + "%");
		}
		if(faxNumber != null && faxNumber.length() > 0) {
			buf.append(" AND adrfaxc LIKE (:" + (firstSearchParam + searchValues.size()) + ")");
			searchValues.add(faxNumber + "%");
		}
		if(email != null && email.length() > 0) {
			buf.append(" AND " + upperFunc + "(adremac) LIKE (" + upperFunc + "(:" + (firstSearchParam + searchValues.size()) + "))");
			searchValues.add(email + "%");
		}

		if(clusterFilter != null) {
			buf.append(" AND (adrkeyi, adrbezc) IN (");

			InClauseCreator icc = new InClauseCreator("oczcltkeyi");
			for(int i = 0; i < clusterFilter.length; i++) {
				icc.addkey(clusterFilter[i].getCltkeyi());
			}

			String clusterFilterSubQuerry = StringTools.searchAndReplace(SQL_GET_SUPPLIERS_IN_CLUSTERS, CLU_CLAUSE, icc.getClause()); 

			buf.append(clusterFilterSubQuerry);
			buf.append(")");
			// ORDER BY is only added when filtering by clusters; otherwise the result order is
			// unspecified.
			buf.append(ORDER_BY);
		}
		
		acc.compile(buf.toString());

		acc.bind(0, type.value);

		if(clusterFilter != null) {
			acc.bind(1, ObjectClusterAssignments.Address.value);
		}

		for(int i = 0; i < searchValues.size(); i++) {
			acc.bind(firstSearchParam - 1 + i, searchValues.get(i));
		}
		
		acc.execute();

		while(acc.fetch()) {
			key = acc.getLongValue(0);
			tempKeys.add(new AdrKeyObj(key));
		}
		// Closes the result set so acc can be reused for the next statement.
		acc.endSelect();

		return tempKeys.toArray(new AdrKeyObj[tempKeys.size()]);
	}

}
