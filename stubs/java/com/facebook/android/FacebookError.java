/*
 * Part of the Facebook SDK stand-in (a sign-in service that can't be had here): an error
 * answered by the service.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

    public FacebookError(String message) {
        super(message);
    }
}
