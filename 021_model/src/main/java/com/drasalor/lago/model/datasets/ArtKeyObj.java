/*
 * Holds the two-part integer key of the "art" table, artkeyi and artkavkeyi, as a DataSetKey whose
 * constructors and setters track which fields were set and with what condition. Static FIELDINFO
 * describes both fields. The index-based accessors map index 0 to artkeyi and 1 to artkavkeyi and
 * reject anything else. assign copies both values and the bookkeeping, which gives the copy
 * constructor and clone their behaviour, and createReferencedDataSet yields an ArtData. Equality
 * and hashCode use both fields, while getCMHash uses only the first.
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

public final class ArtKeyObj extends DataSetKey
	implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Position constants shared by FIELDINFO, KEYLIST, the index accessors and the named setters;
	 * renumbering one without the others would make them disagree.
	 */
	public static final int ART_ARTKEYI_IDX = 0;
	public static final int ART_ARTKAVKEYI_IDX = 1;

	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(0, 1, 2, "artkeyi", 0, 0),
		new FieldInfo(1, 9, 2, "artkavkeyi", 0, 0)
	};
	
	public static final TableInfo TABLEINFO = new TableInfo("art", FIELDINFO, 0);
	
	private static final int[] KEYLIST = new int[] { 0, 1 };
	private int artkeyi;
	private int artkavkeyi;
	
	public ArtKeyObj() {
		clear();
	}

	/**
	 * Marks both indexes modified, so neither field counts as unset even when passed 0.
	 */
	public ArtKeyObj(int artkeyi, int artkavkeyi) {
		clear();
		this.artkeyi = artkeyi;
		this.artkavkeyi = artkavkeyi;
		modifiedFields.add(0);
		modifiedFields.add(1);
	}
	
	public ArtKeyObj(ArtKeyObj dataset) {
		assign(dataset);
	}
	
	@Override
	public ArtKeyObj clone() {
		return new ArtKeyObj(this);
	}

	@Override
	public ArtData createReferencedDataSet() {
		return new ArtData();
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	/**
	 * Raw array lookup, so an index of 2 or higher throws ArrayIndexOutOfBoundsException.
	 */
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public ArtKeyObj createDataSet() {
		return new ArtKeyObj();
	}
	
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[] {
		};
	}

	/**
	 * Copies both key fields, then replaces each bookkeeping collection with the source's; null or
	 * a non-ArtKeyObj argument is rejected before anything changes.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		
		if (value instanceof ArtKeyObj) {
			ArtKeyObj dataset = (ArtKeyObj)value;
			artkeyi = dataset.artkeyi;
			
			artkavkeyi = dataset.artkavkeyi;
			
			modifiedFields.clear();
			if (dataset.getModifiedFields() != null) {
				modifiedFields.addAll(dataset.getModifiedFields());
			}
			fieldConditions.clear();
			if (dataset.getFieldConditions() != null) {
				fieldConditions.putAll(dataset.getFieldConditions());
			}
			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) {
				notBindableFields.addAll(dataset.getNotBindableFields());
			}
			
		} else {
			throw new IllegalArgumentException("Expected ArtKeyObj");
		}
	}

	@Override
	public void clear() {
		// Only modifiedFields is emptied; fieldConditions and notBindableFields keep their
		// entries, so a reused key may still carry old conditions.
		modifiedFields.clear();
		
		artkeyi = 0;
		
		artkavkeyi = 0;
	}
	
	@Override
	public boolean equals(Object value) {
		if (this == value) return true;
		if (value instanceof ArtKeyObj) {
			ArtKeyObj other = (ArtKeyObj)value;
			
			// Both fields must match; the bookkeeping collections are ignored.
			return (artkeyi == other.artkeyi && 
			
			artkavkeyi == other.artkavkeyi && 
			
					true);
		}
		return false;
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	@Override
	public int hashCode() {
		// Shift binds tighter than xor, so artkavkeyi moves to the upper 16 bits first: artkeyi 5
		// and artkavkeyi 1 give 5 ^ 65536 = 65541 before smearing.
		return smear(artkeyi ^ artkavkeyi << 16);
	}

	/**
	 * Uses artkeyi alone, so keys that differ only in artkavkeyi share this value.
	 */
	public int getCMHash() {
		return artkeyi;
	}
	
	/**
	 * An index other than 0 or 1 throws IllegalArgumentException.
	 */
	public int getLongField(int nIdx) {
		int ret;
		switch(nIdx) {
			
			case 0:
				ret = artkeyi; break;
				
			case 1:
				ret = artkavkeyi; break;
				
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}
	
	public void setLongField(int nIdx, int value) {
		switch(nIdx) {
			
			case 0:
				artkeyi = value;
				break;
			case 1:
				artkavkeyi = value;
				break;
		
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Recorded only after a valid case, so a call that throws leaves modifiedFields as it was.
		modifiedFields.add(nIdx);
	}

	/**
	 * Same index mapping as getLongField.
	 */
	@Override
	public int getNumericField(int nIdx) {
		int ret;
		switch(nIdx) {
			
			case 0:
				ret = artkeyi; break;
				
			case 1:
				ret = artkavkeyi; break;
				
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setArtkeyi(int value) {
		this.artkeyi = value;
		modifiedFields.add(ART_ARTKEYI_IDX);
	}
	
	public int getArtkeyi() {
		return artkeyi;
	}

	/**
	 * Marks the field through setArtkeyi, then stores cond for index 0, replacing any earlier
	 * condition.
	 */
	public void setArtkeyi(int value, ConditionEnum cond) {
		setArtkeyi(value);
		fieldConditions.put(ART_ARTKEYI_IDX, cond);
	}
	public void setArtkavkeyi(int value) {
		this.artkavkeyi = value;
		modifiedFields.add(ART_ARTKAVKEYI_IDX);
	}
	
	public int getArtkavkeyi() {
		return artkavkeyi;
	}

	/**
	 * Same order as the artkeyi variant, applied to index 1.
	 */
	public void setArtkavkeyi(int value, ConditionEnum cond) {
		setArtkavkeyi(value);
		fieldConditions.put(ART_ARTKAVKEYI_IDX, cond);
	}

	/**
	 * Each part goes through Integer.parseInt, so null or non-numeric text in either throws
	 * NumberFormatException before any object exists; "7" and "3" give artkeyi 7 and artkavkeyi 3,
	 * both marked modified.
	 */
	public static ArtKeyObj toArtKeyObj(String artkeyi, String artkavkeyi) {
		return new ArtKeyObj(Integer.parseInt(artkeyi), Integer.parseInt(artkavkeyi));
	}
}
