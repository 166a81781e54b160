// Stand-in for the framework type com.dradatro.base.dto.DTO, which no registry serves.
package com.dradatro.base.dto;

/**
 * The root type of all data transfer objects.
 */
public interface DTO {
}
