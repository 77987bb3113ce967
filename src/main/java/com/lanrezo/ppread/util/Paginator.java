/*
 * Breaks article content at each image mark and fills pages top to bottom: paginate works out the
 * usable size and the image height, then alternates addImage and addText, which append to the open
 * page and call newPage when it is full. The three fields hold the state of one run and are reset
 * at the start of each paginate call; used counts the pixels already taken on the open page. Line
 * breaking comes from Lines, which prefers StaticLayout and falls back to measuring each character
 * when that layout is unusable.
 */
package com.lanrezo.ppread.util;

import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页器：把带 "<img>" 标记的文章内容切成一页页，每页放得进给定的 TextView。
 * 每页是一组片段：文字片段原样保留，图片片段为 "N<img>"（N 为第几张图片，从 0 开始），
 * 与 NewsDetailAdapter 的显示方式一致（图片高 154dp，上下各留 8dp）。
 */
public class Paginator {

    private static final String IMAGE_MARK = "<img>";
    private static final float IMAGE_HEIGHT_DP = 154f;
    private static final float IMAGE_MARGIN_DP = 8f;

    /**
     * Finished pages and the open one; a page joins pages only when newPage is called on it while
     * it holds something.
     */
    private List<List<String>> pages;
    private List<String> page;
    private int used;//当前页已用高度

    /**
     * Splits the content into pages measured with the view's paint, line spacing and size (at most
     * one screen high). Before the view is laid out the screen size is used. Null or empty content
     * gives no pages.
     */
    public List<List<String>> paginate(TextView measureView, String content) {
        pages = new ArrayList<>();
        page = new ArrayList<>();
        used = 0;
        if (content == null || content.trim().length() == 0) {
            return pages;
        }

        DisplayMetrics metrics = measureView.getResources().getDisplayMetrics();
        int horizontalPadding = measureView.getPaddingLeft() + measureView.getPaddingRight();
        int verticalPadding = measureView.getPaddingTop() + measureView.getPaddingBottom();
        int width = measureView.getWidth() - horizontalPadding;
        int height = measureView.getHeight() - verticalPadding;
        if (width <= 0 || height <= 0) {
            width = metrics.widthPixels - horizontalPadding;
            height = metrics.heightPixels - verticalPadding;
        }
        // A view that grew with its whole text is no page: a page is at most one screen high.
        height = Math.min(height, metrics.heightPixels - verticalPadding);
        // Both are floored at 1 so the layout and the fit test never get a zero or negative size,
        // as when the padding is wider than the screen.
        width = Math.max(width, 1);
        height = Math.max(height, 1);

        // Each image takes its height plus both margins: at density 2 that is 154*2 + 2*8*2 = 340
        // pixels.
        int imageHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMAGE_HEIGHT_DP, metrics)
                + 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMAGE_MARGIN_DP, metrics));

        // "a<img>b<img>" splits into "a", "b", "": an image sits between each two parts.
        String[] parts = content.split(IMAGE_MARK, -1);
        int imageIndex = 0;
        // Images are numbered 0, 1, 2 in the order they occur, and each one goes in before the
        // part that follows it.
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                addImage(imageIndex++, imageHeight, height);
            }
            addText(parts[i], measureView, width, height);
        }
        // Flushes the last, partly filled page; an empty one is dropped.
        newPage();
        return pages;
    }

    private void addImage(int index, int imageHeight, int height) {
        // An image moves to a new page only when the open page already holds something; on an
        // empty page it is placed even if it is taller than the page.
        if (used > 0 && used + imageHeight > height) {
            newPage();
        }
        page.add(index + IMAGE_MARK);
        used += imageHeight;
    }

    private void addText(String text, TextView measureView, int width, int height) {
        text = trimLineBreaks(text);
        if (text.length() == 0) {
            return;
        }
        TextPaint paint = measureView.getPaint();
        Lines lines = Lines.of(text, measureView, width);
        // Each text segment is shown in a TextView of its own, which adds the font padding again.
        int segmentPadding = 0;
        if (measureView.getIncludeFontPadding()) {
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            // The padding is the gap between top and ascent plus the gap between descent and
            // bottom, and it is charged once for every segment this call places.
            segmentPadding = (metrics.ascent - metrics.top) + (metrics.bottom - metrics.descent);
        }

        int line = 0;
        while (line < lines.count) {
            int available = height - used - segmentPadding;
            int end = line;
            while (end < lines.count && lines.top[end + 1] - lines.top[line] <= available) {
                end++;
            }
            if (end == line) {
                // The page already holds something, so the same line is tried again on a fresh
                // page.
                if (used > 0) {
                    newPage();
                    continue;
                }
                // A line taller than a whole page still gets a page of its own.
                end = line + 1;
            }
            // The segment runs from the start of its first line to the end of its last, with line
            // breaks trimmed at both ends.
            String segment = trimLineBreaks(text.substring(lines.start[line], lines.end[end - 1]));
            if (segment.length() > 0) {
                page.add(segment);
                // used grows by the lines' real height, measured from top to top, plus the segment
                // padding; a segment of only line breaks adds nothing.
                used += lines.top[end] - lines.top[line] + segmentPadding;
            }
            line = end;
            // Lines left over mean the page is full; otherwise the page stays open for the next
            // image or text part.
            if (line < lines.count) {
                newPage();
            }
        }
    }

    private void newPage() {
        // An empty page is never stored, so two newPage calls in a row add only one page.
        if (!page.isEmpty()) {
            pages.add(page);
            page = new ArrayList<>();
        }
        used = 0;
    }

    /**
     * Line breaks at either end would show as empty lines in the segment's TextView.
     */
    private static String trimLineBreaks(String text) {
        int start = 0;
        int end = text.length();
        while (start < end && (text.charAt(start) == '\n' || text.charAt(start) == '\r')) {
            start++;
        }
        while (end > start && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == '\r')) {
            end--;
        }
        return text.substring(start, end);
    }

    /**
     * Where the text's lines start and end, and the top of each line (top[count] is the bottom of
     * the last one).
     */
    private static final class Lines {
        int count;
        int[] start;
        int[] end;
        int[] top;

        /**
         * Lines as StaticLayout breaks them. Where StaticLayout gives lines that do not cover the
         * text in order or are wider than the view (as on a host without real text measuring), the
         * text is broken by measuring each character instead.
         */
        static Lines of(String text, TextView measureView, int width) {
            TextPaint paint = measureView.getPaint();
            StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                    measureView.getLineSpacingMultiplier(), measureView.getLineSpacingExtra(), measureView.getIncludeFontPadding());
            Lines lines = new Lines();
            lines.count = layout.getLineCount();
            lines.start = new int[lines.count];
            lines.end = new int[lines.count];
            lines.top = new int[lines.count + 1];
            int expectedStart = 0;
            for (int i = 0; i < lines.count; i++) {
                lines.start[i] = layout.getLineStart(i);
                lines.end[i] = layout.getLineEnd(i);
                lines.top[i] = layout.getLineTop(i);
                // Each line must start where the previous one ended, end no earlier than it
                // starts, and measure at most 5% over the width, e.g. 315px for a 300px view.
                if (lines.start[i] != expectedStart || lines.end[i] < lines.start[i]
                        || paint.measureText(text, lines.start[i], lines.end[i]) > width * 1.05f) {
                    return measured(text, measureView, width);
                }
                expectedStart = lines.end[i];
            }
            // The lines must also reach the end of the text; otherwise the character-measuring
            // breaker is used.
            if (lines.count == 0 || expectedStart != text.length()) {
                return measured(text, measureView, width);
            }
            lines.top[lines.count] = layout.getLineTop(lines.count);
            return lines;
        }

        /**
         * Breaks at line breaks and wherever the next character would pass the width, after the
         * last space when a word would be cut. Every line is the view's line height.
         */
        private static Lines measured(String text, TextView measureView, int width) {
            TextPaint paint = measureView.getPaint();
            List<int[]> ranges = new ArrayList<>();
            int lineStart = 0;
            float lineWidth = 0;
            int i = 0;
            while (i < text.length()) {
                char c = text.charAt(i);
                // A newline closes the line and stays part of it.
                if (c == '\n') {
                    ranges.add(new int[]{lineStart, i + 1});
                    lineStart = i + 1;
                    lineWidth = 0;
                    i++;
                    continue;
                }
                int next = i + Character.charCount(text.codePointAt(i));
                float charWidth = paint.measureText(text, i, next);
                // The i > lineStart test keeps at least one character on every line, even a
                // character wider than the view.
                if (lineWidth + charWidth > width && i > lineStart) {
                    int breakAt = i;
                    // Only when the cut falls inside an ASCII word does the break move back to
                    // just after the last space on this line; if only "read th" of "read this"
                    // fits, the line becomes "read " and "this" starts the next one.
                    if (isWordChar(c) && isWordChar(text.charAt(i - 1))) {
                        int space = text.lastIndexOf(' ', i - 1);
                        if (space >= lineStart) {
                            breakAt = space + 1;
                        }
                    }
                    ranges.add(new int[]{lineStart, breakAt});
                    lineStart = breakAt;
                    // The next line begins with the carried-over word part, so its width is
                    // measured again.
                    lineWidth = paint.measureText(text, breakAt, i);
                }
                lineWidth += charWidth;
                i = next;
            }
            if (lineStart < text.length()) {
                ranges.add(new int[]{lineStart, text.length()});
            }

            int lineHeight = measureView.getLineHeight();
            // When the view reports no line height, it is rebuilt from the paint's font spacing
            // and the view's spacing multiplier and extra, rounded up.
            if (lineHeight <= 0) {
                lineHeight = (int) Math.ceil(paint.getFontSpacing() * measureView.getLineSpacingMultiplier()
                        + measureView.getLineSpacingExtra());
            }
            Lines lines = new Lines();
            lines.count = ranges.size();
            lines.start = new int[lines.count];
            lines.end = new int[lines.count];
            lines.top = new int[lines.count + 1];
            for (int j = 0; j < lines.count; j++) {
                lines.start[j] = ranges.get(j)[0];
                lines.end[j] = ranges.get(j)[1];
                lines.top[j] = j * lineHeight;
            }
            lines.top[lines.count] = lines.count * lineHeight;
            return lines;
        }

        /**
         * Only ASCII letters and digits count, so CJK text can break between any two characters.
         */
        private static boolean isWordChar(char c) {
            return c < 128 && Character.isLetterOrDigit(c);
        }
    }
}
