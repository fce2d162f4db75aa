/*
 * Records which logos already exist per pair of element key and component variant key, and answers
 * membership questions for such pairs. Logos are compared with their version set to 0, so the same
 * logo at another version counts as present.
 */
package com.drasalor.lago.lfc.layout.elementlayout.logo;

import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.extenders.KomDataExt;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LogoExistance
{

    private final Map< ProKeyObj, Set< KomDataExt.LogoKomData > > existing = new HashMap<>();
    private final Map< ProKeyObj, KomKeyObj > componentLookUp = new HashMap<>();

    public void add( int elementKey, KomKeyObj componentKey, KomDataExt.LogoKomData logo )
    {
        // The pair is built from the component's variant key, so contains must be called with that
        // same variant key, not the component key.
        ProKeyObj key = new ProKeyObj( elementKey, componentKey.getKomkavkeyi() );
        Set< KomDataExt.LogoKomData > set = existing.get( key );
        if ( set == null )
        {
            set = new HashSet<>();
            existing.put( key, set );
        }
        set.add( stripVersion( logo ) );
        // A later add for the same pair overwrites the stored component key, so getComponentKey
        // returns the last one added.
        componentLookUp.put( key, componentKey );
    }

    public boolean contains( int elementKey, int componentVariantKey, KomDataExt.LogoKomData logo )
    {
        ProKeyObj key = new ProKeyObj( elementKey, componentVariantKey );
        Set< KomDataExt.LogoKomData > set = existing.get( key );
        return set != null && set.contains( stripVersion( logo ) );
    }

    public KomKeyObj getComponentKey( ProKeyObj elementKey )
    {
        return componentLookUp.get( elementKey );
    }

    private static KomDataExt.LogoKomData stripVersion( KomDataExt.LogoKomData logo )
    {
        return new KomDataExt.LogoKomData( logo.lvakeyi, logo.lgokeyi, 0 );
    }

}
