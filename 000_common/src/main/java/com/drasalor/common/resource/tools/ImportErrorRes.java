/*
 * Maps import error numbers to fixed English and German texts. getMessage looks the number up in
 * an immutable table and takes the German text only when the locale's language is "de", and the
 * English text otherwise. A number with no entry gives null, so callers must supply their own
 * fallback text.
 */
package com.drasalor.common.resource.tools;

import java.util.Locale;
import java.util.Map;

/**
 * Texts of the standard import error numbers, in English and German.
 */
public final class ImportErrorRes {

	/**
	 * Each value is a two-element array with English at index 0 and German at index 1, and
	 * getMessage relies on that order. Map.ofEntries builds an immutable map and rejects duplicate
	 * keys with IllegalArgumentException, so entering a number twice breaks class initialization.
	 * The numbers are sparse (122 jumps to 130), and a map lookup handles those gaps without
	 * holes.
	 */
	private static final Map<Integer, String[]> TEXTS = Map.ofEntries(
		Map.entry(120, new String[] { "Import configuration error", "Fehler in der Importkonfiguration" }),
		Map.entry(121, new String[] { "Too few fields in line", "Zu wenige Felder in der Zeile" }),
		Map.entry(122, new String[] { "Import stopped: too many faulty lines", "Import abgebrochen: zu viele fehlerhafte Zeilen" }),
		Map.entry(130, new String[] { "Invalid number", "Ung\u00fcltige Zahl" }),
		Map.entry(131, new String[] { "Invalid date", "Ung\u00fcltiges Datum" }),
		Map.entry(132, new String[] { "Invalid amount", "Ung\u00fcltiger Betrag" }),
		Map.entry(133, new String[] { "Invalid boolean value", "Ung\u00fcltiger Wahrheitswert" }),
		Map.entry(134, new String[] { "Invalid field", "Ung\u00fcltiges Feld" }),
		Map.entry(135, new String[] { "Required fields are empty", "Pflichtfelder sind leer" }),
		Map.entry(140, new String[] { "Menu not found", "Men\u00fc nicht gefunden" }),
		Map.entry(141, new String[] { "Menu item not found", "Men\u00fceintrag nicht gefunden" }),
		Map.entry(150, new String[] { "Catalog missing", "Katalog fehlt" }),
		Map.entry(151, new String[] { "Object not found", "Objekt nicht gefunden" }),
		Map.entry(152, new String[] { "Object not unique", "Objekt nicht eindeutig" }),
		Map.entry(153, new String[] { "Key not unique", "Schl\u00fcssel nicht eindeutig" }),
		Map.entry(160, new String[] { "Value missing", "Wert fehlt" }),
		Map.entry(161, new String[] { "Referenced object not found", "Referenziertes Objekt nicht gefunden" }),
		Map.entry(170, new String[] { "Inconsistent data", "Inkonsistente Daten" }),
		Map.entry(171, new String[] { "Key fields differ", "Schl\u00fcsselfelder weichen ab" }),
		Map.entry(202, new String[] { "Catalog not updated", "Katalog nicht aktualisiert" }),
		Map.entry(210, new String[] { "Variant type not found", "Variantentyp nicht gefunden" }),
		Map.entry(220, new String[] { "Article type not found", "Artikeltyp nicht gefunden" }),
		Map.entry(221, new String[] { "Element type not found", "Elementtyp nicht gefunden" }),
		Map.entry(222, new String[] { "Property type not found", "Eigenschaftstyp nicht gefunden" }),
		Map.entry(230, new String[] { "Unknown attribute", "Unbekanntes Attribut" }),
		Map.entry(231, new String[] { "Assigned field missing", "Zugeordnetes Feld fehlt" }),
		Map.entry(240, new String[] { "Invalid page range", "Ung\u00fcltiger Seitenbereich" }),
		Map.entry(242, new String[] { "Invalid assignment", "Ung\u00fcltige Zuordnung" }),
		Map.entry(250, new String[] { "Invalid type", "Ung\u00fcltiger Typ" }),
		Map.entry(251, new String[] { "Component not created", "Baustein nicht erstellt" }),
		Map.entry(262, new String[] { "Menus of source and target property differ", "Men\u00fcs von Quell- und Zieleigenschaft verschieden" }),
		Map.entry(263, new String[] { "Menu value missing in target property", "Men\u00fcwert fehlt in Zieleigenschaft" }),
		Map.entry(264, new String[] { "Property not unique", "Eigenschaft nicht eindeutig" }));

	/**
	 * Private so the class only offers its static lookup and is not instantiated from outside.
	 */
	private ImportErrorRes() {
	}

	/** The text of the number, or null if there is none. */
	public static String getMessage(final int number, final Locale locale) {
		// The int is autoboxed to an Integer for the lookup, and a number not in the table, such
		// as 123, gives null.
		final String[] texts = TEXTS.get(number);
		// A null locale and any language other than "de" fall back to English. Only the language
		// is compared, so for 131, both Locale.GERMAN and Locale.of("de", "CH") give "Ungültiges
		// Datum", while Locale.FRENCH gives "Invalid date".
		return texts == null ? null : texts[locale != null && "de".equals(locale.getLanguage()) ? 1 : 0];
	}
}
