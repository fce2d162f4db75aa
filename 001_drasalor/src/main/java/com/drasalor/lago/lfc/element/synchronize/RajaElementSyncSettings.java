package com.drasalor.lago.lfc.element.synchronize;

import com.drasalor.common.tools.config.ConfigPath;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.managers.CentralConfigMgr;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ProData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Contains all information that concerns the element sync, article transfer, 
 * article definition assignments transfer and text component content transfer in the Raja functionality.
 * 
 */
public class RajaElementSyncSettings {
	private final static String Y_MEANS_YES = "y";
	/**
	 * Used when ElementKey is absent or none of its fields is accepted; 28 lies inside the
	 * accepted 27 to 36 range.
	 */
	private final static Integer DEFAULT_ELE_KEY = 28;
	
	private String name;
	private List<Integer> updElementFields = new ArrayList<Integer>();
	private List<Integer> updArticleFields = new ArrayList<Integer>();
	private boolean updateElementProperties;
	private boolean updateArticleProperties;
	private boolean updateArticleAssignments;
	private boolean updateTextComponents;
	private boolean updateTextCompContent;
	private List<Integer> elementKey = new ArrayList<Integer>();
	
	private static String Main_Str = "Main";

	/**
	 * Get all settings from Central Config
	 * 
	 * @param ccMgr
	 * @return
	 */
	public List<RajaElementSyncSettings> loadAllEntries(CentralConfigMgr ccMgr) {
		List<RajaElementSyncSettings> settings = new ArrayList<RajaElementSyncSettings>();
		
		// non optional
		RajaElementSyncSettings mainSetting = loadFromCC(ccMgr, "ElementSynchronization");
		// The main entry is named "Main", not after its section name, while additional entries
		// keep their section names.
		mainSetting.name = Main_Str;
		settings.add(mainSetting);
		
		// optional
		String additionalSections = ccMgr.getValue("LAGO", "ElementSynchronization", "AdditionalSections");
		
		// A null or empty AdditionalSections value yields a list holding only the main entry.
		if (additionalSections != null && additionalSections.length()>0) {
			String[] sectionNames = StringTools.stringToArray(additionalSections); 
			for (String s : sectionNames) {
				RajaElementSyncSettings setting = loadFromCC(ccMgr, s);
				setting.name = s;
				settings.add(setting);
			}
		}
		
		return settings;
	}


	/**
	 * Helper to fill in settings from Central Config
	 * 
	 * @param ccMgr
	 * @param sectionName
	 * @return
	 */
	public static RajaElementSyncSettings loadFromCC(CentralConfigMgr ccMgr, String sectionName) {
		RajaElementSyncSettings settings = new RajaElementSyncSettings();
		settings.elementKey = new ArrayList<Integer>();
		settings.elementKey.add(DEFAULT_ELE_KEY);
		
		ConfigPath configPath = new ConfigPath("LAGO/" + sectionName);
		Map<String, String> values = ccMgr.getTagValues(configPath);
		
		// If two tags differ only in case, both are processed. Field lists such as
		// ElementUserFields then accumulate, while for ElementKey the last one processed wins,
		// because it clears the list first.
		for (String tag : values.keySet()) {
			String value = values.get(tag);
			
			if (tag.equalsIgnoreCase("ElementUserFields")) {
				String[] fieldNames = StringTools.stringToArray(value);
				for (String field : fieldNames) {
					int fieldIdx = ProData.findProField(field);
					// Names that findProField resolves to 0 or less are dropped without notice.
					if (fieldIdx>0) {
						settings.updElementFields.add(fieldIdx);
					}
				}
			} else if (tag.equalsIgnoreCase("ElementKey")) {
				settings.elementKey.clear();
				//ok, first clear possible default entry. Will be added again, if parameter list is empty.
				String[] fieldNames = StringTools.stringToArray(value);
				for (String field : fieldNames) {
					int fieldIdx = ProData.findProField(field);
					// Only indices 27 through 36 are accepted as key fields; names resolving
					// outside that range are dropped.
					if (fieldIdx>=27 && fieldIdx<=36) { 
						settings.elementKey.add(fieldIdx);
					}
				}
				if (settings.elementKey.isEmpty()) {
					settings.elementKey.add(DEFAULT_ELE_KEY);
				}
			} else if (tag.equalsIgnoreCase("ArticleUserFields")) {						
				String[] fieldNames = StringTools.stringToArray(value);
				for (String field : fieldNames) {
					int fieldIdx = ArtData.findArtField(field);
					if (fieldIdx>0) {
						settings.updArticleFields.add(fieldIdx);
					}
				}								
			} else if (tag.equalsIgnoreCase("UpdateElementProperties")) {
				// Only "y" or "Y" gives true; any other value gives false.
				settings.updateElementProperties = value.equalsIgnoreCase(Y_MEANS_YES);
			} else if (tag.equalsIgnoreCase("UpdateArticleAssignments")) {
				settings.updateArticleAssignments = value.equalsIgnoreCase(Y_MEANS_YES);				
			} else if (tag.equalsIgnoreCase("UpdateArticleProperties")) {
				settings.updateArticleProperties = value.equalsIgnoreCase(Y_MEANS_YES);				
			} else if (tag.equalsIgnoreCase("UpdateTextComponents")) {
				settings.updateTextComponents = value.equalsIgnoreCase(Y_MEANS_YES);				
			} else if (tag.equalsIgnoreCase("UpdateTextCompContent")) {
				settings.updateTextCompContent = value.equalsIgnoreCase(Y_MEANS_YES);				
			}			
		}
		
		return settings;		
	}


	/**
	 * @return The name of the settings
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name The name of the settings
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Field indices as defined in ProData the element details to be synchronized for dedicated languages.
	 * @return
	 */
	public List<Integer> getUpdElementFields() {
		return updElementFields;
	}

	/**
	 * Field indices as defined in ProData the element details to be synchronized for dedicated languages.
	 * @param updElementFields
	 */
	public void setUpdElementFields(List<Integer> updElementFields) {
		this.updElementFields = updElementFields;
	}

	/**
	 * Field indices as defined in ArtData of the article details to be synchronized.
	 * @return
	 */
	public List<Integer> getUpdArticleFields() {
		return updArticleFields;
	}

	/**
	 * Field indices as defined in ArtData of the article details to be synchronized.
	 * @param getUpdArticleFields
	 */
	public void setUpdArticleFields(List<Integer> getUpdArticleFields) {
		this.updArticleFields = getUpdArticleFields;
	}

	/**
	 * If element properties should be updated for elements, if they differ between both LAgraphOs.
	 * @return
	 */
	public boolean isUpdateElementProperties() {
		return updateElementProperties;
	}

	/**
	 * If element properties should be updated for elements, if they differ between both LAgraphOs.
	 * @param updateElementProperties
	 */
	public void setUpdateElementProperties(boolean updateElementProperties) {
		this.updateElementProperties = updateElementProperties;
	}

	/**
	 * If article properties should be updated for elements, if they differ between both LAgraphOs.
	 * @return
	 */
	public boolean isUpdateArticleProperties() {
		return updateArticleProperties;
	}

	/**
	 * If article properties should be updated for elements, if they differ between both LAgraphOs.
	 * @param updateArticleProperties
	 */
	public void setUpdateArticleProperties(boolean updateArticleProperties) {
		this.updateArticleProperties = updateArticleProperties;
	}

	public boolean isUpdateArticleAssignments() {
		return updateArticleAssignments;
	}

	public void setUpdateArticleAssignments(boolean updateArticleAssignments) {
		this.updateArticleAssignments = updateArticleAssignments;
	}

	/**
	 * If text components should be considered additionally, if they differ between both LAgraphOs.
	 * @return
	 */
	public boolean isUpdateTextComponents() {
		return updateTextComponents;
	}

	/**
	 * If text components should be considered additionally, if they differ between both LAgraphOs.
	 * @param updateTextComponents
	 */
	public void setUpdateTextComponents(boolean updateTextComponents) {
		this.updateTextComponents = updateTextComponents;
	}

	/**
	 * If text components content is transferred.
	 * @return
	 */
	public boolean isUpdateTextCompContent() {
		return updateTextCompContent;
	}

	/**
	 * If text components content should be transferred.
	 * @param setUpdateTextCompContent
	 */
	public void setUpdateTextCompContent(boolean setUpdateTextCompContent) {
		this.updateTextCompContent = setUpdateTextCompContent;
	}
	/**
	 * Element fields used to match source to target elements, as defined in ProData.
	 * @return
	 */
	public List<Integer> getElementKey() {
		// Returns the live list; callers that add to it change these settings.
		return elementKey;
	}
	/**
	 * Element fields used to match source to target elements, as defined in ProData.
	 * @param elementKey
	 */
	public void setElementKey(List<Integer> elementKey) {
		this.elementKey = elementKey;
	}
	
}
