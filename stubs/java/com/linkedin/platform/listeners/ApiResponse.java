// Stand-in for the LinkedIn SDK's ApiResponse (not served): the reply of an API call.
package com.linkedin.platform.listeners;

/**
 * Status code and body of a reply.
 */
public class ApiResponse {
    public final int statusCode;
    public final String body;

    public ApiResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
