/*
 * Hooks a caller implements to hear that a request started and whether it succeeded or failed,
 * with the content given as a string.
 */
package com.peltalor.modelbean.util;

public interface ResponseCallback {

    void onStart();

    void onSuccess(String content);

    void onFailure(String content);

}
