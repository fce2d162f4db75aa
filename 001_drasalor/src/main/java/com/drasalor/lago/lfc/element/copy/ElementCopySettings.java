/*
 * Holds the options for copying or moving elements: boolean switches, a page range, a target key,
 * a page mapper, field lists, and the source element and target variant keys. Both constructors
 * let the parent class take the copy mode or the parent settings. They then add the value 8 to the
 * inherited copy flags and reset every field declared here through setDefaults. As a result, none
 * of these options is taken from a parent settings object.
 */
package com.drasalor.lago.lfc.element.copy;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.copy.CopySettingsWithCopyMode;
import com.drasalor.lago.lfc.copy.WorkPageMapper;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

public final class ElementCopySettings
    extends CopySettingsWithCopyMode
    implements Cloneable
{
    private static final long serialVersionUID = 5035141174761058376L;

    public boolean copyConfiguration;
    public boolean copyComponents;
    public boolean allocateNewElementKeys;
    public boolean copyImageAssignments;
    public boolean copyPrices;
    public boolean copyElementLinks;
    public boolean copyArticleAssignments;
    public boolean copyGroups;
    public boolean addGroups;
    public boolean copyMissingArticles;
    public boolean copyCatchwordAssignments;
    public boolean copyShopAssignments;
    public boolean reactivateElements;
    public boolean onlyMoveAndDontCopyElement;
    public boolean moveElementZOrder;
    public boolean mayResetFlashArticle;
    public boolean mayClearDefaultFields;
    public boolean movePages;
    public boolean magicGroupStructure;
    public boolean copyGenericProperties;
    public boolean copyMasterPageComponents;
    public boolean checkRasterFieldConsistency;
    public boolean unplaceComponents;
    public boolean skipDocumentPageRangeChecking;

    public int pageFrom;
    public int pageTo;
    public int targetDokKeyi;
    public WorkPageMapper pageMapper;
    public boolean resetRootElementReference;
    public int[] elementClearFields;
    public boolean resetWorkpage;
    public ProKeyObj[] sourceElementKeys;
    public KavKeyObj[] targetVariants;

    public ElementCopySettings(CopyMode copyMode)
    {
        super(copyMode);
        // The bit is ORed in, so any flags the parent constructor already set stay set.
        setCopyFlags(getCopyFlags() | 8);
        setDefaults();
    }

    public ElementCopySettings(CopySettingsWithCopyMode parent)
    {
        super(parent);
        // The same bit is added after the parent settings are taken over, keeping the parent's own
        // flag bits.
        setCopyFlags(getCopyFlags() | 8);
        setDefaults();
    }

    @Override
    public final ElementCopySettings clone()
    {
        try {
            ElementCopySettings result = (ElementCopySettings) super.clone();

            // Only elementClearFields gets a new array here, so changing its entries in the clone
            // leaves the original's entries unchanged; the key arrays and pageMapper are left as
            // super.clone returned them.
            if (null != elementClearFields) {
                result.elementClearFields = elementClearFields.clone();
            }

            return result;

        } catch (CloneNotSupportedException e) {
            SafeGuard.fail("CloneNotSupportedException in class " + getClass().getName());
            // Reached only if SafeGuard.fail returns, in which case the caller receives null.
            return null;
        }
    }

    /**
     * Set the default configuration.
     */
    private void setDefaults()
    {
        addGroups = false;
        allocateNewElementKeys = false;
        checkRasterFieldConsistency = true;
        copyArticleAssignments = true;
        copyCatchwordAssignments = true;
        copyComponents = true;
        copyConfiguration = true;
        copyElementLinks = true;
        copyGenericProperties = true;
        copyGroups = false;
        copyImageAssignments = true;
        copyMasterPageComponents = true;
        copyMissingArticles = true;
        copyPrices = true;
        copyShopAssignments = false;
        magicGroupStructure = false;
        mayClearDefaultFields = true;
        mayResetFlashArticle = true;
        movePages = false;
        onlyMoveAndDontCopyElement = false;
        reactivateElements = true;
        resetRootElementReference = true;
        resetWorkpage = false;
        skipDocumentPageRangeChecking = false;
        unplaceComponents = true;
        // pageFrom and pageTo start at -1 and targetDokKeyi at 0. The arrays below start empty
        // rather than null, so loops over them run zero times without a null check.
        pageFrom = -1;
        pageTo = -1;
        targetDokKeyi = 0;
        elementClearFields = new int[0];
        sourceElementKeys = new ProKeyObj[0];
        targetVariants = new KavKeyObj[0];
        moveElementZOrder = true;
    }
}
