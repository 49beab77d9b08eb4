/*
 * Retained at runtime, so the sorter's getAnnotation call can read it during serialization.
 */
package com.qualerix.simplesip.gb28181;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指定XML序列化时字段的顺序，由PartialSeqFieldKeySorter使用
 * */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface XMLSequence {
    /**
     * Java field names. Null entries and names that match no field are skipped.
     */
    String[] value();
}
