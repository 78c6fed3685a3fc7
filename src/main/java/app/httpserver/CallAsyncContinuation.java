package app.httpserver;

@u6.e_2(c = "com.pelmenix.vizio.screencast.network.AsyncTaskCoroutine", f = "AsyncTaskCoroutine.kt", l = {25}, m = "callAsync")
public final class CallAsyncContinuation extends u6.c_2 {
    public Object L$0;
    public int label;
    public Object result;
    public final AsyncTaskCoroutine<Object, Object> task;

    @Override
    public final Object h(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return AsyncTaskCoroutine.callAsync(this.task, null, this);
    }

    public CallAsyncContinuation(AsyncTaskCoroutine<Object, Object> asyncTaskCoroutine, s6.d_2<? super CallAsyncContinuation> continuation) {
        super((s6.d_2) continuation);
        this.task = asyncTaskCoroutine;
    }
}
