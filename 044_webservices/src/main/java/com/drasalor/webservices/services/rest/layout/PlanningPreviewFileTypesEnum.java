/*
 * Lists the two preview file types, PDF and JPEG, visible only within this package.
 */
package com.drasalor.webservices.services.rest.layout;

enum PlanningPreviewFileTypesEnum {

	PDF(),
	JPEG()
}
