/*
 * Holds one row of a job search result as 53 typed columns, which callers reach either by numeric
 * index or through one named getter and setter per column. The static FIELDINFO table gives each
 * column's flags, type code, name and length. The index constants, the private fields and the case
 * labels in every switch-based accessor all use the same positions, so the table, the constants
 * and the switches must change together. Every mutator calls assertIsWriteable() before it changes
 * a field. Every String and Date column stays non-null: clear() fills them with empty strings and
 * fresh default dates, and each String or Date setter rejects null. Row identity rests on nJobKey
 * alone, which feeds hashCode(), getCMHash(), KEYLIST and createKeyObj().
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;

import java.util.Date;

/**
 * clone() builds its copy through the copy constructor and assign() rather than Object.clone().
 * Because the class is final, the result is always exactly this type.
 */
public final class JobSearchResultData extends DataSet implements Cloneable, CMHashable {
	/**
	 * Column positions run from 0 to 52. Each constant must equal the position of the matching
	 * FIELDINFO entry and the case label used for that column in the typed accessors below. Names
	 * with an N after the prefix are int or short columns; names with an A are String or Date
	 * columns.
	 */
	public static final int JOBSEARCHRESULT_NJOBKEY_IDX       = 0;
	public static final int JOBSEARCHRESULT_AJOBTITLE_IDX     = 1;
	public static final int JOBSEARCHRESULT_NJOBSTATE_IDX     = 2;
	public static final int JOBSEARCHRESULT_ASUBMITTER_IDX    = 3;
	public static final int JOBSEARCHRESULT_AFINISHER_IDX     = 4;
	/**
	 * Positions 5 to 8 are the only Date columns, and getDateTimeField and setDateTimeField accept
	 * exactly these four.
	 */
	public static final int JOBSEARCHRESULT_ACREATIONDATE_IDX = 5;
	public static final int JOBSEARCHRESULT_ASTARTDATE_IDX    = 6;
	public static final int JOBSEARCHRESULT_ADUEDATE_IDX      = 7;
	public static final int JOBSEARCHRESULT_AFINISHEDDATE_IDX = 8;
	public static final int JOBSEARCHRESULT_NDURATION_IDX     = 9;
	public static final int JOBSEARCHRESULT_AINFO_IDX         = 10;
	public static final int JOBSEARCHRESULT_ACOMMENT_IDX      = 11;
	public static final int JOBSEARCHRESULT_ARECIPIENTS_IDX   = 12;
	public static final int JOBSEARCHRESULT_AATTACHMENTS_IDX  = 13;
	public static final int JOBSEARCHRESULT_AOBJECTNAME_IDX   = 14;
	public static final int JOBSEARCHRESULT_NOBJECTTYPE_IDX   = 15;
	public static final int JOBSEARCHRESULT_AWORKINGPLAN_IDX  = 16;
	public static final int JOBSEARCHRESULT_AOBJECTSTATUS_IDX = 17;
	public static final int JOBSEARCHRESULT_AFOLLOWSTATUS_IDX = 18;
	public static final int JOBSEARCHRESULT_ACATALOGNAME_IDX  = 19;
	public static final int JOBSEARCHRESULT_AVARIANTNAME_IDX  = 20;
	/**
	 * Positions 21 to 24, together with 0 and 9, are the six int columns served by getLongField,
	 * setLongField and getNumericField.
	 */
	public static final int JOBSEARCHRESULT_NFIRSTPAGE_IDX    = 21;
	public static final int JOBSEARCHRESULT_NLASTPAGE_IDX     = 22;
	public static final int JOBSEARCHRESULT_NFIRSTFOLIO_IDX   = 23;
	public static final int JOBSEARCHRESULT_NLASTFOLIO_IDX    = 24;
	/**
	 * Positions 25 to 39 and 43 to 52 are free-text columns, and each is declared with a length of
	 * 2000 in FIELDINFO.
	 */
	public static final int JOBSEARCHRESULT_ADOCFIELD1_IDX    = 25;
	public static final int JOBSEARCHRESULT_ADOCFIELD2_IDX    = 26;
	public static final int JOBSEARCHRESULT_ADOCFIELD3_IDX    = 27;
	public static final int JOBSEARCHRESULT_ADOCFIELD4_IDX    = 28;
	public static final int JOBSEARCHRESULT_ADOCFIELD5_IDX    = 29;
	public static final int JOBSEARCHRESULT_ADOCFIELD6_IDX    = 30;
	public static final int JOBSEARCHRESULT_ADOCFIELD7_IDX    = 31;
	public static final int JOBSEARCHRESULT_ADOCFIELD8_IDX    = 32;
	public static final int JOBSEARCHRESULT_ADOCFIELD9_IDX    = 33;
	public static final int JOBSEARCHRESULT_ADOCFIELD10_IDX   = 34;
	public static final int JOBSEARCHRESULT_APAGEFIELD1_IDX   = 35;
	public static final int JOBSEARCHRESULT_APAGEFIELD2_IDX   = 36;
	public static final int JOBSEARCHRESULT_APAGEFIELD3_IDX   = 37;
	public static final int JOBSEARCHRESULT_APAGEFIELD4_IDX   = 38;
	public static final int JOBSEARCHRESULT_APAGEFIELD5_IDX   = 39;
	/**
	 * Positions 40 and 41, like 2 and 15, are short columns, and getNumericField widens them to
	 * int when it reads them.
	 */
	public static final int JOBSEARCHRESULT_NPOSNUMBER_IDX    = 40;
	public static final int JOBSEARCHRESULT_NPOSNUMBERTYPE_IDX = 41;
	public static final int JOBSEARCHRESULT_AELEMENTTYPE_IDX  = 42;
	public static final int JOBSEARCHRESULT_AELEFIELD1_IDX    = 43;
	public static final int JOBSEARCHRESULT_AELEFIELD2_IDX    = 44;
	public static final int JOBSEARCHRESULT_AELEFIELD3_IDX    = 45;
	public static final int JOBSEARCHRESULT_AELEFIELD4_IDX    = 46;
	public static final int JOBSEARCHRESULT_AELEFIELD5_IDX    = 47;
	public static final int JOBSEARCHRESULT_AELEFIELD6_IDX    = 48;
	public static final int JOBSEARCHRESULT_AELEFIELD7_IDX    = 49;
	public static final int JOBSEARCHRESULT_AELEFIELD8_IDX    = 50;
	public static final int JOBSEARCHRESULT_AELEFIELD9_IDX    = 51;
	/**
	 * The last position, 52, is one less than FIELDINFO.length, which is 53. Adding a column means
	 * adding a constant here, an entry in FIELDINFO and a field, and adding the column to clear(),
	 * assign() and the matching typed accessors.
	 */
	public static final int JOBSEARCHRESULT_AELEFIELD10_IDX   = 52;


	// flags, type, field name, length
	private static final FieldInfo[] FIELDINFO = {
		new FieldInfo(1, 2, "nJobKey", 0),
		new FieldInfo(2, 14, "aJobTitle", 250),
		new FieldInfo(0, 1, "nJobState", 0),
		new FieldInfo(2, 14, "aSubmitter", 20),
		new FieldInfo(2, 14, "aFinisher", 20),
		new FieldInfo(2, 8, "aCreationDate", 0),
		new FieldInfo(2, 8, "aStartDate", 0),
		new FieldInfo(2, 8, "aDueDate", 0),
		new FieldInfo(2, 8, "aFinishedDate", 0),
		new FieldInfo(0, 2, "nDuration", 0),
		new FieldInfo(2, 14, "aInfo", 2000),
		new FieldInfo(2, 14, "aComment", 2000),
		new FieldInfo(2, 14, "aRecipients", 2000),
		new FieldInfo(2, 14, "aAttachments", 2000),
		new FieldInfo(2, 14, "aObjectName", 250),
		new FieldInfo(0, 1, "nObjectType", 0),
		new FieldInfo(2, 14, "aWorkingPlan", 80),
		new FieldInfo(2, 14, "aObjectStatus", 40),
		new FieldInfo(2, 14, "aFollowStatus", 40),
		new FieldInfo(2, 14, "aCatalogName", 80),
		new FieldInfo(2, 14, "aVariantName", 40),
		new FieldInfo(0, 2, "nFirstPage", 0),
		new FieldInfo(0, 2, "nLastPage", 0),
		new FieldInfo(0, 2, "nFirstFolio", 0),
		new FieldInfo(0, 2, "nLastFolio", 0),
		new FieldInfo(2, 14, "aDocField1", 2000),
		new FieldInfo(2, 14, "aDocField2", 2000),
		new FieldInfo(2, 14, "aDocField3", 2000),
		new FieldInfo(2, 14, "aDocField4", 2000),
		new FieldInfo(2, 14, "aDocField5", 2000),
		new FieldInfo(2, 14, "aDocField6", 2000),
		new FieldInfo(2, 14, "aDocField7", 2000),
		new FieldInfo(2, 14, "aDocField8", 2000),
		new FieldInfo(2, 14, "aDocField9", 2000),
		new FieldInfo(2, 14, "aDocField10", 2000),
		new FieldInfo(2, 14, "aPageField1", 2000),
		new FieldInfo(2, 14, "aPageField2", 2000),
		new FieldInfo(2, 14, "aPageField3", 2000),
		new FieldInfo(2, 14, "aPageField4", 2000),
		new FieldInfo(2, 14, "aPageField5", 2000),
		new FieldInfo(0, 1, "nPosNumber", 0),
		new FieldInfo(0, 1, "nPosNumberType", 0),
		new FieldInfo(2, 14, "aElementType", 40),
		new FieldInfo(2, 14, "aEleField1", 2000),
		new FieldInfo(2, 14, "aEleField2", 2000),
		new FieldInfo(2, 14, "aEleField3", 2000),
		new FieldInfo(2, 14, "aEleField4", 2000),
		new FieldInfo(2, 14, "aEleField5", 2000),
		new FieldInfo(2, 14, "aEleField6", 2000),
		new FieldInfo(2, 14, "aEleField7", 2000),
		new FieldInfo(2, 14, "aEleField8", 2000),
		new FieldInfo(2, 14, "aEleField9", 2000),
		new FieldInfo(2, 14, "aEleField10", 2000)
	};

	/**
	 * Lists the positions of the key columns. It holds only index 0, nJobKey, which is also the
	 * only FIELDINFO entry with flags 1. getKeyList() returns this array itself, so a caller that
	 * writes into it changes the key list for every instance.
	 */
	private static final int[] KEYLIST =
	{
		0
	};

	/**
	 * There is one backing field per column, declared in the same order as the index constants.
	 * The int and short fields start at 0, and the String and Date fields are never null because
	 * clear() fills them and each String or Date setter rejects null.
	 */
	private int nJobKey;
	private String aJobTitle;
	/**
	 * nJobState and nObjectType are short columns. Their named setters and setShortField store any
	 * short value without a range check.
	 */
	private short nJobState;
	private String aSubmitter;
	private String aFinisher;
	/**
	 * The four Date fields hold mutable objects. The getters return the stored object and the
	 * setters store the caller's object, so changing such a Date from outside changes this row
	 * too.
	 */
	private Date aCreationDate;
	private Date aStartDate;
	private Date aDueDate;
	private Date aFinishedDate;
	private int nDuration;
	private String aInfo;
	private String aComment;
	private String aRecipients;
	private String aAttachments;
	private String aObjectName;
	private short nObjectType;
	private String aWorkingPlan;
	private String aObjectStatus;
	private String aFollowStatus;
	private String aCatalogName;
	private String aVariantName;
	private int nFirstPage;
	private int nLastPage;
	private int nFirstFolio;
	private int nLastFolio;
	private String aDocField1;
	private String aDocField2;
	private String aDocField3;
	private String aDocField4;
	private String aDocField5;
	private String aDocField6;
	private String aDocField7;
	private String aDocField8;
	private String aDocField9;
	private String aDocField10;
	private String aPageField1;
	private String aPageField2;
	private String aPageField3;
	private String aPageField4;
	private String aPageField5;
	/**
	 * Stored as short, so only values from -32768 to 32767 can be set here. Callers must narrow
	 * wider numbers before passing them in.
	 */
	private short nPosNumber;
	private short nPosNumberType;
	private String aElementType;
	private String aEleField1;
	private String aEleField2;
	private String aEleField3;
	private String aEleField4;
	private String aEleField5;
	private String aEleField6;
	private String aEleField7;
	private String aEleField8;
	private String aEleField9;
	private String aEleField10;


	/**
	 * Static lookups into FIELDINFO that need no instance. An index outside 0 to 52 throws
	 * ArrayIndexOutOfBoundsException from the array access, not IllegalArgumentException.
	 */
	public static int getJobSearchResultFieldLength(int nIdx) { return FIELDINFO[nIdx].getLength(); }
	public static String getJobSearchResultFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }
	public static int getJobSearchResultFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }
	public static int getJobSearchResultFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }
	/**
	 * Returns FIELDINFO.length, 53, the same count that numFields() gives on an instance.
	 */
	public static int numJobSearchResultFields() { return FIELDINFO.length; }

	/**
	 * Maps a column name to its index by a linear scan using case-sensitive String.equals, so
	 * "aDueDate" gives 7 but "aduedate" fails. A null or unknown name throws
	 * IllegalArgumentException instead of returning a sentinel, so a caller that only wants to
	 * test a name must catch the exception.
	 */
	public static int findJobSearchResultField(String name)
	{
		// The null guard lets a null name fall through to the same exception as an unknown one;
		// its message then reads "Illegal field name: null".
		if (name != null)
		{
			final int nCount = numJobSearchResultFields();

			// Returns at the first match. The names in FIELDINFO are all distinct, so the first
			// match is also the only one.
			for (int nIdx = 0; nIdx < nCount; ++nIdx)
			{
				if (name.equals(getJobSearchResultFieldName(nIdx)))
					return nIdx;
			}
		}

		throw new IllegalArgumentException("Illegal field name: " + name);
	}


	/**
	 * Starts from clear(), so a new row has key 0, empty strings, zero numbers and four separate
	 * Date copies of CMDate's default date. Because clear() asserts writeability, that check must
	 * pass on a freshly built object.
	 */
	public JobSearchResultData ()
	{
		clear();
	}

	/**
	 * Copies every field from the given row through assign(); a null argument makes assign() throw
	 * NullPointerException. The String and Date objects are shared with the source, not
	 * duplicated.
	 */
	public JobSearchResultData ( JobSearchResultData dataset )
	{
		assign(dataset);
	}

	/**
	 * Folds the higher bits of the key into the low bits with XOR and unsigned shifts, so tables
	 * that index by low bits still see the high bits. For key 1 every shift gives 0 and the result
	 * stays 1. For key 0x100000 the first line yields 0x100101 and the return line gives 0x112113.
	 */
	private final int smear ( int hashCode )
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode ()
	{
		// Depends only on nJobKey, and the shift by 0 leaves the key unchanged before mixing. Two
		// rows with equal keys but different other columns therefore hash alike.
		return smear(this.nJobKey << 0);
	}

	/**
	 * Returns the key without mixing it, unlike hashCode(). For key 0x100000 this gives 0x100000,
	 * while hashCode() gives 0x112113.
	 */
	public int getCMHash () { return nJobKey; }

	/**
	 * Copies through the copy constructor, so no CloneNotSupportedException can arise. The copy
	 * shares the source's String and Date objects.
	 */
	public JobSearchResultData clone () { return new JobSearchResultData(this); }

	/**
	 * Returns the same value as numJobSearchResultFields(), 53, but through an instance.
	 */
	public int numFields() { return FIELDINFO.length; }

	/**
	 * Overwrites every column of this row with the source's values. The parameter type is
	 * AbstractDataSet, but only a JobSearchResultData is accepted. The checks run in the order
	 * writeability, null, then type, so a read-only row fails before the argument is examined, and
	 * no field changes unless all three checks pass.
	 */
	public void assign ( AbstractDataSet dataSetObj )
	{
		assertIsWriteable();

		// The null test must come before the type test, because the type test's error message
		// calls getClass() on the argument.
		if (dataSetObj == null)
			throw new NullPointerException("DataSet to assign missing");

		if (!(dataSetObj instanceof JobSearchResultData))
		{
			// The message names the received class by its full name and the expected class by its
			// simple name.
			throw new IllegalArgumentException("Illegal parameter type (found/expected: " + dataSetObj.getClass().getName() + '/' + JobSearchResultData.class.getSimpleName() + ").");
		}
		JobSearchResultData dataset = (JobSearchResultData)dataSetObj;
		// These are plain reference copies. Strings are immutable, but the four Date fields end up
		// pointing to the same objects as in the source, so mutating one through
		// getACreationDate() on either row shows in both rows.
		this.nJobKey = dataset.nJobKey;
		this.aJobTitle = dataset.aJobTitle;
		this.nJobState = dataset.nJobState;
		this.aSubmitter = dataset.aSubmitter;
		this.aFinisher = dataset.aFinisher;
		this.aCreationDate = dataset.aCreationDate;
		this.aStartDate = dataset.aStartDate;
		this.aDueDate = dataset.aDueDate;
		this.aFinishedDate = dataset.aFinishedDate;
		this.nDuration = dataset.nDuration;
		this.aInfo = dataset.aInfo;
		this.aComment = dataset.aComment;
		this.aRecipients = dataset.aRecipients;
		this.aAttachments = dataset.aAttachments;
		this.aObjectName = dataset.aObjectName;
		this.nObjectType = dataset.nObjectType;
		this.aWorkingPlan = dataset.aWorkingPlan;
		this.aObjectStatus = dataset.aObjectStatus;
		this.aFollowStatus = dataset.aFollowStatus;
		this.aCatalogName = dataset.aCatalogName;
		this.aVariantName = dataset.aVariantName;
		this.nFirstPage = dataset.nFirstPage;
		this.nLastPage = dataset.nLastPage;
		this.nFirstFolio = dataset.nFirstFolio;
		this.nLastFolio = dataset.nLastFolio;
		this.aDocField1 = dataset.aDocField1;
		this.aDocField2 = dataset.aDocField2;
		this.aDocField3 = dataset.aDocField3;
		this.aDocField4 = dataset.aDocField4;
		this.aDocField5 = dataset.aDocField5;
		this.aDocField6 = dataset.aDocField6;
		this.aDocField7 = dataset.aDocField7;
		this.aDocField8 = dataset.aDocField8;
		this.aDocField9 = dataset.aDocField9;
		this.aDocField10 = dataset.aDocField10;
		this.aPageField1 = dataset.aPageField1;
		this.aPageField2 = dataset.aPageField2;
		this.aPageField3 = dataset.aPageField3;
		this.aPageField4 = dataset.aPageField4;
		this.aPageField5 = dataset.aPageField5;
		this.nPosNumber = dataset.nPosNumber;
		this.nPosNumberType = dataset.nPosNumberType;
		this.aElementType = dataset.aElementType;
		this.aEleField1 = dataset.aEleField1;
		this.aEleField2 = dataset.aEleField2;
		this.aEleField3 = dataset.aEleField3;
		this.aEleField4 = dataset.aEleField4;
		this.aEleField5 = dataset.aEleField5;
		this.aEleField6 = dataset.aEleField6;
		this.aEleField7 = dataset.aEleField7;
		this.aEleField8 = dataset.aEleField8;
		this.aEleField9 = dataset.aEleField9;
		this.aEleField10 = dataset.aEleField10;
	}

	/**
	 * Instance forms of the static FIELDINFO lookups, with the same index range and the same
	 * ArrayIndexOutOfBoundsException outside it.
	 */
	public int getFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }

	public String getFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }

	public int getFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }

	public int getFieldLen(int nIdx) { return FIELDINFO[nIdx].getLength(); }

	/**
	 * Returns a new, cleared row of the same type, not a copy of this one; clone() makes copies.
	 */
	public JobSearchResultData createDataSet ()
	{
		return new JobSearchResultData();
	}

	/**
	 * Returns the table name for this row type, which matches the prefix written in the case
	 * comments of the accessors below.
	 */
	public String getTabName ()
	{
		return "JobSearchResult";
	}

	/**
	 * Resets every column to its default value. The no-argument constructor relies on this method
	 * to set up each new instance.
	 */
	public void clear ()
	{
		assertIsWriteable();

		nJobKey = 0;
		aJobTitle = "";
		nJobState = 0;
		aSubmitter = "";
		aFinisher = "";
		// Each Date field gets its own new Date holding the default time rather than one shared
		// object. Later changes to one Date therefore leave the other three, and CMDate's default,
		// untouched.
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
	 * Reads any int or short column as int, covering the ten indexes 0, 2, 9, 15, 21 to 24, 40 and
	 * 41. Short values are sign-extended, so a stored -1 comes back as -1. String, Date and
	 * out-of-range indexes throw IllegalArgumentException with the DATASET_TYPE_MISMATCH text.
	 */
	public int getNumericField(int nIdx)
	{
		switch (nIdx)
		{
			case 0: // JobSearchResult.nJobKey
				return nJobKey;
			case 2: // JobSearchResult.nJobState
				return nJobState;
			case 9: // JobSearchResult.nDuration
				return nDuration;
			case 15: // JobSearchResult.nObjectType
				return nObjectType;
			case 21: // JobSearchResult.nFirstPage
				return nFirstPage;
			case 22: // JobSearchResult.nLastPage
				return nLastPage;
			case 23: // JobSearchResult.nFirstFolio
				return nFirstFolio;
			case 24: // JobSearchResult.nLastFolio
				return nLastFolio;
			case 40: // JobSearchResult.nPosNumber
				return nPosNumber;
			case 41: // JobSearchResult.nPosNumberType
				return nPosNumberType;
		}

		// Reached for every index the switch does not return from, since the switch has no default
		// branch.
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	/**
	 * Serves only the four short columns: 2, 15, 40 and 41. Int columns such as 0 are refused
	 * rather than narrowed, even when the value would fit in a short.
	 */
	public short getShortField(int nIdx)
	{
		switch (nIdx)
		{
			case 2: // JobSearchResult.nJobState
				return nJobState;
			case 15: // JobSearchResult.nObjectType
				return nObjectType;
			case 40: // JobSearchResult.nPosNumber
				return nPosNumber;
			case 41: // JobSearchResult.nPosNumberType
				return nPosNumberType;
		}

		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	/**
	 * Writes one of the four short columns. The parameter is a primitive, so there is no null
	 * check, only the writeability check before the switch.
	 */
	public void setShortField(int nIdx, short value)
	{
		assertIsWriteable();

		switch (nIdx)
		{
			case 2: // JobSearchResult.nJobState
				nJobState = value;
				break;
			case 15: // JobSearchResult.nObjectType
				nObjectType = value;
				break;
			case 40: // JobSearchResult.nPosNumber
				nPosNumber = value;
				break;
			case 41: // JobSearchResult.nPosNumberType
				nPosNumberType = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	/**
	 * Returns the stored Date object for indexes 5 to 8 without copying it. There is no
	 * writeability check because the method only reads.
	 */
	public Date getDateTimeField(int nIdx)
	{
		switch (nIdx)
		{
			case 5: // JobSearchResult.aCreationDate
				return aCreationDate;
			case 6: // JobSearchResult.aStartDate
				return aStartDate;
			case 7: // JobSearchResult.aDueDate
				return aDueDate;
			case 8: // JobSearchResult.aFinishedDate
				return aFinishedDate;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	/**
	 * Checks run in the order writeability, null, then index, so a null value with a wrong index
	 * reports NullPointerException rather than the type mismatch.
	 */
	public void setDateTimeField(int nIdx, Date value)
	{
		assertIsWriteable();

		if (value == null)
			throw new NullPointerException("Set method called with null value");

		switch (nIdx)
		{
			case 5: // JobSearchResult.aCreationDate
				aCreationDate = value;
				break;
			case 6: // JobSearchResult.aStartDate
				aStartDate = value;
				break;
			case 7: // JobSearchResult.aDueDate
				aDueDate = value;
				break;
			case 8: // JobSearchResult.aFinishedDate
				aFinishedDate = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Returns int and serves only the six int columns: 0, 9 and 21 to 24. Short columns are
	 * refused here, whereas getNumericField accepts both kinds.
	 */
	public int getLongField(int nIdx)
	{
		switch (nIdx)
		{
			case 0: // JobSearchResult.nJobKey
				return nJobKey;
			case 9: // JobSearchResult.nDuration
				return nDuration;
			case 21: // JobSearchResult.nFirstPage
				return nFirstPage;
			case 22: // JobSearchResult.nLastPage
				return nLastPage;
			case 23: // JobSearchResult.nFirstFolio
				return nFirstFolio;
			case 24: // JobSearchResult.nLastFolio
				return nLastFolio;
		}

		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	/**
	 * Writes one of the six int columns. Index 0 changes nJobKey, and with it hashCode(),
	 * getCMHash() and the result of createKeyObj(). A row held in a hash-based collection must
	 * therefore be taken out before its key changes.
	 */
	public void setLongField(int nIdx, int value)
	{
		assertIsWriteable();

		switch (nIdx)
		{
			case 0: // JobSearchResult.nJobKey
				nJobKey = value;
				break;
			case 9: // JobSearchResult.nDuration
				nDuration = value;
				break;
			case 21: // JobSearchResult.nFirstPage
				nFirstPage = value;
				break;
			case 22: // JobSearchResult.nLastPage
				nLastPage = value;
				break;
			case 23: // JobSearchResult.nFirstFolio
				nFirstFolio = value;
				break;
			case 24: // JobSearchResult.nLastFolio
				nLastFolio = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Returns the String for any of the 39 text columns; each one is non-null and is empty after
	 * clear(). Non-text indexes, including the Date columns 5 to 8, throw
	 * IllegalArgumentException.
	 */
	public String getStringField(int nIdx)
	{
		switch (nIdx)
		{
			case 1: // JobSearchResult.aJobTitle
				return aJobTitle;
			case 3: // JobSearchResult.aSubmitter
				return aSubmitter;
			case 4: // JobSearchResult.aFinisher
				return aFinisher;
			case 10: // JobSearchResult.aInfo
				return aInfo;
			case 11: // JobSearchResult.aComment
				return aComment;
			case 12: // JobSearchResult.aRecipients
				return aRecipients;
			case 13: // JobSearchResult.aAttachments
				return aAttachments;
			case 14: // JobSearchResult.aObjectName
				return aObjectName;
			case 16: // JobSearchResult.aWorkingPlan
				return aWorkingPlan;
			case 17: // JobSearchResult.aObjectStatus
				return aObjectStatus;
			case 18: // JobSearchResult.aFollowStatus
				return aFollowStatus;
			case 19: // JobSearchResult.aCatalogName
				return aCatalogName;
			case 20: // JobSearchResult.aVariantName
				return aVariantName;
			case 25: // JobSearchResult.aDocField1
				return aDocField1;
			case 26: // JobSearchResult.aDocField2
				return aDocField2;
			case 27: // JobSearchResult.aDocField3
				return aDocField3;
			case 28: // JobSearchResult.aDocField4
				return aDocField4;
			case 29: // JobSearchResult.aDocField5
				return aDocField5;
			case 30: // JobSearchResult.aDocField6
				return aDocField6;
			case 31: // JobSearchResult.aDocField7
				return aDocField7;
			case 32: // JobSearchResult.aDocField8
				return aDocField8;
			case 33: // JobSearchResult.aDocField9
				return aDocField9;
			case 34: // JobSearchResult.aDocField10
				return aDocField10;
			case 35: // JobSearchResult.aPageField1
				return aPageField1;
			case 36: // JobSearchResult.aPageField2
				return aPageField2;
			case 37: // JobSearchResult.aPageField3
				return aPageField3;
			case 38: // JobSearchResult.aPageField4
				return aPageField4;
			case 39: // JobSearchResult.aPageField5
				return aPageField5;
			case 42: // JobSearchResult.aElementType
				return aElementType;
			case 43: // JobSearchResult.aEleField1
				return aEleField1;
			case 44: // JobSearchResult.aEleField2
				return aEleField2;
			case 45: // JobSearchResult.aEleField3
				return aEleField3;
			case 46: // JobSearchResult.aEleField4
				return aEleField4;
			case 47: // JobSearchResult.aEleField5
				return aEleField5;
			case 48: // JobSearchResult.aEleField6
				return aEleField6;
			case 49: // JobSearchResult.aEleField7
				return aEleField7;
			case 50: // JobSearchResult.aEleField8
				return aEleField8;
			case 51: // JobSearchResult.aEleField9
				return aEleField9;
			case 52: // JobSearchResult.aEleField10
				return aEleField10;

		}

		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	/**
	 * Uses the same check order as setDateTimeField: writeability, null, then index. The value is
	 * stored as given, with no comparison to the column's length in FIELDINFO, so a 300-character
	 * title is kept even though aJobTitle is declared with 250.
	 */
	public void setStringField(int nIdx, String value)
	{
		assertIsWriteable();

		if (value == null)
			throw new NullPointerException("Set method called with null value");

		switch (nIdx)
		{
			case 1: // JobSearchResult.aJobTitle
				aJobTitle = value;
				break;
			case 3: // JobSearchResult.aSubmitter
				aSubmitter = value;
				break;
			case 4: // JobSearchResult.aFinisher
				aFinisher = value;
				break;
			case 10: // JobSearchResult.aInfo
				aInfo = value;
				break;
			case 11: // JobSearchResult.aComment
				aComment = value;
				break;
			case 12: // JobSearchResult.aRecipients
				aRecipients = value;
				break;
			case 13: // JobSearchResult.aAttachments
				aAttachments = value;
				break;
			case 14: // JobSearchResult.aObjectName
				aObjectName = value;
				break;
			case 16: // JobSearchResult.aWorkingPlan
				aWorkingPlan = value;
				break;
			case 17: // JobSearchResult.aObjectStatus
				aObjectStatus = value;
				break;
			case 18: // JobSearchResult.aFollowStatus
				aFollowStatus = value;
				break;
			case 19: // JobSearchResult.aCatalogName
				aCatalogName = value;
				break;
			case 20: // JobSearchResult.aVariantName
				aVariantName = value;
				break;
			case 25: // JobSearchResult.aDocField1
				aDocField1 = value;
				break;
			case 26: // JobSearchResult.aDocField2
				aDocField2 = value;
				break;
			case 27: // JobSearchResult.aDocField3
				aDocField3 = value;
				break;
			case 28: // JobSearchResult.aDocField4
				aDocField4 = value;
				break;
			case 29: // JobSearchResult.aDocField5
				aDocField5 = value;
				break;
			case 30: // JobSearchResult.aDocField6
				aDocField6 = value;
				break;
			case 31: // JobSearchResult.aDocField7
				aDocField7 = value;
				break;
			case 32: // JobSearchResult.aDocField8
				aDocField8 = value;
				break;
			case 33: // JobSearchResult.aDocField9
				aDocField9 = value;
				break;
			case 34: // JobSearchResult.aDocField10
				aDocField10 = value;
				break;
			case 35: // JobSearchResult.aPageField1
				aPageField1 = value;
				break;
			case 36: // JobSearchResult.aPageField2
				aPageField2 = value;
				break;
			case 37: // JobSearchResult.aPageField3
				aPageField3 = value;
				break;
			case 38: // JobSearchResult.aPageField4
				aPageField4 = value;
				break;
			case 39: // JobSearchResult.aPageField5
				aPageField5 = value;
				break;
			case 42: // JobSearchResult.aElementType
				aElementType = value;
				break;
			case 43: // JobSearchResult.aEleField1
				aEleField1 = value;
				break;
			case 44: // JobSearchResult.aEleField2
				aEleField2 = value;
				break;
			case 45: // JobSearchResult.aEleField3
				aEleField3 = value;
				break;
			case 46: // JobSearchResult.aEleField4
				aEleField4 = value;
				break;
			case 47: // JobSearchResult.aEleField5
				aEleField5 = value;
				break;
			case 48: // JobSearchResult.aEleField6
				aEleField6 = value;
				break;
			case 49: // JobSearchResult.aEleField7
				aEleField7 = value;
				break;
			case 50: // JobSearchResult.aEleField8
				aEleField8 = value;
				break;
			case 51: // JobSearchResult.aEleField9
				aEleField9 = value;
				break;
			case 52: // JobSearchResult.aEleField10
				aEleField10 = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Builds a key object from nJobKey alone, the single column listed in KEYLIST. The int is
	 * passed by value, so changing nJobKey afterwards does not affect an object already built.
	 */
	public JobSearchResultKeyObj createKeyObj ()
	{
		return new JobSearchResultKeyObj(nJobKey);
	}

	public int[] getKeyList () { return KEYLIST; }

	/**
	 * Named accessors, one pair per column. Setters for int and short columns only check
	 * writeability. Setters for String and Date columns reject null before checking writeability,
	 * so on a read-only row a null argument raises NullPointerException while a non-null one fails
	 * in assertIsWriteable().
	 */
	public void setNJobKey(int value) { assertIsWriteable(); this.nJobKey = value; }
	public int getNJobKey() { return nJobKey; }
	public void setAJobTitle(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aJobTitle = value;
	}
	public String getAJobTitle() { return aJobTitle; }
	public void setNJobState(short value) { assertIsWriteable(); this.nJobState = value; }
	public short getNJobState() { return nJobState; }
	public void setASubmitter(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aSubmitter = value;
	}
	public String getASubmitter() { return aSubmitter; }
	public void setAFinisher(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aFinisher = value;
	}
	public String getAFinisher() { return aFinisher; }
	/**
	 * Stores the caller's Date object itself, so later changes the caller makes to that object
	 * show up in this row.
	 */
	public void setACreationDate(Date value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aCreationDate = value;
	}
	/**
	 * Returns the stored Date object, not a copy; the same holds for the other three date getters.
	 */
	public Date getACreationDate() { return aCreationDate; }
	public void setAStartDate(Date value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aStartDate = value;
	}
	public Date getAStartDate() { return aStartDate; }
	public void setADueDate(Date value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aDueDate = value;
	}
	public Date getADueDate() { return aDueDate; }
	public void setAFinishedDate(Date value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aFinishedDate = value;
	}
	public Date getAFinishedDate() { return aFinishedDate; }
	/**
	 * nDuration starts at 0 after clear(), and the setter accepts any int value, negative ones
	 * included.
	 */
	public void setNDuration(int value) { assertIsWriteable(); this.nDuration = value; }
	public int getNDuration() { return nDuration; }
	public void setAInfo(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aInfo = value;
	}
	public String getAInfo() { return aInfo; }
	public void setAComment(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aComment = value;
	}
	public String getAComment() { return aComment; }
	public void setARecipients(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aRecipients = value;
	}
	public String getARecipients() { return aRecipients; }
	public void setAAttachments(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aAttachments = value;
	}
	public String getAAttachments() { return aAttachments; }
	public void setAObjectName(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aObjectName = value;
	}
	public String getAObjectName() { return aObjectName; }
	public void setNObjectType(short value) { assertIsWriteable(); this.nObjectType = value; }
	public short getNObjectType() { return nObjectType; }
	public void setAWorkingPlan(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aWorkingPlan = value;
	}
	public String getAWorkingPlan() { return aWorkingPlan; }
	public void setAObjectStatus(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aObjectStatus = value;
	}
	public String getAObjectStatus() { return aObjectStatus; }
	public void setAFollowStatus(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aFollowStatus = value;
	}
	public String getAFollowStatus() { return aFollowStatus; }
	public void setACatalogName(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aCatalogName = value;
	}
	public String getACatalogName() { return aCatalogName; }
	public void setAVariantName(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aVariantName = value;
	}
	public String getAVariantName() { return aVariantName; }
	/**
	 * The page and folio bounds are stored independently. No setter checks that a first value is
	 * at most the matching last value, so callers must keep any such order themselves.
	 */
	public void setNFirstPage(int value) { assertIsWriteable(); this.nFirstPage = value; }
	public int getNFirstPage() { return nFirstPage; }
	public void setNLastPage(int value) { assertIsWriteable(); this.nLastPage = value; }
	public int getNLastPage() { return nLastPage; }
	public void setNFirstFolio(int value) { assertIsWriteable(); this.nFirstFolio = value; }
	public int getNFirstFolio() { return nFirstFolio; }
	public void setNLastFolio(int value) { assertIsWriteable(); this.nLastFolio = value; }
	public int getNLastFolio() { return nLastFolio; }
	/**
	 * The doc, page and element text columns all follow one pattern and all have a length of 2000
	 * in FIELDINFO. Each named setter writes the same field as setStringField with the matching
	 * index, for example 25 for aDocField1.
	 */
	public void setADocField1(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aDocField1 = value;
	}
	public String getADocField1() { return aDocField1; }
	public void setADocField2(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aDocField2 = value;
	}
	public String getADocField2() { return aDocField2; }
	public void setADocField3(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aDocField3 = value;
	}
	public String getADocField3() { return aDocField3; }
	public void setADocField4(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aDocField4 = value;
	}
	public String getADocField4() { return aDocField4; }
	public void setADocField5(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aDocField5 = value;
	}
	public String getADocField5() { return aDocField5; }
	public void setADocField6(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aDocField6 = value;
	}
	public String getADocField6() { return aDocField6; }
	public void setADocField7(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aDocField7 = value;
	}
	public String getADocField7() { return aDocField7; }
	public void setADocField8(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aDocField8 = value;
	}
	public String getADocField8() { return aDocField8; }
	public void setADocField9(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aDocField9 = value;
	}
	public String getADocField9() { return aDocField9; }
	public void setADocField10(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aDocField10 = value;
	}
	public String getADocField10() { return aDocField10; }
	public void setAPageField1(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aPageField1 = value;
	}
	public String getAPageField1() { return aPageField1; }
	public void setAPageField2(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aPageField2 = value;
	}
	public String getAPageField2() { return aPageField2; }
	public void setAPageField3(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aPageField3 = value;
	}
	public String getAPageField3() { return aPageField3; }
	public void setAPageField4(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aPageField4 = value;
	}
	public String getAPageField4() { return aPageField4; }
	public void setAPageField5(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aPageField5 = value;
	}
	public String getAPageField5() { return aPageField5; }
	/**
	 * The short columns can also be read back through getShortField and getNumericField, not only
	 * through these named getters.
	 */
	public void setNPosNumber(short value) { assertIsWriteable(); this.nPosNumber = value; }
	public short getNPosNumber() { return nPosNumber; }
	public void setNPosNumberType(short value) { assertIsWriteable(); this.nPosNumberType = value; }
	public short getNPosNumberType() { return nPosNumberType; }
	public void setAElementType(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aElementType = value;
	}
	public String getAElementType() { return aElementType; }
	public void setAEleField1(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aEleField1 = value;
	}
	public String getAEleField1() { return aEleField1; }
	public void setAEleField2(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aEleField2 = value;
	}
	public String getAEleField2() { return aEleField2; }
	public void setAEleField3(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aEleField3 = value;
	}
	public String getAEleField3() { return aEleField3; }
	public void setAEleField4(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aEleField4 = value;
	}
	public String getAEleField4() { return aEleField4; }
	public void setAEleField5(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aEleField5 = value;
	}
	public String getAEleField5() { return aEleField5; }
	public void setAEleField6(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aEleField6 = value;
	}
	public String getAEleField6() { return aEleField6; }
	public void setAEleField7(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aEleField7 = value;
	}
	public String getAEleField7() { return aEleField7; }
	public void setAEleField8(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aEleField8 = value;
	}
	public String getAEleField8() { return aEleField8; }
	public void setAEleField9(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aEleField9 = value;
	}
	public String getAEleField9() { return aEleField9; }
	/**
	 * The last named pair writes the same field as setStringField with index 52.
	 */
	public void setAEleField10(String value) throws NullPointerException
	{
		if (value == null) { throw new NullPointerException("Set method called with null value"); }
		assertIsWriteable(); this.aEleField10 = value;
	}
	public String getAEleField10() { return aEleField10; }
}
