/*
 * Holds one row of the kdr table as fourteen typed fields. Callers read and write it through named
 * getters and setters, or generically by field index through the switch-based get/set methods. The
 * index constants, FIELDINFO and TABLEINFO list the columns in the same order, so one index serves
 * both metadata and values. Each setter checks writeability and then marks its index in the
 * inherited modifiedFields set. The overloads that take a ConditionEnum also record it in
 * fieldConditions. assign, clone and the Builder copy both the values and these tracking
 * collections, while equals and hashCode look only at the values.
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
 * Implements clone through the copy constructor rather than Object.clone, so no
 * CloneNotSupportedException can arise, and getCMHash for CMHashable.
 */
public final class KdrData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * These indices are the shared vocabulary of the class: they position entries in FIELDINFO,
     * select cases in every switch accessor, and are the values stored in modifiedFields,
     * fieldConditions and KEYLIST. Changing one means changing all of them.
     */
    public static final int KDR_KDRKEYI_IDX = 0;
    public static final int KDR_KDRKATKEYI_IDX = 1;
    public static final int KDR_KDRDRUKEYI_IDX = 2;
    public static final int KDR_KDRURFS_IDX = 3;
    public static final int KDR_KDRURUC_IDX = 4;
    public static final int KDR_KDROFGS_IDX = 5;
    public static final int KDR_KDRDLAD_IDX = 6;
    public static final int KDR_KDRDORD_IDX = 7;
    public static final int KDR_KDRDRDD_IDX = 8;
    public static final int KDR_KDRDCPD_IDX = 9;
    public static final int KDR_KDRPLCI_IDX = 10;
    public static final int KDR_KDRUWCI_IDX = 11;
    public static final int KDR_KDRFWCI_IDX = 12;
    public static final int KDR_KDRSWCI_IDX = 13;

    /**
     * Entry i must describe the field whose index constant is i, because the static and instance
     * metadata accessors index this array directly. Each entry passes its own constant as the
     * first argument, which keeps that order visible.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
        new FieldInfo(KDR_KDRKEYI_IDX, 1, 2, "kdrkeyi", 0, 0),
        new FieldInfo(KDR_KDRKATKEYI_IDX, 8, 2, "kdrkatkeyi", 0, 0),
        new FieldInfo(KDR_KDRDRUKEYI_IDX, 8, 2, "kdrdrukeyi", 0, 0),
        new FieldInfo(KDR_KDRURFS_IDX, 0, 1, "kdrurfs", 0, 0),
        new FieldInfo(KDR_KDRURUC_IDX, 2, 14, "kdruruc", 200, 0),
        new FieldInfo(KDR_KDROFGS_IDX, 0, 1, "kdrofgs", 0, 0),
        new FieldInfo(KDR_KDRDLAD_IDX, 2, 8, "kdrdlad", 0, 0),
        new FieldInfo(KDR_KDRDORD_IDX, 2, 8, "kdrdord", 0, 0),
        new FieldInfo(KDR_KDRDRDD_IDX, 2, 8, "kdrdrdd", 0, 0),
        new FieldInfo(KDR_KDRDCPD_IDX, 2, 8, "kdrdcpd", 0, 0),
        new FieldInfo(KDR_KDRPLCI_IDX, 2, 2, "kdrplci", 0, 0),
        new FieldInfo(KDR_KDRUWCI_IDX, 2, 2, "kdruwci", 0, 0),
        new FieldInfo(KDR_KDRFWCI_IDX, 2, 2, "kdrfwci", 0, 0),
        new FieldInfo(KDR_KDRSWCI_IDX, 2, 2, "kdrswci", 0, 0)
    };

    /**
     * Binds the table name kdr to FIELDINFO. KdrDataRef derives column subsets from it through
     * getTableInfo.
     */
    public static final TableInfo TABLEINFO = new TableInfo("kdr", FIELDINFO, 0);

    /**
     * The key consists of the single column kdrkeyi. The key constructor marks each listed index
     * as modified, and getKeyList hands out this array.
     */
    private static final int[] KEYLIST = new int[]{KDR_KDRKEYI_IDX};

    /**
     * Each field maps to the index constant with the matching suffix. The short, int, String and
     * Date Java types decide which typed accessor can reach it.
     */
    private int kdrkeyi;
    private int kdrkatkeyi;
    private int kdrdrukeyi;
    private short kdrurfs;
    private String kdruruc;
    private short kdrofgs;
    /**
     * The Date fields hold whatever reference a setter or assign supplied. getDateTimeField and
     * the getters return that same object, and assign and clone share it with the copy.
     */
    private Date kdrdlad;
    private Date kdrdord;
    private Date kdrdrdd;
    private Date kdrdcpd;
    private int kdrplci;
    private int kdruwci;
    private int kdrfwci;
    private int kdrswci;

    /**
     * Starts from the values clear sets: zeros, an empty string and default dates, with no
     * modified fields.
     */
    public KdrData() {
        this.clear();
    }

    /**
     * Afterwards exactly the KEYLIST indices, here only kdrkeyi, are marked modified, even though
     * the other fields already hold their cleared values. A null key fails with
     * NullPointerException on getKdrkeyi.
     */
    public KdrData(final KdrKeyObj key) {
        this.clear();
        this.kdrkeyi = key.getKdrkeyi();
        this.modifiedFields.clear();
        for (final int field : this.getKeyList()) {
            this.modifiedFields.add(field);
        }
    }

    /**
     * Gives the same result as the key-object constructor: the key is set and only its index is
     * marked modified.
     */
    public KdrData(final int kdrkeyi) {
        this.clear();
        this.kdrkeyi = kdrkeyi;
        this.modifiedFields.add(KDR_KDRKEYI_IDX);
    }

    /**
     * Copies values and all three tracking collections through assign, which checks the source
     * with SafeGuard.notNull.
     */
    public KdrData(final KdrData dataset) {
        this.assign(dataset);
    }

    @Override
    public KdrData clone() {
        return new KdrData(this);
    }

    /**
     * The static metadata accessors index FIELDINFO directly, so an index outside 0 to 13 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int numKdrFields() {
        return FIELDINFO.length;
    }

    public static int getKdrFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getKdrFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getKdrFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getKdrFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * The inherited indexOf returns -1 for an unknown name. That result is turned into an
     * IllegalArgumentException, so callers never see -1.
     */
    public static int findKdrField(final String fieldName) {
        final int indexOf = indexOf(KdrData.class, fieldName);
        if (indexOf != -1) {
            return indexOf;
        }

        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    /**
     * The instance variants return the same data as the static ones, for code that holds only a
     * DataSet reference.
     */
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

    @Override
    public KdrData createDataSet() {
        return new KdrData();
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
     * The reference list lives in KdrDataRef. Every KdrData instance returns that same static
     * array.
     */
    public TableRefInfo[] getTableRefInfo() {
        return KdrDataRef.TABLEREFINFO;
    }

    /**
     * Copies all fourteen values, then replaces this object's modifiedFields, fieldConditions and
     * notBindableFields with the source's contents. Any AbstractDataSet that is not a KdrData is
     * rejected with IllegalArgumentException.
     */
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");

        if (value instanceof KdrData) {
            final KdrData dataset = (KdrData) value;

            this.kdrkeyi = dataset.kdrkeyi;
            this.kdrkatkeyi = dataset.kdrkatkeyi;
            this.kdrdrukeyi = dataset.kdrdrukeyi;
            this.kdrurfs = dataset.kdrurfs;
            this.kdruruc = dataset.kdruruc;
            this.kdrofgs = dataset.kdrofgs;
            this.kdrdlad = dataset.kdrdlad;
            this.kdrdord = dataset.kdrdord;
            this.kdrdrdd = dataset.kdrdrdd;
            this.kdrdcpd = dataset.kdrdcpd;
            this.kdrplci = dataset.kdrplci;
            this.kdruwci = dataset.kdruwci;
            this.kdrfwci = dataset.kdrfwci;
            this.kdrswci = dataset.kdrswci;

            // Each collection is cleared before copying, so marks left from earlier use do not
            // survive. If the source returns null for a collection, this object's collection stays
            // empty.
            this.modifiedFields.clear();
            if (dataset.getModifiedFields() != null) {
                this.modifiedFields.addAll(dataset.getModifiedFields());
            }

            this.fieldConditions.clear();
            if (dataset.getFieldConditions() != null) {
                this.fieldConditions.putAll(dataset.getFieldConditions());
            }

            this.notBindableFields.clear();
            if (dataset.getNotBindableFields() != null) {
                this.notBindableFields.addAll(dataset.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected KdrData");
        }
    }

    /**
     * Resets all values and the modified-field marks. It leaves fieldConditions and
     * notBindableFields unchanged.
     */
    public void clear() {
        this.modifiedFields.clear();
        this.kdrkeyi = 0;
        this.kdrkatkeyi = 0;
        this.kdrdrukeyi = 0;
        this.kdrurfs = 0;
        this.kdruruc = "";
        this.kdrofgs = 0;
        // Each date field gets its own new Date built from the default date's time, so the four
        // fields never share one object.
        this.kdrdlad = new Date(CMDate.getDefaultDate().getTime());
        this.kdrdord = new Date(CMDate.getDefaultDate().getTime());
        this.kdrdrdd = new Date(CMDate.getDefaultDate().getTime());
        this.kdrdcpd = new Date(CMDate.getDefaultDate().getTime());
        this.kdrplci = 0;
        this.kdruwci = 0;
        this.kdrfwci = 0;
        this.kdrswci = 0;
    }

    @Override
    public boolean equals(final Object value) {
        if (this == value) {
            return true;
        } else if (value instanceof KdrData) {
            final KdrData other = (KdrData) value;

            return this.kdrkeyi == other.kdrkeyi &&
                this.kdrkatkeyi == other.kdrkatkeyi &&
                this.kdrdrukeyi == other.kdrdrukeyi &&
                this.kdrurfs == other.kdrurfs &&
                Objects.equals(this.kdruruc, other.kdruruc) &&
                this.kdrofgs == other.kdrofgs &&
                Objects.equals(this.kdrdlad, other.kdrdlad) &&
                Objects.equals(this.kdrdord, other.kdrdord) &&
                Objects.equals(this.kdrdrdd, other.kdrdrdd) &&
                Objects.equals(this.kdrdcpd, other.kdrdcpd) &&
                this.kdrplci == other.kdrplci &&
                this.kdruwci == other.kdruwci &&
                this.kdrfwci == other.kdrfwci &&
                this.kdrswci == other.kdrswci;
        } else {
            return false;
        }
    }

    /**
     * Folds high bits of the key into the low bits. Example: 0x100000 becomes 0x100101 after the
     * first XOR, then 0x100101 ^ 0x2002 ^ 0x10010 gives 0x112113.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);

        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        return smear(this.kdrkeyi);
    }

    /**
     * Returns the raw key without the smear step, so its values differ from hashCode for most
     * keys.
     */
    public int getCMHash() {
        return this.kdrkeyi;
    }

    @Override
    public short getShortField(final int nIdx) {
        switch (nIdx) {
            case KDR_KDRURFS_IDX:
                return this.kdrurfs;
            case KDR_KDROFGS_IDX:
                return this.kdrofgs;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField(final int nIdx, final short value) {
        this.assertIsWriteable();

        switch (nIdx) {
            case KDR_KDRURFS_IDX:
                this.kdrurfs = value;
                break;
            case KDR_KDROFGS_IDX:
                this.kdrofgs = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    @Override
    public int getLongField(final int nIdx) {
        switch (nIdx) {
            case KDR_KDRKEYI_IDX:
                return this.kdrkeyi;
            case KDR_KDRKATKEYI_IDX:
                return this.kdrkatkeyi;
            case KDR_KDRDRUKEYI_IDX:
                return this.kdrdrukeyi;
            case KDR_KDRPLCI_IDX:
                return this.kdrplci;
            case KDR_KDRUWCI_IDX:
                return this.kdruwci;
            case KDR_KDRFWCI_IDX:
                return this.kdrfwci;
            case KDR_KDRSWCI_IDX:
                return this.kdrswci;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(final int nIdx, final int value) {
        this.assertIsWriteable();

        switch (nIdx) {
            case KDR_KDRKEYI_IDX:
                this.kdrkeyi = value;
                break;
            case KDR_KDRKATKEYI_IDX:
                this.kdrkatkeyi = value;
                break;
            case KDR_KDRDRUKEYI_IDX:
                this.kdrdrukeyi = value;
                break;
            case KDR_KDRPLCI_IDX:
                this.kdrplci = value;
                break;
            case KDR_KDRUWCI_IDX:
                this.kdruwci = value;
                break;
            case KDR_KDRFWCI_IDX:
                this.kdrfwci = value;
                break;
            case KDR_KDRSWCI_IDX:
                this.kdrswci = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(final int nIdx) {
        switch (nIdx) {
            case KDR_KDRURUC_IDX:
                return this.kdruruc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(final int nIdx, final String value) {
        this.assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");

        switch (nIdx) {
            case KDR_KDRURUC_IDX:
                this.kdruruc = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    @Override
    public Date getDateTimeField(final int nIdx) {
        switch (nIdx) {
            case KDR_KDRDLAD_IDX:
                return this.kdrdlad;
            case KDR_KDRDORD_IDX:
                return this.kdrdord;
            case KDR_KDRDRDD_IDX:
                return this.kdrdrdd;
            case KDR_KDRDCPD_IDX:
                return this.kdrdcpd;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setDateTimeField(final int nIdx, final Date value) {
        this.assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");

        switch (nIdx) {
            case KDR_KDRDLAD_IDX:
                this.kdrdlad = value;
                break;
            case KDR_KDRDORD_IDX:
                this.kdrdord = value;
                break;
            case KDR_KDRDRDD_IDX:
                this.kdrdrdd = value;
                break;
            case KDR_KDRDCPD_IDX:
                this.kdrdcpd = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    /**
     * Covers the int and short columns together, widening the shorts to int. The string and date
     * indices throw.
     */
    public int getNumericField(final int nIdx) {
        switch (nIdx) {
            case KDR_KDRKEYI_IDX:
                return this.kdrkeyi;
            case KDR_KDRKATKEYI_IDX:
                return this.kdrkatkeyi;
            case KDR_KDRDRUKEYI_IDX:
                return this.kdrdrukeyi;
            case KDR_KDRURFS_IDX:
                return this.kdrurfs;
            case KDR_KDROFGS_IDX:
                return this.kdrofgs;
            case KDR_KDRPLCI_IDX:
                return this.kdrplci;
            case KDR_KDRUWCI_IDX:
                return this.kdruwci;
            case KDR_KDRFWCI_IDX:
                return this.kdrfwci;
            case KDR_KDRSWCI_IDX:
                return this.kdrswci;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public KdrKeyObj createKeyObj() {
        return new KdrKeyObj(this.kdrkeyi);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * Like every named setter, it fails before storing when the instance is not writeable, and
     * marks the field modified on success.
     */
    public void setKdrkeyi(final int value) {
        this.assertIsWriteable();
        this.kdrkeyi = value;
        this.modifiedFields.add(KDR_KDRKEYI_IDX);
    }

    public int getKdrkeyi() {
        return kdrkeyi;
    }

    /**
     * The condition is recorded only if the plain setter returned normally, so a failed set leaves
     * fieldConditions unchanged. It is stored under the field's index.
     */
    public void setKdrkeyi(final int value, final ConditionEnum condition) {
        this.setKdrkeyi(value);
        this.fieldConditions.put(KDR_KDRKEYI_IDX, condition);
    }

    public void setKdrkatkeyi(final int value) {
        this.assertIsWriteable();
        this.kdrkatkeyi = value;
        this.modifiedFields.add(KDR_KDRKATKEYI_IDX);
    }

    public int getKdrkatkeyi() {
        return kdrkatkeyi;
    }

    public void setKdrkatkeyi(final int value, final ConditionEnum condition) {
        this.setKdrkatkeyi(value);
        this.fieldConditions.put(KDR_KDRKATKEYI_IDX, condition);
    }

    public void setKdrdrukeyi(final int value) {
        this.assertIsWriteable();
        this.kdrdrukeyi = value;
        this.modifiedFields.add(KDR_KDRDRUKEYI_IDX);
    }

    public int getKdrdrukeyi() {
        return kdrdrukeyi;
    }

    public void setKdrdrukeyi(final int value, final ConditionEnum condition) {
        this.setKdrdrukeyi(value);
        this.fieldConditions.put(KDR_KDRDRUKEYI_IDX, condition);
    }

    public void setKdrurfs(final short value) {
        this.assertIsWriteable();
        this.kdrurfs = value;
        this.modifiedFields.add(KDR_KDRURFS_IDX);
    }

    public short getKdrurfs() {
        return kdrurfs;
    }

    public void setKdrurfs(final short value, final ConditionEnum condition) {
        this.setKdrurfs(value);
        this.fieldConditions.put(KDR_KDRURFS_IDX, condition);
    }

    /**
     * Unlike the numeric setters, the null check runs before the writeability check. A null value
     * on a read-only instance therefore fails the null check first.
     */
    public void setKdruruc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        this.kdruruc = value;
        this.modifiedFields.add(KDR_KDRURUC_IDX);
    }

    public String getKdruruc() {
        return kdruruc;
    }

    public void setKdruruc(final String value, final ConditionEnum condition) {
        this.setKdruruc(value);
        this.fieldConditions.put(KDR_KDRURUC_IDX, condition);
    }

    public void setKdrofgs(final short value) {
        this.assertIsWriteable();
        this.kdrofgs = value;
        this.modifiedFields.add(KDR_KDROFGS_IDX);
    }

    public short getKdrofgs() {
        return kdrofgs;
    }

    public void setKdrofgs(final short value, final ConditionEnum condition) {
        this.setKdrofgs(value);
        this.fieldConditions.put(KDR_KDROFGS_IDX, condition);
    }

    /**
     * The Date reference is stored as given, so later mutation of the caller's Date changes this
     * field without marking it modified.
     */
    public void setKdrdlad(final Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        this.kdrdlad = value;
        this.modifiedFields.add(KDR_KDRDLAD_IDX);
    }

    public Date getKdrdlad() {
        return kdrdlad;
    }

    public void setKdrdlad(final Date value, final ConditionEnum condition) {
        this.setKdrdlad(value);
        this.fieldConditions.put(KDR_KDRDLAD_IDX, condition);
    }

    public void setKdrdord(final Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        this.kdrdord = value;
        this.modifiedFields.add(KDR_KDRDORD_IDX);
    }

    public Date getKdrdord() {
        return kdrdord;
    }

    public void setKdrdord(final Date value, final ConditionEnum condition) {
        this.setKdrdord(value);
        this.fieldConditions.put(KDR_KDRDORD_IDX, condition);
    }

    public void setKdrdrdd(final Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        this.kdrdrdd = value;
        this.modifiedFields.add(KDR_KDRDRDD_IDX);
    }

    public Date getKdrdrdd() {
        return kdrdrdd;
    }

    public void setKdrdrdd(final Date value, final ConditionEnum condition) {
        this.setKdrdrdd(value);
        this.fieldConditions.put(KDR_KDRDRDD_IDX, condition);
    }

    public void setKdrdcpd(final Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        this.kdrdcpd = value;
        this.modifiedFields.add(KDR_KDRDCPD_IDX);
    }

    public Date getKdrdcpd() {
        return kdrdcpd;
    }

    public void setKdrdcpd(final Date value, final ConditionEnum condition) {
        this.setKdrdcpd(value);
        this.fieldConditions.put(KDR_KDRDCPD_IDX, condition);
    }

    public void setKdrplci(final int value) {
        this.assertIsWriteable();
        this.kdrplci = value;
        this.modifiedFields.add(KDR_KDRPLCI_IDX);
    }

    public int getKdrplci() {
        return kdrplci;
    }

    public void setKdrplci(final int value, final ConditionEnum condition) {
        this.setKdrplci(value);
        this.fieldConditions.put(KDR_KDRPLCI_IDX, condition);
    }

    public void setKdruwci(final int value) {
        this.assertIsWriteable();
        this.kdruwci = value;
        this.modifiedFields.add(KDR_KDRUWCI_IDX);
    }

    public int getKdruwci() {
        return kdruwci;
    }

    public void setKdruwci(final int value, final ConditionEnum condition) {
        this.setKdruwci(value);
        this.fieldConditions.put(KDR_KDRUWCI_IDX, condition);
    }

    public void setKdrfwci(final int value) {
        this.assertIsWriteable();
        this.kdrfwci = value;
        this.modifiedFields.add(KDR_KDRFWCI_IDX);
    }

    public int getKdrfwci() {
        return kdrfwci;
    }

    public void setKdrfwci(final int value, final ConditionEnum condition) {
        this.setKdrfwci(value);
        this.fieldConditions.put(KDR_KDRFWCI_IDX, condition);
    }

    public void setKdrswci(final int value) {
        this.assertIsWriteable();
        this.kdrswci = value;
        this.modifiedFields.add(KDR_KDRSWCI_IDX);
    }

    public int getKdrswci() {
        return kdrswci;
    }

    public void setKdrswci(final int value, final ConditionEnum condition) {
        this.setKdrswci(value);
        this.fieldConditions.put(KDR_KDRSWCI_IDX, condition);
    }

    /**
     * Accumulates changes on a private KdrData and hands out copies. Later builder calls therefore
     * do not alter rows already built, and repeated build calls return independent objects.
     */
    public static final class Builder {

        private final KdrData data;

        public Builder() {
            data = new KdrData();
        }

        /**
         * Clones the given row, so the builder never changes the caller's instance. A null
         * argument throws NullPointerException.
         */
        public Builder(final KdrData data) {
            this.data = data.clone();
        }

        /**
         * The clone carries over the modified marks and conditions set through the builder,
         * because clone copies them via assign.
         */
        public KdrData build() {
            return data.clone();
        }

        /**
         * Each builder setter delegates to the row's setter, so the same writeability and null
         * checks apply, and then returns this for chaining.
         */
        public Builder setKdrkeyi(final int value) {
            data.setKdrkeyi(value);
            return this;
        }

        public Builder setKdrkeyi(final int value, final ConditionEnum condition) {
            data.setKdrkeyi(value, condition);
            return this;
        }

        public Builder setKdrkatkeyi(final int value) {
            data.setKdrkatkeyi(value);
            return this;
        }

        public Builder setKdrkatkeyi(final int value, final ConditionEnum condition) {
            data.setKdrkatkeyi(value, condition);
            return this;
        }

        public Builder setKdrdrukeyi(final int value) {
            data.setKdrdrukeyi(value);
            return this;
        }

        public Builder setKdrdrukeyi(final int value, final ConditionEnum condition) {
            data.setKdrdrukeyi(value, condition);
            return this;
        }

        public Builder setKdrurfs(final short value) {
            data.setKdrurfs(value);
            return this;
        }

        public Builder setKdrurfs(final short value, final ConditionEnum condition) {
            data.setKdrurfs(value, condition);
            return this;
        }

        public Builder setKdruruc(final String value) {
            data.setKdruruc(value);
            return this;
        }

        public Builder setKdruruc(final String value, final ConditionEnum condition) {
            data.setKdruruc(value, condition);
            return this;
        }

        public Builder setKdrofgs(final short value) {
            data.setKdrofgs(value);
            return this;
        }

        public Builder setKdrofgs(final short value, final ConditionEnum condition) {
            data.setKdrofgs(value, condition);
            return this;
        }

        public Builder setKdrdlad(final Date value) {
            data.setKdrdlad(value);
            return this;
        }

        public Builder setKdrdlad(final Date value, final ConditionEnum condition) {
            data.setKdrdlad(value, condition);
            return this;
        }

        public Builder setKdrdord(final Date value) {
            data.setKdrdord(value);
            return this;
        }

        public Builder setKdrdord(final Date value, final ConditionEnum condition) {
            data.setKdrdord(value, condition);
            return this;
        }

        public Builder setKdrdrdd(final Date value) {
            data.setKdrdrdd(value);
            return this;
        }

        public Builder setKdrdrdd(final Date value, final ConditionEnum condition) {
            data.setKdrdrdd(value, condition);
            return this;
        }

        public Builder setKdrdcpd(final Date value) {
            data.setKdrdcpd(value);
            return this;
        }

        public Builder setKdrdcpd(final Date value, final ConditionEnum condition) {
            data.setKdrdcpd(value, condition);
            return this;
        }

        public Builder setKdrplci(final int value) {
            data.setKdrplci(value);
            return this;
        }

        public Builder setKdrplci(final int value, final ConditionEnum condition) {
            data.setKdrplci(value, condition);
            return this;
        }

        public Builder setKdruwci(final int value) {
            data.setKdruwci(value);
            return this;
        }

        public Builder setKdruwci(final int value, final ConditionEnum condition) {
            data.setKdruwci(value, condition);
            return this;
        }

        public Builder setKdrfwci(final int value) {
            data.setKdrfwci(value);
            return this;
        }

        public Builder setKdrfwci(final int value, final ConditionEnum condition) {
            data.setKdrfwci(value, condition);
            return this;
        }

        public Builder setKdrswci(final int value) {
            data.setKdrswci(value);
            return this;
        }

        public Builder setKdrswci(final int value, final ConditionEnum condition) {
            data.setKdrswci(value, condition);
            return this;
        }

    }

}
