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
 * APPS Database Table = woz
 * Das Objekt WozKeyObj dient der Kapselung des Primaerschluessels
 */
public final class WozKeyObj extends DataSetKey implements Cloneable, CMHashable {

    /** eindeutige Versionsidentifikation fuer Serialisierung */
    private static final long serialVersionUID = 1L;

    /** Index innerhalb von FIELDINFO fuer Datenbankfeld woz.wozkeyi */
    public static final int WOZ_WOZKEYI_IDX = 0;

    /** Informationen ueber die Felder der APPS Datenbank-Tabelle woz */
    public static final FieldInfo[] FIELDINFO = {
            new FieldInfo(0, 1, 2, "wozkeyi", 0, 0), };

    /** Informationen ueber die APPS Datenbank-Tabelle woz */
    public static final TableInfo TABLEINFO = new TableInfo("woz", FIELDINFO, 0);

    /** Index-Array zum Aufbau der Primaerschluessel-Abfrage */
    private static final int[] KEYLIST = {
            WOZ_WOZKEYI_IDX, };

    /** Wert des wozkeyi */
    private int wozkeyi;

    /**
     * Default Constructor
     */
    public WozKeyObj() {
        // clear() resets only the key value and the modification marks, so a default key holds
        // wozkeyi 0 with no field marked as modified.
        clear();
    }

    /**
     * Konstruktor setzt Werte des Schluessels
     *
     * @param wozkeyi ObjektID
     */
    public WozKeyObj(int wozkeyi) {
        clear();
        this.wozkeyi = wozkeyi;
        // The key field is marked so that a key built from a value differs in its marks from the
        // default key, even when the value passed is 0.
        modifiedFields.add(WOZ_WOZKEYI_IDX);
    }

    /**
     * Kopierkonstruktor
     *
     * @param dataset das zu kopierende Dataset.
     */
    public WozKeyObj(WozKeyObj dataset) {
        // There is no clear() first, because assign overwrites the value and replaces all three
        // mark collections.
        assign(dataset);
    }

    @Override
    public WozKeyObj clone() {
        return new WozKeyObj(this);
    }

    @Override
    public WozData createReferencedDataSet() {
        return new WozData();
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
    public WozKeyObj createDataSet() {
        return new WozKeyObj();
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
        if (value instanceof WozKeyObj) {
            WozKeyObj dataset = (WozKeyObj) value;
            wozkeyi = dataset.wozkeyi; // scalar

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
            throw new IllegalArgumentException("Expected WozKeyObj");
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
        wozkeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof WozKeyObj) {
            WozKeyObj other = (WozKeyObj) value;
            // Equality depends on the key value alone, so marks and conditions are ignored.
            return wozkeyi == other.wozkeyi;
        } else {
            return false;
        }
    }

    /** Verteilt die Bits des Schluesselwertes fuer den Hashcode */
    private final int smear(int hashCode) {
        // For example, 0x100000 becomes 0x100101 here and 0x112113 after the return line, while
        // values 0 to 15 come out unchanged.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // hashCode is smeared but getCMHash is the raw key, so key 16 gives hashCode 17 and
        // getCMHash 16.
        return smear(wozkeyi);
    }

    public int getCMHash() {
        return wozkeyi;
    }

    public int getLongField(int nIdx) {
        switch (nIdx) {
        case WOZ_WOZKEYI_IDX:
            return wozkeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setLongField(int nIdx, int value) {
        switch (nIdx) {
        case WOZ_WOZKEYI_IDX:
            wozkeyi = value;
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
        case WOZ_WOZKEYI_IDX:
            return wozkeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Liefert das Array mit den Key-woz.* - Feld-Indizes in der Feldbeschreibung
     *
     * @return int[]
     */
    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * setter fuer woz.wozkeyi
     *
     * @param value Wert
     */
    public void setWozkeyi(int value) {
        // Key setters never call assertIsWriteable, unlike the setters in WozData.
        wozkeyi = value;
        modifiedFields.add(WOZ_WOZKEYI_IDX);
    }

    /**
     * getter fuer woz.wozkeyi
     *
     * @return der Wert von wozkeyi
     */
    public int getWozkeyi() {
        return wozkeyi;
    }

    /**
     * setter fuer woz.wozkeyi
     *
     * @param value Wert
     * @param condition soll fuer den Vergleich-Operator verwendet werden
     */
    public void setWozkeyi(int value, ConditionEnum condition) {
        // The value is set and marked first, and the plain setter leaves any earlier condition in
        // place.
        setWozkeyi(value); // setter for value
        fieldConditions.put(WOZ_WOZKEYI_IDX, condition); // condition für constraint
    }

    public static WozKeyObj toWozKeyObj(String wozkeyi) {
        // Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
        // out-of-int-range text, and accepts a leading sign such as "-5".
        return new WozKeyObj(Integer.parseInt(wozkeyi));
    }
}
