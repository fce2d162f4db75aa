/*
 * Pairs a category name, which picks how the export writes the component, with its layout object.
 * Both fields are null until set.
 */
package com.drasalor.msc.proxls;

import com.drasalor.lago.lfc.blob.IxLayObj;

public class PgComponent {
  private String category;
  private IxLayObj blob;
  
  public String getCategory() {
    return this.category;
  }
  
  public void setCategory(String category) {
    this.category = category;
  }
  
  public IxLayObj getBlob() {
    return this.blob;
  }
  
  public void setBlob(IxLayObj blob) {
    this.blob = blob;
  }
}
