/*
 * Measures how different two ARGB colors look. It converts each color to CIE Lab through linear
 * sRGB and XYZ, then takes the Euclidean distance between the two Lab triples.
 */
package com.evvedor.zwfw.utils;

import android.graphics.Color;

/**
 * 颜色工具类
 */
public class ColorUtils {

    /**
     * 两个颜色在CIE Lab空间中的色差ΔE（CIE76），忽略透明度；小于约2.3时人眼难以分辨
     */
    public static double colorDifference(int color1, int color2) {
        double[] lab1 = toLab(color1);
        double[] lab2 = toLab(color2);
        double dl = lab1[0] - lab2[0];
        double da = lab1[1] - lab2[1];
        double db = lab1[2] - lab2[2];
        return Math.sqrt(dl * dl + da * da + db * db);
    }

    private static double[] toLab(int color) {
        // Alpha is never read, so colors that differ only in transparency give 0.
        double r = linear(Color.red(color));
        double g = linear(Color.green(color));
        double b = linear(Color.blue(color));
        // sRGB到XYZ（D65），再以D65白点归一化
        double x = (0.4124 * r + 0.3576 * g + 0.1805 * b) / 0.95047;
        double y = 0.2126 * r + 0.7152 * g + 0.0722 * b;
        double z = (0.0193 * r + 0.1192 * g + 0.9505 * b) / 1.08883;
        double fx = labF(x);
        double fy = labF(y);
        double fz = labF(z);
        // L runs from 0 for black to 100 for white; e.g. white gives y=1, fy=1, L=100.
        return new double[]{116 * fy - 16, 500 * (fx - fy), 200 * (fy - fz)};
    }

    private static double linear(int channel) {
        double c = channel / 255.0;
        // Undoes the sRGB transfer curve, with a linear segment near black and a 2.4 power above
        // it; e.g. channel 255 maps to 1.0.
        return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    private static double labF(double t) {
        // Cube root above the (6/29)^3 threshold and a linear segment below it, so the curve stays
        // continuous near zero.
        return t > 216.0 / 24389 ? Math.cbrt(t) : (24389.0 / 27 * t + 16) / 116;
    }
}
