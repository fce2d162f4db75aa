/*
 * Holds the parameters for a generic property load: project type key, master type and key, owner
 * type, typed and secondary object keys, a property type filter and an initialization flag.
 * Callers fill it through setters and read it back through getters. The three lists are created
 * once and refilled in place, so they are never null.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties;

import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

public class GenericPropertiesContext {
   
   private KtyKeyObj ktyKey;
   private GenericPropertyMasterEnum masterType;
   private int masterKey;
   private GenericPropertyOwnerEnum ownerType;
   /**
    * These final lists are refilled in place by the setters, so a list obtained earlier from a
    * getter reflects later changes.
    */
   private final List<TypedKey> typedKeys;
   private final List<Integer> secondaryKeys;
   private boolean initializeProperties;
   private final List<PtyKeyObj> ptyFilter = new ArrayList<>();
   
   
   public GenericPropertiesContext() {
      this.typedKeys = new ArrayList<>();
      this.secondaryKeys = new ArrayList<>();
   }
   
   public void setProjectTypeKey(KtyKeyObj ktyKey) {
      this.ktyKey = ktyKey;
   }
   
   public KtyKeyObj getProjectTypeKey() {
      return this.ktyKey;
   }
   
   public void setGenericPropertyMasterType(GenericPropertyMasterEnum masterType) {
      this.masterType = masterType;
   }
   
   public void setGenericPropertiesMasterKey(int masterKey) {
      this.masterKey = masterKey;
   }
   
   
   public void setGenericPropertyOwnerType(GenericPropertyOwnerEnum ownerType) {
      this.ownerType = ownerType;
   }
   
   
   /**
    * Copies the elements of the given list, so later changes to the argument do not reach this
    * context. A null argument just empties the list.
    */
   public void setTypedKeys(List<TypedKey> typedKeys) {
      this.typedKeys.clear();
      if(typedKeys != null) {
         this.typedKeys.addAll(typedKeys);
      }
   }
   
   /**
    * Unlike the list overload, a null or empty array leaves the current keys untouched instead of
    * clearing them. List.of throws a NullPointerException on a null element.
    */
   public void setTypedKeys(TypedKey... typedKeys) {
      if(typedKeys != null && typedKeys.length > 0) {
         setTypedKeys(List.of(typedKeys));
      }
   }
   
   public void setSecondaryKeys(List<Integer> secondaryKeys) {
      this.secondaryKeys.clear();
      if(secondaryKeys != null) {
         this.secondaryKeys.addAll(secondaryKeys);
      }
   }
   
   /**
    * Boxes the values and passes them to the list overload, so setSecondaryKeys(4, 7) stores [4,
    * 7]. A null or empty array keeps the current keys.
    */
   public void setSecondaryKeys(int... secondaryKeys) {
      if(secondaryKeys != null && secondaryKeys.length > 0) {
         setSecondaryKeys(IntStream.of(secondaryKeys).boxed().toList());
      }
   }
   
   
   public void setInitializePropertyDatas(boolean initializePropertyDatas) {
      this.initializeProperties = initializePropertyDatas;
   }
   
   
   public void setPropertyTypeFilter(List<PtyKeyObj> ptyFilter) {
      this.ptyFilter.clear();
      if(ptyFilter != null) {
         this.ptyFilter.addAll(ptyFilter);
      }
   }
   
   public TypedKey[] getTypedKeysArray() {
      return this.typedKeys != null ? this.typedKeys.toArray(TypedKey[]::new) : null;
   }
   
   /**
    * Returns the internal list itself, so a caller's changes alter this context.
    */
   public List<TypedKey> getTypedKeys(){
      return this.typedKeys;
   }
   
   
   public GenericPropertyMasterEnum getMasterType() {
      return this.masterType;
   }
   
   public int getMasterKey() {
      return this.masterKey;
   }
   
   public GenericPropertyOwnerEnum getOwnerType() {
      return this.ownerType;
   }
   
   public List<Integer> getSecondaryKeys(){
      return this.secondaryKeys;
   }
   
   /**
    * Builds a new int array in list order. A null element fails with a NullPointerException when
    * it is unboxed.
    */
   public int[] getSeondaryKeysArray() {
      return this.secondaryKeys != null ? 
            this.secondaryKeys.stream().mapToInt(Integer::valueOf).toArray() :
            null;
   }
   
   public boolean isInitializePropertyDatas() {
      return this.initializeProperties;
   }
   
   public List<PtyKeyObj> getPropertyTypeFilter(){
      return this.ptyFilter;
   }
   
}
