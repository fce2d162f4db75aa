/*
 * Defines a two-way conversion between a presentation type and a model type, where each direction
 * receives the wanted target type and a locale. getModelType and getPresentationType expose the
 * two type arguments as Class objects at runtime. The interface extends Serializable, so
 * implementations and everything they keep in fields must be serializable too.
 */
package com.drasalor.lago.views.common.converter;

import java.io.Serializable;
import java.util.Locale;

public interface Converter<PRESENTATION, MODEL>  extends Serializable {

   
   MODEL convertToModel(PRESENTATION presentation, Class<? extends MODEL> targetType, Locale locale) throws ConversionException;
   
   PRESENTATION convertToPresentation(MODEL model, Class<? extends PRESENTATION> targetType, Locale locale) throws ConversionException;
   
   Class<MODEL> getModelType();
   
   Class<PRESENTATION> getPresentationType();
 
   
   /**
    * Unchecked, so convert methods can signal a failed conversion without callers having to
    * declare or catch it.
    */
   public static class ConversionException extends RuntimeException {
      private static final long serialVersionUID = 1L;
      
      public ConversionException() {}
      
      public ConversionException(final String msg) {super(msg);}
      
      public ConversionException(final Throwable cause) {super(cause);}
      
      public ConversionException(final String message, final Throwable cause) {super(message, cause);}
      
   }
   
}
