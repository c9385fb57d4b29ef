package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/** The local side of a remote interface: the binder it calls, the interface name and version. */
public abstract class BinderProxyBase implements IInterface {
    public final IBinder remote;
    public final String interfaceName;
    public final int version;

    protected BinderProxyBase(IBinder remote, String interfaceName, int version) {
        this.remote = remote;
        this.interfaceName = interfaceName;
        this.version = version;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
