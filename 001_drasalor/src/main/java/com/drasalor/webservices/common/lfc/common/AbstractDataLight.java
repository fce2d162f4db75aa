package com.drasalor.webservices.common.lfc.common;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.types.Types;

import java.lang.reflect.Field;

/**
* Description: Light data representation of a  DataSet
*/
public abstract class AbstractDataLight<T extends DataSetKey, T2 extends DataSet> {

    /**
    * Create a new instance of the light entry class.
    */
    public abstract AbstractDataLight<T,T2> createNewInstance();

    /**
    * Holds the primary primaryKey.
    */
    private T m_primaryKey = null;
    /**
    * Holds the primary primaryData.
    */
    private T2  m_primaryData = null;

    /**
    * Creates a new DataSetLight.
    * @param dataSet The DataSet of which the light representation shall be created
    */
    protected AbstractDataLight(T2 dataSet){
        // Only stores the data set; the data fields stay unset until setPrimaryData is called.
        m_primaryData = dataSet;
    }

    /**
    * Get the indices of the subclass fields within the primary data set.
    * @return the indices of the data fields within the primary data set.
    *         If a field is not avaialable in the primary data set, "-1" is set as value.
    *         An array of length 0 is returned if no data fields are defined
    */
    public int[] getDataFieldsIndices() {
        int[] retIndices = null;
        Field[] fields = null;
        // look up the index of every declared field by its name in the data object
        fields = this.getClass().getDeclaredFields ();
        retIndices = new int[fields.length];
        for (int i=0; i<fields.length; i++) {
            // Needs m_primaryData to be set; with no data set this throws NullPointerException.
            retIndices[i] = this.getPrimaryDataFieldIndex(fields[i].getName());
        }
        return retIndices;
    }

    /**
    * Returns the primary primaryKey object
    */
    public T getPrimaryKey (){
        return m_primaryKey;
    }

    /**
    * Set the primary primaryKey object for which the LeightData
    * shall be created
    */
    public void setPrimaryKey (T key){
        m_primaryKey = key;
    }

    /**
    * Returns the primary primaryData object
    */
    public T2 getPrimaryData (){
        return m_primaryData;
    }

    /**
    * Set the primary primaryData object for which the LeightData
    * shall be created and fill the data fields from it
    */
    public void setPrimaryData (T2 data){
        // The new data set must be non-null, since filling the fields reads it at once.
        m_primaryData = data;
        // Fields whose names are not found in the new data set keep their previous values.
        this.setFieldsValues();
    }

    /**
     * Set the instance-variables for all data-fields
     */
    private void setFieldsValues() {
        Types.DbType type = null;
        Field[] fields = null;
        String fieldName = null;
        int primaryDataFieldIdx = 0;
        // iterate all fields and assign a value to them
        // if the name of a field can be found in the data object
        fields = this.getClass().getDeclaredFields ();
        for (int i=0; i<fields.length; i++) {
            fieldName = fields[i].getName();
            primaryDataFieldIdx = this.getPrimaryDataFieldIndex(fieldName);
            // A negative index means there is no column of that name, so the field is skipped.
            if (primaryDataFieldIdx >= 0) {
                type = Types.DbType.valueOf(m_primaryData.getFieldType(primaryDataFieldIdx));
                this.setFieldValue(fields[i], type, primaryDataFieldIdx);
            }
        }
    }

    /**
    * @param   fieldName name of the Field for which the field index
    *          shall be returned
    * @return  the index of the passed field within the
    *          primary data, otherwise -1
    */
    private int getPrimaryDataFieldIndex (String fieldName) {
        int index = -1;
        int count = 0;
        count = m_primaryData.numFields ();
        // The loop stops at the first match, so with duplicate column names the lowest index wins.
        // The name comparison is case-sensitive.
        for (int i=0; index==-1 && i<count; i++) {
            if (m_primaryData.getFieldName (i).equals (fieldName)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Sets the value of a given field of the primary data set
     */
    private void setFieldValue (Field field, Types.DbType type, int fieldIndex) {
        // Needed so private fields declared by subclasses can be written by reflection.
        field.setAccessible (true);
        try {
            // A type value with no case here leaves the field unchanged. The field's declared type
            // must accept the getter's result, or Field.set throws IllegalArgumentException.
            switch (type.getValue()) {
                case 14:
                case 5:
                    field.set (this, m_primaryData.getStringField (fieldIndex));
                    break;
                case 9:
                    field.set (this, m_primaryData.getBlobField (fieldIndex));
                    break;
                case 6:
                    field.set (this, m_primaryData.getDateField (fieldIndex));
                    break;
                case 7:
                    field.set (this, m_primaryData.getTimeField (fieldIndex));
                    break;
                case 8:
                    field.set (this, m_primaryData.getDateTimeField (fieldIndex));
                    break;
                case 2:
                    field.set (this, m_primaryData.getLongField (fieldIndex));
                    break;
                case 1:
                    field.set (this, m_primaryData.getShortField (fieldIndex));
                    break;
                case 4:
                    field.set (this, m_primaryData.getDoubleField (fieldIndex));
                    break;
                case 3:
                    field.set (this, m_primaryData.getFloatField (fieldIndex));
                    break;
                case 12:
                    field.set (this, m_primaryData.getNumberField (fieldIndex));
                    break;
            }
        } catch (IllegalAccessException exc) {
            // Wrapped so callers need not declare the checked reflection exception.
            throw new RuntimeException (exc);
        }
    }

}
