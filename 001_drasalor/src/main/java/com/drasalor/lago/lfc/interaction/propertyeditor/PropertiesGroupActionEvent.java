/*
 * Action event for a properties-group action that also carries one or more menu options, a context
 * string and a transfer object. getSource narrows the inherited source to IPropertiesGroupAction.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state of the source (action) and a possible state of selected
 * items.
 * 
 */
public class PropertiesGroupActionEvent extends PEActionEvent {

   private final List<IMenuOption> additionalOptions = new ArrayList<IMenuOption>();

   private final String context;

   private final ITransferObject data;

   /**
    * Adds the single option without a null check, so a null option becomes the first list element.
    */
   public PropertiesGroupActionEvent(IPropertiesGroupAction source, IMenuOption additionalOption,
         String context, ITransferObject data) {
      super(source);
      additionalOptions.add(additionalOption);
      this.context = context;
      this.data = data;
   }

   public PropertiesGroupActionEvent(IPropertiesGroupAction source, List<IMenuOption> additionalOptions,
         String context, ITransferObject data) {
      super(source);
      // The list form rejects null or empty input and copies the given options into this event's
      // own list.
      if (additionalOptions == null || additionalOptions.isEmpty()) {
         throw new ComoRuntimeException("additionalOptions may not be null or empty!");
      }
      this.additionalOptions.addAll(additionalOptions);
      this.context = context;
      this.data = data;
   }

   @Override
   public IPropertiesGroupAction getSource() {
      return (IPropertiesGroupAction) super.getSource();
   }

   /**
    * Returns the first option; with either constructor the list holds at least one element, so
    * this does not throw.
    */
   public IMenuOption getAdditionalOption() {
      return additionalOptions.get(0);
   }

   public List<IMenuOption> getAdditionalOptions() {
      return additionalOptions;
   }

   public String getContext() {
      return context;
   }

   public ITransferObject getData() {
      return data;
   }

}
