package app.transcode;

import d3.e_2;

import f3.u_2;

public class IdentityTranscoder<Z> implements r3.b_2<Z, Z> {
    /**
     * One shared instance serves every type. a() returns the same resource unchanged.
     */
    public static final IdentityTranscoder<?> INSTANCE = new IdentityTranscoder<>();

    @Override
    public u_2<Z> a(u_2<Z> toTranscode, e_2 options) {
        return toTranscode;
    }
}
