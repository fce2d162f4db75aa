package com.drasalor.lago.lfc.print.printplant;

import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.lago.model.datasets.DokKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A variant and its plates, kept in ascending page order. The hash is the variant key.
 */
public class PrinterVariant implements CMHashable {
  
  private int kavKey;
  private String kvtBez;
  private List<PrinterPlate> plateList;
  
  public PrinterVariant(int kavKey, String kvtBez) 
  {
    this.kavKey = kavKey;
    this.kvtBez = kvtBez;
    this.plateList = new ArrayList<PrinterPlate>();
  }
  
  public int getCMHash()
  {
    return kavKey;
  }
  
  public String getName()
  {
    return kvtBez;
  }
  
  public int pageCount()
  {
    return plateList.size();
  }
  
  /**
   * Linear search that returns the first plate with the page, or null.
   */
  private PrinterPlate findPage(int page)
  {
    for (int idx = 0; idx < plateList.size(); idx++) {
      PrinterPlate printerPlate = plateList.get(idx);
      if (printerPlate.getPage() == page) {
        return printerPlate;
      }
    }
    return null;
  }
  
  public void addPlate(int page, DokKeyObj page1Color, DokKeyObj page1Black) 
  {
    PrinterPlate printerPlate = new PrinterPlate(page);
    printerPlate.setPage1Color(page1Color);
    printerPlate.setPage1Black(page1Black);
    plateList.add(printerPlate);
    // Sorts only when the new page is lower than the previous last one. The list was already in
    // order, so appending a higher page keeps it ordered.
    if (plateList.size() > 1 && plateList.get(plateList.size() - 2).getPage() > page) {
      Collections.sort(plateList);
    }
  }
  
  public void setPage2(int page, DokKeyObj page2Color, DokKeyObj page2Black)
  {
    // Page 2 can only be set on a page added earlier through addPlate.
    PrinterPlate printerPlate = findPage(page);
    if (printerPlate == null) {
      throw new IllegalArgumentException("Page number does not exist");
    }
    printerPlate.setPage2Color(page2Color);
    printerPlate.setPage2Black(page2Black);
  }
  
  /**
   * Returns the weighted difference between this variant and the provided variant,
   * counting 4 for each page with different colors and 1 for each page with only
   * different black plates.
   * 
   * @param variantData the variant to compare with.
   * 
   * @return the weighted difference. 
   * @throws IllegalArgumentException thrown when the page sets of the variants do not match.
   */
  public int getDifference(PrinterVariant variantData)
  {
    int diff = 0;
    if (plateList.size() != variantData.plateList.size()) {
      throw new IllegalArgumentException("Variant pages do not match");
    }
    for (int idx = 0; idx < plateList.size(); idx++) {
      PrinterPlate printerPlate1 = plateList.get(idx);
      // Plates are matched by page number, not by list position. The other variant must contain
      // every page of this one.
      PrinterPlate printerPlate2 = variantData.findPage(printerPlate1.getPage());
      if (printerPlate2 == null) {
        throw new IllegalArgumentException("Variant pages do not match");
      }
      if (!printerPlate1.isColorEqual(printerPlate2)) {
        // A colour difference counts 4 and hides any black difference on that page. For example,
        // one colour page plus one black-only page gives 5. The result equals 4 * getColorDiff +
        // getBlackDiff.
        diff += 4;
      } 
      else if (!printerPlate1.isBlackEqual(printerPlate2)) {
        diff += 1;
      }
    }
    return diff;
  }
  
  /**
   * Returns a difference vector where the difference for each page is counted by
   * 4 for color and 1 for BW.
   * 
   * @param variantData the variant to compare with.
   * 
   * @return the difference per page. 
   * @throws IllegalArgumentException thrown when the page sets of the variants do not match.
   */
  public int[] getDiffVector(PrinterVariant variantData) 
  {
    // Indexed like this variant's plate list, so entry i belongs to the i-th page in ascending
    // order.
    int[] diffVector = new int[plateList.size()];
    if (plateList.size() != variantData.plateList.size()) {
      throw new IllegalArgumentException("Variant pages do not match");
    }
    for (int idx = 0; idx < plateList.size(); idx++) {
      PrinterPlate printerPlate1 = plateList.get(idx);
      PrinterPlate printerPlate2 = variantData.findPage(printerPlate1.getPage());
      if (printerPlate2 == null) {
        throw new IllegalArgumentException("Variant pages do not match");
      }
      if (!printerPlate1.isColorEqual(printerPlate2)) {
        diffVector[idx] = 4;
      } 
      else if (!printerPlate1.isBlackEqual(printerPlate2)) {
        diffVector[idx] = 1;
      }
      else {
        diffVector[idx] = 0;
      }
    }
    return diffVector;
  }
      
  /**
   * Returns the differences in colors between this variant and the provided variant
   * 
   * @param variantData the variant to compare with.
   * 
   * @return the number of pages with different colors. 
   * @throws IllegalArgumentException thrown when the page sets of the variants do not match.
   */
  public int getColorDiff(PrinterVariant variantData)
  {
    int diff = 0;
    if (plateList.size() != variantData.plateList.size()) {
      throw new IllegalArgumentException("Variant pages do not match");
    }
    for (int idx = 0; idx < plateList.size(); idx++) {
      PrinterPlate printerPlate1 = plateList.get(idx);
      PrinterPlate printerPlate2 = variantData.findPage(printerPlate1.getPage());
      if (printerPlate2 == null) {
        throw new IllegalArgumentException("Variant pages do not match");
      }
      if (!printerPlate1.isColorEqual(printerPlate2)) {
        diff += 1;
      } 
    }
    return diff;
  }
  
  /**
   * Returns the differences in the black plates between this variant and the provided variant
   * 
   * @param variantData the variant to compare with.
   * 
   * @return the number of pages with equal colors but different black plates. 
   * @throws IllegalArgumentException thrown when the page sets of the variants do not match.
   */
  public int getBlackDiff(PrinterVariant variantData)
  {
    int diff = 0;
    if (plateList.size() != variantData.plateList.size()) {
      throw new IllegalArgumentException("Variant pages do not match");
    }
    for (int idx = 0; idx < plateList.size(); idx++) {
      PrinterPlate printerPlate1 = plateList.get(idx);
      PrinterPlate printerPlate2 = variantData.findPage(printerPlate1.getPage());
      if (printerPlate2 == null) {
        throw new IllegalArgumentException("Variant pages do not match");
      }
      // Counts only pages whose colours match, mirroring the weight 1 case in getDifference.
      if (printerPlate1.isColorEqual(printerPlate2)) {
        if (!printerPlate1.isBlackEqual(printerPlate2)) {
          diff += 1;
        }
      }
    }
    return diff;
  }
    
}
