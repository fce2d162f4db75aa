/*
 * Builds and edits a property-editor model for one saved search folder. The constructor decodes a
 * SearchAndThreadFolderConfigTO into a SearchConfig; init() turns each decoded criterion, an
 * optional extra filter and up to five threading levels into numbered line groups under the
 * criteria group; generateNewSearchConfig() turns those lines back into a new config TO. In
 * between, propertyChanged() rebuilds the dependent fields of a line when the user picks a type,
 * field, user field, operator or value, and actionPerformed() adds or removes lines. The
 * ISearchProperty objects of each line are kept in searchPropertyMap under the line number, and
 * parallel maps keyed by the same number hold the keys and menu items that dependent dropdowns are
 * filtered by. After a change the model revalidates and calls modelChanged and then validationDone
 * on each registered listener.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.search.SearchPanelController;
import com.drasalor.lago.lfc.interaction.search.asset.CaseEnum;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.EnumFieldsWrapper;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.lfc.search.SearchItemOperator;
import com.drasalor.lago.lfc.search.SearchfolderHierarchyLoader;
import com.drasalor.lago.lfc.search.SearchfolderSerialisation;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.CnfData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StrKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.resources.enums.AssetSearchPanelResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.enums.MediaResId;
import com.drasalor.lago.resources.enums.SearchEleArtResId;
import com.drasalor.lago.resources.enums.SearchPanelResId;
import com.drasalor.lago.views.pim.element.EleSearchViewModel;
import com.drasalor.webservices.common.transfers.objects.ArticleTypeTO;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The model listens to its own properties through propertyChanged and to the add and remove
 * buttons of its line groups through actionPerformed, so every user edit comes back into this
 * class before listeners hear of it.
 */
public class SearchFolderModel extends DefaultPEModel implements IPropertyChangeListener, IPEActionListener<PropertiesGroupActionEvent> {
	
	/**
	 * Suffix appended to a property id to form the object id of a layout group, so the main group
	 * id is the SearchFolder property id followed by "Group".
	 */
	private static final String GROUP = "Group";

	/**
	 * Object ids of the three top-level layout groups that init() creates: header row, criteria
	 * lines and status label.
	 */
	public static final String MAIN_GROUP_ID = SearchFolderPropertyId.SearchFolder.getPropertyId() + GROUP;
	public static final String SEARCH_CRITERIA_GROUP_ID = SearchFolderPropertyId.SearchCriteria.getPropertyId() + GROUP;
	public static final String STATUS_GROUP_ID = SearchFolderPropertyId.Status.getPropertyId() + GROUP;
	
	/**
	 * One factory shared by all instances; it creates the name, public flag, ignore-case and
	 * status properties.
	 */
	private static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();
	
	/**
	 * isMenu() reports a menu only when the first property of a line has one of these fields and
	 * its data provider says the chosen user field is a menu.
	 */
	private static final Set<SearchFolderField> MENU_USAGE_USERFIELDS = 
			Set.of(
					SearchFolderField.PRICE_USERFIELD,
                SearchFolderField.ARTICLE_USERFIELD,
                SearchFolderField.ELEMENT_USERFIELD,
                SearchFolderField.DOCUMENT_USERFIELD,
                SearchFolderField.PROJECT_USERFIELD,
                SearchFolderField.PROJECT_VARIANT_USERFIELD
            );
	
	/**
	 * For these folder kinds initProjectProject() returns at once, so a saved PROJECT_PROJECT
	 * criterion produces no line at all.
	 */
	private static final List<SearchFolderEnum> SHALL_NOT_DISPLAY_PROJECTPROJECT_CRITERIA_IN = List.of(SearchFolderEnum.ARTICLES, SearchFolderEnum.ELEMENTS, SearchFolderEnum.DOCUMENTS);
	
	
	/**
	 * Replaced by a freshly converted TO in generateNewSearchConfig(); the four hierarchy keys are
	 * copied across from the previous one.
	 */
	private SearchAndThreadFolderConfigTO configTO;
	/**
	 * Decoded once in the constructor; generateNewSearchConfig() clears its criteria and extra
	 * filter and refills them from the current lines.
	 */
	private final SearchConfig searchConfig;
	private final SearchFolderHelper helper;
	private SearchFactory searchFactory;
	private ITypedPropertyData<String> folderName;
	private ITypedPropertyData<Boolean> isGlobal;
	ITypedPropertyData<Boolean> ignoreCase;
	/**
	 * Parent of all line groups. Each child group's object id is its line number as a decimal
	 * string, which getLinePropertiesGroup() and getCurrentGroup() parse back with
	 * Integer.parseInt.
	 */
	private PropertiesGroup searchCriteriaGroup;
	private ArrayList<SearchFolderListener> searchFolderListeners = new ArrayList<>();
	private ILabelPropertyData status;
	/**
	 * Line number to the ISearchProperty objects of that line, in creation order. Positions
	 * matter: handlers read get(1) or get(2) as the property that depends on the leading one. The
	 * TreeMap makes generateNewSearchConfig() write lines in ascending line order.
	 */
	private SortedMap<Integer,LinkedList<ISearchProperty>> searchPropertyMap = new TreeMap<>();
	/**
	 * Line number to (user field number to selected menu key). Integer.MAX_VALUE is stored for a
	 * menu level where no item has been chosen, and getSearchUserFieldCriteria() then writes the
	 * level above it.
	 */
	private HashMap<Integer,HashMap<Integer, Integer>> userFieldValueMap = new HashMap<>();
	/**
	 * Scratch map used while initUserFields() restores one line: user field number to the property
	 * of that menu level. It is cleared at the start of each call, so it only describes the line
	 * currently being built.
	 */
	private HashMap<Integer, ISearchProperty> userFieldSearchPropertyMap = new HashMap<>();
	/**
	 * The selected*Keys maps hold, per line number, the key picked in a leading selector of that
	 * line. createSearchProperty() and the value handlers hand them to data providers so the
	 * dependent dropdown lists only matching entries.
	 */
	private HashMap<Integer, KatKeyObj> selectedKatKeys = new HashMap<>();
	private HashMap<Integer, AbpKeyObj> selectedDocAbpKeys = new HashMap<>();
	private HashMap<Integer, AbpKeyObj> selectedProAbpKeys = new HashMap<>();
	private HashMap<Integer, SaiKeyObj> selectedSaiKeys = new HashMap<>();
	private HashMap<Integer, LanKeyObj> selectedLanKeys = new HashMap<>();
	private HashMap<Integer, AtyKeyObj> selectedAtyKeys = new HashMap<>();
	private HashMap<Integer, EtyKeyObj> selectedEtyKeys = new HashMap<>();
	private HashMap<Integer, FtyKeyObj> selectedFtyKeys = new HashMap<>();
	/**
	 * Line number to (user field number to the menu items offered at that menu level), used when a
	 * user field dropdown is rebuilt.
	 */
	private HashMap<Integer,HashMap<Integer, List<MniData>>> menuitemMap = new HashMap<>();
	/**
	 * Number of the most recently created line. Lines are numbered from 1; init() resets the
	 * counter to 0 and each init* method increments it before building its line.
	 */
	private int lineIndex;
	/**
	 * Result of the last validateModel() call, exposed through isValid().
	 */
	private boolean valid = true;
	/**
	 * Value property that removeFields() took out of a line during a value change;
	 * handleSearchValueSelection() falls back to it when the changed field is no longer among the
	 * group's children. propertyChanged() resets it before each removeFields() call.
	 */
	private IPropertyData<?> removedChild;
	private Locale locale;
	private IAccessor configAccessor;
	private ResourceMgr resourceMgr;
	private final AbstractSimpleDialog simpleDialog;
	
	public IAccessor getConfigAccessor()
	{
		return this.configAccessor;
	}
	
	public Locale getLocale()
	{
		return this.locale;
	}
	
	/**
	 * Upper bound on the number of children of the criteria group; the add action shows a message
	 * instead of adding a line once it is reached.
	 */
	public static final int SEARCH_CRITERIA_MAX = 10;
	/**
	 * Decides which SearchFolderTypes are offered and whether PROJECT_PROJECT criteria are
	 * restored.
	 */
	private SearchFolderEnum searchFolderEnum;
	/**
	 * When false, init() creates no name field, public flag or status label, and validateModel()
	 * then only looks at the criteria. It must be set before init() runs.
	 */
	private boolean usedBySearchFolders = true;
	
	/**
	 * Decoding happens here, so a config that cannot be decoded fails construction with
	 * UnsupportedOperationException instead of surfacing later. The helper is created last because
	 * it receives this model. No properties exist until init() builds them.
	 */
	public SearchFolderModel(SearchAndThreadFolderConfigTO configTO, ResourceMgr resourceMgr, SearchFactory searchFactory, Locale locale, IAccessor configAccessor, AbstractSimpleDialog simpleDialog, 
			SearchFolderEnum searchFolderEnum) {
		super();
		this.locale = locale;
		this.configTO = configTO;
		this.searchFactory = searchFactory;
		this.configAccessor = configAccessor;
		this.resourceMgr = resourceMgr;
		this.simpleDialog = simpleDialog;
		this.searchFolderEnum = searchFolderEnum;
		try {
			this.searchConfig = SearchfolderSerialisation.decode(configTO);
		} catch (ComoException e) {
			throw new UnsupportedOperationException("Decoding failed", e);
		}
		this.helper = new SearchFolderHelper(this.resourceMgr, this);
	}
	
	public boolean maySaveGlobalDialogProperties() {
		// Asks the rights checker of the global master accessor; the answer controls whether the
		// public flag can be edited.
		return LagoContext.getMasterAccessor().getRightsChecker().maySaveGlobalDialogProperties();
	}
	
	/**
	 * For product folders the name is locked when EleSearchViewModel reports it as the current
	 * search folder. For other folders it is locked when hirkey is negative or the name is one of
	 * the article current-search labels.
	 */
	private boolean isNameReadOnly() {
		if(this.configTO.hirdestinationtype == HirDestinationTypeEnum.DEST_PRODUCTFOLDER.value) {
			return EleSearchViewModel.isCurrentSearchFolder(this.configTO.foldername);
		} else {
			return this.configTO.hirkey < 0 
					|| SearchfolderHierarchyLoader.getArticleCurrentSearchLabels().contains(this.configTO.foldername);
		}
	}

	/**
	 * Builds the whole editor from configTO and searchConfig in this order: header row, one line
	 * per restorable criterion, the extra filter line, the threading lines, then the status row.
	 * Threading comes after the criteria because its data providers are filtered by the element or
	 * article type already restored on other lines.
	 */
	@Override
	public void init() {
		
		// Set when the search factory has no property for a saved criterion; the status label then
		// reports that not everything was restored.
		boolean notAllCriteriaRestored = false;
	
		lineIndex = 0;
		
		PropertiesGroup searchFolder = PropertiesGroup.createLayoutGroup(MAIN_GROUP_ID);
		searchFolder.setMaxWidth(1332);
		searchFolder.setHeight(32);
		searchFolder.setHorizontalVertical(false);
		this.addPropertiesGroup(searchFolder);
		
		if( usedBySearchFolders ) {
			this.folderName = FACTORY.createTextData(SearchFolderPropertyId.FolderName);
			this.folderName.setValue(this.configTO.foldername);
			this.folderName.setReadOnly(isNameReadOnly());
			this.folderName.setDefaultName(resourceMgr.getText(EnumsResourcesResId.SearchFolder_Name));
			this.folderName.setLabelWidth(200);
			this.folderName.setWidth(210);
			this.folderName.setHeight(31);
			this.folderName.addValidator(new MandatoryValidator<String>(locale));
			// Besides being mandatory, the name is limited to the length HirData reports for the
			// field whose number is passed here.
			this.folderName.addValidator(MaxLengthValidator.createValidator(locale, HirData.getHirFieldLength(3)));
			this.folderName.addPropertyChangeListener(this);
			this.addToGroup(searchFolder.getObjectId(), this.folderName);
			
			// Read once and reused for the read-only decision below.
			final boolean maySaveGlobalDialogProperties = maySaveGlobalDialogProperties();
			
			this.isGlobal = FACTORY.createBooleanData(SearchFolderPropertyId.IsGlobal);
			this.isGlobal.setHeight(31);
			this.isGlobal.setValue(Boolean.valueOf(this.configTO.folderisglobal));
			// The public flag can only be changed by a user with the global-save right, and not at
			// all when hirhirkey is positive.
			this.isGlobal.setReadOnly(!maySaveGlobalDialogProperties || this.configTO.hirhirkey > 0);
			this.isGlobal.setDefaultName(resourceMgr.getText(EnumsResourcesResId.SearchFolder_Public));
			this.addToGroup(searchFolder.getObjectId(), this.isGlobal);
		}
		
		// The ignore-case box is created even when the model is not used by search folders. Its
		// listener notifies listeners directly, bypassing propertyChanged(), so toggling it does
		// not trigger revalidation.
		this.ignoreCase = createIgnoreCaseButton();
		this.ignoreCase.setValue(Boolean.valueOf(this.configTO.ignorecase));
		this.addToGroup(searchFolder.getObjectId(), this.ignoreCase);
		this.ignoreCase.addPropertyChangeListener(this::notifyLifteners);
		
		this.searchCriteriaGroup = PropertiesGroup.createLayoutGroup(SEARCH_CRITERIA_GROUP_ID);
		this.searchCriteriaGroup.setHorizontalVertical(true);
		this.addPropertiesGroup(this.searchCriteriaGroup);
		// The loop index is also advanced inside the ARTICLE_PROPERTY_TYPE case, which consumes
		// the following criterion as its partner.
		for(int index = 0; index < searchConfig.criterias.size(); index++){

			SearchCriteria searchCriteria = searchConfig.criterias.get(index);

			// Text criteria were saved with % wildcards; this turns them back into an operator and
			// a bare value, for example "%abc" into endsWith with "abc", unless the helper reports
			// itself complete.
			if(searchCriteria.getValueType() == FieldTypesEnum.FIELDTYPE_CHAR) {
				SearchOperatorValueHelper opHelper = this.getValueAndOperator(searchCriteria);
				if(!opHelper.isComplete()) {
					searchCriteria.operator = opHelper.getOperator();
					searchCriteria.setValue(opHelper.getValue());
				}
			}
			boolean isContinue = false;
			// Fresh per-line maps are put under the number the next line will get. If this
			// criterion is skipped, the next criterion overwrites the same key with new empty
			// maps, so nothing stale is left behind.
			userFieldValueMap.put(lineIndex+1, new HashMap<>());
			menuitemMap.put(lineIndex+1, new HashMap<>());
			ISearchProperty searchProperty = searchFactory.getSearchProperty(searchCriteria);
			// Unknown criteria are skipped instead of failing the whole folder.
			if(searchProperty == null){
				notAllCriteriaRestored = true;
				isContinue = true;
			}
			if(!isContinue) {
				// check if current element hierarchy status was already restored as search folder crit
				if(searchProperty.getField().equals(SearchFolderField.ELEMENT_WORKPLAN) && this.searchPropertyMap.values().stream().flatMap(LinkedList::stream).anyMatch(prop -> prop.getField().equals(SearchFolderField.ELEMENT_STATUS) || prop.getField().equals(SearchFolderField.ELEMENT_STATUS_NAME) )) {
					isContinue = true;
				}
			}
			if(!isContinue) {
				// Compound fields get dedicated builders that derive and add their leading
				// selectors. The default case builds a plain single-criterion line.
				switch(searchProperty.getField()) {
					case ELEMENT_STATUS: 
					case ELEMENT_STATUS_NAME:
						initElementStatus(searchCriteria, searchProperty);
						break;
					case DOCUMENT_STATUS:
						initDocumentStatus(searchCriteria, searchProperty);
						break;
					case PROJECT_PROJECT:
						initProjectProject(searchCriteria, searchProperty);
						break;
					case DOCUMENT_SECTION:
						initDocumentSection(searchCriteria, searchProperty);
						break;
					case DOCUMENT_FOLIO_VERSION:
						initDocumentFolioVersion(searchCriteria, searchProperty);
						break;
					case PROJECT_USERFIELD:
					case DOCUMENT_USERFIELD:
					case PROJECT_VARIANT_USERFIELD:
						initUserFields(searchCriteria, searchProperty);
						break;
					// A saved property-type criterion is expected to be followed directly by its
					// property criterion. That next criterion is taken here, given the same
					// wildcard conversion, and both are built into one line so the outer loop does
					// not see it again.
					case ARTICLE_PROPERTY_TYPE:
						{
					        index++;
					        SearchCriteria searchCriteria2 = searchConfig.criterias.get(index);
					        if(searchCriteria2.getValueType() == FieldTypesEnum.FIELDTYPE_CHAR) {
								SearchOperatorValueHelper helper = this.getValueAndOperator(searchCriteria2);
								if(!helper.isComplete()) {
									searchCriteria2.operator = helper.getOperator();
									searchCriteria2.setValue(helper.getValue());
								}
							}
					        ISearchProperty searchProperty2 = searchFactory.getSearchProperty(searchCriteria2);
					        initArticleProperty(searchProperty, searchProperty2);
						}	
						break;
					// A property criterion with a non-zero aux carries its property type key in
					// aux. A type criterion is rebuilt from that key so the line shows both
					// dropdowns; with aux 0 the line is built as a plain one.
					case ARTICLE_PROPERTY:
						if(searchCriteria.aux != 0) {
					        SearchCriteria searchCriteria1 = createSearchCritrion(EnumFields.AFL_AFLFTYKEY, SearchFolderField.ARTICLE_PROPERTY_TYPE, searchCriteria.aux, null);
					        searchCriteria1.aux = searchCriteria.aux;
					        ISearchProperty searchProperty1 = searchFactory.getSearchProperty(searchCriteria1);
					        initArticleProperty(searchProperty1, searchProperty);
						} else {
							initDefault(searchCriteria, searchProperty);
						}
						break;
					default:
						initDefault(searchCriteria, searchProperty);
				}
				// Once the line exists, the value field is shown or hidden to match the restored
				// operator, so for example an EXISTS criterion opens without a value box.
				final PropertiesGroup currentGroup = this.getCurrentGroup(lineIndex);
				if(currentGroup != null) {
					currentGroup.getChildren().stream()
					.filter(prop -> SearchFolderFieldId.SEARCH_FOLDER_OPERATOR.getTextId().equals(prop.getObjectId()))
					.filter(IPopupPropertyData.class::isInstance).map(IPopupPropertyData.class::cast)
					.map(IPopupPropertyData::getValue).filter(Integer.class::isInstance)
					.map(Integer.class::cast).findFirst() // all have same operator - no problem
					.ifPresent(searchOperator -> 
						adjustValuePropertyToOperator(currentGroup, searchOperator));
				}
			}
		}
		
		// The extra filter is stored by name on the config instead of as a criterion, so it gets
		// its own line after the criteria.
		if (this.searchConfig.extrafiltername !=null && !this.searchConfig.extrafiltername.isEmpty()) {
			initExtraFilter(this.searchConfig.extrafiltername, this.searchConfig.objectType);
		}
		
		if (this.configTO.threadFields != null) {
			initThreading(this.configTO);
		}
		
		if (usedBySearchFolders) {
			PropertiesGroup statusGroup = PropertiesGroup.createLayoutGroup(STATUS_GROUP_ID);		
			addPropertiesGroup(statusGroup);
			
			this.status = FACTORY.createLabelData(SearchFolderPropertyId.Status, "");
			this.status.setHeight(26);
			this.addToGroup(statusGroup.getObjectId(), this.status);
			
			if(notAllCriteriaRestored) {
				this.status.setValue(resourceMgr.getText(SearchPanelResId.NotAllCriteriaRestored));
			}
		}
		
		// When no criterion produced a line, actionPerformed(null) finds searchPropertyMap empty
		// and adds one blank line numbered 1, so the editor never opens without a line.
		if(lineIndex == 0) {
			actionPerformed(null);
		}
	}

	/**
	 * Its id comes from CaseEnum.IGNORE_CASE, and the fixed size matches the narrow checkbox
	 * column of the header row.
	 */
	private ITypedPropertyData<Boolean> createIgnoreCaseButton() {
		ITypedPropertyData<Boolean> checkBox = FACTORY.createBooleanData(DefaultPropertyId.valueOf(CaseEnum.IGNORE_CASE.value));
		checkBox.setWidth(58);
		checkBox.setHeight(24);
		
		return checkBox;
	}
	
	/**
	 * Reverses getSearchValue() for text criteria. A % at the start or end (and a value longer
	 * than one character) selects the operator and is stripped: "%abc%" gives contains with "abc",
	 * "%abc" gives endsWith with "abc", "abc%" gives beginsWith with "abc". A lone "%" or a value
	 * without wildcards leaves both fields of the helper null. Criteria using exists or existsNot
	 * are not inspected.
	 */
	private SearchOperatorValueHelper getValueAndOperator(SearchCriteria searchCriteria) {
		
		SearchOperatorValueHelper opHelper = new SearchOperatorValueHelper(null, null);
		if(SearchItemOperator.exists != searchCriteria.operator && SearchItemOperator.existsNot != searchCriteria.operator) {
			
			String value = searchCriteria.stringValue();
			boolean startsWithPlaceholder  = value.startsWith("%") && value.length() > 1;
			boolean endWithPlaceholder = value.endsWith("%") && value.length() > 1;
			
			if(startsWithPlaceholder && endWithPlaceholder) {
				// contains
				opHelper.setOperator(SearchItemOperator.contains);
				opHelper.setValue(value.substring(1, value.length()-1));
			} else if(startsWithPlaceholder) {
				opHelper.setOperator(SearchItemOperator.endsWith);
				opHelper.setValue(value.substring(1));
			} else if(endWithPlaceholder) {
				opHelper.setOperator(SearchItemOperator.beginsWith);
				opHelper.setValue(value.substring(0, value.length()-1));
			}
			
		}
		return opHelper;
	}
	
	/**
	 * Opens a new line for a criterion that needs no companion selector. For the listed fields the
	 * criterion's integer value is also recorded as the line's selected key, so dependent
	 * providers and later criteria can filter by it.
	 */
	private void initDefault(SearchCriteria searchCriteria, ISearchProperty searchProperty) {

		lineIndex++;
		if (searchProperty.getField().equals(SearchFolderField.PROJECT_CAMPAIGN)) {
			this.selectedSaiKeys.put(lineIndex,new SaiKeyObj((Integer)searchProperty.getFolderValue()));
		} else if(searchProperty.getField().equals(SearchFolderField.DOCUMENT_WORKPLAN)) {
			this.selectedDocAbpKeys.put(lineIndex, new AbpKeyObj((Integer)searchProperty.getFolderValue()));
		} else if(searchProperty.getField().equals(SearchFolderField.ELEMENT_WORKPLAN)) {
			this.selectedProAbpKeys.put(lineIndex, new AbpKeyObj((Integer)searchProperty.getFolderValue()));
		} else if(searchProperty.getField().equals(SearchFolderField.LANGUAGE_LANGUAGE)) {
			this.selectedLanKeys.put(lineIndex, new LanKeyObj((Integer)searchProperty.getFolderValue()));
		} else if(searchProperty.getField().equals(SearchFolderField.ARTICLE_TYPE)) {
			this.selectedAtyKeys.put(lineIndex, new AtyKeyObj((Integer) searchProperty.getFolderValue()));
		}  else if(searchProperty.getField().equals(SearchFolderField.ELEMENT_TYPE)) {
			this.selectedEtyKeys.put(lineIndex, new EtyKeyObj((Integer) searchProperty.getFolderValue()));
		}
		
		// A new property is created from the criterion and registered on the line; the one passed
		// in only supplied the key recorded above.
		searchProperty = this.createSearchProperty(searchCriteria, false, false, false, lineIndex);
		this.addSearchProperty(searchProperty, lineIndex);		
	}
	
	/**
	 * Creates a criteria line from an article property type and the belonging article property.
	 */
	private void initArticleProperty(ISearchProperty searchProperty1, ISearchProperty searchProperty2) {
		// Both properties are registered on one line, type first and property second.
		// propertyChanged() and handleSearchValSecAflFtyKey() rely on that order when they read
		// the property one position after the type.
		lineIndex++;
		FtyKeyObj ftyKey = new FtyKeyObj(SearchFolderHelper.getValidIntegerValue(searchProperty1));
		this.selectedFtyKeys.put(lineIndex, ftyKey);
		this.addSearchPropertyToMap(searchProperty1, lineIndex);
		this.addSearchPropertyToMap(searchProperty2, lineIndex);
		
		PropertiesGroup linePropertiesGroup = this.helper.getSearchFolderGroup( searchProperty1, searchProperty2, lineIndex, 1);
		// Must run after the helper has built the group, because it fills in the dropdowns the
		// helper created.
		correctArticlePropertyDDs(searchProperty1, searchProperty2, linePropertiesGroup);
		this.searchCriteriaGroup.addGroup(linePropertiesGroup);
	}
	
	/**
	 * When the type dropdown of a restored line has no value but the second property is an
	 * ARTICLE_PROPERTY of a known type, the dropdown gets that type's value, and the second
	 * dropdown is filled with every SearchFolderField of that base type and set to the property's
	 * own field. Option values are enum ordinals, the same encoding handleSearchFieldSelection()
	 * decodes with SearchFolderField.values().
	 */
	private void correctArticlePropertyDDs(ISearchProperty searchProperty1, ISearchProperty searchProperty2,
			PropertiesGroup linePropertiesGroup) {

		@SuppressWarnings({"rawtypes", "unchecked"})
		IPropertyData sfType = linePropertiesGroup.getProperties().getFirst();
		if (SearchFolderType.PROPERTY.equals(searchProperty1.getType()) && sfType !=null && sfType.getValue() == null
				&& SearchFolderField.ARTICLE_PROPERTY.equals(searchProperty2.getField())
				&& searchProperty2.getType() != null) {
			sfType.setValue(searchProperty2.getType().getValue());
			if (linePropertiesGroup.getProperties().size() > 1 && linePropertiesGroup.getProperties().get(1) instanceof IPopupPropertyData<?>) {
				@SuppressWarnings("unchecked")
				IPopupPropertyData<Integer> sfSubType = (IPopupPropertyData<Integer>) linePropertiesGroup.getProperties()
						.get(1);
				List<PropertyOption<Integer>> options = Arrays.stream(SearchFolderField.values())
						.filter(sff -> sff.getBaseType() == searchProperty2.getType())
						.map(sff -> new PropertyOption<Integer>(this.resourceMgr.getText(sff.getBlockTextId()), sff.ordinal()))
						.toList();
				sfSubType.setPropertyOptions(options);
				sfSubType.setValue(searchProperty2.getField().ordinal());
			}
		}
	}
	
	/**
	 * Restores a project, document or variant user field line, including a chain of menu levels.
	 * The leading property is built with the caller's data provider. When the saved value maps to
	 * an item of the user field's own menu, that menu and its ancestors are walked to rebuild one
	 * dropdown per level; otherwise the line gets a plain value field.
	 */
	private void initUserFields(SearchCriteria searchCriteria, ISearchProperty searchProperty) {
		
		lineIndex++;
		this.userFieldSearchPropertyMap.clear();
		ISearchProperty leadingSearchProperty = this.createSearchProperty(searchCriteria, false, false, false, lineIndex, searchProperty.getSearchDataProvider());
		@SuppressWarnings("unchecked")
		UserFieldDataProvider<IPropertyData<?>> dataProvider = (UserFieldDataProvider<IPropertyData<?>>) leadingSearchProperty.getSearchDataProvider();
		// The saved value is the text key of a menu item list; a null value means there is nothing
		// to look up.
		List<MniData> currentLevelMniDatas = leadingSearchProperty.getFolderValue() != null ? dataProvider.getMenuItems(leadingSearchProperty.getFolderValue().toString()) : Collections.emptyList(); 
		
		final int userFieldMenuKey = dataProvider.getFdfData(leadingSearchProperty.getEnumField());
		// Without menu items, or when the user field has no menu key, the line is built as a plain
		// field at slot 1 and the method stops.
		if(currentLevelMniDatas == null || currentLevelMniDatas.isEmpty() || userFieldMenuKey <= 0){
			this.addSearchPropertyAndAddField(searchProperty, null, true, true, 1, lineIndex, null);
			return;
		}
		
		MniData currentMniData = null;
		// Picks the item whose menu key equals the user field's menu key; with no such item the
		// line keeps only the user field dropdowns collected so far.
		for(MniData mniData : currentLevelMniDatas){
			if(userFieldMenuKey == mniData.getMnimnukeys()){
				currentMniData = mniData;
				break;
			}
		}
		if(currentMniData != null){
			//Menu
			leadingSearchProperty.setFolderValue(currentMniData.getMnikeyi());
			// The menu that contains the item is remembered under the user field's number, so its
			// dropdown offers the item's siblings.
			this.menuitemMap.get(lineIndex).put(this.getUserFieldIndex(leadingSearchProperty.getUserField()), dataProvider.getMenuItems(new MnuKeyObj(currentMniData.getMnimnukeys())));
			List<MniData> followingLevelMniDatas =  dataProvider.getMenuItems(currentMniData.createKeyObj());
			if(followingLevelMniDatas != null && !followingLevelMniDatas.isEmpty()){
				//3rd Level is Userfield
				final String userFieldName = dataProvider.getUserFieldNameByMnis(followingLevelMniDatas);
				EnumFields enums = this.getEnumFieldForUserField(searchProperty, this.getUserFieldIndex(userFieldName));
				// The deeper level starts without a chosen item, so its criterion gets
				// Integer.MAX_VALUE as the no-selection marker that getSearchUserFieldCriteria()
				// later skips.
				final SearchCriteria searchCriterion = this.createSearchCritrion(enums, SearchFolderField.getSearchFolderField(enums), Integer.MAX_VALUE, null);
				searchProperty = this.createSearchProperty(searchCriterion, false, false, false, lineIndex);
				this.menuitemMap.get(lineIndex).put(this.getUserFieldIndex(userFieldName),followingLevelMniDatas);
				this.userFieldSearchPropertyMap.put(this.getUserFieldIndex(userFieldName),searchProperty);
				this.userFieldValueMap.get(lineIndex).put(this.getUserFieldIndex(userFieldName), Integer.MAX_VALUE);
			}
			// Walks from the chosen item up to the root menu, adding one level entry per ancestor
			// to the scratch map and the line's maps.
			this.createUpperLevelMenus(currentMniData, dataProvider, leadingSearchProperty);
			
		}
		
		// One user field dropdown is added per collected level, in the map's key order. The first
		// call also creates the line group, and addSearchPropertyAndAddField() then raises its
		// slot from 1 to 2; later calls get i + 2. With three keys the dropdowns land in slots 2,
		// 3 and 4.
		final ArrayList<Integer> keys = new ArrayList<>(this.userFieldSearchPropertyMap.keySet());
		int index = 0;
		for(int i = 0; i < keys.size(); i++){
			if(i == 0){
				index = i + 1;
			} else{
				index = i + 2;
			}
			searchProperty = this.userFieldSearchPropertyMap.get(keys.get(i));
			final int userfieldId = this.getUserFieldIndex(searchProperty.getUserField());
			this.addSearchPropertyAndAddField( searchProperty, SearchFolderFieldId.SEARCH_FOLDER_USERFIELD, false, true, index,  lineIndex,  this.menuitemMap.get(lineIndex).get(userfieldId));	
		}
	}
	
	/**
	 * Position 1 is the second property of the line, the one that depends on the leading selector
	 * in two-property lines.
	 */
	protected ISearchProperty getSearchPropertyOfGivenLineAtFirstIndex(final int parentId) {
		return this.searchPropertyMap.get(parentId).get(1);
	}
	
	/**
	 * Returns null when no line with the current number has been registered yet.
	 */
	protected List<ISearchProperty> getSearchPropertiesOfLastLine(){
		return this.searchPropertyMap.get(this.lineIndex);
	}

	/**
	 * Restores a folio version line. The catalog KatData is derived from the saved PAV key, and
	 * its SaiData is derived from the KatData; both keys are recorded so the providers of the
	 * three dropdowns are filtered. The folio version property is created first (isStrData passes
	 * the Kat key to its provider) and placed in slot 3, then the Sai selector in slot 1 and the
	 * Kat selector in slot 2, the last with isSaiData so its provider is filtered by the Sai key.
	 */
	protected void initDocumentFolioVersion(SearchCriteria searchCriteria, ISearchProperty searchProperty) {
		lineIndex++;
		
		KatData katData = ((DocumentPaginaVersionDataProvider)searchProperty.getSearchDataProvider()).getCatalogForFolioVersion(new PavKeyObj((Integer) searchProperty.getFolderValue()));
		SaiData saiData = ((SearchDataProvider)searchProperty.getSearchDataProvider()).getCampaignForCatalog(katData);
		selectedKatKeys.put(lineIndex, katData.createKeyObj());
		this.selectedSaiKeys.put(lineIndex, saiData.createKeyObj());
		
		ISearchProperty leadingSearchProperty = this.createSearchProperty(searchCriteria, false, false, true, lineIndex);
		this.addSearchPropertyAndAddField(leadingSearchProperty, null, false, true, 3, lineIndex, null);

		SearchCriteria searchCriterion = createSearchCritrion( EnumFields.KAT_KATSAIKEY, SearchFolderField.PROJECT_CAMPAIGN, saiData.getSaikeyi(), null);
		searchProperty = this.createSearchProperty(searchCriterion, false, false, false, lineIndex);
		this.addSearchPropertyAndAddField(searchProperty, SearchFolderFieldId.SEARCH_FOLDER_VALUE, false, true, 1, lineIndex, null);
		
		searchCriterion = createSearchCritrion( EnumFields.KAT_KATKEY, SearchFolderField.PROJECT_PROJECT, katData.getKatkeyi(), null);
		searchProperty = this.createSearchProperty(searchCriterion, false, true, false, lineIndex);
		this.addSearchPropertyAndAddField(searchProperty, SearchFolderFieldId.SEARCH_FOLDER_VALUE, false, true, 2, lineIndex, null);
		
		// Moves the folio version property from the front to the end, so the list order matches
		// the slot order (Sai, Kat, folio version). getSearchSectionCriteria() relies on this when
		// it writes props.get(2).
		final LinkedList<ISearchProperty> propList = this.searchPropertyMap.get(lineIndex);
		propList.add(propList.remove(0));
	}
	
	/**
	 * Adds one line holding the stored extra filter. The destination type of the folder chooses
	 * both the enum field and the search folder field; any other destination throws.
	 */
	private void initExtraFilter(String exportFilter, HirDestinationTypeEnum objectType) {
		EnumFields field;
		switch (objectType) {
		case DEST_ARTICLEFOLDER:
			field = EnumFields.ARTICLE_EXTRA_FILTER;
			break;
		case DEST_PRODUCTFOLDER:
			field = EnumFields.ELEMENT_EXTRA_FILTER;
			break;
		case DEST_DOCUMENTFOLDER:
			field = EnumFields.DOCUMENT_EXTRA_FILTER;
			break;
		default:
			throw new UnsupportedOperationException("Unsupported destination folder: " + objectType);
		}
		
		SearchFolderField searchFolderField;
		switch (objectType) {
		case DEST_ARTICLEFOLDER:
			searchFolderField = SearchFolderField.ARTICLE_EXTRA_FILTER;
			break;
		case DEST_PRODUCTFOLDER:
			searchFolderField = SearchFolderField.ELEMENT_EXTRA_FILTER;
			break;
		case DEST_DOCUMENTFOLDER:
			searchFolderField = SearchFolderField.DOCUMENT_EXTRA_FILTER;
			break;
		default:
			throw new UnsupportedOperationException("Unsupported destination folder: " + objectType);
		}
		
		lineIndex++;
		final SearchCriteria searchCriterion = createSearchCritrion(field, searchFolderField, 0, null);
		ISearchProperty searchProperty = this.createSearchProperty(searchCriterion, false, false, false, lineIndex);
		
		final ExtraFilterDataProvider dataProvider = (ExtraFilterDataProvider) searchProperty.getSearchDataProvider();
		// The selected filter is kept as the String.hashCode() of its CnfData tag, which
		// getSearchExtraFilterCriteria() maps back to the tag on save. If no tag matches, the
		// property keeps the value it was created with.
		final Optional<CnfData> cnfData = dataProvider.getValues().stream()
			.filter(data -> data.getCnftagc().equals(exportFilter)).findFirst();
		if (cnfData.isPresent())
			searchProperty.setFolderValue(cnfData.get().getCnftagc().hashCode());
		
		this.addSearchProperty(searchProperty, lineIndex);
	}
	
	/**
	 * Maps threading position 0..4 to THREADING_LEVEL1..5; any other position throws.
	 */
	private static EnumFields getEnumField(int index) {
		EnumFields field;
		switch (index) {
		case 0: field = EnumFields.THREADING_LEVEL1; break;
		case 1: field = EnumFields.THREADING_LEVEL2; break;
		case 2: field = EnumFields.THREADING_LEVEL3; break;
		case 3: field = EnumFields.THREADING_LEVEL4; break;
		case 4: field = EnumFields.THREADING_LEVEL5; break;
		default: throw new UnsupportedOperationException("Unsupported threading level: " + index);
		}
		return field;
	}
	
	/**
	 * Same position-to-level mapping, but as SearchFolderField, for the level selector of a
	 * threading line.
	 */
	private static SearchFolderField getSearchFolderLevel(int index) {
		SearchFolderField field;
		switch (index) {
		case 0: field = SearchFolderField.THREADING_LEVEL1; break;
		case 1: field = SearchFolderField.THREADING_LEVEL2; break;
		case 2: field = SearchFolderField.THREADING_LEVEL3; break;
		case 3: field = SearchFolderField.THREADING_LEVEL4; break;
		case 4: field = SearchFolderField.THREADING_LEVEL5; break;
		default: throw new UnsupportedOperationException("Unsupported threading level index: " + index);
		}
		return field;
	}
	
	/**
	 * Maps a threading position to the SearchFolderField of that level's range field.
	 */
	private static SearchFolderField getSearchFolderField(int index) {
		SearchFolderField field;
		switch (index) {
		case 0: field = SearchFolderField.THREADING_LEVEL1_FIELD; break;
		case 1: field = SearchFolderField.THREADING_LEVEL2_FIELD; break;
		case 2: field = SearchFolderField.THREADING_LEVEL3_FIELD; break;
		case 3: field = SearchFolderField.THREADING_LEVEL4_FIELD; break;
		case 4: field = SearchFolderField.THREADING_LEVEL5_FIELD; break;
		default: throw new UnsupportedOperationException("Unsupported threading field index: " + index);
		}
		return field;
	}
	
	/**
	 * Maps a level field to its range field, for example THREADING_LEVEL2 to
	 * THREADING_LEVEL2_FIELD; non-threading fields throw.
	 */
	private static SearchFolderField getSearchFolderField(SearchFolderField level) {
		SearchFolderField field;
		switch (level) {
		case THREADING_LEVEL1: field = SearchFolderField.THREADING_LEVEL1_FIELD; break;
		case THREADING_LEVEL2: field = SearchFolderField.THREADING_LEVEL2_FIELD; break;
		case THREADING_LEVEL3: field = SearchFolderField.THREADING_LEVEL3_FIELD; break;
		case THREADING_LEVEL4: field = SearchFolderField.THREADING_LEVEL4_FIELD; break;
		case THREADING_LEVEL5: field = SearchFolderField.THREADING_LEVEL5_FIELD; break;
		default: throw new UnsupportedOperationException("Unsupported threading level: " + level);
		}
		return field;
	}
	
	/**
	 * Turns the stored range of one threading level into the text shown in its range field, the
	 * reverse of calcThreadRange(). Start 3 and end 7 give "3-7", start 3 and end 0 give "3",
	 * start 0 and end 5 give "0-5", and both 0 give "", which leaves the no-range placeholder
	 * visible. Both range arrays must have an entry at this position.
	 */
	private String getRangeValue(int index) {
		final int start = this.configTO.threadRangeStarts[index];
		final int end = this.configTO.threadRangeEnds[index];
		
		StringBuilder rangeBuffer = new StringBuilder();
		if (0 < start || 0 < end) {
			rangeBuffer.append(start);
			if (0 < end) {
				rangeBuffer.append('-');
				rangeBuffer.append(end);
			}
		}
		return rangeBuffer.toString();
	}
	
	/**
	 * Adds one line per non-null entry of threadFields, and its position in the array is the
	 * threading level. Each line has a level selector whose value is the hash of the decoded
	 * field, and a range field in slot 2.
	 */
	private void initThreading(SearchAndThreadFolderConfigTO configTO) {
		for (int index = 0; index < configTO.threadFields.length; ++index) {
			String field = configTO.threadFields[index];
			if (field == null)
				continue;
			
			lineIndex++;
			final EnumFields enumField = getEnumField(index);
			final SearchFolderField searchFolderLevel = getSearchFolderLevel(index);
			
			// The stored field text is decoded to a wrapper whose hashCode() identifies the option
			// in the level dropdown; getSearchThreadingCriteria() looks the wrapper up by that
			// hash again when saving.
			final EnumFieldsWrapper levelField = SearchfolderSerialisation.getEnumField(field);
			final SearchCriteria searchCriterion = createSearchCritrion(enumField, searchFolderLevel, levelField.hashCode(), null);
			ISearchProperty searchProperty = this.createSearchProperty(searchCriterion, false, false, false, lineIndex);
			// The threading provider lists fields for the single element type and article type
			// selected on other lines, which is why init() builds threading lines after the
			// criteria.
			if (searchProperty.getSearchDataProvider() instanceof ThreadingDataProvider threadingDataProvider) {
				threadingDataProvider.setEtyKey(this.getEtyKeySelected());
				threadingDataProvider.setAtyKey(this.getAtyKeySelected());
			}
			this.addSearchPropertyAndAddField(searchProperty, null, false, true, 1, lineIndex, null);
			
			final String rangeValue = getRangeValue(index);
			final SearchFolderField searchFolderField = getSearchFolderField(index);
			final SearchCriteria searchCriterionField = createSearchCritrion(EnumFields.THREADING_FIELD, searchFolderField, rangeValue, null);
			ISearchProperty searchPropertyField = this.createSearchProperty(searchCriterionField, false, false, false, lineIndex);
			PropertiesGroup criteriaGroup = getLinePropertiesGroup(lineIndex);
			this.helper.createValueField( searchPropertyField, criteriaGroup, false, true, 2, false,
					this.resourceMgr.getText(SearchEleArtResId.NoRange) );
			// The field selector of a restored threading line is locked, so the level cannot be
			// swapped for another field type on this line.
			if (criteriaGroup != null) {
				IPropertyId folderFieldId = DefaultPropertyId.valueOf(SearchFolderFieldId.SEARCH_FOLDER_FIELD.getTextId());
				final IPropertyData<?> folderFieldIdPropertyData = criteriaGroup.getPropertyData(folderFieldId);
				folderFieldIdPropertyData.setReadOnly(true);
			}
			
			
			SearchPanelController.adjustCriteriaRowItemsSize(criteriaGroup, SearchPanelController.FILTER_NOT_CHECK_BOX);
		}
	}
	
	/**
	 * Restores a document section line in the same way as a folio version line: KatData from the
	 * section key, SaiData from that, keys recorded, the section property in slot 3 (isKatData
	 * gives its provider the Kat key), and the Sai and Kat selectors in slots 1 and 2.
	 */
	private void initDocumentSection(SearchCriteria searchCriteria, ISearchProperty searchProperty) {
		lineIndex++;
		KatData katData = ((DocumentSectionsDataProvider)searchProperty.getSearchDataProvider()).getCatalogForSection(new StrKeyObj((Integer) searchProperty.getFolderValue()));
		SaiData saiData = ((SearchDataProvider)searchProperty.getSearchDataProvider()).getCampaignForCatalog(katData);
		selectedKatKeys.put(lineIndex, katData.createKeyObj());
		this.selectedSaiKeys.put(lineIndex, saiData.createKeyObj());
		
		ISearchProperty leadingSearchProperty = createSearchProperty(searchCriteria, true, false, false, lineIndex);
		this.addSearchPropertyAndAddField(leadingSearchProperty, null, false, true, 3, lineIndex, null);

		SearchCriteria searchCriterion = createSearchCritrion( EnumFields.KAT_KATSAIKEY, SearchFolderField.PROJECT_CAMPAIGN, saiData.getSaikeyi(), null);
		searchProperty = createSearchProperty(searchCriterion, false, false, false, lineIndex);
		this.addSearchPropertyAndAddField(searchProperty, SearchFolderFieldId.SEARCH_FOLDER_VALUE, false, true, 1, lineIndex, null);
		
		searchCriterion = createSearchCritrion( EnumFields.KAT_KATKEY, SearchFolderField.PROJECT_PROJECT, katData.getKatkeyi(), null);
		searchProperty = createSearchProperty(searchCriterion, false, true, false, lineIndex);
		this.addSearchPropertyAndAddField(searchProperty, SearchFolderFieldId.SEARCH_FOLDER_VALUE, false, true, 2, lineIndex, null);
		
		// Rotates the section property to the end so the list order matches the slots, as
		// getSearchSectionCriteria() expects.
		final LinkedList<ISearchProperty> propList = this.searchPropertyMap.get(lineIndex);
		propList.add(propList.remove(0));
	}

	/**
	 * Restores a project selection. When the current line already has a Sai key, because a
	 * PROJECT_CAMPAIGN criterion was restored just before, the project joins that line; otherwise
	 * a new line is opened and its Sai key is looked up from the saved project key.
	 */
	private void initProjectProject(SearchCriteria searchCriteria, ISearchProperty searchProperty) {
		boolean newSaiKey = false;
		
		if(mayNotCreateProjectProjectCriteria((this.searchFolderEnum))) {
			return;
		}
		
		if(!this.selectedSaiKeys.containsKey(lineIndex)) {
			newSaiKey = true;
			lineIndex++;
			SaiKeyObj saiKey = ((ProjectProjectDataProvider)searchProperty.getSearchDataProvider()).getCampaignKey(new KatKeyObj((Integer) searchProperty.getFolderValue()));
			this.selectedSaiKeys.put(lineIndex, saiKey);
			// With no search folder field the criterion is an integer "0"; the next call replaces
			// the value with the looked-up Sai key.
			SearchCriteria searchCriterion = createSearchCritrion( EnumFields.KAT_KATSAIKEY, null, null, null);
			searchCriterion.setValue(saiKey.getSaikeyi());
			searchProperty = createSearchProperty(searchCriterion, false, false, false, lineIndex);
		}
		
		// The project selector is created after the Sai selector so the line's list reads Sai then
		// Kat, and its provider is told the line's Sai key so it lists only matching projects.
		SearchCriteria searchCriterion = createSearchCritrion( EnumFields.KAT_KATKEY, null, searchCriteria.intValue(), null);
		ISearchProperty leadingSearchProperty = createSearchProperty(searchCriterion, false, false, false, lineIndex);
		((ProjectProjectDataProvider)leadingSearchProperty.getSearchDataProvider()).setSaiKey(this.selectedSaiKeys.get(lineIndex));
		this.selectedKatKeys.put(lineIndex, new KatKeyObj((Integer) leadingSearchProperty.getFolderValue()));
		
		this.addSearchPropertyAndAddField(leadingSearchProperty, null, false, true, 2, lineIndex, null);

		// The Sai selector only needs a field when this method opened the line; on a joined line
		// the earlier criterion already built it.
		if(newSaiKey) {
			this.addSearchPropertyAndAddField(searchProperty, SearchFolderFieldId.SEARCH_FOLDER_VALUE, false, true, 1, lineIndex, null);
		}
	}
	
	private boolean mayNotCreateProjectProjectCriteria(SearchFolderEnum searchFolderEnum) {
		return SHALL_NOT_DISPLAY_PROJECTPROJECT_CRITERIA_IN.contains(searchFolderEnum);
	}

	/**
	 * Restores an element status criterion. If the current line has no element workplan key yet, a
	 * new line is opened and the workplan key is derived from the status, either from the loaded
	 * StaData or, failing that, from the provider by status name (text criteria) or by numeric
	 * status key. The status property is then added in slot 2 and, on a new line, the workplan
	 * selector in slot 1.
	 */
	private void initElementStatus(SearchCriteria searchCriteria, ISearchProperty searchProperty) {
		
		boolean newAbpKey = false;
		StaData staData = null;
		if(!this.selectedProAbpKeys.containsKey(lineIndex)) {
			newAbpKey = true;
			lineIndex++;
			
			// The saved value can be either a numeric status key or a status name; loadStatus()
			// tries both.
			String searchVal = searchProperty.getFolderValue().toString();
			final WorkPlanStatusSearchDataProvider dataProvider = (WorkPlanStatusSearchDataProvider) searchProperty.getSearchDataProvider();
			
			AbpKeyObj abpKey = null;
			
			staData = loadStatus(searchVal, dataProvider);
			if(staData != null) {
				abpKey = new AbpKeyObj(staData.getStaabpkeyi());
			}
			if(abpKey == null) {
				if(searchCriteria.getValueType() == FieldTypesEnum.FIELDTYPE_CHAR) {
					abpKey =  ((WorkPlanStatusSearchDataProvider)searchProperty.getSearchDataProvider()).getAbpDataByStatusName(searchCriteria.stringValue());
				} else {
					abpKey =  ((WorkPlanStatusSearchDataProvider)searchProperty.getSearchDataProvider()).getAbpDataByStaKey(new StaKeyObj(Short.parseShort(searchProperty.getFolderValue().toString())));
				}
			}
			
			this.selectedProAbpKeys.put(lineIndex, abpKey);
			SearchCriteria searchCriterion = createSearchCritrion( EnumFields.ABPKEY_FOR_PRO, null, abpKey.getAbpkeyi(), null);
			searchProperty = createSearchProperty(searchCriterion, false, false, false, lineIndex);
		}
		
		// create value field for the status
		final ISearchProperty leadingSearchProperty = createSearchProperty(searchCriteria, false, false, false, lineIndex);
		((WorkPlanStatusSearchDataProvider) leadingSearchProperty.getSearchDataProvider()).setAbpKey(this.selectedProAbpKeys.get(lineIndex));
		// When the status was loaded, its name is shown instead of the raw saved value.
		if(staData != null) {
			leadingSearchProperty.setFolderValue(staData.getStabezc());
		}
		
		this.addSearchPropertyAndAddField(leadingSearchProperty, null, false, true, 2, lineIndex, null);

		if(newAbpKey) {
			this.addSearchPropertyAndAddField(searchProperty, SearchFolderFieldId.SEARCH_FOLDER_VALUE, false, true, 1, lineIndex, null);
		}
	}
	
	/**
	 * Looks up a status first by treating the text as a numeric primary key and, if that gives
	 * nothing, through a conditional load with the name set on a template StaData, taking the
	 * first match. Database errors are rethrown unchecked; a name that matches nothing gives null.
	 */
	private StaData loadStatus(String searchVal, final WorkPlanStatusSearchDataProvider dataProvider) {
		DataSetLoader loader = new DataSetLoader(dataProvider.cursorFactory);
		StaData staData = null;
		try {
			StaKeyObj staKey = new StaKeyObj(Short.parseShort(searchVal));
			staData = (StaData) loader.load(staKey);
		} catch (NumberFormatException e) {
			// not a numeric status key
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
		
		if(staData == null) {
			// fall back to a lookup by status name
			StaData condStaData = new StaData();
			condStaData.setStabezc(searchVal);
			try {
				List<StaData> staDatas = loader.loadConditional(condStaData, new int[]{3});
				if(staDatas != null && !staDatas.isEmpty()) {
					staData = staDatas.get(0);
				}
			} catch (ComoException e) {
				throw new ComoRuntimeException(e);
			}
		}
		return staData;
	}

	/**
	 * Restores a document status line like initElementStatus(), but the saved value must be a
	 * numeric status key, and the workplan key comes straight from the provider.
	 */
	private void initDocumentStatus(SearchCriteria searchCriteria, ISearchProperty searchProperty) {
		
		boolean newAbpKey = false;
		if(!this.selectedDocAbpKeys.containsKey(lineIndex)) {
			newAbpKey = true;
			lineIndex++;
			AbpKeyObj abpKey = ((WorkPlanStatusSearchDataProvider)searchProperty.getSearchDataProvider()).getAbpDataByStaKey(new StaKeyObj(Short.parseShort(searchProperty.getFolderValue().toString())));
			this.selectedDocAbpKeys.put(lineIndex, abpKey);
			SearchCriteria searchCriterion = createSearchCritrion( EnumFields.ABPKEY_FOR_DOK, null, abpKey.getAbpkeyi(), null);
			searchProperty = createSearchProperty(searchCriterion, false, false, false, lineIndex);
		}
		
		ISearchProperty leadingSearchProperty = createSearchProperty(searchCriteria, false, false, false, lineIndex);
		((WorkPlanStatusSearchDataProvider) leadingSearchProperty.getSearchDataProvider()).setAbpKey(this.selectedDocAbpKeys.get(lineIndex));
		
		this.addSearchPropertyAndAddField(leadingSearchProperty, null, false, true, 2, lineIndex, null);

		if(newAbpKey) {
			this.addSearchPropertyAndAddField(searchProperty, SearchFolderFieldId.SEARCH_FOLDER_VALUE, false, true, 1, lineIndex, null);
		}
		
		
	}
	
	/**
	 * Recursively rebuilds the menu levels above a chosen menu item. For an item with a parent
	 * (mnimnikeyi not 0), its siblings (items of the same menu with the same parent) become the
	 * dropdown of that level, the item's key becomes its value, and the walk continues with the
	 * parent item. An item with parent 0 belongs to the root level, whose dropdown is the whole
	 * menu, and the recursion ends there.
	 */
	public void createUpperLevelMenus(final MniData currentMniData, final UserFieldDataProvider<?> dataProvider, ISearchProperty searchProperty){
		final int prevMniKey = currentMniData.getMnimnikeyi();
		if(prevMniKey != 0){
			final MniKeyObj prevMniKeyObj = new MniKeyObj(prevMniKey, 0);
			final MniData previousLevelMniData = dataProvider.getMenuItem(prevMniKeyObj);
			final ArrayList<MniData> previousLevelMniDatas = new ArrayList<>();
			for(final MniData mni : dataProvider.getMenuItems(new MnuKeyObj(currentMniData.getMnimnukeys()))){
				if(mni.getMnimnikeyi() == currentMniData.getMnimnikeyi()){
					previousLevelMniDatas.add(mni);
				}
			}
			final String userFieldName = dataProvider.getUserFieldNameByMnis(previousLevelMniDatas);
			EnumFields enums = this.getEnumFieldForUserField(searchProperty, this.getUserFieldIndex(userFieldName));
			final SearchCriteria searchCriterion = this.createSearchCritrion(enums, SearchFolderField.getSearchFolderField(enums), currentMniData.getMnikeyi(), null);
			// When the incoming property already holds this item's key, it is reused for this
			// level instead of registering a second property with the same value.
			if(currentMniData.getMnikeyi() != (Integer)searchProperty.getFolderValue()){
				searchProperty = this.createSearchProperty(searchCriterion, false, false, false, lineIndex);
			}
			this.menuitemMap.get(lineIndex).put(this.getUserFieldIndex(searchProperty.getUserField()),previousLevelMniDatas);
			this.userFieldValueMap.get(lineIndex).put(this.getUserFieldIndex(searchProperty.getUserField()), currentMniData.getMnikeyi());
			this.userFieldSearchPropertyMap.put(this.getUserFieldIndex(searchProperty.getUserField()),searchProperty);
			this.createUpperLevelMenus(previousLevelMniData, dataProvider, searchProperty);
		} else{
			List<MniData> previousLevelMniDatas = dataProvider.getMenuItems(new MnuKeyObj(currentMniData.getMnimnukeys()));
			final String userFieldName = dataProvider.getUserFieldNameByMnis(previousLevelMniDatas);
			EnumFields enums = this.getEnumFieldForUserField(searchProperty, this.getUserFieldIndex(userFieldName));
			SearchCriteria searchCriterion = this.createSearchCritrion(enums, SearchFolderField.getSearchFolderField(enums), currentMniData.getMnikeyi(), null);
			searchProperty = this.createSearchProperty(searchCriterion, false, false, false, lineIndex);
			this.menuitemMap.get(lineIndex).put(this.getUserFieldIndex(userFieldName),previousLevelMniDatas);
			this.userFieldSearchPropertyMap.put(this.getUserFieldIndex(userFieldName),searchProperty);
			this.userFieldValueMap.get(lineIndex).put(this.getUserFieldIndex(userFieldName), currentMniData.getMnikeyi());
		}
	}

	/**
	 * Places the property on its line without adding a value or user field; used for plain
	 * single-criterion lines.
	 */
	private void addSearchProperty(ISearchProperty searchProperty, int actualLineIndex) {
		this.addSearchPropertyAndAddField(searchProperty, null, false, false, 1, actualLineIndex, null);
		
	}

	/**
	 * Finds the child group whose numeric object id equals the line number, or null when none
	 * matches.
	 */
	private PropertiesGroup getLinePropertiesGroup(int lineIndex) {
		for(IFrameworkObject child : searchCriteriaGroup.getChildren()){
			if(child instanceof PropertiesGroup) {
				PropertiesGroup pg =  (PropertiesGroup) child;
				if(Integer.parseInt(child.getObjectId()) == lineIndex) {
					return pg;
				}
			}
		}		
		return null;
	}
	
	/**
	 * Reuses the line group if it already exists, otherwise creates it through the helper. It
	 * optionally adds a value or user field at the given slot, resizes the row, and attaches a
	 * newly created group to the criteria group exactly once. It does not register the property in
	 * searchPropertyMap; createSearchProperty() has already done that.
	 */
	private void addSearchPropertyAndAddField(ISearchProperty searchProperty, @Nullable SearchFolderFieldId fieldId, boolean hasOperator, boolean initCall, int fieldIndex, int actualLineIndex, @Nullable List<MniData> mniDatas) {
		
		PropertiesGroup criteriaGroup = getLinePropertiesGroup(actualLineIndex);
		boolean criteraGroupExists = false;

		if(criteriaGroup == null) {
			criteriaGroup = this.helper.getSearchFolderGroup(searchProperty, lineIndex, fieldIndex);
		} else {
			criteraGroupExists = true;
		}
			
		if(fieldId != null) {	
			switch(fieldId) {
				case SEARCH_FOLDER_VALUE:
						this.helper.createValueField(searchProperty, criteriaGroup, hasOperator, initCall, fieldIndex);						
					break;
				case SEARCH_FOLDER_USERFIELD:
						// A new group already holds the property's own field in the requested
						// slot, so the user field goes one slot further.
						if(!criteraGroupExists) {
							fieldIndex++;
						}
							this.helper.createUserField(searchProperty, criteriaGroup, initCall, fieldIndex, mniDatas);
					break;
			}
		}
		
		SearchPanelController.adjustCriteriaRowItemsSize(criteriaGroup, SearchPanelController.FILTER_NOT_CHECK_BOX);
		if(!criteraGroupExists) {
			searchCriteriaGroup.addGroup(criteriaGroup);
		}
	}
	
	/**
	 * Variant that builds the property with the caller's data provider. The flags push the line's
	 * Sai or Kat key into that provider before it is used. Every property created here is also
	 * registered on the line, so generateNewSearchConfig() will write it.
	 */
	private ISearchProperty createSearchProperty(SearchCriteria searchCriterion, boolean isKatData, boolean isSaiData, boolean isStrData, int lineIndex, ISearchDataProvider provider) {
		ISearchProperty searchProperty = searchFactory.getSearchProperty(searchCriterion, provider);
		if(isSaiData && provider instanceof ProjectProjectDataProvider) {
			((ProjectProjectDataProvider)provider).setSaiKey(this.selectedSaiKeys.get(lineIndex));
		} 
		if(isKatData && provider instanceof DocumentSectionsDataProvider) {
			((DocumentSectionsDataProvider)provider).setKatKey(this.selectedKatKeys.get(lineIndex));
		}
		if(isStrData && provider instanceof DocumentPaginaVersionDataProvider) {
			((DocumentPaginaVersionDataProvider)provider).setKatKey(this.selectedKatKeys.get(lineIndex));
		}

		this.addSearchPropertyToMap(searchProperty, lineIndex);
		return searchProperty;
	}
	
	/**
	 * Same as the overload above, but the flags apply to the provider the factory attached to the
	 * new property.
	 */
	private ISearchProperty createSearchProperty(SearchCriteria searchCriterion, boolean isKatData, boolean isSaiData, boolean isStrData, int lineIndex) {
		ISearchProperty searchProperty = searchFactory.getSearchProperty(searchCriterion);
		ISearchDataProvider provider = searchProperty.getSearchDataProvider();
		if(isSaiData && provider instanceof ProjectProjectDataProvider) {
			((ProjectProjectDataProvider)provider).setSaiKey(this.selectedSaiKeys.get(lineIndex));
		} 
		if(isKatData && provider instanceof DocumentSectionsDataProvider) {
			((DocumentSectionsDataProvider)provider).setKatKey(this.selectedKatKeys.get(lineIndex));
		}
		if(isStrData && provider instanceof DocumentPaginaVersionDataProvider) {
			((DocumentPaginaVersionDataProvider)provider).setKatKey(this.selectedKatKeys.get(lineIndex));
		}

		this.addSearchPropertyToMap(searchProperty, lineIndex);
		return searchProperty;
	}
	
	/**
	 * Appends to the line's list, creating the list on first use, so properties keep their
	 * creation order.
	 */
	private void addSearchPropertyToMap(ISearchProperty searchProperty, int lineIndex) {
		LinkedList<ISearchProperty> searchPropertiesForCriterion = this.searchPropertyMap.get(lineIndex);
		if(searchPropertiesForCriterion == null) {
			searchPropertiesForCriterion = new LinkedList<>();
		}
		searchPropertiesForCriterion.add(searchProperty);
		this.searchPropertyMap.put(lineIndex, searchPropertiesForCriterion);
	}
	
	/**
	 * Builds a criterion with defaults of integer type, value 0 and operator equal, each replaced
	 * when an argument is given. The type comes from the search folder field. The value is stored
	 * as text: the Integer 42 becomes "42" and "" stays empty, so (KAT_KATSAIKEY, null, null,
	 * null) gives an integer criterion "0" with operator equal.
	 */
	private SearchCriteria createSearchCritrion(EnumFields enumField, @Nullable SearchFolderField searchFolderField, @Nullable Object value, @Nullable SearchItemOperator operator) {
		FieldTypesEnum fieldType = FieldTypesEnum.FIELDTYPE_INTEGER;
		Object itemValue = 0;
		SearchItemOperator itemOperator = SearchItemOperator.equal;
		SearchCriteria searchCriterion = new SearchCriteria(enumField);
		if(searchFolderField != null) {
			fieldType = searchFolderField.getValueType();
		}
		if(value != null) {
			itemValue = value;
		}
		
		if(operator != null) {
			itemOperator = operator;
		}
		
		searchCriterion.setValue(fieldType, itemValue.toString());
		searchCriterion.operator = itemOperator;
		return searchCriterion;
		
	}
	

	/**
	 * Like getLinePropertiesGroup(), but walks the group's sub-groups instead of all its children.
	 */
	private PropertiesGroup getCurrentGroup(int parentId){
		for(PropertiesGroup group : searchCriteriaGroup.getGroups()){
			if(Integer.parseInt(group.getObjectId()) == parentId){
				return group;
			}
		}
		return null;
	}
	
	/**
	 * Only the first property of the line decides; the caller guarantees the list is not empty.
	 */
	private boolean isMenu(final List<ISearchProperty> props) {
		final ISearchProperty property = props.get(0);
		if (property.getSearchDataProvider() instanceof UserFieldDataProvider<?> ufDP
				&& MENU_USAGE_USERFIELDS.contains(property.getField())) {
			return ufDP.isMenu(property.getUserField());
        }
		return false;
	}
	
	/**
	 * Line children carry object ids of the form "<slot>_<field id>", where only the first
	 * character is read as the slot, so slots are single digits. For example "3_X" gives slot 3
	 * and the enum for "X"; an id without "_" gives slot 0.
	 */
	private static Map.Entry<Integer, SearchFolderFieldId> getSearchFolderFieldId(final String objectId) {
		int sourceObjectIndex = 0;
		String sourceObjectId = objectId;
		if(sourceObjectId.contains("_")){
			sourceObjectIndex = Integer.parseInt(sourceObjectId.substring(0,1));
			sourceObjectId = sourceObjectId.substring(sourceObjectId.indexOf("_") + 1);
		}
		return Map.entry(sourceObjectIndex, SearchFolderFieldId.getEnum(sourceObjectId));
	}
	
    /**
     * Only value changes are handled. For a line property, an operator change adjusts the value
     * field and the stored operator. Any other change first removes the fields that depend on the
     * changed one and then rebuilds them in the handler for that field kind. Afterwards the model
     * is revalidated and listeners are notified, also for header properties.
     */
    @Override
	public void propertyChanged(PEPropertyChangeEvent event)
	{
    	
    	String sourceObjectId = event.getSource().getObjectId();
		if(event.isValueChanged()){		
			final int parentId = event.getSource().getParentId() != null && !SearchFolderPropertyId.FolderName.equals(event.getSource().getId()) ? Integer.parseInt(event.getSource().getParentId()) : 0; //does not have a parent if folder name property is changed
			if(parentId != 0){
				final LinkedList<ISearchProperty> props = this.searchPropertyMap.get(parentId);
				
				// A line without properties is not handled further.
				final PropertiesGroup currentGroup = props.isEmpty() ? null : this.getCurrentGroup(parentId);
				if(currentGroup != null) {
					// An operator field whose object id is exactly the bare operator id is handled
					// here; operator ids with a slot prefix go through the general path below.
					if(SearchFolderFieldId.SEARCH_FOLDER_OPERATOR.getTextId().equals(sourceObjectId)) {
						if(event.getSource() instanceof IPopupPropertyData<?> && ((IPopupPropertyData<?>)event.getSource()).getValue() instanceof Integer) {
							@SuppressWarnings("unchecked")
							final IPopupPropertyData<Integer> popupPropertyData = (IPopupPropertyData<Integer>) event.getSource();
							Integer searchOperator = popupPropertyData.getValue();
							adjustValuePropertyToOperator(currentGroup, searchOperator);
							final DefaultPropertyData<?> field = this.getChild(currentGroup, SearchFolderFieldId.SEARCH_FOLDER_OPERATOR, 0);
							if(field != null){
								ISearchProperty searchProperty = props.get(0);
								// On a property line the operator belongs to the property, not to
								// the type selector that precedes it.
								if(SearchFolderField.ARTICLE_PROPERTY_TYPE.equals(searchProperty.getField()))
								{
									searchProperty = props.get(1);
								}
								// The popup's value is an ordinal of SearchFolderOperator.
								searchProperty.setFolderOperator(SearchFolderOperator.values()[searchOperator]);
							}
						}
					} else {
						// Cleared so that handleSearchValueSelection() only sees a child removed
						// by this very change.
						this.removedChild = null;
						Map.Entry<Integer, SearchFolderFieldId> field = getSearchFolderFieldId(sourceObjectId);
						
						boolean isMenu = isMenu(props);
						
						this.removeFields(currentGroup,field.getValue(), isMenu, sourceObjectId);
		
						switch(field.getValue()){
							case SEARCH_FOLDER_TYPE: 			this.handleSearchTypeSelection(parentId, currentGroup, props);
																break;
							case SEARCH_FOLDER_FIELD: 			this.handleSearchFieldSelection(parentId, currentGroup, props);
																break;
							case SEARCH_FOLDER_OPERATOR: 		this.handleSearchOperaterSelection(currentGroup, props);
																break;									
							case SEARCH_FOLDER_USERFIELD: 		this.handleSearchUserFieldSelection(parentId,currentGroup, props, field.getKey());
																break;
							case SEARCH_FOLDER_VALUE: 			this.handleSearchValueSelection(parentId, currentGroup, props, field.getKey());
																break;
							default: //doNothing
						}
						SearchPanelController.adjustCriteriaRowItemsSize(currentGroup, SearchPanelController.FILTER_NOT_CHECK_BOX);
					}
				}
			}
			this.validateModel();
			this.notifyLifteners(event);	
		}
	}

	/**
	 * Hides the value fields after the operator when the operator needs no value (IS_TODAY, EXISTS
	 * or NOT_EXISTS) and shows them otherwise. Fields before the operator, such as a leading
	 * selector, are left alone. Visibility is only set when it actually changes.
	 */
	private void adjustValuePropertyToOperator(final PropertiesGroup currentGroup, Integer searchOperator) {
		
		final String valueSufix = SearchFolderFieldId.SEARCH_FOLDER_VALUE.getTextId();
		final boolean hideValue = SearchFolderOperator.IS_TODAY.ordinal() == searchOperator 
				|| SearchFolderOperator.EXISTS.ordinal() == searchOperator 
				|| SearchFolderOperator.NOT_EXISTS.ordinal() == searchOperator;
		boolean afterOperator = false;
		for(final IFrameworkObject child : currentGroup.getChildren()){
			if(SearchFolderFieldId.SEARCH_FOLDER_OPERATOR.getTextId().equals(child.getObjectId())) {
				afterOperator = true;
			} else if(afterOperator) {
				if(child.getObjectId().endsWith(valueSufix)) {
					if(child instanceof IPropertyData<?> valueProperty) {
						if( valueProperty.isVisible() == hideValue ) {
							valueProperty.setVisible(!hideValue);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Stores the value a user picked in a line and, for key selectors, records the key and
	 * refreshes the dependent dropdown. It finds the value child at the source slot. If a prefixed
	 * user field child follows it, that child is taken instead and the scan stops. When neither is
	 * found, the value removed just before by removeFields() is used.
	 */
	private void handleSearchValueSelection(final int parentId, final PropertiesGroup currentGroup, final LinkedList<ISearchProperty> props, int sourceObjectIndex){
		
		int fieldIndex = 0;
		int arrayIndex = 0;
		boolean hasOperator = false;
		boolean isUserField = false;
		DefaultPropertyData<?> field = null;
		String sourceObjectId = null;
		
		for(IFrameworkObject child : currentGroup.getChildren()){
			sourceObjectId = child.getObjectId();
			if(!sourceObjectId.contains("_")){
				continue;
			}
			
			// Until the field is found, fieldIndex tracks the slot of each prefixed child, so
			// after the loop it holds the slot of the found field.
			if(field==null) {
				fieldIndex = Integer.parseInt(sourceObjectId.substring(0,1));
				arrayIndex = fieldIndex;
			}
			
			sourceObjectId = sourceObjectId.substring(sourceObjectId.indexOf('_') + 1);
			
			if(field==null) {
				if(sourceObjectId.equals(SearchFolderFieldId.SEARCH_FOLDER_VALUE.getTextId()) && fieldIndex == sourceObjectIndex){
					field = (DefaultPropertyData<?>) child;
				}
			}


			isUserField = false;
			if(sourceObjectId.equals(SearchFolderFieldId.SEARCH_FOLDER_USERFIELD.getTextId())){
				isUserField = true;
				
			} 
			if(sourceObjectId.equals(SearchFolderFieldId.SEARCH_FOLDER_OPERATOR.getTextId())){
				hasOperator = true;
			}
			
			if(isUserField && field != null) {
				field = (DefaultPropertyData<?>) child;
				break;
			}
		}
		
		if(field == null){
			field = (DefaultPropertyData<?>) this.removedChild;
			sourceObjectId = field.getObjectId();
			if(sourceObjectId.contains("_")){
				fieldIndex = Integer.parseInt(sourceObjectId.substring(0,1));
				arrayIndex = fieldIndex;
			}
		}
		
		// Invalid input is not copied into the search property.
		if(field.getValidationResult().getState().equals(IValidationResult.State.VALID)){
			String stringValue = "";
			if(field.getValue() instanceof String) {
				stringValue = (String) field.getValue();
			}
			int indexOfvalue = 0;
			// Popup values may be "<n>_<text>"; the leading number selects an enum constant below,
			// so a popup value starting with "3_" and containing ProjectStatus stores
			// ProjectStatus.values()[3].getValue().
			int indexOf = stringValue.indexOf('_');
			if(indexOf > -1 && field instanceof IPopupPropertyData<?>) {
				 indexOfvalue = Integer.parseInt(stringValue.substring(0,indexOf));
			}
			
			// Slot n of a plain line maps to list position n - 1, so the value in slot 2 of a
			// Sai/Kat line is props.get(1).
			if(fieldIndex > 0 && !isUserField){
				arrayIndex--;
			}
			
			// For a user field change the line's first property holds the value.
			if((fieldIndex == 2 && isUserField) || (hasOperator && isUserField && fieldIndex == 1)) {
				arrayIndex = 0;
			}
			
			final ISearchProperty searchProperty = props.get(arrayIndex);
			final EnumFields currentEnumField = searchProperty.getEnumField();
			
			if(stringValue.contains("ProjectStatus")){
				searchProperty.setFolderValue(ProjectStatus.values()[indexOfvalue].getValue());
			} else if(stringValue.contains("JobScheduleState")) {
				searchProperty.setFolderValue(JobScheduleState.values()[indexOfvalue].getValue());
			} else if(EnumFields.ARTICLE_EXTRA_FILTER.equals(currentEnumField)
					|| EnumFields.ELEMENT_EXTRA_FILTER.equals(currentEnumField) 
					|| EnumFields.DOCUMENT_EXTRA_FILTER.equals(currentEnumField)) {
				searchProperty.setFolderValue(field.getValue());
			} else if(EnumFields.THREADING_LEVEL1.equals(currentEnumField)
					|| EnumFields.THREADING_LEVEL2.equals(currentEnumField)
					|| EnumFields.THREADING_LEVEL3.equals(currentEnumField)
					|| EnumFields.THREADING_LEVEL4.equals(currentEnumField)
					|| EnumFields.THREADING_LEVEL5.equals(currentEnumField)) {
				searchProperty.setFolderValue(field.getValue());
			}else if (EnumFields.KVT_KVTKEY.equals(currentEnumField)){
				searchProperty.setFolderValue(field.getValue());
				if(isUserField){
					this.helper.updateUserField(2, currentGroup, searchPropertyMap.get(parentId).get(0), new KvtKeyObj((Integer) field.getValue()));
				}
			} else if(EnumFields.KAT_KATSAIKEY.equals(currentEnumField)){
				searchProperty.setFolderValue(field.getValue());
				SaiKeyObj saiKey = new SaiKeyObj((Integer) field.getValue());
				selectedSaiKeys.put(parentId, saiKey);
				if(this.searchPropertyMap.get(parentId).size() > 1){
					this.helper.updateValueField(Integer.toString(sourceObjectIndex), currentGroup, this.searchPropertyMap.get(parentId).get(1), saiKey);
				}
			} else if(EnumFields.ART_ARTATYKEY.equals(currentEnumField) && SearchFolderHelper.hasArticleTypeInInput(field)){
				ArticleTypeTO articleTypeTO = SearchFolderHelper.getSelectedArticleTypeFromInput(field);
				searchProperty.setFolderValue(articleTypeTO.getKey());
				AtyKeyObj atyKey = new AtyKeyObj(articleTypeTO.getKey());
				selectedAtyKeys.put(parentId, atyKey);
				if(this.searchPropertyMap.get(parentId).size() > 1){
					this.helper.updateValueField(Integer.toString(sourceObjectIndex), currentGroup, this.searchPropertyMap.get(parentId).get(1), atyKey);
				}
			} else if(EnumFields.PRO_PROETYKEY.equals(currentEnumField)){
				searchProperty.setFolderValue(field.getValue());
				EtyKeyObj etyKey = new EtyKeyObj((Integer) field.getValue());
				selectedEtyKeys.put(parentId, etyKey);
				if(this.searchPropertyMap.get(parentId).size() > 1){
					this.helper.updateValueField(Integer.toString(sourceObjectIndex), currentGroup, this.searchPropertyMap.get(parentId).get(1), etyKey);
				}
			} else if(EnumFields.PAG_PAGPAVKEY.equals(currentEnumField)){
				searchProperty.setFolderValue(field.getValue());
				SaiKeyObj saiKey = new SaiKeyObj((Integer) field.getValue());
				selectedSaiKeys.put(parentId, saiKey);
				if(this.searchPropertyMap.get(parentId).size() > 1){
					this.helper.updateValueField(Integer.toString(sourceObjectIndex), currentGroup, this.searchPropertyMap.get(parentId).get(1), null);
				}
			} else if(EnumFields.KAT_KATKEY.equals(currentEnumField)){
				searchProperty.setFolderValue(field.getValue());
				selectedKatKeys.put(parentId, new KatKeyObj((Integer) field.getValue()));
				// On section and folio lines the property filtered by the Kat key is the third
				// one.
				if(this.searchPropertyMap.get(parentId).size() > 2){
					this.helper.updateValueField(Integer.toString(sourceObjectIndex), currentGroup, this.searchPropertyMap.get(parentId).get(2), new KatKeyObj((Integer) field.getValue()));
				}
			} else if(EnumFields.ABPKEY_FOR_DOK.equals(currentEnumField)){
				searchProperty.setFolderValue(field.getValue());
				selectedDocAbpKeys.put(parentId, new AbpKeyObj((Integer) field.getValue()));
				if(this.searchPropertyMap.get(parentId).size() > 1){
					this.helper.updateValueField(Integer.toString(sourceObjectIndex), currentGroup, this.searchPropertyMap.get(parentId).get(1), new AbpKeyObj((Integer) field.getValue()));
				}
			} else if(EnumFields.ABPKEY_FOR_PRO.equals(currentEnumField)){
				searchProperty.setFolderValue(field.getValue());
				selectedProAbpKeys.put(parentId, new AbpKeyObj((Integer) field.getValue()));
				if(this.searchPropertyMap.get(parentId).size() > 1){
					this.helper.updateValueField(Integer.toString(sourceObjectIndex), currentGroup, this.searchPropertyMap.get(parentId).get(1), new AbpKeyObj((Integer) field.getValue()));
				}
			} else if(EnumFields.LAN_LANKEYI.equals(currentEnumField)){
				searchProperty.setFolderValue(field.getValue());
				selectedLanKeys.put(parentId, new LanKeyObj((Integer) field.getValue()));
				if(this.searchPropertyMap.get(parentId).size() > 1){
					this.helper.updateValueField(Integer.toString(sourceObjectIndex), currentGroup, this.searchPropertyMap.get(parentId).get(1), new LanKeyObj((Integer) field.getValue()));
				}
			} else if(EnumFields.AFL_AFLFTYKEY.equals(currentEnumField)){
				this.handleSearchValSecAflFtyKey(searchProperty, props.get(arrayIndex + 1), currentGroup, currentEnumField, field, parentId, sourceObjectIndex);
			} else if(searchProperty.getValues() != null && !searchProperty.getValues().isEmpty()
					&& searchProperty.getValues().get(indexOfvalue) instanceof ISearchFolderEnum){
				try {
					searchProperty.setFolderValue(field.getValue());
				} catch (NumberFormatException e){
					searchProperty.setFolderValue(field.getValue());
				}
			} else {
				searchProperty.setFolderValue(field.getValue());
			}
		}
	}

	/**
	 * Stores the chosen property type key, as text when the property has a char value type. It
	 * records the key for the line and refreshes the dependent property dropdown. When the group
	 * has a typed fifth property, that property's value is copied onto the partner property.
	 */
	private void handleSearchValSecAflFtyKey( ISearchProperty searchProperty, ISearchProperty searchProperty2,  final PropertiesGroup currentGroup, EnumFields currentEnumField, 
			DefaultPropertyData<?> field, final int parentId, int sourceObjectIndex) {
		if(EnumFields.AFL_AFLFTYKEY.equals(currentEnumField) && field.getValue() instanceof Integer) {
			Integer intVal = (Integer) field.getValue();
			if(FieldTypesEnum.FIELDTYPE_CHAR.equals(searchProperty.getValuetype())){
				searchProperty.setFolderValue(Integer.toString(intVal));
			} else {
				searchProperty.setFolderValue(field.getValue());
			}
			
			this.selectedFtyKeys.put(parentId, new FtyKeyObj(intVal));
			if(this.searchPropertyMap.get(parentId).size() > 1){
				this.helper.updateValueField(Integer.toString(sourceObjectIndex), currentGroup, this.searchPropertyMap.get(parentId)
						.get(1), new FtyKeyObj(intVal));
			}
			
			if(currentGroup.getProperties().size()>4 && 
					currentGroup.getProperties().get(4) instanceof ITypedPropertyData<?> tpd
					&& searchProperty2 != null) {
				searchProperty2.setFolderValue(tpd.getValue());
			}
		}
	}
	
	/**
	 * Handles a choice in a user field dropdown. In slot 1 the user chose which user field to
	 * search: the property takes that field's value type, enum field and name, its value is
	 * cleared, and a menu user field gets a second dropdown with its menu items. In a deeper slot
	 * the user chose a menu item: if it has child items, a property for the next level is
	 * registered and its dropdown added; otherwise the item is a leaf. Non-menu results get an
	 * operator and value field, or a value field alone.
	 */
	private void handleSearchUserFieldSelection(final int parentId, final PropertiesGroup currentGroup, LinkedList<ISearchProperty> props,int sourceObjectIndex){
		
		int fieldIndex = 0;
		DefaultPropertyData<?> field = null;

		for(IFrameworkObject child : currentGroup.getChildren()){
			if(!child.getObjectId().contains("_")){
				continue;
			}
			fieldIndex = Integer.parseInt(child.getObjectId().substring(0,1));
			
			String childObjectId = child.getObjectId().substring(child.getObjectId().indexOf('_') + 1);
			if(childObjectId.equals(SearchFolderFieldId.SEARCH_FOLDER_USERFIELD.getTextId())
					&& fieldIndex == sourceObjectIndex ) {
				field = (DefaultPropertyData<?>) child;
				break;
			}
		}
		
		
		if(field != null){
			DefaultPropertyData<?> userField = null;
			
			if(props.isEmpty()) {
				props = this.searchPropertyMap.get(parentId);
			}
			
			// Changes apply to the deepest property of the line.
			ISearchProperty searchProperty = props.get(props.size()-1);
			
			boolean isMniData = false;
			if(searchProperty.getSearchDataProvider() instanceof UserFieldDataProvider<?> dataProvider) {
				String userfieldName = null;
				int userFieldID = 0;
				List<MniData> mniDates = null;
				EnumFields enumField = null;
				SearchFolderField searchField = null;
				SearchCriteria searchCriterion = null;
				MniData mniData = null;
				
	
				if(fieldIndex == 1){
	
					// The dropdown's value is a position in the property's list of selectable user
					// fields.
					userField = (DefaultPropertyData<?>)searchProperty.getValues().get((Integer) field.getValue());
					if(userField instanceof ITypedPropertyData<?> itpd) {
						switch (itpd.getPropertyValueType())
						{
							case STRING: searchProperty.setValuetype(FieldTypesEnum.FIELDTYPE_CHAR);
								break;
							case DATE: searchProperty.setValuetype(FieldTypesEnum.FIELDTYPE_DATE);
								break;
							case DATE_TIME: searchProperty.setValuetype(FieldTypesEnum.FIELDTYPE_DATETIME);
								break;
							case LONG:
							case INT: searchProperty.setValuetype(FieldTypesEnum.FIELDTYPE_INTEGER);
								break;
							case MONEY:  searchProperty.setValuetype(FieldTypesEnum.FIELDTYPE_MONEY);
								break;
							case DOUBLE: searchProperty.setValuetype(FieldTypesEnum.FIELDTYPE_FLOAT);
								break;
							default:
								break;
						}
					}
					userfieldName = userField.getId().getPropertyId();
					userFieldID = this.getUserFieldIndex(userfieldName);
					enumField = this.getEnumFieldForUserField(searchProperty, userFieldID);
		
					searchProperty.setEnumField(enumField);
					searchProperty.setUserField(userfieldName);
					searchProperty.setFolderValue(null);
					
					isMniData = dataProvider.isMenu(searchProperty.getUserField());
					userFieldValueMap.get(parentId).put(userFieldID, (Integer) field.getValue());
					
					MniData userfieldData = isMniData ? (MniData) dataProvider.getValue(searchProperty.getUserField()).getValue() : null;
					if(userfieldData != null){
						MnuKeyObj mnu = new MnuKeyObj(userfieldData.getMnimnukeys());
						mniDates = dataProvider.getMenuItems(mnu);
						menuitemMap.get(parentId).put(userFieldID, mniDates);				
						this.helper.createUserField(searchProperty, currentGroup, false, fieldIndex + 1, mniDates);
					}
							
				} else {
					
					// Integer.MAX_VALUE is the "no item chosen" entry; it is stored as such and no
					// deeper level is built.
					if(((Integer)field.getValue()).intValue() == Integer.MAX_VALUE){
						userFieldValueMap.get(parentId).put(this.getUserFieldIndex(searchProperty.getUserField()), Integer.MAX_VALUE);
						searchProperty.setFolderValue(Integer.MAX_VALUE);
						return;
					}
					int mniKey = (Integer) field.getValue();
					// Child items are looked up through a key made of the chosen item's key and 0,
					// the same form createUpperLevelMenus() uses.
					mniData = dataProvider.getMenuItem(new MniKeyObj(mniKey, 0));
					mniDates = dataProvider.getMenuItems(new MniKeyObj(mniData.getMnikeyi(), 0));
					
					searchProperty.setFolderValue(field.getValue());
					if (mniDates == null || mniDates.isEmpty()){
						isMniData = false;
					} else {
						userfieldName = dataProvider.getUserFieldNameByMnis(mniDates);				
						menuitemMap.get(parentId).put(this.getUserFieldIndex(userfieldName), mniDates);
						userFieldValueMap.get(parentId).put(this.getUserFieldIndex(searchProperty.getUserField()), (Integer) field.getValue());
						isMniData = true;
						userFieldID = this.getUserFieldIndex(userfieldName);
						enumField = this.getEnumFieldForUserField(searchProperty, userFieldID);
						searchField = SearchFolderField.getSearchFolderField(enumField);
						searchCriterion = createSearchCritrion(enumField, searchField, field.getValue().toString(), null);
						searchProperty = createSearchProperty(searchCriterion, false, false, false, parentId);
					}
				}
	
				if(isMniData && fieldIndex > 1){
					final int userfieldId = this.getUserFieldIndex(searchProperty.getUserField());
					this.helper.createUserField(searchProperty, currentGroup, false, fieldIndex + 1, menuitemMap.get(parentId).get(userfieldId));
				}
				else if(!isMniData) {
					if(searchProperty.getFolderOperator() != null){
						this.helper.createOperatorField(searchProperty, currentGroup, false);						
						this.helper.createValueField(searchProperty, currentGroup, true, false, 1);
					}
					else if(!dataProvider.isMenu(searchProperty.getUserField())){
						this.helper.createValueField(searchProperty, currentGroup, false, false, 1);
					}
				}
			}
		}
	}
	
	/**
	 * Maps a user field number to the concrete enum field of the property's entity type. Project
	 * properties choose between variant and project fields by their current enum field, which must
	 * be exactly KAV_KAVVF1 or KAT_KATPF1; a missing type or any other case gives null.
	 */
	private EnumFields getEnumFieldForUserField(final ISearchProperty searchProperty, int userFieldID) {
		if(searchProperty.getType() == null) {
			return null;
		}
		switch(searchProperty.getType()){
			case ELEMENT: return getEnumFieldForElementUserField(userFieldID);
			case ARTICLE: return getEnumFieldForArticleUserField(userFieldID);
			case PRICE: return getEnumFieldForPriceUserField(userFieldID);
			case DOCUMENT: return getEnumFieldForDocumentUserField(userFieldID);
			case PROJECT: if(searchProperty.getEnumField() == null) {
							return null;
						}
						switch (searchProperty.getEnumField()) {
							case KAV_KAVVF1: return getEnumFieldForVariantUserField(userFieldID);
							case KAT_KATPF1: return getEnumFieldForProjectUserField(userFieldID);
							default: return null;
						}
			default: //doNothing
				return null;
		}
	}

	/**
	 * User field numbers 1 to 10 map to KAT_KATPF1..10; other numbers give null.
	 */
	public static EnumFields getEnumFieldForProjectUserField(int userFieldID) {
		EnumFields enumField = null;
		switch(userFieldID){
				case 1: enumField = EnumFields.KAT_KATPF1; break;
				case 2: enumField = EnumFields.KAT_KATPF2; break;
				case 3: enumField = EnumFields.KAT_KATPF3; break;
				case 4: enumField = EnumFields.KAT_KATPF4; break;
				case 5: enumField = EnumFields.KAT_KATPF5; break;
				case 6: enumField = EnumFields.KAT_KATPF6; break;
				case 7: enumField = EnumFields.KAT_KATPF7; break;
				case 8: enumField = EnumFields.KAT_KATPF8; break;
				case 9: enumField = EnumFields.KAT_KATPF9; break;
				case 10:enumField = EnumFields.KAT_KATPF10; break;
		}
		return enumField;
	}

	/**
	 * User field numbers 1 to 10 map to KAV_KAVVF1..10; other numbers give null.
	 */
	private EnumFields getEnumFieldForVariantUserField(int userFieldID) {
		EnumFields enumField = null;
		switch(userFieldID){
				case 1:  enumField = EnumFields.KAV_KAVVF1; break;
				case 2:  enumField = EnumFields.KAV_KAVVF2; break;
				case 3:  enumField = EnumFields.KAV_KAVVF3; break;
				case 4:  enumField = EnumFields.KAV_KAVVF4; break;
				case 5:  enumField = EnumFields.KAV_KAVVF5; break;
				case 6:  enumField = EnumFields.KAV_KAVVF6; break;
				case 7:  enumField = EnumFields.KAV_KAVVF7; break;
				case 8:  enumField = EnumFields.KAV_KAVVF8; break;
				case 9:  enumField = EnumFields.KAV_KAVVF9; break;
				case 10: enumField = EnumFields.KAV_KAVVF10; break;
		}
		return enumField;
	}

	/**
	 * User field numbers 1 to 10 map to DOK_DOKVF1..10; other numbers give null.
	 */
	public static EnumFields getEnumFieldForDocumentUserField(int userFieldID) {
		EnumFields enumField = null;
		switch(userFieldID){
				case 1: enumField = EnumFields.DOK_DOKVF1; break;
				case 2: enumField = EnumFields.DOK_DOKVF2; break;
				case 3: enumField = EnumFields.DOK_DOKVF3; break;
				case 4: enumField = EnumFields.DOK_DOKVF4; break;
				case 5: enumField = EnumFields.DOK_DOKVF5; break;
				case 6: enumField = EnumFields.DOK_DOKVF6; break;
				case 7: enumField = EnumFields.DOK_DOKVF7; break;
				case 8: enumField = EnumFields.DOK_DOKVF8; break;
				case 9: enumField = EnumFields.DOK_DOKVF9; break;
				case 10:enumField = EnumFields.DOK_DOKVF10; break;
		}
		return enumField;
	}

	/**
	 * Price properties have twenty user fields, numbers 1 to 20; other numbers give null.
	 */
	private EnumFields getEnumFieldForPriceUserField(int userFieldID) {
		EnumFields enumField = null;
		switch(userFieldID){
			case 1:	 enumField = EnumFields.PRS_PRSVF1; break;
			case 2:	 enumField = EnumFields.PRS_PRSVF2; break;
			case 3:	 enumField = EnumFields.PRS_PRSVF3; break;
			case 4:	 enumField = EnumFields.PRS_PRSVF4; break;
			case 5:	 enumField = EnumFields.PRS_PRSVF5; break;
			case 6:	 enumField = EnumFields.PRS_PRSVF6; break;
			case 7:	 enumField = EnumFields.PRS_PRSVF7; break;
			case 8:	 enumField = EnumFields.PRS_PRSVF8; break;
			case 9:	 enumField = EnumFields.PRS_PRSVF9; break;
			case 10: enumField = EnumFields.PRS_PRSVF10; break;
			case 11: enumField = EnumFields.PRS_PRSVF11; break;
			case 12: enumField = EnumFields.PRS_PRSVF12; break;
			case 13: enumField = EnumFields.PRS_PRSVF13; break;
			case 14: enumField = EnumFields.PRS_PRSVF14; break;
			case 15: enumField = EnumFields.PRS_PRSVF15; break;
			case 16: enumField = EnumFields.PRS_PRSVF16; break;
			case 17: enumField = EnumFields.PRS_PRSVF17; break;
			case 18: enumField = EnumFields.PRS_PRSVF18; break;
			case 19: enumField = EnumFields.PRS_PRSVF19; break;
			case 20: enumField = EnumFields.PRS_PRSVF20; break;
		}
		return enumField;
	}

	/**
	 * User field numbers 1 to 10 map to ART_ARTVF1..10; other numbers give null.
	 */
	public static EnumFields getEnumFieldForArticleUserField(int userFieldID) {
		EnumFields enumField = null;
		switch(userFieldID){
				case 1:  enumField = EnumFields.ART_ARTVF1; break;
				case 2:  enumField = EnumFields.ART_ARTVF2; break;
				case 3:  enumField = EnumFields.ART_ARTVF3; break;
				case 4:  enumField = EnumFields.ART_ARTVF4; break;
				case 5:  enumField = EnumFields.ART_ARTVF5; break;
				case 6:  enumField = EnumFields.ART_ARTVF6; break;
				case 7:  enumField = EnumFields.ART_ARTVF7; break;
				case 8:  enumField = EnumFields.ART_ARTVF8; break;
				case 9:  enumField = EnumFields.ART_ARTVF9; break;
				case 10: enumField = EnumFields.ART_ARTVF10; break;
		}
		return enumField;
	}

	/**
	 * User field numbers 1 to 10 map to PRO_PROVF1..10; other numbers give null.
	 */
	public static EnumFields getEnumFieldForElementUserField(int userFieldID) {
		EnumFields enumField = null;
		switch(userFieldID){
				case 1: enumField = EnumFields.PRO_PROVF1; break;
				case 2: enumField = EnumFields.PRO_PROVF2; break;
				case 3: enumField = EnumFields.PRO_PROVF3; break;
				case 4: enumField = EnumFields.PRO_PROVF4; break;
				case 5: enumField = EnumFields.PRO_PROVF5; break;
				case 6: enumField = EnumFields.PRO_PROVF6; break;
				case 7: enumField = EnumFields.PRO_PROVF7; break;
				case 8: enumField = EnumFields.PRO_PROVF8; break;
				case 9: enumField = EnumFields.PRO_PROVF9; break;
				case 10:enumField = EnumFields.PRO_PROVF10; break;
		}
		return enumField;
	}

	/**
	 * Stores the chosen operator, an ordinal of SearchFolderOperator, on the first property and
	 * adds a value field in slot 1 that knows an operator is present.
	 */
	private void handleSearchOperaterSelection(PropertiesGroup currentGroup, LinkedList<ISearchProperty> props){
		final DefaultPropertyData<?> field = this.getChild(currentGroup, SearchFolderFieldId.SEARCH_FOLDER_OPERATOR, 0);

		if(field != null){
			final ISearchProperty searchProperty = props.get(0);
			searchProperty.setFolderOperator(SearchFolderOperator.values()[(Integer)field.getValue()]);
			this.helper.createValueField(searchProperty, currentGroup, searchProperty.getFolderOperator() != null, true, 1);
		}
	}
	
	/**
	 * Drops the selected Kat, Aty, Ety, Fty, document Abp, element Abp and Sai keys of a line, so
	 * providers built afterwards are not filtered by a previous choice.
	 */
	private void removedParentId(final int parentId) {
		
		this.selectedKatKeys.remove(parentId);
		this.selectedAtyKeys.remove(parentId);
		this.selectedEtyKeys.remove(parentId);
		this.selectedFtyKeys.remove(parentId);
		this.selectedDocAbpKeys.remove(parentId);
		this.selectedProAbpKeys.remove(parentId);
		this.selectedSaiKeys.remove(parentId);
		
	}

	/**
	 * Resets the line and rebuilds it for the newly chosen field. props is the line's own list in
	 * searchPropertyMap, so clearing it empties the line in place. Compound fields get their
	 * dedicated builders. Any other field gets one property for its first enum field and then a
	 * user field dropdown, when the field has several enum fields, or an operator and value field,
	 * or a value field alone.
	 */
	private void handleSearchFieldSelection(int parentId, PropertiesGroup currentGroup, LinkedList<ISearchProperty> props){
		props.clear();
		
		// remove user field data
		final HashMap<Integer, Integer> valueMap = this.userFieldValueMap.get(parentId);
		if(valueMap != null ) {
			valueMap.clear();
		}
		removedParentId(parentId);
		final DefaultPropertyData<?> field = this.getChild(currentGroup, SearchFolderFieldId.SEARCH_FOLDER_FIELD, 0);
				
		if(field != null){
			
			// The dropdown's value is an ordinal of SearchFolderField.
			SearchFolderField searchField = SearchFolderField.values()[(Integer)field.getValue()];
			
			switch (searchField) {
			
				case ELEMENT_STATUS:
					this.handleElementStatus(parentId, currentGroup);
					break;
				case DOCUMENT_STATUS:
					this.handleDocumentStatus(parentId, currentGroup);
					break;
				case PROJECT_PROJECT:
					this.handleProjectProject(parentId, currentGroup);
					break;
				case DOCUMENT_SECTION:
					this.handleDocumentSection(parentId, currentGroup);
					break;
				case DOCUMENT_FOLIO_VERSION:
					this.handleDocumentFolioVersion(parentId, currentGroup);
					break;
				case ARTICLE_PROPERTY:
					this.handleArticleProperty(parentId, currentGroup);
					break;
				case THREADING_LEVEL1:
				case THREADING_LEVEL2:
				case THREADING_LEVEL3:
				case THREADING_LEVEL4:
				case THREADING_LEVEL5:
					this.handleThreading(parentId, currentGroup, searchField);
					break;

				default:
					final EnumFields[] fields = searchField.getFields();
					searchField = SearchFolderField.getSearchFolderField(fields[0]);
					SearchCriteria searchCriterion = createSearchCritrion(fields[0], searchField, "", null);
					ISearchProperty searchProperty = this.createSearchProperty(searchCriterion, false, false, false, parentId);
					
					if(fields.length != 1){
						this.helper.createUserField(searchProperty, currentGroup, false, 1, null);
					}
					
					else if(searchProperty.getFolderOperator() != null){
						this.helper.createOperatorField(searchProperty, currentGroup, false);
						this.helper.createValueField(searchProperty, currentGroup, true, false, 1);
					} else{
						this.helper.createValueField(searchProperty, currentGroup, false, false, 1);
					}
					break;
			}
			
		}
	}

	/**
	 * Builds an empty folio version line: Sai selector in slot 1, Kat selector in slot 2, folio
	 * version in slot 3, in the list order getSearchSectionCriteria() expects.
	 */
	private void handleDocumentFolioVersion(int parentId, PropertiesGroup currentGroup) {
		
		SearchCriteria searchCriterion = createSearchCritrion( EnumFields.KAT_KATSAIKEY, SearchFolderField.PROJECT_CAMPAIGN, "", null);
		ISearchProperty searchProperty = this.createSearchProperty(searchCriterion, false, false, false, parentId);
		this.helper.createValueField(searchProperty, currentGroup, false, false, 1);

		searchCriterion = createSearchCritrion( EnumFields.KAT_KATKEY, SearchFolderField.PROJECT_PROJECT, "", null);
		searchProperty = this.createSearchProperty(searchCriterion, false, false, false, parentId);
		this.helper.createValueField(searchProperty, currentGroup, false, false, 2);	
		
		searchCriterion = createSearchCritrion( EnumFields.PAG_PAGPAVKEY, SearchFolderField.DOCUMENT_FOLIO_VERSION, "", null);
		searchProperty = this.createSearchProperty(searchCriterion, false, false, false, parentId);
		this.helper.createValueField(searchProperty, currentGroup, false, false, 3);	
		
	}	
	
	/**
	 * Builds an empty document section line with the same three-slot layout as a folio version
	 * line.
	 */
	private void handleDocumentSection(int parentId, PropertiesGroup currentGroup) {
		
		SearchCriteria searchCriterion = createSearchCritrion( EnumFields.KAT_KATSAIKEY, SearchFolderField.PROJECT_CAMPAIGN, "", null);
		ISearchProperty searchProperty = this.createSearchProperty(searchCriterion, false, false, false, parentId);
		this.helper.createValueField(searchProperty, currentGroup, false, false, 1);

		searchCriterion = createSearchCritrion( EnumFields.KAT_KATKEY, SearchFolderField.PROJECT_PROJECT, "", null);
		searchProperty = this.createSearchProperty(searchCriterion, false, false, false, parentId);
		this.helper.createValueField(searchProperty, currentGroup, false, false, 2);	
		
		searchCriterion = createSearchCritrion( EnumFields.DOK_DOKSTRKEY, SearchFolderField.DOCUMENT_SECTION, "", null);
		searchProperty = this.createSearchProperty(searchCriterion, false, false, false, parentId);
		this.helper.createValueField(searchProperty, currentGroup, false, false, 3);	
	}	


	/**
	 * Builds an empty project line: Sai selector in slot 1 and project selector in slot 2, the
	 * latter flagged to take the line's Sai key.
	 */
	private void handleProjectProject(int parentId, PropertiesGroup currentGroup) {
		SearchCriteria searchCriterion = createSearchCritrion( EnumFields.KAT_KATSAIKEY, SearchFolderField.PROJECT_CAMPAIGN, "", null);
		ISearchProperty searchProperty = this.createSearchProperty(searchCriterion, false, false, false, parentId);
		this.helper.createValueField(searchProperty, currentGroup, false, false, 1);
		
		searchCriterion = createSearchCritrion( EnumFields.KAT_KATKEY, SearchFolderField.PROJECT_PROJECT, "", null);
		searchProperty = this.createSearchProperty(searchCriterion, false, true, false, parentId);
		this.helper.createValueField(searchProperty, currentGroup, false, false, 2);	
	}
	
	/**
	 * Builds an empty document status line: workplan selector in slot 1, status in slot 2.
	 */
	private void handleDocumentStatus(int parentId, PropertiesGroup currentGroup) {

		SearchCriteria searchCriterion = createSearchCritrion( EnumFields.ABPKEY_FOR_DOK, SearchFolderField.DOCUMENT_WORKPLAN, "", null);
		ISearchProperty searchProperty = this.createSearchProperty(searchCriterion, false, false, false, parentId);
		this.helper.createValueField(searchProperty, currentGroup, false, false, 1);

		searchCriterion = createSearchCritrion( EnumFields.STAKEY_FOR_DOK, SearchFolderField.DOCUMENT_STATUS, "", null);
		searchProperty = this.createSearchProperty(searchCriterion, false, false, false, parentId);
		this.helper.createValueField(searchProperty, currentGroup, false, false, 2);	
		
	}
	
	/**
	 * Builds an empty element status line: workplan selector in slot 1, status in slot 2.
	 */
	private void handleElementStatus(int parentId, PropertiesGroup currentGroup) {
		
		SearchCriteria searchCriterion = createSearchCritrion( EnumFields.ABPKEY_FOR_PRO, SearchFolderField.ELEMENT_WORKPLAN, "", null);
		ISearchProperty searchProperty = this.createSearchProperty(searchCriterion, false, false, false, parentId);
		this.helper.createValueField(searchProperty, currentGroup, false, false, 1);

		searchCriterion = createSearchCritrion( EnumFields.STAKEY_FOR_PRO, SearchFolderField.ELEMENT_STATUS, "", null);
		searchProperty = this.createSearchProperty(searchCriterion, false, false, false, parentId);
		this.helper.createValueField(searchProperty, currentGroup, false, false, 2);	
		
	}
	
	/**
	 * Builds an empty article property line: type selector in slot 1 and property value in slot 2,
	 * with an operator field in between when the property has an operator.
	 */
	private void handleArticleProperty(int parentId, PropertiesGroup currentGroup) {
		
		final SearchCriteria searchCriterion1 = createSearchCritrion(EnumFields.AFL_AFLFTYKEY, SearchFolderField.ARTICLE_PROPERTY_TYPE, "", null);
		ISearchProperty searchProperty1 = this.createSearchProperty(searchCriterion1, false, false, false, parentId);
		this.helper.createValueField(searchProperty1, currentGroup, false, false, 1);

		final SearchCriteria searchCriterion2 = createSearchCritrion(EnumFields.AFL_AFLFLD, SearchFolderField.ARTICLE_PROPERTY, "", null);
		ISearchProperty searchProperty2 = this.createSearchProperty(searchCriterion2, false, false, false, parentId);
		
		if(searchProperty2.getFolderOperator() != null){
			this.helper.createOperatorField(searchProperty2, currentGroup, false);						
		}
		this.helper.createValueField(searchProperty2, currentGroup, false, false, 2);
	}
	
	/**
	 * Builds an empty threading line for the given level. The level selector starts at the hash of
	 * the plain THREADING_FIELD wrapper and its provider is filtered by the selected element and
	 * article types; the range field in slot 2 shows the no-range placeholder.
	 */
	private void handleThreading(int lineIndex,PropertiesGroup currentGroup, SearchFolderField searchFieldLevel) {
		final EnumFieldsWrapper enumFieldsWrapper = new EnumFieldsWrapper(EnumFields.THREADING_FIELD);
		
		final SearchCriteria searchCriterionLevel = createSearchCritrion( searchFieldLevel.getFields()[0], searchFieldLevel, enumFieldsWrapper.hashCode(), null);
		ISearchProperty searchPropertyLevel = this.createSearchProperty(searchCriterionLevel, false, false, false, lineIndex);
		if (searchPropertyLevel.getSearchDataProvider() instanceof ThreadingDataProvider threadingDataProvider) {
			threadingDataProvider.setEtyKey(this.getEtyKeySelected());
			threadingDataProvider.setAtyKey(this.getAtyKeySelected());
		}
		this.helper.createValueField(searchPropertyLevel, currentGroup, false, true, 1);

		final SearchFolderField searchFolderField = getSearchFolderField(searchFieldLevel);
		final SearchCriteria searchCriterionField = createSearchCritrion(EnumFields.THREADING_FIELD, searchFolderField, "", null);
		final ISearchProperty searchPropertyField = this.createSearchProperty(searchCriterionField, false, false, false, lineIndex);
		this.helper.createValueField(searchPropertyField, currentGroup, false, false, 2, false, this.resourceMgr.getText(SearchEleArtResId.NoRange));
	}

	/**
	 * Returns the element type key only when exactly one property in all lines holds an Integer
	 * PRO_PROETYKEY value; none or several give null, which leaves the threading provider
	 * unfiltered by element type.
	 */
	private EtyKeyObj getEtyKeySelected() {
		final List<EtyKeyObj> etyKeys = this.searchPropertyMap.entrySet().stream()
				.flatMap(entry -> entry.getValue().stream())
				.filter(prop -> EnumFields.PRO_PROETYKEY == prop.getEnumField())
				.map(ISearchProperty::getFolderValue).filter(Integer.class::isInstance)
				.map(Integer.class::cast).map(EtyKeyObj::new).toList();
		return etyKeys.size() == 1 ? etyKeys.get(0) : null;
	}
	/**
	 * Same rule for the article type key: exactly one Integer ART_ARTATYKEY value across all
	 * lines, otherwise null.
	 */
	private AtyKeyObj getAtyKeySelected() {
		final List<AtyKeyObj> atyKeys = this.searchPropertyMap.entrySet().stream()
				.flatMap(entry -> entry.getValue().stream())
				.filter(prop -> EnumFields.ART_ARTATYKEY == prop.getEnumField())
				.map(ISearchProperty::getFolderValue).filter(Integer.class::isInstance)
				.map(Integer.class::cast).map(AtyKeyObj::new).toList();
		return atyKeys.size() == 1 ? atyKeys.get(0) : null;
	}
	
	/**
	 * Returns the first threading level, in the order SearchFolderField gives for THREADING, that
	 * no line uses yet, or null when every level is taken. A line counts as using the level held
	 * by its first property.
	 */
	private SearchFolderField getSearchFolderField() {
		List<SearchFolderField> presentSearchFields = this.searchPropertyMap.entrySet().stream().map(Map.Entry::getValue)
				.filter(p -> p.stream().anyMatch(this::isThreading))
				.map(p -> p.get(0).getField()).toList();
		final List<SearchFolderField> allSearchFields = SearchFolderField.getFieldsForBaseType(SearchFolderType.THREADING);
		return allSearchFields.stream().filter(f -> !presentSearchFields.contains(f)).findFirst().orElse(null);
	}

	/**
	 * THREADING stays in the type list only while a threading level is still free.
	 */
	public SearchFolderType[] getSearchFolderTypes() {
		final SearchFolderField searchFolderField = getSearchFolderField();
		if(searchFolderField != null) {
			return SearchFolderType.values( this.searchFolderEnum );
		}
		return Arrays.stream( SearchFolderType.values(this.searchFolderEnum))
				.filter(t -> t != SearchFolderType.THREADING)
				.toArray(SearchFolderType[]::new);
	}

	/**
	 * For THREADING the next free level is used; for other types the first enum field of the type
	 * decides. null means the type has no field to offer.
	 */
	private final SearchFolderField getSearchFolderField(SearchFolderType type) {
		if(SearchFolderType.THREADING == type) {
			return getSearchFolderField();
		} else {
			final EnumFields[] fields = SearchFolderField.getEnum(type);
			if (fields != null && fields.length > 0) {
				return SearchFolderField.getSearchFolderField(fields[0]);
			}
		}
		return null;
	}

	/**
	 * Threading lines take the enum fields of the chosen level; other types take those listed for
	 * the type.
	 */
	private EnumFields[] getEnumFields(final SearchFolderType type, final SearchFolderField searchField) {
		return SearchFolderType.THREADING == type
				? searchField.getFields()
				: SearchFolderField.getEnum(type);
	}

	/**
	 * Threading level selectors start at the hash of the plain THREADING_FIELD wrapper; other
	 * types start empty.
	 */
	private final String getSearchFolderFieldString(SearchFolderType type) {
		return SearchFolderType.THREADING == type
				? Integer.toString(new EnumFieldsWrapper(EnumFields.THREADING_FIELD).hashCode()) 
				: "";
	}

	/**
	 * Resets the line like handleSearchFieldSelection() and rebuilds it for the chosen type, whose
	 * popup value is an ordinal of SearchFolderType. Because the line's list was cleared first, a
	 * threading level this line held counts as free again. When the type offers no field, the line
	 * keeps only its type selector.
	 */
	private void handleSearchTypeSelection(int parentId, PropertiesGroup currentGroup, LinkedList<ISearchProperty> props){

		props.clear();
		
		// remove user field data
		final HashMap<Integer, Integer> valueMap = this.userFieldValueMap.get(parentId);
		if(valueMap != null ) {
			valueMap.clear();
		}
		removedParentId(parentId);
		final DefaultPropertyData<?> field = this.getChild(currentGroup, SearchFolderFieldId.SEARCH_FOLDER_TYPE, 0);
		if(field != null){
			final SearchFolderType type = SearchFolderType.values()[(Integer)field.getValue()];
			final SearchFolderField searchField = getSearchFolderField(type);
			if(searchField != null) {
				final String value = getSearchFolderFieldString(type);
				final EnumFields[] fields = getEnumFields(type, searchField);
				final SearchCriteria searchCriterion = createSearchCritrion(fields[0], searchField, value, null);
				ISearchProperty searchProperty = this.createSearchProperty(searchCriterion, false, false, false, parentId);
				final IPopupPropertyData<Integer> fieldPropertyData = this.helper.createFieldField(searchProperty, currentGroup, true);
				if(SearchFolderType.THREADING == type) {
					// A threading line has exactly one field per level, so the field selector is
					// locked and the level and range fields are added directly.
					fieldPropertyData.setReadOnly(true);
					this.handleThreading(parentId, currentGroup, searchField);
				} else {
					this.helper.createValueField(searchProperty, currentGroup, false, false, 1);
				}
			}
		}
	}

	/**
	 * Removes the fields that depend on the changed one. For non-menu lines and for type or field
	 * changes, it recursively removes the chain of following fields from the end backwards;
	 * prefixed copies of a following field are all removed, an unprefixed one once. For a change
	 * inside a menu user field line, only the deeper user fields, the affected value fields and
	 * the operator are removed, chosen by slot number.
	 */
	private void removeFields(PropertiesGroup currentGroup, SearchFolderFieldId fieldId, boolean isMenu, String objectId){
		// all sub fields to field operator should be removed
		if(!isMenu || fieldId.equals(SearchFolderFieldId.SEARCH_FOLDER_TYPE) || fieldId.equals(SearchFolderFieldId.SEARCH_FOLDER_FIELD))
		{
			if(fieldId.getFollowingField() != null){
				boolean alreadyRemoved = false;
				IPropertyData<?> propData = null;
				this.removeFields(currentGroup, SearchFolderFieldId.getEnum(fieldId.getFollowingField()), false, null);

				for(IPropertyData<?> prop : currentGroup.getProperties()){
					String id = prop.getObjectId();
					if(id.contains("_")) {
						id = id.substring(id.indexOf('_') + 1);
					}
					if(id.equals(fieldId.getFollowingField())){
						propData = prop;
						if(prop.getObjectId().contains("_")){
							currentGroup.removeChild(propData);
							alreadyRemoved = true;
						}
						else{
							break;
						}
					}
				}

				if(propData != null && !alreadyRemoved){
					currentGroup.removeChild(propData);
				}
			}
		}
		else{
			String fieldObjectId = null;
			int fieldIndex = 0;
			if(objectId != null && objectId.contains("_")){
				fieldIndex = Integer.parseInt(objectId.substring(0,1));
				fieldObjectId = objectId.substring(objectId.indexOf("_") + 1);
			}
			else{
				fieldObjectId = objectId;
			}
	
			// Iterates over a copy because children are removed from the group during the loop.
			final List<IPropertyData> groupProperties = new ArrayList<>();
			groupProperties.addAll(currentGroup.getProperties());
			for(IPropertyData<?> prop: groupProperties){
				String id = prop.getObjectId();
				int index = 0;
	
				if(id.contains("_")){
					index = Integer.parseInt(id.substring(0,1));
					id = id.substring(id.indexOf("_") + 1);
				}
				if(fieldObjectId != null){
					if(fieldObjectId.equals(SearchFolderFieldId.SEARCH_FOLDER_USERFIELD.getTextId())){
						if((id.equals(SearchFolderFieldId.SEARCH_FOLDER_USERFIELD.getTextId()) && index > fieldIndex) 	
								|| (id.equals(SearchFolderFieldId.SEARCH_FOLDER_VALUE.getTextId()) && index >= fieldIndex) 
								|| (id.equals(SearchFolderFieldId.SEARCH_FOLDER_VALUE.getTextId()) && index == 2) 
								|| id.equals(SearchFolderFieldId.SEARCH_FOLDER_OPERATOR.getTextId())){
							
							currentGroup.removeChild(prop);
							int propertyIndex = 0;
							// The removed field's property is dropped from the line's list as
							// well, matched by value text, falling back to position 0 when none
							// matches.
							final LinkedList<ISearchProperty> propMap = this.searchPropertyMap.get(Integer.parseInt(currentGroup.getObjectId().toString()));
							for(int i = 0; i < propMap.size(); i++){
								if(propMap.get(i).getFolderValue() != null && propMap.get(i).getFolderValue().toString().equals(prop.getValue().toString())){
									propertyIndex = i;
									break;
								}
							}
							propMap.remove(propertyIndex);
						}
					}
					else if(fieldObjectId.equals(SearchFolderFieldId.SEARCH_FOLDER_VALUE.getTextId())){
						if(fieldIndex == 1 && id.equals(SearchFolderFieldId.SEARCH_FOLDER_USERFIELD.getTextId()) && index > fieldIndex + 1
								|| id.equals(SearchFolderFieldId.SEARCH_FOLDER_VALUE.getTextId()) && index == 2){
							// Kept so handleSearchValueSelection() can still read the value that
							// was just removed.
							this.removedChild = prop;
							currentGroup.removeChild(prop);
						}
					}
					else if(fieldObjectId.equals(SearchFolderFieldId.SEARCH_FOLDER_OPERATOR.getTextId())){
						if(id.equals(SearchFolderFieldId.SEARCH_FOLDER_VALUE.getTextId()) && index == 1){
							 currentGroup.removeChild(prop);
						}
					}
				}
			}
		}
	}

	/**
	 * Finds a child of the group by field id. Except for value fields, the whole object id is
	 * compared with the bare text id, so only unprefixed children such as the type, field and
	 * operator selectors match.
	 */
	private DefaultPropertyData<?> getChild(PropertiesGroup currentGroup,SearchFolderFieldId searchFolderField,int sourceObjectIndex){
		DefaultPropertyData<?> field = null;
		boolean isUserField;
		for(IFrameworkObject child : currentGroup.getChildren()){
			switch(searchFolderField){
			case SEARCH_FOLDER_VALUE:
				String sourceObjectId = child.getObjectId();
				if(sourceObjectId.contains("_")){
					field = null;
					int fieldIndex = Integer.parseInt(sourceObjectId.substring(0,1));
					sourceObjectId = sourceObjectId.substring(sourceObjectId.indexOf("_") + 1);

					if(sourceObjectId.equals(SearchFolderFieldId.SEARCH_FOLDER_VALUE.getTextId()) && fieldIndex == sourceObjectIndex){
						field = (DefaultPropertyData<?>) child;
					}

					isUserField = false;
					if(sourceObjectId.equals(SearchFolderFieldId.SEARCH_FOLDER_USERFIELD.getTextId()) || 
							sourceObjectId.equals(SearchFolderFieldId.SEARCH_FOLDER_OPERATOR.getTextId()) ){
						isUserField = true;						
					} 
					if(isUserField && field != null) {						
						return field;
					}
				} 
				break;
			default:
				if(child.getObjectId().equals(searchFolderField.getTextId())){
					return (DefaultPropertyData<?>) child;
				}
				break;
			}
		}
		return null;
	}

	
	public void addSearchFolderListener(SearchFolderListener searchFolderListener){
		searchFolderListeners.add(searchFolderListener);
	}

	/**
	 * Adds a blank line under the current lineIndex, which the caller must already have set to the
	 * new number. It uses an AUF_RECIPIENT placeholder criterion and fresh per-line maps, then
	 * revalidates and notifies listeners.
	 */
	private void addInitialLine() {
		
		this.searchPropertyMap.put(lineIndex, new LinkedList<>());
		this.menuitemMap.put(lineIndex, new HashMap<>());
		this.userFieldValueMap.put(lineIndex, new HashMap<>());
		
		final SearchCriteria newCrit = createSearchCritrion(EnumFields.AUF_RECIPIENT, null, null, null);
		final ISearchProperty prop = this.createSearchProperty(newCrit, false, false, false, lineIndex);
		PropertiesGroup criteriaGroup = this.helper.getInitialSearchFolderGroup(prop, lineIndex);
		this.searchCriteriaGroup.addGroup(criteriaGroup);
		this.validateModel();
		this.notifyLifteners(null);
	}
	
	/**
	 * Handles the add and remove buttons of line groups; init() also calls it with null. The
	 * button's parent id starts with the line number followed by "_", and that number identifies
	 * the line.
	 */
	@Override
	public void actionPerformed(PropertiesGroupActionEvent event) {
		final String parentId = event != null ? event.getSource().getParentId() : null;
		final String id = parentId != null ? parentId.substring(0,parentId.indexOf("_")) : null;
		if (event != null && event.getSource().getObjectId().equals("addCriteria")) {
			// The limit counts the children of the criteria group, so removed lines free a place
			// again.
			boolean conditionValid = this.searchCriteriaGroup.getChildren().size() < SEARCH_CRITERIA_MAX;
			if(!conditionValid) {
				this.simpleDialog.showMessage(this.resourceMgr.getText(DialogResId.Lago), 
						CMMessageFormat.format(this.resourceMgr.getText(MediaResId.MAM_maxAmountOfSearchCriteria), new Object[] {SEARCH_CRITERIA_MAX}), 
						null);
				return;
			}
			lineIndex++;
			addInitialLine();
		} else if (event != null && event.getSource().getObjectId().equals("removeCriteria")) {
			
			IFrameworkObject groupChild = null;
			for(IFrameworkObject child : searchCriteriaGroup.getChildren()){
				if(child.getObjectId().equals(id))
				{
					groupChild = child;
					break;
				}
			}
			if(groupChild != null) {
				try {
					// The line's maps are dropped together with its group so that
					// generateNewSearchConfig() no longer writes it.
					final Integer idNum = Integer.parseInt(id);
					this.userFieldValueMap.remove(idNum);
					this.menuitemMap.remove(idNum);
					this.searchCriteriaGroup.removeChild(groupChild);
					this.searchPropertyMap.remove(idNum);
				}
				catch(NumberFormatException nfe) {
					throw new UnsupportedOperationException("can't parse id from id string '"+id+"'");
				}
				
				try {
					final Integer parentIdNum = Integer.parseInt(id); 
					removedParentId(parentIdNum);
				}
				catch(NumberFormatException nfe) {
					throw new UnsupportedOperationException("can't parse parent id from id string '"+parentId+"'");
				}
			}
		}
		
		if(searchPropertyMap.isEmpty()) {
			lineIndex = 1;
			addInitialLine();
		}

		this.validateModel();
		this.notifyLifteners(null);
	}

	/**
	 * The model is valid when SearchCriteriaValidator accepts the criteria group and, if a name
	 * field exists, the name passes its validators; the status label shows an empty-criteria
	 * message otherwise.
	 */
	protected void validateModel() {
		valid = 
				SearchCriteriaValidator.validate(searchCriteriaGroup) &&
				(folderName == null || folderName.getValidationResult().getState().equals(IValidationResult.State.VALID));
		
		if(status != null) {
			status.setValue(valid ? "" : resourceMgr.getText(AssetSearchPanelResId.EmptySearchCriteriaMessage));
		}
	}

	/**
	 * Each listener gets modelChanged() and then validationDone(); the event is null for
	 * structural changes such as adding or removing lines.
	 */
	protected void notifyLifteners(PEPropertyChangeEvent event) {
		for(SearchFolderListener listener : searchFolderListeners){
			listener.modelChanged(event);
			listener.validationDone();
		}
	}
	
	/**
	 * Holds the three parallel arrays of one threading configuration, five entries each when any
	 * threading line exists; all stay null when none exists.
	 */
	private static class ThreadingTO {
		String[] threadFields = null;
		int[] threadRangeStarts = null;
		int[] threadRangeEnds = null;
	}
	
	/**
	 * Rebuilds the config from the lines in ascending line order. Each line is written by exactly
	 * one rule, checked in this order: extra filter, section or folio version, user field,
	 * threading, and otherwise one criterion per written property. Threading lines are collected
	 * and encoded after conversion because they go into separate arrays of the TO.
	 */
	public SearchAndThreadFolderConfigTO generateNewSearchConfig() {
		
		this.searchConfig.criterias.clear();
		this.searchConfig.extrafiltername = null;
		
		final java.util.List<LinkedList<ISearchProperty>> propRows = this.searchPropertyMap.entrySet().stream()
				.map(Map.Entry::getValue).toList();
		List<LinkedList<ISearchProperty>> threadingPropRows = new ArrayList<>();
		for (final LinkedList<ISearchProperty> props : propRows) {
			final boolean isThreading = props.stream().anyMatch(this::isThreading);
			final boolean isSectionOrFolioVersion = props.stream().anyMatch(this::isSectionOrFolio);
			final boolean isUserField = props.stream().anyMatch(this::isUserField);
			final boolean isExtraFilter = props.stream().anyMatch(this::isExtraFilter);
			
			if (isExtraFilter) {
				// If several lines were extra filter lines, the last one in line order wins.
				this.searchConfig.extrafiltername = getSearchExtraFilterCriteria(props);
			} else if (isSectionOrFolioVersion) {
				this.searchConfig.criterias.addAll(getSearchSectionCriteria(props));
			} else if (isUserField) {
				this.searchConfig.criterias.addAll(getSearchUserFieldCriteria(props));
			} else if (isThreading) {
				threadingPropRows.add(props);
			} else {
				this.searchConfig.criterias.addAll(getSearchCriteria(props));
			}
		}
		
		try {
			// convert() creates a new TO, so these hierarchy keys are saved first and copied back,
			// or the folder would lose its place in the hierarchy.
			final int ktykey = this.configTO.ktykey;
			final int hirmastertype = this.configTO.hirmastertype;
			final int hirmasterkey = this.configTO.hirmasterkey;
			final int hirkey = this.configTO.hirkey;
			
			// The new TO replaces the stored one, so a later call again starts from these keys.
			this.configTO = SearchfolderSerialisation.convert(this.searchConfig);
			
			if (this.folderName != null)
				this.configTO.foldername = this.folderName.getValue();
			
			if (this.isGlobal != null)
				this.configTO.folderisglobal = this.isGlobal.getValue();
			
			this.configTO.ignorecase = this.ignoreCase.getValue();
			this.configTO.ktykey = ktykey;
			this.configTO.hirmastertype = hirmastertype;
			this.configTO.hirmasterkey = hirmasterkey;
			this.configTO.hirkey = hirkey;
			
			final ThreadingTO threadingTO = getSearchThreadingCriteria(threadingPropRows);
			configTO.threadFields = threadingTO.threadFields;
			configTO.threadRangeStarts = threadingTO.threadRangeStarts;
			configTO.threadRangeEnds = threadingTO.threadRangeEnds;
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
		return this.configTO;
	}
	
	/**
	 * Parses a range field's text: digits, optionally followed by "-" and more digits, with spaces
	 * allowed around them. "3-7" gives {3, 7}, " 5 " gives {5, 0}, and an empty or null text gives
	 * {0, 0}. For text that does not match, reading the groups throws IllegalStateException, which
	 * is logged, so "abc" also gives {0, 0}.
	 */
	private int[] calcThreadRange(final String input) {
		final String regexRanges = "^\\s*(\\d+)\\s*(?:\\" + "-" + "\\s*(\\d+)\\s*)?$";
		final Pattern regexRangesPattern = Pattern.compile(regexRanges);
		final int[] range = {0, 0};
		if (null == input || input.isEmpty()) {
			return range;
		}
		
		Matcher matcher = regexRangesPattern.matcher(input);
		@SuppressWarnings("unused")
		final boolean found = matcher.matches();
		for (int i = 0; i < matcher.groupCount(); ++i) {
			try {
				final String match = matcher.group(i + 1);
				if (null != match) {
					range[i] = Integer.parseInt(match);
				}
			} catch(IllegalStateException e) {
				Logger.APPLICATION.error(e);
			} 
		}
		return range;
	}
	
	private ThreadingTO getSearchThreadingCriteria(final List<LinkedList<ISearchProperty>> propRows) {
		final ThreadingTO result = new ThreadingTO();
		
		// The array position is the first property's enum field ordinal minus that of
		// THREADING_LEVEL1, which requires the five level constants to be consecutive;
		// Collectors.toMap throws if two lines hold the same level.
		final Map<Integer, LinkedList<ISearchProperty>> threadingMap = propRows.stream()
				.collect(Collectors.toMap(props -> props.get(0).getEnumField().ordinal() - EnumFields.THREADING_LEVEL1.ordinal(), props -> props));
		if (!propRows.isEmpty()) {
			result.threadFields = new String[5];
			result.threadRangeStarts = new int[5];
			result.threadRangeEnds = new int[5];
			for (Map.Entry<Integer, LinkedList<ISearchProperty>> entry : threadingMap.entrySet()) {
				final Integer index = entry.getKey();
				final LinkedList<ISearchProperty> props = entry.getValue();
				// A level is only written when its value is the Integer hash of a wrapper and its
				// provider can map that hash back to a field.
				if (props.get(0).getFolderValue() instanceof Integer hashCode
						&& props.get(0).getSearchDataProvider() instanceof ThreadingDataProvider threadingDataProvider) {
					final String rangeInput = props.get(1).getFolderValue() != null
							? switch(props.get(1).getFolderValue()) {
									case String value -> value;
									default -> "";
								} 
							: "";
					final EnumFieldsWrapper field = threadingDataProvider.getEnumFields(hashCode);
					final int[] range = calcThreadRange(rangeInput);
					final String property = field.hasTypeKey() ? "," + field.getTypeKey() : "";
					// Each entry is the table encoding and the encodedV3 of the field, separated
					// by commas and followed by the type key when the wrapper has one; positions
					// without a line stay null with a 0..0 range.
					result.threadFields[index] = field.getField().table.encoding + "," + field.getField().encodedV3 + property;
					result.threadRangeStarts[index] = range[0];
					result.threadRangeEnds[index] = range[1];
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Maps the stored hash of the last property back to the CnfData tag whose String.hashCode()
	 * equals it; null when no tag matches.
	 */
	private static String getSearchExtraFilterCriteria(final List<ISearchProperty> props) {
		String result = null;
		final ISearchProperty prop = props.get(props.size() - 1);
		final Integer fieldValue = (Integer) prop.getFolderValue();
		final ExtraFilterDataProvider dataProvider = (ExtraFilterDataProvider) prop.getSearchDataProvider();
		final Optional<CnfData> cnfData = dataProvider.getValues().stream()
			.filter(data -> data.getCnftagc().hashCode() == fieldValue.intValue()).findFirst();
		if (cnfData.isPresent())
			result = cnfData.get().getCnftagc();
		return result;
	}
	
	/**
	 * Only the third property, the section or folio version, is saved. init() derives the Sai and
	 * Kat selectors from its key again when the folder is reopened.
	 */
	private static List<SearchCriteria> getSearchSectionCriteria(final List<ISearchProperty> props) {
		final List<SearchCriteria> result = new ArrayList<>();
		final ISearchProperty prop = props.get(2);
		final SearchCriteria newCrit = new SearchCriteria(prop.getEnumField());
		newCrit.setValue(((Integer) prop.getFolderValue()).intValue());
		result.add(newCrit);
		return result;
	}
	
	/**
	 * Writes one criterion for a user field line. If the deepest property holds Integer.MAX_VALUE
	 * (no item chosen at that level), the property one level up is written instead. A non-Integer
	 * value leaves the deepest property in use.
	 */
	private static List<SearchCriteria> getSearchUserFieldCriteria(final List<ISearchProperty> props) {
		final List<SearchCriteria> result = new ArrayList<>();
		ISearchProperty prop = props.get(props.size() - 1);
		try
		{
			if(prop.getFolderValue() != null && ((Integer) prop.getFolderValue()).intValue() == Integer.MAX_VALUE){
				prop = props.get(props.size() - 2);
			}
	
		}
		catch(ClassCastException | NumberFormatException e)
		{
			// ignore
		}
		// For menu user fields the stored menu item key is replaced on the property by the
		// item's getMniinhc() value while it is written, and restored afterwards.
		Object menuKey = null;
		if (prop.getSearchDataProvider() instanceof UserFieldDataProvider<?> provider
				&& provider.isMenu(prop.getUserField())) {
			final MniData mni = provider.getMenuItem(new MniKeyObj((Integer) prop.getFolderValue(), 0));
			menuKey = prop.getFolderValue();
			prop.setFolderValue(mni.getMniinhc());
		}
		// The operator must be set before the value, because getSearchValue() adds wildcards based
		// on the operator.
		final SearchCriteria newCrit = new SearchCriteria(prop.getEnumField());
		setSearchCriteriaOperator(prop, newCrit);
		setSearchCriteriaValue(prop, newCrit);
		if (menuKey != null) {
			prop.setFolderValue(menuKey);
		}
		result.add(newCrit);
		return result;
	}
	
	/**
	 * On lines with several properties, leading key selectors (element type, article type, Sai,
	 * workplan keys) are not written: they only filter the dependent dropdown, and init() derives
	 * them from the dependent criterion again. A line made of a single such selector is written
	 * normally.
	 */
	private static List<SearchCriteria> getSearchCriteria(final List<ISearchProperty> props) {
		final List<SearchCriteria> result = new ArrayList<>();
		for (final Iterator<ISearchProperty> it = props.iterator(); it.hasNext();) {
			final ISearchProperty prop = it.next();
			if (EnumFields.PRO_PROETYKEY.equals(prop.getEnumField())
				|| EnumFields.ART_ARTATYKEY.equals(prop.getEnumField())
				|| EnumFields.KAT_KATSAIKEY.equals(prop.getEnumField())
				|| EnumFields.ABPKEY_FOR_DOK.equals(prop.getEnumField())
				|| EnumFields.ABPKEY_FOR_PRO.equals(prop.getEnumField())
				|| EnumFields.ABPKEY_FOR_BLD.equals(prop.getEnumField()))
					if (props.size() > 1)
						continue;
			final SearchCriteria newCrit = new SearchCriteria(prop.getEnumField());
			setSearchCriteriaOperator(prop, newCrit);
			setSearchCriteriaValue(prop, newCrit);
			
			// The property type criterion also keeps its key in aux.
			if ( EnumFields.AFL_AFLFTYKEY.equals(prop.getEnumField()) )
				newCrit.aux = SearchFolderHelper.getValidIntegerValue(prop);
			
			result.add(newCrit);
		}
		return result;
	}
	
	private static final EnumSet<SearchFolderField> SERACH_FOLDER_USERFIELDS = 
			EnumSet.of(SearchFolderField.PRICE_USERFIELD, SearchFolderField.ARTICLE_USERFIELD, 
					SearchFolderField.ELEMENT_USERFIELD, SearchFolderField.DOCUMENT_USERFIELD, 
					SearchFolderField.PROJECT_VARIANT_USERFIELD, SearchFolderField.PROJECT_USERFIELD);
	
	/**
	 * Maps the property's enum field to its SearchFolderField and checks it against the user field
	 * set.
	 */
	private boolean isUserField(final ISearchProperty prop) {
		return SERACH_FOLDER_USERFIELDS.contains(SearchFolderField.getSearchFolderField(prop.getEnumField()));
	}
	
	private static final EnumSet<EnumFields> SERACH_FOLDER_EXTRAFILTER =
			EnumSet.of(EnumFields.ARTICLE_EXTRA_FILTER, EnumFields.ELEMENT_EXTRA_FILTER, EnumFields.DOCUMENT_EXTRA_FILTER);
	
	private boolean isExtraFilter(final ISearchProperty prop) {
		return SERACH_FOLDER_EXTRAFILTER.contains(prop.getEnumField());
	}
	
	private boolean isThreading(final ISearchProperty prop) {
		return SearchFolderType.THREADING == prop.getType();
	}
	
	private static final EnumSet<EnumFields> SERACH_FOLDER_SECTION_OR_FOLIO =
			EnumSet.of(EnumFields.DOK_DOKSTRKEY, EnumFields.PAG_PAGPAVKEY);
	
	private boolean isSectionOrFolio(final ISearchProperty prop) {
		return SERACH_FOLDER_SECTION_OR_FOLIO.contains(prop.getEnumField());
	}
	
	/**
	 * Without an operator on the property the criterion keeps its default operator.
	 */
	private static void setSearchCriteriaOperator(final ISearchProperty prop, SearchCriteria newCrit)
	{
		if( prop.getFolderOperator() != null ) {
			newCrit.operator = prop.getFolderOperator().getItemOperator();
		}
	}
	
	/**
	 * Copies the property's value into the criterion by value type. An article property searched
	 * with exists or existsNot gets a null text value. Integer fields accept Integer or Short and
	 * stay unset otherwise. Float, date and date-time values are cast directly, and text and money
	 * values get their wildcards from getSearchValue().
	 */
	private static void setSearchCriteriaValue(final ISearchProperty prop, SearchCriteria newCrit)
	{
		if( EnumFields.AFL_AFLFLD.equals( prop.getEnumField() ) && 
				(SearchItemOperator.exists == newCrit.operator || SearchItemOperator.existsNot == newCrit.operator) )
		{
			newCrit.setValue(FieldTypesEnum.FIELDTYPE_CHAR, (String)null);
		} else {
			switch (prop.getValuetype()) {
			case FIELDTYPE_INTEGER:
				if( prop.getFolderValue() instanceof Integer intValue ) {
					newCrit.setValue(intValue.intValue());
				} else if ( prop.getFolderValue() instanceof Short shortValue ){
					newCrit.setValue(shortValue.shortValue());
				}
				break;
			case FIELDTYPE_FLOAT:
				newCrit.setValue(((Double) prop.getFolderValue()).doubleValue());
				break;
			case FIELDTYPE_CHAR:
			case FIELDTYPE_MONEY:
				newCrit.setValue( getSearchValue(prop, newCrit));
				break;
			case FIELDTYPE_DATETIME:
			case FIELDTYPE_DATE:
				newCrit.setValue(prop.getValuetype(), (Date) prop.getFolderValue());
				break;
			default:
				//doNothing
				break;
			}
		}
	}
	
	/**
	 * Adds the % wildcards the operator implies unless they are already there: contains with "abc"
	 * gives "%abc%", beginsWith gives "abc%", endsWith gives "%abc". getValueAndOperator() strips
	 * them again when the folder is loaded.
	 */
	private static String getSearchValue(final ISearchProperty prop, SearchCriteria newCrit)
	{
		String value = prop.getFolderValue().toString();
		
		switch( newCrit.operator )
		{
		case endsWith:
			if(!value.startsWith("%")) {
				value = "%"+value;
			}
			break;
		case beginsWith:
			if(!value.endsWith("%")){
				value += "%";
			}
			break;
		case contains:
			if(!value.startsWith("%")) {
				value = "%"+value;
			}
			if(!value.endsWith("%")){
				value += "%";
			}
			break;
		default:
			break;
		}
		return value;
	}
	

	public boolean isValid() {
		return this.valid;
	}
	
	/**
	 * Keeps only the digits of the name and parses them, so "uf12" gives 12 and "a1b2" also gives
	 * 12.
	 */
	int getUserFieldIndex(final String userFieldName){
		return Integer.parseInt(userFieldName.replaceAll("[^0123456789]", ""));
	}

	public boolean isUsedBySearchFolders() {
		return this.usedBySearchFolders;
	}

	/**
	 * Must be called before init(), which reads the flag to decide whether to build the name,
	 * public flag and status rows.
	 */
	public void setUsedBySearchFolders(boolean usedBySearchFolders) {
		this.usedBySearchFolders = usedBySearchFolders;
	}
}
