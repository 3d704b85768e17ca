package com.norvirex.norvirex.api.request;

/** Body that marks one notification read. */
public class ReadNotificationRequest {
    private final int notificationId;

    public ReadNotificationRequest(int notificationId) {
        this.notificationId = notificationId;
    }
}
