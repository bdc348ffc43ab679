/*
 * Supplies a NetworkState through a wrapped Provider3. The shared INSTANCE uses the no-argument
 * constructor, which wraps a DefaultNetworkState. The static helpers call INSTANCE.get() on every
 * use and return its isConnected and isMetered results.
 */
package unnamed;

public final class NetworkStateProvider implements Provider3
{
    public final Provider3<NetworkState> provider;

    public static NetworkStateProvider INSTANCE = new NetworkStateProvider();

    public NetworkStateProvider(Provider3<NetworkState> provider)
    {
        this.provider = SerializableSuppliers.wrapSerializableSupplier(provider);
    }

    public static boolean isFirstFlag()
    {
        return ((NetworkState) NetworkStateProvider.INSTANCE.get()).isConnected();
    }

    public static boolean isSecondFlag()
    {
        return ((NetworkState) NetworkStateProvider.INSTANCE.get()).isMetered();
    }

    @Override
    public final Object get()
    {
        return provider.get();
    }

    public NetworkStateProvider()
    {
        this(SerializableSuppliers.wrapSerializableSupplier(new DefaultNetworkState()));
    }

}
