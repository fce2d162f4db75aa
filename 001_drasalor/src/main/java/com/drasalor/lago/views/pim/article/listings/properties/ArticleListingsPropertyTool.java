/*
 * Builds property-editor entries for the configured listing property types and fills them with the
 * values stored for one or more listings. buildProperties loads all stored rows for the given
 * listing keys in one database read. For each type it then creates either a menu property (list,
 * combo box or popup, chosen by flags) or a typed input property, applies name, validators,
 * read-only state and control type, and may initialize the value. Initialization shows a
 * don't-care state when the selected listings disagree. Menu values are matched against
 * master-data menu items, and list values are split with a separator read from central
 * configuration and cached in the instance.
 */
package com.drasalor.lago.views.pim.article.listings.properties;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.impl.util.DontCareStateHelper;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IOptionHolder;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.ids.GenericPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.menu.MenuItemConverter;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.menu.MenuNotEmptyListValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.menu.MenuNotEmptyPopupValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.menu.MenuUtils;
import com.drasalor.lago.lfc.listing.property.ListingPropertyLoader;
import com.drasalor.lago.lfc.listing.propertytype.ListingPropertyType;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.LisKeyObj;
import com.drasalor.lago.model.datasets.LprData;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.views.pim.article.listings.ArticleListingsContext;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class ArticleListingsPropertyTool {
	
	/**
	 * Declared lengths above this switch text-like properties to an extra-dialog control, as
	 * checked in checkControlTypeLength.
	 */
	private final static int DEFAULT_LENGTH = 20;
	
	/**
	 * Maximum-length limit for integer properties; 19 is the digit count of Long.MAX_VALUE.
	 */
	public final static int MAX_INTEGER_FIELD_LENGTH = 19; 
	
	/**
	 * Property types keyed by their type key; buildProperties creates one property per entry, in
	 * the map's iteration order.
	 */
	private final Map<Integer, ListingPropertyType> propertyTypes;
    private final ArticleListingsContext contextArgs;
    
    private final IPropertyDataFactory propertyFactory;
    
    /**
     * Shown in typed input fields when the selected listings hold different values.
     */
    public final static String DONT_CARE_SYMBOL_FOR_INPUT_FIELDS = "?";
    
    /**
     * Lazily loaded by getDbItemSeparator and kept for the life of this instance.
     */
    private String dBItemSeparator;
	

	public ArticleListingsPropertyTool(List<ListingPropertyType> propertyTypes, 
						 ArticleListingsContext contextArgs) {
        SafeGuard.notNull(propertyTypes);        
        
        // Collectors.toMap throws IllegalStateException if two types share a key, so the list must
        // hold each key once. The resulting map does not keep the list's order.
        this.propertyTypes = propertyTypes.stream().collect(Collectors.toMap(ListingPropertyType::getKey, Function.identity()));
        
        SafeGuard.notNull(contextArgs);
		this.contextArgs = contextArgs;
		
        propertyFactory = IF.getPropertyDataFactory();
	}
	

	/**
	 * doInit controls whether non-menu properties receive stored values; menu properties are
	 * initialized regardless. Each configured type yields exactly one property, even when no row
	 * exists for it.
	 */
	public List<IPropertyData<?>> buildProperties(List<LisKeyObj> lisKeys, boolean doInit) throws ComoException {
		CMCursorFactory cursorFactory = contextArgs.getCursorFactory();
		List<LprData> lprDataSetList = new ArrayList<LprData>();
		// Try-with-resources closes the cursor before any property is built, so the rows for all
		// keys are loaded in this single read.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			lprDataSetList = new ListingPropertyLoader(sqlAccess)
				.getProperties(lisKeys);
		}
		
		List<IPropertyData<?>> result = new ArrayList<>();
		
		for (Map.Entry<Integer, ListingPropertyType> entry : this.propertyTypes.entrySet()) {
			// Takes the first stored row for this type. When several listings are loaded, one type
			// can have several rows, and all of them are passed to initialization below.
			Optional<LprData> optValue = lprDataSetList.stream().filter(lprData -> lprData.getLprlptkeyi() == entry.getKey().intValue()).findFirst();
			LprData lprData = optValue.isPresent() ? optValue.get() : new LprData();
			
			// A row whose key is 0, such as one created for a type with no stored row, is stamped
			// with the entry's key. That way the lookup below and the property id resolve to this
			// type.
			if (lprData.getLprlptkeyi() == 0) {
				lprData.setLprlptkeyi(entry.getKey().intValue());
			}
			
			ListingPropertyType propertyType = this.propertyTypes.get(lprData.getLprlptkeyi());
			
			IPropertyId propId = new GenericPropertyId(lprData.getLprlptkeyi()); 
			IPropertyData<?> prop=null;
			if(propertyType.isMenu()) {
				prop = createMenuProperty(propertyType, propId);
				setupPropertyData(prop, propertyType);
			}else {
				prop=createNonMenuProperty(propertyType, propId);
			}
	        
			prop.setReadOnly(false);
			
			// menu properties are always initialized, even when the listing has no value for them
			if(doInit ||propertyType.isMenu()){
				// Passes every row of this type, not just the first, so initialization can detect
				// differing values across listings.
				initGenericProperty(lprDataSetList.stream()
					.filter(data -> data.getLprlptkeyi() == entry.getKey().intValue())
					.collect(Collectors.toList()), prop);
			}
			result.add(prop);
		} 			
		return result;
	}

	
	/**
	 * The multiple-values flag is checked first, so a type with both flags becomes a list. Only
	 * the manually-entered flag gives a combo box with a converter, and neither flag gives a
	 * popup.
	 */
	public IPropertyData<?> createMenuProperty(ListingPropertyType listingPropertyType, IPropertyId propId) throws ComoException {
	    
        int flags = listingPropertyType.getFlags();
        
        if (LagoFieldFlags.MULTIPLE_MENU_VALUES.isSet(flags)) {
            IListPropertyData<MniData> propData = propertyFactory.createListPropertyData(propId, MniData.class);
            
            // After each real value change, a selection of two or more items is passed to
            // doMultipleMenuDataAssignment.
            propData.addPropertyChangeListener(
                (PEPropertyChangeEvent event) -> {
                    if (!event.isValueChanged()) return;
                        if(isMultipleMenuDataAssignment(propData)) {
                            doMultipleMenuDataAssignment(propData);
                        }
                   
                }
            );
            return propData;
        }
        
        if (LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.isSet(flags)) {
        	return propertyFactory.createComboBoxPropertyData(propId, MniData.class, new MenuItemConverter());
        }
        
        return propertyFactory.createPopupPropertyData(propId, MniData.class);
    }

	/**
	 * Maps the field type to a typed property. Text gets a max-length validator from the type's
	 * length, and long gets one fixed at MAX_INTEGER_FIELD_LENGTH. Float, date, date-time and
	 * money get no length validator, and any other field type throws IllegalStateException.
	 */
	private IPropertyData<?> createNonMenuProperty(ListingPropertyType propertyType, IPropertyId propId) {
	
        Locale locale = contextArgs.getLocale();
        
        switch (propertyType.getType()) {
            case FIELDTYPE_CHAR: {
                ITypedPropertyData<String> propData = propertyFactory.createTextData(propId);
                propData.addValidator(MaxLengthValidator.createValidator(locale, propertyType.getLength()));
                setupPropertyData(propData, propertyType);
                return propData;
            }
            case FIELDTYPE_INTEGER: {
                ITypedPropertyData<Long> propData = propertyFactory.createLongData(propId);
                propData.addValidator(MaxLengthValidator.createValidator(locale,MAX_INTEGER_FIELD_LENGTH));
                setupPropertyData(propData, propertyType);
                return propData;
            }
            case FIELDTYPE_FLOAT: {
                ITypedPropertyData<Double> propData = propertyFactory.createDoubleData(propId);
                setupPropertyData(propData, propertyType);
                return propData;
            }
            case FIELDTYPE_DATE: {
                ITypedPropertyData<Date> propData = propertyFactory.createDateData(propId);
                setupPropertyData(propData, propertyType);
                return propData;
            }
            case FIELDTYPE_DATETIME: {
                ITypedPropertyData<Date> propData = propertyFactory.createDateTimeData(propId);
                setupPropertyData(propData, propertyType);
                return propData;
            }
            case FIELDTYPE_MONEY: {
                ITypedPropertyData<String> propData = propertyFactory.createMoneyData(propId);
                setupPropertyData(propData, propertyType);
                return propData;
            }
	        default:
	            throw new IllegalStateException("Properties of type unused cannot be assigned to whatever entity.");
        
        }

    }
	
    private boolean isMultipleMenuDataAssignment(IListPropertyData<MniData> propertyData) {
        List<MniData> selection = propertyData.getValue();
        return selection != null && selection.size() > 1;
    }
    /**
     * Each selected item that MenuUtils reports as a not-used key replaces the selection with a
     * one-item list, so when several qualify the last one set remains. If setting the value fires
     * the listener again, the one-item list fails the size check and stops there.
     */
    private void doMultipleMenuDataAssignment(IListPropertyData<MniData> propertyData) {
        
        List<MniData> selection = propertyData.getValue();
 
        for (MniData mniData : selection) {
            if (MenuUtils.isNotUsedMenuKey(mniData)) {
                propertyData.setValue(Arrays.asList(mniData));
            }
        }
    }


	
    /**
     * With NOTEMPTY, a mandatory validator is always added, plus a menu-specific not-empty
     * validator for popup or list data. Without EDITABLE, the property becomes read-only. The
     * control type is decided last from the declared length.
     */
    public <T> void setupPropertyData(IPropertyData<T> propData, ListingPropertyType propertyType) {
        
        propData.setDefaultName(propertyType.getName());
        
        int flags = propertyType.getFlags();
        
        if (FlagTools.isFlag(flags, LagoFieldFlags.NOTEMPTY.value)) {
            Locale locale = contextArgs.getLocale();
            
            MandatoryValidator<T> validator = new MandatoryValidator<>(locale);
            propData.addValidator(validator);
            
            if (propData instanceof IPopupPropertyData) {
                IPopupPropertyData<MniData> popupData = (IPopupPropertyData<MniData>)propData;
                popupData.addValidator(new MenuNotEmptyPopupValidator(locale));
            }else if (propData instanceof IListPropertyData){
                IListPropertyData<MniData> listData = (IListPropertyData<MniData>)propData;
                listData.addValidator(new MenuNotEmptyListValidator(locale));
            }
            
            
        }

        if (!FlagTools.isFlag(flags, LagoFieldFlags.EDITABLE.value)) {
            propData.setReadOnly(true);
        }       
        checkControlTypeLength(propData, propertyType);
		
    }
    
    /**
     * A null type never exceeds. Example: a length of 21 exceeds DEFAULT_LENGTH of 20, while a
     * length of 20 does not.
     */
    private boolean isExcedingLength(ListingPropertyType propertyType) {
    	
    	if (propertyType != null) {
    		return propertyType.getLength() > DEFAULT_LENGTH;
    	}
    	return false;
    }
    
    /**
     * Only char, integer, float and money types switch to the extra-dialog control; long date
     * fields keep their control.
     */
    private <T> void checkControlTypeLength(IPropertyData<T> propData,
			ListingPropertyType propertyType) {
		if (isExcedingLength(propertyType)) {
			FieldTypesEnum type = propertyType.getType();

			if (FieldTypesEnum.FIELDTYPE_CHAR.equals(type)
					|| FieldTypesEnum.FIELDTYPE_INTEGER.equals(type)
					|| FieldTypesEnum.FIELDTYPE_FLOAT.equals(type)
					|| FieldTypesEnum.FIELDTYPE_MONEY.equals(type)) {
				propData.setControlType(ControlType.TEXT_EXTRA_DIALOG);
			}
		}
	}


	/**
	 * Typed data takes the direct path. Any other data is cast to an option holder, which throws
	 * ClassCastException if it is not one. Stored rows are then matched to options, and when there
	 * are no rows a default option is chosen.
	 */
	public void initGenericProperty(List<LprData> lprDataSets,
			IPropertyData<?> propertyData) {
        if (propertyData instanceof ITypedPropertyData) {
        	initTypedGenericProperty(lprDataSets, (ITypedPropertyData) propertyData);
        } else {
			IOptionHolder<MniData> optionHolder = (IOptionHolder<MniData>) propertyData;
			List<IPropertyOption<MniData>> propertyOptions =
				optionHolder.getPropertyOptions();
			if (!lprDataSets.isEmpty()) {
				IPropertyOption<MniData> firstOption =
					!propertyOptions.isEmpty() ? propertyOptions.get(0) : null;
				// Menu items come from master data for the menu keys of the first option. With no
				// options, the item array is empty and no content can match.
				MniData[] menuItems =
					firstOption != null
						? MenuUtils.getMenuItems(contextArgs
							.getMasterAccessor().getMasterDataAccessor(),
							firstOption.getData().getMnimnukeys())
						: new MniData[0];
				ListMap<LprData, MniData> initValue = new ListMap<>();
				for (LprData dbObject : lprDataSets) {
					// Content must be non-null, since getOptionsFromFieldContent calls isEmpty on
					// it. Example: for list data with separator ",", content "A,B" gives "A" and
					// "B". Each is matched to a menu item by getMniinhc and then to the option
					// with the same getMnikeyi.
					String dbFieldContent = dbObject.getLprfldc();
					List<String> dbObjects =
							getOptionsFromFieldContent(propertyData, dbFieldContent);
					for(String content:dbObjects) {
						MniData matchedItem =
							Arrays.stream(menuItems).filter(mniData -> mniData
								.getMniinhc().equals(content)).findFirst()
								.orElse(null);
						if(matchedItem==null) {
							continue;
						}
						propertyOptions.stream().filter(propertyOption -> propertyOption
								.getData().getMnikeyi() == matchedItem.getMnikeyi())
								.findFirst().ifPresent(
										propertyOption -> initValue.add(dbObject,
												propertyOption.getData()));
					}
					
					List<MniData> options = initValue.get(dbObject);
					// When nothing matched, non-empty content on an editable holder becomes a
					// free-text item. Empty content falls back to the default option, else to the
					// first option if it is a not-used key. Non-empty content on a non-editable
					// holder stays unresolved.
					if (options.isEmpty() ) {
					
						if (!dbFieldContent.isEmpty() && optionHolder.isEditable()) {
							initValue
								.add(dbObject, MenuUtils.createFreeTextItem(dbFieldContent));
						} else if (dbFieldContent.isEmpty()) {
							MniData defaultOption = MenuUtils.getDefaultOption(propertyOptions);
							if(defaultOption!=null) {
								initValue.add(dbObject, defaultOption);
							} else {
								if (firstOption!=null && MenuUtils.isNotUsedMenuKey(firstOption.getData())) {
									initValue.add(dbObject, firstOption.getData());
								}
							}
						}
					}
				}
	
				boolean dontCare = false;
	            // Here each whole row is the compared value, while the typed path compares only
	            // the field content.
	            dontCare = DontCareStateHelper.checkDontCareState(lprDataSets, dataSet -> dataSet);
				if (dontCare) {
					propertyData.setCurrentlyDontCare(true);
				}else {
					// Without don't-care, only the first row's resolved options are applied; an
					// empty result leaves the value untouched.
					List<MniData> options = initValue.get(lprDataSets.get(0));
					if(!options.isEmpty()) {
						setOptionDataValue(propertyData, options);
					}
				}
			} else if (!propertyOptions.isEmpty()) {
				// With no stored rows, the default option is used, or else the first option when
				// it is a not-used key.
				MniData initValue =
					MenuUtils.getDefaultOption(propertyOptions);
				if (initValue == null && MenuUtils
					.isNotUsedMenuKey(propertyOptions.get(0).getData())) {
					initValue = propertyOptions.get(0).getData();
				}
				setOptionDataValue(propertyData, Arrays.asList(initValue));
			}
		}
	}


	/**
	 * Popup data keeps the content as one entry, while list data splits it with the configured
	 * separator. Empty content yields an immutable empty list, and any other data type throws
	 * IllegalArgumentException.
	 */
	public List<String> getOptionsFromFieldContent(IPropertyData<?> propertyData, String dbFieldContent) {
		List<String> retval = new ArrayList<String>();
		
		if(dbFieldContent.isEmpty()){
			return Collections.emptyList();
		}
		
		if (propertyData instanceof IPopupPropertyData) {
			return Lists.newArrayList(dbFieldContent);
		}
		else if (propertyData instanceof IListPropertyData) {
			retval.addAll(Arrays.asList(StringTools.stringToArray(dbFieldContent, getDbItemSeparator())));
			return retval;
		} else {
			throw new IllegalArgumentException("Unexpected type of property data!");
		}
	}
	
	
	@SuppressWarnings("unchecked")
	private void initTypedGenericProperty(List<LprData> lptDataSets, ITypedPropertyData<Object> propertyData) {
		boolean dontCare = false;
        dontCare = DontCareStateHelper.checkDontCareState(lptDataSets, LprData::getLprfldc);
		
		if(dontCare){
			propertyData.setCurrentlyDontCare(true);
			propertyData.setDontCareValue(DONT_CARE_SYMBOL_FOR_INPUT_FIELDS); 
		}else{	
			if(lptDataSets!=null && !lptDataSets.isEmpty()){
				propertyData.setValue(lptDataSets.get(0).getLprfldc());
			}
		}
	 }

	/**
	 * Returns the cached separator when it is non-empty, otherwise reads it from central
	 * configuration. A ComoException is logged rather than thrown. The finally block substitutes
	 * "," for a missing or empty value, so after the first call the cache stays filled and
	 * configuration is not read again.
	 */
	@Nullable
    public String getDbItemSeparator(){
        if (StringUtils.isNotEmpty(dBItemSeparator)) {
        	return this.dBItemSeparator;
        }
    	IMasterAccessor masterAccessor = contextArgs.getMasterAccessor();
    	IMasterDataAccessor masterDataAccessor = masterAccessor.getMasterDataAccessor();
        try {
            dBItemSeparator = masterDataAccessor.getGlobalCentralConfigAccessor().getValue("LAGO", "Placeholder", "DbItemSeparator");
        } catch (ComoException e) {
            Logger.APPLICATION.error("Problems loading DbItemSeparator from central config.", e);
        } finally {
        	if (this.dBItemSeparator == null || this.dBItemSeparator.isEmpty()) {
        		this.dBItemSeparator = ",";
        	}    
        }
        return dBItemSeparator;
    }
    
	/**
	 * Popup data takes only the first value, so the list must be non-empty for it; list data takes
	 * the whole list. Anything else throws IllegalArgumentException.
	 */
	public void setOptionDataValue(IPropertyData<?> propertyData, List<MniData> values) {
		if (propertyData instanceof IPopupPropertyData) {
			((IPopupPropertyData) propertyData).setValue(values.get(0));
		}
		else if (propertyData instanceof IListPropertyData) {
			((IListPropertyData) propertyData).setValue(values);
		} else {
			throw new IllegalArgumentException("Unexpected type of property data!");
		}
	}
	
}
