/*
 * Shows two images stacked on each other and lets the user cross-fade between them with a range
 * slider that lives in the browser. The constructor picks which image lies behind and builds the
 * stack. It then adds a slider row whose input element is created by JavaScript sent through
 * paladinoUI; that script ties the front image's opacity to the slider. A toggle button sends more
 * JavaScript that finds the slider and the front image by SLIDER_ID and FRONT_IMAGE_ID. The slider
 * position itself is never sent back to the server.
 */
package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.drasalor.paladino.ui.ifconnector.components.binders.SimplePropertyBinder;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.components.vbutton.VButton;
import com.drasalor.webservices.common.transfers.objects.media.ImageComparatorImageInfoTO;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.util.List;

@SuppressWarnings("serial")
public class VImageComparatorSliderComponent extends IBoundComponent {

  private static final long serialVersionUID = 1L;
  /**
   * Set on the front image and looked up by this DOM id in both client scripts, so the scripts
   * depend on this exact value.
   */
  public static final String FRONT_IMAGE_ID = "frontImage";
  public static final String SLIDER_ID = "imageSliderId";

  private SimplePropertyBinder binder = null;

  /**
   * Builds the view from the property's current list, then attaches a SimplePropertyBinder for
   * this component and that property.
   */
  public VImageComparatorSliderComponent(ITypedPropertyData<List<ImageComparatorImageInfoTO>> imageComparatorPE) {
    this(imageComparatorPE.getValue());
    binder = new SimplePropertyBinder(this, imageComparatorPE);
  }

  /**
   * Requires exactly two entries: the list is checked for null or empty first, then its size is
   * compared with 2.
   */
  public VImageComparatorSliderComponent(List<ImageComparatorImageInfoTO> imageInfos) {
    SafeGuard.notEmptyCollection(imageInfos, "ImageInfos is empty or null.");
    SafeGuard.equal(imageInfos.size(), 2L, "ImageInfos does not contain 2 entries.");

    setSizeFull();

    Div docPreviewPanel = new Div();
    docPreviewPanel.setWidth(100f, Unit.PERCENTAGE);
    docPreviewPanel.setHeight("calc( 100% - 112px )");

    VerticalLayout view = new VerticalLayout();
    view.setPadding(false);
    view.setMargin(false);

    docPreviewPanel.addClassName("docPreviewPanelOpacity");
    Div imgStackPanel = new Div();
    imgStackPanel.addClassName("docPreviewImageStackPanel");

    String backImageUrl = null;
    String frontImageUrl = null;
    // The first entry goes behind when it is wider or taller than the second; otherwise the second
    // goes behind. E.g. 800x600 against 1000x500: 600 > 500, so entry 0 is the back image even
    // though it is narrower.
    if (imageInfos.get(0).getWidth() > imageInfos.get(1).getWidth()
        || imageInfos.get(0).getHeight() > imageInfos.get(1).getHeight()) {

      backImageUrl = imageInfos.get(0).getUrl();
      frontImageUrl = imageInfos.get(1).getUrl();

    } else {
      backImageUrl = imageInfos.get(1).getUrl();
      frontImageUrl = imageInfos.get(0).getUrl();
    }

    Image backImage = new Image(backImageUrl, "");
    Image frontImage = new Image(frontImageUrl, "");
    backImage.addClassName("docPreviewImageBack");
    imgStackPanel.add(backImage);
    frontImage.addClassName("docPreviewImageFront");
    // Only the front image gets an id, since the scripts change only its opacity.
    frontImage.setId(VImageComparatorSliderComponent.FRONT_IMAGE_ID);
    imgStackPanel.add(frontImage);
    docPreviewPanel.add(imgStackPanel);

    view.add(docPreviewPanel);

    HorizontalLayout controlView = new HorizontalLayout();
    controlView.setWidth(100f, Unit.PERCENTAGE);
    controlView.setHeight(38f, Unit.PIXELS);
    controlView.setPadding(false);
    controlView.setMargin(false);

    // Range 0 to 100, starting at 50, which matches the 0.5 opacity the slider script gives the
    // front image when it is created.
    PaladinoDiv slider =
        createClientImageSlider(VImageComparatorSliderComponent.SLIDER_ID, 0, 100, 50, VImageComparatorSliderComponent.FRONT_IMAGE_ID);

    slider.setWidth(90, Unit.PERCENTAGE);
    slider.setHeight(38f, Unit.PIXELS);
    controlView.add(slider);

    VButton flipButton = new VButton("toggleImageSlider", true, false);
    flipButton.addClassName("docsCompareToggleButton");

    flipButton.setWidth(38f, Unit.PIXELS);
    flipButton.setHeight(38f, Unit.PIXELS);
    controlView.add(flipButton);

    // isToggle lives in this listener instance, so clicks alternate no matter where the slider was
    // dragged: the first click jumps to 100 and full opacity, the second to 0 and a transparent
    // front image.
    flipButton.addClickListener(new ComponentEventListener<ClickEvent<Div>>() {
      private static final long serialVersionUID = 1L;
      private boolean isToggle = false;

      @Override
      public void onComponentEvent(ClickEvent<Div> event) {
        // Thread locals stay set up for the callJS call and are released by try-with-resources;
        // any failure goes to PaladinoErrorHandler instead of leaving the click handler.
        try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
          StringBuilder script = new StringBuilder();
          script.append("var slider = document.getElementById('" + SLIDER_ID + "');");
          script.append("var image = document.getElementById('" + FRONT_IMAGE_ID + "');");
          if (isToggle) {
            script.append("slider.value = 0;");
            script.append("image.style.opacity = 0;");
            isToggle = false;
          } else {
            script.append("slider.value = 100;");
            script.append("image.style.opacity = 1;");
            isToggle = true;
          }
          paladinoUI.callJS(script.toString());
        } catch (Exception e) {
          PaladinoErrorHandler.handleUncaughtException(e);
        }
      }
    });

    view.add(controlView);

    controlView.setSizeFull();
    view.setSizeFull();

    add(view);
  }

  @Override
  protected void bindComponent() {
  }

  @Override
  protected void unbindComponent() {
  }

  /**
   * Returns an empty div with id layoutID and asks the browser to build the range input inside it.
   * The script finds that div and the image by id, so both must be in the page when it runs.
   */
  private PaladinoDiv createClientImageSlider(final String sliderId, final int min, final int max, final int defaultValue,
      final String imageId) {
    PaladinoDiv sliderLayout = new PaladinoDiv();
    sliderLayout.setId("layoutID");

    StringBuilder script = new StringBuilder();
    script.append("var image = document.getElementById('" + imageId + "');");
    script.append("var clientdiv = document.getElementById('layoutID');");
    script.append("var clientslider = document.createElement('INPUT');");
    script.append("clientslider.setAttribute('type','range');");
    script.append("clientslider.setAttribute('id','" + sliderId + "');");
    script.append("clientslider.setAttribute('class','paladino-slider');");
    script.append("clientslider.setAttribute('min','" + min + "');");
    script.append("clientslider.setAttribute('max','" + max + "');");
    script.append("clientslider.setAttribute('value','" + defaultValue + "');");
    script.append("clientslider.setAttribute('style','width: 100%; margin-top:10px;');");
    script.append("clientdiv.appendChild(clientslider);");
    // The starting opacity is fixed at 0.5 and doesn't read defaultValue; it matches the slider
    // only because the caller passes 50 out of 100.
    script.append("image.style.opacity = 0.5;");
    script.append("clientslider.oninput = function() {");
    // Opacity is the slider value as a fraction of max, e.g. 25 with max 100 gives 0.25. min isn't
    // subtracted, so the formula expects min to be 0.
    script.append("image.style.opacity = this.value/" + max + ";");
    script.append("}");

    paladinoUI.callJS(script.toString());
    sliderLayout.setWidth(100f, Unit.PERCENTAGE);
    sliderLayout.setHeight(38f, Unit.PIXELS);

    return sliderLayout;

  }
}
