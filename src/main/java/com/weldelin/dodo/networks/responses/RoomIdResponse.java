/*
 * Extends StatusResponse with three strings: a room id and two messages. Each has a getter and
 * setter with no checks, and toString prints all three.
 */
package com.weldelin.dodo.networks.responses;

import com.weldelin.template.network.responses.StatusResponse;

public class RoomIdResponse extends StatusResponse {
    private String roomId;
    private String roomMessage;
    private String waitingMessage;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomMessage() {
        return roomMessage;
    }

    public void setRoomMessage(String roomMessage) {
        this.roomMessage = roomMessage;
    }

    public String getWaitingMessage() {
        return waitingMessage;
    }

    public void setWaitingMessage(String waitingMessage) {
        this.waitingMessage = waitingMessage;
    }

    /**
     * Wraps each value in quotes, so a fresh object prints RoomIdResponse{roomId='null',
     * roomMessage='null', waitingMessage='null'}.
     */
    @Override
    public String toString() {
        return "RoomIdResponse{" +
                "roomId='" + roomId + '\'' +
                ", roomMessage='" + roomMessage + '\'' +
                ", waitingMessage='" + waitingMessage + '\'' +
                '}';
    }
}
