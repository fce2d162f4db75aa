/*
 * Holds one row of table "aquh" as 26 typed fields, plus static metadata that describes each
 * column by a fixed index. Callers read and write columns in two ways: through the named getters
 * and setters, or through the index-based accessors, which switch on the *_IDX constants and
 * reject an index of the wrong type. Every setter first checks writeability and then adds the
 * column index to the inherited modifiedFields set. The overloads that take a ConditionEnum also
 * record that condition in fieldConditions. clear, assign and the constructors establish the
 * defaults and copy state between rows, and the nested Builder fills a private row and hands out
 * independent clones of it.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

//
// Data set for table "aquh".
//
public final class AquhData extends DataSet implements Cloneable,CMHashable
{
	private static final long serialVersionUID = 1;
  /**
   * Column positions: each constant equals the first argument of its FIELDINFO entry. It is the
   * nIdx that the index-based accessors accept and the key stored in modifiedFields and
   * fieldConditions.
   */
  public static final int AQUH_AQUHLOGKEYI_IDX = 0;
  public static final int AQUH_AQUHACCS_IDX = 1;
  public static final int AQUH_AQUHATSD_IDX = 2;
  public static final int AQUH_AQUHAINC_IDX = 3;
  public static final int AQUH_AQUHKEYI_IDX = 4;
  public static final int AQUH_AQUHJSEKEYI_IDX = 5;
  public static final int AQUH_AQUHJOBS_IDX = 6;
  public static final int AQUH_AQUHWRKC_IDX = 7;
  public static final int AQUH_AQUHTRYS_IDX = 8;
  public static final int AQUH_AQUHNXTD_IDX = 9;
  public static final int AQUH_AQUHSPES_IDX = 10;
  public static final int AQUH_AQUHERRC_IDX = 11;
  public static final int AQUH_AQUHLF1I_IDX = 12;
  public static final int AQUH_AQUHLF2I_IDX = 13;
  public static final int AQUH_AQUHLF3I_IDX = 14;
  public static final int AQUH_AQUHLF4I_IDX = 15;
  public static final int AQUH_AQUHLF5I_IDX = 16;
  public static final int AQUH_AQUHLF6I_IDX = 17;
  public static final int AQUH_AQUHTF1C_IDX = 18;
  public static final int AQUH_AQUHTF2C_IDX = 19;
  public static final int AQUH_AQUHTF3C_IDX = 20;
  public static final int AQUH_AQUHFLGI_IDX = 21;
  public static final int AQUH_AQUHPRIS_IDX = 22;
  public static final int AQUH_AQUHWTCI_IDX = 23;
  public static final int AQUH_AQUHBLOB_IDX = 24;
  public static final int AQUH_AQUHINAC_IDX = 25;
  /**
   * Column metadata in index order. The static and instance field-info methods index straight into
   * this array. An index outside 0 to 25 therefore throws ArrayIndexOutOfBoundsException there,
   * whereas the typed get/set accessors throw IllegalArgumentException.
   */
  public static final FieldInfo[] FIELDINFO = {
    new FieldInfo(0,1,16,"aquhlogkeyi",0,0),
    new FieldInfo(1,2,1,"aquhaccs",0,0),
    new FieldInfo(2,2,8,"aquhatsd",0,0),
    new FieldInfo(3,2,14,"aquhainc",250,0),
    new FieldInfo(4,10,2,"aquhkeyi",0,0),
    new FieldInfo(5,10,2,"aquhjsekeyi",0,0),
    new FieldInfo(6,2,1,"aquhjobs",0,0),
    new FieldInfo(7,2,14,"aquhwrkc",40,0),
    new FieldInfo(8,2,1,"aquhtrys",0,0),
    new FieldInfo(9,2,8,"aquhnxtd",0,0),
    new FieldInfo(10,2,1,"aquhspes",0,0),
    new FieldInfo(11,2,14,"aquherrc",2000,0),
    new FieldInfo(12,2,2,"aquhlf1i",0,0),
    new FieldInfo(13,2,2,"aquhlf2i",0,0),
    new FieldInfo(14,2,2,"aquhlf3i",0,0),
    new FieldInfo(15,2,2,"aquhlf4i",0,0),
    new FieldInfo(16,2,2,"aquhlf5i",0,0),
    new FieldInfo(17,2,2,"aquhlf6i",0,0),
    new FieldInfo(18,2,14,"aquhtf1c",200,0),
    new FieldInfo(19,2,14,"aquhtf2c",200,0),
    new FieldInfo(20,2,14,"aquhtf3c",200,0),
    new FieldInfo(21,2,2,"aquhflgi",0,0),
    new FieldInfo(22,2,1,"aquhpris",0,0),
    new FieldInfo(23,2,2,"aquhwtci",0,0),
    new FieldInfo(24,2,9,"aquhblob",0,0),
    new FieldInfo(25,2,14,"aquhinac",100,0)
  };
	/**
	 * Binds the table name "aquh" to FIELDINFO; getTabName and getTableInfo both read from this
	 * object.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("aquh", FIELDINFO, LagoDbVersionEnum.LAGO_6_9_1.value);
  /**
   * Indices of the primary-key columns: only aquhlogkeyi at index 0. The key-object constructor
   * marks exactly these as modified.
   */
  private static final int[] KEYLIST =
	{
    0,
	};

  /**
   * Column values, one per FIELDINFO entry in the same order. clear gives the Date, String and
   * byte[] fields non-null defaults, and every setter shown rejects null for them.
   */
  private long aquhlogkeyi;
  private short aquhaccs;
  private Date aquhatsd;
  private String aquhainc;
  private int aquhkeyi;
  private int aquhjsekeyi;
  private short aquhjobs;
  private String aquhwrkc;
  private short aquhtrys;
  private Date aquhnxtd;
  private short aquhspes;
  private String aquherrc;
  private int aquhlf1i;
  private int aquhlf2i;
  private int aquhlf3i;
  private int aquhlf4i;
  private int aquhlf5i;
  private int aquhlf6i;
  private String aquhtf1c;
  private String aquhtf2c;
  private String aquhtf3c;
  private int aquhflgi;
  private short aquhpris;
  private int aquhwtci;
  private byte[] aquhblob;
  private String aquhinac;

  //
	// Constructor 1 (no primary keys specified)
	//
  public AquhData()
	{
		// Starts from the defaults with an empty modified set, so a freshly created row reports no
		// column as set.
		this.clear();
	}

  //
	// Constructor 2 (primary keys specified --> will be marked as "modified")
	//
  public AquhData(final AquhKeyObj key)
	{
		this.clear();
    // Only the key column is taken from the key object; all other columns keep the defaults from
    // clear.
    this.aquhlogkeyi = key.getAquhlogkeyi();
		this.modifiedFields.clear();
		// Marks every key index from getKeyList as modified, so the key counts as set even when
		// its value is 0.
		for (int field : this.getKeyList())
		{
			this.modifiedFields.add(field);
		}
	}
  /**
   * Same effect as the key-object constructor, because KEYLIST holds only AQUHLOGKEYI_IDX.
   */
  public AquhData(final long aquhlogkeyi)
	{
		this.clear();
    this.aquhlogkeyi = aquhlogkeyi;
		this.modifiedFields.add(AQUH_AQUHLOGKEYI_IDX);
	}

	//
	// Constructor 3
	//
  public AquhData(final AquhData dataset)
	{
		// clear is not called here. assign overwrites all 26 fields and replaces the three
		// tracking collections, so nothing from a default state survives.
		this.assign(dataset);
	}

  @Override
  public AquhData clone()
  {
    // Goes through the copy constructor. The result therefore gets its own blob array and its own
    // copies of the tracking collections, while Date and String fields point at the same objects
    // as this row.
    return new AquhData(this);
  }

  //
  // Member functions concerning the fields in this table.
  //
  public static int numAquhFields()
  {
    // Static counterparts of the instance field-info methods, usable without a row; all read
    // FIELDINFO by position.
    return FIELDINFO.length;
  }
  public static int getAquhFieldType(final int nIdx)
  {
    return FIELDINFO[nIdx].getType();
  }
  public static String getAquhFieldName(final int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }
  public static int getAquhFieldFlags(final int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }
  public static int getAquhFieldLength(final int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }
	public static int findAquhField(final String fieldName)
	{
		// DataSet.indexOf reports an unknown name as -1. That case is turned into an exception
		// here, so callers never receive -1 from this method.
		int indexOf = DataSet.indexOf(AquhData.class, fieldName);
		if (indexOf != -1)
		{
			return indexOf;
		}
		else
		{
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
		}
	}

  /**
   * Same values as the static methods above, reachable through a DataSet reference.
   */
  public int numFields()
  {
    return FIELDINFO.length;
  }
  @Override
  public int getFieldType(final int nIdx)
  {
    return FIELDINFO[nIdx].getType();
  }
  public String getFieldName(final int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }
  public int getFieldFlags(final int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }
  public int getFieldLen(final int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }

  @Override
  public AquhData createDataSet()
  {
    // Returns a cleared row with no modified fields, unlike clone, which keeps this row's values
    // and tracking state.
    return new AquhData();
  }
  
  public String getTabName()
  {
    return TABLEINFO.getTable();
  }

  public FieldInfo[] getFieldInfoArr()
  {
    return FIELDINFO;
  }

  public TableInfo getTableInfo()
  {
    return TABLEINFO;
  }

  public TableRefInfo[] getTableRefInfo()
  {
    return AquhDataRef.TABLEREFINFO;
  }

  public void assign(final AbstractDataSet value)
  {
    // The argument is checked with SafeGuard before the type check below.
    SafeGuard.notNull(value, "DataSet to assign missing");
    // Only another AquhData can be copied field by field; any other DataSet type goes to the
    // exception in the else branch.
    if (value instanceof AquhData)
    {
      AquhData dataset = (AquhData)value;
      this.aquhlogkeyi = dataset.aquhlogkeyi;
      this.aquhaccs = dataset.aquhaccs;
      this.aquhatsd = dataset.aquhatsd;
      this.aquhainc = dataset.aquhainc;
      this.aquhkeyi = dataset.aquhkeyi;
      this.aquhjsekeyi = dataset.aquhjsekeyi;
      this.aquhjobs = dataset.aquhjobs;
      this.aquhwrkc = dataset.aquhwrkc;
      this.aquhtrys = dataset.aquhtrys;
      this.aquhnxtd = dataset.aquhnxtd;
      this.aquhspes = dataset.aquhspes;
      this.aquherrc = dataset.aquherrc;
      this.aquhlf1i = dataset.aquhlf1i;
      this.aquhlf2i = dataset.aquhlf2i;
      this.aquhlf3i = dataset.aquhlf3i;
      this.aquhlf4i = dataset.aquhlf4i;
      this.aquhlf5i = dataset.aquhlf5i;
      this.aquhlf6i = dataset.aquhlf6i;
      this.aquhtf1c = dataset.aquhtf1c;
      this.aquhtf2c = dataset.aquhtf2c;
      this.aquhtf3c = dataset.aquhtf3c;
      this.aquhflgi = dataset.aquhflgi;
      this.aquhpris = dataset.aquhpris;
      this.aquhwtci = dataset.aquhwtci;
      // The blob is copied, so the two rows never share the byte array, while Date objects are
      // shared by reference.
      this.aquhblob = Arrays.copyOf(dataset.aquhblob, dataset.aquhblob.length);
      this.aquhinac = dataset.aquhinac;
      // The tracking collections are replaced rather than merged. After assign this row reports
      // exactly the source's modified columns, conditions and non-bindable fields.
      this.modifiedFields.clear();
      if (dataset.getModifiedFields() != null)
      {
        this.modifiedFields.addAll(dataset.getModifiedFields());
      }
      this.fieldConditions.clear();
      if (dataset.getFieldConditions() != null)
      {
        this.fieldConditions.putAll(dataset.getFieldConditions());
      }
      this.notBindableFields.clear();
      if (dataset.getNotBindableFields() != null)
      {
        this.notBindableFields.addAll(dataset.getNotBindableFields());
      }

    }
    else
    {
      // Reached for any AbstractDataSet that is not an AquhData, after the null check has passed.
      throw new IllegalArgumentException("Expected AquhData");
    }
  }

	public void clear()
	{
		// Only modifiedFields is emptied here. fieldConditions and notBindableFields keep their
		// entries, so a cleared row still carries conditions set earlier.
		this.modifiedFields.clear();
    this.aquhlogkeyi = 0L;
    this.aquhaccs = 0;
    // Each call builds a new Date from the default date's milliseconds. The two date columns of a
    // row, and different rows, therefore hold separate Date objects even though their values are
    // equal.
    this.aquhatsd = new Date(CMDate.getDefaultDate().getTime());
    this.aquhainc = "";
    this.aquhkeyi = 0;
    this.aquhjsekeyi = 0;
    this.aquhjobs = 0;
    this.aquhwrkc = "";
    this.aquhtrys = 0;
    this.aquhnxtd = new Date(CMDate.getDefaultDate().getTime());
    this.aquhspes = 0;
    this.aquherrc = "";
    this.aquhlf1i = 0;
    this.aquhlf2i = 0;
    this.aquhlf3i = 0;
    this.aquhlf4i = 0;
    this.aquhlf5i = 0;
    this.aquhlf6i = 0;
    this.aquhtf1c = "";
    this.aquhtf2c = "";
    this.aquhtf3c = "";
    this.aquhflgi = 0;
    this.aquhpris = 0;
    this.aquhwtci = 0;
    // Unlike the dates, every cleared row shares the AbstractDataSet.emptyBlob instance until a
    // setter replaces it with a copy.
    this.aquhblob = AbstractDataSet.emptyBlob;
    this.aquhinac = "";
	}

	/**
   * Two rows are equal if all their fields have same value except "modified".
   */
  @Override
  public boolean equals(final Object value)
	{
    // A row always equals itself, and anything that is not an AquhData, including null, is
    // unequal.
    if (this == value)
      return true;
    if (!(value instanceof AquhData))
      return false;

    AquhData other = (AquhData)value;
    
    // Compares all 26 columns. Primitives use ==, Dates and Strings use Objects.equals, and the
    // blob uses Arrays.equals by content. Modified fields, conditions and non-bindable fields are
    // not compared, so two rows with the same values but different change tracking are equal.
    boolean result =
    this.aquhlogkeyi == other.aquhlogkeyi &&
      this.aquhaccs == other.aquhaccs &&
      Objects.equals(this.aquhatsd, other.aquhatsd) &&
      Objects.equals(this.aquhainc, other.aquhainc) &&
      this.aquhkeyi == other.aquhkeyi &&
      this.aquhjsekeyi == other.aquhjsekeyi &&
      this.aquhjobs == other.aquhjobs &&
      Objects.equals(this.aquhwrkc, other.aquhwrkc) &&
      this.aquhtrys == other.aquhtrys &&
      Objects.equals(this.aquhnxtd, other.aquhnxtd) &&
      this.aquhspes == other.aquhspes &&
      Objects.equals(this.aquherrc, other.aquherrc) &&
      this.aquhlf1i == other.aquhlf1i &&
      this.aquhlf2i == other.aquhlf2i &&
      this.aquhlf3i == other.aquhlf3i &&
      this.aquhlf4i == other.aquhlf4i &&
      this.aquhlf5i == other.aquhlf5i &&
      this.aquhlf6i == other.aquhlf6i &&
      Objects.equals(this.aquhtf1c, other.aquhtf1c) &&
      Objects.equals(this.aquhtf2c, other.aquhtf2c) &&
      Objects.equals(this.aquhtf3c, other.aquhtf3c) &&
      this.aquhflgi == other.aquhflgi &&
      this.aquhpris == other.aquhpris &&
      this.aquhwtci == other.aquhwtci &&
      Arrays.equals(this.aquhblob, other.aquhblob) &&
      Objects.equals(this.aquhinac, other.aquhinac);
    return result;
  }

  /**
   * Combines the base hash with the primary key.
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    // Builds on the superclass hash and mixes in only the key column.
    int result = super.hashCode();
    // Objects.hash of one long is 31 + Long.hashCode(value). For aquhlogkeyi = 5 that is 36, so
    // the result is 31 * base + 36.
    result = prime * result + Objects.hash(this.aquhlogkeyi);
    return result;
  }

  public int getCMHash()
  {
    // Returns aquhkeyi unchanged, so rows with the same aquhkeyi yield the same value whatever
    // their other columns hold.
    return this.aquhkeyi;
  }



  @Override
  public short getShortField(final int nIdx)
  {
    // Serves the five short columns. Asking for any other index, even a valid one of another type,
    // throws with DATASET_TYPE_MISMATCH.
    switch(nIdx)
    {
      case AQUH_AQUHACCS_IDX: return this.aquhaccs;
      case AQUH_AQUHJOBS_IDX: return this.aquhjobs;
      case AQUH_AQUHTRYS_IDX: return this.aquhtrys;
      case AQUH_AQUHSPES_IDX: return this.aquhspes;
      case AQUH_AQUHPRIS_IDX: return this.aquhpris;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setShortField(final int nIdx, final short value)
  {
    // Writeability is checked before the index, so a read-only row fails here even for a bad
    // index.
    assertIsWriteable();
    switch(nIdx)
    {
      case AQUH_AQUHACCS_IDX:
        {
          this.aquhaccs = value;
          break;
        }
      case AQUH_AQUHJOBS_IDX:
        {
          this.aquhjobs = value;
          break;
        }
      case AQUH_AQUHTRYS_IDX:
        {
          this.aquhtrys = value;
          break;
        }
      case AQUH_AQUHSPES_IDX:
        {
          this.aquhspes = value;
          break;
        }
      case AQUH_AQUHPRIS_IDX:
        {
          this.aquhpris = value;
          break;
        }
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // Reached only after a matching case, so a rejected index never lands in modifiedFields.
    this.modifiedFields.add(nIdx);
  }

  @Override
  public int getLongField(final int nIdx)
  {
    // Despite the name, these accessors handle the ten int columns; the single long column goes
    // through getLongLongField.
    switch(nIdx)
    {
      case AQUH_AQUHKEYI_IDX: return this.aquhkeyi;
      case AQUH_AQUHJSEKEYI_IDX: return this.aquhjsekeyi;
      case AQUH_AQUHLF1I_IDX: return this.aquhlf1i;
      case AQUH_AQUHLF2I_IDX: return this.aquhlf2i;
      case AQUH_AQUHLF3I_IDX: return this.aquhlf3i;
      case AQUH_AQUHLF4I_IDX: return this.aquhlf4i;
      case AQUH_AQUHLF5I_IDX: return this.aquhlf5i;
      case AQUH_AQUHLF6I_IDX: return this.aquhlf6i;
      case AQUH_AQUHFLGI_IDX: return this.aquhflgi;
      case AQUH_AQUHWTCI_IDX: return this.aquhwtci;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setLongField(final int nIdx, final int value)
  {
    // The same order as setShortField applies: first the writeability check, then the switch, then
    // marking the column modified.
    assertIsWriteable();
    switch(nIdx)
    {
      case AQUH_AQUHKEYI_IDX:
        {
          this.aquhkeyi = value;
          break;
        }
      case AQUH_AQUHJSEKEYI_IDX:
        {
          this.aquhjsekeyi = value;
          break;
        }
      case AQUH_AQUHLF1I_IDX:
        {
          this.aquhlf1i = value;
          break;
        }
      case AQUH_AQUHLF2I_IDX:
        {
          this.aquhlf2i = value;
          break;
        }
      case AQUH_AQUHLF3I_IDX:
        {
          this.aquhlf3i = value;
          break;
        }
      case AQUH_AQUHLF4I_IDX:
        {
          this.aquhlf4i = value;
          break;
        }
      case AQUH_AQUHLF5I_IDX:
        {
          this.aquhlf5i = value;
          break;
        }
      case AQUH_AQUHLF6I_IDX:
        {
          this.aquhlf6i = value;
          break;
        }
      case AQUH_AQUHFLGI_IDX:
        {
          this.aquhflgi = value;
          break;
        }
      case AQUH_AQUHWTCI_IDX:
        {
          this.aquhwtci = value;
          break;
        }
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    this.modifiedFields.add(nIdx);
  }

  @Override
  public long getLongLongField(final int nIdx)
  {
    switch(nIdx)
    {
      // aquhlogkeyi is the only long column.
      case AQUH_AQUHLOGKEYI_IDX: return this.aquhlogkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

	/**
	 * Here the column is marked modified inside the case rather than after the switch; the outcome
	 * is the same, since the default case throws.
	 */
	public void setLongLongField(final int nIdx, final long value)
  {
    assertIsWriteable();
    switch(nIdx)
    {
      case AQUH_AQUHLOGKEYI_IDX:
        {
          this.aquhlogkeyi = value;
          this.modifiedFields.add(nIdx);
          break;
        }
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public String getStringField(final int nIdx)
  {
    switch(nIdx)
    {
      case AQUH_AQUHAINC_IDX: return this.aquhainc;
      case AQUH_AQUHWRKC_IDX: return this.aquhwrkc;
      case AQUH_AQUHERRC_IDX: return this.aquherrc;
      case AQUH_AQUHTF1C_IDX: return this.aquhtf1c;
      case AQUH_AQUHTF2C_IDX: return this.aquhtf2c;
      case AQUH_AQUHTF3C_IDX: return this.aquhtf3c;
      case AQUH_AQUHINAC_IDX: return this.aquhinac;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setStringField(final int nIdx, final String value)
  {
    assertIsWriteable();
    // The null check runs before the switch, so a null value is rejected even when nIdx would also
    // be invalid.
    SafeGuard.notNull(value, "Set method called with null value");
    switch(nIdx)
    {
      case AQUH_AQUHAINC_IDX:
        {
          this.aquhainc = value;
          break;
        }
      case AQUH_AQUHWRKC_IDX:
        {
          this.aquhwrkc = value;
          break;
        }
      case AQUH_AQUHERRC_IDX:
        {
          this.aquherrc = value;
          break;
        }
      case AQUH_AQUHTF1C_IDX:
        {
          this.aquhtf1c = value;
          break;
        }
      case AQUH_AQUHTF2C_IDX:
        {
          this.aquhtf2c = value;
          break;
        }
      case AQUH_AQUHTF3C_IDX:
        {
          this.aquhtf3c = value;
          break;
        }
      case AQUH_AQUHINAC_IDX:
        {
          this.aquhinac = value;
          break;
        }
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    this.modifiedFields.add(nIdx);
  }

  @Override
  public Date getDateTimeField(final int nIdx)
  {
    switch(nIdx)
    {
      // Returns the stored Date object itself, so changing it alters this row without marking the
      // column modified.
      case AQUH_AQUHATSD_IDX: return this.aquhatsd;
      case AQUH_AQUHNXTD_IDX: return this.aquhnxtd;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setDateTimeField(final int nIdx, final Date value)
  {
    assertIsWriteable();
    // Dates are stored by reference as given, after the null check.
    SafeGuard.notNull(value, "Set method called with null value");
    switch(nIdx)
    {
      case AQUH_AQUHATSD_IDX:
        {
          this.aquhatsd = value;
          break;
        }
      case AQUH_AQUHNXTD_IDX:
        {
          this.aquhnxtd = value;
          break;
        }
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    this.modifiedFields.add(nIdx);
  }

  public byte[] getBlobField(final int nIdx)
  {
    switch(nIdx)
    {
      // Returns the internal array; writing into it changes the row without marking the column
      // modified.
      case AQUH_AQUHBLOB_IDX: return this.aquhblob;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public void setBlobField(final int nIdx, final byte[] value)
  {
    assertIsWriteable();
    SafeGuard.notNull(value, "Set method called with null value");
    switch(nIdx)
    {
      case AQUH_AQUHBLOB_IDX:
        {
          // Stores a copy, so later changes to the caller's array do not reach this row.
          this.aquhblob = Arrays.copyOf(value, value.length);
          break;
        }
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    this.modifiedFields.add(nIdx);
  }

  /**
   * Read-only view that widens the five short and ten int columns to int. For example, an aquhaccs
   * of -3 comes back as -3. aquhlogkeyi, being long, is not covered and throws like any
   * non-numeric index.
   */
  public int getNumericField(final int nIdx)
  {
    switch(nIdx)
    {
      case AQUH_AQUHACCS_IDX: return this.aquhaccs;
      case AQUH_AQUHJOBS_IDX: return this.aquhjobs;
      case AQUH_AQUHTRYS_IDX: return this.aquhtrys;
      case AQUH_AQUHSPES_IDX: return this.aquhspes;
      case AQUH_AQUHPRIS_IDX: return this.aquhpris;
      case AQUH_AQUHKEYI_IDX: return this.aquhkeyi;
      case AQUH_AQUHJSEKEYI_IDX: return this.aquhjsekeyi;
      case AQUH_AQUHLF1I_IDX: return this.aquhlf1i;
      case AQUH_AQUHLF2I_IDX: return this.aquhlf2i;
      case AQUH_AQUHLF3I_IDX: return this.aquhlf3i;
      case AQUH_AQUHLF4I_IDX: return this.aquhlf4i;
      case AQUH_AQUHLF5I_IDX: return this.aquhlf5i;
      case AQUH_AQUHLF6I_IDX: return this.aquhlf6i;
      case AQUH_AQUHFLGI_IDX: return this.aquhflgi;
      case AQUH_AQUHWTCI_IDX: return this.aquhwtci;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public AquhKeyObj createKeyObj()
  {
    // The key object carries only aquhlogkeyi, matching KEYLIST.
    return new AquhKeyObj(this.aquhlogkeyi);
  }

	public int[] getKeyList()
	{
		// Returns the shared static array rather than a copy, so any change to it would affect
		// every instance and both key constructors.
		return KEYLIST;
	}

  /**
   * Named setters write the field directly and mark its index. They do the same job as the
   * index-based setters without the switch.
   */
  public void setAquhlogkeyi(long value)
  {
    this.assertIsWriteable();
    this.aquhlogkeyi = value;
    this.modifiedFields.add(AQUH_AQUHLOGKEYI_IDX);
  }

  public long getAquhlogkeyi()
  {
    return this.aquhlogkeyi;
  }

  /**
   * The plain setter runs first. If it throws (not writeable, or a null value in the
   * reference-typed variants), no condition is recorded.
   */
  public void setAquhlogkeyi(final long value, final ConditionEnum condition)
  {
    this.setAquhlogkeyi(value);
    this.fieldConditions.put(AQUH_AQUHLOGKEYI_IDX, condition);
  }

  public void setAquhaccs(short value)
  {
    this.assertIsWriteable();
    this.aquhaccs = value;
    this.modifiedFields.add(AQUH_AQUHACCS_IDX);
  }

  public short getAquhaccs()
  {
    return this.aquhaccs;
  }

  public void setAquhaccs(final short value, final ConditionEnum condition)
  {
    this.setAquhaccs(value);
    this.fieldConditions.put(AQUH_AQUHACCS_IDX, condition);
  }

  /**
   * For reference-typed columns the null check comes before the writeability check, which is the
   * reverse of the index-based setters. A null value on a read-only row thus fails on the null
   * check here.
   */
  public void setAquhatsd(final Date value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    this.assertIsWriteable();
    this.aquhatsd = value;
    this.modifiedFields.add(AQUH_AQUHATSD_IDX);
  }

  /**
   * Returns the stored Date itself, not a copy.
   */
  public Date getAquhatsd()
  {
    return this.aquhatsd;
  }

  public void setAquhatsd(final Date value, final ConditionEnum condition)
  {
    this.setAquhatsd(value);
    this.fieldConditions.put(AQUH_AQUHATSD_IDX, condition);
  }

  public void setAquhainc(final String value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    this.assertIsWriteable();
    this.aquhainc = value;
    this.modifiedFields.add(AQUH_AQUHAINC_IDX);
  }

  public String getAquhainc()
  {
    return this.aquhainc;
  }

  public void setAquhainc(final String value, final ConditionEnum condition)
  {
    this.setAquhainc(value);
    this.fieldConditions.put(AQUH_AQUHAINC_IDX, condition);
  }

  /**
   * aquhkeyi is also what getCMHash returns, so changing it changes that hash.
   */
  public void setAquhkeyi(int value)
  {
    this.assertIsWriteable();
    this.aquhkeyi = value;
    this.modifiedFields.add(AQUH_AQUHKEYI_IDX);
  }

  public int getAquhkeyi()
  {
    return this.aquhkeyi;
  }

  public void setAquhkeyi(final int value, final ConditionEnum condition)
  {
    this.setAquhkeyi(value);
    this.fieldConditions.put(AQUH_AQUHKEYI_IDX, condition);
  }

  public void setAquhjsekeyi(int value)
  {
    this.assertIsWriteable();
    this.aquhjsekeyi = value;
    this.modifiedFields.add(AQUH_AQUHJSEKEYI_IDX);
  }

  public int getAquhjsekeyi()
  {
    return this.aquhjsekeyi;
  }

  public void setAquhjsekeyi(final int value, final ConditionEnum condition)
  {
    this.setAquhjsekeyi(value);
    this.fieldConditions.put(AQUH_AQUHJSEKEYI_IDX, condition);
  }

  public void setAquhjobs(short value)
  {
    this.assertIsWriteable();
    this.aquhjobs = value;
    this.modifiedFields.add(AQUH_AQUHJOBS_IDX);
  }

  public short getAquhjobs()
  {
    return this.aquhjobs;
  }

  public void setAquhjobs(final short value, final ConditionEnum condition)
  {
    this.setAquhjobs(value);
    this.fieldConditions.put(AQUH_AQUHJOBS_IDX, condition);
  }

  public void setAquhwrkc(final String value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    this.assertIsWriteable();
    this.aquhwrkc = value;
    this.modifiedFields.add(AQUH_AQUHWRKC_IDX);
  }

  public String getAquhwrkc()
  {
    return this.aquhwrkc;
  }

  public void setAquhwrkc(final String value, final ConditionEnum condition)
  {
    this.setAquhwrkc(value);
    this.fieldConditions.put(AQUH_AQUHWRKC_IDX, condition);
  }

  public void setAquhtrys(short value)
  {
    this.assertIsWriteable();
    this.aquhtrys = value;
    this.modifiedFields.add(AQUH_AQUHTRYS_IDX);
  }

  public short getAquhtrys()
  {
    return this.aquhtrys;
  }

  public void setAquhtrys(final short value, final ConditionEnum condition)
  {
    this.setAquhtrys(value);
    this.fieldConditions.put(AQUH_AQUHTRYS_IDX, condition);
  }

  /**
   * The Date is kept by reference, as in setAquhatsd; a later change to the caller's Date shows up
   * in this row.
   */
  public void setAquhnxtd(final Date value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    this.assertIsWriteable();
    this.aquhnxtd = value;
    this.modifiedFields.add(AQUH_AQUHNXTD_IDX);
  }

  public Date getAquhnxtd()
  {
    return this.aquhnxtd;
  }

  public void setAquhnxtd(final Date value, final ConditionEnum condition)
  {
    this.setAquhnxtd(value);
    this.fieldConditions.put(AQUH_AQUHNXTD_IDX, condition);
  }

  public void setAquhspes(short value)
  {
    this.assertIsWriteable();
    this.aquhspes = value;
    this.modifiedFields.add(AQUH_AQUHSPES_IDX);
  }

  public short getAquhspes()
  {
    return this.aquhspes;
  }

  public void setAquhspes(final short value, final ConditionEnum condition)
  {
    this.setAquhspes(value);
    this.fieldConditions.put(AQUH_AQUHSPES_IDX, condition);
  }

  /**
   * Same pattern as the other String setters: null is rejected and the reference is stored as
   * given.
   */
  public void setAquherrc(final String value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    this.assertIsWriteable();
    this.aquherrc = value;
    this.modifiedFields.add(AQUH_AQUHERRC_IDX);
  }

  public String getAquherrc()
  {
    return this.aquherrc;
  }

  public void setAquherrc(final String value, final ConditionEnum condition)
  {
    this.setAquherrc(value);
    this.fieldConditions.put(AQUH_AQUHERRC_IDX, condition);
  }

  public void setAquhlf1i(int value)
  {
    this.assertIsWriteable();
    this.aquhlf1i = value;
    this.modifiedFields.add(AQUH_AQUHLF1I_IDX);
  }

  public int getAquhlf1i()
  {
    return this.aquhlf1i;
  }

  public void setAquhlf1i(final int value, final ConditionEnum condition)
  {
    this.setAquhlf1i(value);
    this.fieldConditions.put(AQUH_AQUHLF1I_IDX, condition);
  }

  public void setAquhlf2i(int value)
  {
    this.assertIsWriteable();
    this.aquhlf2i = value;
    this.modifiedFields.add(AQUH_AQUHLF2I_IDX);
  }

  public int getAquhlf2i()
  {
    return this.aquhlf2i;
  }

  public void setAquhlf2i(final int value, final ConditionEnum condition)
  {
    this.setAquhlf2i(value);
    this.fieldConditions.put(AQUH_AQUHLF2I_IDX, condition);
  }

  public void setAquhlf3i(int value)
  {
    this.assertIsWriteable();
    this.aquhlf3i = value;
    this.modifiedFields.add(AQUH_AQUHLF3I_IDX);
  }

  public int getAquhlf3i()
  {
    return this.aquhlf3i;
  }

  public void setAquhlf3i(final int value, final ConditionEnum condition)
  {
    this.setAquhlf3i(value);
    this.fieldConditions.put(AQUH_AQUHLF3I_IDX, condition);
  }

  public void setAquhlf4i(int value)
  {
    this.assertIsWriteable();
    this.aquhlf4i = value;
    this.modifiedFields.add(AQUH_AQUHLF4I_IDX);
  }

  public int getAquhlf4i()
  {
    return this.aquhlf4i;
  }

  public void setAquhlf4i(final int value, final ConditionEnum condition)
  {
    this.setAquhlf4i(value);
    this.fieldConditions.put(AQUH_AQUHLF4I_IDX, condition);
  }

  public void setAquhlf5i(int value)
  {
    this.assertIsWriteable();
    this.aquhlf5i = value;
    this.modifiedFields.add(AQUH_AQUHLF5I_IDX);
  }

  public int getAquhlf5i()
  {
    return this.aquhlf5i;
  }

  public void setAquhlf5i(final int value, final ConditionEnum condition)
  {
    this.setAquhlf5i(value);
    this.fieldConditions.put(AQUH_AQUHLF5I_IDX, condition);
  }

  public void setAquhlf6i(int value)
  {
    this.assertIsWriteable();
    this.aquhlf6i = value;
    this.modifiedFields.add(AQUH_AQUHLF6I_IDX);
  }

  public int getAquhlf6i()
  {
    return this.aquhlf6i;
  }

  public void setAquhlf6i(final int value, final ConditionEnum condition)
  {
    this.setAquhlf6i(value);
    this.fieldConditions.put(AQUH_AQUHLF6I_IDX, condition);
  }

  public void setAquhtf1c(final String value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    this.assertIsWriteable();
    this.aquhtf1c = value;
    this.modifiedFields.add(AQUH_AQUHTF1C_IDX);
  }

  public String getAquhtf1c()
  {
    return this.aquhtf1c;
  }

  public void setAquhtf1c(final String value, final ConditionEnum condition)
  {
    this.setAquhtf1c(value);
    this.fieldConditions.put(AQUH_AQUHTF1C_IDX, condition);
  }

  public void setAquhtf2c(final String value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    this.assertIsWriteable();
    this.aquhtf2c = value;
    this.modifiedFields.add(AQUH_AQUHTF2C_IDX);
  }

  public String getAquhtf2c()
  {
    return this.aquhtf2c;
  }

  public void setAquhtf2c(final String value, final ConditionEnum condition)
  {
    this.setAquhtf2c(value);
    this.fieldConditions.put(AQUH_AQUHTF2C_IDX, condition);
  }

  public void setAquhtf3c(final String value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    this.assertIsWriteable();
    this.aquhtf3c = value;
    this.modifiedFields.add(AQUH_AQUHTF3C_IDX);
  }

  public String getAquhtf3c()
  {
    return this.aquhtf3c;
  }

  public void setAquhtf3c(final String value, final ConditionEnum condition)
  {
    this.setAquhtf3c(value);
    this.fieldConditions.put(AQUH_AQUHTF3C_IDX, condition);
  }

  public void setAquhflgi(int value)
  {
    this.assertIsWriteable();
    this.aquhflgi = value;
    this.modifiedFields.add(AQUH_AQUHFLGI_IDX);
  }

  public int getAquhflgi()
  {
    return this.aquhflgi;
  }

  public void setAquhflgi(final int value, final ConditionEnum condition)
  {
    this.setAquhflgi(value);
    this.fieldConditions.put(AQUH_AQUHFLGI_IDX, condition);
  }

  public void setAquhpris(short value)
  {
    this.assertIsWriteable();
    this.aquhpris = value;
    this.modifiedFields.add(AQUH_AQUHPRIS_IDX);
  }

  public short getAquhpris()
  {
    return this.aquhpris;
  }

  public void setAquhpris(final short value, final ConditionEnum condition)
  {
    this.setAquhpris(value);
    this.fieldConditions.put(AQUH_AQUHPRIS_IDX, condition);
  }

  public void setAquhwtci(int value)
  {
    this.assertIsWriteable();
    this.aquhwtci = value;
    this.modifiedFields.add(AQUH_AQUHWTCI_IDX);
  }

  public int getAquhwtci()
  {
    return this.aquhwtci;
  }

  public void setAquhwtci(final int value, final ConditionEnum condition)
  {
    this.setAquhwtci(value);
    this.fieldConditions.put(AQUH_AQUHWTCI_IDX, condition);
  }

  /**
   * A copy of the array is stored; an empty array is accepted and replaces the shared default
   * blob.
   */
  public void setAquhblob(final byte[] value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    this.assertIsWriteable();
    this.aquhblob = Arrays.copyOf(value, value.length);
    this.modifiedFields.add(AQUH_AQUHBLOB_IDX);
  }

  /**
   * Returns the internal array, as getBlobField does.
   */
  public byte[] getAquhblob()
  {
    return this.aquhblob;
  }

  public void setAquhblob(final byte[] value, final ConditionEnum condition)
  {
    this.setAquhblob(value);
    this.fieldConditions.put(AQUH_AQUHBLOB_IDX, condition);
  }

  /**
   * aquhinac is the last column; its setter follows the same null-then-writeable order as the
   * other String columns.
   */
  public void setAquhinac(final String value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    this.assertIsWriteable();
    this.aquhinac = value;
    this.modifiedFields.add(AQUH_AQUHINAC_IDX);
  }

  public String getAquhinac()
  {
    return this.aquhinac;
  }

  public void setAquhinac(final String value, final ConditionEnum condition)
  {
    this.setAquhinac(value);
    this.fieldConditions.put(AQUH_AQUHINAC_IDX, condition);
  }


  /**
   * Fluent wrapper around one private row. Each setter forwards to the row's setter of the same
   * name and returns this, so calls can be chained and mark columns modified exactly as direct
   * calls do.
   */
  public static final class Builder
  {
    /**
     * Never handed out directly: the constructor copies the input and build returns a copy.
     */
    private final AquhData data;

    public Builder()
    {
      // Starts from a cleared row with nothing marked modified.
      this.data = new AquhData();
    }

    public Builder(AquhData data)
    {
      // Cloning means that later builder calls leave the caller's row untouched, and the builder
      // starts with that row's values, modified set and conditions.
      this.data = data.clone();
    }

    public AquhData build()
    {
      // Each call returns a new clone. The builder can go on being used, and rows built earlier do
      // not change.
      return data.clone();
    }


    public Builder setAquhlogkeyi(final long value)
    {
      this.data.setAquhlogkeyi(value);
      return this;
    }

    /**
     * The condition is recorded only if the plain setter inside setAquhlogkeyi succeeds.
     */
    public Builder setAquhlogkeyi(final long value, final ConditionEnum condition)
    {
      this.data.setAquhlogkeyi(value, condition);
      return this;
    }

    public Builder setAquhaccs(final short value)
    {
      this.data.setAquhaccs(value);
      return this;
    }

    public Builder setAquhaccs(final short value, final ConditionEnum condition)
    {
      this.data.setAquhaccs(value, condition);
      return this;
    }

    /**
     * Like the row setter, a null Date is rejected and the given Date is stored by reference.
     */
    public Builder setAquhatsd(final Date value)
    {
      this.data.setAquhatsd(value);
      return this;
    }

    public Builder setAquhatsd(final Date value, final ConditionEnum condition)
    {
      this.data.setAquhatsd(value, condition);
      return this;
    }

    public Builder setAquhainc(final String value)
    {
      this.data.setAquhainc(value);
      return this;
    }

    public Builder setAquhainc(final String value, final ConditionEnum condition)
    {
      this.data.setAquhainc(value, condition);
      return this;
    }

    public Builder setAquhkeyi(final int value)
    {
      this.data.setAquhkeyi(value);
      return this;
    }

    public Builder setAquhkeyi(final int value, final ConditionEnum condition)
    {
      this.data.setAquhkeyi(value, condition);
      return this;
    }

    public Builder setAquhjsekeyi(final int value)
    {
      this.data.setAquhjsekeyi(value);
      return this;
    }

    public Builder setAquhjsekeyi(final int value, final ConditionEnum condition)
    {
      this.data.setAquhjsekeyi(value, condition);
      return this;
    }

    public Builder setAquhjobs(final short value)
    {
      this.data.setAquhjobs(value);
      return this;
    }

    public Builder setAquhjobs(final short value, final ConditionEnum condition)
    {
      this.data.setAquhjobs(value, condition);
      return this;
    }

    public Builder setAquhwrkc(final String value)
    {
      this.data.setAquhwrkc(value);
      return this;
    }

    public Builder setAquhwrkc(final String value, final ConditionEnum condition)
    {
      this.data.setAquhwrkc(value, condition);
      return this;
    }

    public Builder setAquhtrys(final short value)
    {
      this.data.setAquhtrys(value);
      return this;
    }

    public Builder setAquhtrys(final short value, final ConditionEnum condition)
    {
      this.data.setAquhtrys(value, condition);
      return this;
    }

    public Builder setAquhnxtd(final Date value)
    {
      this.data.setAquhnxtd(value);
      return this;
    }

    public Builder setAquhnxtd(final Date value, final ConditionEnum condition)
    {
      this.data.setAquhnxtd(value, condition);
      return this;
    }

    public Builder setAquhspes(final short value)
    {
      this.data.setAquhspes(value);
      return this;
    }

    public Builder setAquhspes(final short value, final ConditionEnum condition)
    {
      this.data.setAquhspes(value, condition);
      return this;
    }

    public Builder setAquherrc(final String value)
    {
      this.data.setAquherrc(value);
      return this;
    }

    public Builder setAquherrc(final String value, final ConditionEnum condition)
    {
      this.data.setAquherrc(value, condition);
      return this;
    }

    public Builder setAquhlf1i(final int value)
    {
      this.data.setAquhlf1i(value);
      return this;
    }

    public Builder setAquhlf1i(final int value, final ConditionEnum condition)
    {
      this.data.setAquhlf1i(value, condition);
      return this;
    }

    public Builder setAquhlf2i(final int value)
    {
      this.data.setAquhlf2i(value);
      return this;
    }

    public Builder setAquhlf2i(final int value, final ConditionEnum condition)
    {
      this.data.setAquhlf2i(value, condition);
      return this;
    }

    public Builder setAquhlf3i(final int value)
    {
      this.data.setAquhlf3i(value);
      return this;
    }

    public Builder setAquhlf3i(final int value, final ConditionEnum condition)
    {
      this.data.setAquhlf3i(value, condition);
      return this;
    }

    public Builder setAquhlf4i(final int value)
    {
      this.data.setAquhlf4i(value);
      return this;
    }

    public Builder setAquhlf4i(final int value, final ConditionEnum condition)
    {
      this.data.setAquhlf4i(value, condition);
      return this;
    }

    public Builder setAquhlf5i(final int value)
    {
      this.data.setAquhlf5i(value);
      return this;
    }

    public Builder setAquhlf5i(final int value, final ConditionEnum condition)
    {
      this.data.setAquhlf5i(value, condition);
      return this;
    }

    public Builder setAquhlf6i(final int value)
    {
      this.data.setAquhlf6i(value);
      return this;
    }

    public Builder setAquhlf6i(final int value, final ConditionEnum condition)
    {
      this.data.setAquhlf6i(value, condition);
      return this;
    }

    public Builder setAquhtf1c(final String value)
    {
      this.data.setAquhtf1c(value);
      return this;
    }

    public Builder setAquhtf1c(final String value, final ConditionEnum condition)
    {
      this.data.setAquhtf1c(value, condition);
      return this;
    }

    public Builder setAquhtf2c(final String value)
    {
      this.data.setAquhtf2c(value);
      return this;
    }

    public Builder setAquhtf2c(final String value, final ConditionEnum condition)
    {
      this.data.setAquhtf2c(value, condition);
      return this;
    }

    public Builder setAquhtf3c(final String value)
    {
      this.data.setAquhtf3c(value);
      return this;
    }

    public Builder setAquhtf3c(final String value, final ConditionEnum condition)
    {
      this.data.setAquhtf3c(value, condition);
      return this;
    }

    public Builder setAquhflgi(final int value)
    {
      this.data.setAquhflgi(value);
      return this;
    }

    public Builder setAquhflgi(final int value, final ConditionEnum condition)
    {
      this.data.setAquhflgi(value, condition);
      return this;
    }

    public Builder setAquhpris(final short value)
    {
      this.data.setAquhpris(value);
      return this;
    }

    public Builder setAquhpris(final short value, final ConditionEnum condition)
    {
      this.data.setAquhpris(value, condition);
      return this;
    }

    public Builder setAquhwtci(final int value)
    {
      this.data.setAquhwtci(value);
      return this;
    }

    public Builder setAquhwtci(final int value, final ConditionEnum condition)
    {
      this.data.setAquhwtci(value, condition);
      return this;
    }

    /**
     * The row setter makes the copy, so the caller may reuse its array after this call.
     */
    public Builder setAquhblob(final byte[] value)
    {
      this.data.setAquhblob(value);
      return this;
    }

    public Builder setAquhblob(final byte[] value, final ConditionEnum condition)
    {
      this.data.setAquhblob(value, condition);
      return this;
    }

    public Builder setAquhinac(final String value)
    {
      this.data.setAquhinac(value);
      return this;
    }

    /**
     * Like every conditioned builder setter, this forwards value and condition together to the
     * row's overload.
     */
    public Builder setAquhinac(final String value, final ConditionEnum condition)
    {
      this.data.setAquhinac(value, condition);
      return this;
    }

  }

}
