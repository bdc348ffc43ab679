package unnamed;

/**
 * Each method hands the bytes to its own class's process(), so decode runs Base64Decoder and
 * encode runs Base64Encoder.
 */
public class Base64Codec {

    public static byte[] decode(byte[] data, int flags) {
        return decode(data, 0, data.length, flags);
    }

    public static byte[] decode(byte[] data, int offset, int length, int flags) {
        // At most three output bytes for every four input characters
        Base64Decoder decoder = new Base64Decoder(flags, new byte[((length * 3) / 4)]);
        if (!decoder.process(data, offset, length, true)) {
            throw new IllegalArgumentException("bad base-64");
        } else if (decoder.outputLength == decoder.output.length) {
            return decoder.output;
        } else {
            byte[] result = new byte[decoder.outputLength];
            System.arraycopy(decoder.output, 0, result, 0, decoder.outputLength);
            return result;
        }
    }

    public static byte[] encode(byte[] data, int flags) {
        return encode(data, 0, data.length, flags);
    }

    public static byte[] encode(byte[] data, int offset, int length, int flags) {
        Base64Encoder encoder = new Base64Encoder(flags, null);
        // Four characters per full group of three bytes, then the remainder
        int expectedLength = (length / 3) * 4;
        if (encoder.padding) {
            if (length % 3 > 0) {
                expectedLength += 4;
            }
        } else {
            switch (length % 3) {
                case 1:
                    expectedLength += 2;
                    break;
                case 2:
                    expectedLength += 3;
                    break;
            }
        }
        if (encoder.wrapLines && length > 0) {
            // One line break (two with a carriage return) per 57 input bytes
            expectedLength += (((length - 1) / 57) + 1) * (encoder.crlf ? 2 : 1);
        }
        encoder.output = new byte[expectedLength];
        encoder.process(data, offset, length, true);
        // The buffer must be filled exactly. This is checked only when assertions are enabled.
        assert encoder.outputLength == expectedLength;
        return encoder.output;
    }
}
