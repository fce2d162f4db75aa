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
 *  KeyObj zur Tabelle lca.
 */
public final class LcaKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private final static long serialVersionUID = 1L;

    /**
     * Key object of table lca with its single key column. Its FIELDINFO entry must match entry 0
     * of LcaData.FIELDINFO so that keys and records describe the same column.
     */
    public static final int LCA_LCAKEYI_IDX = 0;

    public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
        new FieldInfo(0,1,2,"lcakeyi",0,0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("lca", FIELDINFO, 0);

    private final static int[] KEYLIST = new int[] {
        0
    };

    private int lcakeyi;

    /**
     * Konstruktor.
     */
    public LcaKeyObj() {
        clear();
    }

    /**
     * Konstruktor.
     */
    public LcaKeyObj(int lcakeyi) {
        // Marks the key as modified; the no-argument constructor leaves nothing marked.
        clear();
        this.lcakeyi = lcakeyi;
        modifiedFields.add(0);
    }

    /**
     * Konstruktor.
     */
    public LcaKeyObj(LcaKeyObj dataset) {
        assign(dataset);
    }

    @Override
    public LcaKeyObj clone() {
        return new LcaKeyObj(this);
    }

    /**
     * Liefert eine neue Instanz der dazugehörenden DataSet-Klasse.
     */
    @Override
    public LcaData createReferencedDataSet() {
        // Returns an empty LcaData; the key value of this object is not carried over.
        return new LcaData();
    }

    /**
     * Liefert die Anzahl der Felder dieses KeyObjects.
     */
    @Override
    public int numFields() {
        return FIELDINFO.length;
    }

    /**
     * Liefert den Feldtyp des Feldes mit dem übergebenen Index.
     */
    @Override
    public int getFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Liefert den Feldnamen des Feldes mit dem übergebenen Index.
     */
    @Override
    public String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Liefert die Fieldflags des Feldes mit dem übergebenen Index.
     */
    @Override
    public int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Liefert die Feldlänge des Feldes mit dem übergebenen Index.
     */
    @Override
    public int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Liefert eine neue Instanz dieses DataSets.
     */
    @Override
    public LcaKeyObj createDataSet() {
        return new LcaKeyObj();
    }

    /**
     * Liefert den Tabellennamen dieses DataSets.
     */
    @Override
    public String getTabName() {
        return TABLEINFO.getTable();
    }

    /**
     * Liefert das Array mit FieldInfos.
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
        // Key objects reference no other tables, and a new empty array is returned on each call.
        return new TableRefInfo[0];
    }

    /**
     * Übernimmt alle Felder des übergebenen DataSets.
     */
    @Override
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof LcaKeyObj) {
            final LcaKeyObj src = (LcaKeyObj)value;
            lcakeyi = src.lcakeyi;
            modifiedFields.clear();
            if (src.getModifiedFields() != null) modifiedFields.addAll(src.getModifiedFields());
            fieldConditions.clear();
            if (src.getFieldConditions() != null) fieldConditions.putAll(src.getFieldConditions());
            notBindableFields.clear();
            if (src.getNotBindableFields() != null) notBindableFields.addAll(src.getNotBindableFields());
        } else {
            throw new IllegalArgumentException("Expected LcaKeyObj");
        }
    }

    /**
     * Löscht die Daten des Objektes.
     */
    @Override
    public void clear() {
        // Resets only the key and the modified set; field conditions and not-bindable fields are
        // kept.
        modifiedFields.clear();
        lcakeyi = 0;
    }

    /**
     * Prüft auf Gleichheit zwischen diesem Objekt und dem Übergebenen.
     */
    @Override
    public boolean equals(final Object value) {
        if (this == value) return true;
        if (value instanceof LcaKeyObj) {
            final LcaKeyObj src = (LcaKeyObj)value;
            return (true
                    && (lcakeyi == src.lcakeyi));
        } else {
            return false;
        }
    }

    private final int smear(int hashCode) {
        hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
        return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
    }

    @Override
    public int hashCode() {
        // Uses the same smearing as LcaData.hashCode, so a key object and a record with the same
        // key hash alike. equals between the two types is always false.
        return smear(lcakeyi);
    }

    /**
     * Liefert den Hashwert für dieses Objekt.
     */
    @Override
    public int getCMHash() {
        return lcakeyi;
    }

    /**
     * Holt den Wert des Feldes mit der übergebenen Index-Nummer. Erzeugt eine Exception, wenn keine solchen Daten vorliegen.
     */
    @Override
    public int getLongField(int nIdx) {
        switch (nIdx) {
            case 0: return lcakeyi;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Weist dem Feld mit der übergebenen Index-Nummer den Wert zu. Erzeugt eine Exception, wenn keine solche Daten vorliegen.
     */
    @Override
    public void setLongField(int nIdx, int val) {
        // Unlike LcaData, the key setters perform no writeability check.
        switch (nIdx) {
            case 0: { lcakeyi = val; break; }
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Holt den Wert des Feldes mit der übergebenen Index-Nummer. Erzeugt eine Exception, wenn keine solchen Daten vorliegen.
     */
    @Override
    public int getNumericField(int nIdx) {
        switch (nIdx) {
            case 0: return lcakeyi;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Liefert die Indices der Primary Keys dieses Objekts.
     */
    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }
    
    public void setLcakeyi(int value) { lcakeyi = value; modifiedFields.add(0); }
    public int getLcakeyi() { return lcakeyi; }
    public void setLcakeyi(int value, ConditionEnum condition) {
        setLcakeyi(value);
        fieldConditions.put(0, condition);
    }
    
    /**
     * Erzeugt ein LcaKeyObj anhand des übergebenen Strings.
     */
    public static LcaKeyObj toLcaKeyObj(final String lcakeyi) {
        // Integer.parseInt throws NumberFormatException for null, empty, non-numeric, space-padded
        // or out-of-range input. "42" gives key 42, and a leading minus sign is accepted.
        return new LcaKeyObj(Integer.parseInt(lcakeyi));
    }


}
