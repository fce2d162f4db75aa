package com.drasalor.lago.link.v3.model.element.copy;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.element.ElementIdApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Model that holds the ids of the copied elements.
 */
@Schema
public class ElementsCopyResultApiModel extends BaseApiModel {

  /**
   * The list handed to the setter is returned as is, not a copy. It is null until set even though
   * the schema marks it required.
   */
  @Schema(description = "list of copied element id models", requiredMode = Schema.RequiredMode.REQUIRED)
  private List<ElementIdApiModel> ids;

  /**
   * Getter für das Feld <code>ids</code>.
   *
   * @return <code>ids</code>.
   */
  public List<ElementIdApiModel> getIds() {
    return ids;
  }

  /**
   * Setter für das Feld <code>ids</code>.
   *
   * @param ids Parameter für das Feld <code>ids</code>.
   */
  public void setIds(List<ElementIdApiModel> ids) {
    this.ids = ids;
  }
}
