// Stand-in for the ad SDK's codec. The stand-in protocol's replies are plain UTF-8 JSON text.
package app.ads;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Codec {
    public static String decode(byte[] bytes) throws IOException {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
