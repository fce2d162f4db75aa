/*
 * Converts between an integer flag field and ComponentTargetMediaEnum, in both directions, with
 * print as flag 1 and internet as flag 2.
 */
package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.model.enums.ComponentTargetMediaEnum;

public class CatComponentTypeFlagHelper {
  private CatComponentTypeFlagHelper(){
    // Throwing here means the class is used only through its static methods.
    throw new IllegalStateException("You do not need to instantiate an object. Please use the static-methods.");
  }

  // Flag bits: 1 = print, 2 = internet
  public static ComponentTargetMediaEnum getComponentTargetMediaEnum(int flagField) {
    // Stays null when neither flag test passes.
    ComponentTargetMediaEnum retval = null;

    // The combined case has to be tested first; otherwise a field with both flags would stop at
    // one of the single-flag branches.
    if ( FlagTools.isFlag(flagField, 2)
        && FlagTools.isFlag(flagField, 1) ){
      retval = ComponentTargetMediaEnum.PRINT_AND_INTERNET;
    } else if ( FlagTools.isFlag(flagField, 2) ){
      retval = ComponentTargetMediaEnum.INTERNET;
    } else if ( FlagTools.isFlag(flagField, 1) ){
      retval = ComponentTargetMediaEnum.PRINT;
    }

    return retval;
  }

  public static int getCatalogComponentTargetMediaFlag(ComponentTargetMediaEnum catComponentType) {
    // Null, or an enum value not handled below, maps to 0.
    int retval = 0;

    if ( catComponentType != null ) {
      if ( catComponentType.equals(ComponentTargetMediaEnum.PRINT) ){
        retval = 1;
      } else if ( catComponentType.equals(ComponentTargetMediaEnum.INTERNET) ){
        retval = 2;
      } else if ( catComponentType.equals(ComponentTargetMediaEnum.PRINT_AND_INTERNET) ){
        // 3 is 1 plus 2, both flags at once.
        retval = 3;
      }
    }

    return retval;
  }
}
