/*
 * Declares the data operations a shop editor relies on: reading variant arrays, variant-type
 * arrays and ShoData records, creating and updating ShoData records and their descriptions, saving
 * an SgrData, and resolving shops related by Shosgrkeyi or by ancestry. It also hands out the
 * collaborators the editor works with: rights checker, rules provider, master-data accessor,
 * placeholder provider and a user-field definition provider per catalog type. Extending
 * IUncheckedDataSetLoader makes that interface's loading methods part of this contract as well.
 */
package com.drasalor.lago.lfc.interaction.shop;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.shoprules.IShopAssignmentRulesDataProvider;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.SgrData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.ShomtysEnum;

import java.util.List;

public interface IEditShopDataProvider extends IUncheckedDataSetLoader {

    public KavData[] getAllCatalogVariants(KatKeyObj catalogKey);

    public KvtData[] getAllVariantTypes(KtyKeyObj catalogTypeKey, CltKeyObj[] clusterKeys);

    public ShoData[] getAllShopVariants(int shopKey);

    IUserFieldsDefinitionProvider getUserFieldsDefinitionsProvider(KtyKeyObj catalogTypeKey);

    /**
     * The write methods declare ComoException, but the query methods declare no checked exception,
     * so an implementation must report query failures as unchecked exceptions.
     */
    void updateShop(ShoData[] shops) throws ComoException;

    void updateShopDescription(ShoKeyObj shoKey, String description) throws ComoException;

    ShoKeyObj createShop(ShoData shoToSave) throws ComoException;

    RightsChecker getRightsChecker();

    IShopAssignmentRulesDataProvider getShopAssignmentRulesDataProvider();

    IMasterDataAccessor getMasterDataAccessor();

    IPlaceholderDataProvider getPlaceHolderDataProvider();

    /**
     * Takes a master type and key plus a filter of variant keys, and returns full records rather
     * than keys.
     */
    ShoData[] getAllShops(ShomtysEnum masterType, int masterKey, int[] variantKeys);

    ShoData[] getOtherShopsFromSameGroup(ShoData shoData);

    List<ShoKeyObj> getLinkedShops(List<ShoKeyObj> shoKeys);

    SgrData saveShopGroup(SgrData sgrData);

    List<ShoData> getParentShops(ShoData shoData);

}
