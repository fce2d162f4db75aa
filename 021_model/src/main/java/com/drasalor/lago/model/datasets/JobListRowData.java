/*
 * Holds one job-list row as 51 typed fields. Each field can be reached through its own getter and
 * setter, or through an integer index into a static table of field descriptors. Generic code can
 * walk the row with numFields, getFieldName and getFieldType, then read or write each slot through
 * the typed switch accessors; those switch cases must stay aligned with the index constants and
 * with the descriptor order. jobKey is the only key field, and it alone drives hashCode,
 * getCMHash, the key object and the key list. Every mutator calls assertIsWriteable before it
 * changes a field, and every String setter rejects null.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/** DataSet-Model-Klasse fuer Daten jobListRow */
public final class JobListRowData extends DataSet implements Cloneable, CMHashable {

private static final long serialVersionUID = 1;

// Indices der Felder im Model
public static final int JOBLISTROW_JOBKEY_IDX = 0; // long/Long
/**
 * Each index constant is both the position of that field's descriptor in FIELDINFO and the case
 * label used in the typed get and set switches. The Java type actually stored is the one on the
 * field declaration further down; for example, jobKey is declared as an int.
 */
public static final int JOBLISTROW_JOBTITLE_IDX = 1; // String
/**
 * jobState at index 2 (a short) and jobStateStr at index 3 (a String) are separate slots. Nothing
 * in this class derives one from the other, so whoever fills the row has to set both.
 */
public static final int JOBLISTROW_JOBSTATE_IDX = 2; // short/Short
public static final int JOBLISTROW_JOBSTATESTR_IDX = 3; // String
/**
 * The three has* flags are plain shorts with type code 1 in FIELDINFO. clear sets them to 0, and
 * no code here limits them to any range of values.
 */
public static final int JOBLISTROW_HASCORRECTIONS_IDX = 4; // short/Short
public static final int JOBLISTROW_HASWORKFLOWOBJECT_IDX = 5; // short/Short
public static final int JOBLISTROW_HASATTACHMENTS_IDX = 6; // short/Short
public static final int JOBLISTROW_SUBMITTER_IDX = 7; // String
public static final int JOBLISTROW_FINISHER_IDX = 8; // String
public static final int JOBLISTROW_CREATIONDATE_IDX = 9; // String
public static final int JOBLISTROW_STARTDATE_IDX = 10; // String
public static final int JOBLISTROW_DUEDATE_IDX = 11; // String
public static final int JOBLISTROW_FINISHEDDATE_IDX = 12; // String
/**
 * duration is held as an int. It is reached through getLongField and setLongField alongside the
 * key fields, and also through getNumericField.
 */
public static final int JOBLISTROW_DURATION_IDX = 13; // long/Long
public static final int JOBLISTROW_INFO_IDX = 14; // String
public static final int JOBLISTROW_COMMENT_IDX = 15; // String
public static final int JOBLISTROW_RECIPIENTS_IDX = 16; // String
public static final int JOBLISTROW_ATTACHMENTS_IDX = 17; // String
public static final int JOBLISTROW_OBJECTNAME_IDX = 18; // String
/**
 * objectType is one of the six short slots, so getShortField, setShortField and getNumericField
 * accept its index.
 */
public static final int JOBLISTROW_OBJECTTYPE_IDX = 19; // short/Short
public static final int JOBLISTROW_OBJECTKEY_IDX = 20; // long/Long
public static final int JOBLISTROW_OBJECTVARIANTKEY_IDX = 21; // long/Long
public static final int JOBLISTROW_WORKINGPLAN_IDX = 22; // String
public static final int JOBLISTROW_OBJECTSTATUS_IDX = 23; // String
public static final int JOBLISTROW_FOLLOWSTATUS_IDX = 24; // String
public static final int JOBLISTROW_CATALOGNAME_IDX = 25; // String
public static final int JOBLISTROW_VARIANTNAME_IDX = 26; // String
public static final int JOBLISTROW_WORKINGPAGES_IDX = 27; // String
public static final int JOBLISTROW_FOLIOS_IDX = 28; // String
/**
 * objField1 to objField10 (indices 29 to 38) and pageField1 to pageField5 (39 to 43) are
 * consecutive String slots, each described with length 2000. A caller can therefore address them
 * by base index plus offset; for example, JOBLISTROW_OBJFIELD1_IDX + 4 is 33, which is objField5.
 */
public static final int JOBLISTROW_OBJFIELD1_IDX = 29; // String
public static final int JOBLISTROW_OBJFIELD2_IDX = 30; // String
public static final int JOBLISTROW_OBJFIELD3_IDX = 31; // String
public static final int JOBLISTROW_OBJFIELD4_IDX = 32; // String
public static final int JOBLISTROW_OBJFIELD5_IDX = 33; // String
public static final int JOBLISTROW_OBJFIELD6_IDX = 34; // String
public static final int JOBLISTROW_OBJFIELD7_IDX = 35; // String
public static final int JOBLISTROW_OBJFIELD8_IDX = 36; // String
public static final int JOBLISTROW_OBJFIELD9_IDX = 37; // String
public static final int JOBLISTROW_OBJFIELD10_IDX = 38; // String
public static final int JOBLISTROW_PAGEFIELD1_IDX = 39; // String
public static final int JOBLISTROW_PAGEFIELD2_IDX = 40; // String
public static final int JOBLISTROW_PAGEFIELD3_IDX = 41; // String
public static final int JOBLISTROW_PAGEFIELD4_IDX = 42; // String
public static final int JOBLISTROW_PAGEFIELD5_IDX = 43; // String
/**
 * posNumber at 44 (a short) and posNumberStr at 45 (a String) are independent, like jobState and
 * jobStateStr; assign and clear handle each one separately.
 */
public static final int JOBLISTROW_POSNUMBER_IDX = 44; // short/Short
public static final int JOBLISTROW_POSNUMBERSTR_IDX = 45; // String
public static final int JOBLISTROW_AELEMENTTYPE_IDX = 46; // String
public static final int JOBLISTROW_OBJECTCATALOGTYPEKEY_IDX = 47; // long/Long
public static final int JOBLISTROW_ELEMENTTYPEKEY_IDX = 48; // long/Long
public static final int JOBLISTROW_ADVERTISINGCIRCLEINFO_IDX = 49; // String
/**
 * This is the highest index, 50, which makes 51 fields in all. numJobListRowFields and numFields
 * both report FIELDINFO.length, so a new field needs an index constant and a descriptor at the
 * same position.
 */
public static final int JOBLISTROW_PEN_CORR_MARK_IDX = 50; // String

// Feldbeschreibungen (Flags, Typ, Name, Laenge), indiziert wie oben

private static final FieldInfo[] FIELDINFO = {
	new FieldInfo (1, 2, "jobKey", 0),
	new FieldInfo (2, 14, "jobTitle", 250),
	new FieldInfo (2, 1, "jobState", 0),
	new FieldInfo (2, 14, "jobStateStr", 20),
	new FieldInfo (2, 1, "hasCorrections", 0),
	new FieldInfo (2, 1, "hasWorkflowObject", 0),
	new FieldInfo (2, 1, "hasAttachments", 0),
	new FieldInfo (2, 14, "submitter", 20),
	new FieldInfo (2, 14, "finisher", 20),
	new FieldInfo (2, 14, "creationDate", 40),
	new FieldInfo (2, 14, "startDate", 40),
	new FieldInfo (2, 14, "dueDate", 40),
	new FieldInfo (2, 14, "finishedDate", 40),
	new FieldInfo (2, 2, "duration", 0),
	new FieldInfo (2, 14, "info", 2000),
	new FieldInfo (2, 14, "comment", 2000),
	new FieldInfo (2, 14, "recipients", 2000),
	new FieldInfo (2, 14, "attachments", 2000),
	new FieldInfo (2, 14, "objectName", 250),
	new FieldInfo (2, 1, "objectType", 0),
	new FieldInfo (2, 2, "objectKey", 0),
	new FieldInfo (2, 2, "objectVariantKey", 0),
	new FieldInfo (2, 14, "workingPlan", 80),
	new FieldInfo (2, 14, "objectStatus", 40),
	new FieldInfo (2, 14, "followStatus", 40),
	new FieldInfo (2, 14, "catalogName", 80),
	new FieldInfo (2, 14, "variantName", 40),
	new FieldInfo (2, 14, "workingPages", 20),
	new FieldInfo (2, 14, "folios", 20),
	new FieldInfo (2, 14, "objField1", 2000),
	new FieldInfo (2, 14, "objField2", 2000),
	new FieldInfo (2, 14, "objField3", 2000),
	new FieldInfo (2, 14, "objField4", 2000),
	new FieldInfo (2, 14, "objField5", 2000),
	new FieldInfo (2, 14, "objField6", 2000),
	new FieldInfo (2, 14, "objField7", 2000),
	new FieldInfo (2, 14, "objField8", 2000),
	new FieldInfo (2, 14, "objField9", 2000),
	new FieldInfo (2, 14, "objField10", 2000),
	new FieldInfo (2, 14, "pageField1", 2000),
	new FieldInfo (2, 14, "pageField2", 2000),
	new FieldInfo (2, 14, "pageField3", 2000),
	new FieldInfo (2, 14, "pageField4", 2000),
	new FieldInfo (2, 14, "pageField5", 2000),
	new FieldInfo (2, 1, "posNumber", 0),
	new FieldInfo (2, 14, "posNumberStr", 20),
	new FieldInfo (2, 14, "aElementType", 40),
	new FieldInfo (2, 2, "objectCatalogTypeKey", 0),
	new FieldInfo (2, 2, "elementTypeKey", 0),
	new FieldInfo (2, 14, "advertisingCircleInfo", 2000),
	new FieldInfo (2, 14, "penCorrMark", 2000),
};

/**
 * FIELDINFO is read only through these static accessors and their instance twins. Int fields use
 * type code 2 with length 0, short fields use 1 with length 0, and String fields use 14 with a
 * positive length such as 250 for jobTitle. Only jobKey carries flags value 1; all others carry 2.
 * An index outside 0 to 50 throws ArrayIndexOutOfBoundsException from the array access.
 */
public static int getJobListRowFieldLength (final int nIdx)
{
return FIELDINFO[nIdx].getLength ();
}

/**
 * Returns the name exactly as written in FIELDINFO (index 11 gives dueDate). This is the string
 * that findJobListRowField compares against.
 */
public static String getJobListRowFieldName (final int nIdx)
{
return FIELDINFO[nIdx].getField ();
}

/**
 * The returned code tells which typed accessor serves the index: 1 means getShortField, 2 means
 * getLongField, 14 means getStringField.
 */
public static int getJobListRowFieldType (final int nIdx)
{
return FIELDINFO[nIdx].getType ();
}

public static int getJobListRowFieldFlags (final int nIdx)
{
return FIELDINFO[nIdx].getFlags ();
}

/**
 * Serves as the loop bound in findJobListRowField; the instance method numFields returns the same
 * value.
 */
public static int numJobListRowFields ()
{
return FIELDINFO.length;
}

/**
 * Maps a field name back to its index by scanning FIELDINFO from index 0 upward. The comparison
 * uses String.equals, so it is exact and case-sensitive: dueDate yields 11, while DueDate throws.
 */
public static int findJobListRowField (final String name)
{
// A null name skips the scan and falls through to the exception. Because string concatenation
// renders null as the text null, the message then reads Illegal field name: null.
if (null!=name)
{
// nCount is read once before the loop. The names in the table are all distinct, so the first match
// found is the only one.
for (int nCount=numJobListRowFields (),
nIdx=0; nIdx<nCount; nIdx++)
{
if (name.equals (getJobListRowFieldName (nIdx)))
{
return nIdx;
}
}
}
// Reached both for null and for any name not in the table. Callers get no sentinel value such as
// -1 and must catch this exception to test a name.
throw new IllegalArgumentException ("Illegal field name: " + name);
}

/**
 * The key consists of jobKey alone. getKeyList hands out this very array, so every row shares it.
 */
private static final int KEYLIST[] = { JOBLISTROW_JOBKEY_IDX };

/**
 * Calls clear so that a new row starts with every int and short at 0 and every String at the empty
 * string instead of null.
 */
public JobListRowData ()
{
super ();
// clear begins with assertIsWriteable, so if that check rejected a new object, construction would
// fail at this point.
clear ();
}

/**
 * Copies all 51 fields from dataset through assign; a null argument ends in the
 * NullPointerException that assign throws.
 */
public JobListRowData (final JobListRowData dataset)
{
assign (dataset);
}

/**
 * Folds high bits of the key downward with unsigned shifts, so keys that differ only in upper bits
 * still differ in lower ones. For jobKey 4096 the first step gives 4096 ^ 0 ^ 1 = 4097, and the
 * second gives 4097 ^ 32 ^ 256 = 4385. For jobKey 1 every shift yields 0, so the result stays 1.
 */
private static final int smear (int hashCode)
{
hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
}

@Override
public int hashCode ()
{
// The hash depends on jobKey alone, since shifting by 0 leaves it unchanged. Two rows with equal
// jobKey hash alike whatever their other fields hold.
return smear ((jobKey << 0));
}

/**
 * Unlike hashCode, this returns jobKey unmixed: 4096 stays 4096 here but becomes 4385 in hashCode.
 */
public int getCMHash ()
{
return jobKey;
}

/**
 * Builds the copy through the copy constructor rather than Object.clone, so no
 * CloneNotSupportedException can arise. The copy's String fields point to the same String objects
 * as the original's.
 */
@Override
public JobListRowData clone ()
{
return new JobListRowData (this);
}

/**
 * Instance form of numJobListRowFields, returning 51 for the table as it stands.
 */
public int numFields ()
{
return FIELDINFO.length;
}

/**
 * Overwrites every field of this row with the values of another JobListRowData. The parameter is
 * typed as AbstractDataSet so that generic data-set code can call it without a cast.
 */
public void assign (final AbstractDataSet dataSetObj)
{
// The writeable check comes first, so a non-writeable target fails before the argument is even
// examined.
assertIsWriteable ();
if (null==dataSetObj)
{
throw new NullPointerException ("DataSet to assign missing");
}
// Any other AbstractDataSet type is refused, and the message names both the class found and the
// one expected. Because the class is final, only genuine JobListRowData instances pass.
if (!(dataSetObj instanceof JobListRowData))
{
throw new IllegalArgumentException (new StringBuilder ().append ("Illegal parameter type (found/expected: ").append (dataSetObj.getClass ().getName ())
.append ('/').append ("JobListRowData").append (").").toString ());
}

final JobListRowData dataset = (JobListRowData) dataSetObj;
// This list must name each of the 51 fields; a field left out would keep its old value in copies
// and clones.
jobKey = dataset.jobKey;
// Strings are copied by reference, which is enough because String objects are immutable.
jobTitle = dataset.jobTitle;
jobState = dataset.jobState;
jobStateStr = dataset.jobStateStr;
hasCorrections = dataset.hasCorrections;
hasWorkflowObject = dataset.hasWorkflowObject;
hasAttachments = dataset.hasAttachments;
submitter = dataset.submitter;
finisher = dataset.finisher;
creationDate = dataset.creationDate;
startDate = dataset.startDate;
dueDate = dataset.dueDate;
finishedDate = dataset.finishedDate;
duration = dataset.duration;
info = dataset.info;
comment = dataset.comment;
recipients = dataset.recipients;
attachments = dataset.attachments;
objectName = dataset.objectName;
objectType = dataset.objectType;
objectKey = dataset.objectKey;
objectVariantKey = dataset.objectVariantKey;
workingPlan = dataset.workingPlan;
objectStatus = dataset.objectStatus;
followStatus = dataset.followStatus;
catalogName = dataset.catalogName;
variantName = dataset.variantName;
workingPages = dataset.workingPages;
folios = dataset.folios;
objField1 = dataset.objField1;
objField2 = dataset.objField2;
objField3 = dataset.objField3;
objField4 = dataset.objField4;
objField5 = dataset.objField5;
objField6 = dataset.objField6;
objField7 = dataset.objField7;
objField8 = dataset.objField8;
objField9 = dataset.objField9;
objField10 = dataset.objField10;
pageField1 = dataset.pageField1;
pageField2 = dataset.pageField2;
pageField3 = dataset.pageField3;
pageField4 = dataset.pageField4;
pageField5 = dataset.pageField5;
posNumber = dataset.posNumber;
posNumberStr = dataset.posNumberStr;
aElementType = dataset.aElementType;
objectCatalogTypeKey = dataset.objectCatalogTypeKey;
elementTypeKey = dataset.elementTypeKey;
advertisingCircleInfo = dataset.advertisingCircleInfo;
penCorrMark = dataset.penCorrMark;
}

/**
 * Returns the same code as getJobListRowFieldType, for callers that hold an instance and pick the
 * typed accessor from it.
 */
@Override
public int getFieldType (final int nIdx)
{ // NOSONAR: keine hohe Komplexitaet
return FIELDINFO[nIdx].getType ();
}

public String getFieldName (final int nIdx)
{
return FIELDINFO[nIdx].getField ();
}

public int getFieldFlags (final int nIdx)
{
return FIELDINFO[nIdx].getFlags ();
}

public int getFieldLen (final int nIdx)
{
return FIELDINFO[nIdx].getLength ();
}

/**
 * Returns a new, cleared row of the same class, which generic code can fill without naming the
 * concrete type.
 */
@Override
public JobListRowData createDataSet ()
{
return new JobListRowData ();
}

/**
 * A fixed table name for this row type, independent of any field content.
 */
public String getTabName ()
{
return "JobListRow";
}

/**
 * Resets all 51 fields to their defaults and must list every field, just as assign does. The
 * default constructor depends on it to initialise the row.
 */
public void clear ()
{
assertIsWriteable ();
jobKey = 0;
// Strings are reset to the empty string rather than null, so the String getters return non-null
// values after construction or clear.
jobTitle = "";
jobState = 0;
jobStateStr = "";
hasCorrections = 0;
hasWorkflowObject = 0;
hasAttachments = 0;
submitter = "";
finisher = "";
creationDate = "";
startDate = "";
dueDate = "";
finishedDate = "";
duration = 0;
info = "";
comment = "";
recipients = "";
attachments = "";
objectName = "";
objectType = 0;
objectKey = 0;
objectVariantKey = 0;
workingPlan = "";
objectStatus = "";
followStatus = "";
catalogName = "";
variantName = "";
workingPages = "";
folios = "";
objField1 = "";
objField2 = "";
objField3 = "";
objField4 = "";
objField5 = "";
objField6 = "";
objField7 = "";
objField8 = "";
objField9 = "";
objField10 = "";
pageField1 = "";
pageField2 = "";
pageField3 = "";
pageField4 = "";
pageField5 = "";
posNumber = 0;
posNumberStr = "";
aElementType = "";
objectCatalogTypeKey = 0;
elementTypeKey = 0;
advertisingCircleInfo = "";
penCorrMark = "";
}

/**
 * Widens any short or int field to int, so callers can read every numeric slot through one method
 * whatever its stored width. For example, index 2 returns jobState and index 13 returns duration.
 */
public int getNumericField (final int nIdx)
{
switch (nIdx)
{
case JOBLISTROW_JOBKEY_IDX: return jobKey;
case JOBLISTROW_JOBSTATE_IDX: return jobState;
case JOBLISTROW_HASCORRECTIONS_IDX: return hasCorrections;
case JOBLISTROW_HASWORKFLOWOBJECT_IDX: return hasWorkflowObject;
case JOBLISTROW_HASATTACHMENTS_IDX: return hasAttachments;
case JOBLISTROW_DURATION_IDX: return duration;
case JOBLISTROW_OBJECTTYPE_IDX: return objectType;
case JOBLISTROW_OBJECTKEY_IDX: return objectKey;
case JOBLISTROW_OBJECTVARIANTKEY_IDX: return objectVariantKey;
case JOBLISTROW_POSNUMBER_IDX: return posNumber;
case JOBLISTROW_OBJECTCATALOGTYPEKEY_IDX: return objectCatalogTypeKey;
case JOBLISTROW_ELEMENTTYPEKEY_IDX: return elementTypeKey;
}
// Reached for String indices and for indices outside 0 to 50 alike, since neither matches a case.
throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString ());
}

/**
 * Covers only the six short fields, those with type code 1. Asking for an int field such as jobKey
 * fails here, even though getNumericField would return it.
 */
@Override
public short getShortField (final int nIdx)
{
switch (nIdx)
{
case JOBLISTROW_JOBSTATE_IDX: return jobState;
case JOBLISTROW_HASCORRECTIONS_IDX: return hasCorrections;
case JOBLISTROW_HASWORKFLOWOBJECT_IDX: return hasWorkflowObject;
case JOBLISTROW_HASATTACHMENTS_IDX: return hasAttachments;
case JOBLISTROW_OBJECTTYPE_IDX: return objectType;
case JOBLISTROW_POSNUMBER_IDX: return posNumber;
}
throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString ());
}

/**
 * Writes one of the same six short fields; any other index, including the int fields, falls into
 * default and throws.
 */
@Override
public void setShortField (final int nIdx, final short value)
{
// The writeable check precedes the index check, so on a non-writeable row the index is never
// examined.
assertIsWriteable ();
switch (nIdx)
{
case JOBLISTROW_JOBSTATE_IDX:
jobState = value;
break;
case JOBLISTROW_HASCORRECTIONS_IDX:
hasCorrections = value;
break;
case JOBLISTROW_HASWORKFLOWOBJECT_IDX:
hasWorkflowObject = value;
break;
case JOBLISTROW_HASATTACHMENTS_IDX:
hasAttachments = value;
break;
case JOBLISTROW_OBJECTTYPE_IDX:
objectType = value;
break;
case JOBLISTROW_POSNUMBER_IDX:
posNumber = value;
break;
default:
throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString ());
}
}

/**
 * Covers the six int fields with type code 2: jobKey, duration, objectKey, objectVariantKey,
 * objectCatalogTypeKey and elementTypeKey. Short fields are not served here.
 */
@Override
public int getLongField (final int nIdx)
{
switch (nIdx)
{
case JOBLISTROW_JOBKEY_IDX: return jobKey;
case JOBLISTROW_DURATION_IDX: return duration;
case JOBLISTROW_OBJECTKEY_IDX: return objectKey;
case JOBLISTROW_OBJECTVARIANTKEY_IDX: return objectVariantKey;
case JOBLISTROW_OBJECTCATALOGTYPEKEY_IDX: return objectCatalogTypeKey;
case JOBLISTROW_ELEMENTTYPEKEY_IDX: return elementTypeKey;
}
throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString ());
}

/**
 * Writing index 0 here changes jobKey, and with it the row's hashCode, getCMHash and key object.
 */
@Override
public void setLongField (final int nIdx, final int value)
{
assertIsWriteable ();
switch (nIdx)
{
case JOBLISTROW_JOBKEY_IDX:
jobKey = value;
break;
case JOBLISTROW_DURATION_IDX:
duration = value;
break;
case JOBLISTROW_OBJECTKEY_IDX:
objectKey = value;
break;
case JOBLISTROW_OBJECTVARIANTKEY_IDX:
objectVariantKey = value;
break;
case JOBLISTROW_OBJECTCATALOGTYPEKEY_IDX:
objectCatalogTypeKey = value;
break;
case JOBLISTROW_ELEMENTTYPEKEY_IDX:
elementTypeKey = value;
break;
default:
throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString ());
}
}

/**
 * Serves the 39 String fields, that is, each index whose FIELDINFO type code is 14.
 */
@Override
public String getStringField (final int nIdx)
{
switch (nIdx)
{
case JOBLISTROW_JOBTITLE_IDX: return jobTitle;
case JOBLISTROW_JOBSTATESTR_IDX: return jobStateStr;
case JOBLISTROW_SUBMITTER_IDX: return submitter;
case JOBLISTROW_FINISHER_IDX: return finisher;
case JOBLISTROW_CREATIONDATE_IDX: return creationDate;
case JOBLISTROW_STARTDATE_IDX: return startDate;
case JOBLISTROW_DUEDATE_IDX: return dueDate;
case JOBLISTROW_FINISHEDDATE_IDX: return finishedDate;
case JOBLISTROW_INFO_IDX: return info;
case JOBLISTROW_COMMENT_IDX: return comment;
case JOBLISTROW_RECIPIENTS_IDX: return recipients;
case JOBLISTROW_ATTACHMENTS_IDX: return attachments;
case JOBLISTROW_OBJECTNAME_IDX: return objectName;
case JOBLISTROW_WORKINGPLAN_IDX: return workingPlan;
case JOBLISTROW_OBJECTSTATUS_IDX: return objectStatus;
case JOBLISTROW_FOLLOWSTATUS_IDX: return followStatus;
case JOBLISTROW_CATALOGNAME_IDX: return catalogName;
case JOBLISTROW_VARIANTNAME_IDX: return variantName;
case JOBLISTROW_WORKINGPAGES_IDX: return workingPages;
case JOBLISTROW_FOLIOS_IDX: return folios;
case JOBLISTROW_OBJFIELD1_IDX: return objField1;
case JOBLISTROW_OBJFIELD2_IDX: return objField2;
case JOBLISTROW_OBJFIELD3_IDX: return objField3;
case JOBLISTROW_OBJFIELD4_IDX: return objField4;
case JOBLISTROW_OBJFIELD5_IDX: return objField5;
case JOBLISTROW_OBJFIELD6_IDX: return objField6;
case JOBLISTROW_OBJFIELD7_IDX: return objField7;
case JOBLISTROW_OBJFIELD8_IDX: return objField8;
case JOBLISTROW_OBJFIELD9_IDX: return objField9;
case JOBLISTROW_OBJFIELD10_IDX: return objField10;
case JOBLISTROW_PAGEFIELD1_IDX: return pageField1;
case JOBLISTROW_PAGEFIELD2_IDX: return pageField2;
case JOBLISTROW_PAGEFIELD3_IDX: return pageField3;
case JOBLISTROW_PAGEFIELD4_IDX: return pageField4;
case JOBLISTROW_PAGEFIELD5_IDX: return pageField5;
case JOBLISTROW_POSNUMBERSTR_IDX: return posNumberStr;
case JOBLISTROW_AELEMENTTYPE_IDX: return aElementType;
case JOBLISTROW_ADVERTISINGCIRCLEINFO_IDX: return advertisingCircleInfo;
case JOBLISTROW_PEN_CORR_MARK_IDX: return penCorrMark;
}
throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString ());
}

@Override
public void setStringField (final int nIdx, final String value)
{
assertIsWriteable ();
// Null is rejected before the switch runs, so a null value with a numeric index throws
// NullPointerException instead of the type-mismatch error.
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
switch (nIdx)
{
case JOBLISTROW_JOBTITLE_IDX:
jobTitle = value;
break;
case JOBLISTROW_JOBSTATESTR_IDX:
jobStateStr = value;
break;
case JOBLISTROW_SUBMITTER_IDX:
submitter = value;
break;
case JOBLISTROW_FINISHER_IDX:
finisher = value;
break;
case JOBLISTROW_CREATIONDATE_IDX:
creationDate = value;
break;
case JOBLISTROW_STARTDATE_IDX:
startDate = value;
break;
case JOBLISTROW_DUEDATE_IDX:
dueDate = value;
break;
case JOBLISTROW_FINISHEDDATE_IDX:
finishedDate = value;
break;
case JOBLISTROW_INFO_IDX:
info = value;
break;
case JOBLISTROW_COMMENT_IDX:
comment = value;
break;
case JOBLISTROW_RECIPIENTS_IDX:
recipients = value;
break;
case JOBLISTROW_ATTACHMENTS_IDX:
attachments = value;
break;
case JOBLISTROW_OBJECTNAME_IDX:
objectName = value;
break;
case JOBLISTROW_WORKINGPLAN_IDX:
workingPlan = value;
break;
case JOBLISTROW_OBJECTSTATUS_IDX:
objectStatus = value;
break;
case JOBLISTROW_FOLLOWSTATUS_IDX:
followStatus = value;
break;
case JOBLISTROW_CATALOGNAME_IDX:
catalogName = value;
break;
case JOBLISTROW_VARIANTNAME_IDX:
variantName = value;
break;
case JOBLISTROW_WORKINGPAGES_IDX:
workingPages = value;
break;
case JOBLISTROW_FOLIOS_IDX:
folios = value;
break;
case JOBLISTROW_OBJFIELD1_IDX:
objField1 = value;
break;
case JOBLISTROW_OBJFIELD2_IDX:
objField2 = value;
break;
case JOBLISTROW_OBJFIELD3_IDX:
objField3 = value;
break;
case JOBLISTROW_OBJFIELD4_IDX:
objField4 = value;
break;
case JOBLISTROW_OBJFIELD5_IDX:
objField5 = value;
break;
case JOBLISTROW_OBJFIELD6_IDX:
objField6 = value;
break;
case JOBLISTROW_OBJFIELD7_IDX:
objField7 = value;
break;
case JOBLISTROW_OBJFIELD8_IDX:
objField8 = value;
break;
case JOBLISTROW_OBJFIELD9_IDX:
objField9 = value;
break;
case JOBLISTROW_OBJFIELD10_IDX:
objField10 = value;
break;
case JOBLISTROW_PAGEFIELD1_IDX:
pageField1 = value;
break;
case JOBLISTROW_PAGEFIELD2_IDX:
pageField2 = value;
break;
case JOBLISTROW_PAGEFIELD3_IDX:
pageField3 = value;
break;
case JOBLISTROW_PAGEFIELD4_IDX:
pageField4 = value;
break;
case JOBLISTROW_PAGEFIELD5_IDX:
pageField5 = value;
break;
case JOBLISTROW_POSNUMBERSTR_IDX:
posNumberStr = value;
break;
case JOBLISTROW_AELEMENTTYPE_IDX:
aElementType = value;
break;
case JOBLISTROW_ADVERTISINGCIRCLEINFO_IDX:
advertisingCircleInfo = value;
break;
case JOBLISTROW_PEN_CORR_MARK_IDX:
penCorrMark = value;
break;
// Short and int indices land here, as do indices outside the table.
default:
throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString ());
}
}

/**
 * The key object is built from jobKey only, matching the single entry in KEYLIST.
 */
@Override
public JobListRowKeyObj createKeyObj ()
{
return new JobListRowKeyObj (jobKey) ;
}

/**
 * Returns the shared static array itself rather than a copy, so all rows and all callers see the
 * same single entry, 0.
 */
public int[] getKeyList ()
{
return KEYLIST;
}

/**
 * The sole key field, stored as an int. Besides its setter, it can change through setLongField
 * with index 0, through assign, or through clear.
 */
private int jobKey;

public void setJobKey (final int value)
{
assertIsWriteable ();
this.jobKey = value;
}

public int getJobKey ()
{
return jobKey;
}

/**
 * FIELDINFO gives 250 as this field's length. The setters here store the value as given, without
 * comparing its length to that figure.
 */
private String jobTitle;

public void setJobTitle (final String value)
throws NullPointerException
{
// In these named String setters the null check comes before the writeable check, the reverse of
// setStringField. A null on a non-writeable row therefore raises NullPointerException from this
// setter.
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.jobTitle = value;
}

public String getJobTitle ()
{
return jobTitle;
}

/**
 * A short slot with type code 1, also reachable through setShortField with index 2.
 */
private short jobState;

public void setJobState (final short value)
{
assertIsWriteable ();
this.jobState = value;
}

public short getJobState ()
{
return jobState;
}

private String jobStateStr;

public void setJobStateStr (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.jobStateStr = value;
}

public String getJobStateStr ()
{
return jobStateStr;
}

private short hasCorrections;

public void setHasCorrections (final short value)
{
assertIsWriteable ();
this.hasCorrections = value;
}

public short getHasCorrections ()
{
return hasCorrections;
}

private short hasWorkflowObject;

public void setHasWorkflowObject (final short value)
{
assertIsWriteable ();
this.hasWorkflowObject = value;
}

public short getHasWorkflowObject ()
{
return hasWorkflowObject;
}

private short hasAttachments;

public void setHasAttachments (final short value)
{
assertIsWriteable ();
this.hasAttachments = value;
}

public short getHasAttachments ()
{
return hasAttachments;
}

private String submitter;

public void setSubmitter (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.submitter = value;
}

public String getSubmitter ()
{
return submitter;
}

private String finisher;

public void setFinisher (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.finisher = value;
}

public String getFinisher ()
{
return finisher;
}

/**
 * The four date fields are plain Strings with a FIELDINFO length of 40; no parsing or format check
 * happens in this class.
 */
private String creationDate;

public void setCreationDate (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.creationDate = value;
}

public String getCreationDate ()
{
return creationDate;
}

private String startDate;

public void setStartDate (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.startDate = value;
}

public String getStartDate ()
{
return startDate;
}

private String dueDate;

public void setDueDate (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.dueDate = value;
}

public String getDueDate ()
{
return dueDate;
}

private String finishedDate;

public void setFinishedDate (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.finishedDate = value;
}

public String getFinishedDate ()
{
return finishedDate;
}

/**
 * Stored as an int, so durations beyond Integer.MAX_VALUE cannot be held here.
 */
private int duration;

public void setDuration (final int value)
{
assertIsWriteable ();
this.duration = value;
}

public int getDuration ()
{
return duration;
}

private String info;

public void setInfo (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.info = value;
}

public String getInfo ()
{
return info;
}

private String comment;

public void setComment (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.comment = value;
}

public String getComment ()
{
return comment;
}

/**
 * recipients and attachments are single Strings with a FIELDINFO length of 2000. Any internal
 * structure of their content is left to the code that fills them.
 */
private String recipients;

public void setRecipients (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.recipients = value;
}

public String getRecipients ()
{
return recipients;
}

/**
 * This String is independent of the short flag hasAttachments; setting one does not update the
 * other.
 */
private String attachments;

public void setAttachments (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.attachments = value;
}

public String getAttachments ()
{
return attachments;
}

private String objectName;

public void setObjectName (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.objectName = value;
}

public String getObjectName ()
{
return objectName;
}

private short objectType;

public void setObjectType (final short value)
{
assertIsWriteable ();
this.objectType = value;
}

public short getObjectType ()
{
return objectType;
}

/**
 * objectKey and objectVariantKey are int slots, also served by getLongField and setLongField at
 * indices 20 and 21.
 */
private int objectKey;

public void setObjectKey (final int value)
{
assertIsWriteable ();
this.objectKey = value;
}

public int getObjectKey ()
{
return objectKey;
}

private int objectVariantKey;

public void setObjectVariantKey (final int value)
{
assertIsWriteable ();
this.objectVariantKey = value;
}

public int getObjectVariantKey ()
{
return objectVariantKey;
}

private String workingPlan;

public void setWorkingPlan (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.workingPlan = value;
}

public String getWorkingPlan ()
{
return workingPlan;
}

private String objectStatus;

public void setObjectStatus (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.objectStatus = value;
}

public String getObjectStatus ()
{
return objectStatus;
}

private String followStatus;

public void setFollowStatus (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.followStatus = value;
}

public String getFollowStatus ()
{
return followStatus;
}

private String catalogName;

public void setCatalogName (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.catalogName = value;
}

public String getCatalogName ()
{
return catalogName;
}

private String variantName;

public void setVariantName (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.variantName = value;
}

public String getVariantName ()
{
return variantName;
}

private String workingPages;

public void setWorkingPages (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.workingPages = value;
}

public String getWorkingPages ()
{
return workingPages;
}

private String folios;

public void setFolios (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.folios = value;
}

public String getFolios ()
{
return folios;
}

/**
 * The first of ten generic object slots. Through the consecutive indices, index 29 plus n reaches
 * objFieldn+1.
 */
private String objField1;

public void setObjField1 (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.objField1 = value;
}

public String getObjField1 ()
{
return objField1;
}

private String objField2;

public void setObjField2 (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.objField2 = value;
}

public String getObjField2 ()
{
return objField2;
}

private String objField3;

public void setObjField3 (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.objField3 = value;
}

public String getObjField3 ()
{
return objField3;
}

private String objField4;

public void setObjField4 (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.objField4 = value;
}

public String getObjField4 ()
{
return objField4;
}

private String objField5;

public void setObjField5 (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.objField5 = value;
}

public String getObjField5 ()
{
return objField5;
}

private String objField6;

public void setObjField6 (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.objField6 = value;
}

public String getObjField6 ()
{
return objField6;
}

private String objField7;

public void setObjField7 (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.objField7 = value;
}

public String getObjField7 ()
{
return objField7;
}

private String objField8;

public void setObjField8 (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.objField8 = value;
}

public String getObjField8 ()
{
return objField8;
}

private String objField9;

public void setObjField9 (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.objField9 = value;
}

public String getObjField9 ()
{
return objField9;
}

private String objField10;

public void setObjField10 (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.objField10 = value;
}

public String getObjField10 ()
{
return objField10;
}

/**
 * The first of five generic page slots, reached through indices 39 to 43.
 */
private String pageField1;

public void setPageField1 (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.pageField1 = value;
}

public String getPageField1 ()
{
return pageField1;
}

private String pageField2;

public void setPageField2 (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.pageField2 = value;
}

public String getPageField2 ()
{
return pageField2;
}

private String pageField3;

public void setPageField3 (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.pageField3 = value;
}

public String getPageField3 ()
{
return pageField3;
}

private String pageField4;

public void setPageField4 (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.pageField4 = value;
}

public String getPageField4 ()
{
return pageField4;
}

private String pageField5;

public void setPageField5 (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.pageField5 = value;
}

public String getPageField5 ()
{
return pageField5;
}

/**
 * Takes a short, so a caller holding an int must cast it, and values above 32767 wrap on that
 * cast.
 */
private short posNumber;

public void setPosNumber (final short value)
{
assertIsWriteable ();
this.posNumber = value;
}

public short getPosNumber ()
{
return posNumber;
}

/**
 * Stored apart from posNumber. Neither setter updates the other field, so a formatted number here
 * can disagree with the short value.
 */
private String posNumberStr;

public void setPosNumberStr (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.posNumberStr = value;
}

public String getPosNumberStr ()
{
return posNumberStr;
}

/**
 * The accessors are spelled AElementType, but FIELDINFO names the field aElementType, and that
 * spelling is the one findJobListRowField expects.
 */
private String aElementType;

public void setAElementType (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.aElementType = value;
}

public String getAElementType ()
{
return aElementType;
}

/**
 * objectCatalogTypeKey and elementTypeKey are the last two int slots, at indices 47 and 48.
 */
private int objectCatalogTypeKey;

public void setObjectCatalogTypeKey (final int value)
{
assertIsWriteable ();
this.objectCatalogTypeKey = value;
}

public int getObjectCatalogTypeKey ()
{
return objectCatalogTypeKey;
}

private int elementTypeKey;

public void setElementTypeKey (final int value)
{
assertIsWriteable ();
this.elementTypeKey = value;
}

public int getElementTypeKey ()
{
return elementTypeKey;
}

private String advertisingCircleInfo;

public void setAdvertisingCircleInfo (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.advertisingCircleInfo = value;
}

public String getAdvertisingCircleInfo ()
{
return advertisingCircleInfo;
}

/**
 * The last field, at index 50. A new field would follow it with index 51 and need entries in
 * FIELDINFO, assign, clear and the typed switches.
 */
private String penCorrMark;

public void setPenCorrMark (final String value)
throws NullPointerException
{
if (null==value)
{
throw new NullPointerException ("Set method called with null value");
}
assertIsWriteable ();
this.penCorrMark = value;
}

public String getPenCorrMark ()
{
return penCorrMark;
}
}
