package app.net;

import e.a.b0;
import e.a.g0;
import e.a.h0;
import e.a.l;
import e.a.r;

public class RxSchedulers {

    /**
     * Uses the scheduler from e.a.e1.b_2.c() for both subscribing and observing.
     */
    public static <T> r<T, T> ioTransformer() {
        return new r<T, T>() {
            @Override
            public h.a.b_2<T> b(@e.a.t0.f_2 l<T> upstream) {
                return upstream.h6(e.a.e1.b_2.c())
                        .h4(e.a.e1.b_2.c());
            }
        };
    }

    /**
     * Same subscribe scheduler as ioTransformer; only the observe scheduler differs.
     */
    public static <T> r<T, T> ioToMainTransformer() {
        return new r<T, T>() {
            @Override
            public h.a.b_2<T> b(@e.a.t0.f_2 l<T> upstream) {
                return upstream.h6(e.a.e1.b_2.c())
                        .h4(e.a.s0.d.a_2.b());
            }
        };
    }

    /**
     * The same pairing as ioToMainTransformer, for the h0/b0 types.
     */
    public static <T> h0<T, T> ioToMainSingleTransformer() {
        return new h0<T, T>() {
            @Override
            public g0<T> f(b0<T> upstream) {
                return upstream.subscribeOn(e.a.e1.b_2.c())
                        .observeOn(e.a.s0.d.a_2.b());
            }
        };
    }

}
