/*
 * Immutable value holder for a search folder's hierarchy key, its hirHirKey and whether it is
 * global, all fixed at construction.
 */
package com.drasalor.lago.views.mam.searchfolder;

public class DAMSearchFolderParams {

  private final int hirKey;
  private final int hirHirKey;
  private final boolean folderIsGlobal;

  public DAMSearchFolderParams(int hirKey, int hirHirKey, boolean folderIsGlobal) {
    this.hirKey = hirKey;
    this.hirHirKey = hirHirKey;
    this.folderIsGlobal = folderIsGlobal;
  }

  public int getHirKey() {
    return hirKey;
  }

  public int getHirHirKey() {
    return hirHirKey;
  }

  public boolean isFolderGlobal() {
    return folderIsGlobal;
  }

}
