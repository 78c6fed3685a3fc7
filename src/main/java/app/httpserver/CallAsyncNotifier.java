package app.httpserver;

import u6.h_2;

import y6.p_2;

@u6.e_2(c = "com.pelmenix.vizio.screencast.network.AsyncTaskCoroutine$callAsync$3", f = "AsyncTaskCoroutine.kt", l = {}, m = "invokeSuspend")
public final class CallAsyncNotifier extends h_2 implements p_2 {
    public final AsyncTaskCoroutine<Object, Object> this$0;

    @Override
    public final Object h(Object result) {
        c.h_2.g(result);
        this.this$0.onPostExecute(this.this$0.result);
        return q6.f_2.a;
    }

    @Override
    public final s6.d_2<q6.f_2> e(Object value, s6.d_2<?> continuation) {
        return (s6.d_2<q6.f_2>) (s6.d_2) new CallAsyncNotifier(this.this$0, (s6.d_2) continuation);
    }

    @Override
    public Object f(Object scope, Object continuation) {
        AsyncTaskCoroutine<Object, Object> asyncTaskCoroutine = this.this$0;
        new CallAsyncNotifier(asyncTaskCoroutine, (s6.d_2) continuation);
        q6.f_2 unit = q6.f_2.a;
        c.h_2.g(unit);
        asyncTaskCoroutine.onPostExecute(asyncTaskCoroutine.result);
        return unit;
    }

    public CallAsyncNotifier(AsyncTaskCoroutine<Object, Object> asyncTaskCoroutine, s6.d_2<? super CallAsyncNotifier> continuation) {
        super(2, (s6.d_2) continuation);
        this.this$0 = asyncTaskCoroutine;
    }
}
