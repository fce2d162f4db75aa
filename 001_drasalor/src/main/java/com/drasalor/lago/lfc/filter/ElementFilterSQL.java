/*
 * Builds SQL text for element (pro) searches on top of ElementFilterSQLStatement, which collects
 * fields, joins and where clauses. Each method configures a fresh statement, passes it with a
 * SearchParams bundle to the inherited createSQL, and returns the generated string. One variant
 * collapses rows per prokeyi with GROUP BY. Another selects prokeyi/prokavkeyi pairs and can widen
 * the match through ppz. A third limits the search to given key pairs and then delegates to the
 * second. getResultFieldTypes reports the column types of such a result, keyed by the same
 * additional field codes.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ElementFilterSQL extends ElementFilter
{
   final String upperFunc;
   final boolean isOracle;
   final SQLAccess sqlAcc;
     
   public ElementFilterSQL(String upperFunc, SQLAccess sqlAcc)
   {
      super(sqlAcc);
      this.upperFunc =upperFunc;
      // Derived once from the connection, so every generator created here gets the same dialect
      // flag.
      this.isOracle = WhereClauseGenerator.isOracle(sqlAcc);      
      this.sqlAcc=sqlAcc;
   }
   
   /**
    * The first two columns are always LONG, and a third type is added only for the listed codes.
    * For example, code 26 gives {LONG, LONG, SHORT} and code 2 gives three LONGs, while code 0 or
    * any unlisted code yields just the two LONGs.
    */
   public static Types.DbType[] getResultFieldTypes(SortItemData additionalField)
   {
      short fieldAdd = additionalField.getField();
      Types.DbType[] types = new Types.DbType[] { Types.DbType.LONG, Types.DbType.LONG, null };
      switch (fieldAdd)
      {
         case 2:
            types[2] = Types.DbType.LONG;
            break;
            
         case 1:
         case 3:
         case 4:
         case 5:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         case 20:
         case 21:
         case 22:
         case 23:
         case 34:
            types[2] = Types.DbType.WSTRING;
            break;
            
         case 26:
            types[2] = Types.DbType.SHORT;
            break;

         case 31:
         case 32:
         	types[2] = Types.DbType.DATE;
        	break;
        	
         case 30:
        	 types[2] = Types.DbType.DATETIME;
        	 break;
        	
         // A new two-element array is returned instead of one with a null third slot.
         default:
            // no additional result column
            return new Types.DbType[] { types[0], types[1] };
      }
      return types;
   }

   
   /**
    * Selects prokeyi, one additional column and any extra requested fields, filtered by katkey,
    * kavkeys and the search items. Rows are ordered by prokeyi and grouped by every selected
    * column, so each prokeyi/value combination appears once.
    */
   public String getSQLStringForCompression(KatKeyObj katkey, KavKeyObj[] kavkeys, 
         List<String> fieldsToSelect, SortItemData additionalField,
         boolean hideDeletedElements, SearchItemData[] searchItems) throws ComoException
   {

      // we do not make a "SELECT DISTINCT"
      // but we make the selected fields unique with a "GROUP BY"
      ElementFilterSQLStatement generator = new ElementFilterSQLStatement(isOracle, upperFunc, null);
      generator.addField("prokeyi");

      List<String> selectedFields = new ArrayList<String>();
      // Stays 0 when additionalField is null; getFieldEnum(0) returns null, so the fallback column
      // probezc is selected.
      short fieldAdd = 0;
      if (null != additionalField)
      {
         fieldAdd = additionalField.getField();

      }
      String fieldName = null;
      // Code 2 selects prokeyi a second time under an alias, which keeps it apart from the first
      // column; its prokeyi prefix makes the GROUP BY loop below skip it.
      if (fieldAdd == 2)
      {
         fieldName = "prokeyi AS prokeyi_auxilary";

      }
      else
      {
         EnumFields field = ElementFilterSQLStatement.getFieldEnum( fieldAdd );
         // Codes 39 to 41 take getFieldName's alias-qualified names such as proabp.abpbezc,
         // because abp, sta and zpl are joined under a document alias and an element alias. An
         // unknown code also yields null and falls back to probezc.
         if ( field != null)
         {
            // progress status fields use their qualified field names
            if (fieldAdd == 39 || fieldAdd == 40
               || fieldAdd == 41)
               fieldName = ElementFilterSQLStatement.getFieldName( fieldAdd );
            else
               fieldName = field.encodedString;
         }
         else
            fieldName = "probezc";
         
      }
      generator.addField(fieldName);
      selectedFields.add(fieldName);

      // Fields already selected are skipped, so neither the select list nor the GROUP BY gets a
      // duplicate.
      if (null != fieldsToSelect)
      {
         for (int i = 0; i < fieldsToSelect.size(); i++)
         {
            if (!generator.isSelectedField(fieldsToSelect.get(i)))
            {
               generator.addField(fieldsToSelect.get(i));
               selectedFields.add(fieldsToSelect.get(i));
            }
         }
      }

      // No extra select fields and no sort items are passed, because ordering is added explicitly
      // afterwards.
      createSQL(generator, null,  new SearchParams(katkey, kavkeys, null, searchItems, null) );
 
      generator.addOrderBy("prokeyi");

      // prokeyi is grouped once here, and the loop skips every name starting with prokeyi,
      // including the aliased code-2 column.
      generator.addGroupBy("prokeyi");
      // GroupBy for the additional selected field
         Iterator<String> it = selectedFields.iterator();
         while (it.hasNext())
         {
            String currentFieldName = it.next();

            if (!currentFieldName.startsWith("prokeyi"))
               generator.addGroupBy(currentFieldName);
         }

      return generator.getSql();
   }

    
   public String getSQLString(KatKeyObj katkey, KavKeyObj[] kavkeys, SortItemData additionalField,
         SearchItemData[] searchItems, boolean includeGroups, SortItemData orderField,SearchConfig searchConfig)
         throws ComoException
   {
      ElementFilterSQLStatement generator = new ElementFilterSQLStatement(isOracle, upperFunc, super.detectPavkey( searchItems ) );
      // With includeGroups, the whole filter is first rendered as an inner query. The outer
      // condition matches pairs that query returns, plus ppzprokeyi/ppzkavkeyi of ppz rows whose
      // ppzsubkeyi/ppzkavkeyi pair it returns.
      if(includeGroups)
      {
       	generator.addField("prokeyi");
       	generator.addField("prokavkeyi");
       	
       	this.createSQL( generator, null,  new SearchParams(katkey, kavkeys, null, searchItems, null) );
       	
       	String sql = generator.getSql();
       	String sql2 = 
          "\n"+
          "(prokeyi, prokavkeyi) IN \n"+
          "(\n"+
          sql+
          "\n"+
          "  UNION\n"+
          "  (\n"+
          "    SELECT ppzprokeyi, ppzkavkeyi FROM ppz \n"+
          "    WHERE (ppzsubkeyi, ppzkavkeyi) \n"+
          "    IN \n"+
          "    (\n"+
          sql+
          "\n"+
          "    )\n"+
          "  )\n"+
          ")";
        
       	// The combined condition replaces the caller's search items, and a new generator builds
       	// the outer query. katkey and kavkeys are passed as null below because the inner query
       	// already applied them.
       	SearchItemData[] searchItems2 = { SearchItemDataExt.create(sql2) };

       	searchItems = searchItems2;
       	generator = new ElementFilterSQLStatement(isOracle, upperFunc, super.detectPavkey( searchItems ) );
      } 
      generator.addField("prokeyi");
      generator.addField("prokavkeyi");
      
      short fieldAdd = 0;
      if (null != additionalField)
      {
         fieldAdd = additionalField.getField();

      }
      // A null enum, from code 0 or an unknown code, means no additional select column.
      EnumFields field = ElementFilterSQLStatement.getFieldEnum( fieldAdd );
      EnumFields[] additionalSelectFields = (null==field) ? null : new EnumFields[] { field };
           
      // Search-config criteria go into the generator before createSQL appends the remaining
      // clauses.
      if(null!=searchConfig)
      {
        ElementWhereClauseGenerator clauseGenPro; 
        clauseGenPro = new ElementWhereClauseGenerator( generator  );
        clauseGenPro.appendWhereClause(false, false, false, searchConfig.getElementCriterias() );
      }

      this.createSQL( generator, additionalSelectFields, new SearchParams(
            includeGroups?null:katkey, 
            includeGroups?null:kavkeys, 
            null, 
            searchItems,  
            null==orderField?null:new SortItemData[] { orderField } ) );

      String sql = generator.getSql();
      
      return sql;
   }

   /**
    * Limits the search to exactly the given prokeyi/prokavkeyi pairs, without katkey, kavkeys,
    * groups or search config.
    */
   public String getSQLString(ProKeyObj[] elementKeys,SortItemData orderField, SearchItemData[] searchItems) throws ComoException
   {
      InClauseCreator gen = new InClauseCreator("(prokeyi,prokavkeyi)");
      // The null check guards only the loop; with null keys the IN clause is still added, just
      // without keys.
      if (null != elementKeys)

      for (int i = 0; i < elementKeys.length; i++)
      {  
         gen.addkey(elementKeys[i].getProkeyi(), elementKeys[i].getProkavkeyi());
      }
      
      List<SearchItemData> searchItemList = new ArrayList<SearchItemData>();

      // id
      searchItemList.add( SearchItemDataExt.create(gen.getClause()) ); 

      // Caller items follow code 50 in their original order; with no items, only the key clause
      // filters.
      if (null!=searchItems&&0<searchItems.length)
      {
         // pre-select and group
         searchItemList.add( SearchItemDataExt.create((short) 50) );

         for (int i=0;i<searchItems.length;i++)
            searchItemList.add( searchItems[i] );

      }
      searchItems = searchItemList.toArray(new SearchItemData[searchItemList.size()]);
      
      // orderField is passed as both the additional field and the sort field, so the sort column
      // is also selected.
      String sql = getSQLString(null, null, orderField, searchItems, false,orderField,null);
      return sql;
      
   }

    
}
