/*
 * Host contract: its context and typeface, finishing a level, and showing a success or failure
 * message.
 */
package com.obbevel.common;

import android.content.Context;
import android.graphics.Typeface;

public interface BaseHost {
	Context getGameContext();

	Typeface getTypeface();

	void finishLevel();
	
	void showDialog(String msg, boolean success);
}
