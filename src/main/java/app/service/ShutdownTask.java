package app.service;

import c.f.b.a.a.k;

/**
 * Task whose z() calls e() on the worker it was built with.
 */
public final class ShutdownTask extends c.f.b.a.a.c_2 {

    public final k worker;

    public ShutdownTask(k worker) {

        this.worker = worker;
    }

    @Override
    public void z() {
        this.worker.e();
    }
}
