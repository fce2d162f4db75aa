/*
 * Builds the editable properties for one wizard step that picks fixed foreign keys for an import
 * configuration, and writes the picks back into that configuration. The constructor runs init,
 * which asks the StdImport2Config which keys and int fields may be defined. For each one it
 * creates a popup filled with options from the ITransferConfigDataAcc, plus a label and, where
 * they apply, an article-type checkbox and a position-numbering popup. All of these go into one
 * LinkedHashMap keyed by ImportConfigPropertyId, which the editor reads through getPropertyData
 * and changes through setPropertyDataValue; a change to a workplan popup rebuilds its timeplan
 * popup. Nothing reaches impConfig until flushDataValues copies each property that is present into
 * it.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.imp;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.impconfig.ImpForeignKeyEnum;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.interaction.impl.util.DefaultValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ITransferConfigDataAcc;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.PropertyDataUtils;
import com.drasalor.lago.lfc.interaction.wizard.IStepModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.enums.DocPosNumberType;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.resources.enums.EditImportConfigResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Step5Model implements IStepModel {

	/**
	 * Key value for "no fixed key": a workplan of NONE_KEY causes no timeplan lookup, a rebuilt
	 * timeplan popup starts at it, and it is handed to PropertyDataUtils.initKeyPopup as the none
	 * key.
	 */
	private static final Integer NONE_KEY = 0;
	
	private final ResourceMgr resMgr;
	
	private final StdImport2Config impConfig;
	
	private final IPropertyDataFactory factory;
	
	/**
	 * Holds only the properties init created for this configuration; insertion order is the order
	 * getAllProperties reports, so a popup first created later by setPropertyDataValue lands at
	 * the end.
	 */
	private final Map<ImportConfigPropertyId, IPropertyData<?>> propertyDataMap;
	
	private final ITransferConfigDataAcc dataProvider;
	
	/**
	 * init must run last because it uses every field assigned above; a ComoException while loading
	 * option data escapes the constructor as a RuntimeException.
	 */
	Step5Model(Locale locale, ITransferConfigDataAcc dataProvider, StdImport2Config impConfig) {
		this.resMgr = ResourceMgr.getInstance(locale);
		this.dataProvider = dataProvider;
		this.impConfig = impConfig;
		
		this.factory = IF.getPropertyDataFactory();
		this.propertyDataMap = new LinkedHashMap<ImportConfigPropertyId, IPropertyData<?>>();
		init();
	}
	
	@Override
	public List<? extends IPropertyId> getAllProperties() {
		// Copies the keys into a new list, so a caller changing the result does not change the
		// map.
		List<IPropertyId> retval = new ArrayList<IPropertyId>();
		retval.addAll(propertyDataMap.keySet());
		return retval;
	}
	
	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		ImportConfigPropertyId impCfgId = ImportConfigPropertyId.getEnum(changedProperty.getPropertyId());
		List<IPropertyId> ids;
		// Only the two workplan popups ask to be submitted on change, because setting them
		// rebuilds the matching timeplan options; the list holds just the changed id, and every
		// other property gets an empty immutable list.
		if (impCfgId.equals(ImportConfigPropertyId.DocumentWorkplanKeyPopup) || impCfgId.equals(ImportConfigPropertyId.ElementWorkplanKeyPopup)) {
			ids = new ArrayList<IPropertyId>();
			ids.add(changedProperty);
		} else {
			ids = Collections.emptyList();
		}
		return ids;
	}
	
	@Override
	public IPropertyData<?> getPropertyData(IPropertyId id) {
		ImportConfigPropertyId impCfgId = ImportConfigPropertyId.getEnum(id
				.getPropertyId());
		return propertyDataMap.get(impCfgId);
	}

	@Override
	public IValueSerializer getValueSerializer(IPropertyId id) {
		ImportConfigPropertyId impCfgId = ImportConfigPropertyId.getEnum(id.getPropertyId());
		
		IValueSerializer serializer;		
		// Every key popup and the position-numbering popup holds an Integer, so all get an INT
		// serializer; the label, the checkbox and any other id get null.
		if (impCfgId.equals(ImportConfigPropertyId.PosNumberingTypePopup)
				|| impCfgId.equals(ImportConfigPropertyId.CatalogKeyPopup)
				|| impCfgId.equals(ImportConfigPropertyId.CatalogVariantKeyPopup)
				|| impCfgId.equals(ImportConfigPropertyId.DocumentTemplateKeyPopup)
				|| impCfgId.equals(ImportConfigPropertyId.DocumentWorkplanKeyPopup)
				|| impCfgId.equals(ImportConfigPropertyId.DocumentTimeplanKeyPopup)
				|| impCfgId.equals(ImportConfigPropertyId.DocumentWorkgroupKeyPopup)
				|| impCfgId.equals(ImportConfigPropertyId.ElementWorkplanKeyPopup)
				|| impCfgId.equals(ImportConfigPropertyId.ElementTimeplanKeyPopup) 
				|| impCfgId.equals(ImportConfigPropertyId.ElementWorkgroupKeyPopup)
				|| impCfgId.equals(ImportConfigPropertyId.ElementTypeKeyPopup)
				|| impCfgId.equals(ImportConfigPropertyId.ArticleTypeKeyPopup)) {
			serializer = DefaultValueSerializer.create(PropertyValueTypeEnum.INT);
		} else {
			serializer = null;
		}
		return serializer;
	}
	
	@Override
	public boolean isSerializeValidator(IPropertyId propertyId,
			IConstrainValidator validator) {
		// Validators are never serialized for this step.
		return false;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> void setPropertyDataValue(IPropertyId id, T value) {
		ImportConfigPropertyId impCfgId = ImportConfigPropertyId.getEnum(id.getPropertyId());
		
		IPropertyData<T> data = (IPropertyData<T>)getPropertyData(impCfgId);
		// An id with no property in the map is ignored without error.
		if (data == null) {
			return;
		}
		data.setValue(value);
		
		// The new value is stored first; then a workplan change resets its timeplan popup to
		// NONE_KEY, dropping any earlier timeplan choice. If that timeplan popup does not exist
		// yet, initKeyPopup creates it.
		if (impCfgId.equals(ImportConfigPropertyId.DocumentWorkplanKeyPopup) || impCfgId.equals(ImportConfigPropertyId.ElementWorkplanKeyPopup)) {
			try {
				ImportConfigPropertyId timeplanPopupId;
				if (impCfgId.equals(ImportConfigPropertyId.DocumentWorkplanKeyPopup)) {
					timeplanPopupId = ImportConfigPropertyId.DocumentTimeplanKeyPopup;					
				} else {
					timeplanPopupId = ImportConfigPropertyId.ElementTimeplanKeyPopup;
				}
				// Options come from the chosen workplan: for example, value 5 loads the timeplans
				// of new AbpKeyObj(5), while NONE_KEY passes null option data.
				ZplData [] timeplans = value == NONE_KEY ? null : dataProvider.getTimeplans(new AbpKeyObj((int)value)); 
				initKeyPopup(timeplanPopupId, 2, NONE_KEY, timeplans);
			} catch (ComoException e) {
				// Failure to load timeplans is rethrown unchecked, after the workplan value has
				// already been stored.
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public void flushDataValues() {
		// Changes made through setPropertyDataValue live only in the property objects until this
		// runs. Each popup present in the map writes its Integer into impConfig under its
		// ImpForeignKeyEnum, and absent popups leave their keys untouched.
		IPopupPropertyData<Integer> popup;

		popup = (IPopupPropertyData<Integer>) propertyDataMap.get(ImportConfigPropertyId.CatalogKeyPopup);
		if (popup != null) {
			impConfig.setFixedKey(ImpForeignKeyEnum.IMPFIXED_KATKEY, popup.getValue());
		}

		popup = (IPopupPropertyData<Integer>) propertyDataMap.get(ImportConfigPropertyId.CatalogVariantKeyPopup);
		if (popup != null) {
			impConfig.setFixedKey(ImpForeignKeyEnum.IMPFIXED_KVTKEY, popup.getValue());
		}
		
		popup = (IPopupPropertyData<Integer>) propertyDataMap.get(ImportConfigPropertyId.DocumentTemplateKeyPopup);
		if (popup != null) {
			impConfig.setFixedKey(ImpForeignKeyEnum.IMPFOREIGN_VGBKEY, popup.getValue());
		}
		
		popup = (IPopupPropertyData<Integer>) propertyDataMap.get(ImportConfigPropertyId.DocumentWorkplanKeyPopup);
		if (popup != null) {
			impConfig.setFixedKey(ImpForeignKeyEnum.IMPFOREIGN_DOKABPKEY, popup.getValue());
		}	
		
		popup = (IPopupPropertyData<Integer>) propertyDataMap.get(ImportConfigPropertyId.DocumentTimeplanKeyPopup);
		if (popup != null) {
			impConfig.setFixedKey(ImpForeignKeyEnum.IMPFOREIGN_DOKZPLKEY, popup.getValue());
		}
		
		popup = (IPopupPropertyData<Integer>) propertyDataMap.get(ImportConfigPropertyId.DocumentWorkgroupKeyPopup);
		if (popup != null) {
			impConfig.setFixedKey(ImpForeignKeyEnum.IMPDEFAULT_DOKAGRKEY, popup.getValue());
		}			
		
		popup = (IPopupPropertyData<Integer>) propertyDataMap.get(ImportConfigPropertyId.ElementWorkplanKeyPopup);
		if (popup != null) {
			impConfig.setFixedKey(ImpForeignKeyEnum.IMPFOREIGN_PROABPKEY, popup.getValue());
		}	
		
		popup = (IPopupPropertyData<Integer>) propertyDataMap.get(ImportConfigPropertyId.ElementTimeplanKeyPopup);
		if (popup != null) {
			impConfig.setFixedKey(ImpForeignKeyEnum.IMPFOREIGN_PROZPLKEY, popup.getValue());
		}
		
		popup = (IPopupPropertyData<Integer>) propertyDataMap.get(ImportConfigPropertyId.ElementWorkgroupKeyPopup);
		if (popup != null) {
			impConfig.setFixedKey(ImpForeignKeyEnum.IMPDEFAULT_PROAGRKEY, popup.getValue());
		}	
		
		{
			// Position numbering is stored as an int field via setUntIntValue, not through
			// setFixedKey like the key popups.
			IPopupPropertyData<Integer> posPopup = (IPopupPropertyData<Integer>)propertyDataMap.get(
					ImportConfigPropertyId.PosNumberingTypePopup);		
			if (posPopup != null) {
				// 32: position numbering type field
				impConfig.setUntIntValue(32,  posPopup.getValue());
			}			
		}
		
		popup = (IPopupPropertyData<Integer>) propertyDataMap.get(ImportConfigPropertyId.ElementTypeKeyPopup);
		if (popup != null) {
			impConfig.setFixedKey(ImpForeignKeyEnum.IMPFOREIGN_ETYKEY, popup.getValue());
		}	
		
		popup = (IPopupPropertyData<Integer>) propertyDataMap.get(ImportConfigPropertyId.ArticleTypeKeyPopup);
		if (popup != null) {
			impConfig.setFixedKey(ImpForeignKeyEnum.IMPFOREIGN_ATYKEY, popup.getValue());
		}	
		
		IPropertyData<Boolean> checkbox = (IPropertyData<Boolean>)propertyDataMap.get(ImportConfigPropertyId.ArticleTypeUseKeyCheckbox);
		if (checkbox != null) {
			// Only that single bit changes and the other flags are kept. For example, flags 0x0003
			// with the box checked become 0x8003; flags 0x8003 with it unchecked become 0x0003.
			int flags = impConfig.getImportFlags();
			// 0x8000: use the fixed article type key
			if (checkbox.getValue().booleanValue()) {
				flags |= 0x8000;
			} else {
				flags &= ~0x8000;
			}	
			impConfig.setImportFlags(flags);
		}
	}
	
	/**
	 * Each block runs only when impConfig lists its key in getDefinableKeys, so the map holds just
	 * those properties, and the order of the blocks is the display order after the group label.
	 * Any ComoException from the data provider stops init and is rethrown unchecked.
	 */
	private void init() {
		try {
			IPropertyData<String> foreignKeyGroupLabel = factory.createTextData(ImportConfigPropertyId.ForeignKeyGroupLabel);
			foreignKeyGroupLabel.setDefaultName(resMgr.getText(EditImportConfigResId.ForeignKeyGroupLabel));
			propertyDataMap.put(ImportConfigPropertyId.ForeignKeyGroupLabel, foreignKeyGroupLabel);
			
			// getDefinableKeys returns an array; it is wrapped as a list only so contains can be
			// used.
			List<ImpForeignKeyEnum> keys = Arrays.asList(impConfig.getDefinableKeys());

			if (keys.contains(ImpForeignKeyEnum.IMPFIXED_KATKEY)) {
				// Catalog
				initKeyPopup(ImportConfigPropertyId.CatalogKeyPopup, 8, impConfig.getFixedKey(ImpForeignKeyEnum.IMPFIXED_KATKEY), dataProvider.getCatalogs(impConfig.getKtyKey()));				
			}
			
			if (keys.contains(ImpForeignKeyEnum.IMPFIXED_KVTKEY)) {
				// Catalog-Variant Type 
				initKeyPopup(ImportConfigPropertyId.CatalogVariantKeyPopup, 4, impConfig.getFixedKey(ImpForeignKeyEnum.IMPFIXED_KVTKEY), dataProvider.getCatalogVariantTypes(impConfig.getKtyKey()));				
			}
			
			if (keys.contains(ImpForeignKeyEnum.IMPFOREIGN_VGBKEY)) {
				// Catalog Document Template
				initKeyPopup(ImportConfigPropertyId.DocumentTemplateKeyPopup, 4, impConfig.getFixedKey(ImpForeignKeyEnum.IMPFOREIGN_VGBKEY), dataProvider.getDocumentTemplates(impConfig.getKtyKey()));				
			}
			
			if (keys.contains(ImpForeignKeyEnum.IMPFOREIGN_DOKABPKEY)) {
				// Document-Workplan
				int abpkeyi = impConfig.getFixedKey(ImpForeignKeyEnum.IMPFOREIGN_DOKABPKEY);
				initKeyPopup(ImportConfigPropertyId.DocumentWorkplanKeyPopup, 3, abpkeyi, dataProvider.getWorkplans(WorkflowObjType.DBOBJTYPE_DOK));
				// A timeplan popup is built only inside its workplan block, so a definable
				// timeplan key without its workplan key gets no popup here. With a stored workplan
				// of NONE_KEY, the timeplan popup is built with null option data.
				if (keys.contains(ImpForeignKeyEnum.IMPFOREIGN_DOKZPLKEY)) {
					// Document-Timeplan
					initKeyPopup(ImportConfigPropertyId.DocumentTimeplanKeyPopup, 2, impConfig.getFixedKey(ImpForeignKeyEnum.IMPFOREIGN_DOKZPLKEY),
							(abpkeyi != NONE_KEY.intValue()) ? dataProvider.getTimeplans(new AbpKeyObj(abpkeyi)) : null);
				}
			}
			
			if (keys.contains(ImpForeignKeyEnum.IMPDEFAULT_DOKAGRKEY)) {
				// Document-Workgroup
				initKeyPopup(ImportConfigPropertyId.DocumentWorkgroupKeyPopup, 3, impConfig.getFixedKey(ImpForeignKeyEnum.IMPDEFAULT_DOKAGRKEY), dataProvider.getWorkgroups());				
			}
			
			// Same pattern as the document workplan and timeplan above, using element workplans.
			if (keys.contains(ImpForeignKeyEnum.IMPFOREIGN_PROABPKEY)) {
				// Element-Workplan
				int abpkeyi = impConfig.getFixedKey(ImpForeignKeyEnum.IMPFOREIGN_PROABPKEY);
				initKeyPopup(ImportConfigPropertyId.ElementWorkplanKeyPopup, 3, abpkeyi, dataProvider.getWorkplans(WorkflowObjType.DBOBJTYPE_PRO));
				if (keys.contains(ImpForeignKeyEnum.IMPFOREIGN_PROZPLKEY)) {
					// Element-Timeplan
					initKeyPopup(ImportConfigPropertyId.ElementTimeplanKeyPopup, 2, impConfig.getFixedKey(ImpForeignKeyEnum.IMPFOREIGN_PROZPLKEY),
							(abpkeyi != NONE_KEY.intValue()) ? dataProvider.getTimeplans(new AbpKeyObj(abpkeyi)) : null);
				}
			}
			
			if (keys.contains(ImpForeignKeyEnum.IMPDEFAULT_PROAGRKEY)) {
				// Element-Workgroup
				initKeyPopup(ImportConfigPropertyId.ElementWorkgroupKeyPopup, 3, impConfig.getFixedKey(ImpForeignKeyEnum.IMPDEFAULT_PROAGRKEY), dataProvider.getWorkgroups());				
			}
			
			if (keys.contains(ImpForeignKeyEnum.IMPFOREIGN_ETYKEY)) {
				// Element type
				initKeyPopup(ImportConfigPropertyId.ElementTypeKeyPopup, 2, impConfig.getFixedKey(ImpForeignKeyEnum.IMPFOREIGN_ETYKEY), dataProvider.getElementTypes(impConfig.getKtyKey()));				
			}
			
			if (keys.contains(ImpForeignKeyEnum.IMPFOREIGN_ATYKEY)) {
				// Article type
				initKeyPopup(ImportConfigPropertyId.ArticleTypeKeyPopup, 3, impConfig.getFixedKey(ImpForeignKeyEnum.IMPFOREIGN_ATYKEY), dataProvider.getArticleTypes(impConfig.getKtyKey()));	
				
				// The checkbox exists only together with the article type popup; its start state
				// is read from the 0x8000 bit that flushDataValues later sets or clears.
				int flags = impConfig.getImportFlags();
				IPropertyData<Boolean> checkbox = factory.createBooleanData(ImportConfigPropertyId.ArticleTypeUseKeyCheckbox);
				checkbox.setDefaultName(resMgr.getText(EditImportConfigResId.ArticleTypeUseKeyCheckbox));
				checkbox.setValue((flags & 0x8000) != 0);
				propertyDataMap.put(ImportConfigPropertyId.ArticleTypeUseKeyCheckbox, checkbox);
			}

			{
				// Scans the definable int fields and stops at the first 32; if 32 is absent, no
				// position-numbering popup is created and flushDataValues skips it.
				int [] fieldIndices = impConfig.getDefinableIntFields();
				boolean isPosNumberType = false;
				for (int fieldIdx : fieldIndices) {
					// 32: position numbering type field
					if (fieldIdx == 32) {
						isPosNumberType = true;
						break;
					}					
				}
				
				if (isPosNumberType) {
					// Offers a fixed list of three choices whose values come from
					// DocPosNumberType, preselected from getPosNumType.
					IPopupPropertyData<Integer> posPopup = factory.createPopupPropertyData(ImportConfigPropertyId.PosNumberingTypePopup, Integer.class);
					List<IPropertyOption<Integer>> options = new ArrayList<IPropertyOption<Integer>>();
					options.add(new PropertyOption(resMgr.getText(EditImportConfigResId.PosNumberingTypeSinglePage), Integer.valueOf(DocPosNumberType.SinglePage.value) ));
					options.add(new PropertyOption(resMgr.getText(EditImportConfigResId.PosNumberingTypeDoublePage), Integer.valueOf(DocPosNumberType.DoublePage.value) ));
					options.add(new PropertyOption(resMgr.getText(EditImportConfigResId.PosNumberingTypeDocument), Integer.valueOf(DocPosNumberType.DocumentWide.value) ));
					posPopup.setPropertyOptions(options);
					posPopup.setDefaultName(resMgr.getText(EditImportConfigResId.PosNumberingTypePopup));
					posPopup.setValue(Integer.valueOf(impConfig.getPosNumType()));
					propertyDataMap.put(ImportConfigPropertyId.PosNumberingTypePopup, posPopup);
				}
			}
			
		}catch(ComoException e){
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Reuses the popup already in the map, so a second call (from setPropertyDataValue) refills
	 * the same object instead of replacing it. A new popup gets its name from getDefaultName and
	 * is added to the map before it is filled.
	 */
	private void initKeyPopup(ImportConfigPropertyId propId, int nameIdx, Integer currentValue, DataSet [] optionData) {
		IPopupPropertyData<Integer> popup = (IPopupPropertyData<Integer>)propertyDataMap.get(propId);
		if (popup == null) {
			popup = factory.createPopupPropertyData(propId, Integer.class);
			popup.setDefaultName(getDefaultName(propId));
			propertyDataMap.put(propId, popup);
		}
		// Hands the popup, nameIdx, the current value, the option rows, NONE_KEY and the text for
		// ImportFieldDefinedPopupOption to PropertyDataUtils, which fills the options and value.
		PropertyDataUtils.initKeyPopup(	popup
				, nameIdx, currentValue, optionData, NONE_KEY, 
				resMgr.getText(EditImportConfigResId.ImportFieldDefinedPopupOption), true);
	}
	
	private String getDefaultName(ImportConfigPropertyId propId) {
		// Maps each popup or checkbox id to its resource text; ForeignKeyGroupLabel and any other
		// id yield an empty string.
		String name;		
		switch (propId) {			
			case CatalogKeyPopup: name = resMgr.getText(EditImportConfigResId.CatalogKeyPopup); break;
			case CatalogVariantKeyPopup: name = resMgr.getText(EditImportConfigResId.CatalogVariantKeyPopup); break;
			case DocumentTemplateKeyPopup: name = resMgr.getText(EditImportConfigResId.DocumentTemplateKeyPopup); break;
			case DocumentWorkplanKeyPopup: name = resMgr.getText(EditImportConfigResId.DocumentWorkplanKeyPopup); break;
			case DocumentTimeplanKeyPopup: name = resMgr.getText(EditImportConfigResId.DocumentTimeplanKeyPopup); break;
			case DocumentWorkgroupKeyPopup: name = resMgr.getText(EditImportConfigResId.DocumentWorkgroupKeyPopup); break;
			case ElementWorkplanKeyPopup: name = resMgr.getText(EditImportConfigResId.ElementWorkplanKeyPopup); break;
			case ElementTimeplanKeyPopup: name = resMgr.getText(EditImportConfigResId.ElementTimeplanKeyPopup); break;
			case ElementWorkgroupKeyPopup: name = resMgr.getText(EditImportConfigResId.ElementWorkgroupKeyPopup); break;
			case PosNumberingTypePopup: name = resMgr.getText(EditImportConfigResId.PosNumberingTypePopup); break;
			case ElementTypeKeyPopup: name = resMgr.getText(EditImportConfigResId.ElementTypeKeyPopup); break;
			case ArticleTypeKeyPopup: name = resMgr.getText(EditImportConfigResId.ArticleTypeKeyPopup); break;
			case ArticleTypeUseKeyCheckbox: name = resMgr.getText(EditImportConfigResId.ArticleTypeUseKeyCheckbox); break;
			default:
				name = "";
				break;
		}
		return name;
	}
}
