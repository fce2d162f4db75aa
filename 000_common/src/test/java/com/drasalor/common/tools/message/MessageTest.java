package com.drasalor.common.tools.message;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.dataset.AbstractDataSet;

import java.util.List;

import org.junit.jupiter.api.Test;

class MessageTest {

	abstract static class Key extends AbstractDataSet {
		private static final long serialVersionUID = 1L;
	}

	@Test
	void dataSetMsgKeepsTypedKeys() {
		DataSetMsg<?> received = new DataSetMsg<>(List.<Key> of(), Key.class, DataSetMsg.Type.DELETED);
		// receivers cast the key array to the key class
		Key[] keys = (Key[]) received.getAll();
		assertEquals(0, keys.length);
		assertEquals(DataSetMsg.Type.DELETED, received.getType());
	}

	@Test
	void messageFormatLeavesQuotesAndUnknownPlaceholders() {
		assertEquals("Can't delete A-1 ({1})", CMMessageFormat.format("Can't delete {0} ('{1}')", "A-1", 2));
		// a quoted placeholder is left for a second fill, as the delta export's SQL templates use it
		assertEquals("SELECT 1 WHERE x IN (7)", CMMessageFormat.format(CMMessageFormat.format("{0} WHERE x IN '{0}'", "SELECT 1"), "(7)"));
		assertEquals("{1} stays, {x} too", CMMessageFormat.format("{1} stays, {x} too", "only"));
		assertEquals("DELETE FROM pfl WHERE pflptykeyi IN (1001,1002)",
			CMMessageFormat.format("DELETE FROM pfl WHERE pflptykeyi IN ({0})", "1001,1002"));
		// a placeholder with a format type, as in the delta export's asset queries and its timing log
		assertEquals("boztyps = 5 IN (7)", CMMessageFormat.format("boztyps = {1,number,integer} IN {0}", "(7)", (short) 5));
		assertEquals("took less than a second, then 3 s",
			CMMessageFormat.format("took {0,choice,0#less than a second|1<{0,number,integer} s}, then {1,choice,0#less than a second|1<{1,number,integer} s}", 0, 3));
	}
}
