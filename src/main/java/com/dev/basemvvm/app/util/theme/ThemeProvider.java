/*
 * Lists the values a theme supplies for drawing the toast; the toast helper scales several of them
 * by screen density before use.
 */
package com.dev.basemvvm.app.util.theme;

/**
 * 提示框的外观
 */
public interface ThemeProvider {
    int getBackgroundColor();

    float getTextSize();

    int getBorderWidth();

    int getSpacing();

    int getLineSpacing();

    int getMaxLines();

    int getIconSize();

    int getPaddingLeft();

    int getDefaultPadding();

    int getLargeIconSize();

    int getOffset();

    int getMinWidth();

    int getNoneIndex();
}
