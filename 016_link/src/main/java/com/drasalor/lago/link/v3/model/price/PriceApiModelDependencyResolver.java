/*
 * Extends the shared dependency resolver with price-specific database access. It loads and updates
 * a price's generic properties, finds the article type of a price row, and reads the highest
 * stored price number for an id triple. Each method takes a cursor from the factory in
 * try-with-resources, so every call works on its own cursor, which is closed when it returns.
 */
package com.drasalor.lago.link.v3.model.price;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.property.generic.GenericPropertyLoader;
import com.drasalor.lago.lfc.property.generic.GenericPropertyUpdater;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.List;

import org.springframework.util.Assert;

public class PriceApiModelDependencyResolver extends ModelDependencyResolver {

    /**
     * Joins the price to its article by key and to its project through the variant, then filters
     * by price, article and project ids; MAX yields a single row.
     */
    @JUnitSQL(params = {":1s=A", ":2s=B", ":3s=C"})
    private static final String GET_PRICE_NUMBER = "SELECT MAX(prsnums) FROM prs, kav, kat, art WHERE prsinac = :1 AND prsartkeyi = artkeyi AND "
            + "artinac = :2 AND prskavkeyi = kavkeyi AND kavkatkeyi = katkeyi AND katinac = :3";

    public PriceApiModelDependencyResolver(final MasterDataCache masterDataCache,
                                           final CMDataSourceAwareCursorFactory cursorFactory) {
        super(masterDataCache, cursorFactory);
    }

    /**
     * Loads the properties for the key's article, variant and price number, with Price as owner;
     * any failure becomes a RuntimeException.
     */
    public List<PflData> getPriceAttributes(final PrsKeyObj key) {
        try (var sqlAccess = getCursorFactory().getCursor()) {
            var propLoader = new GenericPropertyLoader(sqlAccess);
            return propLoader.getGenericProperties(key.getPrsartkeyi(), GenericPropertyOwnerEnum.Price, key.getPrskavkeyi(), key.getPrsnums());
        } catch (Throwable e) {
            throw new RuntimeException("Can't load price properties", e);
        }
    }

    /**
     * The row is found by joining from the price row through an article dataset. With
     * assertIfNotFound, a missing row makes Spring's Assert throw IllegalArgumentException;
     * otherwise null is returned.
     */
    public AtyData getArticleTypeByPriceData(final PrsData prsData, final boolean assertIfNotFound) throws ComoException {
        try (var sqlAccess = getCursorFactory().getCursor()) {
            AtyData foundData = DataSetTools.getRow(sqlAccess, AtyData.class, prsData, new ArtData(), new AtyData());

            if (assertIfNotFound) {
                Assert.notNull(foundData, "The article type for the specified price not found.");
            }

            return foundData;
        }
    }

    //highest price number for the given price, article and project ids, or null if there is none
    public Integer getPriceNumber(final String priceId, final String articleId,
                                  final String projectId) throws ComoException {
        try (var sqlAccess = getCursorFactory().getCursor()) {
            sqlAccess.compile(GET_PRICE_NUMBER);

            // Positions 0 to 2 bind to the placeholders :1, :2 and :3 in that order.
            sqlAccess.bind(0, priceId);
            sqlAccess.bind(1, articleId);
            sqlAccess.bind(2, projectId);

            sqlAccess.execute();

            if (sqlAccess.fetch()) {
                var prs = sqlAccess.getLongValue(0);

                // A zero or negative maximum is reported as null, just like a missing row.
                return prs > 0 ? prs : null;
            }

            return null;
        }
    }

    /**
     * Changes the passed PflData, setting its value and a modification date taken from the cursor,
     * and then writes it.
     */
    public void setPriceAttribute(PflData propertyData, String value) {
        try (var sqlAccess = getCursorFactory().getCursor()) {
            propertyData.setPflfldc(value);

            propertyData.setPfldlad(sqlAccess.getCurrentDate());

            GenericPropertyUpdater.update(sqlAccess, propertyData);
        } catch (Throwable e) {
            throw new RuntimeException("Can't update price property", e);
        }
    }
}
