/*
 * Declares one remote call that starts streaming a match and returns a string reply.
 * Stub.asInterface turns an IBinder into this interface. An implementation in the same process is
 * returned as it is. For any other binder, a lambda proxy writes the arguments into a Parcel,
 * sends them as the first transaction code and reads back the string.
 */
package app.shared.service.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The live-streaming companion app's bound service (hand-written AIDL form): starts streaming a match and answers its video id. */
public interface StreamingService extends IInterface {
    String DESCRIPTOR = "app.shared.service.remote.StreamingService";

    String startStreaming(int matchId, int userId, String userName, String accessToken, String title, String description, String deviceId) throws RemoteException;

    abstract class Stub extends Binder implements StreamingService {
        public static StreamingService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof StreamingService) return (StreamingService) local;
            return (matchId, userId, userName, accessToken, title, description, deviceId) -> {
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    // The interface token must come first and the arguments must follow in this
                    // exact order, because the receiving side reads them back in sequence.
                    // Reordering would misread every field.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(matchId);
                    data.writeInt(userId);
                    data.writeString(userName);
                    data.writeString(accessToken);
                    data.writeString(title);
                    data.writeString(description);
                    data.writeString(deviceId);
                    binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    // readException rethrows any exception the remote side wrote into the reply,
                    // before the string result is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Parcels come from a shared pool; the finally block returns both of them even
                    // when transact or readException throws.
                    data.recycle();
                    reply.recycle();
                }
            };
        }
    }

    @Override
    default IBinder asBinder() {
        return null;
    }
}
