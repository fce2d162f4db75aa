/*
 * Changes the logical deletion status of element variants in the pro table, either one variant or
 * every variant of an element, instead of deleting rows. Each public method ends in
 * setElementVariantStatus. It reads the row, sets the new status and placement flag, and clears
 * raster fields when configured to. It then writes the row through the shared ElementUpdater and
 * stamps linked sho rows with the current date. Components are unplaced once an element has no
 * variant left outside MarkedForDeletion.
 */
package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.component.ComponentPlacementUpdater;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;

import java.util.Date;

public class LogicalElementEraser
{
    /**
     * Shared by every query in this class and passed to each ElementUpdater and
     * ComponentPlacementUpdater created here.
     */
    SQLAccess sqlAcc;
    
    /**
     * Created once and reused: setElementVariantStatus loads the original and edited element into
     * it before each update.
     */
    ElementUpdater elementUpdater;
    
    /**
     * When true, erasing a variant also zeroes its prosnei, prosnli, prorfns and prorafkeyi
     * fields; deactivation never does.
     */
    private boolean resetRasterAndWP;
    
    public LogicalElementEraser(SQLAccess sqlAcc, IAccessor ccAccessor)
    {
        this.sqlAcc = sqlAcc;
        elementUpdater = new ElementUpdater(sqlAcc, null, null);

        try
        {
            // A failing lookup is only logged, so construction still succeeds and resetRasterAndWP
            // keeps its default of false.
            resetRasterAndWP = ccAccessor.getBooleanValue("LAGO", "Elements", "ResetLogicalDeletedElements", false);
        }
        catch (ComoException e)
        {
            Logger.APPLICATION.error("Error accessing central config setting.", e);
        }
    }

    /**
     * Returns the element's variants whose prodels differs from the given status, that is the ones
     * a change to that status would touch. Bind index 0 fills :1 and index 1 fills :2.
     */
    private IntArray getAllVariants(int elementKey, ElementDeletionStatusEnum status) throws ComoException
    {
        IntArray variants = new IntArray();

        sqlAcc.compile("SELECT prokavkeyi FROM pro WHERE prokeyi = :1 AND prodels <> :2");
        sqlAcc.bind(0, elementKey);
        sqlAcc.bind(1, status.value);
        sqlAcc.execute();

        while (sqlAcc.fetch())
        {
            int variantKey = sqlAcc.getLongValue(0);
            variants.add(variantKey);
        }

        return variants;
    }

    /**
     * Moves one variant to the given status, and does nothing if the row is not found or already
     * has that status. Erase and deactivate also reset the placement flag: a placed variant
     * becomes NotPlacedValid and any other becomes NotPlacedInvalid. Activation leaves the flag as
     * it is.
     */
    private void setElementVariantStatus(ProKeyObj elementKey, ElementDeletionStatusEnum status) throws ComoException
    {
        ProData originalElement = new ProData();
        originalElement.setProkeyi(elementKey.getProkeyi());
        originalElement.setProkavkeyi(elementKey.getProkavkeyi());

        if (DataHandler.selRow(originalElement, sqlAcc))
        {
            if (originalElement.getProdels() != status.value)
            {
                ProData editedElement = new ProData(originalElement);
                editedElement.setProdels(status.value);

                if ((status == ElementDeletionStatusEnum.MarkedForDeletion) || (status == ElementDeletionStatusEnum.Inactive))
                {
                    if (editedElement.getPropfgs() == ElementPlacementStatusEnum.Placed.value)
                    {
                        editedElement.setPropfgs(ElementPlacementStatusEnum.NotPlacedValid.value);
                    }
                    else
                    {
                        editedElement.setPropfgs(ElementPlacementStatusEnum.NotPlacedInvalid.value);
                    }
                }

                // Both conditions are needed: the status must be MarkedForDeletion and the central
                // config switch must be on.
                boolean doResetRasterAndWpOnDelete = (status == ElementDeletionStatusEnum.MarkedForDeletion)
                        && resetRasterAndWP;
                if (doResetRasterAndWpOnDelete)
                {
                    editedElement.setProsnei(0);
                    editedElement.setProsnli(0);
                    editedElement.setProrfns((short) 0);
                    editedElement.setProrafkeyi(0);
                }
                

                // The updater takes Element wrappers, so both the unchanged and the edited row are
                // wrapped before being handed over together.
                Element originalElementData = new Element();
                Element editedElementData = new Element();
                originalElementData.setElement(originalElement);
                editedElementData.setElement(editedElement);
                
                elementUpdater.setElement(originalElementData, editedElementData, null);
                elementUpdater.setForcedUpdate(true);
                elementUpdater.update();
                
                // The date is taken from sqlAcc once and used for all matching sho rows, for
                // activation as well as erasure.
                Date currentDate = sqlAcc.getCurrentDate();
                
                // Stamps shodlad on sho rows linked through psz to this variant. A row matches
                // either on the variant's prokavkeyi and prokatkeyi, or on the kvt row reached
                // through its kav row. :1 and :2 occur in both UNION ALL branches and take the
                // keys bound below.
                sqlAcc
                        .compile("UPDATE sho SET shodlad = :3 WHERE ( shokeyi, shovarkeyi, shomaskeyi ) IN ( " +
                                       "SELECT pszshokeyi, prokavkeyi, prokatkeyi FROM psz, pro " +
                                                    "WHERE pszprokeyi = prokeyi AND pszkavkeyi = prokavkeyi AND prokeyi = :1 AND prokavkeyi = :2 " +
                                                    "UNION ALL SELECT pszshokeyi, kvtkeyi, kvtktykeyi " +
                                                    "FROM psz, pro, kav, kvt WHERE pszprokeyi = prokeyi AND pszkavkeyi = prokavkeyi AND prokeyi = :1 " +
                                                    "AND prokavkeyi = :2 AND prokavkeyi = kavkeyi AND kavkvtkeyi = kvtkeyi " +
                                                    ")");
                sqlAcc.bind(0, elementKey.getProkeyi());
                sqlAcc.bind(1, elementKey.getProkavkeyi());
                sqlAcc.bind(2, currentDate);
                sqlAcc.execute();
            }
        }
    }

    /**
     * Example: variant A is marked and B inactive. Erasing C gives a count of 1 (B), so nothing is
     * unplaced; erasing B afterwards leaves 0 and unplaces. The count is taken even when the
     * status was already set, so erasing an erased variant can unplace again.
     */
    private void updateVariant(ProKeyObj elementKey, ElementDeletionStatusEnum status, String user) throws ComoException
    {
        setElementVariantStatus(elementKey, status);

        ComponentPlacementUpdater updater = new ComponentPlacementUpdater(sqlAcc);
        if (this.getNumberOfNotDeletedVariants(elementKey.getProkeyi()) == 0)
        {
            updater.unplaceComponents(elementKey.getProkeyi(), user);
        }
    }

    /**
     * Inactive variants count as not deleted here; only MarkedForDeletion is excluded.
     */
    private int getNumberOfNotDeletedVariants(int elementKey) throws ComoException
    {
        int count = 0;

        sqlAcc.compile("SELECT count(prokavkeyi) FROM pro WHERE prokeyi = :1 AND prodels <> :2");
        sqlAcc.bind(0, elementKey);
        sqlAcc.bind(1, ElementDeletionStatusEnum.MarkedForDeletion.value);

        sqlAcc.execute();
        
        try
        {
            if (sqlAcc.fetch())
            {
                count = sqlAcc.getLongValue(0);
            }
        }
        finally
        {
            // The select is ended even when fetch throws, so the shared SQLAccess can take the
            // next statement.
            sqlAcc.endSelect();
        }
        
        return count;
    }

    /**
     * Uses the sqlAcc user for any component unplacement that follows.
     */
    public void eraseVariant(ProKeyObj elementKey) throws ComoException
    {
        updateVariant(elementKey, ElementDeletionStatusEnum.MarkedForDeletion, sqlAcc.getUser());
    }
    
    public void eraseVariant(ProKeyObj elementKey, final String user) throws ComoException
    {
        updateVariant(elementKey, ElementDeletionStatusEnum.MarkedForDeletion, user);
    }

    public void deactivateVariant(ProKeyObj elementKey) throws ComoException
    {
        updateVariant(elementKey, ElementDeletionStatusEnum.Inactive, sqlAcc.getUser());
    }

    public void uneraseVariant(ProKeyObj elementKey) throws ComoException
    {
        updateVariant(elementKey, ElementDeletionStatusEnum.Active, sqlAcc.getUser());
    }

    /**
     * Returns only the variants whose status changed, because getAllVariants skips those already
     * at the target; an element with none gives an empty array. On erase, components are unplaced
     * through the overload without a user, however many variants changed.
     */
    private ProKeyObj[] updateAllVariants(int elementKey, ElementDeletionStatusEnum status) throws ComoException
    {
        IntArray variants = getAllVariants(elementKey, status);
        ProKeyObj[] result = new ProKeyObj[variants.size()];
        
        for (int i = 0; i < variants.size(); i++)
        {
            ProKeyObj proKey = new ProKeyObj(elementKey, variants.get(i));
            result[i] = proKey;
            setElementVariantStatus(proKey, status);
        }

        if (ElementDeletionStatusEnum.MarkedForDeletion == status)
        {
            new ComponentPlacementUpdater(sqlAcc).unplaceComponents(elementKey);
        }

        return result;
    }

    public ProKeyObj[] eraseAllVariants(int elementKey) throws ComoException
    {
        return updateAllVariants(elementKey, ElementDeletionStatusEnum.MarkedForDeletion);
    }

    public ProKeyObj[] deactivateAllVariants(int elementKey) throws ComoException
    {
        return updateAllVariants(elementKey, ElementDeletionStatusEnum.Inactive);
    }

    public ProKeyObj[] uneraseAllVariants(int elementKey) throws ComoException
    {
        return updateAllVariants(elementKey, ElementDeletionStatusEnum.Active);
    }
}
