// Stand-in for ActiveAndroid's query builder (the library is not served): select rows of a Model's
// table, with a where clause and its arguments and an order, as Model objects.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
