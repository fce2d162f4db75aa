package com.drasalor.lago.link.v3.model.element.copy;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Flags for an element copy. All are primitive booleans, so any flag never set reads false,
 * matching the default each description states. An omitted flag and an explicit false cannot be
 * told apart.
 */
@Schema
public class ElementsCopySettingsApiModel extends BaseApiModel {
  @Schema(description = "copy components; default is false")
  private boolean copyComponents;

  @Schema(description = "copy article assignments; default is false")
  private boolean copyArticleAssignments;

  /**
   * The dependency on copyArticleAssignments is stated only in the schema. The setter accepts true
   * regardless, so the rule has to be applied where these settings are used.
   */
  @Schema(description = "create missing article variants; only possible if article assignments are copied; default is false")
  private boolean createMissingArticleVariants;

  /**
   * Same dependency as createMissingArticleVariants: it only takes effect with
   * copyArticleAssignments, and nothing in this class enforces it.
   */
  @Schema(description = "copy prices; only possible if article assignments are copied; default is false")
  private boolean copyPrices;

  @Schema(description = "reset page range of element; default is false")
  private boolean resetElementPageRange;

  /**
   * unplaceComponents is set independently of copyComponents. No combination of these flags is
   * rejected here.
   */
  @Schema(description = "unplace components; default is false")
  private boolean unplaceComponents;

  /**
   * Getter für das Feld <code>copyComponents</code>.
   *
   * @return <code>copyComponents</code>.
   */
  public boolean isCopyComponents() {
    return copyComponents;
  }

  /**
   * Setter für das Feld <code>copyComponents</code>.
   *
   * @param copyComponents Parameter für das Feld <code>copyComponents</code>.
   */
  public void setCopyComponents(boolean copyComponents) {
    this.copyComponents = copyComponents;
  }

  /**
   * Getter für das Feld <code>copyArticleAssignments</code>.
   *
   * @return <code>copyArticleAssignments</code>.
   */
  public boolean isCopyArticleAssignments() {
    return copyArticleAssignments;
  }

  /**
   * Setter für das Feld <code>copyArticleAssignments</code>.
   *
   * @param copyArticleAssignments Parameter für das Feld <code>copyArticleAssignments</code>.
   */
  public void setCopyArticleAssignments(boolean copyArticleAssignments) {
    this.copyArticleAssignments = copyArticleAssignments;
  }

  /**
   * Getter für das Feld <code>createMissingArticleVariants</code>.
   *
   * @return <code>createMissingArticleVariants</code>.
   */
  public boolean isCreateMissingArticleVariants() {
    return createMissingArticleVariants;
  }

  /**
   * Setter für das Feld <code>createMissingArticleVariants</code>.
   *
   * @param createMissingArticleVariants Parameter für das Feld <code>createMissingArticleVariants</code>.
   */
  public void setCreateMissingArticleVariants(boolean createMissingArticleVariants) {
    this.createMissingArticleVariants = createMissingArticleVariants;
  }

  /**
   * Getter für das Feld <code>copyPrices</code>.
   *
   * @return <code>copyPrices</code>.
   */
  public boolean isCopyPrices() {
    return copyPrices;
  }

  /**
   * Setter für das Feld <code>copyPrices</code>.
   *
   * @param copyPrices Parameter für das Feld <code>copyPrices</code>.
   */
  public void setCopyPrices(boolean copyPrices) {
    this.copyPrices = copyPrices;
  }

  /**
   * Getter für das Feld <code>resetElementPageRange</code>.
   *
   * @return <code>resetElementPageRange</code>.
   */
  public boolean isResetElementPageRange() {
    return resetElementPageRange;
  }

  /**
   * Setter für das Feld <code>resetElementPageRange</code>.
   *
   * @param resetElementPageRange Parameter für das Feld <code>resetElementPageRange</code>.
   */
  public void setResetElementPageRange(boolean resetElementPageRange) {
    this.resetElementPageRange = resetElementPageRange;
  }

  /**
   * Getter für das Feld <code>unplaceComponents</code>.
   *
   * @return <code>unplaceComponents</code>.
   */
  public boolean isUnplaceComponents() {
    return unplaceComponents;
  }

  /**
   * Setter für das Feld <code>unplaceComponents</code>.
   *
   * @param unplaceComponents Parameter für das Feld <code>unplaceComponents</code>.
   */
  public void setUnplaceComponents(boolean unplaceComponents) {
    this.unplaceComponents = unplaceComponents;
  }
}
