package com.qualerix.simplesip.gb28181;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.reflection.FieldDictionary;
import com.thoughtworks.xstream.converters.reflection.PureJavaReflectionProvider;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** MANSCDP XML helpers. */
public class XMLUtil {

    /** Group 1 of the first match of regex in text, or "" when text is null or nothing matches. */
    public static String getSubUtilSimple(String text, String regex) {
        if (text == null) return "";
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
        return m.find() && m.group(1) != null ? m.group(1) : "";
    }

    /** The bean as an XML document; fields follow the bean class's XMLSequence order. */
    public static String convertBeanToXml(Object bean) {
        XStream xstream = new XStream(new PureJavaReflectionProvider(new FieldDictionary(new PartialSeqFieldKeySorter())));
        xstream.processAnnotations(new Class[]{bean.getClass(), DeviceList.class, DeviceItem.class});
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + xstream.toXML(bean);
    }
}
