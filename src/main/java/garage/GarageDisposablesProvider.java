/*
 * Creates a fresh GarageDisposables on every get(); SingletonHolder holds the one shared provider
 * instance.
 */
package garage;

public final class GarageDisposablesProvider implements javax.inject.Provider {
    @Override
    public final Object get() {
         return new GarageDisposables();
    }

    public static final class SingletonHolder {
        public static final GarageDisposablesProvider INSTANCE = new GarageDisposablesProvider();
    }
}
