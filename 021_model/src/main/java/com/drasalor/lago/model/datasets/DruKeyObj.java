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
 * Spezielle Klasse fuer die Anpassung an Anwendungen in dieser Tabelle.
 * <P>
 * Auf eigenes Risiko veraendern, besser nutze die Tabellen-Attribute und ihre
 * Verknuepfungen. 
 */
public final class DruKeyObj extends DataSetKey implements Cloneable, CMHashable
{
    private static final long serialVersionUID = 1L;

    /**
     * Index fuer Feld DRUKEYI im Datensatz
     */
    public static final int DRU_DRUKEYI_IDX = 0;
    
    /**
     *  Feldbeschreibung
     */
    public static final FieldInfo[] FIELDINFO =
    {
        new FieldInfo(DRU_DRUKEYI_IDX, 1,     2,     "drukeyi", 0, 0),
    };
    
    /**
     * Kontextabhaengige Tabelleninformationen fuer DRU
     */
    public static final TableInfo TABLEINFO = new TableInfo("dru", FIELDINFO, 0);

    /**
     * Liste der Key-Elemente dieser Tabelle
     */
    private static final int[] KEYLIST = { DRU_DRUKEYI_IDX };
        
	/* Values of db-record */
    private int drukeyi;

    /**
     * Erzeugt ein leeres Primary-Key-Objekt mit allen Schluesseln auf Null (0)
     */
    public DruKeyObj()
    {
        clear();
    }

    /**
     * Erzeugt ein Primary-Key-Objekt mit dem angegebenen Schluessel
     */
    public DruKeyObj(int drukeyi)
    {
        clear();

        // clear() has already emptied modifiedFields, so the key is the only field marked as set.
        this.drukeyi = drukeyi;
        modifiedFields.add(DRU_DRUKEYI_IDX);
    }
    
    /**
     * Erzeugt ein Primary-Key-Objekt unter Benutzung der relevanten Werte des angegebenen
     * DRU-Objektes
     * 
     * @param dataset Quelldatensatz fuer die Uebernahme der Key-Elemente 
     */
    public DruKeyObj(DruKeyObj dataset)
    {
        // No clear() is needed here. assign overwrites the key and replaces all three sets of meta
        // data with those of the source.
        assign(dataset);
    }
    
    /**
     * Liefert eine Kopie von diesem Objekt.
     */
    @Override
	public DruKeyObj clone()
    {
		// Copies through the copy constructor, so the clone's meta data sets are filled with the
		// same entries as this object's.
		return new DruKeyObj(this);
    }
    
    @Override
	public DruData createReferencedDataSet()
    {
        return new DruData();
    }
    
    /**
     * Liefert die Anzahl der Felder dieser Tabelle
     */
	public int numFields()
    {
        // The only valid field index is 0. Every index-based lookup below reads FIELDINFO
        // directly, so any other index throws ArrayIndexOutOfBoundsException rather than
        // IllegalArgumentException.
        return FIELDINFO.length;
    }
    
    /**
     * Liefert den Datenbank-Typ des angegebenen Indexfeldes zurueck
     * 
     * @param nIdx Numerischer Index des Feldes, der Index beginnt bei 0
     */
	public int getFieldType(int nIdx)
    {
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Liefert den Datenbank-Feldnamen des angegebenen Indexfeldes zurueck
     * 
     * @param nIdx Numerischer Index des Feldes, der Index beginnt bei 0
     */
	public String getFieldName(int nIdx)
    {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Liefert die besonderen Eigenschaften des Datenbankfeldes oder login_none zurueck
     * 
     * @param nIdx Numerischer Index des Feldes, der Index beginnt bei 0
     */
	public int getFieldFlags(int nIdx)
    {
        return FIELDINFO[nIdx].getFlags();
    }

	/**
     * Liefert die Laenge des Datenbankfeldes als Integer.
     * 
     * @param nIdx Numerischer Index des Feldes, der Index beginnt bei 0
     */
	public int getFieldLen(int nIdx)
    {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Liefert ein neues Dataset vom Typ DRU
     */
    @Override
	public DruKeyObj createDataSet()
    {
        return new DruKeyObj();
    }
    
	public String getTabName()
    {
        return TABLEINFO.getTable();
    }
    
    /**
     * Liefert eine Referenz auf ein Array von FieldInfo-Elementen dieser Tabelle
     * <p>
     * Auf eigenes Risiko veraendern.
     */
	public FieldInfo[] getFieldInfoArr()
    {
        return FIELDINFO;
    }
    
    /**
     * Liefert kontextabhaengige Informationen fuer diese Tabelle
     * <p>
     * Auf eigenes Risiko veraendern.
     */
	public TableInfo getTableInfo()
    {
        return TABLEINFO;
    }

    /**
     * Liefert kontextabhaengige Informationen ueber Referenzen fuer diese Tabelle
     * <p>
     * Auf eigenes Risiko veraendern.
     */
	public TableRefInfo[] getTableRefInfo()
    {
        // Returns a new empty array on every call instead of a shared table.
        return new TableRefInfo[0];
    }

    /**
     * Musterimplementierung der Zuweisung eines DRU-Objektes.
     * <p>
     * Enthaelt keinerlei Validierung des uebergebenen Objektes.
     *
     * @param value DataSet vom Typ DRU
     */
	public void assign(AbstractDataSet value)
    {
        SafeGuard.notNull(value, "DataSet to assign missing");

        // Any other dataset type is refused rather than partly copied.
        if (!(value instanceof DruKeyObj))
        {
            throw new IllegalArgumentException("Expected DruKeyObj");
        }

        DruKeyObj dataset = (DruKeyObj) value; 
		this.drukeyi = dataset.drukeyi;        
        
        // manual transfer of meta data
        modifiedFields.clear();
        if (dataset.getModifiedFields() != null)
        {
            modifiedFields.addAll(dataset.getModifiedFields());
        }
        
        fieldConditions.clear();
        if (dataset.getFieldConditions() != null)
        {
            fieldConditions.putAll(dataset.getFieldConditions());
        }
        
        notBindableFields.clear();
        if (dataset.getNotBindableFields() != null)
        {
            notBindableFields.addAll(dataset.getNotBindableFields());
        }
    }

    /**
     * Setzt alle Felder dieses Objektes auf Null (0)
     */
    @Override
	public void clear()
    {
        // Only modifiedFields is reset. Field conditions and unbindable fields are kept.
        modifiedFields.clear();
		this.drukeyi = 0;
    }
    
    @Override
	public boolean equals(Object value)
    {
        if (this==value)
        {
            return true;
        }
        
        if (value instanceof DruKeyObj)
        {
            var dataset = (DruKeyObj) value;
            
			// Only the key value is compared. Modified fields, conditions and unbindable fields
			// play no part.
			return ( (this.drukeyi == dataset.drukeyi) );
		}
 
        return false;
    }

	private final int smear(int hashCode)
	{
		// Spreads high bits into the low ones. Example: 0x100000 becomes 0x100101 after this line
		// and 0x112113 after the next. 0 stays 0.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode()
    {
        // Only drukeyi feeds the hash, so keys that are equal under equals always hash alike.
        return smear(this.drukeyi);
	}

	public int getCMHash()
	{
		// Returns the raw key, not the smeared one. It matches hashCode only for keys 0 to 15.
		return drukeyi;
	}

    /**
     * Liefert den Inhalt des angegebenen Datenfeldes als int
     *
     * @param nIdx  Numerischer Index des Feldes, der Index beginnt bei 0
     *
     * @exception IllegalArgumentException Feld ist nicht numerisch
     * @exception IllegalArgumentException Ungueltiger Index
     */
	public int getLongField(int nIdx)
    {
        int result = 0;

        // Index 0 is the only numeric field. Any other index, including one out of range, is
        // reported as a type mismatch.
        switch(nIdx)
        {
        case DRU_DRUKEYI_IDX: result = this.drukeyi; break;
        
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        
        return(result);
    }

    /**
     * Speichert den relevanten Wert in den internen Puffer
     * 
     * @param nIdx  Numerischer Index des Feldes, der Index beginnt bei 0
     * @param value Der zu schreibende Wert
     *
     * @exception IllegalArgumentException Feld ist nicht numerisch
     * @exception IllegalArgumentException Ungueltiger Index
     */
	public void setLongField(int nIdx, int value)
    {
        switch(nIdx)
        {
        case DRU_DRUKEYI_IDX: this.drukeyi = value; break;
        
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        // Reached only after a valid index, so a rejected call marks nothing as modified.
        modifiedFields.add(nIdx);
    }

    /**
     * Liefert eine Zahl des angegebenen Datenfeldes
     *
     * @param nIdx  Numerischer Index des Feldes, der Index beginnt bei 0
     *
     * @exception IllegalArgumentException Feld ist nicht numerisch
     * @exception IllegalArgumentException Ungueltiger Index
     */
	@Override
	public int getNumericField(int nIdx)
    {
        int result = 0;

        switch(nIdx)
        {
        case DRU_DRUKEYI_IDX: result = this.drukeyi; break;
        
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        
        return(result);
    }

	public int[] getKeyList()
    {
        // Returns the shared static array. Changing its contents would change the key list of
        // every instance.
        return KEYLIST;
	}

    /**
	 * Speichert den Wert in den internen Puffer
	 * 
	 * @param value Der zu schreibende Wert
	 */
	public void setDrukeyi(int value)
    {
		this.drukeyi = value;
		modifiedFields.add(DRU_DRUKEYI_IDX);
    }
    
    /**
	 * Liefert den Wert des angegebenen Datenfeldes
	 */
	public int getDrukeyi()
    {
		return this.drukeyi;
    }
    
    /**
	 * Fuegt einem DataSetWhereSection-Objekt eine Condition fuer die 
	 * Relation auf das Feld DRUKEYI hinzu.
	 * 
	 * @param value Der zu schreibende Wert
	 * @param condition Vergleichsoperatoren (logische Relation)
	 */
	public void setDrukeyi(int value, ConditionEnum condition)
    {
		setDrukeyi(value);
		// The value is set and marked first. The condition then replaces any earlier one for this
		// field.
		fieldConditions.put(DRU_DRUKEYI_IDX, condition);
    }

    /**
     * Erzeugt aus einem String ein DruKeyObj
     * 
     * @param drukeyi Drukeyi als String
     * @return Drukeyi als DruKeyObj
     */
    public static DruKeyObj toDruKeyObj(String drukeyi)
    {
        // Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
        // out-of-range input. Surrounding spaces are not trimmed.
        return new DruKeyObj(Integer.parseInt(drukeyi));
    }
}
