/*
 * Applies a batch of price update models to their stored price rows in one array update, then
 * rewrites the attributes of each updated price. updatePrices lets PriceApiModelConverter build
 * the new records and stamps them all with one prsimpc value. It then runs PriceArrayUpdater with
 * the old and new arrays, and finally calls updatePriceAttributes for each record using the
 * attribute type's kty key.
 */
package com.drasalor.lago.link.v3.service.price;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.price.PriceArrayUpdater;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.resolvers.VariantsData;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.model.price.PriceApiModelConverter;
import com.drasalor.lago.link.v3.model.price.PriceApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.price.PriceUpdateApiModel;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.List;

class PriceUpdateHelper {
	
	private final SQLAccess sqlAccess;
	private final MasterDataCache masterDataCache;
	private final PriceApiModelDependencyResolver dependencyResolver;
	
	public PriceUpdateHelper(final SQLAccess sqlAccess, 
							 final MasterDataCache masterDataCache,
							 final PriceApiModelDependencyResolver dependencyResolver) {
		this.sqlAccess = sqlAccess;
		this.masterDataCache = masterDataCache;
		this.dependencyResolver = dependencyResolver;
	}

	public void updatePrices(final List<PrsData> originalPrsDatas,
						     final List<PriceUpdateApiModel> models, 
						     final VariantsData variantsData) throws ComoException {
		// An empty batch does nothing. Otherwise models and stored rows are paired by index, so
		// their counts must match.
		if (models.isEmpty())
			return;
		
		if (models.size() != originalPrsDatas.size()) {
			throw new IllegalArgumentException("The size of the models and datas are different");
		}
		
        List<PrsData> preparedPriceDatas = PriceApiModelConverter.prepareToUpdatePriceInVariants(dependencyResolver, masterDataCache, originalPrsDatas, models, variantsData);
        if (!preparedPriceDatas.isEmpty()) {
            // One prsimpc message, built from the first prepared record's prsinac, is shared by
            // every record in the batch.
            String impc = CommonTools.createCreatedMessageAPI(preparedPriceDatas.get(0).getPrsinac());
            preparedPriceDatas.forEach(prsData -> prsData.setPrsimpc(impc));

            // The article and article type are resolved from the first prepared record only, and
            // that type's kty key is used for the attributes of all records.
            ArtData artData = dependencyResolver.getData(new ArtKeyObj(preparedPriceDatas.get(0).getPrsartkeyi(), preparedPriceDatas.get(0).getPrskavkeyi()));
            AtyData atyData = dependencyResolver.getData(new AtyKeyObj(artData.getArtatykeyi()));
            
            PriceArrayUpdater updater = new PriceArrayUpdater(sqlAccess, masterDataCache.masterDataAccessor(), false, false, false);
            updater.setPrices(originalPrsDatas.toArray(new PrsData[0]), preparedPriceDatas.toArray(new PrsData[0]));
            updater.update();

            // Attributes are written only after the array update has run, with prepared record i
            // paired with model i.
            for (int i = 0; i < preparedPriceDatas.size(); i++){
            	PrsData prsData = preparedPriceDatas.get(i);
            	PriceApiModelConverter.updatePriceAttributes(models.get(i).getPriceAttributes(), new KtyKeyObj(atyData.getAtyktykeyi()), prsData, dependencyResolver);
            }
        }
    }

}
