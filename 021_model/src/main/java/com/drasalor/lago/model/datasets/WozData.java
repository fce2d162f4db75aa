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

/**
 * APPS Database Table = woz
 * Das Objekt WozData dient der Kapselung der Attribute eines Datensatzes
 */
public final class WozData extends DataSet implements Cloneable, CMHashable {

    /** eindeutige Versionsidentifikation fuer Serialisierung */
    private static final long serialVersionUID = 1L;

    /** Index innerhalb von FIELDINFO fuer Datenbankfeld woz.wozkeyi */
    public static final int WOZ_WOZKEYI_IDX = 0;
    /** Index innerhalb von FIELDINFO fuer Datenbankfeld woz.wozsidi */
    public static final int WOZ_WOZSIDI_IDX = 1;
    /** Index innerhalb von FIELDINFO fuer Datenbankfeld woz.wozurlc */
    public static final int WOZ_WOZURLC_IDX = 2;
    /** Index innerhalb von FIELDINFO fuer Datenbankfeld woz.wozinfc */
    public static final int WOZ_WOZINFC_IDX = 3;
    /** Index innerhalb von FIELDINFO fuer Datenbankfeld woz.wozafgs */
    public static final int WOZ_WOZAFGS_IDX = 4;
    /** Index innerhalb von FIELDINFO fuer Datenbankfeld woz.wozobjkeyi */
    public static final int WOZ_WOZOBJKEYI_IDX = 5;
    /** Index innerhalb von FIELDINFO fuer Datenbankfeld woz.woztyps */
    public static final int WOZ_WOZTYPS_IDX = 6;

    /** Informationen ueber die Felder der APPS Datenbank-Tabelle woz */
    public static final FieldInfo[] FIELDINFO = {
            new FieldInfo(0, 1, 2, "wozkeyi", 0, 0),
            new FieldInfo(1, 0, 2, "wozsidi", 0, 0),
            new FieldInfo(2, 0, 14, "wozurlc", 250, 0),
            new FieldInfo(3, 2, 14, "wozinfc", 2000, 0),
            new FieldInfo(4, 0, 1, "wozafgs", 0, 0),
            new FieldInfo(5, 0, 2, "wozobjkeyi", 0, 0),
            new FieldInfo(6, 0, 1, "woztyps", 0, 0), };

    /** Informationen ueber die APPS Datenbank-Tabelle woz */
    public static final TableInfo TABLEINFO = new TableInfo("woz", FIELDINFO, 0);

    /** Index-Array zum Aufbau der Primaerschluessel-Abfrage */
    private static final int[] KEYLIST = {
            WOZ_WOZKEYI_IDX, };

    /**
     * Attribut wozkeyi
     * Schlüssel
     **/
    private int wozkeyi;
    /**
     * Attribut wozsidi
     **/
    private int wozsidi;
    /**
     * Attribut wozurlc
     **/
    private String wozurlc;
    /**
     * Attribut wozinfc
     **/
    private String wozinfc;
    /**
     * Attribut wozafgs
     **/
    private short wozafgs;
    /**
     * Attribut wozobjkeyi
     **/
    private int wozobjkeyi;
    /**
     * Attribut woztyps
     **/
    private short woztyps;

    /**
     * Default Constructor
     */
    public WozData() {
        // After construction every number is 0, both strings are "" and no field is marked as
        // modified.
        clear();
    }

    /**
     * Konstruktor setzt Attribute des Schluessels
     * 
     * @param key Schluessel
     */
    public WozData(WozKeyObj key) {
        clear();

        wozkeyi = key.getWozkeyi();
        // Afterwards only the fields listed in KEYLIST count as modified, here just wozkeyi.
        modifiedFields.clear();
        for (int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Konstruktor setzt Attribute des Schluessels
     * 
     * @param wozkeyi Schlüssel
     */
    public WozData(int wozkeyi) {
        clear();

        this.wozkeyi = wozkeyi;
        // Only the key is marked, so the other fields keep their cleared values without marks.
        modifiedFields.add(WOZ_WOZKEYI_IDX);
    }

    /**
     * Kopierkonstruktor
     * 
     * @param dataset das zu kopierende Dataset
     */
    public WozData(WozData dataset) {
        // There is no clear() first, because assign overwrites all seven fields and replaces all
        // three mark collections.
        assign(dataset);
    }

    @Override
    public WozData clone() {
        return new WozData(this);
    }

    /**
     * @return liefert die Anzahl der Felder
     */
    public static int numWozFields() {
        return FIELDINFO.length;
    }

    /**
     * holt den FieldType Integer fuer das entsprechende Feld
     * 
     * @param nIdx Feldindex
     * @return FieldType
     */
    public static int getWozFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Holt den Fieldnamen fuer den Index nIdx
     * 
     * @param nIdx Index des Feldes
     * @return Name des Feldes
     */
    public static String getWozFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Holt die Flags fuer den Index nIdx
     * 
     * @param nIdx Index des Feldes
     * @return Flags
     */
    public static int getWozFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Holt die field length fuer den Index nIdx
     * 
     * @param nIdx Index des Feldes
     * @return length
     */
    public static int getWozFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Sucht im FIELDINFO Array nach dem gewuenschten Feldnamen
     * 
     * @param fieldName Name des zu findenden Feldes
     * @return Index des Feldes
     */
    public static int findWozField(String fieldName) {
        // indexOf reports an unknown name as -1, which is turned into an exception, so callers
        // never receive a negative index.
        int idx = indexOf(WozData.class, fieldName);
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
    public WozData createDataSet() {
        return new WozData();
    }

    public String getTabName() {
        return TABLEINFO.getTable();
    }

    public FieldInfo[] getFieldInfoArr() {
        // This returns the shared static array itself, so a change to an element is seen by every
        // instance.
        return FIELDINFO;
    }

    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    public TableRefInfo[] getTableRefInfo() {
        // This is the shared WozDataRef.TABLEREFINFO, which is declared empty.
        return WozDataRef.TABLEREFINFO;
    }

    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof WozData) {
            WozData dataset = (WozData) value;
            // Strings are copied by reference, which is enough because String is immutable.
            wozkeyi = dataset.wozkeyi; // scalar 
            wozsidi = dataset.wozsidi; // scalar 
            wozurlc = dataset.wozurlc; // scalar 
            wozinfc = dataset.wozinfc; // scalar 
            wozafgs = dataset.wozafgs; // scalar 
            wozobjkeyi = dataset.wozobjkeyi; // scalar 
            woztyps = dataset.woztyps; // scalar 

            // The marks of the source replace the target's marks, and a null collection on the
            // source leaves the target's collection empty.
            modifiedFields.clear(); // Markierung loeschen
            if (dataset.getModifiedFields() != null)
                modifiedFields.addAll(dataset.getModifiedFields());

            fieldConditions.clear(); // Bedingungsliste zurücksetzen
            if (dataset.getFieldConditions() != null)
                fieldConditions.putAll(dataset.getFieldConditions());

            notBindableFields.clear();
            // A non-WozData argument reaches the exception below only after the null check above.
            if (dataset.getNotBindableFields() != null)
                notBindableFields.addAll(dataset.getNotBindableFields());
        }
        else
            throw new IllegalArgumentException("Expected WozData");
    }

    /**
     * Setzt die Werte des Objektes auf Null zurueck, WICHTIG auch die modified
     * Fields!
     */
    public void clear() {
        // Only the modification marks are reset; fieldConditions and notBindableFields keep their
        // entries. clear() also skips assertIsWriteable.
        modifiedFields.clear();

        wozkeyi = (int) 0;
        wozsidi = (int) 0;
        // Strings start as "" rather than null, matching the setters that reject null.
        wozurlc = "";
        wozinfc = "";
        wozafgs = (short) 0;
        wozobjkeyi = (int) 0;
        woztyps = (short) 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof WozData) {
            WozData other = (WozData) value;
            // All seven fields are compared, with Objects.equals for the strings so that null on
            // either side works. Marks and conditions are not compared.
            return wozkeyi == other.wozkeyi
                    && wozsidi == other.wozsidi
                    && Objects.equals(wozurlc, other.wozurlc)
                    && Objects.equals(wozinfc, other.wozinfc)
                    && wozafgs == other.wozafgs
                    && wozobjkeyi == other.wozobjkeyi
                    && woztyps == other.woztyps;
        } else {
            return false;
        }
    }

    /** Verteilt die Bits des Schluesselwertes fuer den Hashcode */
    private final int smear(int hashCode) {
        // For example, 0x100000 becomes 0x100101 here and 0x112113 after the return line, while
        // values 0 to 15 stay unchanged.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Only the key feeds the hash. This agrees with equals, because equal objects always share
        // wozkeyi, but rows with the same key and different content collide.
        return smear(wozkeyi);
    }

    public int getCMHash() {
        // This is the raw key, unlike hashCode: key 16 gives 16 here and 17 from hashCode.
        return wozkeyi;
    }

    @Override
    public short getShortField(int nIdx) {
        short value;

        // Only the short-typed fields are accepted. An index of an int or String field throws
        // DATASET_TYPE_MISMATCH even though it is a valid field.
        switch (nIdx) {
        case WOZ_WOZAFGS_IDX:
            value = wozafgs;
            break;
        case WOZ_WOZTYPS_IDX:
            value = woztyps;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }

    @Override
    public void setShortField(int nIdx, short value) {
        // The writeability check runs before the index check, so a read-only dataset throws even
        // for an invalid index.
        assertIsWriteable();

        switch (nIdx) {
        case WOZ_WOZAFGS_IDX:
            wozafgs = value;
            break;
        case WOZ_WOZTYPS_IDX:
            woztyps = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // The mark is added only after a successful assignment, so a thrown mismatch leaves the
        // marks unchanged.
        modifiedFields.add(nIdx);
    }

    @Override
    public int getLongField(int nIdx) {
        int value;

        switch (nIdx) {
        case WOZ_WOZKEYI_IDX:
            value = wozkeyi;
            break;
        case WOZ_WOZSIDI_IDX:
            value = wozsidi;
            break;
        case WOZ_WOZOBJKEYI_IDX:
            value = wozobjkeyi;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }

    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();

        switch (nIdx) {
        case WOZ_WOZKEYI_IDX:
            wozkeyi = value;
            break;
        case WOZ_WOZSIDI_IDX:
            wozsidi = value;
            break;
        case WOZ_WOZOBJKEYI_IDX:
            wozobjkeyi = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(int nIdx) {
        String value;

        switch (nIdx) {
        case WOZ_WOZURLC_IDX:
            value = wozurlc;
            break;
        case WOZ_WOZINFC_IDX:
            value = wozinfc;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }

    @Override
    public void setStringField(int nIdx, String value) {
        // The order is writeability, then null, then index, so a null value with a wrong index
        // fails on the null check.
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
        case WOZ_WOZURLC_IDX:
            wozurlc = value;
            break;
        case WOZ_WOZINFC_IDX:
            wozinfc = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    public int getNumericField(int nIdx) {
        switch (nIdx) {
        case WOZ_WOZKEYI_IDX:
            return wozkeyi;
        case WOZ_WOZSIDI_IDX:
            return wozsidi;
        case WOZ_WOZAFGS_IDX:
            // The short fields are widened to int here; only the two String fields are refused.
            return wozafgs;
        case WOZ_WOZOBJKEYI_IDX:
            return wozobjkeyi;
        case WOZ_WOZTYPS_IDX:
            return woztyps;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public WozKeyObj createKeyObj() {
        // The new key carries only wozkeyi, marked as modified; conditions on this dataset are not
        // passed on.
        return new WozKeyObj(wozkeyi);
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
        // Every field setter checks writeability before changing the value or the marks.
        assertIsWriteable();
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
        // The plain setter runs first, so a read-only dataset throws before any condition is
        // stored.
        setWozkeyi(value); // setter for value
        fieldConditions.put(WOZ_WOZKEYI_IDX, condition); // condition für constraint
    }

    /**
     * setter fuer woz.wozsidi
     * 
     * @param value Wert
     */
    public void setWozsidi(int value) {
        assertIsWriteable();
        wozsidi = value;
        modifiedFields.add(WOZ_WOZSIDI_IDX);
    }

    /**
     * getter fuer woz.wozsidi
     * 
     * @return der Wert von wozsidi
     */
    public int getWozsidi() {
        return wozsidi;
    }

    /**
     * setter fuer woz.wozsidi
     * 
     * @param value Wert
     * @param condition soll fuer den Vergleich-Operator verwendet werden
     */
    public void setWozsidi(int value, ConditionEnum condition) {
        setWozsidi(value); // setter for value
        fieldConditions.put(WOZ_WOZSIDI_IDX, condition); // condition für constraint
    }

    /**
     * setter fuer woz.wozurlc
     * 
     * @param value Wert
     */
    public void setWozurlc(String value) {
        // For the string setters the null check comes before the writeability check, the reverse
        // of setStringField.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        wozurlc = value;
        modifiedFields.add(WOZ_WOZURLC_IDX);
    }

    /**
     * getter fuer woz.wozurlc
     * 
     * @return der Wert von wozurlc
     */
    public String getWozurlc() {
        return wozurlc;
    }

    /**
     * setter fuer woz.wozurlc
     * 
     * @param value Wert
     * @param condition soll fuer den Vergleich-Operator verwendet werden
     */
    public void setWozurlc(String value, ConditionEnum condition) {
        // The plain setter leaves any earlier condition for this field in place, so only this
        // overload replaces it.
        setWozurlc(value); // setter for value
        fieldConditions.put(WOZ_WOZURLC_IDX, condition); // condition für constraint
    }

    /**
     * setter fuer woz.wozinfc
     * 
     * @param value Wert
     */
    public void setWozinfc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        wozinfc = value;
        modifiedFields.add(WOZ_WOZINFC_IDX);
    }

    /**
     * getter fuer woz.wozinfc
     * 
     * @return der Wert von wozinfc
     */
    public String getWozinfc() {
        return wozinfc;
    }

    /**
     * setter fuer woz.wozinfc
     * 
     * @param value Wert
     * @param condition soll fuer den Vergleich-Operator verwendet werden
     */
    public void setWozinfc(String value, ConditionEnum condition) {
        setWozinfc(value); // setter for value
        fieldConditions.put(WOZ_WOZINFC_IDX, condition); // condition für constraint
    }

    /**
     * setter fuer woz.wozafgs
     * 
     * @param value Wert
     */
    public void setWozafgs(short value) {
        assertIsWriteable();
        wozafgs = value;
        modifiedFields.add(WOZ_WOZAFGS_IDX);
    }

    /**
     * getter fuer woz.wozafgs
     * 
     * @return der Wert von wozafgs
     */
    public short getWozafgs() {
        return wozafgs;
    }

    /**
     * setter fuer woz.wozafgs
     * 
     * @param value Wert
     * @param condition soll fuer den Vergleich-Operator verwendet werden
     */
    public void setWozafgs(short value, ConditionEnum condition) {
        setWozafgs(value); // setter for value
        fieldConditions.put(WOZ_WOZAFGS_IDX, condition); // condition für constraint
    }

    /**
     * setter fuer woz.wozobjkeyi
     * 
     * @param value Wert
     */
    public void setWozobjkeyi(int value) {
        assertIsWriteable();
        wozobjkeyi = value;
        modifiedFields.add(WOZ_WOZOBJKEYI_IDX);
    }

    /**
     * getter fuer woz.wozobjkeyi
     * 
     * @return der Wert von wozobjkeyi
     */
    public int getWozobjkeyi() {
        return wozobjkeyi;
    }

    /**
     * setter fuer woz.wozobjkeyi
     * 
     * @param value Wert
     * @param condition soll fuer den Vergleich-Operator verwendet werden
     */
    public void setWozobjkeyi(int value, ConditionEnum condition) {
        setWozobjkeyi(value); // setter for value
        fieldConditions.put(WOZ_WOZOBJKEYI_IDX, condition); // condition für constraint
    }

    /**
     * setter fuer woz.woztyps
     * 
     * @param value Wert
     */
    public void setWoztyps(short value) {
        assertIsWriteable();
        woztyps = value;
        modifiedFields.add(WOZ_WOZTYPS_IDX);
    }

    /**
     * getter fuer woz.woztyps
     * 
     * @return der Wert von woztyps
     */
    public short getWoztyps() {
        return woztyps;
    }

    /**
     * setter fuer woz.woztyps
     * 
     * @param value Wert
     * @param condition soll fuer den Vergleich-Operator verwendet werden
     */
    public void setWoztyps(short value, ConditionEnum condition) {
        setWoztyps(value); // setter for value
        fieldConditions.put(WOZ_WOZTYPS_IDX, condition); // condition für constraint
    }

    /**
     * Builder Klasse fuer WozData
     */
    public static final class Builder {

        /** zu befuellendes Dataset */
        private final WozData data;

        /**
         * Konstruktor der Builder Klasse
         */
        public Builder() {
            data = new WozData();
        }

        /**
         * Konstruktor der Builder Klasse
         * 
         * @param data zu befuellendes Dataset
         */
        public Builder(WozData data) {
            // The dataset passed in is cloned, so later changes to it do not reach the builder. A
            // null argument fails with NullPointerException here.
            this.data = data.clone();
        }

        /**
         * Methode zum Bauen des Datasets
         * 
         * @return befuelltes Dataset
         */
        public WozData build() {
            // Each build returns a fresh copy, so the builder can be reused and earlier results
            // are not changed by later setter calls.
            return data.clone();
        }

        /**
         * setter fuer woz.wozkeyi
         * 
         * @param value Wert
         * @return WozDataBuilder
         */
        public Builder setWozkeyi(int value) {
            data.setWozkeyi(value);
            return this;
        }

        /**
         * setter fuer woz.wozkeyi
         * 
         * @param value Wert
         * @param condition soll fuer den Vergleich-Operator verwendet werden
         * @return WozDataBuilder
         */
        public Builder setWozkeyi(int value, ConditionEnum condition) {
            data.setWozkeyi(value, condition);
            return this;
        }

        /**
         * setter fuer woz.wozsidi
         * 
         * @param value Wert
         * @return WozDataBuilder
         */
        public Builder setWozsidi(int value) {
            data.setWozsidi(value);
            return this;
        }

        /**
         * setter fuer woz.wozsidi
         * 
         * @param value Wert
         * @param condition soll fuer den Vergleich-Operator verwendet werden
         * @return WozDataBuilder
         */
        public Builder setWozsidi(int value, ConditionEnum condition) {
            data.setWozsidi(value, condition);
            return this;
        }

        /**
         * setter fuer woz.wozurlc
         * 
         * @param value Wert
         * @return WozDataBuilder
         */
        public Builder setWozurlc(String value) {
            data.setWozurlc(value);
            return this;
        }

        /**
         * setter fuer woz.wozurlc
         * 
         * @param value Wert
         * @param condition soll fuer den Vergleich-Operator verwendet werden
         * @return WozDataBuilder
         */
        public Builder setWozurlc(String value, ConditionEnum condition) {
            data.setWozurlc(value, condition);
            return this;
        }

        /**
         * setter fuer woz.wozinfc
         * 
         * @param value Wert
         * @return WozDataBuilder
         */
        public Builder setWozinfc(String value) {
            data.setWozinfc(value);
            return this;
        }

        /**
         * setter fuer woz.wozinfc
         * 
         * @param value Wert
         * @param condition soll fuer den Vergleich-Operator verwendet werden
         * @return WozDataBuilder
         */
        public Builder setWozinfc(String value, ConditionEnum condition) {
            data.setWozinfc(value, condition);
            return this;
        }

        /**
         * setter fuer woz.wozafgs
         * 
         * @param value Wert
         * @return WozDataBuilder
         */
        public Builder setWozafgs(short value) {
            data.setWozafgs(value);
            return this;
        }

        /**
         * setter fuer woz.wozafgs
         * 
         * @param value Wert
         * @param condition soll fuer den Vergleich-Operator verwendet werden
         * @return WozDataBuilder
         */
        public Builder setWozafgs(short value, ConditionEnum condition) {
            data.setWozafgs(value, condition);
            return this;
        }

        /**
         * setter fuer woz.wozobjkeyi
         * 
         * @param value Wert
         * @return WozDataBuilder
         */
        public Builder setWozobjkeyi(int value) {
            data.setWozobjkeyi(value);
            return this;
        }

        /**
         * setter fuer woz.wozobjkeyi
         * 
         * @param value Wert
         * @param condition soll fuer den Vergleich-Operator verwendet werden
         * @return WozDataBuilder
         */
        public Builder setWozobjkeyi(int value, ConditionEnum condition) {
            data.setWozobjkeyi(value, condition);
            return this;
        }

        /**
         * setter fuer woz.woztyps
         * 
         * @param value Wert
         * @return WozDataBuilder
         */
        public Builder setWoztyps(short value) {
            data.setWoztyps(value);
            return this;
        }

        /**
         * setter fuer woz.woztyps
         * 
         * @param value Wert
         * @param condition soll fuer den Vergleich-Operator verwendet werden
         * @return WozDataBuilder
         */
        public Builder setWoztyps(short value, ConditionEnum condition) {
            data.setWoztyps(value, condition);
            return this;
        }

    }
}
