/*
 * Holds the import settings for one data category: which input columns feed which fields, which
 * fields act as keys or may be updated or reversed, whether rows may be inserted, and how deletes
 * are marked. Settings come in from a transfer category plus addField calls, or from editor rows
 * through setField. check and cleanUp then drop or downgrade unsupported settings and collect
 * warnings and errors. Settings leave through createTransferCategory, fillBaseConfig or
 * addDefinedFields. initWorkflow moves workflow fields into a separate ImpWorkflowDef, which later
 * checks and exports delegate to. The update flags are recomputed only when setUpdateFlag is
 * called, so they go stale if fields change afterwards.
 */
package com.drasalor.lago.lfc.impconfig;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.fields.IField;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.UnkDeleteEnum;
import com.drasalor.lago.resources.enums.StdImport2ConfigResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImportCategoryDef {
	@Override
	public String toString() {
		// Mixes raw fields with derived getter results. Each call builds fresh objects through
		// createTransferCategory, getKeyIndexes and the other list getters, and changes no state.
		return "ImportCategoryDef [category=" + this.category + ", dataSet=" + this.dataSet + ", insertFlag=" + this.insertFlag + ", updateFlag=" + this.updateFlag + ", rowUpdateFlag=" + this.rowUpdateFlag + ", keyUpdFlag=" + this.keyUpdFlag + ", insNewOnly=" + this.insNewOnly + ", replaceRawText=" + this.replaceRawText + ", skipEmptyKey=" + this.skipEmptyKey + ", delMode=" + this.delMode + ", deleteLogical=" + this.deleteLogical + ", delField=" + this.delField + ", checkEmpty=" + this.checkEmpty + ", fieldList=" + this.fieldList + ", uniqueFields=" + Arrays.toString(this.uniqueFields) + ", allFields=" + this.allFields + ", workflowDef=" + this.workflowDef + ", getCategory()=" + getCategory() + ", getUniqueFields()=" + Arrays.toString(getUniqueFields()) + ", mayInsert()=" + mayInsert() + ", skipEmptyKey()=" + skipEmptyKey() + ", getMaxField()=" + getMaxField() + ", mayUpdate()=" + mayUpdate() + ", mayRowUpdate()=" + mayRowUpdate() + ", isKeyUpdate()=" + isKeyUpdate() + ", getInsNewOnly()=" + getInsNewOnly() + ", getReplaceRawText()=" + getReplaceRawText() + ", getDelMode()=" + getDelMode() + ", getDelField()=" + getDelField() + ", isDeleteLogical()=" + isDeleteLogical() + ", mayChange()=" + mayChange() + ", mayHandle()=" + mayHandle() + ", needWorkflow()=" + needWorkflow() + ", hasUniqueRule()=" + hasUniqueRule() + ", getCheckEmpty()=" + getCheckEmpty() + ", isEmpty()=" + isEmpty() + ", getFieldCount()=" + getFieldCount() + ", hasKey()=" + hasKey() + ", getKeyIndexes()=" + getKeyIndexes() + ", getKeyFields()=" + getKeyFields() + ", getRowFields()=" + getRowFields() + ", getReverseFields()=" + getReverseFields() + ", getWorkflowDef()=" + getWorkflowDef() + ", isAllFields()=" + isAllFields() + ", createTransferCategory()=" + createTransferCategory() + ", getUnkFlags()=" + getUnkFlags() + ", getClass()=" + String.valueOf(getClass()) + ", hashCode()=" + hashCode() + ", toString()=" + super.toString() + "]";
	}
	//////////////////////////////////////////////////////////////////////////
	// attributes

	private UnkCategoryEnum category;

	/**
	 * Looked up from the category at construction. It supplies the table-name prefix used on field
	 * names and resolves field names to row indexes.
	 */
	private AbstractDataSet dataSet;
	private boolean insertFlag;
	/**
	 * Derived by setUpdateFlag from the field list and cleared by cleanUp, rather than set by a
	 * caller. Unlike its neighbours it is package-private.
	 */
	boolean updateFlag;
	private boolean rowUpdateFlag;
	private boolean keyUpdFlag;
	private boolean insNewOnly;
	private boolean replaceRawText;
	private boolean skipEmptyKey;
	private UnkDeleteEnum delMode;
	private boolean deleteLogical;
	/**
	 * Zero-based column of the delete marker, or -1 for none. Edit and transfer fields carry it
	 * one-based, so an edit index of 3 becomes 2 here and is written back as 3.
	 */
	private int delField;

	private boolean checkEmpty;
	/**
	 * Ordered field definitions. getKeyIndexes reports positions in this list, so any removal
	 * shifts those positions.
	 */
	private ArrayList<ImportFieldDef> fieldList;
	/**
	 * Dataset row indexes that together form the unique rule; null means there is no rule. They
	 * are compared against each field's row index, not its column index.
	 */
	private int[] uniqueFields;
	/**
	 * When true, addDefinedFields also appends every field the category could still accept.
	 */
	private boolean allFields;
	// may be null !
	ImpWorkflowDef workflowDef;

	//////////////////////////////////////////////////////////////////////////
	// constructors

	ImportCategoryDef(UnkCategoryEnum categoryParam, int[] uniqueFieldsParam, boolean workflowParam) {
		// Starts with no insert, update or delete rights and an empty field list. A workflow
		// definition with default key 0 is created only when workflowParam asks for one.
		super();
		category = categoryParam;
		dataSet = StdImport2Config.getDataSet(category);
		uniqueFields = uniqueFieldsParam;
		delMode = UnkDeleteEnum.UNKDEL_NONE;
		deleteLogical = false;
		insertFlag = false;
		updateFlag = false;
		rowUpdateFlag = false;
		keyUpdFlag = false;
		insNewOnly = false;
		replaceRawText = false;
		skipEmptyKey = false;
		checkEmpty = false;
		delField = -1;
		fieldList = new ArrayList<>();
		allFields = false;
		if (workflowParam) {
			workflowDef = new ImpWorkflowDef(category, 0);
		} else {
			workflowDef = null;
		}
	}

	/**
	 * Delete mode and the insert, skip-empty-key, insert-new-only and raw-text flags come from the
	 * transfer category's bitmask. Update and key-update flags stay false until setUpdateFlag and
	 * check derive them from the fields.
	 */
	ImportCategoryDef(TransferBaseConfig.TransferCategory categoryData, int[] uniqueFieldsParam,
			boolean workflowParam) {
		super();
		category = categoryData.getCategory();
		dataSet = StdImport2Config.getDataSet(category);
		uniqueFields = uniqueFieldsParam;
		delMode = categoryData.getDelMode();
		deleteLogical = categoryData.isDeleteLogical();
		if ((categoryData.getFlags() & UnkImportFlags.UNKIMP_ALLOW_INSERT) != 0)
			insertFlag = true;
		else
			insertFlag = false;
		if ((categoryData.getFlags() & UnkImportFlags.UNKIMP_SKIP_EMPTY_KEY) != 0)
			skipEmptyKey = true;
		else
			skipEmptyKey = false;
		updateFlag = false;
		rowUpdateFlag = false;
		keyUpdFlag = false;
		if ((categoryData.getFlags() & UnkImportFlags.UNKIMP_INS_NEW_ONLY) != 0)
			insNewOnly = true;
		else
			insNewOnly = false;
		if ((categoryData.getFlags() & UnkImportFlags.UNKIMP_REPLACE_RAWTEXT) != 0)
			replaceRawText = true;
		else
			replaceRawText = false;
		checkEmpty = false;
		delField = -1;
		fieldList = new ArrayList<>();
		allFields = false;
		if (workflowParam) {
			workflowDef = new ImpWorkflowDef(category, 0);
		} else {
			workflowDef = null;
		}
	}

	/**
	 * Reapplies settings only for the same category and throws on a mismatch. skipEmptyKey and
	 * replaceRawText keep their current values, while the derived flags, allFields and the delete
	 * column are reset.
	 */
	void setTransferCategory(TransferBaseConfig.TransferCategory categoryData) {
		if (categoryData.getCategory() != category)
			throw new IllegalArgumentException("categories must match");
		delMode = categoryData.getDelMode();
		deleteLogical = categoryData.isDeleteLogical();
		if ((categoryData.getFlags() & UnkImportFlags.UNKIMP_ALLOW_INSERT) != 0)
			insertFlag = true;
		else
			insertFlag = false;
		if ((categoryData.getFlags() & UnkImportFlags.UNKIMP_INS_NEW_ONLY) != 0)
			insNewOnly = true;
		else
			insNewOnly = false;
		updateFlag = false;
		rowUpdateFlag = false;
		keyUpdFlag = false;
		checkEmpty = false;
		allFields = false;
		delField = -1;
	}

	//////////////////////////////////////////////////////////////////////////
	// public methods

	public UnkCategoryEnum getCategory() {
		return category;
	}

	int[] getUniqueFields() {
		return uniqueFields;
	}

	public boolean mayInsert() {
		return insertFlag;
	}

	void setInsertFlag(boolean insertFlagParam) {
		insertFlag = insertFlagParam;
	}

	public boolean skipEmptyKey() {
		return skipEmptyKey;
	}

	void setSkipEmptyKey(boolean skipEmptyKeyParam) {
		skipEmptyKey = skipEmptyKeyParam;
	}

	/**
	 * Returns the highest column index used by any field or by the delete marker, never below 0.
	 * For example, fields at 2 and 5 with delField 7 give 7.
	 */
	int getMaxField() {
		int max = 0;
		int idx;
		for (idx = 0; idx < fieldList.size(); idx++) {
			if (fieldList.get(idx).getFieldIndex() > max) {
				max = (fieldList.get(idx)).getFieldIndex();
			}
		}
		if (delField > max)
			max = delField;
		return max;
	}

	public boolean mayUpdate() {
		return updateFlag;
	}

	public boolean mayRowUpdate() {
		return rowUpdateFlag;
	}

	/**
	 * A field with its update flag set makes the category updatable. The four special names count
	 * even without that flag. The row-update flag is set by the first updating field whose name is
	 * not ATTRIB or LINK, and the loop stops there. For example, LINK(update) followed by
	 * NAME(update) sets updateFlag at LINK and rowUpdateFlag at NAME.
	 */
	void setUpdateFlag() {
		updateFlag = false;
		rowUpdateFlag = false;
		for (ImportFieldDef field : fieldList) {
			if (!field.getUpdateFlag()) {
				if (field.getFieldName().equals("LAYOUT") || field.getFieldName().equals("LINK")
						|| field.getFieldName().equals("SOURCEPROPTYPE")
						|| field.getFieldName().equals("TARGETPROPTYPE")) {
					updateFlag = true;
				}
			} else {
				updateFlag = true;
				if (!field.getFieldName().equals("ATTRIB") && !field.getFieldName().equals("ATTRIB")
						&& !field.getFieldName().equals("LINK")) {
					rowUpdateFlag = true;
					break;
				}
			}
		}
		// If no field updates, an explicit logical delete still needs update rights. Failing that,
		// the workflow definition decides.
		if ((!updateFlag) && (deleteLogical && (delMode == UnkDeleteEnum.UNKDEL_EXPLICIT)))
			updateFlag = true;
		if ((!updateFlag) && (workflowDef != null))
			updateFlag = workflowDef.mayUpdate();
	}

	public boolean isKeyUpdate() {
		return keyUpdFlag;
	}

	public boolean getInsNewOnly() {
		return insNewOnly;
	}

	public boolean getReplaceRawText() {
		return replaceRawText;
	}

	/**
	 * Returns how many field definitions were dropped, including those dropped by the workflow
	 * definition, and adds one warning per dropped field when a warnings list is given.
	 */
	int cleanUp(List<String> warnings, ResourceMgr resMgr, boolean mayHandle) {
		int idx;
		int count = 0;
		ImportFieldDef field;
		String fieldName;

		// Walks backwards so that removing an element does not shift entries still to be visited.
		// Fields without a column are dropped silently and are not counted.
		for (idx = fieldList.size() - 1; idx >= 0; idx--) {
			if ((fieldList.get(idx)).getFieldIndex() < 0)
				fieldList.remove(idx);
		}
		// Without handling rights, all insert, update and delete permissions are revoked. This
		// feeds the mayInsert test below.
		if (!mayHandle) {
			insertFlag = false;
			updateFlag = false;
			delMode = UnkDeleteEnum.UNKDEL_NONE;
			deleteLogical = false;
			delField = -1;
		}
		// When rows cannot be inserted, a mapped field survives only if it is a key, one of the
		// four special names, or an update field while handling is allowed. For example, a non-key
		// NAME field without an update flag is removed and counted.
		if (!mayInsert()) {
			for (idx = fieldList.size() - 1; idx >= 0; idx--) {
				field = fieldList.get(idx);
				fieldName = field.getFieldName();
				if ((field.getRowIndex() >= 0)
						&& (((!field.getUpdateFlag()) || (!mayHandle)) && (!field.getKeyFlag()) && (!fieldName.equals("LAYOUT")) && (!fieldName.equals("LINK")) && (!fieldName.equals("SOURCEPROPTYPE")) && (!fieldName.equals("TARGETPROPTYPE")))) {
					count++;
					if (warnings != null) {
						warnings.add(CMResourceFormat.bind(
								resMgr.getText(StdImport2ConfigResId.WarnIgnoreFieldDef), new Object[] { fieldName }));
					}
					fieldList.remove(idx);
				}
			}
		}
		if (workflowDef != null)
			count += workflowDef.cleanUp(mayInsert(), warnings, resMgr, mayHandle);
		return count;
	}

	public UnkDeleteEnum getDelMode() {
		return delMode;
	}

	public int getDelField() {
		return delField;
	}

	/**
	 * Normalizes the combination: any mode other than explicit discards the column, and mode NONE
	 * forces logical delete off. For example, (LOGICAL, 4, true) stores delField -1 with logical
	 * delete on.
	 */
	void setDelMode(UnkDeleteEnum delModeParam, int delFieldParam, boolean deleteLogicalParam) {
		if (delModeParam != UnkDeleteEnum.UNKDEL_EXPLICIT)
			delFieldParam = -1;
		if (delModeParam == UnkDeleteEnum.UNKDEL_NONE) {
			deleteLogicalParam = false;
		}
		delMode = delModeParam;
		delField = delFieldParam;
		deleteLogical = deleteLogicalParam;
	}

	void setDelField(int delFieldParam) {
		delField = delFieldParam;
	}

	public boolean isDeleteLogical() {
		return deleteLogical;
	}

	public void setDeleteLogical(boolean deleteLogicalParam) {
		deleteLogical = deleteLogicalParam;
	}

	/**
	 * Delete rights alone do not count here, unlike in mayHandle.
	 */
	public boolean mayChange() {
		return (insertFlag || updateFlag);
	}

	public boolean mayHandle() {
		if ((insertFlag || updateFlag || (delMode != UnkDeleteEnum.UNKDEL_NONE))) {
			return true;
		} else
			return false;
	}

	/**
	 * Only the document category can need a workflow. It does when inserts are allowed and the
	 * workflow's abp foreign key is absent or has a negative default key.
	 */
	public boolean needWorkflow() {
		boolean need = false;

		if (category == UnkCategoryEnum.UNKKTG_DOCUMENT) {
			if ((workflowDef.abpForeignKey == null) || (workflowDef.abpForeignKey != null && workflowDef.abpForeignKey.getDefKey() < 0))
				need = mayInsert();
		}
		return need;
	}

	public boolean hasUniqueRule() {
		return (uniqueFields != null);
	}

	public boolean getCheckEmpty() {
		return checkEmpty;
	}

	void setCheckEmpty(boolean checkEmptyParam) {
		checkEmpty = checkEmptyParam;
	}

	/**
	 * Empty means no fields and either no workflow definition or one that does not update.
	 */
	boolean isEmpty() {
		return (fieldList.isEmpty() && ((workflowDef == null) || (!workflowDef.mayUpdate())));
	}

	public int getFieldCount() {
		return fieldList.size();
	}

	public ImportFieldDef getField(int idx) {
		return fieldList.get(idx);
	}

	/**
	 * Returns the position of the first exact name match, or -1. findField returns that same
	 * definition; findValidField also skips fields whose column index is negative.
	 */
	private int findFieldIndex(String name) {
		int idx;

		for (idx = 0; idx < fieldList.size(); idx++) {
			if ((fieldList.get(idx)).getFieldName().equals(name))
				return idx;
		}
		return -1;
	}

	public ImportFieldDef findField(String name) {
		int idx;

		for (idx = 0; idx < fieldList.size(); idx++) {
			if ((fieldList.get(idx)).getFieldName().equals(name))
				return fieldList.get(idx);
		}
		return null;
	}

	public ImportFieldDef findValidField(String name) {
		int idx;

		for (idx = 0; idx < fieldList.size(); idx++) {
			if ((fieldList.get(idx)).getFieldName().equals(name) && fieldList.get(idx).getFieldIndex() >= 0)
				return fieldList.get(idx);
		}
		return null;
	}

	/**
	 * Appends without checking for an existing field of the same name.
	 */
	void addField(TransferBaseConfig.TransferField transferField, int rowIndex,
			boolean foreignFlag, IField field) {
		ImportFieldDef newField;

		newField = new ImportFieldDef(transferField, rowIndex, foreignFlag, field);
		fieldList.add(newField);
	}

	/**
	 * Validates every field against the category's capabilities. Unsupported fields are removed
	 * and flags it may not use are cleared, each with a warning or error. The pass also derives
	 * keyUpdFlag and, at the end, checks the unique rule, required fields, delete settings and the
	 * workflow.
	 */
	void check(int katKeyField, int kavKeyField, List<String> warnings, List<String> errors,
			ResourceMgr resMgr, StdImport2Config stdImport2Config) {
		int idx;
		ImportFieldDef fieldDef;
		String fieldName;
		String errorField;

		IntArray uniqueArr = new IntArray();
		IntArray foundUnique = new IntArray();
		boolean hasPrsNum = false;
		boolean softEle = false;
		// Reset first so that only fields still passing every check below can set key-update
		// again.
		keyUpdFlag = false;
		if (uniqueFields != null)
			uniqueArr.addAll(uniqueFields);
		// For prices, the presence of a prsnums field makes it the sole key, and the loop below
		// strips the key flag from every other field.
		if (category == UnkCategoryEnum.UNKKTG_PRICE) {
			for (idx = 0; idx < fieldList.size(); idx++) {
				fieldDef = fieldList.get(idx);
				if (fieldDef.getFieldName().equals("prsnums")) {
					hasPrsNum = true; // prevent keyflag for other key fields
					break;
				}
			}
		}
		// Iterates backwards because several branches remove the current element.
		for (idx = fieldList.size() - 1; idx >= 0; idx--) {
			fieldDef = fieldList.get(idx);
			fieldName = fieldDef.getFieldName();
			if (!ImpConfigCapability.mayFieldImport(category, fieldName)) {
				// remove field
				fieldList.remove(idx);
				warnings.add(CMResourceFormat.bind(
						resMgr.getText(StdImport2ConfigResId.WarnFieldNotSupported),
						new Object[] { fieldName, TransferBaseConfig.getTableName(category) }));
				continue;
			}

			// Without insert rights, a field that is neither updatable nor a key has nothing to
			// do, except in the property-type category.
			if (!mayInsert() && !ImpConfigCapability.isFieldUpdate(category, fieldName)
					&& !ImpConfigCapability.isFieldKey(category, fieldName) && !UnkCategoryEnum.UNKKTG_PROPERTY_TYPE.equals(category))
			{
				// remove field
				fieldList.remove(idx);
				warnings.add(CMResourceFormat.bind(resMgr
						.getText(StdImport2ConfigResId.WarnFieldUpdNotSupported), new Object[] {fieldName,
						TransferBaseConfig.getTableName(category) }));
				continue;
			}
			// With a unique rule, key status follows the rule rather than the configured flag.
			// Rule members become keys if the category allows them as keys, and they are otherwise
			// removed with an error.
			if (uniqueArr.size() > 0) {
				if (uniqueArr.find(fieldDef.getRowIndex()) >= 0) { // is unique
					if (ImpConfigCapability.isFieldKey(category, fieldName)) {
						fieldDef.transferField.setKeyFlag(true);
						// Collects each matched rule row index so the total can be compared with
						// the rule's length after the loop.
						foundUnique.addUni(fieldDef.getRowIndex());
					} else {
						// remove field
						fieldList.remove(idx);
						errors.add(CMResourceFormat.bind(
								resMgr.getText(StdImport2ConfigResId.ErrUniqueFieldKeyNotAllowed),
								new Object[] { fieldName }));
						continue;
					}
				} else {
					// A configured key that is not part of the unique rule loses its key flag.
					if (fieldDef.getKeyFlag()) {
						fieldDef.transferField.setKeyFlag(false);
						warnings.add(CMResourceFormat.bind(
								resMgr.getText(StdImport2ConfigResId.WarnUniqueFieldKeyNotAllowed),
								new Object[] { fieldName, TransferBaseConfig.getTableName(category) }));
					}
				}
			}
			if (fieldDef.getUpdateFlag() && !ImpConfigCapability.isFieldUpdate(category, fieldName)) {
				fieldDef.transferField.setUpdateFlag(false);
				warnings.add(CMResourceFormat.bind(resMgr
						.getText(StdImport2ConfigResId.WarnFieldUpdNotSupported), new Object[] {
						fieldName, TransferBaseConfig.getTableName(category) }));
			}
			if (fieldDef.getUpdateFlag() && fieldName.equals(new ArtData().getFieldName(4))) {
				// updating this article field requires flag 8 in the third import flag set
				if (!FlagTools.isFlag(stdImport2Config.getImportFlags3(), 8)) {
					fieldDef.transferField.setUpdateFlag(false);
					errors.add(CMResourceFormat.bind(
							resMgr.getText(StdImport2ConfigResId.WarnFieldUpdNotSupported), new Object[] {
							fieldName, TransferBaseConfig.getTableName(category) }));
				}
			}
			if (fieldDef.getKeyFlag() && !ImpConfigCapability.isFieldKey(category, fieldName)) {
				fieldDef.transferField.setKeyFlag(false);
				warnings.add(CMResourceFormat.bind(resMgr
						.getText(StdImport2ConfigResId.WarnFieldKeyNotAllowed), new Object[] {
						fieldName, TransferBaseConfig.getTableName(category) }));
			}
			// A reverse flag is cleared silently when inserts are not allowed, before the
			// capability check that warns.
			if (fieldDef.getReverseFlag() && !mayInsert()) {
				fieldDef.transferField.setReverseFlag(false);
			}
			if (fieldDef.getReverseFlag() && !ImpConfigCapability.isFieldReverse(category, fieldName)) {
				fieldDef.transferField.setReverseFlag(false);
				warnings
						.add(CMResourceFormat.bind(resMgr
								.getText(StdImport2ConfigResId.WarnFieldReverseNotSupported),
								new Object[] {fieldName,
										TransferBaseConfig.getTableName(category) }));
			}
			// A key on the catalog key column is allowed only for the catalog category itself; the
			// next check does the same for the catalog-variant column.
			if (fieldDef.getKeyFlag() && fieldDef.getFieldIndex() == katKeyField
					&& category != UnkCategoryEnum.UNKKTG_CATALOG) {
				fieldDef.transferField.setKeyFlag(false);
				warnings.add(CMResourceFormat.bind(resMgr
						.getText(StdImport2ConfigResId.WarnFieldCatalogKeyNotAllowed),
						new Object[] { fieldName, TransferBaseConfig.getTableName(category) }));
			}
			if (fieldDef.getKeyFlag() && fieldDef.getFieldIndex() == kavKeyField
					&& category != UnkCategoryEnum.UNKKTG_CATVARIANT
					&& category != UnkCategoryEnum.UNKKTG_CATVARIANTTYPE) {
				fieldDef.transferField.setKeyFlag(false);
				warnings.add(CMResourceFormat.bind(resMgr
						.getText(StdImport2ConfigResId.WarnFieldCatalogVarKeyNowAllowed),
						new Object[] { fieldName, TransferBaseConfig.getTableName(category) }));
			}
			// Here prsnums is forced to be a key, with a warning if it was not one, and every
			// other key is demoted.
			if (hasPrsNum) {
				if (fieldName.equals("prsnums")) {
					if (!fieldDef.getKeyFlag()) {
						fieldDef.transferField.setKeyFlag(true);
						warnings.add(CMResourceFormat.bind(
								resMgr.getText(StdImport2ConfigResId.WarnFieldMustBeKey), new Object[] {
										fieldName, TransferBaseConfig.getTableName(category) }));
					}
				} else if (fieldDef.getKeyFlag()) {
					fieldDef.transferField.setKeyFlag(false);
					warnings.add(CMResourceFormat.bind(resMgr
							.getText(StdImport2ConfigResId.WarnPriceNumImpFieldKeyNotAllowed),
							new Object[] {fieldName, TransferBaseConfig.getTableName(category) }));
				}
			}
			// Key fields may be updated only where the category supports key updates. That support
			// is what sets keyUpdFlag.
			if (fieldDef.getUpdateFlag() && fieldDef.getKeyFlag()) {
				if (!ImpConfigCapability.mayKeyUpdate(category)) {
					fieldDef.transferField.setUpdateFlag(false);
					warnings.add(CMResourceFormat.bind(resMgr
							.getText(StdImport2ConfigResId.WarnKeyFieldUpdNotAllowed),
							new Object[] {fieldName, TransferBaseConfig.getTableName(category) }));
				} else {
					keyUpdFlag = true;
					// An element key update without the pro key field marks softEle, which later
					// keeps the delete column even when the mode is not explicit.
					if (category == UnkCategoryEnum.UNKKTG_ELEMENT && !containsProKeyi()) {
						softEle = true;
					}
				}
			}
			if (fieldDef.getReverseFlag() && fieldDef.getKeyFlag()) {
				fieldDef.transferField.setReverseFlag(false);
				warnings.add(CMResourceFormat.bind(resMgr
						.getText(StdImport2ConfigResId.WarnKeyFieldReverseNotAllowed),
						new Object[] { fieldName, TransferBaseConfig.getTableName(category) }));
			}
		}
		// Every rule member must have produced a key field. For example, rule {5, 7} with only row
		// 5 configured gives sizes 2 and 1, so an error is reported.
		if (uniqueArr.size() != foundUnique.size()) {
			errors.add(CMResourceFormat.bind(
					resMgr.getText(StdImport2ConfigResId.ErrNotAllUniqueFieldsDefined),
					new Object[] { TransferBaseConfig.getTableName(category) }));
		}
		// checkEmpty returns the names of fields that must be filled for inserts, or null when
		// none are missing.
		if (mayInsert()) {
			errorField = StdImport2Config.checkEmpty(
					this, this.dataSet, this.category);
			if (errorField != null) {
				errors.add(CMResourceFormat.bind(
						resMgr.getText(StdImport2ConfigResId.ErrFieldNotFilled),
						new Object[] { errorField }));
			}
		}
		// A delete column is meaningful only for explicit deletes, with the softEle exception
		// above.
		if ((getDelMode() != UnkDeleteEnum.UNKDEL_EXPLICIT) && (getDelField() >= 0) && (!softEle)) {
			setDelField(-1);
			warnings.add(CMResourceFormat.bind(
					resMgr.getText(StdImport2ConfigResId.WarnIgnoreNotExplicitDel),
					new Object[] { TransferBaseConfig.getTableName(category) }));
		}
		// Runs after the column check; setDelMode clears the column again if the category cannot
		// delete at all.
		if ((getDelMode() != UnkDeleteEnum.UNKDEL_NONE) && (!ImpConfigCapability.mayDelete(category))) {
			setDelMode(UnkDeleteEnum.UNKDEL_NONE, -1, false);
			warnings.add(CMResourceFormat.bind(
					resMgr.getText(StdImport2ConfigResId.WarnDelNotSupported), new Object[] {
							TransferBaseConfig.getTableName(category) }));
		}
		// The workflow check is told whether a workflow is required, using the key state the loop
		// just settled.
		if (workflowDef != null) {
			// check workflow definitions
			workflowDef.check(needWorkflow(), warnings, errors, resMgr);
		}
	}

	/**
	 * Looks for the pro field name at index 0 among the configured fields.
	 */
	private boolean containsProKeyi() {
		for (ImportFieldDef field : fieldList) {
			if (field.getFieldName().equals(ProData.getProFieldName(0)))
				return true;
		}
		return false;
	}

	/**
	 * True when at least one key field is mapped to a column; unmapped keys do not count.
	 */
	public boolean hasKey() {
		int idx;
		ImportFieldDef fieldDef;

		for (idx = 0; idx < fieldList.size(); idx++) {
			fieldDef = fieldList.get(idx);
			if (fieldDef.getKeyFlag() && (fieldDef.getFieldIndex() >= 0))
				return true;
		}
		return false;
	}

	/**
	 * Returns positions in fieldList, while getKeyFields returns the column indexes of the same
	 * fields.
	 */
	public IntArray getKeyIndexes() {
		IntArray keyIndexes;
		int idx;

		keyIndexes = new IntArray();
		for (idx = 0; idx < fieldList.size(); idx++) {
			if (fieldList.get(idx).getKeyFlag() && (fieldList.get(idx).getFieldIndex() >= 0))
				keyIndexes.add(idx);
		}
		return keyIndexes;
	}

	public IntArray getKeyFields() {
		IntArray keyFields;
		int idx;
		ImportFieldDef fieldDef;

		keyFields = new IntArray();
		for (idx = 0; idx < fieldList.size(); idx++) {
			fieldDef = fieldList.get(idx);
			if (fieldDef.getKeyFlag() && fieldDef.getFieldIndex() >= 0)
				keyFields.add(fieldDef.getFieldIndex());
		}
		return keyFields;
	}

	/**
	 * Collects dataset row indexes of fields that are both backed by a row and mapped to a column.
	 */
	public IntArray getRowFields() {
		IntArray rowFields;
		int idx;
		ImportFieldDef fieldDef;

		rowFields = new IntArray();
		for (idx = 0; idx < fieldList.size(); idx++) {
			fieldDef = fieldList.get(idx);
			if (fieldDef.getRowIndex() >= 0 && fieldDef.getFieldIndex() >= 0)
				rowFields.add(fieldDef.getRowIndex());
		}
		return rowFields;
	}

	/**
	 * Unlike the getters above, this one does not filter on column index, so unmapped reverse
	 * fields and row index -1 can appear.
	 */
	public IntArray getReverseFields() {
		IntArray fields;
		int idx;
		ImportFieldDef fieldDef;

		fields = new IntArray();
		for (idx = 0; idx < fieldList.size(); idx++) {
			fieldDef = fieldList.get(idx);
			if (fieldDef.getReverseFlag()) {
				fields.add(fieldDef.getRowIndex());
			}
		}
		return fields;
	}

	/**
	 * Only documents and elements have workflows, and each takes its three default keys from
	 * different getters of untData. Any other category returns with nothing changed. An existing
	 * workflow definition is replaced, not merged.
	 */
	void initWorkflow(UntData untData) {
		int idx;
		int fldIdx = -1;
		int defAbpKey;
		int defZplKey;
		int defAgrKey;
		ImportFieldDef fieldDef;
		WobData wobData;
		IField userField;
		TransferBaseConfig.TransferField transferField;
		int rowIndex;
		boolean foreignFlag;
		ImpForeignKeyEnum foreignKeyEnum;

		if (untData == null)
			throw new IllegalArgumentException("untData must not be null");
		if (category == UnkCategoryEnum.UNKKTG_DOCUMENT) {
			defAbpKey = untData.getUntabpkeyi();
			defZplKey = untData.getUntzplkeyi();
			defAgrKey = untData.getUntagrkeyi();
		} else if (category == UnkCategoryEnum.UNKKTG_ELEMENT) {
			defAbpKey = untData.getUntpabkeyi();
			defZplKey = untData.getUntpzpkeyi();
			defAgrKey = untData.getUntparkeyi();
		} else {
			return;
		}
		workflowDef = new ImpWorkflowDef(category, defAgrKey);
		wobData = new WobData();
		fldIdx = -1;
		// Moves each mapped workflow field out of this list into the workflow definition.
		// Iterating backwards keeps removal by index correct.
		for (idx = fieldList.size() - 1; idx >= 0; idx--) {
			fieldDef = fieldList.get(idx);
			if (fieldDef.getFieldIndex() >= 0 && ImpConfigCapability.isWorkflowField(category, fieldDef.getFieldName())) {
				// The clone is recategorized as workflow and its row index resolved against
				// WobData, so the original definition is not altered.
				transferField = fieldDef.transferField.clone();
				transferField.setCategory(UnkCategoryEnum.UNKKTG_WORKFLOW);
				rowIndex = transferField.getRowIndex(wobData);
				userField = null;
				if (rowIndex >= 0) {
					// field flag 8 marks a foreign key column
					foreignFlag = (wobData.getFieldFlags(rowIndex) & 8) != 0;
					if (!foreignFlag) {
						userField = StdImport2Config.getUserField(rowIndex, wobData, null);
					}
				} else
					foreignFlag = false;
				workflowDef.addField(transferField, rowIndex, foreignFlag, userField);
				fieldList.remove(idx);
			}
		}
		if (category == UnkCategoryEnum.UNKKTG_DOCUMENT) {
			foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_DOKABPKEY;
		} else {
			foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_PROABPKEY;
		}
		// Each of the three foreign keys takes its column from the matching workflow field, or -1
		// when that field was not configured.
		fieldDef = workflowDef.findField("wobabpkeyi");
		if (fieldDef != null) {
			fldIdx = fieldDef.getFieldIndex();
		} else {
			fldIdx = -1;
		}
		workflowDef.abpForeignKey = new ImpForeignKey(foreignKeyEnum,
				defAbpKey, fldIdx, ImpForeignKey.getDefDBField(foreignKeyEnum));
		if (category == UnkCategoryEnum.UNKKTG_DOCUMENT) {
			foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_DOKZPLKEY;
		} else {
			foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_PROZPLKEY;
		}
		fieldDef = workflowDef.findField("wobzplkeyi");
		if (fieldDef != null) {
			fldIdx = fieldDef.getFieldIndex();
		} else {
			fldIdx = -1;
		}
		workflowDef.zplForeignKey = new ImpForeignKey(foreignKeyEnum,
				defZplKey, fldIdx, ImpForeignKey.getDefDBField(foreignKeyEnum));
		if (category == UnkCategoryEnum.UNKKTG_DOCUMENT) {
			foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_DOKSTAKEY;
		} else {
			foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_PROSTAKEY;
		}
		fieldDef = workflowDef.findField("wobstakeys");
		if (fieldDef != null) {
			fldIdx = fieldDef.getFieldIndex();
		} else {
			fldIdx = -1;
		}
		// The status key has no default from untData and uses 0.
		workflowDef.staForeignKey = new ImpForeignKey(foreignKeyEnum, 0,
				fldIdx, ImpForeignKey.getDefDBField(foreignKeyEnum));
	}

	public ImpWorkflowDef getWorkflowDef() {
		return workflowDef;
	}

	boolean isAllFields() {
		return allFields;
	}

	void setAllFields() {
		allFields = true;
	}

	void clearAllFields() {
		allFields = false;
	}

	/**
	 * Builds the editor's row list in this order: configured fields with one-based columns, the
	 * delete marker, unique-rule members not yet configured as keys, fields required for insert
	 * that are missing, workflow fields, and finally all available fields when allFields is set.
	 */
	void addDefinedFields(List<EditImportField> fieldListParam,
			boolean mayHandleParam) {
		ImportFieldDef fieldDef;
		String errorField;
		String name;
		String[] names;
		int idx;

		IntArray keys = new IntArray();
		for (idx = 0; idx < fieldList.size(); idx++) {
			fieldDef = fieldList.get(idx);
			if (fieldDef.getKeyFlag())
				keys.add(fieldDef.getRowIndex());
			// Column indexes are shown one-based, matching the transfer and edit form.
			EditImportField field = new EditImportField(category, fieldDef.getFieldName(), fieldDef.getRowIndex(),fieldDef.getFieldIndex() + 1);
			field.setKey(fieldDef.getKeyFlag());
			field.setUpdate(fieldDef.getUpdateFlag());
			field.setReverse(fieldDef.getReverseFlag());
			fieldListParam.add(field);
		}
		// The delete marker appears as a pseudo-field named DELETE with no dataset row.
		if (delField >= 0) {
			EditImportField field = new EditImportField(category, "DELETE", -1, delField + 1);
			fieldListParam.add(field);
		}
		if (uniqueFields != null) {
			for (idx = 0; idx < uniqueFields.length; idx++) {
				if (keys.find(uniqueFields[idx]) < 0) {
					name = dataSet.getFieldName(uniqueFields[idx]);
					EditImportField field = new EditImportField(category, name, uniqueFields[idx]);
					field.setKey(true);
					fieldListParam.add(field);
				}
			}
		}
		// checkEmpty reports missing fields as one string separated by a comma and a space; each
		// name is resolved to its dataset row and listed without a column.
		if (mayInsert()) {
			// check empty fields
			errorField = StdImport2Config.checkEmpty(
					this, dataSet, category);
			if (errorField != null && (errorField.length() > 0)) {
				names = errorField.split(", ");
				for (idx = 0; idx < names.length; idx++) {
					name = names[idx];
					int rowIdx = dataSet.findField(name);
					EditImportField field = new EditImportField(category, name, rowIdx);
					fieldListParam.add(field);
				}
			}
		}
		if (workflowDef != null) {
			workflowDef.addDefinedFields(fieldListParam, needWorkflow());
		}
		if (allFields) {
			addAvailableFields(fieldListParam, mayHandleParam);
		}
	}

	/**
	 * Appends every field the category and, where allowed, its workflow could accept and that is
	 * not already listed by addDefinedFields.
	 */
	void addAvailableFields(List<EditImportField> fieldListParam,
			boolean mayHandleParam) {
		ImpConfigCapability.ICField[] fields;
		Set<EditImportField> confSet = new HashSet<EditImportField>();
		List<EditImportField> confList = new ArrayList<EditImportField>();
		String tabName;
		EditImportField editField;
		ImpConfigCapability.ICField icField;
		String name;
		int loop;
		int idx;
		boolean saveAllFields;

		loop = 0;
		fields = ImpConfigCapability.getTableFields(category);
		tabName = dataSet.getTabName();
		// allFields is cleared temporarily so that the nested addDefinedFields call does not call
		// back into this method. It is then restored.
		saveAllFields = allFields;
		allFields = false;
		addDefinedFields(confList, mayHandleParam);
		allFields = saveAllFields;
		// Duplicate detection relies on EditImportField's equals and hashCode, as HashSet does.
		confSet.addAll(confList);
		while (fields != null) {
			for (idx = 0; idx < fields.length; idx++) {
				icField = fields[idx];
				// Key fields are always offered. Other fields are offered only when handling is
				// allowed and inserts are permitted, the field is updatable, or it is DELETE.
				// DELETE is offered only under explicit or logical delete.
				if ((mayHandleParam || icField.isKey)
						&& ((mayInsert() || icField.isUpdate
								|| icField.isKey || icField.name
									.equals("DELETE"))) &&
						!isInvalidDeleteField(icField)) {
					name = icField.name;
					// Row-backed fields get the table-name prefix, matching how setField later
					// strips it.
					if (icField.rowIdx >= 0) {
						name = tabName + name;
					}
					editField = new EditImportField(category, name, icField.rowIdx);
					if (!confSet.contains(editField))
						fieldListParam.add(editField);
				}
			}
			// At most two passes are made: the category's own fields, then the workflow fields
			// with prefix wob when a workflow exists and handling is allowed.
			if ((loop == 0) && (workflowDef != null && mayHandleParam)) {
				fields = ImpConfigCapability.getTableFields(UnkCategoryEnum.UNKKTG_WORKFLOW);
				tabName = "wob";
				loop++;
			} else {
				fields = null;
			}
		}
	}

	private boolean isInvalidDeleteField(ImpConfigCapability.ICField icField) {
		return icField.name
			.equals("DELETE") &&
			!delMode.equals(UnkDeleteEnum.UNKDEL_EXPLICIT) &&
			!delMode.equals(UnkDeleteEnum.UNKDEL_LOGICAL);
	}

	/**
	 * Applies one editor row. Columns arrive one-based, and 0 or less means the field is
	 * unassigned. A mapped field's flags are first reduced to what the category supports, then the
	 * row is stored in the delete marker, the workflow or the field list.
	 */
	void setField(EditImportField field, IFields fieldDefs) {
		ImportFieldDef fieldDef;
		IField userField;
		int idx;
		int fieldIdx;
		boolean foreignFlag;
		String eName;

		// DELETE only sets the delete column, and only if the category can delete. A mapped column
		// with mode NONE switches to explicit, while column 0 clears it to -1.
		if (field.getName().equals("DELETE")) {
			if (ImpConfigCapability.mayDelete(category)) {
				delField = (field.getFieldIndex() - 1);
				if ((delField >= 0) && (delMode == UnkDeleteEnum.UNKDEL_NONE)) {
					delMode = UnkDeleteEnum.UNKDEL_EXPLICIT;
				}
			}
			return;
		}
		if (field.getFieldIndex() > 0) {
			if (field.isUpdate() && !ImpConfigCapability.isFieldUpdate(category, field.getName())) {
				field.setUpdate(false);
			}
			if (field.isKey() && !ImpConfigCapability.isFieldKey(category, field.getName())) {
				field.setKey(false);
			}
			if (field.isReverse() && !mayInsert()) {
				field.setReverse(false);
			}
			if (field.isReverse() && !ImpConfigCapability.isFieldReverse(category, field.getName())) {
				field.setReverse(false);
			}
			// A unique rule overrides the editor: the field is a key exactly when its row index is
			// a rule member.
			if (uniqueFields != null) {
				field.setKey(false);
				for (idx = 0; idx < uniqueFields.length; idx++) {
					if (uniqueFields[idx] == field.getRowIndex()) {
						field.setKey(true);
						break;
					}
				}
			}
			if (field.isKey() && field.isUpdate() && !ImpConfigCapability.mayKeyUpdate(category))
				field.setUpdate(false);
			// Key and update fields cannot also be reverse fields.
			if (field.isKey() || field.isUpdate())
				field.setReverse(false);
		}
		// Workflow fields never enter this list; without a workflow definition they are ignored.
		if (ImpConfigCapability.isWorkflowField(category, field.getName())) {
			if (workflowDef != null)
				workflowDef.setField(field);
			return;
		}
		// An existing field is removed when unassigned and otherwise takes over the editor's
		// column and flags.
		idx = findFieldIndex(field.getName());
		if (idx >= 0) {
			if (field.getFieldIndex() <= 0)
				fieldList.remove(idx);
			else {
				fieldDef = fieldList.get(idx);
				fieldDef.transferField.setFieldIndex(field.getFieldIndex());
				fieldDef.transferField.setKeyFlag(field.isKey());
				fieldDef.transferField.setUpdateFlag(field.isUpdate());
				fieldDef.transferField.setReverseFlag(field.isReverse());
			}
		} else if (field.getFieldIndex() > 0) {
			// A new field is created only for a mapped column. The table-name prefix is stripped
			// from its stored name, with shokeyi kept whole.
			eName = field.name;
			userField = null;
			foreignFlag = false;
			if (eName.startsWith(dataSet.getTabName()) && !eName.equals("shokeyi"))
				eName = eName.substring(dataSet.getTabName().length());
			TransferBaseConfig.TransferField transField = new TransferBaseConfig.TransferField();
			transField.setCategory(category);
			transField.setFieldIndex(field.getFieldIndex());
			transField.setFieldName(eName);
			transField.setKeyFlag(field.isKey());
			transField.setUpdateFlag(field.isUpdate());
			transField.setReverseFlag(field.isReverse());
			if (field.getRowIndex() >= 0) {
				// The row is looked up by the unstripped editor name. Foreign-key columns get no
				// user field.
				fieldIdx = dataSet.findField(field.getName());
				// field flag 8 marks a foreign key column
				foreignFlag = (dataSet.getFieldFlags(fieldIdx) & 8) != 0;
				if (!foreignFlag) {
					userField = StdImport2Config.getUserField(fieldIdx, dataSet, fieldDefs);
				}
			}
			addField(transField, field.getRowIndex(), foreignFlag, userField);
		}
	}

	/**
	 * insNewOnly and replaceRawText are written only for the component category, while getUnkFlags
	 * reports them regardless of category.
	 */
	TransferBaseConfig.TransferCategory createTransferCategory() {
		TransferBaseConfig.TransferCategory categoryData;

		int flags = 0;
		categoryData = new TransferBaseConfig.TransferCategory(category);
		categoryData.setDelMode(delMode);
		categoryData.setDeleteLogical(deleteLogical);
		if (insertFlag) {
			flags = UnkImportFlags.UNKIMP_ALLOW_INSERT;
		}
		if (skipEmptyKey) {
			flags |= UnkImportFlags.UNKIMP_SKIP_EMPTY_KEY;
		}
		if (category == UnkCategoryEnum.UNKKTG_COMPONENT) {
			if (insNewOnly) {
				flags |= UnkImportFlags.UNKIMP_INS_NEW_ONLY;
			}
			if (replaceRawText) {
				flags |= UnkImportFlags.UNKIMP_REPLACE_RAWTEXT;
			}
		}
		categoryData.setFlags(flags);
		return categoryData;
	}

	/**
	 * Writes the category settings, a clone of each field, the delete marker and, when needed, the
	 * workflow into the base config.
	 */
	void fillBaseConfig(TransferBaseConfig baseConfig) {
		TransferBaseConfig.TransferCategory categoryData;
		TransferBaseConfig.TransferField transField;
		ImportFieldDef fieldDef;
		int idx;
		categoryData = createTransferCategory();
		baseConfig.setCategory(categoryData);
		for (idx = 0; idx < fieldList.size(); idx++) {
			fieldDef = fieldList.get(idx);
			transField = fieldDef.transferField.clone();
			baseConfig.setField(transField);
		}
		// The delete column is stored one-based, for example delField 2 as 3.
		if (delField >= 0) {
			transField = new TransferBaseConfig.TransferField();
			transField.setCategory(category);
			transField.setFieldName("DELETE");
			transField.setFieldIndex(delField + 1);
			baseConfig.setField(transField);
		}
		// Documents always write their workflow; other categories write it only when it reports
		// needing a workflow object.
		if (workflowDef != null && (workflowDef.needWob(false) || category == UnkCategoryEnum.UNKKTG_DOCUMENT)) {
			workflowDef.fillBaseConfig(baseConfig);
		}
	}

	int getUnkFlags() {
		int flags = 0;

		if (insNewOnly)
			flags |= UnkImportFlags.UNKIMP_INS_NEW_ONLY;
		if (replaceRawText)
			flags |= UnkImportFlags.UNKIMP_REPLACE_RAWTEXT;
		return flags;
	}

	/**
	 * Returns its argument unchanged after reading the two bits it handles.
	 */
	int setUnkFlags(int flags) {
		if ((flags & UnkImportFlags.UNKIMP_INS_NEW_ONLY) != 0)
			insNewOnly = true;
		else
			insNewOnly = false;
		if ((flags & UnkImportFlags.UNKIMP_REPLACE_RAWTEXT) != 0)
			replaceRawText = true;
		else
			replaceRawText = false;
		return flags;
	}

	/**
	 * True when any field is the article category's ATTRIB field.
	 */
	public boolean isArtPropertiesDefinied() {
		return fieldList.stream().anyMatch(
			field -> field.transferField.getCategory() == UnkCategoryEnum.UNKKTG_ARTICLE &&
			field.transferField.getFieldName().equals("ATTRIB"));
	}
}
