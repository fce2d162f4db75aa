/*
 * Defines the columns a job table row can show, each tying a numeric column value to a job sort
 * field, a field type and a default label text, and exposes them through IColumn. Visible columns
 * take their column id from the sort field's value; the five invisible data columns have no sort
 * field or label, fixed negative ids and both flags set. Static lookups find a column by value, by
 * sort field or by column id, all scanning one shared copy of values(). The user and page field
 * groups also map to indexes, arrays and alternative label texts.
 */
package com.drasalor.webservices.common.lfc.job;

import com.drasalor.lago.model.datasets.extenders.JobSortItemDataExt;
import com.drasalor.lago.resources.enums.DocumentListResId;
import com.drasalor.lago.resources.enums.DocumentPageListResId;
import com.drasalor.lago.resources.enums.JobsListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum JobTableRowFieldsEnum implements IColumn {
  /**
   * The first argument is the value matched by getEnum; the column id comes instead from the sort
   * field's own value, read in the short constructor.
   */
  JobSortKey_Key(0, JobSortItemDataExt.KEY, FieldTypeEnum.INTEGER, JobsListResId.WorkflowJobKey),
  JobSortKey_Title(1, JobSortItemDataExt.NAME, FieldTypeEnum.STRING, JobsListResId.WorkflowJobName),
  JobSortKey_State(3, JobSortItemDataExt.STATE, FieldTypeEnum.STRING, JobsListResId.WorkflowJobState),
  JobSortKeyName_Submitter(7, JobSortItemDataExt.NAME_SUBMITTER, FieldTypeEnum.STRING, JobsListResId.WorkflowJobSubmitter),
  JobSortKey_Finisher(8, JobSortItemDataExt.NAME_DONE, FieldTypeEnum.STRING, JobsListResId.WorkflowJobDoneName),
  JobSortKey_CreationDate(9, JobSortItemDataExt.DATE_CREATED, FieldTypeEnum.DATE, JobsListResId.WorkflowJobDateCreated),
  JobSortKey_StartDate(10, JobSortItemDataExt.DATE_START, FieldTypeEnum.DATE, JobsListResId.WorkflowJobDateStart),
  JobSortKey_DueDate(11, JobSortItemDataExt.DATE_TO, FieldTypeEnum.DATE, JobsListResId.WorkflowJobDateTo),
  JobSortKey_FinishedDate(12, JobSortItemDataExt.DATE_DONE, FieldTypeEnum.DATE, JobsListResId.WorkflowJobDoneDate),
  JobSortKey_Duration(13, JobSortItemDataExt.DURATION, FieldTypeEnum.INTEGER, JobsListResId.WorkflowJobDuration),
  JobSortKey_Info(14, JobSortItemDataExt.INFO, FieldTypeEnum.STRING, JobsListResId.WorkflowJobInfo),
  JobSortKey_Comment(15, JobSortItemDataExt.COMMENT, FieldTypeEnum.STRING, JobsListResId.WorkflowJobComment),
  JobSortKey_Recipients(16, JobSortItemDataExt.RECEIVERS, FieldTypeEnum.STRING, JobsListResId.WorkflowJobReceiver),
  JobSortKey_Attachments(17, JobSortItemDataExt.ATTACHMENTS, FieldTypeEnum.STRING, JobsListResId.WorkflowJobAttachments),
  /**
   * Declared out of numeric order: values(), and so every lookup scan, follows declaration order,
   * not the value 49.
   */
  JobSortKey_VariantGroupInfo(49, JobSortItemDataExt.VARIANT_GROUP_INFO, FieldTypeEnum.STRING, JobsListResId.VariantGroupInfo),
  JobSortKey_ObjName(18, JobSortItemDataExt.OBJ_NAME, FieldTypeEnum.STRING, JobsListResId.Job_object_name),
  JobSortKey_ObjType(19, JobSortItemDataExt.OBJ_TYPE, FieldTypeEnum.STRING, JobsListResId.Job_object_type),
  JobSortKey_ObjWorkplan(22, JobSortItemDataExt.OBJ_WORKINGPLAN, FieldTypeEnum.STRING, JobsListResId.WorkflowJobDocAbp),
  JobSortKey_ObjStatus(23, JobSortItemDataExt.OBJ_STATUS, FieldTypeEnum.STRING, JobsListResId.WorkflowJobDocStatus),
  JobSortKey_ObjFollowstate(24, JobSortItemDataExt.OBJ_FOLLOWSTATE, FieldTypeEnum.STRING, JobsListResId.WorkflowJobDocFollowState),
  JobSortKey_ObjCatalog(25, JobSortItemDataExt.OBJ_CATALOG, FieldTypeEnum.STRING, JobsListResId.WorkflowJobCatalogName),
  JobSortKey_ObjVariant(26, JobSortItemDataExt.OBJ_VARIANT, FieldTypeEnum.STRING, JobsListResId.WorkflowJobDocVariant),
  JobSortKey_ObjWorkingpages (27, JobSortItemDataExt.OBJ_WORKINGPAGES, FieldTypeEnum.STRING, JobsListResId.WorkflowJobDocPages),

  JobSortKey_ObjUserField1(29, JobSortItemDataExt.OBJ_USERFIELD1, FieldTypeEnum.STRING, JobsListResId.Docfield1),
  JobSortKey_ObjUserField2 (30, JobSortItemDataExt.OBJ_USERFIELD2, FieldTypeEnum.STRING, JobsListResId.Docfield2),
  JobSortKey_ObjUserField3 (31, JobSortItemDataExt.OBJ_USERFIELD3, FieldTypeEnum.STRING, JobsListResId.Docfield3),
  JobSortKey_ObjUserField4 (32, JobSortItemDataExt.OBJ_USERFIELD4, FieldTypeEnum.STRING, JobsListResId.Docfield4),
  JobSortKey_ObjUserField5 (33, JobSortItemDataExt.OBJ_USERFIELD5, FieldTypeEnum.STRING, JobsListResId.Docfield5),

  JobSortKey_ObjUserField6 (34, JobSortItemDataExt.OBJ_USERFIELD6, FieldTypeEnum.STRING, JobsListResId.Docfield6),
  JobSortKey_ObjUserField7 (35, JobSortItemDataExt.OBJ_USERFIELD7, FieldTypeEnum.STRING, JobsListResId.Docfield7),
  JobSortKey_ObjUserField8 (36, JobSortItemDataExt.OBJ_USERFIELD8, FieldTypeEnum.STRING, JobsListResId.Docfield8),
  JobSortKey_ObjUserField9 (37, JobSortItemDataExt.OBJ_USERFIELD9, FieldTypeEnum.STRING, JobsListResId.Docfield9),
  JobSortKey_ObjUserField10(38, JobSortItemDataExt.OBJ_USERFIELD10, FieldTypeEnum.STRING, JobsListResId.Docfield10),

  JobSortKey_DocPagina(28, JobSortItemDataExt.DOC_PAGINA, FieldTypeEnum.STRING, JobsListResId.WorkflowJobDocPagina),

  JobSortKey_DocDpgField1(39, JobSortItemDataExt.DPG_FIELD1, FieldTypeEnum.STRING, JobsListResId.Pagefield1),
  JobSortKey_DocDpgField2(40, JobSortItemDataExt.DPG_FIELD2, FieldTypeEnum.STRING, JobsListResId.Pagefield2),
  JobSortKey_DocDpgField3(41, JobSortItemDataExt.DPG_FIELD3, FieldTypeEnum.STRING, JobsListResId.Pagefield3),
  JobSortKey_DocDpgField4(42, JobSortItemDataExt.DPG_FIELD4, FieldTypeEnum.STRING, JobsListResId.Pagefield4),
  JobSortKey_DocDpgField5(43, JobSortItemDataExt.DPG_FIELD5, FieldTypeEnum.STRING, JobsListResId.Pagefield5),
  
  JobSortKey_ElePosNumber(45, JobSortItemDataExt.ELE_POSNUMBER, FieldTypeEnum.INTEGER, JobsListResId.ElementPositionNumber),

  JobSortKey_EleType(46, JobSortItemDataExt.ELE_TYPE, FieldTypeEnum.STRING, JobsListResId.ElementType),

  /**
   * All invisible columns share value -1, so getEnum(-1) returns the first of them,
   * InvisibleDataColumn_CatalogType; getEnumByColumnId with "-10" to "-14" tells them apart.
   * Having no sort field, they must use the long constructor, since the short one reads
   * sortJobFieldId.value.
   */
  InvisibleDataColumn_CatalogType(-1, null, FieldTypeEnum.STRING, null, "-10", true, true),
  InvisibleDataColumn_ElementType(-1, null, FieldTypeEnum.STRING, null, "-11", true, true),
  InvisibleDataColumn_HasCorrection(-1, null, FieldTypeEnum.STRING, null, "-12", true, true),
  InvisibleDataColumn_JobState(-1, null, FieldTypeEnum.SHORT, null, "-13", true, true),
  InvisibleDataColumn_ObjectType(-1, null, FieldTypeEnum.SHORT, null, "-14", true, true),

  ;

  /**
   * This is the integer value that identifies the field
   */
  public final int value;
  // ----- Internal mapping fields -----//
  /**
   * This is a mapping to LFC values, may be null
   */
  public final JobSortItemDataExt sortJobFieldId;

  /**
   * Returns the sort field's value as a string for visible columns, or the fixed negative string
   * for invisible ones.
   */
  @Override
  public String getId() {
    return columnId;
  }
  
  /**
   * Null for invisible columns, so getDefaultText returns null for them.
   */
  private final BlockTextId defaultTextId;
  private final FieldTypeEnum fieldType;
  private final boolean isNeededForVariableColumnNamesResolution;
  private final boolean isInvisibleDataColumn;
  private final String columnId;

  /**
   * sortJobFieldId must be non-null here because its value is read to build the column id; both
   * flags are set to false.
   */
  private JobTableRowFieldsEnum(int value, JobSortItemDataExt sortJobFieldId, FieldTypeEnum fieldType, BlockTextId defaultTextId) {
    this(value, sortJobFieldId, fieldType, defaultTextId, String.valueOf(sortJobFieldId.value), false, false);
  }

  /**
   * Stores every attribute as given; no argument is checked.
   */
  private JobTableRowFieldsEnum(int value, JobSortItemDataExt sortJobFieldId, FieldTypeEnum fieldType, BlockTextId defaultTextId, String columnId, boolean isNeededForVariableColumnNamesResolution, boolean isInvisibleDataColumn) {
    this.value = value;
    this.sortJobFieldId = sortJobFieldId;
    this.fieldType = fieldType;
    this.defaultTextId = defaultTextId;
    this.isNeededForVariableColumnNamesResolution = isNeededForVariableColumnNamesResolution;
    this.isInvisibleDataColumn = isInvisibleDataColumn;
    this.columnId = columnId;
  }
 
  @Override
  public FieldTypeEnum getDefaultType() {
    return fieldType;
  }

  @Override
  public BlockTextId getDefaultText() {
    return defaultTextId;
  }

  @Override
  public boolean isValueNeededForVariableColumnNameResolution() {
    return isNeededForVariableColumnNamesResolution;
  }

  @Override
  public boolean isInvisibleDataColumn() {
    return isInvisibleDataColumn;
  }

  /**
   * Cache of values() shared by the three lookups and filled on first use, so they reuse one array
   * instead of the fresh copy values() returns on each call.
   */
  private static JobTableRowFieldsEnum[] enums = null;

  /**
   * Linear scan in declaration order that returns the first constant whose value matches, or null
   * when none does; e.g. getEnum(9) gives JobSortKey_CreationDate and getEnum(2) gives null.
   */
  public static JobTableRowFieldsEnum getEnum(int value) {
    if (enums == null) {
      enums = values();
    }
    for (int i = 0; i < enums.length; i++)
      if (enums[i].value == value)
        return enums[i];
    return null;
  }

  /**
   * Matches the sort field's value rather than the column value, and returns null if no column
   * matches.
   */
  public static JobTableRowFieldsEnum getEnumBySortField(int sortJobFieldId) {
    if (enums == null) {
      enums = values();
    }
    for (int i = 0; i < enums.length; i++)
      // invisible data columns have no sort field
      if (enums[i].sortJobFieldId != null && enums[i].sortJobFieldId.value == sortJobFieldId)
        return enums[i];
    return null;
  }
  
  /**
   * Compares with equals on the stored id, so a null argument matches nothing and returns null;
   * for visible columns this finds the same constant as getEnumBySortField given the id as a
   * number.
   */
  public static JobTableRowFieldsEnum getEnumByColumnId(String columnId) {
    if (enums == null) {
      enums = values();
    }
    for (int i = 0; i < enums.length; i++)
      if (enums[i].columnId.equals(columnId))
        return enums[i];
    return null;
  }

  /**
   * Returns an array as long as values, filled position by position; a value with no column leaves
   * null at that position, and a null array throws NullPointerException.
   */
  public static JobTableRowFieldsEnum[] getEnums(int[] values) {
    JobTableRowFieldsEnum[] retEnums = null;
    retEnums = new JobTableRowFieldsEnum[values.length];

    for (int i = 0; i < values.length; i++) {
      retEnums[i] = JobTableRowFieldsEnum.getEnum(values[i]);
    }

    return retEnums;
  };

  /**
   * Returns the field index for the userfields 1-10 and the page fields 1-5, otherwise -1
   */
  public int getFielIndex() {
    // User fields 1 to 10 give 14 to 23 and page fields 1 to 5 give 21 to 25; e.g.
    // JobSortKey_ObjUserField3 gives 16 and JobSortKey_DocDpgField1 gives 21.
    switch (this) {
      case JobSortKey_ObjUserField1:
        return 14;
      case JobSortKey_ObjUserField2:
        return 15;
      case JobSortKey_ObjUserField3:
        return 16;
      case JobSortKey_ObjUserField4:
        return 17;
      case JobSortKey_ObjUserField5:
        return 18;
      case JobSortKey_ObjUserField6:
        return 19;
      case JobSortKey_ObjUserField7:
        return 20;
      case JobSortKey_ObjUserField8:
        return 21;
      case JobSortKey_ObjUserField9:
        return 22;
      case JobSortKey_ObjUserField10:
        return 23;

      case JobSortKey_DocDpgField1:
        return 21;
      case JobSortKey_DocDpgField2:
        return 22;
      case JobSortKey_DocDpgField3:
        return 23;
      case JobSortKey_DocDpgField4:
        return 24;
      case JobSortKey_DocDpgField5:
        return 25;

      default:
        return -1;
    }
  }

  /**
   * Index i holds user field i+1, so USERFIELDS[4] is JobSortKey_ObjUserField5; this static block
   * runs after all enum constants exist, so no slot stays null.
   */
  public static final JobTableRowFieldsEnum[] USERFIELDS = new JobTableRowFieldsEnum[10];
  static {

    USERFIELDS[0] = JobSortKey_ObjUserField1;
    USERFIELDS[1] = JobSortKey_ObjUserField2;
    USERFIELDS[2] = JobSortKey_ObjUserField3;
    USERFIELDS[3] = JobSortKey_ObjUserField4;
    USERFIELDS[4] = JobSortKey_ObjUserField5;
    USERFIELDS[5] = JobSortKey_ObjUserField6;
    USERFIELDS[6] = JobSortKey_ObjUserField7;
    USERFIELDS[7] = JobSortKey_ObjUserField8;
    USERFIELDS[8] = JobSortKey_ObjUserField9;
    USERFIELDS[9] = JobSortKey_ObjUserField10;
  }

  /**
   * Same layout for the five page fields: DPG_FIELDS[i] holds page field i+1.
   */
  public static final JobTableRowFieldsEnum[] DPG_FIELDS = new JobTableRowFieldsEnum[5];
  static {
    DPG_FIELDS[0] = JobSortKey_DocDpgField1;
    DPG_FIELDS[1] = JobSortKey_DocDpgField2;
    DPG_FIELDS[2] = JobSortKey_DocDpgField3;
    DPG_FIELDS[3] = JobSortKey_DocDpgField4;
    DPG_FIELDS[4] = JobSortKey_DocDpgField5;
  }
  
  /**
   * Gives user fields the document list configurator label and page fields the document page list
   * label, in place of the jobs list text returned by getDefaultText; every other column returns
   * null.
   */
  public BlockTextId getTransformedBlockTextId() {
    switch (this) {
      case JobSortKey_ObjUserField1:
        return DocumentListResId.DocumentListTableConfigurator_userfield1;
      case JobSortKey_ObjUserField2:
        return DocumentListResId.DocumentListTableConfigurator_userfield2;
      case JobSortKey_ObjUserField3:
        return DocumentListResId.DocumentListTableConfigurator_userfield3;
      case JobSortKey_ObjUserField4:
        return DocumentListResId.DocumentListTableConfigurator_userfield4;
      case JobSortKey_ObjUserField5:
        return DocumentListResId.DocumentListTableConfigurator_userfield5;
      case JobSortKey_ObjUserField6:
        return DocumentListResId.DocumentListTableConfigurator_userfield6;
      case JobSortKey_ObjUserField7:
        return DocumentListResId.DocumentListTableConfigurator_userfield7;
      case JobSortKey_ObjUserField8:
        return DocumentListResId.DocumentListTableConfigurator_userfield8;
      case JobSortKey_ObjUserField9:
        return DocumentListResId.DocumentListTableConfigurator_userfield9;
      case JobSortKey_ObjUserField10:
        return DocumentListResId.DocumentListTableConfigurator_userfield10;
      case JobSortKey_DocDpgField1:
        return DocumentPageListResId.Userfield1;
      case JobSortKey_DocDpgField2:
        return DocumentPageListResId.Userfield2;
      case JobSortKey_DocDpgField3:
        return DocumentPageListResId.Userfield3;
      case JobSortKey_DocDpgField4:
        return DocumentPageListResId.Userfield4;
      case JobSortKey_DocDpgField5:
        return DocumentPageListResId.Userfield5;
      default:
        return null;
    }  
  }

  @Override
  public int getFieldIndex() {
    return 0;
  }

  /**
   * The thirteen job columns from key to recipients, in declaration order, leaving out
   * attachments, variant group info and every object, page, element and invisible column.
   */
  public static JobTableRowFieldsEnum[] jobValues = {
    JobSortKey_Key, JobSortKey_Title, JobSortKey_State, JobSortKeyName_Submitter, JobSortKey_Finisher,
    JobSortKey_CreationDate, JobSortKey_StartDate, JobSortKey_DueDate, JobSortKey_FinishedDate,
    JobSortKey_Duration, JobSortKey_Info, JobSortKey_Comment, JobSortKey_Recipients
  };

}
