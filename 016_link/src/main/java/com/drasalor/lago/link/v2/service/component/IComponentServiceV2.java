package com.drasalor.lago.link.v2.service.component;

import com.drasalor.lago.link.v2.model.component.AssetComponentsDeleteApiModel;
import com.drasalor.lago.link.v2.model.component.ComponentApiModel;
import com.drasalor.lago.link.v2.model.component.ComponentsByTemplateCreateApiModel;

import java.util.List;

/**
 * Interface to manage components.
 *
 */
public interface IComponentServiceV2 {
  /**
   * Creates new components for asset-specific data from template component.
   * 
   * @param pApiModel API model.
   *
   * @return list of created {@link ComponentApiModel} models.
   */
  List<ComponentApiModel> createComponentsByTemplate(final ComponentsByTemplateCreateApiModel pApiModel);

  /** Removes all components for given asset and matching parameters.
   * @param pApiModel {@link AssetComponentsDeleteApiModel} instance.
   */
  void deleteAssetComponents(final AssetComponentsDeleteApiModel pApiModel);
}
