/*
 * Serves element searches and single-element reads from the database; each call takes a cursor
 * from the shared factory and closes it when done. A search turns the API criteria into a filter
 * request using the master data cache, runs it with paging, records the executed SQL with the
 * response, and maps the keys to id models. A read loads one record and converts it into a full
 * API model in the requested result mode. Database errors become LinkException for searches and
 * ResourceNotFoundException for reads.
 */
package com.drasalor.lago.link.v2.service.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.elements.ElementFilter;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.elements.ElementFilterRequest;
import com.drasalor.lago.lfc.filter.operatorSupport.security.ElementFilterSecurityImpl;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.security.log.RequestLogFilter;
import com.drasalor.lago.link.v2.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v2.model.element.ElementApiModel;
import com.drasalor.lago.link.v2.model.element.ElementApiModelConverter;
import com.drasalor.lago.link.v2.model.element.ElementApiModelDependencyResolver;
import com.drasalor.lago.link.v2.model.element.ElementIdApiModel;
import com.drasalor.lago.link.v2.model.element.ElementSearchCriterionListApiModel;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ElementServiceV2 implements IElementServiceV2 {

	@Autowired
	public CMDataSourceAwareCursorFactory cursors;
	
	@Autowired
	public MasterDataCache masterDataCache;

	@Override
	public List<ElementIdApiModel> findElements(ElementSearchCriterionListApiModel criteria, PagingConfig pagingConfig) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {

			// The criteria are resolved against the master data cache, and the security
			// implementation is constructed with null.
			ElementFilterRequest request = new ElementFilterRequest(CriteriaConverter.convert(criteria, masterDataCache), new ElementFilterSecurityImpl(null));
			request.setPagingConfig(pagingConfig);

			ElementFilter elementFilter = new ElementFilter(sqlAccess);
			// Only element keys come back here; conversion to API models happens after the SQL is
			// recorded.
			List<ProKeyObj> proKeyList = elementFilter.filterKeysForMultipleModes(request);

			// Must run while the cursor is still open, since it reads the last command from that
			// cursor.
			RequestLogFilter.setResponseAdditionalInfo(sqlAccess.getCurrentCommand());

			List<ElementIdApiModel> result = ElementApiModelConverter.toApiModel(proKeyList);
			return result;
		} catch (ComoException e) { 
			throw new LinkException("Error during element search", e);
		} 
	}

	@Override
	public ElementApiModel getElement(ProKeyObj id, ResultModeEnum resultMode) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {
			
			DataSetLoader loader = new DataSetLoader(sqlAccess);
			ProData proData = loader.load(id);
	
			// The dependency resolver receives the cursor factory rather than this open cursor.
			return ElementApiModelConverter.toApiModel(proData, resultMode, new ElementApiModelDependencyResolver(masterDataCache, cursors) , masterDataCache);
		} catch (ComoException e) {
			// Any ComoException raised inside the try block is reported as not found, with both
			// key parts in the message.
			throw new ResourceNotFoundException(String.format("The element with id (%s, %s) not found", id.getProkeyi(), id.getProkavkeyi()), e);
		}
	}
}
