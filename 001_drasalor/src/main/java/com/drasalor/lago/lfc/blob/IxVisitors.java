package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Container fuer Visitoren, die auf Texten von IxLayObj oder
 * IxTabObj arbeiten.
 */
public class IxVisitors {
    /**
     * Visitor fuer Markierungen.
     */
    public static interface MarkVisitor<T extends IxMarkData> {
        /**
         * Visitiert eine Markierung.
         *
         * @param aMark Zu behandelnde Markierung.
         * @param aColIdx Spaltenindex der Fundstelle (fuer IxTabObj)
         * @param aRowIdx Zeilenindex der Fundstelle (fuer IxTabObj)
         * @return true, wenn weitere Markierungen behandelt werden sollen.
         */
        public abstract boolean visit(T aMark, int aColIdx, int aRowIdx) throws ComoException;
    }
}
