/*
 * Holds the settings of a page-export auto job as private fields with accessors. The members
 * overridden from IAutoJobSettingsTO (key, name, inac, type, automateName, priority, clusterKeys,
 * verificationConfigKeys) are shared with other auto-job settings, while the rest are reachable
 * only through this class. No setter validates or copies its argument, so arrays are stored and
 * returned by reference.
 */
package com.drasalor.webservices.common.transfers.objects;

public class AutoJobPageExportSettingTO implements IAutoJobSettingsTO {
	/**
	 * The interface-backed fields start as 0 or an empty string, while most export fields below
	 * have no initializer and start as null, 0 or false.
	 */
	private int key = 0;
	private String name = "";
	private String inac = "";
	private int type = 0;
	private String automateName = "";
	private int priority = 0;
	/**
	 * Modes are plain ints with no range check; this class does not define what their values mean.
	 */
	private int loadImagesMode;
	private int exportMode;
	/**
	 * exportSetting, path, secondLevelOutputPath, fileName and documentLayerNames start null,
	 * unlike scaleSettings and postScaleActions, so callers must allow for null.
	 */
	private String exportSetting;
	private String path;
	private String secondLevelOutputPath;
	private String fileName;
	/**
	 * allProjectsIntoOneFolder and allFilesIntoOneFolder are independent flags; nothing here keeps
	 * them consistent with each other or with exportMode.
	 */
	private boolean allProjectsIntoOneFolder;
	private boolean allFilesIntoOneFolder;
	private boolean removePrices;
	private int placeholderHighlightMode;
	/**
	 * plColorRed, plColorGreen and plColorBlue are three separate components; nothing limits them
	 * to a range such as 0 to 255.
	 */
	private int plColorRed;
	private int plColorGreen;
	private int plColorBlue;
	/**
	 * Kept as one string with no parsing here.
	 */
	private String documentLayerNames;
	/**
	 * clusterKeys has no initializer and verificationConfigKeys is set to null explicitly, so both
	 * start null.
	 */
	private int[] clusterKeys;
	private int[] verificationConfigKeys = null;
	/**
	 * 0 by default; like the other modes, any int is accepted.
	 */
	private int visibleBoxesMode = 0;
	/**
	 * Separate flags, both false until set.
	 */
	private boolean exportAllLayoutVariants = false;
	private boolean exportAllProjectVariantsIntoOneFile = false;
	
	/**
	 * Start as empty strings, so their getters return "" rather than null when never set.
	 */
	private String scaleSettings = ""; 
	private String postScaleActions = "";
	/**
	 * Uninitialized booleans start false, the same as the explicit false initializers nearby.
	 */
	private boolean exportFolioReport;
	private boolean hideConfiguredPlaceholders;

	private boolean createFilesForAllRelatedVariants = false;
	private boolean createDocumentsForContentVariants = false;

	public boolean isExportAllProjectVariantsIntoOneFile() {
		return exportAllProjectVariantsIntoOneFile;
	}

	public void setExportAllProjectVariantsIntoOneFile(boolean exportAllProjectVariantsIntoOneFile) {
		this.exportAllProjectVariantsIntoOneFile = exportAllProjectVariantsIntoOneFile;
	}

	public boolean isExportAllLayoutVariants() {
		return exportAllLayoutVariants;
	}

	public void setExportAllLayoutVariants(boolean exportAllLayoutVariants) {
		this.exportAllLayoutVariants = exportAllLayoutVariants;
	}

	public int getVisibleBoxesMode() {
		return visibleBoxesMode;
	}

	public void setVisibleBoxesMode(int visibleBoxesMode) {
		this.visibleBoxesMode = visibleBoxesMode;
	}

	@Override
	public void setKey(int key) {
		this.key = key;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void setAutomateName(String automateName) {
		this.automateName = automateName;
	}

	public void setLoadImagesMode(int loadImagesMode) {
		this.loadImagesMode = loadImagesMode;
	}

	public void setExportMode(int exportMode) {
		this.exportMode = exportMode;
	}

	public void setExportSetting(String exportSetting) {
		this.exportSetting = exportSetting;
	}

	/**
	 * Stores the path as given, with no normalization or existence check.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setAllFilesIntoOneFolder(boolean allFilesIntoOneFolder) {
		this.allFilesIntoOneFolder = allFilesIntoOneFolder;
	}

	public void setRemovePrices(boolean removePrices) {
		this.removePrices = removePrices;
	}

	public void setPlaceholderHighlightMode(int placeholderHighlightMode) {
		this.placeholderHighlightMode = placeholderHighlightMode;
	}

	public void setPlColorRed(int plColorRed) {
		this.plColorRed = plColorRed;
	}

	public void setPlColorGreen(int plColorGreen) {
		this.plColorGreen = plColorGreen;
	}

	public void setPlColorBlue(int plColorBlue) {
		this.plColorBlue = plColorBlue;
	}

	public void setDocumentLayerNames(String documentLayerNames) {
		this.documentLayerNames = documentLayerNames;
	}

	@Override
	public int getKey() {
		return key;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public String getAutomateName() {
		return automateName;
	}

	public int getLoadImagesMode() {
		return loadImagesMode;
	}

	public int getExportMode() {
		return exportMode;
	}

	public String getExportSetting() {
		return exportSetting;
	}

	public String getPath() {
		return path;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean isAllFilesIntoOneFolder() {
		return allFilesIntoOneFolder;
	}

	public boolean isRemovePrices() {
		return removePrices;
	}

	public int getPlaceholderHighlightMode() {
		return placeholderHighlightMode;
	}

	public int getPlColorRed() {
		return plColorRed;
	}

	public int getPlColorGreen() {
		return plColorGreen;
	}

	public int getPlColorBlue() {
		return plColorBlue;
	}

	public String getDocumentLayerNames() {
		return documentLayerNames;
	}

	@Override
	public int getPriority() {
		return priority;
	}

	@Override
	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public int[] getClusterKeys() {
		return clusterKeys;
	}

	@Override
	public void setClusterKeys(int[] clusterKeys) {
		// Keeps the caller's array rather than a copy, so later changes to it affect this object.
		this.clusterKeys = clusterKeys;
	}

	@Override
	public int[] getVerificationConfigKeys() {
		return verificationConfigKeys;
	}

	@Override
	public void setVerificationConfigKeys(int[] verificationConfigKeys) {
		this.verificationConfigKeys = verificationConfigKeys;
	}

	public boolean isAllProjectsIntoOneFolder() {
		return allProjectsIntoOneFolder;
	}

	public void setAllProjectsIntoOneFolder(boolean allProjectsIntoOneFolder) {
		this.allProjectsIntoOneFolder = allProjectsIntoOneFolder;
	}

	public String getScaleSettings() {
		return scaleSettings;
	}

	public void setScaleSettings(String scaleSettings) {
		this.scaleSettings = scaleSettings;
	}

	public String getPostScaleActions() {
		return postScaleActions;
	}

	public void setPostScaleActions(String postScaleActions) {
		this.postScaleActions = postScaleActions;
	}

	public boolean isExportFolioReport() {
		return exportFolioReport;
	}

	public void setExportFolioReport(boolean exportFolioReport) {
		this.exportFolioReport = exportFolioReport;
	}

	public boolean isHideConfiguredPlaceholders() {
		return hideConfiguredPlaceholders;
	}

	public void setHideConfiguredPlaceholders(boolean hideConfiguredPlaceholders) {
		this.hideConfiguredPlaceholders = hideConfiguredPlaceholders;
	}

	public boolean isCreateFilesForAllRelatedVariants() {
		return createFilesForAllRelatedVariants;
	}

	public void setCreateFilesForAllRelatedVariants(boolean createFilesForAllRelatedVariants) {
		this.createFilesForAllRelatedVariants = createFilesForAllRelatedVariants;
	}

	public boolean isCreateDocumentsForContentVariants() {
		return createDocumentsForContentVariants;
	}

	public void setCreateDocumentsForContentVariants(boolean createDocumentsForContentVariants) {
		this.createDocumentsForContentVariants = createDocumentsForContentVariants;
	}

	public String getSecondLevelOutputPath() {
		return secondLevelOutputPath;
	}

	public void setSecondLevelOutputPath(String secondLevelOutputPath) {
		this.secondLevelOutputPath = secondLevelOutputPath;
	}

	@Override
	public String getInac() {
		return inac;
	}

	@Override
	public void setInac(String inac) {
		this.inac = inac;
	}

}
