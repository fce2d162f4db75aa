/*
 * Checks the round trip of CriteriaV3Utils: addCriteria with null as the existing value starts a
 * new collection holding one criterion, and getDesiralizedCriterias turns it back into a
 * one-element list that keeps val.
 */
package com.drasalor.webservices.common.transfers.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.webservices.common.transfers.objects.CriteriaV3TO;

import java.util.List;

import org.junit.jupiter.api.Test;

class CriteriaV3UtilsTest {

	@Test
	void addsTheFirstCriterion() throws Exception {
		final CriteriaV3TO criteria = new CriteriaV3TO();
		criteria.idT = 3;
		criteria.idF = 5;
		criteria.val = "done";
		final List<Object> criterias = CriteriaV3Utils.getDesiralizedCriterias(CriteriaV3Utils.addCriteria(null, criteria));
		assertEquals(1, criterias.size());
		assertEquals("done", ((CriteriaV3TO) criterias.get(0)).val);
	}
}
