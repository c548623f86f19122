package com.sybevan.kamigami2.views.game;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Holds one StaticLayout for a text drawn by DRKGGaugesStyleKit and builds it again only when the
 * width, alignment, text or paint differ from the previous call.
 */
class PaintCodeStaticLayout {

    private StaticLayout layout;
    private int width;
    private Layout.Alignment alignment;
    private CharSequence source;
    private TextPaint paint;

    StaticLayout get(int width, Layout.Alignment alignment, CharSequence source, TextPaint paint) {
        if (layout == null || this.width != width || this.alignment != alignment
                || !source.equals(this.source) || this.paint != paint) {
            this.width = width;
            this.alignment = alignment;
            this.source = source;
            this.paint = paint;
            layout = new StaticLayout(source, paint, width, alignment, 1f, 0f, false);
        }
        return layout;
    }
}
