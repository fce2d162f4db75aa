package com.drasalor.lago.lfc.layout.cooperative;

import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutDocumentLockState;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks if the user can apply changes in the layout, which might lead
 * to reflowing locked variants.
 */
public class LayoutCooperation
{
    // ------------------------------------------------------------------
    //                                                           Variables
    // ------------------------------------------------------------------

    private final PrelayoutModel plModel;
    private final AffectedVariantsCollector collector;

    // ------------------------------------------------------------------
    //                                                        Construction
    // ------------------------------------------------------------------

    public LayoutCooperation(PrelayoutModel plModel)
    {
        // The collector stays bound to the layout model returned at construction; the other
        // methods fetch the layout model again on each call.
        this.plModel = plModel;

        // create variants collector
        this.collector = new AffectedVariantsCollector(this.plModel.getLayoutModel());
    }

    /**
     * Get the internal affected variants collector.
     * @return affected variants collector
     */
    public AffectedVariantsCollector getCollector()
    {
        return collector;
    }
    
    /**
     * Get locked variants of the given <code>documentKey</code>.
     * @param documentKey base document 
     * @return collection of locked variant keys
     */
    public Set<KavKeyObj> getLockedVariants(int documentKey)
    {
        // Only locks whose base document key matches are kept; other documents' locks are ignored.
        Set<KavKeyObj> lockedVariants = new HashSet<KavKeyObj>();
        
        PrelayoutDocumentLockState locks = plModel.getDocumentLockState();
        // Only documents locked by the prelayout count as locked here.
        for (DokKeyObj dokKey : locks.getLockedByPrelayoutDocuments())
        {
            if (dokKey.getDokkeyi() == documentKey)
            {
                lockedVariants.add(new KavKeyObj(dokKey.getDokkavkeyi()));
            }
        }

        return lockedVariants;
    }

    /**
     * Get locked variants of all documents.
     * @return collection of locked variant keys
     */
    public Set<KavKeyObj> getLockedVariants()
    {
        Set<KavKeyObj> lockedVariants = new HashSet<KavKeyObj>();
        
        PrelayoutDocumentLockState locks = plModel.getDocumentLockState();
        for (DokKeyObj dokKey : locks.getLockedByPrelayoutDocuments())
        {
            lockedVariants.add(new KavKeyObj(dokKey.getDokkavkeyi()));
        }

        return lockedVariants;
    }

    /**
     * Check if an element layout may be applied to the element variants.
     * @param elementKey
     * @return cooperation result
     */
    public CooperationResult mayApplyElementLayout(int elementKey)
    {
        // collect element variants which are affected by the change
        Set<KavKeyObj> variants = collector.getElementVariants(elementKey);
        
        // get/check document of the element
        LayoutModel model = plModel.getLayoutModel();
        // The found document key is passed on unchecked; a missing document makes
        // mayLockDocumentVariants deny via its document lookup.
        int documentKey = model.findDocumentForElement(elementKey);
        
        // check for cooperation permission
        return mayLockDocumentVariants(documentKey, variants);
    }

    /**
     * Check if a page layout may be applied to the given document variants.
     * @param documentKey 
     * @param targetVariants 
     * @return cooperation result
     */
    public CooperationResult mayApplyPageLayout(int documentKey, List<KavKeyObj> targetVariants)
    {
    	// collect page layout variants which are affected by the change
    	Set<KavKeyObj> variants = collector.getPageLayoutVariants(documentKey, targetVariants);

        // check for cooperation permission
        return mayLockDocumentVariants(documentKey, variants);
    }

    /**
     * Check if the given <code>variants</code> of a document can be locked
     * by the user.
     * @param documentKey of document to check
     * @param variants of document to check
     * @return cooperation result
     */
    public CooperationResult mayLockDocumentVariants(int documentKey, Set<KavKeyObj> variants)
    {
        CooperationResult result = new CooperationResult();

        // deny permission for unassigned variants
        result.setCooperationPermission(CooperationPermission.PERMISSION_DENIED);
    
        // check layout documents for access permissions of the current user
        List<KavKeyObj> permittedVariants = getPermittedVariants(variants);
        // Granted only when every requested variant is accessible; an empty variant set passes
        // this check and is granted.
        if (permittedVariants.containsAll(variants))
        {
            // grant permission, now check if we can lock all affected documents 
            // or query if they are locked
            result.setCooperationPermission(CooperationPermission.PERMISSION_GRANTED);
            
            // get reference for model and model lock state
            LayoutModel model = plModel.getLayoutModel();
            PrelayoutDocumentLockState locks = plModel.getDocumentLockState();
            
            // check if we have access permission on all affected documents
            for (KavKeyObj kavKey : variants)
            {
                // get document
                DokKeyObj dokKey = new DokKeyObj(documentKey, kavKey.getKavkeyi());
                // A variant without a document denies and stops; missing variants already
                // collected stay in the result, and a NOT_LOCKED_BY_USER set earlier is
                // overwritten.
                LayoutDocument document = model.getDocument(dokKey);
                if (null == document)
                {
                    result.setCooperationPermission(CooperationPermission.PERMISSION_DENIED);
                    break;
                }
                // check if we may apply changes on unprotected
                if (locks.isReadOnly(document))
                {
                    // The loop continues, so every read-only variant is collected. Which ones come
                    // before a missing document depends on the set's iteration order.
                    result.setCooperationPermission(CooperationPermission.NOT_LOCKED_BY_USER);
                    result.addMissingVariant(kavKey);
                }
            }
        }

        return result;
    }

    // ------------------------------------------------------------------
    //                                                    Internal Methods
    // ------------------------------------------------------------------

    private List<KavKeyObj> getPermittedVariants(Set<KavKeyObj> variants)
    {
        RightsChecker rightsChecker = this.plModel.getDataProvider().getRightsChecker();
        // containsAll on this list relies on KavKeyObj equality to match the requested variants.
        return Arrays.asList(rightsChecker.getAccessibleKavs(variants.toArray(new KavKeyObj[variants.size()])));
    }
}
