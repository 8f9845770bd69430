/*
 * Runtime-retained field annotation that tells reflective control-processing code how to handle
 * each field: its Type category, a target class for the value, and two language flags. A field
 * without the annotation is not marked at all; with it, the defaults are NORMAL, Object.class,
 * language isolation on and language conversion off.
 */
package kd.bos.print.api.metedata.control;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ControlField {

    Type type() default Type.NORMAL;
    
    // In the shown controls, target names the class of the field's value, such as Border, Padding,
    // UpperCase or AnchorField; it stays Object.class when not given.
    Class<?> target() default Object.class;
    
    /**
     * 标记是否为多语言隔离数据
     */
    boolean langIsolate() default true;
    
    /**
     * 标记是否为多语言数据
     */
    boolean langConvert() default false;

    enum Type {

        /**
         * 普通对象
         */
        NORMAL,

        /**
         * 忽略
         */
        IGNORE,

        /**
         * 控件
         */
        CONTROL,

        /**
         * 子属性控件即子类具体信息
         */
        CHILDS,

        /**
         * 控件属性信息即基类信息
         */
        OBJECT,

        /**
         * 特殊处理-自己写
         */
        SPECIAL;
    }

}
