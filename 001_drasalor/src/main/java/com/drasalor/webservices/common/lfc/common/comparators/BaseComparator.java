package com.drasalor.webservices.common.lfc.common.comparators;

import com.drasalor.common.tools.misc.CMComparator;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Basic comparator that uses a {@link Collator} in order to guarantee the correct sorting depending on 
 * the used locale.
 *
 * @param <T> the class of objects to compare
 */
public abstract class BaseComparator<T> implements Comparator<T>
{
    private final CMComparator cmComparator;
    
    
    /**
     * The Collator makes string comparison follow the collation rules of the given locale rather
     * than raw character codes.
     */
    public BaseComparator(Locale locale)
    {
        this.cmComparator = new CMComparator(Collator.getInstance(locale));
    }
    
    /**
     * This is a helper for subclasses. It overloads compare rather than implementing compare(T,
     * T), which each subclass must supply.
     */
    public int compare(String o1, String o2)
    {
        return cmComparator.compare(o1, o2);
    }
}
