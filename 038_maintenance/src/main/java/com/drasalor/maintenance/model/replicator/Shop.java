/*
 * Plain bean holding a shop's key, variant key and name; unlike Document and ProjectVariant it
 * overrides neither equals nor hashCode, so two shops compare by identity.
 */
package com.drasalor.maintenance.model.replicator;

/**
 * A shop node (key, variant, name) offered as snapshot scope.
 */
public class Shop
{
  private int key;

  private int variantKey;

  private String name;

  public int getKey()
  {
    return key;
  }

  public void setKey(int key)
  {
    this.key = key;
  }

  public int getVariantKey()
  {
    return variantKey;
  }

  public void setVariantKey(int variantKey)
  {
    this.variantKey = variantKey;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

}
