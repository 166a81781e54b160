// Stand-in for the framework class com.dradatro.base.dto.DTOSet, which no registry serves.
package com.dradatro.base.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * The DTOs of a query, in the order the database returned the rows.
 */
public class DTOSet {

    private final List<DTO> dtos = new ArrayList<DTO>();

    public DTOSet() {
    }

    public void addDTO(DTO dto) {
        dtos.add(dto);
    }

    public int getSize() {
        return dtos.size();
    }

    /**
     * The DTO at the 0-based index.
     */
    public DTO getDTO(int i) {
        return dtos.get(i);
    }

    /**
     * The last DTO, or null when the set is empty.
     */
    public DTO getLastDTO() {
        if (dtos.isEmpty()) {
            return null;
        }
        return dtos.get(dtos.size() - 1);
    }
}
