/*
 * Generic one-method callback that hands back a single result of type T.
 */
package app.timer;

public interface ResultCallback<T> {
    /**
     * on result
     */
    void onResult(T result);
}
