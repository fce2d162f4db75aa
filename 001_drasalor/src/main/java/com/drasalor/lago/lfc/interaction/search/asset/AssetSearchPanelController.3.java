package com.drasalor.lago.lfc.interaction.search.asset;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ObjectAssociator;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.centralconfig.enums.IgnoreCaseBySearchEnum;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.search.ISearchViewModel;
import com.drasalor.lago.lfc.interaction.search.SearchPanelController;
import com.drasalor.lago.lfc.mediametadata.MediaMetadataTagMapping;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.resources.fields.ArticleFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.ElementFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.MediaTypeFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.SlwData;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.WorkflowDialogResId;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AssetSearchPanelController extends SearchPanelController implements IPropertyChangeListener {

	private ResourceMgr resourceMgr;
	private AssetSearchDataProvider dataProvider;
	private final Locale locale;
	
	private ObjectAssociator operatorsAndNames = new ObjectAssociator();
	private ISearchViewModel model;

	private int ignoreCaseBySearch;

	
	
	/**
	 * Rebuilds the operator and status controls after the workplan in a status or document status
	 * row changed. Everything after changedIdx is discarded first, so stale operator/value
	 * controls never survive a workplan change.
	 */
	private void changedWorkplanInStatusCrit(final String semanticId, final String rowId, final PropertiesGroup row, final List<IPropertyData> existingPropertyDatas, final int changedIdx) {
		// remove all following data propertys
		for (int i = changedIdx + 1; i < existingPropertyDatas.size(); i++) {
			row.removeChild(existingPropertyDatas.get(i));
		}

		// get workplan selection
		IPropertyData workplanForStatus = findPropertyBySemanticId(existingPropertyDatas, semanticId);
		// Without a workplan property there is nothing to base the status list on, so the row is
		// left truncated.
		if (workplanForStatus == null) {
			return;
		}
		AbpKeyObj abpKeyObj = (AbpKeyObj) workplanForStatus.getValue();

		
		// look for other status/document status rows
		String templateRowId = findTemplateRowId(semanticId, rowId, abpKeyObj);

		
		// Add Operator selection
		String label;
		// Any semantic id other than "workplanForStatus" is labelled as document status.
		if ("workplanForStatus".equals(semanticId)) {
			label = resourceMgr.getText(WorkflowDialogResId.Status_Asset);
		} else {
			label = resourceMgr.getText(WorkflowDialogResId.Status_Document);
		}
		
		IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "operator"), OperatorEnum.class);
		operatorData.setDefaultName(label);
		final OperatorEnum[] ops = { OperatorEnum.IS, OperatorEnum.IS_NOT };
		operatorData.setPropertyOptions(createOperatorOptions(ops));
		row.addPropertyData(operatorData);

		// Take value from an earlier matching row
		if (templateRowId != null) {
			// A template row found by findTemplateRowId must already hold an "operator" and a
			// "value" property, or this lookup yields no data to copy.
			operatorData.setValue((OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue());
		} else {
			// With no template row, the first operator offered (IS) becomes the default.
			if (!operatorData.getPropertyOptions().isEmpty()) {
				operatorData.setValue(operatorData.getPropertyOptions().get(0).getData());
			}
		}


		// Add workplan status selection
		@SuppressWarnings("unchecked")
		IListPropertyData<StaKeyObj> statusData = FACTORY.createListPropertyData(new AssetSearchPanelPropertyId(rowId, "value"), StaKeyObj.class);
		statusData.setControlType(ControlType.POPUP_EXTRA_LIST);
		statusData.setPropertyOptions(createStatusOptions(abpKeyObj));
		row.addPropertyData(statusData);

		// Take value from an earlier matching row
		if (templateRowId != null) {
			// Copies the whole status selection of the template row, which uses the same workplan
			// and so offers the same options.
			statusData.setValue((List) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "value")).getValue());
		} else {
			if (!statusData.getPropertyOptions().isEmpty()) {
				// The value control is a multi-select list, so the default is the first status
				// wrapped in a one-element list.
				statusData.setValue(Arrays.asList(statusData.getPropertyOptions().get(0).getData()));
			}
		}
		
	}
	
	private String findTemplateRowId(String semanticId, final String rowId, final AbpKeyObj abpKeyObj) {
		String templateRowId = null;
		List<PropertiesGroup> rowList = this.getAllCriteriaRows();
		// Rows are visited in display order and later matches overwrite earlier ones. So the
		// nearest matching row above this one wins. If rowId is never found, every row is scanned.
		for (PropertiesGroup group : rowList) {
			// Only rows before my own row are searched.
			if (group.getObjectId().equals(rowId)) {
				// Stopping here keeps rows at or below the changed row from serving as a template.
				break;
			}
			IPropertyData data = findPropertyBySemanticId(group.getProperties(), "criterion");
			if(matchesCrit(semanticId, data)) {
				// same criterion (document status/asset status), check workplan	
				data = findPropertyBySemanticId(group.getProperties(), semanticId);
				if (data != null) {
					if (abpKeyObj.equals(data.getValue())) {
						templateRowId = group.getObjectId();
					}
				}
			}
		}
		return templateRowId;
	}
	
	private boolean matchesCrit(String semanticId, IPropertyData data) {
		if(data!=null && data.getValue()!=null) {
			// Each semantic id pairs with exactly one criterion: "workplanForStatus" with STATUS
			// and "workplanForDocStatus" with DOCUMENT_STATUS. Any other id, a missing criterion
			// or an unset value gives false.
			return "workplanForStatus".equals(semanticId) && CriterionEnum.STATUS == (CriterionEnum) data.getValue() || 
					"workplanForDocStatus".equals(semanticId) && CriterionEnum.DOCUMENT_STATUS == (CriterionEnum) data.getValue();
		}
		return false;
	}
	
	/**
	 * Creates a checkBox
	 * 
	 * @param rowId      RowId of CheckBox (group id)
	 * @param semanticId FieldId that identifies the checkbox
	 * @return Created BooleanProperty.
	 */
	private ITypedPropertyData<Boolean> createCheckBoxButton(String rowId, String semanticId) {
		ITypedPropertyData<Boolean> checkBox = FACTORY.createBooleanData(new AssetSearchPanelPropertyId(rowId, semanticId));
		checkBox.setWidth(34);
		return checkBox;
	}
	
	private ITypedPropertyData<Boolean> createIgnoreCaseButton(String rowId) {
		ITypedPropertyData<Boolean> checkBox = FACTORY.createBooleanData(new AssetSearchPanelPropertyId(rowId, CaseEnum.IGNORE_CASE.value));
		checkBox.setWidth(58);
		checkBox.setHeight(24);
		return checkBox;
	}
	
	private ITypedPropertyData<Boolean> initIgnoreCaseButton(ITypedPropertyData<Boolean> action, boolean selected) {
		// A central setting of IGNORE_CASE or HONOR_CASE fixes the value and hides the checkbox.
		// The caller's selected flag is only used when neither is configured.
		if (ignoreCaseBySearch == IgnoreCaseBySearchEnum.IGNORE_CASE.value)
		{		
			action.setValue(true);
			action.setVisible(false);
		
		} else if (ignoreCaseBySearch == IgnoreCaseBySearchEnum.HONOR_CASE.value)
		{		
			action.setValue(false);
			action.setVisible(false);

		} else {
			action.setValue(selected);
			action.setVisible(true);
			
		}
		return action;
	}
	
	

	private IPropertyData findPropertyBySemanticId(List<IPropertyData> properties, String semanticId) {
		for (IPropertyData property : properties) {
			// Every property id in the list must be an AssetSearchPanelPropertyId, or the cast
			// fails. Returns the first match, or null.
			if (semanticId.equals(((AssetSearchPanelPropertyId) property.getId()).getSemanticId())) {
				return property;
			}
		}
		return null;
	}

	private List<IPropertyOption<OperatorEnum>> createOperatorOptions(OperatorEnum[] ops) {
		ArrayList<IPropertyOption<OperatorEnum>> options = new ArrayList<>();
		for (OperatorEnum op : ops) {
			// The label comes from operatorsAndNames, and the order of ops is kept.
			options.add(new PropertyOption((String) operatorsAndNames.getBetaForAlpha(op), op));
		}
		return options;
	}

	private List<IPropertyOption<BtyKeyObj>> createAssetTypeOptions() {
		List<IPropertyOption<BtyKeyObj>> typeOptions = new ArrayList<>();
		try {
			MediaType[] assetTypes = dataProvider.getAssetTypes();

			// Primary collator strength compares base letters only, so case and accent differences
			// do not affect the order.
			Arrays.sort(assetTypes, (o1, o2) -> {
				Collator collator = Collator.getInstance(locale);
				collator.setStrength(Collator.PRIMARY);
				return collator.compare(o1.getMediaTypeData().getBtybezc(), o2.getMediaTypeData().getBtybezc());
			});

			for (MediaType assetType : assetTypes) {
				typeOptions.add(new PropertyOption(assetType.getMediaTypeData().getBtybezc(), assetType.getMediaTypeDataKey()));
			}
			return typeOptions;
		} catch (ComoException ce) {
			// A provider failure is logged and rethrown unchecked, so building the panel fails
			// rather than showing an empty list.
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	private List<IPropertyOption<CltKeyObj>> createClusterOptions() {
		List<IPropertyOption<CltKeyObj>> clusterOptions = new ArrayList<>();
		try {
			CltData[] clusters = dataProvider.getClusters();
			Arrays.sort(clusters, (o1, o2) -> {
				Collator collator = Collator.getInstance(locale);
				collator.setStrength(Collator.PRIMARY);
				return collator.compare(o1.getCltbezc(), o2.getCltbezc());
			});
			// The "Global" entry with key 0 is added ahead of the sorted clusters. It therefore
			// always comes first, whatever its text.
			clusterOptions.add(new PropertyOption(resourceMgr.getText(CommonStringsResId.Global), new CltKeyObj(0)));
			for (CltData cltData : clusters) {
				clusterOptions.add(new PropertyOption(cltData.getCltbezc(), cltData.createKeyObj()));

			}
			return clusterOptions;
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	private List<IPropertyOption<AtyKeyObj>> createArticleTypeOptions() {
		List<IPropertyOption<AtyKeyObj>> typeOptions = new ArrayList<>();
		try {
			ArticleType[] articleTypes = dataProvider.getArticleTypes(this.model.getContextKty());

			Arrays.sort(articleTypes, (o1, o2) -> {
				Collator collator = Collator.getInstance(locale);
				collator.setStrength(Collator.PRIMARY);
				return collator.compare(o1.getArticleTypeData().getAtybezc(), o2.getArticleTypeData().getAtybezc());
			});

			for (ArticleType articleType : articleTypes) {
				typeOptions.add(new PropertyOption(articleType.getArticleTypeData().getAtybezc(), articleType.getArticleTypeData().createKeyObj()));
			}
			return typeOptions;
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	private List<IPropertyOption<EtyKeyObj>> createElementTypeOptions() {
		List<IPropertyOption<EtyKeyObj>> typeOptions = new ArrayList<>();
		try {
			
			ElementType[] elementTypes = dataProvider.getElementTypes(this.model.getContextKty());

			Arrays.sort(elementTypes, (o1, o2) -> {
				Collator collator = Collator.getInstance(locale);
				collator.setStrength(Collator.PRIMARY);
				return collator.compare(o1.getElementTypeData().getEtybezc(), o2.getElementTypeData().getEtybezc());
			});

			for (ElementType elementType : elementTypes) {
				typeOptions.add(new PropertyOption(elementType.getElementTypeData().getEtybezc(), elementType.getElementTypeData().createKeyObj()));
			}
			return typeOptions;
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	private List<IPropertyOption<AbpKeyObj>> createWorkplanOptions(WorkflowObjType wobType) {
		List<IPropertyOption<AbpKeyObj>> workplanOptions = new ArrayList<>();
		try {
			AbpData[] workplans = dataProvider.getWorkplans(wobType);
			Arrays.sort(workplans, (o1, o2) -> {
				Collator collator = Collator.getInstance(locale);
				collator.setStrength(Collator.PRIMARY);
				return collator.compare(o1.getAbpbezc(), o2.getAbpbezc());
			});
			for (AbpData abpData : workplans) {
				workplanOptions.add(new PropertyOption(abpData.getAbpbezc(), abpData.createKeyObj()));
			}
			return workplanOptions;
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	private List<IPropertyOption<StaKeyObj>> createStatusOptions(AbpKeyObj abpKeyObj) {
		List<IPropertyOption<StaKeyObj>> statusOptions = new ArrayList<>();
		try {
			StaData[] status = dataProvider.getStatus(abpKeyObj);
			// Statuses are ordered by getStanums, not by name like the other option lists.
			Arrays.sort(status, (o1, o2) -> {
				return o1.getStanums() - o2.getStanums();
			});
			for (StaData staData : status) {
				statusOptions.add(new PropertyOption(staData.getStabezc(), staData.createKeyObj()));
			}
			return statusOptions;
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	private List<IPropertyOption<String>> createMenuOptions(int menuKey) {
		List<IPropertyOption<String>> menuOptions = new ArrayList<>();
		try {
			// menuKey is narrowed to short, so it must fit in a short. Items keep the provider's
			// order, and each option's value is the item content (getMniinhc), not its label.
			MniData[] mniDatas = dataProvider.getMenuItems(new MnuKeyObj((short) menuKey));
			for (MniData mniData : mniDatas) {
				menuOptions.add(new PropertyOption(mniData.getMnibezc(), mniData.getMniinhc()));
			}
			return menuOptions;
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	private static final Set<String> ASSET_FIELDS = Set.of("bldvf1c", "bldvf2c", "bldvf3c", "bldvf4c", "bldvf5c", "bldvf6c", "bldvf7c",
			"bldvf8c", "bldvf9c", "bldvf10c");

	private List<IPropertyOption<String>> createUserfieldOptions(BtyKeyObj btyKeyObj) {
		MediaType mediaType = getMediaType(btyKeyObj);
		List<IPropertyOption<String>> options = new ArrayList<>();
		// An unknown asset type yields an empty option list.
		if (mediaType != null) {
			MediaTypeFieldTranslator mtft = new MediaTypeFieldTranslator(mediaType, this.locale);
			ILagoField[] lagoFields = mediaType.getDefinedFields();
			for (ILagoField lagoField : lagoFields) {
				// Only the ten known user fields with a non-empty name are offered, and only if
				// the matching visibility slot is enabled.
				if (ASSET_FIELDS.contains(lagoField.getDBFieldName()) && !lagoField.getName().isEmpty()) {
					// The "bldvf" prefix is five characters, so this leaves the number plus "c".
					// For example, "bldvf10c" becomes "10c", then "10" and num 10, which checks
					// visibility index 9 because that index is zero-based.
					String numStr = lagoField.getDBFieldName().substring(5);
					numStr = numStr.replace("c", "");
					int num = Integer.parseInt(numStr);
					if (dataProvider.isAssetUserfieldVisible(num - 1)) {
						options.add(new PropertyOption(mtft.getFieldName(lagoField.getDBFieldName()), lagoField.getDBFieldName()));
					}
				}
			}
		}
		return options;
	}

	private MediaType getMediaType(BtyKeyObj btyKeyObj) {
		MediaType mediaType = null;
		try {
			MediaType[] mediaTypes = dataProvider.getAssetTypes();
			// Stops at the first asset type whose key matches. Returns null if none matches.
			for (int mt = 0; mediaType == null && mt < mediaTypes.length; mt++) {
				if (mediaTypes[mt].getMediaTypeDataKey().equals(btyKeyObj)) {
					mediaType = mediaTypes[mt];
				}
			}
			return mediaType;
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	private static final Set<String> ARTICLE_FIELDS = Set.of("artvf1c", "artvf2c", "artvf3c", "artvf4c", "artvf5c", "artvf6c", "artvf7c",
			"artvf8c", "artvf9c", "artvf10c");

	private List<IPropertyOption<String>> createArticleUserfieldOptions(AtyKeyObj atyKeyObj) {
		ArticleType articleType = getArticleType(atyKeyObj);
		List<IPropertyOption<String>> options = new ArrayList<>();
		if (articleType != null) {
			ArticleFieldTranslator aft = new ArticleFieldTranslator(articleType, this.locale);
			ILagoField[] lagoFields = articleType.getDefinedFields();
			for (ILagoField lagoField : lagoFields) {
				if (ARTICLE_FIELDS.contains(lagoField.getDBFieldName()) && !lagoField.getName().isEmpty()) {
					// The "artvf" prefix is also five characters. For example, "artvf3c" becomes
					// "3", so visibility index 2 is checked.
					String numStr = lagoField.getDBFieldName().substring(5);
					numStr = numStr.replace("c", "");
					int num = Integer.parseInt(numStr);
					if (dataProvider.isArticleUserfieldVisible(num - 1)) {
						String text = aft.getFieldName(lagoField.getDBFieldName());
						options.add(new PropertyOption(text, lagoField.getDBFieldName()));
					}
				}
			}
		}
		return options;
	}

	private ArticleType getArticleType(AtyKeyObj atyKeyObj) {
		ArticleType articleType = null;
		try {
			ArticleType[] articleTypes = dataProvider.getArticleTypes(this.model.getContextKty());
			// Looks only among article types of the model's context. Returns null if none matches.
			for (int at = 0; articleType == null && at < articleTypes.length; at++) {
				if (articleTypes[at].getArticleTypeDataKey().equals(atyKeyObj)) {
					articleType = articleTypes[at];
				}
			}
			return articleType;
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	private static final Set<String> ELEMENT_FIELDS = Set.of("provf1c", "provf2c", "provf3c", "provf4c", "provf5c", "provf6c", "provf7c",
			"provf8c", "provf9c", "provf10c");

	private List<IPropertyOption<String>> createElementUserfieldOptions(EtyKeyObj etyKeyObj) {
		ElementType elementType = getElementType(etyKeyObj);
		List<IPropertyOption<String>> options = new ArrayList<>();
		if (elementType != null) {
			ElementFieldTranslator eft = new ElementFieldTranslator(elementType, this.locale);
			ILagoField[] lagoFields = elementType.getDefinedFields();
			for (ILagoField lagoField : lagoFields) {
				if (ELEMENT_FIELDS.contains(lagoField.getDBFieldName()) && !lagoField.getName().isEmpty()) {
					// The "provf" prefix is also five characters. For example, "provf7c" becomes
					// "7", so visibility index 6 is checked.
					String numStr = lagoField.getDBFieldName().substring(5);
					numStr = numStr.replace("c", "");
					int num = Integer.parseInt(numStr);
					if (dataProvider.isElementUserfieldVisible(num - 1)) {
						options.add(new PropertyOption(eft.getFieldName(lagoField.getDBFieldName()), lagoField.getDBFieldName()));
					}
				}
			}
		}
		return options;
	}

	private ElementType getElementType(EtyKeyObj etyKeyObj) {
		ElementType elementType = null;
		try {
			ElementType[] elementTypes = dataProvider.getElementTypes(this.model.getContextKty());
			// Looks only among element types of the model's context. Returns null if none matches.
			for (int et = 0; elementType == null && et < elementTypes.length; et++) {
				if (elementTypes[et].getElementTypeDataKey().equals(etyKeyObj)) {
					elementType = elementTypes[et];
				}
			}
			return elementType;
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	private List<IPropertyOption<SlwKeyObj>> createKeywordOptions(BtyKeyObj btyKeyObj) {
		List<IPropertyOption<SlwKeyObj>> options = new ArrayList<>();
		try {
			// Keywords are fetched for the given asset type and this controller's locale, then
			// sorted by word.
			SlwData[] keywords = dataProvider.getKeywords(btyKeyObj, this.locale);
			Arrays.sort(keywords, (slw1, slw2) -> {
				Collator collator = Collator.getInstance(this.locale);
				collator.setStrength(Collator.PRIMARY);
				return collator.compare(slw1.getSlwworc(), slw2.getSlwworc());
			});
			for (SlwData slwData : keywords) {
				options.add(new PropertyOption(slwData.getSlwworc(), slwData.createKeyObj()));
			}
			return options;
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	private List<IPropertyOption<String>> createMetadataTagOptions() {
		List<IPropertyOption<String>> options = new ArrayList<>();
		String[][] metadatas = MediaMetadataTagMapping.getTagMapping();

		for (String[] metadata : metadatas) {
			// Column 0 is the key checked for visibility. Column 1 serves as both the label and
			// the value.
			if (dataProvider.isMetadataVisible(metadata[0])) {
				options.add(new PropertyOption(metadata[1], metadata[1]));
			}
		}
		return options;
	}
}
