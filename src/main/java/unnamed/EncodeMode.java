package unnamed;

/**
 * Encoding choices: automatic selection, or forced text, byte or numeric.
 */
public enum EncodeMode {
    AUTO,
    TEXT,
    BYTE,
    NUMERIC
}
