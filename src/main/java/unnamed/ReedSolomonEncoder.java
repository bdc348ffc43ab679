/*
 * Computes Reed-Solomon error-correction words in place over a GaloisField. Generator polynomials
 * are built lazily and cached by degree, each one the previous times a degree-one factor built
 * from exp(base + i − 1). encode shifts the data polynomial by the EC count, divides by the
 * generator and writes the remainder into the tail of the same array.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ReedSolomonEncoder {
    public final GaloisField galois;
    public final List<GaloisPolynomial> generators;

    public ReedSolomonEncoder(GaloisField galois) {
        this.galois = galois;
        this.generators = new ArrayList();
        // The degree-0 generator is the constant 1, so the cache is never empty and getGenerator
        // can always extend from its last entry.
        this.generators.add(new GaloisPolynomial(galois, new int[]{1}));
    }

    public final GaloisPolynomial getGenerator(int degree) {
        if (degree >= this.generators.size()) {
            GaloisPolynomial lastGenerator = this.generators.get(this.generators.size() - 1);
            for (int i = this.generators.size(); i <= degree; i++) {
                int generatorBase = this.galois.getGeneratorBase();
                // E.g. asking for degree 2 with only degree 0 cached builds degree 1 with
                // exp(base), then degree 2 with exp(base + 1), caching both.
                lastGenerator = lastGenerator.multiply(new GaloisPolynomial(this.galois, new int[]{1, this.galois.exp(generatorBase + (i - 1))}));
                this.generators.add(lastGenerator);
            }
        }
        return this.generators.get(degree);
    }

    public void encode(int[] data, int numECWords) {
        if (numECWords == 0) {
            throw new IllegalArgumentException("No error correction bytes");
        }
        // data holds the data words followed by numECWords slots to fill; e.g. length 10 with 4 EC
        // words leaves 6 data words.
        int dataBytes = data.length - numECWords;
        if (dataBytes <= 0) {
            throw new IllegalArgumentException("No data bytes provided");
        }
        GaloisPolynomial generator = getGenerator(numECWords);
        int[] dataCopy = new int[dataBytes];
        System.arraycopy(data, 0, dataCopy, 0, dataBytes);
        // Element [1] of the divide result is taken as the remainder, whose coefficients are the
        // EC words.
        int[] ecWords = new GaloisPolynomial(this.galois, dataCopy).multiplyByMonomial(numECWords, 1).divide(generator)[1].getCoefficients();
        // The remainder can have fewer coefficients than numECWords, so the gap is zero-filled and
        // the remainder right-aligned; e.g. 4 slots and a 3-word remainder give one leading 0.
        int paddingSize = numECWords - ecWords.length;
        for (int i = 0; i < paddingSize; i++) {
            data[dataBytes + i] = 0;
        }
        System.arraycopy(ecWords, 0, data, dataBytes + paddingSize, ecWords.length);
    }
}
