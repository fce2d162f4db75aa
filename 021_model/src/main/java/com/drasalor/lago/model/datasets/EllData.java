/*
 * Holds one row of the ell table as six typed fields and tracks, in collections inherited from
 * DataSet, which field indexes were written and which condition was attached to each. Values go in
 * through the Builder, the named setters or the index-based setLongField, setStringField and
 * setDateTimeField, each of which records its index in modifiedFields. The index-based getters
 * read the values back and throw for an index of the wrong type. Field metadata lives in the
 * static FIELDINFO array, whose order must match the ELL_*_IDX constants because every lookup
 * indexes it directly. Hashing and key objects rest on ellkeyi alone, while equals compares all
 * six values.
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

import java.util.Date;
import java.util.Objects;

public final class EllData extends DataSet implements Cloneable, CMHashable {
	
	/**
	 * Wraps a private EllData that the setters change in place; build hands out a copy made
	 * through the copy constructor, so objects already built do not see later setter calls and the
	 * builder can be reused.
	 */
	public static final class Builder {
		private final EllData data;

		public Builder() {
			this.data = new EllData();
		}

		public Builder(final EllData data) {
			// Works on a clone, so the caller's object is not changed by the builder's setters.
			this.data = data.clone();
		}

		public EllData build() {
			return this.data.clone();
		}

		public Builder setEllkeyi(final int value) {
			this.data.setEllkeyi(value);
			return this;
		}

		/**
		 * Conditional variants pass the condition through; the data's setter stores it in
		 * fieldConditions under the field's index.
		 */
		public Builder setEllkeyi(final int value, final ConditionEnum condition) {
			this.data.setEllkeyi(value, condition);
			return this;
		}

		public Builder setEllprokeyi(final int value) {
			this.data.setEllprokeyi(value);
			return this;
		}

		public Builder setEllprokeyi(final int value, final ConditionEnum condition) {
			this.data.setEllprokeyi(value, condition);
			return this;
		}

		public Builder setEllkavkeyi(final int value) {
			this.data.setEllkavkeyi(value);
			return this;
		}

		public Builder setEllkavkeyi(final int value, final ConditionEnum condition) {
			this.data.setEllkavkeyi(value, condition);
			return this;
		}

		public Builder setElldlad(final Date value) {
			this.data.setElldlad(value);
			return this;
		}

		public Builder setElldlad(final Date value, final ConditionEnum condition) {
			this.data.setElldlad(value, condition);
			return this;
		}

		public Builder setEllbnunamc(final String value) {
			this.data.setEllbnunamc(value);
			return this;
		}

		public Builder setEllbnunamc(final String value, final ConditionEnum condition) {
			this.data.setEllbnunamc(value, condition);
			return this;
		}

		public Builder setEllmsgc(final String value) {
			this.data.setEllmsgc(value);
			return this;
		}

		public Builder setEllmsgc(final String value, final ConditionEnum condition) {
			this.data.setEllmsgc(value, condition);
			return this;
		}

	}
		private static final long serialVersionUID = 1L;
		
		/**
		 * Each constant is a position in FIELDINFO and a case in the switches below, and equals
		 * the first constructor argument of its FieldInfo entry.
		 */
		public static final int ELL_ELLKEYI_IDX = 0;
		public static final int ELL_ELLPROKEYI_IDX = 1;
		public static final int ELL_ELLKAVKEYI_IDX = 2;
		public static final int ELL_ELLDLAD_IDX = 3;
		public static final int ELL_ELLBNUNAMC_IDX = 4;
		public static final int ELL_ELLMSGC_IDX = 5;		
		
		/**
		 * Array order is index order: every lookup reads FIELDINFO[nIdx] directly, so an index
		 * outside 0 to 5 ends in ArrayIndexOutOfBoundsException.
		 */
		public static final FieldInfo[] FIELDINFO = {
			new FieldInfo(0, 1, 2,"ellkeyi", 0, 0),
			new FieldInfo(1, 2, 2,"ellprokeyi", 0, 0),
			new FieldInfo(2, 2, 2,"ellkavkeyi", 0, 0),
			new FieldInfo(3, 2, 8,"elldlad", 0, 0),
			new FieldInfo(4, 2, 14,"ellbnunamc", 20, 0),
			new FieldInfo(5, 2, 14,"ellmsgc", Integer.MAX_VALUE, 0)
		};


		public static final TableInfo TABLEINFO = new TableInfo("ell", EllData.FIELDINFO, LagoDbVersionEnum.LAGO_6_7_11.value);	
		
		/**
		 * Only index 0, ellkeyi, forms the key; getKeyList returns this same array instance to
		 * every caller.
		 */
		private static final int[] KEYLIST = new int[] {0};
		
				private int ellkeyi;
		private int ellprokeyi;
		private int ellkavkeyi;
		private Date elldlad;
		private String ellbnunamc;
		private String ellmsgc;
		
		public EllData () {
			this.clear();
		}
	
		/**
		 * Starts from cleared defaults and takes ellkeyi from the key, then leaves modifiedFields
		 * holding exactly the getKeyList indexes, here only 0, so only the key counts as written.
		 */
		public EllData(EllKeyObj key)
		{
			this.clear();
			
			this.ellkeyi= key.getEllkeyi();
			
			this.modifiedFields.clear();
			for (int field: EllData.this.getKeyList())
			{
				this.modifiedFields.add(field);
			}
		
		}
		
		/**
		 * Ends in the same state as the key-object constructor: defaults everywhere, ellkeyi set
		 * and only index 0 marked modified.
		 */
		public EllData (int ellkeyi) {
			this.clear();
			
			this.ellkeyi= ellkeyi;
			
			modifiedFields.add(ELL_ELLKEYI_IDX);
		}

		
		
		/* Copy constructor */
		public EllData (EllData dataset) {
			// Does not call clear first; assign overwrites all six fields and refills the three
			// bookkeeping collections from the source.
			assign (dataset);
		}
	
		/**
		 * Copies through the copy constructor rather than Object.clone; elldlad ends up as the
		 * same Date instance in both objects because assign copies the reference.
		 */
		@Override
		public EllData clone() {
			return new EllData (this);
		}		
	
		
		/* Reflection for FieldInfo parameters*/
		public static int numEllFields() {
			return FIELDINFO.length;
		}
	
		public static int getEllFieldType (int nIdx) {
			return FIELDINFO[nIdx].getType ();
		}
	
		public static String getEllFieldName (int nIdx) {
			return FIELDINFO[nIdx].getField ();
		}
	
		public static int getEllFieldFlags (int nIdx) {
			return FIELDINFO[nIdx].getFlags ();
		}
	
		public static int getEllFieldLength(final int nIdx)  {
			return FIELDINFO[nIdx].getLength();
		}  
	
		public static int findEllField (String fieldName) {
			// indexOf reports an unknown name as -1, which is turned into an
			// IllegalArgumentException carrying that name.
			int nIdx = indexOf (EllData.class, fieldName);
			if (nIdx != -1) {
				return nIdx;
			} else {
				throw new IllegalArgumentException ("Illegal field name: " + fieldName);
			}
		}
	
	/* Reflection for FieldInfo parameters*/
		public int numFields() {
			// Instance counterparts of the static lookups above, reading the same shared FIELDINFO
			// array.
			return FIELDINFO.length;
		}
	
		public int getFieldType (int nIdx) {
			return FIELDINFO[nIdx].getType ();
		}
	
		public String getFieldName (int nIdx) {
			return FIELDINFO[nIdx].getField ();
		}
	
		public int getFieldFlags (int nIdx) {
			return FIELDINFO[nIdx].getFlags ();
		}
	
		public int getFieldLen(final int nIdx)  {
			return FIELDINFO[nIdx].getLength();
		}
		@Override
		public EllData createDataSet() {
			return new EllData();
		}
		
	
		public String getTabName()  {
			return TABLEINFO.getTable();
		}
	
		/* Reflection for FieldInfo parameters*/
		public FieldInfo[] getFieldInfoArr () {
			// Returns the static array itself, not a copy.
			return FIELDINFO;
		}
	
		public TableInfo getTableInfo () {
			return TABLEINFO;
		}
		
		public TableRefInfo[] getTableRefInfo() {
			// The reference table lives in EllDataRef and is shared by all instances.
			return EllDataRef.TABLEREFINFO;
		}
		
		public void assign (AbstractDataSet value) {
			// Null is passed to SafeGuard and any type other than EllData raises
			// IllegalArgumentException; otherwise every field is copied, and the modified,
			// condition and not-bindable collections are cleared and refilled, staying empty where
			// the source returns null.
			SafeGuard.notNull (value, "DataSet to assign missing");
			if (value instanceof EllData) {
				EllData dataset = (EllData) value;			
							this.ellkeyi = dataset.ellkeyi;
										this.ellprokeyi = dataset.ellprokeyi;
										this.ellkavkeyi = dataset.ellkavkeyi;
										this.elldlad = dataset.elldlad;
										this.ellbnunamc = dataset.ellbnunamc;
										this.ellmsgc = dataset.ellmsgc;
										
				this.modifiedFields.clear();
				if (dataset.getModifiedFields () != null) {
					this.modifiedFields.addAll (dataset.getModifiedFields ());
				}
				this.fieldConditions.clear();
				if (dataset.getFieldConditions () != null) {
					this.fieldConditions.putAll (dataset.getFieldConditions ());
				}      
				this.notBindableFields.clear();
				if (dataset.getNotBindableFields() != null) {
					this.notBindableFields.addAll(dataset.getNotBindableFields());
				}
			} else {
				throw new IllegalArgumentException ("Expected EllData");
			}
		}
	
		
		/**
		 * Only modifiedFields is reset; fieldConditions and notBindableFields keep their entries.
		 * Strings become empty rather than null, matching the setters that refuse null, and
		 * elldlad gets its own Date holding the default date's time, so instances do not share it.
		 */
		public void clear() {
					modifiedFields.clear();
			this.ellkeyi= 0;
			this.ellprokeyi= 0;
			this.ellkavkeyi= 0;
			this.elldlad= new Date(CMDate.getDefaultDate().getTime());
			this.ellbnunamc= "";
			this.ellmsgc= "";	
	
		}     
	
	
	
		@Override
		public int hashCode() {
			// Uses only the key, which stays consistent with equals because equal objects must
			// have equal keys; it also matches EllKeyObj's hash for the same ellkeyi.
			return smear(this.ellkeyi);
		}
	
	
		private final int smear(int hashCode) {
			// Spreads high bits into low ones: for 4096 the first step gives 4096 ^ 1 = 4097, and
			// the second gives 4097 ^ 32 ^ 256 = 4385.
			hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
			return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
		}  
		
	
			
	
		@Override
		public int getCMHash() {
			// Unlike hashCode, returns the raw key without smearing.
			return ellkeyi;
		}
		
		@Override
		public boolean equals(final Object value) {
			if (this == value) {
				return true;
			}
			if (value instanceof EllData) {
				final EllData other = (EllData) value;
				// Compares values only; the modified set, conditions and not-bindable fields play
				// no part.
				return
						(this.ellkeyi == other.ellkeyi)
								&& (this.ellprokeyi == other.ellprokeyi)
								&& (this.ellkavkeyi == other.ellkavkeyi)
								&& Objects.equals(this.elldlad, other.elldlad)
								&& Objects.equals(this.ellbnunamc, other.ellbnunamc)
								&& Objects.equals(this.ellmsgc, other.ellmsgc)
				;
			}
			return false;
		}				
		
		/***************************************** Getter for typed fields ********************************************************/      
		public int getLongField  (final int nIdx)  {
			// Serves only the three int fields, indexes 0 to 2; a string or date index throws with
			// the DATASET_TYPE_MISMATCH text.
			switch (nIdx) {

			case ELL_ELLKEYI_IDX:
								return this.ellkeyi;

			case ELL_ELLPROKEYI_IDX:
								return this.ellprokeyi;

			case ELL_ELLKAVKEYI_IDX:
								return this.ellkavkeyi;

				default: throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}

		public void setLongField (final int nIdx, final int value) {
			// The writeability check comes before any change, and the index is added to
			// modifiedFields only after the switch has assigned it, so a rejected index leaves the
			// set as it was.
			assertIsWriteable();
			switch (nIdx) {

			case ELL_ELLKEYI_IDX:
								this.ellkeyi = value;
					break;

			case ELL_ELLPROKEYI_IDX:
								this.ellprokeyi = value;
					break;

			case ELL_ELLKAVKEYI_IDX:
								this.ellkavkeyi = value;
					break;

				default: throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
			this.modifiedFields.add (nIdx);
		}


		public String getStringField  (final int nIdx)  {
			switch (nIdx) {

			case ELL_ELLBNUNAMC_IDX:
								return this.ellbnunamc;

			case ELL_ELLMSGC_IDX:
								return this.ellmsgc;

				default: throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}

		public void setStringField (final int nIdx, final String value) {
		assertIsWriteable();
		// Null is refused before the index is checked, so a null value fails even for a wrong
		// index.
		SafeGuard.notNull(value, "Set method called with null value");		switch (nIdx) {

			case ELL_ELLBNUNAMC_IDX:
								this.ellbnunamc = value;
					break;

			case ELL_ELLMSGC_IDX:
								this.ellmsgc = value;
					break;

				default: throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
			this.modifiedFields.add (nIdx);
		}

		public Date getDateTimeField(final int nIdx) {
			switch (nIdx) {

			case ELL_ELLDLAD_IDX:
					return this.elldlad;
						default:
							throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString());
			}  
		}  

		public void setDateTimeField(final int nIdx,  final Date value) {
			assertIsWriteable();
			// Index 3 is the only date field; here the index is marked inside the case before
			// returning.
			SafeGuard.notNull(value, "Set method called with null value");
			switch (nIdx) {

			case ELL_ELLDLAD_IDX:
					this.elldlad = value;
					this.modifiedFields.add (nIdx);
							return;
						default:
							throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
	/***************************************** Getter for referenced fields ********************************************************/	public int getNumericField  (final int nIdx)  {
			// Covers the same int fields as getLongField and gives the same results.
			switch (nIdx) {

					case ELL_ELLKEYI_IDX:
								return this.ellkeyi;

					case ELL_ELLPROKEYI_IDX:
								return this.ellprokeyi;

					case ELL_ELLKAVKEYI_IDX:
								return this.ellkavkeyi;

				default: throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}


		/**************************************  Key-specific methods **********************************************************/			
	
		public EllKeyObj createKeyObj() {
			// The new key holds the current ellkeyi and, through its int constructor, has index 0
			// marked modified.
			return new EllKeyObj(this.ellkeyi);
		}
	
		public int[] getKeyList() {
				return KEYLIST;
		}	
			
		/***************************************** Setter for int fields **********************************************************/								
		public void setEllkeyi(int value) {
			// Each named setter checks writeability, stores the value and records its index; the
			// int setters apply no range check, so any int is accepted.
			assertIsWriteable();	
			
						this.ellkeyi = (int)value;
						
			modifiedFields.add (ELL_ELLKEYI_IDX);
					
		}
		
		public int getEllkeyi() {
			
						return this.ellkeyi;
							
		}

		public void setEllkeyi(int value, ConditionEnum condition) {
			
			// The value is set first, so if that throws no condition is recorded; a later call for
			// the same field replaces the stored condition.
			setEllkeyi(value);
			fieldConditions.put(ELL_ELLKEYI_IDX, condition);
					
		}		
		
		
		public void setEllprokeyi(int value) {
			assertIsWriteable();	
			
						this.ellprokeyi = (int)value;
						
			modifiedFields.add (ELL_ELLPROKEYI_IDX);
					
		}
		
		public int getEllprokeyi() {
			
						return this.ellprokeyi;
							
		}

		public void setEllprokeyi(int value, ConditionEnum condition) {
			
			setEllprokeyi(value);
			fieldConditions.put(ELL_ELLPROKEYI_IDX, condition);
					
		}		
		
		
		public void setEllkavkeyi(int value) {
			assertIsWriteable();	
			
						this.ellkavkeyi = (int)value;
						
			modifiedFields.add (ELL_ELLKAVKEYI_IDX);
					
		}
		
		public int getEllkavkeyi() {
			
						return this.ellkavkeyi;
							
		}

		public void setEllkavkeyi(int value, ConditionEnum condition) {
			
			setEllkavkeyi(value);
			fieldConditions.put(ELL_ELLKAVKEYI_IDX, condition);
					
		}		
		
		
		public void setElldlad(final Date value)  {
		// Null is rejected before the writeability check; the Date is stored by reference, so
		// later changes the caller makes to it show up here.
		SafeGuard.notNull (value, "Set method called with null value");
		
			assertIsWriteable();
				this.elldlad = value;
							this.modifiedFields.add (ELL_ELLDLAD_IDX);
				
						
		}  
	
			public Date getElldlad () {

				return this.elldlad;
					}
	
	
			public void setElldlad(final Date value, ConditionEnum condition) {
				setElldlad(value);
				fieldConditions.put(ELL_ELLDLAD_IDX, condition);
			}
	
		
		/***************************************** Setter for string fields ********************************************************/								
		public void setEllbnunamc(final String value)  {
		// Same order as setElldlad: null check, writeability check, store, then mark index 4.
		SafeGuard.notNull (value, "Set method called with null value");
		
			assertIsWriteable();
				this.ellbnunamc = value;
							this.modifiedFields.add (ELL_ELLBNUNAMC_IDX);
				
						
		}  
	
			public String getEllbnunamc () {

				return this.ellbnunamc;
					}
	
	
			public void setEllbnunamc(final String value, ConditionEnum condition) {
				setEllbnunamc(value);
				fieldConditions.put(ELL_ELLBNUNAMC_IDX, condition);
			}
	
		
		public void setEllmsgc(final String value)  {
		// Stores the value and marks index 5.
		SafeGuard.notNull (value, "Set method called with null value");
		
			assertIsWriteable();
				this.ellmsgc = value;
							this.modifiedFields.add (ELL_ELLMSGC_IDX);
				
						
		}  
	
			public String getEllmsgc () {

				return this.ellmsgc;
					}
	
	
			public void setEllmsgc(final String value, ConditionEnum condition) {
				// The condition for index 5 is recorded only after the value has been accepted.
				setEllmsgc(value);
				fieldConditions.put(ELL_ELLMSGC_IDX, condition);
			}
	
		
		
		
			
	}
