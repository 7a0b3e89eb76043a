/*
 * Annotation with no members, kept only in source, not in class files.
 */
package cn.cydelia.himawari.nofragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ResultCode {}
