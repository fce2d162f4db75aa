/*
 * Feeds the user table with rows. preloadRowDatas fetches all users from the user handler and
 * keeps those that match the current filter in an id-keyed cache, which it returns. loadRowDatas
 * serves the requested keys from that cache and falls back to a single-user load that refills it.
 * handleRowDataUpdate evicts changed ids. The inner value provider turns a user into the text of
 * one column, and the filter reuses it for some columns. The filter column, filter text and sort
 * key are plain state set through setters and read on the next call.
 */
package com.drasalor.lago.views.admin.user;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.user.handler.IUserHandler;
import com.drasalor.lago.lfc.user.model.UserModel;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This is the connection between the desktop table and the underlying data model for the user view.
 */
public class UserDataLoader extends AdminDataLoader implements IDataLoader<UserModel> {
    private final StructuredDataInfo structuredDataInfo;
    /**
     * Cache of the rows currently in the table, keyed by user id. Being a HashMap, its iteration
     * order is not the table's sort order.
     */
    private final Map<Integer, UserModel> usersById;
    /**
     * Starts at -1 and is only stored and returned by this class.
     */
    private int folderKey;
    private final IUserHandler userHandler;
    private final CMDate cmDate;
    private UserColumnEnum filteredColumn;
    private String filterItem;
    private SortKey sortKey;

    public UserDataLoader(CMCursorFactory cursorFactory, IUserHandler userHandler, Locale locale) {
        super(cursorFactory, locale);
        usersById = new HashMap<>();
        folderKey = -1;
        // Name is the default filter column; in preloadRowDatas it falls to the default branch and
        // matches the shown user name.
        filteredColumn = UserColumnEnum.Name;

        // set columns into the structured data info
        structuredDataInfo = createStructuredDataInfo(Arrays.asList(UserColumnEnum.values()));

        // copy the column widths to a new array
        int[] oldColWidths = structuredDataInfo.getColumnWidths();
        // One slot shorter than the old widths, sized for the table after the Clusters column is
        // removed. It is used only inside the branch below.
        int[] newColWidths = new int[oldColWidths.length - 1];

        if (!LagoFeature.CLUSTERS.isVisible()) {
            // re-set the colum widths, when one column is deleted
            int index = 0;
            // Finds the position of Clusters among the column ids. This must happen before
            // removeColumn. If Clusters is absent, index ends at the column count.
            for (String colName : structuredDataInfo.getColumnIds()) {
                if (colName.equals(UserColumnEnum.Clusters.id)) {
                    break;
                }
                index++;
            }
            structuredDataInfo.removeColumn(UserColumnEnum.Clusters);
            // Widths before the removed column are kept, and later ones shift left by one.
            // Example: with 9 columns and Clusters at position 7, new[0..6] = old[0..6] and new[7]
            // = old[8].
            for (int i = 0; i < structuredDataInfo.getColumnIds().length; i++) {
                newColWidths[i] = oldColWidths[i];
                if (i >= index) {
                    newColWidths[i] = oldColWidths[i + 1];
                }
            }
            structuredDataInfo.setColumnWidths(newColWidths);
        }
        this.userHandler = userHandler;
        cmDate = CMDate.getInstance(locale);
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return structuredDataInfo;
    }

    @Override
    public IColumnValueProvider<UserModel> getColumnValueProvider() {
        return new UserColumnValueProvider();
    }

    @Override
    public int getRowKeyLength() {
        // A row is identified by the user id alone; see getRowKey.
        return new BnuKeyObj().numFields();
    }

    @Override
    public int[] getRowKey(UserModel rowData) {
        return new int[]{rowData.getId()};
    }

    @Override
    public SortKey getInitialSorting() {
        // Defaults lazily to sorting by the Name column. A sort key set through setInitialSorting
        // takes precedence.
        if (sortKey == null)
            sortKey = new SortKey(UserColumnEnum.Name.id, false);
        return sortKey;
    }

    @Override
    public void setInitialSorting(SortKey sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public Iterator<UserModel> preloadRowDatas(String sortColumnId) {
        try {
            // Cleared first, so users dropped by the current filter do not linger from an earlier
            // pass.
            usersById.clear();
            List<UserModel> users = userHandler.getUsersForTable();
            for (UserModel user : users) {
                int userId = user.getId();
                // A null or empty filter text keeps every user. With filter text set but no filter
                // column, no user is kept and the table is empty.
                if (!StringTools.isEmpty(filterItem)) {
                    if (filteredColumn != null) {
                        String item;
                        switch (filteredColumn) {
                            case FullName:
                                item = user.getFullName().toLowerCase();
                                break;
                            case Email:
                                item = user.getEmail();
                                break;
                            case Roles:
                                item = userHandler.getRolesString(user, locale);
                                break;
                            case Workgroups:
                                item = userHandler.getWorkgroupString(user, locale);
                                break;
                            case ProjectTypes:
                                item = userHandler.getProjectTypesString(user, locale);
                                break;
                            case Clusters:
                                item = userHandler.getClustersString(user, locale);
                                break;
                            // Name, Phone and LastLogin filters match against the text shown in the column.
                            default:
                                item = getColumnValueProvider().getValue(filteredColumn.id, user);
                                if (item == null) {
                                    item = "";
                                }
                        }
                        // Both sides are lowercased, so the match is a case-insensitive substring
                        // test. Example: filter "AD" matches user name "admin".
                        item = item.toLowerCase();
                        if (item.contains(filterItem.toLowerCase())) {
                            usersById.put(userId, user);
                        }
                    }
                } else {
                    usersById.put(userId, user);
                }
            }
            // Returned in the HashMap's order, not sorted.
            return usersById.values().iterator();
        } catch (ComoException e) {
            // The checked ComoException is rethrown wrapped in an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<UserModel> loadRowDatas(List<IEntryKey> entryKeys) {
        List<UserModel> users = new ArrayList<>();
        for (IEntryKey iEntryKey : entryKeys) {
            // Key part 0 is the user id, matching getRowKey.
            int id = iEntryKey.getKeyPart(0);
            UserModel userFromCache = usersById.get(id);
            if (userFromCache != null) {
                users.add(userFromCache);
            } else {
                // On a cache miss the user is loaded singly and cached without applying the
                // filter. Users the handler does not return are skipped, so the result can be
                // shorter than entryKeys.
                UserModel userFromDb = loadFromDbAndUpdateCache(id);
                if (userFromDb != null) {
                    users.add(userFromDb);
                }
            }
        }
        return users;
    }

    @Override
    public void handleRowDataUpdate(List<String> rowDataKeys) {
        for (String key : rowDataKeys) {
            try {
                // Keys are parsed as decimal user ids. Non-numeric keys are silently ignored.
                Integer id = Integer.valueOf(key);
                usersById.remove(id);
            } catch (NumberFormatException e) {
                // nothing to do here
            }
        }
        // Evicted entries are loaded from the db again on a later retrieval.
    }

    /**
     * getColumnValueProvider creates a new instance on every call. The default filter branch in
     * preloadRowDatas therefore creates one per user.
     */
    private class UserColumnValueProvider implements IColumnValueProvider<UserModel> {
        @Override
        public String getValue(String columnId, UserModel user) {
            String value;
            // columnId must be one of the UserColumnEnum ids. For any other id, getEnum returns
            // null, and switching on null throws NullPointerException.
            UserColumnEnum columnEnum = UserColumnEnum.getEnum(columnId);
            switch (columnEnum) {
                case FullName:
                    value = user.getFullName();
                    break;
                case Email:
                    value = user.getEmail();
                    break;
                case Roles:
                    value = userHandler.getRolesString(user, locale);
                    break;
                case Workgroups:
                    value = userHandler.getWorkgroupString(user, locale);
                    break;
                case ProjectTypes:
                    value = userHandler.getProjectTypesString(user, locale);
                    break;
                case Clusters:
                    value = userHandler.getClustersString(user, locale);
                    break;
                case Name:
                    value = user.getUserName();
                    break;
                case Phone:
                    value = user.getPhone();
                    break;
                case LastLogin:
                    Date lastLogin = user.getLastLogin();
                    // A missing login, or one equal to CMDate's default date, shows as empty text.
                    // Any other value is formatted as date and time for the loader's locale.
                    if (lastLogin == null || lastLogin.equals(CMDate.getDefaultDate())) {
                        value = "";
                    } else {
                        value = cmDate.datetimeToString(lastLogin);
                    }
                    break;
                default:
                    // should never happen as long as column ids are in sync with this class
                    value = "";
                    break;
            }
            return value;
        }

        @Override
        public DateFormat getDateFormat() {
            // The same CMDate instance that formats LastLogin values, so this format matches the
            // column text.
            return cmDate.getDateTimeFormat();
        }
    }

    private UserModel loadFromDbAndUpdateCache(int userId) {
        try {
            // A null result from the handler is returned but not cached.
            UserModel user = userHandler.getUserForTable(userId);
            if (user != null) {
                usersById.put(userId, user);
            }
            return user;
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    public int getFolderKey() {
        return folderKey;
    }

    public void setFolderKey(int folderKey) {
        this.folderKey = folderKey;
    }

    public UserColumnEnum getFilteredColumn() {
        return filteredColumn;
    }

    /**
     * The filter column and filter text only take effect on the next preloadRowDatas call, because
     * that method rebuilds the cache.
     */
    public void setFilteredColumn(UserColumnEnum filteredColumn) {
        this.filteredColumn = filteredColumn;
    }

    public String getFilterItem() {
        return filterItem;
    }

    public void setFilterItem(String filterItem) {
        this.filterItem = filterItem;
    }
}
