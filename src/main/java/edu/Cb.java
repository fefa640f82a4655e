/*
 * A single no-argument action that callers hold and run later.
 */
package edu;

public interface Cb {
    void callback();
}
