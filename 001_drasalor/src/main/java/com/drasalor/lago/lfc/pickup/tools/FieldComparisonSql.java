package com.drasalor.lago.lfc.pickup.tools;

import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;

/**
 * Helper class to provide SQL expressions for comparing field values for equality.
 * 
 */
public final class FieldComparisonSql
  {
   // Avoid instantiating instances of that class
   private FieldComparisonSql()
     {
      // No operation
     }


   // Returns an SQL expression that tells if the field values of
   // given fields (via ExternalKeyDef instance) of two tables
   // (given by their table names/alias names) are the same. Example:
   // <pre>
   // generateComparisonExpression("ART", "ARC", key)
   // ->  "ART.fieldname1 = ARC.fieldname1 AND ART.fieldname2 = ARC.fieldname2 AND ..."
   // </pre>
   public static String generateComparisonExpression( String leftOperandAlias, String rightOperandAlias, ExternalKeyDef key )
     {
      // An empty alias leaves the field name unqualified. With aliases "" and "ARC" and one key
      // field f1, the result is "f1 = ARC.f1". A key with no fields yields an empty string.
      StringBuilder expression = new StringBuilder();

      int[] fields = key.getKey();
      for( int i = 0; i < fields.length; i++ )
        {
         if( i > 0 )
           expression.append( " AND " );
         if( leftOperandAlias.length() > 0 )
           {
            expression.append( leftOperandAlias );
            expression.append( '.' );
           }
         // The same field name is used on both sides of the comparison.
         expression.append( key.getKeyFieldName( fields[i] ) );
         expression.append( " = " );
         if( rightOperandAlias.length() > 0 )
           {
            expression.append( rightOperandAlias );
            expression.append( '.' );
           }
         expression.append( key.getKeyFieldName( fields[i] ) );
        }

      return expression.toString();
     }

  } // end class
