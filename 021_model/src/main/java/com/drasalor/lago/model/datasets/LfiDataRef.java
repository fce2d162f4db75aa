/*
 * Describes how columns of other tables relate to the lfi table, as one static array that
 * LfiData.getTableRefInfo returns. Each entry pairs a column selection from another table's
 * TABLEINFO with a column selection from LfiData.TABLEINFO; both selections come from getTableInfo
 * with an index array. The first two entries tie lfilftkeyi and lfilfskeyi to column 0 of the Lft
 * and Lfs tables. The other fifteen are marked CONSISTENCY and tie lfifidi to a column of fifteen
 * further tables. The array is built once, during class initialization, and nothing else here
 * runs.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Holds only the static array below; it has no instance state, no constructor of its own and no
 * methods.
 */
public final class LfiDataRef {
    /**
     * Reading this array initializes every data class named in it, because each entry reads that
     * class's static TABLEINFO. The lfi side always names its column through the LfiData index
     * constants, so those constants must stay in step with LfiData's FIELDINFO order. The first
     * two entries pass no type argument, unlike the rest. Bnu is the only table whose selected
     * column is index 19 rather than 0.
     */
    public static final TableRefInfo TABLEREFINFO [] ={new TableRefInfo(LftData.TABLEINFO.getTableInfo(new int[] {0})
      ,LfiData.TABLEINFO.getTableInfo(new int[] {LfiData.LFI_LFILFTKEYI_IDX})
      ), 
     new TableRefInfo(LfsData.TABLEINFO.getTableInfo(new int[] {0})
      ,LfiData.TABLEINFO.getTableInfo(new int[] {LfiData.LFI_LFILFSKEYI_IDX})
      ), 
     new TableRefInfo( TableRefInfo.Type.CONSISTENCY /* tableRefInfoType */
      ,DvfData.TABLEINFO.getTableInfo(new int[] {0})
      ,LfiData.TABLEINFO.getTableInfo(new int[] {LfiData.LFI_LFIFIDI_IDX})
      ), 
     new TableRefInfo( TableRefInfo.Type.CONSISTENCY /* tableRefInfoType */
      ,BidData.TABLEINFO.getTableInfo(new int[] {0})
      ,LfiData.TABLEINFO.getTableInfo(new int[] {LfiData.LFI_LFIFIDI_IDX})
      ), 
     new TableRefInfo( TableRefInfo.Type.CONSISTENCY /* tableRefInfoType */
      ,KdcData.TABLEINFO.getTableInfo(new int[] {0})
      ,LfiData.TABLEINFO.getTableInfo(new int[] {LfiData.LFI_LFIFIDI_IDX})
      ), 
     new TableRefInfo( TableRefInfo.Type.CONSISTENCY /* tableRefInfoType */
      ,VgbData.TABLEINFO.getTableInfo(new int[] {0})
      ,LfiData.TABLEINFO.getTableInfo(new int[] {LfiData.LFI_LFIFIDI_IDX})
      ), 
     new TableRefInfo( TableRefInfo.Type.CONSISTENCY /* tableRefInfoType */
      ,MjbData.TABLEINFO.getTableInfo(new int[] {0})
      ,LfiData.TABLEINFO.getTableInfo(new int[] {LfiData.LFI_LFIFIDI_IDX})
      ), 
     new TableRefInfo( TableRefInfo.Type.CONSISTENCY /* tableRefInfoType */
      ,DvsData.TABLEINFO.getTableInfo(new int[] {0})
      ,LfiData.TABLEINFO.getTableInfo(new int[] {LfiData.LFI_LFIFIDI_IDX})
      ), 
     new TableRefInfo( TableRefInfo.Type.CONSISTENCY /* tableRefInfoType */
      ,WioData.TABLEINFO.getTableInfo(new int[] {0})
      ,LfiData.TABLEINFO.getTableInfo(new int[] {LfiData.LFI_LFIFIDI_IDX})
      ), 
     new TableRefInfo( TableRefInfo.Type.CONSISTENCY /* tableRefInfoType */
      ,RptData.TABLEINFO.getTableInfo(new int[] {0})
      ,LfiData.TABLEINFO.getTableInfo(new int[] {LfiData.LFI_LFIFIDI_IDX})
      ), 
     new TableRefInfo( TableRefInfo.Type.CONSISTENCY /* tableRefInfoType */
      ,TsjData.TABLEINFO.getTableInfo(new int[] {0})
      ,LfiData.TABLEINFO.getTableInfo(new int[] {LfiData.LFI_LFIFIDI_IDX})
      ), 
     new TableRefInfo( TableRefInfo.Type.CONSISTENCY /* tableRefInfoType */
      ,SnpData.TABLEINFO.getTableInfo(new int[] {0})
      ,LfiData.TABLEINFO.getTableInfo(new int[] {LfiData.LFI_LFIFIDI_IDX})
      ), 
     new TableRefInfo( TableRefInfo.Type.CONSISTENCY /* tableRefInfoType */
      ,AgrData.TABLEINFO.getTableInfo(new int[] {0})
      ,LfiData.TABLEINFO.getTableInfo(new int[] {LfiData.LFI_LFIFIDI_IDX})
      ), 
     new TableRefInfo( TableRefInfo.Type.CONSISTENCY /* tableRefInfoType */
      ,BnuData.TABLEINFO.getTableInfo(new int[] {19})
      ,LfiData.TABLEINFO.getTableInfo(new int[] {LfiData.LFI_LFIFIDI_IDX})
      ), 
     new TableRefInfo( TableRefInfo.Type.CONSISTENCY /* tableRefInfoType */
      ,OatData.TABLEINFO.getTableInfo(new int[] {0})
      ,LfiData.TABLEINFO.getTableInfo(new int[] {LfiData.LFI_LFIFIDI_IDX})
      ), 
     new TableRefInfo( TableRefInfo.Type.CONSISTENCY /* tableRefInfoType */
      ,KavData.TABLEINFO.getTableInfo(new int[] {0})
      ,LfiData.TABLEINFO.getTableInfo(new int[] {LfiData.LFI_LFIFIDI_IDX})
      ), 
     new TableRefInfo( TableRefInfo.Type.CONSISTENCY /* tableRefInfoType */
      ,UntData.TABLEINFO.getTableInfo(new int[] {0})
      ,LfiData.TABLEINFO.getTableInfo(new int[] {LfiData.LFI_LFIFIDI_IDX})
      )};
}
