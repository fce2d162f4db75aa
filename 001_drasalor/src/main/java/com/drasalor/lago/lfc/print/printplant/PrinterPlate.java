/*
 * Holds one page's plate keys: page1 color and black keys, which are required, and optional page2
 * keys. Each setter stores the result of clone() on its argument, and the page1 setters reject
 * null. Plates sort by ascending page number.
 */
package com.drasalor.lago.lfc.print.printplant;

import com.drasalor.lago.model.datasets.DokKeyObj;

public class PrinterPlate implements Comparable<PrinterPlate> {
  
  private int page;
  private DokKeyObj page1Color;
  private DokKeyObj page2Color;
  private DokKeyObj page1Black;
  private DokKeyObj page2Black;
  
  public PrinterPlate(int page)
  {
    this.page = page;
    this.page1Color = null;
    this.page2Color = null;
    this.page1Black = null;
    this.page2Black = null;
  }
  
  public int getPage()
  {
    return page;
  }
  
  /**
   * The comparison is based on the page number so that sorting the list of plates
   * puts them in ascending page order.
   */
  public int compareTo(PrinterPlate printerPlate) 
  {
    // Subtraction gives the sign directly: page 3 against page 5 yields -2.
    return page - printerPlate.page;
  }
  
  public DokKeyObj getPage1Color()
  {
    return page1Color;
  }
  
  public void setPage1Color(DokKeyObj dokKeyObj)
  {
    if (dokKeyObj == null) {
      throw new IllegalArgumentException("page1Color must not be null");
    }
    page1Color = dokKeyObj.clone();
  }
  
  public DokKeyObj getPage1Black()
  {
    return page1Black;
  }
  
  public void setPage1Black(DokKeyObj dokKeyObj)
  {
    if (dokKeyObj == null) {
      throw new IllegalArgumentException("page1BW must not be null");
    }
    page1Black = dokKeyObj.clone();
  }
  
  public DokKeyObj getPage2Color()
  {
    return page2Color;
  }
  
  public void setPage2Color(DokKeyObj dokKeyObj)
  {
    page2Color = dokKeyObj.clone();
  }
  
  public DokKeyObj getPage2Black()
  {
    return page2Black;
  }
  
  public void setPage2Black(DokKeyObj dokKeyObj)
  {
    page2Black = dokKeyObj.clone();
  }
  
  /**
   * Both page1 color keys must match, and page1Color must already be set on this plate. A page2
   * difference counts only when both plates have a page2 color, so a page2 key on one side only
   * still compares equal.
   */
  public boolean isColorEqual(PrinterPlate printerPlate)
  {
    if (!page1Color.equals(printerPlate.getPage1Color())) {
      return false;
    }
    if (page2Color != null && printerPlate.getPage2Color() != null) {
      if (!page2Color.equals(printerPlate.getPage2Color())) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Same rule as isColorEqual, applied to the black keys.
   */
  public boolean isBlackEqual(PrinterPlate printerPlate)
  {
    if (!page1Black.equals(printerPlate.getPage1Black())) {
      return false;
    }
    if (page2Black != null && printerPlate.getPage2Black() != null) {
      if (!page2Black.equals(printerPlate.getPage2Black())) {
        return false;
      }
    }
    return true;
  }

}
