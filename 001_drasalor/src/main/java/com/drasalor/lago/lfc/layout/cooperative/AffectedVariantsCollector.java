package com.drasalor.lago.lfc.layout.cooperative;

import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class traverses the layout model and collects variant keys
 * corresponding to certain user actions.
 */
public class AffectedVariantsCollector
{
    // ------------------------------------------------------------------
    //                                                           Variables
    // ------------------------------------------------------------------

    private final LayoutModel model;

    // ------------------------------------------------------------------
    //                                                        Construction
    // ------------------------------------------------------------------

    public AffectedVariantsCollector(LayoutModel model)
    {
        this.model = model;
    }
    
    /**
     * Get page layout variant to be locked by the changes and <code>targetVariants</code>. 
     * Contains exactly the target variants.
     * @param documentKey 
     * @param targetVariants 
     * @return set of variant keys
     */
    public Set<KavKeyObj> getPageLayoutVariants(int documentKey, List<KavKeyObj> targetVariants)
    {
        // The result depends only on targetVariants; it is a new set, so duplicates collapse and
        // the caller's list is not touched.
        return new HashSet<KavKeyObj>(targetVariants);
    }
    
    /**
     * Get the variants that have to be locked by the changes in element with the given 
     * <code>elementKey</code>.
     * @param elementKey
     * @return set of variant keys
     */
    public Set<KavKeyObj> getElementVariants(int elementKey)
    {
        Set<KavKeyObj> variants = new HashSet<KavKeyObj>();
        // One variant per element variant in the model; an element without variants gives an empty
        // set.
        for (ProKeyObj proKey : model.getElementVariants(elementKey))
        {
            variants.add(new KavKeyObj(proKey.getProkavkeyi()));
        }
        return variants;
    }
    
    /**
     * Get the variants that have to be locked by the changes in the component
     * with the given <code>komKey</code>.
     * @param komKey
     * @return set of variant keys
     */
    public Set<KavKeyObj> getComponentVariants(KomKeyObj komKey)
    {
        Set<KavKeyObj> variants = new HashSet<KavKeyObj>();        
        LayoutComponent component = model.getComponent(komKey);

        // add element variants for masters/placeholders
        if (0 == komKey.getKomkavkeyi() && null != component)
        {
            // Variant 0 widens the lock to every variant of the element, replacing the empty set.
            variants =  getElementVariants(component.getElementKey());
        }
        else if (null != component)
        {
            // A concrete variant locks only its own variant; a component missing from the model
            // yields an empty set.
            variants.add(component.getVariantKey());
        }

        return variants;
    }

    /**
     * Get the variants that have to be locked by the changes in the component
     * with the given <code>componentKey</code>.
     * @param componentKey
     * @return set of variant keys
     */
    public Set<KavKeyObj> getComponentVariants(int componentKey)
    {
        Set<KavKeyObj> variants = new HashSet<KavKeyObj>();
        // On the first variant-0 key the result is replaced by all element variants and the loop
        // stops, so variants gathered before it are dropped.
        for (KomKeyObj komKey : model.getComponentVariants(componentKey))
        {
            // add element variants for masters/placeholders and return 
            if (0 == komKey.getKomkavkeyi())
            {
                LayoutComponent component = model.getComponent(komKey);
                variants =  getElementVariants(component.getElementKey());
                break;
            }
            variants.add(new KavKeyObj(komKey.getKomkavkeyi()));
        }
        
        return variants;
    }
    
    /**
     * Get the variants that have to be locked by the changes in the components
     * with the given <code>componentKeys</code>.
     * @param componentKeys to check
     * @return set of variant keys
     */
    public Set<KavKeyObj> getComponentVariants(List<KomKeyObj> componentKeys)
    {
        Set<KavKeyObj> variants = new HashSet<KavKeyObj>();

        // remember already handled component keys
        Set<Integer> handArr = new HashSet<Integer>();
        for (KomKeyObj komKey : componentKeys)
        {
            // Deduplication is by base component key, so several variants of one component are
            // resolved only once.
            if (handArr.add(komKey.getKomkeyi()))
            {
                // Looks up by base key, so all variants of the component are included, not only
                // the one in komKey.
                variants.addAll(getComponentVariants(komKey.getKomkeyi()));
            }
        }   

        return variants;
    }
    
    /**
     * Get the variants that have to be locked by the changes in the documents 
     * with the given <code>dokKeys</code>.
     * @param dokKeys
     * @return set of variant keys
     */
    public Set<KavKeyObj> getDocumentVariants(List<DokKeyObj> dokKeys)
    {
        Set<KavKeyObj> variants = new HashSet<KavKeyObj>();

        for (DokKeyObj dokKey : dokKeys)
        {
            // get document elements
            for (ProKeyObj proKey : model.getElements(dokKey))
            {
                List<KomKeyObj> components;

                // get components of the element
                components = model.getComponents(proKey);
                
                // get element and components variants
                variants.addAll(getComponentVariants(components));
                // Element variants are added as well, since a document change can affect elements
                // that have no components.
                variants.addAll(getElementVariants(proKey.getProkeyi()));
            }
        }

        return variants;
    }

    /**
     * Get the variants that have to be locked by the changes in the document 
     * with the given <code>dokKey</code>.
     * @param dokKey
     * @return set of variant keys
     */
    public Set<KavKeyObj> getDocumentVariants(DokKeyObj dokKey)
    {
        return getDocumentVariants(Arrays.asList(dokKey));
    }

    /**
     * Get the variants of the document with the given <code>dokBaseKey</code>.
     * @param dokBaseKey 
     * @return set of variant keys
     */
    public Set<KavKeyObj> getDocumentVariants(int dokBaseKey)
    {
        Set<KavKeyObj> variants = new HashSet<KavKeyObj>();
        
        // Only the document's own variant keys; unlike the DokKeyObj overloads, no elements or
        // components are traversed.
        List<DokKeyObj> documentVariants = model.getDocumentVariants(dokBaseKey);
        for (DokKeyObj dokKeyObj : documentVariants)
        {
            variants.add(new KavKeyObj(dokKeyObj.getDokkavkeyi()));
        }
        
        return variants;
    }
}
