package c.f.b.a.a;

/** Stand-in for Play services' ad listener: z() when the ad has loaded. */
public abstract class c_2 {
    public abstract void z();
}
