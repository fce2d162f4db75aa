/*
 * Key form of a goz row: the same four values, field metadata, tracking collections, equality and
 * hashing as GozData. Unlike GozData, its setters and indexed setters do not call
 * assertIsWriteable. It also reports no table references. GozData.createKeyObj builds one from a
 * row, and GozData's key constructor turns one back into a row with every column marked modified.
 * The static toGozKeyObj parses the four values from strings and builds a key through the field
 * constructor.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

// Das Dataset PO Klasse.
public final class GozKeyObj extends DataSetKey implements Cloneable, CMHashable {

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
    private short goztyps;
    private int gozvarkeyi;
    /**
     * Every index, 0 to 3, is a key column. getKeyList returns this shared array itself.
     */
    private static final int[] KEYLIST = new int[] { 0, 1, 2, 3 };
    
    
    /*--------------------------------------------------------------------------
     * Konstruktoren
     *--------------------------------------------------------------------------
     */

    /**
     * Standard Konstruktor.
     */
    public GozKeyObj() {
    	// Zeroes the four values and empties modifiedFields.
    	clear();
    }

    /**
     * Konstruktor mit Initialisierung der Felder.
     */
    public GozKeyObj( int gozgtakeyi,int gozobjkeyi,short goztyps,int gozvarkeyi) {
        // All four indexes are marked modified, including values that are 0.
        clear();
        this.gozgtakeyi = gozgtakeyi;
        this.gozobjkeyi = gozobjkeyi;
        this.goztyps = goztyps;
        this.gozvarkeyi = gozvarkeyi;
        modifiedFields.add( GOZ_GOZGTAKEYI_IDX);
        modifiedFields.add( GOZ_GOZOBJKEYI_IDX);
        modifiedFields.add( GOZ_GOZTYPS_IDX);
        modifiedFields.add( GOZ_GOZVARKEYI_IDX);
    }
    
    /**
     * Kopie-Konstruktor.
     */
    public GozKeyObj( GozKeyObj dataset ) {
    	// assign replaces the values and all three tracking collections, so the copy keeps the
    	// source's modified set and conditions.
    	this.assign( dataset);
    }

    @Override
    public GozKeyObj clone() {
        return new GozKeyObj( this);
    }

    @Override
	public GozData createReferencedDataSet() {
		// Returns an empty GozData and copies none of this key's values. GozData's key constructor
		// is the way to get a row holding them.
		return new GozData();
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
    	// An index outside 0 to 3 throws ArrayIndexOutOfBoundsException from the array access.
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
    public GozKeyObj createDataSet() {
        // Creates another empty key object, not a GozData; createReferencedDataSet provides that.
        return new GozKeyObj();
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
        // A new zero-length array is created on each call, so callers may not rely on getting the
        // same instance back.
        return new TableRefInfo[0];	// a key object has no table references
    }

    @Override
    public void assign(AbstractDataSet value) {
    	// Null is rejected first; the class is final, so instanceof is an exact type check. The
    	// collections are cleared before copying, and null source collections leave them empty.
    	SafeGuard.notNull(value, "DataSet to assign missing");
        if (!(value instanceof GozKeyObj)) {
            throw new IllegalArgumentException("Expected GozKeyObj");
        }
        GozKeyObj dataset = (GozKeyObj)value;
        gozgtakeyi = dataset.gozgtakeyi;
        gozobjkeyi = dataset.gozobjkeyi;
        goztyps = dataset.goztyps;
        gozvarkeyi = dataset.gozvarkeyi;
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

    @Override
    public void clear() {
        // fieldConditions and notBindableFields are left untouched.
        modifiedFields.clear();
        gozgtakeyi = 0;
        gozobjkeyi = 0;
        goztyps = 0;
        gozvarkeyi = 0;
    }

    @Override
    public boolean equals(Object value){
    	if( this == value) return true;
    	// The exact class is required, so a GozData with the same values is not equal to this key.
    	if( value == null || value.getClass() != GozKeyObj.class) return false;
        GozKeyObj dataset = (GozKeyObj)value;
        if( this.gozgtakeyi != dataset.gozgtakeyi) return false;
        if( this.gozobjkeyi != dataset.gozobjkeyi) return false;
        if( this.goztyps != dataset.goztyps) return false;
        if( this.gozvarkeyi != dataset.gozvarkeyi) return false;
    	return true;
    }

    private final int smear(int hashCode) {
        hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
        return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
     }
    
    @Override
    public int hashCode(){
    	int hash =0;
    	// Same formula as GozData.hashCode. A key and the row it came from hash alike even though
    	// equals is false between them. For example, values 1, 2, 3 and 4 give 67305985 before
    	// smearing.
    	hash ^= (this.gozgtakeyi ^ (this.gozobjkeyi<<8) ^ (this.goztyps<<16) ^ (this.gozvarkeyi<<24));
    	return smear(hash);
    }

    @Override
    public int getCMHash(){
    	// Only gozgtakeyi takes part, matching GozData.getCMHash for the same values.
    	return this.gozgtakeyi; 	// der Primärkey ist der Filter
    }

    // getter and setter Feld values

    @Override
    public short getShortField(int nIdx){
    	switch(nIdx){
    	// GOZ_GOZTYPS_IDX is 2, the only short column; any other index throws.
    	case GOZ_GOZTYPS_IDX:
    		return this.goztyps;
    	default : 
    		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
    	}
    }

    @Override
    public void setShortField(int nIdx, short value){
    	// No writeability check happens here, unlike GozData.setShortField.
    	switch(nIdx){
    	case GOZ_GOZTYPS_IDX:
    		this.goztyps = value;
        	this.modifiedFields.add(nIdx);
    		break;
    	default : 
    		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
    	}
    }

    @Override
    public int getLongField(int nIdx){
    	switch(nIdx){
    	case GOZ_GOZGTAKEYI_IDX:
    		return this.gozgtakeyi;
    	case GOZ_GOZOBJKEYI_IDX:
    		return this.gozobjkeyi;
    	case GOZ_GOZVARKEYI_IDX:
    		return this.gozvarkeyi;
    	default : 
    		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
    	}
    }
    
    @Override
    public void setLongField(int nIdx, int value){
    	switch(nIdx){
    	case GOZ_GOZGTAKEYI_IDX:
    		this.gozgtakeyi = value;
    		break;
    	case GOZ_GOZOBJKEYI_IDX:
    		this.gozobjkeyi = value;
    		break;
    	case GOZ_GOZVARKEYI_IDX:
    		this.gozvarkeyi = value;
    		break;
    	default : 
    		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
    	}
    	// Marked only after a matching case; an unknown index throws before reaching this line.
    	this.modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx){
    	// Reads all four columns, widening goztyps from short to int.
    	switch(nIdx){
    	case GOZ_GOZGTAKEYI_IDX:
    		return this.gozgtakeyi;
    	case GOZ_GOZOBJKEYI_IDX:
    		return this.gozobjkeyi;
    	case GOZ_GOZTYPS_IDX:
    		return this.goztyps;
    	case GOZ_GOZVARKEYI_IDX:
    		return this.gozvarkeyi;
    	default : 
    		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
    	}
    }
    
    @Override
    public int[] getKeyList() {
		return KEYLIST;
	}

    // getter and setter property values

    public void setGozgtakeyi( int value) {
        // Assigns and marks the index without any writeability check; the other three setters work
        // the same way.
        this.gozgtakeyi = value;
        this.modifiedFields.add( GOZ_GOZGTAKEYI_IDX);
    }
    public int getGozgtakeyi() {
        return this.gozgtakeyi;
    }
    /**
     * The condition is stored after the value is set and marked.
     */
    public void setGozgtakeyi(int value, ConditionEnum cond) {
        setGozgtakeyi( value);
        fieldConditions.put( GOZ_GOZGTAKEYI_IDX, cond);
    }

    public void setGozobjkeyi( int value) {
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
    public static GozKeyObj toGozKeyObj( String gozgtakeyi, String gozobjkeyi, String goztyps, String gozvarkeyi){
    	// Each string is parsed in argument order. Non-numeric text, null, or a value outside the
    	// target range, such as a goztyps above 32767, throws NumberFormatException. The result
    	// has all four fields marked modified.
    	return new GozKeyObj( Integer.parseInt( gozgtakeyi), Integer.parseInt( gozobjkeyi), Short.parseShort( goztyps), Integer.parseInt( gozvarkeyi));
    }  
    
}

// EOF
