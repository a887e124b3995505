/*
 * Runs a Work callback inside a transaction and returns whatever the callback produces.
 */
package app.db.transaction;

public interface TransactionRunner {

    Object runInTransaction(Work work);


    public interface Work {

        Object execute();

    }

}
