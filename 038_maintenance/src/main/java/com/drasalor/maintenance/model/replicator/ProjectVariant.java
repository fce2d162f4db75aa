package com.drasalor.maintenance.model.replicator;

import java.util.Objects;

/**
 * A variant of a project offered as snapshot scope: key and name. Equal by value, so duplicate rows collapse.
 */
public class ProjectVariant
{
  private int key;

  private String name;

  public int getKey()
  {
    return key;
  }

  public void setKey(int key)
  {
    this.key = key;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (!(obj instanceof ProjectVariant other))
    {
      return false;
    }
    return key == other.key && Objects.equals(name, other.name);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(key, name);
  }
}
