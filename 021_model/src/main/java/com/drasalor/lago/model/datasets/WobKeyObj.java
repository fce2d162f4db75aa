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

/**
 * APPS Database Table = wob
 * Das Objekt WobKeyObj dient der Kapselung des Primaerschluessels
 */
public final class WobKeyObj extends DataSetKey implements Cloneable, CMHashable {

    /** eindeutige Versionsidentifikation fuer Serialisierung */
    private static final long serialVersionUID = 1L;

    /** Index innerhalb von FIELDINFO fuer Datenbankfeld wob.wobkeyi */
    public static final int WOB_WOBKEYI_IDX = 0;

    /** Informationen ueber die Felder der APPS Datenbank-Tabelle wob */
    public static final FieldInfo[] FIELDINFO = {
            new FieldInfo(0, 1, 2, "wobkeyi", 0, 0), };

    /** Informationen ueber die APPS Datenbank-Tabelle wob */
    public static final TableInfo TABLEINFO = new TableInfo("wob", FIELDINFO, 0);

    /** Index-Array zum Aufbau der Primaerschluessel-Abfrage */
    private static final int[] KEYLIST = {
            WOB_WOBKEYI_IDX, };

    /** Wert des wobkeyi */
    private int wobkeyi;

    /**
     * Default Constructor
     */
    public WobKeyObj() {
        // clear() resets only the key value and the modification marks, so a default key holds
        // wobkeyi 0 with no field marked as modified.
        clear();
    }

    /**
     * Konstruktor setzt Werte des Schluessels
     *
     * @param wobkeyi ObjektID
     */
    public WobKeyObj(int wobkeyi) {
        clear();
        this.wobkeyi = wobkeyi;
        // The key field is marked so that a key built from a value differs in its marks from the
        // default key, even when the value passed is 0.
        modifiedFields.add(WOB_WOBKEYI_IDX);
    }

    /**
     * Kopierkonstruktor
     *
     * @param dataset das zu kopierende Dataset.
     */
    public WobKeyObj(WobKeyObj dataset) {
        // There is no clear() first, because assign overwrites the value and replaces all three
        // mark collections.
        assign(dataset);
    }

    @Override
    public WobKeyObj clone() {
        return new WobKeyObj(this);
    }

    @Override
    public WobData createReferencedDataSet() {
        return new WobData();
    }

    public int numFields() {
        return FIELDINFO.length;
    }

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
    public WobKeyObj createDataSet() {
        return new WobKeyObj();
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
        return new TableRefInfo[0];
    }

    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof WobKeyObj) {
            WobKeyObj dataset = (WobKeyObj) value;
            wobkeyi = dataset.wobkeyi; // scalar

            // modifiedFields, fieldConditions and notBindableFields are replaced, not merged, and
            // a null collection on the source leaves the target's collection empty.
            modifiedFields.clear(); // Markierung loeschen
            if (dataset.getModifiedFields() != null) {
                modifiedFields.addAll(dataset.getModifiedFields());
            }

            fieldConditions.clear(); // Bedingungsliste zurücksetzen
            if (dataset.getFieldConditions() != null) {
                fieldConditions.putAll(dataset.getFieldConditions());
            }

            notBindableFields.clear();
            if (dataset.getNotBindableFields() != null) {
                notBindableFields.addAll(dataset.getNotBindableFields());
            }
        } else {
            // Any other dataset type is rejected here, after the null check.
            throw new IllegalArgumentException("Expected WobKeyObj");
        }
    }

    /**
     * Setzt die Werte des Objektes auf Null zurueck, WICHTIG auch die modified
     * Fields!
     */
    @Override
    public void clear() {
        // Only the modification marks are reset; fieldConditions and notBindableFields keep their
        // entries.
        modifiedFields.clear();
        wobkeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof WobKeyObj) {
            WobKeyObj other = (WobKeyObj) value;
            // Equality depends on the key value alone, so marks and conditions are ignored.
            return wobkeyi == other.wobkeyi;
        } else {
            return false;
        }
    }

    /** Verteilt die Bits des Schluesselwertes fuer den Hashcode */
    private final int smear(int hashCode) {
        // Spreads high bits into the low bits. For example, 0x100000 becomes 0x100101 here and
        // 0x112113 after the return line, while values 0 to 15 come out unchanged.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // hashCode is smeared but getCMHash is the raw key, so key 16 gives hashCode 17 and
        // getCMHash 16.
        return smear(wobkeyi);
    }

    public int getCMHash() {
        return wobkeyi;
    }

    public int getLongField(int nIdx) {
        switch (nIdx) {
        case WOB_WOBKEYI_IDX:
            return wobkeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setLongField(int nIdx, int value) {
        switch (nIdx) {
        case WOB_WOBKEYI_IDX:
            wobkeyi = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // The mark is added only after the index matched, because a wrong index throws first and
        // leaves the marks unchanged.
        modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx) {
        switch (nIdx) {
        case WOB_WOBKEYI_IDX:
            return wobkeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Liefert das Array mit den Key-wob.* - Feld-Indizes in der Feldbeschreibung
     *
     * @return int[]
     */
    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * setter fuer wob.wobkeyi
     *
     * @param value Wert
     */
    public void setWobkeyi(int value) {
        // Key setters never call assertIsWriteable, unlike the setters of the data sets.
        wobkeyi = value;
        modifiedFields.add(WOB_WOBKEYI_IDX);
    }

    /**
     * getter fuer wob.wobkeyi
     *
     * @return der Wert von wobkeyi
     */
    public int getWobkeyi() {
        return wobkeyi;
    }

    /**
     * setter fuer wob.wobkeyi
     *
     * @param value Wert
     * @param condition soll fuer den Vergleich-Operator verwendet werden
     */
    public void setWobkeyi(int value, ConditionEnum condition) {
        // The value is set and marked first, and the plain setter leaves any earlier condition in
        // place.
        setWobkeyi(value); // setter for value
        fieldConditions.put(WOB_WOBKEYI_IDX, condition); // condition für constraint
    }

    public static WobKeyObj toWobKeyObj(String wobkeyi) {
        // Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
        // out-of-int-range text, and accepts a leading sign such as "-5".
        return new WobKeyObj(Integer.parseInt(wobkeyi));
    }
}
