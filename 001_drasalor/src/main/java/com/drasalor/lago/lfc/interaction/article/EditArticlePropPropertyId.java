/*
 * Enumerates property-editor fields backed by an AflData record, pairing each field index in that
 * record with the string id the editor uses. A static block runs once after all constants exist
 * and gathers the user-field constants into USERFIELDS. ID_INFO (index 5) is left out and the five
 * ID_AFLLVF constants are kept. getEnum maps an editor id back to its constant.
 */
package com.drasalor.lago.lfc.interaction.article;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.model.datasets.AflData;

import java.util.ArrayList;
import java.util.List;

public enum EditArticlePropPropertyId implements IDataSetFieldId
{
   ID_INFO          (5, "ID_AFLINFC"),
   ID_AFLLVF1C      (7, "ID_AFLVF1C"),
   ID_AFLLVF2C      (8, "ID_AFLVF2C"),
   ID_AFLLVF3C      (9, "ID_AFLVF3C"),
   ID_AFLLVF4C      (10, "ID_AFLVF4C"),
   ID_AFLLVF5C      (11, "ID_AFLVF5C");

   int idx;
   
   private String id;
   
   final static public List<EditArticlePropPropertyId> USERFIELDS = new ArrayList<EditArticlePropPropertyId>();

   static {
      for (EditArticlePropPropertyId value: EditArticlePropPropertyId.values())
      {
         if (value.isUserField())
         {
            USERFIELDS.add(value);
         }
      }
   }
   
   EditArticlePropPropertyId(final int fieldIndex, final String id)
   {
      idx = fieldIndex;
      this.id = id;
   }
   
   @Override
   public String getPropertyId() 
   {
      return id;
   }
   
   @Override
   public int getFieldIndex()
   {
      return idx;
   }
   
   @Override
   public DataSet getReferncedDataSet() {
      return new AflData();
   }
   
   public boolean isUserField()
   {
      return 7 <=idx && idx <= 11;
   }
   
   /**
    * Linear search over values(); returns null when no id matches, including for a null argument,
    * since equals(null) is false.
    */
   public static EditArticlePropPropertyId getEnum(final String id)
   {
      EditArticlePropPropertyId result = null;
      for (EditArticlePropPropertyId values: EditArticlePropPropertyId.values())
      {
         if (values.id.equals(id))
         {
            result = values;
            break;
         }
      }
      
      return result;
   }  
}
