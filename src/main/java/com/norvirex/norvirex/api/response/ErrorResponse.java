package com.norvirex.norvirex.api.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** A failed API call: the envelope's error code, message and help link, or the HTTP or network failure. */
public class ErrorResponse {
    private final int code;
    private final String message;
    private final String helpLink;

    public ErrorResponse(int code, String message, String helpLink) {
        this.code = code;
        this.message = message;
        this.helpLink = helpLink;
    }

    /** Reads an error envelope; httpCode stands in when it carries no code. */
    public static ErrorResponse of(JsonObject envelope, int httpCode) {
        JsonElement code = envelope.get("code");
        int c = code != null && code.isJsonPrimitive() && code.getAsJsonPrimitive().isNumber() ? code.getAsInt() : httpCode;
        return new ErrorResponse(c, BaseResponse.text(envelope, "message"), BaseResponse.text(envelope, "help_link"));
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public String getHelpLink() { return helpLink; }
    /** A heading for the error: the envelope carries none, so it is empty and the message says it all. */
    public String getTitle() { return ""; }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
