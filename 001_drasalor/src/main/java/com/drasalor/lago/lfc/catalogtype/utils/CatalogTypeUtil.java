/*
 * Builds CatalogTypeTO transfer objects from catalog type datasets, one for each entry and in
 * input order. The display name of the master catalog and of the master variant type is looked up
 * among all catalogs and all catalog variant types from the accessor. Both lists are fetched once
 * per call. A null array is treated as an empty list.
 */
package com.drasalor.lago.lfc.catalogtype.utils;

import com.drasalor.common.tools.collections.Iterables;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.webservices.common.transfers.objects.CatalogTypeTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Helper class for catalog type utilization.
 *
 */
public class CatalogTypeUtil {

    private CatalogTypeUtil() {
    }

    public static List<CatalogTypeTO> fillCatalogTypeContext(IMasterDataAccessor accessor, List<KtyData> data)
            throws ComoException {
        KatData[] catalogs = accessor.getCatalogs();
        // A null catalog array becomes an empty list, so the lookups below simply find nothing.
        final List<KatData> projects = catalogs != null ? Arrays.asList(catalogs) : Collections.<KatData> emptyList();
        KvtData[] catalogVariantTypes = accessor.getCatalogVariantTypes().getAll();
        final List<KvtData> variantTypes = catalogVariantTypes != null ? Arrays.asList(catalogVariantTypes)
                : Collections.<KvtData> emptyList();
        List<CatalogTypeTO> list = new ArrayList<>();
        // Declared final so the anonymous predicates below can read it.
        for (final KtyData kty : data) {
            CatalogTypeTO typeTO = new CatalogTypeTO();
            typeTO.key = kty.getKtykeyi();
            typeTO.name = kty.getKtybezc();
            typeTO.masterCatalog = kty.getKtykatkeyi();
            typeTO.masterKvtKey = kty.getKtykvtkeyi();
            typeTO.defaultWorkPlan = kty.getKtyabpkeyi();
            // A key of 0 or below means no master catalog is set and gives "-". A positive key
            // that matches no catalog gives "?", for example key 5 when no catalog has key 5.
            if (kty.getKtykatkeyi() > 0) {
                // A linear search in each iteration, so the cost grows with the number of types
                // times the number of catalogs. A null result is handled just below.
                KatData katData = Iterables.find(projects, new Predicate<KatData>() {
                    @Override
                    public boolean apply(KatData element) {
                        return kty.getKtykatkeyi() == element.getKatkeyi();
                    }
                });

                if (katData != null) {
                    typeTO.masterName = katData.getKatbezc();
                } else {
                    typeTO.masterName = "?";
                }
            } else {
                typeTO.masterName = "-";
            }
            // Uses the same "-" and "?" rule as the master catalog, applied to the master variant
            // type key.
            if (kty.getKtykvtkeyi() > 0) {
                KvtData kvtData = Iterables.find(variantTypes, new Predicate<KvtData>() {
                    @Override
                    public boolean apply(KvtData element) {
                        return kty.getKtykvtkeyi() == element.getKvtkeyi();
                    }
                });

                if (kvtData != null) {
                    typeTO.masterKvtName = kvtData.getKvtbezc();
                } else {
                    typeTO.masterKvtName = "?";
                }
            } else {
                typeTO.masterKvtName = "-";
            }

            list.add(typeTO);
        }
        return list;
    }

}
