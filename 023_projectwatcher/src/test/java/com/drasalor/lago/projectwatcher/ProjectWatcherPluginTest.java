/*
 * Seeds five projects in lago_bus21_prw with valid-to dates 5, 20, 20, 1 and 20 days in the past;
 * project 3 has an open document through variant 31, and project 5 is already done. The plug-in is
 * then scheduled for the next minute with a done offset of 2 and a closed offset of 10. The test
 * polls until project 5 reaches state 1, reads once more and expects: 1 done (5 > 2), 2 closed (20
 * > 10), 3 unchanged because of its open document, 4 unchanged (1 < 2), and 5 moved from done to
 * closed.
 */
package com.drasalor.lago.projectwatcher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalTime;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bus starts the plug-in from its jar (database lago_bus21_prw of scripts/create-db.sh); at the
 * scheduled minute projects past valid-to + SetDoneOffset get DONE, past + SetClosedOffset CLOSED, unless a
 * document of theirs is open.
 */
class ProjectWatcherPluginTest {

  @TempDir
  Path dir;

  @Test
  void scheduledRunSetsExpiredProjectsDoneOrClosed() throws Exception {
    PluginTestBus.database("lago_bus21_prw");
    try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_bus21_prw", "postgres", "");
        Statement st = con.createStatement()) {
      st.execute("SET search_path = lago");
      // Clearing these tables keeps rows from earlier runs out of the state map read below.
      st.execute("DELETE FROM kat; DELETE FROM kav; DELETE FROM dvf");
      // katspes 0 in work, 2 done; valid-to 5 / 20 / 20 (open document) / 1 days ago, done 20 days ago
      st.execute("INSERT INTO kat (katkeyi, katktykeyi, katbezc, katspes, katvtod) VALUES"
          + " (1, 1, 'five', 0, now() - interval '5 days'), (2, 1, 'twenty', 0, now() - interval '20 days'),"
          + " (3, 1, 'open', 0, now() - interval '20 days'), (4, 1, 'one', 0, now() - interval '1 day'),"
          + " (5, 1, 'done', 2, now() - interval '20 days')");
      st.execute("INSERT INTO kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (31, 3, 1, 'North')");
      // The document row points to variant 31, which belongs to project 3, so that project counts
      // as having an open document.
      st.execute("INSERT INTO dvf (dvfkeyi, dvfdvakeyi, dvfkavkeyi, dvfbenc) VALUES (41, 1, 31, 'EDITOR')");
    }
    PluginTestBus.writePluginJar(dir, "projectwatcher.jar", ProjectWatcherPlugin.class);
    CMApplicationContext appCtx = PluginTestBus.context(dir);
    Properties props = appCtx.getApplicationProperties();
    // LocalTime wraps at midnight: a start at 23:59 schedules 0:00.
    LocalTime next = LocalTime.now().plusMinutes(1);
    props.setProperty("projectwatcher.Enabled", "true");
    // The hour is written without padding and the minute with two digits, e.g. 9:05 gives "0-6
    // 9:05".
    props.setProperty("projectwatcher.Schedule", "0-6 " + next.getHour() + ":" + String.format("%02d", next.getMinute()));
    props.setProperty("projectwatcher.ValidToFieldName", "katvtod");
    props.setProperty("projectwatcher.SetDoneOffset", "2");
    props.setProperty("projectwatcher.SetClosedOffset", "10");
    LMBCore core = PluginTestBus.start(appCtx);
    Map<Integer, Integer> states = new TreeMap<>();
    try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_bus21_prw", "postgres", "");
        Statement st = con.createStatement()) {
      // Runs at most 900 polls 100 ms apart (about 90 seconds); Integer.valueOf(1).equals stays
      // false while key 5 is still absent from the map.
      for (int i = 0; i < 900 && !Integer.valueOf(1).equals(states.get(5)); i++) {
        Thread.sleep(100);
        try (ResultSet rs = st.executeQuery("SELECT katkeyi, katspes FROM lago.kat")) {
          while (rs.next()) {
            states.put(rs.getInt(1), rs.getInt(2));
          }
        }
      }
      // Waits briefly and reads again so the map also holds rows updated after project 5's change
      // was seen.
      Thread.sleep(500);
      try (ResultSet rs = st.executeQuery("SELECT katkeyi, katspes FROM lago.kat")) {
        while (rs.next()) {
          states.put(rs.getInt(1), rs.getInt(2));
        }
      }
    } finally {
      // The bus is stopped even when the polling fails.
      core.stop();
    }
    // 1 CLOSED, 2 DONE (KatspesEnum)
    assertEquals(Map.of(1, 2, 2, 1, 3, 0, 4, 0, 5, 1), states);
  }
}
