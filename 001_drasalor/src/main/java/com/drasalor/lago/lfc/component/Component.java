/*
 * Holds the parts of one component as they are passed around for editing: its KomData row, BloData
 * blob, GkoData z-order rows, TczData copy-text rows and a thumbnail. The is-methods report which
 * parts are set; both lists stay null until the first add.
 */
package com.drasalor.lago.lfc.component;

import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.TczData;

import java.util.ArrayList;
import java.util.List;

public class Component {
  private KomData component;
  private BloData blob;
  private List<GkoData> zOrder;
  private List<TczData> copyTexts;

  private byte[] thumbnail;

  public boolean isComponent() {
    return component != null;
  }
  public boolean isBlob() {
    return blob != null;
  }
  public boolean isZOrder() {
    return zOrder != null;
  }
  public boolean isCopyText() {
    return copyTexts != null;
  }

  public KomData getComponentData() {
    return component;
  }
  public void setComponentData(KomData component) {
    this.component = component;
  }
  public BloData getBlobData() {
    return blob;
  }
  public void setBlobData(BloData blob) {
    this.blob = blob;
  }

  public List<GkoData> getGkoData() {
    return zOrder;
  }

  /**
   * Any entry with the same gkokomkeyi and gkokavkeyi is removed before the new row is appended,
   * so each pair keeps at most one row and the latest one added wins. The loop runs backwards so a
   * removal does not shift entries still to be checked.
   */
  public void addGkoData(GkoData gkoRow) {
    if( zOrder == null )
      zOrder = new ArrayList<GkoData>();

    GkoData curZOrder;
    for (int i = zOrder.size(); i > 0; --i) {
      curZOrder = zOrder.get(i-1);
      if( curZOrder.getGkokomkeyi() == gkoRow.getGkokomkeyi()
          && curZOrder.getGkokavkeyi() == gkoRow.getGkokavkeyi() )
        zOrder.remove(i-1);
    }

    zOrder.add(gkoRow);
  }

  public List<TczData> getTczData() {
    return copyTexts;
  }

  /**
   * Same replace-then-append rule as addGkoData, keyed on tcztobkeyi and tczvarkeyi.
   */
  public void addTczData(TczData tczRow) {
    if( copyTexts == null )
      copyTexts = new ArrayList<TczData>();

    TczData curCopyText;
    for (int i = copyTexts.size(); i > 0; --i) {
      curCopyText = copyTexts.get(i-1);
      if( curCopyText.getTcztobkeyi() == tczRow.getTcztobkeyi()
          && curCopyText.getTczvarkeyi() == tczRow.getTczvarkeyi() )
        copyTexts.remove(i-1);
    }

    copyTexts.add(tczRow);
  }

  public byte[] getThumbnail() {
    return this.thumbnail;
  }

  public void setThumbnail(byte[] thumbnail) {
    this.thumbnail = thumbnail;
  }
}
