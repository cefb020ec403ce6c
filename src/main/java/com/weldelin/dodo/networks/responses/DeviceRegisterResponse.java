package com.weldelin.dodo.networks.responses;

import com.weldelin.template.network.responses.StatusResponse;

/**
 * Answer to device/register; status false means the server already knows the device.
 */
public class DeviceRegisterResponse extends StatusResponse { }
