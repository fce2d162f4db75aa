/*
 * Collects per-operation call counts and summed times in static arrays indexed by the public id
 * constants. Callers switch recording on with start(), report each measured span through add(id,
 * time), and read a formatted table from writeStats(). reset() replaces both arrays, and stop()
 * turns later add calls into no-ops. All of this state is static and shared by every caller.
 */
package com.drasalor.remotedb.common;

import java.util.Vector;

/**
 * 
 * Hilfsklasse zur Messung von Aufrufzeiten
 *
 */
public class DBProfiler
{
    public final static int Servlet_doPost = 0;
    public final static int JdbcStatement_execute = 1;
    public final static int JdbcResultSet_next = 2;
    public final static int DbCursor_finalize = 3;
    public final static int DbCursor_endSelect = 4;
    public final static int DbCursor_fetchImpl = 5;
    public final static int DbCursor_executeImpl = 6;
    public final static int DbCursorTools_parseBindings = 7;
    public final static int DbCursorTools_getColumnTypes = 8;
    public final static int DbCursorTools_bind = 9;
    public final static int DbCursorTools_writeColumnValue = 10;
    public final static int DbCursor_cancel = 11;

    /**
     * Highest id that add records and writeStats prints, so the table has rows 0 through 10,
     * eleven in all.
     */
    private final static int LastId = 10;

    /**
     * Report labels indexed by the same ids as the counters, so entry i must describe constant i.
     */
    private static final String _aTexts[] = { "RemoteDbServer.doPost()", "JDBC.Statement.execute()", "JDBC.ResultSet.next()",
                                              "DBCursor.finalize()", "DBCursor.endSelect()", "DBCursor.fetchImpl()", "DBCursor.executeImpl()",
                                              "DBCursorTools.parseBindings()", "DBCursorTools.getColumnTypes()", "DBCursorTools.bind()",
                                              "DBCursorTools.getResultColumn()", "DBCursor.cancel()" };

    private static int[] _nCounts = new int[11];    // Anzahl der Aufrufe pro Id
    private static long[] _nTimes = new long[11];   // Summe der Zeiten pro Id
    private static boolean _bActive = false;

    private DBProfiler()
    {
    }


    /**
     * Initialisiert alle internen Strukturen.<br>
     * Darf nur aufgerufen werden, wenn der Thread der einzige
     * Thread ist, der add-Aufrufe macht.
     */
    public static void reset()
    {
        // New zero-filled arrays replace the totals, and the active flag is left unchanged, so
        // recording continues if it was on.
        _nCounts = new int[11];
        _nTimes = new long[11];
    }


    /**
     * Schaltet die Zeitenmessung an.
     */
    public static void start()
    {
        _bActive = true;
    }

    /**
     * Schaltet die Zeitenmessung ab.
     */
    public static void stop()
    {
        _bActive = false;
    }

    /**
     * 
     * @return true, wenn die Zeitenmessung gerade durchgeführt wird, sonst false.
     */
    public static boolean isActive()
    {
        return _bActive;
    }


    /**
     * Addiert die Zeit zur Id und zaehlt den Aufruf, sofern die Messung aktiv ist.
     */
    public static void add(int nId, long nTime)
    {
        // This guard drops ids greater than LastId, and nothing is recorded while inactive. nTime
        // is summed exactly as passed, so its unit is whatever callers use, while the report
        // labels it ms.
        if (_bActive && nId <= LastId)
        {
            _nTimes[nId] += nTime;
            _nCounts[nId]++;
        }
    }


    /**
     * Left-pads with spaces to at least eight characters so numbers line up; e.g. 42 becomes six
     * spaces plus "42", and a nine-digit value comes back unpadded.
     */
    private static String getNumberString(long nNumber)
    {
        String aNumber = Long.toString(nNumber);
        for(; aNumber.length() < 8; )
        {
            aNumber = " " + aNumber;
        }
        return aNumber;
    }

    /**
     * 
     * @return Statistikinformation als ein String-Array.
     */
    public static String[] writeStats()
    {
        Vector<String> aStrArr = new Vector<String>();
        aStrArr.addElement("");
        StringBuilder aLine = new StringBuilder();
        aLine.append("Function");
        // Names are padded to column 50 so the eight-character numbers start under the
        // eight-character "   Calls" header.
        while(aLine.length() < 50)
            aLine.append( ' ');
        aLine.append("   Calls Time spent (ms)");
        aStrArr.addElement(aLine.toString());

        for(int i = 0; i <= LastId; ++i)
        {
            aLine = new StringBuilder();
            aLine.append( _aTexts[i] + " ");
            while(aLine.length() < 50)
                aLine.append( ' ');
            aLine.append( getNumberString(_nCounts[i]) + " ");
            aLine.append( getNumberString(_nTimes[i]) + "       ");
            aStrArr.addElement(aLine.toString());
        }
        // For LastId 10 this copies 13 strings: the leading blank line, the header and eleven
        // rows.
        String aResult[] = new String[aStrArr.size()];
        for(int s = 0; s < aStrArr.size(); ++s)
        {
            aResult[s] = aStrArr.elementAt(s);
        }
        return aResult;
    }

}
