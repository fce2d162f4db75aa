/*
 * Declares the data access used to build and save transfer configurations. It covers lookups of
 * catalog, element and article types, catalogs, variant types, document templates, workplans,
 * timeplans, workgroups and property types, most scoped by a KtyKeyObj. It also saves a
 * TransferBaseConfig and reads and saves channel assignments by config key. The lookups, the
 * generic dataset select and the config save declare ComoException. getAllConfigs, the channel
 * methods and the element and article search folder lists declare none.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.common;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.channel.ChannelAccessor;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.webservices.common.transfers.objects.SearchfolderTO;

import java.util.List;
import java.util.Locale;

public interface ITransferConfigDataAcc
{
    public CatalogType getCatalogType(KtyKeyObj ktyKey) throws ComoException;
    
    public ElementType getElementType(KtyKeyObj ktyKey, EtyKeyObj etyKey) throws ComoException;
    
    public ArticleType getArticleType(KtyKeyObj ktyKey, AtyKeyObj atyKey) throws ComoException;
    
    public KatData[] getCatalogs(KtyKeyObj ktyKey) throws ComoException;
    
    /**
     * Unlike the other catalog lookups, this one also takes a Locale, and the implementation
     * decides how it affects the returned search folders.
     */
    public SearchfolderTO[] getCatalogSearchFolders(KtyKeyObj ktyKey, Locale locale) throws ComoException;
    
    public KvtData[] getCatalogVariantTypes(KtyKeyObj ktyKey) throws ComoException;
    
    public VgbData[] getDocumentTemplates(KtyKeyObj ktyKey) throws ComoException;
    
    public AbpData[] getWorkplans(WorkflowObjType type) throws ComoException;
    
    /**
     * Keyed by an AbpKeyObj rather than a KtyKeyObj, unlike the catalog-scoped lookups.
     */
    public ZplData[] getTimeplans(AbpKeyObj name) throws ComoException;
    
    public AgrData[] getWorkgroups() throws ComoException;
    
    public EtyData[] getElementTypes(KtyKeyObj key) throws ComoException;
    
    public AtyData[] getArticleTypes(KtyKeyObj key) throws ComoException;
    
    public List<FtyData> getArticlePropertyTypes(KtyKeyObj key) throws ComoException;
    
    public List<PtyData> getCommonPropertyTypes(KtyKeyObj key, UnkCategoryEnum category) throws ComoException;
    
    /**
     * Declares no checked exception, unlike the lookups above, so failures can reach callers only
     * as unchecked exceptions or through the result.
     */
    public List<UntData> getAllConfigs(KtyKeyObj keyObj);
    
    /**
     * The Class argument is needed because a T[] cannot be created from the type parameter alone
     * at run time. It fixes the element type of the array returned for the given keys.
     */
    public <T extends DataSet> T[] selectDataSets(DataSetKey[] keys, Class<T> clazz) throws ComoException;
    
    /**
     * Returns an UntKeyObj, the key type that the three channel-assignment save methods below
     * take.
     */
    public UntKeyObj saveTransferConfig(TransferBaseConfig config) throws ComoException;
    
    public ChannelAccessor getChannels(KtyKeyObj keyObj);
    
    /**
     * Channel, catchword channel and article property channel assignments are saved by three
     * separate methods, each taking one config key and a list of selected channel keys.
     */
    public void saveChannelsAssignments(UntKeyObj untKeyObj, List<ChaKeyObj> selectedChannelKeyObjs);
    
    public void saveCatchwordsChannelsAssignments(UntKeyObj untKeyObj, List<ChaKeyObj> selectedChannelKeyObjs);
    
    public void saveArticlePropertyChannelsAssignments(UntKeyObj untKeyObj, List<ChaKeyObj> selectedChannelKeyObjs);
    
    /**
     * Takes several config keys but returns one flat list of channel keys, so the result does not
     * tell which config each channel belongs to.
     */
    public List<ChaKeyObj> getChannelsAssignmentsToConfig(List<UntKeyObj> untKeyObjs);
    
    public List<ChaKeyObj> getCatchwordsChannelsAssignmentsToConfig(List<UntKeyObj> untKeyObjs);
    
    public List<ChaKeyObj> getArticlePropertyChannelsAssignmentsToConfig(List<UntKeyObj> untKeyObjs);
    
    public List<SearchfolderTO> getElementSearchFolders(KatKeyObj keyObj);
    
    public List<SearchfolderTO> getArticleSearchFolders(KatKeyObj keyObj);
    
    public HirData loadHierarchy(HirKeyObj hirKeyObj) throws ComoException;
}
