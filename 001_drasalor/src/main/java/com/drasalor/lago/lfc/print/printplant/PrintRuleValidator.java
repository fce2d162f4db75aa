/*
 * Checks print rules for positioning errors and returns localized messages, each tied to the
 * offending rule's getIndex() value. The public validate overloads wrap DvzData or VdzData arrays
 * with toRuleData. The private validate then clears each rule's order, sorts the list and builds
 * page-count ranges with createPagesMap. A forward pass checks absolute-from-start and relative
 * rules, and a backward pass checks absolute-from-end rules.
 */
package com.drasalor.lago.lfc.print.printplant;

import com.drasalor.lago.lfc.print.resource.PrintRuleResource;
import com.drasalor.lago.model.datasets.DvzData;
import com.drasalor.lago.model.datasets.VdzData;
import com.drasalor.lago.model.enums.KLPrinterRuleTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class PrintRuleValidator {
  
  /**
   * Pairs a rule's getIndex() value with the message text resolved from the resource bundle.
   */
  public static class PrintRuleErrorMsg {
    private int index;
    private String message;
    
    PrintRuleErrorMsg(int index, String message)
    {
      this.index = index;
      this.message = message;
    }
    
    public int getIndex() {
      return index;
    }
    
    public String getMessage() {
      return message;
    }
  }
    
  /**
   * A run of consecutive relative rules sharing one page count; size stays 0 until createPagesMap
   * closes the run.
   */
  private static class PrvPagesRange {
    private int startIdx;
    private int size;
    
    private PrvPagesRange(int startIdx)
    {
      this.startIdx = startIdx;
      this.size = 0;
    }
    
    private int getStartIdx() {
      return startIdx;
    }
    
    private void setSize(int size) {
      this.size = size;
    }
    
    private int getSize() {
      return size;
    }
  }
  
  private PrintRuleValidator()
  {
  }
  
  /**
   * Maps each page count to its run of consecutive relative rules; a run closes at an absolute
   * rule, at a change of page count, or at the end. Example: types ABS_START, REL(8), REL(8),
   * REL(12), ABS_END give {8: start 1 size 2, 12: start 3 size 1}.
   */
  private static Map<Integer, PrvPagesRange> createPagesMap(List<PrintRuleData> ruleList)
  {
    int curPages = -1;
    int startIdx = 0;
    PrvPagesRange pagesRange = null;
    Map<Integer, PrvPagesRange> pagesMap = new HashMap<Integer, PrvPagesRange>();
    for (int idx = 0; idx <= ruleList.size(); idx++) {
      short type;
      int pages;
      if (idx < ruleList.size()) {
        PrintRuleData ruleData = ruleList.get(idx);
        type = ruleData.getType();
        pages = ruleData.getPages();
      }
      else {
        // sentinel entry after the end closes the last open range
        type = KLPrinterRuleTypeEnum.RULETYPE_ABS_FROM_END.value;
        pages = 0;
      }
      if (type == KLPrinterRuleTypeEnum.RULETYPE_ABS_FROM_START.value || type == KLPrinterRuleTypeEnum.RULETYPE_ABS_FROM_END.value) {
        if (pagesRange != null) {
          pagesRange.setSize(idx - startIdx);
          pagesRange = null;
        }
      }
      else if (pagesRange == null || pages != curPages) {
        if (pagesRange != null) {
          pagesRange.setSize(idx - startIdx);
        }
        curPages = pages;
        startIdx = idx;
        pagesRange = new PrvPagesRange(startIdx);
        pagesMap.put(curPages, pagesRange);
      }
    }
    return pagesMap;
  }
  
  private static PrintRuleErrorMsg[] validate(List<PrintRuleData> ruleList)
  {
    int refIdx = 0;
    short curType = -1;
    String errorType;
    ResourceBundle errorResource = null;
    List<PrintRuleErrorMsg> errorList = new ArrayList<PrintRuleErrorMsg>();

    int idx;
    for (idx = 0; idx < ruleList.size(); idx++) {
      PrintRuleData ruleData = ruleList.get(idx);
      ruleData.clearOrder();
    }
    // The passes below rely on the order given by PrintRuleData's compareTo; the list is sorted in
    // place.
    Collections.sort(ruleList);
    Map<Integer, PrvPagesRange> pagesMap = createPagesMap(ruleList);
    for (idx = 0; idx < ruleList.size(); idx++) {
      PrintRuleData ruleData = ruleList.get(idx);
      errorType = null;
      // refIdx marks where the current run of equal types began.
      if (ruleData.getType() != curType) {
        curType = ruleData.getType();
        refIdx = idx;
      }
      if (curType == KLPrinterRuleTypeEnum.RULETYPE_ABS_FROM_START.value) {
        // The k-th entry of a run (1-based) must have position k. Example: positions 1, 3, 4 at
        // indices 0, 1, 2 flag only index 1. refIdx is rebased to -1 there, so index 2 then
        // expects 4.
        if (idx - refIdx + 1 != ruleData.getPosition()) {
          errorType = "ABS_MUST_FOLLOW";
          refIdx = idx - ruleData.getPosition() + 1;
        }
      }
      else if (curType == KLPrinterRuleTypeEnum.RULETYPE_REL_FROM_START.value) {
        // The range found here has size at least 1, because each run is closed at a later index
        // than it starts.
        PrvPagesRange pagesRange = pagesMap.get(ruleData.getPages());
        // Position is a percentage limit on the entry's offset from its run's start. Example: with
        // run start 1, size 4 and position 50, index 3 gives 100*2/4 = 50 and passes, while index
        // 4 gives 75 and fails.
        if (100 * (idx - pagesRange.getStartIdx()) / pagesRange.getSize() > ruleData.getPosition()) {
          errorType = "PERCENT_OVERFLOW";
        }
      }
      else if (curType == KLPrinterRuleTypeEnum.RULETYPE_REL_FROM_END.value) {
        PrvPagesRange pagesRange = pagesMap.get(ruleData.getPages());
        // Mirrors the check from the run's end: for the same run, index 4 gives 100*(5-4)/4 = 25.
        if (100 * (pagesRange.getStartIdx() + pagesRange.getSize() - idx) / pagesRange.getSize() > ruleData.getPosition()) {
          errorType = "PERCENT_OVERFLOW";
        }
      }
      else if (curType == KLPrinterRuleTypeEnum.RULETYPE_ABS_FROM_END.value) {
        // Absolute-from-end entries are left to the backward pass.
        break;
      }
      if (errorType != null) {
        // The default-locale bundle is loaded once, on the first error.
        if (errorResource == null) {
          errorResource = PrintRuleResource.create(Locale.getDefault());
        }
        String errMsg = errorResource.getString(errorType);
        errorList.add(new PrintRuleErrorMsg(ruleData.getIndex(), errMsg));
      }
    }
    // Walks back while entries are absolute-from-end: the entry at refIdx must have position 1,
    // the one before it 2, and so on, rebasing on a mismatch as the forward pass does.
    refIdx = ruleList.size() - 1;
    for (idx = refIdx; idx >= 0; idx--) {
      PrintRuleData ruleData = ruleList.get(idx);
      errorType = null;
      if (ruleData.getType() != KLPrinterRuleTypeEnum.RULETYPE_ABS_FROM_END.value) {
        break;
      }
      if (refIdx - idx + 1 != ruleData.getPosition()) {
        errorType = "ABS_MUST_FOLLOW";
        refIdx = idx + ruleData.getPosition() - 1;
      }
      if (errorType != null) {
        if (errorResource == null) {
          errorResource = PrintRuleResource.create(Locale.getDefault());
        }
        String errMsg = errorResource.getString(errorType);
        errorList.add(new PrintRuleErrorMsg(ruleData.getIndex(), errMsg));
      }
    }
    if (errorList.size() > 0) {
      return errorList.toArray(new PrintRuleErrorMsg[errorList.size()]);
    }
    // Callers get null, not an empty array, when every rule passes.
    return null;
  }

  public static List<PrintRuleData> toRuleData(DvzData[] dvzArr)
  {
    List<PrintRuleData> ruleList = new ArrayList<PrintRuleData>();
    if (dvzArr != null && dvzArr.length > 0) {
      for (int idx = 0; idx < dvzArr.length; idx++) {
        ruleList.add(new PrintRuleData(idx, dvzArr[idx]));
      }
    }
    return ruleList;
  }
  
  /**
   * Null or empty input yields null without loading any resources.
   */
  public static PrintRuleErrorMsg[] validate(DvzData[] dvzArr)
  {
    if (dvzArr != null && dvzArr.length > 0) {
      return validate(toRuleData(dvzArr));
    }
    return null;
  }
    
  public static List<PrintRuleData> toRuleData(VdzData[] vdzArr, int pagesArr[])
  {
    List<PrintRuleData> ruleList = new ArrayList<PrintRuleData>();
    if (vdzArr != null && vdzArr.length > 0) {
      // A null pagesArr is allowed and gives every rule a page count of 0; a non-null one must
      // match vdzArr in length.
      if (pagesArr != null && pagesArr.length != vdzArr.length) {
        throw new IllegalArgumentException("Number of entries in arrays not identical");
      }
      int pages = 0;
      for (int idx = 0; idx < vdzArr.length; idx++) {
        if (pagesArr != null) {
          pages = pagesArr[idx];
        }
        ruleList.add(new PrintRuleData(idx, vdzArr[idx], pages));
      }
    }
    return ruleList;
  }
  
  public static PrintRuleErrorMsg[] validate(VdzData[] vdzArr, int[] pagesArr)
  {
    if (vdzArr != null && vdzArr.length > 0) {
      return validate(toRuleData(vdzArr, pagesArr));
    }
    return null;
  }
  
}
