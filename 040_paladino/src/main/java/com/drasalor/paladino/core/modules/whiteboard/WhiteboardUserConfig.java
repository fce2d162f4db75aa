/*
 * Per-user whiteboard settings held as a JAXB root element: document view mode, whether variant
 * search is shown, the prelayout and documents view scales, and the prelayout variant tree mode.
 * Each setting is a plain field with a getter and setter pair, which JAXB binds as a property by
 * default. getConfigName always answers WHITEBOARD, so the object is filed under that config name.
 */
package com.drasalor.paladino.core.modules.whiteboard;

import com.drasalor.lago.lfc.userconfig.IUserConfig;
import com.drasalor.lago.lfc.userconfig.UserConfigObject;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.views.proof.EDocumentsViewMode;
import com.drasalor.paladino.core.modules.whiteboard.provider.layout.LayoutModelFacade;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class WhiteboardUserConfig implements UserConfigObject, IUserConfig {

  public static final UserConfigNameEnum CONFIG_NAME = UserConfigNameEnum.WHITEBOARD;

  /**
   * Null until set, as is prelayoutVariantTreeMode; the two scales start at 0.0 and
   * showVariantSearch at false, so a newly built object reports those defaults until its setters
   * are called.
   */
  private EDocumentsViewMode documentViewMode;
  private boolean showVariantSearch;
  private double prelayoutViewScale;
  private LayoutModelFacade.VariantTreeMode prelayoutVariantTreeMode;
  private double documentsViewScale;
  
  public boolean isShowVariantSearch() {
    return showVariantSearch;
  }

  public void setShowVariantSearch(boolean showVariantSearch) {
    this.showVariantSearch = showVariantSearch;
  }

  public EDocumentsViewMode getDocumentViewMode() {
    return documentViewMode;
  }

  public void setDocumentViewMode(EDocumentsViewMode documentViewMode) {
    this.documentViewMode = documentViewMode;
  }
  
  public double getPrelayoutViewScale() {
    return prelayoutViewScale;
  }
  
  public void setPrelayoutViewScale(double scale) {
    this.prelayoutViewScale = scale;
  }
  
  public LayoutModelFacade.VariantTreeMode getPrelayoutVariantTreeMode() {
    return prelayoutVariantTreeMode;
  }
  
  public void setPrelayoutVariantTreeMode(LayoutModelFacade.VariantTreeMode treeMode) {
    this.prelayoutVariantTreeMode = treeMode;
  }
  
  @Override
  public UserConfigNameEnum getConfigName() {
    return CONFIG_NAME;
  }

  public void setDocumentsViewScale(double value) {
    this.documentsViewScale = value;
  }
  
  public double getDocumentsViewScale() {
    return documentsViewScale;
  }
}
