package com.drasalor.lago.lfc.interaction.asset;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.IGenericPropertiesDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFHBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.interaction.workflow.IEditWobDataProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.SlwData;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.mam.lighttable.LightTableViewModel;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * Data access used by the asset import and edit models. Unchecked dataset loading is inherited
 * from IUncheckedDataSetLoader.
 */
public interface IAssetImportModelDataProvider extends IUncheckedDataSetLoader {

    IEditWobDataProvider getEditWobDataProvider();

    RightsChecker getRightsChecker();

    MediaType[] getMediaTypes();

    ListMap<BldKeyObj, CltKeyObj> getClustersOfImages(List<BldKeyObj> imageKeys);

    ListMap<BtyKeyObj, KtyKeyObj> getCatalogTypeAssignments();

    SlwData[] getAllKeyWords(BtyKeyObj articleTypeKey, LanKeyObj languageKey);

    /**
     * Queries the {@link LanData} entry associated with the given {@link Locale}.
     *
     * @param locale The locale whose language to query.
     * @return The {@link LanData} entry for the given {@link Locale}. Null if no language is found for the given locale.
     */
    LanData getLanguageMatchesToLocale(Locale locale);

    LanData[] getAllLanguages();

    SlwKeyObj[] getKeywords(BldKeyObj key, LanKeyObj language);

    void setKeyWords(BldKeyObj imageKey, SlwKeyObj[] keywordKeys);

    void setClustersOfAssets(List<BldKeyObj> imageKeys, List<CltKeyObj> clusterKeys) throws ComoException;

    IUserFieldsDefinitionProvider getUserFieldsDefinitionsProvider(BtyKeyObj imageType);

    IMasterDataAccessor getMasterDataAccessor();

    /**
     * @param dset typically an instance of BldData
     * @throws ComoException
     */
    void updateRow(DataSet dset) throws ComoException;

    /**
     * @param dset the dataset to save
     * @throws ComoException
     */
    void saveRow(DataSet dset) throws ComoException;

    IPlaceholderDataProvider getPlaceholderDataProvider();

    Date getCurrentDbDate();

    IGenericPropertiesDataProvider getGenericPropertiesDataProvider();

    void setEnforcedName(String newName);

    String getEnforcedName();

    Map<BldKeyObj, BidData> getBidForBld(BldKeyObj[] objKeys);

    BidKeyObj splitOffFilesAndThumbnail(BldKeyObj parentKey) throws ComoException;

    BldData copy(BldKeyObj orgObjKey, boolean layoutFlag, boolean tempFlag, boolean blWhtFlag, boolean notValidFlag, boolean lockedFlag,
        boolean hiddenFlag, BtyKeyObj btyObjKey) throws ComoException;

    List<BldKeyObj> getClusterVariants(BldKeyObj selectedObjKey) throws ComoException;

    BldKeyObj getOriginalClusterAsset(BldKeyObj key) throws ComoException;

    PreferencesHolder getPreferencesHolder();

    /**
     * A null list gives an empty list, and both results are unmodifiable. Every entry must be a
     * decimal integer, otherwise NumberFormatException is thrown. For example, "12" and "40" give
     * two BldKeyObj built from the object keys of their typed keys.
     */
    static List<BldKeyObj> convertRowKeys(List<String> rowKeys) {
        return rowKeys != null
            ? rowKeys.stream().map(rowKey -> new BldKeyObj(convertRowKey(rowKey).getObjectKey())).toList()
            : Collections.emptyList();
    }

    /**
     * The row key is parsed as a decimal int, e.g. "105" gives a BLD typed key built from 105 and
     * 0.
     */
    static TypedKey convertRowKey(String rowKey) {
        return new TypedKey(Integer.parseInt(rowKey), 0, LagoDbObjType.DBOBJTYPE_BLD);
    }

    IBasicDataLoader<MediaTO> initSortForDataLoader(IBasicDataLoader<MediaTO> dataloader,
        AbstractNavigationHelper navigationHelper);

    IFHBox createStatusbarActionContent(LightTableViewModel tableViewModel,
    AbstractNavigationHelper navigationHelper, BldKeyObj[] initiallySelectedImage);

    void deletePhysicalAssets(List<BldKeyObj> imageKeys, LagoUser lagoUser) throws ComoException;

    List<BldKeyObj> loadLogicalDeletedAssets(boolean units);

    Optional<BldData> getExistingAssets(File file);

    /**
     * Stores the given properties for the given list of AssetData
     *
     * @param assets all the assets the properties are applied to.
     * @param properties property keys and their respective values.
     * @throws ComoException
     */
    void storeAssetProperties(List<BldData> assets, Map<BftKeyObj, String> properties) throws ComoException;

    /**
     * Returns all Property Types that are assignable to the provided BTY type.
     *
     * @param btyKey The BTY for which all property types have to be determined.
     * @param forCreate flag to indicate the create case
     * @return a map of property name to property type
     * @throws ComoException
     */
    Map<String, BftKeyObj> getAssetPropertiesTypes(BtyKeyObj btyKey, boolean forCreate) throws ComoException;
}
