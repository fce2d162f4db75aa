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
 * Row of the pvg table: two int columns and five String columns. The key is pvgvgbkeyi, pvgkvtkeyi
 * and pvgfldc, as listed in KEYLIST.
 */
public final class PvgData extends DataSet implements Cloneable, CMHashable {


    private static final long serialVersionUID = 1L;

    // CSOFF: VisibilityModifier|
    public static final int PVG_PVGVGBKEYI_IDX = 0;
    public static final int PVG_PVGKVTKEYI_IDX = 1;
    public static final int PVG_PVGFLDC_IDX = 2;
    public static final int PVG_PVGPVGC_IDX = 3;
    public static final int PVG_PVGPREC_IDX = 4;
    public static final int PVG_PVGPOSC_IDX = 5;
    /**
     * The index constants must match the first argument of each FIELDINFO entry and the cases of
     * the field switches below.
     */
    public static final int PVG_PVGSEPC_IDX = 6;
    // CSON: VisibilityModifier|

    /**
     * The fields of the <code>PvgData</code>
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(0, 9, 2, "pvgvgbkeyi", 0, 0 ),
        new FieldInfo(1, 9, 2, "pvgkvtkeyi", 0, 0 ),
        new FieldInfo(2, 1, 14, "pvgfldc", 20, 0),
        new FieldInfo(3, 2, 14, "pvgpvgc", 200, 0),
        new FieldInfo(4, 2, 14, "pvgprec", 20, 0),
        new FieldInfo(5, 2, 14, "pvgposc", 20, 0),
        new FieldInfo(6, 2, 14, "pvgsepc", 20, 0),
    };

    public static final TableInfo TABLEINFO =
        new TableInfo("pvg",FIELDINFO,0);

    /**
     * The three key indices, which must stay in step with createKeyObj and the key constructors.
     */
    private static final int[] KEYLIST = { 0, 1, 2};

    private int pvgvgbkeyi;
    private int pvgkvtkeyi;
    private String pvgfldc;
    private String pvgpvgc;
    private String pvgprec;
    private String pvgposc;
    private String pvgsepc;

    /**
     * Default constructor. 
     */
    @SuppressWarnings("util.nonempty_collection")
    public PvgData() {
        // clear sets the strings to "" rather than null. hashCode relies on this for pvgfldc.
        clear();
    }


    /**
     * A constructor that sets the key fields of <code>key</code>
     */
    @SuppressWarnings("util.nonempty_collection")
    public PvgData( PvgKeyObj key ) {
        clear( );
        // key must not be null. Only the three key fields are copied, and the other strings stay
        // "".
        this.pvgvgbkeyi = key.getPvgvgbkeyi();
        this.pvgkvtkeyi = key.getPvgkvtkeyi();
        this.pvgfldc = key.getPvgfldc();

        // The marked set is taken from getKeyList, so it always equals KEYLIST (0, 1, 2) and never
        // includes the non-key fields.
        modifiedFields.clear();
        for(int i : this.getKeyList()) {
            modifiedFields.add( i );
        }
    }


    /**
     * A constructor that sets all key fields. The other non-nullable fields
     * are set to their default values.
     */
    @SuppressWarnings("util.nonempty_collection")
    public PvgData( int pvgvgbkeyi, int pvgkvtkeyi, String pvgfldc ) {
        clear( );
        this.pvgvgbkeyi = pvgvgbkeyi;
        this.pvgkvtkeyi = pvgkvtkeyi;
        // pvgfldc is stored without a null check. Callers must pass a non-null value, because
        // hashCode calls pvgfldc.hashCode().
        this.pvgfldc = pvgfldc;
        modifiedFields.add( 0 );
        modifiedFields.add( 1 );
        modifiedFields.add( 2 );
    }


    /**
     * Copy constructor.
     */
    public PvgData( PvgData dataset ) {
        assign( dataset );
    }

    @Override
    public PvgData clone() {
        // The copy holds the same string references. Strings are immutable, so later setter calls
        // on either object do not affect the other.
        return new PvgData(this);
    }

    /**
     * Get the number of fields for class <code>PvgData</code>.
     * @return Number of fields for this class.
     */
    public static int numPvgFields( ) {
        return FIELDINFO.length;
    }


    /**
     * Get the type for the field <code>idx</code> for class
     * <code>PvgData</code>.
     * @param idx The queried field.
     * @return The field type.
     */
    public static int getPvgFieldType( final int idx ) {
        return FIELDINFO[idx].getType();
    }


    /**
     * Get the name for the field <code>idx</code> for class
     * <code>PvgData</code>.
     * @param idx The queried field.
     * @return The field name.
     */
    public static String getPvgFieldName( final int idx ) {

        return FIELDINFO[idx].getField();
    }


    /**
     * Get flags for field <code>idx</code>.
     * @param idx The queried field.
     * @return The field flags.
     */
    public static int getPvgFieldFlags( final int idx ) {
        return FIELDINFO[idx].getFlags();
    }


    /**
     * Get the data length for the field <code>idx</code> for the class
     * <code>PvgData</code>.
     * @param idx The queried field.
     * @return the field length.
     */
    public static int getPvgFieldLength( final int idx ) {
        return FIELDINFO[idx].getLength();
    }


    /**
     * Find a field in the <code>PvgData</code> specification.
     * @param fieldName
     * @return The field index.
     */
    public static int findPvgField(final String fieldName) {
        int idx = DataSet.indexOf(PvgData.class, fieldName);
        // DataSet.indexOf reports an unknown name as -1. This method turns that into
        // IllegalArgumentException naming the field.
        if( idx != -1) {
            return idx;
        }
        else {
            throw new IllegalArgumentException("Illegal field name: " + fieldName );
        }
    }


    @Override
    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public int getFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    @Override
    public int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    @Override
    public int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public PvgData createDataSet() {
        return new PvgData();
    }

    @Override
    public String getTabName() {
        return TABLEINFO.getTable();
    }

    @Override
    public FieldInfo[] getFieldInfoArr( ) {
        return FIELDINFO;
    }

    @Override
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    public TableRefInfo[] getTableRefInfo() {
        // This is a shared static array and must not be modified by callers.
        return PvgDataRef.TABLEREFINFO;
    }

    @Override
    public void assign( AbstractDataSet value ) {

        SafeGuard.notNull(value, "DataSet to assign missing");

        // Only a PvgData is accepted. Any other type throws before a field is copied.
        if( value instanceof PvgData ) {

           // copy members
            PvgData dataset = (PvgData) value;

            pvgvgbkeyi = dataset.pvgvgbkeyi;
            pvgkvtkeyi = dataset.pvgkvtkeyi;
            pvgfldc = dataset.pvgfldc;
            pvgpvgc = dataset.pvgpvgc;
            pvgprec = dataset.pvgprec;
            pvgposc = dataset.pvgposc;
            pvgsepc = dataset.pvgsepc;

            //copy meta information
            modifiedFields.clear();
            // Each metadata collection is emptied before copying, so stale entries do not survive.
            // A null source collection leaves the target empty.
            if( dataset.getModifiedFields() != null ) {
                 modifiedFields.addAll( dataset.getModifiedFields() );
            }

            fieldConditions.clear();
            if( dataset.getFieldConditions() != null ) {
                 fieldConditions.putAll( dataset.getFieldConditions() );
            }

            notBindableFields.clear();
            if( dataset.getNotBindableFields() != null ) {
                 notBindableFields.addAll( dataset.getNotBindableFields() );
            }

        }

        else {
            throw new IllegalArgumentException("Expected PvgData");
        }
    }


    @SuppressWarnings("nowrite")
    public void clear( ) {

        modifiedFields.clear( );

        pvgvgbkeyi = 0; 
        pvgkvtkeyi = 0; 
        // Empty strings, not null, are the unset value of the String columns.
        pvgfldc = ""; 
        pvgpvgc = ""; 
        pvgprec = ""; 
        pvgposc = ""; 
        pvgsepc = ""; 
    }


    @SuppressWarnings("nowrite")
    @Override
    public boolean equals(Object value){
        if(this == value) {
            return true;
        }
        if( value instanceof PvgData ) {
            final PvgData other = (PvgData) value;
            // All seven fields are compared, while hashCode uses only the three key fields. Equal
            // objects therefore have equal hashes.
            return (
                pvgvgbkeyi == other.pvgvgbkeyi &&
                pvgkvtkeyi == other.pvgkvtkeyi &&
                Objects.equals(pvgfldc,other.pvgfldc) &&
                Objects.equals(pvgpvgc,other.pvgpvgc) &&
                Objects.equals(pvgprec,other.pvgprec) &&
                Objects.equals(pvgposc,other.pvgposc) &&
                Objects.equals(pvgsepc,other.pvgsepc)
            );
        }
        else {
            return false;
        }
    }

    private final int smear(int hashCode) {
            hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
            return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @SuppressWarnings("nowrite")
    @Override
    public int hashCode( ) {
        // Example: pvgvgbkeyi 1, pvgkvtkeyi 2 and pvgfldc "A" (hashCode 65) give 1 ^ 2048 ^ (65 <<
        // 21) = 0x8200801 before smearing. A null pvgfldc throws NullPointerException here.
        return smear(

            pvgvgbkeyi ^
            (pvgkvtkeyi << 10) ^
            (pvgfldc.hashCode() << 21)

        );
    }

    /**
     * Same as @see getPvgvgbkeyi(), ie. the primary key field. This method
     * simply returns a CM-adaptable hash value for the instance.
     */
    public int getCMHash( ) {
        // Only the first key field is used, so rows sharing pvgvgbkeyi share this value.
        return pvgvgbkeyi;
    }


    @Override
	public int getLongField( final int idx ) {

        switch( idx ) {

            case PVG_PVGVGBKEYI_IDX:
                return pvgvgbkeyi;

            case PVG_PVGKVTKEYI_IDX:
                return pvgkvtkeyi;

            default:
                // Only the int indices 0 and 1 are valid here. The string indices 2 to 6 throw
                // like any unknown index.
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }


    /**
     * Set the value for fields of type <code>int</code>.
     * @param idx The destination field.
     * @param value The value to set.
     */
    @Override
	public void setLongField( final int idx, final int value ) {

    	// Writeability is checked first, so when the check throws, no field and no modified mark
    	// is changed.
    	assertIsWriteable();
    	
        switch( idx ) {
            case PVG_PVGVGBKEYI_IDX:
                pvgvgbkeyi = value;
                break;
            case PVG_PVGKVTKEYI_IDX:
                pvgkvtkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // The index is marked only after a valid case has stored the value.
        modifiedFields.add( idx );
    }


    @SuppressWarnings("nowrite")
    @Override
	public String getStringField( final int idx ) {

        switch( idx ) {

            case PVG_PVGFLDC_IDX:
                return pvgfldc;

            case PVG_PVGPVGC_IDX:
                return pvgpvgc;

            case PVG_PVGPREC_IDX:
                return pvgprec;

            case PVG_PVGPOSC_IDX:
                return pvgposc;

            case PVG_PVGSEPC_IDX:
                return pvgsepc;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Set the value for fields of type <code>String</code>.
     * @param idx The destination field.
     * @param value The value to set.
     */
    @Override
	public void setStringField( final int idx, final String value ) {

        assertIsWriteable();

        // The checks run in the order writeability, then null, then index. A null value is
        // therefore refused even for an invalid index.
        SafeGuard.notNull(value, "Set method called with null value");
        
        switch( idx ) {
            case PVG_PVGFLDC_IDX:
                pvgfldc = value;
                break;
            case PVG_PVGPVGC_IDX:
                pvgpvgc = value;
                break;
            case PVG_PVGPREC_IDX:
                pvgprec = value;
                break;
            case PVG_PVGPOSC_IDX:
                pvgposc = value;
                break;
            case PVG_PVGSEPC_IDX:
                pvgsepc = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        modifiedFields.add( idx );
    }

    /**
     * Return the specified field value as an <code>int</code>.
     * @param idx
     * @return The field value.
     */
    public int getNumericField(final int idx) {

        switch( idx ) {

            case PVG_PVGVGBKEYI_IDX:
                return pvgvgbkeyi;
                
            case PVG_PVGKVTKEYI_IDX:
                return pvgkvtkeyi;
                
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    
    /**
     * Create a data structure containing the key fields of
     * <code>this</code> object. This copy may be used with the
     * read/delete/whatever-action to previous instantiations of the class.
     *
     */
    @Override
    public PvgKeyObj createKeyObj( ) {
        // Only the three KEYLIST fields go into the key object, and the other strings are left
        // out.
        return new PvgKeyObj( pvgvgbkeyi, pvgkvtkeyi, pvgfldc );
    }

    @SuppressWarnings("nowrite")
    public int[] getKeyList() {
        return KEYLIST;
    }
 

    
    /**
     * Set the value of the <code>pvgvgbkeyi</code> field. Not nullable. 
     * @param value The new value.
     */
    public void setPvgvgbkeyi( int value ) {

        assertIsWriteable();
        
        pvgvgbkeyi = value;
        modifiedFields.add( 0 );
    }


    /**
     * Get the value of the <code>pvgvgbkeyi</code> field. 
     * Not nullable. 
     * @return The <code>pvgvgbkeyi</code> field value.
     */
    @SuppressWarnings("nowrite")
    public int getPvgvgbkeyi() {
        return pvgvgbkeyi;
    }


    /**
     * Set the value of the <code>pvgvgbkeyi</code> field. Not nullable. 
     * @param value The new value.
     * @param condition (=, etc.)
     */
    public void setPvgvgbkeyi(int value,ConditionEnum condition) {

        setPvgvgbkeyi( value );
        // The condition is stored under the field's index. A later plain setter call keeps the
        // earlier condition.
        fieldConditions.put( 0, condition );
    }


    /**
     * Set the value of the <code>pvgkvtkeyi</code> field. Not nullable. 
     * @param value The new value.
     */
    public void setPvgkvtkeyi( int value ) {

        assertIsWriteable();

        pvgkvtkeyi = value;
        modifiedFields.add( 1 );
    }


    /**
     * Get the value of the <code>pvgkvtkeyi</code> field. 
     * Not nullable. 
     * @return The <code>pvgkvtkeyi</code> field value.
     */
    @SuppressWarnings("nowrite")
    public int getPvgkvtkeyi() {
        return pvgkvtkeyi;
    }


    /**
     * Set the value of the <code>pvgkvtkeyi</code> field. Not nullable. 
     * @param value The new value.
     * @param condition (=, etc.)
     */
    public void setPvgkvtkeyi(int value,ConditionEnum condition) {

        setPvgkvtkeyi( value );
        fieldConditions.put( 1, condition );
    }


    /**
     * Set the value of the <code>pvgfldc</code> field. Not nullable. 
     * @param value The new value.
     */

    public void setPvgfldc(String value) {

        // Here null is checked before writeability, the reverse of setStringField. Either failure
        // leaves the field and its modified mark unchanged.
        SafeGuard.notNull(value, "Set method called with null value");


        assertIsWriteable();

        pvgfldc = value;
        modifiedFields.add( 2 );
    }


    /**
     * Get the value of the <code>pvgfldc</code> field. 
     * Not nullable. 
     * @return The <code>pvgfldc</code> field value.
     */
    @SuppressWarnings("nowrite")
    public String getPvgfldc() {
        return pvgfldc;
    }


    /**
     * Set the value of the <code>pvgfldc</code> field. Not nullable. 
     * @param value The new value.
     * @param condition (=, etc.)
     */
    public void setPvgfldc(String value,ConditionEnum condition) {

        setPvgfldc( value );
        fieldConditions.put( 2, condition );
    }


    /**
     * Set the value of the <code>pvgpvgc</code> field. Not nullable. 
     * @param value The new value.
     */

    public void setPvgpvgc(String value) {

        SafeGuard.notNull(value, "Set method called with null value");


        assertIsWriteable();

        pvgpvgc = value;
        modifiedFields.add( 3 );
    }


    /**
     * Get the value of the <code>pvgpvgc</code> field. 
     * Not nullable. 
     * @return The <code>pvgpvgc</code> field value.
     */
    @SuppressWarnings("nowrite")
    public String getPvgpvgc() {
        return pvgpvgc;
    }


    /**
     * Set the value of the <code>pvgpvgc</code> field. Not nullable. 
     * @param value The new value.
     * @param condition (=, etc.)
     */
    public void setPvgpvgc(String value,ConditionEnum condition) {

        setPvgpvgc( value );
        fieldConditions.put( 3, condition );
    }


    /**
     * Set the value of the <code>pvgprec</code> field. Not nullable. 
     * @param value The new value.
     */

    public void setPvgprec(String value) {

        SafeGuard.notNull(value, "Set method called with null value");


        assertIsWriteable();

        pvgprec = value;
        modifiedFields.add( 4 );
    }


    /**
     * Get the value of the <code>pvgprec</code> field. 
     * Not nullable. 
     * @return The <code>pvgprec</code> field value.
     */
    @SuppressWarnings("nowrite")
    public String getPvgprec() {
        return pvgprec;
    }


    /**
     * Set the value of the <code>pvgprec</code> field. Not nullable. 
     * @param value The new value.
     * @param condition (=, etc.)
     */
    public void setPvgprec(String value,ConditionEnum condition) {

        setPvgprec( value );
        fieldConditions.put( 4, condition );
    }


    /**
     * Set the value of the <code>pvgposc</code> field. Not nullable. 
     * @param value The new value.
     */

    public void setPvgposc(String value) {

        SafeGuard.notNull(value, "Set method called with null value");


        assertIsWriteable();

        pvgposc = value;
        modifiedFields.add( 5 );
    }


    /**
     * Get the value of the <code>pvgposc</code> field. 
     * Not nullable. 
     * @return The <code>pvgposc</code> field value.
     */
    @SuppressWarnings("nowrite")
    public String getPvgposc() {
        return pvgposc;
    }


    /**
     * Set the value of the <code>pvgposc</code> field. Not nullable. 
     * @param value The new value.
     * @param condition (=, etc.)
     */
    public void setPvgposc(String value,ConditionEnum condition) {

        setPvgposc( value );
        fieldConditions.put( 5, condition );
    }


    /**
     * Set the value of the <code>pvgsepc</code> field. Not nullable. 
     * @param value The new value.
     */

    public void setPvgsepc(String value) {

        SafeGuard.notNull(value, "Set method called with null value");


        assertIsWriteable();

        pvgsepc = value;
        modifiedFields.add( 6 );
    }


    /**
     * Get the value of the <code>pvgsepc</code> field. 
     * Not nullable. 
     * @return The <code>pvgsepc</code> field value.
     */
    @SuppressWarnings("nowrite")
    public String getPvgsepc() {
        return pvgsepc;
    }


    /**
     * Set the value of the <code>pvgsepc</code> field. Not nullable. 
     * @param value The new value.
     * @param condition (=, etc.)
     */
    public void setPvgsepc(String value,ConditionEnum condition) {

        setPvgsepc( value );
        fieldConditions.put( 6, condition );
    }


    /**
     * The builder works on a private copy. The constructor clones its input and build clones
     * again, so later builder calls never change the input or objects already built.
     */
    public static final class Builder {

        private final PvgData data;

        /**
         * Create an empty data builder.
         */
        public Builder(){
            data = new PvgData();
        }

        /**
         * Create data builder. A copy of the provided data is made.
         */
        public Builder(PvgData data) {
            // data must not be null.
            this.data = data.clone();
        }

        /**
         * Create final object.
         *
         * @return A (copied) instance of data.
         */
        public PvgData build( ) {
            return data.clone();
        }

        public Builder setPvgvgbkeyi( int value){
            // The builder setters go through the PvgData setters, so the null and writeability
            // checks and the condition handling apply unchanged.
            data.setPvgvgbkeyi(value);
            return this;
        }

        public Builder setPvgvgbkeyi(int value,ConditionEnum condition){
            data.setPvgvgbkeyi(value,condition);
            return this;
        }
        public Builder setPvgkvtkeyi( int value){
            data.setPvgkvtkeyi(value);
            return this;
        }

        public Builder setPvgkvtkeyi(int value,ConditionEnum condition){
            data.setPvgkvtkeyi(value,condition);
            return this;
        }
        public Builder setPvgfldc( String value){
            data.setPvgfldc(value);
            return this;
        }

        public Builder setPvgfldc(String value,ConditionEnum condition){
            data.setPvgfldc(value,condition);
            return this;
        }
        public Builder setPvgpvgc( String value){
            data.setPvgpvgc(value);
            return this;
        }

        public Builder setPvgpvgc(String value,ConditionEnum condition){
            data.setPvgpvgc(value,condition);
            return this;
        }
        public Builder setPvgprec( String value){
            data.setPvgprec(value);
            return this;
        }

        public Builder setPvgprec(String value,ConditionEnum condition){
            data.setPvgprec(value,condition);
            return this;
        }
        public Builder setPvgposc( String value){
            data.setPvgposc(value);
            return this;
        }

        public Builder setPvgposc(String value,ConditionEnum condition){
            data.setPvgposc(value,condition);
            return this;
        }
        public Builder setPvgsepc( String value){
            data.setPvgsepc(value);
            return this;
        }

        public Builder setPvgsepc(String value,ConditionEnum condition){
            data.setPvgsepc(value,condition);
            return this;
        }

    }

}
