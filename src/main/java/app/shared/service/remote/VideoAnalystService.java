/*
 * Declares one remote call that starts video analysis for a match and returns a string reply.
 * Stub.asInterface returns an in-process implementation directly. For any other binder, a lambda
 * proxy writes the token and arguments into a Parcel, transacts with the first call code and reads
 * the reply string.
 */
package app.shared.service.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The video-analyst companion app's bound service (hand-written AIDL form): starts analysing a match's video. */
public interface VideoAnalystService extends IInterface {
    String DESCRIPTOR = "app.shared.service.remote.VideoAnalystService";

    String startVideoAnalysis(int matchId, int userId, String userName, String accessToken, int planId) throws RemoteException;

    abstract class Stub extends Binder implements VideoAnalystService {
        public static VideoAnalystService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof VideoAnalystService) return (VideoAnalystService) local;
            return (matchId, userId, userName, accessToken, planId) -> {
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(matchId);
                    data.writeInt(userId);
                    data.writeString(userName);
                    data.writeString(accessToken);
                    // planId goes last as an int after the two strings. The remote side reads the
                    // fields in exactly this order, so the sequence cannot change on one side
                    // alone.
                    data.writeInt(planId);
                    binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    // Any exception recorded by the remote side is rethrown here before the result
                    // is read.
                    reply.readException();
                    return reply.readString();
                } finally {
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
