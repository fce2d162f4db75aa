package com.drasalor.lago.lfc.component.create;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.component.ComponentName;
import com.drasalor.lago.lfc.component.create.tools.ComponentCreatorTools;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Inserts the raw text component and its raw text blob into the database. PRECONDITIONS:
 * 
 * - KOM data must be available (either by reading a component or by setting a dataset)
 * - rawtext must be available
 */
class RawTextCmpCreator implements ComponentCreator2.IComponentCreator
{
    /**
     * Shared connection: every insert and transaction step of this creator runs on it.
     */
    private final SQLAccess sqlAcc;

    /** the catalog variants in which the component shall be inserted. */
    private final KavKeyObj[] catalogVariants;

    /** component meta data for the component to be created. */
    private final KomData component;

    /**
     * Set via setContentText before insert(). The same text is written as the blob of every
     * created component.
     */
    private String contentText;

    private final ComponentCreatorTools cmpCreatorTool;

    private final ComponentName cmpNameGenerator;

    public RawTextCmpCreator(SQLAccess sqlAcc, String userName, KavKeyObj[] catalogVariants, KomData component) {
        this.sqlAcc = sqlAcc;
        this.catalogVariants = catalogVariants;
        this.component = component;

        // tools to be used
        this.cmpCreatorTool = new ComponentCreatorTools(this.sqlAcc);
        // create a component name generator
        this.cmpNameGenerator = new ComponentName(this.sqlAcc, component.getKomprokeyi());
    }

    /**
     * Insert the raw text components and all additions.
     * 
     * @return the created KOM datasets
     */
    @Override
    public KomData[] insert() throws ComoException {
        KomData[] result = null;
        boolean openedTransaction = false;
        try
        {
            // A transaction is opened, and later committed or rolled back, only if the caller is
            // not already in one.
            if (!this.sqlAcc.isInTransaction())
            {
                sqlAcc.beginWork();
                openedTransaction = true;
            }
            result = insertImp();
            if (openedTransaction)
            {
                // Reset before commit so that a failing commit does not also trigger a rollback.
                openedTransaction = false;
                sqlAcc.commit();
            }
        } catch (Throwable error)
        {
            // A failing rollback is ignored so that the original error is rethrown.
            if (openedTransaction) try
            {
                openedTransaction = false;
                sqlAcc.rollBack();
            } catch (Exception ignore)
            {
            }

            // ComoExceptions pass through unchanged; any other Throwable, including Errors, is
            // wrapped.
            if (error instanceof ComoException)
            {
                throw (ComoException)error;
            }
            throw new ComoException("Error while creating raw text component", ErrorType.SERVICES_INTERNAL_ERROR,
                    error);
        }

        return result != null ? result : new KomData[0];
    }

    private KomData[] insertImp() throws ComoException {
        List<KomData> createdCmps = new ArrayList<KomData>();

        KomData cmp = new KomData(this.component);

        // the component number shall be the same for all catalog variants -> precalculate it
        short mFreeNumber = cmpCreatorTool.getFreeCmpNumber(this.component.getKomprokeyi());

        // prepare component for insertion
        cmp.setKomtyps(ComponentTypeEnum.TYPE_TEXT.value);
        // A raw text component refers to no content row. Its text is kept in the raw text blob.
        cmp.setKomlf1i(0);
        cmp.setKomlf3i(0);
        if (isBriefingCmp())
            cmp.setKomlf2i(0); // briefing components keep Komlf2i 0
        else
            cmp.setKomlf2i(1); // Komlf2i = 1 marks raw text components

        boolean allocateNewKey = true;

        if (catalogVariants != null && catalogVariants.length != 0)
        {
            // The first variant allocates the component key. The later variants reuse that key.
            int catalogVariant = catalogVariants[0].getKavkeyi();

            KomData createdCmp = addComponent(cmp, catalogVariant, mFreeNumber, allocateNewKey);
            createdCmps.add(createdCmp);
            // Read only after the insert, because the key is allocated when the row is inserted.
            int firstKomKeyi = cmp.getKomkeyi();
            allocateNewKey = false;

            // ensure that the komkeyi is the same for all catalog variants
            for (int i = 1; i < catalogVariants.length; i++) {
                catalogVariant = catalogVariants[i].getKavkeyi();

                KomData cmpNext = new KomData(cmp);

                // use same komkeyi
                cmpNext.setKomkeyi(firstKomKeyi);

                // cmp now holds the name generated for the first variant. Resetting it lets each
                // variant derive its name from the requested name.
                cmpNext.setKombezc(this.component.getKombezc());

                // insert component into DB
                createdCmp = addComponent(cmpNext, catalogVariant, mFreeNumber, allocateNewKey);
                createdCmps.add(createdCmp);
            }
        } else
        {
            // no catalog variants given: insert into catalog variant 0
            KomData createdCmp = addComponent(cmp, 0, mFreeNumber, allocateNewKey);
            createdCmps.add(createdCmp);
        }

        // Z-order is decided once from the first created component and applied to all. It also
        // requires a document key other than 0.
        boolean isInsertZOrder = ((createdCmps.get(0)).getKomplas() == ComponentPlacementStatusEnum.Placed.value) && (
                (cmp.getKomdokkeyi() != 0));

        // insert the raw text blob for each component
        for (int i = 0; i < createdCmps.size(); i++) {
            KomData CmpData = createdCmps.get(i);
            cmpCreatorTool.insertBlobRawText(CmpData, this.contentText);

            if (isInsertZOrder)
            {
                cmpCreatorTool.insertZOrder(CmpData);
            }
        }

        return createdCmps.toArray(new KomData[createdCmps.size()]);
    }

    /**
     * Insert one raw text component into the db. The component is inserted into a given catalog variant.
     * 
     * @param cmp component meta data
     * @param catalogVariant the catalog variant to use
     * @param mFreeNumber component number to use for all catalog variants
     * @param allocateNewKey true indicates that a new komkeyi shall be allocated. False indicates that the komkeyi is already set
     * @return the inserted component
     * @throws ComoException
     */
    private KomData addComponent(KomData cmp, int catalogVariant, short mFreeNumber, boolean allocateNewKey)
            throws ComoException {
        // generate the component name
        String name = cmpNameGenerator.determineName(catalogVariant, cmp.getKombezc());
        cmp.setKombezc(name);
        cmp.setKomkavkeyi(catalogVariant);
        cmp.setKomnums(mFreeNumber);

        // insert into db
        DataHandler.insRow(cmp, sqlAcc, allocateNewKey);

        return cmp;
    }

    /*
     * Check if component is a briefing component (kombfls == 1)
     */
    private boolean isBriefingCmp() {
        boolean isBriefing = false;
        // Only the value 1 marks a briefing component. Any other value counts as non-briefing.
        if (this.component.getKombfls() == 1)
            isBriefing = true;

        return isBriefing;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }
}
