/*
 * Copy settings that also carry a copy mode, which is never null because a null mode is replaced
 * by the default STRAIGHT.
 */
package com.drasalor.lago.lfc.copy;

public abstract class CopySettingsWithCopyMode extends CopySettings {

   private static final long serialVersionUID = -7083522725715741753L;

   private CopyMode copyMode;

   public CopySettingsWithCopyMode(final CopyMode copyMode) {
      setCopyMode(copyMode);
   }

   public CopySettingsWithCopyMode(final CopySettingsWithCopyMode parent) {
      // Copies both the parent's mode and its flags word.
      this(parent.getCopyMode());
      setCopyFlags(parent.getCopyFlags());
   }

   public CopyMode getCopyMode() {
      return copyMode;
   }

   public void setCopyMode(CopyMode copyMode) {
      if (copyMode == null) {
         copyMode = CopyMode.getDefault();
      }
      this.copyMode = copyMode;
   }
}
