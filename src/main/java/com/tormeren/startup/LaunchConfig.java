package com.tormeren.startup;

public class LaunchConfig {
    public static String startMode;
    public static boolean isFirstRun = true;
    // 0 when started without a "howtostart" extra, 1 when it is "second"
    public static int startState;
    public static int designWidth = 1280;
    public static int screenWidth = 720;
    public static int screenHeight = 720;
    public static float baseDensity = 160.0f;
    public static float widthScale = 1.0f;
    public static float densityScale = 1.0f;
}
