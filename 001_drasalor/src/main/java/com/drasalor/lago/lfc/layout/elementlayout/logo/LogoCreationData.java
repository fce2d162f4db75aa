/*
 * Collects, for one base element key and one logo variant, the catalog variant keys that a logo
 * component should target, along with the two keys taken from the logo name. addElement filters
 * incoming element keys so that only those with a matching base key contribute a variant.
 */
package com.drasalor.lago.lfc.layout.elementlayout.logo;

import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RkpKeyObj;

import java.util.HashSet;
import java.util.Set;

public class LogoCreationData
{

    private final int baseElementKey;
    private final LvaData logoVariant;
    /**
     * Starts empty and grows only through addElement or addVariant. getVariants hands out this
     * live set, so any change a caller makes to it shows up here.
     */
    private final Set< KavKeyObj > targetVariants;
    private final RkpKeyObj rkpKey;
    private final KypKeyObj kypKey;

    public LogoCreationData( int baseElementKey, LvaData logoVariant, RkpKeyObj rkpKey, KypKeyObj kypKey )
    {
        this.baseElementKey = baseElementKey;
        this.logoVariant = logoVariant;
        this.targetVariants = new HashSet<>();
        this.rkpKey = rkpKey;
        this.kypKey = kypKey;
    }

    /**
     * Returns the Rkpkey of the logoName.
     * 
     * @return RkpKeyObj
     */
    public RkpKeyObj getRkpKey()
    {
        return rkpKey;
    }

    /**
     * Returns the Kypkey of the logoName.
     * 
     * @return KypKeyObj
     */
    public KypKeyObj getKypKey()
    {
        return kypKey;
    }

    /**
     * For example, with baseElementKey 7, an element key with prokeyi 7 and prokavkeyi 3 adds
     * variant 3, while one with prokeyi 8 is ignored without any signal.
     */
    public void addElement( ProKeyObj elementKey )
    {
        if ( elementKey.getProkeyi() == this.baseElementKey )
        {
            addVariant( new KavKeyObj( elementKey.getProkavkeyi() ) );
        }
    }

    public void addVariant( KavKeyObj variantKey )
    {
        this.targetVariants.add( variantKey );
    }

    public int getBaseElementKey()
    {
        return baseElementKey;
    }

    public LvaData getLogoVariant()
    {
        return logoVariant;
    }

    public Set< KavKeyObj > getVariants()
    {
        return targetVariants;
    }

}
