/*
 * A read-only property model for an asset: the constructor builds one property data per asset
 * attribute and gives each a localized default name, addCustomDatas places them in the general
 * fields group and adds two empty bridge groups, and init then locks every property. Nothing is
 * loaded, submitted or saved: initializeDatas is empty, and getPropertiesToSubmitOnChange and
 * saveChanges both return new empty lists. The model can therefore show values set elsewhere, but
 * no edit made through it reaches a data store.
 */
package com.drasalor.lago.lfc.interaction.asset.models;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.asset.AssetImportPropertyId;
import com.drasalor.lago.lfc.interaction.asset.IAssetImportModelDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.interaction.workflow.EditWobModel;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.MediaDialogResId;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DummyAssetModel extends CommonAssetModel {

	/**
	 * Unlike the other fields this one is built by a field initializer, which runs after the super
	 * constructor returns, so it is non-null by the time its name is set below.
	 */
	private final ITypedPropertyData<Boolean> lockedFlagData = FACTORY
			.createBooleanData(AssetImportPropertyId.LOCKEDFLAG);

	private final ITypedPropertyData<String> colorDepthData;

	private final ITypedPropertyData<String> resolutionData;

	private final ITypedPropertyData<String> dimensionData;

	private final ITypedPropertyData<String> fileNameData;

	private final ITypedPropertyData<String> fileSizeData;

	private final ITypedPropertyData<String> formatData;

	private final ITypedPropertyData<Date> createdDateData;

	private final ITypedPropertyData<String> createdByData;

	private final ITypedPropertyData<Date> changedDateData;

	private final ITypedPropertyData<String> changedByData;

	private final ITypedPropertyData<String> keyData;

	public DummyAssetModel(IAssetImportModelDataProvider dataProvider,
			EditWobModel wobModel, Locale locale) throws ComoException {
		// The super call must come first in Java, and resourceMgr, which every default name below
		// reads, is an inherited field used only after it returns.
		super(dataProvider, wobModel, locale);
		lockedFlagData.setDefaultName(resourceMgr
				.getText(CommonStringsResId.CommonStrings_lockedByUser));

		// Each text property is built by FACTORY with its AssetImportPropertyId and then named
		// from the common strings resources.
		keyData = FACTORY.createTextData(AssetImportPropertyId.KEY);
		keyData.setDefaultName(resourceMgr
				.getText(CommonStringsResId.CommonStrings_key));


		colorDepthData = FACTORY.createTextData(AssetImportPropertyId.COLOR_DEPTH);
		colorDepthData.setDefaultName(resourceMgr
				.getText(CommonStringsResId.CommonStrings_colorDepth));

		resolutionData = FACTORY.createTextData(AssetImportPropertyId.RESOLUTION);
		resolutionData.setDefaultName(resourceMgr
				.getText(CommonStringsResId.CommonStrings_resolution));

		dimensionData = FACTORY.createTextData(AssetImportPropertyId.DIMENSION);
		dimensionData.setDefaultName(resourceMgr
				.getText(CommonStringsResId.CommonStrings_Dimension));

		fileNameData = FACTORY.createTextData(AssetImportPropertyId.FILE_NAME);
		fileNameData.setDefaultName(resourceMgr
				.getText(CommonStringsResId.CommonStrings_filename));

		fileSizeData = FACTORY.createTextData(AssetImportPropertyId.FILE_SIZE);
		fileSizeData.setDefaultName(resourceMgr
				.getText(CommonStringsResId.CommonStrings_filesize));

		formatData = FACTORY.createTextData(AssetImportPropertyId.FORMAT);
		formatData.setDefaultName(resourceMgr
				.getText(CommonStringsResId.CommonStrings_format));

		// The created and modified timestamps use date data, and every other attribute except the
		// locked flag uses text data.
		createdDateData = FACTORY.createDateData(AssetImportPropertyId.CREATED_DATE);
		createdDateData.setDefaultName(resourceMgr
				.getText(CommonStringsResId.CommonStrings_createdOn));

		createdByData = FACTORY.createTextData(AssetImportPropertyId.CREATED_BY);
		createdByData.setDefaultName(resourceMgr
				.getText(CommonStringsResId.CommonStrings_createdBy));

		changedDateData = FACTORY.createDateData(AssetImportPropertyId.CHANGED_DATE);
		changedDateData.setDefaultName(resourceMgr
				.getText(CommonStringsResId.CommonStrings_modifiedOn));

		changedByData = FACTORY.createTextData(AssetImportPropertyId.CHANGED_BY);
		changedByData.setDefaultName(resourceMgr
				.getText(CommonStringsResId.CommonStrings_modifiedBy));

	}

	/*
	 * Makes every property read-only and removes its validators.
	 */
	@Override
	public void init() {
		// This runs after super.init(), so the loop also covers every property the base
		// initialization has registered, not only the ones built in this class.
		super.init();
		for (IPropertyId id : getAllProperties()) {
			IPropertyData<?> data = getPropertyData(id);
			data.setReadOnly(true);
			for (IValidator validator : data.getValidators()) {
				data.removeValidator(validator);
			}
		}
	}

	@Override
	protected void addCustomDatas() {
		// From the second call on, the third argument is the id of the data added in the call just
		// before it (TYPE, then KEY, COLOR_DEPTH and so on up to FILE_SIZE). Moving or removing
		// one call means changing the third argument of the call that follows it.
		addToGroup("ID_GENERAL_FIELDS_GROUP", lockedFlagData, AssetImportPropertyId.TEMPFLAG);
		addToGroup("ID_GENERAL_FIELDS_GROUP", keyData, AssetImportPropertyId.TYPE);
		addToGroup("ID_GENERAL_FIELDS_GROUP", colorDepthData, AssetImportPropertyId.KEY);
		addToGroup("ID_GENERAL_FIELDS_GROUP", resolutionData, AssetImportPropertyId.COLOR_DEPTH);
		addToGroup("ID_GENERAL_FIELDS_GROUP", dimensionData, AssetImportPropertyId.RESOLUTION);
		addToGroup("ID_GENERAL_FIELDS_GROUP", createdDateData, AssetImportPropertyId.DIMENSION);
		addToGroup("ID_GENERAL_FIELDS_GROUP", createdByData, AssetImportPropertyId.CREATED_DATE);
		addToGroup("ID_GENERAL_FIELDS_GROUP", changedDateData, AssetImportPropertyId.CREATED_BY);
		addToGroup("ID_GENERAL_FIELDS_GROUP", changedByData, AssetImportPropertyId.CHANGED_DATE);
		addToGroup("ID_GENERAL_FIELDS_GROUP", fileNameData, AssetImportPropertyId.CHANGED_BY);
		addToGroup("ID_GENERAL_FIELDS_GROUP", fileSizeData, AssetImportPropertyId.FILE_NAME);
		addToGroup("ID_GENERAL_FIELDS_GROUP", formatData, AssetImportPropertyId.FILE_SIZE);
		
		// These two groups get string ids and localized titles but no property data in this class.
		addPropertiesGroup(new BridgePropertiesGroup("KeywordsGroupId",
				resourceMgr.getText(CommonStringsResId.CommonStrings_keywords)));
		
		addPropertiesGroup(new BridgePropertiesGroup("MetaDataGroupId",
				resourceMgr.getText(MediaDialogResId.GroupMetaData)));
	}

	@Override
	protected void initializeDatas() {

	}

	/**
	 * An empty list means a change to any property asks for no other property to be submitted with
	 * it.
	 */
	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(
			IPropertyId changedProperty) {
		return new ArrayList<>();
	}

	/**
	 * Nothing is written, so the returned list of saved keys is always empty.
	 */
	@Override
	public List<BldKeyObj> saveChanges(ICMProgressMonitor progressMonitor,
			IPEModel.AnswerOption selectedAnswer) throws ComoException {
		return new ArrayList<>();
	}

}
