/*
 * Wraps a record key of any supported dataset key class as a value with an object key, a variant
 * key, a secondary key and a database object type. A package-level TypeLookUp entry ties each type
 * to its key class and to the field indices those three numbers occupy in that class, with -1
 * meaning the class lacks the field. The static factories read keys in one direction through that
 * entry, and createKeyObj and createDataSetKeys write them back the other way. The two descriptors
 * expose a key's numbers as integer columns to SqlTools.
 */
package com.drasalor.lago.model.structs;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.FczData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TypedKey {

	/**
	 * Channel assignments have no variant, so the variant key is fixed at zero.
	 */
	public static TypedKey createChannelAssignmentKey(FczData fczData){
		return new TypedKey(fczData.getFczkeyi(), 0, LagoDbObjType.DBOBJTYPE_FCZ);
	}

	/**
	 * The type is not fixed here but decoded from the type code stored in the record, so one
	 * factory serves every kind of object.
	 */
	public static TypedKey createObjectKey(WobData wobData) {
		return new TypedKey(wobData.getWobobjkeyi(), wobData.getWobvarkeyi(), LagoDbObjType.getEnum(wobData.getWobtyps()));
	}
	
	public static TypedKey createDocumentKey(DokKeyObj key) {
		return new TypedKey(key.getDokkeyi(), key.getDokkavkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
	}

	public static TypedKey createElementKey(ProKeyObj key) {
		return new TypedKey(key.getProkeyi(), key.getProkavkeyi(), LagoDbObjType.DBOBJTYPE_PRO);
	}
	
	/**
	 * Images and import types, below, also carry no variant, so both pass zero.
	 */
	public static TypedKey createImageKey(BldKeyObj key) {
		return new TypedKey(key.getBldkeyi(), 0, LagoDbObjType.DBOBJTYPE_BLD);
	}

	public static TypedKey createImportTypeKey(UntKeyObj key,LagoDbObjType objType) {
		return new TypedKey(key.getUntkeyi(), 0, objType);
	}
	
	/**
	 * Finds the type from the key's runtime class. It returns null for a class with no entry. It
	 * throws when several types share the class, because the class alone cannot then pick one.
	 * Absent variant and secondary fields become zero.
	 */
	public static TypedKey createKey(DataSetKey key) {
		TypedKey typedKey = null;
		TypeLookUp lookUp = TypeLookUp.getByClass(key.getClass());
		if (lookUp != null) {
			if (lookUp.isAmbiguous()) {
				throw new IllegalArgumentException("The class of key is ambiguous " +
						"(use TypedKey#createTypedKey(DataSetKey, LagoDbObjType)" +
						" for such keys)");
			}
			
			typedKey = new TypedKey(key.getNumericField(lookUp.objIndex),
									lookUp.varIndex > -1 ? key.getNumericField(lookUp.varIndex) : 0,
									lookUp.secondaryIndex > -1 ? key.getNumericField(lookUp.secondaryIndex) : 0,
									lookUp.dbObjType);
		}
		return typedKey;
	}
	
	/**
	 * Delegates to the list form and copies the result into an array typed as TypedKey.
	 */
	public static TypedKey[] createKeys(DataSetKey... keys) {
		return createKeys(Arrays.asList(keys)).toArray(NO_KEYS);
	}
	private static final TypedKey[] NO_KEYS = new TypedKey[0];

	/**
	 * The first key fixes the type for the whole list, and every later key is read against that
	 * type. An empty input returns the shared immutable empty list. Example: for a ProKeyObj
	 * followed by a DokKeyObj, the first key gives DBOBJTYPE_PRO. createTypedKey then returns null
	 * for the second, because its class is not PRO's key class. The second key is read on its own
	 * only to name its type in the error message.
	 */
	public static List<TypedKey> createKeys(List<? extends DataSetKey> keys) {
		if (keys.isEmpty()) {
			return Collections.emptyList();
		}
		List<TypedKey> typedKeys = new ArrayList<TypedKey>(keys.size());
		typedKeys.add(createKey(keys.get(0)));
		if (typedKeys.get(0) == null) {
			throw new IllegalArgumentException("Unknown type: " + keys.get(0));
		}
		
		LagoDbObjType type = typedKeys.get(0).getType(); 
		int n = keys.size();
		for (int i = 1; i < n; i++) {
			typedKeys.add(createTypedKey(keys.get(i), type));
			if (typedKeys.get(i) == null) {
				TypedKey offendingKey = createKey(keys.get(i));
				String offendingType = "UNKNOWN";
				if (offendingKey != null) {
					offendingType = offendingKey.getType().objName;
				}
				throw new IllegalArgumentException("Key array contains different types: "+type.objName+" <> "+offendingType);
			}
		}
		
		return typedKeys;
	}
	
	/**
	 * Keys whose class is not exactly the type's key class, subclasses included, are skipped
	 * without error, so the result can be shorter than the input.
	 */
	public static TypedKey[] createTypedKeys(DataSetKey[] keys,LagoDbObjType type) {
		List<TypedKey> result = new ArrayList<TypedKey>();

		TypeLookUp lookUp = TypeLookUp.getByDbObjType(type);
		if (lookUp == null) {
			throw new IllegalArgumentException("Unknown DB type " + type);
		}
		for (DataSetKey key : keys) {
			if (key.getClass().equals(lookUp.keyClass)) {
				int obj = 0;
				int var = 0;
				int osc = 0;
				if (lookUp.objIndex > -1) {
					obj = key.getNumericField(lookUp.objIndex);
				}
				if (lookUp.varIndex > -1) {
					var = key.getNumericField(lookUp.varIndex);
				}
				if (lookUp.secondaryIndex > -1) {
					osc = key.getNumericField(lookUp.secondaryIndex);
				}
				result.add(new TypedKey(obj, var, osc, type));
			}
		}

		return result.toArray(new TypedKey[result.size()]);
	}
	
	/**
	 * Returns null rather than throwing when the key's class does not match the type. An unknown
	 * type still throws.
	 */
	public static TypedKey createTypedKey(DataSetKey key, LagoDbObjType type) {
		TypedKey result = null;
		
		TypeLookUp lookUp = TypeLookUp.getByDbObjType(type);
		if (lookUp == null) {
			throw new IllegalArgumentException("Unknown DB type " + type);
		}
		if (key.getClass().equals(lookUp.keyClass)) {
			int obj = 0;
			int var = 0;
			int osc = 0;
			if (lookUp.objIndex > -1) {
				obj = key.getNumericField(lookUp.objIndex);
			}
			if (lookUp.varIndex > -1) {
				var = key.getNumericField(lookUp.varIndex);
			}
			if (lookUp.secondaryIndex > -1) {
				osc = key.getNumericField(lookUp.secondaryIndex);
			}
			result = new TypedKey(obj, var, osc, type);
		}
		
		return result;
		
	}
	
	/**
	 * Each result starts as a clone of a cleared copy of the template, so fields outside the
	 * mapped indices hold the template class's cleared state and the caller's template is left
	 * unchanged. Typed keys of another key class are dropped. The array is created with the
	 * template's runtime class so that the unchecked cast to T[] holds.
	 */
	public static <T extends DataSetKey> T[] createDataSetKeys(TypedKey[] keys, T template) {
		List<T> result = new ArrayList<T>();

		@SuppressWarnings("unchecked")
		T tpl = (T) template.clone();
		tpl.clear();
		for (TypedKey key : keys) {
			if (key.lookUp.keyClass.equals(template.getClass())) {
				@SuppressWarnings("unchecked")
				T newKey = (T) tpl.clone();
				if (key.lookUp.objIndex > -1) {
					newKey.setNumericField(key.lookUp.objIndex,key.getObjectKey());
				}
				if (key.lookUp.varIndex > -1) {
					newKey.setNumericField(key.lookUp.varIndex,key.getVarKey());
				}
				if (key.lookUp.secondaryIndex > -1) {
					newKey.setNumericField(key.lookUp.secondaryIndex,key.getSecondaryKey());
				}
				result.add(newKey);
			}
		}

		@SuppressWarnings("unchecked")
		T[] array = (T[]) Array.newInstance(template.getClass(), result.size());
		return result.toArray(array);
	}
	
	/**
	 * Unlike the template form, this keeps every input key in order, and each element has its own
	 * type's key class. Null or empty input yields an empty array.
	 */
	public static DataSetKey[] createDataSetKeys(TypedKey[] keys) {
		if (keys == null || keys.length == 0) {
			return new DataSetKey[0]; 
		}
		DataSetKey[] result = new DataSetKey[keys.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = keys[i].createKeyObj();
		}
		return result;
	}
	
	/**
	 * Three integer columns: object key, variant key and type code. The secondary key is not
	 * exposed, so keys that differ only there give the same row.
	 */
	public static final SqlTools.IDataDescriptor KeyDesc = new SqlTools.IDataDescriptor() {
				
		@Override
		public long getInt(Object data, int index) {
			switch (index) {
			case 0:
				return ((TypedKey) data).getObjectKey();
			case 1: 
				return ((TypedKey) data).getVarKey();
			case 2:
				return ((TypedKey) data).getType().value;				
			default:
				throw new IndexOutOfBoundsException(Integer.toString(index));
			}
			
		}
		
		@Override
		public int getFieldCount() {
			return 3;
		}
		
		@Override
		public String getString(Object data, int index) {
			return null;
		}
		
		@Override
		public boolean isStringField(int index) {
			return false;
		}		
	};
	
	/**
	 * Same as KeyDesc but with the secondary key as the third column, so the type code moves to
	 * index 3.
	 */
	public static final SqlTools.IDataDescriptor KeyDesc4 = new SqlTools.IDataDescriptor() {
		
		@Override
		public long getInt(Object data, int index) {
			switch (index) {
			case 0:
				return ((TypedKey) data).getObjectKey();
			case 1: 
				return ((TypedKey) data).getVarKey();
			case 2:
				return ((TypedKey) data).getSecondaryKey();				
			case 3:
				return ((TypedKey) data).getType().value;
			default:
				throw new IndexOutOfBoundsException(Integer.toString(index));
			}
			
		}
		
		@Override
		public int getFieldCount() {
			return 4;
		}
		
		@Override
		public String getString(Object data, int index) {
			return null;
		}
		
		@Override
		public boolean isStringField(int index) {
			return false;
		}		
	};

	private int objectKey;
	private int varKey;
	private int secondaryKey;
	/**
	 * Holds the type, its key class and its field indices. Every type-dependent method reads it,
	 * and equals compares it by reference.
	 */
	TypeLookUp lookUp;

	public TypedKey(int objectKey, int varKey, short type) {
		this(objectKey, varKey, LagoDbObjType.getEnum(type));
	}

	public TypedKey(int objectKey, int varKey, LagoDbObjType type) {
		this(objectKey, varKey, 0,type);
	}
	
	/**
	 * Starts with no look-up and lets setType resolve it, so an unmapped type makes the
	 * constructor throw.
	 */
	public TypedKey(int objectKey, int varKey, int secondaryKey, LagoDbObjType type) {
		this(objectKey, varKey, secondaryKey,(TypeLookUp) null);
		setType(type);
	}
	
	/**
	 * Shares the look-up entry, so the copy equals the original until a field is changed.
	 */
	public TypedKey(TypedKey that) {
		this(that.objectKey, that.varKey, that.secondaryKey, that.lookUp);
	}
	
	TypedKey(int objectKey, int varKey, int secondaryKey, TypeLookUp lookUp) {
		this.objectKey = objectKey;
		this.varKey = varKey;
		this.secondaryKey = secondaryKey;
		this.lookUp = lookUp;
	}
	
	public int getObjectKey() {
		return objectKey;
	}

	public void setObjectKey(int objectKey) {
		this.objectKey = objectKey;
	}

	public int getVarKey() {
		return varKey;
	}

	public void setVarKey(int varKey) {
		this.varKey = varKey;
	}
	
	public int getSecondaryKey() {
		return secondaryKey;
	}

	public void setSecondaryKey(int secondaryKey) {
		this.secondaryKey = secondaryKey;
	}

	/**
	 * This is the only source of the type. There is no separate type field.
	 */
	public LagoDbObjType getType() {
		return lookUp.dbObjType;
	}

	/**
	 * Throws NullPointerException both for a null type and for a type without a look-up entry. In
	 * the second case the old entry is restored first, so a failed call leaves the key unchanged.
	 */
	public void setType(LagoDbObjType type) {
		if (type == null) {
			throw new NullPointerException("Type must not be null.");
		}
		// keep the previous look up if the new type is unknown
		TypeLookUp oldLookUp = this.lookUp;
		this.lookUp = TypeLookUp.getByDbObjType(type);
		if (this.lookUp == null) {
			this.lookUp = oldLookUp;
			throw new NullPointerException("Look up must not be null.");
		}
	}
	
	/**
	 * True when the type's key class has a variant field.
	 */
	public boolean isVarKey() {
		return lookUp.varIndex > -1;
	}	

	/**
	 * Builds a fresh instance through the key class's no-argument constructor and fills only the
	 * mapped fields. A missing or inaccessible constructor becomes an AssertionError.
	 */
	public DataSetKey createKeyObj() {
		try {
			DataSetKey key = lookUp.keyClass.newInstance();
			if (lookUp.objIndex > -1) {
				key.setNumericField(lookUp.objIndex, getObjectKey());
			}
			if (lookUp.varIndex > -1) {
				key.setNumericField(lookUp.varIndex, getVarKey());
			}
			if (lookUp.secondaryIndex > -1) {
				key.setNumericField(lookUp.secondaryIndex, getSecondaryKey());
			}
			return key;
		} catch (InstantiationException | IllegalAccessException e) {
			throw new AssertionError("Database framework failure, missing empty constructor.");
			
		}
	}
	
	/**
	 * A new dataset key is built on every call, so the text follows that key class's own format.
	 */
	@Override
	public String toString() {
		return createKeyObj().toString();
	}

	/**
	 * Consistent with equals. The same numbers under different types give different hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((lookUp == null) ? 0 : lookUp.hashCode());
		result = prime * result + objectKey;
		result = prime * result + secondaryKey;
		result = prime * result + varKey;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TypedKey other = (TypedKey) obj;
		// Comparing by reference works because each type resolves to a single look-up entry
		// through getByDbObjType.
		if (lookUp != other.lookUp)
			return false;
		if (objectKey != other.objectKey)
			return false;
		if (secondaryKey != other.secondaryKey)
			return false;
		if (varKey != other.varKey)
			return false;
		return true;
	}

	
}
