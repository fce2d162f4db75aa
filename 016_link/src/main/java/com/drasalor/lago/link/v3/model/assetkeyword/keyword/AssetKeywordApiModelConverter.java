/*
 * Static helpers that turn a stored keyword record into API models. toApiModel copies the record's
 * own fields and resolves the language through the dependency resolver. In DETAILS mode it also
 * looks up the project type and asset type in the master data cache. toIdModel only pairs a
 * keyword id with a language id, and the private constructor keeps the class from being
 * instantiated.
 */
package com.drasalor.lago.link.v3.model.assetkeyword.keyword;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.assetkeyword.AssetKeywordApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.assetkeyword.AssetKeywordIdApiModel;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.SlwData;

public class AssetKeywordApiModelConverter {

    private AssetKeywordApiModelConverter() {}

    public static AssetKeywordApiModel toApiModel(final SlwData slwData, final MasterDataCache masterDataCache,
            final AssetKeywordApiModelDependencyResolver dependencyResolver, final ResultModeEnum resultMode) {
        SafeGuard.notNull(slwData);

        AssetKeywordApiModel retModel = new AssetKeywordApiModel();
        retModel.setKeywordId(slwData.getSlwinac());
        retModel.setKeywordDbKey(slwData.getSlwkeyi());
        retModel.setKeyword(slwData.getSlwworc());
        try {
            // The language lookup runs in every result mode; an exception from it, or a null
            // result, ends in the wrapped exception below.
            LanData lanData = dependencyResolver.getData(new LanKeyObj(slwData.getSlwlankeyi()));
            retModel.setLanguageId(lanData.getLaninac());
            retModel.setLanguageDbKey(lanData.getLankeyi());

            // Any other mode, including a null resultMode, skips both type lookups and leaves the
            // four type fields null.
            if (ResultModeEnum.DETAILS.equals(resultMode)) {
                // Only a positive key is looked up: 0 leaves both project type fields null, and a
                // key of 7 with no cached catalog type also ends with both null.
                if (slwData.getSlwktykeyi() > 0) {
                    CatalogType projectType = masterDataCache.masterDataAccessor().getCatalogTypes().getCatalogType(new KtyKeyObj(slwData.getSlwktykeyi()));
                    if(projectType != null) {
                        retModel.setProjectTypeId(projectType.getCatalogTypeData().getKtyinac());
                        retModel.setProjectTypeDbKey(projectType.getCatalogTypeData().getKtykeyi());
                    } else {
                        retModel.setProjectTypeId(null);
                        retModel.setProjectTypeDbKey(null);
                    }
                }
                if (slwData.getSlwbtykeyi() > 0) {
                    MediaType mediaType = masterDataCache.masterDataAccessor().getMediaTypes().get(new BtyKeyObj(slwData.getSlwbtykeyi()));
                    if(mediaType != null) {
                        retModel.setAssetTypeId(mediaType.getMediaTypeData().getBtyinac());
                        retModel.setAssetTypeDbKey(mediaType.getMediaTypeData().getBtykeyi());
                    } else {
                        retModel.setAssetTypeId(null);
                        retModel.setAssetTypeDbKey(null);
                    }

                }
            }

            return retModel;
        } catch (Exception e) {
            // Every exception is rethrown as ComoRuntimeException with ErrorType.UNDEFINED and the
            // original cause, so callers see one exception type.
            throw new ComoRuntimeException("Can't convert to asset keyword api model", ErrorType.UNDEFINED, e);
        }
    }

    /**
     * No lookup or validation is done; null ids pass straight into the model.
     */
    public static AssetKeywordIdApiModel toIdModel(String keywordId, String languageId) {
        final AssetKeywordIdApiModel model = new AssetKeywordIdApiModel();
        model.setKeywordId(keywordId);
        model.setLanguageId(languageId);
        return model;
    }
}
