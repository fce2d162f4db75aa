/*
 * Turns search criteria and document key lists into SQL where-clause fragments for a document
 * filter statement, appending them through the inherited appendWhereClause helpers. Table aliases
 * come from the shared filter statement via getTableInfo, looked up by short table keys.
 * appendWhereClause first records string-matching flags in the inherited flags_stringvalue field,
 * then groups criteria by field and hands each group to an in-clause, integer, user-field or
 * custom builder. Which table carries the doksne and doksnl criteria depends on the main table
 * fixed at construction.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.filter.AbstractFilterSQLStatement.TableInfo;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.lfc.search.SearchItemOperator;
import com.drasalor.lago.model.datasets.DokKeyObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DocumentWhereClauseGenerator extends AbstractFilterWhereClauseGenerator
{
   /**
    * Main table of the query; it decides whether start and end number criteria go to the dok or
    * the pro table.
    */
   private final EnumTables mainTable;
   DocumentWhereClauseGenerator(EnumTables mainTable, AbstractFilterSQLStatement filterSqlStatement)
   {
      super(filterSqlStatement);
      this.mainTable = mainTable;
   }
   
   /**
    * Each of these getters resolves a short table key to the alias info of the shared filter
    * statement, and passes any ComoException on to the caller.
    */
   protected TableInfo getDok() throws ComoException
   {
      return getTableInfo("dok");
   }
   
   protected TableInfo getPag() throws ComoException
   {
      return getTableInfo("pag");
   }
   
   protected TableInfo getDokWob() throws ComoException
   {
      return getTableInfo("dokwob");
   }
   
   protected TableInfo getDokSta() throws ComoException
   {
      return getTableInfo("doksta");
   }
   
   protected TableInfo getPro() throws ComoException
   {
      return getTableInfo("pro");
   }
   
   /**
    * A null array adds nothing. Each key contributes its dokkeyi and dokkavkeyi as one pair, in
    * array order, to a single tuple in-clause on the dok table.
    */
   public final void appendDokkeysClause(DokKeyObj[] dokkeys) throws ComoException
   {
      if (null != dokkeys)
      {
         // Anpassen des Filters an dokkys und dokkavkeyi
         TableInfo tableInfo = getDok();
         InClauseCreator gen = new InClauseCreator("(dokkeyi,dokkavkeyi)");
         for (int i = 0; i < dokkeys.length; i++)
         {
            gen.addkey(dokkeys[i].getDokkeyi(),dokkeys[i].getDokkavkeyi());
         }
         super.appendWhereClause(tableInfo, gen.getClause());
      }
   }
   
   /**
    * Only a dok or kat main table keeps the criteria on dok; any other main table, for example
    * pro, sends them to the pro columns.
    */
   private boolean useTableProForDoksneXCriteria()
   {
      if (mainTable.equals(EnumTables.dok))
      {
         return false;
      }
      if (mainTable.equals(EnumTables.kat))
      {
         return false;
      }
      return true;
   }
   
   public final void appendWhereClause(boolean ignorecase,
         boolean escapeUnderscore,
         boolean escapePercentSign,
         List<SearchCriteria> criterias) throws ComoException
   {
      // Reset and set before the empty check, so flags from an earlier call never carry over; with
      // all three options true the value is 1 | 2 | 8 = 11.
      this.flags_stringvalue = 0;
      if (escapeUnderscore)
      {
         this.flags_stringvalue |= 2;
      }
      if (escapePercentSign)
      {
         this.flags_stringvalue |= 8;
      }
      if (ignorecase)
      {
         this.flags_stringvalue |= 1;
      }
      
      // Null or empty criteria append no condition.
      if (null == criterias || 0 == criterias.size())
      {
         return;
      }
      
      Map<EnumFields, List<SearchCriteria>> field2CriteriaListMap = separateFields(criterias);
      List<EnumFields> fieldList = new ArrayList<EnumFields>();
      // Copying the key set into a list lets the loop index the fields, while the map still
      // supplies each field's criteria.
      fieldList.addAll(field2CriteriaListMap.keySet());
      for (int i = 0; i < fieldList.size(); i++)
      {
         EnumFields field = fieldList.get(i);
         List<SearchCriteria> criteriasForFieldList = field2CriteriaListMap.get(field);
         // A field without criteria is skipped instead of producing an empty clause.
         if (null == criteriasForFieldList || criteriasForFieldList.isEmpty())
         {
            continue;
         }
         switch (field)
         {
            case DOK_DOKINFO:
               appendCriteriasAsInClauseString(field, this.getDok(), criteriasForFieldList);
               break;
            case DOK_DOKKEY:
               appendCriteriasAsInClauseInteger(field, this.getDok(), criteriasForFieldList);
               break;
            case DOK_DOKSNE:
            case DOK_DOKSNL:
            {
               EnumFields fieldToUse;
               TableInfo tableInfo;
               if (useTableProForDoksneXCriteria())
               {
                  // Maps the dok field to its pro counterpart, e.g. DOK_DOKSNL becomes PRO_PROSNL.
                  fieldToUse = field.equals(EnumFields.DOK_DOKSNE) ? EnumFields.PRO_PROSNE : EnumFields.PRO_PROSNL;
                  tableInfo = this.getPro();
               }
               else
               {
                  fieldToUse = field;
                  tableInfo = this.getDok();
               }
               // Appends one integer clause per criterion, each with its own operator.
               for (int j = 0; j < criteriasForFieldList.size(); j++)
               {
                  SearchCriteria criteria = criteriasForFieldList.get(j);
                  appendIntegerClause(fieldToUse,tableInfo,criteria.operator,criteria.intValue(),false);
               }
               break;
            }
            case DOK_DOKSTRKEY:
               appendCriteriasAsInClauseInteger(field, this.getDok(), criteriasForFieldList);
               break;
            case PAG_PAGPAVKEY:
               appendCriteriasAsInClauseInteger(field, this.getPag(), criteriasForFieldList);
               break;
            case DOK_DOKVF1:
            case DOK_DOKVF2:
            case DOK_DOKVF3:
            case DOK_DOKVF4:
            case DOK_DOKVF5:
            case DOK_DOKVF6:
            case DOK_DOKVF7:
            case DOK_DOKVF8:
            case DOK_DOKVF9:
            case DOK_DOKVF10:
               appendCriteriasAsUserfield(field, this.getDok(), criteriasForFieldList);
               break;
            case STABEZC_FOR_DOK:
               appendCriteriasAsInClauseString(field, this.getDokSta(), criteriasForFieldList);
               break;
            case ABPKEY_FOR_DOK:
            case STAKEY_FOR_DOK:
            case ZPLKEY_FOR_DOK:
               appendCriteriasAsInClauseInteger(field, this.getDokWob(), criteriasForFieldList);
               break;
            case PAG_PAGPAG:
            {
               TableInfo tableInfo = this.getPag();
               TableInfo tableInfoDok = this.getDok();
               for (int j = 0; j < criteriasForFieldList.size(); j++)
               {
                  SearchCriteria criteria = criteriasForFieldList.get(j);
                  // A lessEqual criterion becomes a global page expression over dok and pag: with
                  // doksnli 120, doksnei 100 and pagpags 5 the left side is 25, which is compared
                  // with >= to the value. Any other operator gives a plain comparison on the page
                  // field.
                  if (SearchItemOperator.lessEqual.equals(criteria.operator))
                  {
                     // Behandle es nicht als regulaeren Vergleich auf die Seite im Dokument, sondern auf die globale Seite
                     String clause = tableInfoDok.tableAlias + ".doksnli - " + tableInfoDok.tableAlias + ".doksnei + " +
                           tableInfo.tableAlias + ".pagpags >= "+criteria.intValue();
                     appendWhereClause(tableInfo,clause);
                  }
                  else
                  {
                     appendIntegerClause(field,tableInfo,criteria.operator,criteria.intValue(),false);
                  }
               }
               break;
            }
            // An unsupported field is only logged; the loop goes on, so that criterion adds no
            // condition and no exception reaches the caller.
            default:
               String message = "Not supported field in criteria! " + field;
               Logger.SERVER.error(message);
               break;
         }
      }
   }
}
