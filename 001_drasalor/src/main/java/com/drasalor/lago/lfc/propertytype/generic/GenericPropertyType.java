/*
 * Holds one loaded property type: its definition record, the assignments that tie it to master
 * objects, and a fields array used through IFields. The cache identity is an ID built from the
 * class and the type's integer key, and createID lets callers build the same ID from a key alone.
 * Lookups by master type scan the assignment list in order.
 */
package com.drasalor.lago.lfc.propertytype.generic;

import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;

import java.util.ArrayList;
import java.util.List;

public class GenericPropertyType implements IFields, ICacheable {
	/**
	 * Version of loaded property type, not of persistent property type in database. Currently not used.
	 */
	private int version = -1;
	private long maxLifeTime = 1800000;
	private long maxUnusedTime = 1200000;

	private final PtyKeyObj ptyKeyObj;
	private final PtyData ptyData;
	private final ID id;
	private ILagoField[] fields;
	private ILagoField[] definedFields;
	private final List<PozData> pozDataList;

	public GenericPropertyType(PtyData ptyData, List<PozData> pozDataList) {
		this.ptyKeyObj = ptyData.createKeyObj();
		this.ptyData = ptyData.clone();
		// Keeps its own instances: a clone of the definition and a list of new PozData objects
		// built from the given assignments.
		this.pozDataList = new ArrayList<>(pozDataList.size());
		for (PozData pozData : pozDataList) {
			this.pozDataList.add(new PozData(pozData));
		}

		// Has one slot per field of a PflData record. Slots stay null until filled, and
		// getDefinedFields skips the null ones.
		this.fields = new ILagoField[(new PflData()).numFields()];

		this.id = createID(ptyKeyObj);

		// add field to store the name
		this.fields[5] = new AbstractLagoField(this.ptyData);
	}

	public static ID createID(PtyKeyObj ptyKeyObj) {
		return new ID(GenericPropertyType.class, ptyKeyObj.getPtykeyi());
	}

	@Override
	public ILagoField[] getFields() {
		return fields;
	}

	@Override
	public ILagoField[] getDefinedFields() {
		// Built on the first call from the non-null fields in slot order, then cached; setFields
		// clears the cache so the next call rebuilds it.
		if (this.definedFields == null) {
			List<ILagoField> list = new ArrayList<>();
			for (int i = 0; i < fields.length; i++) {
				if (fields[i] != null) {
					list.add(fields[i]);
				}
			}
			this.definedFields = new ILagoField[list.size()];
			list.toArray(this.definedFields);

		}
		return this.definedFields;
	}

	@Override
	public void setFields(ILagoField[] fields) {
		// Stores a shallow copy of the given array, so replacing entries in the caller's array
		// later has no effect here.
		this.fields = fields.clone();
		this.definedFields = null;
	}

	@Override
	public ILagoField getField(int fieldId) {
		// fieldId indexes the slot array directly. An id outside 0 to length-1 throws
		// ArrayIndexOutOfBoundsException, and an empty slot returns null.
		return fields[fieldId];
	}

	/**
	 * @return the persistent property type, same as {@link #ptyData}.
	 */
	public PtyData getPropertyTypeData() {
		return ptyData;
	}

	public PtyKeyObj getPropertyTypeDataKey() {
		return ptyKeyObj;
	}

	/**
	 * @return PtyOTyS
	 */
	public short getObjType() {
		return ptyData.getPtyotys();
	}

	/**
	 * Get version of loaded property type, not of persistent property type in database. Currently not used.
	 */
	public int getVersion() {
		return version;
	}

	@Override
	public Object getId() {
		return id;
	}

	public long getMaxLifeTime() {
		return maxLifeTime;
	}

	public void setMaxLifeTime(long value) {
		this.maxLifeTime = value;
	}

	public long getMaxUnusedTime() {
		return maxUnusedTime;
	}

	public void setMaxUnusedTime(long value) {
		this.maxUnusedTime = value;
	}

	public void setReadOnly() {

	}

	public boolean isIndexableForFulltextSearch() {
		return LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH.isSet(ptyData.getPtyflgi());
	}

	public IntArray getMasterObjectKeys(GenericPropertyMasterEnum masterType) {
		IntArray keys = new IntArray();
		// Collects the object key of each assignment for this master type, in list order.
		// Duplicates are kept, and no match gives an empty IntArray.
		for (PozData pozData : pozDataList) {
			if (pozData.getPozmtys() == masterType.value) {
				keys.add(pozData.getPozobjkeyi());
			}
		}
		return keys;
	}

	public short getSortNumber(GenericPropertyMasterEnum masterType, int masterKey) {
		short sortNumber = -1;
		// Returns the sort number of the first assignment that matches both the master type and
		// the key, or -1 when none matches.
		for (PozData pozData : pozDataList) {
			if (pozData.getPozmtys() == masterType.value && pozData.getPozobjkeyi() == masterKey) {
				sortNumber = pozData.getPoznums();
				break;
			}
		}
		return sortNumber;
	}

	public boolean isAssigned() {
		return !pozDataList.isEmpty();
	}

	/**
	 * @return master menu key
	 */
	public short getMenuKey() {
		return ptyData.getPtymnukeys();
	}

	/**
	 * @return parent property type key
	 */
	public int getParentKey() {
		return ptyData.getPtyptykeyi();
	}

	/**
	 * @return property type name
	 */
	public String getName() {
		return ptyData.getPtybezc();
	}

	public PtyData getPtyData() {
		return ptyData;
	}

	public List<PozData> getPozDataList() {
		return pozDataList;
	}
}
