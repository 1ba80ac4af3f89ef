package app.ui.action;

/**
 * Empty shared base; subclasses inherit only the superclass behaviour.
 */
public abstract class BaseActivity extends b.b.c.h {
}
