package com.app.olympus.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * A failed call as MyNetworkCalls hands it on: the throwable, and a message fit to show.
 */
public class NetworkError extends Throwable {

    private static final String DEFAULT_ERROR_MESSAGE = "Something went wrong! Please try again.";
    private static final String NETWORK_ERROR_MESSAGE = "No Internet Connection!";

    private final Throwable error;

    public NetworkError(Throwable e) {
        super(e);
        this.error = e;
    }

    /**
     * An HTTP error gives the "message" of its JSON body when it has one, a failed connection the
     * network message, and anything else the default one.
     */
    @Override
    public String getMessage() {
        if (error instanceof HttpException) {
            String message = getServerMessage((HttpException) error);
            return message != null ? message : DEFAULT_ERROR_MESSAGE;
        }
        if (error instanceof IOException) {
            return NETWORK_ERROR_MESSAGE;
        }
        return DEFAULT_ERROR_MESSAGE;
    }

    private static String getServerMessage(HttpException httpException) {
        try {
            if (httpException.response() == null || httpException.response().errorBody() == null) {
                return null;
            }
            JsonElement body = JsonParser.parseString(httpException.response().errorBody().string());
            if (body.isJsonObject()) {
                JsonObject object = body.getAsJsonObject();
                if (object.has("message") && object.get("message").isJsonPrimitive()) {
                    return object.get("message").getAsString();
                }
            }
        } catch (Exception ignored) {
            // A body that is not JSON leaves the default message.
        }
        return null;
    }
}
