/*
 * Orders menu options by their display text, handing both texts to a CMComparator built once from
 * a locale.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.LagoSession;

import java.util.Comparator;
import java.util.Locale;

public class MenuOptionComparator implements Comparator<IMenuOption>{

   private CMComparator cmComparator;
   
   /**
    * The no-argument form uses the locale of the current LagoSession at construction time.
    */
   public MenuOptionComparator(){
      this(LagoSession.getCurrent().getLocale());
   }
   
   public MenuOptionComparator(Locale locale){
      this.cmComparator = new CMComparator(locale);
   }
   
   @Override
   public int compare(IMenuOption option1, IMenuOption option2) {
      return cmComparator.compare(option1.getText(), option2.getText());
   }

}
