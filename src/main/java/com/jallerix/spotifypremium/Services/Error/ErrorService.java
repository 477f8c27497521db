/*
 * Declares an empty public class with no fields, methods or constructors of its own.
 */
package com.jallerix.spotifypremium.Services.Error;

public class ErrorService {
}
