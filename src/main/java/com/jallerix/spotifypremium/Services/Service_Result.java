/*
 * Asynchronous callback: success receives a T result, error a Y failure.
 */
package com.jallerix.spotifypremium.Services;

public interface Service_Result<T, Y> {

    void success(T res);

    void error(Y err);

}
