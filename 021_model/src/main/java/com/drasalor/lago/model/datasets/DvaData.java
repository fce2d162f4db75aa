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
 * Spezielle Klasse fuer die Anpassung an Anwendungen in dieser Tabelle.
 * <P>
 * Auf eigenes Risiko veraendern, besser nutze die Tabellen-Attribute und ihre
 * Verknuepfungen. 
 */
public final class DvaData extends DataSet implements Cloneable, CMHashable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Index fuer Feld DVAKEYI im Datensatz
     */
    public static final int DVA_DVAKEYI_IDX = 0;
    
    /**
     * Index fuer Feld DVADOKKEYI im Datensatz
     */
    public static final int DVA_DVADOKKEYI_IDX = 1;
    
    /**
     * Index fuer Feld DVAKAVKEYI im Datensatz
     */
    public static final int DVA_DVAKAVKEYI_IDX = 2;
    
    /**
     * Index fuer Feld DVAVGBKEYI im Datensatz
     */
    public static final int DVA_DVAVGBKEYI_IDX = 3;
    
    /**
     * Index fuer Feld DVARASKEYI im Datensatz
     */
    public static final int DVA_DVARASKEYI_IDX = 4;
    
    /**
     * Index fuer Feld DVABEZC im Datensatz
     */
    public static final int DVA_DVABEZC_IDX = 5;
    
    /**
     * Index fuer Feld DVACHGS im Datensatz
     */
    public static final int DVA_DVACHGS_IDX = 6;
    
    /**
     *  Feldbeschreibung
     */
    public static final FieldInfo[] FIELDINFO =
    {
        new FieldInfo(DVA_DVAKEYI_IDX, 1,     2,     "dvakeyi", 0, 0),
        new FieldInfo(DVA_DVADOKKEYI_IDX, 8, 2,        "dvadokkeyi", 0, 0),
        new FieldInfo(DVA_DVAKAVKEYI_IDX, 8, 2,        "dvakavkeyi", 0, 0),
        new FieldInfo(DVA_DVAVGBKEYI_IDX, 8, 2,        "dvavgbkeyi", 0, 0),
        new FieldInfo(DVA_DVARASKEYI_IDX, 10, 2,        "dvaraskeyi", 0, 0),
        new FieldInfo(DVA_DVABEZC_IDX, 0,  14,        "dvabezc", 40, 0),
        new FieldInfo(DVA_DVACHGS_IDX, 2,  1,        "dvachgs", 0, 0),
    };
    
    /**
     * Kontextabhaengige Tabelleninformationen fuer DVA
     */
    public static final TableInfo TABLEINFO = new TableInfo("dva", FIELDINFO, 0);

    /**
     * Liste der Key-Elemente dieser Tabelle
     */
    private static final int[] KEYLIST = { DVA_DVAKEYI_IDX };
        
	/* Values of db-record */
    private int dvakeyi;
    /**
     * The five int keys share getLongField and setLongField. dvabezc and dvachgs have their own
     * typed accessors.
     */
    private int dvadokkeyi;
    private int dvakavkeyi;
    private int dvavgbkeyi;
    private int dvaraskeyi;
    private String dvabezc;
    private short dvachgs;
    /**
     * Erzeugt ein leeres Datenobjekt, aller Felder auf Null (0) gesetzt
     */
    public DvaData()
    {
        // clear() sets dvabezc to an empty string, so a new object never holds null there.
        clear();
    }
    
    /**
     * Erzeugt ein Datenobjekt unter Benutzung der relevanten Werte des angegebenen
     * DVAKEYI-Objektes.
     * <P>
     * Fuer diese Tabelle ist vorgesehen, dass alle mit DVAKEYI bezeichneten Felder
     * gesetzt sind, alle anderen Werte werden auf Null (0) gesetzt.
     * 
     * @param key Schluesselobjekt mit den zu uebernehmenden Key-Elementen
     */
    public DvaData(DvaKeyObj key)
    {
        // key must not be null. Its dvakeyi is taken after clear(), so every other field stays at
        // zero.
        clear();
        
        this.dvakeyi = key.getDvakeyi();

        modifiedFields.clear();

        // Marks every index in KEYLIST as modified, but only dvakeyi is copied from key. If
        // KEYLIST grows, the new index would be marked modified while still holding zero.
        for (final int keyIdx : getKeyList())
        {
            modifiedFields.add(keyIdx);
        }
    }

    /**
     * Erzeugt ein leeres Datenobjekt.
     * 
     * Alle Felder werden auf Null (0) gesetzt, ausser das des angegebenen
     * DVAKEYI-Elements.
     * 
     * @param dvakeyi Feldwert des Elements DVAKEYI
     */
    public DvaData(int dvakeyi)
    {
        // Only dvakeyi is marked as modified. All other fields stay zero or empty and unmarked.
        clear();
        this.dvakeyi = dvakeyi;
        modifiedFields.add(DVA_DVAKEYI_IDX);
    }
     
    /**
     * Erzeugt ein Datenobjekt unter Benutzung der relevanten Werte des angegebenen
     * DVA-Objektes
     * 
     * @param dataset Quelldatensatz fuer die Uebernahme der Userdaten und Key-Elemente 
     */
    public DvaData(DvaData dataset)
    {
        // No clear() is needed. assign overwrites all seven fields and replaces the meta data.
        assign(dataset);
    }

    /**
     * Liefert eine Kopie von diesem Objekt.
     */
    @Override
	public DvaData clone()
    {
		// The clone shares the immutable dvabezc string and gets the same meta data entries as
		// this object.
		return new DvaData(this);
    }
    
    
    /**
    * Liefert die Anzahl der Felder dieser Tabelle
    */
   public static int numDvaFields()
   {
       // Valid indexes run from 0 to 6. The index lookups below read FIELDINFO directly, so its
       // entries must stay in the order of the DVA_*_IDX constants. A bad index throws
       // ArrayIndexOutOfBoundsException, not IllegalArgumentException.
       return FIELDINFO.length;
   }
    
    /**
     * Liefert den Datenbank-Typ des angegebenen Indexfeldes zurueck
     * 
     * @param nIdx Numerischer Index des Feldes, der Index beginnt bei 0
     */
    public static int getDvaFieldType(int nIdx)
    {
        return FIELDINFO[nIdx].getType();
    }
    
    /**
     * Liefert den Datenbank-Feldnamen des angegebenen Indexfeldes zurueck
     * 
     * @param nIdx Numerischer Index des Feldes, der Index beginnt bei 0
     */
    public static String getDvaFieldName(int nIdx)
    {
        return FIELDINFO[nIdx].getField();
    }
    
    /**
     * Liefert die besonderen Eigenschaften des Datenbankfeldes oder login_none zurueck
     * 
     * @param nIdx Numerischer Index des Feldes, der Index beginnt bei 0
     */
    public static int getDvaFieldFlags(int nIdx)
    {
        return FIELDINFO[nIdx].getFlags();
    }
    
    /**
     * Liefert die Laenge des Datenbankfeldes als Integer.
     * 
     * @param nIdx Numerischer Index des Feldes, der Index beginnt bei 0
     */
    public static int getDvaFieldLength(int nIdx)
    {
        return FIELDINFO[nIdx].getLength();
    }
    
    /**
     * Liefert den Index des angegebenen Datenbankfeldes.
     * 
     * @param fieldName Name des gesuchten Datenbankfeldes
     * @return Index des gesuchten Datenbankfeldes, der Index beginnt bei 0
     */
    public static int findDvaField(String fieldName)
    {
        // A result of -1 means the name is unknown. It is turned into an IllegalArgumentException
        // that names the field.
        final int nIdx = indexOf(DvaData.class, fieldName);
        if (nIdx != -1)
        {
            return nIdx;
        }
        throw new IllegalArgumentException("Illegal field name: "+fieldName);
    }

    /**
    * Liefert die Anzahl der Felder dieser Tabelle
    */
	public int numFields()
   {
       return FIELDINFO.length;
   }
    
    /**
     * Liefert den Datenbank-Typ des angegebenen Indexfeldes zurueck
     * 
     * @param nIdx Numerischer Index des Feldes, der Index beginnt bei 0
     */
     @Override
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
     * Liefert ein neues Dataset vom Typ DVA
     */
    @Override
	public DvaData createDataSet()
    {
        return new DvaData();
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
        // Returns the shared static table from DvaDataRef. Callers must not change its entries,
        // since every DvaData reports the same array.
        return DvaDataRef.TABLEREFINFO;
    }

    /**
     * Musterimplementierung der Zuweisung eines DVA-Objektes.
     * <p>
     * Enthaelt keinerlei Validierung des uebergebenen Objektes.
     *
     * @param value DataSet vom Typ DVA
     */
	public void assign(AbstractDataSet value)
    {
        SafeGuard.notNull(value, "DataSet to assign missing");

        // Any other dataset type is refused rather than partly copied.
        if (!(value instanceof DvaData))
        {
            throw new IllegalArgumentException("Expected DvaData");
        }

        DvaData dataset = (DvaData) value; 
		// All seven fields are copied, so assign needs no clear() first. A new field must be added
		// here, in clear() and in equals.
		this.dvakeyi=dataset.dvakeyi;
		 this.dvadokkeyi=dataset.dvadokkeyi;
		 this.dvakavkeyi=dataset.dvakavkeyi;
		 this.dvavgbkeyi=dataset.dvavgbkeyi;
		 this.dvaraskeyi=dataset.dvaraskeyi;
		 this.dvabezc=dataset.dvabezc;
		 this.dvachgs=dataset.dvachgs;
		             
        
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
	public void clear()
    {
        // Only modifiedFields is reset. Field conditions and unbindable fields are kept, and
        // dvabezc becomes an empty string, not null.
        modifiedFields.clear();
        this.dvakeyi = 0;
		 this.dvadokkeyi = 0;
		 this.dvakavkeyi = 0;
		 this.dvavgbkeyi = 0;
		 this.dvaraskeyi = 0;
		 this.dvabezc = "";
		 this.dvachgs = 0;		         
    }
    
    @Override
	public boolean equals(Object value)
    {
        if (this==value)
        {
            return true;
        }
        
        if (value instanceof DvaData)
        {
            var dataset = (DvaData) value;
            
			// Compares all seven fields, while hashCode uses only dvakeyi. This stays consistent
			// because equal objects always have equal keys. Meta data is not compared, and
			// Objects.equals tolerates a null dvabezc.
			return ( (this.dvakeyi == dataset.dvakeyi) &&  
		 (this.dvadokkeyi == dataset.dvadokkeyi) &&  
		 (this.dvakavkeyi == dataset.dvakavkeyi) &&  
		 (this.dvavgbkeyi == dataset.dvavgbkeyi) &&  
		 (this.dvaraskeyi == dataset.dvaraskeyi) &&  
		Objects.equals(this.dvabezc, dataset.dvabezc) &&  
		 (this.dvachgs == dataset.dvachgs) 
 );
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
        // Objects that differ only in non-key fields hash alike but are not equal.
        return smear(this.dvakeyi);
	}

	public int getCMHash()
	{
		// Returns the raw key without smearing. It equals hashCode only for keys 0 to 15.
		return dvakeyi;
	}

     @Override
    	public short getShortField(int nIdx)
    {
        short result = 0;

        switch(nIdx)
        {
        // dvachgs is the only short field. Every other index, valid or not, is reported as a type
        // mismatch.
        case DVA_DVACHGS_IDX: result = this.dvachgs; break;
        
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        
        return(result);
    }

    @Override
    	public void setShortField(int nIdx, short value)
    {
        // Writeability is asserted before the index is examined. modifiedFields is updated only
        // after a successful write.
        assertIsWriteable();

        switch(nIdx)
        {
        case DVA_DVACHGS_IDX: this.dvachgs = value; break;
        
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        
        modifiedFields.add(nIdx);
    }

    
    /**
     * Liefert den Inhalt des angegebenen Datenfeldes als int
     *
     * @param nIdx  Numerischer Index des Feldes, der Index beginnt bei 0
     *
     * @exception IllegalArgumentException Feld ist nicht numerisch
     * @exception IllegalArgumentException Ungueltiger Index
     */
	@Override
	public int getLongField(int nIdx)
    {
        int result = 0;

        switch(nIdx)
        {
        // Indexes 0 to 4 are the int keys. dvachgs is rejected here even though getNumericField
        // accepts it.
        case DVA_DVAKEYI_IDX: result = this.dvakeyi; break;
		case DVA_DVADOKKEYI_IDX: result = this.dvadokkeyi; break;
		case DVA_DVAKAVKEYI_IDX: result = this.dvakavkeyi; break;
		case DVA_DVAVGBKEYI_IDX: result = this.dvavgbkeyi; break;
		case DVA_DVARASKEYI_IDX: result = this.dvaraskeyi; break;
        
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
	@Override
	public void setLongField(int nIdx, int value)
    {
        assertIsWriteable();
        switch(nIdx)
        {
        case DVA_DVAKEYI_IDX: this.dvakeyi = value; break;
		case DVA_DVADOKKEYI_IDX: this.dvadokkeyi = value; break;
		case DVA_DVAKAVKEYI_IDX: this.dvakavkeyi = value; break;
		case DVA_DVAVGBKEYI_IDX: this.dvavgbkeyi = value; break;
		case DVA_DVARASKEYI_IDX: this.dvaraskeyi = value; break;
        
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        
        modifiedFields.add(nIdx);
    }

    /**
     *
     * Liefert einen String des angegebenen Datenfeldes
     *
     * @param nIdx  Numerischer Index des Feldes, der Index beginnt bei 0
     *
     * @exception IllegalArgumentException Feld ist nicht alphanumerisch
     * @exception IllegalArgumentException Ungueltiger Index
     */
	@Override
	public String getStringField(int nIdx)
    {
        // The null start value is never returned, since every path either assigns or throws.
        String result = null;
        

        switch(nIdx)
        {
        case DVA_DVABEZC_IDX: result = this.dvabezc; break;
        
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
     * @exception IllegalArgumentException Feld ist nicht alphanumerisch
     * @exception IllegalArgumentException Ungueltiger Index
     */
	@Override
	public void setStringField(int nIdx, String value)
    {
        assertIsWriteable();
        // Null is refused after the writeability check but before the index is examined.
        SafeGuard.notNull(value, "Set method called with null value");

        switch(nIdx)
        {
        case DVA_DVABEZC_IDX: this.dvabezc = value; break;
        
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        
        modifiedFields.add(nIdx);
    }

    /**
     * Liefert eine Zahl des angegebenen Datenfeldes
     *
     * @param nIdx  Numerischer Index des Feldes, der Index beginnt bei 0
     *
     *
     * @exception IllegalArgumentException Feld ist nicht numerisch
     * @exception IllegalArgumentException Ungueltiger Index
     */
	public int getNumericField(int nIdx)
    {
        int result = 0;

        switch(nIdx)
        {
        case DVA_DVAKEYI_IDX: result = this.dvakeyi; break;
		case DVA_DVADOKKEYI_IDX: result = this.dvadokkeyi; break;
		case DVA_DVAKAVKEYI_IDX: result = this.dvakavkeyi; break;
		case DVA_DVAVGBKEYI_IDX: result = this.dvavgbkeyi; break;
		case DVA_DVARASKEYI_IDX: result = this.dvaraskeyi; break;
		// dvachgs is widened from short to int. Only dvabezc and out-of-range indexes throw.
		case DVA_DVACHGS_IDX: result = this.dvachgs; break;
        
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        
        return(result);
    }


	@Override
	public DvaKeyObj createKeyObj()
    {
        // The key object carries only dvakeyi. Values in the other fields do not affect it.
        return new DvaKeyObj(dvakeyi);
	}

	public int[] getKeyList()
    {
        return KEYLIST;
    }

    /**
	 * Speichert den Wert in den internen Puffer
	 * 
	 * @param value Der zu schreibende Wert
	 */
	public void setDvakeyi(int value)
    {
		assertIsWriteable();
		this.dvakeyi = value;
		modifiedFields.add(DVA_DVAKEYI_IDX);
    }
    
    /**
	 * Liefert den Wert des angegebenen Datenfeldes
	 */
    public int getDvakeyi()
    {
		return this.dvakeyi;
    }
    
    /**
	 * Fuegt einem DataSetWhereSection-Objekt eine Condition fuer die 
	 * Relation auf das Feld DVAKEYI hinzu.
	 * 
	 * @param value Der zu schreibende Wert
	 * @param condition Vergleichsoperatoren (logische Relation)
	 */
	public void setDvakeyi(int value, ConditionEnum condition)
    {
		setDvakeyi(value);
		// This applies to every conditional setter below. The value is written and marked first,
		// then the condition replaces any earlier one for the same field.
		fieldConditions.put(DVA_DVAKEYI_IDX, condition);
    }
		 
	
	/**
	 * Speichert den Wert in den internen Puffer
	 * 
	 * @param value Der zu schreibende Wert
	 */ 
	public void setDvadokkeyi(final int value)
    {
        assertIsWriteable();
		this.dvadokkeyi = value;
		modifiedFields.add(DVA_DVADOKKEYI_IDX);
    }
  
    /**
	 * Liefert den Wert des angegebenen Datenfeldes
	 */
    public int getDvadokkeyi()
    {
		return this.dvadokkeyi;
    }
    
    /**
	 * Fuegt einem DataSetWhereSection-Objekt eine Condition fuer die 
	 * Relation auf das Feld DVADOKKEYI hinzu.
	 * 
	 * @param value Der zu schreibende Wert
	 * @param condition Vergleichsoperatoren (logische Relation)
	 */
	public void setDvadokkeyi(int value, ConditionEnum condition)
    {
		setDvadokkeyi(value);
		fieldConditions.put(DVA_DVADOKKEYI_IDX, condition);
    }
		 
	
	/**
	 * Speichert den Wert in den internen Puffer
	 * 
	 * @param value Der zu schreibende Wert
	 */ 
	public void setDvakavkeyi(final int value)
    {
        assertIsWriteable();
		this.dvakavkeyi = value;
		modifiedFields.add(DVA_DVAKAVKEYI_IDX);
    }
  
    /**
	 * Liefert den Wert des angegebenen Datenfeldes
	 */
    public int getDvakavkeyi()
    {
		return this.dvakavkeyi;
    }
    
    /**
	 * Fuegt einem DataSetWhereSection-Objekt eine Condition fuer die 
	 * Relation auf das Feld DVAKAVKEYI hinzu.
	 * 
	 * @param value Der zu schreibende Wert
	 * @param condition Vergleichsoperatoren (logische Relation)
	 */
	public void setDvakavkeyi(int value, ConditionEnum condition)
    {
		setDvakavkeyi(value);
		fieldConditions.put(DVA_DVAKAVKEYI_IDX, condition);
    }
		 
	
	/**
	 * Speichert den Wert in den internen Puffer
	 * 
	 * @param value Der zu schreibende Wert
	 */ 
	public void setDvavgbkeyi(final int value)
    {
        assertIsWriteable();
		this.dvavgbkeyi = value;
		modifiedFields.add(DVA_DVAVGBKEYI_IDX);
    }
  
    /**
	 * Liefert den Wert des angegebenen Datenfeldes
	 */
    public int getDvavgbkeyi()
    {
		return this.dvavgbkeyi;
    }
    
    /**
	 * Fuegt einem DataSetWhereSection-Objekt eine Condition fuer die 
	 * Relation auf das Feld DVAVGBKEYI hinzu.
	 * 
	 * @param value Der zu schreibende Wert
	 * @param condition Vergleichsoperatoren (logische Relation)
	 */
	public void setDvavgbkeyi(int value, ConditionEnum condition)
    {
		setDvavgbkeyi(value);
		fieldConditions.put(DVA_DVAVGBKEYI_IDX, condition);
    }
		 
	
	/**
	 * Speichert den Wert in den internen Puffer
	 * 
	 * @param value Der zu schreibende Wert
	 */ 
	public void setDvaraskeyi(final int value)
    {
        assertIsWriteable();
		this.dvaraskeyi = value;
		modifiedFields.add(DVA_DVARASKEYI_IDX);
    }
  
    /**
	 * Liefert den Wert des angegebenen Datenfeldes
	 */
    public int getDvaraskeyi()
    {
		return this.dvaraskeyi;
    }
    
    /**
	 * Fuegt einem DataSetWhereSection-Objekt eine Condition fuer die 
	 * Relation auf das Feld DVARASKEYI hinzu.
	 * 
	 * @param value Der zu schreibende Wert
	 * @param condition Vergleichsoperatoren (logische Relation)
	 */
	public void setDvaraskeyi(int value, ConditionEnum condition)
    {
		setDvaraskeyi(value);
		fieldConditions.put(DVA_DVARASKEYI_IDX, condition);
    }
		 
	
	/**
	 * Speichert den Wert in den internen Puffer
	 * 
	 * @param value Der zu schreibende Wert
	 */ 
	public void setDvabezc(String value)
    {
        // Here null is rejected before the writeability check, the reverse of setStringField. For
        // a null on a read-only object, which check fails first depends on the entry point.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
		this.dvabezc = value;
		modifiedFields.add(DVA_DVABEZC_IDX);
    }
  
    /**
	 * Liefert den Wert des angegebenen Datenfeldes
	 */
    public String getDvabezc()
    {
		return this.dvabezc;
    }
    
    /**
	 * Fuegt einem DataSetWhereSection-Objekt eine Condition fuer die 
	 * Relation auf das Feld DVABEZC hinzu.
	 * 
	 * @param value Der zu schreibende Wert
	 * @param condition Vergleichsoperatoren (logische Relation)
	 */
	public void setDvabezc(String value, ConditionEnum condition)
    {
		setDvabezc(value);
		fieldConditions.put(DVA_DVABEZC_IDX, condition);
    }
		 
	
	/**
	 * Speichert den Wert in den internen Puffer
	 * 
	 * @param value Der zu schreibende Wert
	 */ 
	public void setDvachgs(final short value)
    {
        assertIsWriteable();
		this.dvachgs = value;
		modifiedFields.add(DVA_DVACHGS_IDX);
    }
  
    /**
	 * Liefert den Wert des angegebenen Datenfeldes
	 */
    public short getDvachgs()
    {
		return this.dvachgs;
    }
    
    /**
	 * Fuegt einem DataSetWhereSection-Objekt eine Condition fuer die 
	 * Relation auf das Feld DVACHGS hinzu.
	 * 
	 * @param value Der zu schreibende Wert
	 * @param condition Vergleichsoperatoren (logische Relation)
	 */
	public void setDvachgs(short value, ConditionEnum condition)
    {
		setDvachgs(value);
		fieldConditions.put(DVA_DVACHGS_IDX, condition);
    }

	/**
	 * Builder for <code>DvaData</code>
	 */
	public final static class Builder
	{
		/**
		 * Kept private to the builder. build() hands out clones, so later setter calls never
		 * change objects already built.
		 */
		private final DvaData data;

		/**
		 * Creates an empty Builder
		 */
		public Builder()
		{
			data = new DvaData();
		}

		/**
		 * Creates a Builder where predefined values are already set
		 * @param data initial values
		 */
		public Builder(DvaData data)
		{
			// data must not be null. It is cloned so that the builder never changes the caller's
			// object.
			this.data = data.clone();
		}

		/**
		 * @return new <code>DvaData</code> with set values
		 */
		public DvaData build()
		{
			// Each call returns a separate object with the builder's values and meta data at that
			// moment.
			return data.clone();
		}

		/**
		 * setDvakeyi
		 */
		public Builder setDvakeyi(final int value)
		{
			data.setDvakeyi(value);
			return this;
		}
		/**
		 * setDvakeyi
		 */
		public Builder setDvakeyi(final int value, final ConditionEnum condition)
		{
			data.setDvakeyi(value, condition);
			return this;
		}

		/**
		 * setDvadokkeyi
		 */
		public Builder setDvadokkeyi(final int value)
		{
			data.setDvadokkeyi(value);
			return this;
		}
		/**
		 * setDvadokkeyi
		 */
		public Builder setDvadokkeyi(final int value, final ConditionEnum condition)
		{
			data.setDvadokkeyi(value, condition);
			return this;
		}

		/**
		 * setDvakavkeyi
		 */
		public Builder setDvakavkeyi(final int value)
		{
			data.setDvakavkeyi(value);
			return this;
		}
		/**
		 * setDvakavkeyi
		 */
		public Builder setDvakavkeyi(final int value, final ConditionEnum condition)
		{
			data.setDvakavkeyi(value, condition);
			return this;
		}

		/**
		 * setDvavgbkeyi
		 */
		public Builder setDvavgbkeyi(final int value)
		{
			data.setDvavgbkeyi(value);
			return this;
		}
		/**
		 * setDvavgbkeyi
		 */
		public Builder setDvavgbkeyi(final int value, final ConditionEnum condition)
		{
			data.setDvavgbkeyi(value, condition);
			return this;
		}

		/**
		 * setDvaraskeyi
		 */
		public Builder setDvaraskeyi(final int value)
		{
			data.setDvaraskeyi(value);
			return this;
		}
		/**
		 * setDvaraskeyi
		 */
		public Builder setDvaraskeyi(final int value, final ConditionEnum condition)
		{
			data.setDvaraskeyi(value, condition);
			return this;
		}

		/**
		 * setDvabezc
		 */
		public Builder setDvabezc(final String value)
		{
			data.setDvabezc(value);
			return this;
		}
		/**
		 * setDvabezc
		 */
		public Builder setDvabezc(final String value, final ConditionEnum condition)
		{
			data.setDvabezc(value, condition);
			return this;
		}

		/**
		 * setDvachgs
		 */
		public Builder setDvachgs(final short value)
		{
			data.setDvachgs(value);
			return this;
		}
		/**
		 * setDvachgs
		 */
		public Builder setDvachgs(final short value, final ConditionEnum condition)
		{
			data.setDvachgs(value, condition);
			return this;
		}
	}
 
}
