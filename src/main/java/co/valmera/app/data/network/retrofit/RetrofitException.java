package co.valmera.app.data.network.retrofit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import retrofit2.Response;

/**
 * Every failure of an API call reaches the callers as this: an HTTP error with the server's code
 * and message, a network failure (retryable) or an unexpected one.
 */
public class RetrofitException extends RuntimeException {
    public enum Kind { NETWORK, HTTP, UNEXPECTED }

    /** The code the server answers a wrong or expired one-time password with. */
    public static final int HTTP_INVALID_OTP = 400;

    private final Kind kind;
    private final int code;
    private final String errorBody;
    private final String errorMessage;

    private RetrofitException(String message, Kind kind, int code, String errorBody, Throwable cause) {
        super(message, cause);
        this.kind = kind;
        this.code = code;
        this.errorBody = errorBody;
        this.errorMessage = serverMessage(errorBody, message);
    }

    public static RetrofitException httpError(Response<?> response) {
        String body = null;
        try {
            if (response.errorBody() != null) body = response.errorBody().string();
        } catch (IOException ignored) {
            // The body could not be read; the status line still tells what failed.
        }
        return new RetrofitException(response.code() + " " + response.message(), Kind.HTTP, response.code(), body, null);
    }

    public static RetrofitException networkError(IOException exception) {
        return new RetrofitException(exception.getMessage(), Kind.NETWORK, 0, null, exception);
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), Kind.UNEXPECTED, 0, null, exception);
    }

    /** The "message" of a JSON error body, else the fallback. */
    private static String serverMessage(String body, String fallback) {
        if (body == null || body.isEmpty()) return fallback;
        try {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                if (object.has("message") && object.get("message").isJsonPrimitive()) {
                    return object.get("message").getAsString();
                }
            }
        } catch (RuntimeException ignored) {
            // Not JSON: the status line is the message.
        }
        return fallback;
    }

    public Kind getKind() {
        return kind;
    }

    /** The HTTP status code; 0 when no response came. */
    public int getCode() {
        return code;
    }

    public int getStatusCode() {
        return code;
    }

    public int getResponseCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public boolean isHttpError() {
        return kind == Kind.HTTP;
    }

    /** A network failure or a server error (5xx) may pass when the call is repeated. */
    public boolean isRetryable() {
        return kind == Kind.NETWORK || (kind == Kind.HTTP && code >= 500);
    }

    public boolean isInvalidOtp() {
        return kind == Kind.HTTP && code == HTTP_INVALID_OTP;
    }
}
