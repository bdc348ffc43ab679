/*
 * Captures one RGBA frame at a given time. It computes the whole-frame channel means and the red
 * mean of each cell in a 2x2 grid, in the order top-left, top-right, bottom-left, bottom-right.
 * PulsarDetection.process forwards these values to native code. All values are computed once in
 * the constructor and returned as the same arrays.
 */
package com.evlaria.algorithm.heartrate;

import android.graphics.Rect;

import com.evlaria.algorithm.heartrate.camera.RgbaFrame;
import com.evlaria.algorithm.heartrate.util.ImageProc;
import com.evlaria.algorithm.heartrate.util.PLog;

import java.util.Arrays;

public class Sample {
	private final static int FINGER_ROI_ROW = 2;
	private final static int FINGER_ROI_COL = 2;
	private final static int CHANNEL_RED = 0;

	private double[] mRegionMeans;
	private double[] mMean;
	private long mTime;

	public Sample(final RgbaFrame rgba, long createTime) {
		mTime = createTime;
		mMean = ImageProc.mean(rgba);
		PLog.i("Sample", "mean=" + mMean[CHANNEL_RED]);
		// Integer division drops a leftover pixel, e.g. 641 columns give two 320-wide regions and
		// the last column is not used.
		int regionWidth = rgba.cols() / FINGER_ROI_COL;
		int regionHeight = rgba.rows() / FINGER_ROI_ROW;

		mRegionMeans = new double[FINGER_ROI_ROW * FINGER_ROI_COL];

		int row, col, regionIndex = 0;

		Rect roi;
		byte[] region;

		// Assume that the rgb image origin is at top-left (as Android)
		for (row = 0; row < FINGER_ROI_ROW; ++row) {
			for (col = 0; col < FINGER_ROI_COL; ++col) {
				// For a 640x480 frame, regions are 320x240, and the second region (row 0, col 1)
				// is Rect(320, 0, 639, 239).
				roi = new Rect(col * regionWidth,
						row * regionHeight,
						col * regionWidth + regionWidth - 1,
						row * regionHeight + regionHeight - 1);
				region = ImageProc.crop(rgba.data(), rgba.cols(), rgba.cols(), roi);
				// Only the red channel of each region is kept.
				mRegionMeans[regionIndex] = ImageProc.mean(region, regionWidth, regionHeight)[CHANNEL_RED];
				++regionIndex;
			}
		}
	}

	public double[] getMean() {
		return mMean;
	}

	public double getRedMean() {
		return mMean[CHANNEL_RED];
	}

	public double[] getRoiMeans() {
		return mRegionMeans;
	}

	public long getTime() {
		return mTime;
	}

	@Override
	public String toString() {
		return "Sample{" +
				"mRegionMeans=" + Arrays.toString(mRegionMeans) +
				", mMean=" + Arrays.toString(mMean) +
				", mTime=" + mTime +
				'}';
	}
}
