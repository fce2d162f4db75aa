/*
 * Builds and saves a property-editor model that holds one group of generic property values for a
 * single owner object. Each constructor creates a GenericPropertiesTool from the data provider,
 * the master data accessor, the locale and an editability check. Call reset next: it stores the
 * owner type and keys, drops all existing groups and fills one new group with the property data
 * the tool creates. isSaveNeeded and saveChanges both read that group's property data back by id.
 * saveChanges passes them to the tool with the owner type and keys stored by the latest reset or
 * setObjectKeys.
 */
package com.drasalor.lago.lfc.interaction.genericpropvalue;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesTool;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.IGenericPropertiesDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.TasksResId;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.UnaryOperator;

public class EditGenericPropertiesModel extends DefaultPEModel
{

    /**
     * This is the id of the only group reset creates, and getGenericPropertyDatas looks properties
     * up by it, so both must keep using this constant.
     */
    public final static String GROUP_ID_GENERIC_PROPERTIES = "GenericProperties";

    private final GenericPropertiesTool genPropTool;

    /**
     * objectType, objectKeys and secondaryKeys stay null until reset runs, and saveChanges passes
     * them on unchanged.
     */
    private GenericPropertyOwnerEnum objectType;

    private TypedKey[] objectKeys;

    private int[] secondaryKeys;
    
    private final Locale locale;

    /**
     * This overload uses the tool constructor that takes no script flag.
     */
    public EditGenericPropertiesModel( IGenericPropertiesDataProvider dataProvider, IMasterDataAccessor masterDataAccessor, Locale locale,
            UnaryOperator<Boolean> editableCheck )
    {
        this.locale = locale;
        genPropTool = new GenericPropertiesTool( dataProvider, IF.getPropertyDataFactory(), masterDataAccessor, locale, editableCheck );
    }

    public EditGenericPropertiesModel( IGenericPropertiesDataProvider dataProvider, IMasterDataAccessor masterDataAccessor, Locale locale, boolean useScripts )
    {
        this.locale = locale;
        // The editability check given here returns true for any input.
        genPropTool = new GenericPropertiesTool( dataProvider, IF.getPropertyDataFactory(), masterDataAccessor, locale, useScripts, t -> true );
    }

    public EditGenericPropertiesModel( IGenericPropertiesDataProvider dataProvider, IMasterDataAccessor masterDataAccessor, Locale locale, boolean useScripts,
            UnaryOperator<Boolean> editableCheck )
    {
        this.locale = locale;
        genPropTool = new GenericPropertiesTool( dataProvider, IF.getPropertyDataFactory(), masterDataAccessor, locale, useScripts, editableCheck );
    }

    public void reset( KtyKeyObj catalogType, GenericPropertyMasterEnum masterType, int masterKey, GenericPropertyOwnerEnum objectType, TypedKey[] objectKeys,
            int[] secondaryKeys )
    {
        this.objectType = objectType;
        this.objectKeys = objectKeys;
        this.secondaryKeys = secondaryKeys;

        // Removing every group returned by getGroups(null) first keeps repeated resets from adding
        // a second generic-properties group.
        for ( PropertiesGroup group : getGroups( null ) )
            removePropertyGroup( group.getObjectId() );

        ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
        BridgePropertiesGroup propertiesGroup = new BridgePropertiesGroup( GROUP_ID_GENERIC_PROPERTIES, resourceMgr.getText( TasksResId.EditPropertiesOp_title ) );
        addPropertiesGroup( propertiesGroup );

        // The tool builds the property data from the catalog type's key value, the master type and
        // key, and the owner's type and keys.
        List<IPropertyData<?>> genericPropertiesDatas = genPropTool.createGenericProperties( catalogType.getKtykeyi(), masterType, masterKey, objectType,
                objectKeys, secondaryKeys );
        for ( IPropertyData<?> propertyData : genericPropertiesDatas )
            addToGroup( GROUP_ID_GENERIC_PROPERTIES, propertyData );
    }

    /**
     * Only the keys for the next saveChanges are replaced; the property data already in the group
     * are not rebuilt.
     */
    public void setObjectKeys( TypedKey[] objectKeys )
    {
        this.objectKeys = objectKeys;
    }

    /**
     * Nothing to do here, since all setup happens in reset.
     */
    @Override
    public void init()
    {
    }

    /**
     * Returns true at the first property that reports a change and false when none does, including
     * when the group is empty.
     */
    public boolean isSaveNeeded()
    {
        List<IPropertyData<?>> genericPropertiesDatas = getGenericPropertyDatas();

        for ( IPropertyData<?> propertyData : genericPropertiesDatas )
        {
            if ( propertyData.isChanged() )
                return true;
        }
        return false;
    }

    @Override
    public Set<PflData> saveChanges( ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer ) throws ComoException
    {
        List<IPropertyData<?>> genericPropertiesDatas = getGenericPropertyDatas();

        // The set of records to persist comes from the tool.
        return genPropTool.saveGenericProperties( genericPropertiesDatas, objectType, objectKeys, secondaryKeys );
    }

    /**
     * Gathers the group's property data in the order getProperties returns their ids.
     */
    private List<IPropertyData<?>> getGenericPropertyDatas()
    {
        List<IPropertyId> propertyIds = getProperties( GROUP_ID_GENERIC_PROPERTIES );
        List<IPropertyData<?>> genericPropertiesDatas = new ArrayList<IPropertyData<?>>();
        for ( IPropertyId propertyId : propertyIds )
            genericPropertiesDatas.add( getPropertyData( propertyId ) );
        return genericPropertiesDatas;
    }
}
