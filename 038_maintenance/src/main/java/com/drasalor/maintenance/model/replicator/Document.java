package com.drasalor.maintenance.model.replicator;

import java.util.Objects;

/**
 * A document of a project offered as snapshot scope: key and page range. Equal by value, so duplicate rows collapse.
 */
public class Document
{
  private int key;

  private int fromPage;

  private int toPage;

  public int getKey()
  {
    return key;
  }

  public void setKey(int key)
  {
    this.key = key;
  }

  public int getFromPage()
  {
    return fromPage;
  }

  public void setFromPage(int fromPage)
  {
    this.fromPage = fromPage;
  }

  public int getToPage()
  {
    return toPage;
  }

  public void setToPage(int toPage)
  {
    this.toPage = toPage;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (!(obj instanceof Document other))
    {
      return false;
    }
    return key == other.key && fromPage == other.fromPage && toPage == other.toPage;
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(key, fromPage, toPage);
  }
}
