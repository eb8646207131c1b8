/*
 * Binder client proxy that fetches a device identifier from a remote device ID service in a single
 * transaction.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DeviceIdProxy implements DeviceIdInterface {
   public IBinder remote;

   public final String getDeviceId() throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      String result;
      try {
         data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
         // FIRST_CALL_TRANSACTION selects the service's first method; readException rethrows any
         // remote exception before the string is read.
         this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
         reply.readException();
         result = reply.readString();
      } finally {
         // Both parcels are recycled even when the transaction or readException throws.
         reply.recycle();
         data.recycle();
      }

      return result;
   }

   @Override
   public final IBinder asBinder() {
      return this.remote;
   }
}
