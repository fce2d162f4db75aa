/*
 * Lists the five table references of AdcData, each pairing a one-column view of another table's
 * TableInfo with a one-column view of AdcData.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class AdcDataRef {

   /**
    * The first argument of each entry picks a column position of the other table; the second picks
    * the ADC_ADCKTYKEYI, ADC_ADCKEYI or ADC_ADCCLTKEYI column here.
    */
   public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[]{
         new TableRefInfo(KtyData.TABLEINFO.getTableInfo(new int[]{0}), AdcData.TABLEINFO.getTableInfo(new int[]{AdcData.ADC_ADCKTYKEYI_IDX}))
         ,new TableRefInfo(AvzData.TABLEINFO.getTableInfo(new int[]{1}), AdcData.TABLEINFO.getTableInfo(new int[]{AdcData.ADC_ADCKEYI_IDX}))
         ,new TableRefInfo(OhzData.TABLEINFO.getTableInfo(new int[]{2}), AdcData.TABLEINFO.getTableInfo(new int[]{AdcData.ADC_ADCKEYI_IDX}))
         ,new TableRefInfo(CltData.TABLEINFO.getTableInfo(new int[]{0}), AdcData.TABLEINFO.getTableInfo(new int[]{AdcData.ADC_ADCCLTKEYI_IDX}))
         ,new TableRefInfo(SozData.TABLEINFO.getTableInfo(new int[]{1}), AdcData.TABLEINFO.getTableInfo(new int[]{AdcData.ADC_ADCKEYI_IDX}))
   };
        
}
