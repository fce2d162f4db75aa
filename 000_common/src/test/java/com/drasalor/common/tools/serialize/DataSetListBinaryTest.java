/*
 * Round-trips a compressed binary list of TstData through getContent and unmarshal. It checks
 * values of several field types, the set of modified fields, and per-field conditions.
 */
package com.drasalor.common.tools.serialize;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.drasalor.common.tools.datahandler.TstData;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ConditionEnum;

/**
 * The binary dataset list LWS and its clients exchange.
 */
class DataSetListBinaryTest {

	@Test
	void compressedListRoundTripsValuesModifiedMarksAndConditions() throws ComoException {
		TstData full = new TstData();
		full.setLongField(0, 7);
		full.setStringField(1, "Grüße");
		full.setDateTimeField(3, new Date(1_700_000_000_000L));
		full.setBlobField(4, new byte[] { 9, 8 });
		// Clearing the marks after the setters checks that an empty modified set survives the
		// round trip.
		full.getModifiedFields().clear();
		TstData condition = new TstData();
		condition.setShortField(2, (short) 3);
		condition.getFieldConditions().put(2, ConditionEnum.GreaterOrEqual);

		DataSetListBinary<TstData> out = new DataSetListBinary<>(TstData.class);
		out.setCompression(true);
		out.setList(List.of(full, condition));
		byte[] content = out.getContent();
		// The first byte of the content flags compression; it is 1 after setCompression(true).
		assertEquals(1, content[0]);

		List<TstData> in = DataSetListBinary.unmarshal(TstData.class, new ByteArrayInputStream(content)).getList();
		assertEquals(2, in.size());
		assertEquals(7, in.get(0).getLongField(0));
		assertEquals("Grüße", in.get(0).getStringField(1));
		assertEquals(new Date(1_700_000_000_000L), in.get(0).getDateTimeField(3));
		assertArrayEquals(new byte[] { 9, 8 }, in.get(0).getBlobField(4));
		assertEquals(Set.of(), in.get(0).getModifiedFields());
		// Fields never set read back as null. The modified set holds only field 2, the one the
		// condition object set.
		assertNull(in.get(1).getDateTimeField(3));
		assertEquals(Set.of(2), in.get(1).getModifiedFields());
		assertEquals(ConditionEnum.GreaterOrEqual, in.get(1).getFieldConditions().get(2));
	}
}
