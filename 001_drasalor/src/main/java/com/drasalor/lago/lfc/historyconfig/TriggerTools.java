/*
 * Builds fragments of trigger SQL for history logging and reads the configuration that decides
 * which component types and catalogs are logged. Table prototypes come from LoggableTables through
 * getDataSet. getFieldList writes column lists, with history columns renamed by inserting 'h'
 * after the three-letter prefix. addFields combines per-field comparisons from getField into OR'ed
 * change conditions, optionally guarded by a v_ktykey test. Every query method compiles, binds,
 * executes and fetches on the given SQLAccess, then calls endSelect in a finally block so the same
 * SQLAccess can run the next statement even after a failure.
 */
package com.drasalor.lago.lfc.historyconfig;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.CwohData;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.Arrays;
import java.util.Set;

public class TriggerTools {
   @Nullable
   public static AbstractDataSet getDataSet(String table) {
      if (LoggableTables.isLoggingSupported( table )) {
         return LoggableTables.find( table ).table();
      }
      return null;
   }

   public static boolean hasDlad(AbstractDataSet dataSet) {
      // Builds the field name from the table name, for example "art" gives "artdlad", and reports
      // whether the data set defines such a field.
      String field = dataSet.getTabName() + "dlad";
      return dataSet.indexOf( field ) >= 0;
   }

   public static boolean containsHistorySequence(AbstractDataSet dataSet) {
      if (dataSet instanceof CwoData || dataSet instanceof CwohData) {
         // the cwo history table has a sequence column only if its field info defines one
         return Arrays.stream( CwohData.FIELDINFO ).map( FieldInfo::getField )
               .anyMatch( fieldName -> "cwohlogkeyi".equals( fieldName ) );
      }
      // Every data set other than the cwo pair is assumed to have the sequence column.
      return true;
   }

   /**
    * With hist set, the four leading history columns are named from getTabName without the prefix,
    * and each data field gets 'h' after its first three characters. Example: table "art", fields
    * artkeyi and artnamc, prefix "n." gives "arthlogkeyi, arthaccs, arthatsd, arthainc,
    * n.arthkeyi, n.arthnamc". Without hist it gives "n.artkeyi, n.artnamc".
    */
   public static String getFieldList(AbstractDataSet dataSet, String prefix, boolean hist) {
      StringBuilder builder = new StringBuilder();
      if (hist) {
         String tabName = dataSet.getTabName();
         if (containsHistorySequence( dataSet )) {
            builder.append( tabName );
            builder.append( "hlogkeyi, " );
         }
         builder.append( tabName );
         builder.append( "haccs, " );
         builder.append( tabName );
         builder.append( "hatsd, " );
         builder.append( tabName );
         builder.append( "hainc, " );
      }
      for (int idx = 0; idx < dataSet.numFields(); idx++) {
         String field = dataSet.getFieldName( idx );
         if (idx > 0) {
            builder.append( ", " );
         }

         builder.append( prefix );
         if (hist) {
            // Each field name must have at least three characters, otherwise substring throws
            // StringIndexOutOfBoundsException.
            builder.append( field.substring( 0, 3 ) );
            builder.append( 'h' );
            builder.append( field.substring( 3 ) );
         } else {
            builder.append( field );
         }
      }
      return builder.toString();
   }

   /**
    * Writes one comparison "newRow.field <> oldRow.field" and wraps both sides in nvl with a
    * type-dependent replacement when the field is nullable, so NULL on either side still compares
    * as a value. Example: nullable field artnamc of type 5, nvl "NVL", rows ":new" and ":old" give
    * "NVL( :new.artnamc, '><' ) <> NVL( :old.artnamc, '><' )". A field missing from the data set
    * is compared without nvl.
    */
   private static StringBuilder getField(String field, int ktyKey, boolean firstFld, AbstractDataSet dataSet, String newRow, String oldRow, String nvl) {
      StringBuilder strBuilder = new StringBuilder();
      String nvlMap = null;
      int fIdx = dataSet.indexOf( field );
      // flag 2 marks a nullable field
      boolean isNull = (fIdx >= 0 && (dataSet.getFieldFlags( fIdx ) & 2) != 0);
      if (isNull) {
         // replacement value for NULL depends on the field type
         switch (dataSet.getFieldType( fIdx )) {
            case 14:
            case 5:
               nvlMap = "'><'";
               break;
            case 6:
            case 7:
            case 8:
               nvlMap = "TO_DATE( '01.01.1900', 'DD.MM.YYYY' )";
               break;
            default:
               nvlMap = "0";
         }
      }
      // Later fields are OR'ed; the first field opens an AND group after the v_ktykey test, but
      // only when a catalog key is given.
      if (!firstFld) {
         strBuilder.append( " OR " );
      } else {
         if (ktyKey != 0) {
            strBuilder.append( " AND ( " );
         }
      }
      if (isNull) {
         strBuilder.append( nvl );
         strBuilder.append( "( " );
      }
      strBuilder.append( newRow );
      strBuilder.append( "." );
      strBuilder.append( field );
      if (isNull) {
         strBuilder.append( ", " );
         strBuilder.append( nvlMap );
         strBuilder.append( " )" );
      }
      strBuilder.append( " <> " );
      if (isNull) {
         strBuilder.append( nvl );
         strBuilder.append( "( " );
      }
      strBuilder.append( oldRow );
      strBuilder.append( "." );
      strBuilder.append( field );
      if (isNull) {
         strBuilder.append( ", " );
         strBuilder.append( nvlMap );
         strBuilder.append( " )" );
      }
      // the group opened for the first field is closed by addFields after the last field
      strBuilder.append( "\n" );
      return strBuilder;
   }

   /**
    * Appends one parenthesised group per call, OR'ed onto earlier groups when first is false, with
    * fields in the set's iteration order. Example: first true, ktyKey 3, fields a and b give "( (
    * v_ktykey = 3 AND ( new.a <> old.a" then " OR new.b <> old.b" then "  ) " and " )". The outer
    * parenthesis opened for the first group stays open, so the caller closes it after the last
    * group.
    */
   public static void addFields(StringBuilder strBuilder, Set<String> fieldSet, int ktyKey, boolean first, AbstractDataSet dataSet, String newRow, String oldRow, String nvl) {
      boolean firstFld = true;
      if (first) {
         strBuilder.append( "( ( ");
      } else {
         strBuilder.append( " OR ( " );
      }
      if (ktyKey != 0) {
         strBuilder.append( "v_ktykey = " );
         strBuilder.append( ktyKey );
      }
      for (String field : fieldSet) {
         StringBuilder fieldBuilder = getField(field,ktyKey,firstFld,dataSet,newRow,oldRow,nvl);
         strBuilder.append( fieldBuilder );
         firstFld = false;
      }
      // Closes the AND group only if getField opened one, so an empty field set with a key gives
      // just "( ( v_ktykey = 3 )".
      if (ktyKey != 0 && !firstFld) {
         strBuilder.append( " ) " );
      }

      strBuilder.append( " )\n" );
   }

   /**
    * Reads the Features/ComponentHistory entry in cnf; it is true only when its first character is
    * y, Y, 1, j or J, and false when no row exists or the value is empty.
    */
   public static boolean isComponentHistoryConfigured(SQLAccess sqlAcc) throws ComoException {
      boolean doHist = false;
      IntArray typesArr = null;
      sqlAcc.compile( "SELECT cnfvalc FROM cnf WHERE cnfnamc = :1 AND cnfsecc = :2 AND cnftagc = :3" );
      sqlAcc.bind( 0, "LAGO" );
      sqlAcc.bind( 1, "Features" );
      sqlAcc.bind( 2, "ComponentHistory" );
      try {
         sqlAcc.execute();
         if (sqlAcc.fetch()) {
            String val = sqlAcc.getStringValue( 0 );
            if (val.length() > 0) {
               char chr = val.charAt( 0 );
               if ((chr == 'y') || (chr == 'Y') || (chr == '1') || (chr == 'j') || (chr == 'J')) {
                  doHist = true;
               }
            }
         }
      } finally {
         sqlAcc.endSelect();
      }
      return doHist;
   }
   /**
    * Entries that fail to parse are logged and skipped, while numbers outside the allowed range
    * are dropped without a log entry. An empty result is returned as null, so callers see null
    * both when nothing is configured and when nothing is valid.
    */
   private static IntArray parseKomTypes(String types) throws ComoException {
      IntArray typesArr = new IntArray();
      typesArr.setSortFlag( true );

      String[] valArr = StringTools.stringToArray( types );

      for (int idx = 0; idx < valArr.length; idx++) {
         String valStr = valArr[idx];
         valStr = valStr.trim();
         if (valStr.length() > 0) {
            try {
               int type = Integer.parseInt( valStr );
               if ((type >= ComponentTypeEnum.TYPE_TEXT.value) && (type <= ComponentTypeEnum.TYPE_LOGO.value)) {
                  // history is supported only for component types from TYPE_TEXT to TYPE_LOGO
                  typesArr.addUni( type );
               }
            } catch (Exception e) {
               Logger.APPLICATION.error( "Unsupported history component type: " + valStr );
            }
         }
      }
      if (typesArr.isEmpty()) {
         typesArr = null;
      }
      return typesArr;
   }

   /**
    * Queries the ComponentTypes entry only when the feature is switched on;
    * isComponentHistoryConfigured has already ended its select, so the statement can be recompiled
    * here.
    */
   public static IntArray getKomTypes(SQLAccess sqlAcc) throws ComoException {
      IntArray typesArr = null;
      if (TriggerTools.isComponentHistoryConfigured( sqlAcc )) {
         sqlAcc.compile( "SELECT cnfvalc FROM cnf WHERE cnfnamc = :1 AND cnfsecc = :2 AND cnftagc = :3" );
         sqlAcc.bind( 0, "LAGO" );
         sqlAcc.bind( 1, "ComponentHistory" );
         sqlAcc.bind( 2, "ComponentTypes" );

         try {
            sqlAcc.execute();
            if (sqlAcc.fetch()) {
               String types = sqlAcc.getStringValue( 0 );
               if (types.length() > 0) {
                  typesArr = parseKomTypes( types );
               }
            }
         } finally {
            sqlAcc.endSelect();
         }
      }
      return typesArr;
   }

   /**
    * Returns 0 when the count query fetches no row.
    */
   public static int getKtyCount(SQLAccess sqlAcc) throws ComoException {
      int count = 0;
      try {
         sqlAcc.compile( "SELECT count(*) FROM kty" );
         sqlAcc.execute();
         if (sqlAcc.fetch()) {
            count = sqlAcc.getLongValue( 0 );
         }
      } finally {
         sqlAcc.endSelect();
      }
      return count;
   }

   /**
    * Returns ktyCount unchanged unless catalogs cannot be told apart per bty: any bty without a
    * bkz row, or, when ktyCount is above 1, any bty assigned to more than one catalog, reduces it
    * to 1. Example: 4 catalogs and every bty with exactly one assignment returns 4, and one bty
    * with two assignments returns 1.
    */
   public static int getBtyKtyCount(SQLAccess sqlAcc, int ktyCount) throws ComoException {
      try {
         // Anzahl BTY's ohne ktykeyi
         sqlAcc.compile( "SELECT count(*) FROM bty WHERE NOT EXISTS ( SELECT 1 FROM bkz WHERE bkzbtykeyi = bty.btykeyi )" );
         sqlAcc.execute();
         if (sqlAcc.fetch()) {
            int count = sqlAcc.getLongValue( 0 );
            if (count > 0) {
               ktyCount = 1;
            }
            sqlAcc.endSelect();
         }

         if (ktyCount > 1) {
            sqlAcc.compile( "SELECT bkzbtykeyi, count(bkzktykeyi) FROM bkz GROUP BY bkzbtykeyi" );
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
               int count = sqlAcc.getLongValue( 1 );
               if (count > 1) {
                  // Anzahl zugewiesene Kataloge > 1
                  ktyCount = 1;
                  break;
               }
            }
         }
      } finally {
         sqlAcc.endSelect();
      }
      return ktyCount;
   }

   /**
    * Appends a block that sets v_his when v_ktykey matches any listed key. Example: keys 1 and 5
    * with assign ":=" give "IF v_ktykey = 1 OR v_ktykey = 5 THEN", then "v_his := 1;" and "END
    * IF;".
    */
   public static String getIfKty(String selKty, IntArray ktyArr, String assign) {
      StringBuilder strBuilder = new StringBuilder( selKty );
      strBuilder.append( "IF ");
      for (int idx = 0; idx < ktyArr.size(); idx++) {
         if (idx > 0) {
            strBuilder.append( " OR " );
         }
         strBuilder.append( "v_ktykey = " );
         strBuilder.append( ktyArr.get( idx ) );
      }
      strBuilder.append( " THEN\n v_his ");
      strBuilder.append( assign );
      strBuilder.append( " 1;\n END IF;\n" );
      return strBuilder.toString();
   }

}
