/*
 * Robolectric tests for model classes. They check that ItemWrapper equals by key and orders by
 * timestamp, and that YouTubeProps equals by video id, in hash sets too. They check that
 * FirePostMeta turns a double timestamp into a whole long. They also check, by reflection over
 * every instance field, that the PostCreationData copy constructor carries each value over.
 */
package com.sybedex.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.net.Uri;

import com.sybedex.core.api.Models.FirePostMeta;
import com.sybedex.core.api.Models.ItemWrapper;
import com.sybedex.core.api.Models.YouTubeProps;
import com.sybedex.core.flow.models.PostCreationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /**
     * The data depends on the timestamp, so two items with the same key but different timestamps
     * compare equal only if data and timestamp are ignored.
     */
    private static ItemWrapper<String, String> item(String key, Long timestamp) {
        ItemWrapper<String, String> item = new ItemWrapper<>(key, "data-" + timestamp, "meta");
        item.setTimestamp(timestamp);
        return item;
    }

    @Test
    public void itemWrappersAreEqualByKeyAndSortNewestFirst() {
        assertEquals(item("k", 1L), item("k", 2L));
        assertNotEquals(item("k", 1L), item("other", 1L));
        // A wrapper never equals a bare String, even one matching its key.
        assertNotEquals(item("k", 1L), "k");
        // Equal items must hash alike, so the set keeps one of them.
        assertEquals(1, new HashSet<>(Arrays.asList(item("k", 1L), item("k", 2L))).size());

        List<ItemWrapper<String, String>> items = new ArrayList<>(Arrays.asList(item("old", 100L), item("new", 300L), item("mid", 200L)));
        // compareTo takes a timestamp, not a wrapper. Sorting timestamps 100, 300 and 200 gives
        // 300, 200, 100, newest first. The expected items use 0 because equality looks at the key
        // alone.
        items.sort((a, b) -> a.compareTo(b.getTimestamp()));
        assertEquals(Arrays.asList(item("new", 0L), item("mid", 0L), item("old", 0L)), items);
        // A null timestamp on either side compares as equal instead of throwing.
        assertEquals(0, item("a", null).compareTo(5L));
        assertEquals(0, item("a", 5L).compareTo(null));
    }

    @Test
    public void youTubePropsAreEqualByVideoIdInHashSetsToo() {
        YouTubeProps first = new YouTubeProps("yp1vljKi1oC", null, "Late Night Jazz Cafe");
        // Same id with a different title: equal, and a HashSet holds one of the two.
        YouTubeProps again = new YouTubeProps("yp1vljKi1oC", null, "Jazz Cafe");
        assertEquals(first, again);
        assertEquals(1, new HashSet<>(Arrays.asList(first, again)).size());
    }

    @Test
    public void firePostMetaTimestampDropsTheFractionOfADouble() {
        FirePostMeta meta = new FirePostMeta();
        // 1.7000000000009E12 is 1700000000000.9; dropping the fraction gives 1700000000000. A long
        // passes through unchanged.
        meta.setTimestamp(1.7000000000009E12);
        assertEquals(1700000000000L, meta.getTimestamp());
        meta.setTimestamp(42L);
        assertEquals(42L, meta.getTimestamp());
    }

    @Test
    public void postCreationDataCopyCarriesEveryField() throws Exception {
        PostCreationData original = new PostCreationData("cuid", "youtube");
        List<Field> fields = new ArrayList<>();
        int i = 0;
        // Gives every non-static declared field a non-default value; i starts at 1, so each String
        // and int differs from the others.
        for (Field field : PostCreationData.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            field.set(original, sample(field.getType(), ++i));
            fields.add(field);
        }
        // Fails when the number of instance fields changes, so any new field must also be handled
        // by the copy constructor.
        assertEquals(17, fields.size());

        PostCreationData copy = new PostCreationData(original);

        for (Field field : fields) {
            // Primitive values are compared after boxing; objects must be the very same
            // references, so the copy is expected to share them.
            if (field.getType().isPrimitive()) {
                assertEquals(field.getName(), field.get(original), field.get(copy));
            } else {
                assertSame(field.getName(), field.get(original), field.get(copy));
            }
        }
    }

    /** A value other than the field's default, for the field types PostCreationData holds. */
    private static Object sample(Class<?> type, int i) throws Exception {
        if (type == String.class) return "value" + i;
        if (type == Boolean.class) return Boolean.TRUE;
        if (type == int.class) return i;
        if (type == Uri.class) return Uri.parse("content://video/" + i);
        if (type == Bitmap.class) return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // An interface gets a proxy whose every method returns null; any other type is built with
        // its declared no-argument constructor, which throws if there is none.
        if (type.isInterface()) return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> null);
        return type.getDeclaredConstructor().newInstance();
    }
}
