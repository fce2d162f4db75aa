/*
 * Maps integer codes to database table constants through a lookup array indexed by code, so a
 * stored code resolves to its constant without scanning.
 */
package com.drasalor.lago.lfc.document.proof.stickering;

 enum DbTableEnum {

     UNKNOWN_TABLE(0), PRO(1), ART(2), AFL(3), PRS(4);
     
     final int value;
     DbTableEnum(int value){this.value = value;}
     
     private static DbTableEnum[] values = null;
     
     /**
      * The lookup array is built on the first call and reused by every later call.
      */
     static DbTableEnum getEnum(int value){
         if(values == null){

             DbTableEnum[] enums = DbTableEnum.values();

             int maxDbTableEnum = 0;

             for (DbTableEnum aEnum : enums) {
                 maxDbTableEnum = maxDbTableEnum < aEnum.value ? aEnum.value : maxDbTableEnum;
             }

             // The array is sized to the largest code plus one, five slots for codes 0 to 4.
             values = new DbTableEnum[maxDbTableEnum + 1];

             for (DbTableEnum aEnum : enums) {
                 values[aEnum.value] = aEnum;
             }
         }
         // Any code outside the array, such as -1 or 5, returns null rather than throwing.
         return (value >= 0 && value < values.length) ? values[value] : null;
     }
}
