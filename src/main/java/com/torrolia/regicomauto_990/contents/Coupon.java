/*
 * Holds a coupon's title, header, description and id, read from one JSON object.
 */
package com.torrolia.regicomauto_990.contents;

import java.io.Serializable;

import org.json.JSONObject;

public class Coupon implements Serializable{

    String title;
    String header;
    String description;
    String id;

    /**
     * optString turns each missing key into an empty string, so building a coupon never throws a
     * JSON error and its getters return non-null text.
     */
    public Coupon(JSONObject coupon) {

        title = coupon.optString("title");
        header = coupon.optString("header");
        description = coupon.optString("description");
        id = coupon.optString("id");

    }

    public String getTitle() {
        return title;
    }

    public String getHeader() {
        return header;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }
}
