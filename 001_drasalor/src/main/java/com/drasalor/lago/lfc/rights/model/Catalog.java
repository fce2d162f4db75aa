package com.drasalor.lago.lfc.rights.model;

import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.enums.KatspesEnum;

/**
 * Catalog, abstraction of {@link KatData}.
 */
public class  Catalog
{
    /**
     * All fields are final, so an instance never changes after construction.
     */
    private final int     katkeyi;
    private final int     katktykeyi;
    private final short   katspes;
    private final int     katflgi;
    private final String  katbezc;

    public Catalog(int katkeyi, int katktykeyi, short katspes, int katflgi, String katbezc)
    {
        this.katkeyi = katkeyi;
        this.katktykeyi = katktykeyi;
        this.katspes = katspes;
        this.katflgi = katflgi;
        this.katbezc = katbezc;
    }
    
    /**
     * Takes a snapshot of the dataset. Later changes to the KatData are not seen.
     */
    public Catalog(KatData catalog)
    {
        this.katkeyi = catalog.getKatkeyi();
        this.katktykeyi = catalog.getKatktykeyi();
        this.katspes = catalog.getKatspes();
        this.katflgi = catalog.getKatflgi();
        this.katbezc = catalog.getKatbezc();
    }
    
    /**
     * The key of the catalog. 
     * 
     * @return
     */
    public int getKatkeyi()
    {
        return katkeyi;
    }

    /**
     * The catalog type of the catalog.
     * 
     * @return
     */
    public int getKatktykeyi()
    {
        return katktykeyi;
    }

    /**
     * The special properties the catalog has. 
     * 
     * @return
     * 
     * @see {@link #getKatspesEnum}
     */
    public short getKatspes()
    {
        return katspes;
    }

    /**
     * The catalog's special properties represented as a 
     * bitmask enumeration.
     * 
     * @return
     * 
     * @see {@link #getKatspes}
     */
    public KatspesEnum getKatspesEnum()
    {
        // The enum is rebuilt from katspes on every call.
        return KatspesEnum.getEnum(this.katspes);
    }
    
    /**
     * The catalog flags.
     * 
     * @return
     */
    public int getKatflgi()
    {
        return katflgi;
    }
    
    /**
     * The catalog description.
     * 
     * @return
     */
    public String getKatbezc()
    {
        return katbezc;
    }

    /**
     * The hash uses only katkeyi. equals is not overridden, so instances with the same key are
     * still distinct in hash-based collections.
     */
    @Override
    public int hashCode()
    {
        return this.katkeyi;
    }
}
