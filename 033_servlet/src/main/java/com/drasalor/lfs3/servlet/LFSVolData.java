package com.drasalor.lfs3.servlet;

/**
 * One volume's settings, set only by the constructor. Keys here are long, while LFSTypeData holds
 * its type key as an int.
 */
public class LFSVolData {

  private boolean _locked;
  private String _path;
  private long _typeKey;
  private long _key;

  /**
   *
   * @param key database key for a volume
   * @param path relative path to a filesystem's root
   * @param typeKey database key for a type
   * @param locked <code>true</code> if volume is locked; <code>false</code>
   *               otherwise
   */
  public LFSVolData(long key, String path, long typeKey, boolean locked) {
    _key = key;
    _path = path;
    _typeKey = typeKey;
    _locked = locked;
  }

  /**
   *
   * @return the database key of a volume
   */
  public long getKey() {
    return _key;
  }

  /**
   *
   * @return the database key for a type
   */
  public long getTypeKey() {
    return _typeKey;
  }

  /**
   *
   * @return <code>true</code> if a volume is locked; <code>false</code>
   *         otherwise.
   */
  public boolean getLocked() {
    return _locked;
  }

  /**
   *
   * @return the relative path for a filesystem.
   */
  public String getPath() {
    return _path;
  }

}
