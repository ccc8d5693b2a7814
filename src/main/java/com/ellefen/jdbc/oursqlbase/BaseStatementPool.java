/*
 * Keeps prepared and callable statements in a doubly linked list so that a later request with the
 * same SQL and options can reuse one. putPreparedStatement and putCallableStatement clear the
 * statement's parameters, batch, results and inner state, then append it at the tail. If the list
 * then exceeds maxPoolSize, the oldest entry at the head is closed and dropped.
 * getPreparedStatement and getCallableStatement search from the head, unlink the first matching
 * entry and return it inside a poolable wrapper, or return null on a miss.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

// ----------------------------------------------------------
//         BaseStatementPool
// ----------------------------------------------------------
public final class BaseStatementPool {
    private static String footprint = "$Revision: #10 $";

    /**
     * <p>Specifies that the PreparedStatement is a PreparedStatement.</p>
     */
    public static final int TYPE_PREPARED_STATEMENT = 1;

    /**
     * <p>Specifies that the PreparedStatement is a CallableStatement.</p>
     */
    public static final int TYPE_CALLABLE_STATEMENT = 2;

    /**
     * head is the oldest entry, and it is both the first one evicted and the first one searched;
     * following previous from head leads toward tail, the newest.
     */
    BasePoolListNode head;
    /**
     * tail is the most recently added entry, and its next link points to the entry added before
     * it.
     */
    BasePoolListNode tail;
    /**
     * This value is not range-checked: with zero or a negative value, every put evicts an entry
     * right away.
     */
    int maxPoolSize;

    /**
     * In this node, previous links toward newer entries (the tail side) and next links toward
     * older entries (the head side).
     */
    public class BasePoolListNode {
        BasePreparedStatement statement;
        int statementType;
        BasePoolListNode previous;
        BasePoolListNode next;

        public BasePreparedStatement getStatement() {
            return statement;
        }

        public int getStatementType() {
            return statementType;
        }

        public BasePoolListNode getPrevious() {
            return previous;
        }

        public BasePoolListNode getNext() {
            return next;
        }
    }

    /**
     * Counts the nodes reachable from head; each put, hit and eviction moves it by one.
     */
    int poolSize = 0;
    boolean countingEnabled;
    long numHits;
    long numMisses;
    boolean poolIsFrozen;

    BaseStatementPool(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
        numHits = 0;
        numMisses = 0;
        countingEnabled = true;
        poolIsFrozen = false;
    }

    public BasePoolListNode getHead() {
        return (head);
    }

    public BasePoolListNode getTail() {
        return (tail);
    }

    public int getPoolSize() {
        return (poolSize);
    }

    public long getNumHits() {
        return (numHits);
    }

    public long getNumMisses() {
        return (numMisses);
    }

    public void resetCounts() {
        numHits = 0;
        numMisses = 0;
    }

    public void setCountingEnabled(boolean val) {
        countingEnabled = val;
    }

    public int getMaxPoolSize() {
        return (maxPoolSize);
    }

    /**
     * <p>Sets the maximum number of PreparedStatements that can be in the Pool.
     */
    public void setMaxPoolSize(int size) {
        maxPoolSize = size;
        if (poolSize > maxPoolSize) {

            // A non-positive limit goes through empty() because the removal loop below would step
            // head past the last node.
            if (maxPoolSize <= 0) {
                empty();
            } else {

                // Example: five entries and a new limit of 3 give numToRemove 2, so the two oldest
                // statements are closed and poolSize becomes 3.
                int numToRemove = poolSize - maxPoolSize;

                while (numToRemove > 0) {
                    try {
                        head.statement.close();
                    } catch (SQLException se) {
                    }

                    head = head.previous;
                    numToRemove--;
                }

                poolSize = maxPoolSize;
            }
        }
    }

    PreparedStatement makePreparedStatementPoolable(BasePreparedStatement statement) {
        // The wrapper comes from the shared classCreator factory and is bound to this pool; the
        // statement keeps it in poolWrapper until putStatement clears that field.
        BasePreparedStatementPoolable poolableStatement = BaseClassUtility.classCreator.createPreparedStatementPoolable(statement, this);

        statement.poolWrapper = poolableStatement;
        return (poolableStatement);
    }

    CallableStatement makeCallableStatementPoolable(BaseCallableStatement statement) {
        BaseCallableStatementPoolable poolableStatement = BaseClassUtility.classCreator.createCallableStatementPoolable(statement, this);

        statement.poolWrapper = poolableStatement;
        return (poolableStatement);
    }

    public void putPreparedStatement(BasePreparedStatement statement) {
        try {
            // If the parameters cannot be cleared, the statement is closed instead of pooled, and
            // any close error is ignored.
            statement.clearParameters();
        } catch (SQLException se) {
            try {
                statement.close();
            } catch (SQLException se2) {
            }
            return;
        }

        putStatement(TYPE_PREPARED_STATEMENT, statement);
    }

    public void putCallableStatement(BaseCallableStatement statement) {
        try {
            // Works like putPreparedStatement but tags the entry as callable, so only
            // getCallableStatement can reuse it.
            statement.clearParameters();
        } catch (SQLException se) {
            try {
                statement.close();
            } catch (SQLException se2) {
            }
            return;
        }

        putStatement(TYPE_CALLABLE_STATEMENT, statement);
    }

    private void putStatement(int statementType, BasePreparedStatement statement) {
        try {
            // Further cleanup of the batch, open results and inner statement happens before
            // pooling; any failure here closes the statement and keeps it out of the list.
            statement.clearBatchInternal();
            statement.closeCurrentResults(3, false);
            statement.implStatement.reset();
        } catch (SQLException se) {
            try {
                statement.close();
            } catch (SQLException se2) {
            }
            return;
        }

        BasePoolListNode node = new BasePoolListNode();
        node.statement = statement;
        node.statementType = statementType;

        // The new node becomes the tail, its next points to the old tail, and the old tail's
        // previous is pointed back at the new node.
        BasePoolListNode oldTail = tail;
        tail = node;
        tail.next = oldTail;
        tail.previous = null;
        // The wrapper link is dropped while the statement sits in the pool; the make...Poolable
        // methods set a fresh one on checkout.
        statement.poolWrapper = null;

        if (oldTail != null) {
            oldTail.previous = tail;
        }

        if (head == null) {
            head = tail;
        }

        // Now we want to increment poolSize, and if that goes over, lets
        // kill off one (but not necessarily the one we just created)
        poolSize++;
        // Example: with maxPoolSize 2 and entries A (head) and B, putting C closes A and leaves B
        // as head; with maxPoolSize 0 and an empty pool, the new node is itself the head, so it is
        // closed and head and tail end up null.
        if (poolSize > maxPoolSize) {
            try {
                head.statement.close();
            } catch (SQLException se) {
            }

            head = head.previous;
            if (head != null) {
                head.next = null;
            } else {
                tail = null;
            }
            poolSize--;
        }
    }

    public PreparedStatement getPreparedStatement(String sql, int resultSetType, int resultSetConcurrency, boolean autoGeneratedKeysRequested, String[] requestedKeyColumns) {
        return ((PreparedStatement) getStatement(TYPE_PREPARED_STATEMENT, sql, resultSetType, resultSetConcurrency, autoGeneratedKeysRequested, requestedKeyColumns));
    }

    public CallableStatement getCallableStatement(String sql, int resultSetType, int resultSetConcurrency) {
        return ((CallableStatement) getStatement(TYPE_CALLABLE_STATEMENT, sql, resultSetType, resultSetConcurrency, false, null));
    }

    /**
     * Two nulls match and one null does not; otherwise lengths must agree and each element must
     * compare equal in the same position, case-sensitively, so {"ID"} and {"id"} do not match.
     */
    private boolean match(String[] firstCollection, String[] secondCollection) {
        if (firstCollection == null) {
            if (secondCollection == null) {
                return (true);
            } else {
                return (false);
            }
        } else if (secondCollection == null) {
            return (false);
        } else if (firstCollection.length != secondCollection.length) {
            return (false);
        } else {
            int numElements = firstCollection.length;
            for (int i = 0; i < numElements; i++) {
                if (firstCollection[i].compareTo(secondCollection[i]) != 0) {
                    return (false);
                }
            }
        }

        return (true);
    }

    private Statement getStatement(int statementType, String sql, int resultSetType, int resultSetConcurrency, boolean autoGeneratedKeysRequested, String[] requestedKeyColumns) {
        // The search follows previous from head, so the oldest compatible entry is the one taken.
        BasePoolListNode test = head;

        while (test != null) {
            // Type, original SQL text, result-set type, concurrency, generated-keys flag and key
            // columns must all agree; getCallableStatement passes false and null for the last two,
            // so a callable entry needs those same stored values.
            if ((test.statementType == statementType) && test.statement.implStatement.sql.getOriginal().equals(sql) && (test.statement.requestedResultSetType == resultSetType)
                    && (test.statement.requestedResultSetConcurrency == resultSetConcurrency) && (test.statement.autoGeneratedKeysRequested == autoGeneratedKeysRequested)
                    && match(test.statement.implStatement.requestedKeyColumns, requestedKeyColumns)) {
                if (test.previous != null) {
                    test.previous.next = test.next;
                }

                if (test.next != null) {
                    test.next.previous = test.previous;
                }

                // When the matched node was the only one, head becomes null, and tail, after
                // moving to null, falls back to head, which is also null.
                if (test == head) {
                    head = head.previous;
                }

                if (test == tail) {
                    tail = tail.next;

                    if (tail == null) {
                        tail = head;
                    }
                }

                poolSize--;
                if (countingEnabled) {
                    numHits++;
                }

                if (statementType == TYPE_CALLABLE_STATEMENT) {
                    return (makeCallableStatementPoolable((BaseCallableStatement) test.statement));
                } else {
                    return (makePreparedStatementPoolable(test.statement));
                }
            }

            test = test.previous;
        }

        // A miss returns null, and the caller must then build a new statement itself.
        if (countingEnabled) {
            numMisses++;
        }

        return (null);
    }

    /**
     * <p>Empties the PreparedStatement Pool. Any statements in the pool will be fully closed.
     */
    public void empty() {
        // Closes statements from oldest to newest and ignores close errors; the counters and the
        // frozen flag are left unchanged.
        while (head != null) {
            try {
                head.statement.close();
            } catch (SQLException se) {
            }

            head = head.previous;
        }

        poolSize = 0;
        tail = null;
    }

    /**
     * <p>Returns whether the pool is frozen.
     *
     * @see #setFrozen(boolean)
     */
    public boolean isFrozen() {
        return (poolIsFrozen);
    }

    /**
     * <p>Sets whether the pool is frozen. Freezing marks every pooled
     * statement as allowed to go back to the pool.
     *
     * @see #isFrozen()
     */
    public void setFrozen(boolean freeze) {
        poolIsFrozen = freeze;

        // Unfreezing leaves canGoBackToPool as it is on entries already marked, and statements
        // added later are not marked by this call.
        if (freeze) {
            BasePoolListNode test = head;

            while (test != null) {
                test.statement.canGoBackToPool = true;
                test = test.previous;
            }
        }
    }
}
