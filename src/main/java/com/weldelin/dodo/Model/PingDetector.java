/*
 * Holder built by the database through the empty constructor or by code with both values; a field
 * missing from the stored record stays null.
 */
package com.weldelin.dodo.Model;

/**
 * One presence ping under start/<room>/pingDetector: the sender's uid and a fresh random value.
 */
public class PingDetector {
    private String uId;
    private String pingLink;

    public PingDetector() {
        // for the database
    }

    public PingDetector(String uId, String pingLink) {
        this.uId = uId;
        this.pingLink = pingLink;
    }

    public String getuId() {
        return uId;
    }

    public String getPingLink() {
        return pingLink;
    }
}
