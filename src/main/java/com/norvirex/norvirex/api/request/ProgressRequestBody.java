/*
 * Streams a file as an OkHttp request body and reports upload progress on the main thread. The
 * create factories set the media type, either guessed from the file extension or given by the
 * caller, and the createMultipartBodyPart helpers wrap the body as a form part named "file". When
 * OkHttp calls writeTo, the file is copied to the sink in 2048-byte chunks. After each chunk, a
 * ProgressUpdater carrying the running byte count is posted to the main looper, where it turns the
 * count into a percentage and calls onFinish once the count reaches the file length.
 */
package com.norvirex.norvirex.api.request;

import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import app.logging.core.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {

    private File mFile;
    private UploadCallbacks mListener;


    private MediaType contentType;
    /**
     * This is the size of each read and so of each progress step; for example, a 10000-byte file
     * is read as four 2048-byte chunks plus one of 1808, giving five updates.
     */
    private static final int DEFAULT_BUFFER_SIZE = 2048;

    /**
     * These callbacks run on the main thread because updates are posted to the main looper, and
     * the default methods do nothing.
     */
    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);
        default void onError() { }
        default void onFinish() { }
    }

    private ProgressRequestBody(File file, UploadCallbacks listener) {
        mFile = file;
        mListener = listener;
    }



    public static ProgressRequestBody create(final File file, final UploadCallbacks listener) {
        ProgressRequestBody requestFile = new ProgressRequestBody(file, listener);
        // The extension is taken from the text after the last dot in the file name.
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf('.');
        String fileExtension = dotIndex >= 0 ? fileName.substring(dotIndex + 1) : "";
        Logger2.log("extension " + fileExtension);

        // A name with no dot, or one ending in a dot, gives an empty extension; "photo", for
        // example, is then looked up as jpg.
        if (fileExtension == null || fileExtension.equalsIgnoreCase(""))
            fileExtension = "jpg";

        // An unknown extension gives a null MIME type, which is sent as a generic binary type.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        if (mimeType == null)
            mimeType = "application/octet-stream";
        Logger2.log("MIME type " + mimeType);

        requestFile.contentType = MediaType.parse(mimeType);
        Logger2.log("contentType " + requestFile.contentType);

        return requestFile;
    }

    /**
     * Uses the caller's MIME string as given; if okhttp3's MediaType.parse cannot read it, the
     * result is null and contentType() returns null.
     */
    public static ProgressRequestBody create(final File file, String mimeType, final UploadCallbacks listener) {
        ProgressRequestBody requestFile = new ProgressRequestBody(file, listener);
        requestFile.contentType = MediaType.parse(mimeType);
        return requestFile;
    }


    public static MultipartBody.Part createMultipartBodyPart(File file, final UploadCallbacks listener) {
        // The part is sent under the form field "file", with the file's own name as its filename.
        return MultipartBody.Part.createFormData("file", file.getName(), create(file, listener));
    }

    public static MultipartBody.Part createMultipartBodyPart(File file, String mimeType, final UploadCallbacks listener) {
        return MultipartBody.Part.createFormData("file", file.getName(), create(file, mimeType, listener));
    }

    public static MultipartBody.Part createMultipartBodyPartString(String category) {
        // A plain text part named "category", sent alongside a file part in the same multipart
        // request.
        return MultipartBody.Part.createFormData("category", category);
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {

        // The length is read once, before streaming, and every progress percentage is measured
        // against it.
        long fileLength = mFile.length();

        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];

        // Opened before the try block, so the finally block only ever closes a stream that exists,
        // and it closes it even when a write fails.
        FileInputStream in = new FileInputStream(mFile);

        long uploaded = 0;

        try {
            // Progress is handed to the main looper rather than run on the writing thread, so
            // listeners can touch views.
            Handler handler = new Handler(Looper.getMainLooper());

            int read;

            while ((read = in.read(buffer, 0, DEFAULT_BUFFER_SIZE)) != -1) {
                // Progress is posted after the count is added and the chunk is written.
                uploaded += read;
                sink.write(buffer, 0, read);

                // Each post captures its own value of uploaded, because the loop keeps changing
                // the running total.
                handler.post(new ProgressUpdater(uploaded, fileLength));
            }
        } finally {
            in.close();
        }
    }

    public class ProgressUpdater implements Runnable {
        private long mUploaded;
        private long mTotal;

        public ProgressUpdater(long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
        }

        @Override
        public void run() {
            // The multiplication is done in long before the division; for example, 3000 of 10000
            // bytes gives 300000 / 10000 = 30.
            if (mListener != null)
                mListener.onProgressUpdate((int) (100 * mUploaded / mTotal));
            // onFinish follows the onProgressUpdate(100) of the last chunk, because that is the
            // first update whose count reaches the total.
            if (mListener != null && mUploaded >= mTotal) mListener.onFinish();
        }
    }
}
