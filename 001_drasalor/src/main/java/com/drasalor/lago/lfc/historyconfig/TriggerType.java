/*
 * Numbers the three trigger events INSERT, UPDATE and DELETE with short codes 0 to 2.
 */
package com.drasalor.lago.lfc.historyconfig;

public enum TriggerType {
   INSERT((short)0),
   UPDATE((short)1),
   DELETE((short)2);
   public short value;
   TriggerType(short value) {
      this.value = value;
   }
}
