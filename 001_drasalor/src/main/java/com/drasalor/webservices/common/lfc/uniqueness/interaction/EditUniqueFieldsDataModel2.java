/*
 * Backs a table editor for choosing a catalog type's unique key fields, with rows supplied by a
 * UniquenessDataLoader and each row's flag cell held as its own Yes/No popup property. createFor
 * builds the model and then calls createPropertyDataForCombo, which preloads the rows, creates one
 * popup per row key in propertyDataForUniquenessCombo, and sets the table value to the keys of
 * rows already flagged Yes. The requester methods serve the flag column's cells and display text
 * from that map. saveChanges walks the row keys in the table value, keeps those whose popup reads
 * true, and stores the resulting key once the accessor's check passes, or else returns a localized
 * error.
 */
package com.drasalor.webservices.common.lfc.uniqueness.interaction;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataRequester;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.EditUniqueFieldsResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.webservices.common.lfc.uniqueness.UniquenessDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.UniqueFieldsTableInitilizationTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EditUniqueFieldsDataModel2 extends DefaultPEModel implements IRemotelyAccessedPEModel, IPropertyDataRequester {

	private final Locale			locale;
	private final IEditUniqueFieldsDbAccessor	dbAcc;
	private final KtyKeyObj		catalogTypeKey;
	private final LagoDbObjType contextDbType;

	/**
	 * Structured select backed by the loader; its value is the list of row keys that saveChanges
	 * walks.
	 */
	private IDataLoaderPropertyData<StructuredDataTO>					uniquenessTableData;


	private final IPropertyDataFactory				factory	= IF.getPropertyDataFactory();

	/**
	 * Supplies the rows and the map from numeric row key to DB field name that saveChanges uses.
	 */
	private UniquenessDataLoader dataLoader;

	/**
	 * Maps each row key to the popup that holds the row's flag as "true" or "false";
	 * createPropertyDataForCombo replaces the whole map.
	 */
	public Map<String, IPopupPropertyData<String>> propertyDataForUniquenessCombo = new HashMap<>();

	private EditUniqueFieldsDataModel2(Locale locale, IEditUniqueFieldsDbAccessor dbAcc, KtyKeyObj catalogTypeKey, LagoDbObjType contextDbType, UniquenessDataLoader dataLoader,
			UniqueFieldsTableInitilizationTO uniqueTableInitTo2) {
		this.locale 					= locale;
		this.dbAcc 						= dbAcc;
		this.catalogTypeKey 			= catalogTypeKey;
		this.contextDbType 				= contextDbType;
		this.dataLoader					= dataLoader;

		// The empty-view text comes from ViewsResId, and the rows come from the loader's basic
		// data loader.
		uniquenessTableData = factory.createStructuredSelectForDataLoader(EditUniqueFieldPropertyId.FieldTable,
				ResourceMgr.getInstance(this.locale).getText(ViewsResId.ViewEmpty), dataLoader.createBasicDataLoader());
		uniquenessTableData.setTextForEmptyDisplay("-");
		uniquenessTableData.setMultiselectionSupported(true);
		uniquenessTableData.setHeight(430);
		uniquenessTableData.setWidth(500);
		uniquenessTableData.setReadOnly(false);
		uniquenessTableData.setShowStatusBar(false);
		// In-place editing goes through the flag popups that getPropertyData returns for the Flag
		// column.
		uniquenessTableData.setInplaceEditEnable(true);
		uniquenessTableData.setDropAllowed(true);
		uniquenessTableData.setWithSearchField(false);
		registerPropertyData(uniquenessTableData);
	}

	@Override
	public void init() {
		((IDataLoaderPropertyData<StructuredDataTO>) getPropertyData(EditUniqueFieldPropertyId.FieldTable)).setMultiselectionSupported(true);
	}

	@Override
	public final List<IPropertyId> getAllProperties() {
		// Returns a fresh list, so callers can change it without touching the base model's list.
		return new ArrayList<IPropertyId>(super.getAllProperties());
	}


	public boolean isSerializeValidator(IPropertyId propertyId, IConstrainValidator validator) {
		return false;
	}

	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		return new ArrayList<IPropertyId>();
	}

	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		// Same dataset choice as the article, price and element split: any type other than ART and
		// PRS uses ProData.
		DataSet dataset = contextDbType == LagoDbObjType.DBOBJTYPE_ART ? new ArtData()
				: contextDbType == LagoDbObjType.DBOBJTYPE_PRS ? new PrsData() : new ProData();

		@SuppressWarnings("unchecked")
		List<String> uniqueFieldList = (List<String>) ((IDataLoaderPropertyData) getPropertyData(EditUniqueFieldPropertyId.FieldTable)).getValue();
		KeyInfo keyInfo = new KeyInfo(uniqueFieldList.size());

		for (String uniqueField : uniqueFieldList) {
			// Row keys must be decimal integers, because they index the loader's key-field map; a
			// non-numeric key makes parseInt throw NumberFormatException.
			String dbName = dataLoader.getKeyFieldMap().get(Integer.parseInt(uniqueField));
			IPopupPropertyData<String> changedPropertData = this.propertyDataForUniquenessCombo.get(uniqueField);
			// Only the exact option value "true" counts; a row switched back to No stays in the
			// list but is skipped here.
			boolean isFieldUnique = changedPropertData.getValue().equals(Boolean.TRUE.toString());
			if (isFieldUnique) {
				keyInfo.addField(dataset.findField(dbName));
			}
		}

		String returnMsg = "";
		// An empty key is stored without a check; a non-empty key is stored only when
		// checkUniqueFields confirms it, and otherwise the localized not-unique message is
		// returned in place of an empty string.
		if (keyInfo.isEmpty() || dbAcc.checkUniqueFields(contextDbType, catalogTypeKey, keyInfo)) {
			dbAcc.setUniqueFields(contextDbType, catalogTypeKey, keyInfo);
		} else {
			returnMsg = ResourceMgr.getInstance(this.locale).getText(EditUniqueFieldsResId.ErrMsg_NotUnique);
		}

		return returnMsg;
	}

	public static IRemotelyAccessedPEModel createFor(Locale locale, IEditUniqueFieldsDbAccessor dbAcc, KtyKeyObj catalogTypeKey, int key, LagoDbObjType type, UniquenessDataLoader dataLoader, UniqueFieldsTableInitilizationTO uniqueTableInitTo) {
		EditUniqueFieldsDataModel2 editUniqueFieldsDataModel2 = new EditUniqueFieldsDataModel2(locale, dbAcc, catalogTypeKey, type, dataLoader, uniqueTableInitTo);
		// The combo map must be built right after construction, because saveChanges and the cell
		// callbacks look rows up in it.
		editUniqueFieldsDataModel2.createPropertyDataForCombo(dataLoader);
		return editUniqueFieldsDataModel2;
	}

	/**
	 * Also returns the new map; when the loader yields no rows, the map stays empty and the table
	 * value is left as it was.
	 */
	public Map<String, IPopupPropertyData<String>> createPropertyDataForCombo(UniquenessDataLoader dataLoader) {
		this.propertyDataForUniquenessCombo = new HashMap<String, IPopupPropertyData<String>>();
		Iterator<StructuredDataTO> uniqueDataList = dataLoader.preloadRowDatas(UniquenessDataLoader.UniquenessTableColumnEnum.Name.name());
		if (uniqueDataList != null && uniqueDataList.hasNext()) {
			List<String> fieldsToSave = new ArrayList<String>();
			uniqueDataList.forEachRemaining(structuredData -> {
				IPopupPropertyData<String> propertyData =
						factory.createPopupPropertyData(EditUniqueFieldPropertyId.FieldTable, String.class);
				propertyData.setPropertyOptions(createAutoCompleteOptions());
				propertyData.setControlType(ControlType.POPUP);
				propertyData.setNeverLightWay(true);
				propertyData.setDefaultName(structuredData.getColumnData()[0]);
				propertyData.setLabelWidth(120);
				// A row starts as Yes when its flag column text is non-empty and contains the
				// localized Yes text; such a row gets "true" and its key goes into fieldsToSave,
				// while an empty cell gives "false".
				boolean autoCompleteValue = !structuredData.getColumnData()[UniquenessDataLoader.UniquenessTableColumnEnum.Flag.getFieldIndex()].isEmpty() &&
						structuredData.getColumnData()[UniquenessDataLoader.UniquenessTableColumnEnum.Flag.getFieldIndex()].
						contains(ResourceMgr.getInstance(locale).getText(CommonResourcesResId.CommonTexts_Yes));
				propertyData.setValue(autoCompleteValue ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
				if (autoCompleteValue) {
					fieldsToSave.add(structuredData.getKey());
				}
				// Each change appends the row key again without looking at the new value, leaving
				// saveChanges to decide from the popup's current value.
				propertyData.addPropertyChangeListener(new IPropertyChangeListener() {
					@Override
					public void propertyChanged(PEPropertyChangeEvent event) {
						fieldsToSave.add(structuredData.getKey());
					}
				});

				this.propertyDataForUniquenessCombo.put(structuredData.getKey(), propertyData);
			});
			((IDataLoaderPropertyData) getPropertyData(EditUniqueFieldPropertyId.FieldTable)).setValue(fieldsToSave);
		}
		return this.propertyDataForUniquenessCombo;
	}

	/**
	 * The labels are localized Yes and No, but the stored values are "true" and "false", which the
	 * save and display code compare against.
	 */
	private List<PropertyOption<String>> createAutoCompleteOptions() {
		List<PropertyOption<String>> retval = new ArrayList<PropertyOption<String>>();
		retval.add(new PropertyOption<String>(ResourceMgr.getInstance(locale).getText(CommonResourcesResId.CommonTexts_Yes),
				Boolean.TRUE.toString()));
		retval.add(new PropertyOption<String>(ResourceMgr.getInstance(locale).getText(CommonResourcesResId.CommonTexts_No),
				Boolean.FALSE.toString()));
		return retval;
	}

	@Override
	public String getHotData(String structuredPropertyDataId, String rowKey, String columnId, int idx) {
		return this.propertyDataForUniquenessCombo.get(rowKey).getValue().contains(Boolean.TRUE.toString()) ?
				ResourceMgr.getInstance(this.locale).getText(CommonResourcesResId.CommonTexts_Yes) :
					ResourceMgr.getInstance(this.locale).getText(CommonResourcesResId.CommonTexts_No);
	}

	@Override
	public IPropertyData<?> getPropertyData(String structuredPropertyDataId, String rowKey, String columnId, int idx) {
		IPopupPropertyData<String> propertyData = null;
		if (columnId.equals(EditUniqueFieldPropertyId.FLAG.getPropertyId())) {
			propertyData = this.propertyDataForUniquenessCombo.get(rowKey);
		}
		return propertyData;
	}

	@Override
	public boolean hasEditedPropertyData(String structuredPropertyDataId, String columnId, int idx) {
		return columnId.equals(EditUniqueFieldPropertyId.FLAG.getPropertyId());
	}
}
