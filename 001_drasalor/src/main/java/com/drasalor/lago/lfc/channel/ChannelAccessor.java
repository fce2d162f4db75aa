/*
 * Builds an id-indexed collection of channels from ChaData rows. Each row becomes a Channel with
 * the given catalog type. Its properties are the PflData rows whose object key equals the channel
 * id, with each type resolved through the property type accessor. Once built, channels are fetched
 * one at a time by id or as a freshly sorted list.
 */
package com.drasalor.lago.lfc.channel;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.property.generic.GenericProperty;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PtyKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelAccessor {
  /**
   * Keyed by channel id; adding a channel whose id is already present replaces the earlier one.
   */
  private final Map<Integer, Channel> lookUp = new HashMap<>();

  public static ChannelAccessor newInstance(CatalogType catalogType, List<ChaData> chaDataList,
      GenericPropertyTypeAccessor ptyAcc, List<PflData> pflDataList) {
    ChannelAccessor chaAcc = new ChannelAccessor();
    for (ChaData chaData : chaDataList) {
      Channel channel = Channel.newInstance(catalogType, chaData);

      List<GenericProperty> properties = new ArrayList<GenericProperty>();
      // The whole property list is scanned once per channel, so the cost grows with channels times
      // property rows.
      for (PflData pflData : pflDataList) {
        if (pflData.getPflobjkeyi() == chaData.getChakeyi()) {
          PtyKeyObj ptyKey = new PtyKeyObj(pflData.getPflptykeyi());
          GenericPropertyType type = ptyAcc.getPropertyType(ptyKey);
          // A property row whose type the accessor cannot resolve is dropped rather than added
          // with no type.
          if (type != null) {
            GenericProperty prop = new GenericProperty();
            prop.setType(type);
            prop.setValue(pflData);
            properties.add(prop);
          }
        }
      }

      channel.setProperties(properties);
      chaAcc.add(channel);
    }
    return chaAcc;
  }

  public void add(Channel channel) {
    // The guard requires an id greater than 0 before the channel is indexed, so rows with key 0
    // are rejected.
    SafeGuard.greaterThan(channel.getId(), 0L, "Channel ID not set.");
    this.lookUp.put(channel.getId(), channel);
  }

  public Channel get(int id) {
    // Returns null for an id that was never added.
    return this.lookUp.get(id);
  }

  /**
   * @param c comparator used to sort the channels
   */
  public List<Channel> getChannels(Comparator<Channel> c) {
    // The map values are copied into a new list, so sorting never touches the map and each call
    // returns its own list.
    List<Channel> list = new ArrayList<>(lookUp.values());
    Collections.sort(list, c);
    return list;
  }
}
