/*
 * Spring service bean with no fields or methods of its own.
 */
package com.drasalor.dashboard.rest.service.dashboard.widgets;

import org.springframework.stereotype.Service;

@Service
public class WidgetEleSearchService {
}
