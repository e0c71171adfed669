package p.haeg.adapters;

import kotlin2.Metadata;

@Metadata(d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0003\b`\u0018\u00002\u00020\u0001J\u001c\u0010\u0006\u001a\u00020\u00052\n\b\u0002\u0010\u0002\u001a\u0004\u0018\u00010\u00012\u0006\u0010\u0004\u001a\u00020\u0003H&J\b\u0010\u0007\u001a\u00020\u0005H&\u00a8\u0006\b"}, d2 = {"Lp/haeg/w/oi;", "", "any", "Lp/haeg/w/pi;", "callback", "", "a", "releaseResources", "appharbr_release"}, k = 1, mv = {1, 8, 0})
public interface AdCallbackBinder {
    void bind(Object any, MuteCallback callback);

    void releaseResources();
}
