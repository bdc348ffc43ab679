package unnamed;

public final class PowerOfTwo 
{

    // Rounds up to the next power of two.
    public static int roundUpToPowerOfTwo(final int i) {
        return 1 << (32 - Integer.numberOfLeadingZeros(i - 1));
    }
}
