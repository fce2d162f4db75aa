/*
 * Loads user roles from the database for a structured admin table and keeps them in an id-keyed
 * cache. preloadRowDatas empties the cache, fills it with either one folder's roles or all roles,
 * and returns an iterator over it. loadRowDatas then resolves entry keys from the cache, falling
 * back to single-role database reads that also fill the cache. handleRowDataUpdate evicts changed
 * ids so the next lookup rereads them, and column values come from the nested provider, which only
 * knows the Name column.
 */
package com.drasalor.lago.views.admin.role;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.role.RoleLoader;
import com.drasalor.lago.lfc.role.model.RoleConverter;
import com.drasalor.lago.lfc.role.model.RoleModel;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.lago.views.common.DbFunction;
import com.drasalor.lago.views.common.DbTemplate;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RoleDataLoader extends AdminDataLoader implements IDataLoader<RoleModel>
{
    private final StructuredDataInfo structuredDataInfo;
    /**
     * Cache of converted roles by role id, shared by preload, single-role loads and eviction.
     */
    private Map<Integer, RoleModel> userRoleTosById = new HashMap<>();
    /**
     * -1 means no folder, so preloadRowDatas reads every role; set a positive key before
     * preloading to restrict it.
     */
    private int folderKey = -1;
    private SortKey sortKey;

    public RoleDataLoader(CMCursorFactory cursorFactory, Locale locale)
    {
        super(cursorFactory, locale);
        // Table layout is derived from every RoleColumnEnum constant.
        structuredDataInfo = createStructuredDataInfo(Arrays.asList(RoleColumnEnum.values()));
        this.dbTemplate = new DbTemplate(cursorFactory);
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo()
    {
        return this.structuredDataInfo;
    }

    @Override
    public IColumnValueProvider<RoleModel> getColumnValueProvider()
    {
        return new UserRolesColumnValueProvider();
    }

    @Override
    public int getRowKeyLength()
    {
        return new RolKeyObj().numFields();
    }

    @Override
    public int[] getRowKey(RoleModel rowData)
    {
        // Row key is just the role id; loadRowDatas reads it back as key part 0.
        return new int[] { rowData.getId() };
    }

    @Override
    public SortKey getInitialSorting()
    {
        // Defaults lazily to the Name column; a value passed to setInitialSorting replaces it.
        if(sortKey == null)
            sortKey = new SortKey(RoleColumnEnum.Name.id, false);
        return sortKey;
    }

    @Override
    public void setInitialSorting(SortKey sortKey)
    {
        this.sortKey = sortKey;
    }

    @Override
    public Iterator<RoleModel> preloadRowDatas(String sortColumnId)
    {
        // Clearing first keeps roles removed since the last preload out of the result.
        userRoleTosById.clear();
        try {
            return dbTemplate.call(new DbFunction<Iterator<RoleModel>>() {

                @Override
                public Iterator<RoleModel> call(SQLAccess sqlAcc) throws ComoException {
                    RoleLoader reader = new RoleLoader(sqlAcc);
                    List<RolData> roles = Collections.emptyList(); 
                    // Only positive keys select a folder: key 5 reads the roles of HirKeyObj(5,
                    // 0), while 0 or -1 reads all roles.
                    if(0 < getFolderKey()) {
                        roles = reader.getRolesOfFolder(new HirKeyObj(getFolderKey(), 0));
                    } else {
                        roles = reader.getAllRoles();
                    }
                    for(RolData data : roles) { 
                        RoleModel roleTo = RoleConverter.dataSetToModel(data, cursorFactory);
                        int roleId = roleTo.getId();
                        // A duplicate id overwrites the earlier entry, so each id appears once in
                        // the returned iterator.
                        userRoleTosById.put(roleId, roleTo);
                    }
                    
                    // Iteration follows the map's hash order.
                    return userRoleTosById.values().iterator();
                };
            });
        } catch(ComoException e) {
            Logger.APPLICATION.error(e);
            // Database failures are logged and rethrown unchecked, since this overriding method
            // declares no checked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<RoleModel> loadRowDatas(List<IEntryKey> entryKeys)
    {
        // Result keeps the order of entryKeys but skips ids found neither in the cache nor in the
        // database, so it can be shorter than the input.
        List<RoleModel> tos = new ArrayList<>();
        for (IEntryKey iEntryKey : entryKeys) {
            int id = iEntryKey.getKeyPart(0);
            RoleModel roleToFromCache = userRoleTosById.get(id);
            if (roleToFromCache != null) {
                tos.add(roleToFromCache);
            }
            else
            {
                RoleModel roleToFromDb = loadFromDbAndUpdateCache(id);
                if(roleToFromDb != null) {
                    tos.add(roleToFromDb);
                }
            }
        }
        return tos;
    }

    /**
     * Reads one role by id and caches it; returns null when the role does not exist, leaving the
     * cache unchanged.
     */
    private RoleModel loadFromDbAndUpdateCache(int roleId)
    {
        try {
            return dbTemplate.call(new DbFunction<RoleModel>() {
                @Override
                public RoleModel call(SQLAccess sqlAcc) throws ComoException {
                    RoleLoader reader = new RoleLoader(sqlAcc);
                    RolKeyObj roleKey = new RolKeyObj(roleId);
                    RolData roleData = reader.getRole(roleKey);
                    if(roleData != null) {
                        RoleModel roleTo = RoleConverter.dataSetToModel(roleData, cursorFactory);
                        userRoleTosById.put(roleId, roleTo);
                        return roleTo;
                    }
                    return null;
                }
            });
        } catch(ComoException e) {
            // Unlike preloadRowDatas, this path rethrows without logging.
            throw new RuntimeException(e);
        }
    }

    public int getFolderKey() {
        return folderKey;
    }

    public void setFolderKey(int folderKey) {
        this.folderKey = folderKey;
    }

    /**
     * Keys are role ids as decimal strings: "12" evicts id 12, while a non-numeric key such as
     * "abc" is skipped. Evicted roles are reread from the database on the next loadRowDatas.
     */
    @Override
    public void handleRowDataUpdate(List<String> rowDataKeys)
    {
        for (String key : rowDataKeys) {
            try {
                Integer id = Integer.valueOf(key);
                userRoleTosById.remove(id);
            } catch (NumberFormatException e) {
                // ignore
            }
        }
    }

    /**
     * Maps a column id to display text for one role.
     */
    private static class UserRolesColumnValueProvider implements IColumnValueProvider<RoleModel>
    {
        @Override
        public String getValue(String columnId, RoleModel rowObject)
        {
            RoleModel roleTo = rowObject;
            String value;
            try {
                // valueOf throws for ids that are not constant names, which yields an empty string
                // instead.
                RoleColumnEnum columnEnum = RoleColumnEnum.valueOf(columnId);
                switch (columnEnum) {
                    case Name:
                        value = roleTo.getName();
                        break;
                    default:
                        value = ""; 
                        break;
                }
            } catch (IllegalArgumentException e) {
                value = "";
            }
            return value;
        }

        @Override
        public DateFormat getDateFormat()
        {
            return DateFormat.getInstance();
        }
    }
}
