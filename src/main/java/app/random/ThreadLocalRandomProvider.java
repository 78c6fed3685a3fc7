package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import t2.b_2;

public final class ThreadLocalRandomProvider extends a7.a_2 {
    @Override
    public Random b() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        b_2.f(current, "ThreadLocalRandom.current()");
        return current;
    }
}
