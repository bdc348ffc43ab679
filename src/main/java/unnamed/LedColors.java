package unnamed;

public class LedColors {


    /**
     * Codes 1 to 6 map to the code minus one; for example, 4 gives index 3.
     */
    public static byte toLedIndex(int ledColor) {
        switch (ledColor) {
            case 1:
                return (byte) 0;
            case 2:
                return (byte) 1;
            case 3:
                return (byte) 2;
            case 4:
                return (byte) 3;
            case 5:
                return (byte) 4;
            case 6:
                return (byte) 5;
            default:
                throw new IllegalArgumentException("Illegal led color: " + ledColor);
        }
    }


    /**
     * The accepted codes are 1, 2, 3, 4, 5 and 7; for example, 5 gives 60 degrees.
     */
    public static int toHueDegrees(int ledColor) {
        switch (ledColor) {
            case 1:
                return 20;
            case 2:
                return 100;
            case 3:
                return 140;
            case 4:
                return 340;
            case 5:
                return 60;
            case 7:
                return 180;
            default:
                throw new IllegalArgumentException("No degree to match the color: " + ledColor);
        }
    }
}
