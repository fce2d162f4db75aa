/*
 * Holds the five-column key of a record of table "pfl" as plain fields, with metadata and generic
 * index-based access for the dataset framework. Each field has an index constant; FIELDINFO,
 * KEYLIST and every switch use those same indices. Setters, the value constructor and
 * setLongField/setShortField record the touched index in the inherited modifiedFields, and the
 * condition setters also store a ConditionEnum in fieldConditions. assign copies values plus these
 * inherited collections, and the copy constructor and clone build on it. equals and hashCode use
 * only the five values, so two keys with the same values but different tracking state are equal.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

/**
 * This class represents a record of the database table <b>pfl</b>
 */
public final class PflKeyObj extends DataSetKey implements Cloneable, CMHashable
    {
     private static final long       serialVersionUID        = 1L;
     /**
      * Indices 0 to 4 are both positions in FIELDINFO and the entries stored in modifiedFields and
      * fieldConditions, so changing one value means changing all three uses.
      */
     public static final int         PFL_PFLOBJKEYI_IDX      = 0;
     public static final int         PFL_PFLTYPS_IDX         = 1;
     public static final int         PFL_PFLVARKEYI_IDX      = 2;
     public static final int         PFL_PFLOSCKEYI_IDX      = 3;
     public static final int         PFL_PFLPTYKEYI_IDX      = 4;
     /**
      * Each entry's first argument is its own index constant, in the same order, so FIELDINFO[i]
      * describes field i; getFieldType, getFieldName, getFieldFlags and getFieldLen depend on that
      * position.
      */
     public static final FieldInfo[] FIELDINFO               = new FieldInfo[]                                                        {
                                                                                                                                          new FieldInfo(
                                                                                                                                                  PFL_PFLOBJKEYI_IDX,
                                                                                                                                                  1,
                                                                                                                                                  2,
                                                                                                                                                  "pflobjkeyi",
                                                                                                                                                  0,
                                                                                                                                                  0),
                                                                                                                                          new FieldInfo(
                                                                                                                                                  PFL_PFLTYPS_IDX,
                                                                                                                                                  1,
                                                                                                                                                  1,
                                                                                                                                                  "pfltyps",
                                                                                                                                                  0,
                                                                                                                                                  0),
                                                                                                                                          new FieldInfo(
                                                                                                                                                  PFL_PFLVARKEYI_IDX,
                                                                                                                                                  1,
                                                                                                                                                  2,
                                                                                                                                                  "pflvarkeyi",
                                                                                                                                                  0,
                                                                                                                                                  0),
                                                                                                                                          new FieldInfo(
                                                                                                                                                  PFL_PFLOSCKEYI_IDX,
                                                                                                                                                  1,
                                                                                                                                                  2,
                                                                                                                                                  "pflosckeyi",
                                                                                                                                                  0,
                                                                                                                                                  0),
                                                                                                                                          new FieldInfo(
                                                                                                                                                  PFL_PFLPTYKEYI_IDX,
                                                                                                                                                  9,
                                                                                                                                                  2,
                                                                                                                                                  "pflptykeyi",
                                                                                                                                                  0,
                                                                                                                                                  0),
                                                                                                                                         };
     /**
      * Pairs the table name "pfl" with FIELDINFO; getTabName and getTableInfo both read from this
      * single instance.
      */
     public static final TableInfo   TABLEINFO               = new TableInfo(
                                                                     "pfl",
                                                                     FIELDINFO,
                                                                     0);

     /**
      * Indices of the key fields
      */
     private static final int[]      KEYLIST                 =
                                                                     new int[]                                                        {
                                                                                                                                          PFL_PFLOBJKEYI_IDX,
                                                                                                                                          PFL_PFLTYPS_IDX,
                                                                                                                                          PFL_PFLVARKEYI_IDX,
                                                                                                                                          PFL_PFLOSCKEYI_IDX,
                                                                                                                                          PFL_PFLPTYKEYI_IDX, };

     private int                     pflobjkeyi;
     private short                   pfltyps;
     private int                     pflvarkeyi;
     private int                     pflosckeyi;
     private int                     pflptykeyi;

     /**
      * Default constructor - initializes all fields to default value
      */
     public PflKeyObj()
    	{
    	 // initialize all fields
    	 clear();
    	}

     /**
      * Constructor to assign values to all not nullable fields of table
      *
      * @param pflobjkeyi
      * @param pfltyps
      * @param pflvarkeyi
      * @param pflosckeyi
      * @param pflptykeyi
      */
     public PflKeyObj(final int pflobjkeyi,
      					 final short pfltyps,
      					 final int pflvarkeyi,
      					 final int pflosckeyi,
      					 final int pflptykeyi)
    	{
    	 // Run first so modifiedFields starts empty and holds exactly the five indices added
    	 // below.
    	 clear();
    	 this.pflobjkeyi = pflobjkeyi;
    	 this.pfltyps = pfltyps;
    	 this.pflvarkeyi = pflvarkeyi;
    	 this.pflosckeyi = pflosckeyi;
    	 this.pflptykeyi = pflptykeyi;
    	 modifiedFields.add(PFL_PFLOBJKEYI_IDX);
    	 modifiedFields.add(PFL_PFLTYPS_IDX);
    	 modifiedFields.add(PFL_PFLVARKEYI_IDX);
    	 modifiedFields.add(PFL_PFLOSCKEYI_IDX);
    	 modifiedFields.add(PFL_PFLPTYKEYI_IDX);
    	}

     /**
      * Copy Constructor
      *
      * @param dataset
      */
     public PflKeyObj(final PflKeyObj dataset)
    	{
    	 // No clear() here: assign overwrites all five values and clears then refills the three
    	 // tracking collections from the source, so nothing stale remains.
    	 assign(dataset);
    	}

     /**
      * Override clone to return PflKeyObj instead of {@link Object}
      */
     @Override
     public PflKeyObj clone()
    	{
    	 // Goes through the copy constructor, so the clone also carries the source's modified
    	 // fields, conditions and not-bindable fields.
    	 return new PflKeyObj(this);
    	}

     /**
      * Create an empty PflData for this PK<br>
      *
      * @return {@link PflData}
      */
     @Override
     public PflData createReferencedDataSet()
    	{
    	 // Return the reference
    	 return new PflData();
    	}

     /**
      * Always 5, the length of FIELDINFO.
      */
     public int numFields()
    	{
    	 return FIELDINFO.length;
    	}

     /**
      * An index outside 0 to 4 throws ArrayIndexOutOfBoundsException from the array access, not
      * the DATASET_TYPE_MISMATCH error the typed accessors use.
      */
     public int getFieldType(final int nIdx)
    	{
    	 return FIELDINFO[nIdx].getType();
    	}

     public String getFieldName(final int nIdx)
    	{
    	 return FIELDINFO[nIdx].getField();
    	}

     public int getFieldFlags(final int nIdx)
    	{
    	 return FIELDINFO[nIdx].getFlags();
    	}

     public int getFieldLen(final int nIdx)
    	{
    	 return FIELDINFO[nIdx].getLength();
    	}

     // {@inheritDoc}
     @Override
     public PflKeyObj createDataSet()
    	{
    	 return new PflKeyObj();
    	}

     // {@inheritDoc}
     public String getTabName()
    	{
    	 return TABLEINFO.getTable();
    	}

     // {@inheritDoc}
     public FieldInfo[] getFieldInfoArr()
    	{
    	 return FIELDINFO;
    	}

     // {@inheritDoc}
     public TableInfo getTableInfo()
    	{
    	 return TABLEINFO;
    	}

     // {@inheritDoc}
     public TableRefInfo[] getTableRefInfo()
    	{
    	 // Builds a new empty array on each call; this dataset declares no table references.
    	 return new TableRefInfo[]
    		{};
    	}

     // {@inheritDoc}
     public void assign(final AbstractDataSet value)
    	{
    	 // The argument goes to SafeGuard.notNull with this message before any field is read.
    	 SafeGuard.notNull(value,
    							 "DataSet to assign missing");

    	 if (value instanceof PflKeyObj)
    		{
    		 final PflKeyObj dataset = (PflKeyObj) value;
    		 this.pflobjkeyi = dataset.pflobjkeyi;
    		 this.pfltyps = dataset.pfltyps;
    		 this.pflvarkeyi = dataset.pflvarkeyi;
    		 this.pflosckeyi = dataset.pflosckeyi;
    		 this.pflptykeyi = dataset.pflptykeyi;

    		 // Clears before copying so indices tracked earlier on this object do not survive; a
    		 // null collection in the source leaves the target's collection empty rather than
    		 // failing.
    		 this.modifiedFields.clear();
    		 if (dataset.getModifiedFields() != null)
    			 this.modifiedFields.addAll(dataset.getModifiedFields());
    		 fieldConditions.clear();
    		 if (dataset.getFieldConditions() != null)
    			 fieldConditions.putAll(dataset.getFieldConditions());
    		 notBindableFields.clear();
    		 if (dataset.getNotBindableFields() != null)
    			 notBindableFields.addAll(dataset.getNotBindableFields());
    		}
    	 else
    		{
    		 // Only an exact PflKeyObj is accepted (the class is final), so another dataset type
    		 // is rejected even if it shares column names.
    		 throw new IllegalArgumentException(
    				 "Expected PflKeyObj");
    		}
    	}

     // {@inheritDoc}
     @Override
     public void clear()
    	{
    	 // Resets only modifiedFields and the values; fieldConditions and notBindableFields are
    	 // left as they are.
    	 modifiedFields.clear();
    	 this.pflobjkeyi = 0;
    	 this.pfltyps = 0;
    	 this.pflvarkeyi = 0;
    	 this.pflosckeyi = 0;
    	 this.pflptykeyi = 0;
    	}

     // {@inheritDoc}
     @Override
     public boolean equals(final Object value)
    	{
    	 if (this == value)
    		{
    		 return true;
    		}

    	 if (value instanceof PflKeyObj)
    		{
    		 final PflKeyObj o = (PflKeyObj) value;
    		 // Compares the five values only; modifiedFields, fieldConditions and
    		 // notBindableFields play no part in equality.
    		 return this.pflobjkeyi == o.pflobjkeyi
    				 && this.pfltyps == o.pfltyps
    				 && this.pflvarkeyi == o.pflvarkeyi
    				 && this.pflosckeyi == o.pflosckeyi
    				 && this.pflptykeyi == o.pflptykeyi;
    		}
    	 return false;
    	}

     /**
      * Spreads higher bits into lower ones with xor-shifts so that tables indexing by low bits see
      * more of the hash. Example: 65 gives 65 after the first line (65>>>20 and 65>>>12 are 0),
      * then 65 ^ 0 ^ 4 = 69.
      */
     private final int smear(int hashCode)
    	{
    	 hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    	 return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    	}

     // {@inheritDoc}
     @Override
     public int hashCode()
    	{
    	 // Shifts each field to its own offset before xor-ing. Shifts drop high bits, so for
    	 // pflptykeyi only its low 7 bits reach the hash, and a negative pfltyps is sign-extended
    	 // to int before shifting. Example: pflobjkeyi 1, pfltyps 1, others 0 gives 1 ^ 64 = 65,
    	 // which smear turns into 69. Equal keys give equal hashes since the same fields feed
    	 // equals.
    	 final int hash = pflobjkeyi ^ (pfltyps << 6) ^ (pflvarkeyi << 12) ^ (pflosckeyi << 19)
    			 ^ (pflptykeyi << 25);
    	 return smear(hash);
    	}

     public int getCMHash()
    	{
    	 // Uses pflobjkeyi alone (the shift by 0 changes nothing), so keys differing only in the
    	 // other four fields share this value.
    	 return pflobjkeyi << 0;
    	}

     // {@inheritDoc}
     public short getShortField(final int nIdx)
    	{
    	 // Only the short column, index 1, is served here; the int columns must go through
    	 // getLongField or getNumericField.
    	 switch (nIdx)
    		{
    		 case PFL_PFLTYPS_IDX:
    			 {
    			  return pfltyps;
    			 }

    		 default:
    			 throw new IllegalArgumentException(
    					 ErrorType.DATASET_TYPE_MISMATCH.toString());
    		}
    	}

     // {@inheritDoc}
     public void setShortField(final int nIdx,
      								 final short value)
    	{
    	 // Marks the index modified only after storing; any other index throws before
    	 // modifiedFields is touched.
    	 switch (nIdx)
    		{
    		 case PFL_PFLTYPS_IDX:
    			 {
    			  this.pfltyps = value;
    			  modifiedFields.add(nIdx);
    			  break;
    			 }

    		 default:
    			 throw new IllegalArgumentException(
    					 ErrorType.DATASET_TYPE_MISMATCH.toString());
    		}

    	}

     // {@inheritDoc}
     public int getLongField(final int nIdx)
    	{
    	 // Despite the name, returns int values for the four int columns; index 1 is rejected as a
    	 // type mismatch.
    	 switch (nIdx)
    		{
    		 case PFL_PFLOBJKEYI_IDX:
    			 {
    			  return pflobjkeyi;
    			 }

    		 case PFL_PFLVARKEYI_IDX:
    			 {
    			  return pflvarkeyi;
    			 }

    		 case PFL_PFLOSCKEYI_IDX:
    			 {
    			  return pflosckeyi;
    			 }

    		 case PFL_PFLPTYKEYI_IDX:
    			 {
    			  return pflptykeyi;
    			 }

    		 default:
    			 throw new IllegalArgumentException(
    					 ErrorType.DATASET_TYPE_MISMATCH.toString());
    		}
    	}

     // {@inheritDoc}
     public void setLongField(final int nIdx,
      								int value)
    	{
    	 // The switch either stores the value and breaks or throws, so the add after it runs only
    	 // for a valid int column and a bad index leaves modifiedFields unchanged.
    	 switch (nIdx)
    		{
    		 case PFL_PFLOBJKEYI_IDX:
    			 {
    			  this.pflobjkeyi = value;
    			  break;
    			 }

    		 case PFL_PFLVARKEYI_IDX:
    			 {
    			  this.pflvarkeyi = value;
    			  break;
    			 }

    		 case PFL_PFLOSCKEYI_IDX:
    			 {
    			  this.pflosckeyi = value;
    			  break;
    			 }

    		 case PFL_PFLPTYKEYI_IDX:
    			 {
    			  this.pflptykeyi = value;
    			  break;
    			 }

    		 default:
    			 throw new IllegalArgumentException(
    					 ErrorType.DATASET_TYPE_MISMATCH.toString());
    		}

    	 modifiedFields.add(nIdx);
    	}

     /**
      * Covers all five columns; pfltyps is widened from short to int, so callers can read any key
      * field without knowing its type.
      */
     @Override
     public int getNumericField(final int nIdx)
    	{
    	 switch (nIdx)
    		{
    		 case PFL_PFLOBJKEYI_IDX:
    			 {
    			  return pflobjkeyi;
    			 }

    		 case PFL_PFLTYPS_IDX:
    			 return pfltyps;

    		 case PFL_PFLVARKEYI_IDX:
    			 {
    			  return pflvarkeyi;
    			 }

    		 case PFL_PFLOSCKEYI_IDX:
    			 {
    			  return pflosckeyi;
    			 }

    		 case PFL_PFLPTYKEYI_IDX:
    			 {
    			  return pflptykeyi;
    			 }

    		 default:
    			 throw new IllegalArgumentException(
    					 ErrorType.DATASET_TYPE_MISMATCH.toString());
    		}
    	}

     /**
      * Returns the static array itself, not a copy; writing into it would change the key list for
      * every instance.
      */
     public int[] getKeyList()
    	{
    	 return KEYLIST;
    	}

     /**
      * Each plain setter stores the value and records its index in modifiedFields; setting the
      * same field twice adds the same index again.
      */
     public void setPflobjkeyi(final int value)
    	{
    	 this.pflobjkeyi = value;
    	 modifiedFields.add(PFL_PFLOBJKEYI_IDX);
    	}

     public int getPflobjkeyi()
    	{
    	 return pflobjkeyi;
    	}

     /**
      * Delegates to the plain setter first, so the field is marked modified, then stores the
      * condition under the same index; a later call for this field puts a new condition for that
      * index.
      */
     public void setPflobjkeyi(final int value,
      								  final ConditionEnum condition)
    	{
    	 setPflobjkeyi(value);
    	 fieldConditions.put(PFL_PFLOBJKEYI_IDX,
    								condition);
    	}

     public void setPfltyps(final short value)
    	{
    	 this.pfltyps = value;
    	 modifiedFields.add(PFL_PFLTYPS_IDX);
    	}

     public short getPfltyps()
    	{
    	 return pfltyps;
    	}

     /**
      * Same pattern as the other condition setters: value and modified mark first, then the
      * condition keyed by PFL_PFLTYPS_IDX.
      */
     public void setPfltyps(final short value,
      							  final ConditionEnum condition)
    	{
    	 setPfltyps(value);
    	 fieldConditions.put(PFL_PFLTYPS_IDX,
    								condition);
    	}

     public void setPflvarkeyi(final int value)
    	{
    	 this.pflvarkeyi = value;
    	 modifiedFields.add(PFL_PFLVARKEYI_IDX);
    	}

     public int getPflvarkeyi()
    	{
    	 return pflvarkeyi;
    	}

     /**
      * Stores the condition under PFL_PFLVARKEYI_IDX after the plain setter has set the value and
      * marked it modified.
      */
     public void setPflvarkeyi(final int value,
      								 final ConditionEnum condition)
    	{
    	 setPflvarkeyi(value);
    	 fieldConditions.put(PFL_PFLVARKEYI_IDX,
    								condition);
    	}

     public void setPflosckeyi(final int value)
    	{
    	 this.pflosckeyi = value;
    	 modifiedFields.add(PFL_PFLOSCKEYI_IDX);
    	}

     public int getPflosckeyi()
    	{
    	 return pflosckeyi;
    	}

     /**
      * The condition goes under PFL_PFLOSCKEYI_IDX, after the plain setter has stored the value
      * and marked it.
      */
     public void setPflosckeyi(final int value,
      								 final ConditionEnum condition)
    	{
    	 setPflosckeyi(value);
    	 fieldConditions.put(PFL_PFLOSCKEYI_IDX,
    								condition);
    	}

     public void setPflptykeyi(final int value)
    	{
    	 this.pflptykeyi = value;
    	 modifiedFields.add(PFL_PFLPTYKEYI_IDX);
    	}

     public int getPflptykeyi()
    	{
    	 return pflptykeyi;
    	}

     /**
      * The condition is keyed by PFL_PFLPTYKEYI_IDX and stored only after the plain setter has
      * run.
      */
     public void setPflptykeyi(final int value,
      								 final ConditionEnum condition)
    	{
    	 setPflptykeyi(value);
    	 fieldConditions.put(PFL_PFLPTYKEYI_IDX,
    								condition);
    	}

     /**
      * Parses each string in decimal through the standard parse methods; a null, non-numeric or
      * out-of-range string throws NumberFormatException, for example "40000" for pfltyps, which
      * exceeds the short range.
      */
     public static PflKeyObj toPflKeyObj(final String pflobjkeyi,
      															 final String pfltyps,
      															 final String pflvarkeyi,
      															 final String pflosckeyi,
      															 final String pflptykeyi)
    	{
    	 // Uses the value constructor, so the returned key has all five indices in modifiedFields
    	 // and no conditions.
    	 return new PflKeyObj(
    			 Integer.parseInt(pflobjkeyi),
    			 Short.parseShort(pfltyps),
    			 Integer.parseInt(pflvarkeyi),
    			 Integer.parseInt(pflosckeyi),
    			 Integer.parseInt(pflptykeyi));
    	}
    }
