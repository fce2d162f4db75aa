package com.drasalor.lago.lfc.interaction.search.asset;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.misc.StringComposer;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.search.ISearchViewModel;
import com.drasalor.lago.lfc.interaction.search.SearchPanelController;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.webservices.common.transfers.objects.special.PairStringTO;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Search panel controller for assets that rebuilds criteria rows from their composed string form,
 * one row per criterion.
 */
public class AssetSearchPanelController extends SearchPanelController implements IPropertyChangeListener {

	private AssetSearchDataProvider dataProvider = null;
	private final Locale locale;
	private ISearchViewModel model;

	/**
	 * When set, text values are restored as a pair of first and second value; otherwise only the
	 * first value is put into the row.
	 */
	private boolean allowMultipleStringValues;

	/**
	 * Rebuilds one criteria row from a composed criterion. After decomposing, arr[0] is always the
	 * criterion id, and the layout of the remaining fields depends on that criterion. An unknown
	 * id, or too few fields for its branch, adds no row.
	 */
	private void restoreSingleCriterion(String composedCriterion) {
		String[] arr = StringComposer.decompose(composedCriterion);
		// only restore criterion if it's visible in current search panel
		if (!dataProvider.isCriterionVisible(CriterionEnum.getEnum(arr[0]))) {
			return;
		}
		// This check runs before every criterion-specific branch, so a criterion it accepts never
		// reaches the branches below. Layout: arr[1] operator, arr[2] first value, arr[3]
		// ignore-case flag, arr[4] second value.
		if (isTextualCriterion(arr)) {
			// Every branch creates, registers and fills a row before looking up its properties by
			// semantic id, and adds the buttons last.
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			if (criterionData != null) {
				criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			}
			IPropertyData operatorData = findPropertyBySemanticId(row.getProperties(), "operator");
			if (operatorData != null) {
				operatorData.setValue(OperatorEnum.getEnum(arr[1]));
			}
			if (arr.length >= 3) {
				IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "value");
				PairStringTO psTO = new PairStringTO();
				psTO.setFirstValue(arr[2]);
				// The second value defaults to an empty string unless a fifth field is present.
				psTO.setSecondValue("");
				if (arr.length >= 5) {
					psTO.setSecondValue(arr[4]);
				}
				if (valueData != null) {
					if (this.allowMultipleStringValues) {
						valueData.setValue(psTO);
					}
					else {
						valueData.setValue(psTO.getFirstValue());
					}
				}
				ITypedPropertyData<Boolean> action = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(row.getProperties(),
						CaseEnum.IGNORE_CASE.value);
				if (action != null) {
					// Ignore-case is on only when arr[3] equals the IGNORE_CASE value; any other
					// text leaves it off.
					this.initIgnoreCaseButton(action, CaseEnum.IGNORE_CASE.value.equals(arr[3]));
				}
			}
			this.addButtons(row);
		}
		else if ((arr.length >= 3) && (CriterionEnum.ASSETTYPE.value.equals(arr[0]))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			if (criterionData != null) {
				criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			}
			IPropertyData operatorData = findPropertyBySemanticId(row.getProperties(), "operator");
			if (operatorData != null) {
				operatorData.setValue(OperatorEnum.getEnum(arr[1]));
			}
			IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "assetType");
			// arr[2] holds a list of asset type keys, each wrapped as a BtyKeyObj.
			int[] keys = StringTools.stringToIntArray(arr[2]);
			List<BtyKeyObj> list = new ArrayList<BtyKeyObj>();
			for (int key : keys) {
				list.add(new BtyKeyObj(key));
			}
			if (valueData != null) {
				valueData.setValue(list);
			}
			this.addButtons(row);
		}
		else if ((arr.length >= 3) && (CriterionEnum.CLUSTER.value.equals(arr[0]))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			if (criterionData != null) {
				criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			}
			IPropertyData operatorData = findPropertyBySemanticId(row.getProperties(), "operator");
			if (operatorData != null) {
				operatorData.setValue(OperatorEnum.getEnum(arr[1]));
			}
			IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "cluster");
			if (valueData != null) {
				int[] keys = StringTools.stringToIntArray(arr[2]);
				List<CltKeyObj> list = new ArrayList<CltKeyObj>();
				for (int key : keys) {
					list.add(new CltKeyObj(key));
				}
				valueData.setValue(list);
			}
			this.addButtons(row);
		}
		else if ((arr.length >= 4) && (CriterionEnum.STATUS.value.equals(arr[0]))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			if (criterionData != null) {
				criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			}
			IPropertyData workplanData = findPropertyBySemanticId(row.getProperties(), "workplanForStatus");
			if (workplanData != null) {
				if (arr[1] != null) {
					workplanData.setValue(new AbpKeyObj(Integer.parseInt(arr[1])));
				}
			}
			IPropertyData operatorData = findPropertyBySemanticId(row.getProperties(), "operator");
			if (operatorData != null) {
				operatorData.setValue(OperatorEnum.getEnum(arr[2]));
			}
			IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "value");
			if (valueData != null) {
				int[] keys = StringTools.stringToIntArray(arr[3]);
				List<StaKeyObj> list = new ArrayList<StaKeyObj>();
				for (int key : keys) {
					// Status keys are narrowed to short, so values outside the short range wrap
					// around.
					list.add(new StaKeyObj((short) key));
				}
				valueData.setValue(list);
			}
			this.addButtons(row);
		}
		else if ((arr.length >= 2) && (CriterionEnum.DOCUMENT_STATUS.value.equals(arr[0]))) {
			// Both document criteria share one builder and differ only in the semantic id of their
			// workplan property.
			buildDocStatus(arr, "workplanForDocStatus");
		}
		else if ((arr.length >= 2) && (CriterionEnum.DOCUMENT_WORKPLAN.value.equals(arr[0]))) {
			buildDocStatus(arr, "workplanForDocWorkplan");
		}
		else if ((arr.length >= 2) && (CriterionEnum.FULLTEXT.value.equals(arr[0]))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			if (criterionData != null) {
				criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			}
			IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "value");
			if (valueData != null) {
				valueData.setValue(arr[1]);
			}
			this.addButtons(row);
		}
		else if ((arr.length >= 5) && (CriterionEnum.METADATA.value.equals(arr[0]))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			if (criterionData != null) {
				criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			}
			IPropertyData tagData = findPropertyBySemanticId(row.getProperties(), "metadataTag");
			if (tagData != null) {
				tagData.setValue(arr[1]);
			}
			IPropertyData operatorData = findPropertyBySemanticId(row.getProperties(), "operator");
			if (operatorData != null) {
				operatorData.setValue(OperatorEnum.getEnum(arr[2]));
			}
			IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "value");
			PairStringTO psTO = new PairStringTO();
			psTO.setFirstValue(arr[3]);
			// Unlike the textual branch, the second value is left unset rather than empty when
			// there are fewer than six fields.
			if (arr.length >= 6) {
				psTO.setSecondValue(arr[5]);
			}
			if (valueData != null) {
				if (this.allowMultipleStringValues) {
					valueData.setValue(psTO);
				}
				else {
					valueData.setValue(psTO.getFirstValue());
				}
			}
			ITypedPropertyData<Boolean> action = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(row.getProperties(),
					CaseEnum.IGNORE_CASE.value);
			if (action != null) {
				this.initIgnoreCaseButton(action, CaseEnum.IGNORE_CASE.value.equals(arr[4]));
			}
			this.addButtons(row);
		}
		else if ((arr.length >= 3)
				&& ((CriterionEnum.WIDTH_MM.value.equals(arr[0])) || (CriterionEnum.HEIGHT_MM.value.equals(arr[0]))
						|| (CriterionEnum.WIDTH_PIXEL.value.equals(arr[0])) || (CriterionEnum.HEIGHT_PIXEL.value.equals(arr[0])))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			if (criterionData != null) {
				criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			}
			IPropertyData operatorData = findPropertyBySemanticId(row.getProperties(), "operator");
			if (operatorData != null) {
				operatorData.setValue(OperatorEnum.getEnum(arr[1]));
			}
			// Width and height values are restored as raw strings.
			IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "value");
			if (valueData != null) {
				valueData.setValue(arr[2]);
			}

			this.addButtons(row);
		}
		else if ((arr.length >= 2)
				&& ((CriterionEnum.CREATED_ON.value.equals(arr[0])) || (CriterionEnum.MODIFIED_ON.value.equals(arr[0]))
						|| (CriterionEnum.VALID_FROM.value.equals(arr[0])) || (CriterionEnum.VALID_TO.value.equals(arr[0])))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			if (criterionData != null) {
				criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			}
			IPropertyData operatorData = findPropertyBySemanticId(row.getProperties(), "operator");
			if (operatorData != null) {
				OperatorEnum oe = OperatorEnum.getEnum(arr[1]);
				operatorData.setValue(oe);
				// The date field arr[2] is optional because the guard only requires two fields. It
				// is read only when the operator takes a value, so IS_EMPTY and NOT_IS_EMPTY
				// criteria may omit it.
				if (!OperatorEnum.IS_EMPTY.equals(oe) && !OperatorEnum.NOT_IS_EMPTY.equals(oe)) {
					IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "value");
					if (valueData != null) {
						valueData.setValue(CMDate.stringLocaleIndependentToDatetime(arr[2]));
					}
				}
			}
			this.addButtons(row);
		}
		else if ((arr.length == 3) && (CriterionEnum.KEY.value.equals(arr[0]))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			if (criterionData != null) {
				criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			}
			IPropertyData operatorData = findPropertyBySemanticId(row.getProperties(), "operator");
			if (operatorData != null) {
				operatorData.setValue(OperatorEnum.getEnum(arr[1]));
			}
			IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "value");
			int key = Integer.parseInt(arr[2]);
			if (valueData != null) {
				valueData.setValue(Checksum.calc(key));
			}
			this.addButtons(row);
		}
		else if ((arr.length >= 4) && (CriterionEnum.KEYWORD.value.equals(arr[0]))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			if (criterionData != null) {
				criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			}
			IPropertyData typeData = findPropertyBySemanticId(row.getProperties(), "assetTypeForKeyword");
			if (typeData != null) {
				typeData.setValue(new BtyKeyObj(Integer.parseInt(arr[1])));
			}
			IPropertyData operatorData = findPropertyBySemanticId(row.getProperties(), "operator");
			if (operatorData != null) {
				operatorData.setValue(OperatorEnum.getEnum(arr[2]));
			}
			int[] keys = StringTools.stringToIntArray(arr[3]);
			@SuppressWarnings("unchecked")
			IListPropertyData<SlwKeyObj> valueData = (IListPropertyData<SlwKeyObj>) findPropertyBySemanticId(row.getProperties(), "value");
			List<IPropertyOption<SlwKeyObj>> allList = valueData != null ? valueData.getPropertyOptions() : new ArrayList<>();
			List<SlwKeyObj> selList = new ArrayList<>();
			// Only keys that match an option offered by the row are selected, and the selection
			// follows the option order. Unknown keys are dropped, and a key listed twice selects
			// its option twice.
			for (IPropertyOption<SlwKeyObj> opt : allList) {
				for (int key : keys) {
					if (opt.getData().getSlwkeyi() == key) {
						selList.add(opt.getData());
					}
				}
			}
			// The selection is applied only when the value property offers at least one option.
			if ((valueData != null) && (valueData.size() > 0)) {
				valueData.setValue(selList);
			}
			this.addButtons(row);
		}
		else if ((arr.length >= 5)
				&& ((CriterionEnum.USERFIELD.value.equals(arr[0])) || (CriterionEnum.ARTICLE_USERFIELD.value.equals(arr[0])) || (CriterionEnum.ELEMENT_USERFIELD.value
						.equals(arr[0])))) {

			// Layout: arr[1] type key, arr[2] DB field name, arr[3] operator, arr[4] value, arr[5]
			// ignore-case flag, arr[6] extra value. The three userfield kinds differ only in how
			// the type is looked up and in the semantic ids of their type and field properties.
			ILagoField lagoField = null;
			String typeSid = null;
			String userfieldSid = null;
			DataSetKey typeKey = null;
			if (CriterionEnum.USERFIELD.value.equals(arr[0])) {
				typeSid = "assetTypeForUserfield";
				userfieldSid = "userfield";
				typeKey = new BtyKeyObj(Integer.parseInt(arr[1]));
				MediaType mediaType = null;
				try {
					MediaType[] mediaTypes = dataProvider.getAssetTypes();
					// The loop stops at the first type whose data key matches.
					for (int mt = 0; (mediaType == null) && (mt < mediaTypes.length); mt++) {
						if (mediaTypes[mt].getMediaTypeDataKey().equals(typeKey)) {
							mediaType = mediaTypes[mt];
						}
					}

					// If the type or its field can no longer be found, no row is added and the
					// criterion is silently dropped.
					if (mediaType == null) {
						return;
					}

					ILagoField[] lagoFields = mediaType.getDefinedFields();
					for (int lf = 0; (lagoField == null) && (lf < lagoFields.length); lf++) {
						if (lagoFields[lf].getDBFieldName().equals(arr[2])) {
							lagoField = lagoFields[lf];
						}
					}
				}
				catch (ComoException ce) {
					// A lookup failure is logged and rethrown unchecked, which aborts the restore
					// instead of skipping the criterion.
					Logger.APPLICATION.error(ce);
					throw new ComoRuntimeException(ce);
				}
				if (lagoField == null) {
					return;
				}
			}
			else if (CriterionEnum.ARTICLE_USERFIELD.value.equals(arr[0])) {
				typeSid = "articleTypeForUserfield";
				userfieldSid = "articleUserfield";
				typeKey = new AtyKeyObj(Integer.parseInt(arr[1]));
				ArticleType articleType = null;
				try {
					// Article and element types are looked up in the context of the model's
					// current context key.
					ArticleType[] articleTypes = dataProvider.getArticleTypes(this.model.getContextKty());
					for (int at = 0; (articleType == null) && (at < articleTypes.length); at++) {
						if (articleTypes[at].getArticleTypeDataKey().equals(typeKey)) {
							articleType = articleTypes[at];
						}
					}

					if (articleType == null) {
						return;
					}

					ILagoField[] lagoFields = articleType.getDefinedFields();
					for (int lf = 0; (lagoField == null) && (lf < lagoFields.length); lf++) {
						if (lagoFields[lf].getDBFieldName().equals(arr[2])) {
							lagoField = lagoFields[lf];
						}
					}
				}
				catch (ComoException ce) {
					Logger.APPLICATION.error(ce);
					throw new ComoRuntimeException(ce);
				}
				if (lagoField == null) {
					return;
				}
			}
			else if (CriterionEnum.ELEMENT_USERFIELD.value.equals(arr[0])) {
				typeSid = "elementTypeForUserfield";
				userfieldSid = "elementUserfield";
				typeKey = new EtyKeyObj(Integer.parseInt(arr[1]));
				ElementType elementType = null;
				try {
					ElementType[] elementTypes = dataProvider.getElementTypes(this.model.getContextKty());
					for (int et = 0; (elementType == null) && (et < elementTypes.length); et++) {
						if (elementTypes[et].getElementTypeDataKey().equals(typeKey)) {
							elementType = elementTypes[et];
						}
					}

					if (elementType == null) {
						return;
					}

					ILagoField[] lagoFields = elementType.getDefinedFields();
					for (int lf = 0; (lagoField == null) && (lf < lagoFields.length); lf++) {
						if (lagoFields[lf].getDBFieldName().equals(arr[2])) {
							lagoField = lagoFields[lf];
						}
					}
				}
				catch (ComoException ce) {
					Logger.APPLICATION.error(ce);
					throw new ComoRuntimeException(ce);
				}
				if (lagoField == null) {
					return;
				}
			}
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			// Unlike the branches above, the properties from here on are used without null checks.
			criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			IPropertyData typeData = findPropertyBySemanticId(row.getProperties(), typeSid);
			typeData.setValue(typeKey);
			IPropertyData userfieldData = findPropertyBySemanticId(row.getProperties(), userfieldSid);
			userfieldData.setValue(arr[2]);
			IPropertyData operatorData = findPropertyBySemanticId(row.getProperties(), "operator");
			IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "value");
			// Fields with a menu key take precedence over the field type.
			if (lagoField.getMenuKey() > 0) {
				OperatorEnum oe = OperatorEnum.getEnum(arr[3]);
				if (!OperatorEnum.IS_EMPTY.equals(oe) && !OperatorEnum.NOT_IS_EMPTY.equals(oe)) {

					if (valueData instanceof IListPropertyData) {
						// For list-valued menu fields, arr[4] is converted into a list with arr[6]
						// passed as the second argument; other menu fields get arr[4] as it
						// stands.
						String[] values = StringTools.stringToArray(arr[4], arr[6]);
						valueData.setValue(Arrays.asList(values));
					}
					else {
						valueData.setValue(arr[4]);
					}
				}
			}
			else if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_CHAR) {
				OperatorEnum oe = OperatorEnum.getEnum(arr[3]);
				if ((oe != OperatorEnum.IS_EMPTY) && (oe != OperatorEnum.NOT_IS_EMPTY)) {
					PairStringTO psTO = new PairStringTO();
					psTO.setFirstValue(arr[4]);
					psTO.setSecondValue("");
					// The second value defaults to an empty string unless a seventh field is
					// present.
					if (arr.length >= 7) {
						psTO.setSecondValue(arr[6]);
					}
					if (this.allowMultipleStringValues) {
						valueData.setValue(psTO);
					}
					else {
						valueData.setValue(psTO.getFirstValue());
					}
				}
				@SuppressWarnings("unchecked")
				ITypedPropertyData<Boolean> action = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(row.getProperties(),
						CaseEnum.IGNORE_CASE.value);
				// The ignore-case flag of a char userfield is read from arr[5].
				this.initIgnoreCaseButton(action, CaseEnum.IGNORE_CASE.value.equals(arr[5]));
			}
			else if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_DATE) {
				OperatorEnum oe = OperatorEnum.getEnum(arr[3]);
				if ((oe != OperatorEnum.IS_EMPTY) && (oe != OperatorEnum.NOT_IS_EMPTY)) {
					valueData.setValue(CMDate.stringLocaleIndependentToDate(arr[4]));
				}
			}
			else if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_DATETIME) {
				OperatorEnum oe = OperatorEnum.getEnum(arr[3]);
				if ((oe != OperatorEnum.IS_EMPTY) && (oe != OperatorEnum.NOT_IS_EMPTY)) {
					valueData.setValue(CMDate.stringLocaleIndependentToDatetime(arr[4]));
				}
			}
			else if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_FLOAT) {
				// Numeric and money values are parsed even for empty operators, so arr[4] must be
				// parseable whatever the operator is.
				valueData.setValue(Double.parseDouble(arr[4]));
			}
			else if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_INTEGER) {
				valueData.setValue(Integer.parseInt(arr[4]));
			}
			else if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_MONEY) {
				// Money values are parsed using the controller's locale.
				valueData.setValue(CMPrice.convertToRealPrice(arr[4], locale));
			}
			// The operator of a userfield row is set only after its value.
			operatorData.setValue(OperatorEnum.getEnum(arr[3]));
			this.addButtons(row);
		}
		else if ((arr.length >= 2)
				&& ((CriterionEnum.COLOR_CORRECTED.value.equals(arr[0])) || (CriterionEnum.DELETED.value.equals(arr[0]))
						|| (CriterionEnum.DONT_USE.value.equals(arr[0])) || (CriterionEnum.LAYOUT.value.equals(arr[0]))
						|| (CriterionEnum.LOCKED.value.equals(arr[0])) || (CriterionEnum.PLACEHOLDER.value.equals(arr[0]))
						|| (CriterionEnum.VISIBLE_FOR_ALL.value.equals(arr[0])) || (CriterionEnum.USED.value.equals(arr[0])) || (CriterionEnum.BLACK_AND_WHITE.value
							.equals(arr[0])))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			IPropertyData booleanData = findPropertyBySemanticId(row.getProperties(), "value");
			// Boolean.parseBoolean yields true only for "true" in any letter case; anything else
			// restores the flag as false.
			booleanData.setValue(Boolean.parseBoolean(arr[1]));
			this.addButtons(row);
		}
		else if ((arr.length >= 2) && (CriterionEnum.SEASON.value.equals(arr[0]))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "value");
			int saiKey = Integer.parseInt(arr[1]);
			valueData.setValue(new SaiKeyObj(saiKey));
			this.addButtons(row);
		}
		else if ((arr.length >= 3) && (CriterionEnum.PROJECT.value.equals(arr[0]))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			IPropertyData seasonData = findPropertyBySemanticId(row.getProperties(), "seasonForProject");
			int saiKey = Integer.parseInt(arr[1]);
			seasonData.setValue(new SaiKeyObj(saiKey));
			IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "value");
			int katKey = Integer.parseInt(arr[2]);
			valueData.setValue(new KatKeyObj(katKey));
			this.addButtons(row);
		}
		else if ((arr.length >= 4) && (CriterionEnum.FOLIOVERSION.value.equals(arr[0]))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			IPropertyData seasonData = findPropertyBySemanticId(row.getProperties(), "seasonForFolioVersion");
			int saiKey = Integer.parseInt(arr[1]);
			seasonData.setValue(new SaiKeyObj(saiKey));
			IPropertyData projectData = findPropertyBySemanticId(row.getProperties(), "projectForFolioVersion");
			int katKey = Integer.parseInt(arr[2]);
			if (projectData != null) {
				projectData.setValue(new KatKeyObj(katKey));
			}
			IPropertyData folioVersionData = findPropertyBySemanticId(row.getProperties(), "value");
			int pavKey = Integer.parseInt(arr[3]);
			if (folioVersionData != null) {
				folioVersionData.setValue(new PavKeyObj(pavKey));
			}
			this.addButtons(row);
		}
	}

}
