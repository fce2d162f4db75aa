package com.drasalor.lago.lfc.tablegen;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.List;

//*****************************************************************************
//*****************************************************************************
/**
 * beschreibt die Eigenschaften eines Feldes in einer Transaktionszeile.
 */
public class TableFieldId extends StructuredBinary implements Cloneable, IFldTypeAccessor
{
    //-------------------------------------------------------------------------
    // Deklarationen
    //-------------------------------------------------------------------------
    private static final int TFI_Fldtype     = 211;
    private static final int TFI_Fldrole     = 212;
    private static final int TFI_Fldmaster   = 213;

    private static final int TFI_Firsttag    = 211;
    private static final int TFI_Lasttag     = 216;

    //-------------------------------------------------------------------------
    // Data
    //-------------------------------------------------------------------------
    private int     fldType;
    private int     fldRole;
    private int     fldMaster;
        
    //-------------------------------------------------------------------------
    // Konstruktoren
    //-------------------------------------------------------------------------
    /**
     * Konstruktor, ohne Argumente.
     */
    TableFieldId()
    {
        clear();
    }

    /**
     * Konstruktor, die Eigenschaften des Feldes werden mitgegeben.
     */
   TableFieldId(int fldType, int fldRole, int fldMaster)
    {
        this.fldType   = fldType;
        this.fldRole   = fldRole;
        this.fldMaster = fldMaster;
    }
    
    //-------------------------------------------------------------------------
    // methods
    //-------------------------------------------------------------------------
   public void readContents() throws ComoException
    {
        Tag tag;
    
        tag = new Tag();
        // Resets first, so a tag that is absent from the blob keeps its default from clear().
        clear();
        while (!eof)
        {
            this.readTag(tag);
            // When readTag reaches the end, the tag is not valid and must not be processed.
            if (eof) continue;
            switch (tag.tag)
            {
                case TFI_Fldtype:
                    // Read as a long and narrowed to int, so only the low 32 bits are kept.
                    this.fldType = (int)this.readSignedLongValue();
                    break;
                case TFI_Fldrole:
                    this.fldRole = (int)this.readSignedLongValue();
                    break;
                case TFI_Fldmaster:
                    this.fldMaster = (int)this.readSignedLongValue();
                    break;
                default:
                    // Tags 214 to 216 are known and skipped. Any tag outside 211 to 216 makes the
                    // whole blob invalid.
                    if (tag.tag > TFI_Firsttag && tag.tag <= TFI_Lasttag)
                    {
                        // skip value
                        this.skipValue();
                    }
                    else
                    {
                        throw new ComoException("TableFieldId", ErrorType.INVALID_BLOB_STRUCTURE);
                    }
                    break;
            }
        }
    }

    public void writeContents() throws ComoException
    {
        // Only the three known tags are written, so skipped tags from a read are lost when the
        // data is written again.
        this.writeSignedLongValue(TFI_Fldtype, (long)fldType);
        this.writeSignedLongValue(TFI_Fldrole, (long)fldRole);
        this.writeSignedLongValue(TFI_Fldmaster, (long)fldMaster);
    }
    
	public void clear()
    {
        this.fldType = TableDefs.KRIT_KEIN;
        this.fldRole = TableRole.TABROLE_EMPTY;
        this.fldMaster = TableRole.TABROLE_EMPTY;
    }
    
    @Override
    public boolean isEmpty()
    {
        return false;
    }
    
    @Override
	protected TableFieldId clone()
    {
        TableFieldId tabFieldId = new TableFieldId(this.fldType, this.fldRole, this.fldMaster);
        return tabFieldId;
    }

    void setContent(int fldType, int fldRole, int fldMaster)
    {
        this.fldType = fldType;
        this.fldRole = fldRole;
        this.fldMaster = fldMaster;
    }

    @Override
	public boolean equals(Object obj)
    {
        boolean ret = false;
        TableFieldId tabFieldId;
        
        if (obj instanceof TableFieldId)
        {
            tabFieldId = (TableFieldId)obj;
            if (tabFieldId.fldType == this.fldType 
                    && tabFieldId.fldRole == this.fldRole 
                    && tabFieldId.fldMaster == this.fldMaster)
            {
                ret = true;
            }
        }
        return ret;
    }

    //-------------------------------------------------------------------------
    // 
    //-------------------------------------------------------------------------

    /**
     *
     * @return der Feldtyp (iif, txt....)
     */
    @Override
    public int getFldType()
    {
        return this.fldType;
    }

    /**
     * Field Type Accessor
     */
    @Override
	public void setFldType(int fieldType) 
    {
       this.fldType = fieldType;
    }
    
    /**
     *
     * @return die Rolle des Bezugsfeldes
     */
    int getFldRole()
    {
        return this.fldRole;
    }

    /**
     *
     * @return das Master des Feldes
     */
    int getFldMaster()
    {
        return this.fldMaster;
    }

    //-------------------------------------------------------------------------
    // misc functions
    //-------------------------------------------------------------------------
    /**
    * vergleiche die Parameter - funktion
    * @param fldType1 feltyp von element1
    * @param fldRole1 Rolle der Bezugsfeldes von element1
    * @param fldType2 Feltyp von element1
    * @param fldRole2 Rolle der Bezugsfeldes von element2
    * @return TFL_TYPE_MATCH, TFL_ROLE_MATCH, TFL_COMPLETE_MATCH
    */
    static int match(int fldType1, int fldRole1, int fldType2, int fldRole2)
    {
        int match = 0;
        
        if (fldType1 == fldType2)    match += TableDefs.TFL_TYPE_MATCH;
        if (fldRole1 == fldRole2)    match += TableDefs.TFL_ROLE_MATCH;
        
        return match;
    }

    /**
     * vergleiche die Parameter - funktion
     * @param fldType1 feltyp von element1
     * @param fldRole1 Rolle der Bezugsfeldes von element1
     * @param fldMaster1
     * @param fldType2 Feltyp von element1
     * @param fldRole2 Rolle der Bezugsfeldes von element2
     * @param fldMaster2
     * @return TFL_TYPE_MATCH, TFL_ROLE_MATCH, TFL_COMPLETE_MATCH
     */
     static int match(int fldType1, int fldRole1, int fldMaster1, int fldType2, int fldRole2, int fldMaster2)
     {
         int match = 0;
         
         if (fldType1 == fldType2)    match += TableDefs.TFL_TYPE_MATCH;
         if (fldRole1 == fldRole2)    match += TableDefs.TFL_ROLE_MATCH;
         if (fldMaster1 == fldMaster2) match += TableDefs.TFL_MASTER_MATCH;
         
         return match;
     }

     /**
      * Vergleiche mit einem anderen TableFieldId
      * @param tabFieldId
      * @return 0 --> no match, TFL_...MATCH
      */
    int match(TableFieldId tabFieldId)
    {
        int match = 0;
        
        match = TableFieldId.match(
                this.fldType, this.fldRole, this.fldMaster, tabFieldId.fldType, tabFieldId.fldRole, tabFieldId.fldMaster);

        return match;
    }

    /**
     * einer Feldbeschreibung einer Zeile mit Tag 'fieldIdArr2', 
     * ist ein Array 'fieldIdArr1' kleiner oder gleich, 
     * dann werden alle matches aufsummiert und das Ergebnis 
     * zurückgeliefert. 
     * Sind mehrere Zeilen zu prüfen, dann wird eine Zeile mit 0 nicht mehr 
     * berücksichtigt.
     * 
     * @param fieldIdArr1
     * @param fieldIdArr2
     * @return if fieldIdArr1 length larger fieldIdArr2 return 0
     */
    static int match(List<TableFieldId> fieldIdArr1, List<TableFieldId> fieldIdArr2)
    {
        int match = 0;
        int idx;
        int tMatch;
        
        if (fieldIdArr1.size() <= fieldIdArr2.size())
        {
            for (idx=0; idx < fieldIdArr1.size(); idx++)
            {
                tMatch = fieldIdArr1.get(idx).match(fieldIdArr2.get(idx));
                if (tMatch == 0)
                {
                    match = 0;
                    break;
                }
                else
                {
                    match += tMatch;
                }
            }                            
        }
        
        return match;
    }
    
    
    /**
     * Zwei ArrayLists sollen exakt gleich sein.
     * @param fieldIdArr1
     * @param fieldIdArr2
     * @return true, false
     */
     static boolean isEqual(List<TableFieldId> fieldIdArr1, List<TableFieldId> fieldIdArr2)
     {
         int idx;
         
         if (fieldIdArr1.size() == fieldIdArr2.size())
         {
        	 for (idx=0; idx < fieldIdArr1.size(); idx++)
             {
        		 if (!fieldIdArr1.get(idx).equals(fieldIdArr2.get(idx)))
        		 {
        			 return false;
        		 }
             }                            
             return true;
         }
         
         return false;
     }
 
     /**
      * findet das erste Element, das voll passt.
      * -1, wenn kein volles Matching gefunden wird
      * 
      * @param fieldIdArr
      * @param tabFieldId
      * @return idx oder -1
      */
     static int find(List<TableFieldId> fieldIdArr, TableFieldId tabFieldId)
     {
         int idx;
                 
         for (idx=0; idx < fieldIdArr.size(); idx++)
         {
             if (fieldIdArr.get(idx).equals(tabFieldId))
             {
                 return idx;
             }
         }
         return -1;
     }

    /**
     * findet das erste Element, das am besten passt.
     * -1, wenn nicht gefunden
     * 
     * @param fieldIdArr
     * @param tabFieldId
     * @return idx oder -1
     */
    static int findMatch(List<TableFieldId> fieldIdArr, TableFieldId tabFieldId)
    {
        int found;

        int match;
        int idx;
        int tMatch;
        
        found = -1;
        match = 0;
                
        // Because the comparison is strict, the first of several equally good entries wins. The
        // result is -1 if the list is empty or no entry matches any field, and the loop stops
        // early at the first complete match.
        for (idx=0; idx < fieldIdArr.size(); idx++)
        {
            tMatch = fieldIdArr.get(idx).match(tabFieldId);
            if (tMatch > match)
            {
                found = idx;
                match = tMatch;
                if (match == TableDefs.TFL_COMPLETE_MATCH)
                {
                    break;
                }
            }
        }
        
        return found;
    }

}
