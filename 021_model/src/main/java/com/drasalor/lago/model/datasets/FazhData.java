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

import java.util.Date;
import java.util.Objects;

/**
 * A data carrier for the table 'fazh'.
 */
public final class FazhData extends DataSet implements Cloneable, CMHashable
{
    /**
     * Part of the serialized form; instances written with a different value cannot be read back.
     */
    private static final long serialVersionUID = 1L;

    /** Index of field fazhlogkeyi in per-field data carriers. */
    public static final int FAZH_FAZHLOGKEYI_IDX = 0; 

    /** Index of field fazhaccs in per-field data carriers. */
    public static final int FAZH_FAZHACCS_IDX = 1; 

    /** Index of field fazhatsd in per-field data carriers. */
    public static final int FAZH_FAZHATSD_IDX = 2; 

    /** Index of field fazhainc in per-field data carriers. */
    public static final int FAZH_FAZHAINC_IDX = 3; 

    /** Index of field fazhkeyi in per-field data carriers. */
    public static final int FAZH_FAZHKEYI_IDX = 4; 

    /** Index of field fazhatykeyi in per-field data carriers. */
    public static final int FAZH_FAZHATYKEYI_IDX = 5; 

    /** Index of field fazhftykeyi in per-field data carriers. */
    public static final int FAZH_FAZHFTYKEYI_IDX = 6; 

    /** Index of field fazhmnikeyi in per-field data carriers. */
    public static final int FAZH_FAZHMNIKEYI_IDX = 7; 

    /** Index of field fazhmans in per-field data carriers. */
    public static final int FAZH_FAZHMANS_IDX = 8; 

    /** Index of field fazhnums in per-field data carriers. */
    public static final int FAZH_FAZHNUMS_IDX = 9; 

    /** Index of field fazhfg1s in per-field data carriers. */
    public static final int FAZH_FAZHFG1S_IDX = 10; 

    /** Index of field fazhfg2s in per-field data carriers. */
    public static final int FAZH_FAZHFG2S_IDX = 11; 

    /** Index of field fazhfg3s in per-field data carriers. */
    public static final int FAZH_FAZHFG3S_IDX = 12; 

    /** Index of field fazhfg4s in per-field data carriers. */
    public static final int FAZH_FAZHFG4S_IDX = 13; 

    /** Index of field fazhfg5s in per-field data carriers. */
    public static final int FAZH_FAZHFG5S_IDX = 14; 

    /** Index of field fazhflgi in per-field data carriers. */
    public static final int FAZH_FAZHFLGI_IDX = 15; 

    /** Index of field fazhdlad in per-field data carriers. */
    public static final int FAZH_FAZHDLAD_IDX = 16; 

    /**
     * Per-field meta information: name, data type, flags, and length for
     * each field of the table.
     */
    public static final FieldInfo FIELDINFO[] =
        { 
            new FieldInfo( FAZH_FAZHLOGKEYI_IDX, 1, 2, "fazhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
            new FieldInfo( FAZH_FAZHACCS_IDX, 0, 1, "fazhaccs", 0, 0),
            new FieldInfo( FAZH_FAZHATSD_IDX, 0, 8, "fazhatsd", 0, 0),
            new FieldInfo( FAZH_FAZHAINC_IDX, 2, 14, "fazhainc", 250, 0),
            new FieldInfo( FAZH_FAZHKEYI_IDX, 2, 2, "fazhkeyi", 0, LagoDbVersionEnum.LAGO_5_15_0.value),
            new FieldInfo( FAZH_FAZHATYKEYI_IDX, 0, 2, "fazhatykeyi", 0, 0),
            new FieldInfo( FAZH_FAZHFTYKEYI_IDX, 0, 2, "fazhftykeyi", 0, 0),
            new FieldInfo( FAZH_FAZHMNIKEYI_IDX, 10, 2, "fazhmnikeyi", 0, 0),
            new FieldInfo( FAZH_FAZHMANS_IDX, 2, 1, "fazhmans", 0, 0),
            new FieldInfo( FAZH_FAZHNUMS_IDX, 2, 1, "fazhnums", 0, 0),
            new FieldInfo( FAZH_FAZHFG1S_IDX, 2, 1, "fazhfg1s", 0, 0),
            new FieldInfo( FAZH_FAZHFG2S_IDX, 2, 1, "fazhfg2s", 0, 0),
            new FieldInfo( FAZH_FAZHFG3S_IDX, 2, 1, "fazhfg3s", 0, 0),
            new FieldInfo( FAZH_FAZHFG4S_IDX, 2, 1, "fazhfg4s", 0, 0),
            new FieldInfo( FAZH_FAZHFG5S_IDX, 2, 1, "fazhfg5s", 0, 0),
            new FieldInfo( FAZH_FAZHFLGI_IDX, 2, 2, "fazhflgi", 0, 0),
            new FieldInfo( FAZH_FAZHDLAD_IDX, 2, 8, "fazhdlad", 0, 0)
        };

    /** Meta information of the table this data carrier belongs to. */
    public static final TableInfo TABLEINFO =
        new TableInfo("fazh", FIELDINFO, 0);

    /** Indices of the key fields for that table. */
    private static final int KEYLIST[] =
    {
         0
    };

    /**
     * The primary key: 'fazhlogkeyi int'
     */
    private int fazhlogkeyi;
    /**
     * 'fazhaccs short'
     */
    private short fazhaccs;
    /**
     * 'fazhatsd date'
     */
    private Date fazhatsd;
    /**
     * 'fazhainc string'
     */
    private String fazhainc;
    /**
     * 'fazhkeyi int'
     */
    private int fazhkeyi;
    /**
     * 'fazhatykeyi int'
     */
    private int fazhatykeyi;
    /**
     * 'fazhftykeyi int'
     */
    private int fazhftykeyi;
    /**
     * 'fazhmnikeyi numeric'
     */
    private int fazhmnikeyi;
    /**
     * 'fazhmans short'
     */
    private short fazhmans;
    /**
     * 'fazhnums short'
     */
    private short fazhnums;
    /**
     * 'fazhfg1s short'
     */
    private short fazhfg1s;
    /**
     * 'fazhfg2s short'
     */
    private short fazhfg2s;
    /**
     * 'fazhfg3s short'
     */
    private short fazhfg3s;
    /**
     * 'fazhfg4s short'
     */
    private short fazhfg4s;
    /**
     * 'fazhfg5s short'
     */
    private short fazhfg5s;
    /**
     * 'fazhflgi int'
     */
    private int fazhflgi;
    /**
     * 'fazhdlad date'
     */
    private Date fazhdlad;

    /**
     * Standard constructor.
     */
    public FazhData()
    {
        // Sets every field to its default and empties the modified-field set, so a new object
        // reports no changes.
        clear();
    }

    /**
     * Copy constructor from a key object.
     */
    public FazhData(FazhKeyObj keyobj)
    {
        clear();
        fazhlogkeyi = keyobj.getFazhlogkeyi();
        // clear() already emptied this set, and the key assignment above bypasses the setter, so
        // nothing was marked yet. Clearing again keeps the set equal to the key list alone.
        modifiedFields.clear();
        // Leaves exactly the fields from getKeyList marked as modified, here index 0 only, so the
        // key is the only value reported as set.
        for (int field : getKeyList())
        {
            modifiedFields.add(field);
        }
    }

    /**
     * Constructor with primary key.
     * 
     * @param fazhlogkeyi - the primary key value
     */
    public FazhData(int fazhlogkeyi)
    {
        clear();
        // The field is written directly rather than through setFazhlogkeyi, so no writeability
        // check runs. Only the key index is then marked as modified.
        this.fazhlogkeyi = fazhlogkeyi;
        modifiedFields.add(FAZH_FAZHLOGKEYI_IDX);
    }

    /**
     * Copy constructor.
     * 
     * @param orig - the object to copy from
     */
    public FazhData(FazhData orig)
    {
        // clear() is not called first because assign overwrites every field and all three
        // bookkeeping collections.
        assign(orig);
    }

    /**
     * Creates a copy of this object.
     * 
     * @return a copy
     */
    @Override
    public FazhData clone()
    {
        // Goes through the copy constructor and therefore assign. The clone shares Date instances
        // with this object but gets its own bookkeeping collections.
        return new FazhData(this);
    }
    
    /**
     * Static equivalent to {@link #numFields}.
     */
    public static int numFazhFields()
    {
        // 17 fields, so valid indexes run from 0 to 16.
        return FIELDINFO.length;
    }

    /**
     * Static equivalent to {@link #getFieldType(int)}.
     * 
     * @param nIdx - index of the field
     * @return the field's type; a Fieldinfo.TYPE_ constant
     */
    public static int getFazhFieldType(int nIdx)
    {
        // The index is used directly on the array. Values outside 0 to 16 throw
        // ArrayIndexOutOfBoundsException instead of the type-mismatch error used by the accessors.
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Static equivalent to {@link #getFieldName(int)}.
     * 
     * @param nIdx - index of the field
     * @return the field's name
     */
    public static String getFazhFieldName(int nIdx)
    {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Get the flags of a field in this data set.
     * 
     * @param nIdx - index of the field.
     * @return the field's flags; a OR combination of Fieldinfo.FLAG_ constants
     */
    public static int getFazhFieldFlags(int nIdx)
    {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Get the length of a field in this data set.
     * 
     * @param nIdx - index of the field.
     * @return the field's length
     */
    public static int getFazhFieldLength(int nIdx)
    {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Find the index of a field by its name.
     * 
     * @param fieldName - name of the field to find
     * @return the field's index
     * @throws IllegalArgumentException if no field with the given name can be
     *             found.
     */
    public static int findFazhField(String fieldName)
    {
        // indexOf yields -1 for an unknown name. That case becomes an exception, so callers never
        // receive -1.
        int fieldIdx =
            DataSet.indexOf(FazhData.class, fieldName);
        if (fieldIdx != -1)
        {
            return fieldIdx;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    /**
     * Get the number of fields in this data set.
     */
    public int numFields()
    {
        return FIELDINFO.length;
    }

    /**
     * Get the type of a field in this data set.
     * 
     * @param nIdx - index of the field.
     * @return the field's type; a Fieldinfo.TYPE_ constant
     */
    @Override
    public int getFieldType(int nIdx)
    {
        // No range check: an index outside 0 to 16 throws ArrayIndexOutOfBoundsException.
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Get the name of a field in this data set.
     * 
     * @param nIdx - index of the field.
     * @return the field's name
     */
    public String getFieldName(int nIdx)
    {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Get the flags of a field in this data set.
     * 
     * @param nIdx - index of the field.
     * @return the field's flags; a OR combination of Fieldinfo.FLAG_ constants
     */
    public int getFieldFlags(int nIdx)
    {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Get the length of a field in this data set.
     * 
     * @param nIdx - index of the field.
     * @return the field's length
     */
    public int getFieldLen(int nIdx)
    {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Create an empty data set of the same type.
     * 
     * @return a new FazhData object
     */
    @Override
    public FazhData createDataSet()
    {
        // The new instance is cleared, and its modified-field set is empty.
        return new FazhData();
    }

    /**
     * Get the name of the table this data set operates on.
     * 
     * @return the table name
     */
    public String getTabName()
    {
        return TABLEINFO.getTable();
    }

    /**
     * Get the field information of this data set's table. This is a meta
     * information, common to all instances referring to the same table.
     * 
     * @return an array of per-field meta information
     */
    public FieldInfo[] getFieldInfoArr()
    {
        // The same static array is handed to every caller and instance.
        return FIELDINFO;
    }

    /**
     * Get the table information of this data set's table. This is a meta
     * information, common to all instances referring to the same table.
     * 
     */
    public TableInfo getTableInfo()
    {
        return TABLEINFO;
    }

    /**
     * Get the reference information of this data set's table. This is a meta
     * information, common to all instances referring to the same table.
     * 
     */
    public TableRefInfo[] getTableRefInfo()
    {
        return FazhDataRef.TABLEREFINFO;
    }

    /**
     * {@inheritDoc}
     */
    public void assign(AbstractDataSet src)
    {
        // Rejects null first and then any other table's data set. Only an exact FazhData can be
        // assigned, since the class is final.
        SafeGuard.notNull(src, "DataSet to assign missing");
        if (!(src instanceof FazhData))
        {
            throw new IllegalArgumentException("Expected FazhData");
        }
        final FazhData orig = (FazhData) src;
        fazhlogkeyi = orig.fazhlogkeyi;
        fazhaccs = orig.fazhaccs;
        // Date and String fields are copied by reference. The copy and the source share the same
        // Date instances, so mutating one through getFazhatsd or getFazhdlad also changes the
        // other.
        fazhatsd = orig.fazhatsd;
        fazhainc = orig.fazhainc;
        fazhkeyi = orig.fazhkeyi;
        fazhatykeyi = orig.fazhatykeyi;
        fazhftykeyi = orig.fazhftykeyi;
        fazhmnikeyi = orig.fazhmnikeyi;
        fazhmans = orig.fazhmans;
        fazhnums = orig.fazhnums;
        fazhfg1s = orig.fazhfg1s;
        fazhfg2s = orig.fazhfg2s;
        fazhfg3s = orig.fazhfg3s;
        fazhfg4s = orig.fazhfg4s;
        fazhfg5s = orig.fazhfg5s;
        fazhflgi = orig.fazhflgi;
        fazhdlad = orig.fazhdlad;
        // The bookkeeping is replaced, not merged. A null collection from the source leaves the
        // target's collection empty instead of keeping older entries.
        modifiedFields.clear();
        if (orig.getModifiedFields() != null)
        {
            modifiedFields.addAll(orig.getModifiedFields());
        }
        fieldConditions.clear();
        if (orig.getFieldConditions() != null)
        {
            fieldConditions.putAll(orig.getFieldConditions());
        }
        notBindableFields.clear();
        if (orig.getNotBindableFields() != null)
        {
            notBindableFields.addAll(orig.getNotBindableFields());
        }
    }

    /**
     * {@inheritDoc}
     */
    public void clear()
    {
        // Only the modified-field set is reset here. fieldConditions and notBindableFields keep
        // their entries, so a cleared object can still carry conditions from earlier setter calls.
        modifiedFields.clear();
        fazhlogkeyi = 0;
        fazhaccs = 0;
        // A fresh Date per instance. Later mutation of this field therefore never touches the
        // default date or another instance.
        fazhatsd = new Date(CMDate.getDefaultDate().getTime());
        // Fields start non-null: an empty string here and the default date for both date fields.
        // The setters below refuse null, so these fields stay non-null unless assign copies a null
        // from another instance.
        fazhainc = "";
        fazhkeyi = 0;
        fazhatykeyi = 0;
        fazhftykeyi = 0;
        fazhmnikeyi = 0;
        fazhmans = 0;
        fazhnums = 0;
        fazhfg1s = 0;
        fazhfg2s = 0;
        fazhfg3s = 0;
        fazhfg4s = 0;
        fazhfg5s = 0;
        fazhflgi = 0;
        fazhdlad = new Date(CMDate.getDefaultDate().getTime());
    }

    /**
     * Implements the equals method.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof FazhData))
        {
            return false;
        }
        final FazhData orig = (FazhData) obj;


        // Compares field values only. Modified fields, conditions and non-bindable fields play no
        // part, so two objects can be equal while reporting different changes.
        return (fazhlogkeyi == orig.fazhlogkeyi
            && fazhaccs == orig.fazhaccs
            && Objects.equals(fazhatsd, orig.fazhatsd)
            && Objects.equals(fazhainc, orig.fazhainc)
            && fazhkeyi == orig.fazhkeyi
            && fazhatykeyi == orig.fazhatykeyi
            && fazhftykeyi == orig.fazhftykeyi
            && fazhmnikeyi == orig.fazhmnikeyi
            && fazhmans == orig.fazhmans
            && fazhnums == orig.fazhnums
            && fazhfg1s == orig.fazhfg1s
            && fazhfg2s == orig.fazhfg2s
            && fazhfg3s == orig.fazhfg3s
            && fazhfg4s == orig.fazhfg4s
            && fazhfg5s == orig.fazhfg5s
            && fazhflgi == orig.fazhflgi
            && Objects.equals(fazhdlad, orig.fazhdlad));
    }

    /**
     * Spreads the bits of the given hash code.
     * 
     * @param hashCode the hash code to spread
     * @return the spread hash code
     */
    private final int smear(int hashCode)
    {
        // Spreads high bits into the low ones so that keys differing only in their upper bits give
        // different low bits. Example: 0x100000 first becomes 0x100000 ^ 0x1 ^ 0x100 = 0x100101,
        // and then 0x100101 ^ 0x2002 ^ 0x10010 = 0x112113.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        // Only the primary key feeds the hash. This matches equals, which compares the key among
        // all other fields, so equal objects always have equal hashes. Changing fazhlogkeyi while
        // the object sits in a hashed collection makes it unreachable there.
        return smear(fazhlogkeyi);
    }

    /**
     * Returns the hash code used by CMHashable collections.
     * 
     * @return an int
     */
    public int getCMHash()
    {
        // Unlike hashCode, this is the raw key without smearing, so key 5 gives 5.
        return fazhlogkeyi;
    }

    /**
     * Get value of a field of type 'Short'.
     */
    @Override
    public short getShortField(int nIdx)
    {
        // Only fields declared as short are served here. Int, string and date indexes throw a type
        // mismatch even though they are valid field indexes.
        switch(nIdx)
        {
            case FAZH_FAZHACCS_IDX:
                return fazhaccs;
            case FAZH_FAZHMANS_IDX:
                return fazhmans;
            case FAZH_FAZHNUMS_IDX:
                return fazhnums;
            case FAZH_FAZHFG1S_IDX:
                return fazhfg1s;
            case FAZH_FAZHFG2S_IDX:
                return fazhfg2s;
            case FAZH_FAZHFG3S_IDX:
                return fazhfg3s;
            case FAZH_FAZHFG4S_IDX:
                return fazhfg4s;
            case FAZH_FAZHFG5S_IDX:
                return fazhfg5s;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Set a value of a field of type 'Short'.
     * 
     * @param value the value to set.
     */
    @SuppressWarnings("fallthrough")
    @Override
    public void setShortField(int nIdx, short value)
    {
        // Checked before the index, so a read-only object reports that failure even for a wrong
        // index.
        assertIsWriteable();
        switch(nIdx)
        {
            case FAZH_FAZHACCS_IDX:
                fazhaccs = value;
                break;
            case FAZH_FAZHMANS_IDX:
                fazhmans = value;
                break;
            case FAZH_FAZHNUMS_IDX:
                fazhnums = value;
                break;
            case FAZH_FAZHFG1S_IDX:
                fazhfg1s = value;
                break;
            case FAZH_FAZHFG2S_IDX:
                fazhfg2s = value;
                break;
            case FAZH_FAZHFG3S_IDX:
                fazhfg3s = value;
                break;
            case FAZH_FAZHFG4S_IDX:
                fazhfg4s = value;
                break;
            case FAZH_FAZHFG5S_IDX:
                fazhfg5s = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only when the index matched a case. An unknown index throws before anything is
        // marked, and a read-only object throws before any field changes.
        modifiedFields.add(nIdx);
    }

    /**
     * Get value of a field of type 'Long'.
     */
    @Override
    public int getLongField(int nIdx)
    {
        // Covers the int-typed fields. fazhmnikeyi is included although its column is described as
        // numeric.
        switch(nIdx)
        {
            case FAZH_FAZHLOGKEYI_IDX:
                return fazhlogkeyi;
            case FAZH_FAZHKEYI_IDX:
                return fazhkeyi;
            case FAZH_FAZHATYKEYI_IDX:
                return fazhatykeyi;
            case FAZH_FAZHFTYKEYI_IDX:
                return fazhftykeyi;
            case FAZH_FAZHMNIKEYI_IDX:
                return fazhmnikeyi;
            case FAZH_FAZHFLGI_IDX:
                return fazhflgi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Set a value of a field of type 'Long'.
     * 
     * @param value the value to set.
     */
    @SuppressWarnings("fallthrough")
    @Override
    public void setLongField(int nIdx, int value)
    {
        assertIsWriteable();
        switch(nIdx)
        {
            case FAZH_FAZHLOGKEYI_IDX:
                fazhlogkeyi = value;
                break;
            case FAZH_FAZHKEYI_IDX:
                fazhkeyi = value;
                break;
            case FAZH_FAZHATYKEYI_IDX:
                fazhatykeyi = value;
                break;
            case FAZH_FAZHFTYKEYI_IDX:
                fazhftykeyi = value;
                break;
            case FAZH_FAZHMNIKEYI_IDX:
                fazhmnikeyi = value;
                break;
            case FAZH_FAZHFLGI_IDX:
                fazhflgi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Get value of a field of type 'String'.
     */
    @Override
    public String getStringField(int nIdx)
    {
        switch(nIdx)
        {
            case FAZH_FAZHAINC_IDX:
                return fazhainc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Set a value of a field of type 'String'.
     * 
     * @param value the value to set.
     */
    @SuppressWarnings("fallthrough")
    @Override
    public void setStringField(int nIdx, String value)
    {
        assertIsWriteable();
        // Null is rejected before the index is looked at, so a null value is refused for any
        // index.
        SafeGuard.notNull(value, "Set method called with null value");
        switch(nIdx)
        {
            case FAZH_FAZHAINC_IDX:
                fazhainc = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Get value of a field of type 'Date'.
     */
    @Override
    public Date getDateTimeField(int nIdx)
    {
        switch(nIdx)
        {
            case FAZH_FAZHATSD_IDX:
                return fazhatsd;
            case FAZH_FAZHDLAD_IDX:
                return fazhdlad;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Set a value of a field of type 'Date'.
     * 
     * @param value the value to set.
     */
    @SuppressWarnings("fallthrough")
    @Override
    public void setDateTimeField(int nIdx, Date value)
    {
        assertIsWriteable();
        // Null is rejected before the index is looked at. The given Date is stored as is, not
        // copied.
        SafeGuard.notNull(value, "Set method called with null value");
        switch(nIdx)
        {
            case FAZH_FAZHATSD_IDX:
                fazhatsd = value;
                break;
            case FAZH_FAZHDLAD_IDX:
                fazhdlad = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

	/**
	 * Get value of a field of type 'Int Numeric'.
	 */
	public int getNumericField(int nIdx) {
		// Widens both short and int fields to int. Only the string field and the two date fields
		// throw.
		switch (nIdx) {
		case FAZH_FAZHLOGKEYI_IDX:
			return fazhlogkeyi;
		case FAZH_FAZHACCS_IDX:
			return fazhaccs;
		case FAZH_FAZHKEYI_IDX:
			return fazhkeyi;
		case FAZH_FAZHATYKEYI_IDX:
			return fazhatykeyi;
		case FAZH_FAZHFTYKEYI_IDX:
			return fazhftykeyi;
		case FAZH_FAZHMNIKEYI_IDX:
			return fazhmnikeyi;
		case FAZH_FAZHMANS_IDX:
			return fazhmans;
		case FAZH_FAZHNUMS_IDX:
			return fazhnums;
		case FAZH_FAZHFG1S_IDX:
			return fazhfg1s;
		case FAZH_FAZHFG2S_IDX:
			return fazhfg2s;
		case FAZH_FAZHFG3S_IDX:
			return fazhfg3s;
		case FAZH_FAZHFG4S_IDX:
			return fazhfg4s;
		case FAZH_FAZHFG5S_IDX:
			return fazhfg5s;
		case FAZH_FAZHFLGI_IDX:
			return fazhflgi;

		// Reached for fazhatsd, fazhainc, fazhdlad and any index outside 0 to 16.
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public FazhKeyObj createKeyObj()
    {
        // The key object carries the primary key only. Other fields and all bookkeeping are not
        // part of it.
        return new FazhKeyObj(fazhlogkeyi);
    }

    /**
     * {@inheritDoc}
     */
    public int[] getKeyList()
    {
        // The same static array is returned to every caller. Index 0, fazhlogkeyi, is the only key
        // field.
        return KEYLIST;
    }

    /**
     * Sets the primary key of this entity: 'fazhlogkeyi int'.
     */
    public void setFazhlogkeyi(int value)
    {
        assertIsWriteable();
        fazhlogkeyi = value;
        modifiedFields.add(FAZH_FAZHLOGKEYI_IDX);
    }

    /**
     * Returns the primary key of this entity: 'fazhlogkeyi int'.
     */
    public int getFazhlogkeyi()
    {
        return fazhlogkeyi;
    }

    /**
     * Sets the primary key of this entity with a condition: 'fazhlogkeyi int'.
     */
    public void setFazhlogkeyi(int value, ConditionEnum condition)
    {
        setFazhlogkeyi(value);
        // The condition is recorded only after the value setter returned. If that setter throws,
        // no condition is stored. A later call replaces the condition for this field.
        fieldConditions.put(FAZH_FAZHLOGKEYI_IDX, condition);
    }

    /**
     * Sets the value of 'fazhaccs short'.
     */
    public void setFazhaccs(short value)
    {
        assertIsWriteable();
        fazhaccs = value;
        modifiedFields.add(FAZH_FAZHACCS_IDX);
    }

    /**
     * Returns the value of 'fazhaccs short'.
     */
    public short getFazhaccs()
    {
        return fazhaccs;
    }

    /**
     * Sets the value of 'fazhaccs short' with a condition.
     */
    public void setFazhaccs(short value, ConditionEnum condition)
    {
        setFazhaccs(value);
        fieldConditions.put(FAZH_FAZHACCS_IDX, condition);
    }

    /**
     * Sets the value of 'fazhatsd date'.
     */
    public void setFazhatsd(Date value)
    {
        // Here the null check comes before the writeability check, so a null on a read-only object
        // fails with the null message.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        fazhatsd = value;
        modifiedFields.add(FAZH_FAZHATSD_IDX);
    }

    /**
     * Returns the value of 'fazhatsd date'.
     */
    public Date getFazhatsd()
    {
        // Returns the stored instance. Mutating it changes this data set without marking the field
        // as modified.
        return fazhatsd;
    }

    /**
     * Sets the value of 'fazhatsd date' with a condition.
     */
    public void setFazhatsd(Date value, ConditionEnum condition)
    {
        setFazhatsd(value);
        fieldConditions.put(FAZH_FAZHATSD_IDX, condition);
    }

    /**
     * Sets the value of 'fazhainc string'.
     */
    public void setFazhainc(String value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        fazhainc = value;
        modifiedFields.add(FAZH_FAZHAINC_IDX);
    }

    /**
     * Returns the value of 'fazhainc string'.
     */
    public String getFazhainc()
    {
        return fazhainc;
    }

    /**
     * Sets the value of 'fazhainc string' with a condition.
     */
    public void setFazhainc(String value, ConditionEnum condition)
    {
        setFazhainc(value);
        fieldConditions.put(FAZH_FAZHAINC_IDX, condition);
    }

    /**
     * Sets the value of 'fazhkeyi int'.
     */
    public void setFazhkeyi(int value)
    {
        assertIsWriteable();
        fazhkeyi = value;
        modifiedFields.add(FAZH_FAZHKEYI_IDX);
    }

    /**
     * Returns the value of 'fazhkeyi int'.
     */
    public int getFazhkeyi()
    {
        return fazhkeyi;
    }

    /**
     * Sets the value of 'fazhkeyi int' with a condition.
     */
    public void setFazhkeyi(int value, ConditionEnum condition)
    {
        setFazhkeyi(value);
        fieldConditions.put(FAZH_FAZHKEYI_IDX, condition);
    }

    /**
     * Sets the value of 'fazhatykeyi int'.
     */
    public void setFazhatykeyi(int value)
    {
        assertIsWriteable();
        fazhatykeyi = value;
        modifiedFields.add(FAZH_FAZHATYKEYI_IDX);
    }

    /**
     * Returns the value of 'fazhatykeyi int'.
     */
    public int getFazhatykeyi()
    {
        return fazhatykeyi;
    }

    /**
     * Sets the value of 'fazhatykeyi int' with a condition.
     */
    public void setFazhatykeyi(int value, ConditionEnum condition)
    {
        setFazhatykeyi(value);
        fieldConditions.put(FAZH_FAZHATYKEYI_IDX, condition);
    }

    /**
     * Sets the value of 'fazhftykeyi int'.
     */
    public void setFazhftykeyi(int value)
    {
        assertIsWriteable();
        fazhftykeyi = value;
        modifiedFields.add(FAZH_FAZHFTYKEYI_IDX);
    }

    /**
     * Returns the value of 'fazhftykeyi int'.
     */
    public int getFazhftykeyi()
    {
        return fazhftykeyi;
    }

    /**
     * Sets the value of 'fazhftykeyi int' with a condition.
     */
    public void setFazhftykeyi(int value, ConditionEnum condition)
    {
        setFazhftykeyi(value);
        fieldConditions.put(FAZH_FAZHFTYKEYI_IDX, condition);
    }

    /**
     * Sets the value of 'fazhmnikeyi numeric'.
     */
    public void setFazhmnikeyi(int value)
    {
        assertIsWriteable();
        fazhmnikeyi = value;
        modifiedFields.add(FAZH_FAZHMNIKEYI_IDX);
    }

    /**
     * Returns the value of 'fazhmnikeyi numeric'.
     */
    public int getFazhmnikeyi()
    {
        return fazhmnikeyi;
    }

    /**
     * Sets the value of 'fazhmnikeyi numeric' with a condition.
     */
    public void setFazhmnikeyi(int value, ConditionEnum condition)
    {
        setFazhmnikeyi(value);
        fieldConditions.put(FAZH_FAZHMNIKEYI_IDX, condition);
    }

    /**
     * Sets the value of 'fazhmans short'.
     */
    public void setFazhmans(short value)
    {
        assertIsWriteable();
        fazhmans = value;
        modifiedFields.add(FAZH_FAZHMANS_IDX);
    }

    /**
     * Returns the value of 'fazhmans short'.
     */
    public short getFazhmans()
    {
        return fazhmans;
    }

    /**
     * Sets the value of 'fazhmans short' with a condition.
     */
    public void setFazhmans(short value, ConditionEnum condition)
    {
        setFazhmans(value);
        fieldConditions.put(FAZH_FAZHMANS_IDX, condition);
    }

    /**
     * Sets the value of 'fazhnums short'.
     */
    public void setFazhnums(short value)
    {
        assertIsWriteable();
        fazhnums = value;
        modifiedFields.add(FAZH_FAZHNUMS_IDX);
    }

    /**
     * Returns the value of 'fazhnums short'.
     */
    public short getFazhnums()
    {
        return fazhnums;
    }

    /**
     * Sets the value of 'fazhnums short' with a condition.
     */
    public void setFazhnums(short value, ConditionEnum condition)
    {
        setFazhnums(value);
        fieldConditions.put(FAZH_FAZHNUMS_IDX, condition);
    }

    /**
     * Sets the value of 'fazhfg1s short'.
     */
    public void setFazhfg1s(short value)
    {
        assertIsWriteable();
        fazhfg1s = value;
        modifiedFields.add(FAZH_FAZHFG1S_IDX);
    }

    /**
     * Returns the value of 'fazhfg1s short'.
     */
    public short getFazhfg1s()
    {
        return fazhfg1s;
    }

    /**
     * Sets the value of 'fazhfg1s short' with a condition.
     */
    public void setFazhfg1s(short value, ConditionEnum condition)
    {
        setFazhfg1s(value);
        fieldConditions.put(FAZH_FAZHFG1S_IDX, condition);
    }

    /**
     * Sets the value of 'fazhfg2s short'.
     */
    public void setFazhfg2s(short value)
    {
        assertIsWriteable();
        fazhfg2s = value;
        modifiedFields.add(FAZH_FAZHFG2S_IDX);
    }

    /**
     * Returns the value of 'fazhfg2s short'.
     */
    public short getFazhfg2s()
    {
        return fazhfg2s;
    }

    /**
     * Sets the value of 'fazhfg2s short' with a condition.
     */
    public void setFazhfg2s(short value, ConditionEnum condition)
    {
        setFazhfg2s(value);
        fieldConditions.put(FAZH_FAZHFG2S_IDX, condition);
    }

    /**
     * Sets the value of 'fazhfg3s short'.
     */
    public void setFazhfg3s(short value)
    {
        assertIsWriteable();
        fazhfg3s = value;
        modifiedFields.add(FAZH_FAZHFG3S_IDX);
    }

    /**
     * Returns the value of 'fazhfg3s short'.
     */
    public short getFazhfg3s()
    {
        return fazhfg3s;
    }

    /**
     * Sets the value of 'fazhfg3s short' with a condition.
     */
    public void setFazhfg3s(short value, ConditionEnum condition)
    {
        setFazhfg3s(value);
        fieldConditions.put(FAZH_FAZHFG3S_IDX, condition);
    }

    /**
     * Sets the value of 'fazhfg4s short'.
     */
    public void setFazhfg4s(short value)
    {
        assertIsWriteable();
        fazhfg4s = value;
        modifiedFields.add(FAZH_FAZHFG4S_IDX);
    }

    /**
     * Returns the value of 'fazhfg4s short'.
     */
    public short getFazhfg4s()
    {
        return fazhfg4s;
    }

    /**
     * Sets the value of 'fazhfg4s short' with a condition.
     */
    public void setFazhfg4s(short value, ConditionEnum condition)
    {
        setFazhfg4s(value);
        fieldConditions.put(FAZH_FAZHFG4S_IDX, condition);
    }

    /**
     * Sets the value of 'fazhfg5s short'.
     */
    public void setFazhfg5s(short value)
    {
        assertIsWriteable();
        fazhfg5s = value;
        modifiedFields.add(FAZH_FAZHFG5S_IDX);
    }

    /**
     * Returns the value of 'fazhfg5s short'.
     */
    public short getFazhfg5s()
    {
        return fazhfg5s;
    }

    /**
     * Sets the value of 'fazhfg5s short' with a condition.
     */
    public void setFazhfg5s(short value, ConditionEnum condition)
    {
        setFazhfg5s(value);
        fieldConditions.put(FAZH_FAZHFG5S_IDX, condition);
    }

    /**
     * Sets the value of 'fazhflgi int'.
     */
    public void setFazhflgi(int value)
    {
        assertIsWriteable();
        fazhflgi = value;
        modifiedFields.add(FAZH_FAZHFLGI_IDX);
    }

    /**
     * Returns the value of 'fazhflgi int'.
     */
    public int getFazhflgi()
    {
        return fazhflgi;
    }

    /**
     * Sets the value of 'fazhflgi int' with a condition.
     */
    public void setFazhflgi(int value, ConditionEnum condition)
    {
        setFazhflgi(value);
        fieldConditions.put(FAZH_FAZHFLGI_IDX, condition);
    }

    /**
     * Sets the value of 'fazhdlad date'.
     */
    public void setFazhdlad(Date value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        fazhdlad = value;
        modifiedFields.add(FAZH_FAZHDLAD_IDX);
    }

    /**
     * Returns the value of 'fazhdlad date'.
     */
    public Date getFazhdlad()
    {
        // Returns the stored instance. Mutating it changes this data set without marking the field
        // as modified.
        return fazhdlad;
    }

    /**
     * Sets the value of 'fazhdlad date' with a condition.
     */
    public void setFazhdlad(Date value, ConditionEnum condition)
    {
        setFazhdlad(value);
        fieldConditions.put(FAZH_FAZHDLAD_IDX, condition);
    }

    /**
     * Builder for {@link FazhData} objects.
     * 
     * <p>Example usage:
     * <pre>
     * FazhData d = new FazhData.Builder().setFazhlogkeyi(1).setFazhainc("text").build()
     * </pre>
     */
    public static final class Builder
    {
        private final FazhData data;

        /**
         * Constructor for new data carriers.
         */
        public Builder()
        {
            // Starts from a cleared data set: no modified fields, an empty string and default
            // dates.
            data = new FazhData();
        }

        /**
         * Constructor for a builder based on a copy of an existing data carrier.
         * 
         * @param dataSet The data carrier to start from
         */
        public Builder(FazhData dataSet)
        {
            // Works on a copy, so builder calls never modify the passed data set. Its modified
            // fields and conditions carry over through assign.
            data = dataSet.clone();
        }

        /**
         * Builds data carrier with builder's settings. The builder can
         * be reused; each build returns a new copy of the builder's
         * current data carrier.
         *
         * @return The data carrier with builder's settings
         */
        public FazhData build()
        {
            // Each build returns a separate copy, so later builder calls do not alter objects
            // already built. Date values set on the builder are still shared with every built
            // copy.
            return data.clone();
        }

         
        public Builder setFazhlogkeyi(int fazhlogkeyi)
        {
            // Delegates to the data set's setter, so the same null checks, writeability checks and
            // modified-field marking apply as with direct use.
            data.setFazhlogkeyi(fazhlogkeyi);
            return this;
        }
         
        public Builder setFazhlogkeyi(int fazhlogkeyi, ConditionEnum condition)
        {
            data.setFazhlogkeyi(fazhlogkeyi, condition);
            return this;
        }
         
        public Builder setFazhaccs(short fazhaccs)
        {
            data.setFazhaccs(fazhaccs);
            return this;
        }
         
        public Builder setFazhaccs(short fazhaccs, ConditionEnum condition)
        {
            data.setFazhaccs(fazhaccs, condition);
            return this;
        }
         
        public Builder setFazhatsd(Date fazhatsd)
        {
            data.setFazhatsd(fazhatsd);
            return this;
        }
         
        public Builder setFazhatsd(Date fazhatsd, ConditionEnum condition)
        {
            data.setFazhatsd(fazhatsd, condition);
            return this;
        }
         
        public Builder setFazhainc(String fazhainc)
        {
            data.setFazhainc(fazhainc);
            return this;
        }
         
        public Builder setFazhainc(String fazhainc, ConditionEnum condition)
        {
            data.setFazhainc(fazhainc, condition);
            return this;
        }
         
        public Builder setFazhkeyi(int fazhkeyi)
        {
            data.setFazhkeyi(fazhkeyi);
            return this;
        }
         
        public Builder setFazhkeyi(int fazhkeyi, ConditionEnum condition)
        {
            data.setFazhkeyi(fazhkeyi, condition);
            return this;
        }
         
        public Builder setFazhatykeyi(int fazhatykeyi)
        {
            data.setFazhatykeyi(fazhatykeyi);
            return this;
        }
         
        public Builder setFazhatykeyi(int fazhatykeyi, ConditionEnum condition)
        {
            data.setFazhatykeyi(fazhatykeyi, condition);
            return this;
        }
         
        public Builder setFazhftykeyi(int fazhftykeyi)
        {
            data.setFazhftykeyi(fazhftykeyi);
            return this;
        }
         
        public Builder setFazhftykeyi(int fazhftykeyi, ConditionEnum condition)
        {
            data.setFazhftykeyi(fazhftykeyi, condition);
            return this;
        }
         
        public Builder setFazhmnikeyi(int fazhmnikeyi)
        {
            data.setFazhmnikeyi(fazhmnikeyi);
            return this;
        }
         
        public Builder setFazhmnikeyi(int fazhmnikeyi, ConditionEnum condition)
        {
            data.setFazhmnikeyi(fazhmnikeyi, condition);
            return this;
        }
         
        public Builder setFazhmans(short fazhmans)
        {
            data.setFazhmans(fazhmans);
            return this;
        }
         
        public Builder setFazhmans(short fazhmans, ConditionEnum condition)
        {
            data.setFazhmans(fazhmans, condition);
            return this;
        }
         
        public Builder setFazhnums(short fazhnums)
        {
            data.setFazhnums(fazhnums);
            return this;
        }
         
        public Builder setFazhnums(short fazhnums, ConditionEnum condition)
        {
            data.setFazhnums(fazhnums, condition);
            return this;
        }
         
        public Builder setFazhfg1s(short fazhfg1s)
        {
            data.setFazhfg1s(fazhfg1s);
            return this;
        }
         
        public Builder setFazhfg1s(short fazhfg1s, ConditionEnum condition)
        {
            data.setFazhfg1s(fazhfg1s, condition);
            return this;
        }
         
        public Builder setFazhfg2s(short fazhfg2s)
        {
            data.setFazhfg2s(fazhfg2s);
            return this;
        }
         
        public Builder setFazhfg2s(short fazhfg2s, ConditionEnum condition)
        {
            data.setFazhfg2s(fazhfg2s, condition);
            return this;
        }
         
        public Builder setFazhfg3s(short fazhfg3s)
        {
            data.setFazhfg3s(fazhfg3s);
            return this;
        }
         
        public Builder setFazhfg3s(short fazhfg3s, ConditionEnum condition)
        {
            data.setFazhfg3s(fazhfg3s, condition);
            return this;
        }
         
        public Builder setFazhfg4s(short fazhfg4s)
        {
            data.setFazhfg4s(fazhfg4s);
            return this;
        }
         
        public Builder setFazhfg4s(short fazhfg4s, ConditionEnum condition)
        {
            data.setFazhfg4s(fazhfg4s, condition);
            return this;
        }
         
        public Builder setFazhfg5s(short fazhfg5s)
        {
            data.setFazhfg5s(fazhfg5s);
            return this;
        }
         
        public Builder setFazhfg5s(short fazhfg5s, ConditionEnum condition)
        {
            data.setFazhfg5s(fazhfg5s, condition);
            return this;
        }
         
        public Builder setFazhflgi(int fazhflgi)
        {
            data.setFazhflgi(fazhflgi);
            return this;
        }
         
        public Builder setFazhflgi(int fazhflgi, ConditionEnum condition)
        {
            data.setFazhflgi(fazhflgi, condition);
            return this;
        }
         
        public Builder setFazhdlad(Date fazhdlad)
        {
            data.setFazhdlad(fazhdlad);
            return this;
        }
         
        public Builder setFazhdlad(Date fazhdlad, ConditionEnum condition)
        {
            data.setFazhdlad(fazhdlad, condition);
            return this;
        }
    }
}
