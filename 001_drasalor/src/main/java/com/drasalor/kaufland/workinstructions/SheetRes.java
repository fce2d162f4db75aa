/*
 * Holds the German label texts for the sheet header and column titles.
 */
package com.drasalor.kaufland.workinstructions;

final class SheetRes {
    public static String AusgabeVom = "Ausgabe vom";
    public static String KW = "KW";
    public static String WS = "WS";
    public static String BlattNr = "Blatt Nr.";
    public static String Seite = "Seite";
    public static String Titel = "Titel";
    public static String Kennzeichen = "Kennzeichen";
    /**
     * Single-letter titles of the black and colour marker columns.
     */
    public static String Schwarz = "S";
    public static String Farbe = "F";
    public static String Dokument = "Dokument";
    public static String Ausgabe = "Ausgabe";
}
