/*
 * Holds one row of the "mjb" table as ten typed fields, reachable by position through FIELDINFO
 * and the typed get/set dispatchers, or by name through the named accessors. Every setter calls
 * assertIsWriteable before storing a value and then records the field's index in the inherited
 * modifiedFields. The conditional overloads also put a ConditionEnum into fieldConditions under
 * the same index. Only mjbkeyi forms the key: createKeyObj and the MjbKeyObj constructor move it
 * between this class and MjbKeyObj, and hashCode reads nothing else. The nested Builder applies
 * setter calls to a private instance and hands out clones of it.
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

public final class MjbData extends DataSet implements Cloneable, CMHashable {

    /** Serial version UID. */
    private static final long serialVersionUID = 1L;

    /**
     * Positions of the fields in FIELDINFO. The switch cases in the typed accessors use the same
     * numbers as literals, so reordering FIELDINFO means changing these constants and every
     * matching case together.
     */
    public static final int MJB_MJBKEYI_IDX = 0;
    public static final int MJB_MJBBLDKEYI_IDX = 1;
    public static final int MJB_MJBBVNS_IDX = 2;
    public static final int MJB_MJBINSC_IDX = 3;
    public static final int MJB_MJBSTAS_IDX = 4;
    public static final int MJB_MJBERRI_IDX = 5;
    public static final int MJB_MJBETXC_IDX = 6;
    public static final int MJB_MJBCRED_IDX = 7;
    public static final int MJB_MJBEXED_IDX = 8;
    public static final int MJB_MJBSTTD_IDX = 9;

    /**
     * Field metadata indexed by position: entry i describes the field whose index constant is i.
     * The static and instance field-info helpers read type, name, flags and length straight from
     * it, so an index outside 0..9 throws ArrayIndexOutOfBoundsException.
     */
    public static final FieldInfo[] FIELDINFO =
    {
        new FieldInfo(0, 1, 2, "mjbkeyi", 0, 0),
        new FieldInfo(1, 8, 2, "mjbbldkeyi", 0, 0),
        new FieldInfo(2, 0, 1, "mjbbvns", 0, 0),
        new FieldInfo(3, 2, 14, "mjbinsc", 2000, 0),
        new FieldInfo(4, 0, 1, "mjbstas", 0, 0),
        new FieldInfo(5, 2, 2, "mjberri", 0, 0),
        new FieldInfo(6, 2, 14, "mjbetxc", 250, 0),
        new FieldInfo(7, 2, 8, "mjbcred", 0, 0),
        new FieldInfo(8, 2, 8, "mjbexed", 0, 0),
        new FieldInfo(9, 2, 8, "mjbsttd", 0, 0)
    };

    /**
     * Names the table "mjb" over FIELDINFO. getTabName and getTableInfo return it, and MjbDataRef
     * builds its references from it.
     */
    public static final TableInfo TABLEINFO = new TableInfo("mjb", FIELDINFO, 0);

    /**
     * Only field 0, mjbkeyi, belongs to the key. getKeyList hands out this shared array itself, so
     * writing into the result changes the key list seen by every instance.
     */
    private static final int[] KEYLIST = { 0 };

    /**
     * clear gives every reference field a non-null default, and the string and date setters reject
     * null.
     */
    private int mjbkeyi;
    private int mjbbldkeyi;
    private short mjbbvns;
    private String mjbinsc;
    private short mjbstas;
    private int mjberri;
    private String mjbetxc;
    private Date mjbcred;
    private Date mjbexed;
    private Date mjbsttd;

    /**
     * Starts with every field at its clear() default and nothing marked modified.
     */
    public MjbData() {

        clear();
    }

    /**
     * Builds a row that carries only the key taken from the given key object. After mjbkeyi is
     * copied, modifiedFields is reset to exactly the indexes from getKeyList, so only field 0
     * counts as set. A null key fails at the getMjbkeyi call.
     */
    public MjbData(final MjbKeyObj key) {

        clear();

        mjbkeyi = key.getMjbkeyi();

        modifiedFields.clear();
        for (final int field : getKeyList()) {

            modifiedFields.add(field);
        }
    }

    /**
     * Gives the same result as the key-object constructor, but from a raw int: defaults
     * everywhere, mjbkeyi set, and field 0 the only modified index.
     */
    public MjbData(final int mjbkeyi) {

        clear();

        this.mjbkeyi = mjbkeyi;
        modifiedFields.add(0);
    }

    /**
     * Relies on assign, which overwrites every value and replaces the modified, condition and
     * not-bindable collections with the source's contents.
     */
    public MjbData(final MjbData dataset) {

        assign(dataset);
    }

    /**
     * Cloning goes through the copy constructor rather than Object.clone. The three Date fields
     * therefore refer to the same Date objects as the source, while the tracking collections are
     * refilled with the source's entries.
     */
    @Override
    public MjbData clone() {

        return new MjbData(this);
    }

    /**
     * Static counterparts of the instance field-info helpers, usable without an instance; each one
     * indexes FIELDINFO directly.
     */
    public static int numMjbFields() {

        return FIELDINFO.length;
    }

    public static int getMjbFieldType(final int nIdx) {

        return FIELDINFO[nIdx].getType();
    }

    public static String getMjbFieldName(final int nIdx) {

        return FIELDINFO[nIdx].getField();
    }

    public static int getMjbFieldFlags(final int nIdx) {

        return FIELDINFO[nIdx].getFlags();
    }

    public static int getMjbFieldLength(final int nIdx) {

        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Looks the name up through the inherited indexOf on this class. A result of -1 means no match
     * and becomes an IllegalArgumentException, so callers never get -1 from here.
     */
    public static int findMjbField(final String fieldName) {

        final int idx = indexOf(MjbData.class, fieldName);
        if (idx != -1) {

            return idx;
        } else {

            throw new IllegalArgumentException("Illegal field name: " + fieldName);
        }
    }

    public int numFields() {

        return FIELDINFO.length;
    }

    @Override
    public int getFieldType(final int nIdx) {

        return FIELDINFO[nIdx].getType();
    }

    public String getFieldName(final int nIdx) {

        return FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags(final int nIdx) {

        return FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(final int nIdx) {

        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Returns an empty row of the same table, with defaults and no modified fields, for generic
     * code that needs a fresh instance.
     */
    @Override
    public MjbData createDataSet() {

        return new MjbData();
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

    /**
     * The table references live in MjbDataRef, so every instance returns that one shared array.
     */
    public TableRefInfo[] getTableRefInfo() {

        return MjbDataRef.TABLEREFINFO;
    }

    /**
     * Copies only from another MjbData; any other AbstractDataSet type throws
     * IllegalArgumentException. Values are copied by reference. The three tracking collections are
     * cleared and then filled from the source, skipping any that the source reports as null.
     */
    public void assign(final AbstractDataSet value) {

        SafeGuard.notNull(value, "DataSet to assign missing");

        if (value instanceof MjbData) {

            final MjbData dataset = (MjbData) value;

            mjbkeyi = dataset.mjbkeyi;
            mjbbldkeyi = dataset.mjbbldkeyi;
            mjbbvns = dataset.mjbbvns;
            mjbinsc = dataset.mjbinsc;
            mjbstas = dataset.mjbstas;
            mjberri = dataset.mjberri;
            mjbetxc = dataset.mjbetxc;
            mjbcred = dataset.mjbcred;
            mjbexed = dataset.mjbexed;
            mjbsttd = dataset.mjbsttd;

            // The target's own modification history is discarded, not merged, so after assign it
            // reports exactly what the source reported.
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

            throw new IllegalArgumentException("Expected MjbData");
        }
    }

    /**
     * Resets every value to its default and empties modifiedFields, while fieldConditions and
     * notBindableFields are left as they were.
     */
    public void clear() {

        modifiedFields.clear();

        mjbkeyi = 0;
        mjbbldkeyi = 0;
        mjbbvns = 0;
        mjbinsc = "";
        mjbstas = 0;
        mjberri = 0;
        mjbetxc = "";
        // Each date gets its own Date built from the default date's milliseconds, so a cleared row
        // shares no Date object with what CMDate.getDefaultDate returns or with the dates of other
        // cleared rows.
        mjbcred = new Date(CMDate.getDefaultDate().getTime());
        mjbexed = new Date(CMDate.getDefaultDate().getTime());
        mjbsttd = new Date(CMDate.getDefaultDate().getTime());
    }

    /**
     * Compares all ten field values, using Objects.equals for strings and dates. Modified fields,
     * conditions and not-bindable fields are ignored, so two rows with equal values but different
     * change tracking are equal.
     */
    @Override
    public boolean equals(final Object value) {

        if (this == value) {
            return true;
        }

        if (value instanceof MjbData) {
            final MjbData other = (MjbData) value;

            return mjbkeyi == other.mjbkeyi &&
                    mjbbldkeyi == other.mjbbldkeyi &&
                    mjbbvns == other.mjbbvns &&
                    Objects.equals(mjbinsc, other.mjbinsc) &&
                    mjbstas == other.mjbstas &&
                    mjberri == other.mjberri &&
                    Objects.equals(mjbetxc, other.mjbetxc) &&
                    Objects.equals(mjbcred, other.mjbcred) &&
                    Objects.equals(mjbexed, other.mjbexed) &&
                    Objects.equals(mjbsttd, other.mjbsttd);
        }

        return false;
    }

    /**
     * Spreads the bits of the key to reduce hash collisions.
     *
     * @param hashCode the value to smear
     * @return the smeared value
     */
    private final int smear(int hashCode) {

        // For 0x100000 the first step XORs in 0x1 and 0x100, giving 0x100101. The second step XORs
        // in 0x2002 and 0x10010, so the method returns 0x112113, moving a high bit down into the
        // low bits.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Hashes only mjbkeyi, which stays consistent with equals because equal rows always have equal
     * mjbkeyi. Rows that differ only in other fields collide.
     */
    @Override
    public int hashCode() {

        return smear(mjbkeyi);
    }

    /**
     * Unlike hashCode, this returns the key unchanged: 0x100000 stays 0x100000 here, while
     * hashCode gives 0x112113.
     */
    public int getCMHash() {

        return mjbkeyi;
    }

    /**
     * Serves only the short fields 2 and 4. Any other index, including a valid field of another
     * type, throws IllegalArgumentException with DATASET_TYPE_MISMATCH.
     */
    @Override
    public short getShortField(final int nIdx) {

        switch (nIdx) {
            case 2:
                return mjbbvns;
            case 4:
                return mjbstas;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Checks writability first, then writes. The index is recorded in modifiedFields only after
     * the switch succeeds, so a mismatched index leaves the tracking untouched.
     */
    @Override
    public void setShortField(final int nIdx, final short value) {

        assertIsWriteable();

        switch (nIdx) {
            case 2:
                mjbbvns = value;
                break;
            case 4:
                mjbstas = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Serves the three int fields 0, 1 and 5.
     */
    @Override
    public int getLongField(final int nIdx) {

        switch (nIdx) {
            case 0:
                return mjbkeyi;
            case 1:
                return mjbbldkeyi;
            case 5:
                return mjberri;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Index 0 is the key, so writing it here changes what hashCode, getCMHash and createKeyObj
     * return.
     */
    @Override
    public void setLongField(final int nIdx, final int value) {

        assertIsWriteable();

        switch (nIdx) {
            case 0:
                mjbkeyi = value;
                break;
            case 1:
                mjbbldkeyi = value;
                break;
            case 5:
                mjberri = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Serves the string fields 3 and 6; other indexes throw the type-mismatch error.
     */
    @Override
    public String getStringField(final int nIdx) {

        switch (nIdx) {
            case 3:
                return mjbinsc;
            case 6:
                return mjbetxc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * A null value is rejected after the writability check and before the switch, so neither the
     * field nor modifiedFields changes.
     */
    @Override
    public void setStringField(final int nIdx, final String value) {

        assertIsWriteable();

        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case 3:
                mjbinsc = value;
                break;
            case 6:
                mjbetxc = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Returns the stored Date object itself for fields 7, 8 and 9. Changing it through the
     * returned reference changes this row without marking the field modified.
     */
    @Override
    public Date getDateTimeField(final int nIdx) {

        switch (nIdx) {
            case 7:
                return mjbcred;
            case 8:
                return mjbexed;
            case 9:
                return mjbsttd;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Stores the caller's Date reference rather than a copy, so later changes to that object show
     * up in this row.
     */
    @Override
    public void setDateTimeField(final int nIdx, final Date value) {

        assertIsWriteable();

        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case 7:
                mjbcred = value;
                break;
            case 8:
                mjbexed = value;
                break;
            case 9:
                mjbsttd = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Reads every numeric field as an int, widening the short fields 2 and 4. The string and date
     * indexes 3, 6, 7, 8 and 9 throw the type-mismatch error.
     */
    public int getNumericField(final int nIdx) {

        switch (nIdx) {
            case 0:
                return mjbkeyi;
            case 1:
                return mjbbldkeyi;
            case 2:
                return mjbbvns;
            case 4:
                return mjbstas;
            case 5:
                return mjberri;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Builds a key object from mjbkeyi alone; the MjbKeyObj(int) constructor marks its field 0 as
     * modified. Passing that key back to MjbData(MjbKeyObj) restores the same key value.
     */
    @Override
    public MjbKeyObj createKeyObj() {

        return new MjbKeyObj(mjbkeyi);
    }

    public int[] getKeyList() {

        return KEYLIST;
    }

    /**
     * The named setters follow one pattern: check writability, store the value, then record the
     * field's fixed index in modifiedFields.
     */
    public void setMjbkeyi(final int value) {

        assertIsWriteable();
        mjbkeyi = value;
        modifiedFields.add(0);
    }

    public int getMjbkeyi() {

        return mjbkeyi;
    }

    /**
     * The conditional overloads call the plain setter first, so the field is marked modified
     * before the condition is put under the same index. If the setter throws, no condition is
     * stored.
     */
    public void setMjbkeyi(final int value, final ConditionEnum condition) {

        setMjbkeyi(value);
        fieldConditions.put(0, condition);
    }

    public void setMjbbldkeyi(final int value) {

        assertIsWriteable();
        mjbbldkeyi = value;
        modifiedFields.add(1);
    }

    public int getMjbbldkeyi() {

        return mjbbldkeyi;
    }

    public void setMjbbldkeyi(final int value, final ConditionEnum condition) {

        setMjbbldkeyi(value);
        fieldConditions.put(1, condition);
    }

    public void setMjbbvns(final short value) {

        assertIsWriteable();
        mjbbvns = value;
        modifiedFields.add(2);
    }

    public short getMjbbvns() {

        return mjbbvns;
    }

    public void setMjbbvns(final short value, final ConditionEnum condition) {

        setMjbbvns(value);
        fieldConditions.put(2, condition);
    }

    /**
     * The string and date setters check for null before writability, the reverse of setStringField
     * and setDateTimeField. A null value never reaches the field.
     */
    public void setMjbinsc(final String value) {

        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();

        mjbinsc = value;
        modifiedFields.add(3);
    }

    public String getMjbinsc() {

        return mjbinsc;
    }

    public void setMjbinsc(final String value, final ConditionEnum condition) {

        setMjbinsc(value);
        fieldConditions.put(3, condition);
    }

    public void setMjbstas(final short value) {

        assertIsWriteable();
        mjbstas = value;
        modifiedFields.add(4);
    }

    public short getMjbstas() {

        return mjbstas;
    }

    public void setMjbstas(final short value, final ConditionEnum condition) {

        setMjbstas(value);
        fieldConditions.put(4, condition);
    }

    public void setMjberri(final int value) {

        assertIsWriteable();
        mjberri = value;
        modifiedFields.add(5);
    }

    public int getMjberri() {

        return mjberri;
    }

    public void setMjberri(final int value, final ConditionEnum condition) {

        setMjberri(value);
        fieldConditions.put(5, condition);
    }

    public void setMjbetxc(final String value) {

        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();

        mjbetxc = value;
        modifiedFields.add(6);
    }

    public String getMjbetxc() {

        return mjbetxc;
    }

    public void setMjbetxc(final String value, final ConditionEnum condition) {

        setMjbetxc(value);
        fieldConditions.put(6, condition);
    }

    /**
     * Keeps the given Date reference, as setDateTimeField does.
     */
    public void setMjbcred(final Date value) {

        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        mjbcred = value;
        modifiedFields.add(7);
    }

    public Date getMjbcred() {

        return mjbcred;
    }

    public void setMjbcred(final Date value, final ConditionEnum condition) {

        setMjbcred(value);
        fieldConditions.put(7, condition);
    }

    public void setMjbexed(final Date value) {

        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        mjbexed = value;
        modifiedFields.add(8);
    }

    public Date getMjbexed() {

        return mjbexed;
    }

    public void setMjbexed(final Date value, final ConditionEnum condition) {

        setMjbexed(value);
        fieldConditions.put(8, condition);
    }

    public void setMjbsttd(final Date value) {

        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        mjbsttd = value;
        modifiedFields.add(9);
    }

    public Date getMjbsttd() {

        return mjbsttd;
    }

    public void setMjbsttd(final Date value, final ConditionEnum condition) {

        setMjbsttd(value);
        fieldConditions.put(9, condition);
    }

    /**
	 * A nested builder for MjbData.
	 */
	public static final class Builder {

		/** The data being built. */
		private final MjbData data;

		/**
		 * Default constructor for the {@link Builder}.
		 */
		public Builder() {
			// The builder works on its own instance, created here with defaults and no modified
			// fields.
			data = new MjbData();
		}

		/**
		 * Constructor for creating a {@link Builder} based on a copy of an existing {@link MjbData}.
		 */
		public Builder(final MjbData data) {
            // Cloning leaves the caller's MjbData unchanged by later builder calls, though the
            // Date fields still point at the caller's Date objects.
            this.data = data.clone();
		}

		/**
		 * @return a copy of the built data
		 */
		public MjbData build() {
			// Because each call clones, the builder can keep being changed and called again
			// without altering rows it already returned. Those copies still share Date objects
			// with the builder's instance.
			return data.clone();
		}

		/**
		 * Each builder setter passes straight to the matching MjbData setter and returns this for
		 * chaining. Null values and a failed writability check throw here just as they would
		 * there.
		 */
		public Builder setMjbkeyi(final int value) {

		    data.setMjbkeyi(value);
            return this;
		}

		public Builder setMjbkeyi(final int value, final ConditionEnum condition) {

		    data.setMjbkeyi(value, condition);
            return this;
		}

		public Builder setMjbbldkeyi(final int value) {

		    data.setMjbbldkeyi(value);
            return this;
		}

		public Builder setMjbbldkeyi(final int value, final ConditionEnum condition) {

		    data.setMjbbldkeyi(value, condition);
            return this;
		}

		public Builder setMjbbvns(final short value) {

		    data.setMjbbvns(value);
            return this;
		}

		public Builder setMjbbvns(final short value, final ConditionEnum condition) {

		    data.setMjbbvns(value, condition);
            return this;
		}

		public Builder setMjbinsc(final String value) {

		    data.setMjbinsc(value);
            return this;
		}

		public Builder setMjbinsc(final String value, final ConditionEnum condition) {

		    data.setMjbinsc(value, condition);
            return this;
		}

		public Builder setMjbstas(final short value) {

		    data.setMjbstas(value);
            return this;
		}

		public Builder setMjbstas(final short value, final ConditionEnum condition) {

		    data.setMjbstas(value, condition);
            return this;
		}

		public Builder setMjberri(final int value) {

		    data.setMjberri(value);
            return this;
		}

		public Builder setMjberri(final int value, final ConditionEnum condition) {

		    data.setMjberri(value, condition);
            return this;
		}

		public Builder setMjbetxc(final String value) {

		    data.setMjbetxc(value);
            return this;
		}

		public Builder setMjbetxc(final String value, final ConditionEnum condition) {

		    data.setMjbetxc(value, condition);
            return this;
		}

		public Builder setMjbcred(final Date value) {

		    data.setMjbcred(value);
            return this;
		}

		public Builder setMjbcred(final Date value, final ConditionEnum condition) {

		    data.setMjbcred(value, condition);
            return this;
		}

		public Builder setMjbexed(final Date value) {

		    data.setMjbexed(value);
            return this;
		}

		public Builder setMjbexed(final Date value, final ConditionEnum condition) {

		    data.setMjbexed(value, condition);
            return this;
		}

		public Builder setMjbsttd(final Date value) {

		    data.setMjbsttd(value);
            return this;
		}

		public Builder setMjbsttd(final Date value, final ConditionEnum condition) {

		    data.setMjbsttd(value, condition);
            return this;
		}
	}
}
