/*
 * Notification that a properties-editor model changed: a type plus whichever of group id, property
 * id, wrapped property-change event and added or removed object fit that type, all held in final
 * fields. Both constructors are private, so instances come only from the static factories, each of
 * which fills the fields its type needs and leaves the rest null. The full constructor rejects a
 * null source or type, and createForwardedEvent copies every field onto a new source so a
 * composite model can re-emit a child model's event.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;

/**
 * An event could be any of the following possibilities:
 * <ol>
 * <li>GROUP_ADDED => group</li>
 * <li>GROUP_REMOVED => removedGroup</li>
 * <li>GROUP_EXPANSION_STATE_CHANGED => groupId</li>
 * <li>PROPERTIES_ADDED => property, parentId</li>
 * <li>PROPERTIES_CHANGED => changedProperties</li>
 * <li>PROPERTIES_REMOVED => property, parentId</li>
 * </ol>
 * 
 *  
 */
public class ModelChangeEvent {

   public static enum ModelChangeType {
      GROUP_ADDED, GROUP_REMOVED, GROUP_EXPANSION_STATE_CHANGED, PROPERTIES_ADDED, PROPERTIES_REMOVED, PROPERTIES_CHANGED
   }

   private final ModelChangeType type;
   private final IPEModel source;
   private final String groupId;
   private final IPropertyId propertyId;
   private final PEPropertyChangeEvent propertyChangeEvent;
   private final IFrameworkObject addedOrRemovedObject;
   
   /**
    * Shorthand for events without an added or removed object, used by the property-changed and
    * expansion-state factories.
    */
   private ModelChangeEvent(IPEModel source, ModelChangeType type, String groupId, IPropertyId propertyId,
         PEPropertyChangeEvent propertyChangeEvent) {
      this(source, type, groupId, propertyId, propertyChangeEvent, null);
   }
   
   private ModelChangeEvent(IPEModel source, ModelChangeType type, String groupId, IPropertyId propertyId,
         PEPropertyChangeEvent propertyChangeEvent, IFrameworkObject addedOrRemovedObject) {
      super();
      // Source and type are mandatory; every other field may be null depending on the event type.
      if (source == null) {
         throw new IllegalArgumentException("The parameter source may not be NULL!");
      }
      if (type == null) {
         throw new IllegalArgumentException("The parameter type may not be NULL");
      }
      this.groupId = groupId;
      this.type = type;
      this.source = source;
      this.propertyId = propertyId;
      this.propertyChangeEvent = propertyChangeEvent;
      this.addedOrRemovedObject = addedOrRemovedObject;
   }

   public ModelChangeType getType() {
      return type;
   }

   public IPEModel getSource() {
      return source;
   }

   public String getGroupId() {
      return groupId;
   }

   public IPropertyId getPropertyId() {
      return propertyId;
   }

   public PEPropertyChangeEvent getPropertyChangeEvent() {
      return propertyChangeEvent;
   }

   /**
    * The property id is read from the wrapped event's source, so propertyChangeEvent must not be
    * null here or a NullPointerException is thrown.
    */
   public static ModelChangeEvent createPropertyChangeEvent(IPEModel source, PEPropertyChangeEvent propertyChangeEvent) {
      return new ModelChangeEvent(source, ModelChangeType.PROPERTIES_CHANGED, null, propertyChangeEvent.getSourceId(),
            propertyChangeEvent);

   }

   /**
    * Stores the group's object id as groupId and the group itself as the added object, so group
    * must not be null.
    */
   public static ModelChangeEvent createGroupAddedEvent(IPEModel source, PropertiesGroup group) {
      return new ModelChangeEvent(source, ModelChangeType.GROUP_ADDED, group.getObjectId(), null, null, group);
   }
   
   public static ModelChangeEvent createGroupExpansionStateChangedEvent(IPEModel source, String groupId) {
      return new ModelChangeEvent(source, ModelChangeType.GROUP_EXPANSION_STATE_CHANGED, groupId, null, null);
   }

   public static ModelChangeEvent createGroupRemovedEvent(IPEModel source, PropertiesGroup removedGroup) {
      return new ModelChangeEvent(source, ModelChangeType.GROUP_REMOVED, removedGroup.getObjectId(), null, null, removedGroup);
   }

   /**
    * Records the parent group id, the property's id and the property itself as the removed object;
    * no property-change event is attached.
    */
   public static ModelChangeEvent createPropertyDataRemovedEvent(IPEModel source, String parentGroupId,
         IPropertyData propertyData) {
      return new ModelChangeEvent(source, ModelChangeType.PROPERTIES_REMOVED, parentGroupId, propertyData.getId(),
            null, propertyData);
   }

   public static ModelChangeEvent createPropertyDataAddedEvent(IPEModel source, String parentGroupId,
         IPropertyData propertyData) {
      return new ModelChangeEvent(source, ModelChangeType.PROPERTIES_ADDED, parentGroupId,
            propertyData.getId(), null, propertyData);
   }

   /**
    * Can be used by a composite model to forward an event with an other source model
    * 
    * 
    * @param newSource
    * @param event
    */
   public static ModelChangeEvent createForwardedEvent(IPEModel newSource, ModelChangeEvent event) {
      // Copies every payload field from event unchanged; only the source is replaced, and the new
      // source is still checked for null.
      return new ModelChangeEvent(newSource, event.getType(), event.getGroupId(), event.getPropertyId(), event
            .getPropertyChangeEvent(), event.getAddedOrRemovedObject());
   }

   @Override
   public String toString() {
      // Prints the property id under the label changedProperties and leaves out source, change
      // event and added or removed object.
      return "ModelChangeEvent [type=" + type + ", groupId=" + groupId + ", changedProperties=" + propertyId
            + "]";
   }

   public IFrameworkObject getAddedOrRemovedObject() {
      return addedOrRemovedObject;
   }
   
}
