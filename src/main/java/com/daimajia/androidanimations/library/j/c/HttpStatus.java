/*
 * Maps HTTP status codes to named constants, each holding its numeric code. fromCode is the only
 * lookup: it scans the constants in declaration order and returns the match or null, so callers
 * must handle codes that are not listed.
 */
package com.daimajia.androidanimations.library.j.c;

/**
 * The status codes of HTTP/1.1 (RFC 9110) and 429 Too Many Requests.
 */
public enum HttpStatus {

    CONTINUE(100),
    SWITCHING_PROTOCOLS(101),
    OK(200),
    CREATED(201),
    ACCEPTED(202),
    NON_AUTHORITATIVE_INFORMATION(203),
    NO_CONTENT(204),
    RESET_CONTENT(205),
    PARTIAL_CONTENT(206),
    MULTIPLE_CHOICES(300),
    MOVED_PERMANENTLY(301),
    FOUND(302),
    SEE_OTHER(303),
    NOT_MODIFIED(304),
    USE_PROXY(305),
    TEMPORARY_REDIRECT(307),
    PERMANENT_REDIRECT(308),
    BAD_REQUEST(400),
    UNAUTHORIZED(401),
    PAYMENT_REQUIRED(402),
    FORBIDDEN(403),
    NOT_FOUND(404),
    METHOD_NOT_ALLOWED(405),
    NOT_ACCEPTABLE(406),
    PROXY_AUTHENTICATION_REQUIRED(407),
    REQUEST_TIMEOUT(408),
    CONFLICT(409),
    GONE(410),
    LENGTH_REQUIRED(411),
    PRECONDITION_FAILED(412),
    CONTENT_TOO_LARGE(413),
    URI_TOO_LONG(414),
    UNSUPPORTED_MEDIA_TYPE(415),
    RANGE_NOT_SATISFIABLE(416),
    EXPECTATION_FAILED(417),
    MISDIRECTED_REQUEST(421),
    UNPROCESSABLE_CONTENT(422),
    UPGRADE_REQUIRED(426),
    TOO_MANY_REQUESTS(429),
    INTERNAL_SERVER_ERROR(500),
    NOT_IMPLEMENTED(501),
    BAD_GATEWAY(502),
    SERVICE_UNAVAILABLE(503),
    GATEWAY_TIMEOUT(504),
    HTTP_VERSION_NOT_SUPPORTED(505);

    /**
     * Set only by the constructor. Each constant has a different value, so at most one constant
     * matches any code.
     */
    private int code;

    HttpStatus(int code) {
        this.code = code;
    }

    /**
     * Returns null for a code not listed here; the response's status message still carries it.
     */
    public static HttpStatus fromCode(int code) {
        // Linear search over all constants; fromCode(404) returns NOT_FOUND, while fromCode(306)
        // or fromCode(418) finds no constant and falls through to null.
        for (HttpStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return null;
    }

}
