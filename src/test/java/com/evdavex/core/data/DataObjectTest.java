package com.evdavex.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.evdavex.common.lang.BooleanUtils;
import com.evdavex.common.lang.DecodeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataObjectTest {

    @Test
    public void formatsNestedObjectsInOrder() {
        DataArray attrs = new DataArray();
        // A null value is kept and written as JSON null; keys keep their insertion order.
        attrs.put("src", "a.png").put("hidden", null);
        DataObject views = new DataObject().put("img1", attrs).put("count", 2);

        // Compact format keeps insertion order, not sorted order.
        assertEquals("{\"img1\":{\"src\":\"a.png\",\"hidden\":null},\"count\":2}", views.format(false));
        // Pretty format puts each entry on its own line, indented by two spaces.
        assertEquals("{\n  \"count\": 2\n}", new DataObject().put("count", 2).format(true));
    }

    @Test
    public void refusesWhatJsonCannotHold() {
        // A null key, NaN and infinity each must throw, since JSON has no form for them.
        for (Object[] entry : new Object[][]{{null, "x"}, {"n", Double.NaN}, {"f", Float.POSITIVE_INFINITY}}) {
            try {
                new DataObject().put((String) entry[0], entry[1]);
                fail("accepted " + entry[0] + "=" + entry[1]);
            } catch (DecodeException expected) {
            }
        }
    }

    @Test
    public void readsBooleansAndNumbersFromStyleValues() {
        assertNull(BooleanUtils.toBoolean(null));
        // Surrounding spaces and letter case are ignored.
        assertEquals(true, BooleanUtils.toBoolean(" TRUE "));
        assertEquals(false, BooleanUtils.toBoolean("no"));
        assertEquals(false, BooleanUtils.toBoolean("0"));
        assertEquals(true, BooleanUtils.toBoolean(1));
        // "2.9" is truncated to 2, not rounded to 3.
        assertEquals(Integer.valueOf(2), NumberUtils.asInteger("2.9"));
        // A unit suffix makes the string no number at all, so the result is null rather than 12.
        assertNull(NumberUtils.asFloat("12px"));
    }
}
