/*
 * Part of the Facebook SDK stand-in (a sign-in service that can't be had here): an error of the
 * login dialog, which the stand-in never shows.
 */
package com.facebook.android;

public class DialogError extends Throwable {
}
