/*
 * Named container of properties-group actions, enabled by default, whose actions are appended as
 * IFObject children or inserted at an index. Name and tooltip are fixed at construction, and a
 * null for either becomes an empty string.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;

import java.util.ArrayList;
import java.util.List;

public class PropertiesGroupActionSet extends IFObject {

   private final String name;
   private final String toolTip;
   private boolean enabled = true;

   /**
    * The shorter constructors chain down with empty strings for the missing name and tooltip.
    */
   public PropertiesGroupActionSet(String id) {
      this(id, "");
   }

   public PropertiesGroupActionSet(String id, String name) {
      this(id, name, "");
   }

   public PropertiesGroupActionSet(String id, String name, String toolTip) {
      super(id);
      this.name = name != null ? name : "";
      this.toolTip = toolTip != null ? toolTip : "";
   }

   public String getToolTip() {
      return toolTip;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public String getName() {
      return name;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public void addAction(IPropertiesGroupAction action) {
      addChild(action);
   }
   
   public void addAction(IPropertiesGroupAction action, int idx) {
      addChildAt(action, idx);
   }

   public void removeAction(IPropertiesGroupAction action) {
      removeChild(action);
   }

   /**
    * Returns a new list on each call, casting every child to IPropertiesGroupAction, so later adds
    * or removes do not change a list already returned.
    */
   public List<IPropertiesGroupAction> getActions() {
      List<IPropertiesGroupAction> retval = new ArrayList<IPropertiesGroupAction>();
      for (IFrameworkObject action : getChildren()) {
         retval.add((IPropertiesGroupAction)action);
      }
      return retval;
   }

   /**
    * Only children that are IPEAction are compared; returns the first whose object id equals id,
    * or null.
    */
   public IPropertiesGroupAction getAction(String id) {
      for (IFrameworkObject item : getChildren()) {
         if (item instanceof IPEAction) {
            IPropertiesGroupAction action = (IPropertiesGroupAction) item;
            if (action.getObjectId().equals(id)) {
               return action;
            }
         }
      }
      return null;
   }

}
