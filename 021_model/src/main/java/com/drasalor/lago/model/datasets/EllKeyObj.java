/*
 * Carries only the ell key field, ellkeyi, with the same bookkeeping collections as EllData, and
 * serves as the key for it. EllData.createKeyObj and toEllKeyObj build instances, and
 * createReferencedDataSet hands back a blank EllData for a key to be filled. Hashing uses the same
 * smear of ellkeyi as EllData, so a key and a row with the same key value hash alike.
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

public final class EllKeyObj extends DataSetKey implements Cloneable, CMHashable {
	
	private static final long serialVersionUID = 1L;
	
	public static final int ELL_ELLKEYI_IDX = 0;
	
	/**
	 * Mirrors the first FIELDINFO entry of EllData and names the same table.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0, 1, 2,"ellkeyi", 0, 0)			
	};


	public static final TableInfo TABLEINFO = new TableInfo("ell", EllKeyObj.FIELDINFO, LagoDbVersionEnum.LAGO_6_7_11.value);	
	
	private static final int[] KEYLIST = new int[] {0};
	
			private int ellkeyi;
	
	
	public EllKeyObj () {
		this.clear();
	}

	public EllKeyObj (int ellkeyi) {
		this.clear();
		
		this.ellkeyi= ellkeyi;
		modifiedFields.add(ELL_ELLKEYI_IDX);
		
	}
	
	
	/* Copy constructor */
	public EllKeyObj (EllKeyObj dataset) {
		// Like EllData's copy constructor, relies on assign to set everything instead of calling
		// clear.
		assign (dataset);
	}

	@Override
	public EllKeyObj clone() {
		return new EllKeyObj (this);
	}		
	
	@Override
		public EllData createReferencedDataSet() {
			return new EllData();
		}

	/* Reflection for FieldInfo parameters*/
	public int numFields() {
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
	public EllKeyObj createDataSet() {
		return new EllKeyObj();
	}
	

	public String getTabName()  {
		return TABLEINFO.getTable();
	}

	/* Reflection for FieldInfo parameters*/
	public FieldInfo[] getFieldInfoArr () {
		return FIELDINFO;
	}

	public TableInfo getTableInfo () {
		return TABLEINFO;
	}
	
	public TableRefInfo[] getTableRefInfo() {
			// A new empty array is made on each call, so a key object lists no references.
			return new TableRefInfo[] {};
		
	}
	
	
	public void assign (AbstractDataSet value) {
		// Null goes to SafeGuard and other types raise IllegalArgumentException; otherwise the key
		// and all three bookkeeping collections are copied, staying empty where the source returns
		// null.
		SafeGuard.notNull (value, "DataSet to assign missing");
		if (value instanceof EllKeyObj) {
			EllKeyObj dataset = (EllKeyObj) value;			
			this.ellkeyi = dataset.ellkeyi;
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
			throw new IllegalArgumentException ("Expected EllKeyObj");
		}
	}

		@Override	public void clear() {
		// fieldConditions and notBindableFields are left untouched.
		modifiedFields.clear();
		this.ellkeyi= 0;
	}     



	@Override
	public boolean equals(final Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof EllKeyObj) {
			final EllKeyObj other = (EllKeyObj) value;
			// Equality and hashCode both depend only on ellkeyi, so they stay consistent.
			return (this.ellkeyi == other.ellkeyi);
		}
		return false;
	}


	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		// Same mixing as in EllData; 1 stays 1 because every shift drops its only set bit.
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}  


	@Override
	public int hashCode() {
		return smear(this.ellkeyi);
	}

	
		

	@Override
	public int getCMHash() {
				return ellkeyi;
			}


	/***************************************** Getter for typed fields ********************************************************/      
	public int getLongField  (final int nIdx)  {
		// Only index 0 exists here; any other index throws.
		switch (nIdx) {

		case ELL_ELLKEYI_IDX:
							return this.ellkeyi;

			default: throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setLongField (final int nIdx, final int value) {
		// The index is marked modified only when the case matches.
		switch (nIdx) {

		case ELL_ELLKEYI_IDX:
							this.ellkeyi = value;
				this.modifiedFields.add (nIdx);
				break;

			default: throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	/***************************************** Getter for referenced fields ********************************************************/	public int getNumericField  (final int nIdx)  {
		switch (nIdx) {

				case ELL_ELLKEYI_IDX:
							return this.ellkeyi;

			default: throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}



/**************************************  Key-specific methods **********************************************************/

	public int[] getKeyList() {
		return KEYLIST;
	}	

	public void setEllkeyi (int value) {
											// Stores the value and marks index 0 as modified.
											this.ellkeyi = (int)value;
				
				modifiedFields.add (ELL_ELLKEYI_IDX);
			
		}	
	
		public int getEllkeyi ()  {
		return this.ellkeyi;
		
	}

	public void setEllkeyi(int value, ConditionEnum condition) {
		// The condition is stored under index 0 after the value is set.
		setEllkeyi(value);
		fieldConditions.put(ELL_ELLKEYI_IDX, condition);
	}
	
		
	
	public static EllKeyObj toEllKeyObj(final String ellkeyi) {
		// Parses with Integer.parseInt, so a null or non-numeric string throws
		// NumberFormatException; "42" gives a key of 42 with index 0 marked modified.
		return new EllKeyObj(Integer.parseInt(ellkeyi));
	}

	
	
		
}
