package app.factory;

import w4.d_2;

public class ProviderFactoryB extends x4.a_2 {
    /**
     * Shared singleton. Every create() call returns a new q4.d_2.
     */
    public static final ProviderFactoryB INSTANCE = new ProviderFactoryB();

    public d_2 create() {
        return new q4.d_2();
    }
}
