/*
 * Shows one stored check result in a read-only detail panel. The constructor fixes the state,
 * keeps the record and fills the inherited units from it: the key, the status name, the run
 * duration, rows parsed from the record's JSON text, and a download link. The link points to a
 * REST endpoint and carries an encrypted result id. If the record is null, every unit stays as the
 * base class created it. Nothing is ever saved, because saveChangesImpl returns null.
 */
package com.drasalor.maintenance.views.syscheckshis.bridge;

import com.drasalor.lago.model.datasets.CcrData;
import com.drasalor.lago.model.datasets.CcrKeyObj;
import com.drasalor.lago.model.enums.CcrStatusEnum;
import com.drasalor.maintenance.service.syscheckshis.SysChecksHisService;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeState;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

public class SysChecksHisEditController extends SysChecksHisBaseController {

  /**
   * This may be null when the view found no record for the selected key.
   */
  private final CcrData inputData;

  //--------------------------------------------------------------------------------------------
  public SysChecksHisEditController(final CcrData result) {
    // The state is set before the units are filled, so none of the values shown can be edited.
    setState(NxBridgeState.READ_ONLY);

    inputData = result;
    // init must run after inputData is assigned; if it ran earlier, it would see null and fill
    // nothing.
    init();
  }

  //--------------------------------------------------------------------------------------------
  protected void init() {
    // Null check, e.g. if no results available
    if (inputData == null) {
      return;
    }
    // Basic
    unitKey.setValue(String.valueOf(inputData.getCcrkeyi()));
    // The stored status code is mapped to CcrStatusEnum, and the constant's name is shown as text.
    unitStatus.setValue(CcrStatusEnum.getEnum(inputData.getCcrstas()).name());
    // The duration runs from the getCcrerfd timestamp as the start to the getCcrendd timestamp as
    // the end.
    unitDuration.setValue(formatDuration(inputData.getCcrerfd().toInstant(), inputData.getCcrendd().toInstant()));
    // Overview
    String json = inputData.getCcrctnb();
    addOverviewEntries(json);
    //
    String encryptedResultId = SysChecksHisService.encryptCheckResultId(inputData.createKeyObj());
    // The link starts from the current request's context path. With context path /app it becomes
    // /app/rest/syscheckshis/getCheckResultFile?checkResultId=... Spring's fromCurrentContextPath
    // needs a request bound to the current thread, so this must run while a request is being
    // handled.
    String resultUrl = ServletUriComponentsBuilder.fromCurrentContextPath()
                                                  .pathSegment("rest", "syscheckshis")
                                                  .pathSegment("getCheckResultFile")
                                                  .queryParam("checkResultId", encryptedResultId)
                                                  .build()
                                                  .toUriString();
    unitDownloadJson.setHref(resultUrl);
    // This replaces the base class placeholder text once a real link target exists.
    unitDownloadJson.setText("download JSON");
  }

  //--------------------------------------------------------------------------------------------
  @Override
  protected CcrKeyObj saveChangesImpl() {
    // The panel is read-only, so no key is returned for saved changes.
    return null;
  }

  // -------------------------------------------------------------------------------------------
  private static String formatDuration(final Instant start, final Instant end) {
    // Return "-" if end date is before start date
    if (end.isBefore(start)) {
      // An end before the start gives "-" instead of a negative or misleading span.
      return "-";
    }
    //
    Duration duration = Duration.between(start, end).abs();
    long millis  = duration.toMillis();
    long seconds = duration.toSeconds();
    long minutes = duration.toMinutes();
    long hours   = duration.toHours();
    long days    = duration.toDays();
    //
    if (seconds < 1) {
      return millis + " ms";
    } else if (seconds < 60) {
      return seconds + " sec";
    } else if (minutes < 60) {
      return minutes + " min";
    } else if (hours < 24) {
      return hours + (hours == 1 ? " hour" : " hours");
    } else {
      return days + (days == 1 ? " day" : " days");
    }
  }

  // -------------------------------------------------------------------------------------------
  private void addOverviewEntries(final String json) {
    // The JSON is expected to be an object whose "tables" member maps table names to arrays of
    // objects with "field" and "count". Text that is not a JSON object makes this constructor
    // throw.
    JSONObject root = new JSONObject(json);
    // optJSONObject returns null when "tables" is missing or is not an object, and then no rows
    // are added.
    JSONObject tables = root.optJSONObject("tables");
    //
    if (tables == null) {
      return;
    }
    List<String[]> overviewRows = new ArrayList<>();
    //
    List<String> tableNames = tables.keySet().stream()
                                    .sorted(String.CASE_INSENSITIVE_ORDER)
                                    .toList();

    for (String tableName : tableNames) {
      // A table entry whose value is not an array is skipped.
      JSONArray arr = tables.optJSONArray(tableName);
      if (arr == null) {
        continue;
      }
      //
      List<JSONObject> errorItems = new ArrayList<>();
      //
      for (int i = 0; i < arr.length(); i++) {
        // getJSONObject throws if an element of the array is not an object.
        JSONObject o = arr.getJSONObject(i);
        // optInt yields 0 for a missing or non-numeric count, so such items are dropped along with
        // zero counts. For example,
        // {"Orders":[{"field":"date","count":3},{"field":"id","count":0}]} gives the single row
        // Orders, date, 3.
        if (o.optInt("count") 
          > 0) {
          errorItems.add(o);
        }
      }
      // Sort by field name
      errorItems.sort(Comparator.comparing(o -> o.optString("field"), String.CASE_INSENSITIVE_ORDER));
      //
      for (JSONObject entry : errorItems) {
        // The three strings match the header order set by the base class: table, field, count.
        overviewRows.add(new String[] { tableName, entry.optString("field"), String.valueOf(entry.optInt("count")) });
      }
    }
    // Create rows with entries
    for (String[] rowData : overviewRows) {
      unitOverview.addEntry(List.of(rowData));
    }
  }
}
