/*
 * Supplies rows for a supplier admin table restricted to one supplier type. The constructor fixes
 * the column set, dropping the cluster column when the cluster feature is off. preloadRowDatas
 * loads every supplier of that type in the accessible clusters, while loadRowDatas reloads chosen
 * rows by key. getRowKey and getRowKeyLength describe a one-int row key that loadRowDatas reads
 * back through getKeyPart(0). Each load opens and closes its own cursor and rethrows ComoException
 * as AdminException.
 */
package com.drasalor.lago.views.admin.supplier;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.suppliers.SuppliersLoader;
import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.enums.SupplierTypesEnum;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.SupplierTO;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SuppliersDataLoader extends AdminDataLoader implements IDataLoader<SupplierTO> {

	private final RightsChecker rightsChecker;

	private final String userName;

	private final SupplierTypesEnum supplierType;

	private final StructuredDataInfo structuredDataInfo;

	/**
	 * Mutable sort state; stays null until getInitialSorting creates the default or
	 * setInitialSorting assigns one.
	 */
	private IDataLoader.SortKey sortKey;

	/**
	 * The super call runs before the null checks, so the base class receives the arguments before
	 * they are validated; every argument is then checked and a null one raises
	 * IllegalArgumentException.
	 */
	public SuppliersDataLoader(SupplierTypesEnum supplierType, String userName, CMCursorFactory cursorFactory, RightsChecker rightsChecker, Locale locale) {
		super(cursorFactory, locale);
		if (userName == null) {
			throw new IllegalArgumentException("userName may not be NULL");
		}
		if (supplierType == null) {
			throw new IllegalArgumentException("supplierType may not be NULL");
		}
		if (locale == null) {
			throw new IllegalArgumentException("Locale may not be NULL");
		}
		if (cursorFactory == null) {
			throw new IllegalArgumentException("cursorFactory may not be NULL");
		}
		if (rightsChecker == null) {
			throw new IllegalArgumentException("rightsChecker may not be NULL");
		}
		this.userName = userName;
		this.supplierType = supplierType;
		this.rightsChecker = rightsChecker;
		// The column info starts from every SupplierDefs value, and whether the cluster column
		// survives depends on the rights checker's cluster feature at construction time.
		this.structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(SupplierDefs.values()), false);
		if (!rightsChecker.isClusterFeatureOn()) {
			this.structuredDataInfo.removeColumn(SupplierDefs.CLUSTER);
		}
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return structuredDataInfo;
	}

	@Override
	public Iterator<SupplierTO> preloadRowDatas(String sortColumnId) {
		// The whole list is loaded eagerly and the cursor is closed before the caller iterates, so
		// the returned iterator does not touch the database.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			SuppliersLoader suppliersLoader = new SuppliersLoader(sqlAccess, rightsChecker);
			List<SupplierTO> suppliers = suppliersLoader.getSuppliers(userName, supplierType, rightsChecker.getAccessibleClusters());
			return suppliers.iterator();
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public List<SupplierTO> loadRowDatas(List<IEntryKey> entryKeys) {
		// Each entry key's first part becomes a supplier key, matching the single-element array
		// built by getRowKey; for example, a row key of {42} is reloaded as AdrKeyObj(42).
		AdrKeyObj[] keyList = entryKeys.stream().map(s -> new AdrKeyObj(s.getKeyPart(0))).toArray(AdrKeyObj[]::new);
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			SuppliersLoader suppliersLoader = new SuppliersLoader(sqlAccess, rightsChecker);
			List<SupplierTO> retval = suppliersLoader.getSupplierTOs(this.userName, keyList);
			return retval;
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public IDataLoader.SortKey getInitialSorting() {
		// The default sort uses the NAME column and is built lazily; after
		// setInitialSorting(null), the next call builds the default again.
		if (this.sortKey == null) {
			this.sortKey = new IDataLoader.SortKey(SupplierDefs.NAME.getId(), false);
		}
		return this.sortKey;
	}

	@Override
	public void setInitialSorting(IDataLoader.SortKey sortKey) {
		this.sortKey = sortKey;
	}

	@Override
	public IColumnValueProvider<SupplierTO> getColumnValueProvider() {
		// A new column value provider is created for each call, bound to the base class locale.
		return new SupplierColumnValueProvider(locale);
	}

	@Override
	public int getRowKeyLength() {
		// One key part per row, matching the array length returned by getRowKey.
		return 1;
	}

	@Override
	public int[] getRowKey(SupplierTO rowData) {
		return new int[] { rowData.key };
	}
}
