/*
 * Holds the workflow part of an import configuration for one master category: a list of field
 * definitions, up to three foreign keys and a default assignment key. Fields enter through
 * addField or setField, and setField also rebuilds the matching foreign key when a key field gains
 * or loses its input column. setDefAbpKey and setDefZplKey read the field list, so they give a
 * column-based key only if the key field was added first. check and cleanUp then prune fields and
 * flags. addDefinedFields and fillBaseConfig pass the remaining fields on, converting between
 * zero-based indexes here and one-based ones in TransferField and EditImportField.
 */
package com.drasalor.lago.lfc.impconfig;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.fields.IField;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.resources.enums.StdImport2ConfigResId;

import java.util.ArrayList;
import java.util.List;

/**
 * Import-Definition der Workflow-Felder.
 */
public class ImpWorkflowDef
{
    /**
     * Chooses the document or project variant of the foreign keys: UNKKTG_DOCUMENT selects the DOK
     * kind, and any other value selects the PRO kind.
     */
    private UnkCategoryEnum masterCategory;
    
    /**
     * Null when neither a default nor an input column supplies the key; setField replaces it
     * whenever the wobabpkeyi field changes.
     */
    ImpForeignKey abpForeignKey;
    
    ImpForeignKey zplForeignKey;
    
    ImpForeignKey staForeignKey;
    
    /**
     * Default assignment key; a non-zero value lets mayAssign succeed without an ASSIGN field.
     */
    int defAgrKey;
    
    private ArrayList<ImportFieldDef> fieldList;

    public ImpWorkflowDef(UnkCategoryEnum masterCategoryParam,int defAgrKeyParam)
    {
        masterCategory = masterCategoryParam;
        abpForeignKey = null;
        zplForeignKey = null;
        staForeignKey = null;
        defAgrKey = defAgrKeyParam;
        fieldList = new ArrayList <ImportFieldDef>();
    }

    public int getDefAgrKey()
    {
        return defAgrKey;
    }

    public ImpForeignKey getAbpForeignKey()
    {
        return abpForeignKey;
    }

    /**
     * Example: key 7 with no wobabpkeyi field gives default 7 and index -1. A field with transfer
     * index 3 gives index 2 and default 0. Key 0 with no field clears the key.
     */
    void setDefAbpKey(int key)
    {
        int fldIdx = -1;
        ImpForeignKeyEnum foreignKeyEnum;
        if (masterCategory == UnkCategoryEnum.UNKKTG_DOCUMENT)
        {
            foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_DOKABPKEY;
        }
        else
        {
            foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_PROABPKEY;
        }
        ImportFieldDef fieldDef = findField("wobabpkeyi");
        if (fieldDef != null)
        {
            fldIdx = fieldDef.getFieldIndex();
        }
        else
        {
            fldIdx = -1;
        }
        if ((key == 0) && (fldIdx < 0))
        {
            abpForeignKey = null;
        }
        else
        {
            abpForeignKey = new ImpForeignKey(foreignKeyEnum,key,fldIdx,ImpForeignKey.getDefDBField(foreignKeyEnum));
        }
    }

    public ImpForeignKey getZplForeignKey()
    {
        return zplForeignKey;
    }

    /**
     * Follows the same rules as setDefAbpKey, for the wobzplkeyi field and the ZPL kinds.
     */
    void setDefZplKey(int key)
    {
        int fldIdx = -1;
        ImpForeignKeyEnum foreignKeyEnum;
        if (masterCategory == UnkCategoryEnum.UNKKTG_DOCUMENT)
        {
            foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_DOKZPLKEY;
        }
        else
        {
            foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_PROZPLKEY;
        }
        ImportFieldDef fieldDef = findField("wobzplkeyi");
        if (fieldDef != null)
        {
            fldIdx = fieldDef.getFieldIndex();
        }
        else
        {
            fldIdx = -1;
        }
        if ((key == 0) && (fldIdx < 0))
        {
            zplForeignKey = null;
        }
        else
        {
            zplForeignKey = new ImpForeignKey(foreignKeyEnum,key,fldIdx,ImpForeignKey.getDefDBField(foreignKeyEnum));
        }
    }

    public ImpForeignKey getStaForeignKey()
    {
        return staForeignKey;
    }

    /**
     * Returns the highest zero-based column used by a foreign key or a field. The search starts
     * from 0, so negative indexes never count and an empty definition also yields 0.
     */
    int getMaxField()
    {
        int max = 0;
        if ((abpForeignKey != null) && (abpForeignKey.getFieldIdx() > max)) max = abpForeignKey.getFieldIdx();
        if ((zplForeignKey != null) && (zplForeignKey.getFieldIdx() > max)) max = zplForeignKey.getFieldIdx();
        if ((staForeignKey != null) && (staForeignKey.getFieldIdx() > max)) max = staForeignKey.getFieldIdx();
        for (int idx = 0;idx < fieldList.size();idx++)
        {
            if (fieldList.get(idx).getFieldIndex() > max) max = fieldList.get(idx).getFieldIndex();
        }
        return max;
    }

    public int getFieldCount()
    {
        return fieldList.size();
    }

    public ImportFieldDef getField(int idx)
    {
        return fieldList.get(idx);
    }

    /**
     * Matches names by getFieldName, which returns the full name for fields mapped to a workflow
     * row.
     */
    public int findFieldIndex(String name)
    {
        for (int idx = 0;idx < fieldList.size();idx++)
        {
            if (fieldList.get(idx).getFieldName().equals(name)) return idx;
        }
        return -1;
    }

    public ImportFieldDef findField(String name)
    {
        for (int idx = 0;idx < fieldList.size();idx++)
        {
            if (fieldList.get(idx).getFieldName().equals(name)) return fieldList.get(idx);
        }
        return null;
    }

    /**
     * Returns the first field mapped to the given workflow row, or null.
     */
    public ImportFieldDef findRowField(int rowIdx)
    {
        for (int idx = 0;idx < fieldList.size();idx++)
        {
            if (fieldList.get(idx).getRowIndex() == rowIdx) return fieldList.get(idx);
        }
        return null;
    }

    /**
     * Appends without checking for an existing field of the same name; setField does that lookup
     * before calling.
     */
    void addField(TransferBaseConfig.TransferField transferField,int rowIndex,boolean foreignKey,IField field)
    {
        ImportFieldDef newField = new ImportFieldDef(transferField,rowIndex,foreignKey,field);
        fieldList.add(newField);
    }

    /**
     * True when a workflow record is needed. This holds if the abp key comes from the input or,
     * with mayInsert, from a non-zero default; if the sta key comes from the input; or if any
     * field maps to a workflow row.
     */
    public boolean needWob(boolean mayInsert)
    {
        if ((abpForeignKey != null) &&
            ((abpForeignKey.getFieldIdx() >= 0) || ((abpForeignKey.getDefKey() != 0) && mayInsert))) return true;
        if ((staForeignKey != null) && (staForeignKey.getFieldIdx() >= 0)) return true;
        for (int idx = 0;idx < fieldList.size();idx++)
        {
            if (fieldList.get(idx).getRowIndex() >= 0) return true;
        }
        return false;
    }
    
    public boolean mayAssign()
    {
        if ((defAgrKey == 0) && (findField("ASSIGN") == null)) return false;
        return true;
    }
    
    /**
     * Reflects the update flags as they stand, including any that check has cleared.
     */
    public boolean mayUpdate()
    {
        for (int idx = 0;idx < fieldList.size();idx++)
        {
            if (fieldList.get(idx).getUpdateFlag()) return true;
        }
        return false;
    }

    
    /**
     * Walks backwards so that removing an entry does not shift entries still to be visited.
     * Unsupported fields are dropped. For the others, disallowed update, key and reverse flags are
     * cleared on the shared TransferField, each with a warning naming the field and table.
     */
    void check(boolean need, List<String> warnings,List<String> errors,ResourceMgr resMgr)
    {
        for (int idx = fieldList.size() - 1;idx >= 0;idx--)
        {
            ImportFieldDef fieldDef = fieldList.get(idx);
            String fieldName = fieldDef.getFieldName();
            if (!ImpConfigCapability.mayFieldImport(masterCategory,fieldName))
            {
                fieldList.remove(idx);
                warnings.add(CMResourceFormat.bind(resMgr.getText(StdImport2ConfigResId.WarnFieldInWorkflowNotSupported),
                                                   new Object[]{fieldName,TransferBaseConfig.getTableName(masterCategory)}));
            }
            else
            {
                if (fieldDef.getUpdateFlag() && !ImpConfigCapability.isFieldUpdate(masterCategory,fieldName))
                {
                    fieldDef.transferField.setUpdateFlag(false);
                    warnings.add(CMResourceFormat.bind(resMgr.getText(StdImport2ConfigResId.WarnFieldInWorkflowUpdNotSupported),
                            new Object[]{fieldName,TransferBaseConfig.getTableName(masterCategory)}));
                }
                if (fieldDef.getKeyFlag() && !ImpConfigCapability.isFieldKey(masterCategory,fieldName))
                {
                    fieldDef.transferField.setKeyFlag(false);
                    warnings.add(CMResourceFormat.bind(resMgr.getText(StdImport2ConfigResId.WarnFieldInWorkflowKeyNotAllowed),
                            new Object[]{fieldName,TransferBaseConfig.getTableName(masterCategory)}));
                }
                if (fieldDef.getReverseFlag() && !ImpConfigCapability.isFieldReverse(masterCategory,fieldName))
                {
                    fieldDef.transferField.setReverseFlag(false);
                    warnings.add(CMResourceFormat.bind(resMgr.getText(StdImport2ConfigResId.WarnFieldInWorkflowReverseNotSupported),
                            new Object[]{fieldName,TransferBaseConfig.getTableName(masterCategory)}));
                }
                // Runs after the key check, so a key flag already cleared above no longer causes
                // update to be dropped. A key field with update set keeps it only if the category
                // allows key updates.
                if (fieldDef.getUpdateFlag() && fieldDef.getKeyFlag() && !ImpConfigCapability.mayKeyUpdate(masterCategory))
                {
                    fieldDef.transferField.setUpdateFlag(false);
                    warnings.add(CMResourceFormat.bind(resMgr.getText(StdImport2ConfigResId.WarnKeyFieldInWorkflowUpdNowAllowed),
                            new Object[]{fieldName,TransferBaseConfig.getTableName(masterCategory)}));
                }
                // Reverse is never kept on a key field, whatever the category allows.
                if (fieldDef.getReverseFlag() && fieldDef.getKeyFlag())
                {
                    fieldDef.transferField.setReverseFlag(false);
                    warnings.add(CMResourceFormat.bind(resMgr.getText(StdImport2ConfigResId.WarnKeyFieldInWorkflowReverseNowAllowed),
                            new Object[]{fieldName,TransferBaseConfig.getTableName(masterCategory)}));
                }
            }
        }
        // With need set, an error is reported when the abp key is absent, or has neither a default
        // nor an input column.
        if (need &&
            ((abpForeignKey == null) ||
             ((abpForeignKey.getDefKey() == 0) && (abpForeignKey.getFieldIdx() < 0))))
        {
            errors.add(CMResourceFormat.bind(resMgr.getText(StdImport2ConfigResId.ErrNoWorkingPlanInWorkflow),new Object[]{TransferBaseConfig.getTableName(masterCategory)}));
        }
    }
    
    /**
     * Returns only the number of fields dropped in the second pass; the first pass removes fields
     * without an input column silently and does not count them.
     */
    int cleanUp(boolean insert, List<String> warnings,ResourceMgr resMgr,boolean mayHandle) // Löschen von nicht importierten Feldern (evtl. mit Warnung). Rückgabe ist Anzahl der ignorierten Felder!
    {
        int count = 0;
        // Erst Felder ohne Feld-Index streichen
        for (int idx = fieldList.size() - 1;idx >= 0;idx--)
        {
            if (fieldList.get(idx).getFieldIndex() < 0)
            {
                fieldList.remove(idx);
            }
        }
        
        // Ohne mayHandle kein Anlegen
        if (!mayHandle) insert = false;

        // Dann nicht benötigte Felder streichen
        if (!insert)
        {
            // Example: insert true with mayHandle false is treated as insert false, and a row
            // field with update set is still removed here because mayHandle is false.
            for (int idx = fieldList.size() - 1;idx >= 0;idx--)
            {
                // A field survives only when it is not mapped to a workflow row, is a key field,
                // or has update set while mayHandle holds.
                if ((fieldList.get(idx).getRowIndex() >= 0) &&
                    ((!fieldList.get(idx).getUpdateFlag()) || (!mayHandle)) &&
                    (!fieldList.get(idx).getKeyFlag()))
                {
                    count++;
                    // warnings may be null, which counts the fields without reporting them.
                    if (warnings != null)
                    {
                        warnings.add(CMResourceFormat.bind(resMgr.getText(StdImport2ConfigResId.WarnIgnoreFieldDef),new Object[]{fieldList.get(idx).getFieldName()}));
                    }
                    fieldList.remove(idx);
                }
            }
        }
        return count;
    }

    void addDefinedFields(List<EditImportField> fields,boolean need)
    {
        // Adds nothing unless the caller requires the workflow or a workflow record would be
        // needed without inserting.
        if (need || needWob(false))
        {
            for (int idx = 0;idx < fieldList.size();idx++)
            {
                ImportFieldDef fieldDef = fieldList.get(idx);
                EditImportField field = new EditImportField(masterCategory,fieldDef.getFieldName(),-1);
                // Converts back to the one-based index expected by EditImportField, so column 2
                // becomes 3.
                field.setFieldIndex(fieldDef.getFieldIndex() + 1);
                field.setUpdate(fieldDef.getUpdateFlag());
                field.setReverse(fieldDef.getReverseFlag());
                fields.add(field);
            }
            // Adds a wobabpkeyi entry without setting its field index, under the same condition
            // that check reports as an error.
            if (need &&
                ((abpForeignKey == null) ||
                 ((abpForeignKey.getDefKey() == 0) && (abpForeignKey.getFieldIdx() < 0))))
            {
                EditImportField field = new EditImportField(masterCategory,"wobabpkeyi",-1);
                fields.add(field);
            }
        }
    }
    
    /**
     * Applies one edited field, whose index is one-based. An existing entry with index 0 or less
     * is removed. An existing entry with a positive index gets the new index and flags. An unknown
     * name with a positive index is created.
     */
    void setField(EditImportField field)
    {
        int idx = findFieldIndex(field.getName());
        if (idx >= 0)
        {
            if (field.getFieldIndex() <= 0)
            {
                fieldList.remove(idx);
                // When a key field loses its column, its foreign key is rebuilt with index -1 and
                // the stored default. A key that had been built from a column has default 0, so
                // the result also has default 0.
                if (field.getName().equals("wobabpkeyi"))
                {
                    if (abpForeignKey != null) abpForeignKey = new ImpForeignKey(abpForeignKey.getForeignKey(),
                                                                                abpForeignKey.getDefKey(),
                                                                                -1,
                                                                                ImpForeignKey.getDefDBField(abpForeignKey.getForeignKey()));
                }
                else if (field.getName().equals("wobzplkeyi"))
                {
                    if (zplForeignKey != null) zplForeignKey = new ImpForeignKey(zplForeignKey.getForeignKey(),
                                                                                 zplForeignKey.getDefKey(),
                                                                                 -1,
                                                                                 ImpForeignKey.getDefDBField(zplForeignKey.getForeignKey()));
                }
                else if (field.getName().equals("wobstakeys"))
                {
                    if (staForeignKey != null) staForeignKey = new ImpForeignKey(staForeignKey.getForeignKey(),
                                                                                 staForeignKey.getDefKey(),
                                                                                 -1,
                                                                                 ImpForeignKey.getDefDBField(staForeignKey.getForeignKey()));
                }
            }
            else
            {
                ImportFieldDef fieldDef = fieldList.get(idx);
                // Copies the one-based index unchanged, because TransferField keeps indexes
                // one-based.
                fieldDef.transferField.setFieldIndex(field.getFieldIndex());
                fieldDef.transferField.setUpdateFlag(field.isUpdate());
                fieldDef.transferField.setReverseFlag(field.isReverse());
            }
        }
        else if (field.getFieldIndex() > 0)
        {
            String eName = field.name;
            IField userField = null;
            boolean foreignFlag = false;
            WobData wobData = new WobData();
            // Strips a three-letter prefix, so wobabpkeyi is stored as abpkeyi.
            if (eName.startsWith("wob") || eName.startsWith("pro") || eName.startsWith("dok"))
            {
                eName = eName.substring(3);
            }
            TransferBaseConfig.TransferField transField = new TransferBaseConfig.TransferField();
            transField.setCategory(UnkCategoryEnum.UNKKTG_WORKFLOW);
            transField.setFieldIndex(field.getFieldIndex());
            transField.setFieldName(eName);
            transField.setKeyFlag(field.isKey());
            transField.setUpdateFlag(field.isUpdate());
            transField.setReverseFlag(field.isReverse());
            // Resolves the row index against a fresh WobData instance. A negative result is kept
            // and marks an additional field, as ImportFieldDef describes.
            int rowIndex = transField.getRowIndex(wobData);
            if (rowIndex >= 0)
            {
                // Flag 8: Feld ist ein Fremdschlüssel
                foreignFlag = (wobData.getFieldFlags(rowIndex) & 8) != 0;
                if (!foreignFlag) userField = StdImport2Config.getUserField(rowIndex,wobData,null);
            }
            addField(transField,rowIndex,foreignFlag,userField);
            // For the three key names, the matching foreign key is replaced by one that reads
            // column fieldIndex - 1, so 3 gives 2. The kind follows the edited field's own
            // category, not masterCategory.
            if (foreignFlag)
            {
                int defKey = 0;
                if (field.getName().equals("wobabpkeyi"))
                {
                    if (abpForeignKey != null) defKey = abpForeignKey.getDefKey();
                    ImpForeignKeyEnum foreignKeyEnum;
                    if (field.getCategory() == UnkCategoryEnum.UNKKTG_DOCUMENT)
                    {
                        foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_DOKABPKEY;
                    }
                    else
                    {
                        foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_PROABPKEY;
                    }
                    abpForeignKey = new ImpForeignKey(foreignKeyEnum,defKey,field.getFieldIndex() - 1,ImpForeignKey.getDefDBField(foreignKeyEnum));
                }
                else if (field.getName().equals("wobzplkeyi"))
                {
                    if (zplForeignKey != null) defKey = zplForeignKey.getDefKey();
                    ImpForeignKeyEnum foreignKeyEnum;
                    if (field.getCategory() == UnkCategoryEnum.UNKKTG_DOCUMENT)
                    {
                        foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_DOKZPLKEY;
                    }
                    else
                    {
                        foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_PROZPLKEY;
                    }
                    zplForeignKey = new ImpForeignKey(foreignKeyEnum,defKey,field.getFieldIndex() - 1,ImpForeignKey.getDefDBField(foreignKeyEnum));
                }
                else if (field.getName().equals("wobstakeys"))
                {
                    if (staForeignKey != null) defKey = staForeignKey.getDefKey();
                    ImpForeignKeyEnum foreignKeyEnum;
                    if (field.getCategory() == UnkCategoryEnum.UNKKTG_DOCUMENT)
                    {
                        foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_DOKSTAKEY;
                    }
                    else
                    {
                        foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_PROSTAKEY;
                    }
                    staForeignKey = new ImpForeignKey(foreignKeyEnum,defKey,field.getFieldIndex() - 1,ImpForeignKey.getDefDBField(foreignKeyEnum));
                }
            }
        }
    }
    
    /**
     * Passes each field to the base config as clone() of its TransferField, with masterCategory
     * set in place of the UNKKTG_WORKFLOW category that setField assigns.
     */
    void fillBaseConfig(TransferBaseConfig baseConfig)
    {
        for (int idx = 0;idx < fieldList.size();idx++)
        {
            TransferBaseConfig.TransferField transField = fieldList.get(idx).transferField.clone();
            transField.setCategory(masterCategory);
            baseConfig.setField(transField);
        }
    }
}
