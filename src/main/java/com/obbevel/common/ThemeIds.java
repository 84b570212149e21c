/*
 * Holds two public integer constants, attrId and attrAltId.
 */
package com.obbevel.common;

public final class ThemeIds {
	   public static final int attrId = 2130968579;
       public static final int attrAltId = 2130968580;
}
