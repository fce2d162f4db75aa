/*
 * Holds one row of the "kath" table as 41 typed Java fields. Field metadata sits in the static
 * FIELDINFO array, and each *_IDX constant is both a position in that array and a case label in
 * the index-based get/set switches. Every write, whether through a named setter, an index-based
 * setter or the Builder, first passes assertIsWriteable and then records the field's index in the
 * inherited modifiedFields. The conditional setter overloads also store a ConditionEnum per index
 * in fieldConditions. Identity and hashing rest on the single key field kathlogkeyi, which
 * KathKeyObj carries to and from this class.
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

/**
 * Gets modifiedFields, fieldConditions, notBindableFields, assertIsWriteable and indexOf from its
 * superclasses. Every mutator here keeps those collections in step with the plain fields. Fields
 * fall into four storage types: three shorts, fifteen ints, eighteen Strings and five Dates. Each
 * typed switch accessor accepts only the indices of its own group.
 */
public final class KathData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Each constant must equal the position of its FieldInfo in FIELDINFO, because the static and
     * instance metadata getters index that array directly. The switch methods below use the same
     * numbers as case labels, so renumbering one constant means changing both places.
     */
    public static final int KATH_KATHLOGKEYI_IDX  = 0;
    public static final int KATH_KATHACCS_IDX     = 1;
    public static final int KATH_KATHATSD_IDX     = 2;
    public static final int KATH_KATHAINC_IDX     = 3;
    public static final int KATH_KATHKEYI_IDX     = 4;
    public static final int KATH_KATHKTYKEYI_IDX  = 5;
    public static final int KATH_KATHSAIKEYI_IDX  = 6;
    public static final int KATH_KATHPAVKEYI_IDX  = 7;
    public static final int KATH_KATHKAVKEYI_IDX  = 8;
    public static final int KATH_KATHVGBKEYI_IDX  = 9;
    public static final int KATH_KATHABPKEYI_IDX  = 10;
    public static final int KATH_KATHCLTKEYI_IDX  = 11;
    public static final int KATH_KATHBEZC_IDX     = 12;
    public static final int KATH_KATHSZLS_IDX     = 13;
    public static final int KATH_KATHDFSD_IDX     = 14;
    public static final int KATH_KATHINFC_IDX     = 15;
    public static final int KATH_KATHSPES_IDX     = 16;
    public static final int KATH_KATHIMPC_IDX     = 17;
    public static final int KATH_KATHPWII_IDX     = 18;
    public static final int KATH_KATHPHEI_IDX     = 19;
    public static final int KATH_KATHLF1I_IDX     = 20;
    public static final int KATH_KATHLF2I_IDX     = 21;
    public static final int KATH_KATHLF3I_IDX     = 22;
    public static final int KATH_KATHVF1C_IDX     = 23;
    public static final int KATH_KATHVF2C_IDX     = 24;
    public static final int KATH_KATHVF3C_IDX     = 25;
    public static final int KATH_KATHINAC_IDX     = 26;
    public static final int KATH_KATHPF1C_IDX     = 27;
    public static final int KATH_KATHPF2C_IDX     = 28;
    public static final int KATH_KATHPF3C_IDX     = 29;
    public static final int KATH_KATHPF4C_IDX     = 30;
    public static final int KATH_KATHPF5C_IDX     = 31;
    public static final int KATH_KATHPF6C_IDX     = 32;
    public static final int KATH_KATHPF7C_IDX     = 33;
    public static final int KATH_KATHPF8C_IDX     = 34;
    public static final int KATH_KATHPF9C_IDX     = 35;
    public static final int KATH_KATHPF10C_IDX    = 36;
    public static final int KATH_KATHVFRD_IDX     = 37;
    public static final int KATH_KATHFLGI_IDX     = 38;
    public static final int KATH_KATHVTOD_IDX     = 39;
    /**
     * This is the highest index, so FIELDINFO must hold exactly 41 entries, numbered 0 to 40 with
     * no gaps.
     */
    public static final int KATH_KATHDLAD_IDX     = 40;


    /**
     * Entries are listed in index order and pass their own index as the first argument, which
     * keeps FIELDINFO[i] describing field i. The other numbers are handed to FieldInfo unchanged
     * and read back only through getType, getFlags, getLength and getField. No setter in this
     * class checks String lengths against them.
     */
    public final static FieldInfo[] FIELDINFO = {
        new FieldInfo(KATH_KATHLOGKEYI_IDX,1,2,"kathlogkeyi",0, LagoDbVersionEnum.LAGO_5_22_0.value),
        new FieldInfo(KATH_KATHACCS_IDX   ,0,1,"kathaccs"   ,0,0),
        new FieldInfo(KATH_KATHATSD_IDX   ,0,8,"kathatsd"   ,0,0),
        new FieldInfo(KATH_KATHAINC_IDX   ,2,14,"kathainc"   ,250,0),
        new FieldInfo(KATH_KATHKEYI_IDX   ,8,2,"kathkeyi"   ,0,0),
        new FieldInfo(KATH_KATHKTYKEYI_IDX,8,2,"kathktykeyi",0,0),
        new FieldInfo(KATH_KATHSAIKEYI_IDX,10,2,"kathsaikeyi",0,0),
        new FieldInfo(KATH_KATHPAVKEYI_IDX,10,2,"kathpavkeyi",0,0),
        new FieldInfo(KATH_KATHKAVKEYI_IDX,10,2,"kathkavkeyi",0,0),
        new FieldInfo(KATH_KATHVGBKEYI_IDX,10,2,"kathvgbkeyi",0,0),
        new FieldInfo(KATH_KATHABPKEYI_IDX,10,2,"kathabpkeyi",0,0),
        new FieldInfo(KATH_KATHCLTKEYI_IDX,10,2,"kathcltkeyi",0,0),
        new FieldInfo(KATH_KATHBEZC_IDX   ,0,14,"kathbezc"   ,80,0),
        new FieldInfo(KATH_KATHSZLS_IDX   ,2,1,"kathszls"   ,0,0),
        new FieldInfo(KATH_KATHDFSD_IDX   ,2,8,"kathdfsd"   ,0,0),
        new FieldInfo(KATH_KATHINFC_IDX   ,2,14,"kathinfc"   ,2000,0),
        new FieldInfo(KATH_KATHSPES_IDX   ,0,1,"kathspes"   ,0,0),
        new FieldInfo(KATH_KATHIMPC_IDX   ,2,14,"kathimpc"   ,100,0),
        new FieldInfo(KATH_KATHPWII_IDX   ,2,2,"kathpwii"   ,0,0),
        new FieldInfo(KATH_KATHPHEI_IDX   ,2,2,"kathphei"   ,0,0),
        new FieldInfo(KATH_KATHLF1I_IDX   ,2,2,"kathlf1i"   ,0,0),
        new FieldInfo(KATH_KATHLF2I_IDX   ,2,2,"kathlf2i"   ,0,0),
        new FieldInfo(KATH_KATHLF3I_IDX   ,2,2,"kathlf3i"   ,0,0),
        new FieldInfo(KATH_KATHVF1C_IDX   ,2,14,"kathvf1c"   ,200,0),
        new FieldInfo(KATH_KATHVF2C_IDX   ,2,14,"kathvf2c"   ,200,0),
        new FieldInfo(KATH_KATHVF3C_IDX   ,2,14,"kathvf3c"   ,200,0),
        new FieldInfo(KATH_KATHINAC_IDX   ,2,14,"kathinac"   ,100,0),
        new FieldInfo(KATH_KATHPF1C_IDX   ,2,14,"kathpf1c"   ,2000,0),
        new FieldInfo(KATH_KATHPF2C_IDX   ,2,14,"kathpf2c"   ,2000,0),
        new FieldInfo(KATH_KATHPF3C_IDX   ,2,14,"kathpf3c"   ,2000,0),
        new FieldInfo(KATH_KATHPF4C_IDX   ,2,14,"kathpf4c"   ,2000,0),
        new FieldInfo(KATH_KATHPF5C_IDX   ,2,14,"kathpf5c"   ,2000,0),
        new FieldInfo(KATH_KATHPF6C_IDX   ,2,14,"kathpf6c"   ,2000,0),
        new FieldInfo(KATH_KATHPF7C_IDX   ,2,14,"kathpf7c"   ,2000,0),
        new FieldInfo(KATH_KATHPF8C_IDX   ,2,14,"kathpf8c"   ,2000,0),
        new FieldInfo(KATH_KATHPF9C_IDX   ,2,14,"kathpf9c"   ,2000,0),
        new FieldInfo(KATH_KATHPF10C_IDX  ,2,14,"kathpf10c"  ,2000,0),
        new FieldInfo(KATH_KATHVFRD_IDX   ,2,8,"kathvfrd"   ,0,0),
        new FieldInfo(KATH_KATHFLGI_IDX   ,2,2,"kathflgi"   ,0,0),
        new FieldInfo(KATH_KATHVTOD_IDX   ,2,8,"kathvtod"   ,0,0),
        new FieldInfo(KATH_KATHDLAD_IDX   ,2,8,"kathdlad"   ,0,0)
    };
    /**
     * Binds the table name "kath" to FIELDINFO. getTabName and getTableInfo both read from this
     * single static instance.
     */
    public static final TableInfo TABLEINFO = new TableInfo("kath",FIELDINFO,0);
    /**
     * Lists kathlogkeyi as the only key field. The KathKeyObj constructor marks every entry of
     * this list as modified, so adding a key field here changes what that constructor records.
     */
    private static final int[] KEYLIST = {KATH_KATHLOGKEYI_IDX};

    /**
     * The backing fields hold no values until clear or assign runs. Every constructor calls one of
     * the two before anything else.
     */
    private int   kathlogkeyi;
    private short kathaccs;
    /**
     * Date fields get non-null values from clear, and the named and index-based setters refuse
     * null. assign, however, copies whatever reference the source dataset holds.
     */
    private Date  kathatsd;
    /**
     * String fields start as empty strings after clear, never null, so equals and the getters see
     * "" on a fresh instance.
     */
    private String kathainc;
    private int   kathkeyi;
    private int   kathktykeyi;
    private int   kathsaikeyi;
    private int   kathpavkeyi;
    private int   kathkavkeyi;
    private int   kathvgbkeyi;
    private int   kathabpkeyi;
    private int   kathcltkeyi;
    private String kathbezc;
    private short kathszls;
    private Date  kathdfsd;
    private String kathinfc;
    private short kathspes;
    private String kathimpc;
    private int   kathpwii;
    private int   kathphei;
    private int   kathlf1i;
    private int   kathlf2i;
    private int   kathlf3i;
    private String kathvf1c;
    private String kathvf2c;
    private String kathvf3c;
    private String kathinac;
    private String kathpf1c;
    private String kathpf2c;
    private String kathpf3c;
    private String kathpf4c;
    private String kathpf5c;
    private String kathpf6c;
    private String kathpf7c;
    private String kathpf8c;
    private String kathpf9c;
    private String kathpf10c;
    private Date  kathvfrd;
    private int   kathflgi;
    private Date  kathvtod;
    private Date  kathdlad;

    /**
     * Produces a dataset with every field at its default and nothing marked as modified.
     * createDataSet and the Builder rely on this state.
     */
    public KathData() {
        clear();
    }

    /**
     * Builds a dataset that carries only the key taken from a KathKeyObj. A null key throws
     * NullPointerException on the getter call, after clear has already run.
     */
    public KathData(KathKeyObj key) {
        clear();
        kathlogkeyi = key.getKathlogkeyi();

        // The loop marks every KEYLIST index as modified, so only the key field counts as set
        // while all other fields keep their cleared defaults. With the current KEYLIST that is
        // index 0 alone.
        modifiedFields.clear();
        for(int field : getKeyList())
            modifiedFields.add(field);
    }

    /**
     * Same result as the KathKeyObj constructor, but the key value is passed directly and index 0
     * is marked by hand instead of through getKeyList.
     */
    public KathData(int kathlogkeyi) {
        clear();
        this.kathlogkeyi = kathlogkeyi;

        // clear has already emptied modifiedFields, so after this line index 0 is its only entry.
        this.modifiedFields.add(KATH_KATHLOGKEYI_IDX);
    }

    /**
     * Does not call clear first. assign overwrites all 41 fields and replaces the three tracking
     * collections, so nothing from the default state survives.
     */
    public KathData(KathData dataset) {
        assign(dataset);
    }

    @Override
    public KathData clone() {
        // Goes through the copy constructor rather than Object.clone. The copy therefore gets its
        // own modifiedFields, fieldConditions and notBindableFields filled from this one, while
        // Date and String objects are shared by reference.
        return new KathData(this);
    }

    /**
     * The static metadata lookups work without an instance. They index FIELDINFO directly, so an
     * index outside 0 to 40 throws ArrayIndexOutOfBoundsException.
     */
    public static int numKathFields() {
        return FIELDINFO.length;
    }

    public static int getKathFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getKathFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getKathFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getKathFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Looks up the position through the inherited indexOf for this class. A result of -1 means no
     * match and becomes an IllegalArgumentException naming the field, so callers never get -1
     * back.
     */
    public static int findKathField(String fieldName) {
        int idx = indexOf(KathData.class,fieldName);
        if(idx != -1)
            return idx;

        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    /**
     * The instance counterparts of the static lookups read the same FIELDINFO array, so both give
     * identical answers for the same index.
     */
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

    public int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Returns a fresh default instance with no modified fields. Nothing is copied from this
     * object.
     */
    @Override
    public KathData createDataSet() {
        return new KathData();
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
     * Reference metadata comes from KathDataRef.TABLEREFINFO rather than from this class.
     */
    public TableRefInfo[] getTableRefInfo() {
        return KathDataRef.TABLEREFINFO;
    }

    /**
     * Copies every field and all three tracking collections from another KathData. Callers use it
     * both through the copy constructor and directly.
     */
    public void assign(AbstractDataSet value) {
        // The argument is passed to SafeGuard.notNull before the type test below, so a null input
        // is handled there and not by the instanceof check.
        SafeGuard.notNull(value,"DataSet to assign missing");
        // Only an exact KathData is accepted. Any other AbstractDataSet throws
        // IllegalArgumentException before a single field is changed.
        if(!(value instanceof KathData))
            throw new IllegalArgumentException("Expected KathData");

        KathData dataset = (KathData)value;
        // Plain assignment of each field. Primitives are copied, while Date and String fields end
        // up pointing at the same objects as the source.
        kathlogkeyi = dataset.kathlogkeyi;
        kathaccs = dataset.kathaccs;
        kathatsd = dataset.kathatsd;
        kathainc = dataset.kathainc;
        kathkeyi = dataset.kathkeyi;
        kathktykeyi = dataset.kathktykeyi;
        kathsaikeyi = dataset.kathsaikeyi;
        kathpavkeyi = dataset.kathpavkeyi;
        kathkavkeyi = dataset.kathkavkeyi;
        kathvgbkeyi = dataset.kathvgbkeyi;
        kathabpkeyi = dataset.kathabpkeyi;
        kathcltkeyi = dataset.kathcltkeyi;
        kathbezc = dataset.kathbezc;
        kathszls = dataset.kathszls;
        kathdfsd = dataset.kathdfsd;
        kathinfc = dataset.kathinfc;
        kathspes = dataset.kathspes;
        kathimpc = dataset.kathimpc;
        kathpwii = dataset.kathpwii;
        kathphei = dataset.kathphei;
        kathlf1i = dataset.kathlf1i;
        kathlf2i = dataset.kathlf2i;
        kathlf3i = dataset.kathlf3i;
        kathvf1c = dataset.kathvf1c;
        kathvf2c = dataset.kathvf2c;
        kathvf3c = dataset.kathvf3c;
        kathinac = dataset.kathinac;
        kathpf1c = dataset.kathpf1c;
        kathpf2c = dataset.kathpf2c;
        kathpf3c = dataset.kathpf3c;
        kathpf4c = dataset.kathpf4c;
        kathpf5c = dataset.kathpf5c;
        kathpf6c = dataset.kathpf6c;
        kathpf7c = dataset.kathpf7c;
        kathpf8c = dataset.kathpf8c;
        kathpf9c = dataset.kathpf9c;
        kathpf10c = dataset.kathpf10c;
        kathvfrd = dataset.kathvfrd;
        kathflgi = dataset.kathflgi;
        kathvtod = dataset.kathvtod;
        kathdlad = dataset.kathdlad;

        // Each tracking collection is emptied before it is refilled. Afterwards this dataset's
        // marks, conditions and non-bindable set match the source rather than a union of both.
        modifiedFields.clear();
        // A null collection on the source side leaves the matching collection here empty instead
        // of throwing.
        if(dataset.getModifiedFields() != null)
            modifiedFields.addAll(dataset.getModifiedFields());

        // Conditions are copied per index with putAll. Entries that exist only in this dataset
        // were removed by the clear on this line.
        fieldConditions.clear();
        if(dataset.getFieldConditions() != null)
            fieldConditions.putAll(dataset.getFieldConditions());

        notBindableFields.clear();
        if(dataset.getNotBindableFields() != null)
            notBindableFields.addAll(dataset.getNotBindableFields());
    }

    /**
     * Resets all 41 fields to their defaults: zero for numbers, "" for Strings and the default
     * date for Dates. Among the tracking collections only modifiedFields is reset; fieldConditions
     * and notBindableFields keep their entries.
     */
    public void clear() {
        modifiedFields.clear();
        kathlogkeyi = 0;
        kathaccs = 0;
        // Each Date field gets its own Date copied from CMDate.getDefaultDate().getTime().
        // Changing one field's Date in place therefore cannot affect another field or the default
        // itself.
        kathatsd = new Date(CMDate.getDefaultDate().getTime());
        kathainc = "";
        kathkeyi = 0;
        kathktykeyi = 0;
        kathsaikeyi = 0;
        kathpavkeyi = 0;
        kathkavkeyi = 0;
        kathvgbkeyi = 0;
        kathabpkeyi = 0;
        kathcltkeyi = 0;
        kathbezc = "";
        kathszls = 0;
        kathdfsd = new Date(CMDate.getDefaultDate().getTime());
        kathinfc = "";
        kathspes = 0;
        kathimpc = "";
        kathpwii = 0;
        kathphei = 0;
        kathlf1i = 0;
        kathlf2i = 0;
        kathlf3i = 0;
        kathvf1c = "";
        kathvf2c = "";
        kathvf3c = "";
        kathinac = "";
        kathpf1c = "";
        kathpf2c = "";
        kathpf3c = "";
        kathpf4c = "";
        kathpf5c = "";
        kathpf6c = "";
        kathpf7c = "";
        kathpf8c = "";
        kathpf9c = "";
        kathpf10c = "";
        kathvfrd = new Date(CMDate.getDefaultDate().getTime());
        kathflgi = 0;
        kathvtod = new Date(CMDate.getDefaultDate().getTime());
        kathdlad = new Date(CMDate.getDefaultDate().getTime());
    }

    /**
     * Compares all 41 fields. The modified set, the conditions and the non-bindable fields are not
     * compared, so two datasets with equal values are equal even if different fields are marked as
     * set.
     */
    @Override
    public boolean equals(Object value) {
        // A reference match returns true at once, before any field is compared.
        if(this == value)
            return true;

        // instanceof also rejects null, so equals(null) is false without a separate check.
        if( !(value instanceof KathData) )
            return false;

        KathData other = (KathData)value;
        // The && chain stops comparing after the first mismatch, because every later line leaves a
        // false equal unchanged.
        boolean equal = true;
        equal = equal && kathlogkeyi == other.kathlogkeyi;
        equal = equal && kathaccs == other.kathaccs;
        // Objects.equals is used for reference fields so that two nulls compare as equal, which
        // can happen after assign from a source holding nulls. Date equality compares the
        // millisecond values.
        equal = equal && Objects.equals(kathatsd, other.kathatsd);
        equal = equal && Objects.equals(kathainc, other.kathainc);
        equal = equal && kathkeyi == other.kathkeyi;
        equal = equal && kathktykeyi == other.kathktykeyi;
        equal = equal && kathsaikeyi == other.kathsaikeyi;
        equal = equal && kathpavkeyi == other.kathpavkeyi;
        equal = equal && kathkavkeyi == other.kathkavkeyi;
        equal = equal && kathvgbkeyi == other.kathvgbkeyi;
        equal = equal && kathabpkeyi == other.kathabpkeyi;
        equal = equal && kathcltkeyi == other.kathcltkeyi;
        equal = equal && Objects.equals(kathbezc, other.kathbezc);
        equal = equal && kathszls == other.kathszls;
        equal = equal && Objects.equals(kathdfsd, other.kathdfsd);
        equal = equal && Objects.equals(kathinfc, other.kathinfc);
        equal = equal && kathspes == other.kathspes;
        equal = equal && Objects.equals(kathimpc, other.kathimpc);
        equal = equal && kathpwii == other.kathpwii;
        equal = equal && kathphei == other.kathphei;
        equal = equal && kathlf1i == other.kathlf1i;
        equal = equal && kathlf2i == other.kathlf2i;
        equal = equal && kathlf3i == other.kathlf3i;
        equal = equal && Objects.equals(kathvf1c, other.kathvf1c);
        equal = equal && Objects.equals(kathvf2c, other.kathvf2c);
        equal = equal && Objects.equals(kathvf3c, other.kathvf3c);
        equal = equal && Objects.equals(kathinac, other.kathinac);
        equal = equal && Objects.equals(kathpf1c, other.kathpf1c);
        equal = equal && Objects.equals(kathpf2c, other.kathpf2c);
        equal = equal && Objects.equals(kathpf3c, other.kathpf3c);
        equal = equal && Objects.equals(kathpf4c, other.kathpf4c);
        equal = equal && Objects.equals(kathpf5c, other.kathpf5c);
        equal = equal && Objects.equals(kathpf6c, other.kathpf6c);
        equal = equal && Objects.equals(kathpf7c, other.kathpf7c);
        equal = equal && Objects.equals(kathpf8c, other.kathpf8c);
        equal = equal && Objects.equals(kathpf9c, other.kathpf9c);
        equal = equal && Objects.equals(kathpf10c, other.kathpf10c);
        equal = equal && Objects.equals(kathvfrd, other.kathvfrd);
        equal = equal && kathflgi == other.kathflgi;
        equal = equal && Objects.equals(kathvtod, other.kathvtod);
        equal = equal && Objects.equals(kathdlad, other.kathdlad);
        return equal;
    }

    /**
     * Spreads high bits of the key into the low bits. Because >>> binds tighter than ^, the first
     * line XORs in the value shifted by 20 and by 12, and the second XORs that result with itself
     * shifted by 7 and by 4. Worked for 4096: 4096 ^ 0 ^ 1 = 4097, then 4097 ^ 32 ^ 256 = 4385.
     * For 0 the result stays 0, and for 1 it stays 1.
     */
    private final int smear(int hashCode) {
        hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
        return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
    }

    /**
     * Hashes only kathlogkeyi. Equal datasets always share that key, so equal objects always get
     * equal hashes, while datasets with the same key and different other fields collide.
     */
    @Override
    public int hashCode() {
        return smear(kathlogkeyi);
    }

    /**
     * Returns the raw key without smear, so for the same dataset getCMHash and hashCode agree only
     * when smear leaves the key unchanged, as it does for 0 and 1.
     */
    public int getCMHash() {
        return kathlogkeyi;
    }

    /**
     * Accepts only the three short indices: 1, 13 and 16.
     */
    @Override
    public short getShortField(int nIdx) {
        switch(nIdx) {
        case KATH_KATHACCS_IDX :
            return kathaccs;
        case KATH_KATHSZLS_IDX :
            return kathszls;
        case KATH_KATHSPES_IDX :
            return kathspes;
        default:
            // Any other index, including valid ones of another type, throws with the
            // DATASET_TYPE_MISMATCH text.
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Same three indices as getShortField. An index that reaches the default case throws before
     * any field changes and before modifiedFields is touched.
     */
    @Override
    public void setShortField(int nIdx, short value) {
        // The write check comes first, so a dataset that refuses writes is not changed even by a
        // valid index.
        assertIsWriteable();
        switch(nIdx) {
        case KATH_KATHACCS_IDX :
            kathaccs = value;
            break;
        case KATH_KATHSZLS_IDX :
            kathszls = value;
            break;
        case KATH_KATHSPES_IDX :
            kathspes = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only after a successful switch case, so only stored fields are ever marked as
        // modified.
        modifiedFields.add(nIdx);
    }

    /**
     * Despite the name, this returns int. It covers the fifteen int indices, including the key at
     * 0 and index 38 near the end.
     */
    @Override
    public int getLongField(int nIdx) {
        switch(nIdx) {
        case KATH_KATHLOGKEYI_IDX :
            return kathlogkeyi;
        case KATH_KATHKEYI_IDX :
            return kathkeyi;
        case KATH_KATHKTYKEYI_IDX :
            return kathktykeyi;
        case KATH_KATHSAIKEYI_IDX :
            return kathsaikeyi;
        case KATH_KATHPAVKEYI_IDX :
            return kathpavkeyi;
        case KATH_KATHKAVKEYI_IDX :
            return kathkavkeyi;
        case KATH_KATHVGBKEYI_IDX :
            return kathvgbkeyi;
        case KATH_KATHABPKEYI_IDX :
            return kathabpkeyi;
        case KATH_KATHCLTKEYI_IDX :
            return kathcltkeyi;
        case KATH_KATHPWII_IDX :
            return kathpwii;
        case KATH_KATHPHEI_IDX :
            return kathphei;
        case KATH_KATHLF1I_IDX :
            return kathlf1i;
        case KATH_KATHLF2I_IDX :
            return kathlf2i;
        case KATH_KATHLF3I_IDX :
            return kathlf3i;
        case KATH_KATHFLGI_IDX :
            return kathflgi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Index 0 is accepted here, so the key can be changed without going through setKathlogkeyi.
     * The only difference is that this path always marks index 0 by the numeric value passed in.
     */
    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch(nIdx) {
        case KATH_KATHLOGKEYI_IDX :
            kathlogkeyi = value;
            break;
        case KATH_KATHKEYI_IDX :
            kathkeyi = value;
            break;
        case KATH_KATHKTYKEYI_IDX :
            kathktykeyi = value;
            break;
        case KATH_KATHSAIKEYI_IDX :
            kathsaikeyi = value;
            break;
        case KATH_KATHPAVKEYI_IDX :
            kathpavkeyi = value;
            break;
        case KATH_KATHKAVKEYI_IDX :
            kathkavkeyi = value;
            break;
        case KATH_KATHVGBKEYI_IDX :
            kathvgbkeyi = value;
            break;
        case KATH_KATHABPKEYI_IDX :
            kathabpkeyi = value;
            break;
        case KATH_KATHCLTKEYI_IDX :
            kathcltkeyi = value;
            break;
        case KATH_KATHPWII_IDX :
            kathpwii = value;
            break;
        case KATH_KATHPHEI_IDX :
            kathphei = value;
            break;
        case KATH_KATHLF1I_IDX :
            kathlf1i = value;
            break;
        case KATH_KATHLF2I_IDX :
            kathlf2i = value;
            break;
        case KATH_KATHLF3I_IDX :
            kathlf3i = value;
            break;
        case KATH_KATHFLGI_IDX :
            kathflgi = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Covers the eighteen String indices: 3, 12, 15, 17 and 23 through 36.
     */
    @Override
    public String getStringField(int nIdx) {
        switch(nIdx) {
        case KATH_KATHAINC_IDX :
            return kathainc;
        case KATH_KATHBEZC_IDX :
            return kathbezc;
        case KATH_KATHINFC_IDX :
            return kathinfc;
        case KATH_KATHIMPC_IDX :
            return kathimpc;
        case KATH_KATHVF1C_IDX :
            return kathvf1c;
        case KATH_KATHVF2C_IDX :
            return kathvf2c;
        case KATH_KATHVF3C_IDX :
            return kathvf3c;
        case KATH_KATHINAC_IDX :
            return kathinac;
        case KATH_KATHPF1C_IDX :
            return kathpf1c;
        case KATH_KATHPF2C_IDX :
            return kathpf2c;
        case KATH_KATHPF3C_IDX :
            return kathpf3c;
        case KATH_KATHPF4C_IDX :
            return kathpf4c;
        case KATH_KATHPF5C_IDX :
            return kathpf5c;
        case KATH_KATHPF6C_IDX :
            return kathpf6c;
        case KATH_KATHPF7C_IDX :
            return kathpf7c;
        case KATH_KATHPF8C_IDX :
            return kathpf8c;
        case KATH_KATHPF9C_IDX :
            return kathpf9c;
        case KATH_KATHPF10C_IDX :
            return kathpf10c;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Unlike the named String setters, this runs assertIsWriteable before the null check. With
     * both a read-only dataset and a null value, the write check is the one that fires.
     */
    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        // Null is refused for every String index, which keeps the "" default from clear the
        // weakest value a String field can hold.
        SafeGuard.notNull(value,"Set method called with null value");
        switch(nIdx) {
        case KATH_KATHAINC_IDX :
            kathainc = value;
            break;
        case KATH_KATHBEZC_IDX :
            kathbezc = value;
            break;
        case KATH_KATHINFC_IDX :
            kathinfc = value;
            break;
        case KATH_KATHIMPC_IDX :
            kathimpc = value;
            break;
        case KATH_KATHVF1C_IDX :
            kathvf1c = value;
            break;
        case KATH_KATHVF2C_IDX :
            kathvf2c = value;
            break;
        case KATH_KATHVF3C_IDX :
            kathvf3c = value;
            break;
        case KATH_KATHINAC_IDX :
            kathinac = value;
            break;
        case KATH_KATHPF1C_IDX :
            kathpf1c = value;
            break;
        case KATH_KATHPF2C_IDX :
            kathpf2c = value;
            break;
        case KATH_KATHPF3C_IDX :
            kathpf3c = value;
            break;
        case KATH_KATHPF4C_IDX :
            kathpf4c = value;
            break;
        case KATH_KATHPF5C_IDX :
            kathpf5c = value;
            break;
        case KATH_KATHPF6C_IDX :
            kathpf6c = value;
            break;
        case KATH_KATHPF7C_IDX :
            kathpf7c = value;
            break;
        case KATH_KATHPF8C_IDX :
            kathpf8c = value;
            break;
        case KATH_KATHPF9C_IDX :
            kathpf9c = value;
            break;
        case KATH_KATHPF10C_IDX :
            kathpf10c = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Marks the index only after the value is stored, in the same way as the other typed
        // setters.
        modifiedFields.add(nIdx);
    }

    /**
     * Returns the stored Date instance itself, so a caller that changes it in place also changes
     * this dataset without any modifiedFields entry.
     */
    @Override
    public Date getDateTimeField(int nIdx) {
        switch(nIdx) {
        case KATH_KATHATSD_IDX :
            return kathatsd;
        case KATH_KATHDFSD_IDX :
            return kathdfsd;
        case KATH_KATHVFRD_IDX :
            return kathvfrd;
        case KATH_KATHVTOD_IDX :
            return kathvtod;
        case KATH_KATHDLAD_IDX :
            return kathdlad;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Covers the five Date indices: 2, 14, 37, 39 and 40. Null is refused before the switch, so an
     * invalid index with a null value is caught by the null check first.
     */
    @Override
    public void setDateTimeField(int nIdx, Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value,"Set method called with null value");
        switch(nIdx) {
        case KATH_KATHATSD_IDX :
            kathatsd = value;
            break;
        case KATH_KATHDFSD_IDX :
            kathdfsd = value;
            break;
        case KATH_KATHVFRD_IDX :
            kathvfrd = value;
            break;
        case KATH_KATHVTOD_IDX :
            kathvtod = value;
            break;
        case KATH_KATHDLAD_IDX :
            kathdlad = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Reads both short and int fields as int; shorts are widened with their sign kept. It accepts
     * eighteen indices (three short and fifteen int), but Strings and Dates still throw.
     */
    public int getNumericField(int nIdx) {
        switch(nIdx) {
        case KATH_KATHLOGKEYI_IDX :
            return kathlogkeyi;
        case KATH_KATHACCS_IDX :
            return kathaccs;
        case KATH_KATHKEYI_IDX :
            return kathkeyi;
        case KATH_KATHKTYKEYI_IDX :
            return kathktykeyi;
        case KATH_KATHSAIKEYI_IDX :
            return kathsaikeyi;
        case KATH_KATHPAVKEYI_IDX :
            return kathpavkeyi;
        case KATH_KATHKAVKEYI_IDX :
            return kathkavkeyi;
        case KATH_KATHVGBKEYI_IDX :
            return kathvgbkeyi;
        case KATH_KATHABPKEYI_IDX :
            return kathabpkeyi;
        case KATH_KATHCLTKEYI_IDX :
            return kathcltkeyi;
        case KATH_KATHSZLS_IDX :
            return kathszls;
        case KATH_KATHSPES_IDX :
            return kathspes;
        case KATH_KATHPWII_IDX :
            return kathpwii;
        case KATH_KATHPHEI_IDX :
            return kathphei;
        case KATH_KATHLF1I_IDX :
            return kathlf1i;
        case KATH_KATHLF2I_IDX :
            return kathlf2i;
        case KATH_KATHLF3I_IDX :
            return kathlf3i;
        case KATH_KATHFLGI_IDX :
            return kathflgi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Wraps the current key value. Passing the result to the KathKeyObj constructor gives a
     * dataset with the same key and only index 0 marked.
     */
    @Override
    public KathKeyObj createKeyObj() {
        return new KathKeyObj(kathlogkeyi);
    }

    /**
     * Returns the shared static array, not a copy, so every instance and every caller sees the
     * same KEYLIST.
     */
    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * The named setter for the key. It marks index 0 just like the key constructors do, but leaves
     * every other field and mark as it was.
     */
    public void setKathlogkeyi(int value) {
        assertIsWriteable();
        this.kathlogkeyi = value;
        modifiedFields.add(KATH_KATHLOGKEYI_IDX);
    }

    public int getKathlogkeyi() {
        return kathlogkeyi;
    }

    /**
     * Stores the value first through the plain setter. If that throws, no condition is recorded. A
     * later call for the same index replaces the previous condition in fieldConditions.
     */
    public void setKathlogkeyi(int value, ConditionEnum condition) {
        setKathlogkeyi(value);
        fieldConditions.put(KATH_KATHLOGKEYI_IDX,condition);
    }

    /**
     * Short setters take a short, so callers with int values must cast, and any narrowing happens
     * at the call site.
     */
    public void setKathaccs(short value) {
        assertIsWriteable();
        this.kathaccs = value;
        modifiedFields.add(KATH_KATHACCS_IDX);
    }

    public short getKathaccs() {
        return kathaccs;
    }

    public void setKathaccs(short value, ConditionEnum condition) {
        setKathaccs(value);
        fieldConditions.put(KATH_KATHACCS_IDX,condition);
    }

    /**
     * Object setters check for null before assertIsWriteable, which is the reverse of
     * setStringField and setDateTimeField. The stored reference is the caller's own Date, not a
     * copy.
     */
    public void setKathatsd(Date value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.kathatsd = value;
        modifiedFields.add(KATH_KATHATSD_IDX);
    }

    public Date getKathatsd() {
        return kathatsd;
    }

    public void setKathatsd(Date value, ConditionEnum condition) {
        setKathatsd(value);
        fieldConditions.put(KATH_KATHATSD_IDX,condition);
    }

    /**
     * The value is stored without trimming or a length check. Whatever length limit is described
     * in FIELDINFO is not applied here.
     */
    public void setKathainc(String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.kathainc = value;
        modifiedFields.add(KATH_KATHAINC_IDX);
    }

    public String getKathainc() {
        return kathainc;
    }

    public void setKathainc(String value, ConditionEnum condition) {
        setKathainc(value);
        fieldConditions.put(KATH_KATHAINC_IDX,condition);
    }

    /**
     * The int-keyed setters from kathkeyi through kathcltkeyi (indices 4 to 11) all follow the
     * same check, store and mark order as setKathlogkeyi.
     */
    public void setKathkeyi(int value) {
        assertIsWriteable();
        this.kathkeyi = value;
        modifiedFields.add(KATH_KATHKEYI_IDX);
    }

    public int getKathkeyi() {
        return kathkeyi;
    }

    public void setKathkeyi(int value, ConditionEnum condition) {
        setKathkeyi(value);
        fieldConditions.put(KATH_KATHKEYI_IDX,condition);
    }

    public void setKathktykeyi(int value) {
        assertIsWriteable();
        this.kathktykeyi = value;
        modifiedFields.add(KATH_KATHKTYKEYI_IDX);
    }

    public int getKathktykeyi() {
        return kathktykeyi;
    }

    public void setKathktykeyi(int value, ConditionEnum condition) {
        setKathktykeyi(value);
        fieldConditions.put(KATH_KATHKTYKEYI_IDX,condition);
    }

    public void setKathsaikeyi(int value) {
        assertIsWriteable();
        this.kathsaikeyi = value;
        modifiedFields.add(KATH_KATHSAIKEYI_IDX);
    }

    public int getKathsaikeyi() {
        return kathsaikeyi;
    }

    public void setKathsaikeyi(int value, ConditionEnum condition) {
        setKathsaikeyi(value);
        fieldConditions.put(KATH_KATHSAIKEYI_IDX,condition);
    }

    public void setKathpavkeyi(int value) {
        assertIsWriteable();
        this.kathpavkeyi = value;
        modifiedFields.add(KATH_KATHPAVKEYI_IDX);
    }

    public int getKathpavkeyi() {
        return kathpavkeyi;
    }

    public void setKathpavkeyi(int value, ConditionEnum condition) {
        setKathpavkeyi(value);
        fieldConditions.put(KATH_KATHPAVKEYI_IDX,condition);
    }

    public void setKathkavkeyi(int value) {
        assertIsWriteable();
        this.kathkavkeyi = value;
        modifiedFields.add(KATH_KATHKAVKEYI_IDX);
    }

    public int getKathkavkeyi() {
        return kathkavkeyi;
    }

    public void setKathkavkeyi(int value, ConditionEnum condition) {
        setKathkavkeyi(value);
        fieldConditions.put(KATH_KATHKAVKEYI_IDX,condition);
    }

    public void setKathvgbkeyi(int value) {
        assertIsWriteable();
        this.kathvgbkeyi = value;
        modifiedFields.add(KATH_KATHVGBKEYI_IDX);
    }

    public int getKathvgbkeyi() {
        return kathvgbkeyi;
    }

    public void setKathvgbkeyi(int value, ConditionEnum condition) {
        setKathvgbkeyi(value);
        fieldConditions.put(KATH_KATHVGBKEYI_IDX,condition);
    }

    public void setKathabpkeyi(int value) {
        assertIsWriteable();
        this.kathabpkeyi = value;
        modifiedFields.add(KATH_KATHABPKEYI_IDX);
    }

    public int getKathabpkeyi() {
        return kathabpkeyi;
    }

    public void setKathabpkeyi(int value, ConditionEnum condition) {
        setKathabpkeyi(value);
        fieldConditions.put(KATH_KATHABPKEYI_IDX,condition);
    }

    public void setKathcltkeyi(int value) {
        assertIsWriteable();
        this.kathcltkeyi = value;
        modifiedFields.add(KATH_KATHCLTKEYI_IDX);
    }

    public int getKathcltkeyi() {
        return kathcltkeyi;
    }

    public void setKathcltkeyi(int value, ConditionEnum condition) {
        setKathcltkeyi(value);
        fieldConditions.put(KATH_KATHCLTKEYI_IDX,condition);
    }

    /**
     * Writes index 12, which setStringField(KATH_KATHBEZC_IDX, v) also reaches. Both paths store
     * the value and mark the same index.
     */
    public void setKathbezc(String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.kathbezc = value;
        modifiedFields.add(KATH_KATHBEZC_IDX);
    }

    public String getKathbezc() {
        return kathbezc;
    }

    public void setKathbezc(String value, ConditionEnum condition) {
        setKathbezc(value);
        fieldConditions.put(KATH_KATHBEZC_IDX,condition);
    }

    /**
     * Stores into index 13, which getShortField, getNumericField and getKathszls all read.
     */
    public void setKathszls(short value) {
        assertIsWriteable();
        this.kathszls = value;
        modifiedFields.add(KATH_KATHSZLS_IDX);
    }

    public short getKathszls() {
        return kathszls;
    }

    public void setKathszls(short value, ConditionEnum condition) {
        setKathszls(value);
        fieldConditions.put(KATH_KATHSZLS_IDX,condition);
    }

    /**
     * Same Date field as setDateTimeField with index 14. Both refuse null, but in a different
     * order relative to the write check.
     */
    public void setKathdfsd(Date value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.kathdfsd = value;
        modifiedFields.add(KATH_KATHDFSD_IDX);
    }

    public Date getKathdfsd() {
        return kathdfsd;
    }

    public void setKathdfsd(Date value, ConditionEnum condition) {
        setKathdfsd(value);
        fieldConditions.put(KATH_KATHDFSD_IDX,condition);
    }

    public void setKathinfc(String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.kathinfc = value;
        modifiedFields.add(KATH_KATHINFC_IDX);
    }

    public String getKathinfc() {
        return kathinfc;
    }

    public void setKathinfc(String value, ConditionEnum condition) {
        setKathinfc(value);
        fieldConditions.put(KATH_KATHINFC_IDX,condition);
    }

    /**
     * The last of the three short fields. Any short value is allowed; there is no range check
     * beyond the type itself.
     */
    public void setKathspes(short value) {
        assertIsWriteable();
        this.kathspes = value;
        modifiedFields.add(KATH_KATHSPES_IDX);
    }

    public short getKathspes() {
        return kathspes;
    }

    public void setKathspes(short value, ConditionEnum condition) {
        setKathspes(value);
        fieldConditions.put(KATH_KATHSPES_IDX,condition);
    }

    public void setKathimpc(String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.kathimpc = value;
        modifiedFields.add(KATH_KATHIMPC_IDX);
    }

    public String getKathimpc() {
        return kathimpc;
    }

    public void setKathimpc(String value, ConditionEnum condition) {
        setKathimpc(value);
        fieldConditions.put(KATH_KATHIMPC_IDX,condition);
    }

    /**
     * The int fields at indices 18 to 22 are also readable through getLongField and
     * getNumericField by their constants.
     */
    public void setKathpwii(int value) {
        assertIsWriteable();
        this.kathpwii = value;
        modifiedFields.add(KATH_KATHPWII_IDX);
    }

    public int getKathpwii() {
        return kathpwii;
    }

    public void setKathpwii(int value, ConditionEnum condition) {
        setKathpwii(value);
        fieldConditions.put(KATH_KATHPWII_IDX,condition);
    }

    public void setKathphei(int value) {
        assertIsWriteable();
        this.kathphei = value;
        modifiedFields.add(KATH_KATHPHEI_IDX);
    }

    public int getKathphei() {
        return kathphei;
    }

    public void setKathphei(int value, ConditionEnum condition) {
        setKathphei(value);
        fieldConditions.put(KATH_KATHPHEI_IDX,condition);
    }

    public void setKathlf1i(int value) {
        assertIsWriteable();
        this.kathlf1i = value;
        modifiedFields.add(KATH_KATHLF1I_IDX);
    }

    public int getKathlf1i() {
        return kathlf1i;
    }

    public void setKathlf1i(int value, ConditionEnum condition) {
        setKathlf1i(value);
        fieldConditions.put(KATH_KATHLF1I_IDX,condition);
    }

    public void setKathlf2i(int value) {
        assertIsWriteable();
        this.kathlf2i = value;
        modifiedFields.add(KATH_KATHLF2I_IDX);
    }

    public int getKathlf2i() {
        return kathlf2i;
    }

    public void setKathlf2i(int value, ConditionEnum condition) {
        setKathlf2i(value);
        fieldConditions.put(KATH_KATHLF2I_IDX,condition);
    }

    public void setKathlf3i(int value) {
        assertIsWriteable();
        this.kathlf3i = value;
        modifiedFields.add(KATH_KATHLF3I_IDX);
    }

    public int getKathlf3i() {
        return kathlf3i;
    }

    public void setKathlf3i(int value, ConditionEnum condition) {
        setKathlf3i(value);
        fieldConditions.put(KATH_KATHLF3I_IDX,condition);
    }

    /**
     * Indices 23 to 25 form one run of String fields. The run is contiguous in both FIELDINFO and
     * the switches, so a new field inserted here would shift everything after it.
     */
    public void setKathvf1c(String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.kathvf1c = value;
        modifiedFields.add(KATH_KATHVF1C_IDX);
    }

    public String getKathvf1c() {
        return kathvf1c;
    }

    public void setKathvf1c(String value, ConditionEnum condition) {
        setKathvf1c(value);
        fieldConditions.put(KATH_KATHVF1C_IDX,condition);
    }

    public void setKathvf2c(String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.kathvf2c = value;
        modifiedFields.add(KATH_KATHVF2C_IDX);
    }

    public String getKathvf2c() {
        return kathvf2c;
    }

    public void setKathvf2c(String value, ConditionEnum condition) {
        setKathvf2c(value);
        fieldConditions.put(KATH_KATHVF2C_IDX,condition);
    }

    public void setKathvf3c(String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.kathvf3c = value;
        modifiedFields.add(KATH_KATHVF3C_IDX);
    }

    public String getKathvf3c() {
        return kathvf3c;
    }

    public void setKathvf3c(String value, ConditionEnum condition) {
        setKathvf3c(value);
        fieldConditions.put(KATH_KATHVF3C_IDX,condition);
    }

    /**
     * Writes index 26, which sits between the vf and pf runs in FIELDINFO.
     */
    public void setKathinac(String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.kathinac = value;
        modifiedFields.add(KATH_KATHINAC_IDX);
    }

    public String getKathinac() {
        return kathinac;
    }

    public void setKathinac(String value, ConditionEnum condition) {
        setKathinac(value);
        fieldConditions.put(KATH_KATHINAC_IDX,condition);
    }

    /**
     * First of ten String fields at indices 27 to 36. Each has a plain setter and a conditional
     * setter that records its own index in fieldConditions.
     */
    public void setKathpf1c(String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.kathpf1c = value;
        modifiedFields.add(KATH_KATHPF1C_IDX);
    }

    public String getKathpf1c() {
        return kathpf1c;
    }

    public void setKathpf1c(String value, ConditionEnum condition) {
        setKathpf1c(value);
        fieldConditions.put(KATH_KATHPF1C_IDX,condition);
    }

    public void setKathpf2c(String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.kathpf2c = value;
        modifiedFields.add(KATH_KATHPF2C_IDX);
    }

    public String getKathpf2c() {
        return kathpf2c;
    }

    public void setKathpf2c(String value, ConditionEnum condition) {
        setKathpf2c(value);
        fieldConditions.put(KATH_KATHPF2C_IDX,condition);
    }

    public void setKathpf3c(String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.kathpf3c = value;
        modifiedFields.add(KATH_KATHPF3C_IDX);
    }

    public String getKathpf3c() {
        return kathpf3c;
    }

    public void setKathpf3c(String value, ConditionEnum condition) {
        setKathpf3c(value);
        fieldConditions.put(KATH_KATHPF3C_IDX,condition);
    }

    public void setKathpf4c(String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.kathpf4c = value;
        modifiedFields.add(KATH_KATHPF4C_IDX);
    }

    public String getKathpf4c() {
        return kathpf4c;
    }

    public void setKathpf4c(String value, ConditionEnum condition) {
        setKathpf4c(value);
        fieldConditions.put(KATH_KATHPF4C_IDX,condition);
    }

    public void setKathpf5c(String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.kathpf5c = value;
        modifiedFields.add(KATH_KATHPF5C_IDX);
    }

    public String getKathpf5c() {
        return kathpf5c;
    }

    public void setKathpf5c(String value, ConditionEnum condition) {
        setKathpf5c(value);
        fieldConditions.put(KATH_KATHPF5C_IDX,condition);
    }

    public void setKathpf6c(String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.kathpf6c = value;
        modifiedFields.add(KATH_KATHPF6C_IDX);
    }

    public String getKathpf6c() {
        return kathpf6c;
    }

    public void setKathpf6c(String value, ConditionEnum condition) {
        setKathpf6c(value);
        fieldConditions.put(KATH_KATHPF6C_IDX,condition);
    }

    public void setKathpf7c(String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.kathpf7c = value;
        modifiedFields.add(KATH_KATHPF7C_IDX);
    }

    public String getKathpf7c() {
        return kathpf7c;
    }

    public void setKathpf7c(String value, ConditionEnum condition) {
        setKathpf7c(value);
        fieldConditions.put(KATH_KATHPF7C_IDX,condition);
    }

    public void setKathpf8c(String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.kathpf8c = value;
        modifiedFields.add(KATH_KATHPF8C_IDX);
    }

    public String getKathpf8c() {
        return kathpf8c;
    }

    public void setKathpf8c(String value, ConditionEnum condition) {
        setKathpf8c(value);
        fieldConditions.put(KATH_KATHPF8C_IDX,condition);
    }

    public void setKathpf9c(String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.kathpf9c = value;
        modifiedFields.add(KATH_KATHPF9C_IDX);
    }

    public String getKathpf9c() {
        return kathpf9c;
    }

    public void setKathpf9c(String value, ConditionEnum condition) {
        setKathpf9c(value);
        fieldConditions.put(KATH_KATHPF9C_IDX,condition);
    }

    /**
     * Index 36 is the last String index. getStringField and setStringField reach it through
     * KATH_KATHPF10C_IDX.
     */
    public void setKathpf10c(String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.kathpf10c = value;
        modifiedFields.add(KATH_KATHPF10C_IDX);
    }

    public String getKathpf10c() {
        return kathpf10c;
    }

    public void setKathpf10c(String value, ConditionEnum condition) {
        setKathpf10c(value);
        fieldConditions.put(KATH_KATHPF10C_IDX,condition);
    }

    /**
     * Index 37 starts the trailing group, where Date and int fields alternate (37 Date, 38 int, 39
     * and 40 Date).
     */
    public void setKathvfrd(Date value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.kathvfrd = value;
        modifiedFields.add(KATH_KATHVFRD_IDX);
    }

    public Date getKathvfrd() {
        return kathvfrd;
    }

    public void setKathvfrd(Date value, ConditionEnum condition) {
        setKathvfrd(value);
        fieldConditions.put(KATH_KATHVFRD_IDX,condition);
    }

    /**
     * The only int field after the String block. It is included in getLongField, setLongField and
     * getNumericField under index 38.
     */
    public void setKathflgi(int value) {
        assertIsWriteable();
        this.kathflgi = value;
        modifiedFields.add(KATH_KATHFLGI_IDX);
    }

    public int getKathflgi() {
        return kathflgi;
    }

    public void setKathflgi(int value, ConditionEnum condition) {
        setKathflgi(value);
        fieldConditions.put(KATH_KATHFLGI_IDX,condition);
    }

    /**
     * Refuses null, so the default Date assigned by clear stays in place until a real Date is set.
     */
    public void setKathvtod(Date value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.kathvtod = value;
        modifiedFields.add(KATH_KATHVTOD_IDX);
    }

    public Date getKathvtod() {
        return kathvtod;
    }

    public void setKathvtod(Date value, ConditionEnum condition) {
        setKathvtod(value);
        fieldConditions.put(KATH_KATHVTOD_IDX,condition);
    }

    /**
     * Writes the last index, 40. A new field added after it needs a new constant, a new FIELDINFO
     * entry and new switch cases.
     */
    public void setKathdlad(Date value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.kathdlad = value;
        modifiedFields.add(KATH_KATHDLAD_IDX);
    }

    public Date getKathdlad() {
        return kathdlad;
    }

    /**
     * The last conditional setter. As with the others, the condition is recorded only after the
     * value has been stored.
     */
    public void setKathdlad(Date value, ConditionEnum condition) {
        setKathdlad(value);
        fieldConditions.put(KATH_KATHDLAD_IDX,condition);
    }

    /**
     * Collects values on a private KathData and hands out copies. Each setter forwards to the
     * named setter of the same name, so null checks, write checks, modification marks and
     * conditions behave exactly as on a dataset used directly.
     */
    public static final class Builder {
        /**
         * The builder's private working copy. It is never returned directly, only cloned by build.
         */
        private final KathData data;
        /**
         * Starts from a cleared dataset, so fields that are never set keep the defaults from clear
         * and are not marked as modified.
         */
        public Builder() {
            this.data = new KathData();
        }

        /**
         * Clones the given dataset, so builder calls never change the caller's own fields or
         * tracking collections. A null argument throws NullPointerException from the clone call.
         */
        public Builder(KathData data) {
            this.data = data.clone();
        }

        /**
         * Returns a clone, so build can be called several times. The setters replace fields
         * instead of changing them in place, so later builder calls leave earlier results
         * untouched.
         */
        public KathData build() {
            return this.data.clone();
        }

        /**
         * Returns the same builder so calls can be chained. Any exception thrown by the dataset
         * setter propagates and breaks the chain.
         */
        public Builder setKathlogkeyi(int value) {
            this.data.setKathlogkeyi(value);
            return this;
        }

        /**
         * The conditional overloads forward both arguments, so the condition ends up in the
         * working dataset's fieldConditions and is copied out by build.
         */
        public Builder setKathlogkeyi(int value, ConditionEnum condition) {
            this.data.setKathlogkeyi(value,condition);
            return this;
        }

        public Builder setKathaccs(short value) {
            this.data.setKathaccs(value);
            return this;
        }

        public Builder setKathaccs(short value, ConditionEnum condition) {
            this.data.setKathaccs(value,condition);
            return this;
        }

        /**
         * Passing null throws inside the dataset setter before the builder changes anything.
         */
        public Builder setKathatsd(Date value) {
            this.data.setKathatsd(value);
            return this;
        }

        public Builder setKathatsd(Date value, ConditionEnum condition) {
            this.data.setKathatsd(value,condition);
            return this;
        }

        public Builder setKathainc(String value) {
            this.data.setKathainc(value);
            return this;
        }

        public Builder setKathainc(String value, ConditionEnum condition) {
            this.data.setKathainc(value,condition);
            return this;
        }

        public Builder setKathkeyi(int value) {
            this.data.setKathkeyi(value);
            return this;
        }

        public Builder setKathkeyi(int value, ConditionEnum condition) {
            this.data.setKathkeyi(value,condition);
            return this;
        }

        public Builder setKathktykeyi(int value) {
            this.data.setKathktykeyi(value);
            return this;
        }

        public Builder setKathktykeyi(int value, ConditionEnum condition) {
            this.data.setKathktykeyi(value,condition);
            return this;
        }

        public Builder setKathsaikeyi(int value) {
            this.data.setKathsaikeyi(value);
            return this;
        }

        public Builder setKathsaikeyi(int value, ConditionEnum condition) {
            this.data.setKathsaikeyi(value,condition);
            return this;
        }

        public Builder setKathpavkeyi(int value) {
            this.data.setKathpavkeyi(value);
            return this;
        }

        public Builder setKathpavkeyi(int value, ConditionEnum condition) {
            this.data.setKathpavkeyi(value,condition);
            return this;
        }

        public Builder setKathkavkeyi(int value) {
            this.data.setKathkavkeyi(value);
            return this;
        }

        public Builder setKathkavkeyi(int value, ConditionEnum condition) {
            this.data.setKathkavkeyi(value,condition);
            return this;
        }

        public Builder setKathvgbkeyi(int value) {
            this.data.setKathvgbkeyi(value);
            return this;
        }

        public Builder setKathvgbkeyi(int value, ConditionEnum condition) {
            this.data.setKathvgbkeyi(value,condition);
            return this;
        }

        public Builder setKathabpkeyi(int value) {
            this.data.setKathabpkeyi(value);
            return this;
        }

        public Builder setKathabpkeyi(int value, ConditionEnum condition) {
            this.data.setKathabpkeyi(value,condition);
            return this;
        }

        public Builder setKathcltkeyi(int value) {
            this.data.setKathcltkeyi(value);
            return this;
        }

        public Builder setKathcltkeyi(int value, ConditionEnum condition) {
            this.data.setKathcltkeyi(value,condition);
            return this;
        }

        /**
         * Repeated calls with the same setter keep only the last value; the index stays marked as
         * modified.
         */
        public Builder setKathbezc(String value) {
            this.data.setKathbezc(value);
            return this;
        }

        public Builder setKathbezc(String value, ConditionEnum condition) {
            this.data.setKathbezc(value,condition);
            return this;
        }

        public Builder setKathszls(short value) {
            this.data.setKathszls(value);
            return this;
        }

        public Builder setKathszls(short value, ConditionEnum condition) {
            this.data.setKathszls(value,condition);
            return this;
        }

        public Builder setKathdfsd(Date value) {
            this.data.setKathdfsd(value);
            return this;
        }

        public Builder setKathdfsd(Date value, ConditionEnum condition) {
            this.data.setKathdfsd(value,condition);
            return this;
        }

        public Builder setKathinfc(String value) {
            this.data.setKathinfc(value);
            return this;
        }

        public Builder setKathinfc(String value, ConditionEnum condition) {
            this.data.setKathinfc(value,condition);
            return this;
        }

        public Builder setKathspes(short value) {
            this.data.setKathspes(value);
            return this;
        }

        public Builder setKathspes(short value, ConditionEnum condition) {
            this.data.setKathspes(value,condition);
            return this;
        }

        public Builder setKathimpc(String value) {
            this.data.setKathimpc(value);
            return this;
        }

        public Builder setKathimpc(String value, ConditionEnum condition) {
            this.data.setKathimpc(value,condition);
            return this;
        }

        public Builder setKathpwii(int value) {
            this.data.setKathpwii(value);
            return this;
        }

        public Builder setKathpwii(int value, ConditionEnum condition) {
            this.data.setKathpwii(value,condition);
            return this;
        }

        public Builder setKathphei(int value) {
            this.data.setKathphei(value);
            return this;
        }

        public Builder setKathphei(int value, ConditionEnum condition) {
            this.data.setKathphei(value,condition);
            return this;
        }

        public Builder setKathlf1i(int value) {
            this.data.setKathlf1i(value);
            return this;
        }

        public Builder setKathlf1i(int value, ConditionEnum condition) {
            this.data.setKathlf1i(value,condition);
            return this;
        }

        public Builder setKathlf2i(int value) {
            this.data.setKathlf2i(value);
            return this;
        }

        public Builder setKathlf2i(int value, ConditionEnum condition) {
            this.data.setKathlf2i(value,condition);
            return this;
        }

        public Builder setKathlf3i(int value) {
            this.data.setKathlf3i(value);
            return this;
        }

        public Builder setKathlf3i(int value, ConditionEnum condition) {
            this.data.setKathlf3i(value,condition);
            return this;
        }

        public Builder setKathvf1c(String value) {
            this.data.setKathvf1c(value);
            return this;
        }

        public Builder setKathvf1c(String value, ConditionEnum condition) {
            this.data.setKathvf1c(value,condition);
            return this;
        }

        public Builder setKathvf2c(String value) {
            this.data.setKathvf2c(value);
            return this;
        }

        public Builder setKathvf2c(String value, ConditionEnum condition) {
            this.data.setKathvf2c(value,condition);
            return this;
        }

        public Builder setKathvf3c(String value) {
            this.data.setKathvf3c(value);
            return this;
        }

        public Builder setKathvf3c(String value, ConditionEnum condition) {
            this.data.setKathvf3c(value,condition);
            return this;
        }

        public Builder setKathinac(String value) {
            this.data.setKathinac(value);
            return this;
        }

        public Builder setKathinac(String value, ConditionEnum condition) {
            this.data.setKathinac(value,condition);
            return this;
        }

        /**
         * The ten pf setters of the builder map one-to-one onto indices 27 to 36 of the working
         * dataset.
         */
        public Builder setKathpf1c(String value) {
            this.data.setKathpf1c(value);
            return this;
        }

        public Builder setKathpf1c(String value, ConditionEnum condition) {
            this.data.setKathpf1c(value,condition);
            return this;
        }

        public Builder setKathpf2c(String value) {
            this.data.setKathpf2c(value);
            return this;
        }

        public Builder setKathpf2c(String value, ConditionEnum condition) {
            this.data.setKathpf2c(value,condition);
            return this;
        }

        public Builder setKathpf3c(String value) {
            this.data.setKathpf3c(value);
            return this;
        }

        public Builder setKathpf3c(String value, ConditionEnum condition) {
            this.data.setKathpf3c(value,condition);
            return this;
        }

        public Builder setKathpf4c(String value) {
            this.data.setKathpf4c(value);
            return this;
        }

        public Builder setKathpf4c(String value, ConditionEnum condition) {
            this.data.setKathpf4c(value,condition);
            return this;
        }

        public Builder setKathpf5c(String value) {
            this.data.setKathpf5c(value);
            return this;
        }

        public Builder setKathpf5c(String value, ConditionEnum condition) {
            this.data.setKathpf5c(value,condition);
            return this;
        }

        public Builder setKathpf6c(String value) {
            this.data.setKathpf6c(value);
            return this;
        }

        public Builder setKathpf6c(String value, ConditionEnum condition) {
            this.data.setKathpf6c(value,condition);
            return this;
        }

        public Builder setKathpf7c(String value) {
            this.data.setKathpf7c(value);
            return this;
        }

        public Builder setKathpf7c(String value, ConditionEnum condition) {
            this.data.setKathpf7c(value,condition);
            return this;
        }

        public Builder setKathpf8c(String value) {
            this.data.setKathpf8c(value);
            return this;
        }

        public Builder setKathpf8c(String value, ConditionEnum condition) {
            this.data.setKathpf8c(value,condition);
            return this;
        }

        public Builder setKathpf9c(String value) {
            this.data.setKathpf9c(value);
            return this;
        }

        public Builder setKathpf9c(String value, ConditionEnum condition) {
            this.data.setKathpf9c(value,condition);
            return this;
        }

        public Builder setKathpf10c(String value) {
            this.data.setKathpf10c(value);
            return this;
        }

        public Builder setKathpf10c(String value, ConditionEnum condition) {
            this.data.setKathpf10c(value,condition);
            return this;
        }

        public Builder setKathvfrd(Date value) {
            this.data.setKathvfrd(value);
            return this;
        }

        public Builder setKathvfrd(Date value, ConditionEnum condition) {
            this.data.setKathvfrd(value,condition);
            return this;
        }

        public Builder setKathflgi(int value) {
            this.data.setKathflgi(value);
            return this;
        }

        public Builder setKathflgi(int value, ConditionEnum condition) {
            this.data.setKathflgi(value,condition);
            return this;
        }

        public Builder setKathvtod(Date value) {
            this.data.setKathvtod(value);
            return this;
        }

        public Builder setKathvtod(Date value, ConditionEnum condition) {
            this.data.setKathvtod(value,condition);
            return this;
        }

        /**
         * The final builder setter writes index 40 on the working copy. Nothing is checked at
         * build time beyond what each setter already checked.
         */
        public Builder setKathdlad(Date value) {
            this.data.setKathdlad(value);
            return this;
        }

        /**
         * The last condition setter. A condition given here is copied into the dataset that build
         * returns, together with the modification marks.
         */
        public Builder setKathdlad(Date value, ConditionEnum condition) {
            this.data.setKathdlad(value,condition);
            return this;
        }
    }
}
