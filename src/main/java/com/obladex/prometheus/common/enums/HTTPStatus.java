package com.obladex.prometheus.common.enums;

/**
 * Base of the server's status code groups (see SocialHTTPStatus).
 */
public class HTTPStatus {
}
