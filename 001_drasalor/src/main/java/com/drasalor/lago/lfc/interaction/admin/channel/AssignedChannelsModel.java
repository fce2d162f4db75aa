/*
 * Property-editor model with a single table listing the channels available for a catalog type. The
 * rows are those channels, and the selected keys are the channels already assigned to one article
 * type and feature type pair. Saving writes the selected keys back through ChaDataProvider. Used
 * as a composed model: when a preceding step's result is an FtyKeyObj, that key replaces the
 * current one before saving.
 */
package com.drasalor.lago.lfc.interaction.admin.channel;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.composed.Composable;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.lago.views.admin.IdAndNameModel;
import com.drasalor.lago.views.admin.articletype.ArticleTypeModuleViewConfigItem;
import com.drasalor.webservices.common.lfc.channel.ChannelListIds;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

@SuppressWarnings("restriction")
public class AssignedChannelsModel extends AdminEditModel implements Composable<IPEModel> {

    private ITablePropertyData<IdAndNameModel> assignedChannelsProp;
    private final ChaDataProvider provider;
    private final KtyKeyObj ktyKey;
    
    private final AtyKeyObj atyKey;
    /**
     * May be null at construction, in which case nothing is preselected. It is not final so that
     * setFtyKey or a composed save can supply it later.
     */
    private FtyKeyObj ftyKey;
    
    public AssignedChannelsModel(CMCursorFactory cursorFactory, IMasterDataAccessor accessor, Locale locale, KtyKeyObj ktyKey, AtyKeyObj atyKey, FtyKeyObj ftyKey) {
        super(locale);
        
        this.provider=new ChaDataProvider(cursorFactory, accessor, locale);
        this.ktyKey = ktyKey;
        this.atyKey = atyKey;
        this.ftyKey = ftyKey;
        
        createAssignedChannelsGroup();
        
    }
    
    /**
     * Takes the group id and title from the same config item, and adds the table to the group
     * under that id.
     */
    private void createAssignedChannelsGroup() {
        ResourceMgr resMgr = ResourceMgr.getInstance(locale);        
        PropertiesGroup group = new BridgePropertiesGroup(ArticleTypeModuleViewConfigItem.BRIDGE_GROUP_ARTICLE_TYPE_PROPERTIES_ASSIGNED_CHANNELS.getId(), resMgr.getText(ArticleTypeModuleViewConfigItem.BRIDGE_GROUP_ARTICLE_TYPE_PROPERTIES_ASSIGNED_CHANNELS.getBlockTextId()));
        addPropertiesGroup(group);
        
        assignedChannelsProp = createTablePropertyDataForIHierarchicalModel(ChannelListIds.NAME, false);
        List<IdAndNameModel> availableModels = provider.getAvailableChannels(ktyKey);
        assignedChannelsProp.setRowData(availableModels);
        List<String> availableKeys = Lists.transform(availableModels, IdAndNameModel.KEY);
        // Keys are strings. Without a feature type key the assigned list is empty.
        List<String> assingedKeys = (ftyKey != null ? provider.getAssignedChannels(atyKey, ftyKey).stream().map(IdAndNameModel::getKey).collect(Collectors.toList()) : Collections.emptyList());
        // Keeps only assigned channels that are also available. For example, assigned keys
        // "1","2","9" with available "1","2","3" leave "1","2" selected.
        assingedKeys.retainAll(availableKeys);
        assignedChannelsProp.setValue(assingedKeys);
        addToGroup(ArticleTypeModuleViewConfigItem.BRIDGE_GROUP_ARTICLE_TYPE_PROPERTIES_ASSIGNED_CHANNELS.getId(), assignedChannelsProp);
    }

    @Override
    public IPEModel getModel() {
        return this;
    }

    /**
     * Takes the feature type key from the previous step's result when it is an FtyKeyObj; any
     * other result leaves the current key unchanged.
     */
    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, AnswerOption answer, Object previousResult) {
        if (previousResult instanceof FtyKeyObj) {
            setFtyKey((FtyKeyObj) previousResult);
        }
        return saveChanges(progressMonitor, answer);
    }
    
    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, AnswerOption answer) {
        try {
            // A null or empty selection becomes an empty set, which is still passed on to the
            // provider. Duplicate keys collapse into one.
            Set<String> assignedKeys = (assignedChannelsProp.getValue() != null && !assignedChannelsProp.getValue().isEmpty() ? assignedChannelsProp.getValue().stream().collect(Collectors.toSet()) : Collections.emptySet());
            // ftyKey must be non-null here, because the provider reads its key number while
            // writing.
            provider.setAssignedChannels(atyKey, ftyKey, assignedKeys);
        } catch (ComoException e) {
            throw new RuntimeException("Not able to save article property channel assignments.", e);
        }
        // A successful save returns null.
        return null;
    }
    
    public FtyKeyObj getFtyKey() {
        return ftyKey;
    }

    public void setFtyKey(FtyKeyObj ftyKey) {
        this.ftyKey = ftyKey;
    }

    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        return ArticleTypeModuleViewConfigItem.SUBGROUP_ARTICLE_TYPE_PROPERTIES_BRIDGE;
    }

}
