package unnamed;

/**
 * A chart set was given values it cannot draw.
 */
public class ChartException extends Exception {

    public ChartException(String message) {
        super(message);
    }
}
