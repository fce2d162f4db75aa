package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMDate;

import java.util.Date;

/**
 * The class JobSearchResultDataData holds the data of the business object JobSearchResultData.
 */
@SuppressWarnings("javadoc")
public final class JobSearchResultDataData extends DataSet implements Cloneable {

    /**
     * Each index is both the position of that field's entry in FIELDINFO and the case label used
     * by the typed get/set switches. The indices run from 0 to 52 without gaps. Renumbering one
     * constant without reordering FIELDINFO makes the name, type, length and flags lookups report
     * another field's metadata.
     */
    public static final int JOBSEARCHRESULTDATA_NJOBKEY_IDX = 0;
    public static final int JOBSEARCHRESULTDATA_AJOBTITLE_IDX = 1;
    public static final int JOBSEARCHRESULTDATA_NJOBSTATE_IDX = 2;
    public static final int JOBSEARCHRESULTDATA_ASUBMITTER_IDX = 3;
    public static final int JOBSEARCHRESULTDATA_AFINISHER_IDX = 4;
    public static final int JOBSEARCHRESULTDATA_ACREATIONDATE_IDX = 5;
    public static final int JOBSEARCHRESULTDATA_ASTARTDATE_IDX = 6;
    public static final int JOBSEARCHRESULTDATA_ADUEDATE_IDX = 7;
    public static final int JOBSEARCHRESULTDATA_AFINISHEDDATE_IDX = 8;
    public static final int JOBSEARCHRESULTDATA_NDURATION_IDX = 9;
    public static final int JOBSEARCHRESULTDATA_AINFO_IDX = 10;
    public static final int JOBSEARCHRESULTDATA_ACOMMENT_IDX = 11;
    public static final int JOBSEARCHRESULTDATA_ARECIPIENTS_IDX = 12;
    public static final int JOBSEARCHRESULTDATA_AATTACHMENTS_IDX = 13;
    public static final int JOBSEARCHRESULTDATA_AOBJECTNAME_IDX = 14;
    public static final int JOBSEARCHRESULTDATA_NOBJECTTYPE_IDX = 15;
    public static final int JOBSEARCHRESULTDATA_AWORKINGPLAN_IDX = 16;
    public static final int JOBSEARCHRESULTDATA_AOBJECTSTATUS_IDX = 17;
    public static final int JOBSEARCHRESULTDATA_AFOLLOWSTATUS_IDX = 18;
    public static final int JOBSEARCHRESULTDATA_ACATALOGNAME_IDX = 19;
    public static final int JOBSEARCHRESULTDATA_AVARIANTNAME_IDX = 20;
    public static final int JOBSEARCHRESULTDATA_NFIRSTPAGE_IDX = 21;
    public static final int JOBSEARCHRESULTDATA_NLASTPAGE_IDX = 22;
    public static final int JOBSEARCHRESULTDATA_NFIRSTFOLIO_IDX = 23;
    public static final int JOBSEARCHRESULTDATA_NLASTFOLIO_IDX = 24;
    public static final int JOBSEARCHRESULTDATA_ADOCFIELD1_IDX = 25;
    public static final int JOBSEARCHRESULTDATA_ADOCFIELD2_IDX = 26;
    public static final int JOBSEARCHRESULTDATA_ADOCFIELD3_IDX = 27;
    public static final int JOBSEARCHRESULTDATA_ADOCFIELD4_IDX = 28;
    public static final int JOBSEARCHRESULTDATA_ADOCFIELD5_IDX = 29;
    public static final int JOBSEARCHRESULTDATA_ADOCFIELD6_IDX = 30;
    public static final int JOBSEARCHRESULTDATA_ADOCFIELD7_IDX = 31;
    public static final int JOBSEARCHRESULTDATA_ADOCFIELD8_IDX = 32;
    public static final int JOBSEARCHRESULTDATA_ADOCFIELD9_IDX = 33;
    public static final int JOBSEARCHRESULTDATA_ADOCFIELD10_IDX = 34;
    public static final int JOBSEARCHRESULTDATA_APAGEFIELD1_IDX = 35;
    public static final int JOBSEARCHRESULTDATA_APAGEFIELD2_IDX = 36;
    public static final int JOBSEARCHRESULTDATA_APAGEFIELD3_IDX = 37;
    public static final int JOBSEARCHRESULTDATA_APAGEFIELD4_IDX = 38;
    public static final int JOBSEARCHRESULTDATA_APAGEFIELD5_IDX = 39;
    public static final int JOBSEARCHRESULTDATA_NPOSNUMBER_IDX = 40;
    public static final int JOBSEARCHRESULTDATA_NPOSNUMBERTYPE_IDX = 41;
    public static final int JOBSEARCHRESULTDATA_AELEMENTTYPE_IDX = 42;
    public static final int JOBSEARCHRESULTDATA_AELEFIELD1_IDX = 43;
    public static final int JOBSEARCHRESULTDATA_AELEFIELD2_IDX = 44;
    public static final int JOBSEARCHRESULTDATA_AELEFIELD3_IDX = 45;
    public static final int JOBSEARCHRESULTDATA_AELEFIELD4_IDX = 46;
    public static final int JOBSEARCHRESULTDATA_AELEFIELD5_IDX = 47;
    public static final int JOBSEARCHRESULTDATA_AELEFIELD6_IDX = 48;
    public static final int JOBSEARCHRESULTDATA_AELEFIELD7_IDX = 49;
    public static final int JOBSEARCHRESULTDATA_AELEFIELD8_IDX = 50;
    public static final int JOBSEARCHRESULTDATA_AELEFIELD9_IDX = 51;
    public static final int JOBSEARCHRESULTDATA_AELEFIELD10_IDX = 52;

    /**
     * There are 53 entries, one for each _IDX constant and in the same order: the entry at
     * position k must describe the field whose constant is k. For example, entry 7 is "aDueDate",
     * matching JOBSEARCHRESULTDATA_ADUEDATE_IDX = 7. Adding a field takes an entry here, an index
     * constant, the member, a line in clear and in assign, and a case in each matching get/set
     * switch.
     */
    private static final FieldInfo[] FIELDINFO = { new FieldInfo(1, 2, "nJobKey", 0),
            new FieldInfo(2, 14, "aJobTitle", 250), new FieldInfo(0, 1, "nJobState", 0),
            new FieldInfo(2, 14, "aSubmitter", 20), new FieldInfo(2, 14, "aFinisher", 20),
            new FieldInfo(2, 8, "aCreationDate", 0), new FieldInfo(2, 8, "aStartDate", 0),
            new FieldInfo(2, 8, "aDueDate", 0), new FieldInfo(2, 8, "aFinishedDate", 0),
            new FieldInfo(0, 2, "nDuration", 0), new FieldInfo(2, 14, "aInfo", 2000),
            new FieldInfo(2, 14, "aComment", 2000), new FieldInfo(2, 14, "aRecipients", 2000),
            new FieldInfo(2, 14, "aAttachments", 2000), new FieldInfo(2, 14, "aObjectName", 250),
            new FieldInfo(0, 1, "nObjectType", 0), new FieldInfo(2, 14, "aWorkingPlan", 80),
            new FieldInfo(2, 14, "aObjectStatus", 40), new FieldInfo(2, 14, "aFollowStatus", 40),
            new FieldInfo(2, 14, "aCatalogName", 80), new FieldInfo(2, 14, "aVariantName", 40),
            new FieldInfo(0, 2, "nFirstPage", 0), new FieldInfo(0, 2, "nLastPage", 0),
            new FieldInfo(0, 2, "nFirstFolio", 0), new FieldInfo(0, 2, "nLastFolio", 0),
            new FieldInfo(2, 14, "aDocField1", 2000), new FieldInfo(2, 14, "aDocField2", 2000),
            new FieldInfo(2, 14, "aDocField3", 2000), new FieldInfo(2, 14, "aDocField4", 2000),
            new FieldInfo(2, 14, "aDocField5", 2000), new FieldInfo(2, 14, "aDocField6", 2000),
            new FieldInfo(2, 14, "aDocField7", 2000), new FieldInfo(2, 14, "aDocField8", 2000),
            new FieldInfo(2, 14, "aDocField9", 2000), new FieldInfo(2, 14, "aDocField10", 2000),
            new FieldInfo(2, 14, "aPageField1", 2000), new FieldInfo(2, 14, "aPageField2", 2000),
            new FieldInfo(2, 14, "aPageField3", 2000), new FieldInfo(2, 14, "aPageField4", 2000),
            new FieldInfo(2, 14, "aPageField5", 2000), new FieldInfo(0, 1, "nPosNumber", 0),
            new FieldInfo(0, 1, "nPosNumberType", 0), new FieldInfo(2, 14, "aElementType", 40),
            new FieldInfo(2, 14, "aEleField1", 2000), new FieldInfo(2, 14, "aEleField2", 2000),
            new FieldInfo(2, 14, "aEleField3", 2000), new FieldInfo(2, 14, "aEleField4", 2000),
            new FieldInfo(2, 14, "aEleField5", 2000), new FieldInfo(2, 14, "aEleField6", 2000),
            new FieldInfo(2, 14, "aEleField7", 2000), new FieldInfo(2, 14, "aEleField8", 2000),
            new FieldInfo(2, 14, "aEleField9", 2000), new FieldInfo(2, 14, "aEleField10", 2000) };

    /**
     * nJobKey is the only key field. createKeyObj and hashCode also read nJobKey and nothing else,
     * so all three must change together if the key changes.
     */
    private final static int[] KEYLIST = { JOBSEARCHRESULTDATA_NJOBKEY_IDX };

    /**
     * The field nJobKey
     */
    private int nJobKey;

    /**
     * The field aJobTitle
     */
    private String aJobTitle;

    /**
     * The field nJobState
     */
    private short nJobState;

    /**
     * The field aSubmitter
     */
    private String aSubmitter;

    /**
     * The field aFinisher
     */
    private String aFinisher;

    /**
     * The field aCreationDate
     */
    private Date aCreationDate;

    /**
     * The field aStartDate
     */
    private Date aStartDate;

    /**
     * The field aDueDate
     */
    private Date aDueDate;

    /**
     * The field aFinishedDate
     */
    private Date aFinishedDate;

    /**
     * The field nDuration
     */
    private int nDuration;

    /**
     * The field aInfo
     */
    private String aInfo;

    /**
     * The field aComment
     */
    private String aComment;

    /**
     * The field aRecipients
     */
    private String aRecipients;

    /**
     * The field aAttachments
     */
    private String aAttachments;

    /**
     * The field aObjectName
     */
    private String aObjectName;

    /**
     * The field nObjectType
     */
    private short nObjectType;

    /**
     * The field aWorkingPlan
     */
    private String aWorkingPlan;

    /**
     * The field aObjectStatus
     */
    private String aObjectStatus;

    /**
     * The field aFollowStatus
     */
    private String aFollowStatus;

    /**
     * The field aCatalogName
     */
    private String aCatalogName;

    /**
     * The field aVariantName
     */
    private String aVariantName;

    /**
     * The field nFirstPage
     */
    private int nFirstPage;

    /**
     * The field nLastPage
     */
    private int nLastPage;

    /**
     * The field nFirstFolio
     */
    private int nFirstFolio;

    /**
     * The field nLastFolio
     */
    private int nLastFolio;

    /**
     * The field aDocField1
     */
    private String aDocField1;

    /**
     * The field aDocField2
     */
    private String aDocField2;

    /**
     * The field aDocField3
     */
    private String aDocField3;

    /**
     * The field aDocField4
     */
    private String aDocField4;

    /**
     * The field aDocField5
     */
    private String aDocField5;

    /**
     * The field aDocField6
     */
    private String aDocField6;

    /**
     * The field aDocField7
     */
    private String aDocField7;

    /**
     * The field aDocField8
     */
    private String aDocField8;

    /**
     * The field aDocField9
     */
    private String aDocField9;

    /**
     * The field aDocField10
     */
    private String aDocField10;

    /**
     * The field aPageField1
     */
    private String aPageField1;

    /**
     * The field aPageField2
     */
    private String aPageField2;

    /**
     * The field aPageField3
     */
    private String aPageField3;

    /**
     * The field aPageField4
     */
    private String aPageField4;

    /**
     * The field aPageField5
     */
    private String aPageField5;

    /**
     * The field nPosNumber
     */
    private short nPosNumber;

    /**
     * The field nPosNumberType
     */
    private short nPosNumberType;

    /**
     * The field aElementType
     */
    private String aElementType;

    /**
     * The field aEleField1
     */
    private String aEleField1;

    /**
     * The field aEleField2
     */
    private String aEleField2;

    /**
     * The field aEleField3
     */
    private String aEleField3;

    /**
     * The field aEleField4
     */
    private String aEleField4;

    /**
     * The field aEleField5
     */
    private String aEleField5;

    /**
     * The field aEleField6
     */
    private String aEleField6;

    /**
     * The field aEleField7
     */
    private String aEleField7;

    /**
     * The field aEleField8
     */
    private String aEleField8;

    /**
     * The field aEleField9
     */
    private String aEleField9;

    /**
     * The field aEleField10
     */
    private String aEleField10;

    /**
     * Retrieve the length of a field in JobSearchResultData via its index.
     * 
     * @param nIdx
     *            The index of the field of the business object JobSearchResultData.
     * 
     * @return The length of the field at the given index.
     */
    public static int getJobSearchResultDataFieldLength(int nIdx) {

        // The static lookups index FIELDINFO directly. An index outside 0..52 throws
        // ArrayIndexOutOfBoundsException, unlike the switch-based accessors, which throw
        // IllegalArgumentException.
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Retrieve the name of a field in JobSearchResultData via its index.
     * 
     * @param nIdx
     *            The index of the field of the business object JobSearchResultData.
     * 
     * @return The name of the field at the given index.
     */
    public static String getJobSearchResultDataFieldName(int nIdx) {

        return FIELDINFO[nIdx].getField();
    }

    /**
     * Retrieve the type of a field in JobSearchResultData via its index.
     * 
     * @param nIdx
     *            The index of the field of the business object JobSearchResultData.
     * 
     * @return The type of the field at the given index.
     */
    public static int getJobSearchResultDataFieldType(int nIdx) {

        return FIELDINFO[nIdx].getType();
    }

    /**
     * Retrieve the flags of a field in JobSearchResultData via its index.
     * 
     * @param nIdx
     *            The index of the field of the business object JobSearchResultData.
     * 
     * @return The flags of the field at the given index.
     */
    public static int getJobSearchResultDataFieldFlags(int nIdx) {

        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Returns the number of fields found in JobSearchResultData.
     * 
     * @return The number of fields found in JobSearchResultData.
     */
    public static int numJobSearchResultDataFields() {

        return FIELDINFO.length;
    }

    /**
     * Return the index of a field in JobSearchResultData via its name.
     * 
     * @param name
     *            The name of the field whose index is to be found.
     * 
     * @return The index of the given field.
     */
    public static int findJobSearchResultDataField(String name) {

        // A null name skips the loop and falls through to the IllegalArgumentException below, with
        // the message "Illegal field name: null". It does not raise NullPointerException.
        if (name != null) {
            int nCount = numJobSearchResultDataFields();

            for (int nIdx = 0; nIdx < nCount; nIdx++) {
                // The match is exact and case-sensitive against the names in FIELDINFO. "aDueDate"
                // gives 7, while "aduedate" or "ADueDate" throw. This is a linear scan over the 53
                // entries.
                if (name.equals(getJobSearchResultDataFieldName(nIdx))) {
                    return nIdx;
                }
            }
        }

        // There is no sentinel such as -1 for an unknown name. Callers that may pass an arbitrary
        // name must catch this exception.
        throw new IllegalArgumentException("Illegal field name: " + name);
    }

    /**
     * Create a new empty JobSearchResultDataData object
     */
    public JobSearchResultDataData() {
        // clear() runs assertIsWriteable, so construction throws if that check rejects a new
        // instance. After clear every String field is "" and every Date field is a non-null Date.
        // Together with the null checks in all setters, this keeps String and Date fields non-null
        // for the life of the instance.
        clear();
    }

    /**
     * Create a new JobSearchResultDataData object as copy of the given {@code JobSearchResultDataData} instance.
     * 
     * @param dataset
     *            The {@code DataSet} object to use as content template.
     */
    public JobSearchResultDataData(JobSearchResultDataData dataset) {

        // clear() is not needed first because assign overwrites all 53 fields. A null argument
        // throws NullPointerException from assign, and assign's assertIsWriteable check also
        // applies to the new instance.
        assign(dataset);
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {

        // The hash depends on nJobKey alone. Two instances with the same key and different other
        // fields hash alike. If nJobKey is changed through setNJobKey or setLongField while the
        // instance is in a HashSet or used as a HashMap key, the instance is left in the wrong
        // bucket and lookups miss it.
        return nJobKey;
    }

    /**
     * Clones this JobSearchResultDataData as JobSearchResultDataData
     *
     * @return The clone of this JobSearchResultDataData.
     */
    @Override
    public JobSearchResultDataData clone() {

        // Cloning goes through the copy constructor rather than super.clone(). The clone therefore
        // shares the source's Date objects. State held by DataSet itself is not touched by assign,
        // so the clone takes it from construction, not from the source.
        return new JobSearchResultDataData(this);
    }

    /**
     * Gets the number of possible fields of this {@code DataSet} object.
     * 
     * @return The number of possible fields in {@code DataSet}.
     */
    public int numFields() {

        // Always equal to numJobSearchResultDataFields(), currently 53.
        return FIELDINFO.length;
    }

    /**
     * This method is used to assign an existing DataSet of the business object 'JobSearchResultData' with a new
     * value
     * 
     * @param dataSetObj
     *            The dataset which is to assign with the new value.
     */
    public void assign(AbstractDataSet dataSetObj) {

        // Writeability is checked before the argument. An instance that assertIsWriteable rejects
        // fails the same way whether the argument is null, of the wrong type or valid.
        assertIsWriteable();

        if (dataSetObj == null) {
            throw new NullPointerException("DataSet to assign missing");
        }

        // The class is final, so this instanceof accepts exactly this type. Any other
        // AbstractDataSet is rejected with a message such as "Illegal parameter type
        // (found/expected: x.OtherData/JobSearchResultDataData)." The found part uses the full
        // class name, the expected part the simple name.
        if (!(dataSetObj instanceof JobSearchResultDataData)) {
            throw new IllegalArgumentException("Illegal parameter type " + "(found/expected: " + dataSetObj.getClass()
                    .getName() + '/' + JobSearchResultDataData.class.getSimpleName() + ").");
        }

        JobSearchResultDataData dataset = (JobSearchResultDataData) dataSetObj;

        // Every field must be listed here. The copy constructor does not call clear() first, so a
        // field left out of this list would keep its Java default of null or 0 in a copy. That
        // would break the rule, kept everywhere else, that String and Date fields are never null.
        // On a plain assign, a missing field would keep the target's old value.
        nJobKey = dataset.nJobKey;
        aJobTitle = dataset.aJobTitle;
        nJobState = dataset.nJobState;
        aSubmitter = dataset.aSubmitter;
        aFinisher = dataset.aFinisher;
        // Date fields are copied by reference, so after assign, the copy constructor or clone both
        // instances hold the same Date objects. Calling setTime on a date taken from either
        // instance changes the value seen by the other. The String fields are shared the same way,
        // but since String is immutable that sharing has no visible effect.
        aCreationDate = dataset.aCreationDate;
        aStartDate = dataset.aStartDate;
        aDueDate = dataset.aDueDate;
        aFinishedDate = dataset.aFinishedDate;
        nDuration = dataset.nDuration;
        aInfo = dataset.aInfo;
        aComment = dataset.aComment;
        aRecipients = dataset.aRecipients;
        aAttachments = dataset.aAttachments;
        aObjectName = dataset.aObjectName;
        nObjectType = dataset.nObjectType;
        aWorkingPlan = dataset.aWorkingPlan;
        aObjectStatus = dataset.aObjectStatus;
        aFollowStatus = dataset.aFollowStatus;
        aCatalogName = dataset.aCatalogName;
        aVariantName = dataset.aVariantName;
        nFirstPage = dataset.nFirstPage;
        nLastPage = dataset.nLastPage;
        nFirstFolio = dataset.nFirstFolio;
        nLastFolio = dataset.nLastFolio;
        aDocField1 = dataset.aDocField1;
        aDocField2 = dataset.aDocField2;
        aDocField3 = dataset.aDocField3;
        aDocField4 = dataset.aDocField4;
        aDocField5 = dataset.aDocField5;
        aDocField6 = dataset.aDocField6;
        aDocField7 = dataset.aDocField7;
        aDocField8 = dataset.aDocField8;
        aDocField9 = dataset.aDocField9;
        aDocField10 = dataset.aDocField10;
        aPageField1 = dataset.aPageField1;
        aPageField2 = dataset.aPageField2;
        aPageField3 = dataset.aPageField3;
        aPageField4 = dataset.aPageField4;
        aPageField5 = dataset.aPageField5;
        nPosNumber = dataset.nPosNumber;
        nPosNumberType = dataset.nPosNumberType;
        aElementType = dataset.aElementType;
        aEleField1 = dataset.aEleField1;
        aEleField2 = dataset.aEleField2;
        aEleField3 = dataset.aEleField3;
        aEleField4 = dataset.aEleField4;
        aEleField5 = dataset.aEleField5;
        aEleField6 = dataset.aEleField6;
        aEleField7 = dataset.aEleField7;
        aEleField8 = dataset.aEleField8;
        aEleField9 = dataset.aEleField9;
        aEleField10 = dataset.aEleField10;
    }

    /**
     * Gets the type of the field with the given field index of this {@code DataSet} object.
     * 
     * @param nIdx
     *            Field index
     * 
     * @return The type of the field.
     */
    @Override
    public int getFieldType(int nIdx) {

        // Reads the same array as the static helpers, so an index outside 0..52 throws
        // ArrayIndexOutOfBoundsException here as well.
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Gets the name of the field with the given index of this {@code DataSet}.
     * 
     * @param nIdx
     *            The index of the field.
     * 
     * @return The name of the field with the given index.
     */
    public String getFieldName(int nIdx) {

        return FIELDINFO[nIdx].getField();
    }

    /**
     * Returns the flags of field's index.
     * 
     * @param nIdx
     *            Field's index
     * 
     * @return The field flags
     */
    public int getFieldFlags(int nIdx) {

        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Returns the length of field's index.
     * 
     * @param nIdx
     *            Field's index
     * 
     * @return The field length
     */
    public int getFieldLen(int nIdx) {

        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Creates a new empty {@code DataSet} of this type.
     * 
     * @return The created {@code DataSet}.
     */

    @Override
    public JobSearchResultDataData createDataSet() {

        // The new instance is cleared by its constructor. It is not a copy of this one.
        return new JobSearchResultDataData();
    }

    /**
     * Returns the table name of this data set.
     * 
     * @return The table name.
     */
    public String getTabName() {

        // The same constant is returned whatever the contents of the dataset.
        return "JobSearchResultData";
    }

    /**
     * Reset all fields in JobSearchResultData.
     */
    @SuppressWarnings("deprecation")
    public void clear() {

        // Writeability is checked before any field is reset. When the check throws, the instance
        // keeps all its values.
        assertIsWriteable();
        nJobKey = 0;
        aJobTitle = "";
        nJobState = 0;
        aSubmitter = "";
        aFinisher = "";
        // Each of the four date fields gets its own Date built from the default date's millisecond
        // value instead of sharing one object. Changing one cleared date through setTime therefore
        // leaves the other three and the default date itself untouched.
        aCreationDate = new Date(CMDate.getDefaultDate().getTime());
        aStartDate = new Date(CMDate.getDefaultDate().getTime());
        aDueDate = new Date(CMDate.getDefaultDate().getTime());
        aFinishedDate = new Date(CMDate.getDefaultDate().getTime());
        nDuration = 0;
        aInfo = "";
        aComment = "";
        aRecipients = "";
        aAttachments = "";
        aObjectName = "";
        nObjectType = 0;
        aWorkingPlan = "";
        aObjectStatus = "";
        aFollowStatus = "";
        aCatalogName = "";
        aVariantName = "";
        nFirstPage = 0;
        nLastPage = 0;
        nFirstFolio = 0;
        nLastFolio = 0;
        aDocField1 = "";
        aDocField2 = "";
        aDocField3 = "";
        aDocField4 = "";
        aDocField5 = "";
        aDocField6 = "";
        aDocField7 = "";
        aDocField8 = "";
        aDocField9 = "";
        aDocField10 = "";
        aPageField1 = "";
        aPageField2 = "";
        aPageField3 = "";
        aPageField4 = "";
        aPageField5 = "";
        nPosNumber = 0;
        nPosNumberType = 0;
        aElementType = "";
        aEleField1 = "";
        aEleField2 = "";
        aEleField3 = "";
        aEleField4 = "";
        aEleField5 = "";
        aEleField6 = "";
        aEleField7 = "";
        aEleField8 = "";
        aEleField9 = "";
        aEleField10 = "";
    }

    /**
     * Gets int values from DataSet object.
     * 
     * @param nIdx
     *            Field's index of the JobSearchResultData
     * @return Value of the field with the index.
     */
    public int getNumericField(int nIdx) {

        // Covers all ten numeric fields, six int and four short. Shorts widen to int with the sign
        // kept, so an nJobState of -3 returns -3. String and date indices throw.
        switch (nIdx) {
        case JOBSEARCHRESULTDATA_NJOBKEY_IDX:
            return nJobKey;
        case JOBSEARCHRESULTDATA_NJOBSTATE_IDX:
            return nJobState;
        case JOBSEARCHRESULTDATA_NDURATION_IDX:
            return nDuration;
        case JOBSEARCHRESULTDATA_NOBJECTTYPE_IDX:
            return nObjectType;
        case JOBSEARCHRESULTDATA_NFIRSTPAGE_IDX:
            return nFirstPage;
        case JOBSEARCHRESULTDATA_NLASTPAGE_IDX:
            return nLastPage;
        case JOBSEARCHRESULTDATA_NFIRSTFOLIO_IDX:
            return nFirstFolio;
        case JOBSEARCHRESULTDATA_NLASTFOLIO_IDX:
            return nLastFolio;
        case JOBSEARCHRESULTDATA_NPOSNUMBER_IDX:
            return nPosNumber;
        case JOBSEARCHRESULTDATA_NPOSNUMBERTYPE_IDX:
            return nPosNumberType;

        default: {

            // The same exception is used for an index naming a non-numeric field and for an index
            // outside 0..52.
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        }

    }

    /**
     * Gets short values from JobSearchResultData object.
     * 
     * @param nIdx
     *            Field's index of the JobSearchResultData
     * @return Value of the field with the index.
     */
    @Override
    public short getShortField(int nIdx) {

        // Only the four short fields are accepted. Int fields throw even when their value would
        // fit in a short: with nJobKey = 5, getShortField(JOBSEARCHRESULTDATA_NJOBKEY_IDX) still
        // throws.
        switch (nIdx) {
        case JOBSEARCHRESULTDATA_NJOBSTATE_IDX:
            return nJobState;
        case JOBSEARCHRESULTDATA_NOBJECTTYPE_IDX:
            return nObjectType;
        case JOBSEARCHRESULTDATA_NPOSNUMBER_IDX:
            return nPosNumber;
        case JOBSEARCHRESULTDATA_NPOSNUMBERTYPE_IDX:
            return nPosNumberType;

        default: {

            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        }

    }

    /**
     * Sets short values to this {@code DataSet} object.
     * 
     * @param nIdx
     *            Field's index of the JobSearchResultData
     * 
     * @param value
     *            Short value which will set to the field.
     */
    @Override
    public void setShortField(int nIdx, short value) {

        // There is no narrowing here: only the four short fields can be set. The int fields go
        // through setLongField.
        assertIsWriteable();

        switch (nIdx) {
        case JOBSEARCHRESULTDATA_NJOBSTATE_IDX:
            nJobState = value;
            break;
        case JOBSEARCHRESULTDATA_NOBJECTTYPE_IDX:
            nObjectType = value;
            break;
        case JOBSEARCHRESULTDATA_NPOSNUMBER_IDX:
            nPosNumber = value;
            break;
        case JOBSEARCHRESULTDATA_NPOSNUMBERTYPE_IDX:
            nPosNumberType = value;
            break;

        default: {

            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        }

    }

    /**
     * Gets date values from DataSet object.
     * 
     * @param nIdx
     *            Field's index of the JobSearchResultData
     * @return Date Value of the field with the index.
     */
    @Override
    public Date getDateTimeField(int nIdx) {

        // The stored Date object itself is returned, so changes a caller makes to it show up in
        // this dataset.
        switch (nIdx) {
        case JOBSEARCHRESULTDATA_ACREATIONDATE_IDX:
            return aCreationDate;
        case JOBSEARCHRESULTDATA_ASTARTDATE_IDX:
            return aStartDate;
        case JOBSEARCHRESULTDATA_ADUEDATE_IDX:
            return aDueDate;
        case JOBSEARCHRESULTDATA_AFINISHEDDATE_IDX:
            return aFinishedDate;

        default: {

            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        }

    }

    /**
     * Sets date values to this {@code DataSet} object.
     * 
     * @param nIdx
     *            Field's index of the JobSearchResultData
     * 
     * @param value
     *            Date values which will set to the field.
     */
    @Override
    public void setDateTimeField(int nIdx, Date value) {

        assertIsWriteable();

        // Null is rejected before the index is examined. A null value paired with a non-date index
        // therefore raises NullPointerException, not the DATASET_TYPE_MISMATCH
        // IllegalArgumentException.
        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        switch (nIdx) {
        case JOBSEARCHRESULTDATA_ACREATIONDATE_IDX:
            // The value is stored without copying. The caller keeps a reference to the same Date
            // this dataset now holds.
            aCreationDate = value;
            break;
        case JOBSEARCHRESULTDATA_ASTARTDATE_IDX:
            aStartDate = value;
            break;
        case JOBSEARCHRESULTDATA_ADUEDATE_IDX:
            aDueDate = value;
            break;
        case JOBSEARCHRESULTDATA_AFINISHEDDATE_IDX:
            aFinishedDate = value;
            break;

        default: {

            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        }

    }

    /**
     * Gets long values from JobSearchResultData object.
     * 
     * @param nIdx
     *            Field's index of the JobSearchResultData
     * @return int Value of the field with the index.
     */
    @Override
    public int getLongField(int nIdx) {

        // Despite the name, this returns int and covers only the six int fields. The short fields
        // throw here and must be read through getShortField or getNumericField.
        switch (nIdx) {
        case JOBSEARCHRESULTDATA_NJOBKEY_IDX:
            return nJobKey;
        case JOBSEARCHRESULTDATA_NDURATION_IDX:
            return nDuration;
        case JOBSEARCHRESULTDATA_NFIRSTPAGE_IDX:
            return nFirstPage;
        case JOBSEARCHRESULTDATA_NLASTPAGE_IDX:
            return nLastPage;
        case JOBSEARCHRESULTDATA_NFIRSTFOLIO_IDX:
            return nFirstFolio;
        case JOBSEARCHRESULTDATA_NLASTFOLIO_IDX:
            return nLastFolio;

        default: {

            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        }

    }

    /**
     * Sets long values to this {@code DataSet} object.
     * 
     * @param nIdx
     *            Field's index of the JobSearchResultData
     * 
     * @param value
     *            Long values which will set to the field.
     */
    @Override
    public void setLongField(int nIdx, int value) {

        // Takes an int, not a long, and accepts only the six int fields. The short fields throw
        // here.
        assertIsWriteable();

        switch (nIdx) {
        case JOBSEARCHRESULTDATA_NJOBKEY_IDX:
            nJobKey = value;
            break;
        case JOBSEARCHRESULTDATA_NDURATION_IDX:
            nDuration = value;
            break;
        case JOBSEARCHRESULTDATA_NFIRSTPAGE_IDX:
            nFirstPage = value;
            break;
        case JOBSEARCHRESULTDATA_NLASTPAGE_IDX:
            nLastPage = value;
            break;
        case JOBSEARCHRESULTDATA_NFIRSTFOLIO_IDX:
            nFirstFolio = value;
            break;
        case JOBSEARCHRESULTDATA_NLASTFOLIO_IDX:
            nLastFolio = value;
            break;

        default: {

            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        }

    }

    /**
     * Gets string values from JobSearchResultData object.
     * 
     * @param nIdx
     *            Field's index of the JobSearchResultData
     * @return String Value of the field with the index.
     */
    @Override
    public String getStringField(int nIdx) {

        // Covers the 39 String fields. Together with 4 dates, 4 shorts and 6 ints, these make up
        // the 53 fields.
        switch (nIdx) {
        case JOBSEARCHRESULTDATA_AJOBTITLE_IDX:
            return aJobTitle;
        case JOBSEARCHRESULTDATA_ASUBMITTER_IDX:
            return aSubmitter;
        case JOBSEARCHRESULTDATA_AFINISHER_IDX:
            return aFinisher;
        case JOBSEARCHRESULTDATA_AINFO_IDX:
            return aInfo;
        case JOBSEARCHRESULTDATA_ACOMMENT_IDX:
            return aComment;
        case JOBSEARCHRESULTDATA_ARECIPIENTS_IDX:
            return aRecipients;
        case JOBSEARCHRESULTDATA_AATTACHMENTS_IDX:
            return aAttachments;
        case JOBSEARCHRESULTDATA_AOBJECTNAME_IDX:
            return aObjectName;
        case JOBSEARCHRESULTDATA_AWORKINGPLAN_IDX:
            return aWorkingPlan;
        case JOBSEARCHRESULTDATA_AOBJECTSTATUS_IDX:
            return aObjectStatus;
        case JOBSEARCHRESULTDATA_AFOLLOWSTATUS_IDX:
            return aFollowStatus;
        case JOBSEARCHRESULTDATA_ACATALOGNAME_IDX:
            return aCatalogName;
        case JOBSEARCHRESULTDATA_AVARIANTNAME_IDX:
            return aVariantName;
        case JOBSEARCHRESULTDATA_ADOCFIELD1_IDX:
            return aDocField1;
        case JOBSEARCHRESULTDATA_ADOCFIELD2_IDX:
            return aDocField2;
        case JOBSEARCHRESULTDATA_ADOCFIELD3_IDX:
            return aDocField3;
        case JOBSEARCHRESULTDATA_ADOCFIELD4_IDX:
            return aDocField4;
        case JOBSEARCHRESULTDATA_ADOCFIELD5_IDX:
            return aDocField5;
        case JOBSEARCHRESULTDATA_ADOCFIELD6_IDX:
            return aDocField6;
        case JOBSEARCHRESULTDATA_ADOCFIELD7_IDX:
            return aDocField7;
        case JOBSEARCHRESULTDATA_ADOCFIELD8_IDX:
            return aDocField8;
        case JOBSEARCHRESULTDATA_ADOCFIELD9_IDX:
            return aDocField9;
        case JOBSEARCHRESULTDATA_ADOCFIELD10_IDX:
            return aDocField10;
        case JOBSEARCHRESULTDATA_APAGEFIELD1_IDX:
            return aPageField1;
        case JOBSEARCHRESULTDATA_APAGEFIELD2_IDX:
            return aPageField2;
        case JOBSEARCHRESULTDATA_APAGEFIELD3_IDX:
            return aPageField3;
        case JOBSEARCHRESULTDATA_APAGEFIELD4_IDX:
            return aPageField4;
        case JOBSEARCHRESULTDATA_APAGEFIELD5_IDX:
            return aPageField5;
        case JOBSEARCHRESULTDATA_AELEMENTTYPE_IDX:
            return aElementType;
        case JOBSEARCHRESULTDATA_AELEFIELD1_IDX:
            return aEleField1;
        case JOBSEARCHRESULTDATA_AELEFIELD2_IDX:
            return aEleField2;
        case JOBSEARCHRESULTDATA_AELEFIELD3_IDX:
            return aEleField3;
        case JOBSEARCHRESULTDATA_AELEFIELD4_IDX:
            return aEleField4;
        case JOBSEARCHRESULTDATA_AELEFIELD5_IDX:
            return aEleField5;
        case JOBSEARCHRESULTDATA_AELEFIELD6_IDX:
            return aEleField6;
        case JOBSEARCHRESULTDATA_AELEFIELD7_IDX:
            return aEleField7;
        case JOBSEARCHRESULTDATA_AELEFIELD8_IDX:
            return aEleField8;
        case JOBSEARCHRESULTDATA_AELEFIELD9_IDX:
            return aEleField9;
        case JOBSEARCHRESULTDATA_AELEFIELD10_IDX:
            return aEleField10;

        default: {

            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        }

    }

    /**
     * Sets String values to this {@code DataSet} object.
     * 
     * @param nIdx
     *            Field's index of the JobSearchResultData
     * 
     * @param value
     *            string value which will set to a field.
     */
    @Override
    public void setStringField(int nIdx, String value) {

        assertIsWriteable();

        // Null is rejected before the index is examined. A null value with an int, short, date or
        // out-of-range index raises NullPointerException rather than the type-mismatch
        // IllegalArgumentException.
        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        // No length is checked against FIELDINFO. A String longer than the length recorded for its
        // field is stored as given.
        switch (nIdx) {
        case JOBSEARCHRESULTDATA_AJOBTITLE_IDX:
            aJobTitle = value;
            break;
        case JOBSEARCHRESULTDATA_ASUBMITTER_IDX:
            aSubmitter = value;
            break;
        case JOBSEARCHRESULTDATA_AFINISHER_IDX:
            aFinisher = value;
            break;
        case JOBSEARCHRESULTDATA_AINFO_IDX:
            aInfo = value;
            break;
        case JOBSEARCHRESULTDATA_ACOMMENT_IDX:
            aComment = value;
            break;
        case JOBSEARCHRESULTDATA_ARECIPIENTS_IDX:
            aRecipients = value;
            break;
        case JOBSEARCHRESULTDATA_AATTACHMENTS_IDX:
            aAttachments = value;
            break;
        case JOBSEARCHRESULTDATA_AOBJECTNAME_IDX:
            aObjectName = value;
            break;
        case JOBSEARCHRESULTDATA_AWORKINGPLAN_IDX:
            aWorkingPlan = value;
            break;
        case JOBSEARCHRESULTDATA_AOBJECTSTATUS_IDX:
            aObjectStatus = value;
            break;
        case JOBSEARCHRESULTDATA_AFOLLOWSTATUS_IDX:
            aFollowStatus = value;
            break;
        case JOBSEARCHRESULTDATA_ACATALOGNAME_IDX:
            aCatalogName = value;
            break;
        case JOBSEARCHRESULTDATA_AVARIANTNAME_IDX:
            aVariantName = value;
            break;
        case JOBSEARCHRESULTDATA_ADOCFIELD1_IDX:
            aDocField1 = value;
            break;
        case JOBSEARCHRESULTDATA_ADOCFIELD2_IDX:
            aDocField2 = value;
            break;
        case JOBSEARCHRESULTDATA_ADOCFIELD3_IDX:
            aDocField3 = value;
            break;
        case JOBSEARCHRESULTDATA_ADOCFIELD4_IDX:
            aDocField4 = value;
            break;
        case JOBSEARCHRESULTDATA_ADOCFIELD5_IDX:
            aDocField5 = value;
            break;
        case JOBSEARCHRESULTDATA_ADOCFIELD6_IDX:
            aDocField6 = value;
            break;
        case JOBSEARCHRESULTDATA_ADOCFIELD7_IDX:
            aDocField7 = value;
            break;
        case JOBSEARCHRESULTDATA_ADOCFIELD8_IDX:
            aDocField8 = value;
            break;
        case JOBSEARCHRESULTDATA_ADOCFIELD9_IDX:
            aDocField9 = value;
            break;
        case JOBSEARCHRESULTDATA_ADOCFIELD10_IDX:
            aDocField10 = value;
            break;
        case JOBSEARCHRESULTDATA_APAGEFIELD1_IDX:
            aPageField1 = value;
            break;
        case JOBSEARCHRESULTDATA_APAGEFIELD2_IDX:
            aPageField2 = value;
            break;
        case JOBSEARCHRESULTDATA_APAGEFIELD3_IDX:
            aPageField3 = value;
            break;
        case JOBSEARCHRESULTDATA_APAGEFIELD4_IDX:
            aPageField4 = value;
            break;
        case JOBSEARCHRESULTDATA_APAGEFIELD5_IDX:
            aPageField5 = value;
            break;
        case JOBSEARCHRESULTDATA_AELEMENTTYPE_IDX:
            aElementType = value;
            break;
        case JOBSEARCHRESULTDATA_AELEFIELD1_IDX:
            aEleField1 = value;
            break;
        case JOBSEARCHRESULTDATA_AELEFIELD2_IDX:
            aEleField2 = value;
            break;
        case JOBSEARCHRESULTDATA_AELEFIELD3_IDX:
            aEleField3 = value;
            break;
        case JOBSEARCHRESULTDATA_AELEFIELD4_IDX:
            aEleField4 = value;
            break;
        case JOBSEARCHRESULTDATA_AELEFIELD5_IDX:
            aEleField5 = value;
            break;
        case JOBSEARCHRESULTDATA_AELEFIELD6_IDX:
            aEleField6 = value;
            break;
        case JOBSEARCHRESULTDATA_AELEFIELD7_IDX:
            aEleField7 = value;
            break;
        case JOBSEARCHRESULTDATA_AELEFIELD8_IDX:
            aEleField8 = value;
            break;
        case JOBSEARCHRESULTDATA_AELEFIELD9_IDX:
            aEleField9 = value;
            break;
        case JOBSEARCHRESULTDATA_AELEFIELD10_IDX:
            aEleField10 = value;
            break;

        default: {

            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        }

    }

    /**
     * The method createKeyObj creates a new JobSearchResultDataKeyObj object and initialized with its key fields of the DataSet.
     *
     * @return The JobSearchResultDataKeyObj obj
     */
    @Override
    public JobSearchResultDataKeyObj createKeyObj() {

        // The key object receives the current int value of nJobKey. A later setNJobKey call on
        // this dataset does not change a key object already created.
        return new JobSearchResultDataKeyObj(nJobKey);
    }

    /**
     * The method getKeyList returns a list with all indexes of the key fields.
     *
     * @return The list with the indexes of all key fields.
     */
    public int[] getKeyList() {

        // The shared static array is returned itself, not a copy. A caller writing into it would
        // change the key list seen by every instance of this class.
        return KEYLIST;
    }

    /**
     * Set the value of the field nJobKey
     * 
     * @param value
     *            to be stored in the field nJobKey
     */
    public void setNJobKey(int value) {

        // Changing the key also changes hashCode(); see hashCode for instances held in hash-based
        // collections.
        assertIsWriteable();
        nJobKey = value;
    }

    /**
     * Retrieve the value of the field nJobKey
     * 
     * @return The value stored in the field nJobKey
     */
    public int getNJobKey() {

        return nJobKey;
    }

    /**
     * Set the value of the field aJobTitle
     * 
     * @param value
     *            to be stored in the field aJobTitle
     */
    public void setAJobTitle(String value) throws NullPointerException {

        // In the typed String and Date setters, null is checked before assertIsWriteable. The
        // generic setStringField and setDateTimeField check writeability first. So a null value on
        // an instance that assertIsWriteable would reject raises NullPointerException here, but
        // raises whatever assertIsWriteable throws when it goes through the generic setter.
        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aJobTitle = value;
    }

    /**
     * Retrieve the value of the field aJobTitle
     * 
     * @return The value stored in the field aJobTitle
     */
    public String getAJobTitle() {

        return aJobTitle;
    }

    /**
     * Set the value of the field nJobState
     * 
     * @param value
     *            to be stored in the field nJobState
     */
    public void setNJobState(short value) {

        assertIsWriteable();
        nJobState = value;
    }

    /**
     * Retrieve the value of the field nJobState
     * 
     * @return The value stored in the field nJobState
     */
    public short getNJobState() {

        return nJobState;
    }

    /**
     * Set the value of the field aSubmitter
     * 
     * @param value
     *            to be stored in the field aSubmitter
     */
    public void setASubmitter(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aSubmitter = value;
    }

    /**
     * Retrieve the value of the field aSubmitter
     * 
     * @return The value stored in the field aSubmitter
     */
    public String getASubmitter() {

        return aSubmitter;
    }

    /**
     * Set the value of the field aFinisher
     * 
     * @param value
     *            to be stored in the field aFinisher
     */
    public void setAFinisher(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aFinisher = value;
    }

    /**
     * Retrieve the value of the field aFinisher
     * 
     * @return The value stored in the field aFinisher
     */
    public String getAFinisher() {

        return aFinisher;
    }

    /**
     * Set the value of the field aCreationDate
     * 
     * @param value
     *            to be stored in the field aCreationDate
     */
    public void setACreationDate(Date value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        // The Date is stored by reference, so later setTime calls by the caller on the same object
        // change this field.
        aCreationDate = value;
    }

    /**
     * Retrieve the value of the field aCreationDate
     * 
     * @return The value stored in the field aCreationDate
     */
    public Date getACreationDate() {

        // Returns the stored Date itself; mutating it changes this dataset.
        return aCreationDate;
    }

    /**
     * Set the value of the field aStartDate
     * 
     * @param value
     *            to be stored in the field aStartDate
     */
    public void setAStartDate(Date value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aStartDate = value;
    }

    /**
     * Retrieve the value of the field aStartDate
     * 
     * @return The value stored in the field aStartDate
     */
    public Date getAStartDate() {

        return aStartDate;
    }

    /**
     * Set the value of the field aDueDate
     * 
     * @param value
     *            to be stored in the field aDueDate
     */
    public void setADueDate(Date value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aDueDate = value;
    }

    /**
     * Retrieve the value of the field aDueDate
     * 
     * @return The value stored in the field aDueDate
     */
    public Date getADueDate() {

        return aDueDate;
    }

    /**
     * Set the value of the field aFinishedDate
     * 
     * @param value
     *            to be stored in the field aFinishedDate
     */
    public void setAFinishedDate(Date value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aFinishedDate = value;
    }

    /**
     * Retrieve the value of the field aFinishedDate
     * 
     * @return The value stored in the field aFinishedDate
     */
    public Date getAFinishedDate() {

        return aFinishedDate;
    }

    /**
     * Set the value of the field nDuration
     * 
     * @param value
     *            to be stored in the field nDuration
     */
    public void setNDuration(int value) {

        assertIsWriteable();
        // Any int is accepted, including negative values.
        nDuration = value;
    }

    /**
     * Retrieve the value of the field nDuration
     * 
     * @return The value stored in the field nDuration
     */
    public int getNDuration() {

        return nDuration;
    }

    /**
     * Set the value of the field aInfo
     * 
     * @param value
     *            to be stored in the field aInfo
     */
    public void setAInfo(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aInfo = value;
    }

    /**
     * Retrieve the value of the field aInfo
     * 
     * @return The value stored in the field aInfo
     */
    public String getAInfo() {

        return aInfo;
    }

    /**
     * Set the value of the field aComment
     * 
     * @param value
     *            to be stored in the field aComment
     */
    public void setAComment(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aComment = value;
    }

    /**
     * Retrieve the value of the field aComment
     * 
     * @return The value stored in the field aComment
     */
    public String getAComment() {

        return aComment;
    }

    /**
     * Set the value of the field aRecipients
     * 
     * @param value
     *            to be stored in the field aRecipients
     */
    public void setARecipients(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aRecipients = value;
    }

    /**
     * Retrieve the value of the field aRecipients
     * 
     * @return The value stored in the field aRecipients
     */
    public String getARecipients() {

        return aRecipients;
    }

    /**
     * Set the value of the field aAttachments
     * 
     * @param value
     *            to be stored in the field aAttachments
     */
    public void setAAttachments(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aAttachments = value;
    }

    /**
     * Retrieve the value of the field aAttachments
     * 
     * @return The value stored in the field aAttachments
     */
    public String getAAttachments() {

        return aAttachments;
    }

    /**
     * Set the value of the field aObjectName
     * 
     * @param value
     *            to be stored in the field aObjectName
     */
    public void setAObjectName(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aObjectName = value;
    }

    /**
     * Retrieve the value of the field aObjectName
     * 
     * @return The value stored in the field aObjectName
     */
    public String getAObjectName() {

        return aObjectName;
    }

    /**
     * Set the value of the field nObjectType
     * 
     * @param value
     *            to be stored in the field nObjectType
     */
    public void setNObjectType(short value) {

        assertIsWriteable();
        nObjectType = value;
    }

    /**
     * Retrieve the value of the field nObjectType
     * 
     * @return The value stored in the field nObjectType
     */
    public short getNObjectType() {

        return nObjectType;
    }

    /**
     * Set the value of the field aWorkingPlan
     * 
     * @param value
     *            to be stored in the field aWorkingPlan
     */
    public void setAWorkingPlan(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aWorkingPlan = value;
    }

    /**
     * Retrieve the value of the field aWorkingPlan
     * 
     * @return The value stored in the field aWorkingPlan
     */
    public String getAWorkingPlan() {

        return aWorkingPlan;
    }

    /**
     * Set the value of the field aObjectStatus
     * 
     * @param value
     *            to be stored in the field aObjectStatus
     */
    public void setAObjectStatus(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aObjectStatus = value;
    }

    /**
     * Retrieve the value of the field aObjectStatus
     * 
     * @return The value stored in the field aObjectStatus
     */
    public String getAObjectStatus() {

        return aObjectStatus;
    }

    /**
     * Set the value of the field aFollowStatus
     * 
     * @param value
     *            to be stored in the field aFollowStatus
     */
    public void setAFollowStatus(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aFollowStatus = value;
    }

    /**
     * Retrieve the value of the field aFollowStatus
     * 
     * @return The value stored in the field aFollowStatus
     */
    public String getAFollowStatus() {

        return aFollowStatus;
    }

    /**
     * Set the value of the field aCatalogName
     * 
     * @param value
     *            to be stored in the field aCatalogName
     */
    public void setACatalogName(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aCatalogName = value;
    }

    /**
     * Retrieve the value of the field aCatalogName
     * 
     * @return The value stored in the field aCatalogName
     */
    public String getACatalogName() {

        return aCatalogName;
    }

    /**
     * Set the value of the field aVariantName
     * 
     * @param value
     *            to be stored in the field aVariantName
     */
    public void setAVariantName(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aVariantName = value;
    }

    /**
     * Retrieve the value of the field aVariantName
     * 
     * @return The value stored in the field aVariantName
     */
    public String getAVariantName() {

        return aVariantName;
    }

    /**
     * Set the value of the field nFirstPage
     * 
     * @param value
     *            to be stored in the field nFirstPage
     */
    public void setNFirstPage(int value) {

        assertIsWriteable();
        // Nothing here requires nFirstPage to be at most nLastPage, and the two can be set in
        // either order.
        nFirstPage = value;
    }

    /**
     * Retrieve the value of the field nFirstPage
     * 
     * @return The value stored in the field nFirstPage
     */
    public int getNFirstPage() {

        return nFirstPage;
    }

    /**
     * Set the value of the field nLastPage
     * 
     * @param value
     *            to be stored in the field nLastPage
     */
    public void setNLastPage(int value) {

        assertIsWriteable();
        nLastPage = value;
    }

    /**
     * Retrieve the value of the field nLastPage
     * 
     * @return The value stored in the field nLastPage
     */
    public int getNLastPage() {

        return nLastPage;
    }

    /**
     * Set the value of the field nFirstFolio
     * 
     * @param value
     *            to be stored in the field nFirstFolio
     */
    public void setNFirstFolio(int value) {

        assertIsWriteable();
        // Nothing here requires nFirstFolio to be at most nLastFolio, and the two can be set in
        // either order.
        nFirstFolio = value;
    }

    /**
     * Retrieve the value of the field nFirstFolio
     * 
     * @return The value stored in the field nFirstFolio
     */
    public int getNFirstFolio() {

        return nFirstFolio;
    }

    /**
     * Set the value of the field nLastFolio
     * 
     * @param value
     *            to be stored in the field nLastFolio
     */
    public void setNLastFolio(int value) {

        assertIsWriteable();
        nLastFolio = value;
    }

    /**
     * Retrieve the value of the field nLastFolio
     * 
     * @return The value stored in the field nLastFolio
     */
    public int getNLastFolio() {

        return nLastFolio;
    }

    /**
     * Set the value of the field aDocField1
     * 
     * @param value
     *            to be stored in the field aDocField1
     */
    public void setADocField1(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aDocField1 = value;
    }

    /**
     * Retrieve the value of the field aDocField1
     * 
     * @return The value stored in the field aDocField1
     */
    public String getADocField1() {

        return aDocField1;
    }

    /**
     * Set the value of the field aDocField2
     * 
     * @param value
     *            to be stored in the field aDocField2
     */
    public void setADocField2(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aDocField2 = value;
    }

    /**
     * Retrieve the value of the field aDocField2
     * 
     * @return The value stored in the field aDocField2
     */
    public String getADocField2() {

        return aDocField2;
    }

    /**
     * Set the value of the field aDocField3
     * 
     * @param value
     *            to be stored in the field aDocField3
     */
    public void setADocField3(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aDocField3 = value;
    }

    /**
     * Retrieve the value of the field aDocField3
     * 
     * @return The value stored in the field aDocField3
     */
    public String getADocField3() {

        return aDocField3;
    }

    /**
     * Set the value of the field aDocField4
     * 
     * @param value
     *            to be stored in the field aDocField4
     */
    public void setADocField4(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aDocField4 = value;
    }

    /**
     * Retrieve the value of the field aDocField4
     * 
     * @return The value stored in the field aDocField4
     */
    public String getADocField4() {

        return aDocField4;
    }

    /**
     * Set the value of the field aDocField5
     * 
     * @param value
     *            to be stored in the field aDocField5
     */
    public void setADocField5(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aDocField5 = value;
    }

    /**
     * Retrieve the value of the field aDocField5
     * 
     * @return The value stored in the field aDocField5
     */
    public String getADocField5() {

        return aDocField5;
    }

    /**
     * Set the value of the field aDocField6
     * 
     * @param value
     *            to be stored in the field aDocField6
     */
    public void setADocField6(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aDocField6 = value;
    }

    /**
     * Retrieve the value of the field aDocField6
     * 
     * @return The value stored in the field aDocField6
     */
    public String getADocField6() {

        return aDocField6;
    }

    /**
     * Set the value of the field aDocField7
     * 
     * @param value
     *            to be stored in the field aDocField7
     */
    public void setADocField7(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aDocField7 = value;
    }

    /**
     * Retrieve the value of the field aDocField7
     * 
     * @return The value stored in the field aDocField7
     */
    public String getADocField7() {

        return aDocField7;
    }

    /**
     * Set the value of the field aDocField8
     * 
     * @param value
     *            to be stored in the field aDocField8
     */
    public void setADocField8(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aDocField8 = value;
    }

    /**
     * Retrieve the value of the field aDocField8
     * 
     * @return The value stored in the field aDocField8
     */
    public String getADocField8() {

        return aDocField8;
    }

    /**
     * Set the value of the field aDocField9
     * 
     * @param value
     *            to be stored in the field aDocField9
     */
    public void setADocField9(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aDocField9 = value;
    }

    /**
     * Retrieve the value of the field aDocField9
     * 
     * @return The value stored in the field aDocField9
     */
    public String getADocField9() {

        return aDocField9;
    }

    /**
     * Set the value of the field aDocField10
     * 
     * @param value
     *            to be stored in the field aDocField10
     */
    public void setADocField10(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aDocField10 = value;
    }

    /**
     * Retrieve the value of the field aDocField10
     * 
     * @return The value stored in the field aDocField10
     */
    public String getADocField10() {

        return aDocField10;
    }

    /**
     * Set the value of the field aPageField1
     * 
     * @param value
     *            to be stored in the field aPageField1
     */
    public void setAPageField1(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aPageField1 = value;
    }

    /**
     * Retrieve the value of the field aPageField1
     * 
     * @return The value stored in the field aPageField1
     */
    public String getAPageField1() {

        return aPageField1;
    }

    /**
     * Set the value of the field aPageField2
     * 
     * @param value
     *            to be stored in the field aPageField2
     */
    public void setAPageField2(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aPageField2 = value;
    }

    /**
     * Retrieve the value of the field aPageField2
     * 
     * @return The value stored in the field aPageField2
     */
    public String getAPageField2() {

        return aPageField2;
    }

    /**
     * Set the value of the field aPageField3
     * 
     * @param value
     *            to be stored in the field aPageField3
     */
    public void setAPageField3(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aPageField3 = value;
    }

    /**
     * Retrieve the value of the field aPageField3
     * 
     * @return The value stored in the field aPageField3
     */
    public String getAPageField3() {

        return aPageField3;
    }

    /**
     * Set the value of the field aPageField4
     * 
     * @param value
     *            to be stored in the field aPageField4
     */
    public void setAPageField4(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aPageField4 = value;
    }

    /**
     * Retrieve the value of the field aPageField4
     * 
     * @return The value stored in the field aPageField4
     */
    public String getAPageField4() {

        return aPageField4;
    }

    /**
     * Set the value of the field aPageField5
     * 
     * @param value
     *            to be stored in the field aPageField5
     */
    public void setAPageField5(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aPageField5 = value;
    }

    /**
     * Retrieve the value of the field aPageField5
     * 
     * @return The value stored in the field aPageField5
     */
    public String getAPageField5() {

        return aPageField5;
    }

    /**
     * Set the value of the field nPosNumber
     * 
     * @param value
     *            to be stored in the field nPosNumber
     */
    public void setNPosNumber(short value) {

        assertIsWriteable();
        // Any short value is accepted with no range check.
        nPosNumber = value;
    }

    /**
     * Retrieve the value of the field nPosNumber
     * 
     * @return The value stored in the field nPosNumber
     */
    public short getNPosNumber() {

        return nPosNumber;
    }

    /**
     * Set the value of the field nPosNumberType
     * 
     * @param value
     *            to be stored in the field nPosNumberType
     */
    public void setNPosNumberType(short value) {

        assertIsWriteable();
        nPosNumberType = value;
    }

    /**
     * Retrieve the value of the field nPosNumberType
     * 
     * @return The value stored in the field nPosNumberType
     */
    public short getNPosNumberType() {

        return nPosNumberType;
    }

    /**
     * Set the value of the field aElementType
     * 
     * @param value
     *            to be stored in the field aElementType
     */
    public void setAElementType(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aElementType = value;
    }

    /**
     * Retrieve the value of the field aElementType
     * 
     * @return The value stored in the field aElementType
     */
    public String getAElementType() {

        return aElementType;
    }

    /**
     * Set the value of the field aEleField1
     * 
     * @param value
     *            to be stored in the field aEleField1
     */
    public void setAEleField1(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aEleField1 = value;
    }

    /**
     * Retrieve the value of the field aEleField1
     * 
     * @return The value stored in the field aEleField1
     */
    public String getAEleField1() {

        return aEleField1;
    }

    /**
     * Set the value of the field aEleField2
     * 
     * @param value
     *            to be stored in the field aEleField2
     */
    public void setAEleField2(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aEleField2 = value;
    }

    /**
     * Retrieve the value of the field aEleField2
     * 
     * @return The value stored in the field aEleField2
     */
    public String getAEleField2() {

        return aEleField2;
    }

    /**
     * Set the value of the field aEleField3
     * 
     * @param value
     *            to be stored in the field aEleField3
     */
    public void setAEleField3(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aEleField3 = value;
    }

    /**
     * Retrieve the value of the field aEleField3
     * 
     * @return The value stored in the field aEleField3
     */
    public String getAEleField3() {

        return aEleField3;
    }

    /**
     * Set the value of the field aEleField4
     * 
     * @param value
     *            to be stored in the field aEleField4
     */
    public void setAEleField4(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aEleField4 = value;
    }

    /**
     * Retrieve the value of the field aEleField4
     * 
     * @return The value stored in the field aEleField4
     */
    public String getAEleField4() {

        return aEleField4;
    }

    /**
     * Set the value of the field aEleField5
     * 
     * @param value
     *            to be stored in the field aEleField5
     */
    public void setAEleField5(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aEleField5 = value;
    }

    /**
     * Retrieve the value of the field aEleField5
     * 
     * @return The value stored in the field aEleField5
     */
    public String getAEleField5() {

        return aEleField5;
    }

    /**
     * Set the value of the field aEleField6
     * 
     * @param value
     *            to be stored in the field aEleField6
     */
    public void setAEleField6(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aEleField6 = value;
    }

    /**
     * Retrieve the value of the field aEleField6
     * 
     * @return The value stored in the field aEleField6
     */
    public String getAEleField6() {

        return aEleField6;
    }

    /**
     * Set the value of the field aEleField7
     * 
     * @param value
     *            to be stored in the field aEleField7
     */
    public void setAEleField7(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aEleField7 = value;
    }

    /**
     * Retrieve the value of the field aEleField7
     * 
     * @return The value stored in the field aEleField7
     */
    public String getAEleField7() {

        return aEleField7;
    }

    /**
     * Set the value of the field aEleField8
     * 
     * @param value
     *            to be stored in the field aEleField8
     */
    public void setAEleField8(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aEleField8 = value;
    }

    /**
     * Retrieve the value of the field aEleField8
     * 
     * @return The value stored in the field aEleField8
     */
    public String getAEleField8() {

        return aEleField8;
    }

    /**
     * Set the value of the field aEleField9
     * 
     * @param value
     *            to be stored in the field aEleField9
     */
    public void setAEleField9(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aEleField9 = value;
    }

    /**
     * Retrieve the value of the field aEleField9
     * 
     * @return The value stored in the field aEleField9
     */
    public String getAEleField9() {

        return aEleField9;
    }

    /**
     * Set the value of the field aEleField10
     * 
     * @param value
     *            to be stored in the field aEleField10
     */
    public void setAEleField10(String value) throws NullPointerException {

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        assertIsWriteable();

        aEleField10 = value;
    }

    /**
     * Retrieve the value of the field aEleField10
     * 
     * @return The value stored in the field aEleField10
     */
    public String getAEleField10() {

        return aEleField10;
    }

}
