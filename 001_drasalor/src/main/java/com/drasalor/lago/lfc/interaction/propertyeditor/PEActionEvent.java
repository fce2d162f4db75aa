/*
 * Base event for property-editor actions, holding the action that fired it; the constructor
 * rejects a null source, so getSource never returns null.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

public class PEActionEvent {

   protected final IPEAction<? extends PEActionEvent> source;

   public PEActionEvent(IPEAction<? extends PEActionEvent> source) {
      if (source == null) {
         throw new IllegalArgumentException("The parameter source may not be NULL");
      }
      this.source = source;
   }

   public IPEAction<? extends PEActionEvent> getSource() {
      return source;
   }
}
