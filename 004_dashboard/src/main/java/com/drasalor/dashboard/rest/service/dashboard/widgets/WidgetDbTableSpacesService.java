package com.drasalor.dashboard.rest.service.dashboard.widgets;

import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.DbTableSpaceDTO;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.dbtablespace.DbTableSpacesHandler;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Dashboard service for db table spaces widget
 */
@Service
public class WidgetDbTableSpacesService {

	/**
	 * Gets general information for db table spaces
	 * @return list of db table space data
	 */
	public List<DbTableSpaceDTO> getDbTableSpaces() {
		// A new handler is created on every call, and the service keeps no state of its own.
		DbTableSpacesHandler handler = new DbTableSpacesHandler();
		return handler.getDatabaseTableSpaces();
	}
}
