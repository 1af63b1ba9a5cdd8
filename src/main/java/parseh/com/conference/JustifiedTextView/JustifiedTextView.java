/*
 * Breaks a string into lines and draws them right to left with justified gaps. Setters that change
 * word widths or line height call changed(), which drops the cached line breaks and asks for a new
 * measure and draw. onMeasure breaks the text for the content width and sets the height from the
 * line count. onDraw breaks the lines again only when the real width differs from the width they
 * were broken for, then places each word from the right edge.
 */
package parseh.com.conference.JustifiedTextView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws Persian text right to left and justified: every line of a paragraph but its last is
 * spread to the full width by widening the gaps between its words. Paragraphs end at "\n".
 */
public class JustifiedTextView extends View {

    /**
     * One paint both measures and draws, so the widths used for breaking match the drawn words.
     */
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int lineSpacing = 0;
    // The words of each line, and whether that line ends its paragraph.
    private final List<String[]> lines = new ArrayList<>();
    private final List<Boolean> lastLines = new ArrayList<>();
    /**
     * Content width the current lines were broken for; -1 forces onDraw to break them again.
     */
    private int laidOutWidth = -1;

    public JustifiedTextView(Context context) {
        this(context, null);
    }

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setTextSize(int unit, float size) {
        paint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        changed();
    }

    /**
     * Extra space between lines, in dp.
     */
    public void setLineSpacing(int spacing) {
        lineSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, getResources().getDisplayMetrics());
        changed();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        // Colour does not change word widths, so a redraw is enough and no new layout is
        // requested.
        invalidate();
    }

    public void setTypeFace(Typeface typeface, int style) {
        paint.setTypeface(Typeface.create(typeface, style));
        changed();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        changed();
    }

    private void changed() {
        laidOutWidth = -1;
        requestLayout();
        invalidate();
    }

    private int lineHeight() {
        // Font spacing is rounded up, then the pixel spacing is added; e.g. 20.3px and lineSpacing
        // 8 give 29 per line.
        return (int) Math.ceil(paint.getFontSpacing()) + lineSpacing;
    }

    // Fills the lines greedily: a word goes on the next line when it does not fit.
    private void breakLines(int width) {
        lines.clear();
        lastLines.clear();
        float space = paint.measureText(" ");
        // Empty text still gives one empty line. A blank paragraph between two others gives an
        // empty line marked as a paragraph end.
        for (String paragraph : text.split("\n")) {
            List<String> line = new ArrayList<>();
            float lineWidth = 0;
            for (String word : paragraph.trim().split("\\s+")) {
                if (word.isEmpty())
                    continue;
                float wordWidth = paint.measureText(word);
                // The first word of a line is always placed, so a word wider than the width gets
                // its own line and overflows.
                if (!line.isEmpty() && lineWidth + space + wordWidth > width) {
                    lines.add(line.toArray(new String[0]));
                    lastLines.add(false);
                    line.clear();
                    lineWidth = 0;
                }
                // A space is counted only between words, matching what drawing uses on a last
                // line.
                lineWidth += (line.isEmpty() ? 0 : space) + wordWidth;
                line.add(word);
            }
            lines.add(line.toArray(new String[0]));
            lastLines.add(true);
        }
        laidOutWidth = width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Lines are broken for the area inside the padding. A width below the padding becomes 0,
        // which puts each word on its own line.
        breakLines(Math.max(0, width - getPaddingLeft() - getPaddingRight()));
        int height = getPaddingTop() + getPaddingBottom() + lines.size() * lineHeight();
        // resolveSize keeps the text height unless the parent's spec caps or fixes it.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The final width can differ from the one measured, so the lines are broken again for it.
        if (width != laidOutWidth)
            breakLines(width);
        float space = paint.measureText(" ");
        // ascent is negative, so the first baseline sits one ascent below the top padding.
        float baseline = getPaddingTop() - paint.ascent();
        for (int i = 0; i < lines.size(); i++) {
            String[] words = lines.get(i);
            float gap = space;
            // Paragraph-end lines and single-word lines keep normal spaces. Other lines share the
            // leftover width, e.g. width 300 with words totalling 240 across three words gives two
            // gaps of 30.
            if (!lastLines.get(i) && words.length > 1) {
                float wordsWidth = 0;
                for (String word : words)
                    wordsWidth += paint.measureText(word);
                gap = (width - wordsWidth) / (words.length - 1);
            }
            // The first word starts at the right edge.
            float x = getWidth() - getPaddingRight();
            for (String word : words) {
                // drawText takes the word's left edge, so x moves left by the word's width before
                // drawing.
                x -= paint.measureText(word);
                canvas.drawText(word, x, baseline, paint);
                x -= gap;
            }
            baseline += lineHeight();
        }
    }
}
