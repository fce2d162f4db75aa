package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;

//! Diese Klasse erzeugt die SQL-Statements fuer die DOKPAGE-Selektion in Abhaengigkeit von Selektions- und Sortierinkriterien

public class DocPageFilterSQL
{
   private final boolean isOracle;
   private final String upperFunc;
   
   /**
    * Konstruktor
    * @param isOracle - Gibt an, ob Oracle oder MS-SQL als Datenbankmanagementsystem verwendet wird
    */
   public DocPageFilterSQL(boolean isOracle, String upperFunc)
   {
      this.isOracle = isOracle;
      this.upperFunc = upperFunc;
   }
   
   /**
    * Erzeugt ein Selektionsstatement mit den spezifizierten Such- und Sortierkriterien.
    * 
    * @param dokkeys
    * 		Diese Dokumente werden in der Selektion ausschliesslich zugelassen.
    * @param additionalField
    * 		Zusatzliches Selektionsfeld, das neben den Standardfeldern immer mit selektiert wird.
    * @param searchItems
    * 		Suchkriterien
    * @param orderField
    * 		Sortierkriterium
    * @return
    * 		SQL-Statement
    * @throws ComoException
    */
   public String getSQLString(DokKeyObj[] dokkeys, SortItemData additionalField, SearchItemData[] searchItems, SortItemData orderField) throws ComoException
   {
      DocPageFilterSQLStatement generator = new DocPageFilterSQLStatement(isOracle, upperFunc);
      generator.addField("dpgdokkeyi");
      generator.addField("dpgkavkeyi");
      generator.addField("dpgsnrs");
      
      short fieldAdd = 0;
      short fieldOrd = 0;
      if (null != additionalField)
         fieldAdd = additionalField.getField();
      if (null != orderField)
         fieldOrd = orderField.getField();

      String fieldName;
      // Key 2 selects dpgsnrs a second time under an alias, so it cannot clash with the standard
      // dpgsnrs column already selected.
      if (fieldAdd == 2)
         fieldName = "dpgsnrs AS dpgsnrs_auxilary";
      else
         fieldName = generator.getFieldName(fieldAdd);
      generator.addField(fieldName);
      
      String orderFieldName = generator.getFieldName(fieldOrd);
      generator.addOrderBy(orderFieldName);
      
      // Keys 0 and 2 get no dpgsnrs sub-order. Every other key breaks ties by dpgsnrs.
      if (fieldOrd != 0 && fieldOrd != 2)
      {
         generator.addOrderBy("dpgsnrs");
      }
      
      generator.appendDocumentsClause(dokkeys);
      generator.appendWhereClause(searchItems);
      
      return generator.getSql();
   }
   
   
   /**
    * Types match the select list built by getSQLString: two LONG keys, the SHORT page offset, then
    * the additional field. additionalField must not be null.
    */
   public static Types.DbType[] getResultFieldTypes(SortItemData additionalField)
   {
      short fieldAdd = additionalField.getField();
      // Index 3 is a placeholder, filled in by the switch or dropped by the default branch.
      Types.DbType[] types = new Types.DbType[] {Types.DbType.LONG, Types.DbType.LONG, Types.DbType.SHORT, null}; 
      switch (fieldAdd)
      {
      case 1:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
         types[3] = Types.DbType.WSTRING;
         break;
      // Key 2 re-selects dpgsnrs, so it is SHORT like index 2.
      case 2:
         types[3] = Types.DbType.SHORT;
         break;
      // Any other key, including 0, yields only the three standard types.
      default:
         // Ohne Zusatzfeld nur die Standardfelder
         return new Types.DbType[] {types[0], types[1], types[2]};
      }
      
      return types;
   }
}
