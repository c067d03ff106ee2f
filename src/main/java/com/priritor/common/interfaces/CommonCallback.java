/*
 * A single callback whose untyped result the receiver must cast.
 */
package com.priritor.common.interfaces;

public interface CommonCallback {
    void callback(Object obj);
}
