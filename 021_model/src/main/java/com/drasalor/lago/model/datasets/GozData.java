/*
 * Holds one row of the goz table as four integer key columns and describes that table through
 * static FIELDINFO and TABLEINFO. Values can be read and written in two ways: by named getters and
 * setters, or by column index through the generic short, long and numeric accessors. Each write
 * goes through assertIsWriteable and records its index in the inherited modifiedFields set. The
 * condition overloads also store a ConditionEnum in fieldConditions. Copying (assign, the copy
 * constructor, clone and the Builder) carries the values and all three tracking collections.
 * Equality and hashing use only the four values.
 */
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

// Das Dataset PO Klasse.
public final class GozData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    // fields offsets
    public static final int GOZ_GOZGTAKEYI_IDX = 0;
    public static final int GOZ_GOZOBJKEYI_IDX = 1;
    public static final int GOZ_GOZTYPS_IDX    = 2;
    public static final int GOZ_GOZVARKEYI_IDX = 3;

    // fieldinfo tab.Feld
    public static final com.drasalor.common.tools.dataset.FieldInfo[] FIELDINFO = {
        new FieldInfo(GOZ_GOZGTAKEYI_IDX,9 ,
            2,
            "gozgtakeyi",0,0),
        new FieldInfo( GOZ_GOZOBJKEYI_IDX,
            1 , 
            2,
            "gozobjkeyi",0,0),     
        new FieldInfo(   GOZ_GOZTYPS_IDX,
            1 , 
            1,
            "goztyps",0,0),          
        new FieldInfo(GOZ_GOZVARKEYI_IDX,1 , 
            2,
            "gozvarkeyi",0,0)         
    };

    // tableinfo
    public static final com.drasalor.common.tools.dataset.TableInfo TABLEINFO = new TableInfo("goz",FIELDINFO,0);
    
    /*--------------------------------------------------------------------------
     * Felder Variablen
     *--------------------------------------------------------------------------
     */

    private int gozgtakeyi;
    private int gozobjkeyi;
    /**
     * goztyps is the only short column, so among the indexed accessors only getShortField,
     * setShortField and getNumericField reach it.
     */
    private short goztyps;
    private int gozvarkeyi;
    /**
     * Every field index, 0 to 3, is part of the key. getKeyList hands out this shared array
     * itself, and the GozKeyObj constructor walks it to mark fields as modified.
     */
    private static final int[] KEYLIST = new int[] { 0, 1, 2, 3 };
    
    
    /*--------------------------------------------------------------------------
     * Konstruktoren
     *--------------------------------------------------------------------------
     */

    /**
     * Standard Konstruktor.
     */
    public GozData() {
        // clear() zeroes all four values and empties modifiedFields, so a fresh instance reports
        // no changed columns.
        clear();
    }

    /**
     * Takes its values from a key object, so the result holds the same four values. After the
     * copy, the modified set holds exactly the KEYLIST indexes 0 to 3, whatever the key's own
     * modified set held. A null key throws NullPointerException at the first getter.
     */
    public GozData(GozKeyObj key) {
        clear();
        this.gozgtakeyi = key.getGozgtakeyi();
        this.gozobjkeyi = key.getGozobjkeyi();
        this.goztyps = key.getGoztyps();
        this.gozvarkeyi = key.getGozvarkeyi();
        
        // The values are assigned directly rather than through the setters, so nothing was marked
        // yet; this loop marks every key column.
        modifiedFields.clear();
        for (int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Konstruktor mit Initialisierung der Felder.
     */
    public GozData( int gozgtakeyi,int gozobjkeyi,short goztyps,int gozvarkeyi) {
        clear();
        this.gozgtakeyi = gozgtakeyi;
        this.gozobjkeyi = gozobjkeyi;
        this.goztyps = goztyps;
        this.gozvarkeyi = gozvarkeyi;
        // All four indexes are marked even when a value is 0, so every column counts as explicitly
        // set.
        modifiedFields.add( GOZ_GOZGTAKEYI_IDX);
        modifiedFields.add( GOZ_GOZOBJKEYI_IDX);
        modifiedFields.add( GOZ_GOZTYPS_IDX);
        modifiedFields.add( GOZ_GOZVARKEYI_IDX);
    }
    
    /**
     * Kopie-Konstruktor.
     */
    public GozData( GozData dataset ) {
        // clear() is not called here; assign overwrites all four values and replaces
        // modifiedFields, fieldConditions and notBindableFields. The copy therefore also carries
        // the source's change tracking and conditions.
        this.assign( dataset);
    }

    @Override
    public GozData clone() {
        // Goes through the copy constructor, so a clone keeps the modified set and conditions, not
        // just the values.
        return new GozData( this);
    }

    /*--------------------------------------------------------------------------
     * class methods
     *--------------------------------------------------------------------------
     */

    /**
     * Anzahl der Datenbank Felder.
     * @return Anzahl
     */
    static public int numGozFields() {
        // Static twin of numFields; both return the FIELDINFO length, which is 4 here.
        return FIELDINFO.length;
    }

    /**
     * get type of field (see {@link FieldInfo} for type values)
     * @param nIdx index of the field
     * @return type of field
     */
    public static int getGozFieldType(int nIdx) {
        // An index outside 0 to 3 fails with ArrayIndexOutOfBoundsException from the array access,
        // not with the IllegalArgumentException the typed accessors throw.
        return FIELDINFO[nIdx].getType();
    }

    /**
     * get fieldname of field specified by idx
     * @param nIdx index of the field
     * @return name of the field
     */
    public static String getGozFieldName(int nIdx){
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Flags des Feldes
     * @param nIdx Index des Feldes
     * @return Flags
     * @see FieldInfo
     */
    public static int getGozFieldFlags(int nIdx){
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Länge des Feldes
     * @param nIdx Index des Feldes
     * @return Länge
     */
    public static int getGozFieldLength(int nIdx){
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Index eines Feldes über die Namen finden.
     * @param fieldName Name des Feldes
     * @return Index des Feldes
     * @throws IllegalArgumentException wenn das Feld nicht gefunden werden kann.
     */
    public static int findGozField(String fieldName) {
        // The inherited indexOf looks the name up by class and returns -1 when nothing matches.
        // That case becomes an IllegalArgumentException, so callers never receive -1.
        int idx = indexOf( GozData.class, fieldName);
        if (idx != -1)
            return idx;
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    /*--------------------------------------------------------------------------
     * instance methods
     *--------------------------------------------------------------------------
     */

    /**
     * Anzahl der Datenbank Felder.
     * @return Anzahl
     */
    public int numFields() {
        return FIELDINFO.length;
    }

    /**
     * get type of field (see {@link FieldInfo} for type values) 
     * @param nIdx index of the field
     * @return type of field
     */
    public int getFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    /**
     * get fieldname of field specified by idx
     * @param nIdx index of the field
     * @return name of the field
     */
    public String getFieldName(int nIdx){
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Liefert die Flags des feldes.
     * @param nIdx
     * @return int
     */
    public int getFieldFlags(int nIdx){
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Liefert die Länger des Feldes.
     * @param nIdx
     * @return int
     */
    public int getFieldLen(int nIdx){
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public GozData createDataSet() {
        // Returns a new, empty GozData with zeroed values and no modified fields, not a copy of
        // this one.
        return new GozData();
    }   

    /**
     * Liefert die Datenbank Tablelle der Klasse
     */
    @Override
    public String getTabName() {
        return  TABLEINFO.getTable();
    }

    /*--------------------------------------------------------------------------
     * getter and setter methods
     *--------------------------------------------------------------------------
     */

    /**
     * get array of class database field informations
     * @return array of class field informations
     */
    @Override
    public FieldInfo[] getFieldInfoArr(){
        return FIELDINFO;
    }

    /**
     * get class database table information
     * @return table information
     */
    @Override
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    @Override
    public TableRefInfo[] getTableRefInfo() {
        // Returns the shared static array from GozDataRef, so all instances see the same
        // references.
        return GozDataRef.TABLEREFINFO;
    }

    @Override
    public void assign(AbstractDataSet value) {
        // A null argument is rejected first. Because the class is final, the instanceof test
        // amounts to an exact type check.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (!(value instanceof GozData)) {
            throw new IllegalArgumentException("Expected GozData");
        }
        GozData dataset = (GozData)value;
        gozgtakeyi = dataset.gozgtakeyi;
        gozobjkeyi = dataset.gozobjkeyi;
        goztyps = dataset.goztyps;
        gozvarkeyi = dataset.gozvarkeyi;
        // Each collection is cleared before copying, so nothing from this object's earlier state
        // survives. When the source returns null for a collection, the target is left empty.
        modifiedFields.clear();
        if (dataset.getModifiedFields() != null)
            modifiedFields.addAll( dataset.getModifiedFields());
        fieldConditions.clear();
        if (dataset.getFieldConditions() != null)
            fieldConditions.putAll( dataset.getFieldConditions()); 
        notBindableFields.clear();
        if (dataset.getNotBindableFields() != null)
            notBindableFields.addAll( dataset.getNotBindableFields()); 
    }

    /**
     * Only the values and modifiedFields are reset. fieldConditions and notBindableFields keep
     * their entries, so a condition set earlier still applies after clear().
     */
    public void clear() {
        modifiedFields.clear();
        gozgtakeyi = 0;
        gozobjkeyi = 0;
        goztyps = 0;
        gozvarkeyi = 0;
    }

    @Override
    public boolean equals(Object value){
        if( this == value) return true;
        // The exact class is required, so a GozKeyObj holding the same four values is never equal.
        // The modified set and conditions are not compared.
        if( value == null || value.getClass() != GozData.class) return false;
        GozData dataset = (GozData)value;
        if( this.gozgtakeyi != dataset.gozgtakeyi) return false;
        if( this.gozobjkeyi != dataset.gozobjkeyi) return false;
        if( this.goztyps != dataset.goztyps) return false;
        if( this.gozvarkeyi != dataset.gozvarkeyi) return false;
        return true;
    }

    /**
     * XORs right-shifted copies of the hash into itself so that differences in high bits also
     * change the low bits.
     */
    private final int smear(int hashCode) {
        hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
        return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
    }

    @Override
    public int hashCode(){
        int hash =0;
        // Worked example: values 1, 2, 3 and 4 give 1 ^ 512 ^ 196608 ^ 67108864 = 67305985 before
        // smearing. The shifted fields overlap, and only the low 8 bits of gozvarkeyi survive the
        // shift by 24. A negative goztyps is sign-extended to int, so it also sets the upper bits.
        hash ^= (this.gozgtakeyi ^ (this.gozobjkeyi<<8) ^ (this.goztyps<<16) ^ (this.gozvarkeyi<<24));
        return smear(hash);
    }

    @Override
    public int getCMHash(){
        // Only gozgtakeyi feeds this hash, so rows that share it get the same value whatever their
        // other columns hold.
        return this.gozgtakeyi;     // der Primärkey ist der Filter
    }

    // getter and setter Feld values

    @Override
    public short getShortField(int nIdx){
        // Only index 2 holds a short. Any other index throws, including 0, 1 and 3, which are
        // valid int columns.
        switch(nIdx){
        case 2:
            return this.goztyps;
        default : 
            throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField(int nIdx, short value){
        // assertIsWriteable runs before the value is touched, in this and every other setter of
        // this class.
        this.assertIsWriteable();
        switch(nIdx){
        case 2:
            this.goztyps = value;
            this.modifiedFields.add(nIdx);
            break;
        default : 
            throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getLongField(int nIdx){
        // Despite the name, this returns int values for indexes 0, 1 and 3. Index 2 throws even
        // though the column exists.
        switch(nIdx){
        case 0:
            return this.gozgtakeyi;
        case 1:
            return this.gozobjkeyi;
        case 3:
            return this.gozvarkeyi;
        default : 
            throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(int nIdx, int value){
        this.assertIsWriteable();
        switch(nIdx){
        case 0:
            this.gozgtakeyi = value;
            break;
        case 1:
            this.gozobjkeyi = value;
            break;
        case 3:
            this.gozvarkeyi = value;
            break;
        default : 
            throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // The index is marked only after the switch. An unknown index throws first and is never
        // recorded.
        this.modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx){
        // Reads any of the four columns; goztyps is widened from short to int.
        switch(nIdx){
        case 0:
            return this.gozgtakeyi;
        case 1:
            return this.gozobjkeyi;
        case 2:
            return this.goztyps;
        case 3:
            return this.gozvarkeyi;
        default : 
            throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public GozKeyObj createKeyObj() {
        // The new key gets the four values, and its constructor marks all four as modified.
        // Conditions and not-bindable fields are not passed on.
        return new GozKeyObj( this.gozgtakeyi,this.gozobjkeyi,this.goztyps,this.gozvarkeyi);   
    }

    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }
    // getter and setter property values

    public void setGozgtakeyi( int value) {
        this.assertIsWriteable();
        this.gozgtakeyi = value;
        this.modifiedFields.add( GOZ_GOZGTAKEYI_IDX);
    }
    public int getGozgtakeyi() {
        return this.gozgtakeyi;
    }
    /**
     * The condition is stored only after the plain setter returns, so a rejected write records no
     * condition.
     */
    public void setGozgtakeyi(int value, ConditionEnum cond) {
        setGozgtakeyi( value);
        fieldConditions.put( GOZ_GOZGTAKEYI_IDX, cond);
    }

    public void setGozobjkeyi( int value) {
        this.assertIsWriteable();
        this.gozobjkeyi = value;
        this.modifiedFields.add( GOZ_GOZOBJKEYI_IDX);
    }
    public int getGozobjkeyi() {
        return this.gozobjkeyi;
    }
    public void setGozobjkeyi(int value, ConditionEnum cond) {
        setGozobjkeyi( value);
        fieldConditions.put( GOZ_GOZOBJKEYI_IDX, cond);
    }

    public void setGoztyps( short value) {
        this.assertIsWriteable();
        this.goztyps = value;
        this.modifiedFields.add( GOZ_GOZTYPS_IDX);
    }
    public short getGoztyps() {
        return this.goztyps;
    }
    public void setGoztyps(short value, ConditionEnum cond) {
        setGoztyps( value);
        fieldConditions.put( GOZ_GOZTYPS_IDX, cond);
    }

    public void setGozvarkeyi( int value) {
        this.assertIsWriteable();
        this.gozvarkeyi = value;
        this.modifiedFields.add( GOZ_GOZVARKEYI_IDX);
    }
    public int getGozvarkeyi() {
        return this.gozvarkeyi;
    }
    public void setGozvarkeyi(int value, ConditionEnum cond) {
        setGozvarkeyi( value);
        fieldConditions.put( GOZ_GOZVARKEYI_IDX, cond);
    }

    //
    // builder for dataset
    //
    public static final class Builder {

        /**
         * The builder owns this instance privately; callers only ever receive clones of it.
         */
        private final GozData data;

        public Builder() {
            data = new GozData();
        }

        public Builder( GozData dataArg) {
            // Cloning detaches the builder from the argument, so later changes to dataArg do not
            // reach it. A null argument throws NullPointerException.
            data = dataArg.clone();
        }

        public GozData build(){
            // Each build returns a fresh clone, so the builder can keep being changed without
            // affecting objects it already built.
            return data.clone();
        }

        public Builder setGozgtakeyi(int value) {
            this.data.setGozgtakeyi( value);
            return this;
        }
        public Builder setGozgtakeyi(int value, ConditionEnum cond) {
            this.data.setGozgtakeyi( value, cond);
            return this;
        }
        public Builder setGozobjkeyi(int value) {
            this.data.setGozobjkeyi( value);
            return this;
        }
        public Builder setGozobjkeyi(int value, ConditionEnum cond) {
            this.data.setGozobjkeyi( value, cond);
            return this;
        }
        public Builder setGoztyps(short value) {
            this.data.setGoztyps( value);
            return this;
        }
        public Builder setGoztyps(short value, ConditionEnum cond) {
            this.data.setGoztyps( value, cond);
            return this;
        }
        public Builder setGozvarkeyi(int value) {
            this.data.setGozvarkeyi( value);
            return this;
        }
        public Builder setGozvarkeyi(int value, ConditionEnum cond) {
            this.data.setGozvarkeyi( value, cond);
            return this;
        }
    }
  
}

// EOF
