/*
 * Extends StatusResponse with a gem value kept as a String, not a number.
 */
package com.weldelin.dodo.networks.responses;

import com.weldelin.template.network.responses.StatusResponse;

public class GemsResponse extends StatusResponse {
    String gem;

    public String getGem() {
        return gem;
    }

    public void setGem(String gem) {
        this.gem = gem;
    }

    /**
     * Quotes the value, so a null gem prints as gem='null'.
     */
    @Override
    public String toString() {
        return "GemsResponse{" +
                "gem='" + gem + '\'' +
                '}';
    }
}
