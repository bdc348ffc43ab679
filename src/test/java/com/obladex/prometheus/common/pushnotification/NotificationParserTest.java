package com.obladex.prometheus.common.pushnotification;

import android.app.Application;

import com.obladex.prometheus.common.pushnotification.model.NotificationCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationParserTest {

    @Test
    public void friendRequestPushIsParsedIntoItsModel() {
        NotificationModel model = NotificationParser.parse("{\"message\":\"ann wants to be your friend\","
                + "\"type\":\"1-4\",\"avatar\":\"http://example.invalid/a.png\",\"handle\":\"ann\","
                + "\"friend_id\":\"u42\",\"custom_data\":\"{\\\"url\\\":\\\"http://example.invalid\\\"}\"}");

        assertEquals(NotificationCategory.EventCategory.PERSONAL, model.getCategory());
        assertEquals(NotificationCategory.PersonalCategory.FRIEND_REQUEST, model.getType());
        assertEquals("ann wants to be your friend", model.getMessage());
        assertEquals("ann", model.getHandle());
        assertEquals("u42", model.getUid());
        assertEquals("http://example.invalid/a.png", model.getAvatar());
        assertEquals("http://example.invalid", model.getCustomData().get("url"));
    }

    @Test
    public void malformedTypeLeavesCategoryAndTypeAtZero() {
        NotificationModel model = NotificationParser.parse("{\"message\":\"hi\",\"type\":\"3\"}");

        assertEquals(0, model.getCategory());
        assertEquals(0, model.getType());
        assertEquals("hi", model.getMessage());
        assertNull(model.getCustomData());
    }
}
