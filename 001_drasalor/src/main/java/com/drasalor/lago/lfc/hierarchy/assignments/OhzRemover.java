package com.drasalor.lago.lfc.hierarchy.assignments;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to remove OHZ dataset from the database.
 *
 */
public class OhzRemover
{
    /** The currently used SQL accessor. */
    private SQLAccess sqlAcc;

    /**
     * Creates a new OhzRemover instance.
     *
     * @param sqlAcc The SQL accesser to store and load the OHZ entries
     */
    public OhzRemover(final SQLAccess sqlAcc)
    {
        // A null accessor is rejected at construction, so the methods use sqlAcc without further
        // checks.
        SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");

        this.sqlAcc = sqlAcc;
    }

    /**
     * Deletes a hierarchy assignment.
     *
     * @param ohzKey The key of the OHZ entry to delete
     * @throws ComoException SQL-Error
     */
    public void delete(final OhzKeyObj ohzKey) throws ComoException
    {
        SafeGuard.notNull(ohzKey, "The hierarchy assignment key is missing");

        // lade den DS
        final DataSetLoader loader = new DataSetLoader(this.sqlAcc);
        final OhzData ohzData = (OhzData) loader.load(ohzKey);
        if (ohzData != null)
        {
            final List<OhzData> del = new ArrayList<>();
            del.add(ohzData);
        }
        // The row identified by the full key is deleted whether or not the load found a dataset.
        DataHandler.delRow(ohzKey, this.sqlAcc);
    }

    /**
     * Deletes a hierarchy assignment in all variants.
     *
     * @param ohzKey The key of the OHZ entry to delete
     * @throws ComoException SQL-Error
     */
    public void deleteInAllVariants(OhzKeyObj ohzKey) throws ComoException
    {
        SafeGuard.notNull(ohzKey, "The hierarchy assignment key is missing");

        // lade den DS
        final DataSetLoader loader = new DataSetLoader(this.sqlAcc);
        final OhzData ohzData = (OhzData) loader.load(ohzKey);
        if (ohzData != null)
        {
            final List<OhzData> del = new ArrayList<>();
            del.add(ohzData);
        }

        // Variant is not part of the condition. Every row with this hierarchy, object and type is
        // removed, in all variants.
        final String SQLCmd = "DELETE FROM ohz WHERE ohzhirkeyi = :1 AND ohzobjkeyi = :2 AND ohztyps = :3";

        this.sqlAcc.compile(SQLCmd);
        this.sqlAcc.bind(0, ohzKey.getOhzhirkeyi());
        this.sqlAcc.bind(1, ohzKey.getOhzobjkeyi());
        this.sqlAcc.bind(2, ohzKey.getOhztyps());
        this.sqlAcc.execute();
    }

    /**
     * Deletes all hierarchy object assignments in all variants for the specified object.
     *
     * @param objectKey The key of the object
     * @param type The type of objects to remove
     * @throws ComoException SQL-Error
     */
    public void deleteAllForObject(int objectKey, HirAssignmentTypeEnum type) throws ComoException
    {
        // lade den DS
        final OhzLoader loader = new OhzLoader(this.sqlAcc);
        // Each row found calls deleteInAllVariants. When an object has rows in several variants of
        // one hierarchy, the same delete runs repeatedly; the later runs match no rows.
        final OhzKeyObj[] ohzs = loader.getAllForObject(objectKey, type);

        // löschen
        if ((null != ohzs) && (0 < ohzs.length))
        {
            for (int i = 0; i < ohzs.length; i++)
            {
                deleteInAllVariants(ohzs[i]);
            }
        }
    }

    /**
     * Deletes all hierarchy object assignments of the given hierarchy in all variants in one SQL statement.
     *
     * @param hirKey The hierarchy key to delete the assignments from
     * @throws ComoException SQL-Error
     */
    public void deleteAllOfHierarchyInAllVariants(int hirKey) throws ComoException
    {
        // This removes every assignment of the hierarchy, regardless of type, object or variant.
        final String SQLCmd = "DELETE FROM ohz WHERE ohzhirkeyi = :1";

        this.sqlAcc.compile(SQLCmd);
        this.sqlAcc.bind(0, hirKey);
        this.sqlAcc.execute();
    }

}
