/*
 * Generic converter that creates a new, empty control of the given class and leaves all conversion
 * rules to the abstract base.
 */
package kd.bos.print.business.metedata.convert;

import kd.bos.exception.KDBizException;
import kd.bos.print.api.metedata.control.Control;

/**
 * Converter of a control class that needs no rules of its own.
 */
public class BaseMetadataConvert<X extends Control> extends AbstractMetatataConvert<X> {

    private final Class<X> controlClass;

    public BaseMetadataConvert(Class<X> controlClass) {
        this.controlClass = controlClass;
    }

    @Override
    protected X getControl() {
        try {
            // A class without a public no-argument constructor fails here with a KDBizException
            // that carries only the reflection message.
            return controlClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new KDBizException(e.getMessage());
        }
    }
}
