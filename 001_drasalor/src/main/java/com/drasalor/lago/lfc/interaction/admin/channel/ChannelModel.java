/*
 * A property-editor model for creating or editing one channel's name. The constructor builds one
 * opened group holding a single text property with max-length and mandatory validators. It then
 * either loads the existing channel by key or, when chaKey is 0, creates a blank ChaData under the
 * given kty. init() relies on that data: it copies the stored name into the property and adds a
 * uniqueness check against sibling channels of the same kty. saveChanges writes the edited name
 * back, hands the data to the provider and returns its key.
 */
package com.drasalor.lago.lfc.interaction.admin.channel;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.TypeEditResId;
import com.drasalor.lago.views.admin.channel.ChannelModuleViewConfigItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ChannelModel extends DefaultPEModel implements
        IRemotelyAccessedPEModel {

    /**
     * Each id's string form is the constant's name, so NAME yields "NAME".
     */
    private enum ChaPropertyId implements IPropertyId {
        NAME, TYPE;
        @Override
        public String getPropertyId() {
            return String.valueOf(this);
        }
    }

    private ITypedPropertyData<String> name;

    private ChaData data;
    private ChaDataProvider dataPrvider;
    private Locale locale;

    public ChannelModel(CMCursorFactory cursorFactory, IMasterDataAccessor accessor,
            Locale locale, int kty, int chaKey) {
        this.locale = locale;

        this.dataPrvider = new ChaDataProvider(cursorFactory, accessor, locale);

        IPropertyDataFactory factory = IF.getPropertyDataFactory();
        ResourceMgr rMgr = ResourceMgr.getInstance(this.locale);

        // The group id "ID_GENERAL_FIELDS_GROUP" must match the id passed to addToGroup and the
        // one tested in getProperties, or the name property would not be listed.
        BridgePropertiesGroup mainGroup = new BridgePropertiesGroup("ID_GENERAL_FIELDS_GROUP",
                rMgr.getText(TypeEditResId.Channel));
        mainGroup.setOpened(true);
        addPropertiesGroup(mainGroup);

        name = factory.createTextData(ChaPropertyId.NAME);
        name.setDefaultName(rMgr.getText(TypeEditResId.TypeEditPropertyDataController_Name));
        // The length limit is read from ChaData's field-length table rather than hard-coded here.
        name.addValidator(MaxLengthValidator.createValidator(
                        this.locale, ChaData.getChaFieldLength(2)));
        name.addValidator(new MandatoryValidator<String>(this.locale));
        addToGroup("ID_GENERAL_FIELDS_GROUP", name);

        // A key of 0 marks a new channel: the fresh ChaData keeps key 0 and takes kty so that
        // getNotAllowedNames can find its siblings. For an existing channel the kty argument is
        // not used, since the loaded data carries its own.
        if (chaKey != 0) {
            ChaKeyObj key = new ChaKeyObj(chaKey);
            this.data = this.dataPrvider.getChannel(key);
        } else { //new object
            data = new ChaData();
            this.data.setChakeyi(chaKey);
            this.data.setChaktykeyi(kty);
        }
    }

    @Override
    public void init() {
        this.name.setValue(this.data.getChabezc());
        // This check is added here rather than in the constructor because it needs the current
        // name from data; the current name is excluded, so saving an unchanged name passes.
        this.name.addValidator(
                NameUniquenessValidator.createValidator(locale, getNotAllowedNames(data.getChabezc())));
    }

    /**
     * Returns the names of all channels under this channel's kty except those equal to
     * currentName; for siblings "A", "B", "C" with current "B" the result is ["A", "C"]. Repeated
     * names are kept.
     */
    private List<String> getNotAllowedNames(String currentName) {
        List<String> list = new ArrayList<String>();
        List<ChaData> datas = dataPrvider.getChannels(new KtyKeyObj(this.data.getChaktykeyi()));
        for (ChaData data : datas) {
            if (!data.getChabezc().equals(currentName)) {
                list.add(data.getChabezc());
            }
        }
        return list;
    }

    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(
            IPropertyId changedProperty) {
        // No property change forces any other property to be submitted.
        return Collections.emptyList();
    }

    @Override
    public final List<IPropertyId> getAllProperties() {
        // Returns a fresh ArrayList so callers can change the result without touching the
        // superclass list.
        return new ArrayList<IPropertyId>(super.getAllProperties());
    }

    @Override
    public List<IPropertyId> getProperties(String groupId) {
        // Only the general group has properties; a null or any other group id yields an empty
        // list.
        return (groupId != null && groupId
                .equals("ID_GENERAL_FIELDS_GROUP")) ? getAllProperties() : Collections
                .<IPropertyId>emptyList();
    }

    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) {
        // The name must be copied from the property into data before saving, otherwise the
        // provider would store the old value.
        this.data.setChabezc(this.name.getValue());
        dataPrvider.saveChanges(data);
        return this.data.createKeyObj();
    }

    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        return ChannelModuleViewConfigItem.SUBGROUP_CHANNEL_BRIDGE;
    }


}
