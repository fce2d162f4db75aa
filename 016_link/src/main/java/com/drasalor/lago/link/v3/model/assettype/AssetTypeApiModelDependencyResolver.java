/*
 * Looks up the property definitions assigned to one asset type with a single SQL query and turns
 * each row into a CustomFieldApiModel through CustomFieldApiModelConverter. The cursor factory and
 * the master data cache come from ModelDependencyResolver. AssetTypeApiModelConverter calls this
 * once per detailed conversion and maps the result further into AssetTypePropertyApiModel entries.
 */
package com.drasalor.lago.link.v3.model.assettype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyType;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;
import com.drasalor.lago.link.v3.model.customfield.CustomFieldApiModel;
import com.drasalor.lago.link.v3.model.customfield.CustomFieldApiModelConverter;
import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.model.datasets.BtyKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class AssetTypeApiModelDependencyResolver extends ModelDependencyResolver {

	/**
	 * Joins bft to bfz on the bft key, keeps rows whose bfz asset type key equals the bound
	 * parameter, and sorts by bfznums.
	 */
	private static final String GET_PROPERTY_DEFINITIONS_CMD = "SELECT %A FROM bft, bfz WHERE bfzbftkeyi = bftkeyi AND bfzbtykeyi = :1 ORDER BY bfznums";

	public AssetTypeApiModelDependencyResolver(final MasterDataCache masterDataCache, final CMDataSourceAwareCursorFactory cursorFactory) {
		super(masterDataCache, cursorFactory);
	}

    /**
     * The cursor is closed when the try block ends, including when the query throws. Bind index 0
     * fills the :1 parameter. Each row is wrapped with a one-element list holding the given key,
     * and rows the converter maps to null are dropped.
     */
    public List<CustomFieldApiModel> getAssetTypePropertyDefinitions(final BtyKeyObj assetTypeKey) throws ComoException {
        List<CustomFieldApiModel> retList = null;
        try (SQLAccess sqlAccess = getCursorFactory().getCursor()) {
            Query<BftData> query = new Query<>(GET_PROPERTY_DEFINITIONS_CMD, BftData.class, sqlAccess);
            query.bind(0, assetTypeKey.getBtykeyi());
            List<BftData> types = query.list();
            List<BtyKeyObj> assignedAssetTypes = Arrays.asList(assetTypeKey);
            retList = types.stream().map(type -> CustomFieldApiModelConverter.toApiModel(getMasterDataCache(), new AssetPropertyType(type, assignedAssetTypes))).filter(Objects::nonNull).collect(Collectors.toList());
        }
        if (null == retList) {
            retList = new ArrayList<>();
        }
        return retList;
    }


}
