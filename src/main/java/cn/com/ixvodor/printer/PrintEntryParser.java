package cn.com.ixvodor.printer;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PrintEntryParser {
    public static List<PrintEntry> parse(String payload) throws Exception {
        XmlPullParser pullParser = Xml.newPullParser();
        InputStream is = new ByteArrayInputStream(payload.getBytes("UTF-8"));
        pullParser.setInput(is, "UTF-8");
        int eventType = -1;
        PrintEntry entry = null;
        List<PrintEntry> entries = null;
        List<String> list = null;
        while ((eventType = pullParser.getEventType()) != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    entries = new ArrayList<PrintEntry>(2);
                    break;
                case XmlPullParser.START_TAG:
                    if ("Print".equals(pullParser.getName())) {
                        entry = new PrintEntry();
                        list = new ArrayList<String>();
                    } else if ("EntityTypeId".equals(pullParser.getName())) {
                        String nextText = pullParser.nextText();
                        entry.setEntityTypeId(Integer.valueOf(nextText));
                    } else if ("EntityId".equals(pullParser.getName())) {
                        String nextText = pullParser.nextText();
                        entry.setEntityId(Integer.valueOf(nextText));
                    } else if ("Sno".equals(pullParser.getName())) {
                        String nextText = pullParser.nextText();
                        entry.setSno(Integer.valueOf(nextText));
                    } else if ("Code".equals(pullParser.getName())) {
                        String nextText = pullParser.nextText();
                        entry.setCode(nextText);
                    } else if ("Title".equals(pullParser.getName())) {
                        String nextText = pullParser.nextText();
                        entry.setTitle(nextText);
                    } else if ("Text".equals(pullParser.getName())) {
                        String nextText = pullParser.nextText();
                        list.add(nextText);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("Print".equals(pullParser.getName())) {
                        entry.setTexts(list);
                        entries.add(entry);
                        entry = null;
                    }
                    break;
            }
            pullParser.next();
        }
        return entries;
    }

    public static void printNewTerminal(String args[]) {
        String old = "ODF02-A03-08-02-03";
        String ne = old.replaceAll("(.*)_.*?_.*?_.*?", "$1");
        System.out.println("新的端子：" + ne);
    }
}
