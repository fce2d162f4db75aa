/*
 * Reads and writes supplier admin data, each method opening its own SQLAccess cursor from the
 * factory in a try-with-resources block so the cursor is closed when the method returns or throws.
 * The open cursor is handed to one helper (loader, updater, creator, favorites creator or remover,
 * cluster assignments) for a single operation, and any ComoException is rethrown as the unchecked
 * AdminException. The stored user name scopes supplier loading and the favorite records, and the
 * rights checker limits loaded suppliers and clusters to the accessible clusters. No field changes
 * after construction, so the methods need no particular call order.
 */
package com.drasalor.lago.views.admin.supplier;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.cluster.ClusterAssignments;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.suppliers.SuppliersConverter;
import com.drasalor.lago.lfc.suppliers.SuppliersCreator;
import com.drasalor.lago.lfc.suppliers.SuppliersLoader;
import com.drasalor.lago.lfc.suppliers.SuppliersUpdater;
import com.drasalor.lago.lfc.suppliers.favorites.FavoritesCreator;
import com.drasalor.lago.lfc.suppliers.favorites.FavoritesRemover;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.FadData;
import com.drasalor.lago.model.datasets.FadKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.SupplierTypesEnum;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.webservices.common.transfers.objects.SupplierTO;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class SupplierModelDataProvider implements ISupplierModelDataProvider {

	private final CMCursorFactory cursorFactory;

	private final String userName;

	private final RightsChecker rightsChecker;

	/**
	 * Rejects a null cursorFactory, rightsChecker or locale with IllegalArgumentException;
	 * userName is not checked and may be null. The locale is only validated here and not kept.
	 */
	public SupplierModelDataProvider(String userName, CMCursorFactory cursorFactory, Locale locale, RightsChecker rightsChecker) {
		super();
		if (cursorFactory == null) {
			throw new IllegalArgumentException("cursorFactory may not be NULL");
		}
		if (rightsChecker == null) {
			throw new IllegalArgumentException("rightsChecker may not be NULL");
		}
		if (locale == null) {
			throw new IllegalArgumentException("locale may not be NULL");
		}
		this.userName = userName;
		this.cursorFactory = cursorFactory;
		this.rightsChecker = rightsChecker;
	}

	@Override
	public SupplierTO getSupplier(AdrKeyObj supplier) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			SuppliersLoader suppliersLoader = new SuppliersLoader(sqlAccess, rightsChecker);
			// The single key is wrapped in a one-element array and the first list entry is
			// returned; if the loader returns an empty list, get(0) throws
			// IndexOutOfBoundsException, which is not converted to AdminException.
			return suppliersLoader.getSupplierTOs(this.userName, new AdrKeyObj[] { supplier }).get(0);
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public void update(SupplierTO supplier) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			SuppliersUpdater suppliersUpdater = new SuppliersUpdater(sqlAccess);
			// The array has length one, so the loop runs once and converts the transfer object
			// into the single AdrData passed to the updater.
			AdrData[] adrDatas = new AdrData[1];
			for (int i = 0; i < adrDatas.length; i++) {
				adrDatas[i] = SuppliersConverter.convert2AdrData(supplier);
			}
			suppliersUpdater.updateSuppliers(adrDatas);
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public void markAsFavorite(AdrKeyObj adrKeyObj) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			FavoritesCreator favoritesCreator = new FavoritesCreator(sqlAccess);
			FadData fadData = new FadData();
			// A favorite record pairs the current user name with the supplier's adrkeyi; the same
			// pair keys the removal in deleteFromFavorites.
			fadData.setFadbnunamc(this.userName);
			fadData.setFadadrkeyi(adrKeyObj.getAdrkeyi());
			favoritesCreator.addFavorites(fadData);
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public void deleteFromFavorites(AdrKeyObj supplier) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			FavoritesRemover favoritesRemover = new FavoritesRemover(sqlAccess);
			FadKeyObj[] fadKeyObjs = new FadKeyObj[1];
			// Only this user's favorite entry for the supplier is targeted, because the key is
			// built from the stored user name.
			fadKeyObjs[0] = new FadKeyObj(this.userName, supplier.getAdrkeyi());
			favoritesRemover.deleteFavorites(fadKeyObjs);
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public AdrKeyObj create(SupplierTO supplier) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			SuppliersCreator suppliersCreator = new SuppliersCreator(sqlAccess);
			// The key returned to the caller is the one produced by the creator for the newly
			// added record.
			return suppliersCreator.addSupplier(SuppliersConverter.convert2AdrData(supplier));
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public List<String> getSupplierNames(SupplierTypesEnum supplierType) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			SuppliersLoader suppliersLoader = new SuppliersLoader(sqlAccess, rightsChecker);
			// First only the keys of suppliers of the requested type within the accessible
			// clusters are fetched, then the full records are loaded and reduced to their adrbezc
			// values, in the order of the loaded array.
			AdrKeyObj[] suppliers = suppliersLoader.getSuppliers(supplierType, rightsChecker.getAccessibleClusters());
			// This loader is built from the cursor factory, not from the open sqlAccess.
			AdrData[] adrDatas = new LFCUncheckedDataSetLoader(cursorFactory).loadAll(suppliers, AdrData.class);
			return Stream.of(adrDatas).map(adrData -> adrData.getAdrbezc()).collect(Collectors.toList());
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public List<CltData> getAvailableClusters() {
		// No cursor is opened here, so there is no try block and no ComoException to convert.
		CltData[] clusters = new LFCUncheckedDataSetLoader(cursorFactory).loadAll(rightsChecker.getAccessibleClusters(), CltData.class);
		return Stream.of(clusters).collect(Collectors.toList());
	}

	@Override
	public List<CltKeyObj> getAssignedClusters(AdrKeyObj supplier) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ClusterAssignments clusterAssignments = new ClusterAssignments(sqlAccess);
			// The lookup passes the supplier's int key as a one-element array and then reads the
			// result back with the same AdrKeyObj instance.
			return clusterAssignments.getClustersForObjects(new int[] { supplier.getAdrkeyi() }, LagoDbObjType.DBOBJTYPE_ADR).get(supplier);
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public void setAssignedClusters(AdrKeyObj supplier, List<CltKeyObj> clusters) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ClusterAssignments clusterAssignments = new ClusterAssignments(sqlAccess);
			// The clusters list must not be null; it is copied into an array for the call.
			clusterAssignments.setClusterAssignments(
					supplier.getAdrkeyi(),
					0,
					LagoDbObjType.DBOBJTYPE_ADR.value,
					clusters.toArray(new CltKeyObj[clusters.size()]));
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}
}
