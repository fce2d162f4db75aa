/*
 * Holds one row of the "kor" table as thirty typed columns that callers read and write either
 * through named getters and setters or by column index through the generic DataSet accessors.
 * Every setter calls assertIsWriteable and adds the column index to the inherited modifiedFields,
 * and the overloads that take a ConditionEnum also store it in fieldConditions under that index.
 * FIELDINFO and TABLEINFO describe the columns, the _IDX constants number them, and KEYLIST names
 * korkeyi and korsdskeyi as the key behind hashCode, createKeyObj and the key constructors. The
 * nested Builder edits a private copy and hands out clones.
 */
package com.drasalor.webservices.common.transfers.objects.corrections;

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
import com.drasalor.lago.model.datasets.KorDataRef;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * ignoreUnknown makes Jackson skip JSON properties that match no member of this class instead of
 * failing the whole read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KorDataTO extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Column positions 0 to 29. Each value is at once the index into FIELDINFO, the case label in
	 * the index-based accessors and the key stored in modifiedFields and fieldConditions, so the
	 * numbering has to stay gap-free and in step with FIELDINFO, whose entries repeat these
	 * positions as literal numbers.
	 */
	public static final int 
    KOR_KORKEYI_IDX	= 0,
    KOR_KORSDSKEYI_IDX	= 1,
    KOR_KOROBJKEYI_IDX	= 2,
    KOR_KORTYPS_IDX	= 3,
    KOR_KORVARKEYI_IDX	= 4,
    KOR_KORSTAKEYS_IDX	= 5,
    KOR_KORBEZC_IDX	= 6,
    KOR_KORSNRS_IDX	= 7,
    KOR_KORPOXI_IDX	= 8,
    KOR_KORPOYI_IDX	= 9,
    KOR_KORINFC_IDX	= 10,
    KOR_KORBNAC_IDX	= 11,
    KOR_KORDFSD_IDX	= 12,
    KOR_KORFLFS_IDX	= 13,
    KOR_KORBNEC_IDX	= 14,
    KOR_KORDTED_IDX	= 15,
    KOR_KORSYMS_IDX	= 16,
    KOR_KORVNRS_IDX	= 17,
    KOR_KORTXTC_IDX	= 18,
    KOR_KORWIDI_IDX	= 19,
    KOR_KORHEII_IDX	= 20,
    KOR_KORSHAS_IDX	= 21,
    KOR_KORDATD_IDX	= 22,
    KOR_KORVF1C_IDX	= 23,
    KOR_KORVF2C_IDX	= 24,
    KOR_KORVF3C_IDX	= 25,
    KOR_KORVF4C_IDX	= 26,
    KOR_KORVF5C_IDX	= 27,
    KOR_KORORIPOXI_IDX	= 28,
    KOR_KORORIPOYI_IDX	= 29;
    /**
     * Column metadata read by the field lookup methods. Each entry's array position, its first
     * constructor argument and the matching _IDX constant must agree, because lookups index this
     * array directly with the constant; the entries use literal numbers, so renumbering a constant
     * means editing its entry too. findKorField also walks this array in order, matching by name.
     */
    public static final FieldInfo[] FIELDINFO = {
                                             new FieldInfo(0, 1, 2, "korkeyi", 0, 0),
            new FieldInfo(1, 9, 2, "korsdskeyi", 0, 0),
            new FieldInfo(2, 0, 2, "korobjkeyi", 0, 0),
            new FieldInfo(3, 0, 1, "kortyps", 0, 0),
            new FieldInfo(4, 0, 2, "korvarkeyi", 0, 0),
            new FieldInfo(5, 10, 1, "korstakeys", 0, 0),
            new FieldInfo(6, 0, 14, "korbezc", 80, 0),
            new FieldInfo(7, 0, 1, "korsnrs", 0, 0),
            new FieldInfo(8, 0, 2, "korpoxi", 0, 0),
            new FieldInfo(9, 0, 2, "korpoyi", 0, 0),
            new FieldInfo(10, 2, 14, "korinfc", 2000, 0),
            new FieldInfo(11, 2, 14, "korbnac", 20, 0),
            new FieldInfo(12, 2, 8, "kordfsd", 0, 0),
            new FieldInfo(13, 2, 1, "korflfs", 0, 0),
            new FieldInfo(14, 2, 14, "korbnec", 20, 0),
            new FieldInfo(15, 2, 8, "kordted", 0, 0),
            new FieldInfo(16, 2, 1, "korsyms", 0, 0),
            new FieldInfo(17, 2, 1, "korvnrs", 0, 0),
            new FieldInfo(18, 2, 14, "kortxtc", 250, 0),
            new FieldInfo(19, 2, 2, "korwidi", 0, 0),
            new FieldInfo(20, 2, 2, "korheii", 0, 0),
            new FieldInfo(21, 2, 1, "korshas", 0, 0),
            new FieldInfo(22, 2, 8, "kordatd", 0, 0),
            new FieldInfo(23, 2, 14, "korvf1c", 2000, 0),
            new FieldInfo(24, 2, 14, "korvf2c", 2000, 0),
            new FieldInfo(25, 2, 14, "korvf3c", 2000, 0),
            new FieldInfo(26, 2, 14, "korvf4c", 2000, 0),
            new FieldInfo(27, 2, 14, "korvf5c", 2000, 0),
            new FieldInfo(28, 2, 2, "kororipoxi", 0, 0),
            new FieldInfo(29, 2, 2, "kororipoyi", 0, 0)};
        /**
         * Binds the table name "kor" to FIELDINFO; getTabName and getTableInfo read from here, so
         * every instance shares this one TableInfo.
         */
        public static final TableInfo TABLEINFO = new TableInfo(
            "kor",
            KorDataTO.FIELDINFO,
            0);

    
    /**
     * The key columns, korkeyi then korsdskeyi. getKeyList hands out this very array, not a copy,
     * so writing into the returned array would change the key list seen by every instance,
     * including the KorKeyObj constructor.
     */
    private static final int[] KEYLIST = {KOR_KORKEYI_IDX, KOR_KORSDSKEYI_IDX};

    /**
     * First key column, index 0; it is the sole input of getCMHash and the low part of the
     * hashCode input.
     */
    private int korkeyi;
    /**
     * Second key column, index 1; it enters hashCode shifted left by 16 bits but is ignored by
     * getCMHash.
     */
    private int korsdskeyi;
    private int korobjkeyi;
    /**
     * Short columns are reachable through getShortField and setShortField but not through
     * getLongField or setLongField, which serve only the int columns.
     */
    private short kortyps;
    private int korvarkeyi;
    private short korstakeys;
    /**
     * String columns start as "" after clear, and each setter, named or index-based, rejects null;
     * equals calls equals on them directly and depends on that.
     */
    private String korbezc;
    private short korsnrs;
    private int korpoxi;
    private int korpoyi;
    private String korinfc;
    private String korbnac;
    /**
     * Date columns start as their own copy of CMDate.getDefaultDate(), but the setters and assign
     * keep the Date object they are given, so later changes made to that object through another
     * reference show up here.
     */
    private Date kordfsd;
    private short korflfs;
    private String korbnec;
    private Date kordted;
    private short korsyms;
    private short korvnrs;
    private String kortxtc;
    private int korwidi;
    private int korheii;
    private short korshas;
    private Date kordatd;
    private String korvf1c;
    private String korvf2c;
    private String korvf3c;
    private String korvf4c;
    private String korvf5c;
    private int kororipoxi;
    private int kororipoyi;

    /**
     * clear zeroes every column and empties modifiedFields, so a new instance reports no modified
     * columns.
     */
    public KorDataTO() {
        clear();
    }

    /**
     * Sets only the key columns, assigning the fields directly instead of through the setters, and
     * then marks exactly the indexes from getKeyList as modified, here 0 and 1. Every other column
     * keeps its cleared value. A null key object throws NullPointerException at the first getter
     * call.
     */
    public KorDataTO(KorKeyObj key) {
        clear();

        this.korkeyi = key.getKorkeyi();
        this.korsdskeyi = key.getKorsdskeyi();

        // Repeats the emptying done by clear so that only the key indexes added next remain
        // marked.
        modifiedFields.clear();
        for (int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Ends in the same state as the KorKeyObj constructor, but adds indexes 0 and 1 by constant
     * rather than through getKeyList, so changing the contents of KEYLIST does not change what
     * this constructor marks.
     */
    public KorDataTO(int korkeyi, int korsdskeyi) {
        clear();
        this.korkeyi = korkeyi;
        this.korsdskeyi = korsdskeyi;
        modifiedFields.add(KOR_KORKEYI_IDX);
        modifiedFields.add(KOR_KORSDSKEYI_IDX);
    }

    /**
     * Copy constructor: assign overwrites all thirty columns and replaces the tracking state, so
     * no prior clear is needed; a null argument is rejected by SafeGuard inside assign.
     */
    public KorDataTO(KorDataTO dataset) {
        assign(dataset);
    }
    
    // Spreads the higher bits of the hash code into the lower ones
    private final int smear(int hashCode)
    {
      // Folds the bits from positions 20 and 12 upward into the lower bits. For korkeyi 1 and
      // korsdskeyi 2, nCode is 0x20001; 0x20001 >>> 20 is 0 and 0x20001 >>> 12 is 0x20, giving
      // 0x20021.
      hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
      // Second fold of that value: 0x20021 >>> 7 is 0x400 and 0x20021 >>> 4 is 0x2002, so the
      // result is 0x20021 ^ 0x400 ^ 0x2002 = 0x22423, which is 140323.
      return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Hashes only the two key columns. That agrees with equals, which requires equal keys among
     * all its columns, so equal objects always hash alike. Since the setters can change the key,
     * an instance whose key changes while it sits in a hash-based collection stays filed under its
     * old hash.
     */
    @Override
    public int hashCode() {
        int nCode = 0;
        // korkeyi fills the low bits and korsdskeyi is shifted to bit 16 and up, so large values
        // overlap: (65536, 0) and (0, 1) both give 0x10000 and hash alike, leaving equals to tell
        // them apart.
        nCode ^= korkeyi << 0;
        nCode ^= korsdskeyi << 16;

        return (smear(nCode));
    }

    /**
     * Returns korkeyi unchanged, without smear, so rows that differ only in korsdskeyi have the
     * same value here.
     */
    public int getCMHash() {
        return korkeyi;
    }

    /**
     * Compares every column, not just the key, so two rows with the same key but otherwise
     * differing content are unequal while still sharing a hashCode. The tracking state in
     * modifiedFields, fieldConditions and notBindableFields plays no part.
     */
    @Override
    public final boolean equals(Object refObj) {
        if (refObj == this) {
            return true;
        }

        if (refObj == null) {
            return false;
        }

        // Exact class match: an instance of a subclass is never equal to a KorDataTO, even though
        // assign accepts subclasses through instanceof.
        if (refObj.getClass() != KorDataTO.class) {
            return false;
        }

        KorDataTO ref = (KorDataTO) refObj;

        // Primitive columns compare with ==, String and Date columns with equals; Date.equals
        // compares the millisecond values, so two distinct Date objects for the same instant count
        // as equal.
        return (this.korkeyi == ref.korkeyi
                && this.korsdskeyi == ref.korsdskeyi
				 && this.korobjkeyi == ref.korobjkeyi
				 && this.kortyps == ref.kortyps
				 && this.korvarkeyi == ref.korvarkeyi
				 && this.korstakeys == ref.korstakeys
				 && this.korbezc.equals(ref.korbezc)
				 && this.korsnrs == ref.korsnrs
				 && this.korpoxi == ref.korpoxi
				 && this.korpoyi == ref.korpoyi
				 && this.korinfc.equals(ref.korinfc)
				 && this.korbnac.equals(ref.korbnac)
				 && this.kordfsd.equals(ref.kordfsd)
				 && this.korflfs == ref.korflfs
				 && this.korbnec.equals(ref.korbnec)
				 && this.kordted.equals(ref.kordted)
				 && this.korsyms == ref.korsyms
				 && this.korvnrs == ref.korvnrs
				 && this.kortxtc.equals(ref.kortxtc)
				 && this.korwidi == ref.korwidi
				 && this.korheii == ref.korheii
				 && this.korshas == ref.korshas
				 && this.kordatd.equals(ref.kordatd)
				 && this.korvf1c.equals(ref.korvf1c)
				 && this.korvf2c.equals(ref.korvf2c)
				 && this.korvf3c.equals(ref.korvf3c)
				 && this.korvf4c.equals(ref.korvf4c)
				 && this.korvf5c.equals(ref.korvf5c)
				 && this.kororipoxi == ref.kororipoxi
				 && this.kororipoyi == ref.kororipoyi);
    }

    /**
     * Goes through the copy constructor, not Object.clone, so the result is a new instance whose
     * columns and tracking state are filled in by assign, while the String and Date objects
     * themselves are shared with the original.
     */
    @Override
    public KorDataTO clone() {
        return new KorDataTO(this);
    }

    /**
     * Static variants of the FIELDINFO lookups, usable without an instance; an index outside 0 to
     * 29 throws ArrayIndexOutOfBoundsException.
     */
    public static int getKorFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    public static String getKorFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getKorFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static int getKorFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Always 30, the length of FIELDINFO; numFields gives the same value from an instance.
     */
    public static int numKorFields() {
        return FIELDINFO.length;
    }

    /**
     * Linear, case-sensitive search of the FIELDINFO names that returns the first matching index:
     * "korpoxi" gives 8, while "KORPOXI" matches nothing. A null name is rejected by SafeGuard
     * before the loop starts.
     */
    public static int findKorField(final String name) {
        SafeGuard.notNull(name, "Field name must not be null.");

        int nCount = numKorFields();

        for (int nIdx = 0; nIdx < nCount; ++nIdx) {
            if (name.equals(getKorFieldName(nIdx))) {
                return nIdx;
            }
        }
        // An unknown name ends in an exception rather than a sentinel such as -1, so a returned
        // index can always be used in the other lookups.
        throw new IllegalArgumentException("Illegal field name: " + name);
    }

    @Override
    public int numFields() {
        return FIELDINFO.length;
    }

    /**
     * Copies another KorDataTO into this one: all thirty columns first, then the source's
     * modifiedFields, fieldConditions and notBindableFields replace this instance's own. String
     * and Date values are copied by reference. Every check runs before any column is written, so a
     * read-only target, a null source or a wrong type leaves this instance as it was.
     */
    @Override
    public void assign(final AbstractDataSet dataSetObj) {
        assertIsWriteable();
        SafeGuard.notNull(dataSetObj, "DataSet to assign missing");

        // Any other DataSet type is refused here, and were the guard to return, the cast on the
        // next step throws ClassCastException, still before any column is copied. Subclasses of
        // KorDataTO pass.
        if (!(dataSetObj instanceof KorDataTO)) {
            SafeGuard.isTrue(false, "Illegal parameter type (found/expected: "
                    + dataSetObj.getClass().getName() + '/'
                    + "KorDataTO" + ").");
        }

        KorDataTO dataset = (KorDataTO) dataSetObj;
        this.korkeyi = dataset.korkeyi;
        this.korsdskeyi = dataset.korsdskeyi;
        this.korobjkeyi = dataset.korobjkeyi;
        this.kortyps = dataset.kortyps;
        this.korvarkeyi = dataset.korvarkeyi;
        this.korstakeys = dataset.korstakeys;
        this.korbezc = dataset.korbezc;
        this.korsnrs = dataset.korsnrs;
        this.korpoxi = dataset.korpoxi;
        this.korpoyi = dataset.korpoyi;
        this.korinfc = dataset.korinfc;
        this.korbnac = dataset.korbnac;
        this.kordfsd = dataset.kordfsd;
        this.korflfs = dataset.korflfs;
        this.korbnec = dataset.korbnec;
        this.kordted = dataset.kordted;
        this.korsyms = dataset.korsyms;
        this.korvnrs = dataset.korvnrs;
        this.kortxtc = dataset.kortxtc;
        this.korwidi = dataset.korwidi;
        this.korheii = dataset.korheii;
        this.korshas = dataset.korshas;
        this.kordatd = dataset.kordatd;
        this.korvf1c = dataset.korvf1c;
        this.korvf2c = dataset.korvf2c;
        this.korvf3c = dataset.korvf3c;
        this.korvf4c = dataset.korvf4c;
        this.korvf5c = dataset.korvf5c;
        this.kororipoxi = dataset.kororipoxi;
        this.kororipoyi = dataset.kororipoyi;

        // The tracking state is replaced, not merged: whatever this instance had marked before is
        // dropped in favour of the source's.
        this.modifiedFields.clear();

        // A source with no modifiedFields collection leaves this instance with an empty one; the
        // two blocks below treat fieldConditions and notBindableFields the same way.
        if (dataset.getModifiedFields() != null) {
            this.modifiedFields.addAll(dataset.getModifiedFields());
        }

        this.fieldConditions.clear();
        if (dataset.getFieldConditions() != null) {
            this.fieldConditions.putAll(dataset.getFieldConditions());
        }

        // Besides this copy, nothing in the class touches notBindableFields, so clear and the
        // setters leave it as it is.
        this.notBindableFields.clear();
        if (dataset.getNotBindableFields() != null) {
            this.notBindableFields.addAll(dataset.getNotBindableFields());
        }
    }

    /**
     * Instance forms of the static lookups, overriding DataSet; each reads the same FIELDINFO
     * entry as its static counterpart, so getFieldName(8) and getKorFieldName(8) both yield
     * "korpoxi".
     */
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

    /**
     * Returns a new, cleared KorDataTO rather than a copy of this one; clone keeps the values.
     */
    @Override
    public KorDataTO createDataSet() {
        return new KorDataTO();
    }

    @Override
    public String getTabName() {
        return TABLEINFO.getTable();
    }

	
	
    /**
     * Returns the shared static array, not a copy; the same array backs every instance and the
     * static lookups.
     */
    @Override
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    /**
     * Resets each column to 0, "" or the default date and empties modifiedFields, but leaves
     * fieldConditions and notBindableFields untouched, so conditions recorded earlier survive a
     * clear. It checks writability first, and the constructors call it, so they depend on a new
     * instance being writable.
     */
    public void clear() {
        assertIsWriteable();
        modifiedFields.clear();
		 this.korkeyi = 0;
		 
		 this.korsdskeyi = 0;
		 
		 this.korobjkeyi = 0;
		 
		 this.kortyps = 0;
		 
		 this.korvarkeyi = 0;
		 
		 this.korstakeys = 0;
		 
		 this.korbezc = "";
		 
		 this.korsnrs = 0;
		 
		 this.korpoxi = 0;
		 
		 this.korpoyi = 0;
		 
		 this.korinfc = "";
		 
		 this.korbnac = "";
		 
		 // Each Date column gets its own new Date holding the default time, so changing one of
		 // them alters neither the other Date columns nor the object returned by
		 // CMDate.getDefaultDate.
		 this.kordfsd = new java.util.Date(CMDate.getDefaultDate().getTime());
		 
		 this.korflfs = 0;
		 
		 this.korbnec = "";
		 
		 this.kordted = new java.util.Date(CMDate.getDefaultDate().getTime());
		 
		 this.korsyms = 0;
		 
		 this.korvnrs = 0;
		 
		 this.kortxtc = "";
		 
		 this.korwidi = 0;
		 
		 this.korheii = 0;
		 
		 this.korshas = 0;
		 
		 this.kordatd = new java.util.Date(CMDate.getDefaultDate().getTime());
		 
		 this.korvf1c = "";
		 
		 this.korvf2c = "";
		 
		 this.korvf3c = "";
		 
		 this.korvf4c = "";
		 
		 this.korvf5c = "";
		 
		 this.kororipoxi = 0;
		 
		 this.kororipoyi = 0;
		 

    }

    /**
     * Reads any of the 17 int or short columns as an int, widening the shorts, so index 3 returns
     * kortyps and index 0 returns korkeyi. String and Date indexes and any index outside 0 to 29
     * throw IllegalArgumentException carrying DATASET_TYPE_MISMATCH.
     */
    @Override
    public int getNumericField(final int nIdx) {
        switch (nIdx) {
            case KOR_KORKEYI_IDX:
                return korkeyi;
			 case KOR_KORSDSKEYI_IDX:
                return korsdskeyi;
			 case KOR_KOROBJKEYI_IDX:
                return korobjkeyi;
			 case KOR_KORTYPS_IDX:
                return kortyps;
			 case KOR_KORVARKEYI_IDX:
                return korvarkeyi;
			 case KOR_KORSTAKEYS_IDX:
                return korstakeys;
			 case KOR_KORSNRS_IDX:
                return korsnrs;
			 case KOR_KORPOXI_IDX:
                return korpoxi;
			 case KOR_KORPOYI_IDX:
                return korpoyi;
			 case KOR_KORFLFS_IDX:
                return korflfs;
			 case KOR_KORSYMS_IDX:
                return korsyms;
			 case KOR_KORVNRS_IDX:
                return korvnrs;
			 case KOR_KORWIDI_IDX:
                return korwidi;
			 case KOR_KORHEII_IDX:
                return korheii;
			 case KOR_KORSHAS_IDX:
                return korshas;
			 case KOR_KORORIPOXI_IDX:
                return kororipoxi;
			 case KOR_KORORIPOYI_IDX:
                return kororipoyi;
		 default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Serves only the seven short columns; asking for an int column such as korkeyi at index 0
     * throws, and such columns are read through getNumericField or getLongField.
     */
    @Override
    public short getShortField(final int nIdx) {
        switch (nIdx) {
            case KOR_KORTYPS_IDX:
                return kortyps;
			 case KOR_KORSTAKEYS_IDX:
                return korstakeys;
			 case KOR_KORSNRS_IDX:
                return korsnrs;
			 case KOR_KORFLFS_IDX:
                return korflfs;
			 case KOR_KORSYMS_IDX:
                return korsyms;
			 case KOR_KORVNRS_IDX:
                return korvnrs;
			 case KOR_KORSHAS_IDX:
                return korshas;
		 default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Index-based setter for the seven short columns. It marks the column as modified but records
     * no condition, unlike the ConditionEnum overloads of the named setters. Writability is
     * checked before the index, so a read-only instance fails even for a bad index.
     */
    @Override
    public void setShortField(final int nIdx, final short value) {
        assertIsWriteable();
        
        switch (nIdx) {
            case KOR_KORTYPS_IDX:
                this.kortyps = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORSTAKEYS_IDX:
                this.korstakeys = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORSNRS_IDX:
                this.korsnrs = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORFLFS_IDX:
                this.korflfs = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORSYMS_IDX:
                this.korsyms = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORVNRS_IDX:
                this.korvnrs = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORSHAS_IDX:
                this.korshas = value;
                modifiedFields.add(nIdx);
                break;
		 default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Returns the stored Date object itself, so a caller that mutates it changes this row without
     * anything being added to modifiedFields.
     */
    @Override
    public java.util.Date getDateTimeField(final int nIdx) {
        switch (nIdx) {
            case KOR_KORDFSD_IDX:
                return kordfsd;
			 case KOR_KORDTED_IDX:
                return kordted;
			 case KOR_KORDATD_IDX:
                return kordatd;
		 default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Checks writability, then null, then the index; a null value is therefore rejected even for
     * an index that is not a Date column, and a valid Date is stored by reference.
     */
    @Override
    public void setDateTimeField(final int nIdx, final java.util.Date value) {
        assertIsWriteable();
SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case KOR_KORDFSD_IDX:
                this.kordfsd = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORDTED_IDX:
                this.kordted = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORDATD_IDX:
                this.kordatd = value;
                modifiedFields.add(nIdx);
                break;
		 default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Returns int and serves only the ten int columns (0, 1, 2, 4, 8, 9, 19, 20, 28, 29); short
     * columns such as kortyps at index 3 throw here.
     */
    @Override
    public int getLongField(final int nIdx) {
        switch (nIdx) {
            case KOR_KORKEYI_IDX:
                return korkeyi;
			 case KOR_KORSDSKEYI_IDX:
                return korsdskeyi;
			 case KOR_KOROBJKEYI_IDX:
                return korobjkeyi;
			 case KOR_KORVARKEYI_IDX:
                return korvarkeyi;
			 case KOR_KORPOXI_IDX:
                return korpoxi;
			 case KOR_KORPOYI_IDX:
                return korpoyi;
			 case KOR_KORWIDI_IDX:
                return korwidi;
			 case KOR_KORHEII_IDX:
                return korheii;
			 case KOR_KORORIPOXI_IDX:
                return kororipoxi;
			 case KOR_KORORIPOYI_IDX:
                return kororipoyi;
		 default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Writing index 0 or 1 changes the key, and with it hashCode, getCMHash for index 0, and what
     * createKeyObj returns.
     */
    @Override
    public void setLongField(final int nIdx, final int value) {
        assertIsWriteable();
        switch (nIdx) {
            case KOR_KORKEYI_IDX:
                this.korkeyi = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORSDSKEYI_IDX:
                this.korsdskeyi = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KOROBJKEYI_IDX:
                this.korobjkeyi = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORVARKEYI_IDX:
                this.korvarkeyi = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORPOXI_IDX:
                this.korpoxi = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORPOYI_IDX:
                this.korpoyi = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORWIDI_IDX:
                this.korwidi = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORHEII_IDX:
                this.korheii = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORORIPOXI_IDX:
                this.kororipoxi = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORORIPOYI_IDX:
                this.kororipoyi = value;
                modifiedFields.add(nIdx);
                break;
		 default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Serves the ten String columns at indexes 6, 10, 11, 14, 18 and 23 to 27; every other index
     * throws.
     */
    @Override
    public String getStringField(final int nIdx) {
        switch (nIdx) {
            case KOR_KORBEZC_IDX:
                return korbezc;
			 case KOR_KORINFC_IDX:
                return korinfc;
			 case KOR_KORBNAC_IDX:
                return korbnac;
			 case KOR_KORBNEC_IDX:
                return korbnec;
			 case KOR_KORTXTC_IDX:
                return kortxtc;
			 case KOR_KORVF1C_IDX:
                return korvf1c;
			 case KOR_KORVF2C_IDX:
                return korvf2c;
			 case KOR_KORVF3C_IDX:
                return korvf3c;
			 case KOR_KORVF4C_IDX:
                return korvf4c;
			 case KOR_KORVF5C_IDX:
                return korvf5c;
		 default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Null is rejected before the index is looked at, so no String column can be set to null by
     * index either; like the other index-based setters it records no condition.
     */
    @Override
    public void setStringField(final int nIdx, final String value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case KOR_KORBEZC_IDX:
                this.korbezc = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORINFC_IDX:
                this.korinfc = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORBNAC_IDX:
                this.korbnac = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORBNEC_IDX:
                this.korbnec = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORTXTC_IDX:
                this.kortxtc = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORVF1C_IDX:
                this.korvf1c = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORVF2C_IDX:
                this.korvf2c = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORVF3C_IDX:
                this.korvf3c = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORVF4C_IDX:
                this.korvf4c = value;
                modifiedFields.add(nIdx);
                break;
			 case KOR_KORVF5C_IDX:
                this.korvf5c = value;
                modifiedFields.add(nIdx);
                break;
		 default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Builds the key object from the current key values; the ints are passed by value, so later
     * changes to korkeyi or korsdskeyi do not reach a key object created earlier.
     */
    @Override
    public KorKeyObj createKeyObj() {
        return new KorKeyObj(korkeyi, korsdskeyi);
    }

    /**
     * Returns KEYLIST itself, the array the KorKeyObj constructor iterates to mark the key
     * columns.
     */
    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }

    
    /**
     * Returns the table reference metadata held by KorDataRef; nothing else in this class reads
     * it.
     */
    @Override
    public TableRefInfo[] getTableRefInfo() {
        return KorDataRef.TABLEREFINFO;
    }

	
	
    /**
     * Key setter: besides marking index 0, it changes getCMHash, hashCode and the key that
     * createKeyObj returns.
     */
    public void setKorkeyi(final int value) {
        assertIsWriteable();
        this.korkeyi = value;
        modifiedFields.add(KOR_KORKEYI_IDX);
    }

    public int getKorkeyi() {
        return korkeyi;
    }

    /**
     * Stores the condition in fieldConditions under index 0 beside the value. A later call to the
     * one-argument overload keeps this condition, since that overload leaves fieldConditions
     * alone; only another conditioned call or assign replaces it.
     */
    public void setKorkeyi(final int value, final ConditionEnum condition) {
        assertIsWriteable();
        this.korkeyi = value;
        modifiedFields.add(KOR_KORKEYI_IDX);
        fieldConditions.put(KOR_KORKEYI_IDX, condition);
    }

    /**
     * Second key column at index 1; it moves the upper half of the hashCode input but leaves
     * getCMHash unchanged.
     */
    public void setKorsdskeyi(final int value) {
        assertIsWriteable();
        this.korsdskeyi = value;
        modifiedFields.add(KOR_KORSDSKEYI_IDX);
    }

    public int getKorsdskeyi() {
        return korsdskeyi;
    }

    public void setKorsdskeyi(final int value, final ConditionEnum condition) {
        assertIsWriteable();
        this.korsdskeyi = value;
        modifiedFields.add(KOR_KORSDSKEYI_IDX);
        fieldConditions.put(KOR_KORSDSKEYI_IDX, condition);
    }

    /**
     * An ordinary int column: outside the key and the hash, yet still compared by equals.
     */
    public void setKorobjkeyi(final int value) {
        assertIsWriteable();
        this.korobjkeyi = value;
        modifiedFields.add(KOR_KOROBJKEYI_IDX);
    }

    public int getKorobjkeyi() {
        return korobjkeyi;
    }

    public void setKorobjkeyi(final int value, final ConditionEnum condition) {
        assertIsWriteable();
        this.korobjkeyi = value;
        modifiedFields.add(KOR_KOROBJKEYI_IDX);
        fieldConditions.put(KOR_KOROBJKEYI_IDX, condition);
    }

    /**
     * Takes a short, so int arguments need an explicit cast, and a cast wraps values outside
     * -32768 to 32767: (short) 40000 is -25536.
     */
    public void setKortyps(final short value) {
        assertIsWriteable();
        this.kortyps = value;
        modifiedFields.add(KOR_KORTYPS_IDX);
    }

    public short getKortyps() {
        return kortyps;
    }

    public void setKortyps(final short value, final ConditionEnum condition) {
        assertIsWriteable();
        this.kortyps = value;
        modifiedFields.add(KOR_KORTYPS_IDX);
        fieldConditions.put(KOR_KORTYPS_IDX, condition);
    }

    public void setKorvarkeyi(final int value) {
        assertIsWriteable();
        this.korvarkeyi = value;
        modifiedFields.add(KOR_KORVARKEYI_IDX);
    }

    public int getKorvarkeyi() {
        return korvarkeyi;
    }

    public void setKorvarkeyi(final int value, final ConditionEnum condition) {
        assertIsWriteable();
        this.korvarkeyi = value;
        modifiedFields.add(KOR_KORVARKEYI_IDX);
        fieldConditions.put(KOR_KORVARKEYI_IDX, condition);
    }

    public void setKorstakeys(final short value) {
        assertIsWriteable();
        this.korstakeys = value;
        modifiedFields.add(KOR_KORSTAKEYS_IDX);
    }

    public short getKorstakeys() {
        return korstakeys;
    }

    public void setKorstakeys(final short value, final ConditionEnum condition) {
        assertIsWriteable();
        this.korstakeys = value;
        modifiedFields.add(KOR_KORSTAKEYS_IDX);
        fieldConditions.put(KOR_KORSTAKEYS_IDX, condition);
    }

    /**
     * String and Date setters run the null check before assertIsWriteable, so on a read-only
     * instance a null argument reports the null failure first; the numeric setters only run the
     * writability check.
     */
    public void setKorbezc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.korbezc = value;
        modifiedFields.add(KOR_KORBEZC_IDX);
    }

    public String getKorbezc() {
        return korbezc;
    }

    /**
     * Both checks come before any write, so a rejected value leaves the column, modifiedFields and
     * fieldConditions unchanged.
     */
    public void setKorbezc(final String value, final ConditionEnum condition) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.korbezc = value;
        modifiedFields.add(KOR_KORBEZC_IDX);
        fieldConditions.put(KOR_KORBEZC_IDX, condition);
    }

    public void setKorsnrs(final short value) {
        assertIsWriteable();
        this.korsnrs = value;
        modifiedFields.add(KOR_KORSNRS_IDX);
    }

    public short getKorsnrs() {
        return korsnrs;
    }

    public void setKorsnrs(final short value, final ConditionEnum condition) {
        assertIsWriteable();
        this.korsnrs = value;
        modifiedFields.add(KOR_KORSNRS_IDX);
        fieldConditions.put(KOR_KORSNRS_IDX, condition);
    }

    public void setKorpoxi(final int value) {
        assertIsWriteable();
        this.korpoxi = value;
        modifiedFields.add(KOR_KORPOXI_IDX);
    }

    public int getKorpoxi() {
        return korpoxi;
    }

    public void setKorpoxi(final int value, final ConditionEnum condition) {
        assertIsWriteable();
        this.korpoxi = value;
        modifiedFields.add(KOR_KORPOXI_IDX);
        fieldConditions.put(KOR_KORPOXI_IDX, condition);
    }

    public void setKorpoyi(final int value) {
        assertIsWriteable();
        this.korpoyi = value;
        modifiedFields.add(KOR_KORPOYI_IDX);
    }

    public int getKorpoyi() {
        return korpoyi;
    }

    public void setKorpoyi(final int value, final ConditionEnum condition) {
        assertIsWriteable();
        this.korpoyi = value;
        modifiedFields.add(KOR_KORPOYI_IDX);
        fieldConditions.put(KOR_KORPOYI_IDX, condition);
    }

    public void setKorinfc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.korinfc = value;
        modifiedFields.add(KOR_KORINFC_IDX);
    }

    public String getKorinfc() {
        return korinfc;
    }

    public void setKorinfc(final String value, final ConditionEnum condition) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.korinfc = value;
        modifiedFields.add(KOR_KORINFC_IDX);
        fieldConditions.put(KOR_KORINFC_IDX, condition);
    }

    public void setKorbnac(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.korbnac = value;
        modifiedFields.add(KOR_KORBNAC_IDX);
    }

    public String getKorbnac() {
        return korbnac;
    }

    public void setKorbnac(final String value, final ConditionEnum condition) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.korbnac = value;
        modifiedFields.add(KOR_KORBNAC_IDX);
        fieldConditions.put(KOR_KORBNAC_IDX, condition);
    }

    /**
     * Keeps the caller's Date object; if the caller changes that object afterwards, this column
     * changes with it, and so does every clone made since.
     */
    public void setKordfsd(final java.util.Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.kordfsd = value;
        modifiedFields.add(KOR_KORDFSD_IDX);
    }

    public java.util.Date getKordfsd() {
        return kordfsd;
    }

    public void setKordfsd(final java.util.Date value, final ConditionEnum condition) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.kordfsd = value;
        modifiedFields.add(KOR_KORDFSD_IDX);
        fieldConditions.put(KOR_KORDFSD_IDX, condition);
    }

    public void setKorflfs(final short value) {
        assertIsWriteable();
        this.korflfs = value;
        modifiedFields.add(KOR_KORFLFS_IDX);
    }

    public short getKorflfs() {
        return korflfs;
    }

    public void setKorflfs(final short value, final ConditionEnum condition) {
        assertIsWriteable();
        this.korflfs = value;
        modifiedFields.add(KOR_KORFLFS_IDX);
        fieldConditions.put(KOR_KORFLFS_IDX, condition);
    }

    public void setKorbnec(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.korbnec = value;
        modifiedFields.add(KOR_KORBNEC_IDX);
    }

    public String getKorbnec() {
        return korbnec;
    }

    public void setKorbnec(final String value, final ConditionEnum condition) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.korbnec = value;
        modifiedFields.add(KOR_KORBNEC_IDX);
        fieldConditions.put(KOR_KORBNEC_IDX, condition);
    }

    public void setKordted(final java.util.Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.kordted = value;
        modifiedFields.add(KOR_KORDTED_IDX);
    }

    public java.util.Date getKordted() {
        return kordted;
    }

    public void setKordted(final java.util.Date value, final ConditionEnum condition) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.kordted = value;
        modifiedFields.add(KOR_KORDTED_IDX);
        fieldConditions.put(KOR_KORDTED_IDX, condition);
    }

    public void setKorsyms(final short value) {
        assertIsWriteable();
        this.korsyms = value;
        modifiedFields.add(KOR_KORSYMS_IDX);
    }

    public short getKorsyms() {
        return korsyms;
    }

    public void setKorsyms(final short value, final ConditionEnum condition) {
        assertIsWriteable();
        this.korsyms = value;
        modifiedFields.add(KOR_KORSYMS_IDX);
        fieldConditions.put(KOR_KORSYMS_IDX, condition);
    }

    public void setKorvnrs(final short value) {
        assertIsWriteable();
        this.korvnrs = value;
        modifiedFields.add(KOR_KORVNRS_IDX);
    }

    public short getKorvnrs() {
        return korvnrs;
    }

    public void setKorvnrs(final short value, final ConditionEnum condition) {
        assertIsWriteable();
        this.korvnrs = value;
        modifiedFields.add(KOR_KORVNRS_IDX);
        fieldConditions.put(KOR_KORVNRS_IDX, condition);
    }

    public void setKortxtc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.kortxtc = value;
        modifiedFields.add(KOR_KORTXTC_IDX);
    }

    public String getKortxtc() {
        return kortxtc;
    }

    public void setKortxtc(final String value, final ConditionEnum condition) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.kortxtc = value;
        modifiedFields.add(KOR_KORTXTC_IDX);
        fieldConditions.put(KOR_KORTXTC_IDX, condition);
    }

    public void setKorwidi(final int value) {
        assertIsWriteable();
        this.korwidi = value;
        modifiedFields.add(KOR_KORWIDI_IDX);
    }

    public int getKorwidi() {
        return korwidi;
    }

    public void setKorwidi(final int value, final ConditionEnum condition) {
        assertIsWriteable();
        this.korwidi = value;
        modifiedFields.add(KOR_KORWIDI_IDX);
        fieldConditions.put(KOR_KORWIDI_IDX, condition);
    }

    public void setKorheii(final int value) {
        assertIsWriteable();
        this.korheii = value;
        modifiedFields.add(KOR_KORHEII_IDX);
    }

    public int getKorheii() {
        return korheii;
    }

    public void setKorheii(final int value, final ConditionEnum condition) {
        assertIsWriteable();
        this.korheii = value;
        modifiedFields.add(KOR_KORHEII_IDX);
        fieldConditions.put(KOR_KORHEII_IDX, condition);
    }

    public void setKorshas(final short value) {
        assertIsWriteable();
        this.korshas = value;
        modifiedFields.add(KOR_KORSHAS_IDX);
    }

    public short getKorshas() {
        return korshas;
    }

    public void setKorshas(final short value, final ConditionEnum condition) {
        assertIsWriteable();
        this.korshas = value;
        modifiedFields.add(KOR_KORSHAS_IDX);
        fieldConditions.put(KOR_KORSHAS_IDX, condition);
    }

    public void setKordatd(final java.util.Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.kordatd = value;
        modifiedFields.add(KOR_KORDATD_IDX);
    }

    public java.util.Date getKordatd() {
        return kordatd;
    }

    public void setKordatd(final java.util.Date value, final ConditionEnum condition) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.kordatd = value;
        modifiedFields.add(KOR_KORDATD_IDX);
        fieldConditions.put(KOR_KORDATD_IDX, condition);
    }

    /**
     * The columns korvf1c to korvf5c at indexes 23 to 27 use one identical setter and getter
     * pattern and differ only in field and index.
     */
    public void setKorvf1c(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.korvf1c = value;
        modifiedFields.add(KOR_KORVF1C_IDX);
    }

    public String getKorvf1c() {
        return korvf1c;
    }

    public void setKorvf1c(final String value, final ConditionEnum condition) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.korvf1c = value;
        modifiedFields.add(KOR_KORVF1C_IDX);
        fieldConditions.put(KOR_KORVF1C_IDX, condition);
    }

    public void setKorvf2c(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.korvf2c = value;
        modifiedFields.add(KOR_KORVF2C_IDX);
    }

    public String getKorvf2c() {
        return korvf2c;
    }

    public void setKorvf2c(final String value, final ConditionEnum condition) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.korvf2c = value;
        modifiedFields.add(KOR_KORVF2C_IDX);
        fieldConditions.put(KOR_KORVF2C_IDX, condition);
    }

    public void setKorvf3c(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.korvf3c = value;
        modifiedFields.add(KOR_KORVF3C_IDX);
    }

    public String getKorvf3c() {
        return korvf3c;
    }

    public void setKorvf3c(final String value, final ConditionEnum condition) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.korvf3c = value;
        modifiedFields.add(KOR_KORVF3C_IDX);
        fieldConditions.put(KOR_KORVF3C_IDX, condition);
    }

    public void setKorvf4c(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.korvf4c = value;
        modifiedFields.add(KOR_KORVF4C_IDX);
    }

    public String getKorvf4c() {
        return korvf4c;
    }

    public void setKorvf4c(final String value, final ConditionEnum condition) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.korvf4c = value;
        modifiedFields.add(KOR_KORVF4C_IDX);
        fieldConditions.put(KOR_KORVF4C_IDX, condition);
    }

    public void setKorvf5c(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.korvf5c = value;
        modifiedFields.add(KOR_KORVF5C_IDX);
    }

    public String getKorvf5c() {
        return korvf5c;
    }

    public void setKorvf5c(final String value, final ConditionEnum condition) {
        SafeGuard.notNull(value, "Set method called with null value");
        
        assertIsWriteable();
        this.korvf5c = value;
        modifiedFields.add(KOR_KORVF5C_IDX);
        fieldConditions.put(KOR_KORVF5C_IDX, condition);
    }

    public void setKororipoxi(final int value) {
        assertIsWriteable();
        this.kororipoxi = value;
        modifiedFields.add(KOR_KORORIPOXI_IDX);
    }

    public int getKororipoxi() {
        return kororipoxi;
    }

    public void setKororipoxi(final int value, final ConditionEnum condition) {
        assertIsWriteable();
        this.kororipoxi = value;
        modifiedFields.add(KOR_KORORIPOXI_IDX);
        fieldConditions.put(KOR_KORORIPOXI_IDX, condition);
    }

    public void setKororipoyi(final int value) {
        assertIsWriteable();
        this.kororipoyi = value;
        modifiedFields.add(KOR_KORORIPOYI_IDX);
    }

    public int getKororipoyi() {
        return kororipoyi;
    }

    public void setKororipoyi(final int value, final ConditionEnum condition) {
        assertIsWriteable();
        this.kororipoyi = value;
        modifiedFields.add(KOR_KORORIPOYI_IDX);
        fieldConditions.put(KOR_KORORIPOYI_IDX, condition);
    }

	

    /**
     * Collects values on a private working KorDataTO and returns copies from build, so one builder
     * can produce several independent instances and its methods never write into the object it was
     * started from.
     */
    public static class Builder {

        /**
         * Working instance that each builder setter writes into; only the constructors assign it.
         */
        KorDataTO data;

        /**
         * Starts from a cleared instance, so a build with no setter calls returns zeroed columns
         * and no modified indexes.
         */
        public Builder() {
            data = new KorDataTO();
        }

        /**
         * Clones the template so builder calls leave the caller's object alone; the clone carries
         * the template's modifiedFields and fieldConditions over through assign. A null template
         * throws NullPointerException.
         */
        public Builder(KorDataTO data) {
            this.data = data.clone();
        }

        /**
         * Each call returns a fresh clone, so setters called after build do not reach instances
         * already built; Date objects given to the builder are still shared by all of them.
         */
        public KorDataTO build() {
            return data.clone();
        }

		 /**
		  * Each builder setter forwards to the matching KorDataTO setter and returns this for
		  * chaining, so the null and writability checks fire at the builder call, not at build.
		  */
		 public Builder setKorkeyi(final int value) {
            data.setKorkeyi(value);
            return this;
        }
		 
		 /**
		  * Condition variants pass the ConditionEnum along, so it lands in the working instance's
		  * fieldConditions and is copied into every later build result.
		  */
		 public Builder setKorkeyi(final int value, final ConditionEnum condition) {
            data.setKorkeyi(value, condition);
            return this;
        }
		 
		 public Builder setKorsdskeyi(final int value) {
            data.setKorsdskeyi(value);
            return this;
        }
		 
		 public Builder setKorsdskeyi(final int value, final ConditionEnum condition) {
            data.setKorsdskeyi(value, condition);
            return this;
        }
		 
		 public Builder setKorobjkeyi(final int value) {
            data.setKorobjkeyi(value);
            return this;
        }
		 
		 public Builder setKorobjkeyi(final int value, final ConditionEnum condition) {
            data.setKorobjkeyi(value, condition);
            return this;
        }
		 
		 /**
		  * Short-typed like the instance setter, so a literal argument needs a cast, for example
		  * setKortyps((short) 2).
		  */
		 public Builder setKortyps(final short value) {
            data.setKortyps(value);
            return this;
        }
		 
		 public Builder setKortyps(final short value, final ConditionEnum condition) {
            data.setKortyps(value, condition);
            return this;
        }
		 
		 public Builder setKorvarkeyi(final int value) {
            data.setKorvarkeyi(value);
            return this;
        }
		 
		 public Builder setKorvarkeyi(final int value, final ConditionEnum condition) {
            data.setKorvarkeyi(value, condition);
            return this;
        }
		 
		 public Builder setKorstakeys(final short value) {
            data.setKorstakeys(value);
            return this;
        }
		 
		 public Builder setKorstakeys(final short value, final ConditionEnum condition) {
            data.setKorstakeys(value, condition);
            return this;
        }
		 
		 public Builder setKorbezc(final String value) {
            data.setKorbezc(value);
            return this;
        }
		 
		 public Builder setKorbezc(final String value, final ConditionEnum condition) {
            data.setKorbezc(value, condition);
            return this;
        }
		 
		 public Builder setKorsnrs(final short value) {
            data.setKorsnrs(value);
            return this;
        }
		 
		 public Builder setKorsnrs(final short value, final ConditionEnum condition) {
            data.setKorsnrs(value, condition);
            return this;
        }
		 
		 public Builder setKorpoxi(final int value) {
            data.setKorpoxi(value);
            return this;
        }
		 
		 public Builder setKorpoxi(final int value, final ConditionEnum condition) {
            data.setKorpoxi(value, condition);
            return this;
        }
		 
		 public Builder setKorpoyi(final int value) {
            data.setKorpoyi(value);
            return this;
        }
		 
		 public Builder setKorpoyi(final int value, final ConditionEnum condition) {
            data.setKorpoyi(value, condition);
            return this;
        }
		 
		 public Builder setKorinfc(final String value) {
            data.setKorinfc(value);
            return this;
        }
		 
		 public Builder setKorinfc(final String value, final ConditionEnum condition) {
            data.setKorinfc(value, condition);
            return this;
        }
		 
		 public Builder setKorbnac(final String value) {
            data.setKorbnac(value);
            return this;
        }
		 
		 public Builder setKorbnac(final String value, final ConditionEnum condition) {
            data.setKorbnac(value, condition);
            return this;
        }
		 
		 public Builder setKordfsd(final java.util.Date value) {
            data.setKordfsd(value);
            return this;
        }
		 
		 public Builder setKordfsd(final java.util.Date value, final ConditionEnum condition) {
            data.setKordfsd(value, condition);
            return this;
        }
		 
		 public Builder setKorflfs(final short value) {
            data.setKorflfs(value);
            return this;
        }
		 
		 public Builder setKorflfs(final short value, final ConditionEnum condition) {
            data.setKorflfs(value, condition);
            return this;
        }
		 
		 public Builder setKorbnec(final String value) {
            data.setKorbnec(value);
            return this;
        }
		 
		 public Builder setKorbnec(final String value, final ConditionEnum condition) {
            data.setKorbnec(value, condition);
            return this;
        }
		 
		 public Builder setKordted(final java.util.Date value) {
            data.setKordted(value);
            return this;
        }
		 
		 public Builder setKordted(final java.util.Date value, final ConditionEnum condition) {
            data.setKordted(value, condition);
            return this;
        }
		 
		 public Builder setKorsyms(final short value) {
            data.setKorsyms(value);
            return this;
        }
		 
		 public Builder setKorsyms(final short value, final ConditionEnum condition) {
            data.setKorsyms(value, condition);
            return this;
        }
		 
		 public Builder setKorvnrs(final short value) {
            data.setKorvnrs(value);
            return this;
        }
		 
		 public Builder setKorvnrs(final short value, final ConditionEnum condition) {
            data.setKorvnrs(value, condition);
            return this;
        }
		 
		 public Builder setKortxtc(final String value) {
            data.setKortxtc(value);
            return this;
        }
		 
		 public Builder setKortxtc(final String value, final ConditionEnum condition) {
            data.setKortxtc(value, condition);
            return this;
        }
		 
		 public Builder setKorwidi(final int value) {
            data.setKorwidi(value);
            return this;
        }
		 
		 public Builder setKorwidi(final int value, final ConditionEnum condition) {
            data.setKorwidi(value, condition);
            return this;
        }
		 
		 public Builder setKorheii(final int value) {
            data.setKorheii(value);
            return this;
        }
		 
		 public Builder setKorheii(final int value, final ConditionEnum condition) {
            data.setKorheii(value, condition);
            return this;
        }
		 
		 public Builder setKorshas(final short value) {
            data.setKorshas(value);
            return this;
        }
		 
		 public Builder setKorshas(final short value, final ConditionEnum condition) {
            data.setKorshas(value, condition);
            return this;
        }
		 
		 public Builder setKordatd(final java.util.Date value) {
            data.setKordatd(value);
            return this;
        }
		 
		 public Builder setKordatd(final java.util.Date value, final ConditionEnum condition) {
            data.setKordatd(value, condition);
            return this;
        }
		 
		 public Builder setKorvf1c(final String value) {
            data.setKorvf1c(value);
            return this;
        }
		 
		 public Builder setKorvf1c(final String value, final ConditionEnum condition) {
            data.setKorvf1c(value, condition);
            return this;
        }
		 
		 public Builder setKorvf2c(final String value) {
            data.setKorvf2c(value);
            return this;
        }
		 
		 public Builder setKorvf2c(final String value, final ConditionEnum condition) {
            data.setKorvf2c(value, condition);
            return this;
        }
		 
		 public Builder setKorvf3c(final String value) {
            data.setKorvf3c(value);
            return this;
        }
		 
		 public Builder setKorvf3c(final String value, final ConditionEnum condition) {
            data.setKorvf3c(value, condition);
            return this;
        }
		 
		 public Builder setKorvf4c(final String value) {
            data.setKorvf4c(value);
            return this;
        }
		 
		 public Builder setKorvf4c(final String value, final ConditionEnum condition) {
            data.setKorvf4c(value, condition);
            return this;
        }
		 
		 public Builder setKorvf5c(final String value) {
            data.setKorvf5c(value);
            return this;
        }
		 
		 public Builder setKorvf5c(final String value, final ConditionEnum condition) {
            data.setKorvf5c(value, condition);
            return this;
        }
		 
		 public Builder setKororipoxi(final int value) {
            data.setKororipoxi(value);
            return this;
        }
		 
		 public Builder setKororipoxi(final int value, final ConditionEnum condition) {
            data.setKororipoxi(value, condition);
            return this;
        }
		 
		 /**
		  * Calling a setter twice for one column keeps only the last value; the index is already
		  * marked after the first call, and any condition from an earlier conditioned call stays
		  * in place.
		  */
		 public Builder setKororipoyi(final int value) {
            data.setKororipoyi(value);
            return this;
        }
		 
		 public Builder setKororipoyi(final int value, final ConditionEnum condition) {
            data.setKororipoyi(value, condition);
            return this;
        }
		             
    }
}
