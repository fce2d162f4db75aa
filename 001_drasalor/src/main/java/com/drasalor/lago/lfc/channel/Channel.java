/*
 * Wraps one ChaData row as a channel. The id and name are read and written straight through to
 * that row, while the catalog type and the property list are held beside it. Both the sort order
 * and the string key come from the row's id.
 */
package com.drasalor.lago.lfc.channel;

import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.interaction.impl.IKeyModel;
import com.drasalor.lago.lfc.property.generic.GenericProperty;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.List;

public class Channel implements Comparable<Channel>, ITransferObject, IKeyModel {

  private ChaData chaData;
  private CatalogType catalogType;
  private List<GenericProperty> properties;

  /**
   * The catalog type is assigned directly here, so unlike setCatalogType the row's own type key is
   * left as it was.
   */
  public static Channel newInstance(CatalogType catalogType, ChaData chaData) {
    Channel channel = new Channel(chaData);
    channel.catalogType = catalogType;
    return channel;
  }

  private Channel(ChaData chaData) {
    this.chaData = chaData;
  }

  public int getId() {
    return this.chaData.getChakeyi();
  }

  public void setId(int id) {
    this.chaData.setChakeyi(id);
  }

  public CatalogType getCatalogType() {
    return catalogType;
  }

  public void setCatalogType(CatalogType catalogType) {
    this.catalogType = catalogType;
    // Keeps the row's catalog type key in step with the object, so catalogType and its data key
    // must not be null.
    this.chaData.setChaktykeyi(catalogType.getCatalogTypeDataKey().getKtykeyi());
  }

  public String getName() {
    return this.chaData.getChabezc();
  }

  public void setName(String name) {
    this.chaData.setChabezc(name);
  }

  public List<GenericProperty> getProperties() {
    return properties;
  }

  public void setProperties(List<GenericProperty> properties) {
    this.properties = properties;
  }

  @Override
  public int compareTo(Channel that) {
    // Orders by ascending id: ids 3 and 7 give 3 - 7 = -4, so 3 sorts first.
    return this.getId() - that.getId();
  }


  public ChaData getChaData() {
    return chaData;
  }

  /** {@inheritDoc} */
  @Override
  public String getKey() {
    // The key is the id in decimal; id 42 gives "42".
    return Integer.toString(getId());
  }

}
