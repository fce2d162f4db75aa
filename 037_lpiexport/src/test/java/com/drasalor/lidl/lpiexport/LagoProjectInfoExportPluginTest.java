/*
 * Fills the lago schema with two projects, their documents, one image and five LFS file rows, then
 * schedules the export plug-in for the next minute. It waits until the log in the export directory
 * says done, then checks the fallback file of cluster A. That file must list only the document of
 * the project in work and the image's two files in LFS1: document lines, an empty line, then image
 * lines.
 */
package com.drasalor.lidl.lpiexport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.LocalTime;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bus starts the plug-in from its jar (database lago_bus21_lpi of scripts/create-db.sh); at the
 * scheduled minute it writes the LFS keys of the in-work documents and of the images per cluster.
 */
class LagoProjectInfoExportPluginTest
{
  @TempDir
  Path dir;

  @Test
  void scheduledRunWritesTheFallbackInfoOfTheCluster() throws Exception
  {
    // Lets PluginTestBus prepare the database before it is filled directly over JDBC.
    PluginTestBus.database("lago_bus21_lpi");
    try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_bus21_lpi", "postgres", "");
        Statement st = con.createStatement())
    {
      st.execute("SET search_path = lago");
      // One execute runs all the deletes in order. Emptying these tables makes the expected file
      // depend only on the rows below.
      st.execute("DELETE FROM kat; DELETE FROM kav; DELETE FROM dok; DELETE FROM dvf; DELETE FROM bld; DELETE FROM bid;"
          + " DELETE FROM lfi");
      // project 1 in work, project 2 closed: only the document of project 1 is listed
      st.execute("INSERT INTO kat (katkeyi, katktykeyi, katbezc, katspes) VALUES (1, 1, 'Week 12', 0), (2, 1, 'Week 11', 1)");
      // Each project has one section: North belongs to project 1 and South to project 2.
      st.execute("INSERT INTO kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (11, 1, 1, 'North'), (12, 2, 1, 'South')");
      // Document 21 lies in section 11 of project 1, with 1 and 2 in doksnei and doksnli. Through
      // dokdvakeyi 31 it links to dvf row 41, whose key is the lfifidi of a doc file.
      st.execute("INSERT INTO dok (dokkeyi, dokkavkeyi, dokkatkeyi, dokvgbkeyi, doksnei, doksnli, dokdvakeyi)"
          + " VALUES (21, 11, 1, 1, 1, 2, 31), (22, 12, 2, 1, 3, 4, 32)");
      st.execute("INSERT INTO dvf (dvfkeyi, dvfdvakeyi, dvfkavkeyi) VALUES (41, 31, 11), (42, 32, 12)");
      st.execute("INSERT INTO bid (bidkeyi, bidvnrs, bidfnmc) VALUES (51, 1, 'apple.jpg')");
      // Image 61 points at bid 51, so its lines carry the file name apple.jpg.
      st.execute("INSERT INTO bld (bldkeyi, bldbtykeyi, bldbezc, bldbidkeyi) VALUES (61, 1, 'Apple', 51)");
      // lfs 1 = LFS1, lft 4 = doc, 1 = hires, 2 = prev; a file in LFS2 is not listed
      st.execute("INSERT INTO lfi (lfifidi, lfilftkeyi, lfilfskeyi, lfivnri, lfisnps, lfimsts) VALUES"
          + " (41, 4, 1, 1, 0, 0), (42, 4, 1, 1, 0, 0), (61, 1, 1, 1, 0, 0), (61, 2, 1, 1, 0, 0), (61, 2, 2, 1, 0, 0)");
    }
    Path export = Files.createDirectories(dir.resolve("export"));
    PluginTestBus.writePluginJar(dir, "lpiexport.jar", LagoProjectInfoExportPlugin.class);

    CMApplicationContext appCtx = PluginTestBus.context(dir);
    Properties props = appCtx.getApplicationProperties();
    // The schedule names the next minute's hour and a two-digit minute: at 9:58 it ends in 9:59.
    // LocalTime wraps 23:59 to 0:00.
    LocalTime next = LocalTime.now().plusMinutes(1);
    props.setProperty("lpiexport.Enabled", "true");
    props.setProperty("lpiexport.ExportPath", export.toString());
    props.setProperty("lpiexport.Schedule", "0-6 " + next.getHour() + ":" + String.format("%02d", next.getMinute()));
    // Cluster A reads only LFS1, so the prev file in file system 2 is left out, and the output
    // goes under export/A.
    props.setProperty("lpiexport.ClusterLfs[A]", "LFS1");
    LMBCore core = PluginTestBus.start(appCtx);
    Path log = export.resolve("lpiexport.log");
    try
    {
      // Up to 900 rounds of 100 ms, about 90 seconds, which covers the wait for the next minute.
      // The log is read only once it exists.
      for (int i = 0; i < 900 && !(Files.exists(log) && Files.readString(log).contains("done")); i++)
      {
        Thread.sleep(100);
      }
    }
    finally
    {
      // The bus stops even when the wait failed, before the file is checked.
      core.stop();
    }
    // Trace of the doc line: type doc, dvf key 41, project Week 12, section North, then 1 and 2
    // from doksnei and doksnli. Project 2's document is missing because that project is closed.
    assertEquals(List.of("doc,41,Week 12,North,1,2", "", "hires,61,apple.jpg", "prev,61,apple.jpg"),
        Files.readAllLines(export.resolve("A").resolve("LAGOFallbackInfo_A.txt")));
  }
}
