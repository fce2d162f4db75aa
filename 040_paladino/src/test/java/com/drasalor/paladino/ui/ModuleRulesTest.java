/*
 * Checks, with no server running, how URLParamHelper reads the query parameters of a module link
 * and how ModuleRoute maps a route name to its constant. Each test builds QueryParameters from a
 * literal query string and compares what each getter returns with the expected keys, or with null.
 */
package com.drasalor.paladino.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.paladino.ui.modules.URLParamHelper;
import com.vaadin.flow.router.QueryParameters;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules of a module link's parameters and of the module routes. */
class ModuleRulesTest {

	@Test
	void linkParameters() {
		QueryParameters link = QueryParameters.fromString("token=a&projectTypeKey=7&contextKdcKey=12,3&artKeys=1,2&artKeys=x,3&artKeys=4,5");
		assertTrue(URLParamHelper.hasTokenParam(link));
		assertEquals(7, URLParamHelper.getProjectTypeKey(link).getKtykeyi());
		assertEquals(new KdcKeyObj(12, 3), URLParamHelper.getContextKdcKey(link));
		// a repeated key parameter keeps its well-formed entries
		assertEquals(List.of(new ArtKeyObj(1, 2), new ArtKeyObj(4, 5)), URLParamHelper.getArticleKeys(link));
		// Each parameter is malformed in its own way: token is given twice, the project type key
		// is negative, the context key has three parts, and the only article key cannot be parsed.
		// Each getter returns null rather than a partial result.
		QueryParameters bad = QueryParameters.fromString("token=a&token=b&projectTypeKey=-7&contextKdcKey=12,3,4&artKeys=x");
		assertFalse(URLParamHelper.hasTokenParam(bad));
		assertNull(URLParamHelper.getProjectTypeKey(bad));
		assertNull(URLParamHelper.getContextKdcKey(bad));
		assertNull(URLParamHelper.getArticleKeys(bad));
	}

	@Test
	void emptyOrOverlongKeySkipped() {
		// An empty projectTypeKey gives null. Among the article keys only 4,5 is kept: ,2 has an
		// empty first part, and 99999999999 is larger than an int can hold.
		QueryParameters link = QueryParameters.fromString("projectTypeKey=&artKeys=,2&artKeys=99999999999,1&artKeys=4,5");
		assertNull(URLParamHelper.getProjectTypeKey(link));
		assertEquals(List.of(new ArtKeyObj(4, 5)), URLParamHelper.getArticleKeys(link));
	}

	@Test
	void moduleRoutes() {
		assertEquals(ModuleRoute.PROOF, ModuleRoute.getEnum("Proof"));
		// the home view "LAGO" and other names are no module route (and its view is not cached)
		assertNull(ModuleRoute.getEnum("LAGO"));
		// The lookup is case-sensitive, so lower-case proof matches no route.
		assertNull(ModuleRoute.getEnum("proof"));
	}
}
