/*
 * Converts web UI configurations between transfer objects, UicData records and a visibility model.
 * Going out, convert2DataSet and writeToUicData build an XmlUiConfig tree and store it in the
 * record as bytes through UicConverter.getBytes. Coming back, convert2TO reads the record through
 * Uic2Converter's bridge model, lists the visible modules in the order of
 * UIConfigurationHandler.getAllLagoWebModules, and encodes each view's action visibility as
 * serialized XML. containsId matches web module ids, which may carry digits, against the visible
 * ids from the bridge model.
 */
package com.drasalor.webservices.common.lfc.uiconfig;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.uiconfig.impl.LagoModuleUiView;
import com.drasalor.lago.lfc.uiconfig.impl.LagoUiAction;
import com.drasalor.lago.lfc.uiconfig.impl.LagoUiView;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.Uic2BridgeModel;
import com.drasalor.lago.lfc.uiconfig.model.Uic2Converter;
import com.drasalor.lago.lfc.uiconfig.uic.UicConverter;
import com.drasalor.lago.lfc.uiconfig.xml.XmlUiAction;
import com.drasalor.lago.lfc.uiconfig.xml.XmlUiConfig;
import com.drasalor.lago.lfc.uiconfig.xml.XmlUiView;
import com.drasalor.lago.model.datasets.UicData;
import com.drasalor.lago.model.enums.UicType;
import com.drasalor.webservices.common.transfers.objects.module.UIConfigTO;
import com.drasalor.webservices.common.transfers.objects.rest.LagoWebModuleModel;
import com.drasalor.webservices.common.transfers.objects.special.PairStringArrayTO;
import com.drasalor.webservices.common.transfers.serialize.Serializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIConfigurationConverter {

	/**
	 * Matches a run of one or more non-digit characters; containsId uses the first such run, so
	 * "AB12" yields "AB" and "12AB3" yields "AB".
	 */
	private static final Pattern pattern = Pattern.compile("[\\D]+");
	
	/**
	 * Convert TO 2 DataSet.
	 * @param configTO UIConfigTO
	 * @return UicData
	 * @throws com.drasalor.common.tools.exceptions.ComoException 
	 */
	public static UicData convert2DataSet(UIConfigTO configTO) throws ComoException {
		// Builds a flat list of module views with no child views or actions, and always marks the
		// record as UicType.WEB.
		if (configTO == null)
			throw new IllegalArgumentException("The parameter configTO may not be NULL");
		
		XmlUiConfig uiConfig = new XmlUiConfig(configTO.getName(),configTO.getKey());
		for(String moduleId: configTO.getAvailableModulesIds()){
			XmlUiView uiView = new XmlUiView(moduleId);
			uiConfig.addView(uiView);
		}		
		
		UicData uicData = new UicData();
		
		uicData.setUickeyi(configTO.getKey());
		uicData.setUicbezc(configTO.getName());
		uicData.setUictyps(UicType.WEB.value);
		uicData.setUicuicb(UicConverter.getBytes(uiConfig));	
		
		return uicData;
	}
	
	/**
	 * Rebuilds the full tree of modules, child views and actions from the given set and overwrites
	 * only the record's byte field. The XML takes its name and key from the record, so these must
	 * already be set.
	 */
	public static void writeToUicData(UicData configuraion, Set<LagoModuleUiView> availableModules) throws ComoException{
		
		XmlUiConfig uiConfig = new XmlUiConfig(configuraion.getUicbezc(),configuraion.getUickeyi());
		for(LagoModuleUiView module:availableModules){
			XmlUiView moduleConfig = new XmlUiView(module.getControlId());
			for(LagoUiView childView:module.getViewChildren()){
				XmlUiView childViewConfig = new XmlUiView(childView.getControlId());
				for(LagoUiAction action:childView.getViewActions()){
					childViewConfig.addViewAction(new XmlUiAction(action.getControlId()));
				}
				moduleConfig.addViewChild(childViewConfig);				
			}
			uiConfig.addView(moduleConfig);
		}
		configuraion.setUicuicb(UicConverter.getBytes(uiConfig));
		

	}
	
	/**
	 * Convert a UicData set into a TO.
	 * @param uicData UicData
	 * @param isLasUsedConfiguration flag, if the configuration is the last used configuration of user
	 * @return UIConfigTO
	 * @throws com.drasalor.common.tools.exceptions.ComoException 
	 */
	public static UIConfigTO convert2TO(UicData uicData,boolean isLasUsedConfiguration) throws ComoException {
		// Copies the key, name and last-used flag first, then takes module visibility from the
		// bridge model built from the record.
		if (uicData == null)
			throw new IllegalArgumentException("The parameter uicData may not be NULL");
		UIConfigTO retval = new UIConfigTO();
		
		retval.setKey(uicData.getUickeyi());
		retval.setName(uicData.getUicbezc());		
		retval.setLastUsedConfiguration(isLasUsedConfiguration);		
		
		Uic2BridgeModel bridgeModel = Uic2Converter.dataSetToBridgeModel(uicData);		
		
		Set<String> visibleModuleIds = new HashSet<String>();
		List<ConfigurableUiItem> modules = ConfigurableUiItem.getByType(ConfigurableUiItemType.MODULE);		
		for(ConfigurableUiItem module:modules){
			boolean moduleIsVisible = bridgeModel.isVisible(module);
			if(moduleIsVisible){
				visibleModuleIds.add(module.getId());
			}
		}
		List<String> visibleSortedModuleIds = new ArrayList<>();
		// Iterating the handler's module list instead of the set gives the result a fixed order
		// and drops visible ids that match no web module.
		for(LagoWebModuleModel module: UIConfigurationHandler.getAllLagoWebModules()){			
			if(containsId(visibleModuleIds,module.getId())){
				visibleSortedModuleIds.add(module.getId());
			}
		}
		
		retval.setAvailableModulesIds(visibleSortedModuleIds.toArray(new String[visibleSortedModuleIds.size()]));		
		Map<String, String> actionConfig = createActionConfig(bridgeModel);
		// The serialized action config stays unset when no visible module has a VIEW child; any
		// serialization failure is rethrown unchecked.
		if(!actionConfig.isEmpty()){
			try {
				retval.setSerialized_ActionConfig(Serializer.toXML(PairStringArrayTO.fromMap(actionConfig)));
			} catch (Exception e) {
				throw new RuntimeException(e);		
			} 			
		}
		return retval;
	}

	/**
	 * Makes one entry per VIEW-type direct child of each visible module, keyed by view id. The
	 * value lists every ACTION-type descendant as id:visibility; so a visible action a1 and a
	 * hidden action a2 give "a1:true;a2:false;". A view with no actions maps to an empty string,
	 * and a later view with the same id replaces an earlier one.
	 */
	private static Map<String, String> createActionConfig(Uic2BridgeModel bridgeModel) {
		List<ConfigurableUiItem> modules = ConfigurableUiItem.getByType(ConfigurableUiItemType.MODULE);		
		Map<String, String> actionConfig = new HashMap<String, String>();			
		for(ConfigurableUiItem module:modules){
			if(bridgeModel.isVisible(module)){
				List<IConfigurableUiItem> views = module.getChildren();
				for(IConfigurableUiItem view:views){					
					if(view.getType() == ConfigurableUiItemType.VIEW){
						StringBuilder viewActionConfig = new StringBuilder();
						List<IConfigurableUiItem> descendants = view.getDescendants();
						for(IConfigurableUiItem descendant:descendants){
							if(descendant.getType() == ConfigurableUiItemType.ACTION){
								boolean actionIsVisible = bridgeModel.isVisible(descendant);										
								viewActionConfig.append(descendant.getId()).append(":").append(actionIsVisible).append(";");	
							}
						}
						actionConfig.put(view.getId(),viewActionConfig.toString());																		
					}
				}
			}
		}
		return actionConfig;
	}
	
	private static boolean containsId(Set<String> modules, String id) {

		boolean match = false;

		if(id.startsWith("ADMIN")) { // admin modules match by their full id only

			match = modules.contains(id);

		} else {

			// other modules also match by their first run of non-digit characters
			Matcher matcher = pattern.matcher(id);
			// An id with no non-digit run, such as "123", is used whole. The module matches if the
			// set holds either the trimmed id or the full id, so "AB12" matches "AB" or "AB12".
			String trimmedId = matcher.find()?matcher.group(0):id;
			match = modules.contains(trimmedId) || modules.contains(id);
		}
		return match;
	}
}
