/*
 * Binder proxy that hands its binder, interface name and version to BinderProxyBase.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteBinderClient extends BinderProxyBase {
  public RemoteBinderClient(IBinder binder, String interfaceName, int version) {
    super(binder, interfaceName, version);
  }
}
