/*
 * Holds the editable settings of one hotfolder as a mutable model for an admin view, and converts
 * them to and from a MediaHotfolder. A model is either built blank for a configuration set and
 * user, or filled from an existing MediaHotfolder together with an id. Setters then change single
 * values, and toMediaHotfolder copies them field by field into a new MediaHotfolder. Arrays and
 * key objects move by reference in both directions, so the model and any hotfolder it came from or
 * produced share those objects. Through INamedModel the model is keyed by its numeric id and has
 * no name of its own.
 */
package com.drasalor.lago.views.admin.hotfolder;

import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.lago.managers.MediaHotfolder;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.MaintenanceStatusEnum;

import java.io.File;

public class HotfolderModel implements INamedModel{
	/**
	 * Zero for a model built by the first constructor or after resetId; getKey turns it into the
	 * model's key, so such models all report the key "0".
	 */
	private int id = 0;
	/**
	 * Only kept on the model: neither constructor reads it from a MediaHotfolder, and
	 * toMediaHotfolder does not pass it on.
	 */
	private int hotfolderConfigurationSetId;
	private String username;
	
	/**
	 * Plain path string; toMediaHotfolder wraps it in a File, so it must be non-null before that
	 * call.
	 */
	private String folder = null;
	private boolean scanSubfolder = true;
	private boolean copyToBadFolder = true;
	private BtyKeyObj impTypeKey = null;
	/**
	 * Display names such as this one are never read from or written to a MediaHotfolder; they stay
	 * null until their setters are called.
	 */
	private String assetTypeName;
	private AbpKeyObj impWorkplanKey = null;
	private String workplanName;
	private StaKeyObj impWorkplanStatusKey = null;
	private String workplanStatusName;
	private AgrKeyObj[] impWorkgroupsForVisibility = null;
	private AgrKeyObj[] impWorkgroupsForEditability = null;
	private boolean impLayout = false;
	private boolean impTemporary = false;
	private boolean impColorCorrected = false;
	private boolean impHidden = false;
	private boolean impDoNotUse = false;
	private boolean printComponent = false;
	private boolean internetComponent = false;
	private boolean localComponent = true;
	
	/**
	 * Starts as a key object built from 0 rather than null, so a blank model already carries a
	 * catalog restriction value; the copying constructor replaces it with the hotfolder's
	 * reference, which may differ.
	 */
	private KatKeyObj catalogRestriction = new KatKeyObj(0);
	
	private String projectName;
	private String templateName = null;
	private String categoryName = null;
	
	private HirKeyObj[] impHirNodes = null;
	
	// optional image identification fields for update, and import of image data
	private boolean updateByFilename = false;
	private boolean updateOnlyInSelectedMediatype = false;
	/**
	 * Ten slots, each starting as an empty string; the copying constructor swaps in the
	 * hotfolder's array, whose length this class does not check.
	 */
	private String[] impFields = new String[] {"", "", "", "", "", "", "", "", "", ""}; // "" if empty
	// names of the impFields
	private String[] fieldNames = new String[] {"", "", "", "", "", "", "", "", "", ""}; // "" if empty
	
	/**
	 * Null by default; a copied model shares the hotfolder's array, so element changes show in
	 * both.
	 */
	private CltKeyObj[] clusters = null;
	private boolean impClustersFromFilename = false;
	
	// optional update fields
	// may be null
	private AbpKeyObj updWorkplanKey = null;
	// may be null
	private StaKeyObj updWorkplanStatusKey = null;
	
	// may be null
	private Boolean updLayout = null;
	// may be null
	private Boolean updTemporary = null;
	// may be null
	private Boolean updColorCorrected = null;
	// may be null
	private Boolean updLogicallyDeleted = null;
	// may be null
	private Boolean updDoNotUse = null;
	
	// optional update fields text entries
	private String[] updFields = new String[] {"", "", "", "", "", "", "", "", "", ""}; // "" if empty
	
	/**
	 * New models start with status New; the copying constructor overwrites it with the hotfolder's
	 * status.
	 */
	private MaintenanceStatusEnum componentStatus = MaintenanceStatusEnum.New;
	
	/**
	 * Blank model: only the configuration set and user name are set, every other field keeps its
	 * initializer, and folder stays null.
	 */
	public HotfolderModel(int configSetId, String usrname) {
		this.hotfolderConfigurationSetId = configSetId;
		this.username = usrname;
	}
	
	/**
	 * Fills the model from an existing hotfolder and marks it with the given id. fieldNames,
	 * projectName, workplanName, workplanStatusName and assetTypeName are not taken from the
	 * hotfolder and keep their defaults.
	 */
	public HotfolderModel(int id, MediaHotfolder hotfolder, String usrname, int configSetId) {
		this.id = id;
		this.hotfolderConfigurationSetId = configSetId;
		// The hotfolder's folder is turned into its path string; a null folder here throws
		// NullPointerException before any later field is copied.
		this.folder = hotfolder.folder.toString();
		this.scanSubfolder = hotfolder.scanSubfolder;
		this.copyToBadFolder = hotfolder.copyToBadFolder;
		this.impTypeKey = hotfolder.impTypeKey;
		this.impWorkplanKey = hotfolder.impWorkplanKey;
		this.impWorkplanStatusKey = hotfolder.impWorkplanStatusKey;
		// Array references are assigned, not cloned, so the model and the source hotfolder point
		// at the same arrays.
		this.impWorkgroupsForVisibility = hotfolder.impWorkgroupsForVisibility;
		this.impWorkgroupsForEditability = hotfolder.impWorkgroupsForEditability;
		this.impLayout = hotfolder.impLayout;
		this.impTemporary = hotfolder.impTemporary;
		this.impColorCorrected = hotfolder.impColorCorrected;
		this.impHidden = hotfolder.impHidden;
		this.impDoNotUse = hotfolder.impDoNotUse;
		this.printComponent = hotfolder.printComponent;
		this.internetComponent = hotfolder.internetComponent;
		this.localComponent = hotfolder.localComponent;
		
		this.catalogRestriction = hotfolder.catalogRestriction;
		
		this.templateName = hotfolder.templateName;
		this.categoryName = hotfolder.categoryName;
		
		this.impHirNodes = hotfolder.impHirNodes;
		
		// optional image identification fields for update, and import of image data
		this.updateByFilename = hotfolder.updateByFilename;
		this.updateOnlyInSelectedMediatype = hotfolder.updateOnlyInSelectedMediatype;
		// The same array object is reused, so writing into impFields elements through the model
		// also changes the source hotfolder.
		this.impFields = hotfolder.impFields;
		
		this.clusters = hotfolder.clusters;
		this.impClustersFromFilename = hotfolder.impClustersFromFilename;
		
		// optional update fields
		this.updWorkplanKey = hotfolder.updWorkplanKey;
		this.updWorkplanStatusKey = hotfolder.updWorkplanStatusKey;
		
		this.updLayout = hotfolder.updLayout;
		this.updTemporary = hotfolder.updTemporary;
		this.updColorCorrected = hotfolder.updColorCorrected;
		this.updLogicallyDeleted = hotfolder.updLogicallyDeleted;
		this.updDoNotUse = hotfolder.updDoNotUse;
		
		// optional update fields text entries
		this.updFields = hotfolder.updFields;
		
		this.componentStatus = hotfolder.componentStatus;
		
		// The user name comes from the caller, not from the hotfolder.
		this.username = usrname;
	}
	
	/**
	 * Setting id back to 0 leaves every other value in place; afterwards getKey returns "0", as
	 * for a model from the first constructor.
	 */
	public void resetId() {
		this.id = 0;
	}
	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getHotfolderConfigurationSetId() {
		return hotfolderConfigurationSetId;
	}

	public void setHotfolderConfigurationSetId(int hotfolderConfigurationSetId) {
		this.hotfolderConfigurationSetId = hotfolderConfigurationSetId;
	}

	public String getFolder() {
		return folder;
	}


	/**
	 * Accepts null, but toMediaHotfolder then fails when it builds the File.
	 */
	public void setFolder(String folder) {
		this.folder = folder;
	}


	public boolean isScanSubfolder() {
		return scanSubfolder;
	}


	public void setScanSubfolder(boolean scanSubfolder) {
		this.scanSubfolder = scanSubfolder;
	}


	public boolean isCopyToBadFolder() {
		return copyToBadFolder;
	}


	public void setCopyToBadFolder(boolean copyToBadFolder) {
		this.copyToBadFolder = copyToBadFolder;
	}


	public BtyKeyObj getImpTypeKey() {
		return impTypeKey;
	}


	public void setImpTypeKey(BtyKeyObj impTypeKey) {
		this.impTypeKey = impTypeKey;
	}


	public AbpKeyObj getImpWorkplanKey() {
		return impWorkplanKey;
	}


	public void setImpWorkplanKey(AbpKeyObj impWorkplanKey) {
		this.impWorkplanKey = impWorkplanKey;
	}


	public StaKeyObj getImpWorkplanStatusKey() {
		return impWorkplanStatusKey;
	}


	public void setImpWorkplanStatusKey(StaKeyObj impWorkplanStatusKey) {
		this.impWorkplanStatusKey = impWorkplanStatusKey;
	}


	public AgrKeyObj[] getImpWorkgroupsForVisibility() {
		return impWorkgroupsForVisibility;
	}


	public void setImpWorkgroupsForVisibility(AgrKeyObj[] impWorkgroupsForVisibility) {
		this.impWorkgroupsForVisibility = impWorkgroupsForVisibility;
	}


	public AgrKeyObj[] getImpWorkgroupsForEditability() {
		return impWorkgroupsForEditability;
	}


	public void setImpWorkgroupsForEditability(AgrKeyObj[] impWorkgroupsForEditability) {
		this.impWorkgroupsForEditability = impWorkgroupsForEditability;
	}


	public boolean isImpLayout() {
		return impLayout;
	}


	public void setImpLayout(boolean impLayout) {
		this.impLayout = impLayout;
	}


	public boolean isImpTemporary() {
		return impTemporary;
	}


	public void setImpTemporary(boolean impTemporary) {
		this.impTemporary = impTemporary;
	}


	public boolean isImpColorCorrected() {
		return impColorCorrected;
	}


	public void setImpColorCorrected(boolean impColorCorrected) {
		this.impColorCorrected = impColorCorrected;
	}


	public boolean isImpHidden() {
		return impHidden;
	}


	public void setImpHidden(boolean impHidden) {
		this.impHidden = impHidden;
	}


	public boolean isImpDoNotUse() {
		return impDoNotUse;
	}


	public void setImpDoNotUse(boolean impDoNotUse) {
		this.impDoNotUse = impDoNotUse;
	}


	public boolean isPrintComponent() {
		return printComponent;
	}


	public void setPrintComponent(boolean printComponent) {
		this.printComponent = printComponent;
	}


	public boolean isInternetComponent() {
		return internetComponent;
	}


	public void setInternetComponent(boolean internetComponent) {
		this.internetComponent = internetComponent;
	}


	public boolean isLocalComponent() {
		return localComponent;
	}


	public void setLocalComponent(boolean localComponent) {
		this.localComponent = localComponent;
	}


	public KatKeyObj getCatalogRestriction() {
		return catalogRestriction;
	}


	/**
	 * Replaces the initial key object; passing null is stored as is.
	 */
	public void setCatalogRestriction(KatKeyObj catalogRestriction) {
		this.catalogRestriction = catalogRestriction;
	}


	public String getTemplateName() {
		return templateName;
	}


	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}


	public String getCategoryName() {
		return categoryName;
	}


	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}


	public HirKeyObj[] getImpHirNodes() {
		return impHirNodes;
	}


	public void setImpHirNodes(HirKeyObj[] impHirNodes) {
		this.impHirNodes = impHirNodes;
	}


	public boolean isUpdateByFilename() {
		return updateByFilename;
	}


	public void setUpdateByFilename(boolean updateByFilename) {
		this.updateByFilename = updateByFilename;
	}


	public boolean isUpdateOnlyInSelectedMediatype() {
		return updateOnlyInSelectedMediatype;
	}


	public void setUpdateOnlyInSelectedMediatype(boolean updateOnlyInSelectedMediatype) {
		this.updateOnlyInSelectedMediatype = updateOnlyInSelectedMediatype;
	}


	public String[] getImpFields() {
		return impFields;
	}


	/**
	 * Stores the caller's array without checking its length or copying it; later changes to that
	 * array show in the model.
	 */
	public void setImpFields(String[] impFields) {
		this.impFields = impFields;
	}


	public CltKeyObj[] getClusters() {
		return clusters;
	}


	public void setClusters(CltKeyObj[] clusters) {
		this.clusters = clusters;
	}


	public boolean isImpClustersFromFilename() {
		return impClustersFromFilename;
	}


	public void setImpClustersFromFilename(boolean impClustersFromFilename) {
		this.impClustersFromFilename = impClustersFromFilename;
	}


	public AbpKeyObj getUpdWorkplanKey() {
		return updWorkplanKey;
	}


	public void setUpdWorkplanKey(AbpKeyObj updWorkplanKey) {
		this.updWorkplanKey = updWorkplanKey;
	}


	public StaKeyObj getUpdWorkplanStatusKey() {
		return updWorkplanStatusKey;
	}


	public void setUpdWorkplanStatusKey(StaKeyObj updWorkplanStatusKey) {
		this.updWorkplanStatusKey = updWorkplanStatusKey;
	}


	public Boolean getUpdLayout() {
		return updLayout;
	}


	public void setUpdLayout(Boolean updLayout) {
		this.updLayout = updLayout;
	}


	public Boolean getUpdTemporary() {
		return updTemporary;
	}


	public void setUpdTemporary(Boolean updTemporary) {
		this.updTemporary = updTemporary;
	}


	public Boolean getUpdColorCorrected() {
		return updColorCorrected;
	}


	public void setUpdColorCorrected(Boolean updColorCorrected) {
		this.updColorCorrected = updColorCorrected;
	}


	public Boolean getUpdLogicallyDeleted() {
		return updLogicallyDeleted;
	}


	public void setUpdLogicallyDeleted(Boolean updLogicallyDeleted) {
		this.updLogicallyDeleted = updLogicallyDeleted;
	}


	public Boolean getUpdDoNotUse() {
		return updDoNotUse;
	}


	public void setUpdDoNotUse(Boolean updDoNotUse) {
		this.updDoNotUse = updDoNotUse;
	}


	public String[] getUpdFields() {
		return updFields;
	}


	/**
	 * Same rules as setImpFields: the array is stored by reference with no length check.
	 */
	public void setUpdFields(String[] updFields) {
		this.updFields = updFields;
	}


	public MaintenanceStatusEnum getComponentStatus() {
		return componentStatus;
	}


	public void setComponentStatus(MaintenanceStatusEnum componentStatus) {
		this.componentStatus = componentStatus;
	}


	@Override
	public String getKey() {
		return Integer.toString(id);
	}


	@Override
	public String getName() {
		return null;
	}


	@Override
	public void setName(String name) {
	}

	public String getWorkplanName() {
		return workplanName;
	}

	public void setWorkplanName(String workplanName) {
		this.workplanName = workplanName;
	}

	public String getWorkplanStatusName() {
		return workplanStatusName;
	}

	public void setWorkplanStatusName(String workplanStatusName) {
		this.workplanStatusName = workplanStatusName;
	}

	public String getAssetTypeName() {
		return assetTypeName;
	}

	public void setAssetTypeName(String assetTypeName) {
		this.assetTypeName = assetTypeName;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String[] getFieldNames() {
		return fieldNames;
	}

	/**
	 * Stored by reference; this array is never passed to or read from a MediaHotfolder.
	 */
	public void setFieldNames(String[] fieldNames) {
		this.fieldNames = fieldNames;
	}

	/**
	 * Converts this model object to an instance of {@code MediaHotfolder}.
	 * @return a new {@code MediaHotfolder} carrying the values of this model
	 */
	public MediaHotfolder toMediaHotfolder() {
		// A fresh MediaHotfolder is created on each call, so repeated calls give distinct objects
		// that still share this model's arrays and key objects.
		MediaHotfolder hotfolder = new MediaHotfolder();
		// new File throws NullPointerException when folder is null, which is the state after the
		// first constructor until setFolder is called.
		hotfolder.folder = new File(this.folder);
		hotfolder.scanSubfolder = this.scanSubfolder;
		hotfolder.copyToBadFolder = this.copyToBadFolder;
		
		// id, username, hotfolderConfigurationSetId, fieldNames and the display names are not
		// carried over; only the settings below reach the hotfolder.
		hotfolder.impTypeKey = this.impTypeKey;
		
		hotfolder.impWorkplanKey = this.impWorkplanKey;
		hotfolder.impWorkplanStatusKey = this.impWorkplanStatusKey;
		// The workgroup arrays are handed over by reference, so the returned hotfolder and this
		// model share them.
		hotfolder.impWorkgroupsForVisibility = this.impWorkgroupsForVisibility;
		hotfolder.impWorkgroupsForEditability = this.impWorkgroupsForEditability;
		hotfolder.impLayout = this.impLayout;
		hotfolder.impTemporary = this.impTemporary;
		hotfolder.impColorCorrected = this.impColorCorrected;
		hotfolder.impHidden = this.impHidden;
		hotfolder.impDoNotUse = this.impDoNotUse;
		
		hotfolder.printComponent = this.printComponent;
		hotfolder.internetComponent = this.internetComponent;
		hotfolder.localComponent = this.localComponent;
		
		hotfolder.catalogRestriction = this.catalogRestriction;
		
		hotfolder.templateName = this.templateName;
		hotfolder.categoryName = this.categoryName;
		
		hotfolder.impHirNodes = this.impHirNodes;
		
		// optional image identification fields for update, and import of image data
		hotfolder.updateByFilename = this.updateByFilename;
		hotfolder.updateOnlyInSelectedMediatype = this.updateOnlyInSelectedMediatype;
		// The returned hotfolder gets this model's impFields array itself, not a copy.
		hotfolder.impFields = this.impFields;
		
		hotfolder.clusters = this.clusters;
		hotfolder.impClustersFromFilename = this.impClustersFromFilename;
		
		// optional update fields
		hotfolder.updWorkplanKey = this.updWorkplanKey;
		hotfolder.updWorkplanStatusKey = this.updWorkplanStatusKey;
		
		// The boxed values are passed through unchanged, null included, so a value left unset on
		// the model is also null on the hotfolder.
		hotfolder.updLayout = this.updLayout;
		hotfolder.updTemporary = this.updTemporary;
		hotfolder.updColorCorrected = this.updColorCorrected;
		hotfolder.updLogicallyDeleted = this.updLogicallyDeleted;
		hotfolder.updDoNotUse = this.updDoNotUse;
		
		// optional update fields text entries
		hotfolder.updFields = this.updFields;
		
		hotfolder.componentStatus = this.componentStatus;
		return hotfolder;
	}
}
