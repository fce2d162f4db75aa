/*
 * Checks how font attributes convert to and from a short bitmask, where -1 stands for no
 * attributes. Further tests check how text-model marks move under replacement and undo, and that
 * the component converter hands back null for a null bean.
 */
package com.drasalor.lago.views.text.markup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.lago.views.common.converter.ComponentConverter;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class FontAttributeTest {

	@Test
	void bitmaskMapsToAttributesAndBack() {
		// 0x0203 has three bits set, 0x0001, 0x0002 and 0x0200. It yields three attributes in the
		// order italic, bold, strikethrough, and converting that list back gives the same mask.
		List<FontAttribute> attributes = FontAttribute.fromBitmask((short) 0x0203);

		assertEquals(List.of(FontAttribute.ITALIC, FontAttribute.BOLD, FontAttribute.STRIKETHRU), attributes);
		assertEquals((short) 0x0203, FontAttribute.toBitmask(attributes));
	}

	@Test
	void undefinedBitmaskAndNoAttributesCorrespond() {
		// An empty list encodes to -1 rather than 0, and -1 decodes to no attributes.
		assertTrue(FontAttribute.fromBitmask((short) -1).isEmpty());
		assertEquals((short) -1, FontAttribute.toBitmask(List.of()));
	}

	@Test
	void textModelShiftsMarkBehindAnInsertInsideTheReplacedRange() {
		TextModel model = new TextModel("abcdef", null);
		Mark mark = new InsertionMark(3, 1);
		model.addMark(mark);

		// The whole text abcdef is replaced by XXabcdef. The mark at 3 moves by the two inserted
		// characters to 5.
		model.replaceText(0, 6, "XXabcdef");

		assertEquals(5, mark.getStartPos());
	}

	@Test
	void textModelUndoRestoresSnapshotMarksAfterAnEdit() {
		TextModel model = new TextModel("abcdef", null);
		model.addMark(new InsertionMark(3, 1));
		model.createSnapshot(null);
		model.replaceText(0, 0, "XX");
		model.createSnapshot(null);
		model.undoRedo(false);
		model.replaceText(0, 0, "YY");
		model.createSnapshot(null);

		// The sequence is snapshot, insert XX, snapshot, undo, insert YY, snapshot, undo. The
		// final undo must put the mark back at 3, not leave it shifted by 2.
		model.undoRedo(false);

		assertEquals(3, model.getMarks().get(0).getStartPos());
	}

	@Test
	void componentConverterGivesBackTheNullBeanItShowed() {
		// A null bean is shown as the empty string, and edited text converts back to null.
		ComponentConverter converter = new ComponentConverter(true);
		assertEquals("", converter.convertToPresentation(null, null, Locale.ENGLISH));

		assertNull(converter.convertToModel("<p>edited</p>", null, Locale.ENGLISH));
	}
}
