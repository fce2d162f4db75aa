/*
 * Converts the text model of a ComponentBean to HTML for display, and parses edited HTML back into
 * that same bean's model. The converter holds state between calls: convertToPresentation remembers
 * the bean it rendered, and convertToModel writes into that bean and returns it. A presentation
 * call must therefore come before a model call, and the returned model is the remembered object
 * changed in place, not a new bean. The locale goes to both the parser and the renderer; the
 * newRendering flag only reaches the renderer.
 */
package com.drasalor.lago.views.common.converter;

import com.drasalor.lago.views.text.markup.ComponentBean;
import com.drasalor.lago.views.text.markup.RenderableTextModel;
import com.drasalor.lago.views.text.markup.parser.HtmlParser;
import com.drasalor.lago.views.text.markup.renderer.HtmlRenderer;

import java.util.Locale;

public class ComponentConverter implements Converter<String, ComponentBean> {

   private static final long serialVersionUID = 1L;
   private final boolean newRendering;
   /**
    * Set by convertToPresentation and read by convertToModel; this is the only link between the
    * two directions.
    */
   private ComponentBean value;
   
   public ComponentConverter() {
      // The no-argument form always renders with newRendering off.
      newRendering = false;
   }
   
   public ComponentConverter(final boolean newRendering) {
      this.newRendering = newRendering;
   }
   
   /* (non-Javadoc)
    * @see com.drasalor.lago.views.common.converter.Converter#convertToModel(java.lang.Object, java.lang.Class, java.util.Locale)
    */
   @Override
   public ComponentBean convertToModel(final String presentation, final Class<? extends ComponentBean> targetType, final Locale locale)
         throws ConversionException {
      // Without a stored bean (none displayed yet, or a null one) there is nothing to write into,
      // and the null bean is returned.
      final RenderableTextModel model = this.value != null ? this.value.getComponentText() : null;
      // A null presentation leaves the model unchanged, but the stored bean is still returned.
      if (model != null && presentation != null) {
         final HtmlParser parser = new HtmlParser(presentation, model, locale);
         parser.parse();
      }
      return this.value;
   }

   /* (non-Javadoc)
    * @see com.drasalor.lago.views.common.converter.Converter#convertToPresentation(java.lang.Object, java.lang.Class, java.util.Locale)
    */
   @Override
   public String convertToPresentation(final ComponentBean value, final Class<? extends String> targetType, final Locale locale)
         throws ConversionException {
      // Stored before the null checks, so rendering a null bean also clears the remembered one,
      // and a later convertToModel then returns null.
      this.value = value;
      if (null != value && null != value.getComponentText()) {
         final HtmlRenderer htmlRenderer = new HtmlRenderer(value.getComponentText(), locale, newRendering);
         return htmlRenderer.getHtml();
      }
      // A bean without component text, or no bean at all, shows as an empty string rather than
      // null.
      return "";
   }

   /* (non-Javadoc)
    * @see com.drasalor.lago.views.common.converter.Converter#getModelType()
    */
   @Override
   public Class<ComponentBean> getModelType() {
      return ComponentBean.class;
   }

   /* (non-Javadoc)
    * @see com.drasalor.lago.views.common.converter.Converter#getPresentationType()
    */
   @Override
   public Class<String> getPresentationType() {
      return String.class;
   }

}
