/*
 * Checks that TinyDB writes a string list under a key in a named preference file and reads it back
 * unchanged. A missing key must read as an empty list that can be added to and saved.
 */
package com.sollavex.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TinyDBTest {

    @Test
    public void listRoundTripKeepsOrderAndEmptyItems() {
        // The items include an empty string, a comma and a trailing space, so any splitting on a
        // separator or any trimming would make the read-back list differ.
        ArrayList<String> keys = new ArrayList<String>(Arrays.asList("三亚", "", "a,b", "广州 "));
        new TinyDB(RuntimeEnvironment.getApplication(), "search_history").putList("keys", keys);

        // A second TinyDB over the same file name does the read, so the value has to come from
        // storage rather than from the writing instance.
        ArrayList<String> read = new TinyDB(RuntimeEnvironment.getApplication(), "search_history").getList("keys");
        assertEquals(keys, read);
    }

    @Test
    public void missingListIsEmptyAndAppendable() {
        TinyDB db = new TinyDB(RuntimeEnvironment.getApplication(), "general");
        ArrayList<String> list = db.getList("nothing");
        assertTrue(list.isEmpty());
        // The list returned for a missing key must accept add.
        list.add("x");
        db.putList("nothing", list);
        assertEquals(Arrays.asList("x"), db.getList("nothing"));

        // 不同文件名互不影响
        assertTrue(new TinyDB(RuntimeEnvironment.getApplication(), "other").getList("nothing").isEmpty());
    }
}
