/*
 * Adds nothing to StatusResponse; it only gives this reply its own class.
 */
package com.weldelin.dodo.networks.responses;

import com.weldelin.template.network.responses.StatusResponse;

public class DeviceNotifUpdateResponse extends StatusResponse { }
