/*
 * Holds one tweet read from JSON. The field names match the server's keys exactly, because Gson's
 * default conversion, as JsonTParser uses it, fills fields by name. There are no setters and no
 * constructor arguments, so parsing is what fills the values.
 */
package com.renravel.qlib.twitter;

/**
 * One tweet as the server sends it.
 */
public class TwitterItem {

    private String id_str;
    private String name;
    private String screen_name;
    private String created_at;
    private String profile_image_url;
    private String text;
    private String picture_url;

    public String getId_str() {
        return id_str;
    }

    public String getName() {
        return name;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public String getText() {
        return text;
    }

    public String getPicture_url() {
        return picture_url;
    }
}
