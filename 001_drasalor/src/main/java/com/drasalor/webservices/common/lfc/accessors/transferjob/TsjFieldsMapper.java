/*
 * Translates transfer-job table column enums into the field ids used to read a transfer-job
 * record, and separately into catalog field ids for the one column that comes from the catalog.
 * Two static lookup maps are filled once when the class loads and are only read afterwards. Each
 * public array method runs the requested enums through its map, keeps the hits in input order and
 * drops every enum the map does not know. A caller that needs both record and catalog fields
 * passes the same enum array to both methods.
 */
package com.drasalor.webservices.common.lfc.accessors.transferjob;

import com.drasalor.webservices.common.lfc.accessors.project.ProjectFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.project.ProjectFieldAccessor.CatFieldId;
import com.drasalor.webservices.common.lfc.accessors.transferjob.TransferJobFieldAccessor.TsjFieldId;
import com.drasalor.webservices.common.lfc.transferjob.TransferJobTableRowFieldsEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides mapping functionality between
 * TransferJobTableRowFieldsEnum and  TsjFieldId
 * 
 */
public class TsjFieldsMapper {

  /**
   * Several enums share one field id; for example, TransferJobStartDate and
   * TransferJobStartDateStr both map to TSJSTAD. The values are therefore not unique, and a
   * reverse lookup cannot be built from this map.
   */
  private static Map<TransferJobTableRowFieldsEnum, TransferJobFieldAccessor.TsjFieldId> tsjFieldsMap = null;
  /**
   * Holds only the catalog-sourced sort-key column, which has no entry in tsjFieldsMap, so that
   * column is answered only by getCatalogFieldIds.
   */
  private static Map<TransferJobTableRowFieldsEnum, ProjectFieldAccessor.CatFieldId> katFieldsMap = null;

  
  static{

    // Both maps are built here before any static method can run, so the lookups never see a null
    // map.
    tsjFieldsMap = new HashMap<>();

    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobSortKeyId,            TsjFieldId.TSJKEYI);
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobMasterId,              TsjFieldId.TSJTSJKEYI);
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobJobType,               TsjFieldId.TSJTYPS);
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobUserName,              TsjFieldId.TSJNLBC);
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobJobStatus,             TsjFieldId.TSJSTAS);
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobJobStatusStr,          TsjFieldId.TSJSTAS);
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobJobProgress,           TsjFieldId.TSJPROS);
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobNumErrors,             TsjFieldId.TSJERRI);
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobNumWarnings,           TsjFieldId.TSJWARI);
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobStartDate,             TsjFieldId.TSJSTAD );
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobStartDateStr,          TsjFieldId.TSJSTAD );
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobEndDate,               TsjFieldId.TSJENDD );
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobEndDateStr,            TsjFieldId.TSJENDD );
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobMessage,               TsjFieldId.TSJMSGC);
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobTCOKey,                TsjFieldId.TSJTCO);
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TranferJobServerName,             TsjFieldId.TSJJDNC);
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobCancelFlag,            TsjFieldId.TSJCAFS);
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobLogFile,               TsjFieldId.TSJLOG);
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobOriginalFile,          TsjFieldId.TSJ_ORIG_FILE);

    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobDeletedRow,            TsjFieldId.UNJDELI);
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobUpdatedRow,            TsjFieldId.UNJUPDI);
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobInsertedRow,           TsjFieldId.UNJINSI);
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobDeletedRow,            TsjFieldId.UNJDELI);
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobDuration,              TsjFieldId.UNJDURATION);
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobPageFrom,              TsjFieldId.TSJ_EXP_PAGE_FROM);
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobPageTo,                TsjFieldId.TSJ_EXP_PAGE_TO);
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobVariantName,           TsjFieldId.UNTKVTKEYI);
    tsjFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobErrorMessage,          TsjFieldId.TSERRC);

    /**
     * SortName is read from katalog, not transferjob table
     */
    katFieldsMap = new HashMap<>();
    katFieldsMap.put(TransferJobTableRowFieldsEnum.TransferJobSortKeyCatalogName,    CatFieldId.NAME); 
  }


  /**
   * Returns null for an enum with no entry, and also for a null argument, which HashMap looks up
   * without error.
   */
  private static TsjFieldId getTsjFieldId(TransferJobTableRowFieldsEnum id){
    return tsjFieldsMap.get(id);
  }

  private static CatFieldId getKatFieldId(TransferJobTableRowFieldsEnum id){
    return katFieldsMap.get(id);
  }


  /**
   * Get TransferJobField array for input TransferJobTableRowFieldsEnums
   */

  public static TsjFieldId[] getTsjFieldIds(TransferJobTableRowFieldsEnum[] ids){

    List<TsjFieldId> fields = new ArrayList<TsjFieldId>();

    TsjFieldId tempId = null;

    // ids must not be null, because its length is read directly; a null element simply yields no
    // field.
    for(int i = 0; i < ids.length; i++){

      tempId = getTsjFieldId(ids[i]);

      // Unmapped enums are skipped, so the result can be shorter than the input:
      // {TransferJobMessage, TransferJobSortKeyCatalogName} gives {TSJMSGC}.
      if(tempId != null){
        fields.add(tempId);
      }

    }

    // Duplicates are kept: {TransferJobStartDate, TransferJobStartDateStr} gives {TSJSTAD,
    // TSJSTAD}, so code that reads fields by position will meet repeats.
    return fields.toArray(new TsjFieldId[fields.size()]);

  }

  /**
   * Filters the same way as getTsjFieldIds, but against the catalog map. Since that map has one
   * entry, {TransferJobMessage, TransferJobSortKeyCatalogName} gives {NAME}, and an input without
   * the sort-key catalog column gives an empty array.
   */
  public static CatFieldId[] getCatalogFieldIds(TransferJobTableRowFieldsEnum[] ids){

    List<CatFieldId> fields = new ArrayList<CatFieldId>();

    CatFieldId tempId = null;

    for(int i = 0; i < ids.length; i++){

      tempId = getKatFieldId(ids[i]);

      if(tempId != null){
        fields.add(tempId);
      }

    }

    return fields.toArray(new CatFieldId[fields.size()]);

  }
  
}
