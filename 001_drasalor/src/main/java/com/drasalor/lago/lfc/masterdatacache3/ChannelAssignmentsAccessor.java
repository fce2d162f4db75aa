/*
 * Precomputes, for every article type of one project type, which channels each property type is
 * assigned to, and serves these maps through IChannelAssignmentsProvider. The constructor first
 * groups the project type's FCZ records by article type key. For each article type it then matches
 * those records against the given CHZ list, building a map from property type key to channel keys.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.IChannelAssignmentsProvider;
import com.drasalor.lago.lfc.masterdatacache3.MasterDataLookUp.ProjectType;
import com.drasalor.lago.lfc.masterdatacache3.MasterDataLookUp.Type;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.FczData;
import com.drasalor.lago.model.datasets.FtyKeyObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

public class ChannelAssignmentsAccessor implements IChannelAssignmentsProvider {

    /**
     * Keyed by article type key; each value maps a property type key to its channel keys.
     */
    Map<AtyKeyObj, ListMap<FtyKeyObj, ChaKeyObj>>  atyFtyToChannelMasterLookup;

    public ChannelAssignmentsAccessor(ProjectType projectType, List<ChzData> allChzList) {
        this.atyFtyToChannelMasterLookup = new HashMap<>();
        // Grouping FCZ records once by article type avoids rescanning fczMasterLookup for every
        // article type.
        ListMap<Integer, FczData> atyFczMap = new ListMap<>();
        for (FczData fczData : projectType.fczMasterLookup) {
            atyFczMap.add(fczData.getFczatykeyi(), fczData);
        }
        for (Entry<AtyKeyObj, Type<AtyData>> entry : projectType.atyLookUp.entrySet()) {
            Type<AtyData> atyData = entry.getValue();
            //get Fcz for aty
            ListMap<FtyKeyObj, ChaKeyObj> propTypeTpChannelForAty = getPropertyTypeChannels(atyData.data, atyFczMap, allChzList);
            this.atyFtyToChannelMasterLookup.put(entry.getKey(), propTypeTpChannelForAty);
        }
    }

    private static ListMap<FtyKeyObj, ChaKeyObj> getPropertyTypeChannels(AtyData atyData, ListMap<Integer, FczData> atyFczMap, List<ChzData> allChzList) {
        ListMap<FtyKeyObj, ChaKeyObj> assignedPropertyTypeChannels = new ListMap<>();
        List<FczData> allFczList = atyFczMap.get(atyData.getAtykeyi());
        //get channelAssignments
        Set<Integer> fczKeys = allFczList.stream().map(FczData::getFczkeyi).collect(Collectors.toSet());

        if (!fczKeys.isEmpty()) {
            // Narrows the CHZ list to records that point at any of this article type's FCZ keys,
            // so the per-FCZ loop below scans only those.
            List<ChzData> chzList = allChzList.stream().filter(chz -> fczKeys.contains(chz.getChzobjkeyi())).toList();
            if (!chzList.isEmpty()) {
                for (FczData fczData : allFczList) {
                    // Example: FCZ 10 for property type 3, with CHZ rows (object 10, channel 1),
                    // (10, 2) and (10, 1), gives the set {1, 2} under property type 3, because the
                    // set removes the repeated channel.
                    Set<ChaKeyObj> chaKeys = chzList.stream().filter((c) -> fczData.getFczkeyi() == c.getChzobjkeyi()).map((c) -> new ChaKeyObj(c.getChzchakeyi())).collect(Collectors.toSet());
                    assignedPropertyTypeChannels.addAll(new FtyKeyObj(fczData.getFczftykeyi()), chaKeys);
                }
            }
        }
        return assignedPropertyTypeChannels;
    }

    @Override
    public ListMap<FtyKeyObj, ChaKeyObj> getPropertyTypeChannels(ArticleType articleType) throws ComoException {
        // An article type not seen at construction gets an empty map, which computeIfAbsent stores
        // so later calls return the same instance.
        return this.atyFtyToChannelMasterLookup.computeIfAbsent(articleType.getArticleTypeDataKey(), k -> new ListMap<>());
    }
}
