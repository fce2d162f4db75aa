/*
 * Orders catalogue-variant transfer objects by name alone, passing both names to the base class's
 * string compare, which is set up with the given locale.
 */
package com.drasalor.webservices.common.lfc.projectvariant;

import com.drasalor.webservices.common.lfc.common.comparators.BaseComparator;
import com.drasalor.webservices.common.transfers.objects.CatalogVariantTO;

import java.util.Locale;

class CatalogVariantComparator extends BaseComparator<CatalogVariantTO> {

    public CatalogVariantComparator(Locale locale) {

        super(locale);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public int compare(CatalogVariantTO o1, CatalogVariantTO o2) {

        return super.compare(o1.getName(), o2.getName());
    }

}
