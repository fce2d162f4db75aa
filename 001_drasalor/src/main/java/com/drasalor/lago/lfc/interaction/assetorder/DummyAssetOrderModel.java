/*
 * Builds a property-editor model for one asset order whose every field is shown but cannot be
 * edited. The constructor keeps only the locale and a resource manager for it. init then creates
 * the fields through the property data factory in three groups (general, supplier and studio) and
 * gives each a localized default name. After all fields exist, it marks each one read-only and
 * strips its validators. saveChanges and getPropertiesToSubmitOnChange return empty lists, and
 * propertyChanged ignores its events, so no edit reaches storage or triggers other properties.
 */
package com.drasalor.lago.lfc.interaction.assetorder;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.PotKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.resources.enums.ImageOrderResId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A PEModel for a single AssetOrder.
 */
public class DummyAssetOrderModel extends DefaultPEModel implements IRemotelyAccessedPEModel, IPropertyChangeListener {

    /**
     * Kept after construction because init passes it to the general properties group.
     */
    private Locale locale;
    // a ResourceMgr for this instance
    private final ResourceMgr resourceMgr;

    // simple access to a IF property data factory
    private final IPropertyDataFactory factory = IF.getPropertyDataFactory();

    // below all the properties this model is made of
    private ITypedPropertyData<String> pdContext;
    private ITypedPropertyData<String> pdName;
    private IPopupPropertyData<BtyKeyObj> pdAssetType;
    private IPopupPropertyData<AbpKeyObj> pdWorkplan;
    private IPopupPropertyData<StaKeyObj> pdStatus;
    /**
     * Unlike the other popups, this one is typed by the general DataSetKey rather than a specific
     * key class.
     */
    private IPopupPropertyData<DataSetKey> pdNotifyWhenDone;

    // supplier filter below
    private ITypedPropertyData<String> pdSupplierFilterCompany;
    private ITypedPropertyData<String> pdSupplierFilterContact;
    private ITypedPropertyData<String> pdSupplierFilterPhone;
    private ITypedPropertyData<String> pdSupplierFilterFax;
    private ITypedPropertyData<String> pdSupplierFilterEmail;
    private ITypedPropertyData<Boolean> pdSupplierFilterFavoritesOnly;

    // rest of supplier subdialog below
    private IPopupPropertyData<AdrKeyObj> pdSupplier;
    /**
     * Supplier and studio each have their own date field; both are created by createDateData.
     */
    private ITypedPropertyData<Date> pdSupplierDate;
    private ITypedPropertyData<String> pdSupplierBriefing;
    private ITypedPropertyData<Boolean> pdSupplierMail;
    private ITypedPropertyData<Boolean> pdSupplierCC;

    // studio subdialog below
    private IPopupPropertyData<AdrKeyObj> pdStudio;
    /**
     * Typed by PotKeyObj, as is the deliveryType field that AssetOrderXmlCodec writes.
     */
    private IPopupPropertyData<PotKeyObj> pdDeliveryType;
    private ITypedPropertyData<Date> pdStudioDate;
    private ITypedPropertyData<String> pdStudioBriefing;
    private ITypedPropertyData<Boolean> pdStudioMail;
    private ITypedPropertyData<Boolean> pdStudioCC;

    /**
     * Creates a new DummyAssetOrderModel.
     *
     * @param locale
     */
    public DummyAssetOrderModel(Locale locale) {
        // No property exists after construction; the pd fields stay null until init runs.
        super();

        this.locale = locale;

        // init the resource manager
        resourceMgr = ResourceMgr.getInstance(this.locale);
    }

    /**
     * Groups are created in a fixed order (general, supplier, studio), and each field is placed in
     * its group in creation order. The read-only pass must come last so that it reaches every
     * field.
     */
    @Override
    public void init() {
        // add the general group
        addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(locale));

        // create context field
        pdContext = factory.createTextData(EditAssetOrderPropertyId.ID_CONTEXT);
        // Default names come from resourceMgr, so they follow the locale passed to the
        // constructor.
        pdContext.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgOrderContext));
        // The general group added above is reached by the id string ID_GENERAL_FIELDS_GROUP; all
        // six general fields go there.
        addToGroup("ID_GENERAL_FIELDS_GROUP", pdContext);

        // create name field
        pdName = factory.createTextData(EditAssetOrderPropertyId.ID_NAME);
        pdName.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgImageName)); // FIXME: Name??
        addToGroup("ID_GENERAL_FIELDS_GROUP", pdName);

        // create an object to select the imageType
        pdAssetType = factory.createPopupPropertyData(EditAssetOrderPropertyId.ID_BTY, BtyKeyObj.class);
        pdAssetType.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgImageType)); // FIXME: Type??
        addToGroup("ID_GENERAL_FIELDS_GROUP", pdAssetType);

        // create an object to select the workplan
        pdWorkplan = factory.createPopupPropertyData(EditAssetOrderPropertyId.ID_WORKPLAN, AbpKeyObj.class);
        pdWorkplan.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgWorkplan));
        addToGroup("ID_GENERAL_FIELDS_GROUP", pdWorkplan);

        // create an object to select the status
        pdStatus = factory.createPopupPropertyData(EditAssetOrderPropertyId.ID_STATUS, StaKeyObj.class);
        pdStatus.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgStatus));
        addToGroup("ID_GENERAL_FIELDS_GROUP", pdStatus);

        // create an object to select notifyWhenDone
        pdNotifyWhenDone = factory.createPopupPropertyData(EditAssetOrderPropertyId.ID_NOTIFY, DataSetKey.class);
        pdNotifyWhenDone.setDefaultName(resourceMgr.getText(ImageOrderResId.NotifyWhenDone));
        // The last field of the general group.
        addToGroup("ID_GENERAL_FIELDS_GROUP", pdNotifyWhenDone);


        // create the group to hold supplier related information
        PropertiesGroup supplierGroup = new BridgePropertiesGroup("SupplierGroupId", resourceMgr.getText(ImageOrderResId.EditDlgSupplier));
        addPropertiesGroup(supplierGroup);
        // supplier filter fields
        pdSupplierFilterCompany = factory.createTextData(EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_COMPANY);
        // Five text fields and one boolean hold filter values and come before the supplier popup
        // in the group.
        pdSupplierFilterCompany.setDefaultName(resourceMgr.getText(ImageOrderResId.SearchDlgLabelFirm));
        addToGroup("SupplierGroupId", pdSupplierFilterCompany);
        pdSupplierFilterContact = factory.createTextData(EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_CONTACT);
        pdSupplierFilterContact.setDefaultName(resourceMgr.getText(ImageOrderResId.SearchDlgLabelContactPerson));
        addToGroup("SupplierGroupId", pdSupplierFilterContact);
        pdSupplierFilterPhone = factory.createTextData(EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_PHONE);
        pdSupplierFilterPhone.setDefaultName(resourceMgr.getText(ImageOrderResId.SearchDlgLabelPhoneNumber));
        addToGroup("SupplierGroupId", pdSupplierFilterPhone);
        pdSupplierFilterFax = factory.createTextData(EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_FAX);
        pdSupplierFilterFax.setDefaultName(resourceMgr.getText(ImageOrderResId.SearchDlgLabelFaxNumber));
        addToGroup("SupplierGroupId", pdSupplierFilterFax);
        pdSupplierFilterEmail = factory.createTextData(EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_EMAIL);
        pdSupplierFilterEmail.setDefaultName(resourceMgr.getText(ImageOrderResId.SearchDlgLabelEmail));
        addToGroup("SupplierGroupId", pdSupplierFilterEmail);
        // The only boolean among the filter fields.
        pdSupplierFilterFavoritesOnly = factory.createBooleanData(EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_FAVORITESONLY);
        pdSupplierFilterFavoritesOnly.setDefaultName(resourceMgr.getText(ImageOrderResId.SearchDlgLabelFavoritesOnly));
        addToGroup("SupplierGroupId", pdSupplierFilterFavoritesOnly);
        
        // create an object to select supplier
        pdSupplier = factory.createPopupPropertyData(EditAssetOrderPropertyId.ID_SUPPLIER, AdrKeyObj.class);
        pdSupplier.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgSupplier));
        // This model is registered as a listener on the supplier popup, but propertyChanged below
        // ignores every event.
        pdSupplier.addPropertyChangeListener(this);
        addToGroup("SupplierGroupId", pdSupplier);
        
        // create date field for supplier
        pdSupplierDate = factory.createDateData(EditAssetOrderPropertyId.ID_SUPPLIER_DATE);
        pdSupplierDate.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgSupplyDate));
        addToGroup("SupplierGroupId", pdSupplierDate);

        // Briefings use multi-line text data, unlike the single-line filter fields.
        pdSupplierBriefing = factory.createMultilineTextData(EditAssetOrderPropertyId.ID_SUPPLIER_BRIEFING);
        pdSupplierBriefing.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgSupplierBriefing));
        addToGroup("SupplierGroupId", pdSupplierBriefing);

        //boolean data for mail
        pdSupplierMail = factory.createBooleanData(EditAssetOrderPropertyId.ID_SUPPLIER_MAIL);
        // Supplier and studio reuse the same EditDlgSendMail and EditDlgCC texts, so the two mail
        // and CC pairs differ only by their group.
        pdSupplierMail.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgSendMail));
        addToGroup("SupplierGroupId", pdSupplierMail);

        // boolean data for CC
        pdSupplierCC = factory.createBooleanData(EditAssetOrderPropertyId.ID_SUPPLIER_CC);
        pdSupplierCC.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgCC));
        addToGroup("SupplierGroupId", pdSupplierCC);

        // create the group to hold studio related informations
        addPropertiesGroup(new BridgePropertiesGroup("StudioGroupId", resourceMgr.getText(ImageOrderResId.EditDlgStudio)));

        // create a pop-up drop-down for the studio field
        pdStudio = factory.createPopupPropertyData(EditAssetOrderPropertyId.ID_STUDIO, AdrKeyObj.class);
        pdStudio.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgStudio));
        // As with the supplier, the listener is registered but has no effect.
        pdStudio.addPropertyChangeListener(this);
        addToGroup("StudioGroupId", pdStudio);

        // create an object to select the delivery type
        pdDeliveryType = factory.createPopupPropertyData(EditAssetOrderPropertyId.ID_STUDIO_DELIVERYTYPE, PotKeyObj.class);
        // Labelled with EditDlgDeliveryType and placed in the studio group only.
        pdDeliveryType.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgDeliveryType));
        addToGroup("StudioGroupId", pdDeliveryType);

        // FIXME: Why two Date fields?
        // create date field for studio
        pdStudioDate = factory.createDateData(EditAssetOrderPropertyId.ID_STUDIO_DATE);
        pdStudioDate.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgDeliveryDate));
        addToGroup("StudioGroupId", pdStudioDate);

        // create multi-line text fields for studio briefing
        pdStudioBriefing = factory.createMultilineTextData(EditAssetOrderPropertyId.ID_STUDIO_BRIEFING);
        pdStudioBriefing.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgPhotoBriefing));
        addToGroup("StudioGroupId", pdStudioBriefing);

        //boolean data for mail
        pdStudioMail = factory.createBooleanData(EditAssetOrderPropertyId.ID_STUDIO_MAIL);
        pdStudioMail.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgSendMail));
        addToGroup("StudioGroupId", pdStudioMail);

        // boolean data for CC
        pdStudioCC = factory.createBooleanData(EditAssetOrderPropertyId.ID_STUDIO_CC);
        pdStudioCC.setDefaultName(resourceMgr.getText(ImageOrderResId.EditDlgCC));
        addToGroup("StudioGroupId", pdStudioCC);

        // Set all properties read-only
        for (IPropertyId id : getAllProperties()) {
            // Runs for every property the model holds, filter fields included, over the copy built
            // by the getAllProperties override below.
            IPropertyData<?> data = getPropertyData(id);
            data.setReadOnly(true);

            // Remove validators as well
            for (IValidator validator : data.getValidators()) {
                // Once its validators are removed, no input check runs on this field.
                data.removeValidator(validator);
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public List<IPropertyId> getAllProperties() {
        // Copies the superclass's properties into a new ArrayList. The result is a List in the
        // superclass's iteration order, and changing it leaves the superclass's collection
        // untouched.
        Collection<? extends IPropertyId> allArtps = super.getAllProperties();
        List<IPropertyId> returnList = new ArrayList<IPropertyId>();

        for (IPropertyId property : allArtps) {
            returnList.add(property);
        }

        return returnList;
    }

    /**
     * Receives events from pdSupplier and pdStudio, the only properties that register this model,
     * and acts on none.
     */
    @Override
    public void propertyChanged(PEPropertyChangeEvent event) {
        // Do nothing
    }

    /**
     * Persists nothing; for any progress monitor or answer option it returns an empty list.
     */
    @Override
    public Object saveChanges(final ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        return Collections.emptyList();
    }

    /**
     * For any changed property, it names no other property to submit.
     */
    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        return Collections.emptyList();
    }

}
