package com.drasalor.lago.model.enums;

/**
 * Models the enum PFLOBJTYPE_
 * <p>
 * @see Masterdata
 * <p>
 * Defines the properties that can have generic properties.
 * <p>
 * Ids SHOULD be the respective object id types of the owner.
 * <p>
 */
public enum GenericPropertyOwnerEnum {

   /**
    * Each value is the LagoDbObjType code of the owning object, so the codes must stay distinct
    * for getEnum to find exactly one owner.
    */
   Department(LagoDbObjType.DBOBJTYPE_DEP.value),
   Asset(LagoDbObjType.DBOBJTYPE_BLD.value),
   Catalog(LagoDbObjType.DBOBJTYPE_KAT.value),
   CatalogType(LagoDbObjType.DBOBJTYPE_KTY.value),
   CatalogVariant(LagoDbObjType.DBOBJTYPE_KAV.value),
   CatalogVariantTypeAssignment(LagoDbObjType.DBOBJTYPE_KKZ.value),
   CatalogVariantType(LagoDbObjType.DBOBJTYPE_KVT.value),
   ArticleType(LagoDbObjType.DBOBJTYPE_ATY.value),
   Price(LagoDbObjType.DBOBJTYPE_PRS.value),
   Element(LagoDbObjType.DBOBJTYPE_PRO.value),
   Channel(LagoDbObjType.DBOBJTYPE_CHA.value),
   Store(LagoDbObjType.DBOBJTYPE_SFL.value);

   public final short value;

   GenericPropertyOwnerEnum(final short value) {
      this.value = value;
   }

   /**
    * A null type fails on dereference, and a type with no owner listed here throws
    * IllegalArgumentException.
    */
   public static GenericPropertyOwnerEnum getEnum(final LagoDbObjType type) {
      return getEnum(type.value);
   }

   /**
    * An unknown code throws instead of returning null, unlike several sibling enums.
    */
   public static GenericPropertyOwnerEnum getEnum(final short value) {
      for (final GenericPropertyOwnerEnum ent : GenericPropertyOwnerEnum.values()) {
         if (ent.value == value) {
            return ent;
         }
      }
      throw new IllegalArgumentException("Illegal media class value: " + value);
   }
}
