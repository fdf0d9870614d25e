/*
 * Keeps an Android Context and its ContentResolver, which the constructor looks up once. Alongside
 * them it holds static screen size and scale fields whose starting values match those in
 * LaunchConfig.
 */
package com.tormeren.display;

import android.content.ContentResolver;
import android.content.Context;

public class ScreenConfig {
	Context context;
	
	public ContentResolver contentResolver;

    /**
     * The scales start at 1.0 and keep that value until some code assigns new ones.
     */
    public static int designWidth = 1280;
    public static int screenWidth = 720;
    public static int screenHeight = 720;
    public static float baseDensity = 160.0f;
    public static float densityScale = 1.0f;
    public static float widthScale = 1.0f;
    private static int unusedStatus = -1;

    private  boolean flagEnabled = false;
    private  int cachedIndex = -1;
    private  String cachedText = null;
	public ScreenConfig(Context context){
		this.context = context;
		this.contentResolver = this.context.getContentResolver();
	}


}
