/*
 * Builds the model behind the form that adds a new project variant type under a given project
 * type. The static factory seeds an empty KvtData with the project type key. The constructor then
 * creates two extra popup fields, a cluster choice and a copy-from choice, alongside the fields
 * the base model holds. initPropertyDatas blanks the text fields, picks the first language option
 * and fills both popups with options sorted by display text. On save, user field and property
 * values are written into the variant type, and the data provider then creates it from the chosen
 * copy-from key and the assigned users.
 */
package com.drasalor.lago.views.admin.projectvarianttypes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

class CreateProjectVariantTypeModel extends ProjectVariantTypeModel {

	/**
	 * Locale-aware comparator that orders the options of both popups by their display text.
	 */
	private final CMComparator comparator;

	private final IPopupPropertyData<CltKeyObj> clusterData;
	private final IPopupPropertyData<KvtKeyObj> copyFromVariantTypeData;

	/**
	 * Private, so instances come only from create, which supplies a variant type already tied to
	 * its project type.
	 */
	private CreateProjectVariantTypeModel(KvtData variantType, IProjectVariantTypeModelDataProvider dataProvider, Locale locale) {
		super(variantType, dataProvider, locale);

		comparator = new CMComparator(locale);
		IPropertyDataFactory factory = IF.getPropertyDataFactory();
		clusterData = factory.createPopupPropertyData(ProjectVariantTypeDefs.CLUSTER, CltKeyObj.class);
		setName(clusterData);
		copyFromVariantTypeData = factory.createPopupPropertyData(ProjectVariantTypeDefs.COPY_FROM, KvtKeyObj.class);
		setName(copyFromVariantTypeData);
	}

	/**
	 * Only the project type key is copied into the new variant type; the remaining fields are
	 * filled from the form when it is saved.
	 */
	public static CreateProjectVariantTypeModel create(KtyKeyObj projectType, IProjectVariantTypeModelDataProvider dataProvider,
			Locale locale) {
		KvtData variantType = new KvtData();
		variantType.setKvtktykeyi(projectType.getKtykeyi());
		return new CreateProjectVariantTypeModel(variantType, dataProvider, locale);
	}

	@Override
	protected KvtKeyObj saveVariantType() throws ComoException {
		// Both write steps run before create, so the provider receives the variant type with the
		// edited values rather than the empty seed.
		writeUserFieldsDataValuesToVariantType();
		writePropertyDataValuesToVariantType();
		return dataProvider.create(variantType, copyFromVariantTypeData.getValue(), getAssignedUsers());
	}

	@Override
	void initPropertyDatas() {
		nameData.setValue("");
		importKeyData.setValue("");
		sortingData.setValue("");
		// Takes the first language option as the default; get(0) throws IndexOutOfBoundsException
		// when no language options exist.
		languageData.setValue(languageData.getPropertyOptions().get(0).getData());
		assignedUsersData.setValue(Collections.emptyList());

		initClusterData();
		initCopyFromData();
	}

	private void initCopyFromData() {
		// Each existing variant type becomes an option labelled with its kvtbezc text and carrying
		// its key; sorting makes the default option the first label in the locale's collation
		// order.
		List<PropertyOption<KvtKeyObj>> copyFromOptions = dataProvider.getVariantTypes().stream()
				.map(v -> new PropertyOption<>(v.getKvtbezc(), v.createKeyObj()))
				.sorted((o1, o2) -> comparator.compare(o1.getText(), o2.getText()))
				.collect(Collectors.toList());
		copyFromVariantTypeData.setPropertyOptions(copyFromOptions);
		// With no existing variant types the popup keeps no value and gets no mandatory validator,
		// so a missing copy source passes validation only in that case.
		if (!copyFromOptions.isEmpty()) {
			copyFromVariantTypeData.setValue(copyFromOptions.get(0).getData());
			copyFromVariantTypeData.addValidator(new MandatoryValidator<>(getLocale()));
		}
	}

	private void initClusterData() {
		// When the cluster feature is off the popup is left without options or value, and
		// getCurrentClusterContext returns whatever that untouched popup holds.
		if (dataProvider.isClusterFeatureOn()) {
			List<PropertyOption<CltKeyObj>> clusterOptions = dataProvider.getAccessibleClusters().stream()
					.map(c -> new PropertyOption<>(c.getCltbezc(), c.createKeyObj()))
					.sorted((o1, o2) -> comparator.compare(o1.getText(), o2.getText()))
					.collect(Collectors.toList());
			clusterData.setPropertyOptions(clusterOptions);
			if (!clusterOptions.isEmpty()) {
				clusterData.setValue(clusterOptions.get(0).getData());
			}
		}
	}

	@Override
	CltKeyObj getCurrentClusterContext() {
		return clusterData.getValue();
	}

	@Override
	void addSpecificPropertyDatas() {
		// The cluster popup is added only under the same feature check as initClusterData; the
		// copy-from popup is always added, even with an empty option list.
		if (dataProvider.isClusterFeatureOn()) {
			addToGroup("ID_GENERAL_FIELDS_GROUP", clusterData);
		}
		addToGroup("ID_GENERAL_FIELDS_GROUP", copyFromVariantTypeData);
	}
}
