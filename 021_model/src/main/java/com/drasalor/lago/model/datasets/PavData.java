/*
 * Holds one row of the "pav" table as eight typed fields, reachable both through named getters and
 * setters and through index-based accessors keyed by the PAV_*_IDX constants, which line up with
 * positions in FIELDINFO. Every write adds its field index to the inherited modifiedFields set,
 * and the conditional setters also store a ConditionEnum in fieldConditions, so this tracking
 * state travels with the values through assign and clone. Key handling rests on pavkeyi alone: it
 * drives hashCode, getCMHash, createKeyObj and the key list. Builder works on a private copy and
 * hands out clones, and PavDataRef supplies the table references.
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

public final class PavData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    /**
     * Each index is both the position of the matching FIELDINFO entry and a case label in the
     * index-based accessors, so a new field needs a constant, an entry at that position and cases
     * in those switches.
     */
    public static final int PAV_PAVKEYI_IDX = 0;
    public static final int PAV_PAVKATKEYI_IDX = 1;
    public static final int PAV_PAVBEZC_IDX = 2;
    public static final int PAV_PAVFLGI_IDX = 3;
    public static final int PAV_PAVIMPC_IDX = 4;
    public static final int PAV_PAVMIRI_IDX = 5;
    public static final int PAV_PAVNPGI_IDX = 6;
    public static final int PAV_PAVCHAKEYI_IDX = 7;

    /**
     * The first argument of each entry repeats its array position; the field lookups read
     * FIELDINFO[nIdx] directly, so entries must stay in index order.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
    		new FieldInfo(PAV_PAVKEYI_IDX,1,2 ,"pavkeyi",0,0),
    		new FieldInfo(PAV_PAVKATKEYI_IDX,8,2 ,"pavkatkeyi",0,0),
    		new FieldInfo(PAV_PAVBEZC_IDX,0,14 ,"pavbezc",40,0),
    		new FieldInfo(PAV_PAVFLGI_IDX,2,2 ,"pavflgi",0,0),
    		new FieldInfo(PAV_PAVIMPC_IDX,2,14 ,"pavimpc",100,0),
    		new FieldInfo(PAV_PAVMIRI_IDX,2,2 ,"pavmiri",0,0),
    		new FieldInfo(PAV_PAVNPGI_IDX,2,2 ,"pavnpgi",0,0),
    		new FieldInfo(PAV_PAVCHAKEYI_IDX,2,2 ,"pavchakeyi",0, LagoDbVersionEnum.LAGO_6_7_1.value),
    };

    public static final TableInfo TABLEINFO = new TableInfo("pav",FIELDINFO,0);

    /**
     * Only pavkeyi forms the key; getKeyList returns this same array instance to every caller.
     */
    private static final int[] KEYLIST = new int[] {PAV_PAVKEYI_IDX};

	private int pavkeyi;
	private int pavkatkeyi;
	/**
	 * Both string fields start as "" after clear(), and the string setters pass new values through
	 * SafeGuard.notNull.
	 */
	private String pavbezc;
	private int pavflgi;
	private String pavimpc;
	private int pavmiri;
	private int pavnpgi;
	private int pavchakeyi;

    public PavData() {
		clear();
	}

    /**
     * Yields the same state as PavData(int): only pavkeyi is copied and marked, through
     * getKeyList, which holds just that index; conditions recorded on the key object are not
     * carried over.
     */
    public PavData(final PavKeyObj key) {
        clear();
        this.pavkeyi = key.getPavkeyi();

        modifiedFields.clear();
        for (int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    public PavData(final int pavkeyi) {
        clear();
        this.pavkeyi = pavkeyi;
        modifiedFields.add(PAV_PAVKEYI_IDX);
    }

	/**
	 * Copies through assign instead of clear(), so values and all three tracking collections come
	 * from the source; clone() relies on this.
	 */
	public PavData(final PavData dataset) {
		assign(dataset);
	}

	@Override
    public PavData clone() {
		return new PavData(this);
	}

    public static int numPavFields() { return FIELDINFO.length; }
    public static int getPavFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }
    public static String getPavFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }
    public static int getPavFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }
    public static int getPavFieldLength(int nIdx) { return FIELDINFO[nIdx].getLength(); }

	/**
	 * A result of -1 from the inherited indexOf means no field has that name, which becomes an
	 * IllegalArgumentException quoting it.
	 */
	public static int findPavField(String fieldName) {
		int idx = indexOf(PavData.class,fieldName);
		if (idx == -1) throw new IllegalArgumentException("Illegal field name: "+fieldName);

		return idx;
	}

	@Override
	public int numFields() { return FIELDINFO.length; }

	@Override
	public int getFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }

	@Override
	public String getFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }

	@Override
	public int getFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }

	@Override
	public int getFieldLen(int nIdx) { return FIELDINFO[nIdx].getLength(); }

	@Override
	public PavData createDataSet() { return new PavData(); }

	@Override
    public String getTabName() { return TABLEINFO.getTable(); }

	@Override
	public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }

	@Override
	public TableInfo getTableInfo() { return TABLEINFO; }

    @Override
	public TableRefInfo[] getTableRefInfo() { return PavDataRef.TABLEREFINFO; }


	@Override
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");

        // Copies each field and replaces, rather than merges, the modified set, the field
        // conditions and the not-bindable set; a null collection on the source leaves the matching
        // one empty. Any other dataset type throws IllegalArgumentException before a field
        // changes.
        if (value instanceof PavData dataset) {
			pavkeyi = dataset.pavkeyi;
			pavkatkeyi = dataset.pavkatkeyi;
			pavbezc = dataset.pavbezc;
			pavflgi = dataset.pavflgi;
			pavimpc = dataset.pavimpc;
			pavmiri = dataset.pavmiri;
			pavnpgi = dataset.pavnpgi;
			pavchakeyi = dataset.pavchakeyi;

			modifiedFields.clear();
			if (dataset.getModifiedFields() != null) modifiedFields.addAll(dataset.getModifiedFields());

			fieldConditions.clear();
			if (dataset.getFieldConditions() != null) fieldConditions.putAll(dataset.getFieldConditions());

			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) notBindableFields.addAll(dataset.getNotBindableFields());
		}
		else {
			throw new IllegalArgumentException("Expected PavData");
		}
    }

    /**
     * Resets values to 0 or "" and empties modifiedFields, but leaves fieldConditions and
     * notBindableFields as they are, so conditions set earlier survive a clear.
     */
    public void clear() {
		modifiedFields.clear();

		pavkeyi = 0;
		pavkatkeyi = 0;
		pavbezc = "";
		pavflgi = 0;
		pavimpc = "";
		pavmiri = 0;
		pavnpgi = 0;
		pavchakeyi = 0;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value) return true;

		if (value instanceof PavData other) {
			
			// Compares the eight values only; modified fields, conditions and not-bindable fields
			// play no part in equality.
			return this.pavkeyi == other.pavkeyi &&
				this.pavkatkeyi == other.pavkatkeyi &&
				Objects.equals(this.pavbezc,other.pavbezc) &&
				this.pavflgi == other.pavflgi &&
				Objects.equals(this.pavimpc,other.pavimpc) &&
				this.pavmiri == other.pavmiri &&
				this.pavnpgi == other.pavnpgi &&
				this.pavchakeyi == other.pavchakeyi;
		}

		return false;
	}

	// spreads the higher bits of the hash code into the lower ones
	private final int smear(int hashCode) {
		// Worked example: pavkeyi 4096 becomes 4096 ^ 1 = 4097 after this line, then 4097 ^ 32 ^
		// 256 = 4385; small values such as 1 pass through unchanged.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// Uses only pavkeyi, which keeps hashCode consistent with equals because equal rows share
		// that key; PavKeyObj hashes its key the same way, so a row and its key object get the
		// same hash.
		return smear(pavkeyi);
	}

	/**
	 * Unlike hashCode, returns the key without smearing.
	 */
	@Override
	public int getCMHash() { return pavkeyi; }

	@Override
	public int getLongField(int nIdx) {
		// Covers the six int fields; the string indices 2 and 4, or any index outside 0 to 7,
		// throw IllegalArgumentException with the type-mismatch text, and getNumericField maps
		// indices the same way.
		return switch (nIdx) {
            case PAV_PAVKEYI_IDX -> pavkeyi;
            case PAV_PAVKATKEYI_IDX -> pavkatkeyi;
            case PAV_PAVFLGI_IDX -> pavflgi;
            case PAV_PAVMIRI_IDX -> pavmiri;
            case PAV_PAVNPGI_IDX -> pavnpgi;
            case PAV_PAVCHAKEYI_IDX -> pavchakeyi;

            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
	}

	@Override
	public void setLongField(int nIdx, int value) {
        // The writeability check runs before anything changes, and the index is marked only after
        // the switch accepted it, so a bad index leaves modifiedFields untouched.
        assertIsWriteable();
        switch (nIdx) {
		case PAV_PAVKEYI_IDX -> pavkeyi = value;
		case PAV_PAVKATKEYI_IDX -> pavkatkeyi = value;
		case PAV_PAVFLGI_IDX -> pavflgi = value;
		case PAV_PAVMIRI_IDX -> pavmiri = value;
		case PAV_PAVNPGI_IDX -> pavnpgi = value;
		case PAV_PAVCHAKEYI_IDX -> pavchakeyi = value;

		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(int nIdx) {

		 return switch (nIdx) {
        case PAV_PAVBEZC_IDX -> pavbezc;
         case PAV_PAVIMPC_IDX -> pavimpc;

         default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
         };
	}

	@Override
	public void setStringField(int nIdx,String value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");

        switch (nIdx) {
		case PAV_PAVBEZC_IDX -> pavbezc = value;
		case PAV_PAVIMPC_IDX -> pavimpc = value;

		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(int nIdx) {
		
		 return switch (nIdx) {
		 case PAV_PAVKEYI_IDX -> pavkeyi;
		 case PAV_PAVKATKEYI_IDX -> pavkatkeyi;
		 case PAV_PAVFLGI_IDX -> pavflgi;
		 case PAV_PAVMIRI_IDX -> pavmiri;
		 case PAV_PAVNPGI_IDX -> pavnpgi;
		 case PAV_PAVCHAKEYI_IDX -> pavchakeyi;

		 default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		 };
	}

	/**
	 * Builds the key from pavkeyi alone; other fields and any conditions stay behind.
	 */
	@Override
	public PavKeyObj createKeyObj() { return new PavKeyObj(pavkeyi); }

	@Override
    public int[] getKeyList() { return KEYLIST; }


	/**
	 * Each plain setter checks writeability, stores the value and marks its index; the
	 * ConditionEnum overload calls it first and then records the criteria under the same index,
	 * where it stays until replaced, because the plain setter does not remove it.
	 */
	public void setPavkeyi(int value) { assertIsWriteable(); pavkeyi = value; modifiedFields.add(PAV_PAVKEYI_IDX); }
	public int getPavkeyi() { return pavkeyi; }
	public void setPavkeyi(int value,ConditionEnum criteria) { setPavkeyi(value); fieldConditions.put(PAV_PAVKEYI_IDX,criteria); }

	public void setPavkatkeyi(int value) { assertIsWriteable(); pavkatkeyi = value; modifiedFields.add(PAV_PAVKATKEYI_IDX); }
	public int getPavkatkeyi() { return pavkatkeyi; }
	public void setPavkatkeyi(int value,ConditionEnum criteria) { setPavkatkeyi(value); fieldConditions.put(PAV_PAVKATKEYI_IDX,criteria); }

	public void setPavbezc(String value) { SafeGuard.notNull(value, "Set method called with null value"); assertIsWriteable(); pavbezc = value; modifiedFields.add(PAV_PAVBEZC_IDX); }
	public String getPavbezc() { return pavbezc; }
	public void setPavbezc(String value,ConditionEnum criteria) { setPavbezc(value); fieldConditions.put(PAV_PAVBEZC_IDX,criteria); }

	public void setPavflgi(int value) { assertIsWriteable(); pavflgi = value; modifiedFields.add(PAV_PAVFLGI_IDX); }
	public int getPavflgi() { return pavflgi; }
	public void setPavflgi(int value,ConditionEnum criteria) { setPavflgi(value); fieldConditions.put(PAV_PAVFLGI_IDX,criteria); }

	public void setPavimpc(String value) { SafeGuard.notNull(value, "Set method called with null value"); assertIsWriteable(); pavimpc = value; modifiedFields.add(PAV_PAVIMPC_IDX); }
	public String getPavimpc() { return pavimpc; }
	public void setPavimpc(String value,ConditionEnum criteria) { setPavimpc(value); fieldConditions.put(PAV_PAVIMPC_IDX,criteria); }

	public void setPavmiri(int value) { assertIsWriteable(); pavmiri = value; modifiedFields.add(PAV_PAVMIRI_IDX); }
	public int getPavmiri() { return pavmiri; }
	public void setPavmiri(int value,ConditionEnum criteria) { setPavmiri(value); fieldConditions.put(PAV_PAVMIRI_IDX,criteria); }

	public void setPavnpgi(int value) { assertIsWriteable(); pavnpgi = value; modifiedFields.add(PAV_PAVNPGI_IDX); }
	public int getPavnpgi() { return pavnpgi; }
	public void setPavnpgi(int value,ConditionEnum criteria) { setPavnpgi(value); fieldConditions.put(PAV_PAVNPGI_IDX,criteria); }

	public void setPavchakeyi(int value) { assertIsWriteable(); pavchakeyi = value; modifiedFields.add(PAV_PAVCHAKEYI_IDX); }
	public int getPavchakeyi() { return pavchakeyi; }
	public void setPavchakeyi(int value,ConditionEnum criteria) { setPavchakeyi(value); fieldConditions.put(PAV_PAVCHAKEYI_IDX,criteria); }

	/**
	 * Edits a private PavData through its setters, so modified fields and conditions are recorded
	 * as usual.
	 */
	public final static class Builder {
		private final PavData data;
		
		public Builder() {
			data = new PavData();
		}

		/**
		 * Clones the given row so the builder never writes to the caller's object; a null argument
		 * fails on data.clone() with NullPointerException.
		 */
		public Builder(final PavData data) {
			this.data = data.clone();
		}

		/**
		 * Returns a fresh clone on each call, so later builder calls leave rows already built
		 * unchanged.
		 */
		public PavData build() {
			return data.clone();
		}

		/**
		 * Each setter delegates to the same-named PavData setter and returns this for chaining.
		 */
		public Builder setPavkeyi(final int value) {
			data.setPavkeyi(value);
			return this;
		}

		public Builder setPavkeyi(final int value,final ConditionEnum criteria) {
			data.setPavkeyi(value,criteria);
			return this;
		}

		public Builder setPavkatkeyi(final int value) {
			data.setPavkatkeyi(value);
			return this;
		}

		public Builder setPavkatkeyi(final int value,final ConditionEnum criteria) {
			data.setPavkatkeyi(value,criteria);
			return this;
		}

		public Builder setPavbezc(final String value) {
			data.setPavbezc(value);
			return this;
		}

		public Builder setPavbezc(final String value,final ConditionEnum criteria) {
			data.setPavbezc(value,criteria);
			return this;
		}

		public Builder setPavflgi(final int value) {
			data.setPavflgi(value);
			return this;
		}

		public Builder setPavflgi(final int value,final ConditionEnum criteria) {
			data.setPavflgi(value,criteria);
			return this;
		}

		public Builder setPavimpc(final String value) {
			data.setPavimpc(value);
			return this;
		}

		public Builder setPavimpc(final String value,final ConditionEnum criteria) {
			data.setPavimpc(value,criteria);
			return this;
		}

		public Builder setPavmiri(final int value) {
			data.setPavmiri(value);
			return this;
		}

		public Builder setPavmiri(final int value,final ConditionEnum criteria) {
			data.setPavmiri(value,criteria);
			return this;
		}

		public Builder setPavnpgi(final int value) {
			data.setPavnpgi(value);
			return this;
		}

		public Builder setPavnpgi(final int value,final ConditionEnum criteria) {
			data.setPavnpgi(value,criteria);
			return this;
		}

		public Builder setPavchakeyi(final int value) {
			data.setPavchakeyi(value);
			return this;
		}

		public Builder setPavchakeyi(final int value,final ConditionEnum criteria) {
			data.setPavchakeyi(value,criteria);
			return this;
		}

	}

}
