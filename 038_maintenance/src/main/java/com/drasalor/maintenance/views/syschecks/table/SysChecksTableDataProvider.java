/*
 * Implements the provider with database access. Each operation opens its own cursor from the
 * global context, closes it through try-with-resources and wraps ComoException in NxException.
 * Checks and clean-ups handle one item at a time and write the new count and CHECKED state back
 * onto that item. A check run is recorded as a row created with RUNNING status and later updated
 * with end date, final status, total count and a JSON summary grouped by table.
 */
package com.drasalor.maintenance.views.syschecks.table;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.dbconsistency.DBConsistencyTools;
import com.drasalor.lago.model.datasets.CcrData;
import com.drasalor.lago.model.enums.CcrStatusEnum;
import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.netix.component.common.core.NxException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SysChecksTableDataProvider implements ISysChecksTableDataProvider {

  @Override
  public List<ConsistencyItem> loadInfoItems() {
    return DBConsistencyTools.getAvailableChecks().stream()
        .map(ConsistencyItem::new)
        .toList();
  }

  @Override
  public ConsistencyItem check(ConsistencyItem item) {
    try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
      // The tools method takes a list, so the single item is wrapped and the count of the first
      // result is taken.
      int count = DBConsistencyTools.findProblems(sqlAccess, Collections.singletonList(item.getSource())).getFirst().getCount();

      item.setCount(count);
      item.setState(ConsistencyItem.State.CHECKED);

      return item;
    } catch (ComoException e) {
      throw new NxException(e);
    }
  }

  @Override
  public CcrData createCheckResult() {
    try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
      CcrData checkResult = new CcrData();
      checkResult.setCcrerfd(sqlAccess.getCurrentDate());
      // Stays RUNNING with zero problems until updateCheckResult fills in the outcome.
      checkResult.setCcrstas(CcrStatusEnum.RUNNING.value);
      checkResult.setCcrfehi(0);
      checkResult.setCcrbnunamc(LagoGlobalContext.getUser().getBnunamc());

      DataSetTools.insRow(sqlAccess, checkResult, true);

      return checkResult;
    } catch (ComoException e) {
      throw new NxException(e);
    }
  }

  @Override
  public void updateCheckResult(CcrData checkResult, List<ConsistencyItem> items, CcrStatusEnum status) {
    try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
      checkResult.setCcrendd(sqlAccess.getCurrentDate());
      checkResult.setCcrstas(status.value);
      // Total problems across all items: counts 2, 0 and 5 store 7.
      checkResult.setCcrfehi(items.stream().mapToInt(ConsistencyItem::getCount).sum());
      checkResult.setCcrctnb(createCheckResultJsonString(items));
      DataSetTools.updRow(sqlAccess, checkResult);
    } catch (ComoException e) {
      throw new NxException(e);
    }
  }

  /**
   * Builds the same tables-to-items structure as the JSON string below, but as an org.json object;
   * items are sorted by table, then field, ignoring case, and each table gets an array of field,
   * command and count entries.
   */
  JSONObject createCheckResultJson(List<ConsistencyItem> items) {
    JSONObject result = new JSONObject();

    JSONObject tables = new JSONObject();
    result.put("tables", tables);

    items.stream()
        .sorted(Comparator.<ConsistencyItem, String>comparing(item -> item.getSource().getTable(), String.CASE_INSENSITIVE_ORDER)
            .thenComparing(item -> item.getSource().getField(), String.CASE_INSENSITIVE_ORDER)
        )
        .forEach(item -> {
          String tableName = item.getSource().getTable();
          JSONArray tableItems = tables.optJSONArray(tableName);
          if (tableItems == null) {
            tableItems = new JSONArray();
            tables.put(tableName, tableItems);
          }

          JSONObject tableItem = new JSONObject();
          tableItem.put("field", item.getSource().getField());
          tableItem.put("command", item.getSource().getSelectCommand());
          tableItem.put("count", item.getCount());

          tableItems.put(tableItem);
        });

    return result;
  }

  private String createCheckResultJsonString(List<ConsistencyItem> items) {
    List<ConsistencyItem> sortedItems = items.stream()
      .sorted(Comparator.<ConsistencyItem, String>comparing(item -> item.getSource().getTable(), String.CASE_INSENSITIVE_ORDER)
          .thenComparing(item -> item.getSource().getField(), String.CASE_INSENSITIVE_ORDER))
      .toList();

    // LinkedHashMap keeps tables in the sorted order of their first item, so tables a and B
    // serialize as a, then B.
    Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    for (ConsistencyItem item : sortedItems) {
      // Map.of rejects null values, so an item with a null field or command throws
      // NullPointerException here.
      tables.computeIfAbsent(item.getSource().getTable(), key -> new ArrayList<>())
          .add(Map.of("field", item.getSource().getField(), "command", item.getSource().getSelectCommand(), "count", item.getCount()));
    }

    try {
      return (new ObjectMapper()).writeValueAsString(Map.of("tables", tables));
    } catch (JsonProcessingException e) {
      throw new NxException(e);
    }
  }

  @Override
  public void fixProblems(ConsistencyItem item) {
    try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
      DBConsistencyTools.cleanup(sqlAccess, Collections.singletonList(item.getSource()));
      // The count is set to zero after clean-up without running the check again.
      item.setCount(0);
      item.setState(ConsistencyItem.State.CHECKED);
    } catch (ComoException e) {
      throw new NxException(e);
    }
  }

}
