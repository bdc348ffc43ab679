/*
 * Builds exponent and logarithm tables for a binary field of the given size, with 2 as generator.
 * Multiply, inverse and log are then answered by table lookups, and addition is XOR. The six
 * constants are shared, ready-built fields.
 */
package unnamed;

/**
 * 在GF(2^m)上用指数表和对数表做乘法、求逆等运算。
 */
public final class GaloisField {

    public static final GaloisField QR_CODE_FIELD =  new GaloisField(0x1069, 4096, 1); // x^12 + x^6 + x^5 + x^3 + 1
    public static final GaloisField DATA_MATRIX_FIELD = new GaloisField(0x409, 1024, 1); // x^10 + x^3 + 1
    public static final GaloisField AZTEC_FIELD =  new GaloisField(0x43, 64, 1); // x^6 + x + 1
    public static final GaloisField MAXICODE_FIELD = new GaloisField(0x13, 16, 1); // x^4 + x + 1
    public static final GaloisField RS_FIELD_256 = new GaloisField(0x11D, 256, 0); // x^8 + x^4 + x^3 + x^2 + 1
    public static final GaloisField RS_FIELD_PRIME =  new GaloisField(0x12D, 256, 1); // x^8 + x^5 + x^3 + x^2 + 1

    public final int[] expTable;
    public final int[] logTable;
    public final GaloisPolynomial zero;
    public final int primitive;
    public final int size;
    public final int generatorBase;

    /**
     * @param primitivePolynomial 约简多项式，每一位是一个系数
     * @param size 域中元素的个数
     * @param b 生成元基数，0 或 1
     */
    public GaloisField(int primitivePolynomial, int size, int b) {
        this.primitive = primitivePolynomial;
        this.size = size;
        this.generatorBase = b;

        expTable = new int[size];
        logTable = new int[size];
        // Each step doubles x; once x reaches size it is reduced by XOR with the polynomial and
        // masked to size - 1. Example for size 16 and 0x13: 1, 2, 4, 8, then 16 ^ 0x13 = 3, so
        // expTable[4] is 3.
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1; // we're assuming the generator alpha is 2
            if (x >= size) {
                x = (x ^ primitivePolynomial) & (size - 1);
            }
        }
        // Covers the size - 1 nonzero powers; logTable[0] is never written, which is why log
        // rejects 0.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new GaloisPolynomial(this, new int[] { 0 });
        new GaloisPolynomial(this, new int[] { 1 });
    }

    public GaloisPolynomial buildPolynomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return zero;
        }
        // Builds degree + 1 coefficients with the given one at index 0 and zeros after it; a zero
        // coefficient returns the shared zero polynomial instead.
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new GaloisPolynomial(this, coefficients);
    }

    public GaloisPolynomial getZero() {
        return zero;
    }

    public int log(int a) {
        if (a == 0) {
            throw new IllegalArgumentException();
        }
        return logTable[a];
    }

    @Override
    public String toString() {
        return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
    }

    /**
     * 求乘法逆元
     */
    public int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // Uses log(1/a) = (size - 1) - log(a); with size 16, a = 2 has log 1, so the result is
        // expTable[14].
        return expTable[size - logTable[a] - 1];
    }

    /**
     * 查表计算乘积
     */
    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Adds logarithms modulo size - 1; in GF(16) with 0x13, 8 * 3 is expTable[(3 + 4) % 15] =
        // expTable[7] = 11.
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    public int exp(int a) {
        // No reduction is applied, so a must lie in 0 to size - 1.
        return expTable[a];
    }

    public int getGeneratorBase() {
        return generatorBase;
    }

    /**
     * 在GF(2^m)中加法和减法都是异或
     */
    public static int addOrSubtract(int a, int b) {
        return a ^ b;
    }

}
