/*
 * Text-shaping helpers for label output: wrapping by measured pixel width, shortening wrapped text
 * or a list of lines, marking bracket groups, and cutting a string into chunks by encoded byte
 * size. abbreviateText is the only method that calls another one: it wraps at a fixed width
 * through splitLinesByWidth. The other methods stand alone, and the class keeps no state.
 */
package com.ixvodor.printer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class TextLayoutUtils {
    /**
     * 对要显示的字符按最大宽度进行换行
     *
     * @param msg       要显示的字符
     * @param paint     画笔
     * @param maxWidth  最大宽度
     * @return 自动换行后的字符串列表
     */
    public static ArrayList<String> splitLinesByWidth(String msg, Paint paint, float maxWidth) {
        ArrayList<String> lines = new ArrayList<String>();
        // A run of newlines splits as one, so blank lines disappear; an empty first piece, left by
        // a leading newline, is skipped by the length check below.
        String[] split = msg.split("\\n+");// 若字符串有\n的个数大于等于1个则将字符串按\n分离成数组
        for (int j = 0; j < split.length; j++) {
            String content = split[j];// 若字符串无换行符，则将整个字符串都放到第一个数组里
            if (content.length() > 0) {// 若该字符串长度大于0
                int length = content.length();// 取出字符串长度
                float measureText = paint.measureText(content); // 测出此时字符串的宽度
                if (measureText <= maxWidth) {// 如小于预设的最大宽度则表示能放得下
                    // 不需要进行自动换行
                    lines.add(content);// 将该字符串加入到数组中
                } else {// 对超过宽度的字符进行换行
                    // Greedy wrap: end grows one char at a time, and when [start, end) is too
                    // wide, the piece up to end - 1 is emitted and the next piece starts at end -
                    // 1. With room for three characters, abcdefg becomes abc, def, g.
                    int start = 0;
                    int end = 1;
                    while (start < length) {
                        try {
                            if (paint.measureText(content, start, end) > maxWidth) {
                                lines.add((String) content.subSequence(start, end - 1));
                                start = end - 1;
                            }

                            if (end == length) {
                                lines.add((String) content.subSequence(start, end));
                                break;

                            }
                            end += 1;
                        } catch (Exception e) {
                            break;
                        }
                    }
                }
            }
        }
        return lines;
    }

    /**
     * Changes the list in place and returns it; with five or more items the fourth, such as ABCDE,
     * becomes ABC..., and that item must hold at least two characters.
     */
    public static List<String> truncateFourthItem(List<String> list) {
        // 列表超过4项时截断第四项
        if (list.size() > 4) {
            // 获取第四项
            String fourthItem = list.get(3);
            // 去除最后两个字符
            String truncatedItem = fourthItem.substring(0, fourthItem.length() - 2);
            // 拼接省略号
            truncatedItem += "...";
            // 设置回列表
            list.set(3, truncatedItem);
        }
        return list;
    }

    //在4组括号的中间位置添加~符号
    public static String insertTildes(String input) {
        if (input != null) {
            // Only input that splits into exactly four groups changes: (a)(b)(c)(d) splits into
            // (a, b, c, d) and is rebuilt as (a)~(b)(c)~(d). Null input and other group counts
            // return unchanged.
            String[] groups = input.split("\\)\\(");
            if (groups.length == 4) {
                input = groups[0] + ")~(" +
                        groups[1] + ")(" +
                        groups[2] + ")~(" +
                        groups[3];
            }
        }
        return input;
    }

    // 将文本按显示时换行后，超过4行时输出第1，2和倒数第2，1行简化文本
    public static String abbreviateText(String input, Paint paint) {
        int width = 340;
        List<String> RePrinterNum = splitLinesByWidth(input, paint, width);
         if (RePrinterNum.size() > 4) {
            // Lines are joined without separators, keeping the first two and the last two around
            // the dots; four or fewer lines return the original input, newlines included.
            return RePrinterNum.get(0) + RePrinterNum.get(1) +"..."+ RePrinterNum.get(RePrinterNum.size() - 2)+ RePrinterNum.get(RePrinterNum.size() - 1);
        }else {
            return input;
        }
    }

    /**
     * 将字符串分割成指定字节长度的子字符串列表
     *
     * @param content 原始字符串
     * @param length 每个子字符串的字节长度上限
     * @param encoding 使用的字符编码
     * @return 分割后的子字符串列表
     */
    public static List<String> splitByByteWidth(String content, int length, String encoding) throws Exception {
        // Null content gives an empty list. With UTF-8 and length 4, a中b yields a中 and b, while
        // ab中 yields ab and then 中, because the i-- step re-examines the character that
        // overflowed.
        List<String> list = new ArrayList<String>();
        int start = 0;
        int currentLength = 0;
        // 遍历原始字符串中的每个字符
        for (int i = 0; content != null && i < content.length(); i++) {
            // 获取当前字符的字节长度
            String currentChar = String.valueOf(content.charAt(i));
            // Each char is encoded on its own in the named charset; an unknown charset name
            // throws.
            byte[] currentCharBytes = currentChar.getBytes(encoding);
            int currentCharLength = currentCharBytes.length;

            // 如果当前字符长度超过限制，跳过该字符
            if (currentCharLength > length) {
                // A character whose encoding alone exceeds length goes into no chunk; start moves
                // past it, while currentLength is left as it is.
                start = i + 1;
                continue;
            }

            // 累加当前字符的长度
            currentLength += currentCharLength;

            // 如果当前子字符串的长度已经达到或超过最大长度
            if (currentLength >= length) {
                // 如果当前子字符串的长度等于最大长度，则包含当前字符
                if (currentLength == length) {
                    list.add(content.substring(start, i + 1));
                    start = i + 1;
                } else { // 如果当前子字符串的长度超过最大长度，则不包含当前字符
                    list.add(content.substring(start, i));
                    start = i;
                    // 当前字符计入下一个子字符串
                    i--;
                }
                // 重置当前长度
                currentLength = 0;
            }
        }

        // 如果还有未处理的字符，加入最后一个子字符串
        if (content != null && start < content.length()) {
            list.add(content.substring(start));
        }

        return list;
    }

}
