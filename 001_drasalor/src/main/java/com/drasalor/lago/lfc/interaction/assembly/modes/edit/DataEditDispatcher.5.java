package com.drasalor.lago.lfc.interaction.assembly.modes.edit;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.article.WhiteboardArticleModel;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.ArticleContextDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentsModeEnum;
import com.drasalor.lago.lfc.scripting2.Script;
import com.drasalor.lago.lfc.scripting2.ScriptAssignment;
import com.drasalor.lago.lfc.scripting2.ScriptCascade;
import com.drasalor.lago.lfc.uiconfig.model.Uic2BridgeModel;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class DataEditDispatcher extends ArticleContextDispatcher implements IPEActionListener<PropertiesGroupActionEvent>  {

	/**
	 * Scopes of calculator scripts. ARTICLE keys the selected articles. ELEMENTWITHARTICLES keys
	 * elements mapped to their article and price keys. ELEMENT does the same with all articles and
	 * also keeps elements that have none.
	 */
	public enum CalculatorContext{
		ARTICLE,
		ELEMENTWITHARTICLES,
		ELEMENT
	}


	public static final IPropertyId ID_ARTICLE_LINKS_CATEGORY;

	public static final IPropertyId ID_IMAGE_ASSIGNMENTS_MODE;
	/**
	 * Starts as BOTH until a stored setting is restored.
	 */
	private Integer currentImageAssignmentsMode = MediaAssignmentsModeEnum.BOTH.getValue();
	public static final IPropertyId ID_ARTICLES_HEADVARIANT_ONLY;

	public static final IPropertyId ID_ARTICLE_EDIT_IN_ALL_VARIANTS;


	/**
	 * Element keys from the rows of the elements table, or an empty list while the table is not
	 * set.
	 */
	protected List<ProKeyObj> getMasterElementKeys() {
		if(elementsTableData != null){
			List<StructuredDataTO> elementDataRows = this.elementsTableData.getRowData();
			List<String> rowKeys = elementDataRows.stream().map(StructuredDataTO::getKey)
					.collect(Collectors.toList());
			List<ProKeyObj> elementKeys = getSelectedAndVariantizedKeys(rowKeys, ProKeyObj.class, 1, elementDataRows);
			// Removes repeated keys while keeping the order of first occurrence.
			return elementKeys.stream().distinct().collect(Collectors.toList());
		}else{
			return Collections.emptyList();
		}
	}


	private Integer currentArticleLinksCategory = ARTICLE_LINKS_NONE;

	private IListPropertyData<Script> calculatorScriptEditor;
	private IPopupPropertyData<Integer> articleLinksCategoryPopup;
	private ITypedPropertyData<Boolean> articlesHeadVariantOnlyCheckbox;
	private ITypedPropertyData<Boolean> articleEditInAllVariantsCheckbox;
	private IPropertiesGroupAction unplaceAction;
	private WhiteboardArticleModel articleModel;
	private ITablePropertyData<StructuredDataTO> elementsTableData;
	private ITablePropertyData<StructuredDataTO> assignedArticlesTableData;
	private IPropertiesGroupAction filterArticlesAction;
	private ScriptCascade currentCascade;
	protected final Map<IPropertyId, ArticlePropertyWrapper> articleProperties = new HashMap<>();
	protected IPopupPropertyData<CalculatorContext> calculatorContexts;


	protected final Map<DirtySection, Boolean> dirtySections;//Wert ob schmutzig

	public void updateScriptAssignments(List<ScriptAssignment> deletedScripts, List<ScriptAssignment> assignedScripts) throws ComoException{
		try {
			if (calculatorContexts != null) {
				IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
				CalculatorContext currentCalculatorContext = calculatorContexts.getValue();
				dataProvider.updateScriptAssignments(currentCalculatorContext,deletedScripts , assignedScripts);
			}
		} catch (Exception ex) {
			Logger.APPLICATION.log(ex);
			// The failure is logged and then rethrown unchanged, so the caller still sees it.
			// Nothing happens while calculatorContexts is null.
			throw ex;
		}
	}

	/**
	 * Liefert je Kontextschluessel die zugehoerigen Artikel- und Preisschluessel fuer den gewaehlten Kalkulationskontext.
	 */
	protected Map<TypedKey, List<TypedKey>> getCalculatorContextTypedKeys(CalculatorContext calculatorContext){
		// In the ARTICLE context each article key maps to an empty list. A null context yields an
		// empty map.
		Map<TypedKey,List<TypedKey>> contextTypedKeys = new HashMap<>();
		if(calculatorContext!= null) {
			List<ProKeyObj> proKeys = getMasterElementKeys();
			List<ArtKeyObj> artKeys = getExpectedArticleKeysByCalculatorContext(calculatorContext);
			switch (calculatorContext){
				case ARTICLE :
					List<TypedKey> articleTypedKeys = createTypedKeys(artKeys);
					articleTypedKeys.forEach(typedKey -> contextTypedKeys.put(typedKey, new ArrayList<>()));
					break;
				case ELEMENTWITHARTICLES:
					putPriceKeysToContext(artKeys, proKeys, contextTypedKeys);
					break;
				case ELEMENT:
					List<TypedKey> elementTypedKey = createTypedKeys(proKeys);
					// Every element first gets an empty list. The following call then replaces the
					// list only for elements that have matching articles, so this order must be
					// kept.
					elementTypedKey.forEach(typedKey -> contextTypedKeys.put(typedKey, new ArrayList<>()));
					putPriceKeysToContext(artKeys, proKeys, contextTypedKeys);
					break;
			}
		}
		return contextTypedKeys;
	}

	private void putPriceKeysToContext(List<ArtKeyObj> artKeys, List<ProKeyObj> proKeys, Map<TypedKey, List<TypedKey>> contextTypedKeys) {
		Set<ArtKeyObj> articleKeys = inspectAndConvertToAvailableArticleKeys(artKeys);
		Map<ProKeyObj, List<ArtKeyObj>> assignmentMap = convertToMapAndGet(proKeys, articleKeys);
		for (Map.Entry<ProKeyObj, List<ArtKeyObj>> entry : assignmentMap.entrySet()) {
			ProKeyObj proKeyObj = entry.getKey();
			List<ArtKeyObj> artKeyObjs = entry.getValue();
			// An element without a matching article gets no entry here. In the ELEMENT context it
			// keeps the empty list that was put in before.
			if(!artKeyObjs.isEmpty()){
				TypedKey elemTypedKey = TypedKey.createElementKey(proKeyObj);
				List<TypedKey> typedKeys = new ArrayList<>();
				for (ArtKeyObj artKeyObj : artKeyObjs) {
					TypedKey artKeyObjTypedKey = TypedKey.createKey(artKeyObj);
					typedKeys.add(artKeyObjTypedKey);
					// Each article key is followed by a price key built from the same object and
					// variant keys, so the list alternates article key, price key.
					PrsKeyObj prsKeyObj = new PrsKeyObj(artKeyObjTypedKey.getObjectKey(), artKeyObjTypedKey.getVarKey(), (short) 1);
					TypedKey prsKeyObjTypedKey = TypedKey.createKey(prsKeyObj);
					typedKeys.add(prsKeyObjTypedKey);
				}
				contextTypedKeys.put(elemTypedKey, typedKeys);
			}

		}
	}

	/**
	 * ELEMENT uses all article keys, while the other two contexts use only the selected ones. A
	 * null context returns null, which the callers treat like an empty list.
	 */
	private List<ArtKeyObj> getExpectedArticleKeysByCalculatorContext(CalculatorContext calculatorContext){
		if(calculatorContext != null){
			switch (calculatorContext){
				case ARTICLE :
					return getSelectedArticleKeys(true);
				case ELEMENTWITHARTICLES:
					return getSelectedArticleKeys(true);
				case ELEMENT:
					return getAllArticleKeys(true);
			}
		}
		return null;
	}

	/**
	 * 1. Falls keine Gruppe enthalten ist, die ArtKeyObj direkt zurueckliefern.
	 * 2. Falls es um eine Gruppe geht, die Gruppe durch ihre Varianten ersetzen.
	 */
	protected Set<ArtKeyObj> inspectAndConvertToAvailableArticleKeys(List<ArtKeyObj> artKeys){

		// Group keys are replaced by their variants. Because the result is a set, a variant that
		// was also listed directly appears only once. Null or empty input gives an empty set.
		Set<ArtKeyObj> resuArtKeys = new HashSet<>();
		if (artKeys != null && !artKeys.isEmpty()) {
			if (containsArticleGroup(artKeys)) {
				List<ArtKeyObj> articleKeysOther = getArticleKeys(artKeys, false);
				List<ArtKeyObj> articleGroupKeys = getArticleKeys(artKeys, true);
				List<ArtKeyObj> articleVariantKeys = articleGroupKeys.stream()
						.flatMap(artGroupKey -> getArticleVariantKeys(artGroupKey).stream())
						.collect(Collectors.toList());
				resuArtKeys.addAll(articleKeysOther);
				resuArtKeys.addAll(articleVariantKeys);
			} else {
				resuArtKeys.addAll(artKeys);
			}
		}
		return resuArtKeys;
	}

	protected Map<ProKeyObj, List<ArtKeyObj>> convertToMapAndGet(Collection<ProKeyObj> proKeys, Collection<ArtKeyObj> artKeys){
		Map<ProKeyObj,List<ArtKeyObj>> resultAssignmentMap = new HashMap<>();
		if(proKeys!=null && !proKeys.isEmpty()){
			for (ProKeyObj proKey : proKeys) {
				List<ArtKeyObj> articleKeys = new ArrayList<>();
				if(artKeys != null){
					// An article belongs to an element when its artkavkeyi equals the element's
					// prokavkeyi. Every element gets an entry, even when its list stays empty.
					artKeys.stream().filter(artKey -> artKey.getArtkavkeyi() == proKey.getProkavkeyi())
							.forEach(articleKeys::add);
				}
				resultAssignmentMap.put(proKey, articleKeys);
			}
		}
		return resultAssignmentMap;
	}

	protected List<ArtKeyObj> getArticleVariantKeys(ArtKeyObj articleGroupKey){
		if (articleGroupKey!= null) {
			List<ArtKeyObj> allArticleVariantKeys = model.getCurrentArticleKeys();
			// The variants of a group are the current article keys that share its artkeyi.
			return allArticleVariantKeys.stream().filter(artKey -> artKey.getArtkeyi() == articleGroupKey.getArtkeyi()).collect(Collectors.toList());
		}
		return Collections.emptyList();
	}

	protected List<ArtKeyObj> getArticleKeys(List<ArtKeyObj> articleKeys, boolean fromArticleGroup){
		if(articleKeys != null && !articleKeys.isEmpty()){
			// An artkavkeyi of 0 marks a group key, the same test used by containsArticleGroup.
			// With fromArticleGroup true only such keys are returned, otherwise only the others.
			return articleKeys.stream().filter(artKey -> fromArticleGroup ? artKey.getArtkavkeyi() == 0 : artKey.getArtkavkeyi() != 0).collect(Collectors.toList());
		}
		return Collections.emptyList();
	}

	public WhiteboardArticleModel getArticleModel() {
		return articleModel;
	}

	public Map<IPropertyId, ArticlePropertyWrapper> getArticlePropertieFields() {
		return articleProperties;
	}

	protected boolean containsArticleGroup(List<ArtKeyObj> articleKeys){
		if(articleKeys != null && !articleKeys.isEmpty()){
			return articleKeys.stream().anyMatch(artKey -> artKey.getArtkavkeyi() == 0);
		}
		return false;
	}

	protected List<ScriptAssignment> getScriptAssignmentsOfAllSelectedArticles(){
		Set<ScriptAssignment> scriptAssignmentsFromDB = getScriptAssignmentsFromDB(this.calculatorContexts.getValue());
		Set<ArtKeyObj> artKeys = getCurrentArticleKeys().stream().collect(Collectors.toSet());
		// Keeps only stored assignments whose context holds a currently shown article. Keys are
		// compared by object and variant key only.
		return scriptAssignmentsFromDB.stream().filter(sa -> sa.getContext().stream().anyMatch(context -> artKeys.contains(new ArtKeyObj(context.getObjectKey(), context.getVarKey())))).collect(Collectors.toList());
	}

	protected List<ScriptAssignment> getAssignedScriptAssignments(Map<TypedKey, List<TypedKey>> contextTypedKeys) {
		ArrayList<ScriptAssignment> scriptAssignmentsToAssign = new ArrayList<>();
		// An empty script editor yields no assignments. Otherwise every context key gets its own
		// assignment sharing one cascade, with the key's article and price keys attached.
		if(this.calculatorContexts != null && calculatorScriptEditor != null && !calculatorScriptEditor.getValue().isEmpty()){
			ScriptCascade newScriptCascade = ScriptCascade.of(calculatorScriptEditor.getValue());
			for (Map.Entry<TypedKey, List<TypedKey>> entry : contextTypedKeys.entrySet()) {
				ScriptAssignment scriptAssignment = new ScriptAssignment(entry.getKey(), "", newScriptCascade, entry.getValue());
				scriptAssignmentsToAssign.add(scriptAssignment);
			}
		}
		return scriptAssignmentsToAssign;
	}

	protected Set<ScriptAssignment>getScriptAssignmentsFomUI(Map<TypedKey, List<TypedKey>> contextTypedKeys){
		Set<ScriptAssignment> scriptAssignmentsToEvaluate = new HashSet<>();
		// Same construction as getAssignedScriptAssignments. Collected into a set, so assignments
		// that are equal collapse.
		if(this.calculatorContexts != null && calculatorScriptEditor != null && !calculatorScriptEditor.getValue().isEmpty()){
			ScriptCascade newScriptCascade = ScriptCascade.of(calculatorScriptEditor.getValue());
			for (Map.Entry<TypedKey, List<TypedKey>> entry : contextTypedKeys.entrySet()) {
				ScriptAssignment scriptAssignment = new ScriptAssignment(entry.getKey(), "", newScriptCascade, entry.getValue());
				scriptAssignmentsToEvaluate.add(scriptAssignment);
			}
		}
		return scriptAssignmentsToEvaluate;
	}

	private Set<ScriptAssignment> getScriptAssignmentsFromDB(CalculatorContext calculatorContext) {
        Set<ScriptAssignment> scriptAssignments = new HashSet<>();
		if(this.calculatorContexts != null){
			IAssemblyInteractionModelDataProvider dataProvider = this.model.getDataProvider();
        	// Elements are typed as PRO and articles as ART for the data provider lookup.
        	List<TypedKey> selectedElements = getMasterElementKeys().stream()
										   .map(proKey->TypedKey.createTypedKey(proKey, LagoDbObjType.DBOBJTYPE_PRO))
										   .collect(Collectors.toList());

			List<TypedKey> selectedArticles = getSelectedArticleKeys(null).stream()
										   .map(artKey->TypedKey.createTypedKey(artKey, LagoDbObjType.DBOBJTYPE_ART))
										   .collect(Collectors.toList());
			// Only the first selected element is queried, even when several are selected.
			TypedKey selectedElement = null;
			if(!selectedElements.isEmpty()) {
				selectedElement = selectedElements.get(0);
			}
			switch (calculatorContext){
				case ARTICLE :
        		   if(!selectedArticles.isEmpty()){
        			   for (TypedKey selectedArticle : selectedArticles) {
        				   scriptAssignments.addAll(dataProvider.getAssignedScripts(calculatorContext, null, selectedArticle));
   					}
        		   }
				    break;
				case ELEMENTWITHARTICLES:
        		   if(!selectedElements.isEmpty() && selectedElement != null){
 					  for (TypedKey selectedArticle : selectedArticles) {
 						 scriptAssignments.addAll(dataProvider.getAssignedScripts(calculatorContext, selectedElement, selectedArticle));
 					  }
        		   }
				   break;
				case ELEMENT:
        		   if(!selectedElements.isEmpty() && selectedElement != null){
        			   scriptAssignments.addAll(dataProvider.getAssignedScripts(calculatorContext, selectedElement, null));
        		   }
				   break;
				}

        }
		return scriptAssignments;
    }



	protected void fireSaveNeededChangedEvent() {
		model.fireSaveNeededChanged();
	}

	private void refreshPriceTable(List<ArtKeyObj> artKeys, boolean keepSelection) {
		initPriceDetailsGroup(artKeys, keepSelection);
	}

	private <T extends DataSetKey> List<TypedKey> createTypedKeys(List<T> dataSetKeys){
		if(dataSetKeys!= null){
			// Null input gives an empty list. Both results are unmodifiable.
			return dataSetKeys.stream().map(TypedKey::createKey).toList();
		}
		return Collections.emptyList();
	}

	@Override
	public void restoreUserSettings(Uic2BridgeModel uic) {

		Map<String, String> settings = model.getDataProvider().getUserSettings(AssemblyMode.DATA_EDIT);

		// Only settings that are present and controls that exist are restored. Anything else keeps
		// its current state.
		if(settings.containsKey("SHOW_ONLY_SCRIPT_PARAMS")){
			boolean showOnlyScriptParams = Boolean.parseBoolean(settings.get("SHOW_ONLY_SCRIPT_PARAMS"));
			PropertiesGroup group = model.getGroup("GROUPID_CALCULATOR");
			IPropertiesGroupAction showOnlyScriptParamsAction = null;
			if(group != null) {
				showOnlyScriptParamsAction = group.getActionByID("SHOW_ONLY_SCRIPT_PARAMS");
			}
			if(showOnlyScriptParamsAction!=null){
				showOnlyScriptParamsAction.setSelected(showOnlyScriptParams);
			}

		}
		if(filterArticlesAction!=null) {
			String value = settings.get("filterArticles");
			if (value!=null) {
				filterArticlesAction.setSelected(Boolean.valueOf(value));
			}
		}
		if(settings.containsKey(ID_IMAGE_ASSIGNMENTS_MODE.getPropertyId())
				&& model.getPropertyData(ID_IMAGE_ASSIGNMENTS_MODE) != null){
			// A stored value that is not an integer makes parseInt throw here.
			this.currentArticleLinksCategory = Integer.parseInt(settings.get(ID_IMAGE_ASSIGNMENTS_MODE.getPropertyId()));
			this.currentImageAssignmentsMode = this.currentArticleLinksCategory ;
			model.getPropertyData(ID_IMAGE_ASSIGNMENTS_MODE).setValue(this.currentImageAssignmentsMode);
		}
	}

	@Override
	public void saveUserSettings() {
		// The stored map is updated in place. Keys for controls that are absent keep their
		// previously stored values, and then the whole map is written back.
		Map<String, String> settings = model.getDataProvider().getUserSettings(AssemblyMode.DATA_EDIT);
		IPropertiesGroupAction showOnlyScriptParamsAction = null;

		PropertiesGroup scriptCascadeDetailsGroup = model.getGroup("GROUPID_CALCULATOR");
		if(scriptCascadeDetailsGroup!= null) {
			showOnlyScriptParamsAction = scriptCascadeDetailsGroup.getActionByID("SHOW_ONLY_SCRIPT_PARAMS");

		}

		if (filterArticlesAction!=null) {
			settings.put("filterArticles", String.valueOf(filterArticlesAction.isSelected()));
		}
		if(null != showOnlyScriptParamsAction) {
			settings.put("SHOW_ONLY_SCRIPT_PARAMS", Boolean.toString(showOnlyScriptParamsAction.isSelected()));
		}
		if (articleLinksCategoryPopup != null) {
			settings.put(ID_ARTICLE_LINKS_CATEGORY.getPropertyId(), String.valueOf(articleLinksCategoryPopup.getValue()));
		}
		if (articlesHeadVariantOnlyCheckbox != null) {
			settings.put(ID_ARTICLES_HEADVARIANT_ONLY.getPropertyId(), Boolean.toString(articlesHeadVariantOnlyCheckbox.getValue()));
		}
		if (articleEditInAllVariantsCheckbox != null) {
			settings.put(ID_ARTICLE_EDIT_IN_ALL_VARIANTS.getPropertyId(), Boolean.toString(articleEditInAllVariantsCheckbox.getValue()));
		}
		if (model.getPropertyData(ID_IMAGE_ASSIGNMENTS_MODE) != null) {
			settings.put(ID_IMAGE_ASSIGNMENTS_MODE.getPropertyId(), String.valueOf(model.getPropertyData(ID_IMAGE_ASSIGNMENTS_MODE).getValue()));
		}
		model.getDataProvider().setUserSettings(settings,AssemblyMode.DATA_EDIT);
	}

	public static enum DirtySection {
		CALCULATOR, REFERENCED, ARTICLEDETAILS, ARTICLEPROPS, ELEMENTS, PRICE
	}

	/**
	 * The save-needed event fires on every call, even when the section was already dirty.
	 */
	public void setSectionDirty(DirtySection section) {
		dirtySections.put(section, true);
		this.fireSaveNeededChangedEvent();
	}

    public boolean isSectionDirty(DirtySection section) {
        // An unknown or null section counts as clean.
        if(section!=null && !dirtySections.isEmpty() && dirtySections.containsKey(section)) {
            return dirtySections.get(section);
        }
        return false;
    }

    public boolean isBridgeDirty() {
        // REFERENCED is not part of this check.
        return (isSectionDirty(DirtySection.CALCULATOR) ||
                isSectionDirty(DirtySection.PRICE) ||
                isSectionDirty(DirtySection.ARTICLEDETAILS) ||
                isSectionDirty(DirtySection.ARTICLEPROPS) ||
                isSectionDirty(DirtySection.ELEMENTS));
    }

    /**
     * Also fires the save-needed event when the section was already clean.
     */
    public void resetDirtySection(DirtySection section) {
		dirtySections.put(section, false);
		this.fireSaveNeededChangedEvent();
	}

	public void setLayoutModelToolbar(List<PropertiesGroupActionSet> layoutModelToolBar) {
		// The listener is detached from the old action before the search, so only one unplace
		// action notifies this dispatcher. The first set holding the action wins. If no set holds
		// it, the field ends up null. With an empty list the old action is kept but no longer
		// listened to.
		if(unplaceAction != null){
			unplaceAction.removeListener(this);
		}
		for (PropertiesGroupActionSet propertiesGroupActionSet : layoutModelToolBar) {
			unplaceAction = propertiesGroupActionSet.getAction(LayoutInteractionModelBuilder.ACTION_UNPLACE);
			if(unplaceAction !=null){
				unplaceAction.addListener(this);
				break;
			}
		}
	}

	@Override
	public void actionPerformed(PropertiesGroupActionEvent event) {
		// Unplacing deletes the current cascade and replaces it with an empty one.
		if(event.getSource() == unplaceAction){
			model.getDataProvider().deleteScriptCascade(currentCascade);
			currentCascade = ScriptCascade.of(new ArrayList<>());
		}
		// Toggling the article filter refills the assigned articles table, but only once that
		// table exists.
		if(event.getSource().getObjectId().equals("filterArticles") && assignedArticlesTableData != null){
			fillArticleTable();
		}
	}

	private static class ScriptParameterDatas {

		List<IPropertyData> readFields;
		List<IPropertyData> writtenFields;
	}
}
