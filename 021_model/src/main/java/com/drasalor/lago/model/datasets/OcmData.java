/*
 * Holds one row of the "ocm" table: three int fields, with ocmkeyi as the only key field, a short,
 * two strings and a date. Values are read and written either through named getters and setters or
 * through typed indexed methods that switch on the OCM_*_IDX constants and throw for an index of
 * another type. Every write records its index in the inherited modifiedFields set, and the
 * condition variants also store a ConditionEnum in fieldConditions. Writes call assertIsWriteable,
 * and string and date writes reject null. The nested Builder fills a private instance through
 * these setters and hands out clones, and OcmDataRef supplies the table references.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Date;
import java.util.Objects;

public final class OcmData 
	extends DataSet
        implements Cloneable , CMHashable     {
    private static final long serialVersionUID = 1L;
	/**
	 * Indices 0 to 6 are positions in FIELDINFO and the values the indexed accessors switch on: 0
	 * to 2 are int fields, 3 is the short, 4 and 5 are strings and 6 is the date.
	 */
	public final static int OCM_OCMKEYI_IDX = 0;
	public final static int OCM_OCMOBJKEYI_IDX = 1;
	public final static int OCM_OCMVARKEYI_IDX = 2;
	public final static int OCM_OCMTYPS_IDX = 3;
	public final static int OCM_OCMTXTC_IDX = 4;
	public final static int OCM_OCMNLBC_IDX = 5;
	public final static int OCM_OCMDLAD_IDX = 6;

	
                    /**
                     * Entries are listed in index order, so FIELDINFO[nIdx] describes the field
                     * with index nIdx in every lookup below.
                     */
                    public final static FieldInfo[] FIELDINFO = 
                    {
                     new FieldInfo(OCM_OCMKEYI_IDX, 1, 2, "ocmkeyi",  0, 0)
						,new FieldInfo(OCM_OCMOBJKEYI_IDX, 0, 2, "ocmobjkeyi",  0, 0)
						,new FieldInfo(OCM_OCMVARKEYI_IDX, 0, 2, "ocmvarkeyi",  0, 0)
						,new FieldInfo(OCM_OCMTYPS_IDX, 0, 1, "ocmtyps",  0, 0)
						,new FieldInfo(OCM_OCMTXTC_IDX, 0, 14, "ocmtxtc",  2000, 0)
						,new FieldInfo(OCM_OCMNLBC_IDX, 2, 14, "ocmnlbc",  20, 0)
						,new FieldInfo(OCM_OCMDLAD_IDX, 2, 8, "ocmdlad",  0, 0)
                    };
    
    
                    public final static TableInfo TABLEINFO = 
                    new TableInfo(
                                "ocm", FIELDINFO, 0);

                    /**
                     * getKeyList returns this array itself, and the OcmKeyObj constructor marks
                     * exactly these indices as modified.
                     */
                    private static final int[] KEYLIST = {OCM_OCMKEYI_IDX};
	
	
	private int ocmkeyi ;
	private int ocmobjkeyi ;
	private int ocmvarkeyi ;
	private short ocmtyps ;
	private String ocmtxtc ;
	private String ocmnlbc ;
	/**
	 * clear sets this to a Date with CMDate's default time rather than leaving it null.
	 */
	private Date ocmdlad ;
	
            
	
                    public OcmData()
                    {
                        super();
                        clear();
                    }


                    /**
                     * A null keyObj throws NullPointerException at the getOcmkeyi call.
                     */
                    public OcmData(final OcmKeyObj keyObj) {
                        super();
                        // clear runs first so every non-key field gets its default; modifiedFields
                        // is then rebuilt from getKeyList. Example: a key of 42 gives ocmkeyi 42
                        // with only index 0 marked modified.
                        this.clear();
                        ocmkeyi = keyObj.getOcmkeyi();

                        modifiedFields.clear();
                        for (final int keyfld : getKeyList())
                            modifiedFields.add(keyfld);
                    }
                    
                    public OcmData(
                            int in_ocmkeyi)
            
                    {
                        clear();
                            
                        // Example: new OcmData(7) has ocmkeyi 7, empty strings, the default date
                        // and only index 0 marked modified.
                        ocmkeyi = in_ocmkeyi;
                        modifiedFields.add(OCM_OCMKEYI_IDX);
                        
                        
                    }

                    public OcmData(final OcmData dataSet)
                    {
                        super();
                        // Copies every value and all three tracking collections from the source.
                        assign(dataSet);
                    }

                    @Override
                    public OcmData clone() {
                        // Primitive and string fields behave independently afterwards, but ocmdlad
                        // refers to the same Date object as the source, because assign copies
                        // references.
                        return new OcmData(this);
                    }

                    /**
                     * Static counterparts of the instance metadata methods, usable without an
                     * instance; all index FIELDINFO, so an index outside 0 to 6 throws
                     * ArrayIndexOutOfBoundsException.
                     */
                    public static int numOcmFields()
            		{
            			return FIELDINFO.length;
            		}
                    
                    public static int getOcmFieldType(int nIdx)
                    {
                        return FIELDINFO[nIdx].getType();
                    }
                    
                    public static String getOcmFieldName(int nIdx)
                    {
                        return FIELDINFO[nIdx].getField();
                    }
                    
                    public static int getOcmFieldFlags(int nIdx)
                    {
                        return FIELDINFO[nIdx].getFlags();
                    }

                    public static int getOcmFieldLength(int nIdx)
                    {
                        return FIELDINFO[nIdx].getLength();
                    }         
                    
                    public static int findOcmField(String fieldName) {
                        // Any result other than -1 is returned as the field index; -1 becomes an
                        // IllegalArgumentException naming the field.
                        final int fieldIdx = AbstractDataSet.indexOf(OcmData.class, fieldName);
                        if (fieldIdx != -1) {
                            return fieldIdx;
                        }
                        throw new IllegalArgumentException("Illegal field name: " + fieldName);
                    }

                    public int numFields() {
                        return FIELDINFO.length;
                    }

                    /**
                     * Same FIELDINFO lookups as the static methods above, through the instance
                     * interface.
                     */
                    @Override
                    public int getFieldType(final int nIdx) {
                        return FIELDINFO[nIdx].getType();
                    }

                    public String getFieldName(final int nIdx) {
                        return FIELDINFO[nIdx].getField();
                    }

                    public int getFieldFlags(final int nIdx) {
                        return FIELDINFO[nIdx].getFlags();
                    }

                    public int getFieldLen(final int nIdx) {
                        return FIELDINFO[nIdx].getLength();
                    }

                    /**
                     * Returns a new cleared OcmData, not a copy of this one.
                     */
                    @Override
                    public OcmData createDataSet() {
                        return new OcmData();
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
           		
                    // Tables referenced through ocmobjkeyi
                    public TableRefInfo[] getTableRefInfo() {
                        // Returns the static array from OcmDataRef itself, not a copy.
                        return OcmDataRef.TABLEREFINFO;
                    }

                    public void assign(final AbstractDataSet dataSet)
                    {
                        // Null or an argument of another data set class throws before any field
                        // changes.
                        SafeGuard.notNull(dataSet, "DataSet to assign missing");
                        if (!(dataSet instanceof OcmData)) {
                            throw new IllegalArgumentException("Expected OcmData");
                        }
                        final OcmData ds = (OcmData) dataSet;
                
                        ocmkeyi = ds.ocmkeyi;
				ocmobjkeyi = ds.ocmobjkeyi;
				ocmvarkeyi = ds.ocmvarkeyi;
				ocmtyps = ds.ocmtyps;
				// Strings and the Date are copied by reference; the Date is mutable, so both
				// objects share it afterwards.
				ocmtxtc = ds.ocmtxtc;
				ocmnlbc = ds.ocmnlbc;
				ocmdlad = ds.ocmdlad;
				
                
                        // Tracking collections are replaced, not merged: each is cleared and then
                        // filled from the source if the source's collection is non-null.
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
                
                    public void clear()
                    {
                        // Only modifiedFields is reset; fieldConditions and notBindableFields keep
                        // their entries, and writability is not checked here.
                        modifiedFields.clear();
                
                		ocmkeyi = 0;
				ocmobjkeyi = 0;
				ocmvarkeyi = 0;
				ocmtyps = 0;
				// Strings default to the empty string rather than null, which the getters then
				// return.
				ocmtxtc = "";
				ocmnlbc = "";
				// Builds a new Date from the default time, so each cleared object gets its own
				// Date instance.
				ocmdlad = new Date(CMDate.getDefaultDate().getTime());
				
                    }

                    
                    @Override
            		public boolean equals(final Object obj)
                    {
                            if (this == obj)
                                return (true);
                            if (!(obj instanceof OcmData))
                                return (false);
                            final OcmData ds = (OcmData)obj;
                             
            				// All seven fields take part: primitives are compared with !=, strings
            				// and the date with Objects.equals, which treats two nulls as equal.
            				if (ocmkeyi != ds.ocmkeyi)return (false);
            				if (ocmobjkeyi != ds.ocmobjkeyi)return (false);
            				if (ocmvarkeyi != ds.ocmvarkeyi)return (false);
            				if (ocmtyps != ds.ocmtyps)return (false);
            				if (!Objects.equals(ocmtxtc, ds.ocmtxtc))return (false);
            				if (!Objects.equals(ocmnlbc, ds.ocmnlbc))return (false);
            			
                            if (!Objects.equals(ocmdlad, ds.ocmdlad))return (false);
                            
                            return true;
                    }
            	/**
            	 * Same bit mixing as in the key class; for a key of 1 both shift steps contribute
            	 * nothing, so the result stays 1.
            	 */
            	private final int smear(int hashCode) {
            		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
            		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
            	}
                    
                    @Override
                    public int hashCode()
                    {
                        // Hashes only ocmkeyi; objects that are equal have the same key and so
                        // hash alike, while rows that differ only in other fields share a hash.
                        return smear(
            			 ocmkeyi);
                    }
                    

                     public int getCMHash() {
            			 return ocmkeyi;
            		}
                    
                    @Override
                    public short getShortField(int nIdx)
                    {
                        // ocmtyps is the only short field; any other index, including the int
                        // fields, throws DATASET_TYPE_MISMATCH.
                        switch (nIdx)
                        {
                            case OCM_OCMTYPS_IDX:
                        			return ocmtyps;
                            default:
                                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
                        }
                    }                                                
                    

                    @Override
                    public void setShortField(int nIdx,short value)
                    {
                        // Writability is checked before the index, so a failing assertIsWriteable
                        // is raised even for an invalid index.
                        assertIsWriteable();
                        
                        switch (nIdx)
                        {
                            case OCM_OCMTYPS_IDX:
                			ocmtyps = (short)value;
                		modifiedFields.add(nIdx);
                		return;
        			    default:
                                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
                        }
                        
                        
                    }       
                                             
                    @Override
                    public int getLongField(int nIdx)
            		{
            			
                        // Serves the three int fields, indices 0 to 2.
                        switch (nIdx)
            			{
            			    case OCM_OCMKEYI_IDX:
            				return ocmkeyi;
            			case OCM_OCMOBJKEYI_IDX:
            				return ocmobjkeyi;
            			case OCM_OCMVARKEYI_IDX:
            				return ocmvarkeyi;
            			
            			    default:
            				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            			}
            		}
            	
                    @Override
                    public void setLongField(int nIdx,int value)
                    {
                        assertIsWriteable();
                        
                        switch (nIdx)
                        {
                            case OCM_OCMKEYI_IDX:
                			ocmkeyi = (int)value;
                		
                		break;
            			case OCM_OCMOBJKEYI_IDX:
                			ocmobjkeyi = (int)value;
                		
                		break;
            			case OCM_OCMVARKEYI_IDX:
                			ocmvarkeyi = (int)value;
                		
                		break;
            			
        			    default:
                                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
                        }
                        // Reached only through a break, so a rejected index throws without marking
                        // anything modified.
                        modifiedFields.add(nIdx);
                        
                        
                    }
                    
                   @Override
                   public String getStringField(int nIdx)
                    {
            			
                        switch (nIdx)
            			{
            			    case OCM_OCMTXTC_IDX:
            				return ocmtxtc;
            			case OCM_OCMNLBC_IDX:
            				return ocmnlbc;
            			default:
            				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            			}

                    }

                    @Override
                    public void setStringField(int nIdx,String value)
                    {
                        assertIsWriteable();
                        // The null check comes before the switch, so a null value throws even when
                        // the index is not a string field.
                        SafeGuard.notNull(value, "Set method called with null value");
                        
                        switch (nIdx)
                        {
                            case OCM_OCMTXTC_IDX:
                			ocmtxtc = value;
                		
					break;
                case OCM_OCMNLBC_IDX:
                    ocmnlbc = value;

                    break;
        			    default:
                                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
                        }                                            
                        
                        modifiedFields.add(nIdx);
                        
                    }

                    @Override
                    public Date getDateTimeField(int nIdx)
                    {
                        switch (nIdx)
                        {
                            case OCM_OCMDLAD_IDX:
                        			// Returns the stored Date itself, not a copy.
                        			return ocmdlad;
                            default:
                                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
                        }
                    }                                                                           

                    @Override
                    public void setDateTimeField(int nIdx,Date value)
                    {
                        assertIsWriteable();
                        // Null is rejected before the index is checked.
                        SafeGuard.notNull(value, "Set method called with null value");
                        
                        switch (nIdx)
                        {
                            case OCM_OCMDLAD_IDX:
                			ocmdlad = value;
                		modifiedFields.add(nIdx);
                		return;
        			    default:
                                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
                        }
                        
                        
                    }       
       
                    public int getNumericField(int nIdx)
                    {
            			
                        // Covers every numeric field; the short ocmtyps is widened to int, while
                        // the string and date indices throw.
                        switch (nIdx)
            			{
            			    case OCM_OCMKEYI_IDX:
            				return ocmkeyi;
            			case OCM_OCMOBJKEYI_IDX:
            				return ocmobjkeyi;
            			case OCM_OCMVARKEYI_IDX:
            				return ocmvarkeyi;
            			case OCM_OCMTYPS_IDX:
			    	    return ocmtyps;
            			
            			    default:
            				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            			}
                        
                    }                                                                                                                    
                
                  @Override
                  public OcmKeyObj createKeyObj() {
                    // Only the current key value is carried over; modification state and
                    // conditions stay with this object.
                    return new OcmKeyObj(ocmkeyi);
                  }
                

                    
                    public int[] getKeyList()
                    {
                        return KEYLIST;
                    }
                        
                
                                            
                    /**
                     * Int and short setters check writability only; the string and date setters
                     * below also reject null first.
                     */
                    public void setOcmkeyi(int value)
                    {   
                        assertIsWriteable();
                        ocmkeyi = value;
                        modifiedFields.add(OCM_OCMKEYI_IDX);
                        
                    }  
                                    
                        
                    
                    public int getOcmkeyi()
                    {
                        return ocmkeyi;
                    } 
                    
                    public void setOcmkeyi(int value,ConditionEnum condition)
                    {
                        // The value is set first, so if the setter throws, the condition is never
                        // stored.
                        setOcmkeyi(value);
                        fieldConditions.put(OCM_OCMKEYI_IDX,condition);
                    }
                    
                    
                    
                                            
                    public void setOcmobjkeyi(int value)
                    {   
                        assertIsWriteable();
                        ocmobjkeyi = value;
                        modifiedFields.add(OCM_OCMOBJKEYI_IDX);
                        
                    }  
                                    
                        
                    
                    public int getOcmobjkeyi()
                    {
                        return ocmobjkeyi;
                    } 
                    
                    public void setOcmobjkeyi(int value,ConditionEnum condition)
                    {
                        setOcmobjkeyi(value);
                        fieldConditions.put(OCM_OCMOBJKEYI_IDX,condition);
                    }
                    
                    
                    
                                            
                    public void setOcmvarkeyi(int value)
                    {   
                        assertIsWriteable();
                        ocmvarkeyi = value;
                        modifiedFields.add(OCM_OCMVARKEYI_IDX);
                        
                    }  
                                    
                        
                    
                    public int getOcmvarkeyi()
                    {
                        return ocmvarkeyi;
                    } 
                    
                    public void setOcmvarkeyi(int value,ConditionEnum condition)
                    {
                        setOcmvarkeyi(value);
                        fieldConditions.put(OCM_OCMVARKEYI_IDX,condition);
                    }
                    
                    
                    
                                            
                    public void setOcmtyps(short value)
                    {   
                        assertIsWriteable();
                        ocmtyps = value;
                        modifiedFields.add(OCM_OCMTYPS_IDX);
                        
                    }  
                                    
                        
                    
                    public short getOcmtyps()
                    {
                        return ocmtyps;
                    } 
                    
                    public void setOcmtyps(short value,ConditionEnum condition)
                    {
                        setOcmtyps(value);
                        fieldConditions.put(OCM_OCMTYPS_IDX,condition);
                    }
                    
                    
                    
                                            
                    public void setOcmtxtc(String value)
                    {   
                        // Null is checked before writability, so a null value fails with the
                        // null-value message whatever the writability state.
                        SafeGuard.notNull(value, "Set method called with null value");
                        assertIsWriteable();
                        ocmtxtc = value;
                        modifiedFields.add(OCM_OCMTXTC_IDX);
                        
                    }  
                                    
                        
                    
                    public String getOcmtxtc()
                    {
                        return ocmtxtc;
                    } 
                    
                    public void setOcmtxtc(String value,ConditionEnum condition)
                    {
                        setOcmtxtc(value);
                        fieldConditions.put(OCM_OCMTXTC_IDX,condition);
                    }
                    
                    
                    
                                            
                    public void setOcmnlbc(String value)
                    {   
                        SafeGuard.notNull(value, "Set method called with null value");
                        assertIsWriteable();
                        ocmnlbc = value;
                        modifiedFields.add(OCM_OCMNLBC_IDX);
                        
                    }  
                                    
                        
                    
                    public String getOcmnlbc()
                    {
                        return ocmnlbc;
                    } 
                    
                    public void setOcmnlbc(String value,ConditionEnum condition)
                    {
                        setOcmnlbc(value);
                        fieldConditions.put(OCM_OCMNLBC_IDX,condition);
                    }
                    
                    
                    
                                            
                    public void setOcmdlad(Date value)
                    {   
                        SafeGuard.notNull(value, "Set method called with null value");
                        assertIsWriteable();
                        // Stores the caller's Date object itself, so later changes the caller
                        // makes to it show through getOcmdlad.
                        ocmdlad = value;
                        modifiedFields.add(OCM_OCMDLAD_IDX);
                        
                    }  
                                    
                        
                    
                    public Date getOcmdlad()
                    {
                        // Changing the returned Date changes this object without marking the field
                        // modified.
                        return ocmdlad;
                    } 
                    
                    public void setOcmdlad(Date value,ConditionEnum condition)
                    {
                        setOcmdlad(value);
                        fieldConditions.put(OCM_OCMDLAD_IDX,condition);
                    }
                    
                    
                                               
        /**
         * Each builder setter delegates to the matching OcmData setter, so the same writability
         * and null checks apply and the same indices are marked modified.
         */
        public static final class Builder {

                                /**
                                 * Never handed out directly; build returns a clone, so objects
                                 * already built stay unchanged when the builder keeps setting
                                 * values.
                                 */
                                private final OcmData data;

                                public Builder() {
                                    data = new OcmData();
                                }

                                public Builder(final OcmData startingDs) {
                                    // Cloning keeps the starting data set unaffected by later
                                    // builder calls, though both share the same ocmdlad Date
                                    // object.
                                    data = startingDs.clone();
                                }

                                public OcmData build() {
                                    // Each call gives a new copy, so one builder can produce
                                    // several objects.
                                    return data.clone();
                                }

                
                                        public Builder setOcmkeyi(int value) {
                                            data.setOcmkeyi(value);
                                            return this;
                                        }
                                public Builder setOcmkeyi(int value, ConditionEnum condition) {
                                            data.setOcmkeyi(value,condition);
                                            return this;
                                        }
                        
                                        public Builder setOcmobjkeyi(int value) {
                                            data.setOcmobjkeyi(value);
                                            return this;
                                        }
                                public Builder setOcmobjkeyi(int value, ConditionEnum condition) {
                                            data.setOcmobjkeyi(value,condition);
                                            return this;
                                        }
                        
                                        public Builder setOcmvarkeyi(int value) {
                                            data.setOcmvarkeyi(value);
                                            return this;
                                        }
                                public Builder setOcmvarkeyi(int value, ConditionEnum condition) {
                                            data.setOcmvarkeyi(value,condition);
                                            return this;
                                        }
                        
                                        public Builder setOcmtyps(short value) {
                                            data.setOcmtyps(value);
                                            return this;
                                        }
                                public Builder setOcmtyps(short value, ConditionEnum condition) {
                                            data.setOcmtyps(value,condition);
                                            return this;
                                        }
                        
                                        public Builder setOcmtxtc(String value) {
                                            data.setOcmtxtc(value);
                                            return this;
                                        }
                                public Builder setOcmtxtc(String value, ConditionEnum condition) {
                                            data.setOcmtxtc(value,condition);
                                            return this;
                                        }
                        
                                        public Builder setOcmnlbc(String value) {
                                            data.setOcmnlbc(value);
                                            return this;
                                        }
                                public Builder setOcmnlbc(String value, ConditionEnum condition) {
                                            data.setOcmnlbc(value,condition);
                                            return this;
                                        }
                        
                                        public Builder setOcmdlad(Date value) {
                                            data.setOcmdlad(value);
                                            return this;
                                        }
                                public Builder setOcmdlad(Date value, ConditionEnum condition) {
                                            data.setOcmdlad(value,condition);
                                            return this;
                                        }
                        
}                                                                                  
                                                
}
