/*
 * Turns a list of KvtData records into ProjectVariantTypeApiModel objects, one per record, in
 * input order. In DETAILS mode each model also gets its name and two user field maps, which a
 * UserFieldsGetter fills using a definition provider keyed by the record's kty key. Any failure is
 * rethrown wrapped, so callers get either the full list or an exception.
 */
package com.drasalor.lago.link.v3.model.projectvarianttype;

import com.drasalor.lago.lfc.interaction.catalogvarianttype.CatVarTypesUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.tools.UserFieldsGetter;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

public class ProjectVariantTypeApiModelConverter {
    private ProjectVariantTypeApiModelConverter() {
    }

    public static List<ProjectVariantTypeApiModel> toApiModel(final List<KvtData> kvtDatas,
                                                   final ResultModeEnum resultMode,
                                                   final ModelDependencyResolver resolver,
                                                   final MasterDataCache masterDataCache) {
        // A null or empty input skips the loop, and the method returns this empty mutable list.
        List<ProjectVariantTypeApiModel> retList = new ArrayList<>();
        IUserFieldsDefinitionProvider userFieldsDp = null;
        Object userFieldsKtyKey = null;
        if (kvtDatas != null && !kvtDatas.isEmpty()) {
            try {
                for (KvtData kvtData : kvtDatas) {
                    ProjectVariantTypeApiModel tempModel = new ProjectVariantTypeApiModel();
                    tempModel.setProjectVariantTypeId(kvtData.getKvtinac());
                    tempModel.setProjectVariantTypeDbKey(kvtData.getKvtkeyi());
                    tempModel.setMasterProjectVariantTypeDbKey(kvtData.getKvtkvtkeyi());
                    // Any mode other than DETAILS, null included, leaves the name and both user
                    // field maps null.
                    if (ResultModeEnum.DETAILS.equals(resultMode)) {
                        tempModel.setProjectVariantTypeName(kvtData.getKvtbezc());
                        // The provider is built from the record's kty key and reused while
                        // following records share that key.
                        if (userFieldsDp == null || !Objects.equals(userFieldsKtyKey, kvtData.getKvtktykeyi())) {
                            // Reuse holds only for runs of the same key: keys 5, 5, 7, 5 build
                            // three providers, not two.
                            userFieldsKtyKey = kvtData.getKvtktykeyi();
                            userFieldsDp = getDefinitionProvider(new KtyKeyObj(kvtData.getKvtktykeyi()), masterDataCache);
                        }
                        // Both maps are attached to the model before the getter runs, and the
                        // getter receives these same instances, so whatever it puts in them is
                        // what the model returns.
                        Map<String, String> dbValues = new HashMap<>();
                        Map<String, String> values = new HashMap<>();
                        tempModel.setProjectVariantTypeUserFields(values);
                        tempModel.setMenuUserFieldsDBValues(dbValues);
                        UserFieldsGetter userFieldsGetter = new UserFieldsGetter(kvtData, userFieldsDp, masterDataCache, values, dbValues);
                        // Calls setUserField once for each of the ten indices 13 to 22, in that
                        // order.
                        Stream.of(13, 14, 15, 16, 17, 18, 19, 20, 21, 22).forEach(userFieldsGetter::setUserField);
                    }
                    retList.add(tempModel);
                }
            } catch (Throwable e) {
                // Catches every Throwable from any record, errors included, and rethrows it as a
                // RuntimeException with the original as its cause, so no partially built list is
                // returned.
                throw new RuntimeException("Can't convert to project variant type api model", e);
            }
        }
        return retList;
    }

    /**
     * Builds a new provider for the given kty key using the JVM default locale and the cache's
     * master data accessor.
     */
    private static IUserFieldsDefinitionProvider getDefinitionProvider(final KtyKeyObj ktyKeyObj, final MasterDataCache masterDataCache) {
        return new CatVarTypesUserFieldsDefinitionProvider(Locale.getDefault(), masterDataCache.masterDataAccessor(), ktyKeyObj);
    }
}
