/*
 * Builds an editable property model for one supplier transfer bean. The constructor copies the
 * bean's values into a general group. When the clusters feature is visible, it also builds a table
 * group listing every available cluster, with the assigned ones selected. Subclasses implement
 * saveSupplier, which writes the edited values back into the same bean and persists it.
 * saveChanges calls it first and then uses the returned key to store favorite status and cluster
 * assignment separately, because neither is part of the bean write-back.
 */
package com.drasalor.lago.views.admin.supplier;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.enums.SupplierTypesEnum;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.webservices.common.transfers.objects.SupplierTO;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Base Class for models for creation/editing a supplier.
 */
abstract class AbstractSupplierModel extends AdminEditModel {

	/**
	 * Adapts a cluster record to INamedModel so it can be a table row. The integer key becomes its
	 * decimal string, and renaming is rejected.
	 */
	private static final class ClusterData implements INamedModel {
		private final String key;
		private final String name;

		public ClusterData(int keyAsInteger, String name) {
			// For example, cluster key 42 becomes "42". This matches the strings built for the
			// assigned keys and parsed back with Integer.parseInt when saving.
			this.key = String.valueOf(keyAsInteger);
			this.name = name;
		}

		@Override
		public String getKey() {
			return key;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void setName(String name) {
			throw new UnsupportedOperationException("The changing of cluster name is not supported here.");
		}
	}

	/**
	 * Package-visible; getModelConfigurationId switches on it to pick the configuration item.
	 */
	final SupplierTypesEnum supplierType;
	private final SupplierTO supplier;
	private final ISupplierModelDataProvider dataProvider;

	/**
	 * Not copied back into the bean. It is saved through markAsFavorite or deleteFromFavorites in
	 * saveChanges.
	 */
	private IPropertyData<Boolean> isFavorite;

	/**
	 * Stays null unless the clusters feature was visible when the model was built.
	 */
	private ITablePropertyData<ClusterData> clusters;

	private IPropertyData<String> addressPart1;

	private IPropertyData<String> addressPart2;

	private IPropertyData<String> contactName;

	private IPropertyData<String> email;

	private IPropertyData<String> fax;

	private IPropertyData<String> phone;

	private ITypedPropertyData<String> supplierExternalKey;

	private ITypedPropertyData<String> supplierName;

	/**
	 * Creates an instance.
	 *
	 * @param supplierType
	 *            the type of supplier
	 * @param supplier
	 *            the supplier to display/edit
	 * @param supplierHandler
	 *            the data provider
	 * @param locale
	 *            the current locale
	 */
	AbstractSupplierModel(final SupplierTypesEnum supplierType, SupplierTO supplier,
			ISupplierModelDataProvider supplierHandler, Locale locale) {
		super(locale);
		this.supplierType = supplierType;
		this.supplier = supplier;
		dataProvider = supplierHandler;
		// Both groups are built before the length validators are attached, which receive every
		// SupplierDefs value.
		createGeneralGroup();
		if (isClustersEnabled()) {
			createClustersGroup();
		}
		final List<SupplierDefs> fieldsToCheck = Lists.newArrayList(SupplierDefs.values());

		createAndAttachFieldLengthValidators(fieldsToCheck);
	}

	/**
	 * Reads the feature flag on each call, so saveChanges consults it again rather than
	 * remembering the constructor's answer.
	 */
	private boolean isClustersEnabled() {
		return LagoFeature.CLUSTERS.isVisible();
	}

	private void createGeneralGroup() {
		PropertiesGroup generalGroup = BridgePropertiesGroup.generalPropertiesGroup(locale);
		addPropertiesGroup(generalGroup);
		String generalGroupId = generalGroup.getObjectId();
		isFavorite = createBooleanPropertyData(SupplierDefs.FAVORITE);
		isFavorite.setValue(supplier.isFavorite);
		addToGroup(generalGroupId, isFavorite);

		supplierName = createStringPropertyData(SupplierDefs.NAME);
		addNameValidators();
		supplierName.setValue(supplier.name);
		addToGroup(generalGroupId, supplierName);

		supplierExternalKey = createStringPropertyData(SupplierDefs.EXTERNAL_KEY);
		supplierExternalKey.setValue(supplier.externalKey);
		addToGroup(generalGroupId, supplierExternalKey);

		addressPart1 = createStringPropertyData(SupplierDefs.ADDRESS_PART_1);
		addressPart1.setValue(supplier.addressPart1);
		addToGroup(generalGroupId, addressPart1);

		addressPart2 = createStringPropertyData(SupplierDefs.ADDRESS_PART_2);
		addressPart2.setValue(supplier.addressPart2);
		addToGroup(generalGroupId, addressPart2);

		contactName = createStringPropertyData(SupplierDefs.CONTACT_PERSON);
		contactName.setValue(supplier.contactName);
		addToGroup(generalGroupId, contactName);

		phone = createStringPropertyData(SupplierDefs.PHONE);
		phone.setValue(supplier.phone);
		addToGroup(generalGroupId, phone);

		fax = createStringPropertyData(SupplierDefs.FAX);
		fax.setValue(supplier.fax);
		addToGroup(generalGroupId, fax);

		email = createStringPropertyData(SupplierDefs.EMAIL);
		email.setValue(supplier.email);
		addToGroup(generalGroupId, email);

	}

	private void addNameValidators() {
		// The list of existing names must be mutable because the supplier's own name is removed
		// from it. This lets an unchanged name pass the uniqueness check. List.remove drops only
		// the first equal entry. The check ignores case, so "Acme" is rejected when "ACME" belongs
		// to another supplier.
		List<String> usedNames = dataProvider.getSupplierNames(SupplierTypesEnum.getEnum(supplier.type));
		usedNames.remove(supplier.name);
		NameUniquenessValidator nameUniquenessValidator = NameUniquenessValidator.createValidator(locale, usedNames);
		nameUniquenessValidator.setIgnoreCase(true);
		supplierName.addValidator(nameUniquenessValidator);
		// The uniqueness and mandatory validators are attached before the initial name is set.
		supplierName.addValidator(new MandatoryValidator<>(locale));
	}

	private void createClustersGroup() {
		SuppliersViewConfigItem item = SuppliersViewConfigItem.BRIDGE_GROUP_SUPPLIERS_CLUSTER;
		PropertiesGroup group = new BridgePropertiesGroup(item.getId(), resourceMgr.getText(item.getBlockTextId()));
		addPropertiesGroup(group);
		clusters = createTablePropertyDataForINamedModel(SupplierDefs.CLUSTER);
		List<CltData> allClusters = dataProvider.getAvailableClusters();

		// Sorted by name ignoring case, so "beta" and "Alpha" appear as "Alpha", "beta". toList
		// yields an unmodifiable list.
		List<ClusterData> availableClusters = allClusters.stream()
				.map(data -> new ClusterData(data.getCltkeyi(), data.getCltbezc()))
				.sorted((o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName())).toList();

		clusters.setRowData(availableClusters);
		// Assigned cluster keys are turned into the same decimal strings as the ClusterData row
		// keys, so the selection value matches the rows.
		List<String> assignedClusterKeys = dataProvider.getAssignedClusters(new AdrKeyObj(supplier.key)).stream()
				.map(CltKeyObj::getCltkeyi).map(String::valueOf).toList();
		clusters.setValue(assignedClusterKeys);
		addToGroup(item.getId(), clusters);
	}

	/**
	 * Transfers values from property data to supplier TO bean.
	 */
	protected void writePropertyDataValuesTosupplier() {
		// Only name, address, contact and communication fields are copied back. Type, key,
		// favorite flag and clusters are left as they are in the bean.
		supplier.name = this.supplierName.getValue();
		supplier.addressPart1 = this.addressPart1.getValue();
		supplier.addressPart2 = this.addressPart2.getValue();
		supplier.contactName = this.contactName.getValue();
		supplier.email = this.email.getValue();
		supplier.fax = this.fax.getValue();
		supplier.phone = this.phone.getValue();
		supplier.externalKey = this.supplierExternalKey.getValue();
	}

	/**
	 * Save the supplier.
	 *
	 * @return the key of the supplier
	 */
	protected abstract AdrKeyObj saveSupplier();

	@Override
	public AdrKeyObj saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		// Runs first because the favorite and cluster calls need the supplier key. For a new
		// supplier, that key is only returned by creation.
		AdrKeyObj supplierKey = saveSupplier();

		// Touches favorites only when the flag was edited. A true value marks the supplier as a
		// favorite; false removes it from the favorites.
		if (isFavorite.isChanged()) {
			if (isFavorite.getValue()) {
				dataProvider.markAsFavorite(supplierKey);
			} else {
				dataProvider.deleteFromFavorites(supplierKey);
			}
		}

		// Skips the call when the feature is hidden or the selection is unchanged.
		if (isClustersEnabled() && clusters.isChanged()) {
			// A null or empty selection is sent as an empty list. Otherwise each string is parsed
			// back, so "42" becomes CltKeyObj(42).
			List<CltKeyObj> cltKeys = clusters.getValue() != null && !clusters.getValue().isEmpty()
					? clusters.getValue().stream().map(k -> new CltKeyObj(Integer.parseInt(k))).toList()
					: Collections.emptyList();
			dataProvider.setAssignedClusters(supplierKey, cltKeys);
		}
		return supplierKey;
	}

	/**
	 * Gets the supplier.
	 *
	 * @return supplier bean.
	 */
	protected SupplierTO getSupplier() {
		return supplier;
	}

	/**
	 * @return the dataProvider
	 */
	protected ISupplierModelDataProvider getDataProvider() {
		return dataProvider;
	}

	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		// Supplier and Photostudio map to their own bridge configuration. Any other type throws
		// UnsupportedOperationException.
		switch (supplierType) {
		case Supplier:
			return SuppliersViewConfigItem.SUBGROUP_SUPPLIERS_BRIDGE;
		case Photostudio:
			return PhotoStudiosViewConfigItem.SUBGROUP_PHOTO_STUDIOS_BRIDGE;
		default:
			throw new UnsupportedOperationException("Unsupported supplier type" + supplierType);
		}
	}

}
