/*
 * Copies a response body's byte stream into a file and reports the outcome as a string: the path
 * on success, an empty string on any failure.
 */
package app.net;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    public static String saveResponseToFile(String filePath, ResponseBody body) {
        try {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;

            try {
                File file = new File(filePath);

                // Copies in 4096-byte chunks, so a 10000-byte body takes writes of 4096, 4096 and
                // 1808 bytes.
                byte[] fileReader = new byte[4096];

                inputStream = body.byteStream();
                fileOutputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    fileOutputStream.write(fileReader, 0, read);
                }

                // Flushes before returning the path, so the bytes have left the stream's buffer
                // when the caller sees success.
                fileOutputStream.flush();

                return filePath;
            } catch (FileNotFoundException e) {
                return "";
            } catch (IOException e) {
                return "";
            } finally {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            // closing a stream failed
            return "";
        }
    }
}
