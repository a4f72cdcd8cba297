package app.garage;

/**
 * Negative-button action; it does nothing, so no permission is asked for.
 */
public final class EmptyRationale implements h8.l_2 {
    @Override
    public final Object invoke(Object obj) {
        t1.d_2 dialog = (t1.d_2) obj;
        return x7.e_2.a;
    }
}
