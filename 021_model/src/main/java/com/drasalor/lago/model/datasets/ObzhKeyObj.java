/*
 * Holds the single integer key of the "obzh" table and tracks which of its fields have been set.
 * The int constructor, setObzhlogkeyi and setLongField record the field index in the inherited
 * modifiedFields set, and the condition setter also stores a ConditionEnum in fieldConditions.
 * assign copies the value together with modifiedFields, fieldConditions and notBindableFields, and
 * both the copy constructor and clone go through it. Field metadata comes from the static
 * FIELDINFO and TABLEINFO, indexed by OBZH_OBZHLOGKEYI_IDX. Equality, hashCode and getCMHash all
 * depend only on obzhlogkeyi.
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

public final class ObzhKeyObj 
	extends DataSetKey
        implements Cloneable , CMHashable     {
    private static final long serialVersionUID = 1L;
	/**
	 * Position of obzhlogkeyi in FIELDINFO and the only index the indexed getters and setters
	 * accept; any other index throws IllegalArgumentException.
	 */
	public final static int OBZH_OBZHLOGKEYI_IDX = 0;
	

	
                    /**
                     * Entries are in index order, so FIELDINFO[nIdx] describes field nIdx;
                     * numFields and the getField* methods read it directly, so any index other
                     * than 0 throws ArrayIndexOutOfBoundsException.
                     */
                    public final static FieldInfo[] FIELDINFO = 
                    {
                     new FieldInfo(OBZH_OBZHLOGKEYI_IDX, 1, 2, "obzhlogkeyi",  0, LagoDbVersionEnum.LAGO_5_22_0.value)
                    };
    
    
                    public final static TableInfo TABLEINFO = 
                    new TableInfo(
                                "obzh", FIELDINFO, LagoDbVersionEnum.LAGO_5_14_0.value);

                    /**
                     * getKeyList returns this array itself, so a caller that writes into it
                     * changes it for every instance.
                     */
                    private static final int[] KEYLIST = {OBZH_OBZHLOGKEYI_IDX};
	
	
	private int obzhlogkeyi ;
	
            
	
                    public ObzhKeyObj()
                    {
                        super();
                        // Starts from a zero key with no modified fields.
                        clear();
                    }

                    public ObzhKeyObj(
                            int in_obzhlogkeyi)
            
                    {
                        // Clearing first and then adding the index leaves exactly this one field
                        // marked as modified.
                        clear();
                            
                        obzhlogkeyi = in_obzhlogkeyi;
                        modifiedFields.add(OBZH_OBZHLOGKEYI_IDX);
                        
                        
                    }

                    public ObzhKeyObj(final ObzhKeyObj dataSet)
                    {
                        super();
                        // Copies the value and all three tracking collections, so the copy keeps
                        // the source's modified fields and conditions.
                        assign(dataSet);
                    }

                    @Override
                    public ObzhKeyObj clone() {
                        return new ObzhKeyObj(this);
                    }

                    @Override
                    public ObzhKeyObj createDataSet() {
                        return new ObzhKeyObj();
                    }

                    @Override
                    public ObzhData createReferencedDataSet() {
                        // Returns a new ObzhData built with its no-argument constructor; this
                        // key's value is not copied into it.
                        return new ObzhData();
                    }
                
            		public int numFields()
            		{
            			return FIELDINFO.length;
            		}
                    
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
                
                    public String getTabName() {
                        return TABLEINFO.getTable();
                    }
                
                    public FieldInfo[] getFieldInfoArr() {
                        return FIELDINFO;
                    }
                    
                    public TableInfo getTableInfo() {
                        return TABLEINFO;
                    }
           		
                    // A key object references no other tables
                    public TableRefInfo[] getTableRefInfo() {
                        return new TableRefInfo[]{
                        };
                    }

                    public void assign(final AbstractDataSet dataSet)
                    {
                        // Null input throws through SafeGuard, and an argument of any other data
                        // set class throws IllegalArgumentException; in both cases this object is
                        // left unchanged.
                        SafeGuard.notNull(dataSet, "DataSet to assign missing");
                        if (!(dataSet instanceof ObzhKeyObj)) {
                            throw new IllegalArgumentException("Expected ObzhKeyObj");
                        }
                        final ObzhKeyObj ds = (ObzhKeyObj) dataSet;
                
                        obzhlogkeyi = ds.obzhlogkeyi;
                
                        // Each collection is cleared before copying, so earlier state is replaced
                        // rather than merged; a null collection on the source leaves the target's
                        // collection empty.
                        modifiedFields.clear();
                        if (ds.getModifiedFields() != null)
                            modifiedFields.addAll(ds.getModifiedFields());
                
                        fieldConditions.clear();
                        if (ds.getFieldConditions() != null)
                            fieldConditions.putAll(ds.getFieldConditions());
                
                        notBindableFields.clear();
                        if (ds.getNotBindableFields() != null)
                            notBindableFields.addAll(ds.getNotBindableFields());
                
                    }
                
                    @Override
                    public void clear()
                    {
                        // Only modifiedFields is reset here; fieldConditions and notBindableFields
                        // keep their entries.
                        modifiedFields.clear();
                
                		obzhlogkeyi = 0;           
                
                    }

                    
                    @Override
            		public boolean equals(final Object obj)
                    {
                            if (this == obj)
                                return (true);
                            if (!(obj instanceof ObzhKeyObj))
                                return (false);
                            final ObzhKeyObj ds = (ObzhKeyObj)obj;
                             
            				if (obzhlogkeyi != ds.obzhlogkeyi)return (false);
            				
                            return true;
                    }
            	/**
            	 * Spreads high bits of the key into the lower bits with shifts and XORs. Example:
            	 * 4096 becomes 4096^0^1 = 4097, then 4097^32^256 = 4385.
            	 */
            	private final int smear(int hashCode) {
            		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
            		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
            	}
                    
                    @Override
                    public int hashCode()
                    {
                        // Hashes only the key, matching equals, which also compares nothing else.
                        return smear(
            			 obzhlogkeyi);
                    }
                    

                     public int getCMHash() {
            			 // Unlike hashCode, returns the key without mixing.
            			 return obzhlogkeyi;
            		}
                    
                    public int getLongField(int nIdx)
            		{
            			
                        switch (nIdx)
            			{
            			    case OBZH_OBZHLOGKEYI_IDX:
            				return obzhlogkeyi;
            			    default:
            				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            			}
            		}
            	
                    public void setLongField(int nIdx,int value)
                    {
                        switch (nIdx)
                        {
                            case OBZH_OBZHLOGKEYI_IDX:
                			// The field is marked modified only for index 0; any other index
                			// throws before anything changes.
                			obzhlogkeyi = (int)value;
                		modifiedFields.add(nIdx);
                		return;
        			    default:
                                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
                        }
                        
                        
                    }
                    
                    @Override
                    public int getNumericField(int nIdx)
                    {
            			
                        switch (nIdx)
            			{
            			    case OBZH_OBZHLOGKEYI_IDX:
            				// Same single field as getLongField, exposed through the generic
            				// numeric accessor.
            				return obzhlogkeyi;
            			    default:
            				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            			}
                        
                    }                                                                                                                    
                    
                    public int[] getKeyList()
                    {
                        return KEYLIST;
                    }
                        
                
                                            
                    public void setObzhlogkeyi(int value)
                    {   
                        obzhlogkeyi = value;
                        // The field is marked modified even when the new value equals the old one.
                        modifiedFields.add(OBZH_OBZHLOGKEYI_IDX);
                        
                    }  
                                    
                        
                    
                    public int getObzhlogkeyi()
                    {
                        return obzhlogkeyi;
                    } 
                    
                    public void setObzhlogkeyi(int value,ConditionEnum condition)
                    {
                        // The value is set and marked first; the condition is then stored under
                        // the same index, replacing any earlier condition for it.
                        setObzhlogkeyi(value);
                        fieldConditions.put(OBZH_OBZHLOGKEYI_IDX,condition);
                    }
                    
                    
        
            public static ObzhKeyObj toObzhKeyObj(String obzhlogkeyi) {
                // Uses Integer.parseInt, so null, non-numeric or out-of-int-range text throws
                // NumberFormatException; the result has the key marked as modified.
                return new ObzhKeyObj(Integer.parseInt(obzhlogkeyi));
            }                                                                       
                                                
}
