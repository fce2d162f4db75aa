/*
 * German texts for mail subjects, mail bodies, address prefixes and file-list headers, looked up
 * by the same English keys used in the other language bundles. The _de suffix makes
 * ResourceBundle.getBundle pick this class for a German locale.
 */
package com.drasalor.remotedb.server;

import java.util.ListResourceBundle;

public class RemoteDBServerRes_de extends ListResourceBundle {

  @Override
public Object[][] getContents() {
    return contents;
  }
  /**
   * Each entry is a key and its German text; non-ASCII letters are written as Unicode escapes so
   * the source stays ASCII, and the shipment body ends with a label that a folder name is appended
   * to.
   */
  private Object[][] contents = {
  {"request access mail subject",          "Antrag auf Zugang"},
  {"request access mail body",             "Ein Antrag auf Zugang wurde geschickt von:"},
  {"shipment notification mail subject",   "Versandnachricht"},
  {"shipment notification mail body",      "Es wurden Bilddaten f\u00fcr den Postversand bereitgestellt.\nAngaben zum Empf\u00e4nger befinden sich in der Datei info.txt.\nOrdner: "},
  {"mail subject",                         "Ihre bestellten Bilder"},
  {"email prefix",                         "e-Mail Adresse: "},
  {"address prefix",                       "Postadresse:    "},
  {"mail signature",                       "(Diese Mail wurde vom JPict-Servlet generiert)"},
  {"recipient",                            "Empf\u00e4nger:"},
  {"not delivered",                        " (das gew\u00fcnschte Bild konnte leider nicht geliefert werden)"},
  {"zip list header",                      "die folgenden Dateien wurden im Archiv 'archive.zip' gespeichert:"},
  {"list header",                          "Bildname                                 --> Datei"}
  };
}
