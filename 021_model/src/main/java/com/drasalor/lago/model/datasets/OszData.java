package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Objects;

/**
 * Data Set oszData
 *
*/
/*
 *   TABLE: osz
 */

public final class OszData extends DataSet
        implements Cloneable, CMHashable
{
    private static final long serialVersionUID = 1L;
    public static final int OSZ_OSZKEYI_IDX = 0;	// Schlüssel
    public static final int OSZ_OSZSCCKEYI_IDX = 1;	// Schichting
    public static final int OSZ_OSZOBJKEYI_IDX = 2;	// Nutzungsobjekt
    public static final int OSZ_OSZVARKEYI_IDX = 3;	// Herkunfts-Variante
    public static final int OSZ_OSZTYPS_IDX = 4;	// Typ
    public static final int OSZ_OSZOSCKEYI_IDX = 5;	// Schichtingsobjekt
    public static final int OSZ_OSZFLDC_IDX = 6;	// Register-Id

    /**
     * The order of entries must match the _IDX constants, because the field accessors index
     * FIELDINFO[nIdx] directly.
     */
    public static final FieldInfo[] FIELDINFO =
            {
                    new FieldInfo( OSZ_OSZKEYI_IDX, 1, 2, "oszkeyi", 0, 0 ), 	// keyi
                    new FieldInfo( OSZ_OSZSCCKEYI_IDX, 8, 2, "oszscckeyi", 0, 0 ), 	// scckeyi
                    new FieldInfo( OSZ_OSZOBJKEYI_IDX, 0, 2, "oszobjkeyi", 0, 0 ), 	// objkeyi
                    new FieldInfo( OSZ_OSZVARKEYI_IDX, 0, 2, "oszvarkeyi", 0, 0 ), 	// varkeyi
                    new FieldInfo( OSZ_OSZTYPS_IDX, 0, 1, "osztyps", 0, 0 ), 	// s
                    new FieldInfo( OSZ_OSZOSCKEYI_IDX, 0, 2, "oszosckeyi", 0, 0 ), 	// osckeyi
                    new FieldInfo( OSZ_OSZFLDC_IDX, 2, 14, "oszfldc", 20, 0 ), 	// fld
            };
    public static final TableInfo TABLEINFO = new TableInfo("osz", FIELDINFO, 0);
    /**
     * Only oszkeyi is the key, while equals compares all seven columns. Equal objects therefore
     * always share oszkeyi, which keeps hashCode consistent.
     */
    private static final int[] KEYLIST = { OSZ_OSZKEYI_IDX };
    private int oszkeyi;
    private int oszscckeyi;
    private int oszobjkeyi;
    private int oszvarkeyi;
    private short osztyps;
    private int oszosckeyi;
    private String oszfldc;

    /**
     * Standard constructor.
     */
    public OszData()
    {
        clear();
    }

    /**
     * Convenience constructor. Initializes the key columns from the supplied key object.
     */
    public OszData(OszKeyObj key)
    {
        // A null key throws NullPointerException here. Only the key columns listed in KEYLIST end
        // up marked as modified.
        clear();
        this.oszkeyi = key.getOszkeyi();

        modifiedFields.clear();
        for( int fieldIdx : getKeyList() )
        {
            modifiedFields.add( fieldIdx );
        }
    }

    /**
     * Convenience constructor. Initializes the key column with the supplied initial value.
     */
    public OszData(int oszkeyi)
    {
        clear();
        this.oszkeyi = oszkeyi;

        // Only the key column is flagged. The other columns stay at their cleared values without
        // being marked modified.
        modifiedFields.add( OSZ_OSZKEYI_IDX );
    }

    /**
     * Convenience constructor. Initializes all columns with the supplied DataSet source.
     */
    public OszData(OszData dataset)
    {
        // Values, modified fields, conditions and not-bindable fields are all taken from the
        // source through assign.
        assign(dataset);
    }

    /**
     * Create and return a deep copy of this DataSet.
     */
    @Override
    public OszData clone()
    {
        return new OszData(this);
    }

    /**
     * @return Number of Fields
     */
    public static int numOszFields()
    {
        return FIELDINFO.length;
    }

    /**
     * @return Type for field number nIdx
     */
    public static int getOszFieldType(int nIdx)
    {
        return FIELDINFO[nIdx].getType();
    }

    /**
     * @return Fieldname for field number nIdx
     */
    public static String getOszFieldName(int nIdx)
    {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * @return Flags for field number nIdx
     */
    public static int getOszFieldFlags(int nIdx)
    {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * @return Length for field number nIdx
     */
    public static int getOszFieldLength(int nIdx)
    {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Find field by name.
     * @return field index
     * @throws IllegalArgumentException
     */
    public static int findOszField( String fieldName )
    {
        // indexOf signals an unknown name with -1, which this method turns into an exception
        // instead of returning it.
        int index = indexOf( OszData.class, fieldName );
        if( index != -1 )
        {
            return index;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    /**
     * @return Number of Fields
     */
    public int numFields()
    {
        return FIELDINFO.length;
    }

    /**
     * @return Type for field number nIdx
     */
    @Override
    public int getFieldType(int nIdx)
    {
        return FIELDINFO[nIdx].getType();
    }

    /**
     * @return Fieldname for field number nIdx
     */
    public String getFieldName(int nIdx)
    {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * @return Flags for field number nIdx
     */
    public int getFieldFlags(int nIdx)
    {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * @return Length for field number nIdx
     */
    public int getFieldLen(int nIdx)
    {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public OszData createDataSet()
    {
        return new OszData();
    }

    public String getTabName()
    {
        return TABLEINFO.getTable();
    }

    public FieldInfo[] getFieldInfoArr()
    {
        return FIELDINFO;
    }

    /**
     * @return the table info
     */
    public TableInfo getTableInfo()
    {
        return TABLEINFO;
    }

    /**
     * @return ref info
     */
    public TableRefInfo[] getTableRefInfo()
    {
        return OszDataRef.TABLEREFINFO;
    }

    /**
     * Assign value to this DataSet
     *
     * @param value
     */
    public void assign( AbstractDataSet value )
    {
        SafeGuard.notNull( value, "DataSet to assign missing" );
        // The class is final, so only an OszData passes this check.
        if (!(value instanceof OszData)) {
            throw new IllegalArgumentException("Expected OszData");
        }

        OszData dataset = (OszData) value;

        oszkeyi = dataset.oszkeyi;
        oszscckeyi = dataset.oszscckeyi;
        oszobjkeyi = dataset.oszobjkeyi;
        oszvarkeyi = dataset.oszvarkeyi;
        osztyps = dataset.osztyps;
        oszosckeyi = dataset.oszosckeyi;
        oszfldc = dataset.oszfldc;

        // update modified fields
        modifiedFields.clear();
        if( dataset.getModifiedFields() != null )
        {
            modifiedFields.addAll(dataset.getModifiedFields());
        }

        fieldConditions.clear();
        if( dataset.getFieldConditions() != null )
        {
            fieldConditions.putAll(dataset.getFieldConditions());
        }

        // update notbindable fields
        notBindableFields.clear();
        if( dataset.getNotBindableFields() != null )
        {
            notBindableFields.addAll(dataset.getNotBindableFields());
        }
    }

    /**
     * oszfldc becomes "" rather than null. No assertIsWriteable check is made, and field
     * conditions and not-bindable fields are kept.
     */
    public void clear()
    {
        modifiedFields.clear();
        oszkeyi = 0;
        oszscckeyi = 0;
        oszobjkeyi = 0;
        oszvarkeyi = 0;
        osztyps = 0;
        oszosckeyi = 0;
        oszfldc = "";
    }

    @Override
    public boolean equals(Object value)
    {
        if (this == value)
        {
            return true;
        }
        if (!(value instanceof OszData))
        {
            return false;
        }
        OszData other = (OszData)value;
        // Modified flags and search conditions do not affect equality.
        return oszkeyi == other.oszkeyi
                &&  oszscckeyi == other.oszscckeyi
                &&  oszobjkeyi == other.oszobjkeyi
                &&  oszvarkeyi == other.oszvarkeyi
                &&  osztyps == other.osztyps
                &&  oszosckeyi == other.oszosckeyi
                &&  Objects.equals(oszfldc, other.oszfldc);
    }

    /**
     * Folds high bits into the low ones. For example, 4096 becomes 4097 after the first line (4096
     * >>> 12 = 1). The second line then gives 4097 ^ 32 ^ 256 = 4385.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode>>>20) ^ (hashCode>>>12);
        return hashCode ^ (hashCode>>>7) ^ (hashCode>>>4);
    }

    @Override
    public int hashCode()
    {
        // Hashing only the key column keeps equal objects with equal hashes, because equals also
        // requires equal oszkeyi.
        return smear(oszkeyi);
    }

    /**
     * This matches hashCode's input before the smear, so it is the raw oszkeyi.
     */
    public int getCMHash() {
        return getOszkeyi();
    }

    /**
     * Only osztyps is short-typed. Every other index throws.
     */
    @Override
    public short getShortField(int nIdx)
    {
        switch( nIdx )
        {
            case OSZ_OSZTYPS_IDX:
                return osztyps;
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }

    @Override
    public void setShortField(int nIdx, short value)
    {
        // The write check runs before the index check, so a write-protected set fails first even
        // for a wrong index.
        assertIsWriteable();
        switch( nIdx )
        {
            case OSZ_OSZTYPS_IDX:
                osztyps = value;
                break;
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
        modifiedFields.add( nIdx );
    }

    /**
     * This returns int despite the name. osztyps and oszfldc are not reachable here.
     */
    @Override
    public int getLongField(int nIdx)
    {
        switch( nIdx )
        {
            case OSZ_OSZKEYI_IDX:
                return oszkeyi;
            case OSZ_OSZSCCKEYI_IDX:
                return oszscckeyi;
            case OSZ_OSZOBJKEYI_IDX:
                return oszobjkeyi;
            case OSZ_OSZVARKEYI_IDX:
                return oszvarkeyi;
            case OSZ_OSZOSCKEYI_IDX:
                return oszosckeyi;
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }

    @Override
    public void setLongField(int nIdx, int value)
    {
        assertIsWriteable();
        switch( nIdx )
        {
            case OSZ_OSZKEYI_IDX:
                oszkeyi = value;
                break;
            case OSZ_OSZSCCKEYI_IDX:
                oszscckeyi = value;
                break;
            case OSZ_OSZOBJKEYI_IDX:
                oszobjkeyi = value;
                break;
            case OSZ_OSZVARKEYI_IDX:
                oszvarkeyi = value;
                break;
            case OSZ_OSZOSCKEYI_IDX:
                oszosckeyi = value;
                break;
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
        modifiedFields.add( nIdx );
    }

    @Override
    public String getStringField(int nIdx)
    {
        switch( nIdx )
        {
            case OSZ_OSZFLDC_IDX:
                return oszfldc;
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }

    @Override
    public void setStringField(int nIdx, String value)
    {
        assertIsWriteable();
        // A null value is rejected before the index is examined.
        SafeGuard.notNull( value, "Set method called with null value" );
        switch( nIdx )
        {
            case OSZ_OSZFLDC_IDX:
                oszfldc = value;
                break;
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
        modifiedFields.add( nIdx );
    }

    /**
     * osztyps is widened to int, and oszfldc has no numeric form, so its index throws.
     */
    public int getNumericField(int nIdx)
    {
        switch( nIdx )
        {
            case OSZ_OSZKEYI_IDX:
                return oszkeyi;
            case OSZ_OSZSCCKEYI_IDX:
                return oszscckeyi;
            case OSZ_OSZOBJKEYI_IDX:
                return oszobjkeyi;
            case OSZ_OSZVARKEYI_IDX:
                return oszvarkeyi;
            case OSZ_OSZTYPS_IDX:
                return osztyps;
            case OSZ_OSZOSCKEYI_IDX:
                return oszosckeyi;
            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }

    /**
     * @return keyObj for primary key of this DataSet
     */
    @Override
    public OszKeyObj createKeyObj()
    {
        // The key object carries only oszkeyi. Modified flags and conditions are not passed on.
        return new OszKeyObj(oszkeyi);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * sets the field keyi ( Schlüssel ) to value
     *
     * @param value
     */
    public void setOszkeyi( int value )
    {
        // Each setter checks writability before changing the value or the modified set.
        assertIsWriteable();
        oszkeyi = value;
        modifiedFields.add( OSZ_OSZKEYI_IDX );
    }

    /**
     * @return the value of the field keyi 
     */
    public int getOszkeyi()
    {
        return oszkeyi;
    }


    /**
     * sets the field keyi ( Schlüssel ) to value with condition used for searching
     *
     * @param value, condition
     */
    public void setOszkeyi( int value, ConditionEnum condition )
    {
        // If the setter throws, no condition is recorded for the column.
        setOszkeyi( value );
        fieldConditions.put( OSZ_OSZKEYI_IDX, condition );
    }
    /**
     * sets the field scckeyi ( Schichting ) to value
     *
     * @param value
     */
    public void setOszscckeyi( int value )
    {
        assertIsWriteable();
        oszscckeyi = value;
        modifiedFields.add( OSZ_OSZSCCKEYI_IDX );
    }

    /**
     * @return the value of the field scckeyi 
     */
    public int getOszscckeyi()
    {
        return oszscckeyi;
    }


    /**
     * sets the field scckeyi ( Schichting ) to value with condition used for searching
     *
     * @param value, condition
     */
    public void setOszscckeyi( int value, ConditionEnum condition )
    {
        setOszscckeyi( value );
        fieldConditions.put( OSZ_OSZSCCKEYI_IDX, condition );
    }
    /**
     * sets the field objkeyi ( Nutzungsobjekt ) to value
     *
     * @param value
     */
    public void setOszobjkeyi( int value )
    {
        assertIsWriteable();
        oszobjkeyi = value;
        modifiedFields.add( OSZ_OSZOBJKEYI_IDX );
    }

    /**
     * @return the value of the field objkeyi 
     */
    public int getOszobjkeyi()
    {
        return oszobjkeyi;
    }


    /**
     * sets the field objkeyi ( Nutzungsobjekt ) to value with condition used for searching
     *
     * @param value, condition
     */
    public void setOszobjkeyi( int value, ConditionEnum condition )
    {
        setOszobjkeyi( value );
        fieldConditions.put( OSZ_OSZOBJKEYI_IDX, condition );
    }
    /**
     * sets the field varkeyi ( Herkunfts-Variante ) to value
     *
     * @param value
     */
    public void setOszvarkeyi( int value )
    {
        assertIsWriteable();
        oszvarkeyi = value;
        modifiedFields.add( OSZ_OSZVARKEYI_IDX );
    }

    /**
     * @return the value of the field varkeyi 
     */
    public int getOszvarkeyi()
    {
        return oszvarkeyi;
    }


    /**
     * sets the field varkeyi ( Herkunfts-Variante ) to value with condition used for searching
     *
     * @param value, condition
     */
    public void setOszvarkeyi( int value, ConditionEnum condition )
    {
        setOszvarkeyi( value );
        fieldConditions.put( OSZ_OSZVARKEYI_IDX, condition );
    }
    /**
     * sets the field typs ( Typ ) to value
     *
     * @param value
     */
    public void setOsztyps( short value )
    {
        assertIsWriteable();
        osztyps = value;
        modifiedFields.add( OSZ_OSZTYPS_IDX );
    }

    /**
     * @return the value of the field typs 
     */
    public short getOsztyps()
    {
        return osztyps;
    }


    /**
     * sets the field typs ( Typ ) to value with condition used for searching
     *
     * @param value, condition
     */
    public void setOsztyps( short value, ConditionEnum condition )
    {
        setOsztyps( value );
        fieldConditions.put( OSZ_OSZTYPS_IDX, condition );
    }
    /**
     * sets the field osckeyi ( Schichtingsobjekt ) to value
     *
     * @param value
     */
    public void setOszosckeyi( int value )
    {
        assertIsWriteable();
        oszosckeyi = value;
        modifiedFields.add( OSZ_OSZOSCKEYI_IDX );
    }

    /**
     * @return the value of the field osckeyi 
     */
    public int getOszosckeyi()
    {
        return oszosckeyi;
    }


    /**
     * sets the field osckeyi ( Schichtingsobjekt ) to value with condition used for searching
     *
     * @param value, condition
     */
    public void setOszosckeyi( int value, ConditionEnum condition )
    {
        setOszosckeyi( value );
        fieldConditions.put( OSZ_OSZOSCKEYI_IDX, condition );
    }
    /**
     * sets the field fld ( Register-Id ) to value
     *
     * @param value
     */
    public void setOszfldc( String value )
    {
        // The null check comes before the write check here, the reverse of setStringField. Which
        // error surfaces depends on the entry point.
        SafeGuard.notNull( value, "Set method called with null value" );
        assertIsWriteable();
        oszfldc = value;
        modifiedFields.add( OSZ_OSZFLDC_IDX );
    }

    /**
     * @return the value of the field fld 
     */
    public String getOszfldc()
    {
        return oszfldc;
    }


    /**
     * sets the field fld ( Register-Id ) to value with condition used for searching
     *
     * @param value, condition
     */
    public void setOszfldc( String value, ConditionEnum condition )
    {
        setOszfldc( value );
        fieldConditions.put( OSZ_OSZFLDC_IDX, condition );
    }


    /**
     * The builder works on its own copy. build() returns a fresh copy each time, so later setter
     * calls never change an object already built.
     */
    public static final class Builder {
        private final OszData data;

        public Builder() {
            this.data = new OszData();
        }

        public Builder(OszData data) {
            // The caller's object is cloned rather than kept, so edits made through the builder do
            // not reach it. A null argument throws NullPointerException.
            this.data = data.clone();
        }

        public OszData build() {
            return data.clone();
        }
        public Builder setOszkeyi(int value) {
            data.setOszkeyi(value);
            return this;
        }
        public Builder setOszkeyi(int value, ConditionEnum condition) {
            data.setOszkeyi(value, condition);
            return this;
        }
        public Builder setOszscckeyi(int value) {
            data.setOszscckeyi(value);
            return this;
        }
        public Builder setOszscckeyi(int value, ConditionEnum condition) {
            data.setOszscckeyi(value, condition);
            return this;
        }
        public Builder setOszobjkeyi(int value) {
            data.setOszobjkeyi(value);
            return this;
        }
        public Builder setOszobjkeyi(int value, ConditionEnum condition) {
            data.setOszobjkeyi(value, condition);
            return this;
        }
        public Builder setOszvarkeyi(int value) {
            data.setOszvarkeyi(value);
            return this;
        }
        public Builder setOszvarkeyi(int value, ConditionEnum condition) {
            data.setOszvarkeyi(value, condition);
            return this;
        }
        public Builder setOsztyps(short value) {
            data.setOsztyps(value);
            return this;
        }
        public Builder setOsztyps(short value, ConditionEnum condition) {
            data.setOsztyps(value, condition);
            return this;
        }
        public Builder setOszosckeyi(int value) {
            data.setOszosckeyi(value);
            return this;
        }
        public Builder setOszosckeyi(int value, ConditionEnum condition) {
            data.setOszosckeyi(value, condition);
            return this;
        }
        public Builder setOszfldc(String value) {
            data.setOszfldc(value);
            return this;
        }
        public Builder setOszfldc(String value, ConditionEnum condition) {
            data.setOszfldc(value, condition);
            return this;
        }
    }
}
