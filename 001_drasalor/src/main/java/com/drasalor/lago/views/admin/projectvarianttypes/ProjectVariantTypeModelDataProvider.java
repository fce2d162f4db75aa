/*
 * Supplies the project-variant-type administration view with data and write operations for one
 * fixed project type, built on a master data accessor, a cursor factory and a rights checker. Most
 * read methods open a cursor in try-with-resources, delegate to a loader, handler or the master
 * data cache, and wrap any ComoException in an unchecked AdminException. create and update instead
 * let ComoException reach the caller. Cluster lists come back empty whenever the rights checker
 * reports the cluster feature as off. The placeholder provider is built once and shared, while a
 * new user-fields definition provider is made on every request.
 */
package com.drasalor.lago.views.admin.projectvarianttypes;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.interaction.catalogvarianttype.CatVarTypesUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.language.LanguageFilter;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.store.StoreAssignmentsHandler;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.lfc.userassignments.UserAssignmentsLoader;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.webservices.common.lfc.catalogvarianttype.CatalogVariantTypeModifier;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Stream;

public class ProjectVariantTypeModelDataProvider implements IProjectVariantTypeModelDataProvider {
	private final KtyKeyObj projectType;
	private final IMasterDataAccessor masterDataAccessor;
	private final CMCursorFactory cursorFactory;
	private final RightsChecker rightsChecker;
	private final Locale locale;
	private final IPlaceholderDataProvider placeholderDataProvider;

	public ProjectVariantTypeModelDataProvider(KtyKeyObj projectType, IMasterDataAccessor masterDataAccessor,
			CMCursorFactory cursorFactory, RightsChecker rightsChecker, Locale locale) {
		if (masterDataAccessor == null) {
			throw new IllegalArgumentException("masterDataAccessor may not be NULL");
		}
		if (cursorFactory == null) {
			throw new IllegalArgumentException("cursorFactory may not be NULL");
		}
		if (locale == null) {
			throw new IllegalArgumentException("locale may not be NULL");
		}
		if (projectType == null) {
			throw new IllegalArgumentException("projectType may not be NULL");
		}
		if (rightsChecker == null) {
			throw new IllegalArgumentException("rightsChecker may not be NULL");
		}
		this.projectType = projectType;
		this.masterDataAccessor = masterDataAccessor;
		this.cursorFactory = cursorFactory;
		this.rightsChecker = rightsChecker;
		this.locale = locale;
		// Built once here on the same cursor factory, so every caller of
		// getPlaceholderDataProvider gets this one instance.
		placeholderDataProvider = new PlaceholderDataProviderCursorFactory(cursorFactory);
	}

	/**
	 * Returns the sorted names of all defined project variant types
	 */
	@Override
	public List<String> getVariantTypeNames() {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// Only the display names of the project type's variant types are kept, ordered by the
			// locale-aware CMComparator; toList returns an unmodifiable list.
			return masterDataAccessor.getCatalogVariantTypes().get(projectType).stream().map(KvtData::getKvtbezc)
					.sorted(new CMComparator(locale)).toList();
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public List<LanData> getLanguages() {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			return LanguageFilter.getAllLanguages(sqlAccess);
		} catch (ComoException e) {
			throw new AdminException("Couldn't load languages", e);
		}
	}

	@Override
	public List<BnuData> getAssinableUsers(CltKeyObj clusterOfVariantType) {
		/* get assignable users */
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			UserLoader userLoader = new UserLoader(sqlAccess);
			BnuData[] bnus;
			// A null cluster means no restriction, so every user is offered; otherwise only users
			// in that single cluster are loaded.
			if (clusterOfVariantType != null) {
				bnus = userLoader.getAllUserInClusters(new CltKeyObj[] { clusterOfVariantType });
			} else {
				bnus = userLoader.getAllUsers();
			}
			// Arrays.asList gives a fixed-size list backed by the loaded array, so callers cannot
			// add or remove users in it.
			return Arrays.asList(bnus);
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public List<BnuKeyObj> getAssignedUsers(KvtKeyObj variantType) {
		/* get assigned users */
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// The single variant-type key is wrapped in an array and converted to typed keys
			// because the loader works on batches; each assignment row yields the user key taken
			// from its user name column.
			ObzData[] assignments = new UserAssignmentsLoader(sqlAccess)
					.getUserAssignments(TypedKey.createKeys(new DataSetKey[] { variantType }));
			return Stream.of(assignments).map(obzData -> new BnuKeyObj(obzData.getObzbnunamc())).toList();
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public List<CltData> getAccessibleClusters() {
		List<CltData> retval;
		// With the cluster feature off, the master data is not read at all and an empty list is
		// returned.
		if (rightsChecker.isClusterFeatureOn()) {
			List<CltKeyObj> accessibleClusters = Arrays.asList(rightsChecker.getAccessibleClusters(projectType));
			try {
				// Keeps the master-data order and drops every cluster whose key the rights checker
				// does not list as accessible for this project type; contains on the list is a
				// linear scan per cluster.
				retval = Stream.of(masterDataAccessor.getCluster())
						.filter(c -> accessibleClusters.contains(c.createKeyObj())).toList();
			} catch (ComoException e) {
				throw new AdminException(e);
			}
		} else {
			retval = Collections.emptyList();
		}
		return retval;
	}

	@Override
	public List<CltData> getAllClusters() {
		List<CltData> retval;
		if (rightsChecker.isClusterFeatureOn()) {
			// Same filter as getAccessibleClusters, but checked against every cluster the rights
			// checker knows rather than only those granted for this project type.
			List<CltKeyObj> accessibleClusters = Arrays.asList(rightsChecker.getAllClusters());
			try {
				retval = Stream.of(masterDataAccessor.getCluster())
						.filter(c -> accessibleClusters.contains(c.createKeyObj())).toList();
			} catch (ComoException e) {
				throw new AdminException(e);
			}
		} else {
			retval = Collections.emptyList();
		}
		return retval;
	}

	@Override
	public boolean isClusterFeatureOn() {
		return rightsChecker.isClusterFeatureOn();
	}

	@Override
	public List<KvtData> getVariantTypes() {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			return masterDataAccessor.getCatalogVariantTypes().get(projectType);
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public KvtKeyObj create(KvtData variantTypeToBeCreated, KvtKeyObj basedOnVariantType, Set<BnuKeyObj> assignedUsers)
			throws ComoException {
		// ComoException is not caught here, so a failed create reaches the caller unwrapped; the
		// user set becomes an array in the set's own iteration order, and the modifier is bound to
		// this call's cursor.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			CatalogVariantTypeModifier modifier = new CatalogVariantTypeModifier(sqlAccess, rightsChecker, locale);
			return modifier.createCatalogVariantType(variantTypeToBeCreated, basedOnVariantType,
					assignedUsers.toArray(BnuKeyObj[]::new));
		}
	}

	@Override
	public void update(KvtData editedProjectVariantType, Set<BnuKeyObj> assignedUsers) throws ComoException {
		// As with create, failures propagate as ComoException, and the modifier lives only for the
		// duration of this cursor.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			CatalogVariantTypeModifier modifier = new CatalogVariantTypeModifier(sqlAccess, rightsChecker, locale);
			modifier.updateCatalogVariantType(editedProjectVariantType, assignedUsers.toArray(BnuKeyObj[]::new));
		}
	}

	@Override
	public List<StoData> getAssignedStores(KvtKeyObj variantType) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			StoreAssignmentsHandler stoHdl = new StoreAssignmentsHandler(sqlAccess);
			return stoHdl.getAssignedStores(TypedKey.createKey(variantType));
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public IMasterDataAccessor getMasterDataAccessor() {
		return masterDataAccessor;
	}

	@Override
	public KtyKeyObj getProjectType() {
		return projectType;
	}

	@Override
	public IUserFieldsDefinitionProvider getUserFielsDefinitionProvider() {
		// A new provider is made on each call, built from the current locale, master data accessor
		// and project type.
		return new CatVarTypesUserFieldsDefinitionProvider(locale, masterDataAccessor, projectType);
	}

	@Override
	public IPlaceholderDataProvider getPlaceholderDataProvider() {
		return placeholderDataProvider;
	}
}
