package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Dataset holding the login data (URL, user, password).
 * <p>
 * This table does not have a key object; {@link #createKeyObj()} returns <code>null</code>.
 *
 * <h2>Miscellaneous</h2>
 * <ul>
 * <li>Implements {@link Cloneable} to guarantee deep clone</li>
 * </ul>
 */
public final class LfsloginData extends DataSet implements Cloneable, CMHashable
{
    //
    // Field indexes
    //
    /**
     * Field index for URL contained in {@link LfsloginData}.
     */
    public static final int LFSLOGIN_LFSURL_IDX = 0; // TEXT lfsURL
    /**
     * Field index for User contained in {@link LfsloginData}.
     */
    public static final int LFSLOGIN_LFSUSER_IDX = 1; // TEXT lfsUser
    /**
     * Field index for Password contained in {@link LfsloginData}.
     */
    public static final int LFSLOGIN_LFSPASSWORD_IDX = 2; // TEXT lfsPassword
    //
    // This table in general
    //
    private static final FieldInfo[] FIELDINFO =
            {
                    new FieldInfo(
                            LFSLOGIN_LFSURL_IDX,
                            14,
                            "lfsURL",
                            250
                    ),
                    new FieldInfo(
                            LFSLOGIN_LFSUSER_IDX,
                            14,
                            "lfsUser",
                            40
                    ),
                    new FieldInfo(
                            LFSLOGIN_LFSPASSWORD_IDX,
                            14,
                            "lfsPassword",
                            40
                    )
            };

    /**
     * @param nIdx Index in Structure
     *
     * @return The length of the field according to index
     */
    public static int getLfsloginFieldLength(int nIdx)
    {
        // Static lookups index FIELDINFO directly, so an index outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        return (LfsloginData.FIELDINFO[nIdx].getLength());
    }

    /**
     * @param nIdx Index in Structure
     *
     * @return The name of the field according to index
     */
    public static String getLfsloginFieldName(int nIdx)
    {
        return (LfsloginData.FIELDINFO[nIdx].getField());
    }

    /**
     * @param nIdx Index in Structure-
     *
     * @return The type of the field according to index
     */
    public static int getLfsloginFieldType(int nIdx)
    {
        return (LfsloginData.FIELDINFO[nIdx].getType());
    }

    public static int getLfsloginFieldFlags(int nIdx)
    {
        return (LfsloginData.FIELDINFO[nIdx].getFlags());
    }

    public static int numLfsloginFields()
    {
        return (LfsloginData.FIELDINFO.length);
    }

    /**
     * Linear search by exact, case-sensitive name; "lfsUser" gives 1. A null or unknown name
     * throws IllegalArgumentException rather than returning -1.
     */
    public static int findLfsloginField(String name)
    {

        if (name != null)
        {
            int nIdx;
            int nCount = numLfsloginFields();

            for (nIdx = 0; nIdx < nCount; ++nIdx)
            {
                if (name.equals(getLfsloginFieldName(nIdx)))
                    return (nIdx);
            }
        }
        throw (new IllegalArgumentException("Illegal field name: " + name));
    }
    //
    // Keylist
    //
    private static final int[] KEYLIST = new int[0];
    //
    // Fields
    //
    private String lfsURL;
    private String lfsUser;
    private String lfsPassword;
    //
    // Default constructor
    //

    /**
     * Default constructor.
     */
    public LfsloginData()
    {
        super();
        // clear sets all three strings to "", so the getters do not return null on a new object.
        clear();
    }
    //
    // Copy constructor
    //

    /**
     * Copy Constructor
     *
     * @param dataset dataset object to copy
     */
    public LfsloginData(LfsloginData dataset)
    {
        super();
        // assign copies the three values from the source, and that is the only state this class
        // copies.
        assign(dataset);
    }

    /**
     * Clones this object by creating a deep copy.
     *
     * @return cloned subclass of {@link DataSet}
     */
    @Override
    public LfsloginData clone()
    {
        return new LfsloginData(this);
    }
    //
    // DataSet methods
    //

    /**
     * Returns the number of fields in this dataSetObj
     *
     * @return number of fields
     */
    public int numFields()
    {
        return (LfsloginData.FIELDINFO.length);
    }

    /**
     * @param dataSetObj Dataset to assign.
     */
    public void assign(AbstractDataSet dataSetObj)
    {
        // Writability is checked first, so a read-only target throws before the argument is
        // examined at all.
        assertIsWriteable();
        if (dataSetObj == null)
        {
            throw new NullPointerException("DataSet to assign missing");
        }
        else if (!(dataSetObj instanceof LfsloginData dataset))
            throw new IllegalArgumentException("Illegal parameter type (found/expected: " +
                    dataSetObj.getClass().
                            getName() +
                    '/' + "LfsloginData" + ").");
        else
        {
            // Only the three values are copied. The base class's modifiedFields, fieldConditions
            // and notBindableFields are not touched here.
            lfsURL = dataset.lfsURL;
            lfsUser = dataset.lfsUser;
            lfsPassword = dataset.lfsPassword;
        }
    }

    /**
     * Returns the type of field for the given nIdx.
     *
     * @param nIdx Index in Structure
     *
     * @return The type of the field
     */
    @Override
    public int getFieldType(int nIdx)
    {
        return (LfsloginData.FIELDINFO[nIdx].getType());
    }

    /**
     * Returns the field name for the given nIdx.
     *
     * @param nIdx Index in the structure
     *
     * @return fieldname
     */
    public String getFieldName(int nIdx)
    {
        return (LfsloginData.FIELDINFO[nIdx].getField());
    }

    public int getFieldFlags(int nIdx)
    {
        return (LfsloginData.FIELDINFO[nIdx].getFlags());
    }

    /**
     * Returns the length of the given nIdx.
     *
     * @param nIdx Index in the structure
     *
     * @return The field length
     */
    public int getFieldLen(int nIdx)
    {

        return (LfsloginData.FIELDINFO[nIdx].getLength());
    }

    /**
     * Creates a new instance of this object.
     *
     * <p>Do be careful with calling this method if a class derives from this class. In this case you should
     * also override this method.</p>
     *
     * @return new instance
     */
    @Override
    public LfsloginData createDataSet()
    {
        return (new LfsloginData());
    }

    /**
     * Returns the table name related to this dataSetObj.
     *
     * @return table name
     */
    public String getTabName()
    {
        // The table name is a literal because this class has no TableInfo.
        return ("lfslogin");
    }

    /**
     * Clears the dataSet, i.e. sets all fields to defaults.
     */
    public void clear()
    {
        assertIsWriteable();
        // Empty strings, not null, match the rule that every setter rejects null.
        lfsURL = "";
        lfsUser = "";
        lfsPassword = "";
    }

    @Override
    public String getStringField(int nIdx)
    {
        switch (nIdx)
        {
            case LFSLOGIN_LFSURL_IDX:
            {
                return (lfsURL);
            }
            case LFSLOGIN_LFSUSER_IDX:
            {
                return (lfsUser);
            }
            case LFSLOGIN_LFSPASSWORD_IDX:
            {
                return (lfsPassword);
            }
            default:
                throw (new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()));
        }
    }

    @Override
    public void setStringField(int nIdx, String value)
    {

        // Writability is checked before null here. setLfsURL, setLfsUser and setLfsPassword run
        // the two checks in the opposite order.
        assertIsWriteable();
        if (value == null)
        {

            throw (new NullPointerException("Set method called with null value"));
        }
        // Values are stored without adding an index to modifiedFields.
        switch (nIdx)
        {
            case LFSLOGIN_LFSURL_IDX:
            {
                lfsURL = value;
                break;
            }
            case LFSLOGIN_LFSUSER_IDX:
            {
                lfsUser = value;
                break;
            }
            case LFSLOGIN_LFSPASSWORD_IDX:
            {
                lfsPassword = value;
                break;
            }
            default:
                throw (new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()));
        }
    }

    //
    // createKeyObj()
    //

    /**
     * Creates key object
     *
     * @return a {@link DataSetKey} implementation or <code>null</code>
     */
    @Override
    public DataSetKey createKeyObj()
    {
        // There is no key object, because KEYLIST is empty. Callers must handle the null result.
        return null;
    }

    /**
     * Returns the index list to get the key fields of this structure
     *
     * @return keylist from DataSet
     */
    public int[] getKeyList()
    {
        return (LfsloginData.KEYLIST);
    }

    //
    // Get/Set methods for the Fields
    //
    //
    // set lfsURL
    //

    /**
     * Sets the lfsURL field with the given value.
     *
     * @param value to place
     *
     * @throws NullPointerException if set method is called with null value
     */
    public void setLfsURL(String value) throws NullPointerException
    {
        // A null value throws before writability is checked, and the stored URL is left as it was.
        if (value == null)
        {
            throw (new NullPointerException("Set method called with null value"));
        }

        assertIsWriteable();
        lfsURL = value;
    }

    /**
     * Returns the lfsURL field.
     *
     * @return lfsURL field
     */
    public String getLfsURL()
    {
        return (lfsURL);
    }
    //
    // set lfsUser
    //

    /**
     * Sets the lfsUser field with the given value.
     *
     * @param value to place
     *
     * @throws NullPointerException if set method is called with null value
     */
    public void setLfsUser(String value) throws NullPointerException
    {
        if (value == null)
        {
            throw (new NullPointerException("Set method called with null value"));
        }

        assertIsWriteable();
        lfsUser = value;
    }

    /**
     * Returns the lfsUser field.
     *
     * @return lfsUser field
     */
    public String getLfsUser()
    {
        return (lfsUser);
    }
    //
    // set lfsPassword
    //

    /**
     * Sets the lfsPassword field with the given value.
     *
     * @param value to place
     *
     * @throws NullPointerException if set method is called with null value
     */
    public void setLfsPassword(String value) throws NullPointerException
    {
        if (value == null)
        {
            throw (new NullPointerException("Set method called with null value"));
        }

        assertIsWriteable();
        lfsPassword = value;
    }

    /**
     * Returns the lfsPassword field.
     *
     * @return lfsPassword field
     */
    public String getLfsPassword()
    {
        return (lfsPassword);
    }
}
