/*
 * Keeps one process-wide pair of stores, created during class initialization and reached through
 * static accessors that read the current instance under the class lock.
 */
package app.messages;

public final class Registries {
    private static Registries instance;

    private final PrimaryStore primaryStore = new PrimaryStore();
    private final SecondaryStore secondaryStore = new SecondaryStore();

    private Registries() {
    }

    public static PrimaryStore primary() {
        return getInstance().primaryStore;
    }

    public static SecondaryStore secondary() {
        return getInstance().secondaryStore;
    }

    private static Registries getInstance() {
        synchronized (Registries.class) {
            return instance;
        }
    }

    protected static void setInstance(Registries instance) {
        synchronized (Registries.class) {
            Registries.instance = instance;
        }
    }

    static {
        // Runs once at class load, so primary() and secondary() find an instance on first use.
        setInstance(new Registries());
    }
}
