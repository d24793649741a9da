/*
 * Reads the framework XML config with a pull parser and writes what it finds into a Config. Both
 * parse methods store the target Config and parser in fields, then readConfig walks the events.
 * readConfig hands each start tag to readPage, readModule, readParam, readText or skip, which all
 * work on that shared parser. The fields are overwritten on each parse call, so one instance holds
 * the state of one document at a time. Every method catches any Throwable and passes it to
 * rethrow, so checked parser exceptions leave unchanged.
 */
package cn.com.belrofen.frame.config;

import android.util.Xml;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.Module;
import cn.com.belrofen.business.view.model.common.Page;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParser;

/**
 * 配置文件解析器
 *
 */
public class ConfigParser {

    /**
     * Target of the current parse, set by parse before readConfig runs.
     */
    private Config config;
    private XmlPullParser parser;
    /** 临时的命名空间 */
    private String ns;

    /**
     * 解析配置文件
     *
     * @param in
     * @throws XmlPullParserException
     * @throws IOException
     */
    public void parse(Config config, InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect it from the stream or the XML declaration.
            parser.setInput(in, null);
            parse(config, parser);
        } catch (Throwable t) {
            // rethrow never returns; the throw keyword only tells the compiler this path ends.
            throw rethrow(t);
        }
    }

    /**
     * 解析配置文件
     *
     * @param parser
     * @throws XmlPullParserException
     * @throws IOException
     */
    public void parse(Config config, XmlPullParser parser) throws XmlPullParserException, IOException {
        this.config = config;
        this.parser = parser;
        readConfig();
    }

    /**
     * 解析配置文件内容
     *
     * @throws XmlPullParserException
     * @throws IOException
     */
    private Object readConfig() throws XmlPullParserException, IOException {
        try {
            List<Module> modules = new ArrayList<Module>();
            Map<String, String> params = new HashMap<String, String>();
            String tagName;
            // next() moves one event at a time; the reader methods below leave the parser on the
            // start tag they read, so any child elements of login, main, module or param are met
            // by this loop next.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    tagName = parser.getName();
                    if (tagName.equals("login")) {
                        // A second login tag replaces the first page.
                        config.setLoginPage(readPage(tagName));
                        continue;
                    }
                    if (tagName.equals("main")) {
                        config.setMainPage(readPage(tagName));
                        continue;
                    }
                    if (tagName.equals("module")) {
                        // Modules keep document order.
                        modules.add(readModule(tagName));
                        continue;
                    }
                    if ("param".equals(tagName)) {
                        String[] param = readParam(tagName);
                        if (param != null) {
                            // A repeated param name overwrites the earlier value; readParam
                            // returns null when name or value is empty, and such params are
                            // dropped.
                            params.put(param[0], param[1]);
                        }
                        continue;
                    }
                    // application is not skipped, so the loop descends into its children and
                    // handles them like top-level tags.
                    if ("application".equals(tagName))
                        continue;
                    if ("version".equals(tagName)) {
                        // readText consumes the next event, so version text is taken only when it
                        // directly follows the start tag.
                        config.setVersion(readText());
                    } else {
                        // Any other element is consumed up to its matching end tag, children
                        // included.
                        skip();
                    }
                }
            }
            // Modules and params are stored only after the whole document is read; if parsing
            // throws, the Config keeps its earlier lists while pages or version may already be
            // set.
            config.setModules(modules);
            config.setParams(params);
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }


    /**
     * readPage
     *
     * @param tagName
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    private Page readPage(String tagName) throws XmlPullParserException, IOException {
        try {
            // Attributes carry no namespace; a null ns matches them in both the text and the binary
            // (compiled resource) parsers, where "" matches none.
            if (ValidateUtil.empty(ns))
                ns = null;
            parser.require(XmlPullParser.START_TAG, ns, tagName);
            String className = parser.getAttributeValue(ns, "className");
            String configPath = parser.getAttributeValue(ns, "config");
            return new Page(className, configPath);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * readModule
     *
     * @param tagName
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    private Module readModule(String tagName) throws XmlPullParserException, IOException {
        try {
            parser.require(XmlPullParser.START_TAG, ns, tagName);
            // Missing attributes come back as null and are passed to Module unchanged.
            String id = parser.getAttributeValue(ns, "id");
            String type = parser.getAttributeValue(ns, "type");
            String className = parser.getAttributeValue(ns, "className");
            String configPath = parser.getAttributeValue(ns, "config");
            String name = parser.getAttributeValue(ns, "name");
            String icon = parser.getAttributeValue(ns, "icon");
            String preicon = parser.getAttributeValue(ns, "preIcon");
            String description = parser.getAttributeValue(ns, "description");
            String objsupport = parser.getAttributeValue(ns, "support");
            List<String> objsupports = new ArrayList<String>();
            if (objsupport != null && objsupport.trim().length() > 0) {
                // Splits on commas, trims each part and drops empty ones, so " a, ,b " gives [a,
                // b].
                String[] ieds = objsupport.trim().split(",");
                for (int i = 0; i < ieds.length; i++) {
                    if (ieds[i].trim().length() > 0) {
                        objsupports.add(ieds[i].trim());
                    }
                }
            }
            Module module = new Module(className, configPath);
            module.setId(id);
            module.setType(type);
            module.setName(name);
            module.setIcon(icon);
            module.setPreIcon(preicon);
            module.setDescription(description);
            // An empty support list is not set, leaving whatever Module holds by default.
            if (!objsupports.isEmpty()) {
                module.setObjSupported(objsupports);
            }
            return module;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * 解析param标签，获取其中的param值
     *
     * @param tagName
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    private String[] readParam(String tagName) throws XmlPullParserException, IOException {
        try {
            parser.require(XmlPullParser.START_TAG, ns, tagName);
            String name = parser.getAttributeValue(ns, "name");
            String value = parser.getAttributeValue(ns, "value");
            // Both attributes must pass ValidateUtil.notEmpty; otherwise null tells readConfig to
            // ignore the tag.
            return ValidateUtil.notEmpty(name) && ValidateUtil.notEmpty(value) ? (new String[]{name, value}) : null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * readText
     *
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
    private String readText() throws IOException, XmlPullParserException {
        try {
            String result = "";
            // Only a TEXT event right after the start tag counts; <version/> or a child element
            // first gives an empty string.
            if (parser.next() == XmlPullParser.TEXT) {
                result = parser.getText();
            }
            return result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * skip
     *
     * @throws XmlPullParserException
     * @throws IOException
     */
    private void skip() throws XmlPullParserException, IOException {
        try {
            // Must be called on a start tag, otherwise the depth count would be wrong.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                throw new IllegalStateException();
            }
            // Depth counts open elements: for <a><b/></a> it goes 1, 2, 1, 0, ending on the end
            // tag of a.
            int depth = 1;
            while (depth != 0) {
                switch (parser.next()) {
                    case XmlPullParser.END_TAG:
                        depth--;
                        break;
                    case XmlPullParser.START_TAG:
                        depth++;
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * 将解析器抛出的受检异常原样抛出，不做包装
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, and the cast is erased, so a checked
        // XmlPullParserException or IOException is thrown as it is.
        throw (T) thrown;
    }
}
