// A small replacement for LitePal's org.litepal.FluentQuery: the WHERE clause given to
// LitePal.where(...), run by find(Class).
package org.litepal;

import java.util.List;

public class FluentQuery {
    private final String where;
    private final String[] args;

    FluentQuery(String where, String[] args) {
        this.where = where;
        this.args = args;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.find(modelClass, where, args);
    }
}
