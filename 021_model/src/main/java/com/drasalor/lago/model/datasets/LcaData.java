/*
 * Holds one row of the lca table as eight typed fields and describes its layout through the static
 * FIELDINFO, TABLEINFO and KEYLIST metadata, which generic code reads through the numFields and
 * getField* overrides. Values are reached either through named getters and setters or through
 * index-based accessors whose switch cases use the same indexes as FIELDINFO. Every successful
 * setter records its field index in the inherited modifiedFields, and the variants taking a
 * ConditionEnum also store a condition in fieldConditions; assign copies both along with the
 * values. hashCode, getCMHash and createKeyObj derive only from lcakeyi, while equals compares all
 * eight values. The nested Builder stages changes on a private copy and hands out clones.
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

/**
 *  DataSet zur Tabelle lca.
 */
public final class LcaData extends DataSet implements Cloneable, CMHashable {

    private final static long serialVersionUID = 1L;

    /**
     * Each index equals the position of its entry in FIELDINFO and the case label used in the
     * typed accessors and named setters, so moving a field means changing all three places
     * together.
     */
    public static final int LCA_LCAKEYI_IDX = 0;
    public static final int LCA_LCAKTYKEYI_IDX = 1;
    public static final int LCA_LCABEZC_IDX = 2;
    public static final int LCA_LCATYPS_IDX = 3;
    public static final int LCA_LCAIMOS_IDX = 4;
    public static final int LCA_LCARNGS_IDX = 5;
    public static final int LCA_LCAFTYKEYI_IDX = 6;
    public static final int LCA_LCAVALC_IDX = 7;

    /**
     * The first argument of each entry repeats its array position and the fourth is the name
     * returned by getFieldName; only the last two entries pass LagoDbVersionEnum.LAGO_5_8_0.value
     * as their final argument where the others pass 0.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
        new FieldInfo(0,1,2,"lcakeyi",0,0),
        new FieldInfo(1,8,2,"lcaktykeyi",0,0),
        new FieldInfo(2,0,14,"lcabezc",40,0),
        new FieldInfo(3,0,1,"lcatyps",0,0),
        new FieldInfo(4,2,1,"lcaimos",0,0),
        new FieldInfo(5,2,1,"lcarngs",0,0),
        new FieldInfo(6,10,2,"lcaftykeyi",0,LagoDbVersionEnum.LAGO_5_8_0.value),
        new FieldInfo(7,2,14,"lcavalc",2000,LagoDbVersionEnum.LAGO_5_8_0.value), 
    };

    /**
     * getTabName reads the name "lca" from here, and LcaDataRef builds its link entries from this
     * object.
     */
    public static final TableInfo TABLEINFO = new TableInfo("lca", FIELDINFO, 0);

    /**
     * The only key field is index 0, lcakeyi; the LcaKeyObj constructor uses this list to decide
     * which fields start out marked as modified.
     */
    private final static int[] KEYLIST = new int[] {
        0
    };

    private int lcakeyi;        // Primärschlüssel des Datensatzes 
    private int lcaktykeyi;
    private String lcabezc;
    private short lcatyps;
    private short lcaimos;
    private short lcarngs;
    private int lcaftykeyi;
    private String lcavalc;
    
    
    /**
     * Konstruktor.
     */
    public LcaData() {
        // clear sets the strings to "" rather than null and empties modifiedFields, so a new
        // object reports no modified fields.
        clear();
    }

    /**
     * Konstruktor.
     */
    public LcaData(LcaKeyObj key) {
        clear();
        lcakeyi = key.getLcakeyi();
        // Only the key indexes from getKeyList end up marked, here just 0, so a row built from a
        // key reports exactly its key as set.
        modifiedFields.clear();
        for (int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Konstruktor.
     */
    public LcaData(int lcakeyi) {
        clear();
        this.lcakeyi = lcakeyi;
        // Index 0 is marked by hand because the field is assigned directly, bypassing setLcakeyi.
        modifiedFields.add(0);
    }

    /**
     * Konstruktor.
     */
    public LcaData(LcaData dataset) {
        // assign overwrites every value and all three bookkeeping collections, so no clear call is
        // needed first.
        assign(dataset);
    }

    @Override
    public LcaData clone() {
        // Copies through the constructor instead of Object.clone, so the copy gets its own
        // bookkeeping collections with the source's contents.
        return new LcaData(this);
    }

    /**
     * Ermittelt die Anzahl der Felder dieser Tabelle.
     */
    public static int numLcaFields() {
        // The static variants serve callers that hold no instance; an index outside 0 to 7 fails
        // with ArrayIndexOutOfBoundsException from the array access.
        return FIELDINFO.length;
    }

    /**
     * Ermittelt den Datentyp des Feldes mit dem übergebenen Index.
     */
    public static int getLcaFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Ermittelt den Feldnamen des Feldes mit dem übergebenen Index.
     */
    public static String getLcaFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Ermittelt die Fieldflags des übergebenen Index.
     */
    public static int getLcaFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Ermittelt die Feldlänge des Feldes mit dem übergebenen Index.
     */
    public static int getLcaFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    public static int findLcaField(String fieldName) {
        // indexOf signals an unknown name with -1, which is turned into an
        // IllegalArgumentException carrying the name instead of being returned.
        final int retVal = indexOf(LcaData.class, fieldName);
        if (retVal != -1) {
            return retVal;
        } else {
            throw new IllegalArgumentException("Illegal field name: " + fieldName);
        }
    }

    /**
     * Ermittelt die Anzahl der Felder dieser Tabelle.
     */
    @Override
    public int numFields() {
        // These overrides answer exactly like the static numLcaField-style methods, since both
        // read the same FIELDINFO array.
        return FIELDINFO.length;
    }

    /**
     * Ermittelt den Datentyp des Feldes mit dem übergebenen Index.
     */
    @Override
    public int getFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Ermittelt den Feldnamen des Feldes mit dem übergebenen Index.
     */
    @Override
    public String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Ermittelt die Fieldflags des übergebenen Index.
     */
    @Override
    public int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Ermittelt die Feldlänge des Feldes mit dem übergebenen Index.
     */
    @Override
    public int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Liefert eine neue Instanz dieses DataSets.
     */
    @Override
    public LcaData createDataSet() {
        return new LcaData();
    }

    /**
     * Liefert den Tabellennamen dieses DataSets.
     */
    @Override
    public String getTabName() {
        return TABLEINFO.getTable();
    }

    /**
     * Liefert das Array mit den FieldInfos.
     */
    @Override
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    /**
     * Liefert das TableInfo-Objekt zu diesem Datenobjekt.
     */
    @Override
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    /**
     * Liefert das Array mit TableRefInfos.
     */
    @Override
    public TableRefInfo[] getTableRefInfo() {
        // The link definitions live in LcaDataRef, so changes to the lca links go there.
        return LcaDataRef.TABLEREFINFO;
    }

    /**
     * Überträgt die übergebenen Werte.
     */
    @Override
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // Because the class is final, the instanceof check admits only LcaData itself; any other
        // DataSet is rejected with IllegalArgumentException.
        if (value instanceof LcaData) {
            final LcaData src = (LcaData)value;
            lcakeyi = src.lcakeyi;
            lcaktykeyi = src.lcaktykeyi;
            lcabezc = src.lcabezc;
            lcatyps = src.lcatyps;
            lcaimos = src.lcaimos;
            lcarngs = src.lcarngs;
            lcaftykeyi = src.lcaftykeyi;
            lcavalc = src.lcavalc;
            // The source's modified fields, conditions and not-bindable fields are copied into
            // this object's own collections; a null from a source getter leaves the matching
            // collection empty.
            modifiedFields.clear();
            if (src.getModifiedFields() != null) modifiedFields.addAll(src.getModifiedFields());
            fieldConditions.clear();
            if (src.getFieldConditions() != null) fieldConditions.putAll(src.getFieldConditions());
            notBindableFields.clear();
            if (src.getNotBindableFields() != null) notBindableFields.addAll(src.getNotBindableFields());
        } else {
            throw new IllegalArgumentException("Expected LcaData");
        }
    }

    /**
     * Stellt ein unverändertes Objekt wieder her.
     */
    @Override
    public void clear() {
        // Only modifiedFields is reset here; fieldConditions and notBindableFields keep their
        // entries.
        modifiedFields.clear();
        lcakeyi = 0;
        lcaktykeyi = 0;
        lcabezc = "";
        lcatyps = 0;
        lcaimos = 0;
        lcarngs = 0;
        lcaftykeyi = 0;
        lcavalc = "";
    }

    /**
     * Prüft auf Gleichheit zwischen diesem Objekt und dem Übergebenen.
     */
    @Override
    public boolean equals(final Object value) {
        if (this == value) return true;
        if (value instanceof LcaData) {
            final LcaData src = (LcaData)value;
            // Only the eight values are compared; modified-field marks and conditions do not
            // affect equality.
            return (true
                    && (lcakeyi == src.lcakeyi)
                    && (lcaktykeyi == src.lcaktykeyi)
                    && (Objects.equals(lcabezc, src.lcabezc))
                    && (lcatyps == src.lcatyps)
                    && (lcaimos == src.lcaimos)
                    && (lcarngs == src.lcarngs)
                    && (lcaftykeyi == src.lcaftykeyi)
                    && (Objects.equals(lcavalc, src.lcavalc)));
        } else {
            return false;
        }
    }

    /**
     * Folds high bits into low ones so keys differing only in upper bits spread out: smear(4096)
     * gives 4096^1 = 4097, then 4097^32^256 = 4385.
     */
    private final int smear(int hashCode) {
        hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
        return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
    }

    @Override
    public int hashCode() {
        // Hashing only lcakeyi stays consistent with equals, because equal rows always share the
        // same lcakeyi.
        return smear(lcakeyi);
    }

    /**
     * Liefert den Hashwert für dieses Objekt.
     */
    @Override
    public int getCMHash() {
        // Unlike hashCode, the raw key is returned without smearing.
        return lcakeyi;
    }

    /**
     * Holt den Wert des Feldes mit der übergebenen Index-Nummer. Erzeugt eine Exception, wenn keine solchen Daten vorliegen.
     */
    @Override
    public short getShortField(int nIdx) {
        // Only the short fields 3 to 5 are served; any other index, including valid int or string
        // fields, throws with DATASET_TYPE_MISMATCH.
        switch (nIdx) {
            case 3: return lcatyps;
            case 4: return lcaimos;
            case 5: return lcarngs;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Weist dem Feld mit der übergebenen Index-Nummer den Wert zu. Erzeugt eine Exception, wenn keine solche Daten vorliegen.
     */
    @Override
    public void setShortField(int nIdx, short val) {
        // The write check comes first, so if it throws, neither the field nor modifiedFields
        // changes.
        assertIsWriteable();
        switch (nIdx) {
            case 3: { lcatyps = val; break; }
            case 4: { lcaimos = val; break; }
            case 5: { lcarngs = val; break; }
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only after a valid case, so a bad index never gets marked as modified.
        modifiedFields.add(nIdx);
    }

    /**
     * Holt den Wert des Feldes mit der übergebenen Index-Nummer. Erzeugt eine Exception, wenn keine solchen Daten vorliegen.
     */
    @Override
    public int getLongField(int nIdx) {
        // Serves the int fields 0, 1 and 6.
        switch (nIdx) {
            case 0: return lcakeyi;
            case 1: return lcaktykeyi;
            case 6: return lcaftykeyi;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Weist dem Feld mit der übergebenen Index-Nummer den Wert zu. Erzeugt eine Exception, wenn keine solche Daten vorliegen.
     */
    @Override
    public void setLongField(int nIdx, int val) {
        assertIsWriteable();
        switch (nIdx) {
            case 0: { lcakeyi = val; break; }
            case 1: { lcaktykeyi = val; break; }
            case 6: { lcaftykeyi = val; break; }
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Holt den Wert des Feldes mit der übergebenen Index-Nummer. Erzeugt eine Exception, wenn keine solchen Daten vorliegen.
     */
    @Override
    public String getStringField(int nIdx) {
        switch (nIdx) {
            case 2: return lcabezc;
            case 7: return lcavalc;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Weist dem Feld mit der übergebenen Index-Nummer den Wert zu. Erzeugt eine Exception, wenn keine solche Daten vorliegen.
     */
    @Override
    public void setStringField(int nIdx, String val) {
        assertIsWriteable();
        // Null is rejected before the index is examined, so a null value fails even for an invalid
        // index.
        SafeGuard.notNull(val, "Set method called with null value");
        switch (nIdx) {
            case 2: { lcabezc = val; break; }
            case 7: { lcavalc = val; break; }
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Holt den Wert des Feldes mit der übergebenen Index-Nummer. Erzeugt eine Exception, wenn keine solchen Daten vorliegen.
     */
    @Override
    public int getNumericField(int nIdx) {
        // Covers every numeric field, widening the shorts at 3 to 5 to int; the string fields 2
        // and 7 throw.
        switch (nIdx) {
            case 0: return lcakeyi;
            case 1: return lcaktykeyi;
            case 3: return lcatyps;
            case 4: return lcaimos;
            case 5: return lcarngs;
            case 6: return lcaftykeyi;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Ermittelt die Primary Keys dieses Datensatzes und erzeugt dafür eine LcaKeyObj-Instanz.
     */
    @Override
    public LcaKeyObj createKeyObj() {
        // The returned key carries only lcakeyi, with index 0 marked as modified by the LcaKeyObj
        // constructor.
        return new LcaKeyObj(lcakeyi);
    }

    /**
     * Liefert die Indices der Primary Keys dieses Objekts.
     */
    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }
    
    /**
     * The named setters mark their constant index directly; each conditioned variant calls the
     * plain setter first, so a condition is stored only if the value was accepted.
     */
    public void setLcakeyi(int value) { assertIsWriteable(); lcakeyi = value; modifiedFields.add(0); }
    public int getLcakeyi() { return lcakeyi; }
    public void setLcakeyi(int value, ConditionEnum condition) {
        setLcakeyi(value);
        fieldConditions.put(0, condition);
    }
    public void setLcaktykeyi(int value) { assertIsWriteable(); lcaktykeyi = value; modifiedFields.add(1); }
    public int getLcaktykeyi() { return lcaktykeyi; }
    public void setLcaktykeyi(int value, ConditionEnum condition) {
        setLcaktykeyi(value);
        fieldConditions.put(1, condition);
    }
    /**
     * Here the null check runs before the write check, the reverse of setStringField, so a null
     * value fails on notNull even when the object is not writeable.
     */
    public void setLcabezc(String value) { SafeGuard.notNull(value, "Set method called with null value"); assertIsWriteable(); lcabezc = value; modifiedFields.add(2); }
    public String getLcabezc() { return lcabezc; }
    public void setLcabezc(String value, ConditionEnum condition) {
        setLcabezc(value);
        fieldConditions.put(2, condition);
    }
    public void setLcatyps(short value) { assertIsWriteable(); lcatyps = value; modifiedFields.add(3); }
    public short getLcatyps() { return lcatyps; }
    public void setLcatyps(short value, ConditionEnum condition) {
        setLcatyps(value);
        fieldConditions.put(3, condition);
    }
    public void setLcaimos(short value) { assertIsWriteable(); lcaimos = value; modifiedFields.add(4); }
    public short getLcaimos() { return lcaimos; }
    public void setLcaimos(short value, ConditionEnum condition) {
        setLcaimos(value);
        fieldConditions.put(4, condition);
    }
    public void setLcarngs(short value) { assertIsWriteable(); lcarngs = value; modifiedFields.add(5); }
    public short getLcarngs() { return lcarngs; }
    public void setLcarngs(short value, ConditionEnum condition) {
        setLcarngs(value);
        fieldConditions.put(5, condition);
    }
    public void setLcaftykeyi(int value) { assertIsWriteable(); lcaftykeyi = value; modifiedFields.add(6); }
    public int getLcaftykeyi() { return lcaftykeyi; }
    public void setLcaftykeyi(int value, ConditionEnum condition) {
        setLcaftykeyi(value);
        fieldConditions.put(6, condition);
    }
    public void setLcavalc(String value) { SafeGuard.notNull(value, "Set method called with null value"); assertIsWriteable(); lcavalc = value; modifiedFields.add(7); }
    public String getLcavalc() { return lcavalc; }
    public void setLcavalc(String value, ConditionEnum condition) {
        setLcavalc(value);
        fieldConditions.put(7, condition);
    }
    
    /**
     * Setter calls pass through to the LcaData setters, so their null and write checks apply while
     * building.
     */
    public static final class Builder {
        private final LcaData data;
        
        public Builder() { data = new LcaData(); }
        /**
         * The given row is cloned, so building never alters the caller's object.
         */
        public Builder(LcaData data) { this.data = data.clone(); }
        
        /**
         * Each build returns a fresh clone, so the builder can keep being changed without
         * affecting rows it already handed out.
         */
        public LcaData build() { return data.clone(); }
        
        public Builder setLcakeyi(int value) { data.setLcakeyi(value); return this; }
        public Builder setLcakeyi(int value, ConditionEnum condition) {
            data.setLcakeyi(value, condition);
            return this;
        }
        public Builder setLcaktykeyi(int value) { data.setLcaktykeyi(value); return this; }
        public Builder setLcaktykeyi(int value, ConditionEnum condition) {
            data.setLcaktykeyi(value, condition);
            return this;
        }
        public Builder setLcabezc(String value) { data.setLcabezc(value); return this; }
        public Builder setLcabezc(String value, ConditionEnum condition) {
            data.setLcabezc(value, condition);
            return this;
        }
        public Builder setLcatyps(short value) { data.setLcatyps(value); return this; }
        public Builder setLcatyps(short value, ConditionEnum condition) {
            data.setLcatyps(value, condition);
            return this;
        }
        public Builder setLcaimos(short value) { data.setLcaimos(value); return this; }
        public Builder setLcaimos(short value, ConditionEnum condition) {
            data.setLcaimos(value, condition);
            return this;
        }
        public Builder setLcarngs(short value) { data.setLcarngs(value); return this; }
        public Builder setLcarngs(short value, ConditionEnum condition) {
            data.setLcarngs(value, condition);
            return this;
        }
        public Builder setLcaftykeyi(int value) { data.setLcaftykeyi(value); return this; }
        public Builder setLcaftykeyi(int value, ConditionEnum condition) {
            data.setLcaftykeyi(value, condition);
            return this;
        }
        public Builder setLcavalc(String value) { data.setLcavalc(value); return this; }
        public Builder setLcavalc(String value, ConditionEnum condition) {
            data.setLcavalc(value, condition);
            return this;
        }
    }




}
