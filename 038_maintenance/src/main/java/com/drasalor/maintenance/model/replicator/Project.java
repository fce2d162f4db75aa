package com.drasalor.maintenance.model.replicator;

/**
 * A project of one project type offered as snapshot scope: key and name.
 */
public class Project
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
