package com.drasalor.lago.views.admin.supplier;

import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.enums.SupplierTypesEnum;
import com.drasalor.webservices.common.transfers.objects.SupplierTO;

import java.util.Locale;

/**
 * Model implementation for creating suppliers.
 */
class CreateSupplierModel extends AbstractSupplierModel {

	/**
	 * Creates a model instance. A new {@link SupplierTO} bean is created having
	 * only the type set.
	 *
	 * @param supplierType
	 *            the type of supplier
	 * @param dataProvider
	 *            the data provider
	 * @param locale
	 *            the current locale
	 * @return a new model instance
	 */
	static CreateSupplierModel create(final SupplierTypesEnum supplierType, ISupplierModelDataProvider dataProvider,
			final Locale locale) {
		// The new bean has only its type set. The base constructor reads supplier.type to collect
		// the used names, so the type must be set before construction.
		SupplierTO supplier = new SupplierTO();
		supplier.type = supplierType.value;
		return new CreateSupplierModel(supplierType, supplier, dataProvider, locale);
	}

	/**
	 * Creates an instance.
	 *
	 * @param supplierType
	 * @param supplier
	 *            The supplier
	 * @param dataProvider
	 * @param locale
	 *            The locale
	 */
	private CreateSupplierModel(final SupplierTypesEnum supplierType, SupplierTO supplier,
			ISupplierModelDataProvider dataProvider, Locale locale) {
		super(supplierType, supplier, dataProvider, locale);

	}

	/**
	 * @see com.drasalor.lago.views.admin.supplier.AbstractSupplierModel#saveSupplier()
	 */
	@Override
	protected AdrKeyObj saveSupplier() {

		writePropertyDataValuesTosupplier();
		// create returns the key of the new supplier. saveChanges needs it for the favorite and
		// cluster calls.
		return getDataProvider().create(getSupplier());
	}

}
