/*
 * Wraps an RGBA byte array with its width and height; the constructor keeps the given array
 * itself, and data returns it.
 */
package com.evlaria.algorithm.heartrate.camera;

public class RgbaFrame {
    private int mWidth;
    private int mHeight;
    private byte[] mData;

    public RgbaFrame(byte[] data, int width, int height) {
	mData = data;
	mWidth = width;
	mHeight = height;
    }

    public int cols() {
	return mWidth;
    }

    public int rows() {
	return mHeight;
    }

    public byte[] data() {
	return mData;
    }
}
