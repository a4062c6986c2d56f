// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import android.content.Context;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

final class UploadConfig {
    String dirPath;
    long maxSize;
    int maxFileCount;
    Encryptor encryptor;
    TrafficLimiter trafficLimiter;
    Context requestContext;
    Aggregator aggregator;

    interface Encryptor {
        byte[] encrypt(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;
    }

    interface TrafficLimiter {
        boolean canUpload();

        void markUploadStarted();

        void addUploadedBytes(int bytes);

        int getMaxTraffic();
    }

    interface Aggregator {
        void append(byte[] chunk);

        byte[] toBytes();
    }
}
