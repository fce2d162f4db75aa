package com.drasalor.lago.lfc.fileprefetch;

import com.drasalor.lago.model.enums.FpjTypeEnum;

/** 
 * Due to in some cases multiple master objects per job a identifier is needed
 * to differntiate by witch type of object the list has to be searched by.
 * 
 * An important task is to make the type comparable to 'FpjTypeEnum' enum's.
 */
public enum PrefetchJobMasterType
{
  /**
   * The value equals FpjTypeEnum.Status and is bound to fpjtyps when jobs are loaded.
   */
  Status(FpjTypeEnum.Status.value);
  
  public final short value;
  
  PrefetchJobMasterType( short type )
  {
    value = type;
  }
  
  private static PrefetchJobMasterType[] enums = null;
  
  /**
   * @return Null if no constant has the given value.
   */
  public static PrefetchJobMasterType getEnum( short type )
  {
    // The array from values() is cached on first use. Concurrent first calls may each build it,
    // but the arrays are equal.
    if( null == enums ) enums = values();
    
    for( int i = 0; i < enums.length; i++ ) 
    {
      if(enums[i].value == type ) return enums[i]; 
    }
    
    return null;
  }
}
