// Stand-in for the framework class com.dradatro.framework.sql.BaseSQLProducer, which no registry serves.
package com.dradatro.framework.sql;

import com.dradatro.base.dto.DTO;
import com.dradatro.framework.dto.BaseUserDTO;

/**
 * The superclass of the models that build SQL: it keeps the user and the DTO the SQL is built
 * from. Both may be null.
 */
public abstract class BaseSQLProducer {

    protected BaseUserDTO userAccount;
    protected DTO dtoParameter;

    public BaseSQLProducer(BaseUserDTO userAccount, DTO dtoParameter) {
        this.userAccount = userAccount;
        this.dtoParameter = dtoParameter;
    }
}
