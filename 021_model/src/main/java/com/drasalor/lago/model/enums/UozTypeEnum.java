/*
 * Limits the object types to catalog, document and element, reusing each LagoDbObjType code as
 * value, so getEnum accepts only those three codes and returns null for any other.
 */
package com.drasalor.lago.model.enums;

/**
 * This enum describes a list of CAMP DB object types
 * 
 */
public enum UozTypeEnum
{

    CATALOG(LagoDbObjType.DBOBJTYPE_KAT)
    ,DOCUMENT(LagoDbObjType.DBOBJTYPE_DOK)
    ,ELEMENT(LagoDbObjType.DBOBJTYPE_PRO)
   ;

    public final short value;

    /**
     * The code is copied here, so value always equals the value of the matching LagoDbObjType
     * constant.
     */
    private UozTypeEnum(final LagoDbObjType doiObjectType)
    {
        this.value = doiObjectType.value;
    }

    public static UozTypeEnum getEnum(final short value)
    {
      for (UozTypeEnum uozTypeEnum : UozTypeEnum.values())
      {
         if (value == uozTypeEnum.value)
         {
            return uozTypeEnum;
         }
      }
      return null;
    }
}
