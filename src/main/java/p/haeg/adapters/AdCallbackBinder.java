/*
 * Contract: attach a MuteCallback to any object, then release resources.
 */
package p.haeg.adapters;


public interface AdCallbackBinder {
    void attachCallback(Object any, MuteCallback callback);

    void releaseResources();
}
