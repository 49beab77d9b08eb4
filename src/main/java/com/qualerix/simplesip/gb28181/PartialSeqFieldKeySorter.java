/*
 * Orders the fields XStream will serialize. Fields named in a class's XMLSequence annotation come
 * first, in the annotation's order, and all other fields follow in their original order. XStream
 * passes in the class and its field map. A class without the annotation gets the map back
 * unchanged.
 */
package com.qualerix.simplesip.gb28181;

import com.thoughtworks.xstream.converters.reflection.FieldKey;
import com.thoughtworks.xstream.converters.reflection.FieldKeySorter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class PartialSeqFieldKeySorter implements FieldKeySorter {

    @SuppressWarnings("rawtypes")
    public Map sort(Class type, Map fieldMap) {
        // 获取有XMLSequence注解的Class
        XMLSequence sequence = (XMLSequence) type.getAnnotation(XMLSequence.class);
        if (null != sequence) {
            String seqs[] = sequence.value();

            // 按seqs的顺序创建Map
            Map resorted = new LinkedHashMap();
            // 剩下未知的字段
            Map left = new LinkedHashMap();

            Set keys = fieldMap.entrySet();

            // 按照sequence中的字段来创建Map
            for (String seq : seqs) {
                if (null == seq) {
                    continue;
                }

                // Each sequence name scans every entry and sends non-matches to left. With two or
                // more names, even sequenced fields therefore land in left.
                for (Object key : keys) {
                    if (seq.equals(((FieldKey) ((Entry) key).getKey()).getFieldName())) {
                        resorted.put(((Entry) key).getKey(), ((Entry) key).getValue());
                    } else {
                        left.put(((Entry) key).getKey(), ((Entry) key).getValue());
                    }
                }

            }

            // 把剩下的Field放到Map中
            resorted.putAll(left);
            // putAll does not move keys already in resorted, because a LinkedHashMap keeps a key's
            // first insertion position. For example, fields a,b,c with sequence {"c","a"} give
            // resorted c,a and left a,b,c, so the result is c,a,b.
            return resorted;
        }
        return fieldMap;
    }
}
