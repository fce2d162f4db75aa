/*
 * Creates an element row with its description and preview rows, applying a reverse scope to the
 * element first. The constructor builds working ProData, BloData and ThnData from its arguments,
 * then points the description and preview at the element's key and variant key with fixed types.
 * create() opens a transaction if none is active and delegates to createImpl. createImpl processes
 * the scope, inserts the element, and saves the description and preview only when they hold bytes.
 * A uniqueness violation for a caller-supplied key returns null; other failures roll back a
 * transaction opened here and surface as ComoException.
 */
package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

public class ElementCreatorReverseScope
{

    private SQLAccess     acc;
    private IMasterDataAccessor runtimeData;
    private ElementReverseScope   elementScope;
    private ProData             element;
    private BloData             description;
    private ThnData preview;
    private EtyKeyObj elementTypeKey;

    public ElementCreatorReverseScope(SQLAccess acc, IMasterDataAccessor runtimeData,  ElementReverseScope elementScope, ProData element, BloData description, ThnData preview)
    {
        this.acc = acc;
        this.elementScope = elementScope;
        this.element = new ProData(element);
        this.description = new BloData(description);
        this.preview = new ThnData(preview);
        
        // These keys come from the constructor argument; createImpl sets the object key again
        // after the insert, since the insert may allocate a new one.
        this.description.setBloobjkeyi(element.getProkeyi());
        this.description.setBlokavkeyi(element.getProkavkeyi());
        this.description.setBlotyps(BlobTypeEnum.BLOB_PROMEM.value);
        
        this.preview.setThnobjkeyi(element.getProkeyi());
        this.preview.setThnkavkeyi(element.getProkavkeyi());
        this.preview.setThntyps(ThumbtypEnum.THN_PRO.value);
        
        this.runtimeData = runtimeData;
        // Fixed at construction and used only to look up the scope info for this element type.
        this.elementTypeKey = new EtyKeyObj(this.element.getProetykeyi());
    }

    /**
     * This function creates this element.
     * 
     * @return
     *         The stored element, or null if an element with the given
     *         (non-zero) key already exists.
     * @throws ComoException
     */
    public ProData create() throws ComoException
    {
        boolean openedTransaction = false;
        try
        {
            if(!this.acc.isInTransaction())
            {
                this.acc.beginWork();
                openedTransaction = true;
            }
            
            // Whatever createImpl returns, including null for an existing key, is passed on, and
            // finally then commits a transaction opened here.
            return createImpl();
        }
        catch(Exception error)
        {
            if(openedTransaction)
            {
                try
                {
                    // Cleared before the rollback so the finally block does not commit after it.
                    openedTransaction = false;
                    this.acc.rollBack();
                }
                catch(Exception e){};
            }

            // Non-ComoException failures are wrapped with CREATE_UNEXPECTED_ERROR and keep the
            // original as cause.
            if(error instanceof ComoException)
            {
                throw (ComoException)error;
            }
            else
            {
                throw new ComoException("An unexpected error occurred while creating an element.", ErrorType.CREATE_UNEXPECTED_ERROR,error);
            }
        }
        finally
        {
            // Reached with the flag still set only on a normal return, because the catch clears
            // it.
            if(openedTransaction)
            {
                this.acc.commit();
            }
        }
    }

    private void processScope() throws ComoException
    {
        // Scope applies only to elements that already have both a nonzero key and a nonzero type;
        // a null elementScope also skips it.
        if(this.element.getProkeyi() == 0 || this.element.getProetykeyi() == 0)
        {
            return;
        }

        if(this.elementScope != null)
        {
        	ScopeInfo scopeInfo = this.runtimeData.getElementScopeInfo(this.elementTypeKey);
            this.elementScope.processScope(scopeInfo,this.element);
        }
    }
    

    private ProData createImpl() throws ComoException
    {
        // process scope
        processScope();
        
        // a new key is allocated on insert only if the element key is 0
        boolean allocateNewKey = (this.element.getProkeyi() == 0);

        // set some important values
        this.element.setProvnrs((short)1);
        this.element.setProdlad(this.acc.getCurrentDate());
        
        try
        {
            DataHandler.insRow(this.element, this.acc, allocateNewKey);
        }
        catch(ComoException error)
        {
            // With a zero key any failure is rethrown. With a given key, for example 12, a
            // uniqueness violation means that element already exists, so null is returned and
            // nothing else is saved.
            if(allocateNewKey || !error.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
            {
                throw error;
            }
            else
            {
                // an element with the given key already exists
                return null;
            }
        }
        
        // save description
        if(this.description.getBloblob() != null && this.description.getBloblob().length > 0)
        {
            // Refreshed after the insert so the description follows an allocated key; its variant
            // key stays as set in the constructor.
            this.description.setBloobjkeyi(this.element.getProkeyi());
            DataHandler.saveRow(this.description, this.acc);
        }
        
        // save preview
        if(this.preview.getThnthnb() != null && this.preview.getThnthnb().length > 0)
        {
            // Same refresh for the preview; a null or zero-length thumbnail saves no preview row.
            this.preview.setThnobjkeyi(this.element.getProkeyi());
            DataHandler.saveRow(this.preview, this.acc);
        }
        
        return this.element;
    }
}
