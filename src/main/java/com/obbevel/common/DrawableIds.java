package com.obbevel.common;

/**
 * Hard-coded integer drawable id, kept as a plain constant.
 */
public final class DrawableIds {
    public static final int menuItemBackground = 2130837504;
}
