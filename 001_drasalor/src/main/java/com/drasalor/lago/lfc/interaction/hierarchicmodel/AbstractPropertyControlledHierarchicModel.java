package com.drasalor.lago.lfc.interaction.hierarchicmodel;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Pattern/helper model for creating new hierarchicModels that respect hierarchy
 * worker entities client side. This model receives requests over properties.
 * 
 */
public abstract class AbstractPropertyControlledHierarchicModel extends DefaultPEModel
      implements IRemotelyAccessedPEModel
{
   /**
    * Data object that holds the information what group to add to which parent
    * and the child before which the node should be inserted (relativeTo). If
    * 'relativeTo' is null no node order is preferred and the insertion should
    * be done at the end of the subgroup list.
    * 
    */
   public static class AddGroupCommand
   {
      /**
       * Null stands for the root group when the command was parsed from ROOT_GROUP_ID.
       */
      final String parentGroupId;

      /**
       * Null means no preferred position: the new group goes to the end of the parent's subgroup
       * list.
       */
      final String relativeToGroupId;

      public AddGroupCommand( String parentGroupId, String relativeToGroupId )
      {
         this.parentGroupId = parentGroupId;
         this.relativeToGroupId = relativeToGroupId;
      }
   }

   /**
    * Data object that holds the information what group to remove from the tree.
    * 
    */
   public static class RemoveGroupCommand
   {
      final String groupToBeRemoved;

      /**
       * Package-private, so only code in this package can create remove commands, unlike add
       * commands.
       */
      RemoveGroupCommand( String groupToBeRemoved )
      {
         this.groupToBeRemoved = groupToBeRemoved;
      }
   }

   /**
    * These ids are also the property ids: both command datas are registered under them, and
    * getValueSerializer and getPropertiesToSubmitOnChange match on them.
    */
   public static enum GroupStructureControlId implements IPropertyId
   {
      ADD_GROUP_ID( "Add" ),

      REMOVE_GROUP_ID( "Remove" );

      final String id;

      GroupStructureControlId( String id )
      {
         this.id = id;
      }

      @Override
      public String getPropertyId()
      {
         return this.id;
      }
   }

   private final ITypedPropertyData<AddGroupCommand> addGroupData;

   private final ITypedPropertyData<RemoveGroupCommand> removeGroupData;

   public AbstractPropertyControlledHierarchicModel( IPropertyDataFactory dataFactory )
   {
      super();
      addGroupData = dataFactory.createObjectData( GroupStructureControlId.ADD_GROUP_ID );
      removeGroupData = dataFactory.createObjectData( GroupStructureControlId.REMOVE_GROUP_ID );
      // Each command data gets its listener before it is registered with the model.
      this.addGroupData.addPropertyChangeListener( new AddGroupDataListener() );
      this.removeGroupData.addPropertyChangeListener( new RemoveGroupDataListener() );

      super.registerPropertyData( addGroupData );
      super.registerPropertyData( removeGroupData );
   }

   /**
    * Nothing to set up here; the command datas stay empty until the client fills them.
    */
   @Override
   public void init()
   {
   }

   /**
    * Method that gets invoked each time, if an add command data of a group was
    * filled by the client side.
    * 
    * @param parentGroupId
    *           id of the parent node
    * @param relativeToGroupId
    *           id of the child relative to which the command should be inserted
    */
   protected abstract void processAddGroupRequest( String parentGroupId, String relativeToGroupId );

   private class RemoveGroupDataListener implements IPropertyChangeListener
   {
      @Override
      public void propertyChanged( PEPropertyChangeEvent event )
      {
         // Only events that report a changed value trigger a request.
         if ( !event.isValueChanged() )
         {
            return;
         }
         
         RemoveGroupCommand command = removeGroupData.getValue();
         
         if ( command != null )
         {
            // The base model performs the removal directly; unlike adding, no subclass hook is
            // involved.
            AbstractPropertyControlledHierarchicModel.this.removePropertyGroup( command.groupToBeRemoved );
         }
      }
   }

   private class AddGroupDataListener implements IPropertyChangeListener
   {
      @Override
      public void propertyChanged( PEPropertyChangeEvent event )
      {
         if ( !event.isValueChanged() )
         {
            return;
         }
         AddGroupCommand command = addGroupData.getValue();
         if ( command != null )
         {
            // The subclass decides how to insert; a null relativeToGroupId means append at the
            // end.
            processAddGroupRequest( command.parentGroupId, command.relativeToGroupId );
         }
      }
   }

   private static class CommandSerializer implements IValueSerializer
   {
      /**
       * Serialized placeholder for the root group; deserializeGroupId turns it back into null.
       */
      private static final String ROOT_GROUP_ID = "ROOT_GROUP_ID";

      /**
       * Keywords of the space-separated format, so group ids must not contain spaces.
       */
      private static final String ADD = "Add";

      private static final String REMOVE = "Remove";

      /**
       * Serializes the specified value from the domain of the versal model.
       * Supported classes are AddgroupCommand and RemoveGroupCommand.
       * 
       * @param value
       *           if of class AddGroupCommand or RemoveGroupCommand
       * @return a serialized format
       */
      @Override
      public String serialize( Object value )
      {
         if ( value == null )
         {
            throw new IllegalArgumentException( "The parameter value may not be NULL" );
         }

         if ( value instanceof RemoveGroupCommand )
         {
            // Format "Remove <groupId>", e.g. "Remove g7".
            return REMOVE + " " + ( ( RemoveGroupCommand ) value ).groupToBeRemoved;
         }
         else if ( value instanceof AddGroupCommand )
         {
            AddGroupCommand addGroupCommand = ( AddGroupCommand ) value;
            // Format "Add <parentId> [<relativeToId>]", e.g. "Add g1 g4".
            return ADD + " " + ( addGroupCommand.parentGroupId == null ? ROOT_GROUP_ID : addGroupCommand.parentGroupId )
                  + ( addGroupCommand.relativeToGroupId == null ? "" : " " + addGroupCommand.relativeToGroupId );
         }
         throw new IllegalArgumentException( "Unknown value class " + value.getClass() );
      }

      /**
       * Deserializes the parameter serialized into a versal format. Currently
       * generates AddGroupCommands and RemoveGroupCommands.
       * 
       * @param serialized
       *           string to be parsed
       * @return an object instance of versal
       */
      @Override
      public Object deserialize( String serialized )
      {
         if ( serialized == null )
         {
            throw new IllegalArgumentException( "The parameter serialized may not be NULL" );
         }

         // Token 0 is the keyword, token 1 the parent or the removed group, and token 2 the
         // optional relativeTo group.
         String[] stringToArray = StringTools.stringToArray( serialized, " " );

         String parentGroupId = deserializeGroupId( stringToArray[ 1 ] );
         
         // Remove needs exactly two tokens; any other count falls through to the format error.
         if ( stringToArray.length == 2 && stringToArray[ 0 ].equals( REMOVE ) )
         {
            return new RemoveGroupCommand( parentGroupId );
         }
         else if ( stringToArray[ 0 ].equals( ADD ) )
         {
            // Add accepts two or three tokens. Without a third token relativeTo is null, so "Add
            // ROOT_GROUP_ID" gives AddGroupCommand(null, null), which appends under the root.
            if ( stringToArray.length == 3 )
            {
               String relativeToGroupId = deserializeGroupId( stringToArray[ 2 ] );
               return new AddGroupCommand( parentGroupId, relativeToGroupId );
            }
            else if ( stringToArray.length == 2 )
            {
               return new AddGroupCommand( parentGroupId, null );
            }
         }
         throw new IllegalArgumentException( "Unknown serialization format!" );
      }

      /**
       * @return null for the root group id, otherwise the given id
       */
      private String deserializeGroupId( String serializedGroupId )
      {
         // Only the exact placeholder text maps to null; every other token is kept as an id.
         if ( serializedGroupId.equals( ROOT_GROUP_ID ) )
         {
            return null;
         }
         return serializedGroupId;
      }
   }

   /**
    * Returns a translator for the {@link CommandSerializer} if the propertyId
    * is the {@link GroupStructureControlId#ADD_GROUP_ID} or
    * {@link GroupStructureControlId#REMOVE_GROUP_ID}
    */
   public IValueSerializer getValueSerializer( IPropertyId id )
   {
      // Matching is by id string, so any IPropertyId whose id is "Add" or "Remove" gets a new
      // command serializer on each call. All other ids get null.
      if ( id.getPropertyId().equals( GroupStructureControlId.ADD_GROUP_ID.id )
            || id.getPropertyId().equals( GroupStructureControlId.REMOVE_GROUP_ID.id ) )
      {
         return new CommandSerializer();
      }
      return null;
   }

   public boolean isSerializeValidator( IPropertyId propertyId, IConstrainValidator validator )
   {
      // Serialized validation is accepted for every property and validator.
      return true;
   }

   /**
    * Checks for the given changed property what other properties have to be
    * submitted. Currently this model supports Only not combined property
    * submission.
    * 
    * @param changedProperty
    *           IPropertyId instance of a registered property data
    * @return an empty list if changedProperty is neither the 'add group' nor
    *         the 'remove group' command data or a singlton list with the
    *         property id of changedProperty.
    */
   @Override
   public List<IPropertyId> getPropertiesToSubmitOnChange( IPropertyId changedProperty )
   {
      if ( changedProperty.getPropertyId().equals( GroupStructureControlId.ADD_GROUP_ID.id )
            || changedProperty.getPropertyId().equals( GroupStructureControlId.REMOVE_GROUP_ID.id ) )
      {
         // A fixed-size singleton list from Arrays.asList; callers must not add to it.
         return Arrays.asList( changedProperty );
      }
      return Collections.emptyList();
   }

   @Override
   public List<IPropertyId> getAllProperties()
   {
      // Copied into a new list so callers can modify it without touching the base model's
      // collection.
      List<IPropertyId> retval = new ArrayList<IPropertyId>();
      retval.addAll( super.getAllProperties() );
      return retval;
   }
}
