/*
 * Row object for the "stb" table with three int fields and one text field. The fields are reached
 * either through named getters and setters or through index-based accessors that switch on the
 * STB_*_IDX constants. Static helpers expose the shared FIELDINFO array and map a field name to
 * its index. Every mutating method calls assertIsWriteable before storing, and assign copies all
 * four fields from another StbData, which the copy constructor and clone rely on. Only stbkeyi
 * acts as the key: it alone feeds hashCode, getCMHash, KEYLIST and createKeyObj.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class StbData extends DataSet implements Cloneable, CMHashable
{
   public static final int STB_STBKEYI_IDX = 0;
   public static final int STB_STBNUMI_IDX = 1;
   public static final int STB_STBBEZC_IDX = 2;
   public static final int STB_STBCOLI_IDX = 3;

   /**
    * Entry order must match the STB_*_IDX constants, because every accessor indexes this array
    * directly. An index of 4 or more throws ArrayIndexOutOfBoundsException.
    */
   private static final FieldInfo[] FIELDINFO = new FieldInfo[] 
   {
      new FieldInfo(1, 2, "stbkeyi", 0),  
      new FieldInfo(0, 2, "stbnumi", 0),  
      new FieldInfo(0, 14, "stbbezc", 20),  
      new FieldInfo(2, 2, "stbcoli", 0),  
   }; 

   private static final int[] KEYLIST = new int[] {STB_STBKEYI_IDX } ;

   private int stbkeyi;
   private int stbnumi;
   private String stbbezc;
   private int stbcoli;

   public static int getStbFieldLength(int nIdx)
   {
       return FIELDINFO[nIdx].getLength();
   }

   public static String getStbFieldName(int nIdx)
   {
       return FIELDINFO[nIdx].getField();
   }

   public static int getStbFieldType(int nIdx)
   {
       return FIELDINFO[nIdx].getType();
   }

   public static int getStbFieldFlags(int nIdx)
   {
       return FIELDINFO[nIdx].getFlags();
   }

   public static int numStbFields()
   {
       return FIELDINFO.length;
   }

   /**
    * Linear search over FIELDINFO; for example, "stbbezc" yields 2. A null or unknown name falls
    * through to the IllegalArgumentException.
    */
   public static int findStbField(String name)
   {
      if (name != null)
      {
         final int nCount = numStbFields();
         for (int nIdx = 0; nIdx < nCount; ++nIdx)
         {
            if (name.equals(getStbFieldName(nIdx)))
            {
               return nIdx;
            }
         }
      }

      throw new IllegalArgumentException("Illegal field name: " + name);
   }

    // implement standard constructor
    public StbData()
    {
        clear();
    }


    // implement copy constructor
    public StbData(StbData dataset)
    {
        // Runs through assign, so assertIsWriteable is also called on the new object. The text
        // reference is shared with the source, and because String is immutable a later set on
        // either object replaces it rather than altering it.
        assign(dataset);
    }


      private final int smear(int hashCode)
      {
      hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
      return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
      }

      @Override
      public int hashCode()
      {
         // Hashes only the key field, matching KEYLIST. The shift by zero leaves the value
         // unchanged, so stbkeyi 4096 hashes to 4385 via smear.
         return smear(stbkeyi << 0);
      }


      public int getCMHash()
      {
         // Returns the unsmeared key value, so equal keys give equal results here too.
         return (int)stbkeyi;
      }


    // implement standard cloner
    @Override
    public StbData clone()
    {
        return new StbData(this);
    }

     public int numFields()
     {
        return FIELDINFO.length;
     }


     public void assign(AbstractDataSet dataSetObj)
     {
        // Writability is asserted before the argument is inspected. An argument of another class
        // yields an IllegalArgumentException naming both classes.
        assertIsWriteable();
        
        if (dataSetObj == null)
        {
           throw new NullPointerException("DataSet to assign missing");
        }
        else if (dataSetObj instanceof StbData)
        {
            StbData dataset = (StbData) dataSetObj;
            stbkeyi = dataset.stbkeyi;
            stbnumi = dataset.stbnumi;
            stbbezc = dataset.stbbezc;
            stbcoli = dataset.stbcoli;
        }
        else
        {
            throw new IllegalArgumentException("Illegal parameter type "
                                             + "(found/expected: " + dataSetObj.getClass().getName()
                                             + "/" + StbData.class.getSimpleName() + ").");
        }
    }




   @Override
   public int getFieldType(int nIdx)
   {
      return FIELDINFO[nIdx].getType();
   }

   public String getFieldName(int nIdx)
   {
      return FIELDINFO[nIdx].getField();
   }

   public int getFieldFlags(int nIdx)
   {
      return FIELDINFO[nIdx].getFlags();
   }

   public int getFieldLen(int nIdx)
   {
      return FIELDINFO[nIdx].getLength();
   }

   @Override
   public StbData createDataSet()
   {
      return new StbData();
   }

    public String getTabName()
    {
        return "stb";
    }

    public void clear()
    {
        assertIsWriteable();
        stbkeyi = 0;
        stbnumi = 0;
        // Text resets to an empty string rather than null, in line with the setters that refuse
        // null.
        stbbezc = "";
        stbcoli = 0;

    }

    public int getNumericField(int nIdx)
    {
        switch (nIdx)
        {
            case STB_STBKEYI_IDX:
                return stbkeyi;
            case STB_STBNUMI_IDX:
                return stbnumi;
            case STB_STBCOLI_IDX:
                return stbcoli;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getLongField(int nIdx)
    {
        switch (nIdx)
        {
            case STB_STBKEYI_IDX:
                return stbkeyi;
            case STB_STBNUMI_IDX:
                return stbnumi;
            case STB_STBCOLI_IDX:
                return stbcoli;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(int nIdx, int value)
    {
        assertIsWriteable();
        switch (nIdx)
        {
            case STB_STBKEYI_IDX:
                stbkeyi = value;
                break;
            case STB_STBNUMI_IDX:
                stbnumi = value;
                break;
            case STB_STBCOLI_IDX:
                stbcoli = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public String getStringField(int nIdx)
    {
        switch (nIdx)
        {
            case STB_STBBEZC_IDX:
                return stbbezc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(int nIdx, String value)
    {
        assertIsWriteable();
        // Null is rejected before the index is checked, so a null passed with a numeric index
        // reports NullPointerException rather than the type mismatch.
        if (value == null)
        {
            throw new NullPointerException("Set method called with null value");
        }

        switch (nIdx)
        {
            case STB_STBBEZC_IDX:
                stbbezc = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }


    @Override
    public StbKeyObj createKeyObj()
    {
        // The key receives a copy of the current int, so later changes to this row do not alter a
        // key that was already created.
        return new StbKeyObj(stbkeyi);
    }

    public int[] getKeyList()
    {
        return KEYLIST;
    }

    public void setStbkeyi(int value)
    {
        assertIsWriteable();
        this.stbkeyi = value;
    }

    public int getStbkeyi()
    {
        return stbkeyi;
    }

    public void setStbnumi(int value)
    {
        assertIsWriteable();
        this.stbnumi = value;
    }

    public int getStbnumi()
    {
        return stbnumi;
    }

    public void setStbbezc(final String value) throws NullPointerException
    {
        // Here the null test comes before assertIsWriteable, the reverse of setStringField, so the
        // two paths can report different exceptions for the same bad call.
        if (value == null)
        {
            throw new NullPointerException("Set method called with null value");
        }
        assertIsWriteable();
        this.stbbezc = value;
    }

    public String getStbbezc()
    {
        return stbbezc;
    }

    public void setStbcoli(int value)
    {
        assertIsWriteable();
        this.stbcoli = value;
    }

    public int getStbcoli()
    {
        return stbcoli;
    }

} /* End of StbData */
