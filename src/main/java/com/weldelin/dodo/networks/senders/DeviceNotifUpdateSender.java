/*
 * Describes a POST to the device/notif/update endpoint that uses the same DeviceDetailEntity type
 * as device registration, with the reply parsed into DeviceNotifUpdateResponse. The gmt, locale
 * and gmtId strings given at construction become query parameters in generateFullUrl. The reqCode
 * goes to VolleyDataSender with the method, response class and URL from the overrides.
 */
package com.weldelin.dodo.networks.senders;

import com.android.volley.Request;
import com.weldelin.dodo.entities.DeviceDetailEntity;
import com.weldelin.dodo.networks.responses.DeviceNotifUpdateResponse;
import com.weldelin.template.app.GITApplication;
import com.weldelin.template.network.GITRequestBuilder;
import com.weldelin.template.network.senders.VolleyDataSender;

public class DeviceNotifUpdateSender extends VolleyDataSender<DeviceDetailEntity, DeviceNotifUpdateResponse> {
    private static final String GMT = "gmt";
    private static final String LOCALE = "locale";
    private static final String GMT_ID = "gmtId";
    private String gmt, locale, gmtId;
    public DeviceNotifUpdateSender(GITApplication app, String gmt, String locale, String gmtId, int reqCode) {
        super(app, reqCode);
        this.gmt = gmt;
        this.locale = locale;
        this.gmtId = gmtId;
    }

    @Override
    protected int getMethod() {
        return Request.Method.POST;
    }

    @Override
    protected Class<DeviceNotifUpdateResponse> getResponseClass() {
        return DeviceNotifUpdateResponse.class;
    }

    @Override
    protected String generateFullUrl() {
        return new GITRequestBuilder.UrlBuilder()
                .setUrl("device/notif/update")
                .appendUrlQuery(GMT, gmt)
                .appendUrlQuery(LOCALE, locale)
                .appendUrlQuery(GMT_ID, gmtId).build();
    }

    /**
     * HIGH priority moves this update ahead of NORMAL and LOW requests waiting in the Volley
     * queue.
     */
    @Override
    protected Request.Priority getPriority() {
        return Request.Priority.HIGH;
    }
}
