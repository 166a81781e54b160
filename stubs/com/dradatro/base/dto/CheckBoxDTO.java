// Stand-in for the framework class com.dradatro.base.dto.CheckBoxDTO, which no registry serves.
package com.dradatro.base.dto;

/**
 * The superclass of the table DTOs. clone gives a shallow copy.
 */
public class CheckBoxDTO implements DTO, Cloneable {

    public CheckBoxDTO() {
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
