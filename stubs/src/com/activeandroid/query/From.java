// Stand-in for ActiveAndroid's From clause (the library is not served); see Select.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.List;

/**
 * Stores the latest where clause, arguments and order, turns arguments into strings and hands them
 * to ActiveAndroid.query.
 */
public final class From {
    private final Class<? extends Model> type;
    private String where;
    private Object[] arguments = new Object[0];
    private String orderBy;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    public From where(String clause, Object... args) {
        where = clause;
        arguments = args;
        return this;
    }

    public From orderBy(String order) {
        orderBy = order;
        return this;
    }

    public <T extends Model> List<T> execute() {
        return query(null);
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = query("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T extends Model> List<T> query(String limit) {
        String[] args = new String[arguments.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = arguments[i] == null ? null : arguments[i].toString();
        }
        return ActiveAndroid.query(type, where, args, orderBy, limit);
    }
}
