/*
 * Holds one public integer constant, layoutId.
 */
package com.obbevel.common;

public final class LayoutIds {
    public static final int layoutId = 2131361793;
}
