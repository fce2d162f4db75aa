/*
 * Builds property-editor models for editing a shop's automatic assignment rules as rows of field,
 * operator and value. The static factories work out edit rights from the rights checker and
 * whether the shop is global. They then return either an edit model, which rebuilds its rows from
 * the shop's stored rule string, or a create model, which starts with no rows. Each row is a
 * property group under ID_GROUP_SHOP_RULES holding a field dropdown, an operator dropdown and a
 * value editor, and a listener on the field dropdown rebuilds the other two. Saving goes through
 * saveRuleDefinitions, which reads the rows back, serializes them into one string and passes it to
 * the data provider.
 */
package com.drasalor.lago.lfc.interaction.shoprules;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.hierarchy.threading.ContainerLoader;
import com.drasalor.lago.lfc.interaction.hierarchicmodel.AbstractPropertyControlledHierarchicModel;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.lfc.search.SearchItemOperator;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PszKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.BeanInfoResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.ModelResId;
import com.drasalor.lago.resources.enums.RuleDefinitionDlgResId;
import com.drasalor.lago.resources.enums.ShopResId;
import com.drasalor.lago.resources.enums.TasksResId;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Has only static members and nested types; the private constructor keeps it from being
 * instantiated.
 */
public class ShopAssignmentRulesModelFactory
{
	private ShopAssignmentRulesModelFactory()
	{
	}
	
	/**
	 * Id of the parent group that holds every rule row; generated row ids are built from it, so it
	 * also prefixes their property ids.
	 */
	public static final  String ID_GROUP_SHOP_RULES= "ID_GROUP_SHOP_RULES";
	
	/**
	 * Chooses the edit right from the shop's master type: global shops use the global-shop right,
	 * others the right on the catalog keyed by getShomaskeyi. isShopGlobal throws a
	 * RuntimeException for any other master type, so this factory does too.
	 */
	public static IShopAssignmentRulesEditorModel createForShopEditing(ShoData shoData,
																	  KtyKeyObj catalogType, 
																	  Locale locale, 
																	  IShopAssignmentRulesDataProvider  dataProvider,
																	  AbstractSimpleDialog simpleDialog
																	   ) 
	{
		RightsChecker rightsChecker = dataProvider.getRightsChecker();
		boolean mayEdit;
		
		if(isShopGlobal(shoData))
		{
			mayEdit = rightsChecker.mayCreateShopAssignmentsForGlobalShops();
		}
		else
		{
			mayEdit = rightsChecker.mayCreateShopAssignments(new KatKeyObj(shoData.getShomaskeyi()));
		}
		
		
		return new EditModel(shoData, catalogType, locale,dataProvider,mayEdit, simpleDialog);
	}

	/**
	 * Creates an empty model flagged global, which makes getPreSaveMessage append the global text;
	 * mayEdit comes from the global-shop right.
	 */
	public static IShopAssignmentRulesEditorModel createForGlobalShopCreation(KtyKeyObj catalogType,
																			 Locale locale, 
																			 IShopAssignmentRulesDataProvider  dataProvider,
																			 AbstractSimpleDialog simpleDialog
																			 )
	{
		boolean mayEdit = dataProvider.getRightsChecker().mayCreateShopAssignmentsForGlobalShops();
		
		return new CreateModel(catalogType, locale, dataProvider, mayEdit, true,simpleDialog);
	}
	/**
	 * The catalog is used only for the rights check and is not passed on to the model.
	 */
	public static IShopAssignmentRulesEditorModel createForLocalShopCreation(KtyKeyObj catalogType,
			 																KatKeyObj catalog,
																			 Locale locale,
																			 IShopAssignmentRulesDataProvider  dataProvider,
																			 AbstractSimpleDialog simpleDialog
																			 )
	{
		boolean mayEdit = dataProvider.getRightsChecker().mayCreateShopAssignments(catalog);
		
		return new CreateModel(catalogType, locale, dataProvider, mayEdit, false,simpleDialog);
	}
	
	
	/**
	 * Callers must save through saveRuleDefinitions; the shared implementation of saveChanges only
	 * throws a RuntimeException.
	 */
	public interface IShopAssignmentRulesEditorModel extends IRemotelyAccessedPEModel
	{
		
		void saveRuleDefinitions(ShoData shoData) throws ComoException;
		
		
		PszKeyObj[] performAutoAssignments(ShoKeyObj shopKey, boolean onAllVariants) throws ComoException; 

		@Override
		Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answerOption) throws ComoException;		
	}
	
	/**
	 * Model for an existing shop; its constructor turns the stored rule string into rows before
	 * init() runs.
	 */
	private static class EditModel extends CommonModel
	{

		private final ShoData shoData;
		
		public EditModel(ShoData shoData,
						 KtyKeyObj catalogType,
						 Locale locale, 
						 IShopAssignmentRulesDataProvider  dataProvider,
						 boolean mayEdit,
						 AbstractSimpleDialog simpleDialog						 
						 )
		{
			super(catalogType,locale,dataProvider,mayEdit,isShopGlobal(shoData), simpleDialog);
			
			this.shoData = shoData;
			
			// Every criterion of every stored rule is added as a separate row through
			// addCriteriaToRule, with no relative group id.
			List<SearchConfig> shopRules = deserializeShopRules();
			
			for(SearchConfig searchConfig : shopRules)
			{
				addCriteriaToRule(null,searchConfig.criterias);
			}
			
		}

		/**
		 * Sets the flag to true only when every variant returned by the provider has the same
		 * stored rule string as this shop; the loop stops at the first mismatch, and an empty
		 * variant array leaves it true.
		 */
		@Override
		protected void initIdenticalInAllVariantsData() 
		{
			ShoData[] allVariants = dataProvider.getAllVariants(shoData.createKeyObj());						
			
			boolean value = true;
			
			for(ShoData shodata : allVariants)
			{
				if(!shodata.getShodefc().equals(this.shoData.getShodefc()))
				{
					value = false;
					break;
				}
			}
			
			identicalInAllVariantsData.setValue(value);					
			
		}

		/**
		 * Splits the stored string on ";" into rules and each rule on "," into quoted criteria;
		 * each criterion is dequoted and parsed by a fresh ContainerLoader, and its criteria are
		 * appended to that rule's SearchConfig. For example, three criteria stored as two rules
		 * joined by ";", with two criteria joined by "," in the first, give two SearchConfigs
		 * holding two criteria and one criterion.
		 */
		private List<SearchConfig>  deserializeShopRules() {
			List<SearchConfig> retval = new ArrayList<>();
			
	  		String[] serializedRules = StringTools.stringToArray(this.shoData.getShodefc(),CommonModel.RULES_SEPARATOR); 
	  		
	  		try {
	  		
				for(String serializedRule : serializedRules)
	  			{
					
					SearchConfig searchConfig = new SearchConfig(HirDestinationTypeEnum.DEST_PRODUCTFOLDER);
					
					
	  				String[] criterias = StringTools.stringToArray(serializedRule,CommonModel.CRITERIAS_SEPARATOR);
					for(String criteria : criterias)
					{
						ContainerLoader container = new ContainerLoader(HirDestinationTypeEnum.DEST_PRODUCTFOLDER);
						
						container.deserialize(dataProvider.getSearchConfigDataProvider(), StringTools.dequote(criteria));
						
						container.getSearchConfig().ignorecase = false;
						
						searchConfig.criterias.addAll(container.getSearchConfig().criterias);
					}
					
					retval.add(searchConfig);
	  			}
	  		} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new RuntimeException(e);
			}
	  		
	  		
			return retval;
		}
	}
	
	/**
	 * Model for a shop that does not exist yet; it starts with no rule rows.
	 */
	private static class CreateModel extends CommonModel
	{

		public CreateModel(KtyKeyObj catalogType,
						   Locale locale, 
						   IShopAssignmentRulesDataProvider  dataProvider,
						   boolean mayEdit,
						   boolean global,
						   AbstractSimpleDialog simpleDialog 
						  ) 
		{
			super(catalogType,locale,dataProvider,mayEdit,global,simpleDialog);
		}

		@Override
		protected void initIdenticalInAllVariantsData() {
			// With no stored variants to compare, the flag is fixed at true and locked so the user
			// cannot change it.
			this.identicalInAllVariantsData.setValue(true);
			this.identicalInAllVariantsData.setReadOnly(true);
		}
		
	}
	
	
	/**
	 * Shared behaviour of both models: builds and removes rule rows, keeps their operator and
	 * value editors consistent with the chosen field, and serializes the rows when saving.
	 */
	private static abstract class CommonModel extends AbstractPropertyControlledHierarchicModel implements IShopAssignmentRulesEditorModel
	{
		/**
		 * Upper bound on the number of rows checked in processAddGroupRequest; rows loaded from
		 * storage are not counted against it.
		 */
		public static final int SEARCH_CRITERIA_MAX = 10;
		/**
		 * Joins whole rules in the saved string; deserializeShopRules splits on the same value.
		 */
		public static final String RULES_SEPARATOR = ";";
		/**
		 * Joins the quoted criteria inside one rule.
		 */
		public static final String CRITERIAS_SEPARATOR = ",";
		protected static final IPropertyDataFactory DATA_FACTORY=IF.getPropertyDataFactory();

		
		
		/**
		 * Class name given to each row's add action; ROW_REMOVE_CLASS_NAME plays the same role for
		 * the remove action.
		 */
		protected static final String ROW_ADD_CLASS_NAME = "row_add";

		protected static final String ROW_REMOVE_CLASS_NAME = "row_remove";
		/**
		 * Appended to a row's group id to form its add action id; the minus suffix forms the
		 * remove action id.
		 */
		protected static final String ACTION_PLUS_ID_PREFIX = "+";
		protected static final String ACTION_MINUS_ID_PREFIX = "-";
		/**
		 * Flag created and registered in the constructor; each subclass gives it its value in
		 * initIdenticalInAllVariantsData, called from init().
		 */
		protected final ITypedPropertyData<Boolean> identicalInAllVariantsData;
		
		protected final IShopAssignmentRulesDataProvider  dataProvider;
		
		
		protected ResourceMgr resourceMgr;
		
		private final KtyKeyObj catalogType;

		/**
		 * Filled lazily by getArticleTypes.
		 */
		private AtyData[] articleTypes = null;

		private final boolean mayEdit;

		private final boolean global;

		protected final AbstractSimpleDialog simpleDialog;
		
		/**
		 * Source of unique row group ids; it is never reset, so ids of removed rows are not handed
		 * out again.
		 */
		private AtomicInteger shopRulesIdCounter = new AtomicInteger();
		
		/**
		 * Runs before the subclass constructor body, so the rules parent group and the flag exist
		 * before EditModel adds rows. The flag is read-only whenever the user may not edit.
		 */
		public CommonModel( KtyKeyObj catalogType,
							Locale locale, 
							IShopAssignmentRulesDataProvider  dataProvider,
							boolean mayEdit,
							boolean global,
							AbstractSimpleDialog simpleDialog
						   ) 
		{
			super(DATA_FACTORY);
			
			this.catalogType = catalogType;
			this.dataProvider = dataProvider;
			this.mayEdit = mayEdit;
			this.global = global;
			this.simpleDialog = simpleDialog;
			
			this.resourceMgr=ResourceMgr.getInstance(locale);
		
			identicalInAllVariantsData = DATA_FACTORY.createBooleanData(ShopAssignmentRulesPropertyId.IdenticalInAllVariantsId);
			identicalInAllVariantsData.setDefaultName(resourceMgr.getText(RuleDefinitionDlgResId.ApplyGlobal));
			identicalInAllVariantsData.setReadOnly(!this.mayEdit);
			
			
			addPropertiesGroup(new BridgePropertiesGroup(ID_GROUP_SHOP_RULES, resourceMgr.getText(ShopResId.ShopLinkingSetting_Assignment)));
			registerPropertyData(identicalInAllVariantsData);
						
		}
		
		/**
		 * The subclass hook runs after the base init, so it can rely on the initialized base
		 * model.
		 */
		@Override
		public void init() {
			super.init();
			
			initIdenticalInAllVariantsData();
		}
		
		protected abstract void initIdenticalInAllVariantsData();
		
		
		/**
		 * Adds a new row preset to the product-name field, operator equal and an empty value,
		 * placed relative to relativeToGroupId; parentGroupId is not used. At the limit it shows a
		 * message when a dialog is present and otherwise does nothing.
		 */
		@Override
		protected void processAddGroupRequest(String parentGroupId,	String relativeToGroupId) 
		{
			// getRules skips rows whose value is null, so such rows do not count toward the limit.
			List<List<ContainerLoader>>  rules = getRules();
			
			if(rules.size() < SEARCH_CRITERIA_MAX)
			{			
				
				SearchCriteria newCriteria = new SearchCriteria(EnumFields.PRO_PROBEZ);
				newCriteria.operator = SearchItemOperator.equal;
				newCriteria.setValue("");
				addCriteriaToRule(relativeToGroupId,Arrays.asList(newCriteria));
			}
			else
			{
				if(simpleDialog != null)
				{
					simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago),
								CMMessageFormat.format(
										resourceMgr.getText(ShopResId.PIM_maxAmountOfAssignmentRules),
										new Object[]{SEARCH_CRITERIA_MAX}
									),
									null);
				}
			}
		}
		
		

		/**
		 * Turns each row group under the rules parent into a one-element list holding a
		 * ContainerLoader with a single criterion. It relies on the property order set by
		 * createNewCriteriaItems: index 0 is the field, 1 the operator and 2 the value.
		 */
		protected List<List<ContainerLoader>> getRules() {
			List<List<ContainerLoader>> retval = new ArrayList<>();
			
			
			List<PropertiesGroup> ruleGroops = getGroups(ID_GROUP_SHOP_RULES); 
			for(PropertiesGroup criteriaGroup : ruleGroops)
			{
				List<ContainerLoader> criteriaList = new ArrayList<>();
								
				ContainerLoader containerLoader = new ContainerLoader(HirDestinationTypeEnum.DEST_PRODUCTFOLDER);
				
				List<IPropertyId> propertyDatas = getProperties(criteriaGroup.getObjectId());
				
				IPropertyData valueData  = getPropertyData(propertyDatas.get(2));
				IPropertyData criteriaData = getPropertyData(propertyDatas.get(0));
				IPropertyData operatorData = getPropertyData(propertyDatas.get(1));
				
				Object value = valueData.getValue(); 
				
				if(value == null)
				{
					// Rows without a value are left out of the result entirely.
					continue;
				}
				
				// The criterion object held by the field dropdown receives the row's operator and
				// value directly.
				SearchCriteria fieldCriteria = (SearchCriteria) criteriaData.getValue(); 
				SearchItemOperator operator = (SearchItemOperator) operatorData.getValue();
								
				fieldCriteria.operator = operator;
				// An Integer comes from the article-type popup and a String from the text editor;
				// any other value type leaves the criterion's value untouched.
				if(value instanceof Integer)
				{
					fieldCriteria.setValue((int) value);
				}
				else if(value instanceof String)
				{
					fieldCriteria.setValue((String)value);
				}
				
				containerLoader.getSearchConfig().criterias.add(fieldCriteria);
				
				criteriaList.add(containerLoader);
				
				retval.add(criteriaList);
			}
					
			
			return retval;
		}

		/**
		 * Creates one row per criterion. Each row gets a fresh SearchCriteria that copies only
		 * field and aux, then the criterion's operator and value are set on the row's property
		 * datas.
		 */
		protected void addCriteriaToRule(String relativeToCriteriaId,List<SearchCriteria> criteria)
		{
			for(SearchCriteria searchCriteria : criteria)
			{			   
				String ruleGroupId = generateGroupId(ID_GROUP_SHOP_RULES);
			    PropertiesGroup group = new PropertiesGroup(ruleGroupId);
			    group.setLayoutGroup(true);
			    group.setUseSpacingBetweenItems(true);			  
			    
			    addPropertiesGroup(group, ID_GROUP_SHOP_RULES, relativeToCriteriaId);
			    
			    IPropertyData[] propertyDatas = createNewCriteriaItems(ruleGroupId);
			    for(IPropertyData propertyData : propertyDatas)
			    {
			    	this.addToGroup(ruleGroupId, propertyData);
			    }
			   
				@SuppressWarnings("unchecked")
				IPopupPropertyData<SearchCriteria> searchCriteriaData = (IPopupPropertyData<SearchCriteria>) getPropertyData(searchCriteriaDataId(ruleGroupId));
				SearchCriteria criteriaValue = new SearchCriteria(searchCriteria.field);
				// aux carries the property type key for property-field criteria, as set in
				// createNewFieldNameData, so it must survive the copy.
				criteriaValue.aux = searchCriteria.aux;
				searchCriteriaData.setValue(criteriaValue);

				
				@SuppressWarnings("unchecked")
				IPopupPropertyData<SearchItemOperator> operatorData = (IPopupPropertyData<SearchItemOperator>) getPropertyData(operatorDataId(ruleGroupId));
				operatorData.setValue(searchCriteria.operator);

				IPropertyData valueData = getPropertyData(valuePropertyId(ruleGroupId));
				FieldTypesEnum valueType = searchCriteria.getValueType();
				
				// Only character and integer criteria can become rows; any other value type throws
				// IllegalArgumentException.
				switch (valueType) 
				{
					case FIELDTYPE_CHAR:
						valueData.setValue(searchCriteria.stringValue());
						break;
					case FIELDTYPE_INTEGER:
						valueData.setValue(searchCriteria.intValue());
						break;
					default:
						throw new IllegalArgumentException("Unexpected value type");	
				}
				
				// Add and remove actions exist only for editable models. The plus action adds a
				// row relative to the parent of the action that fired, and the minus action
				// removes this row.
				if(mayEdit)
				{
					IPropertiesGroupAction plusAction = DATA_FACTORY.createAction(ruleGroupId+ACTION_PLUS_ID_PREFIX, ROW_ADD_CLASS_NAME, "");
					plusAction.addListener((event) -> processAddGroupRequest(null, event.getSource().getParentId()));
							
					IPropertiesGroupAction minusAction = DATA_FACTORY.createAction(ruleGroupId+ACTION_MINUS_ID_PREFIX, ROW_REMOVE_CLASS_NAME, "");
					minusAction.addListener((event) -> removePropertyGroup(ruleGroupId));
					
					group.addChild(plusAction);
					group.addChild(minusAction);
				}
			}
			
		}

		/**
		 * The array order matters: getRules reads the field at index 0, the operator at index 1
		 * and the value at index 2, in the order they are added to the row group.
		 */
		IPropertyData[] createNewCriteriaItems(String newGroupId) 
		{
			IPropertyData[] propertyDatas = new IPropertyData[3];

			//1. create fields drop down
			IPopupPropertyData<SearchCriteria> searchCriterisData = createNewFieldNameData(newGroupId);
			searchCriterisData.addPropertyChangeListener(new SearchCriteriaChangeListener(newGroupId));
			propertyDatas[0] = searchCriterisData;
			
			//2. create operators drop down			
			IPropertyData operatorData = createNewOperatorData(newGroupId);
			propertyDatas[1] = operatorData;
			
			//3. create value data. 
			ITypedPropertyData<String>  valueData = createValueData(newGroupId);
			propertyDatas[2] = valueData;
			
			// Without edit rights all three editors of the row are made read-only.
			if(!mayEdit)
			{
				for(IPropertyData propertyData : propertyDatas)
				{
					propertyData.setReadOnly(true);
				}
			}
			
		    return propertyDatas;
		}

		
		/**
		 * Removes the given group, then also removes its parent as reported by getParentGroup once
		 * the parent has no groups left. For a rule row that parent is the rules group itself, so
		 * deleting the last row removes the whole rules group.
		 */
		@Override
		public void removePropertyGroup(String groupId) 
		{
			String ruleGroupId = getParentGroup(groupId);
			
			super.removePropertyGroup(groupId);
			
			List<PropertiesGroup> groups = getGroups(ruleGroupId);
			
			if(groups.isEmpty())
			{
				super.removePropertyGroup(ruleGroupId);
			}
		}
		
		/**
		 * The value editor starts as empty text; the field listener may later replace it with a
		 * popup.
		 */
		private ITypedPropertyData<String> createValueData(String parentGroupId) 
		{
			
			ITypedPropertyData<String> textData = DATA_FACTORY.createTextData(valuePropertyId(parentGroupId));
			textData.setValue("");
			return textData;
		}

		/**
		 * Offers element name, ten product user fields, article name, article type, ten article
		 * user fields and one entry per property type of the catalog type. Options are sorted with
		 * a locale Collator, and the first option after sorting becomes the default.
		 */
		private IPopupPropertyData<SearchCriteria> createNewFieldNameData(String parentGroupId) 
		{
			
			IPopupPropertyData<SearchCriteria> fieldNameData = DATA_FACTORY.createPopupPropertyData(searchCriteriaDataId(parentGroupId), SearchCriteria.class);
			List<PropertyOption<SearchCriteria>> options = new ArrayList<>();
			
			options.add(new PropertyOption<>(resourceMgr.getText(BeanInfoResId.ElementName), new SearchCriteria(EnumFields.PRO_PROBEZ)));
			// With base index 27 the loop looks up product field indexes 27 to 36 and labels them
			// with the user-field text followed by 1 to 10.
			int baseIndex = 27;
			
			String baseText = resourceMgr.getText(BeanInfoResId.UserField);
			for (int i=0; i<10; i++)
			{
				EnumFields data = EnumFields.getEnumByDbFieldIndex(EnumTables.pro, baseIndex+i);
				// A missing index in the range aborts building the row.
				if (data == null)
					throw new RuntimeException("Unexpected number of userfields!");
				
				options.add(new PropertyOption<>(baseText+" "+String.valueOf(i+1), new SearchCriteria(data)));
			}
			
			options.add(new PropertyOption<>(resourceMgr.getText(BeanInfoResId.ArticleName), new SearchCriteria(EnumFields.ART_ARTBEZ)));
			options.add(new PropertyOption<>(resourceMgr.getText(BeanInfoResId.ArticleType), new SearchCriteria(EnumFields.ART_ARTATYKEY)));
			// With base index 13 the article loop covers field indexes 13 to 22.
			baseIndex = 13;
			baseText = resourceMgr.getText(BeanInfoResId.ArticleUserField);
			for (int i=0; i<10; i++)
			{
				EnumFields data = EnumFields.getEnumByDbFieldIndex(EnumTables.art, baseIndex+i);
				if (data == null)
					throw new RuntimeException("Unexpected number of userfields!");
				
				options.add(new PropertyOption<>(baseText+" "+String.valueOf(i+1), new SearchCriteria(data)));
			}
			
			{//add properties
				FtyData[] propertyTypes = dataProvider.getPropertyTypes(catalogType);
				if (propertyTypes != null)
				{
					for (FtyData p : propertyTypes )
					{
						// All property options share the same field and differ only in aux, which
						// holds the property type key.
						SearchCriteria propertySearchCriteria = new SearchCriteria(EnumFields.AFL_AFLFLD);
						propertySearchCriteria.aux = p.getFtykeyi();
						options.add(new PropertyOption<>(p.getFtybezc(), propertySearchCriteria));	
					}
				}				
			}
			
			Collections.sort(options,new PropertyOptionComparator(new CMComparator(Collator.getInstance(resourceMgr.getLocale()))));

			fieldNameData.setPropertyOptions(options);
			fieldNameData.setValue(options.get(0).getData());
			return fieldNameData;
		}

		/**
		 * Starts with all four operators and equal selected; the field listener narrows the list
		 * for name and article-type fields.
		 */
		private IPopupPropertyData<SearchItemOperator> createNewOperatorData(String parentGroupId) 
		{
			
			IPopupPropertyData<SearchItemOperator> operatorData = DATA_FACTORY.createPopupPropertyData(operatorDataId(parentGroupId), SearchItemOperator.class);
			
			setOpeartors(operatorData, SearchItemOperator.equal,SearchItemOperator.equalNot,SearchItemOperator.greater,SearchItemOperator.less);
			
			operatorData.setValue(SearchItemOperator.equal);
			return operatorData;
		}

		/**
		 * Replaces the operator options with the allowed list and keeps the current selection if
		 * it is still allowed, otherwise picks the first allowed one. For example, if greater is
		 * selected and the field changes to article name, only equal and not-equal remain and
		 * equal is selected. With no allowed operators the selection becomes null; an operator
		 * without a label throws IllegalArgumentException.
		 */
		private void setOpeartors(IPopupPropertyData<SearchItemOperator> operatorData, SearchItemOperator... allowedOperators) 
		{
			List<PropertyOption<SearchItemOperator>> options = new ArrayList<>();
			
			SearchItemOperator currentValue = operatorData.getValue();  
			SearchItemOperator initialValue = null;
			
			if(allowedOperators != null && allowedOperators.length > 0)
			{
				initialValue = allowedOperators[0];
			}
			
			if(allowedOperators != null)
			{
				for(SearchItemOperator operator :  allowedOperators)
				{
					if(operator == currentValue)
					{
						initialValue = currentValue;
					}
					
					
					String text="";
					
					switch (operator) 
					{
						case equal:				
							text = resourceMgr.getText(ModelResId.Equals);
							break;
						case equalNot:
							 text = resourceMgr.getText(ModelResId.NotEquals);
							break;
						case greater:
							text = resourceMgr.getText(ModelResId.Bigger);
							break;
						case less:
							text = resourceMgr.getText(ModelResId.Smaller);
							break;
						default:
							throw new IllegalArgumentException("Not supported operator " + operator);
					}
					
					options.add(new PropertyOption<>(text, operator));
				}				
			}
			
			operatorData.setPropertyOptions(options);
			operatorData.setValue(initialValue);
		}

		/**
		 * Row property ids are the row group id plus a fixed suffix, so each row's three ids can
		 * be rebuilt from its group id alone.
		 */
		private IPropertyId operatorDataId(String parentGroupId) 
		{
			return DefaultPropertyId.valueOf(parentGroupId+"_Operator");
		}
		
		private  IPropertyId searchCriteriaDataId(String parentGroupId) 
		{
			return DefaultPropertyId.valueOf(parentGroupId+"_FieldName");
		}
		
		private IPropertyId valuePropertyId(String parentGroupId) 
		{
			return DefaultPropertyId.valueOf(parentGroupId+"_Value");
		}
		
		/**
		 * Recognizes a field dropdown only by the _FieldName suffix used in searchCriteriaDataId.
		 */
		private boolean isSearchCriteriaPropertyId(IPropertyId propertyId)
		{
			return propertyId.getPropertyId().endsWith("_FieldName");
		}

		/**
		 * A non-null parent gives ids like ID_GROUP_SHOP_RULES_Child3 for the third id handed out;
		 * a null parent gives Group_3.
		 */
		private String generateGroupId(String parentGroupId) 
		{			
			@SuppressWarnings("unused")
			List<PropertiesGroup> arrayOfGroups = getGroups(parentGroupId);
			
			int counter = shopRulesIdCounter.incrementAndGet();
			
			return parentGroupId == null ?  "Group_"+counter : parentGroupId+"_Child" + counter;
		}

		/**
		 * Keeps one row's operator list and value editor consistent with the field selected in
		 * that row.
		 */
		private class SearchCriteriaChangeListener implements IPropertyChangeListener
		{
			private final String groupId;
			
			
			SearchCriteriaChangeListener(String groupId) 
			{
				this.groupId = groupId;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void propertyChanged(PEPropertyChangeEvent event) 
			{
				// Events that did not change the value are ignored.
				if(!event.isValueChanged())
				{
					return;
				}
				
				IPropertyData propertyData = CommonModel.this.getPropertyData(event.getSourceId());
				SearchCriteria value = (SearchCriteria) propertyData.getValue();
				
				IPopupPropertyData<SearchItemOperator> operatorData = (IPopupPropertyData<SearchItemOperator>) CommonModel.this.getPropertyData(operatorDataId(groupId));
				
				// For article type, operators shrink to equal and not-equal, and the value becomes
				// a popup of article type names keyed by their integer keys, defaulting to the
				// first one. options.get(0) throws if the catalog type has no article types.
				if(value.field == EnumFields.ART_ARTATYKEY)
				{
					AtyData[] atyDatas = getArticleTypes();
					
					List<PropertyOption<Integer>> options = new ArrayList<>();
					
					for(AtyData atyData : atyDatas)
					{
						options.add(new PropertyOption<>(atyData.getAtybezc(), atyData.getAtykeyi()));
					}
					
					setOpeartors(operatorData, SearchItemOperator.equal,SearchItemOperator.equalNot);
							
					// Removing and re-adding the value puts it last in the group again, which
					// keeps it at index 2 for getRules.
					removeFromGroup(groupId, CommonModel.this.getPropertyData(valuePropertyId(groupId)));
							
							
					IPopupPropertyData<Integer> valueData = DATA_FACTORY.createPopupPropertyData(valuePropertyId(groupId), Integer.class);
					valueData.setReadOnly(!mayEdit);
					valueData.setPropertyOptions(options);
					valueData.setValue(options.get(0).getData());
					
					addToGroup(groupId, valueData);
				}
				else if (value.field == EnumFields.PRO_PROBEZ || value.field == EnumFields.ART_ARTBEZ)
				{
					setOpeartors(operatorData, SearchItemOperator.equal,SearchItemOperator.equalNot);
					
					IPropertyData valueData = getPropertyData(valuePropertyId(groupId));
					
					if(valueData instanceof IPopupPropertyData)
					{
						removeFromGroup(groupId, valueData);
						valueData = DATA_FACTORY.createTextData(valuePropertyId(groupId));
						valueData.setReadOnly(!mayEdit);
						addToGroup(groupId, valueData);
					}
				}
				else
				{
					// All other fields offer the four operators and use a text value in the same
					// way.
					setOpeartors(operatorData, SearchItemOperator.equal,SearchItemOperator.equalNot,SearchItemOperator.greater,SearchItemOperator.less);
					
					IPropertyData valueData = getPropertyData(valuePropertyId(groupId));
					
					if(valueData instanceof IPopupPropertyData)
					{
						removeFromGroup(groupId, valueData);
						valueData = DATA_FACTORY.createTextData(valuePropertyId(groupId));
						valueData.setReadOnly(!mayEdit);
						addToGroup(groupId, valueData);
					}
				}
				
			}
		}

		/**
		 * Saving by this route is always rejected; the rules have to be saved through
		 * saveRuleDefinitions.
		 */
		@Override
		public Object saveChanges(ICMProgressMonitor progressMonitor,IPEModel.AnswerOption answerOption) throws ComoException {
			throw new RuntimeException("Programming error: saveRuleDefinitions must be called for saving!");
		}
		
		
		/**
		 * Adds the changed property itself when it is a field dropdown, on top of what the base
		 * model already returns.
		 */
		@Override
		public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty)
		{
			List<IPropertyId> retval = new ArrayList<>();
			retval.addAll(super.getPropertiesToSubmitOnChange(changedProperty));
			
			if(isSearchCriteriaPropertyId(changedProperty))
			{
				retval.add(changedProperty);
			}
			
			return retval;
		}

		/**
		 * Joins the quoted criteria of each rule with "," and the rules with ";", the same format
		 * deserializeShopRules parses. Two one-criterion rows a and b give enquote(a) + ";" +
		 * enquote(b); no rows give an empty string. The result and the identical-in-all-variants
		 * flag are stored for the given shop's key.
		 */
		@Override
		public void saveRuleDefinitions(ShoData shoData) throws ComoException 
		{
			
			List<List<ContainerLoader>> rules = getRules();
			
			String orConnectedRules="";
			
			try {
			for(int i = 0; i < rules.size() ;i++)
			{
				String serielizedRule="";
				List<ContainerLoader> criterias = rules.get(i);
				for(int j = 0; j < criterias.size();j++)
				{					
					String criteria = criterias.get(j).serialize();
					criteria = StringTools.enquote(criteria);
					serielizedRule += criteria ;
					if(j < criterias.size() -  1)
					{
						serielizedRule  += CRITERIAS_SEPARATOR;
					}
				}
				
				orConnectedRules+=serielizedRule;
				
				if(i < rules.size() - 1)
				{
					orConnectedRules+= RULES_SEPARATOR;
				}
			}
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}
			this.dataProvider.updateShopAssignmentRulesDefinitions(shoData.createKeyObj(),((boolean) identicalInAllVariantsData.getValue()), orConnectedRules);
		}

		/**
		 * Delegates directly to the data provider; the model's rows play no part here.
		 */
		@Override
		public PszKeyObj[] performAutoAssignments(ShoKeyObj shop,boolean inAllVariants) throws ComoException
		{
			return dataProvider.performAutoAssignments(shop,inAllVariants);
		}

		/**
		 * Fetched once per model and then reused; a null result from the provider causes a new
		 * fetch on the next call.
		 */
		public AtyData[] getArticleTypes() 
		{
			if(articleTypes == null)
			{
				articleTypes = dataProvider.getArticleTypes(catalogType);
			}
			
			return articleTypes;
		}
		
		/**
		 * Info text followed by a newline and the global or local auto-assignment text, chosen by
		 * the global flag.
		 */
		@Override
		public String getPreSaveMessage() {
			String msg = resourceMgr.getText(TasksResId.AutomaticShopAssignment_Info);
			
			if(global)
			{
				msg += "\n" +  resourceMgr.getText(TasksResId.DoAutomaticShopAssignment_global);	
			}
			else
			{
				msg += "\n" + resourceMgr.getText(TasksResId.DoAutomaticShopAssignment_local);
			}
			
			return msg;
		}	
	}

	/**
	 * A master type of DBOBJTYPE_KTY means global and DBOBJTYPE_KAT means local; any other type
	 * throws a RuntimeException.
	 */
	private static boolean isShopGlobal(ShoData shoData) 
	{
		LagoDbObjType dbObjType = LagoDbObjType.getEnum(shoData.getShomtys());
		
		if(dbObjType == LagoDbObjType.DBOBJTYPE_KTY)
		{
			return true;
		}
		else if(dbObjType == LagoDbObjType.DBOBJTYPE_KAT)
		{
			return false;
		}
		
		throw new RuntimeException("Unexpected shop master type: " + dbObjType);
	}
	
	/**
	 * Ids of properties that are not part of a rule row; there is one, the
	 * identical-in-all-variants flag.
	 */
	public enum ShopAssignmentRulesPropertyId implements IPropertyId
	{	
		IdenticalInAllVariantsId("IdenticalInAllVariantsId");
		
		
		private final String id;

		private ShopAssignmentRulesPropertyId(String id) 
		{
			this.id = id;
		}

		@Override
		public String getPropertyId() 
		{
			return this.id;
		}
	}	
}
