/*
 * Holds two small builders. UrlBuilder joins a path and encoded query pairs onto the base URL, and
 * PostBuilder turns an entity into a JSONObject through Gson. Both are filled by chained setters,
 * and build() comes last.
 */
package com.weldelin.template.network;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds what the loaders and senders send: request URLs under ListURLs.BASE_URL, and POST bodies
 * whose keys are the entity's field names in lower case with underscores, the naming the response
 * handlers read with.
 */
public class GITRequestBuilder {

    public static class UrlBuilder {
        private String url;
        private final StringBuilder query = new StringBuilder();

        public UrlBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public UrlBuilder appendUrlQuery(String key, String value) {
            // Pairs are joined with '&' in the order they were appended; a repeated key is kept,
            // not replaced.
            if (query.length() > 0) {
                query.append('&');
            }
            try {
                // Only the value is form-encoded, so a space becomes '+'. Keys go in as given, and
                // a null value makes URLEncoder throw NullPointerException.
                query.append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this exception is not expected.
                throw new IllegalStateException(e);
            }
            return this;
        }

        public String build() {
            // Example: setUrl("products") with the pair page=2 builds BASE_URL +
            // "/products?page=2"; with no pairs the '?' is left out.
            return ListURLs.BASE_URL + "/" + url + (query.length() > 0 ? "?" + query : "");
        }
    }

    public static class PostBuilder<Entity> {
        /**
         * One Gson instance is shared by all builders. A field socialId is written as social_id,
         * and null fields are skipped, which is Gson's default.
         */
        private static final Gson GSON = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        private JSONObject params;

        public PostBuilder<Entity> setParams(Entity entity) {
            try {
                params = new JSONObject(GSON.toJson(entity));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        /**
         * Returns null until setParams has been called.
         */
        public JSONObject build() {
            return params;
        }
    }
}
