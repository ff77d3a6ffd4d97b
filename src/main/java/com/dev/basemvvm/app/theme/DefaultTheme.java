/*
 * Supplies fixed values for the ThemeProvider interface. Two getters delegate to others: icon size
 * follows the large icon size, and left padding follows the default padding. A subclass that
 * overrides getLargeIconSize or getDefaultPadding therefore changes the delegating getter too.
 */
package com.dev.basemvvm.app.theme;

import com.dev.basemvvm.app.util.theme.ThemeProvider;

/**
 * 默认主题
 */

public class DefaultTheme implements ThemeProvider {
    @Override
    public int getBackgroundColor() {
        return 0xBB000000;
    }

    @Override
    public float getTextSize() {
        return 18f;
    }

    @Override
    public int getBorderWidth() {
        return 0;
    }

    @Override
    public int getSpacing() {
        return 6;
    }

    @Override
    public int getLineSpacing() {
        return 17;
    }

    @Override
    public int getMaxLines() {
        return 3;
    }

    @Override
    public int getIconSize() {
        return getLargeIconSize();
    }

    @Override
    public int getPaddingLeft() {
        return getDefaultPadding();
    }

    @Override
    public int getDefaultPadding() {
        return 16;
    }

    @Override
    public int getLargeIconSize() {
        return 24;
    }

    @Override
    public int getOffset() {
        return 0;
    }

    @Override
    public int getMinWidth() {
        return 30;
    }

    @Override
    public int getNoneIndex() {
        return -1;
    }
}
