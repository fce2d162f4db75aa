/*
 * Carries one extracted logo variant name together with an optional category and two further keys.
 * The name can be changed after construction, which LogoGenerator uses to replace it with its
 * normalized form. Equality and hashing use only the name and the category, so two instances that
 * differ only in the other two keys are equal.
 */
package com.drasalor.lago.lfc.layout.elementlayout.logo;

import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RkpKeyObj;

/**
 * The class is used to transport information about the category of a logoName to the creation data of the logo.
 */
public class LogoName
{

    /**
     * Not final: setLogoVariantName rewrites it in place, which changes hashCode. An instance must
     * therefore not be renamed while it sits in a hash-based collection.
     */
    private String logoVariantName;
    /**
     * May be null, in which case isValidLogoData skips the category check.
     */
    private final RakKeyObj logoCategory;

    private final RkpKeyObj rkpKey;
    private final KypKeyObj kypKey;

    public LogoName( String logoVariantName, RakKeyObj logoCategory, RkpKeyObj rkpKey, KypKeyObj kypKey )
    {
        super();
        this.logoVariantName = logoVariantName;
        this.logoCategory = logoCategory;
        this.rkpKey = rkpKey;
        this.kypKey = kypKey;
    }

    public String getLogoVariantName()
    {
        return this.logoVariantName;
    }

    public void setLogoVariantName( String logoVariantName )
    {
        this.logoVariantName = logoVariantName;
    }

    public RakKeyObj getLogoCategory()
    {
        return this.logoCategory;
    }

    /**
     * Returns the Rkpkey of the logoName.
     * 
     * @return RkpKeyObj
     */
    public RkpKeyObj getRkpKey()
    {
        return this.rkpKey;
    }

    /**
     * Returns the Kypkey of the logoName.
     * 
     * @return KypKeyObj
     */
    public KypKeyObj getKypKey()
    {
        return this.kypKey;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Uses the same two fields as equals, so equal objects produce equal hashes; a null field
        // contributes 0.
        result = prime * result + ( this.logoCategory == null ? 0 : this.logoCategory.hashCode() );
        result = prime * result + ( this.logoVariantName == null ? 0 : this.logoVariantName.hashCode() );
        return result;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( this == obj )
        {
            return true;
        }
        if ( obj == null )
        {
            return false;
        }
        // Compares exact classes, so a subclass instance never equals a plain LogoName.
        if ( getClass() != obj.getClass() )
        {
            return false;
        }
        LogoName other = (LogoName) obj;
        if ( this.logoCategory == null )
        {
            if ( other.logoCategory != null )
            {
                return false;
            }
        }
        else
        {
            if ( !this.logoCategory.equals( other.logoCategory ) )
            {
                return false;
            }
        }
        if ( this.logoVariantName == null )
        {
            if ( other.logoVariantName != null )
            {
                return false;
            }
        }
        else
        {
            if ( !this.logoVariantName.equals( other.logoVariantName ) )
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString()
    {
        // A null category is printed as -1.
        return getClass().getSimpleName() + "[logoVariantName=" + this.logoVariantName + ", category="
            + ( this.logoCategory != null ? this.logoCategory.getRakkeyi() : -1 ) + "]";
    }

}
