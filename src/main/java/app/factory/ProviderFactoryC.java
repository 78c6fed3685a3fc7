package app.factory;

import q4.e_2;

import w4.d_2;

public class ProviderFactoryC extends x4.a_2 {
    /**
     * Shared singleton. Every create() call returns a new q4.e_2.
     */
    public static final ProviderFactoryC INSTANCE = new ProviderFactoryC();

    public d_2 create() {
        return new e_2();
    }
}
