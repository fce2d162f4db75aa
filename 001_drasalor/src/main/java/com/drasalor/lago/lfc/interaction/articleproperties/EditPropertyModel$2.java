/*
 * On a value change, rebuilds the user field and Value properties in the main group of an
 * EditPropertyModel according to model.dataType. With exactly one property type selected, it
 * removes the old entries, adds user fields created by a UserfieldsTool2 for that type, and adds
 * the Value field. A popup Value gets menu options, a selection and a read-only state taken from
 * the type's assignment data. With an empty or multi-entry list, those properties are only hidden.
 * Unless it returned early, it ends with checkEditability.
 */
package com.drasalor.lago.lfc.interaction.articleproperties;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.FazAtyFtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.webservices.common.transfers.objects.admin.AdminAssignedPropertyTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the owning model, whose fields this listener reads and changes directly;
 * EditPropertyModel$2$1 reaches the data provider through this reference.
 */
class EditPropertyModel$2 implements IPropertyChangeListener {
    final EditPropertyModel model;

    EditPropertyModel$2(final EditPropertyModel model) {
        this.model = model;
    }
    
    @Override
    public void propertyChanged(PEPropertyChangeEvent event) {
        // Events without a value change, and a null type list, return before checkEditability
        // runs.
        if (!event.isValueChanged()) {
            return;
        }
        if (this.model.dataType.getValue() == null) {
            return;
        }
        if (this.model.dataType.getValue().size() == 1) {
            // The single selected type supplies the key for the user field definitions and,
            // further down, the keys of the FtyData and FazData loaded for the Value field.
            PropertyType value = this.model.dataType.getValue().get(0);
            // The definitions provider is looked up by the catalog's kty key and the selected
            // type's data key, and the resolver gives the tool the variant type of each AflData.
            UserfieldsTool2<AflData> userfieldsTool = UserfieldsTool2
                .createForLocalObjects(
                    this.model.dataProvider.getMasterDataAccessor(),
                    this.model.dataProvider
                        .getUserFieldsDefinitionsProvider(
                            new KtyKeyObj(this.model.context.catalog
                                .getKatktykeyi()),
                            value
                                .getPropertyTypeDataKey()),
                    this.model.factory,
                    this.model.locale,
                    new EditPropertyModel$2$1(this),
                    this.model.dataProvider
                        .getPlaceHolderDataProvider());
            // Old user field and Value entries are removed first, because the same ids are added
            // to the group again below.
            for (EditPropertyPropertyId propertyId : EditPropertyPropertyId
                .values()) {
                IPropertyData<?> oldPropertyData = this.model
                    .getPropertyData(propertyId);
                // User fields are removed whenever they exist, without checking whether the group
                // holds them.
                if (propertyId.isUserField()) {
                    if (oldPropertyData != null) {
                        this.model.removeFromGroup(this.model.mainGroup
                            .getObjectId(), oldPropertyData);
                    }
                } else if (propertyId
                    .ordinal() == EditPropertyPropertyId.Value
                        .ordinal()) {
                    // The Value entry is removed only if an object with its id is among
                    // mainGroup's direct children, matched by comparing object ids.
                    if (oldPropertyData != null) {
                        List<IFrameworkObject> children = this.model.mainGroup
                            .getChildren();
                        boolean contained = false;
                        for (IFrameworkObject f : children) {
                            if (f
                                .getObjectId()
                                .equals(oldPropertyData
                                    .getObjectId())) {
                                contained = true;
                                break;
                            }
                        }
                        if (contained) {
                            this.model
                                .removeFromGroup(
                                    this.model.mainGroup
                                        .getObjectId(),
                                    oldPropertyData);
                        }
                    }
                }
            }
            // USERFIELDS holds Userfield01 to Userfield05, and the created properties are filled
            // from originalAfls.
            List<IPropertyData<?>> userfields = userfieldsTool
                .createUserfields(
                    EditPropertyPropertyId.USERFIELDS,
                    this.model.originalAfls);
            for (IPropertyData<?> userfieldProperty : userfields) {
                this.model.addToGroup(this.model.mainGroup
                    .getObjectId(), userfieldProperty);
            }
            // CONF_FIELDS contains only Value; any created property whose id is not Value's is
            // skipped below and never added.
            List<IPropertyData<?>> confFields = userfieldsTool
                .createUserfields(
                    EditPropertyPropertyId.CONF_FIELDS,
                    this.model.originalAfls);
            for (IPropertyData<?> p : confFields) {
                if (p
                    .getId()
                    .getPropertyId()
                    .equals(EditPropertyPropertyId.Value.id)) {
                    // Only a popup Value gets menu options and a selection; any other kind of
                    // Value is just shown and added.
                    if (p instanceof IPopupPropertyData) {
                        // The FazData is looked up by the article type's aty key and the selected
                        // type's fty key, and the FtyData by the type's data key.
                        FazData fazData = (FazData) this.model.dataProvider
                            .load(new FazAtyFtyKeyObj(
                                this.model.context.artType
                                    .getArticleTypeDataKey()
                                    .getAtykeyi(),
                                value
                                    .getPropertyTypeDataKey()
                                    .getFtykeyi()));
                        FtyData ftyData = (FtyData) this.model.dataProvider
                            .load(value
                                .getPropertyTypeDataKey());
                        // Menu handling needs an assignment with a positive menu key and an
                        // FtyData whose fty key field is non-zero; otherwise the property keeps
                        // its current options.
                        if (fazData != null
                            && fazData.getFazmnikeyi() > 0
                            && ftyData.getFtyftykeyi() != 0) {
                            try {
                                AdminAssignedPropertyTO propTO = this.model
                                    .fillAssignedProperties(
                                        ftyData
                                            .createKeyObj(),
                                        this.model.context.artType,
                                        fazData);
                                // Options start with those already on the popup, followed by one
                                // option per menu item, labelled with its text.
                                List<IPropertyOption<MniData>> options = new ArrayList<IPropertyOption<MniData>>();
                                MniData selVal = null;
                                options
                                    .addAll(((IPopupPropertyData) p)
                                        .getPropertyOptions());
                                if (propTO.menuItems != null) {
                                    for (MniData mniData : propTO.menuItems) {
                                        options
                                            .add(new PropertyOption(
                                                mniData
                                                    .getMnibezc(),
                                                mniData));
                                    }
                                    // Every option is checked, and a later match overwrites an
                                    // earlier one. When editing, an option whose stored value
                                    // equals the first original assignment's value is selected. In
                                    // new mode, or when that value is empty, the option with key
                                    // -1 is selected; for example, editing an assignment with an
                                    // empty value selects the key -1 entry. In new mode, any other
                                    // option loads the preset item instead.
                                    for (int i = 0; options
                                        .size() != i; i++) {
                                        MniData mniData = options
                                            .get(i)
                                            .getData();
                                        if (!this.model
                                            .isNewMode()
                                            && mniData
                                                .getMniinhc()
                                                .equals(this.model.originalAfls
                                                    .get(0)
                                                    .getAflfldc())) {
                                            selVal = mniData;
                                        } else if ((!this.model
                                            .isNewMode()
                                            && this.model.originalAfls
                                                .get(0)
                                                .getAflfldc()
                                                .isEmpty() || this.model
                                                    .isNewMode())
                                            && mniData
                                                .getMnikeyi() == -1) {
                                            selVal = mniData;
                                        } else if (this.model
                                            .isNewMode()) {
                                            // The preset key is propTO.mniPreset with 0 as its
                                            // second part; a null load leaves the earlier
                                            // selection in place.
                                            MniKeyObj preselected = new MniKeyObj(
                                                propTO.mniPreset,
                                                0);
                                            MniData preselData = (MniData) this.model.dataProvider
                                                .load(preselected);
                                            if (preselData != null) {
                                                selVal = preselData;
                                            }
                                        }
                                    }
                                    ((IPopupPropertyData) p)
                                        .setPropertyOptions(options);
                                    // The value is cleared and then set to the chosen item; with
                                    // no selection, the popup's value is left as it was.
                                    if (selVal != null) {
                                        ((IPopupPropertyData) p)
                                            .setValue(null);
                                        ((IPopupPropertyData) p)
                                            .setValue(selVal);
                                    }
                                }
                                // A flag value of -1 skips the check, while any other value
                                // without the EDITABLE bit makes Value read-only.
                                if (fazData
                                    .getFazflgi() != -1
                                    && !LagoFieldFlags.EDITABLE
                                        .isSet(fazData
                                            .getFazflgi())) {
                                    p.setReadOnly(true);
                                }
                            } catch (ComoException e) {
                                // ComoException is rethrown unchecked because propertyChanged
                                // declares no checked exceptions.
                                throw new RuntimeException(e);
                            }
                        }
                    }
                    // Value is made visible and added whether or not the popup branch ran.
                    p.setVisible(true);
                    this.model.addToGroup(this.model.mainGroup
                        .getObjectId(), p);
                }
            }
        } else {
            // Without a single type, the Value and user field properties stay in the group but are
            // hidden, and any not yet created are skipped.
            for (EditPropertyPropertyId propertyId : EditPropertyPropertyId
                .values()) {
                if (propertyId
                    .ordinal() == EditPropertyPropertyId.Value
                        .ordinal()
                    || propertyId.isUserField()) {
                    IPropertyData<?> userfieldProperty = this.model
                        .getPropertyData(propertyId);
                    if (userfieldProperty != null) {
                        userfieldProperty.setVisible(false);
                    }
                }
            }
        }
        // Runs after both branches, so editability reflects the rebuilt or hidden properties.
        this.model.checkEditability();
    }

}
