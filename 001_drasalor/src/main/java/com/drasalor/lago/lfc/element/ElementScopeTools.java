/*
 * Decides whether element fields are scoped through the element pool, and supplies the scope
 * choices for that mode. One method reads a boolean switch from the global central configuration.
 * Another tests a user field descriptor against the ProData table columns or the PflData element
 * properties. A third builds localized scope options. The methods share no state and need no call
 * order.
 */
package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.resources.enum2resource.FieldScopeEnum2Resource;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ElementScopeTools
{
    public static boolean useElePoolForScoping( IMasterDataAccessor masterDataAccessor )
    {
        try
        {
            // Defaults to false when the key is absent; a ComoException is logged and also yields
            // false, so callers cannot tell a read failure from a disabled setting.
            return masterDataAccessor.getGlobalCentralConfigAccessor().getBooleanValue( "LAGO", "Scoping", "ElementScopingUsePoolKey", false );
        }
        catch( ComoException e )
        {
            Logger.APPLICATION.error( "Central config tag Scoping/ElementScopingUsePoolKey cannot be read.", e );
        }

        return false;
    }

    public static boolean isEleFieldForPoolScoping( UserfieldDescriptor field )
    {
        // Only column indexes 11, 13 and 27 through 36 inclusive qualify; e.g. index 30 on the
        // ProData table passes, while 26 or 37 does not.
        boolean validEleField = ProData.TABLEINFO.getTable().equals( field.table ) && ( ( field.dbFieldIndex == 11 ) || ( field.dbFieldIndex == 13 ) || ( ( field.dbFieldIndex >= 27 ) && ( field.dbFieldIndex <= 36 ) ) );
        // A PflData field qualifies only when its object type equals the Element owner value,
        // regardless of its column index.
        boolean validElePropField = PflData.TABLEINFO.getTable().equals( field.table ) && GenericPropertyOwnerEnum.Element.value == field.objectType;

        return validEleField || validElePropField;
    }

    public static List<IPropertyOption<Short>> getScopesForPool( Locale locale )
    {
        // A new list is built on every call, in the order of the additions below.
        List<IPropertyOption<Short>> scopes = new ArrayList<>();

        scopes.add( new PropertyOption<Short>( FieldScopeEnum2Resource.getText( locale, FieldScopeEnum.SCOPE_GLOBAL ), FieldScopeEnum.SCOPE_GLOBAL.value ) );
        scopes.add( new PropertyOption<Short>( FieldScopeEnum2Resource.getText( locale, FieldScopeEnum.SCOPE_CATALOG ), FieldScopeEnum.SCOPE_CATALOG.value ) );
        scopes.add( new PropertyOption<Short>( FieldScopeEnum2Resource.getText( locale, FieldScopeEnum.SCOPE_VARTYPE ), FieldScopeEnum.SCOPE_VARTYPE.value ) );
        scopes.add( new PropertyOption<Short>( FieldScopeEnum2Resource.getText( locale, FieldScopeEnum.SCOPE_SEASON ), FieldScopeEnum.SCOPE_SEASON.value ) );
        scopes.add( new PropertyOption<Short>( FieldScopeEnum2Resource.getText( locale, FieldScopeEnum.SCOPE_VARTYPESEASON ), FieldScopeEnum.SCOPE_VARTYPESEASON.value ) );

        // Cluster scope is appended last and only while the CLUSTERS feature is visible, so the
        // list holds five or six options.
        if( LagoFeature.CLUSTERS.isVisible() )
        {
            scopes.add( new PropertyOption<Short>( FieldScopeEnum2Resource.getText( locale, FieldScopeEnum.SCOPE_CLUSTER ), FieldScopeEnum.SCOPE_CLUSTER.value ) );
        }

        return scopes;
    }
}
