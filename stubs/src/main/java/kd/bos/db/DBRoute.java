package kd.bos.db;

/**
 * Stand-in for the host platform's database route; every route leads to the one H2 database.
 */
public class DBRoute {

    public static final DBRoute basedata = new DBRoute();
}
