/*
 * Unchecked, so it can be thrown from RxJava callbacks such as resolve's Callable without
 * declaring it.
 */
package autodispose;

/** Signals that a subscription was made outside of any scope of its provider. */
public class OutsideScopeException extends RuntimeException {

  public OutsideScopeException(String message) {
    super(message);
  }
}
