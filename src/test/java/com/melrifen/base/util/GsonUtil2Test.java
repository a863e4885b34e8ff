/*
 * Checks GsonUtil2 on the shapes of reply the server sends: which empty values parseJsonWithRepair
 * mends, which inputs make it give up with null, and how plain fromJson and toJson treat empty
 * collections.
 */
package com.melrifen.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The tolerant parsing every API reply goes through (BaseApi.post parses with parseJsonWithRepair). */
@RunWith(RobolectricTestRunner.class)
public class GsonUtil2Test {
    static class Shop {
        String name;
    }

    /**
     * Covers each repair target in one class: a primitive int and double, a string, a nested
     * object and a list of strings. Gson fills these package-private fields directly, so no
     * setters are needed.
     */
    static class Goods {
        int count;
        double price;
        String name;
        Shop shop;
        List<String> tags;
    }

    @Test
    public void repairsTheEmptyValuesTheServerSendsForNumbersObjectsAndLists() {
        // "" for a number becomes the default, "" or [] for an object becomes null, "" for a list
        // becomes an empty list; several repairs in one reply, the other fields kept.
        Goods g = GsonUtil2.parseJsonWithRepair(
                "{\"count\":\"\",\"price\":\"\",\"name\":\"坚果\",\"shop\":[],\"tags\":\"\"}", Goods.class);
        assertNotNull(g);
        assertEquals(0, g.count);
        assertEquals(0.0, g.price, 0);
        assertEquals("坚果", g.name);
        assertNull(g.shop);
        assertEquals(Collections.emptyList(), g.tags);

        // A number sent as the string "3" still reads as 3, and a non-empty list passes through
        // unchanged.
        g = GsonUtil2.parseJsonWithRepair("{\"shop\":\"\",\"count\":\"3\",\"tags\":[\"新品\"]}", Goods.class);
        assertNull(g.shop);
        assertEquals(3, g.count);
        assertEquals(Collections.singletonList("新品"), g.tags);

        // A well-formed reply needs no repair and parses as plain Gson would.
        g = GsonUtil2.parseJsonWithRepair("{\"shop\":{\"name\":\"旗舰店\"},\"price\":12.5}", Goods.class);
        assertEquals("旗舰店", g.shop.name);
        assertEquals(12.5, g.price, 0);
    }

    @Test
    public void givesNullWhenTheReplyCannotBeRepaired() {
        // A value that is not empty is not guessed at; neither are broken documents or no input.
        assertNull(GsonUtil2.parseJsonWithRepair("{\"count\":\"abc\"}", Goods.class));
        // Only an empty array is repaired for an object field; an array holding an object is not,
        // and the whole reply gives null.
        assertNull(GsonUtil2.parseJsonWithRepair("{\"shop\":[{\"name\":\"x\"}]}", Goods.class));
        assertNull(GsonUtil2.parseJsonWithRepair("<html>502 Bad Gateway</html>", Goods.class));
        assertNull(GsonUtil2.parseJsonWithRepair(null, Goods.class));
    }

    @Test
    public void plainParseAndSerializeTreatEmptyAsNothing() {
        // fromJson with a type and toJson answer null for an empty list or map, so callers that
        // check for null also skip empty data; fromJson with a class answers null on bad input.
        assertNull(GsonUtil2.fromJson("[]", new TypeToken<List<String>>() { }.getType()));
        assertNull(GsonUtil2.fromJson("{}", new TypeToken<Map<String, String>>() { }.getType()));
        List<String> two = GsonUtil2.fromJson("[\"a\",\"b\"]", new TypeToken<List<String>>() { }.getType());
        assertEquals(2, two.size());
        assertNull(GsonUtil2.toJson(Collections.emptyList()));
        assertNull(GsonUtil2.toJson(Collections.emptyMap()));
        assertEquals("{\"a\":\"1\"}", GsonUtil2.toJson(Collections.singletonMap("a", "1")));
        // The class overload also gives null on a bad number, while the well-formed reply below
        // still parses.
        assertNull(GsonUtil2.fromJson("{\"count\":\"x\"}", Goods.class));
        assertTrue(GsonUtil2.fromJson("{\"count\":2}", Goods.class).count == 2);
    }
}
