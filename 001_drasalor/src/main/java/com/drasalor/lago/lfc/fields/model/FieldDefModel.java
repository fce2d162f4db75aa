/*
 * Holds one field definition as a mutable transfer object: the wrapped field, display ordering,
 * type and length data, and a set of behaviour flags filled in through setters. Its identity is
 * five values: masterId, masterType, dbName, ftyId and ptyId. getKey, getRowKey, hashCode and
 * equals all derive from these five values, so changing any of them after the model is placed in a
 * hashed collection or keyed map changes how it is found. parentKey and childrenCount carry the
 * model's place in a parent/child structure.
 */
package com.drasalor.lago.lfc.fields.model;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.impl.IKeyModel;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.webservices.common.transfers.ITransferObject;

public class FieldDefModel implements ITransferObject,IKeyModel {
	
	/**
	 * Shared array that getRowKey returns for a null model; its five entries line up with the five
	 * parts of the row key.
	 */
	public static final int[] EMPTY_ROW_KEY = new int[] {0,0,0,0,0};
	
	/**
	 * Number of parts in both the row key and the string key: master id, master type value, dbName
	 * hash, ftyId and ptyId. getRowKeyLength returns this value.
	 */
	public static final int KEY_FIELDS_COUNT = 5;
	
	/**
	 * Wrapped field, fixed by the constructor and exposed only through getField.
	 */
	private final ILagoField field;
	
	/**
	 * Starts as an empty string, so getParentKey returns a non-null value until a caller sets one.
	 */
	private String parentKey = "";
	
	//Display field data
	private int fieldNumber;
	
	/**
	 * Optional explicit order text; getDisplayOrderNumber falls back to fieldNumber when this is
	 * null or empty.
	 */
	private String displayOrderNumber;
	
	
	//Primary key data
	private FieldMasterTypeEnum masterType;
	private int masterId;
	private String dbName;
	private String uiName;
	private short length;
	private FieldTypesEnum type;
	private short menuKey;
	private boolean notEmpty;
	private boolean editable;
	private boolean privileged;
	private boolean placeholder;
	private boolean editableInTranslationWorkflow;
	private boolean exportForLagoDigital;
	private boolean multipleMenuValues;
	private boolean manuallyEnteredMenuValues;
	private boolean createHeadVariantIfDiffers=false;
	private boolean hideDuringExport=false;
	private FieldScopeEnum scope;
	private String inputPattern;
	private String placeholderProcessingDefinition;
	private String importName;
	private int ftyId;
	private int ptyId;
	private boolean isUnassigned;
	private boolean isInherited;
	private int childrenCount=0;
	private boolean isMandatory;
	private DataSetKey testContext;

	public FieldDefModel(ILagoField field){
		this.field=field;
	}

	
	public FieldMasterTypeEnum getMasterType() {
		return masterType;
	}

	public void setMasterType(FieldMasterTypeEnum masterType) {
		this.masterType = masterType;
	}

	public int getMasterId() {
		return masterId;
	}

	public void setMasterId(int masterId) {
		this.masterId = masterId;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getUiName() {
		return uiName;
	}

	public void setUiName(String uiName) {
		this.uiName = uiName;
	}

	public short getLength() {
		return length;
	}

	public void setLength(short length) {
		this.length = length;
	}

	public FieldTypesEnum getType() {
		return type;
	}

	public void setType(FieldTypesEnum type) {
		this.type = type;
	}

	public short getMenuKey() {
		return menuKey;
	}

	public void setMenuKey(short menuKey) {
		this.menuKey = menuKey;
	}

	public boolean isNotEmpty() {
		return notEmpty;
	}

	public void setNotEmpty(boolean notEmpty) {
		this.notEmpty = notEmpty;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isPrivileged() {
		return privileged;
	}

	public void setPrivileged(boolean privileged) {
		this.privileged = privileged;
	}

	public boolean isPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(boolean placeholder) {
		this.placeholder = placeholder;
	}

	public boolean isEditableInTranslationWorkflow() {
		return editableInTranslationWorkflow;
	}

	public void setEditableInTranslationWorkflow(boolean editableInTranslationWorkflow) {
		this.editableInTranslationWorkflow = editableInTranslationWorkflow;
	}

	public boolean isExportForLagoDigital() {
		return exportForLagoDigital;
	}

	public void setExportForLagoDigital(boolean exportForLagoDigital) {
		this.exportForLagoDigital = exportForLagoDigital;
	}

	public FieldScopeEnum getScope() {
		return scope;
	}

	public void setScope(FieldScopeEnum scope) {
		this.scope = scope;
	}

	public String getInputPattern() {
		return inputPattern;
	}

	public void setInputPattern(String inputPattern) {
		this.inputPattern = inputPattern;
	}

	public String getPlaceholderProcessingDefinition() {
		return placeholderProcessingDefinition;
	}

	public void setPlaceholderProcessingDefinition(String placeholderProcessingDefinition) {
		this.placeholderProcessingDefinition = placeholderProcessingDefinition;
	}

	public String getImportName() {
		return importName;
	}

	public void setImportName(String importName) {
		this.importName = importName;
	}

	public boolean isMultipleMenuValues() {
		return multipleMenuValues;
	}

	public void setMultipleMenuValues(boolean multipleMenuValues) {
		this.multipleMenuValues = multipleMenuValues;
	}

	public boolean isManuallyEnteredMenuValues() {
		return manuallyEnteredMenuValues;
	}

	public void setManuallyEnteredMenuValues(boolean manuallyEnteredMenuValues) {
		this.manuallyEnteredMenuValues = manuallyEnteredMenuValues;
	}

	public int getFieldNumber() {
		return fieldNumber;
	}

	public void setFieldNumber(int fieldNumber) {
		this.fieldNumber = fieldNumber;
	}

	
	public  int getFtyId() {
		return ftyId;
	}

	
	public  void setFtyId(int ftyId) {
		this.ftyId = ftyId;
	}
	
	public int getPtyId() {
		return ptyId;
	}
	
	public void setPtyId(int ptyId) {
		this.ptyId = ptyId;
	}

	@Override
	public String getKey(){
		// Builds the string key from the five identity fields. masterType and dbName must be set,
		// because their value and hashCode are read directly.
		return generateKey(masterId, masterType, dbName, ftyId, ptyId);
	}
	/**
	 * Returns the same five parts as getKey, as ints and in the same order, or the shared
	 * EMPTY_ROW_KEY for null. A non-null model needs masterType and dbName set. For example,
	 * masterId 7, masterType value 2, dbName "a", ftyId 3 and ptyId 0 give {7, 2, 97, 3, 0}.
	 */
	public static int[] getRowKey(FieldDefModel toProcess){
		return toProcess!=null?new int[] {toProcess.masterId,toProcess.masterType.value,toProcess.dbName.hashCode(),toProcess.ftyId,toProcess.ptyId}:EMPTY_ROW_KEY;
	}
	public static int getRowKeyLength(){
		return FieldDefModel.KEY_FIELDS_COUNT;
	}
	public static String generateKey(int masterId, FieldMasterTypeEnum masterType,String dbName,int ftyId,int ptyId){
		// Joins the parts with commas, and the name enters only as its hashCode. With the values
		// above, the key is "7,2,97,3,0".
		return masterId+","+masterType.value+","+dbName.hashCode()+","+ftyId+","+ptyId;
	}
	/**
	 * Readable form for logs and toString. It shows uiName instead of a name hash, gives the enum
	 * name followed by its value, and appends the field number after '#'.
	 */
	public static String generateDebugKey(int masterId, FieldMasterTypeEnum masterType,String uiName,int ftyId,int ptyId,int fieldNumber){
		return "masterId: "+masterId+", masterType:"+masterType.name()+"("+masterType.value+"), uiName: "+uiName+", ftyKey: "+ftyId+", ptyKey:"+ptyId+" #"+fieldNumber;
	}

	public boolean isCreateHeadVariantIfDiffers() {
		return createHeadVariantIfDiffers;
	}

	public void setCreateHeadVariantIfDiffers(boolean createHeadVariantIfDiffers) {
		this.createHeadVariantIfDiffers = createHeadVariantIfDiffers;
	}
	
	public ILagoField getField() {
		return field;
	}

	
	public void setUnassigned(boolean unassigned) {
		isUnassigned = unassigned;
	}
	
	public boolean isUnassigned() {
		return isUnassigned;
	}
	
	public void setInherited(boolean inherited) {
		isInherited = inherited;
	}
	
	public boolean isInherited() {
		return isInherited;
	}

	public void setParentKey(String parentKey) {
		this.parentKey = parentKey;
	}
	

	public int getChildrenCount() {
		return childrenCount;
	}

	public void setChildrenCount(int childrenCount) {
		this.childrenCount = childrenCount;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((dbName == null) ? 0 : dbName.hashCode());
		result = prime * result + ftyId;
		result = prime * result + masterId;
		result = prime * result + ((masterType == null) ? 0 : masterType.hashCode());
		result = prime * result + ptyId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FieldDefModel other = (FieldDefModel) obj;
		if (dbName == null) {
			if (other.dbName != null)
				return false;
		} else if (!dbName.equals(other.dbName))
			return false;
		if (ftyId != other.ftyId)
			return false;
		if (masterId != other.masterId)
			return false;
		if (masterType != other.masterType)
			return false;
		if (ptyId != other.ptyId)
			return false;
		return true;
	}

	@Override
	public String getParentKey() {
		return parentKey;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName()+"["+FieldDefModel.generateDebugKey(masterId, masterType, uiName, ftyId, ptyId, fieldNumber)+" inherited:"+isInherited+"] real key: "+this.getRealKey()+
				" parentKey:"+parentKey;
	}
	
	public boolean isHideDuringExport() {
		return hideDuringExport;
	}
	
	public void setHideDuringExport(boolean hideDuringExport) {
		this.hideDuringExport = hideDuringExport;
	}

	public String getDisplayOrderNumber() {
		// Non-empty explicit text wins. Otherwise a positive fieldNumber is used as text: null
		// text with fieldNumber 12 gives "12", and a fieldNumber of 0 or less gives an empty
		// string.
		if (displayOrderNumber != null && !displayOrderNumber.isEmpty()) {
			return displayOrderNumber;
		}
		return fieldNumber > 0 ? Integer.toString(fieldNumber) : "";
	}

	public void setDisplayOrderNumber(String displayOrderNumber) {
		this.displayOrderNumber = displayOrderNumber;
	}

	public boolean isMandatory() {
		return isMandatory;
	}

	public void setMandatory(boolean isMandatory) {
		this.isMandatory = isMandatory;
	}

	public DataSetKey getTestContext() {
		return testContext;
	}

	public void setTestContext(DataSetKey testContext) {
		this.testContext = testContext;
	}
}
