// Stand-in for the framework class com.dradatro.framework.dao.BaseDAO, which no registry serves.
package com.dradatro.framework.dao;

import com.dradatro.base.dto.DTO;
import com.dradatro.framework.dto.BaseUserDTO;
import com.dradatro.framework.sql.BaseSQLProducer;

import java.sql.Connection;

/**
 * The superclass of the data access objects: it keeps the user, the DTO and the connection, and
 * has the subclass install its SQL producer.
 */
public abstract class BaseDAO {

    protected BaseUserDTO userAccount;
    protected DTO dtoParameter;
    protected Connection conn;
    protected BaseSQLProducer sqlProducer;

    public BaseDAO(BaseUserDTO userAccount, DTO dtoParameter, Connection conn) {
        this.userAccount = userAccount;
        this.dtoParameter = dtoParameter;
        this.conn = conn;
        initSQLProducer(userAccount, dtoParameter);
    }

    /**
     * Sets sqlProducer to the model for this DAO's table.
     */
    protected abstract void initSQLProducer(BaseUserDTO userAccount, DTO dtoParameter);
}
