package app.factory;

import w4.d_2;

public class ProviderFactoryA extends x4.a_2 {
    /**
     * Shared singleton. Every create() call returns a new q4.b_2.
     */
    public static final ProviderFactoryA INSTANCE = new ProviderFactoryA();

    public d_2 create() {
        return new q4.b_2();
    }
}
