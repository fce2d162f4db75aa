/*
 * Reads, creates, updates and deletes link categories in the lca table and turns its rows into
 * LinkCategoryModel objects through LinkCategoryConverter. Each public database operation wraps
 * its work in a DbFunction or DbProcedure and hands it to one DbTemplate built from the cursor
 * factory, which supplies the SQLAccess the work runs with. The handler holds a context project
 * type id, set through setContextProjectTypeId and read by create, save and the table loaders; it
 * is 0 until set. Deleting a category also removes its lpz rows and the loz rows that hang off
 * them.
 */
package com.drasalor.lago.lfc.linkcategory.handler;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.linkcategory.LinkCategoryLoader;
import com.drasalor.lago.lfc.linkcategory.TypeModeRangeCombi;
import com.drasalor.lago.lfc.linkcategory.TypeModeRangeOptions;
import com.drasalor.lago.lfc.linkcategory.model.LinkCategoryConverter;
import com.drasalor.lago.lfc.linkcategory.model.LinkCategoryModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LcaKeyObj;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.views.admin.IdAndNameModel;
import com.drasalor.lago.views.common.DbFunction;
import com.drasalor.lago.views.common.DbProcedure;
import com.drasalor.lago.views.common.DbTemplate;
import com.drasalor.lago.views.common.ProjectTypeContextAware;
import com.drasalor.webservices.common.lfc.common.comparators.DataSetStringComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Handler for link categories.
 */
public class LinkCategoryHandler
        implements ILinkCategoryHandler, ProjectTypeContextAware
{

    private CMCursorFactory cursorFactory;

    /**
     * Used both for the resource texts and for the locale-aware sorting of loaded categories.
     */
    private Locale locale;

    private ResourceMgr resourceMgr;

    /**
     * Defaults to 0 until setContextProjectTypeId is called; create, the name checks in save and
     * the table loaders all read it.
     */
    private int contextProjectTypeId;

    private DbTemplate dbTemplate;

    /**
     * Starts empty; getAvailableLinkTypes turns its entries into id and name models, and
     * getLinkTypeCache hands the same map to the package.
     */
    private Map<Integer, String> linkTypeCache;

    public LinkCategoryHandler(CMCursorFactory cursorFactory, Locale locale)
    {
        this.cursorFactory = cursorFactory;
        this.locale = locale;
        this.resourceMgr = ResourceMgr.getInstance(locale);
        // Built once here, so every database call of this handler goes through the same template
        // and cursor factory.
        this.dbTemplate = new DbTemplate(this.cursorFactory);
        this.linkTypeCache = new HashMap<>();
    }

    @Override
    public int getContextProjectTypeId()
    {
        return this.contextProjectTypeId;
    }

    @Override
    public void setContextProjectTypeId(int projectTypeId)
    {
        this.contextProjectTypeId = projectTypeId;
    }

    @Override
    public LinkCategoryModel getById(int id) throws ComoException
    {
        // Yields null, not an exception, when no lca row has the given key.
        DbFunction<LinkCategoryModel> loadLcaData = new DbFunction<LinkCategoryModel>()
        {

            @Override
            public LinkCategoryModel call(SQLAccess sqlAcc) throws ComoException
            {
                LcaData lcaData = LinkCategoryHandler.this.loadLcaDataById(id, sqlAcc);
                if (lcaData != null)
                {
                    return LinkCategoryConverter.dataSetToModel(lcaData);
                }
                return null;
            }

        };

        return this.dbTemplate.call(loadLcaData);
    }

    /**
     * Only the key is set before selRow, which fills the remaining fields; a false result from
     * selRow means no row matched and gives null.
     */
    private LcaData loadLcaDataById(int id, SQLAccess sqlAcc) throws ComoException
    {
        LcaData lcaData = new LcaData();
        lcaData.setLcakeyi(id);
        if (DataHandler.selRow(lcaData, sqlAcc) == false)
        {
            return null;
        }
        return lcaData;
    }

    /**
     * Creates an initial link category with default values.
     */
    @Override
    public LinkCategoryModel create()
    {
        // Builds the model only in memory; nothing reaches the database until save is called.
        LinkCategoryModel model = LinkCategoryConverter.createEmptyModel();

        // Type, import mode and range all come from a single combination of the initial options.
        TypeModeRangeCombi initialCombi = TypeModeRangeOptions.getInitialOptions().getCombi();
        model.setLinkType(initialCombi.getType());
        model.setImportMode(initialCombi.getMode());
        model.setLinkRange(initialCombi.getRange());

        // Taken from the context, so the project type must be set on the handler before create is
        // called.
        model.setProjectTypeId(this.contextProjectTypeId);

        return model;
    }

    @Override
    public void delete(int linkCategoryId) throws ComoException
    {
        // The procedure below runs with the template's SQLAccess; the overload it calls opens its
        // own transaction only when that access is not already in one.
        DbProcedure deleteLinkCategory = new DbProcedure()
        {

            @Override
            public void run(SQLAccess sqlAcc) throws ComoException
            {
                LcaKeyObj linkCategoryKey = new LcaKeyObj(linkCategoryId);
                delete(sqlAcc, linkCategoryKey);
            }
        };

        this.dbTemplate.run(deleteLinkCategory);
    }

    @JUnitSQL(params = ":1i=1")
    private static final String DELETE_LPZ = "DELETE FROM lpz WHERE lpzlcakeyi = :1";

    @JUnitSQL(params = ":1i=1")
    private static final String DELETE_LOZ = "DELETE FROM loz WHERE lozlpzkeyi IN (SELECT lpzkeyi FROM lpz WHERE lpzlcakeyi = :1)";

    /**
     * Deletes an existing link category.
     * <ol>
     * <li>delete lca</li>
     * <li>delete loz for lpz</li>
     * <li>delete lpz</li>
     * </ol>
     */
    public void delete(SQLAccess sqlAcc, LcaKeyObj linkCategoryKey) throws ComoException
    {
        // Tracks whether this method began the transaction, so it commits or rolls back only its
        // own work and leaves a caller's transaction to the caller.
        boolean isOwnTransaction = false;
        try
        {
            if (sqlAcc.isInTransaction() == false)
            {
                sqlAcc.beginWork();
                isOwnTransaction = true;
            }

            // Removing the lca row first does not affect the next two statements, since they match
            // on the category id value rather than on the lca row.
            DataHandler.delRow(linkCategoryKey, sqlAcc);

            // DELETE_LOZ must run before DELETE_LPZ: its subquery finds loz rows through the lpz
            // rows of this category, and once those lpz rows are gone it would match nothing and
            // leave the loz rows behind.
            sqlAcc.compile(DELETE_LOZ);
            sqlAcc.bind(0, linkCategoryKey.getLcakeyi());
            sqlAcc.execute();

            sqlAcc.compile(DELETE_LPZ);
            sqlAcc.bind(0, linkCategoryKey.getLcakeyi());
            sqlAcc.execute();

            if (isOwnTransaction)
            {
                sqlAcc.commit();
            }
        }
        catch (Exception e)
        {
            // A failure during rollback is swallowed so that the original exception is the one
            // passed on.
            try
            {
                if (isOwnTransaction)
                {
                    sqlAcc.rollBack();
                }
            }
            catch (ComoException cme)
            {
                ;
            }

            // A ComoException is rethrown unchanged; any other exception is wrapped with
            // ErrorType.UNDEFINED and keeps the original as its cause.
            if (e instanceof ComoException)
            {
                throw (ComoException) e;
            }

            throw new ComoException("Could not delete link category.", ErrorType.UNDEFINED, e);
        }
    }

    /**
     * Get all available link categories from lca for the current project type.
     */
    @Override
    public List<LinkCategoryModel> getLinkCategoriesFromTable() throws ComoException
    {
        this.clearNameCaches();
        DbFunction<List<LinkCategoryModel>> getLinkCategories = new DbFunction<List<LinkCategoryModel>>()
        {
            @Override
            public List<LinkCategoryModel> call(SQLAccess sqlAcc) throws ComoException
            {
                // The key is built when the template runs the function, so it uses the context
                // project type id current at that moment.
                KtyKeyObj projectTypeKey = createCurrentProjectTypeKey();
                return loadLinkCategoriesForProjectType(sqlAcc, projectTypeKey);
            }
        };

        return this.dbTemplate.call(getLinkCategories);
    }

    @Override
    public List<LinkCategoryModel> getLinkCategoriesForProjectType(final int projectTypeId) throws ComoException
    {
        // Uses the given project type id instead of the handler's context id.
        final KtyKeyObj projectTypeKey = new KtyKeyObj();
        projectTypeKey.setKtykeyi(projectTypeId);

        DbFunction<List<LinkCategoryModel>> getForProjectType = new DbFunction<List<LinkCategoryModel>>()
        {
            @Override
            public List<LinkCategoryModel> call(SQLAccess sqlAcc) throws ComoException
            {
                return loadLinkCategoriesForProjectType(sqlAcc, projectTypeKey);
            }
        };

        return this.dbTemplate.call(getForProjectType);
    }

    private List<LinkCategoryModel> loadLinkCategoriesForProjectType(SQLAccess sqlAcc, KtyKeyObj projectTypeKey)
            throws ComoException
    {
        LcaData[] lcaDatas = LinkCategoryLoader.getLinkCategories(sqlAcc, projectTypeKey);
        // Sorts the loaded rows in place with a locale-aware string comparison on field index 2,
        // so the returned models keep that order; the converter gets the same SQLAccess for any
        // reads it needs.
        Arrays.sort(lcaDatas, new DataSetStringComparator(this.locale, 2));
        return LinkCategoryConverter.dataSetsToModels(sqlAcc, Arrays.asList(lcaDatas));
    }

    @Override
    public String mayDeleteLinkCategory(final int linkCategoryId) throws ComoException
    {
        final LcaKeyObj lcaKeyObj = new LcaKeyObj(linkCategoryId);

        // Counts lnk rows that reference the category; any count above zero blocks deletion.
        boolean inUse = this.dbTemplate.call(sqlAcc -> {
            return isInUse(sqlAcc, lcaKeyObj);
        });

        if (inUse)
        {
            // The reason text is resolved in the handler's locale.
            return this.resourceMgr.getText(CommonResourcesResId.LinkCategoryInUse);
        }

        // Not in use, so no reason to prohibit delete.
        return "";
    }

    private static boolean isInUse(SQLAccess sqlAcc, LcaKeyObj linkCategoryKey) throws ComoException
    {
        // If the query yields no row, count stays 0 and the category counts as unused; endSelect
        // closes the select before the result is returned.
        String cmd = "SELECT COUNT(*) FROM lnk WHERE lnklcakeyi = :1";
        int count = 0;
        sqlAcc.compile(cmd);
        sqlAcc.bind(0, linkCategoryKey.getLcakeyi());
        sqlAcc.execute();
        if (sqlAcc.fetch())
        {
            count = sqlAcc.getLongValue(0);
        }
        sqlAcc.endSelect();
        return count > 0;
    }

    /**
     * Checks if the name is already used for a certain type.
     */
    public static boolean isNameUsed(SQLAccess sqlAcc, KtyKeyObj catalogTypeKey, String name) throws ComoException
    {
        // The %UPPER% placeholder appears twice and String.replace swaps both for the database's
        // own upper-case function, so the compare ignores letter case: "Main" and "MAIN" count as
        // the same name.
        String cmd = "SELECT COUNT(lcabezc) FROM lca WHERE lcaktykeyi = :1 AND " +
                "%UPPER%(lcabezc) = %UPPER%(:2)";
        cmd = cmd.replace("%UPPER%", sqlAcc.getDb().getUpperFunc());
        int count = 0;
        sqlAcc.compile(cmd);
        sqlAcc.bind(0, catalogTypeKey.getKtykeyi());
        sqlAcc.bind(1, name);
        sqlAcc.execute();
        if (sqlAcc.fetch())
        {
            count = sqlAcc.getLongValue(0);
        }
        sqlAcc.endSelect();
        return count > 0;
    }

    Map<Integer, String> getLinkTypeCache()
    {
        return this.linkTypeCache;
    }

    /**
     * Returns the link types which are contained in the cache as List<IdAndNameModel>
     */
    public List<IdAndNameModel> getAvailableLinkTypes()
    {
        // The cache is a HashMap, so the list follows no defined order.
        List<IdAndNameModel> models = new ArrayList<>();
        Map<Integer, String> linkTypeCache = this.getLinkTypeCache();
        for (Map.Entry<Integer, String> entry : linkTypeCache.entrySet())
        {
            models.add(new IdAndNameModel(entry.getKey(), entry.getValue()));
        }
        return models;
    }

    /**
     * Creates a new link category in database.
     */
    public static LcaData insert(SQLAccess sqlAcc, LcaData linkCategory) throws ComoException
    {
        // Setting the key to 0 before insRow lets the insert assign a new key; save reads
        // getLcakeyi afterwards as the new id.
        linkCategory.setLcakeyi(0);
        DataHandler.insRow(linkCategory, sqlAcc, true);
        return linkCategory;
    }

    @Override
    public LinkCategoryModel save(final LinkCategoryModel linkCategoryModel) throws ComoException
    {
        // A null model is rejected before any conversion or database work.
        SafeGuard.notNull(linkCategoryModel, "Link category must not be null!");

        final LcaData lcaData = LinkCategoryConverter.modelToDataSet(linkCategoryModel);

        // Handle optional control fty
        if (linkCategoryModel.getControlFty() != null && StringTools.isEmpty(linkCategoryModel.getControlValue()) == false)
        {
            // Both control fields are copied only when a control fty is set and the control value
            // is non-empty; otherwise lcaData keeps what the converter gave it.
            lcaData.setLcaftykeyi(linkCategoryModel.getControlFty().getFtykeyi());
            lcaData.setLcavalc(linkCategoryModel.getControlValue());
        }

        DbFunction<LinkCategoryModel> save = new DbFunction<LinkCategoryModel>()
        {

            @Override
            public LinkCategoryModel call(SQLAccess sqlAcc) throws ComoException
            {
                String newName = linkCategoryModel.getName();
                int linkCategoryId = linkCategoryModel.getId();

                // A positive id means update; 0 or a negative id means create, so a model with id
                // 0 is inserted as a new row.
                if (0 < linkCategoryId)
                {
                    // Update existing link category
                    LcaData lcaDataInDb = LinkCategoryHandler.this.loadLcaDataById(linkCategoryId, sqlAcc);
                    String nameInDb = lcaDataInDb.getLcabezc();
                    // Only a name changed beyond letter case is checked, so saving a category under
                    // its current name does not find itself as a duplicate.
                    boolean nameWasChanged = !newName.equalsIgnoreCase(nameInDb);
                    if (nameWasChanged)
                    {
                        // The uniqueness check is scoped to the handler's context project type id,
                        // not to the project type stored in the model.
                        boolean isNameUsed = LinkCategoryHandler.this.isNameUsed(LinkCategoryHandler.this.contextProjectTypeId, newName, sqlAcc);
                        if (isNameUsed)
                        {
                            throw new ComoException("Link category name not unique", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
                        }
                    }
                    // Writes the converted data set, including any control fields set above, over
                    // the existing row.
                    DataHandler.updRow(lcaData, sqlAcc);
                    Logger.APPLICATION.log(String.format("saved link category %d/%s", linkCategoryModel.getId(), linkCategoryModel.getName()));
                    // On update the caller's model is returned as given, with no fields reread
                    // from the database.
                    return linkCategoryModel;

                } else
                {
                    // Create
                    boolean isNameUsed = LinkCategoryHandler.this.isNameUsed(LinkCategoryHandler.this.contextProjectTypeId, newName, sqlAcc);
                    if (isNameUsed)
                    {
                        throw new ComoException("Link category name not unique", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
                    }
                    // The name check runs before the insert, so a duplicate name fails with
                    // DATABASE_UNIQUENESS_VIOLATION and no row is written.
                    LcaData insertedLcaData = LinkCategoryHandler.insert(sqlAcc, lcaData);
                    int newCategoryId = insertedLcaData.getLcakeyi();
                    // The new key is written back into the caller's model, which is then returned.
                    linkCategoryModel.setId(newCategoryId);
                    Logger.APPLICATION.log(String.format("saved link category %d/%s", linkCategoryModel.getId(), linkCategoryModel.getName()));
                    return linkCategoryModel;
                }
            }
        };

        return this.dbTemplate.call(save);
    }

    /**
     * Runs the same case-insensitive count as the public static isNameUsed, but takes the project
     * type as a plain int instead of a key object.
     */
    private boolean isNameUsed(int projectTypeId, String name, SQLAccess sqlAcc) throws ComoException
    {
        String cmd = "SELECT COUNT(lcabezc) FROM lca WHERE lcaktykeyi = :1 AND " +
                "%UPPER%(lcabezc) = %UPPER%(:2)";
        cmd = cmd.replace("%UPPER%", sqlAcc.getDb().getUpperFunc());
        int count = 0;
        sqlAcc.compile(cmd);
        sqlAcc.bind(0, projectTypeId);
        sqlAcc.bind(1, name);
        sqlAcc.execute();
        if (sqlAcc.fetch())
        {
            count = sqlAcc.getLongValue(0);
        }
        sqlAcc.endSelect();
        return count > 0;
    }

    private void clearNameCaches()
    {
    }

    /**
     * A new key object is made on each call from the current context id.
     */
    private KtyKeyObj createCurrentProjectTypeKey()
    {
        KtyKeyObj projectTypeKey = new KtyKeyObj();
        projectTypeKey.setKtykeyi(this.contextProjectTypeId);
        return projectTypeKey;
    }

    @Override
    public List<LinkCategoryModel> getLinkCategoriesForTable() throws ComoException
    {
        this.clearNameCaches();
        DbFunction<List<LinkCategoryModel>> getLinkCategories = new DbFunction<List<LinkCategoryModel>>()
        {

            @Override
            public List<LinkCategoryModel> call(SQLAccess sqlAcc) throws ComoException
            {
                // The key is built inside the function, so it reflects the context project type id
                // at the moment the template runs it.
                KtyKeyObj projectTypeKey = createCurrentProjectTypeKey();
                List<LinkCategoryModel> linkCategories = loadLinkCategoriesForProjectType(sqlAcc, projectTypeKey);
                return linkCategories;
            }
        };

        // Gives the same sorted list as getLinkCategoriesFromTable for the context project type.
        List<LinkCategoryModel> models = this.dbTemplate.call(getLinkCategories);

        return models;
    }

}
