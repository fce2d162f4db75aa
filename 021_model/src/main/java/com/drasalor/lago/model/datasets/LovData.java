/*
 * Holds one row of the lov table as twelve typed fields and exposes them both through named
 * getters and setters and through index-based accessors keyed by the LOV_*_IDX constants, which
 * double as positions in FIELDINFO. Every setter calls assertIsWriteable before storing, then adds
 * the field index to the inherited modifiedFields set; the condition overloads also record a
 * ConditionEnum in fieldConditions. assign copies all fields plus those inherited collections, and
 * the copy constructor and clone both go through it. Equality compares all fields, while hashing
 * uses only the key field lovkeyi. The nested Builder works on a private copy and hands out fresh
 * clones.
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

import java.util.Objects;

public final class LovData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each index is a field's position in FIELDINFO and also the case label used by the typed get
	 * and set switches, so renumbering one means changing both.
	 */
	public static final int LOV_LOVKEYI_IDX = 0;
	public static final int LOV_LOVPROKEYI_IDX = 1;
	public static final int LOV_LOVKAVKEYI_IDX = 2;
	public static final int LOV_LOVKOMKEYI_IDX = 3;
	public static final int LOV_LOVTYPS_IDX = 4;
	public static final int LOV_LOVOBJKEYI_IDX = 5;
	public static final int LOV_LOVBEZC_IDX = 6;
	public static final int LOV_LOVSNRS_IDX = 7;
	public static final int LOV_LOVPOXI_IDX = 8;
	public static final int LOV_LOVPOYI_IDX = 9;
	public static final int LOV_LOVWIDI_IDX = 10;
	public static final int LOV_LOVHEII_IDX = 11;
	
	/**
	 * Entries must stay in the same order as the index constants, because the static and instance
	 * accessors read FIELDINFO[nIdx] directly; each entry's first argument repeats its own index.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(LOV_LOVKEYI_IDX, 1, 2, "lovkeyi", 0, 0), 
		new FieldInfo(LOV_LOVPROKEYI_IDX, 8, 2, "lovprokeyi", 0, 0), 
		new FieldInfo(LOV_LOVKAVKEYI_IDX, 8, 2, "lovkavkeyi", 0, 0), 
		new FieldInfo(LOV_LOVKOMKEYI_IDX, 10, 2, "lovkomkeyi", 0, 0), 
		new FieldInfo(LOV_LOVTYPS_IDX, 0, 1, "lovtyps", 0, 0), 
		new FieldInfo(LOV_LOVOBJKEYI_IDX, 0, 2, "lovobjkeyi", 0, 0), 
		new FieldInfo(LOV_LOVBEZC_IDX, 2, 14, "lovbezc", 80, 0), 
		new FieldInfo(LOV_LOVSNRS_IDX, 2, 1, "lovsnrs", 0, 0), 
		new FieldInfo(LOV_LOVPOXI_IDX, 0, 2, "lovpoxi", 0, 0), 
		new FieldInfo(LOV_LOVPOYI_IDX, 0, 2, "lovpoyi", 0, 0), 
		new FieldInfo(LOV_LOVWIDI_IDX, 0, 2, "lovwidi", 0, 0), 
		new FieldInfo(LOV_LOVHEII_IDX, 0, 2, "lovheii", 0, 0), 
	};
	
	/**
	 * Table metadata named lov built from FIELDINFO; getTabName reads the table name from it and
	 * LovDataRef derives column subsets from it.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("lov", FIELDINFO, 0);
	
	private int lovkeyi;
	private int lovprokeyi;
	private int lovkavkeyi;
	private int lovkomkeyi;
	private short lovtyps;
	private int lovobjkeyi;
	private String lovbezc;
	private short lovsnrs;
	private int lovpoxi;
	private int lovpoyi;
	private int lovwidi;
	private int lovheii;
	
	/**
	 * Only lovkeyi forms the key; getKeyList hands out this shared array itself, not a copy, so
	 * callers must not modify it.
	 */
	private static final int[] KEYLIST = { LOV_LOVKEYI_IDX };	
	
	
	/**
	 * After clear every number is zero, the string is empty and no field is marked modified.
	 */
	public LovData() {
		super();
		clear();
	}
	
	/**
	 * Builds a record holding only the key; clearing modifiedFields again and refilling it from
	 * getKeyList leaves exactly the key fields marked, which with KEYLIST as it is means index 0
	 * alone.
	 */
	public LovData(final LovKeyObj key) {
		super();
		clear();
		
		lovkeyi = key.getLovkeyi();
		
		modifiedFields.clear();
		for(int field : getKeyList()){
			modifiedFields.add(field);
		}
	}
	
	/**
	 * Gives the same result as the key-object constructor from a plain value; clear has already
	 * emptied modifiedFields, so index 0 is the only entry.
	 */
	public LovData(final int lovkeyi) {
		super();
		clear();
		this.lovkeyi = lovkeyi;
		
		modifiedFields.add(LOV_LOVKEYI_IDX);
	}	
	
	/**
	 * clear is not needed here because assign overwrites every field and rebuilds all three
	 * tracking collections from the source.
	 */
	public LovData(final LovData dataset){
		super();		
		assign(dataset);
	}
	
	@Override
	public LovData clone(){
		return new LovData(this);
	}

	/**
	 * Static counterparts of the instance metadata getters; an index outside 0 to 11 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int numLovFields() {
		return FIELDINFO.length;
	}
	public static int getLovFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	public static String getLovFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	public static int getLovFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	public static int getLovFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * A -1 from indexOf is turned into an IllegalArgumentException, so this method never returns
	 * -1.
	 */
	public static int findLovField(String fieldName){
		int ret = indexOf(LovData.class, fieldName);
		if(ret != -1){
			return ret;
		} else {
			throw new IllegalArgumentException("Illegal field name: "+fieldName);
		}
	}
	
	@Override
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	@Override
	public String getFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	@Override
	public int getFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	@Override
	public int getFieldLen(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}	
	
	@Override
	public LovData createDataSet(){
		return new LovData();
	}	
	
	@Override
	public String getTabName() {
		return TABLEINFO.getTable();
	}	

	@Override
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}
	
	@Override
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}
	
	@Override
	public TableRefInfo[] getTableRefInfo() {
		return LovDataRef.TABLEREFINFO;
	}	
	
	@Override
	public void assign(final AbstractDataSet value){
		// The null check runs before the type test; any other DataSet subclass is rejected with
		// IllegalArgumentException rather than copied field by field.
		SafeGuard.notNull(value, "DataSet to assign missing");
		if(value instanceof LovData){
			final LovData dataset = (LovData) value;
			
			this.lovkeyi = dataset.lovkeyi;
			this.lovprokeyi = dataset.lovprokeyi;
			this.lovkavkeyi = dataset.lovkavkeyi;
			this.lovkomkeyi = dataset.lovkomkeyi;
			this.lovtyps = dataset.lovtyps;
			this.lovobjkeyi = dataset.lovobjkeyi;
			this.lovbezc = dataset.lovbezc;
			this.lovsnrs = dataset.lovsnrs;
			this.lovpoxi = dataset.lovpoxi;
			this.lovpoyi = dataset.lovpoyi;
			this.lovwidi = dataset.lovwidi;
			this.lovheii = dataset.lovheii;

			// Each collection is cleared before copying, so the result mirrors the source instead
			// of merging with earlier state; a null collection from the source leaves this one
			// empty.
			modifiedFields.clear();
			if(dataset.getModifiedFields() != null){
				modifiedFields.addAll(dataset.getModifiedFields());
			}
			
			fieldConditions.clear();
			if(dataset.getFieldConditions() != null){
				fieldConditions.putAll(dataset.getFieldConditions());
			}
			
			notBindableFields.clear();
			if(dataset.getNotBindableFields() != null){
				notBindableFields.addAll(dataset.getNotBindableFields());
			}
		} else {
			throw new IllegalArgumentException("Expected LovData");
		}
	}	

	@Override
	public void clear() {
		// Only modifiedFields is reset here; fieldConditions and notBindableFields keep their
		// entries. The constructors rely on this reset to start with nothing marked.
		modifiedFields.clear();
		
		this.lovkeyi = 0;
		this.lovprokeyi = 0;
		this.lovkavkeyi = 0;
		this.lovkomkeyi = 0;
		this.lovtyps = 0;
		this.lovobjkeyi = 0;
		this.lovbezc = "";
		this.lovsnrs = 0;
		this.lovpoxi = 0;
		this.lovpoyi = 0;
		this.lovwidi = 0;
		this.lovheii = 0;
	}	
	

	@Override
	public boolean equals(final Object value){
		if(this == value ){
			return true;
		}
		
		if(value instanceof LovData){
			final LovData other = (LovData) value;
						
			// All twelve values take part, lovbezc through Objects.equals; modified fields and
			// conditions do not, so two records with equal values but different change tracking
			// are equal.
			return 			
				this.lovkeyi == other.lovkeyi &&
				this.lovprokeyi == other.lovprokeyi &&
				this.lovkavkeyi == other.lovkavkeyi &&
				this.lovkomkeyi == other.lovkomkeyi &&
				this.lovtyps == other.lovtyps &&
				this.lovobjkeyi == other.lovobjkeyi &&
				Objects.equals(this.lovbezc, other.lovbezc) &&
				this.lovsnrs == other.lovsnrs &&
				this.lovpoxi == other.lovpoxi &&
				this.lovpoyi == other.lovpoyi &&
				this.lovwidi == other.lovwidi &&
				this.lovheii == other.lovheii;
		}
		return false;
	}

	// Spreads the higher bits downward for a better hash distribution
	private final int smear(final int hashCode) {
		// For 4096 (0x1000) the first step gives 0x1001, then 0x1001 ^ 0x20 ^ 0x100 yields 0x1121,
		// that is 4385, so a key that differs only in higher bits still changes the low bits.
		int h = hashCode;
		h ^= (h >>> 20) ^ (h >>> 12);
		h = h ^ (h >>> 7) ^ (h >>> 4);
		return h;
	}
	
	@Override
	public int hashCode(){
		return smear(lovkeyi);
	}

	@Override
	public int getCMHash() {
		return lovkeyi;		
	}

	@Override
	public short getShortField(final int nIdx) {
		short result;		
		switch(nIdx) {
			case LOV_LOVTYPS_IDX: 
				result = lovtyps; 
				break;
			case LOV_LOVSNRS_IDX: 
				result = lovsnrs; 
				break;
			
			default: 
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}

	@Override
	public void setShortField(final int nIdx,final short value) { 
		// The write check comes first, and the field is marked modified only after the switch, so
		// a rejected index neither changes a value nor marks anything.
		assertIsWriteable();
		switch(nIdx) {
			case LOV_LOVTYPS_IDX:
				lovtyps = value;
				break;
			case LOV_LOVSNRS_IDX:
				lovsnrs = value;
				break;
			
			default: 
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}		
		modifiedFields.add(nIdx);
	}	

	@Override
	public int getLongField(final int nIdx) {
		int result;		
		switch(nIdx) {
			case LOV_LOVKEYI_IDX: 
				result = lovkeyi; 
				break;
			case LOV_LOVPROKEYI_IDX: 
				result = lovprokeyi; 
				break;
			case LOV_LOVKAVKEYI_IDX: 
				result = lovkavkeyi; 
				break;
			case LOV_LOVKOMKEYI_IDX: 
				result = lovkomkeyi; 
				break;
			case LOV_LOVOBJKEYI_IDX: 
				result = lovobjkeyi; 
				break;
			case LOV_LOVPOXI_IDX: 
				result = lovpoxi; 
				break;
			case LOV_LOVPOYI_IDX: 
				result = lovpoyi; 
				break;
			case LOV_LOVWIDI_IDX: 
				result = lovwidi; 
				break;
			case LOV_LOVHEII_IDX: 
				result = lovheii; 
				break;
			
			default: 
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}

	@Override
	public void setLongField(final int nIdx,final int value) { 
		assertIsWriteable();
		switch(nIdx) {
			case LOV_LOVKEYI_IDX:
				lovkeyi = value;
				break;
			case LOV_LOVPROKEYI_IDX:
				lovprokeyi = value;
				break;
			case LOV_LOVKAVKEYI_IDX:
				lovkavkeyi = value;
				break;
			case LOV_LOVKOMKEYI_IDX:
				lovkomkeyi = value;
				break;
			case LOV_LOVOBJKEYI_IDX:
				lovobjkeyi = value;
				break;
			case LOV_LOVPOXI_IDX:
				lovpoxi = value;
				break;
			case LOV_LOVPOYI_IDX:
				lovpoyi = value;
				break;
			case LOV_LOVWIDI_IDX:
				lovwidi = value;
				break;
			case LOV_LOVHEII_IDX:
				lovheii = value;
				break;
			
			default: 
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}		
		modifiedFields.add(nIdx);
	}	
	@Override
	public String getStringField(final int nIdx) {
		String result;		
		switch(nIdx) {
			case LOV_LOVBEZC_IDX: 
				result = lovbezc; 
				break;
			
			default: 
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}

	@Override
	public void setStringField(final int nIdx,final String value) { 
		assertIsWriteable();
		// Null is checked after the write check but before the index, so a null value fails even
		// when the index is also wrong.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
			case LOV_LOVBEZC_IDX:
				lovbezc = value;
				break;
			
			default: 
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}		
		modifiedFields.add(nIdx);
	}

	/**
	 * Reads every numeric field, widening the two shorts to int, so a caller need not know that
	 * indices 4 and 7 are short; only the string index 6 throws. For example, lovtyps holding 3
	 * returns 3.
	 */
	public int getNumericField(final int nIdx) {
		int result; 
		switch(nIdx) {
			case LOV_LOVKEYI_IDX: 
				result = lovkeyi; 
				break;
			case LOV_LOVPROKEYI_IDX: 
				result = lovprokeyi; 
				break;
			case LOV_LOVKAVKEYI_IDX: 
				result = lovkavkeyi; 
				break;
			case LOV_LOVKOMKEYI_IDX: 
				result = lovkomkeyi; 
				break;
			case LOV_LOVTYPS_IDX: 
				result = lovtyps; 
				break;
			case LOV_LOVOBJKEYI_IDX: 
				result = lovobjkeyi; 
				break;
			case LOV_LOVSNRS_IDX: 
				result = lovsnrs; 
				break;
			case LOV_LOVPOXI_IDX: 
				result = lovpoxi; 
				break;
			case LOV_LOVPOYI_IDX: 
				result = lovpoyi; 
				break;
			case LOV_LOVWIDI_IDX: 
				result = lovwidi; 
				break;
			case LOV_LOVHEII_IDX: 
				result = lovheii; 
				break;
			default: 
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}	

	@Override
	public LovKeyObj createKeyObj(){
		return new LovKeyObj(lovkeyi);
	}

	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}
	
	/**
	 * Each named setter follows the same pattern: write check, assignment, then mark its index in
	 * modifiedFields.
	 */
	public void setLovkeyi(final int value){
		assertIsWriteable();
		lovkeyi = value;
		modifiedFields.add(LOV_LOVKEYI_IDX);
	}
	public int getLovkeyi(){
		return lovkeyi;
	}
	/**
	 * Each condition overload delegates to the plain setter first, so the write check and modified
	 * mark happen before the condition is stored; a later plain setter call leaves the stored
	 * condition in place.
	 */
	public void setLovkeyi(final int value,ConditionEnum fCondition){
		this.setLovkeyi(value);
		this.fieldConditions.put(LOV_LOVKEYI_IDX, fCondition);
	}

	public void setLovprokeyi(final int value){
		assertIsWriteable();
		lovprokeyi = value;
		modifiedFields.add(LOV_LOVPROKEYI_IDX);
	}
	public int getLovprokeyi(){
		return lovprokeyi;
	}
	public void setLovprokeyi(final int value,ConditionEnum fCondition){
		this.setLovprokeyi(value);
		this.fieldConditions.put(LOV_LOVPROKEYI_IDX, fCondition);
	}

	public void setLovkavkeyi(final int value){
		assertIsWriteable();
		lovkavkeyi = value;
		modifiedFields.add(LOV_LOVKAVKEYI_IDX);
	}
	public int getLovkavkeyi(){
		return lovkavkeyi;
	}
	public void setLovkavkeyi(final int value,ConditionEnum fCondition){
		this.setLovkavkeyi(value);
		this.fieldConditions.put(LOV_LOVKAVKEYI_IDX, fCondition);
	}

	public void setLovkomkeyi(final int value){
		assertIsWriteable();
		lovkomkeyi = value;
		modifiedFields.add(LOV_LOVKOMKEYI_IDX);
	}
	public int getLovkomkeyi(){
		return lovkomkeyi;
	}
	public void setLovkomkeyi(final int value,ConditionEnum fCondition){
		this.setLovkomkeyi(value);
		this.fieldConditions.put(LOV_LOVKOMKEYI_IDX, fCondition);
	}

	public void setLovtyps(final short value){
		assertIsWriteable();
		lovtyps = value;
		modifiedFields.add(LOV_LOVTYPS_IDX);
	}
	public short getLovtyps(){
		return lovtyps;
	}
	public void setLovtyps(final short value,ConditionEnum fCondition){
		this.setLovtyps(value);
		this.fieldConditions.put(LOV_LOVTYPS_IDX, fCondition);
	}

	public void setLovobjkeyi(final int value){
		assertIsWriteable();
		lovobjkeyi = value;
		modifiedFields.add(LOV_LOVOBJKEYI_IDX);
	}
	public int getLovobjkeyi(){
		return lovobjkeyi;
	}
	public void setLovobjkeyi(final int value,ConditionEnum fCondition){
		this.setLovobjkeyi(value);
		this.fieldConditions.put(LOV_LOVOBJKEYI_IDX, fCondition);
	}

	public void setLovbezc(final String value){
		// Unlike the other setters, the null check runs before assertIsWriteable, so with a null
		// value the write check is never reached.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		lovbezc = value;
		modifiedFields.add(LOV_LOVBEZC_IDX);
	}
	public String getLovbezc(){
		return lovbezc;
	}
	public void setLovbezc(final String value,ConditionEnum fCondition){
		this.setLovbezc(value);
		this.fieldConditions.put(LOV_LOVBEZC_IDX, fCondition);
	}

	public void setLovsnrs(final short value){
		assertIsWriteable();
		lovsnrs = value;
		modifiedFields.add(LOV_LOVSNRS_IDX);
	}
	public short getLovsnrs(){
		return lovsnrs;
	}
	public void setLovsnrs(final short value,ConditionEnum fCondition){
		this.setLovsnrs(value);
		this.fieldConditions.put(LOV_LOVSNRS_IDX, fCondition);
	}

	public void setLovpoxi(final int value){
		assertIsWriteable();
		lovpoxi = value;
		modifiedFields.add(LOV_LOVPOXI_IDX);
	}
	public int getLovpoxi(){
		return lovpoxi;
	}
	public void setLovpoxi(final int value,ConditionEnum fCondition){
		this.setLovpoxi(value);
		this.fieldConditions.put(LOV_LOVPOXI_IDX, fCondition);
	}

	public void setLovpoyi(final int value){
		assertIsWriteable();
		lovpoyi = value;
		modifiedFields.add(LOV_LOVPOYI_IDX);
	}
	public int getLovpoyi(){
		return lovpoyi;
	}
	public void setLovpoyi(final int value,ConditionEnum fCondition){
		this.setLovpoyi(value);
		this.fieldConditions.put(LOV_LOVPOYI_IDX, fCondition);
	}

	public void setLovwidi(final int value){
		assertIsWriteable();
		lovwidi = value;
		modifiedFields.add(LOV_LOVWIDI_IDX);
	}
	public int getLovwidi(){
		return lovwidi;
	}
	public void setLovwidi(final int value,ConditionEnum fCondition){
		this.setLovwidi(value);
		this.fieldConditions.put(LOV_LOVWIDI_IDX, fCondition);
	}

	public void setLovheii(final int value){
		assertIsWriteable();
		lovheii = value;
		modifiedFields.add(LOV_LOVHEII_IDX);
	}
	public int getLovheii(){
		return lovheii;
	}
	public void setLovheii(final int value,ConditionEnum fCondition){
		this.setLovheii(value);
		this.fieldConditions.put(LOV_LOVHEII_IDX, fCondition);
	}


	/**
	 * Fluent builder that collects values on its own LovData; each setter delegates to the
	 * record's matching named setter and returns this for chaining.
	 */
	public static final class Builder{		
		private final LovData data;
		
		public Builder(){
			data = new LovData();
		}
		
		public Builder(final LovData data){
			// Clones the given record so later builder calls never touch the caller's instance.
			this.data = data.clone();
		}
		
		public LovData build(){
			// Returns a fresh clone each time, so one builder can produce several independent
			// records and later setter calls do not alter records already built.
			return data.clone();
		}	
		
		
		public Builder setLovkeyi(final int value){
			data.setLovkeyi(value);
			return this;
		}
		
		
		public Builder setLovkeyi(final int value,final ConditionEnum fCondition){
			data.setLovkeyi(value,fCondition);
			return this;
		}

		
		public Builder setLovprokeyi(final int value){
			data.setLovprokeyi(value);
			return this;
		}
		
		
		public Builder setLovprokeyi(final int value,final ConditionEnum fCondition){
			data.setLovprokeyi(value,fCondition);
			return this;
		}

		
		public Builder setLovkavkeyi(final int value){
			data.setLovkavkeyi(value);
			return this;
		}
		
		
		public Builder setLovkavkeyi(final int value,final ConditionEnum fCondition){
			data.setLovkavkeyi(value,fCondition);
			return this;
		}

		
		public Builder setLovkomkeyi(final int value){
			data.setLovkomkeyi(value);
			return this;
		}
		
		
		public Builder setLovkomkeyi(final int value,final ConditionEnum fCondition){
			data.setLovkomkeyi(value,fCondition);
			return this;
		}

		
		public Builder setLovtyps(final short value){
			data.setLovtyps(value);
			return this;
		}
		
		
		public Builder setLovtyps(final short value,final ConditionEnum fCondition){
			data.setLovtyps(value,fCondition);
			return this;
		}

		
		public Builder setLovobjkeyi(final int value){
			data.setLovobjkeyi(value);
			return this;
		}
		
		
		public Builder setLovobjkeyi(final int value,final ConditionEnum fCondition){
			data.setLovobjkeyi(value,fCondition);
			return this;
		}

		
		public Builder setLovbezc(final String value){
			data.setLovbezc(value);
			return this;
		}
		
		
		public Builder setLovbezc(final String value,final ConditionEnum fCondition){
			data.setLovbezc(value,fCondition);
			return this;
		}

		
		public Builder setLovsnrs(final short value){
			data.setLovsnrs(value);
			return this;
		}
		
		
		public Builder setLovsnrs(final short value,final ConditionEnum fCondition){
			data.setLovsnrs(value,fCondition);
			return this;
		}

		
		public Builder setLovpoxi(final int value){
			data.setLovpoxi(value);
			return this;
		}
		
		
		public Builder setLovpoxi(final int value,final ConditionEnum fCondition){
			data.setLovpoxi(value,fCondition);
			return this;
		}

		
		public Builder setLovpoyi(final int value){
			data.setLovpoyi(value);
			return this;
		}
		
		
		public Builder setLovpoyi(final int value,final ConditionEnum fCondition){
			data.setLovpoyi(value,fCondition);
			return this;
		}

		
		public Builder setLovwidi(final int value){
			data.setLovwidi(value);
			return this;
		}
		
		
		public Builder setLovwidi(final int value,final ConditionEnum fCondition){
			data.setLovwidi(value,fCondition);
			return this;
		}

		
		public Builder setLovheii(final int value){
			data.setLovheii(value);
			return this;
		}
		
		
		public Builder setLovheii(final int value,final ConditionEnum fCondition){
			data.setLovheii(value,fCondition);
			return this;
		}

	}	

}
