package com.sollavex.model.responsehandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sollavex.model.entity.BooleanEntity;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.SkinData;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回包解析：PHP(code/content)与.NET(statusCode/data)解析到BaseEntity子类；失败时发出ErrorEntity，且不进入成功回调
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class YcfJsonEnvelopeTest {

    private static final String TAG = "envelope_test";

    @Test
    public void phpAndNetEnvelopesFillTheEntity() throws Throwable {
        String php = "{\"code\":1000,\"message\":\"ok\",\"content\":{\"url\":\"http://h/skin/a.zip\"}}";
        // PHP envelope: code, message and content fill the entity, which also keeps the whole
        // response text and the content as raw JSON text.
        SkinData skin = (SkinData) new YcfJsonHttpResponseHandler(SkinData.class, TAG).parseResponse(php, false);
        assertEquals(1000, skin.getCode());
        assertEquals("http://h/skin/a.zip", skin.getContent().getUrl());
        assertEquals("ok", skin.getMessage());
        assertEquals(php, skin.getResponseString());
        assertEquals("{\"url\":\"http://h/skin/a.zip\"}", skin.getDataString());

        // .NET envelope: statusCode, success and data, with no message field.
        String net = "{\"success\":true,\"statusCode\":200,\"data\":true}";
        BooleanEntity b = (BooleanEntity) new YcfJsonHttpResponseHandler(BooleanEntity.class, TAG).parseResponse(net, false);
        assertEquals(200, b.getStatusCode());
        assertTrue(b.isSuccess() && b.isData());
        // A missing message is expected as an empty string here, while the failure path below
        // expects null.
        assertEquals("", b.getMessage());
        // The data text is the raw JSON token, so a boolean comes back as "true".
        assertEquals("true", b.getDataString());
    }

    public static class Receiver {
        final List<Object> errors = new ArrayList<Object>();
        final List<Object> successes = new ArrayList<Object>();

        /**
         * Both subscribers share the handler's tag, so which one runs depends only on the event's
         * type.
         */
        @Subscriber(tag = TAG)
        void onErr(ErrorEntity e) {
            errors.add(e);
        }

        @Subscriber(tag = TAG)
        void onSkin(SkinData s) {
            successes.add(s);
        }
    }

    @Test
    public void failureIsPostedAsErrorEntityOnly() {
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        try {
            new YcfJsonHttpResponseHandler(SkinData.class, TAG)
                    .onFailure(500, null, new RuntimeException("boom"), "server down", null);
            // Delivery goes through the main looper, so it must be drained before the counts are
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The default bus is shared by all tests, so the receiver is removed even when
            // onFailure throws.
            EventBus.getDefault().unregister(receiver);
        }
        assertEquals(1, receiver.errors.size());
        assertTrue(receiver.successes.isEmpty());
        ErrorEntity e = (ErrorEntity) receiver.errors.get(0);
        assertEquals(500, e.getHttpCode());
        assertEquals("server down", e.getResponseString());
        // The failure text passed in lands in the response string, not in the message.
        assertNull(e.getMessage());
    }
}
