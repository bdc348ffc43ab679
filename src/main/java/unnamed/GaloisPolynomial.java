/*
 * Represents a polynomial over a GaloisField as an array of coefficients stored highest degree
 * first, normalized so the first entry is non-zero unless the polynomial is zero. addOrSubtract,
 * multiply, multiplyByMonomial and divide combine coefficients only through the field's own
 * arithmetic, and each builds a new polynomial through the constructor, which strips any leading
 * zeros the arithmetic produced. Every operation between two polynomials first checks that both
 * share an equal field. divide repeatedly uses multiplyByMonomial and addOrSubtract to perform
 * long division and returns the quotient and the remainder.
 */
package unnamed;

public final class GaloisPolynomial {
    /**
     * Highest-degree term first; after construction the first entry is non-zero unless the
     * polynomial is zero, which is stored as the single entry 0.
     */
    public final int[] coefficients;
    public final GaloisField field;

    public GaloisPolynomial(GaloisField field, int[] coefficients) {
        // Empty arrays are rejected, so every polynomial has at least one coefficient and
        // getDegree is never negative.
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int length = coefficients.length;
        // A single entry, or an array that already starts with a non-zero term, is stored as
        // given, so the caller's array is kept by reference.
        if (length <= 1 || coefficients[0] != 0) {
            this.coefficients = coefficients;
            return;
        }
        // Strip leading zero coefficients
        int i = 1;
        // For {0, 0, 3, 5}, i stops at 2 and the stored array becomes {3, 5}, with degree 1.
        while (i < length && coefficients[i] == 0) {
            i++;
        }
        // All entries zero collapses to {0}, the form that isZero tests for.
        if (i == length) {
            this.coefficients = new int[]{0};
            return;
        }
        this.coefficients = new int[(length - i)];
        int[] trimmed = this.coefficients;
        System.arraycopy(coefficients, i, trimmed, 0, trimmed.length);
    }

    public int[] getCoefficients() {
        return this.coefficients;
    }

    public int getDegree() {
        return this.coefficients.length - 1;
    }

    /**
     * Relies on normalization: only the zero polynomial has 0 as its leading stored entry.
     */
    public boolean isZero() {
        return this.coefficients[0] == 0;
    }

    @Override
    public String toString() {
        // Prints terms from the highest degree down and skips zero coefficients; each coefficient
        // is written through field.log as 1, a or a^n, followed by x or x^degree.
        StringBuilder sb = new StringBuilder(getDegree() * 8);
        for (int degree = getDegree(); degree >= 0; degree--) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    sb.append(" - ");
                    coefficient = -coefficient;
                } else if (sb.length() > 0) {
                    sb.append(" + ");
                }
                // A coefficient of 1 is left out before an x term but kept for the constant term.
                if (degree == 0 || coefficient != 1) {
                    int log = this.field.log(coefficient);
                    if (log == 0) {
                        sb.append('1');
                    } else if (log == 1) {
                        sb.append('a');
                    } else {
                        sb.append("a^");
                        sb.append(log);
                    }
                }
                if (degree != 0) {
                    if (degree == 1) {
                        sb.append('x');
                    } else {
                        sb.append("x^");
                        sb.append(degree);
                    }
                }
            }
        }
        return sb.toString();
    }

    public int getCoefficient(int degree) {
        // Degree counts from the end of the array: with {3, 5}, getCoefficient(0) is 5 and
        // getCoefficient(1) is 3; a degree above getDegree gives a negative index and throws
        // ArrayIndexOutOfBoundsException.
        return this.coefficients[(this.coefficients.length - 1) - degree];
    }

    /**
     * Returns {quotient, remainder}; both operands must share the field and the divisor must be
     * non-zero.
     */
    public GaloisPolynomial[] divide(GaloisPolynomial other) {
        if (this.field.equals(other.field)) {
            if (other.isZero()) {
                throw new IllegalArgumentException("Divide by 0");
            }
            GaloisPolynomial zero = this.field.getZero();
            GaloisPolynomial galoisPolynomial = this;
            // Inverting the divisor's leading coefficient once lets each step find its quotient
            // term by a single field multiplication.
            int inverse = this.field.inverse(other.getCoefficient(other.getDegree()));
            // Each pass subtracts a scaled, shifted copy of the divisor chosen to cancel the
            // remainder's leading term, and stops once the remainder is zero or of lower degree
            // than the divisor.
            while (galoisPolynomial.getDegree() >= other.getDegree() && !galoisPolynomial.isZero()) {
                // A remainder of degree 5 over a divisor of degree 2 gives a quotient term of
                // degree 3.
                int degree = galoisPolynomial.getDegree() - other.getDegree();
                int multiply = this.field.multiply(galoisPolynomial.getCoefficient(galoisPolynomial.getDegree()), inverse);
                GaloisPolynomial multiplyByMonomial = other.multiplyByMonomial(degree, multiply);
                // The same degree and coefficient used for the shifted divisor are added to the
                // quotient as one term built by field.buildPolynomial.
                zero = zero.addOrSubtract(this.field.buildPolynomial(degree, multiply));
                galoisPolynomial = galoisPolynomial.addOrSubtract(multiplyByMonomial);
            }
            return new GaloisPolynomial[]{zero, galoisPolynomial};
        }
        throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
    }

    public GaloisPolynomial multiply(GaloisPolynomial other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        } else if (isZero() || other.isZero()) {
            return this.field.getZero();
        } else {
            int[] aCoefficients = this.coefficients;
            int aLength = aCoefficients.length;
            int[] bCoefficients = other.coefficients;
            int bLength = bCoefficients.length;
            // Lengths m and n give m + n - 1 coefficients; degree 2 times degree 3 gives 6
            // entries, which is degree 5.
            int[] product = new int[((aLength + bLength) - 1)];
            for (int i = 0; i < aLength; i++) {
                int aCoeff = aCoefficients[i];
                for (int j = 0; j < bLength; j++) {
                    // Index i + j works because both arrays are highest-first, and all terms that
                    // land on the same index are combined with field addition.
                    product[i + j] = GaloisField.addOrSubtract(product[i + j], this.field.multiply(aCoeff, bCoefficients[j]));
                }
            }
            return new GaloisPolynomial(this.field, product);
        }
    }

    public GaloisPolynomial addOrSubtract(GaloisPolynomial other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        } else if (isZero()) {
            return other;
        } else {
            if (other.isZero()) {
                return this;
            }
            int[] smallerCoefficients = this.coefficients;
            int[] largerCoefficients = other.coefficients;
            // Puts the shorter array in smallerCoefficients so constant terms line up at the right.
            // With lengths 4 and 2, the top 2 terms are copied and the last 2 are combined.
            if (smallerCoefficients.length > largerCoefficients.length) {
                int[] temp = smallerCoefficients;
                smallerCoefficients = largerCoefficients;
                largerCoefficients = temp;
            }
            int[] sumDiff = new int[largerCoefficients.length];
            int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
            System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);
            for (int i = lengthDiff; i < largerCoefficients.length; i++) {
                sumDiff[i] = GaloisField.addOrSubtract(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
            }
            // Equal leading terms can cancel; the constructor strips them, so a result {0, 0, 7}
            // is stored as {7}.
            return new GaloisPolynomial(this.field, sumDiff);
        }
    }

    /**
     * Multiplies by coefficient times x^degree: each entry is scaled, and degree extra slots shift
     * every term up.
     */
    public GaloisPolynomial multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        } else if (coefficient == 0) {
            return this.field.getZero();
        } else {
            int length = this.coefficients.length;
            // The extra degree slots at the end stay 0 and become the lowest-degree terms; length
            // 3 with degree 2 gives 5 entries.
            int[] product = new int[(length + degree)];
            for (int i = 0; i < length; i++) {
                product[i] = this.field.multiply(this.coefficients[i], coefficient);
            }
            return new GaloisPolynomial(this.field, product);
        }
    }
}
