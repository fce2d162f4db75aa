/*
 * Maps the five trigger actions to short codes 0 to 4; getEnum scans for a matching code and
 * returns null when none matches.
 */
package com.drasalor.lago.lfc.historyconfig;

public enum TriggerAction {
   INSERT((short)0),
   UPDATE((short)1),
   DELETE((short)2),
   INSERT_VARIANT((short)3),
   DELETE_VARIANT((short)4);
   public short value;
   TriggerAction(short value) {
      this.value = value;
   }
   public static TriggerAction getEnum(short value) {
      for (TriggerAction action : TriggerAction.values()) {
         if (action.value == value) {
            return action;
         }
      }
      return null;

   }
}
