package com.lidroid.xutils.db.sqlite;

/**
 * Stand-in for xUtils 2's Selector: a query on one bean's table for DbUtils.findAll. The value
 * stays a bound argument; DbUtils reads the parts below.
 */
public class Selector {

    public final Class<?> entityType;
    public String where;
    public String[] whereArgs;
    public String orderBy;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        where = "`" + column + "` " + op + " ?";
        // A null value binds the text "null" here, while xUtils writes IS NULL for an equals test
        // on null.
        whereArgs = new String[]{String.valueOf(value)};
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        orderBy = "`" + column + "`" + (desc ? " DESC" : "");
        return this;
    }
}
