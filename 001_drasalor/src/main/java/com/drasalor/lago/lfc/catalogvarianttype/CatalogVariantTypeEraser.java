package com.drasalor.lago.lfc.catalogvarianttype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.model.datasets.KvtKeyObj;

/**
 * This class provides services to delete a {@code catalog variant type}
 * from the system.
 * 
 * A {@code catalog variant type} can only be deleted in very few cases.
 * The type itself and some of its assigned resources are deleted.
 * 
 *
 */
public class CatalogVariantTypeEraser
{
    /**
     * Finds the {@code catalog variant type} only if catalog variants of this type exist.
     */
    private final static String                             checkDel           = "SELECT kvtkeyi FROM kvt WHERE kvtkeyi = :1 AND EXISTS ( SELECT 1 FROM kav WHERE kavkvtkeyi = kvt.kvtkeyi )";
    
    /**
     * The list of statements, which removes the definition of a {@code catalog variant type}
     * and the entities belonging to it. The statements are executed in the given order.
     */
    private static final SqlBatch.Cmd[]                     removeVarTypeDefs  =
            {
            new SqlBatch.Cmd("DELETE FROM avz WHERE avzkvtkeyi = :1", "avz"),
            new SqlBatch.Cmd("DELETE FROM cwo WHERE cwokvtkeyi = :1", "cwo"),
            new SqlBatch.Cmd("UPDATE kty SET ktykvtkeyi = 0 WHERE ktykvtkeyi = :1", "update kty"),
            new SqlBatch.Cmd("DELETE FROM kyp WHERE kypkvtkeyi = :1", "kyp"),
                // KYP
                    new SqlBatch.Cmd("DELETE FROM tcz WHERE tcztyps = 320 AND tczvarkeyi = :1", "tcz(kyp)"),        // typs-for-KYP are in tczvarkeyi
                    new SqlBatch.Cmd("DELETE FROM blo WHERE blokavkeyi = :1 AND blotyps IN ( 1, 6, 7 )", "blo(kyp)"),
                    new SqlBatch.Cmd("DELETE FROM bvw WHERE bvwkavkeyi = :1 AND bvwtyps = 1", "bvw(kyp)"),
                    new SqlBatch.Cmd("DELETE FROM thn WHERE thnkavkeyi = :1 AND thntyps = 4", "thn(kyp)"),
                // End KYP
            new SqlBatch.Cmd("DELETE FROM lva WHERE lvakvtkeyi = :1", "lva"),
                // LVA
                    new SqlBatch.Cmd("DELETE FROM blo WHERE blokavkeyi = :1 AND blotyps = 3", "blo(lva)"),
                    new SqlBatch.Cmd("DELETE FROM bvw WHERE bvwkavkeyi = :1 AND bvwtyps = 2", "bvw(lva)"),
                    new SqlBatch.Cmd("DELETE FROM thn WHERE thnkavkeyi = :1 AND thntyps = 0", "thn(lva)"),
                // End LVA
            new SqlBatch.Cmd("DELETE FROM mni WHERE mnikvtkeyi = :1", "mni"),
                // MNI
                    new SqlBatch.Cmd("DELETE FROM obz WHERE obzobjkeyi = :1 AND obztyps = 1", "obz"),
                // End MNI
            new SqlBatch.Cmd("DELETE FROM pvg WHERE pvgkvtkeyi = :1", "pvg"),
            new SqlBatch.Cmd("DELETE FROM stl WHERE stlkvtkeyi = :1", "stl"),
            new SqlBatch.Cmd("DELETE FROM tbf WHERE tbfkvtkeyi = :1", "tbf"),
            new SqlBatch.Cmd("DELETE FROM tex WHERE texkvtkeyi = :1", "tex"),
            new SqlBatch.Cmd("DELETE FROM blo WHERE blokavkeyi = :1 AND blotyps = 10", "blo(tex)"),
            new SqlBatch.Cmd("DELETE FROM tvd WHERE tvdkvtkeyi = :1", "tvd"),
            new SqlBatch.Cmd("DELETE FROM kvt WHERE kvtkeyi = :1", "kvt"),
            new SqlBatch.Cmd("DELETE FROM dvz WHERE dvzkvtkeyi = :1", "dvz")
            };

    private final SQLAccess sqlAcc;

    public CatalogVariantTypeEraser( SQLAccess sqlAcc)
    {
        this.sqlAcc = sqlAcc;

        // The check runs after the assignment. A null argument still throws
        // IllegalArgumentException, so no instance is ever created without access.
        if (sqlAcc == null)
        {
            throw new IllegalArgumentException("sqlAcc must not be null");
        }
    }

    /**
     * checks, if the given {@code kvtKey} may be deleted
     * 
     * @param kvtKey The Key to identify the {@code catalog variant type}
     * 
     * @return true, the {@code catalog variant type} may be deleted, false otherwise
     * 
     * @throws ComoException Something went wrong during the reading of data.
     */
    public boolean mayDelete( KvtKeyObj kvtKey) throws ComoException
    {
        // Returns true when no kav row references the kvt. A key with no kvt row also returns
        // true, because checkDel then finds nothing.
        if (sqlAcc == null)
        {
            throw new IllegalArgumentException("sqlAcc must not be null");
        }
        
        if (kvtKey == null)
        {
            throw new IllegalArgumentException("kvtKey must not be null");
        }
        
        try
        {
            // -- check, if variants do exist
            sqlAcc.compile(checkDel);
            sqlAcc.bind(0, kvtKey.getKvtkeyi());
            sqlAcc.execute();

            if (!sqlAcc.fetch())
            {
                return true;
            }
            return false;
        }
        finally
        {
            // endSelect runs in the finally block, so the select is ended even when execute or
            // fetch throws, and sqlAcc can be used for the next statement.
            sqlAcc.endSelect();
        }
    }

    /**
     * This method deletes a {@code catalog variant type} entry of the given {@code kvtKey}
     * and some more assigned entries, see {@code removeVarTypeDefs}
     * 
     * @param kvtKey The Key to identify the {@code catalog variant type}
     * 
     * @throws ComoException Something went wrong during the deletion of data.
     */
    public void delete( KvtKeyObj kvtKey) throws ComoException
    {
        // delete does not call mayDelete itself, so the caller decides whether deletion is
        // allowed.
        if (kvtKey == null)
        {
            throw new IllegalArgumentException("kvtKey must not be null");
        }
        
        // The statements run in array order, and the same kvt key is bound to :1 of each one. This
        // includes the statements that filter on other key columns.
        SqlBatch batch = new SqlBatch(removeVarTypeDefs);
        SqlBatchProcessor processor = new SqlBatchProcessor(batch, false, "Delete catalog variant type ");
        processor.execute(sqlAcc, kvtKey.getKvtkeyi());
        // mark types and user rights as changed
        updateStamp();
    }

    /**
     * update stamps for types and user rights -- done after a
     * catalog variant type has been deleted.
     */
    private void updateStamp() throws ComoException {
        StampTools ct = new StampTools(sqlAcc);
        ct.setStamp(StampId.TYPES);
        ct.setStamp(StampId.USERRIGHTS);
    }
}
