package com.drasalor.lago.lfc.interaction.search.asset;

import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.search.SearchPanelController;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.resources.enums.AssetSearchPanelResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.MediaResId;
import java.util.List;

public class AssetSearchPanelController extends SearchPanelController implements IPropertyChangeListener  {

	private ResourceMgr resourceMgr;
	private AssetSearchDataProvider dataProvider;
	/**
	 * These are the starting states of the usage checkboxes. They are replaced by the user's
	 * choices each time the controls row is removed.
	 */
	private boolean searchInCompsLastValue = true;
	private boolean searchInAssLastValue = false;
	private boolean searchInAllArtsLastValue = false;
	
	private boolean restoring = false;
	
	private int multipleStringValuesMaxAmount;
	
	/**
	 * arr must hold at least two entries: arr[0] is the criterion value and arr[1] is a key list
	 * parsed by StringTools.stringToIntArray. The row is registered and filled before its values
	 * are set.
	 */
	private void buildDocStatus(String[] arr, String workPlanSid) {
		PropertiesGroup row = createEmptyCriteriaRow(false);
		registerCriteriaRow(row, null);
		fillCriteriaRow(row);
		
		IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
		if (criterionData != null) {
			criterionData.setValue(CriterionEnum.getEnum(arr[0]));
		}
		
		IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), workPlanSid);
		// Fall back to the first property whose semantic id contains the work plan id
		if (valueData == null) {
			for (IPropertyData property : row.getProperties()) {
				String semanticId = ((AssetSearchPanelPropertyId) property.getId()).getSemanticId();
				if (semanticId != null && semanticId.contains(workPlanSid)) {
					valueData = property;
					break;
				}
			}
		}
		if (valueData != null) {
			// Only the first key is used, and it is narrowed to short. For example, 70000 becomes
			// 4464.
			int[] keys = StringTools.stringToIntArray(arr[1]);
			if (keys != null && keys.length > 0) {
				valueData.setValue(new AbpKeyObj((short) keys[0]));
			}
		}
		this.addButtons(row);
	}
	
	/**
	 * A null array or one with fewer than two entries is never treated as textual.
	 */
	private boolean isTextualCriterion(String[] arr) {
		if (arr != null && arr.length >= 2) { 
			String criterion = arr[0];
			return CriterionEnum.NAME.value.equals(criterion)
					|| CriterionEnum.FILE.value.equals(criterion)
					|| CriterionEnum.INFO.value.equals(criterion)
					|| CriterionEnum.CREATED_BY.value.equals(criterion)
					|| CriterionEnum.MODIFIED_BY.value.equals(criterion)
					|| CriterionEnum.FORMAT.value.equals(criterion)
					|| CriterionEnum.ARTICLE_NUMBER.value.equals(criterion)
					|| CriterionEnum.ARTICLE_NAME.value.equals(criterion)
					|| CriterionEnum.ELEMENT_NAME.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_WP_FROM.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_WP_TO.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_PP_FROM.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_PP_TO.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_PP_VERS.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_SECTION.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_FIELD1.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_FIELD2.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_FIELD3.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_FIELD4.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_FIELD5.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_FIELD6.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_FIELD7.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_FIELD8.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_FIELD9.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_FIELD10.value.equals(criterion);
		}
		return false;
	}

	private record Visible(boolean show, boolean shown) {}
	
	// show: some row has a criterion that needs the usage controls; shown: a row without criterion (the controls row) exists
	private Visible isVisible(List<PropertiesGroup> list) {
		boolean show = false;
		boolean shown = false;
		for(PropertiesGroup row : list) {
			List<IPropertyData> existingPropertyDatas = row.getProperties();
			var pd = findPropertyBySemanticId(existingPropertyDatas, "criterion");
			if (pd != null) {
				// A criterion property with a null value counts neither as needing the controls
				// nor as the controls row.
				CriterionEnum criterion = (CriterionEnum) pd.getValue();
				if (CriterionEnum.ARTICLE_USERFIELD.equals(criterion) 
						|| CriterionEnum.ELEMENT_USERFIELD.equals(criterion)
						|| CriterionEnum.PROJECT.equals(criterion)
						|| CriterionEnum.SEASON.equals(criterion)
						|| CriterionEnum.FOLIOVERSION.equals(criterion)
						|| CriterionEnum.ARTICLE_NUMBER.equals(criterion)
						|| CriterionEnum.ARTICLE_NAME.equals(criterion)
						|| CriterionEnum.ELEMENT_NAME.equals(criterion)
						|| CriterionEnum.DOCUMENT_WP_FROM.equals(criterion)
						|| CriterionEnum.DOCUMENT_WP_TO.equals(criterion)
						|| CriterionEnum.DOCUMENT_FIELD1.equals(criterion)
						|| CriterionEnum.DOCUMENT_FIELD2.equals(criterion)
						|| CriterionEnum.DOCUMENT_FIELD3.equals(criterion)
						|| CriterionEnum.DOCUMENT_FIELD4.equals(criterion)
						|| CriterionEnum.DOCUMENT_FIELD5.equals(criterion)
						|| CriterionEnum.DOCUMENT_FIELD6.equals(criterion)
						|| CriterionEnum.DOCUMENT_FIELD7.equals(criterion)
						|| CriterionEnum.DOCUMENT_FIELD8.equals(criterion)
						|| CriterionEnum.DOCUMENT_FIELD9.equals(criterion)
						|| CriterionEnum.DOCUMENT_FIELD10.equals(criterion)
						|| CriterionEnum.DOCUMENT_PP_FROM.equals(criterion)
						|| CriterionEnum.DOCUMENT_PP_TO.equals(criterion)
						|| CriterionEnum.DOCUMENT_PP_VERS.equals(criterion)
						|| CriterionEnum.DOCUMENT_WORKPLAN.equals(criterion)
						|| CriterionEnum.DOCUMENT_STATUS.equals(criterion)
						|| CriterionEnum.DOCUMENT_TIMEPLAN.equals(criterion)
						|| CriterionEnum.DOCUMENT_RESPONSIBLE.equals(criterion))
				{
					show = true;
				}
			} else {
				shown = true;
			}
		}
		return new Visible(show, shown);
	}
	
	private boolean handleUsageControls() {
		// While restoring, the controls row is not touched and false is returned.
		if (restoring) {
			return false;
		}
		
		List<PropertiesGroup> list = getAllCriteriaRows();
		Visible visible = isVisible(list);
		if (visible.shown) {
			// This takes the last row as the controls row. That holds because the controls row is
			// always registered after the criteria rows, when it is rebuilt below.
			PropertiesGroup row = list.get(list.size() -1);
			List<IPropertyData> properties = row.getProperties();
			ITypedPropertyData<Boolean> inComps = (ITypedPropertyData<Boolean>)findPropertyBySemanticId(properties, "inComponents");
			ITypedPropertyData<Boolean> inAss = (ITypedPropertyData<Boolean>)findPropertyBySemanticId(properties, "inAssignments");
			ITypedPropertyData<Boolean> inAllArts = (ITypedPropertyData<Boolean>)findPropertyBySemanticId(properties, "inAllArticles");

			// The checkbox states are saved before the row is removed, so that the rebuilt row
			// shows the same choices.
			if (inComps != null) {
				searchInCompsLastValue = inComps.getValue();
			}
			if (inAss != null) {
				searchInAssLastValue = inAss.getValue();
			}
			if (inAllArts != null) {
				searchInAllArtsLastValue = inAllArts.getValue();
			}
			// The old controls row is always removed first and re-added only if still needed, so
			// at most one controls row exists and it stays at the end.
			super.removeCriteriaRow(row.getObjectId());
		} 
		if (visible.show) {
			PropertiesGroup row = createEmptyCriteriaRow(false);
			registerCriteriaRow(row, null);
			String rowId = row.getObjectId();

			ITypedPropertyData<Boolean> cbDataInComp = createCheckBoxButton(rowId, "inComponents");
			cbDataInComp.setValue(searchInCompsLastValue);
			cbDataInComp.setDefaultName(resourceMgr.getText(AssetSearchPanelResId.InComponents));
			cbDataInComp.setWidth(34);
			cbDataInComp.setLabelWidth(216);
			cbDataInComp.addPropertyChangeListener(this);
			row.addPropertyData(cbDataInComp);

			ITypedPropertyData<Boolean> cbDataInAss = createCheckBoxButton(rowId, "inAssignments");
			cbDataInAss.setValue(searchInAssLastValue);
			cbDataInAss.setDefaultName(resourceMgr.getText(AssetSearchPanelResId.InAssignments));
			cbDataInAss.setWidth(34);
			cbDataInAss.setLabelWidth(216);
			cbDataInAss.addPropertyChangeListener(this);
			row.addPropertyData(cbDataInAss);

			ITypedPropertyData<Boolean> cbDataInAllArt = createCheckBoxButton(rowId, "inAllArticles");
			cbDataInAllArt.setValue(searchInAllArtsLastValue);
			cbDataInAllArt.setDefaultName(resourceMgr.getText(AssetSearchPanelResId.InAllArticles));
			cbDataInAllArt.setWidth(34);
			cbDataInAllArt.setLabelWidth(216);
			cbDataInAllArt.addPropertyChangeListener(this);
			row.addPropertyData(cbDataInAllArt);
			
			// "In all articles" can only be changed while "in assignments" was last checked.
			cbDataInAllArt.setReadOnly(!searchInAssLastValue);
			
			// A hidden "in all articles" box is forced off, so it cannot take part in the search.
			if(!dataProvider.isCriterionVisible(CriterionEnum.IN_ALL_ARTICLES)) {
				cbDataInAllArt.setValue(false);
				cbDataInAllArt.setVisible(false);
			}
			
			// Without the components criterion, the search is fixed to assignments. Components is
			// forced off, assignments is forced on, and both boxes are hidden.
			if(!dataProvider.isCriterionVisible(CriterionEnum.IN_COMPONENTS)) {
				cbDataInComp.setValue(false);
				cbDataInComp.setVisible(false);

				cbDataInAss.setValue(true);
				cbDataInAss.setVisible(false);
			}
		}
		// Returns whether the controls row is present after this call.
		return visible.show;
	}
	
	/**
	 * The message shows the number of search terms entered and the configured maximum
	 * multipleStringValuesMaxAmount.
	 */
	private void showSearchLimitReachedDialog(int searchTermsLength) {
		AbstractSimpleDialog.getInstance().showMessage(
        		resourceMgr.getText(DialogResId.Lago),
        		CMMessageFormat.format(resourceMgr.getText(MediaResId.MAMMaxAmountOfSearchTockensReached), searchTermsLength, this.multipleStringValuesMaxAmount)
        );
	}

}
