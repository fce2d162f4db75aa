/*
 * Turns catalog variant type records into structured-data rows of three string columns. The
 * language list is read from the database once per call and then searched for each record, so each
 * row resolves its language name without its own query.
 */
package com.drasalor.webservices.common.lfc.varianttype;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Iterables;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.language.LanguageFilter;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;

/**
 * Helper methods for variant types.
 */
public class VariantTypesUtils {

    private VariantTypesUtils() {}

    /**
     * Converts the given kvt data sets to structured data
     * 
     * @param sqlAccess sql access
     * @param datas data to convert
     * @return the converted data
     */
    public static List<StructuredDataTO> convert(SQLAccess sqlAccess, Iterable<KvtData> datas) {

        final List<LanData> allLanguages;
        try {
            // Loaded once before the transform so every row's lookup reuses the same list; convert
            // declares no checked exceptions, so a ComoException is rethrown unchecked.
            allLanguages = LanguageFilter.getAllLanguages(sqlAccess);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }

        return Lists.transform(datas, new Function<KvtData, StructuredDataTO>() {

            @Override
            public StructuredDataTO apply(final KvtData kvtData) {
                StructuredDataTO ret = new StructuredDataTO();
                // Picks the language whose lankeyi equals the record's kvtlankeyi.
                final LanData lanData = Iterables.find(allLanguages, new Predicate<LanData>() {

                    @Override
                    public boolean apply(LanData element) {
                        return element.getLankeyi() == kvtData.getKvtlankeyi();
                    };
                });
                // Column order is name, kvtinac value, language name; when lanData is null the
                // third column is an empty string rather than null.
                ret.setColumnData(new String[] { kvtData.getKvtbezc(), kvtData.getKvtinac(), lanData != null ? lanData.getLanbezc() : "" });
                return ret;
            }
        });
    }

}
