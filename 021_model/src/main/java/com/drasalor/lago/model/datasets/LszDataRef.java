package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * PostgreSQL table reference.
 * This class contains table reference information for persistent DB entity
 * {@link LszData LszData} as defined by {@link TableRefInfo TableRefInfo}.
 * <p>
 * {@link #TABLEREFINFO TABLEREFINFO} is returned by the 
 * method {@link LszData#getTableRefInfo() LszData.getTableRefInfo()}
 * </p>
 * 
 */
public final class LszDataRef {
  
  /**
   *  Table references of persistent DB entity.
   */
  public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
    new TableRefInfo(LisData.TABLEINFO.getTableInfo(new int[] {0}), LszData.TABLEINFO.getTableInfo(new int[] {LszData.LSZ_LSZLISKEYI_IDX}))
    , new TableRefInfo(ArtData.TABLEINFO.getTableInfo(new int[] {0}), LszData.TABLEINFO.getTableInfo(new int[] {LszData.LSZ_LSZARTKEYI_IDX}))
    , new TableRefInfo(KvtData.TABLEINFO.getTableInfo(new int[] {0}), LszData.TABLEINFO.getTableInfo(new int[] {LszData.LSZ_LSZKVTKEYI_IDX}))  };
}
