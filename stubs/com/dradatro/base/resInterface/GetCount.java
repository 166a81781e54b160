// Stand-in for the framework interface com.dradatro.base.resInterface.GetCount, which no registry serves.
package com.dradatro.base.resInterface;

import java.sql.Connection;

/**
 * Counts the items a user has in a tray, on the connection given.
 */
public interface GetCount {

    int GetCount(int userId, Connection conn);
}
