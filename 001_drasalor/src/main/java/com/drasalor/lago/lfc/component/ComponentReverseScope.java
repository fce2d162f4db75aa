package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.FieldCopier;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides transient instances of component data for scoping.
 * It caches the underlying data.
 */
public final class ComponentReverseScope {

	/**
	 * This marker is cached for keys that have no row, so a missing component is read from the
	 * database only once. It is never returned to callers.
	 */
	private static final KomData noComponent = new KomData(); 

	// Accessor -------------------------------------------
	private SQLAccess acc;

	// Current component key (foreign)-----------------------
	private int   komKey;

	/**
	 * This is set before loading, so a lookup that finds nothing or throws is not retried until
	 * clear(). The mapping belongs to the first variant key used. Later calls with other variant
	 * keys get the same result.
	 */
	private boolean     catalogScopeMappingLoaded; // see below

	private Map         components;	        // all other components
	private KavKeyObj   catalogScope;           // variant key of the reference component
	
	/**
	 * Constructor.
	 * @param acc database accessor
	 * @param componentKey component key
	 */
	public ComponentReverseScope(SQLAccess acc, int componentKey) {
		this.acc		 = acc;
		this.komKey      = componentKey;

		this.catalogScopeMappingLoaded = false;
		this.catalogScope = null;
		
		this.components   = new HashMap();
	}

	/**
	 * Clear temporary data.
	 * This method should be called whenever these conditions become obsolete.
	 */
	public void clear() {
		this.catalogScope = null;
		this.components.clear();
		this.catalogScopeMappingLoaded = false;
	}
	
	/**
	 * Reads the data and stores it in the repository.
	 * @param cmpKey the component key
	 * @return the component
	 * @exception ComoException if the repository operations fail
	 */
	private KomData getComponentImpl(KomKeyObj cmpKey) throws ComoException {
		KomData komData = (KomData)components.get(cmpKey);
		if (komData == null) {
			// Read component from database
			komData = new KomData();
			komData.setKomkeyi(cmpKey.getKomkeyi());
			komData.setKomkavkeyi(cmpKey.getKomkavkeyi());
			if (DataHandler.selRow(komData, acc)) {
				components.put(cmpKey, komData);
			} else {
				components.put(cmpKey, noComponent);
			}
		}
		// The cached marker becomes null, which means the component does not exist.
		return (komData == noComponent)?null:komData;
	}

	/**
	 * Loads the catalog scope mapping, if not already loaded.
	 * @param variantKey current variant key
	 * @exception ComoException if the catalog scope mapping could not be loaded
	 */
	private void loadCatalogScopeMapping(KavKeyObj variantKey) throws ComoException {
		if (!catalogScopeMappingLoaded) {
			catalogScopeMappingLoaded = true;
			loadCatalogScopeMappingImpl(variantKey);
		}
	}

	/* ---------------------------------------------- */

	public int getComponentKey() {
		return komKey;
	}
	
	@Override
	public int hashCode() {
		// Only komKey takes part in hashCode and equals. Cached data is ignored, so two scopes for
		// the same component are equal.
		return komKey;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (!(obj instanceof ComponentReverseScope)) return false;
		return komKey == ((ComponentReverseScope)obj).komKey;
	}

	/**
	 * Returns the reference component of the catalog scope.
	 * @param variantKey variant key
	 * @return the component or null, if there is no such component
	 * @exception ComoException if the repository operations fail
	 */
	public KomData getCatalogScopeReferenceComponent(KavKeyObj variantKey) throws ComoException {
		loadCatalogScopeMapping(variantKey);
		if (catalogScope == null) return null;	
		// The reference component is this component (same komKey) in the catalog-scope variant.
		return getComponentImpl( new KomKeyObj(komKey, catalogScope.getKavkeyi()) );
	}

	/**
	 * Returns the variant key of the reference component of the catalog scope.
	 * @param variantKey variant key
	 * @return the variant key or null, if there is no such component
	 * @exception ComoException if the repository operations fail
	 */
	public KavKeyObj getCatalogScopeReferenceVariant(KavKeyObj variantKey) throws ComoException {
		loadCatalogScopeMapping(variantKey);
		return catalogScope;	
	}

	/**
	 * Finds the reference component among the components associated with the catalog of the current variant.
	 * @param variantKey the current variant key
	 * @exception ComoException if the repository operations fail
	 */
	private void loadCatalogScopeMappingImpl(KavKeyObj variantKey) throws ComoException {
		catalogScope = null;
		// Variant key 0 has no catalog, so catalogScope stays null.
		if (variantKey.getKavkeyi() == 0) return;   // Abort
		// Find the highest variant key of the components which are associated with the same catalog
		String cmd = "SELECT max(komkavkeyi) FROM kom WHERE komkeyi = :1 AND komkavkeyi IN( SELECT kavkeyi FROM kav WHERE kavkatkeyi IN (SELECT kavkatkeyi FROM kav WHERE kavkeyi = :2) AND kavkatkeyi IN (SELECT katkeyi FROM kat WHERE katspes = 0))";
		acc.compile( cmd );
		acc.bind( 0, komKey );
		acc.bind( 1, variantKey.getKavkeyi() );
		acc.execute();
		// An aggregate without GROUP BY returns one row even when nothing matches. A successful
		// fetch therefore does not prove that a component exists; selRow below decides that.
		if (acc.fetch()) {
			// There is a component
			KomData found = new KomData();
			found.setKomkeyi(komKey);
			found.setKomkavkeyi(acc.getLongValue(0));
			// The cursor is closed before selRow uses the same accessor again.
			acc.endSelect();
			if (DataHandler.selRow(found, acc)) {
				catalogScope = new KavKeyObj( found.getKomkavkeyi() );
				// The row just read is cached, so the first getComponentImpl call for this key
				// needs no second read.
				components.put(found.createKeyObj(), found);
			}
		} 
	}

	/* ---------------------------------------------- */
	/* ---------------------------------------------- */
	
	private static boolean mayCopyScopeField(int field) {
		// These field indexes are never copied from the reference component, even when they are
		// catalog-scoped.
		switch (field) {
			// fields that are never copied from the reference component
			case 0:
			case 1:
			case 2:
			case 5:
			case 6:
			case 10:
			case 11:
			case 13:
			case 25:
			case 26:
			case 34:
			case 35:
			case 37: return false;
		}
		return true;
	}
	
	private static boolean isCopyScopeFields(int[] fields) {
		// An empty field list means there is nothing to copy.
		if( fields.length == 0) return false;
		for (int i=0; i < fields.length; i++) {
			if( mayCopyScopeField( fields[i] ) ) return true;
		}
		return false;
	}
	
	/**
	 * Processes the scope fields. This method will be called whenever the component itself has been modified.
	 * @param scopeInfo the scope map
	 * @param component the component
	 * @exception ComoException if the repository operations fail 
	 */
	public void processScope(ScopeInfo scopeInfo, KomData component) throws ComoException {
		// Only komkeyi must match. The component's variant may differ from the reference variant.
		SafeGuard.isTrue( component.getKomkeyi() == komKey, "The component must have the same key as the scope map.");
		// Copy the catalog-scoped fields, only if there is any field that may be copied.
		final int[] catalogFields = scopeInfo.getScopeFields(FieldScopeEnum.SCOPE_CATALOG);
		// This returns before any database lookup when no catalog field may be copied.
		if (!isCopyScopeFields(catalogFields)) return;
		final KavKeyObj variantKey = new KavKeyObj(component.getKomkavkeyi());

		// When the reference component has been found copy its data to the current component.    
		// Fields rejected by mayCopyScopeField are not copied.
		if (catalogFields.length > 0) {
			final KomData referenceComponent = getCatalogScopeReferenceComponent(variantKey);
			// Without a reference component, the component is left unchanged. Fields are copied
			// into the given object in place.
			if (referenceComponent != null) for (int i=0; i < catalogFields.length; i++) {
				int field = catalogFields[i];
				if (mayCopyScopeField(field)) FieldCopier.copyField(field, referenceComponent, component);
			}
		}
	}
	
} // class
