/*
 * Grades in three levels how close a spoken result is to a command word: both texts are reduced to
 * lowercase letters and digits, then compared by equality, then by containment and, for longer
 * texts, by edit distance, each test running only when the cheaper one before it failed.
 */
package com.lanrezo.ppread.util.similiar;

/**
 * 比较语音识别结果与命令词的相似程度。
 */
public class SimiliarCompare {

    public static final int SAME = 0;
    public static final int SIMILAR = 1;
    public static final int DIFFERENT = 2;

    /**
     * Compares two texts after dropping spaces and punctuation. Returns SAME (0) when they are
     * equal, SIMILAR (1) when one contains the other or, for texts of three or more characters,
     * they differ by one edit, and DIFFERENT (2) otherwise, also when either is empty.
     * For example "过" and "过。" are the same, "走走" and "走" are similar, "退" and "过" differ.
     */
    public static int compare(String a, String b) {
        String first = normalize(a);
        String second = normalize(b);
        if (first.length() == 0 || second.length() == 0) {
            return DIFFERENT;
        }
        if (first.equals(second)) {
            return SAME;
        }
        if (first.contains(second) || second.contains(first)) {
            return SIMILAR;
        }
        // The length floor keeps one- and two-character words apart, since a single replacement
        // turns any one-character text into any other, while "next" and "nest" (distance 1) still
        // count as similar.
        if (Math.min(first.length(), second.length()) >= 3 && editDistance(first, second) <= 1) {
            return SIMILAR;
        }
        return DIFFERENT;
    }

    /**
     * Keeps only letters and digits, lowercased; Character.isLetterOrDigit also accepts CJK
     * characters, so "Go On!" becomes "goon", and null becomes empty.
     */
    private static String normalize(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                builder.append(Character.toLowerCase(c));
            }
        }
        return builder.toString();
    }

    /**
     * Levenshtein distance: the fewest single-character inserts, deletes and replacements.
     */
    private static int editDistance(String a, String b) {
        // Keeps only two rows of the table, swapped after each character of a, so memory grows
        // with b alone; after the final swap the finished row is in previous, e.g. "abc" against
        // "abd" gives 1.
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[b.length()];
    }
}
