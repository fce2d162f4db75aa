/*
 * Database access for channels. It lists the channels of a catalog type, lists and replaces the
 * channels assigned to an article type and feature type pair, loads, saves and deletes single
 * channel rows, and reports whether a channel is still in use. Each method opens its own cursor
 * and closes it before returning. Writes stamp StampId.TYPES on the same cursor, and some also
 * stamp USERRIGHTS. Read and save methods log failures and rethrow them unchecked;
 * mayDeleteChannels, delete and setChannels pass ComoException straight to the caller.
 */
package com.drasalor.lago.lfc.interaction.admin.channel;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.channel.ChannelLoader;
import com.drasalor.lago.lfc.channel.FazChannelLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.property.PropertyChangeDateUpdater;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.ChzKeyObj;
import com.drasalor.lago.model.datasets.FazAtyFtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.IdAndNameModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

@SuppressWarnings("restriction")
public class ChaDataProvider {
    
    private CMCursorFactory cursorFactory;
    private IMasterDataAccessor masterDataAccessor;
    /**
     * Null until hasChannelsForProjectType first runs. After that it holds that answer for the
     * lifetime of this provider instance.
     */
    private Boolean hasChannelsForProjectType;
    private final Locale locale;
    
    public ChaDataProvider(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor, Locale locale) {
        this.cursorFactory=cursorFactory;
        this.masterDataAccessor=masterDataAccessor;
        this.locale=locale;
    }
    
    /**
     * Turns each channel of the catalog type into a key-and-name model, keeping the loader's
     * order.
     */
    public List<IdAndNameModel> getAvailableChannels(KtyKeyObj ktyKey) {
        final List<IdAndNameModel> models = new ArrayList<>();
        
        for (ChaData chaData : getChannels(ktyKey)) {
            models.add(new IdAndNameModel(chaData.getChakeyi(), chaData.getChabezc()));
        }

        return models;
    }
    
    public List<IdAndNameModel> getAssignedChannels(AtyKeyObj atyKey, FtyKeyObj ftyKey) {
        final List<IdAndNameModel> models = new ArrayList<>();
        
        for (ChaData chaData : getChannels(atyKey, ftyKey)) {
            models.add(new IdAndNameModel(chaData.getChakeyi(), chaData.getChabezc()));
        }

        return models;
    }
    
    /**
     * Converts each string key with ChaKeyObj.toChaKeyObj. Because the input is a set, the
     * resulting list has no duplicate keys.
     */
    public void setAssignedChannels(AtyKeyObj atyKey, FtyKeyObj ftyKey, Set<String> channels) throws ComoException {
        List<ChaKeyObj> chaKeys =  channels.stream().map(ChaKeyObj::toChaKeyObj).collect(Collectors.toList());
        setChannels(atyKey, ftyKey, chaKeys);
    }
    
    /**
     * Reads the row selected by the key already set in the given data set, fills that same object
     * and returns it.
     */
    public ChaData getChannel(ChaData data) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            DataHandler.selRow(data, sqlAccess);
            return data;
        } catch (ComoException exx) {
            Logger.APPLICATION.error(exx.getMessage(), exx);
            throw new RuntimeException(exx);
        }
    }
    
    /**
     * Builds a data set holding only the key, then lets selRow fill in the rest of the row.
     */
    public ChaData getChannel(ChaKeyObj key) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            final ChaData data = new ChaData();
            data.setChakeyi(key.getChakeyi());
            DataHandler.selRow(data, sqlAccess);
            return data;
        } catch (ComoException exx) {
            Logger.APPLICATION.error(exx.getMessage(), exx);
            throw new RuntimeException(exx);
        }
    }
    
    /**
     * A key above 0 updates the existing row; 0 or a negative key inserts a new row. Both paths
     * then stamp TYPES and USERRIGHTS on the same cursor.
     */
    public void saveChanges(ChaData data) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            if (data.getChakeyi() > 0) {
                DataHandler.updRow(data, sqlAccess);
            } else {
                DataHandler.saveRow(data, sqlAccess);
            }

            final StampTools stampTools = new StampTools(sqlAccess);
            stampTools.stampAll(StampId.TYPES, StampId.USERRIGHTS);
            
        } catch (ComoException exx) {
            Logger.APPLICATION.error(exx.getMessage(), exx);
            throw new RuntimeException(exx);
        }
    }
    
    /**
     * Returns an empty string when no ChzData row refers to the channel. Otherwise it returns the
     * localized in-use text, so callers test for an empty result.
     */
    public String mayDeleteChannels(ChaKeyObj chaKey) throws ComoException {
        String retStr = "";
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            boolean isUsed = DataSetUtils.<ChzData> exists(ChzData.class).bind(new ChzData.Builder().setChzchakeyi(chaKey.getChakeyi()).build()).execute(sqlAccess);
            if (isUsed) {
                retStr = CMResourceMgr.getInstance(locale).getText(AdminViewResId.Channel_InUse);      
            }
        }

        return retStr;
    }
    
    /**
     * Deletes the channel row, then finds every ChzData row referring to the channel by its key
     * and deletes those. The delete call for those rows is skipped when none are found.
     */
    public void delete(ChaKeyObj keyObj) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            DataHandler.delRow(keyObj, sqlAccess);
            ChzData cond = new ChzData();
            cond.setChzchakeyi(keyObj.getChakeyi());
            List<ChzKeyObj> assigmentKeys = DataSetTools.getKeys(sqlAccess, ChzKeyObj.class, new AbstractDataSet[]{cond});
            if (!assigmentKeys.isEmpty()) {
                DataSetTools.delRows(sqlAccess, assigmentKeys);
            }
            final StampTools stampTools = new StampTools(sqlAccess);
            stampTools.stampAll(StampId.TYPES, StampId.USERRIGHTS);
        }
    }
    
    public List<ChaData> getChannels(KtyKeyObj ktyKey) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            return new ChannelLoader(sqlAccess).getChannels(ktyKey);
        } catch (ComoException exx) {
            Logger.APPLICATION.error(exx);
            throw new RuntimeException(exx);
        }
    }
    
    public List<ChaData> getChannels(AtyKeyObj atyKey, FtyKeyObj ftyKey) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            return new FazChannelLoader(sqlAccess).getAssignedChannels(atyKey, ftyKey);
        } catch (ComoException exx) {
            Logger.APPLICATION.error(exx);
            throw new RuntimeException(exx);
        }
    }
    
    /**
     * Looks up the catalog type before writing, because touch needs it to update the change date
     * of this one article type and feature type pair. ftyKey must be non-null. Only TYPES is
     * stamped here.
     */
    public void setChannels(AtyKeyObj atyKey, FtyKeyObj ftyKey, List<ChaKeyObj> chaKeys) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            KtyKeyObj ktyKey = masterDataAccessor.getCatalogType(atyKey);
            new FazChannelLoader(sqlAccess).setAssignedChannels(atyKey, ftyKey, chaKeys);
            new PropertyChangeDateUpdater(sqlAccess).touch(ktyKey, masterDataAccessor, List.of(new FazAtyFtyKeyObj(atyKey.getAtykeyi(), ftyKey.getFtykeyi())), true);
            final StampTools stampTools = new StampTools(sqlAccess);
            stampTools.stampAll(StampId.TYPES);
        }
    }
    
    /**
     * The first call loads the channels for the given key; for example, an empty list stores
     * false. Later calls return that stored answer without querying again.
     */
    public boolean hasChannelsForProjectType(KtyKeyObj projectTypeKey) {
        if (hasChannelsForProjectType == null) {
            final List<ChaData> channels = getChannels(projectTypeKey);
            hasChannelsForProjectType = !channels.isEmpty();
        }
        
        return hasChannelsForProjectType;
    }
    
}
