/*
 * Single-method callback interface; implementers supply onAdClosed() for callers to invoke.
 */
package free.mobilerecharge.com.Utils;

public interface AdCloseListener {

    void onAdClosed();

}
