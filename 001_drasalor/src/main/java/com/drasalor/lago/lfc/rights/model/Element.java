/*
 * Immutable snapshot of an element with public final fields, built from plain values, from a
 * ProData row, or copied from another Element. The element type key is the only object field and
 * is wrapped in an EtyKeyObj.
 */
package com.drasalor.lago.lfc.rights.model;

import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;

/**
 * Element, abstraction of {@link ProData}.
 */
public class Element
{
    final public int prokeyi;
    final public int prokavkeyi;
    final public int prosnei;
    final public int prosnli;
    final public int prorafkeyi;
    final public short propfgs;
    final public short prosnrs;
    /**
     * In every constructor this is the one field that is built as a new object from the type key,
     * instead of being stored as a plain value.
     */
    final public EtyKeyObj etykey;

    /**
     * The type key is the third parameter and is stored only in the wrapped etykey, not as its own
     * field.
     */
    public Element(int prokeyi, int prokavkeyi, int proetykeyi, int prosnei, int prosnli, int prorafkeyi, short propfgs, short prosnrs)
    {
        this.prokeyi = prokeyi;
        this.prokavkeyi = prokavkeyi;
        this.prosnei = prosnei;
        this.prosnli = prosnli;
        this.prorafkeyi = prorafkeyi;
        this.propfgs = propfgs;
        this.prosnrs = prosnrs;
        this.etykey = new EtyKeyObj(proetykeyi);
    }
    
    /**
     * Constructor.
     * 
     * @param element
     */
    public Element(ProData element)
    {
        this.prokeyi = element.getProkeyi();
        this.prokavkeyi = element.getProkavkeyi();
        this.prosnei = element.getProsnei();
        this.prosnli = element.getProsnli();
        this.prorafkeyi = element.getProrafkeyi();
        this.propfgs = element.getPropfgs();
        this.prosnrs = element.getProsnrs();
        this.etykey = new EtyKeyObj(element.getProetykeyi());
    }
    
    /**
     * Copy constructor. 
     * 
     * @param other
     */
    public Element(Element other)
    {
        this.prokeyi = other.prokeyi;
        this.prokavkeyi = other.prokavkeyi;
        this.prosnei = other.prosnei;
        this.prosnli = other.prosnli;
        this.prorafkeyi = other.prorafkeyi;
        this.propfgs = other.propfgs;
        this.prosnrs = other.prosnrs;
        // clone() is called here instead of reusing the other element's EtyKeyObj reference,
        // unlike the primitive fields, which are just assigned.
        this.etykey = other.etykey.clone();
    }

    /**
     * The hash is the element key alone.
     */
    @Override
    public int hashCode()
    {
        return this.prokeyi;
    }
    
    /**
     * Prints the key, variant, type and the two prosn values, but not prorafkeyi, propfgs or
     * prosnrs.
     */
    @Override
    public String toString()
    {
        return getClass().getSimpleName() + 
                " prokeyi:" + this.prokeyi + 
                " prokavkeyi:" + this.prokavkeyi + 
                " etykeyi:" + this.etykey +
                " prosnei:" + this.prosnei +
                " prosnli:" + this.prosnli
                ;
    }
}
