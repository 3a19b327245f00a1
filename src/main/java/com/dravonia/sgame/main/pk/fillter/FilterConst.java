/*
 * Integer codes for the match filter's gender and age choices; in each group the value 1 means no
 * filtering.
 */
package com.dravonia.sgame.main.pk.fillter;

public class FilterConst {
    public static final int GENDER_TYPE_NONE = 1;
    public static final int GENDER_TYPE_MALE = 2;
    public static final int GENDER_TYPE_FEMALE = 3;

    public static final int AGE_TYPE_NONE = 1;
    public static final int AGE_TYPE_SAME = 2;
    public static final int AGE_TYPE_BIGGER = 3;
    public static final int AGE_TYPE_SMALLER = 4;
}
