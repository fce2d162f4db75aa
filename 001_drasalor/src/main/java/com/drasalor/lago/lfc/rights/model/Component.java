package com.drasalor.lago.lfc.rights.model;

import com.drasalor.lago.model.datasets.KomData;

/**
 * Component, abstraction of {@link KomData}.
 */
public class Component
{
    /**
     * All fields are final, so an instance never changes after construction.
     */
    private final int komkeyi;
    private final int komkavkeyi;
    private final int komprokeyi;
    private final int komdokkeyi;
    private final short komplas;

    public Component(int komkeyi, int komkavkeyi, int komprokeyi, int komdokkeyi, short komplas)
    {
        this.komkeyi = komkeyi;
        this.komkavkeyi = komkavkeyi;
        this.komprokeyi = komprokeyi;
        this.komdokkeyi = komdokkeyi;
        this.komplas = komplas;
    }

    
    /**
     * Takes a snapshot of the dataset. Later changes to the KomData are not seen.
     */
    public Component(KomData component)
    {
        this.komkeyi = component.getKomkeyi();
        this.komkavkeyi = component.getKomkavkeyi();
        this.komprokeyi = component.getKomprokeyi();
        this.komdokkeyi = component.getKomdokkeyi();
        this.komplas = component.getKomplas();
    }

    /**
     * The key of the component. 
     * 
     * @return
     */
    public int getKomkeyi()
    {
        return komkeyi;
    }

    /**
     * The key of the component's variant. 
     * 
     * @return
     */
    public int getKomkavkeyi()
    {
        return komkavkeyi;
    }

    /**
     * The key of the component's element. 
     * 
     * @return
     */
    public int getKomprokeyi()
    {
        return komprokeyi;
    }

    /**
     * The key of the component's document. 
     * 
     * @return
     */
    public int getKomdokkeyi()
    {
        return komdokkeyi;
    }

    /**
     * The placement of the component. 
     * 
     * @return
     */
    public short getKomplas()
    {
        return komplas;
    }

    /**
     * The hash uses only komkeyi. equals is not overridden, so equality stays by identity.
     */
    @Override
    public int hashCode()
    {
        return this.komkeyi;
    }

    @Override
    public String toString()
    {
        // komdokkeyi and komplas are left out of the text.
        return getClass().getSimpleName() + 
                " komkeyi:" + this.komkeyi +
                " komprokeyi:" + this.komprokeyi +
                " komkavkeyi:" + this.komkavkeyi
                ;
    }
}
