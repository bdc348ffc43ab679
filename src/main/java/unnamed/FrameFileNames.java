package unnamed;

public class FrameFileNames {
    public static String[] buildFileNames(String prefix, int num) {
        String[] fileNames = new String[num];
        for(int i = 0; i < num; i++) {
            fileNames[i] = prefix + padIndex(i) + ".png";
        }
        return fileNames;
    }

    /**
     * Zero-pads to three digits, so 7 gives "007" and 42 gives "042". Values from 1000 up stay
     * unpadded.
     */
    public static String padIndex(int i) {
        if(i == 0)
            return "000";
        if(i < 10)
            return "00" + i;
        if(i < 100)
            return "0" + i;
        return Integer.toString(i);
    }
}
