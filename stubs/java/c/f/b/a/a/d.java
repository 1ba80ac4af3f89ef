package c.f.b.a.a;

/** Stand-in for Play services' ad request. */
public final class d {
}
