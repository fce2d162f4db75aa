/*
 * Names the two HierarchyModel fields. Each pairs a string property id with a field index in
 * HirData, which is the data set returned by getReferncedDataSet.
 */
package com.drasalor.lago.lfc.interaction.hierarchy;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.model.datasets.HirData;

public enum HierarchyPropertyId implements IDataSetFieldId
{
   /**
    * The numbers are field indexes into HirData, returned by getFieldIndex.
    */
   Name( 3, "fieldName" ), Kavs( 1, "fieldVariant" );

   final int idx;

   final String id;

   HierarchyPropertyId( final int hirFieldIdx, final String id )
   {
      this.idx = hirFieldIdx;
      this.id = id;
   }

   @Override
   public String getPropertyId()
   {
      return id;
   }

   @Override

   public DataSet getReferncedDataSet()
   {
      // Returns a new, empty HirData on every call.
      return new HirData();
   }

   @Override
   public int getFieldIndex()
   {
      return idx;
   }

   /**
    * Linear search by string id. It returns the first match, or null for an unknown or null id.
    */
   public static HierarchyPropertyId getEnum( String id )
   {
      HierarchyPropertyId result = null;
      for ( HierarchyPropertyId value : HierarchyPropertyId.values() )
      {
         if ( value.id.equals( id ) )
         {
            result = value;
            break;
         }
      }
      return result;
   }
}
