package com.norvatec.arabdesigner.utils;

public class ArrayUtils {

    /**
     * True when the array has entries and every one is 0; an empty array, such as the result of a
     * cancelled permission request, is false.
     */
    public static boolean isAllZero(int[] array) {
        if (array == null || array.length == 0)
            return false;
        for (int value : array) {
            if (value != 0)
                return false;
        }
        return true;
    }
}
