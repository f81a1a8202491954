package com.example.administrator.PetSpriteNote.init;

/**
 * Values shared by the screens: the polling threads run while threadFlag holds, and MainActivity
 * records the screen size and its ratio to the standard screen of 360 dp width.
 */
public class ConstantEngine {
    public static boolean threadFlag = true;
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static float screenWidthStandard = 360;
    public static float screenHeightStandard = 640;
    public static float ratio_width;
    public static float ratio_height;

    /** Scales the standard height to the screen's shape, so both ratios measure the same scale. */
    public static void ScaleSR() {
        if (SCREEN_WIDTH > 0) {
            screenHeightStandard = screenWidthStandard * SCREEN_HEIGHT / SCREEN_WIDTH;
        }
    }
}
