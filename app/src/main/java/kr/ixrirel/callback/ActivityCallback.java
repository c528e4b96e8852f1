package kr.ixrirel.callback;

/**
 * Marks a screen that others call back; no member is called yet.
 */
public interface ActivityCallback {
}
