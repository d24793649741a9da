package cn.com.ixvodor.printer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class TextWrapper {
    /**
     * 按控件的行宽来断行,保证每行都显示最多的字符
     *
     * @param str          需要断行的字符串
     * @param paint        绘制的画笔
     * @param textViewSize 显示该文本的控件宽度
     * @return 返回断行后的字符
     */
    public static List<String> wrap(String str, Paint paint, float textViewSize) {
        List<String> lineTextList = new ArrayList<String>();
        int start = 0, end = 1;
        String[] paragraphs = str.split("\\n+");
        for (int i = 0; i < paragraphs.length; i++) {
            String line = paragraphs[i];
            if (line.length() > 0) {
                int line_length = line.length();
                if (paint.measureText(line) <= textViewSize) {
                    lineTextList.add(line);
                    continue;
                }
                start = 0;
                end = 1;
                // 每次截取一个字符再测量
                try {
                    while (start < line_length) {
                        if (paint.measureText(line, start, end) > textViewSize) {
                            lineTextList.add((String) line.subSequence(start, end - 1));
                            start = end - 1;
                        }
                        // 到最后几个字符
                        if (end == line_length) {
                            lineTextList.add((String) line.subSequence(start, end));
                            break;
                        }
                        end = end + 1;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return lineTextList;
    }
}
