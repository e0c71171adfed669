package p.haeg.adapters;


public interface AdCallbackBinder {
    void bind(Object any, MuteCallback callback);

    void releaseResources();
}
