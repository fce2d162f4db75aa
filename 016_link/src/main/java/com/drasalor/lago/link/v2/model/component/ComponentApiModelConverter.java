/*
 * Turns KomData and KomKeyObj records into this package's API models through static overloads, and
 * the class cannot be instantiated. toApiModel(KomData, MasterDataCache) builds a full
 * ComponentApiModel. The KomKeyObj overloads build ComponentIdApiModel key pairs, one at a time or
 * for a list, and toApiIdModel cuts a full model down to its key pair.
 */
package com.drasalor.lago.link.v2.model.component;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ComponentApiModelConverter {

    private ComponentApiModelConverter() { }

    /**
     * Both arguments are needed. komData goes through SafeGuard.notNull, and masterDataCache is
     * dereferenced for its time zone, so a null cache throws NullPointerException.
     */
    public static ComponentApiModel toApiModel(final KomData komData, final MasterDataCache masterDataCache) {

        SafeGuard.notNull(komData);

        ComponentApiModel retModel = new ComponentApiModel();
        retModel.setComponentId(komData.getKomkeyi());
        retModel.setComponentProjectVariantId(komData.getKomkavkeyi());
        retModel.setComponentElementId(komData.getKomprokeyi());
        retModel.setComponentName(komData.getKombezc());
        retModel.setComponentLastModificationTimeStamp(CommonTools.stringFromLocalDateTime(komData.getKomdlad(), masterDataCache.databaseTimeZone()));
        retModel.setComponentNameOfLastUser(komData.getKomnlbc());
        retModel.setComponentTemplateId(komData.getKomkypkeyi());
        retModel.setComponentType(komData.getKomtyps());
        return retModel;
    }

    public static ComponentIdApiModel toApiModel(KomKeyObj komKey) {
        ComponentIdApiModel retModel = new ComponentIdApiModel();
        retModel.setComponentId(komKey.getKomkeyi());
        retModel.setComponentProjectVariantId(komKey.getKomkavkeyi());
        return retModel;
    }

    public static List<ComponentIdApiModel> toApiModel(List<KomKeyObj> komKeys) {
        // A null list yields a new empty ArrayList instead of null. Otherwise each key is mapped,
        // in order, through the single-key overload.
        if(komKeys != null) {
            return komKeys.stream().map(ComponentApiModelConverter::toApiModel).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    /**
     * Both ids are unboxed from Integer into int fields, so a model with a null componentId or
     * componentProjectVariantId throws NullPointerException.
     */
    public static ComponentIdApiModel toApiIdModel(ComponentApiModel model) {
        ComponentIdApiModel retModel = new ComponentIdApiModel();
        retModel.setComponentId(model.getComponentId());
        retModel.setComponentProjectVariantId(model.getComponentProjectVariantId());
        return retModel;
    }
}
