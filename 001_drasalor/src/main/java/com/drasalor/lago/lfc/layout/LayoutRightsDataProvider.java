/*
 * Answers rights-checker lookups for raster field adjustments (rfas) and components from the
 * in-memory layout model first. Anything the model does not hold falls back to the delegate passed
 * to the superclass. getRfa scans only the model documents whose variant key matches the requested
 * rfa and converts the first raster field with a matching unique ID. getComponents converts model
 * components from their kom data and asks the delegate one key at a time for the rest, keeping the
 * order of the requested keys.
 */
package com.drasalor.lago.lfc.layout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.rights.IRightsCheckerDataProvider;
import com.drasalor.lago.lfc.rights.RightsDataProviderDelegator;
import com.drasalor.lago.lfc.rights.model.Component;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * A rights data provider that first consults the model
 * for components and rfas. Layout blobs convert their attributes
 * into kom/rfa data objects that work with the rights checker
 */
public class LayoutRightsDataProvider extends RightsDataProviderDelegator
{
    /**
     * Consulted before the delegate on every lookup; it is held by reference, so later changes to
     * the model are seen by later calls.
     */
    private LayoutModel layoutModel;

    public LayoutRightsDataProvider(LayoutModel layoutModel, IRightsCheckerDataProvider dbDataProvider)
    {
        super(dbDataProvider);
        this.layoutModel = layoutModel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RfaData getRfa(RfaKeyObj rfaKey) throws ComoException
    {
        for (DokKeyObj documentKey : layoutModel.getDocuments())
        {
            // Only documents of the same variant as the requested rfa can hold it, so other
            // variants are skipped before their document is fetched.
            if (rfaKey.getRfakavkeyi() != documentKey.getDokkavkeyi())
            {
                continue;
            }
            LayoutDocument document = layoutModel.getDocument(documentKey);
            for (MRasterField mRasterField : document.getRasterFieldAdjustments())
            {
                if (mRasterField.getUniqueID() == rfaKey.getRfakeyi())
                {
                    // The first raster field whose unique ID equals the rfa key wins, and its data
                    // is built against this document key.
                    return mRasterField.createRfaData(documentKey);
                }
            }
           
        }
        // Reached when no model document of that variant has a matching raster field, including
        // when the model holds no documents at all.
        return super.getRfa(rfaKey);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component[] getComponents(KomKeyObj[] cmpKeys) throws ComoException
    {
        // Keys unknown to the model are looked up in the delegate, keeping the order of cmpKeys.
        List<Component> newComponents = new ArrayList<Component>();
        for (int i = 0; i < cmpKeys.length; i++)
        {
            LayoutComponent layoutComponent = layoutModel.getComponent(cmpKeys[i]);
            if (null != layoutComponent)
            {
                // A component found in the model wins over the delegate and is built from the kom
                // data it reports as original.
                newComponents.add(new Component(layoutComponent.getOriginalKomData()));
            }
            else
            {
                // A single-key array keeps the delegate's results at this key's position; each key
                // contributes as many entries as the delegate returns, so the result length need
                // not equal cmpKeys.length.
                for (Component component : super.getComponents(new KomKeyObj[] { cmpKeys[i] }))
                {
                    newComponents.add(component);
                }
            }
        }
        return newComponents.toArray(new Component[0]);
    }
}
