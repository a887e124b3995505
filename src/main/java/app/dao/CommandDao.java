/*
 * Singleton DAO over TBCMD that runs the SQL text held in a command row through queryRaw and then
 * deletes that row.
 */
package app.dao;

import app.db.BaseDao;
import com.lorrevio.erp.db.model.TBCMD;

import java.sql.SQLException;

public class CommandDao extends BaseDao {

    private static CommandDao instance;

    public synchronized static CommandDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new CommandDao();
        }
        return instance;
    }

    private CommandDao() throws SQLException {
        super(TBCMD.class);
    }

    public void runAndDelete(TBCMD command) throws SQLException {
        // A null command, or a null or empty COMANDO, skips the query; the delete call is still
        // reached with that command.
        if (command != null && command.getCOMANDO() != null && command.getCOMANDO().length() > 0) {
            queryRaw(command.getCOMANDO());
        }
        delete(command);
    }
}
