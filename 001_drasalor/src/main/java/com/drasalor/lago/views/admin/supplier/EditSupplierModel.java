package com.drasalor.lago.views.admin.supplier;

import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.enums.SupplierTypesEnum;
import com.drasalor.webservices.common.transfers.objects.SupplierTO;

import java.util.Locale;

/**
 * Model implementation for editing suppliers.
 */
class EditSupplierModel extends AbstractSupplierModel {

	/**
	 * Creates a model instance. A {@link SupplierTO} bean is loaded. The type
	 * determines whether it is a supplier or a photo studio.
	 *
	 * @param supplierKey
	 *            the key of the supplier to be edited
	 * @param dataProvider
	 *            the data provider
	 * @param locale
	 *            the current locale
	 * @return a new model instance
	 */
	static EditSupplierModel create(final AdrKeyObj supplierKey, ISupplierModelDataProvider dataProvider,
			final Locale locale) {
		// The type comes from the stored bean. It decides the model configuration: Supplier or
		// Photostudio.
		SupplierTO supplier = dataProvider.getSupplier(supplierKey);
		final SupplierTypesEnum supplierTypesEnum = SupplierTypesEnum.getEnum(supplier.type);
		return new EditSupplierModel(supplierTypesEnum, supplier, dataProvider, locale);
	}

	/**
	 * Creates a model instance to edit given supplier.
	 *
	 * @param supplierType
	 *            the type of supplier
	 * @param supplier
	 *            the supplier to edit
	 * @param dataProvider
	 *            the data provider
	 * @param locale
	 *            the current locale
	 */
	private EditSupplierModel(final SupplierTypesEnum supplierType, SupplierTO supplier,
			ISupplierModelDataProvider dataProvider, Locale locale) {
		super(supplierType, supplier, dataProvider, locale);

	}

	/**
	 * @see com.drasalor.lago.views.admin.supplier.AbstractSupplierModel#saveSupplier()
	 */
	@Override
	protected AdrKeyObj saveSupplier() {
		writePropertyDataValuesTosupplier();
		// update returns no key. The key is read from the loaded bean, which
		// writePropertyDataValuesTosupplier never changes.
		getDataProvider().update(getSupplier());

		return new AdrKeyObj(getSupplier().key);
	}

}
