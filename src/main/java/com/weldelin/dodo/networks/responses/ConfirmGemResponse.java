/*
 * Holder filled by deserialization. gem stays null when the answer lacks it, and it is kept as
 * text rather than parsed.
 */
package com.weldelin.dodo.networks.responses;

import com.weldelin.template.network.responses.StatusResponse;

/**
 * Answer to products/confirm: the new gem balance, as a string, when status is true.
 */
public class ConfirmGemResponse extends StatusResponse {
    private String gem;

    public String getGem() {
        return gem;
    }
}
