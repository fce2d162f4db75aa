/*
 * German texts for the numeric remote database error codes, stored as rows keyed by the decimal
 * string of each code. getErrorText turns the code into that same string form and looks it up
 * through the inherited getObject, casting the result to String, so keys and codes must keep the
 * same format for a lookup to match.
 */
package com.drasalor.remotedb.common;

import com.drasalor.common.remotedb.util.RemoteDBError;

public class Errors_de extends RemoteDBError
{
	/**
	 * Each row pairs the key Integer.toString(n) with its text, so code 6 is found under "6"; that
	 * text contains an embedded line break.
	 */
	private Object[][] contents =
			{
					{Integer.toString(0), "Kein Fehler."},
					{Integer.toString(1), "Interner Server Fehler."},
					{Integer.toString(2), "Benutzerberechtigung fehlgeschlagen, Zugriff verweigert."},
					{Integer.toString(3), "Es wurde keine gültige Session-ID übermittelt."},
					{Integer.toString(4), "Die Verbindung zum Server konnte nicht hergestellt werden."},
					{Integer.toString(5), "Das gesendete Kommando wird vom Server nicht unterstützt."},
					{Integer.toString(6), "Der Server kann Ihre Anfrage momentan nicht bearbeiten.\nBitte versuchen Sie es später noch einmal."},
					{Integer.toString(7), "Der Datenbankname ist ungültig."},
					{Integer.toString(8), "Herstellerspezifischer Fehlercode."},
					{Integer.toString(9), "Fehler beim Lesen des Eingabe- oder Schreiben des Ausgabe-Streams."},
					{Integer.toString(10), "Verschachtelter Aufruf eines Kommandos."},
					{Integer.toString(11), "Fortsetzung oder Abbruch eines nicht existierenden ausstehenden Kommandos."},
					{Integer.toString(12), "Das Servlet bearbeitet das Kommando."},
					{Integer.toString(13), "Der Server hat die Ausführung des übertragenen Befehls verboten."},
                    {Integer.toString(14), "Passwort erfüllt nicht die vorgeschriebene Passwort Policy."},
                    {Integer.toString(15), "Ihr Passwort muss in regelmäßigen Abständen geändert werden."}
			};

	@Override
	public String getErrorText(int nErrorCode)
	{
		return (String) getObject(Integer.toString(nErrorCode));
	}

	/**
	 * Hands the rows to the inherited lookup; the array itself is returned, not a copy.
	 */
	public Object[][] getContents()
	{
		return contents;
	}
}
