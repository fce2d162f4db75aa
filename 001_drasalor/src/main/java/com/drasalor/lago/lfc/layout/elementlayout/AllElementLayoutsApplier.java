/*
 * Applies element layout settings across several variants of one base document. getElements takes
 * each target variant and gathers the placed model elements that carry a nonzero prorafkeyi,
 * grouping them by prokeyi so that the same element appearing in different variants forms one
 * group. apply then passes each group to a single ElementLayoutApplier.
 */
package com.drasalor.lago.lfc.layout.elementlayout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public class AllElementLayoutsApplier
{
    private final LayoutModel model;

    public AllElementLayoutsApplier( LayoutModel model )
    {
        this.model = model;
    }

    public ListMap<Integer, ProKeyObj> getElements( int baseDocumentKey, List<KavKeyObj> targetVariants )
    {
        ListMap<Integer, ProKeyObj> lookUp = new ListMap<>();
        for( KavKeyObj targetVariant : targetVariants )
        {
            DokKeyObj documentKey = new DokKeyObj( baseDocumentKey, targetVariant.getKavkeyi() );
            for( ProKeyObj elementKey : model.getElements( documentKey ) )
            {
                LayoutElement element = model.getElement( elementKey );
                // Unplaced elements and elements whose prorafkeyi is 0 are skipped, so only placed
                // elements with a layout reference are grouped.
                if( element.isPlaced() && element.getProrafkeyi() != 0 )
                {
                    lookUp.put( elementKey.getProkeyi(), elementKey );
                }
            }
        }

        return lookUp;
    }

    public void apply( final int baseDocumentKey, final List<KavKeyObj> targetVariants, ElementLayoutSettings settings, String username, boolean honorRasterFieldSize )
            throws ComoException
    {
        // Example: if variants 1 and 2 both hold placed element 7 with a nonzero prorafkeyi, they
        // yield one group for key 7 with two ProKeyObj entries, handled in one applier call.
        ListMap<Integer, ProKeyObj> lookUp = getElements( baseDocumentKey, targetVariants );
        ElementLayoutApplier applier = new ElementLayoutApplier( model, null );
        for( Integer baseElementKey : lookUp.keySet() )
        {
            List<ProKeyObj> elementKeys = lookUp.get( baseElementKey );
            applier.apply( elementKeys, settings, username, honorRasterFieldSize );
        }
    }
}
