/*
 * Inserts a new element row and, if given, its description blob as one unit of work. The insert
 * runs after an optional uniqueness check and is followed by an optional scope update. The
 * constructor only stores its inputs. insert() builds new ProData and BloData from them, stamps
 * version 1, the current date, the layout flag and a variant flag, then writes both rows, applies
 * scope and commits, opening a transaction only when none is active. On a ComoException, a
 * transaction opened here is rolled back, the stored fields are cleared and the exception is
 * rethrown.
 */
package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ElementVariantFlagEnum;
import com.drasalor.lago.model.enums.ProFlags;

public class ElementCreator
{

    SQLAccess  sqlAcc;
    ProData    element;
    ProData    storedElement;
    BloData    description;
    BloData    storedDescription;

    ScopeInfo  scopeInfo;
    KeyInfo    keyInfo;
    /**
     * When true, insert() queries the table to choose the variant flag. When false, the flag is
     * forced to Insert only for a zero key and otherwise keeps whatever the caller's element
     * carried.
     */
    private boolean setVariantFlag =  true;

    public ElementCreator(final SQLAccess sqlAcc,
                          final ProData element,
                          final BloData description,
                          final ScopeInfo scopeInfo,
                          final KeyInfo keyInfo)
    {
        super();
        this.sqlAcc = sqlAcc;
        this.element = element;
        this.description = description;
        this.scopeInfo = scopeInfo;
        this.keyInfo = keyInfo;
        this.storedElement = null;
        this.storedDescription = null;
    }

    @JUnitSQL(params={":1i=12"})
    private static String SELECT_ELEMENT_VARIANT_COUNT =
        "SELECT COUNT(prokeyi) FROM pro WHERE prokeyi = :1";
    /**
     * Counts rows that share the element key. For example, prokeyi 12 with one existing row gives
     * a count of 1, so the result is InsertVariant. A zero key skips the query and yields Insert,
     * as does a count of 0.
     */
    public static short getElementVariantFlag(SQLAccess sqlAcc, ProKeyObj proKey) throws ComoException{
        if(proKey.getProkeyi() != 0){
            try {
                sqlAcc.compile(SELECT_ELEMENT_VARIANT_COUNT);
                sqlAcc.bind(0, proKey.getProkeyi());
                sqlAcc.execute();
                if(sqlAcc.fetch()){
                    if(sqlAcc.getLongValue(0) > 0){
                        return ElementVariantFlagEnum.InsertVariant.value;
                    }
                }
            } finally{
                // Runs in finally so the select is ended even when execute or fetch throws.
                sqlAcc.endSelect();
            }
        }
        return ElementVariantFlagEnum.Insert.value;
    }
    public void insert() throws ComoException
    {
        boolean bOpenedTransaction = false; 
        // Cleared first so a failure before the copies below leaves no results from an earlier
        // call.
        this.storedElement = null;
        this.storedDescription = null;
        try{
            // Runs before any row is built or any transaction opened, so a rejected element writes
            // nothing.
            checkUniqueness();
            
            this.storedElement = new ProData(this.element);
            this.storedDescription = null;
            
            if (this.description != null)
            {
                this.storedDescription = new BloData(this.description);
            }

            this.storedElement.setProvnrs((new Integer(1)).shortValue());
            this.storedElement.setProdlad(this.sqlAcc.getCurrentDate());
            this.storedElement.setProflgi(ProFlags.PRO_FLG_LAYOUT_TYPE_MUSTER.value);
            if(this.setVariantFlag){
                // The flag is derived from the caller's element key, which is the same prokeyi the
                // stored copy carries.
                this.storedElement.setProvafs(getElementVariantFlag(this.sqlAcc, this.element.createKeyObj()));
            }
            else if(this.storedElement.getProkeyi() == 0){
                this.storedElement.setProvafs(ElementVariantFlagEnum.Insert.value);
            }
            
            // Joins a transaction the caller already holds; commit and rollback happen only when
            // this method opened it.
            if(!this.sqlAcc.isInTransaction())
            {
                this.sqlAcc.beginWork();
                bOpenedTransaction = true;
            }

            // A zero key makes DataHandler allocate a new key; a nonzero key is inserted as given.
            boolean allocNewKey = (this.storedElement.getProkeyi() == 0);
            DataHandler.insRow(this.storedElement, this.sqlAcc, allocNewKey);

            if (this.storedDescription != null)
            {
                // Keyed after the element insert so the description picks up a newly allocated
                // element key.
                this.storedDescription.setBloobjkeyi(this.storedElement.getProkeyi());
                this.storedDescription.setBlokavkeyi(this.storedElement.getProkavkeyi());
                this.storedDescription.setBlotyps(BlobTypeEnum.BLOB_PROMEM.value);
                DataHandler.insRow(this.storedDescription, this.sqlAcc, false);
            }

            // Applied inside the same transaction, so a scope failure also rolls back both inserts
            // when this method opened the transaction.
            applyScope();
            if (bOpenedTransaction){
                // Cleared before commit so that if commit throws, the catch does not also try a
                // rollback.
                bOpenedTransaction = false;
                this.sqlAcc.commit();
            }
        }
        catch(ComoException ce){
            try{
                if(bOpenedTransaction){
                    this.sqlAcc.rollBack();
                }
            }catch(Exception ee){
                // A failing rollback is only logged, so the caller still receives the original
                // exception.
                Logger.APPLICATION.error(ee);
            }
            this.storedElement = null;
            this.storedDescription = null;
            throw ce;
        }
    }

    public ProKeyObj getStoredElementKey()
    {
        // storedElement is null before insert() and after a failed one, so call this only after
        // insert() returns normally.
        return this.storedElement.createKeyObj();
    }

    public ProData getStoredElement()
    {
        return this.storedElement;
    }

    public BloData getStoredDescription()
    {
        return this.storedDescription;
    }

    private void checkUniqueness() throws ComoException
    {
        // A null or empty keyInfo skips the uniqueness check entirely.
        if( (this.keyInfo != null) && (this.keyInfo.size() > 0) ){
            ElementUniqueness uniqueMgr = new ElementUniqueness(this.keyInfo);
            if(!uniqueMgr.mayAdd(this.sqlAcc, this.element)){
                throw new ComoException("Cannot add element.", ErrorType.EXTERNALKEY_NOT_UNIQUE);
            }
        }
    }

    private void applyScope() throws ComoException
    {
        if(this.scopeInfo != null)
        {
            ElementForwardScope scopeMgr = new ElementForwardScope(ScopeSettings.newInstance(this.sqlAcc));
            scopeMgr.init(this.scopeInfo, null);
            scopeMgr.updateAll(this.sqlAcc, this.storedElement, false, true);
        }
    }

	public boolean isSetVariantFlag() {
		return setVariantFlag;
	}

	public void setSetVariantFlag(boolean setVariantFlag) {
		this.setVariantFlag = setVariantFlag;
	}
}
