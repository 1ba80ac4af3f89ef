package app.service;

import c.f.b.a.a.k;

/**
 * z() passes the stored value to onSuccess. onFailure is never called here.
 */
public final class DeliverTask extends c.f.b.a.a.c_2 {

    public final ResultCallback callback;
    public final k value;

    public DeliverTask(ResultCallback callback, k value) {

        this.callback = callback;
        this.value = value;
    }

    @Override
    public void z() {
        this.callback.onSuccess(this.value);
    }
}
