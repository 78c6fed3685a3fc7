package app.httpserver;

import java.util.Arrays;

import u6.h_2;

import y6.p_2;

@u6.e_2(c = "com.pelmenix.vizio.screencast.network.AsyncTaskCoroutine$callAsync$2", f = "AsyncTaskCoroutine.kt", l = {}, m = "invokeSuspend")
public final class CallAsyncTask extends h_2 implements p_2 {
    public final Object[] $args;
    public final AsyncTaskCoroutine<Object, Object> this$0;

    @Override
    public final Object h(Object result) {
        c.h_2.g(result);
        AsyncTaskCoroutine<Object, Object> asyncTaskCoroutine = this.this$0;
        Object[] args = this.$args;
        asyncTaskCoroutine.result = asyncTaskCoroutine.doInBackground(Arrays.copyOf(args, args.length));
        return q6.f_2.a;
    }

    @Override
    public final s6.d_2<q6.f_2> e(Object value, s6.d_2<?> continuation) {
        return (s6.d_2<q6.f_2>) (s6.d_2) new CallAsyncTask(this.this$0, this.$args, continuation);
    }

    @Override
    public Object f(Object scope, Object continuation) {
        CallAsyncTask callAsyncTask = new CallAsyncTask(this.this$0, this.$args, (s6.d_2) continuation);
        q6.f_2 unit = q6.f_2.a;
        callAsyncTask.h(unit);
        return unit;
    }

    public CallAsyncTask(AsyncTaskCoroutine asyncTaskCoroutine, Object[] args, s6.d_2 continuation) {
        super(2, continuation);
        this.this$0 = asyncTaskCoroutine;
        this.$args = args;
    }
}
