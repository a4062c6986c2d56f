/*
 * Unchecked exception that carries either a message or a wrapped RemoteException as its cause, so
 * callers need not declare it.
 */
package app.map.model;

import android.os.RemoteException;

public final class MapRemoteException extends RuntimeException {
    private static final long serialVersionUID = -3541841807100437802L;

    public MapRemoteException(String str) {
        super(str);
    }

    public MapRemoteException(RemoteException remoteException) {
        super(remoteException);
    }
}
