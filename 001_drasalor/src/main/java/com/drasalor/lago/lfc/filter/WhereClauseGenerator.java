/*
 * Turns one SearchItemData into the text of an SQL condition. getClause starts an empty buffer.
 * checkAndPrepare first writes the pieces that need no field or operand. Otherwise the item's
 * table is resolved and registered as a join on the shared AbstractFilterSQLStatement, and
 * addStandardCriteria writes the field, the operator and the operand in that order. The flag bits
 * and type codes read from the item decide the SQL wrapping: upper-casing, CM_TONUMBER, CM_TRUNC
 * or CM_UF_TODATE.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.StringData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

import java.text.SimpleDateFormat;
import java.util.stream.IntStream;

public class WhereClauseGenerator
{
   /** Marker used as table or field name of a search item which carries plain SQL. */
   public static final String EMBEDDED_SQL =  "EmbeddedSQL";
   
   /**
    * True when the database behind the given SQLAccess reports the ORACLE vendor.
    */
   public static final boolean isOracle(final SQLAccess sqlAcc) {
      return sqlAcc.getDb().getVendor().equals(DbVendor.ORACLE); 
   }
   
   /**
    * Statement that owns table lookup and the join list; every join this generator needs is
    * registered there as a side effect of getClause.
    */
   private final AbstractFilterSQLStatement         baseStatementGenerator;
   /**
    * SQL function name wrapped around string fields and string operands when flag bit 1 is set,
    * giving, for a function named F and field x, "F(x)".
    */
   private final String upperFunc;

   private static final String AFLFLDC_EMPTY_CONDITION = "aflfldc IS NULL ";
   
   private static final String AFLFLDC_NOT_EMPTY_CONDITION = "aflfldc IS NOT NULL ";
   
   private static final String CM_UF_TODATE_START = "CM_UF_TODATE('";

   private static final String CM_TONUMBER_START = "CM_TONUMBER(";
   
      /**
    * Construct a new WhereClauseGenerator object.
    */
   WhereClauseGenerator(final AbstractFilterSQLStatement  baseStatementGenerator, String upperFunc)
   {
      this.baseStatementGenerator =  baseStatementGenerator;
      this.upperFunc = upperFunc;
   }
   
   private AbstractFilterSQLStatement.TableInfo getTableInfo(final String tableAlias) throws ComoException {
      return baseStatementGenerator.getTableInfo(tableAlias);
   }

   private void addJoinTable(final AbstractFilterSQLStatement.TableInfo joinTable, boolean outerJoin) throws ComoException {
      baseStatementGenerator.addJoinTable(joinTable, outerJoin);
   }

   
   /**
    * This is the entry point to the code and will return a where-clause (condition) representing the passed SearchItemData object.
    */
   public String getClause(final SearchItemData item)
      throws ComoException
   {
      StringBuilder buf=new StringBuilder();
      // The buffer is local to each call, so addNullLengthCheck's whole-buffer rewrite only ever
      // sees this one item's text.
      constructWhereClause(item,buf);      
      return buf.toString();
   }

   private void constructWhereClause(final SearchItemData item,final StringBuilder buf)
      throws ComoException
   {
      String field=item.getField();
      short operator=item.getOperator();
      
      // A true result means the clause is already complete, so table lookup and the join are
      // skipped.
      if( checkAndPrepare(item, buf, field, operator) ) {
         return;
      }
            
      String tablename=item.getTable();
      String fieldPrefix = null;
      if( tablename != null && !tablename.isEmpty()) {
         // With an EMBEDDED_SQL table, the field holds raw SQL and is written as it is, with no
         // operator or operand.
         if( tablename.equals(EMBEDDED_SQL)) {
            buf.append(field);
            return;
         } //if            
         AbstractFilterSQLStatement.TableInfo table=getTableInfo(tablename);
         SafeGuard.notNull(table);
         // The join is registered before any text is written, using the outer-join setting stored
         // on the table itself.
         addJoinTable(table, table.outerJoin);
         // The alias is used as a prefix only when it differs from the table name, so a table
         // joined under its own name yields a bare field.
         if( !table.tableAlias.equals(table.tableName)) {
            fieldPrefix = table.tableAlias;
         }
      }
      
      addStandardCriteria(item, buf, field, fieldPrefix);
   }
   
   private void addStandardCriteria(final SearchItemData item, final StringBuilder buf, final String field, final String fieldPrefix) {
      String upStrStart="";
      String upStrEnd="";
      AbstractDataSet operand=item.getOperand();            
      int flags=item.getFlags();    
      boolean needsConversion = needsToNumberConversion(item);
      
      // This is an else-if: a numeric string operand takes CM_TONUMBER in place of the upper
      // function, even when flag bit 1 is set.
      if (needsConversion) {
         upStrStart=CM_TONUMBER_START;
         upStrEnd=")";
      } else
      
      if((flags&1)!=0 &&isStringField(field) )
      {
         upStrStart=upperFunc+"(";
         upStrEnd=")";
      }
      
      // A null operand gives type 0, which matches none of the numeric or date cases below.
      int type = null==operand ? 0 : operand.getFieldType(0);
      // flag 4 marks userfield handling
      boolean isUserfieldLogic = (flags & 4) != 0;
      
      // For userfields, a numeric operand type replaces any upper wrapping chosen above with
      // CM_TONUMBER, on both the field and the operand.
      if( isUserfieldLogic ) {
         // numeric operand types are compared as numbers
         switch(type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 12:
               upStrStart=CM_TONUMBER_START;
               upStrEnd = ")";
               break;
            default: break;
         }
      }
      
      if (field != null && !field.isEmpty()) {
         appendField(buf, field, fieldPrefix, upStrStart, upStrEnd, isUserfieldLogic, type);
      }
      
      // The operator is padded with single blanks on both sides; addNullLengthCheck depends on the
      // trailing blank when it matches its conditions.
      buf.append(' ');
      buf.append(SearchItemDataExt.getDbOperatorRepresentation(item.getOperator()));
      buf.append(' ');
      
      // Runs after the operator is written and before the operand, so it can rewrite the
      // field-and-operator text alone.
      addNullLengthCheck(buf);
      
      if( operand != null ) {
         handleOperand(item, buf, upStrStart, upStrEnd, operand, flags, type);
      }
   }

   private void appendField(final StringBuilder buf, final String field, final String fieldPrefix, 
         String upStrStart, String upStrEnd, boolean isUserfieldLogic, int type) 
   {
      // date fields (type 6) are truncated to the day
      if(!isUserfieldLogic && type == 6) {
         buf.append("CM_TRUNC(");
      } else {
         buf.append(upStrStart);
      }
      
      if (fieldPrefix != null && !fieldPrefix.isEmpty()) {
         buf.append(fieldPrefix);
         buf.append('.');
      }
      buf.append(field);
      
      
      if(!isUserfieldLogic && type == 6) {
         buf.append(",'DD')");
      } else {
         buf.append(upStrEnd);
      }
   }
   
   private boolean checkAndPrepare(final SearchItemData item, final StringBuilder buf, final String field, final short operator ) {
      // operators written without field and operand
      if ( operator==8 
            || operator==9 
            || operator==18 
            || operator==19 ) 
      {
         buf.append(SearchItemDataExt.getDbOperatorRepresentation(operator));
         return true;
      }
      
      // logical bindings surrounded by blanks
      if( operator==50 
       || operator==51 ) 
      {
         buf.append(' ');
         buf.append(SearchItemDataExt.getDbOperatorRepresentation(operator));
         buf.append(' ');
         return true;
      }
            
      // The operand's first string is written as raw SQL, so an EMBEDDED_SQL field requires a
      // non-null operand.
      if( EMBEDDED_SQL.equals(field) ){ 
         buf.append(item.getOperand().getString(0));
         return true;
      }
      
      return false;
   }

   private void handleOperand(final SearchItemData item, final StringBuilder buf, final String upStrStart, final String upStrEnd,
         final AbstractDataSet operand, final int flags, final int type) 
   {      
      switch( type ) {
         case 6: {
            
            // Userfield dates are written as a quoted locale-independent string inside the chosen
            // wrapping; other dates become CM_UF_TODATE('yyyy-MM-ddTHH:mm:ss').
            if ((flags & 4) != 0) {
               buf.append(upStrStart);
               buf.append('\''); 
               //only cut off the time for userfields!!
               String dateString = CMDate.dateToLocaleIndependentString(item.getOperand().getDateField(0));
               buf.append(dateString);
               buf.append('\'');
               buf.append(upStrEnd);
            } else {               
               SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");            
               buf.append(CM_UF_TODATE_START+sdf.format(item.getOperand().getDateField(0))+"')");
            }
            break;
         } 
         case 7: {
            // Time and non-userfield datetime values are put into CM_UF_TODATE through their
            // string conversion, with no explicit format.
            buf.append(CM_UF_TODATE_START+item.getOperand().getTimeField(0)+"')");
            break;
         }
         case 8: {
            if ((flags & 4) != 0) {
               buf.append(upStrStart);
               buf.append('\''); 
               //only cut off the time for userfields!!
               String dateString = CMDate.datetimeToLocaleIndependentString(item.getOperand().getDateTimeField(0));         
               buf.append(dateString);
               buf.append('\'');
               buf.append(upStrEnd);
            } else {
               buf.append(CM_UF_TODATE_START+item.getOperand().getDateTimeField(0)+"')");
            }            
         break;
      }   
         case 5:
         case 14: {
            handleStringField(item, buf, upStrStart, upStrEnd, operand);
            break;
         }
         default:            
            // Other types, such as numbers, are appended unquoted and without the upper or number
            // wrapping.
            buf.append(item.getOperand().getString(0));
            break;
      }
   }

   private void handleStringField(final SearchItemData item, final StringBuilder buf, final String upStrStart, final String upStrEnd,
         final AbstractDataSet operand) 
   {
      String value=operand.getString(0);
      // Single quotes are doubled before any LIKE escaping, e.g. a'b becomes 'a''b'.
      if (value.indexOf('\'') != -1) {
         value=StringTools.searchAndReplace(value,"'","''");
      }
      
      // operator 2 is LIKE; flags 2 and 8 request escaping of '_' and '%'
      boolean escapeUnderscore=( item.getOperator()==2
               && ((item.getFlags()&2)!=0 )
               && value.indexOf('_') !=-1 );
      
      boolean escapePercentSign=( item.getOperator()==2
               && ((item.getFlags()&8)!=0 )
               && value.indexOf('%') !=-1 );
  
      // With operator 2 and flag 2, a_b'c becomes a\_b''c, and the output is 'a\_b''c' ESCAPE '\'.
      if( escapeUnderscore ){
         value=StringTools.searchAndReplace(value,"_","\\_");
      }
      if( escapePercentSign ){
         value=StringTools.searchAndReplace(value,"%","\\%");
      }
      
      buf.append(upStrStart);
      buf.append('\'');
      buf.append(value);
      buf.append('\'');
      buf.append(upStrEnd);
      
      // The ESCAPE clause is added only when a replacement was actually needed, not merely when a
      // flag is set.
      if( escapeUnderscore || escapePercentSign ){
         buf.append(" ESCAPE '\\'");
      }   
   }
   
   private static boolean isStringField(final String field)
   {
      // A field counts as a string field only when its lower-cased name ends with "c", e.g.
      // "NameC".
      return field.toLowerCase().endsWith("c");
   }
   
   private static boolean needsToNumberConversion(final SearchItemData item) {
      boolean needsConversion = false;    
      if( item.getOperand() instanceof StringData) {
         
         //a numeric string used with one of these comparison operators is compared as number
         needsConversion = IntStream.of(4, 
                                             6, 
                                             3, 
                                             5)
                                             .anyMatch(si -> si == item.getOperator());
         
         if(needsConversion) {
            try {
               // Values that do not parse as int fall back to no conversion, e.g. "4x", "1.5" or
               // "9999999999", which is beyond int range.
               Integer.parseInt(item.getOperand().getStringField(0));
            } catch (NumberFormatException e) {
               needsConversion = false;
            }
         }
      }
      return needsConversion;
   }
   
   private void addNullLengthCheck(final StringBuilder buf) {
      // only userfields!
      // default is to return null values/zero length strings!
      String currBuf = buf.toString();
      // Widens a plain null test on aflfldc so it also matches empty strings, by rewriting the
      // whole buffer in place.
      if(currBuf.contains(AFLFLDC_EMPTY_CONDITION)) {
         currBuf = StringTools.searchAndReplace(currBuf, AFLFLDC_EMPTY_CONDITION, 
                  "( aflfldc IS NULL  OR LENGTH(aflfldc) = 0 ) ");
         buf.delete(0, buf.length());
         buf.append(currBuf);
      }
      
      // The not-null form is widened in the same way, so that it also demands a non-zero length.
      if(buf.toString().contains(AFLFLDC_NOT_EMPTY_CONDITION)) {
         currBuf = StringTools.searchAndReplace(currBuf, AFLFLDC_NOT_EMPTY_CONDITION, 
                  "( aflfldc IS NOT NULL  AND LENGTH(aflfldc) > 0 ) ");
         buf.delete(0, buf.length());
         buf.append(currBuf);
      }
   }   
}
