package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

// Codec of the embedded logo. The logo's bytes are hidden and stay blank: nothing is decoded, data passes through.
public final class Codec {
    /**
     * Returns the same array, not a copy.
     */
    public static byte[] expand(byte[] data) {
        return data;
    }

    /**
     * Reads the stream to its end one byte at a time; the stream is not closed here.
     */
    public static byte[] expand(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            out.write(b);
        }
        return out.toByteArray();
    }

    public static InputStream decode(byte[] data) throws IOException {
        // An empty array is refused with an IOException instead of yielding an empty stream.
        if (data.length == 0) {
            throw new IOException("no data");
        }
        return new ByteArrayInputStream(data);
    }
}
