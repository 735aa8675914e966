package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for Google's push messaging client: no push service is reached. register hands out a
 * new random id; the message type is read from the intent's "message_type" extra, a plain message
 * where it has none.
 */
public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    /**
     * Never blocks or throws, unlike the library's networked register.
     */
    public String register(String... senderIds) {
        return UUID.randomUUID().toString();
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
