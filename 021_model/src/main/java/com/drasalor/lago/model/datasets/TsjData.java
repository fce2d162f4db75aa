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

import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

/**
 * 
 * Data set of the <i>tsj</i> table
 *
 */
public final class TsjData extends DataSet implements Cloneable, CMHashable {

    // Serial Version UID for serialization
    private static final long serialVersionUID = 1;

    /**
     * These indexes must run 0 to 37 without gaps and in the same order as FIELDINFO. Every
     * getTsjField* and getField* method reads FIELDINFO[nIdx] directly, and the typed accessors
     * switch on these same constants.
     */
    public static final int TSJ_TSJKEYI_IDX = 0;
    public static final int TSJ_TSJTSJKEYI_IDX = 1;
    public static final int TSJ_TSJTSCKEYI_IDX = 2;
    public static final int TSJ_TSJUNTKEYI_IDX = 3;
    public static final int TSJ_TSJUNJKEYI_IDX = 4;
    public static final int TSJ_TSJPRIS_IDX = 5;
    public static final int TSJ_TSJTYPS_IDX = 6;
    public static final int TSJ_TSJSTAS_IDX = 7;
    public static final int TSJ_TSJCAFS_IDX = 8;
    public static final int TSJ_TSJMSGC_IDX = 9;
    public static final int TSJ_TSJERRC_IDX = 10;
    public static final int TSJ_TSJCRED_IDX = 11;
    public static final int TSJ_TSJSTPD_IDX = 12;
    public static final int TSJ_TSJSTAD_IDX = 13;
    public static final int TSJ_TSJENDD_IDX = 14;
    public static final int TSJ_TSJDLAD_IDX = 15;
    public static final int TSJ_TSJPROS_IDX = 16;
    public static final int TSJ_TSJPMSC_IDX = 17;
    public static final int TSJ_TSJNLBC_IDX = 18;
    public static final int TSJ_TSJJDNC_IDX = 19;
    public static final int TSJ_TSJERRI_IDX = 20;
    public static final int TSJ_TSJWARI_IDX = 21;
    public static final int TSJ_TSJFLGI_IDX = 22;
    public static final int TSJ_TSJTFPC_IDX = 23;
    public static final int TSJ_TSJAFPC_IDX = 24;
    public static final int TSJ_TSJTF1C_IDX = 25;
    public static final int TSJ_TSJTF2C_IDX = 26;
    public static final int TSJ_TSJTF3C_IDX = 27;
    public static final int TSJ_TSJTF4C_IDX = 28;
    public static final int TSJ_TSJTF5C_IDX = 29;
    public static final int TSJ_TSJLF1I_IDX = 30;
    public static final int TSJ_TSJLF2I_IDX = 31;
    public static final int TSJ_TSJLF3I_IDX = 32;
    public static final int TSJ_TSJLF4I_IDX = 33;
    public static final int TSJ_TSJLF5I_IDX = 34;
    public static final int TSJ_TSJSTED_IDX = 35;
    public static final int TSJ_TSJMEMB_IDX = 36;
    public static final int TSJ_TSJINAC_IDX = 37;

    /**
     * Each entry's first argument must equal its position in this array. Adding a column means
     * appending here, adding an index constant, a member, and cases in assign, clear, equals and
     * the matching typed accessors.
     */
    public static final FieldInfo[] FIELDINFO = {
      new FieldInfo(TSJ_TSJKEYI_IDX, 1, 2, "tsjkeyi", 0, 0),
      new FieldInfo(TSJ_TSJTSJKEYI_IDX, 10, 2, "tsjtsjkeyi", 0, 0),
      new FieldInfo(TSJ_TSJTSCKEYI_IDX, 10, 2, "tsjtsckeyi", 0, 0),
      new FieldInfo(TSJ_TSJUNTKEYI_IDX, 10, 2, "tsjuntkeyi", 0, 0),
      new FieldInfo(TSJ_TSJUNJKEYI_IDX, 10, 2, "tsjunjkeyi", 0, 0),
      new FieldInfo(TSJ_TSJPRIS_IDX, 0, 1, "tsjpris", 0, 0),
      new FieldInfo(TSJ_TSJTYPS_IDX, 0, 1, "tsjtyps", 0, 0),
      new FieldInfo(TSJ_TSJSTAS_IDX, 0, 1, "tsjstas", 0, 0),
      new FieldInfo(TSJ_TSJCAFS_IDX, 2, 1, "tsjcafs", 0, 0),
      new FieldInfo(TSJ_TSJMSGC_IDX, 2, 14, "tsjmsgc", 250, 0),
      new FieldInfo(TSJ_TSJERRC_IDX, 2, 14, "tsjerrc", 2000, 0),
      new FieldInfo(TSJ_TSJCRED_IDX, 2, 8, "tsjcred", 0, 0),
      new FieldInfo(TSJ_TSJSTPD_IDX, 2, 8, "tsjstpd", 0, 0),
      new FieldInfo(TSJ_TSJSTAD_IDX, 2, 8, "tsjstad", 0, 0),
      new FieldInfo(TSJ_TSJENDD_IDX, 2, 8, "tsjendd", 0, 0),
      new FieldInfo(TSJ_TSJDLAD_IDX, 2, 8, "tsjdlad", 0, 0),
      new FieldInfo(TSJ_TSJPROS_IDX, 2, 1, "tsjpros", 0, 0),
      new FieldInfo(TSJ_TSJPMSC_IDX, 2, 14, "tsjpmsc", 250, 0),
      new FieldInfo(TSJ_TSJNLBC_IDX, 2, 14, "tsjnlbc", 20, 0),
      new FieldInfo(TSJ_TSJJDNC_IDX, 2, 14, "tsjjdnc", 80, 0),
      new FieldInfo(TSJ_TSJERRI_IDX, 2, 2, "tsjerri", 0, 0),
      new FieldInfo(TSJ_TSJWARI_IDX, 2, 2, "tsjwari", 0, 0),
      new FieldInfo(TSJ_TSJFLGI_IDX, 2, 2, "tsjflgi", 0, 0),
      new FieldInfo(TSJ_TSJTFPC_IDX, 2, 14, "tsjtfpc", 250, 0),
      new FieldInfo(TSJ_TSJAFPC_IDX, 2, 14, "tsjafpc", 250, 0),
      new FieldInfo(TSJ_TSJTF1C_IDX, 2, 14, "tsjtf1c", 250, 0),
      new FieldInfo(TSJ_TSJTF2C_IDX, 2, 14, "tsjtf2c", 250, 0),
      new FieldInfo(TSJ_TSJTF3C_IDX, 2, 14, "tsjtf3c", 250, 0),
      new FieldInfo(TSJ_TSJTF4C_IDX, 2, 14, "tsjtf4c", 250, 0),
      new FieldInfo(TSJ_TSJTF5C_IDX, 2, 14, "tsjtf5c", 250, 0),
      new FieldInfo(TSJ_TSJLF1I_IDX, 2, 2, "tsjlf1i", 0, 0),
      new FieldInfo(TSJ_TSJLF2I_IDX, 2, 2, "tsjlf2i", 0, 0),
      new FieldInfo(TSJ_TSJLF3I_IDX, 2, 2, "tsjlf3i", 0, 0),
      new FieldInfo(TSJ_TSJLF4I_IDX, 2, 2, "tsjlf4i", 0, 0),
      new FieldInfo(TSJ_TSJLF5I_IDX, 2, 2, "tsjlf5i", 0, 0),
      new FieldInfo(TSJ_TSJSTED_IDX, 2, 8, "tsjsted", 0, 0),
      new FieldInfo(TSJ_TSJMEMB_IDX, 2, 9, "tsjmemb", 0, 0),
      new FieldInfo(TSJ_TSJINAC_IDX, 2, 14, "tsjinac", 100, LagoDbVersionEnum.LAGO_5_8_0.value)
    };

    public static final TableInfo TABLEINFO = new TableInfo("tsj", FIELDINFO, 0);

    /**
     * Only tsjkeyi forms the key. createKeyObj, hashCode and the key constructor all rely on this
     * single column.
     */
    private static final int[] KEYLIST = { 0 };
    private int tsjkeyi;
    private int tsjtsjkeyi;
    private int tsjtsckeyi;
    private int tsjuntkeyi;
    private int tsjunjkeyi;
    private short tsjpris;
    private short tsjtyps;
    private short tsjstas;
    private short tsjcafs;
    private String tsjmsgc;
    private String tsjerrc;
    private Date tsjcred;
    private Date tsjstpd;
    private Date tsjstad;
    private Date tsjendd;
    private Date tsjdlad;
    private short tsjpros;
    private String tsjpmsc;
    private String tsjnlbc;
    private String tsjjdnc;
    private int tsjerri;
    private int tsjwari;
    private int tsjflgi;
    private String tsjtfpc;
    private String tsjafpc;
    private String tsjtf1c;
    private String tsjtf2c;
    private String tsjtf3c;
    private String tsjtf4c;
    private String tsjtf5c;
    private int tsjlf1i;
    private int tsjlf2i;
    private int tsjlf3i;
    private int tsjlf4i;
    private int tsjlf5i;
    private Date tsjsted;
    private byte[] tsjmemb;
    private String tsjinac;

    public TsjData() {
        clear();
    }
    
    /**
     * clear() resets every column, and only the key is then taken from the key object. The
     * modified set is rebuilt from getKeyList(), so exactly the key columns count as changed,
     * whatever clear() left behind.
     */
    public TsjData(TsjKeyObj key) {
        clear();
        this.tsjkeyi = key.getTsjkeyi();
        // Emptied again so that no earlier mark survives, and only the key list is marked below.
        modifiedFields.clear();
        for (int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Matches the key-object constructor while KEYLIST holds only TSJ_TSJKEYI_IDX. If more key
     * columns are added, this path still marks just tsjkeyi.
     */
    public TsjData(int tsjkeyi) {
        clear();
        this.tsjkeyi = tsjkeyi;
        modifiedFields.add(TsjData.TSJ_TSJKEYI_IDX);
    }

    /**
     * No clear() is needed first, because assign overwrites every column and replaces all three
     * tracking collections.
     */
    public TsjData(TsjData dataset) {
        assign(dataset);
    }

    /**
     * Builds the copy through the copy constructor rather than Object.clone. The blob array and
     * the tracking collections are therefore copied by assign, not shared.
     */
    @Override
    public TsjData clone() {
        return new TsjData(this);
    }

    /**
     * numTsjFields returns 38 for the columns above. The static lookups below throw
     * ArrayIndexOutOfBoundsException for an index outside 0 to 37.
     */
    public static int numTsjFields() {
        return FIELDINFO.length;
    }

    public static int getTsjFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getTsjFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getTsjFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getTsjFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Throws instead of returning -1, so callers need no sentinel check. An unknown name fails
     * with IllegalArgumentException.
     */
    public static int findTsjField(String fieldName) {
        int field = AbstractDataSet.indexOf(TsjData.class, fieldName);
        if (field != -1) {
            return field;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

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
     * Returns a new, cleared set of the same table, not a copy of this one.
     */
    @Override
    public TsjData createDataSet() {
        return new TsjData();
    }

    public String getTabName() {
        return TABLEINFO.getTable();
    }

    /**
     * Returns the static array itself, which is shared by every TsjData. Callers must not write
     * into it.
     */
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    public TableRefInfo[] getTableRefInfo() {
        return TsjDataRef.TABLEREFINFO;
    }

    /**
     * The source must be a TsjData; any other data set type is rejected with
     * IllegalArgumentException. Column values are taken over one by one before the tracking state.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof TsjData rhs) {
            tsjkeyi = rhs.tsjkeyi;
            tsjtsjkeyi = rhs.tsjtsjkeyi;
            tsjtsckeyi = rhs.tsjtsckeyi;
            tsjuntkeyi = rhs.tsjuntkeyi;
            tsjunjkeyi = rhs.tsjunjkeyi;
            tsjpris = rhs.tsjpris;
            tsjtyps = rhs.tsjtyps;
            tsjstas = rhs.tsjstas;
            tsjcafs = rhs.tsjcafs;
            tsjmsgc = rhs.tsjmsgc;
            tsjerrc = rhs.tsjerrc;
            tsjcred = rhs.tsjcred;
            tsjstpd = rhs.tsjstpd;
            tsjstad = rhs.tsjstad;
            tsjendd = rhs.tsjendd;
            tsjdlad = rhs.tsjdlad;
            tsjpros = rhs.tsjpros;
            tsjpmsc = rhs.tsjpmsc;
            tsjnlbc = rhs.tsjnlbc;
            tsjjdnc = rhs.tsjjdnc;
            tsjerri = rhs.tsjerri;
            tsjwari = rhs.tsjwari;
            tsjflgi = rhs.tsjflgi;
            tsjtfpc = rhs.tsjtfpc;
            tsjafpc = rhs.tsjafpc;
            tsjtf1c = rhs.tsjtf1c;
            tsjtf2c = rhs.tsjtf2c;
            tsjtf3c = rhs.tsjtf3c;
            tsjtf4c = rhs.tsjtf4c;
            tsjtf5c = rhs.tsjtf5c;
            tsjlf1i = rhs.tsjlf1i;
            tsjlf2i = rhs.tsjlf2i;
            tsjlf3i = rhs.tsjlf3i;
            tsjlf4i = rhs.tsjlf4i;
            tsjlf5i = rhs.tsjlf5i;
            tsjsted = rhs.tsjsted;
            // The blob is copied so the two sets never share one array. Writing into the array of
            // one set leaves the other untouched.
            tsjmemb = Arrays.copyOf(rhs.tsjmemb, rhs.tsjmemb.length);
            tsjinac = rhs.tsjinac;
            
            // The tracking state is replaced, not merged. Marks, conditions and non-bindable
            // fields already on this set are dropped, and a null collection on the source leaves
            // the set empty.
            modifiedFields.clear();
            if (rhs.getModifiedFields() != null) {
                modifiedFields.addAll(rhs.getModifiedFields());
            }
            fieldConditions.clear();
            if (rhs.getFieldConditions() != null) {
                fieldConditions.putAll(rhs.getFieldConditions());
            }
            notBindableFields.clear();
            if (rhs.getNotBindableFields() != null) {
                notBindableFields.addAll(rhs.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected TsjData");            
        }
    }

    /**
     * Resets column values and the modified marks only. Field conditions and non-bindable fields
     * set earlier stay in place.
     */
    public void clear() {
        modifiedFields.clear();
        tsjkeyi = 0;
        tsjtsjkeyi = 0;
        tsjtsckeyi = 0;
        tsjuntkeyi = 0;
        tsjunjkeyi = 0;
        tsjpris = 0;
        tsjtyps = 0;
        tsjstas = 0;
        tsjcafs = 0;
        // Strings start as empty text rather than null, in line with the setters, which refuse
        // null.
        tsjmsgc = "";
        tsjerrc = "";
        // Each date column gets its own Date instance. Changing one default Date in place
        // therefore cannot shift the other date columns.
        tsjcred = new Date(CMDate.getDefaultDate().getTime());
        tsjstpd = new Date(CMDate.getDefaultDate().getTime());
        tsjstad = new Date(CMDate.getDefaultDate().getTime());
        tsjendd = new Date(CMDate.getDefaultDate().getTime());
        tsjdlad = new Date(CMDate.getDefaultDate().getTime());
        tsjpros = 0;
        tsjpmsc = "";
        tsjnlbc = "";
        tsjjdnc = "";
        tsjerri = 0;
        tsjwari = 0;
        tsjflgi = 0;
        tsjtfpc = "";
        tsjafpc = "";
        tsjtf1c = "";
        tsjtf2c = "";
        tsjtf3c = "";
        tsjtf4c = "";
        tsjtf5c = "";
        tsjlf1i = 0;
        tsjlf2i = 0;
        tsjlf3i = 0;
        tsjlf4i = 0;
        tsjlf5i = 0;
        tsjsted = new Date(CMDate.getDefaultDate().getTime());
        tsjmemb = emptyBlob;
        tsjinac = "";
    }

    /**
     * Compares every column. Blob content is compared element by element, and dates by
     * Date.equals. Modified marks and field conditions take no part, so a freshly cleared set
     * equals another cleared set.
     */
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof TsjData) {
            TsjData that = (TsjData) value;
            return ( this.tsjkeyi == that.tsjkeyi &&
                     this.tsjtsjkeyi == that.tsjtsjkeyi &&
                     this.tsjtsckeyi == that.tsjtsckeyi &&
                     this.tsjuntkeyi == that.tsjuntkeyi &&
                     this.tsjunjkeyi == that.tsjunjkeyi &&
                     this.tsjpris == that.tsjpris &&
                     this.tsjtyps == that.tsjtyps &&
                     this.tsjstas == that.tsjstas &&
                     this.tsjcafs == that.tsjcafs &&
                     Objects.equals(this.tsjmsgc, that.tsjmsgc) &&
                     Objects.equals(this.tsjerrc, that.tsjerrc) &&
                     Objects.equals(this.tsjcred, that.tsjcred) &&
                     Objects.equals(this.tsjstpd, that.tsjstpd) &&
                     Objects.equals(this.tsjstad, that.tsjstad) &&
                     Objects.equals(this.tsjendd, that.tsjendd) &&
                     Objects.equals(this.tsjdlad, that.tsjdlad) &&
                     this.tsjpros == that.tsjpros &&
                     Objects.equals(this.tsjpmsc, that.tsjpmsc) &&
                     Objects.equals(this.tsjnlbc, that.tsjnlbc) &&
                     Objects.equals(this.tsjjdnc, that.tsjjdnc) &&
                     this.tsjerri == that.tsjerri &&
                     this.tsjwari == that.tsjwari &&
                     this.tsjflgi == that.tsjflgi &&
                     Objects.equals(this.tsjtfpc, that.tsjtfpc) &&
                     Objects.equals(this.tsjafpc, that.tsjafpc) &&
                     Objects.equals(this.tsjtf1c, that.tsjtf1c) &&
                     Objects.equals(this.tsjtf2c, that.tsjtf2c) &&
                     Objects.equals(this.tsjtf3c, that.tsjtf3c) &&
                     Objects.equals(this.tsjtf4c, that.tsjtf4c) &&
                     Objects.equals(this.tsjtf5c, that.tsjtf5c) &&
                     this.tsjlf1i == that.tsjlf1i &&
                     this.tsjlf2i == that.tsjlf2i &&
                     this.tsjlf3i == that.tsjlf3i &&
                     this.tsjlf4i == that.tsjlf4i &&
                     this.tsjlf5i == that.tsjlf5i &&
                     Objects.equals(this.tsjsted, that.tsjsted) &&
                     Arrays.equals(this.tsjmemb, that.tsjmemb) &&
                     Objects.equals(this.tsjinac, that.tsjinac));
        }
        return false;
    }

    /**
     * For a key of 4096, the first step gives 4096 ^ 0 ^ 1 = 4097, and the return gives 4097 ^ 32
     * ^ 256 = 4385. For a key of 1, both shifts are zero, so the result is 1 unchanged.
     */
    private final int smear(int hashCode) {
        // Spreads the key bits so nearby keys land in different hash buckets
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Only the key feeds the hash, which stays consistent with equals because equal sets always
     * have equal keys. Rows that share a key but differ elsewhere are unequal yet land in the same
     * bucket.
     */
    @Override
    public int hashCode() {
        return smear(tsjkeyi);
    }

    /**
     * Returns the raw key without smear, so it differs from hashCode for most keys, e.g. 4096 here
     * against 4385 there.
     */
    public int getCMHash() {
        return tsjkeyi;
    }

    /**
     * Serves only the short-typed columns. An index of another type, even a valid one, throws
     * IllegalArgumentException with DATASET_TYPE_MISMATCH.
     */
    @Override
    public short getShortField(int nIdx) {
        switch (nIdx) {
            case TSJ_TSJPRIS_IDX:
                return tsjpris;
            case TSJ_TSJTYPS_IDX:
                return tsjtyps;
            case TSJ_TSJSTAS_IDX:
                return tsjstas;
            case TSJ_TSJCAFS_IDX:
                return tsjcafs;
            case TSJ_TSJPROS_IDX:
                return tsjpros;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * The writability check runs before the index is examined, so a read-only set fails even for a
     * wrong index.
     */
    @Override
    public void setShortField(int nIdx, short value) {
        assertIsWriteable();
        switch (nIdx) {
            case TSJ_TSJPRIS_IDX:
                this.tsjpris = value;
                break;
            case TSJ_TSJTYPS_IDX:
                this.tsjtyps = value;
                break;
            case TSJ_TSJSTAS_IDX:
                this.tsjstas = value;
                break;
            case TSJ_TSJCAFS_IDX:
                this.tsjcafs = value;
                break;
            case TSJ_TSJPROS_IDX:
                this.tsjpros = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only after a matching case, so a rejected index never marks a column as
        // modified.
        modifiedFields.add(nIdx);
    }

    /**
     * Serves the int-typed columns only. Short columns throw here; getNumericField reads both
     * kinds.
     */
    @Override
    public int getLongField(int nIdx) {
        switch (nIdx) {
            case TSJ_TSJKEYI_IDX:
                return tsjkeyi;
            case TSJ_TSJTSJKEYI_IDX:
                return tsjtsjkeyi;
            case TSJ_TSJTSCKEYI_IDX:
                return tsjtsckeyi;
            case TSJ_TSJUNTKEYI_IDX:
                return tsjuntkeyi;
            case TSJ_TSJUNJKEYI_IDX:
                return tsjunjkeyi;
            case TSJ_TSJERRI_IDX:
                return tsjerri;
            case TSJ_TSJWARI_IDX:
                return tsjwari;
            case TSJ_TSJFLGI_IDX:
                return tsjflgi;
            case TSJ_TSJLF1I_IDX:
                return tsjlf1i;
            case TSJ_TSJLF2I_IDX:
                return tsjlf2i;
            case TSJ_TSJLF3I_IDX:
                return tsjlf3i;
            case TSJ_TSJLF4I_IDX:
                return tsjlf4i;
            case TSJ_TSJLF5I_IDX:
                return tsjlf5i;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * A valid index of another type is rejected just as an unknown one is, and the mark below is
     * then skipped.
     */
    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch (nIdx) {
            case TSJ_TSJKEYI_IDX:
                this.tsjkeyi = value;
                break;
            case TSJ_TSJTSJKEYI_IDX:
                this.tsjtsjkeyi = value;
                break;
            case TSJ_TSJTSCKEYI_IDX:
                this.tsjtsckeyi = value;
                break;
            case TSJ_TSJUNTKEYI_IDX:
                this.tsjuntkeyi = value;
                break;
            case TSJ_TSJUNJKEYI_IDX:
                this.tsjunjkeyi = value;
                break;
            case TSJ_TSJERRI_IDX:
                this.tsjerri = value;
                break;
            case TSJ_TSJWARI_IDX:
                this.tsjwari = value;
                break;
            case TSJ_TSJFLGI_IDX:
                this.tsjflgi = value;
                break;
            case TSJ_TSJLF1I_IDX:
                this.tsjlf1i = value;
                break;
            case TSJ_TSJLF2I_IDX:
                this.tsjlf2i = value;
                break;
            case TSJ_TSJLF3I_IDX:
                this.tsjlf3i = value;
                break;
            case TSJ_TSJLF4I_IDX:
                this.tsjlf4i = value;
                break;
            case TSJ_TSJLF5I_IDX:
                this.tsjlf5i = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(int nIdx) {
        switch (nIdx) {
            case TSJ_TSJMSGC_IDX:
                return tsjmsgc;
            case TSJ_TSJERRC_IDX:
                return tsjerrc;
            case TSJ_TSJPMSC_IDX:
                return tsjpmsc;
            case TSJ_TSJNLBC_IDX:
                return tsjnlbc;
            case TSJ_TSJJDNC_IDX:
                return tsjjdnc;
            case TSJ_TSJTFPC_IDX:
                return tsjtfpc;
            case TSJ_TSJAFPC_IDX:
                return tsjafpc;
            case TSJ_TSJTF1C_IDX:
                return tsjtf1c;
            case TSJ_TSJTF2C_IDX:
                return tsjtf2c;
            case TSJ_TSJTF3C_IDX:
                return tsjtf3c;
            case TSJ_TSJTF4C_IDX:
                return tsjtf4c;
            case TSJ_TSJTF5C_IDX:
                return tsjtf5c;
            case TSJ_TSJINAC_IDX:
                return tsjinac;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        // Null is checked before the index, so a null value fails for any index, including
        // non-string ones.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case TSJ_TSJMSGC_IDX:
                this.tsjmsgc = value;
                break;
            case TSJ_TSJERRC_IDX:
                this.tsjerrc = value;
                break;
            case TSJ_TSJPMSC_IDX:
                this.tsjpmsc = value;
                break;
            case TSJ_TSJNLBC_IDX:
                this.tsjnlbc = value;
                break;
            case TSJ_TSJJDNC_IDX:
                this.tsjjdnc = value;
                break;
            case TSJ_TSJTFPC_IDX:
                this.tsjtfpc = value;
                break;
            case TSJ_TSJAFPC_IDX:
                this.tsjafpc = value;
                break;
            case TSJ_TSJTF1C_IDX:
                this.tsjtf1c = value;
                break;
            case TSJ_TSJTF2C_IDX:
                this.tsjtf2c = value;
                break;
            case TSJ_TSJTF3C_IDX:
                this.tsjtf3c = value;
                break;
            case TSJ_TSJTF4C_IDX:
                this.tsjtf4c = value;
                break;
            case TSJ_TSJTF5C_IDX:
                this.tsjtf5c = value;
                break;
            case TSJ_TSJINAC_IDX:
                this.tsjinac = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public Date getDateTimeField(int nIdx) {
        switch (nIdx) {
            case TSJ_TSJCRED_IDX:
                return tsjcred;
            case TSJ_TSJSTPD_IDX:
                return tsjstpd;
            case TSJ_TSJSTAD_IDX:
                return tsjstad;
            case TSJ_TSJENDD_IDX:
                return tsjendd;
            case TSJ_TSJDLAD_IDX:
                return tsjdlad;
            case TSJ_TSJSTED_IDX:
                return tsjsted;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setDateTimeField(int nIdx, Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case TSJ_TSJCRED_IDX:
                this.tsjcred = value;
                break;
            case TSJ_TSJSTPD_IDX:
                this.tsjstpd = value;
                break;
            case TSJ_TSJSTAD_IDX:
                this.tsjstad = value;
                break;
            case TSJ_TSJENDD_IDX:
                this.tsjendd = value;
                break;
            case TSJ_TSJDLAD_IDX:
                this.tsjdlad = value;
                break;
            case TSJ_TSJSTED_IDX:
                this.tsjsted = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Only TSJ_TSJMEMB_IDX is a blob column. Every other index throws.
     */
    public byte[] getBlobField(int nIdx) {
        switch (nIdx) {
            case TSJ_TSJMEMB_IDX:
                return tsjmemb;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * The array is copied, so later changes by the caller to its array do not reach this set.
     */
    public void setBlobField(int nIdx, byte[] value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case TSJ_TSJMEMB_IDX:
                this.tsjmemb = Arrays.copyOf(value, value.length);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Reads both int and short columns, widening short values to int. String, date and blob
     * columns throw. There is no matching setter, so writes must go through setShortField or
     * setLongField by type.
     */
    public int getNumericField(int nIdx) {
        switch (nIdx) {
            case TSJ_TSJKEYI_IDX:
                return tsjkeyi;
            case TSJ_TSJTSJKEYI_IDX:
                return tsjtsjkeyi;
            case TSJ_TSJTSCKEYI_IDX:
                return tsjtsckeyi;
            case TSJ_TSJUNTKEYI_IDX:
                return tsjuntkeyi;
            case TSJ_TSJUNJKEYI_IDX:
                return tsjunjkeyi;
            case TSJ_TSJPRIS_IDX:
                return tsjpris;
            case TSJ_TSJTYPS_IDX:
                return tsjtyps;
            case TSJ_TSJSTAS_IDX:
                return tsjstas;
            case TSJ_TSJCAFS_IDX:
                return tsjcafs;
            case TSJ_TSJPROS_IDX:
                return tsjpros;
            case TSJ_TSJERRI_IDX:
                return tsjerri;
            case TSJ_TSJWARI_IDX:
                return tsjwari;
            case TSJ_TSJFLGI_IDX:
                return tsjflgi;
            case TSJ_TSJLF1I_IDX:
                return tsjlf1i;
            case TSJ_TSJLF2I_IDX:
                return tsjlf2i;
            case TSJ_TSJLF3I_IDX:
                return tsjlf3i;
            case TSJ_TSJLF4I_IDX:
                return tsjlf4i;
            case TSJ_TSJLF5I_IDX:
                return tsjlf5i;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * The key object is taken from the current tsjkeyi. A later setTsjkeyi does not update a key
     * object created earlier.
     */
    @Override
    public TsjKeyObj createKeyObj() {
        return new TsjKeyObj(tsjkeyi);
    }

    /**
     * Returns the shared static key list. Writing into it would change the key columns for all
     * instances and for the key constructor's marks.
     */
    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * Setter for tsjkeyi
     * @param value int
     */
    public void setTsjkeyi(int value) {
        // The field is marked modified even when the new value equals the old one.
        assertIsWriteable();
        tsjkeyi = value;
        modifiedFields.add(TSJ_TSJKEYI_IDX);
    }

    /**
     * Getter for tsjkeyi
     * @return int value
     */
    public int getTsjkeyi() {
        return tsjkeyi;
    }

    /**
     * Setter for tsjkeyi with a condition
     * @param value int 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjkeyi(int value, ConditionEnum condition) {
        // The value is set first, and the condition is only recorded if that succeeds, so a
        // read-only set keeps neither. A new condition replaces any earlier one for this field.
        // The plain setter alone leaves an existing condition in place.
        setTsjkeyi(value);
        fieldConditions.put(TSJ_TSJKEYI_IDX, condition); 
    }

    /**
     * Setter for tsjtsjkeyi
     * @param value int
     */
    public void setTsjtsjkeyi(int value) {
        assertIsWriteable();
        tsjtsjkeyi = value;
        modifiedFields.add(TSJ_TSJTSJKEYI_IDX);
    }

    /**
     * Getter for tsjtsjkeyi
     * @return int value
     */
    public int getTsjtsjkeyi() {
        return tsjtsjkeyi;
    }

    /**
     * Setter for tsjtsjkeyi with a condition
     * @param value int 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjtsjkeyi(int value, ConditionEnum condition) {
        setTsjtsjkeyi(value);
        fieldConditions.put(TSJ_TSJTSJKEYI_IDX, condition); 
    }

    /**
     * Setter for tsjtsckeyi
     * @param value int
     */
    public void setTsjtsckeyi(int value) {
        assertIsWriteable();
        tsjtsckeyi = value;
        modifiedFields.add(TSJ_TSJTSCKEYI_IDX);
    }

    /**
     * Getter for tsjtsckeyi
     * @return int value
     */
    public int getTsjtsckeyi() {
        return tsjtsckeyi;
    }

    /**
     * Setter for tsjtsckeyi with a condition
     * @param value int 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjtsckeyi(int value, ConditionEnum condition) {
        setTsjtsckeyi(value);
        fieldConditions.put(TSJ_TSJTSCKEYI_IDX, condition); 
    }

    /**
     * Setter for tsjuntkeyi
     * @param value int
     */
    public void setTsjuntkeyi(int value) {
        assertIsWriteable();
        tsjuntkeyi = value;
        modifiedFields.add(TSJ_TSJUNTKEYI_IDX);
    }

    /**
     * Getter for tsjuntkeyi
     * @return int value
     */
    public int getTsjuntkeyi() {
        return tsjuntkeyi;
    }

    /**
     * Setter for tsjuntkeyi with a condition
     * @param value int 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjuntkeyi(int value, ConditionEnum condition) {
        setTsjuntkeyi(value);
        fieldConditions.put(TSJ_TSJUNTKEYI_IDX, condition); 
    }

    /**
     * Setter for tsjunjkeyi
     * @param value int
     */
    public void setTsjunjkeyi(int value) {
        assertIsWriteable();
        tsjunjkeyi = value;
        modifiedFields.add(TSJ_TSJUNJKEYI_IDX);
    }

    /**
     * Getter for tsjunjkeyi
     * @return int value
     */
    public int getTsjunjkeyi() {
        return tsjunjkeyi;
    }

    /**
     * Setter for tsjunjkeyi with a condition
     * @param value int 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjunjkeyi(int value, ConditionEnum condition) {
        setTsjunjkeyi(value);
        fieldConditions.put(TSJ_TSJUNJKEYI_IDX, condition); 
    }

    /**
     * Setter for tsjpris
     * @param value short
     */
    public void setTsjpris(short value) {
        assertIsWriteable();
        tsjpris = value;
        modifiedFields.add(TSJ_TSJPRIS_IDX);
    }

    /**
     * Getter for tsjpris
     * @return short value
     */
    public short getTsjpris() {
        return tsjpris;
    }

    /**
     * Setter for tsjpris with a condition
     * @param value short 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjpris(short value, ConditionEnum condition) {
        setTsjpris(value);
        fieldConditions.put(TSJ_TSJPRIS_IDX, condition); 
    }

    /**
     * Setter for tsjtyps
     * @param value short
     */
    public void setTsjtyps(short value) {
        assertIsWriteable();
        tsjtyps = value;
        modifiedFields.add(TSJ_TSJTYPS_IDX);
    }

    /**
     * Getter for tsjtyps
     * @return short value
     */
    public short getTsjtyps() {
        return tsjtyps;
    }

    /**
     * Setter for tsjtyps with a condition
     * @param value short 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjtyps(short value, ConditionEnum condition) {
        setTsjtyps(value);
        fieldConditions.put(TSJ_TSJTYPS_IDX, condition); 
    }

    /**
     * Setter for tsjstas
     * @param value short
     */
    public void setTsjstas(short value) {
        assertIsWriteable();
        tsjstas = value;
        modifiedFields.add(TSJ_TSJSTAS_IDX);
    }

    /**
     * Getter for tsjstas
     * @return short value
     */
    public short getTsjstas() {
        return tsjstas;
    }

    /**
     * Setter for tsjstas with a condition
     * @param value short 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjstas(short value, ConditionEnum condition) {
        setTsjstas(value);
        fieldConditions.put(TSJ_TSJSTAS_IDX, condition); 
    }

    /**
     * Setter for tsjcafs
     * @param value short
     */
    public void setTsjcafs(short value) {
        assertIsWriteable();
        tsjcafs = value;
        modifiedFields.add(TSJ_TSJCAFS_IDX);
    }

    /**
     * Getter for tsjcafs
     * @return short value
     */
    public short getTsjcafs() {
        return tsjcafs;
    }

    /**
     * Setter for tsjcafs with a condition
     * @param value short 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjcafs(short value, ConditionEnum condition) {
        setTsjcafs(value);
        fieldConditions.put(TSJ_TSJCAFS_IDX, condition); 
    }

    /**
     * Setter for tsjmsgc
     * @param value String
     */
    public void setTsjmsgc(String value) {
        // Unlike the numeric setters, the null check runs before the writability check here. A
        // null value on a read-only set therefore fails on the null check first.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        tsjmsgc = value;
        modifiedFields.add(TSJ_TSJMSGC_IDX);
    }

    /**
     * Getter for tsjmsgc
     * @return String value
     */
    public String getTsjmsgc() {
        return tsjmsgc;
    }

    /**
     * Setter for tsjmsgc with a condition
     * @param value String 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjmsgc(String value, ConditionEnum condition) {
        setTsjmsgc(value);
        fieldConditions.put(TSJ_TSJMSGC_IDX, condition); 
    }

    /**
     * Setter for tsjerrc
     * @param value String
     */
    public void setTsjerrc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        tsjerrc = value;
        modifiedFields.add(TSJ_TSJERRC_IDX);
    }

    /**
     * Getter for tsjerrc
     * @return String value
     */
    public String getTsjerrc() {
        return tsjerrc;
    }

    /**
     * Setter for tsjerrc with a condition
     * @param value String 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjerrc(String value, ConditionEnum condition) {
        setTsjerrc(value);
        fieldConditions.put(TSJ_TSJERRC_IDX, condition); 
    }

    /**
     * Setter for tsjcred
     * @param value Date
     */
    public void setTsjcred(Date value) {
        // The Date is kept by reference, unlike the blob, whose setter copies it. Changing that
        // Date object afterwards also changes this column.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        tsjcred = value;
        modifiedFields.add(TSJ_TSJCRED_IDX);
    }

    /**
     * Getter for tsjcred
     * @return Date value
     */
    public Date getTsjcred() {
        return tsjcred;
    }

    /**
     * Setter for tsjcred with a condition
     * @param value Date 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjcred(Date value, ConditionEnum condition) {
        setTsjcred(value);
        fieldConditions.put(TSJ_TSJCRED_IDX, condition); 
    }

    /**
     * Setter for tsjstpd
     * @param value Date
     */
    public void setTsjstpd(Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        tsjstpd = value;
        modifiedFields.add(TSJ_TSJSTPD_IDX);
    }

    /**
     * Getter for tsjstpd
     * @return Date value
     */
    public Date getTsjstpd() {
        return tsjstpd;
    }

    /**
     * Setter for tsjstpd with a condition
     * @param value Date 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjstpd(Date value, ConditionEnum condition) {
        setTsjstpd(value);
        fieldConditions.put(TSJ_TSJSTPD_IDX, condition); 
    }

    /**
     * Setter for tsjstad
     * @param value Date
     */
    public void setTsjstad(Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        tsjstad = value;
        modifiedFields.add(TSJ_TSJSTAD_IDX);
    }

    /**
     * Getter for tsjstad
     * @return Date value
     */
    public Date getTsjstad() {
        return tsjstad;
    }

    /**
     * Setter for tsjstad with a condition
     * @param value Date 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjstad(Date value, ConditionEnum condition) {
        setTsjstad(value);
        fieldConditions.put(TSJ_TSJSTAD_IDX, condition); 
    }

    /**
     * Setter for tsjendd
     * @param value Date
     */
    public void setTsjendd(Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        tsjendd = value;
        modifiedFields.add(TSJ_TSJENDD_IDX);
    }

    /**
     * Getter for tsjendd
     * @return Date value
     */
    public Date getTsjendd() {
        return tsjendd;
    }

    /**
     * Setter for tsjendd with a condition
     * @param value Date 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjendd(Date value, ConditionEnum condition) {
        setTsjendd(value);
        fieldConditions.put(TSJ_TSJENDD_IDX, condition); 
    }

    /**
     * Setter for tsjdlad
     * @param value Date
     */
    public void setTsjdlad(Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        tsjdlad = value;
        modifiedFields.add(TSJ_TSJDLAD_IDX);
    }

    /**
     * Getter for tsjdlad
     * @return Date value
     */
    public Date getTsjdlad() {
        return tsjdlad;
    }

    /**
     * Setter for tsjdlad with a condition
     * @param value Date 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjdlad(Date value, ConditionEnum condition) {
        setTsjdlad(value);
        fieldConditions.put(TSJ_TSJDLAD_IDX, condition); 
    }

    /**
     * Setter for tsjpros
     * @param value short
     */
    public void setTsjpros(short value) {
        assertIsWriteable();
        tsjpros = value;
        modifiedFields.add(TSJ_TSJPROS_IDX);
    }

    /**
     * Getter for tsjpros
     * @return short value
     */
    public short getTsjpros() {
        return tsjpros;
    }

    /**
     * Setter for tsjpros with a condition
     * @param value short 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjpros(short value, ConditionEnum condition) {
        setTsjpros(value);
        fieldConditions.put(TSJ_TSJPROS_IDX, condition); 
    }

    /**
     * Setter for tsjpmsc
     * @param value String
     */
    public void setTsjpmsc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        tsjpmsc = value;
        modifiedFields.add(TSJ_TSJPMSC_IDX);
    }

    /**
     * Getter for tsjpmsc
     * @return String value
     */
    public String getTsjpmsc() {
        return tsjpmsc;
    }

    /**
     * Setter for tsjpmsc with a condition
     * @param value String 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjpmsc(String value, ConditionEnum condition) {
        setTsjpmsc(value);
        fieldConditions.put(TSJ_TSJPMSC_IDX, condition); 
    }

    /**
     * Setter for tsjnlbc
     * @param value String
     */
    public void setTsjnlbc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        tsjnlbc = value;
        modifiedFields.add(TSJ_TSJNLBC_IDX);
    }

    /**
     * Getter for tsjnlbc
     * @return String value
     */
    public String getTsjnlbc() {
        return tsjnlbc;
    }

    /**
     * Setter for tsjnlbc with a condition
     * @param value String 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjnlbc(String value, ConditionEnum condition) {
        setTsjnlbc(value);
        fieldConditions.put(TSJ_TSJNLBC_IDX, condition); 
    }

    /**
     * Setter for tsjjdnc
     * @param value String
     */
    public void setTsjjdnc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        tsjjdnc = value;
        modifiedFields.add(TSJ_TSJJDNC_IDX);
    }

    /**
     * Getter for tsjjdnc
     * @return String value
     */
    public String getTsjjdnc() {
        return tsjjdnc;
    }

    /**
     * Setter for tsjjdnc with a condition
     * @param value String 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjjdnc(String value, ConditionEnum condition) {
        setTsjjdnc(value);
        fieldConditions.put(TSJ_TSJJDNC_IDX, condition); 
    }

    /**
     * Setter for tsjerri
     * @param value int
     */
    public void setTsjerri(int value) {
        assertIsWriteable();
        tsjerri = value;
        modifiedFields.add(TSJ_TSJERRI_IDX);
    }

    /**
     * Getter for tsjerri
     * @return int value
     */
    public int getTsjerri() {
        return tsjerri;
    }

    /**
     * Setter for tsjerri with a condition
     * @param value int 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjerri(int value, ConditionEnum condition) {
        setTsjerri(value);
        fieldConditions.put(TSJ_TSJERRI_IDX, condition); 
    }

    /**
     * Setter for tsjwari
     * @param value int
     */
    public void setTsjwari(int value) {
        assertIsWriteable();
        tsjwari = value;
        modifiedFields.add(TSJ_TSJWARI_IDX);
    }

    /**
     * Getter for tsjwari
     * @return int value
     */
    public int getTsjwari() {
        return tsjwari;
    }

    /**
     * Setter for tsjwari with a condition
     * @param value int 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjwari(int value, ConditionEnum condition) {
        setTsjwari(value);
        fieldConditions.put(TSJ_TSJWARI_IDX, condition); 
    }

    /**
     * Setter for tsjflgi
     * @param value int
     */
    public void setTsjflgi(int value) {
        assertIsWriteable();
        tsjflgi = value;
        modifiedFields.add(TSJ_TSJFLGI_IDX);
    }

    /**
     * Getter for tsjflgi
     * @return int value
     */
    public int getTsjflgi() {
        return tsjflgi;
    }

    /**
     * Setter for tsjflgi with a condition
     * @param value int 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjflgi(int value, ConditionEnum condition) {
        setTsjflgi(value);
        fieldConditions.put(TSJ_TSJFLGI_IDX, condition); 
    }

    /**
     * Setter for tsjtfpc
     * @param value String
     */
    public void setTsjtfpc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        tsjtfpc = value;
        modifiedFields.add(TSJ_TSJTFPC_IDX);
    }

    /**
     * Getter for tsjtfpc
     * @return String value
     */
    public String getTsjtfpc() {
        return tsjtfpc;
    }

    /**
     * Setter for tsjtfpc with a condition
     * @param value String 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjtfpc(String value, ConditionEnum condition) {
        setTsjtfpc(value);
        fieldConditions.put(TSJ_TSJTFPC_IDX, condition); 
    }

    /**
     * Setter for tsjafpc
     * @param value String
     */
    public void setTsjafpc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        tsjafpc = value;
        modifiedFields.add(TSJ_TSJAFPC_IDX);
    }

    /**
     * Getter for tsjafpc
     * @return String value
     */
    public String getTsjafpc() {
        return tsjafpc;
    }

    /**
     * Setter for tsjafpc with a condition
     * @param value String 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjafpc(String value, ConditionEnum condition) {
        setTsjafpc(value);
        fieldConditions.put(TSJ_TSJAFPC_IDX, condition); 
    }

    /**
     * Setter for tsjtf1c
     * @param value String
     */
    public void setTsjtf1c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        tsjtf1c = value;
        modifiedFields.add(TSJ_TSJTF1C_IDX);
    }

    /**
     * Getter for tsjtf1c
     * @return String value
     */
    public String getTsjtf1c() {
        return tsjtf1c;
    }

    /**
     * Setter for tsjtf1c with a condition
     * @param value String 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjtf1c(String value, ConditionEnum condition) {
        setTsjtf1c(value);
        fieldConditions.put(TSJ_TSJTF1C_IDX, condition); 
    }

    /**
     * Setter for tsjtf2c
     * @param value String
     */
    public void setTsjtf2c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        tsjtf2c = value;
        modifiedFields.add(TSJ_TSJTF2C_IDX);
    }

    /**
     * Getter for tsjtf2c
     * @return String value
     */
    public String getTsjtf2c() {
        return tsjtf2c;
    }

    /**
     * Setter for tsjtf2c with a condition
     * @param value String 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjtf2c(String value, ConditionEnum condition) {
        setTsjtf2c(value);
        fieldConditions.put(TSJ_TSJTF2C_IDX, condition); 
    }

    /**
     * Setter for tsjtf3c
     * @param value String
     */
    public void setTsjtf3c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        tsjtf3c = value;
        modifiedFields.add(TSJ_TSJTF3C_IDX);
    }

    /**
     * Getter for tsjtf3c
     * @return String value
     */
    public String getTsjtf3c() {
        return tsjtf3c;
    }

    /**
     * Setter for tsjtf3c with a condition
     * @param value String 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjtf3c(String value, ConditionEnum condition) {
        setTsjtf3c(value);
        fieldConditions.put(TSJ_TSJTF3C_IDX, condition); 
    }

    /**
     * Setter for tsjtf4c
     * @param value String
     */
    public void setTsjtf4c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        tsjtf4c = value;
        modifiedFields.add(TSJ_TSJTF4C_IDX);
    }

    /**
     * Getter for tsjtf4c
     * @return String value
     */
    public String getTsjtf4c() {
        return tsjtf4c;
    }

    /**
     * Setter for tsjtf4c with a condition
     * @param value String 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjtf4c(String value, ConditionEnum condition) {
        setTsjtf4c(value);
        fieldConditions.put(TSJ_TSJTF4C_IDX, condition); 
    }

    /**
     * Setter for tsjtf5c
     * @param value String
     */
    public void setTsjtf5c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        tsjtf5c = value;
        modifiedFields.add(TSJ_TSJTF5C_IDX);
    }

    /**
     * Getter for tsjtf5c
     * @return String value
     */
    public String getTsjtf5c() {
        return tsjtf5c;
    }

    /**
     * Setter for tsjtf5c with a condition
     * @param value String 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjtf5c(String value, ConditionEnum condition) {
        setTsjtf5c(value);
        fieldConditions.put(TSJ_TSJTF5C_IDX, condition); 
    }

    /**
     * Setter for tsjlf1i
     * @param value int
     */
    public void setTsjlf1i(int value) {
        assertIsWriteable();
        tsjlf1i = value;
        modifiedFields.add(TSJ_TSJLF1I_IDX);
    }

    /**
     * Getter for tsjlf1i
     * @return int value
     */
    public int getTsjlf1i() {
        return tsjlf1i;
    }

    /**
     * Setter for tsjlf1i with a condition
     * @param value int 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjlf1i(int value, ConditionEnum condition) {
        setTsjlf1i(value);
        fieldConditions.put(TSJ_TSJLF1I_IDX, condition); 
    }

    /**
     * Setter for tsjlf2i
     * @param value int
     */
    public void setTsjlf2i(int value) {
        assertIsWriteable();
        tsjlf2i = value;
        modifiedFields.add(TSJ_TSJLF2I_IDX);
    }

    /**
     * Getter for tsjlf2i
     * @return int value
     */
    public int getTsjlf2i() {
        return tsjlf2i;
    }

    /**
     * Setter for tsjlf2i with a condition
     * @param value int 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjlf2i(int value, ConditionEnum condition) {
        setTsjlf2i(value);
        fieldConditions.put(TSJ_TSJLF2I_IDX, condition); 
    }

    /**
     * Setter for tsjlf3i
     * @param value int
     */
    public void setTsjlf3i(int value) {
        assertIsWriteable();
        tsjlf3i = value;
        modifiedFields.add(TSJ_TSJLF3I_IDX);
    }

    /**
     * Getter for tsjlf3i
     * @return int value
     */
    public int getTsjlf3i() {
        return tsjlf3i;
    }

    /**
     * Setter for tsjlf3i with a condition
     * @param value int 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjlf3i(int value, ConditionEnum condition) {
        setTsjlf3i(value);
        fieldConditions.put(TSJ_TSJLF3I_IDX, condition); 
    }

    /**
     * Setter for tsjlf4i
     * @param value int
     */
    public void setTsjlf4i(int value) {
        assertIsWriteable();
        tsjlf4i = value;
        modifiedFields.add(TSJ_TSJLF4I_IDX);
    }

    /**
     * Getter for tsjlf4i
     * @return int value
     */
    public int getTsjlf4i() {
        return tsjlf4i;
    }

    /**
     * Setter for tsjlf4i with a condition
     * @param value int 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjlf4i(int value, ConditionEnum condition) {
        setTsjlf4i(value);
        fieldConditions.put(TSJ_TSJLF4I_IDX, condition); 
    }

    /**
     * Setter for tsjlf5i
     * @param value int
     */
    public void setTsjlf5i(int value) {
        assertIsWriteable();
        tsjlf5i = value;
        modifiedFields.add(TSJ_TSJLF5I_IDX);
    }

    /**
     * Getter for tsjlf5i
     * @return int value
     */
    public int getTsjlf5i() {
        return tsjlf5i;
    }

    /**
     * Setter for tsjlf5i with a condition
     * @param value int 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjlf5i(int value, ConditionEnum condition) {
        setTsjlf5i(value);
        fieldConditions.put(TSJ_TSJLF5I_IDX, condition); 
    }

    /**
     * Setter for tsjsted
     * @param value Date
     */
    public void setTsjsted(Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        tsjsted = value;
        modifiedFields.add(TSJ_TSJSTED_IDX);
    }

    /**
     * Getter for tsjsted
     * @return Date value
     */
    public Date getTsjsted() {
        return tsjsted;
    }

    /**
     * Setter for tsjsted with a condition
     * @param value Date 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjsted(Date value, ConditionEnum condition) {
        setTsjsted(value);
        fieldConditions.put(TSJ_TSJSTED_IDX, condition); 
    }

    /**
     * Setter for tsjmemb
     * @param value byte[]
     */
    public void setTsjmemb(byte[] value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        // Copied like in setBlobField, so the caller may reuse its array afterwards.
        tsjmemb = Arrays.copyOf(value, value.length);
        modifiedFields.add(TSJ_TSJMEMB_IDX);
    }

    /**
     * Getter for tsjmemb
     * @return byte[] value
     */
    public byte[] getTsjmemb() {
        return tsjmemb;
    }

    /**
     * Setter for tsjmemb with a condition
     * @param value byte[] 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjmemb(byte[] value, ConditionEnum condition) {
        setTsjmemb(value);
        fieldConditions.put(TSJ_TSJMEMB_IDX, condition); 
    }

    /**
     * Setter for tsjinac
     * @param value String
     */
    public void setTsjinac(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        tsjinac = value;
        modifiedFields.add(TSJ_TSJINAC_IDX);
    }

    /**
     * Getter for tsjinac
     * @return String value
     */
    public String getTsjinac() {
        return tsjinac;
    }

    /**
     * Setter for tsjinac with a condition
     * @param value String 
     * @param condition ConditionEnum the condition the field must match
     */
    public void setTsjinac(String value, ConditionEnum condition) {
        setTsjinac(value);
        fieldConditions.put(TSJ_TSJINAC_IDX, condition); 
    }
    
    /**
     * Collects values in a private TsjData. Every setter delegates to that set, so null values are
     * refused and modified marks and conditions are recorded exactly as on TsjData.
     */
    public static final class Builder {

        private final TsjData data;
        
        public Builder() {
            data = new TsjData();
        }

        /**
         * Works on a copy, so the passed set is never changed by the builder. A null argument
         * fails on the clone call.
         */
        public Builder(TsjData data) {
            this.data = data.clone();
        }

        /**
         * Each call returns a fresh copy. Later builder calls do not alter sets already built, and
         * build may be called repeatedly.
         */
        public TsjData build() {
            return data.clone();
        }


        /**
         * Returns this builder for chaining. If the delegated setter throws, the held set keeps
         * its previous value for that field.
         */
        public Builder setTsjkeyi(int value) {
            data.setTsjkeyi(value);
            return this;
        }
        
        public Builder setTsjkeyi(int value, ConditionEnum condition) {
            data.setTsjkeyi(value, condition);
            return this;
        }
        
        public Builder setTsjtsjkeyi(int value) {
            data.setTsjtsjkeyi(value);
            return this;
        }
        
        public Builder setTsjtsjkeyi(int value, ConditionEnum condition) {
            data.setTsjtsjkeyi(value, condition);
            return this;
        }
        
        public Builder setTsjtsckeyi(int value) {
            data.setTsjtsckeyi(value);
            return this;
        }
        
        public Builder setTsjtsckeyi(int value, ConditionEnum condition) {
            data.setTsjtsckeyi(value, condition);
            return this;
        }
        
        public Builder setTsjuntkeyi(int value) {
            data.setTsjuntkeyi(value);
            return this;
        }
        
        public Builder setTsjuntkeyi(int value, ConditionEnum condition) {
            data.setTsjuntkeyi(value, condition);
            return this;
        }
        
        public Builder setTsjunjkeyi(int value) {
            data.setTsjunjkeyi(value);
            return this;
        }
        
        public Builder setTsjunjkeyi(int value, ConditionEnum condition) {
            data.setTsjunjkeyi(value, condition);
            return this;
        }
        
        public Builder setTsjpris(short value) {
            data.setTsjpris(value);
            return this;
        }
        
        public Builder setTsjpris(short value, ConditionEnum condition) {
            data.setTsjpris(value, condition);
            return this;
        }
        
        public Builder setTsjtyps(short value) {
            data.setTsjtyps(value);
            return this;
        }
        
        public Builder setTsjtyps(short value, ConditionEnum condition) {
            data.setTsjtyps(value, condition);
            return this;
        }
        
        public Builder setTsjstas(short value) {
            data.setTsjstas(value);
            return this;
        }
        
        public Builder setTsjstas(short value, ConditionEnum condition) {
            data.setTsjstas(value, condition);
            return this;
        }
        
        public Builder setTsjcafs(short value) {
            data.setTsjcafs(value);
            return this;
        }
        
        public Builder setTsjcafs(short value, ConditionEnum condition) {
            data.setTsjcafs(value, condition);
            return this;
        }
        
        public Builder setTsjmsgc(String value) {
            data.setTsjmsgc(value);
            return this;
        }
        
        public Builder setTsjmsgc(String value, ConditionEnum condition) {
            data.setTsjmsgc(value, condition);
            return this;
        }
        
        public Builder setTsjerrc(String value) {
            data.setTsjerrc(value);
            return this;
        }
        
        public Builder setTsjerrc(String value, ConditionEnum condition) {
            data.setTsjerrc(value, condition);
            return this;
        }
        
        public Builder setTsjcred(Date value) {
            data.setTsjcred(value);
            return this;
        }
        
        public Builder setTsjcred(Date value, ConditionEnum condition) {
            data.setTsjcred(value, condition);
            return this;
        }
        
        public Builder setTsjstpd(Date value) {
            data.setTsjstpd(value);
            return this;
        }
        
        public Builder setTsjstpd(Date value, ConditionEnum condition) {
            data.setTsjstpd(value, condition);
            return this;
        }
        
        public Builder setTsjstad(Date value) {
            data.setTsjstad(value);
            return this;
        }
        
        public Builder setTsjstad(Date value, ConditionEnum condition) {
            data.setTsjstad(value, condition);
            return this;
        }
        
        public Builder setTsjendd(Date value) {
            data.setTsjendd(value);
            return this;
        }
        
        public Builder setTsjendd(Date value, ConditionEnum condition) {
            data.setTsjendd(value, condition);
            return this;
        }
        
        public Builder setTsjdlad(Date value) {
            data.setTsjdlad(value);
            return this;
        }
        
        public Builder setTsjdlad(Date value, ConditionEnum condition) {
            data.setTsjdlad(value, condition);
            return this;
        }
        
        public Builder setTsjpros(short value) {
            data.setTsjpros(value);
            return this;
        }
        
        public Builder setTsjpros(short value, ConditionEnum condition) {
            data.setTsjpros(value, condition);
            return this;
        }
        
        public Builder setTsjpmsc(String value) {
            data.setTsjpmsc(value);
            return this;
        }
        
        public Builder setTsjpmsc(String value, ConditionEnum condition) {
            data.setTsjpmsc(value, condition);
            return this;
        }
        
        public Builder setTsjnlbc(String value) {
            data.setTsjnlbc(value);
            return this;
        }
        
        public Builder setTsjnlbc(String value, ConditionEnum condition) {
            data.setTsjnlbc(value, condition);
            return this;
        }
        
        public Builder setTsjjdnc(String value) {
            data.setTsjjdnc(value);
            return this;
        }
        
        public Builder setTsjjdnc(String value, ConditionEnum condition) {
            data.setTsjjdnc(value, condition);
            return this;
        }
        
        public Builder setTsjerri(int value) {
            data.setTsjerri(value);
            return this;
        }
        
        public Builder setTsjerri(int value, ConditionEnum condition) {
            data.setTsjerri(value, condition);
            return this;
        }
        
        public Builder setTsjwari(int value) {
            data.setTsjwari(value);
            return this;
        }
        
        public Builder setTsjwari(int value, ConditionEnum condition) {
            data.setTsjwari(value, condition);
            return this;
        }
        
        public Builder setTsjflgi(int value) {
            data.setTsjflgi(value);
            return this;
        }
        
        public Builder setTsjflgi(int value, ConditionEnum condition) {
            data.setTsjflgi(value, condition);
            return this;
        }
        
        public Builder setTsjtfpc(String value) {
            data.setTsjtfpc(value);
            return this;
        }
        
        public Builder setTsjtfpc(String value, ConditionEnum condition) {
            data.setTsjtfpc(value, condition);
            return this;
        }
        
        public Builder setTsjafpc(String value) {
            data.setTsjafpc(value);
            return this;
        }
        
        public Builder setTsjafpc(String value, ConditionEnum condition) {
            data.setTsjafpc(value, condition);
            return this;
        }
        
        public Builder setTsjtf1c(String value) {
            data.setTsjtf1c(value);
            return this;
        }
        
        public Builder setTsjtf1c(String value, ConditionEnum condition) {
            data.setTsjtf1c(value, condition);
            return this;
        }
        
        public Builder setTsjtf2c(String value) {
            data.setTsjtf2c(value);
            return this;
        }
        
        public Builder setTsjtf2c(String value, ConditionEnum condition) {
            data.setTsjtf2c(value, condition);
            return this;
        }
        
        public Builder setTsjtf3c(String value) {
            data.setTsjtf3c(value);
            return this;
        }
        
        public Builder setTsjtf3c(String value, ConditionEnum condition) {
            data.setTsjtf3c(value, condition);
            return this;
        }
        
        public Builder setTsjtf4c(String value) {
            data.setTsjtf4c(value);
            return this;
        }
        
        public Builder setTsjtf4c(String value, ConditionEnum condition) {
            data.setTsjtf4c(value, condition);
            return this;
        }
        
        public Builder setTsjtf5c(String value) {
            data.setTsjtf5c(value);
            return this;
        }
        
        public Builder setTsjtf5c(String value, ConditionEnum condition) {
            data.setTsjtf5c(value, condition);
            return this;
        }
        
        public Builder setTsjlf1i(int value) {
            data.setTsjlf1i(value);
            return this;
        }
        
        public Builder setTsjlf1i(int value, ConditionEnum condition) {
            data.setTsjlf1i(value, condition);
            return this;
        }
        
        public Builder setTsjlf2i(int value) {
            data.setTsjlf2i(value);
            return this;
        }
        
        public Builder setTsjlf2i(int value, ConditionEnum condition) {
            data.setTsjlf2i(value, condition);
            return this;
        }
        
        public Builder setTsjlf3i(int value) {
            data.setTsjlf3i(value);
            return this;
        }
        
        public Builder setTsjlf3i(int value, ConditionEnum condition) {
            data.setTsjlf3i(value, condition);
            return this;
        }
        
        public Builder setTsjlf4i(int value) {
            data.setTsjlf4i(value);
            return this;
        }
        
        public Builder setTsjlf4i(int value, ConditionEnum condition) {
            data.setTsjlf4i(value, condition);
            return this;
        }
        
        public Builder setTsjlf5i(int value) {
            data.setTsjlf5i(value);
            return this;
        }
        
        public Builder setTsjlf5i(int value, ConditionEnum condition) {
            data.setTsjlf5i(value, condition);
            return this;
        }
        
        public Builder setTsjsted(Date value) {
            data.setTsjsted(value);
            return this;
        }
        
        public Builder setTsjsted(Date value, ConditionEnum condition) {
            data.setTsjsted(value, condition);
            return this;
        }
        
        public Builder setTsjmemb(byte[] value) {
            data.setTsjmemb(value);
            return this;
        }
        
        public Builder setTsjmemb(byte[] value, ConditionEnum condition) {
            data.setTsjmemb(value, condition);
            return this;
        }
        
        public Builder setTsjinac(String value) {
            data.setTsjinac(value);
            return this;
        }
        
        public Builder setTsjinac(String value, ConditionEnum condition) {
            data.setTsjinac(value, condition);
            return this;
        }
        
    }
}
