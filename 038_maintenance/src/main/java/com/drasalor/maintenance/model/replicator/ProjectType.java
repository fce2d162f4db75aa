package com.drasalor.maintenance.model.replicator;

/**
 * A project type offered as snapshot scope: key and name.
 */
public class ProjectType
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

}
