/*
 * Holds what data loaders share: the locale, the cursor factory, a DbTemplate built on that
 * factory and a locale-specific ResourceMgr, all set once in the constructor. Subclasses describe
 * their tables through createStructuredDataInfo and may override the comparator and the row update
 * or deletion hooks, which by default return null or do nothing.
 */
package com.drasalor.lago.views.common;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class BaseDataLoader
{

    // -------------------------------------------------------------------------
    //
    // Members
    //
    // -------------------------------------------------------------------------

    protected final Locale locale;
    /**
     * Built on cursorFactory, so every DbTemplate call opens its cursor from the same factory;
     * unlike cursorFactory it is not final.
     */
    protected DbTemplate   dbTemplate;
    protected final CMCursorFactory cursorFactory;
    protected ResourceMgr   resourceMgr;

    // -------------------------------------------------------------------------
    //
    // Constructors
    //
    // -------------------------------------------------------------------------

    public BaseDataLoader(CMCursorFactory cursorFactory, Locale locale)
    {
        // Both arguments pass through SafeGuard.notNull before any field is assigned or the
        // DbTemplate and ResourceMgr are built.
        SafeGuard.notNull(cursorFactory, "Cursor factory must not be null!");
        SafeGuard.notNull(locale, "Locale must not be null!");

        this.locale = locale;
        this.cursorFactory = cursorFactory;
        this.dbTemplate = new DbTemplate(cursorFactory);
        this.resourceMgr = ResourceMgr.getInstance(locale);
    }

    protected StructuredDataInfo createStructuredDataInfo(final List<? extends IBaseColumn> columns)
    {
        final StructuredDataInfo sDataInfo = new StructuredDataInfo(
                this.locale, columns, false, true);
        // Widths are copied in list order, so width i belongs to column i; an empty list gives an
        // empty width array.
        final int[] columnWidths = new int[columns.size()];
        for (int i = 0; i < columns.size(); i++)
        {
            columnWidths[i] = columns.get(i).getColumnWidth();
        }
        sDataInfo.setColumnWidths(columnWidths);
        return sDataInfo;
    }

    /**
     * Default gives null for any column id and sort direction.
     */
    public Comparator<String> getColumnValueComparator(String columnId, boolean descending)
    {
        return null;
    }

    public void handleRowDataUpdate(List<String> rowDataKeys)
    {
    }

    public void handleRowDeletion(List<String> rowDataKeys)
    {
    }

    public CMCursorFactory getCursorFactory()
    {
        return cursorFactory;
    }

    public Locale getLocale()
    {
        return locale;
    }
}
