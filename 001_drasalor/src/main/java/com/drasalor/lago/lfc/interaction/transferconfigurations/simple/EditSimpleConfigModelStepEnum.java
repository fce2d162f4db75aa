/*
 * Maps wizard step indices to named constants; index 0 is the only step.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.simple;

import java.util.Arrays;

public enum EditSimpleConfigModelStepEnum {

   STEP_0(0);

   public final int value;

   private EditSimpleConfigModelStepEnum(int value) {
      this.value = value;
   }

   public static EditSimpleConfigModelStepEnum valueOf(int value) {
      // Scans every constant for a matching value, so any number other than 0 makes orElseThrow
      // throw NoSuchElementException.
      return Arrays.stream(EditSimpleConfigModelStepEnum.values())
            .filter(v -> value == v.value)
            .findFirst()
            .orElseThrow();
   }

}
