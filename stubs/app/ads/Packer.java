// Stand-in for the ad SDK's packer. The stand-in protocol sends replies unpacked, so unpacking
// hands the bytes on as they are.
package app.ads;

import java.io.IOException;

public class Packer {
    public static byte[] unpack(byte[] packed) throws IOException {
        if (packed == null) {
            throw new IOException("nothing to unpack");
        }
        return packed;
    }
}
