/*
 * Supplies a table of live user processes to the structured-data framework. preloadRowDatas runs a
 * light query that returns only the key field and the current sort field. It is limited to
 * processes flagged as alive whose application is in the filter list. loadRowDatas then loads the
 * full records for the keys the framework asks for. The row accessor and the column value provider
 * turn each transfer object into cell text, formatting dates with the loader's CMDate. A sort key
 * is created on first use and can be replaced through setInitialSorting, and preloading falls back
 * to it when given an unknown column.
 */
package com.drasalor.lago.views.monitor.users.providers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationFlagsEnum;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.model.datasets.EprData;
import com.drasalor.lago.model.datasets.EprKeyObj;
import com.drasalor.lago.views.monitor.users.enums.UserProcessColumnEnum;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.monitor.UserProcessTO;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class UserProcessesDataLoader implements IDataLoader<UserProcessTO>
{
    private final StructuredDataInfo structuredDataInfo;
    private final CMDate cmDate;
    private final CMCursorFactory cursorFactory;
    /**
     * Starts null and is created by getInitialSorting on first use, or set from outside through
     * setInitialSorting.
     */
    private SortKey sortKey;
    /**
     * preloadRowDatas turns each entry into one value of the IN clause on the application column.
     */
    private final List<ApplicationId> applicationFilterList;

    public UserProcessesDataLoader(CMCursorFactory cursorFactory, List<ApplicationId> applicationFilterList, Locale locale)
    {
        SafeGuard.notNull(cursorFactory, "Cursor factory must not be null!");
        SafeGuard.notNull(locale, "Locale must not be null!");

        this.applicationFilterList = applicationFilterList;
        // Covers all four columns from UserProcessColumnEnum, so each id the framework passes back
        // resolves through getEnum.
        this.structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(UserProcessColumnEnum.values()), false, true);
        this.cursorFactory = cursorFactory;
        // Used only by the value provider, to format the logon and update times for this locale.
        this.cmDate = CMDate.getInstance(locale);
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo()
    {
        return structuredDataInfo;
    }

    /**
     * Rows form a flat list: none has children or a parent, and the setters do nothing. Text is
     * delegated to a value provider made once for each accessor, and a null row gets an empty row
     * key.
     */
    public IStructuredSelectPropertyData.IRowDataAccessor<UserProcessTO> getRowDataAccessor()
    {
        return new IStructuredSelectPropertyData.IRowDataAccessor<UserProcessTO>()
        {
            private IColumnValueProvider<UserProcessTO> columnValueProvider = getColumnValueProvider();

            @Override
            public void setText(String columnId, UserProcessTO rowData, String text)
            {

            }

            @Override
            public void setHasChildren(UserProcessTO rowData, boolean hasChildren)
            {

            }

            @Override
            public boolean mayHaveChildren(UserProcessTO rowData)
            {
                return false;
            }

            @Override
            public boolean hasChildren(UserProcessTO rowData)
            {
                return false;
            }

            @Override
            public String getText(String columnId, UserProcessTO rowData)
            {
                return this.columnValueProvider.getValue(columnId, rowData);
            }

            @Override
            public String getRowKey(UserProcessTO rowData)
            {
                return rowData != null ? rowData.getRealKey() : "";
            }

            @Override
            public String getParentRowKey(UserProcessTO rowData)
            {
                return null;
            }
        };
    }

    @Override
    public IColumnValueProvider<UserProcessTO> getColumnValueProvider()
    {
        return new IColumnValueProvider<UserProcessTO>()
        {

            @Override
            public String getValue(String columnId, UserProcessTO rowObject)
            {
                // A column id that is not one of the enum ids leaves the switch unmatched and
                // yields null.
                UserProcessColumnEnum column = UserProcessColumnEnum.getEnum(columnId);
                if(column != null)
                {
                    switch (column)
                    {
                        case ApplicationName:
                            return rowObject.getApplicationId().getCanonicalName();
                        case LogonTime:
                            return cmDate.datetimeToString(rowObject.getLoginTime());
                        case UpdateTime:
                            return cmDate.datetimeToString(rowObject.getLastUpdateTime());
                        case UserName:
                            return rowObject.getUser();
                        default:
                            // NOP
                            break;
                    }
                }

                return null;
            }

            @Override
            public DateFormat getDateFormat()
            {
                return DateFormat.getInstance();
            }
        };
    }

    @Override
    public int getRowKeyLength()
    {
        // The key length is the field count of an empty EprKeyObj, which must agree with the
        // arrays returned by getRowKey.
        return new EprKeyObj().numFields();
    }

    @Override
    public int[] getRowKey(UserProcessTO rowData)
    {
        // The key is the single int id of the process record; loadRowDatas reads it back as key
        // part 0.
        return new int[] {rowData.getId()};
    }

    @Override
    public SortKey getInitialSorting()
    {
        if(sortKey == null)
        {
            sortKey = new SortKey(UserProcessColumnEnum.LogonTime.id, true);
        }

        return sortKey;
    }

    @Override
    public void setInitialSorting(SortKey sortKey)
    {
        this.sortKey = sortKey;
    }

    @Override
    public Comparator<String> getColumnValueComparator(String columnId, boolean descending)
    {
        // No column has its own comparator.
        return null;
    }

    @Override
    public Iterator<UserProcessTO> preloadRowDatas(String sortColumnId)
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            UserProcessColumnEnum sortColumn = UserProcessColumnEnum.getEnum(sortColumnId);

            // An unknown sort id, such as a removed column, falls back to the column of the
            // initial sorting. By default that is LogonTime, which gives the fields {0, 7}.
            if(null == sortColumn)
            {
                sortColumn = UserProcessColumnEnum.getEnum(getInitialSorting().columnId);
            }

            // key field plus the field of the sort column
            int[] fields = new int[]
            {
                    0,
                    sortColumn.getFieldIdx()
            };

            // Adds one key for each filtered application's numeric value, all tested against the
            // epraidi column.
            InClauseCreator inclauseCreator = new InClauseCreator("epraidi");

            for (ApplicationId applicationId : applicationFilterList)
            {
                inclauseCreator.addkey(applicationId.value);
            }

            final EprData data = new EprData();
            final StringBuilder sql = new StringBuilder();

            // For UserName the statement reads as SELECT followed by the names of fields 0 and 16,
            // then FROM epr, the alive-flag test and the IN clause.
            sql.append("SELECT ");
            for (int i = 0 ; i < fields.length ; i++)
            {
                if (i > 0)
                {
                    sql.append(", ");
                }

                sql.append(data.getFieldName(fields[i]));
            }

            sql.append(" FROM epr ");
            // Keeps only registrations whose flag equals the PROCESS_ALIVE value, so ended
            // processes are not listed.
            sql.append(" WHERE eprrfgs = " + ProcessRegistrationFlagsEnum.PROCESS_ALIVE.value + " AND ");
            sql.append(inclauseCreator.getClause());

            sqlAcc.compile(sql.toString());

            sqlAcc.execute();

            List<UserProcessTO> tos = new ArrayList<>();
            // The same EprData is refilled with just the selected fields on each fetch, and a
            // transfer object is built from it before the next row overwrites it.
            while (DataHandler.fetchRow(data, sqlAcc, fields))
            {
                tos.add(UserProcessTO.fromDataSet(data));
            }

            // All rows are collected into a list before the iterator is returned, because
            // try-with-resources closes the cursor as this method exits.
            return tos.iterator();

        }
        catch (ComoException e)
        {
            // The checked ComoException is logged and rethrown unchecked, since the interface
            // method declares none; the cursor is already closed when this runs.
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<UserProcessTO> loadRowDatas(List<IEntryKey> entryKeys)
    {
        // Only key part 0 is used, matching the single-element key built by getRowKey.
        List<EprKeyObj> keys = new ArrayList<>(entryKeys.size());
        for (IEntryKey entryKey : entryKeys)
        {
            keys.add(new EprKeyObj(entryKey.getKeyPart(0)));
        }

        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            DataSetLoader loader = new DataSetLoader(sqlAcc);

            // Loads the full record for each key in one call, and the list overload of fromDataSet
            // turns them into transfer objects.
            List<EprData> datas = loader.load(keys);
            return UserProcessTO.fromDataSet(datas);
        }
        catch (ComoException e)
        {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }



}
