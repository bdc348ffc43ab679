/*
 * Passes RGBA byte buffers and their width and height to native routines in the
 * algorithm-heartrate library. nMean returns a double array and nCrop a byte array. The static
 * block loads the library before any native method can run.
 */
package com.evlaria.algorithm.heartrate.util;

import android.graphics.Rect;

import com.evlaria.algorithm.heartrate.camera.RgbaFrame;

public class ImageProc {

    static {
        // This runs once, on class initialization, so the native methods are linked before their
        // first call.
        System.loadLibrary("algorithm-heartrate");
    }

    public static double[] mean(RgbaFrame frame) {
        return mean(frame.data(), frame.cols(), frame.rows());
    }

    public static double[] mean(byte[] rgba, int width, int height) {
        return nMean(rgba, width, height);
    }

    public static byte[] crop(byte[] rgba, int width, int height, Rect roi) {
        // The Rect edges are passed in order: left as west, top as north, right as east, bottom as
        // south.
        return nCrop(rgba, width, height, roi.left, roi.top, roi.right, roi.bottom);
    }

    private static native double[] nMean(byte[] rgba, int width, int height);
    private static native byte[] nCrop(byte[] rgba, int width, int height, int westBound, int northBound, int eastBound, int  southBound);
}
