/*
 * Turns supplier address datasets into transfer objects and back. For a batch, the user's favorite
 * supplier keys are loaded once, and editability is worked out for the whole array in one pass.
 * When the cluster feature is on, that pass uses a single cluster-assignment lookup for every key.
 * Each dataset is then mapped field by field, together with its favorite and editable flags. The
 * reverse conversion is static and needs no database access.
 */
package com.drasalor.lago.lfc.suppliers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.cluster.ClusterAssignments;
import com.drasalor.lago.lfc.cluster.UserClusterHelper;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.suppliers.favorites.FavoritesLoader;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.webservices.common.transfers.objects.SupplierTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * This class is responsible for converting
 * the supplier datasets into the datatransfer objects.
 */
public class SuppliersConverter {

	/**
	 * Favorites are looked up for this user name.
	 */
	private final String userName;

	/**
	 * Passed on to UserClusterHelper, which decides editability.
	 */
	private final RightsChecker rightsChecker;

	private final SQLAccess sqlAccess;

	/**
	 * Package-private constructor.
	 */
	SuppliersConverter(SQLAccess sqlAccess, String userName, RightsChecker rightsChecker) {
		this.sqlAccess = sqlAccess;
		this.userName = userName;
		this.rightsChecker = rightsChecker;
	}

	/**
	 * Builds a list of SupplierTO from the provided AdrData objects.
	 *
	 * @param suppliers the suppliers for which the datatransfer object needs to be build.
	 * @return a list of suppliers (the number of elements will match the size of the input parameter).
	 * @throws ComoException, IllegalArgumentException
	 */
	List<SupplierTO> buildSupplierTOs(AdrData[] suppliers) throws ComoException {
		// An empty array is allowed and yields an empty list, though favorites and the helper are
		// still built.
		if(suppliers == null) {
			throw new IllegalArgumentException("suppliers may not be NULL");
		}

		List<SupplierTO> retval = new ArrayList<>();

		// Load all favorites of this user to identify which suppliers are favorite
		List<AdrKeyObj> favorites = getFavoriteSuppliers();

		// Computed before the loop so cluster assignments are queried once for all suppliers
		// instead of once per row.
		Map<AdrKeyObj, Boolean> supplierEditabilityMap = buildSupplierEditabilityMap(suppliers);
		
		for(AdrData adrData : suppliers) {
			// A linear search of the key list for each supplier.
			boolean isFavorite = favorites.contains(adrData.createKeyObj());
			// Unboxing relies on the map holding an entry for every supplier, keyed by the same
			// createKeyObj() result, so AdrKeyObj equality must hold between the two calls.
			boolean isEditable = supplierEditabilityMap.get(adrData.createKeyObj());
			retval.add(convert2SupplierTO(adrData, isFavorite, isEditable));
		}

		return retval;
	}

	// ************************************************************************************

	public static AdrData convert2AdrData(SupplierTO supplierTO) {
		// The favorite and editable flags of the transfer object are not carried over.
		AdrData retval = new AdrData();

		retval.setAdrtyps(supplierTO.type);
		retval.setAdrphoc(supplierTO.phone);
		retval.setAdrbezc(supplierTO.name);
		retval.setAdrkeyi(supplierTO.key);
		retval.setAdrfaxc(supplierTO.fax);
		retval.setAdremac(supplierTO.email);
		retval.setAdrconc(supplierTO.contactName);
		retval.setAdrad1c(supplierTO.addressPart1);
		retval.setAdrad2c(supplierTO.addressPart2);
		retval.setAdrinac(supplierTO.externalKey);

		return retval;
	}

	// ************************************************************************************

	/**
	 * Loads the keys of the favorite suppliers of the user.
	 *
	 * @return the keys of the user's favorite suppliers
	 * @throws ComoException
	 */
	private List<AdrKeyObj> getFavoriteSuppliers() throws ComoException {
		// Each favorite row is reduced to just its supplier key, so the contains check in
		// buildSupplierTOs compares keys only.
		return Stream.of(new FavoritesLoader(sqlAccess).getFavorites(userName)).map(f -> new AdrKeyObj(f.getFadadrkeyi())).collect(Collectors.toList());
	}

	private Map<AdrKeyObj, Boolean> buildSupplierEditabilityMap(AdrData[] adrDatas) throws ComoException {
		Map<AdrKeyObj, Boolean> retval = new HashMap<>();

		// With the feature off, clusterMap stays empty. Every supplier then gets an empty cluster
		// array, and the helper is told clusters are off.
		boolean clusterFeatureOn = LagoFeature.CLUSTERS.isVisible();
		ListMap<AdrKeyObj, CltKeyObj> clusterMap = new ListMap<>();
		if(clusterFeatureOn) {
			// Keys are collected in input order for one batched cluster query.
			int[] adrkeyis = new int[adrDatas.length];

			for(int i = 0; i < adrkeyis.length; i++) {
				adrkeyis[i] = adrDatas[i].getAdrkeyi();
			}

			ClusterAssignments clusterAssignments = new ClusterAssignments(sqlAccess);
			clusterMap = clusterAssignments.getClustersForObjects(adrkeyis, LagoDbObjType.DBOBJTYPE_ADR);
		}

		UserClusterHelper clusterHelper = new UserClusterHelper(new DataSetLoader(sqlAccess), rightsChecker, clusterFeatureOn);
		
		for(AdrData adrData : adrDatas) {
			List<CltKeyObj> clusterList = clusterMap.get(adrData.createKeyObj());
			// A supplier with no cluster entry (null list) is passed as an empty array rather than
			// null.
			boolean isEditable = clusterHelper.isObjectEditable(clusterList != null ? clusterList.toArray(new CltKeyObj[clusterList.size()]) : new CltKeyObj[0]);
			retval.put(adrData.createKeyObj(), Boolean.valueOf(isEditable));
		}

		return retval;
	}
	
	/**
	 * Maps each field to its matching setter, the inverse of convert2AdrData, and also sets the
	 * two flags.
	 */
	private static SupplierTO convert2SupplierTO(AdrData adrData, boolean isFavorite, boolean isEditable) {
		SupplierTO retval = new SupplierTO();
		retval.type = adrData.getAdrtyps();
		retval.phone = adrData.getAdrphoc();
		retval.name = adrData.getAdrbezc();
		retval.key = adrData.getAdrkeyi();
		retval.fax = adrData.getAdrfaxc();
		retval.email = adrData.getAdremac();
		retval.contactName = adrData.getAdrconc();
		retval.addressPart1 = adrData.getAdrad1c();
		retval.addressPart2 = adrData.getAdrad2c();
		retval.isFavorite = isFavorite;
		retval.isEditable = isEditable;
		retval.externalKey = adrData.getAdrinac();

		return retval;
	}
}
