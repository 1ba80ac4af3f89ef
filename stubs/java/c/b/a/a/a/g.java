package c.b.a.a.a;

/** Stand-in for the in-app billing library's transaction details. */
public final class g {
}
