/*
 * Stand-in for the Oracle insight database: a JDBC driver that opens an in-memory H2 database in
 * Oracle mode, loads insight.sql into it once, and rewrites Oracle's (+) outer joins on the way in.
 */
package insightdb;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL: jdbc:insightdb:NAME, where NAME names the in-memory database. The database stays open for
 * the life of the process.
 */
public class InsightDbDriver implements Driver {

    private static final String PREFIX = "jdbc:insightdb:";

    private static final List<String> SQL_METHODS = Arrays.asList("prepareStatement", "prepareCall",
            "executeQuery", "execute", "executeUpdate", "addBatch");

    private static final Pattern FROM_WHERE = Pattern.compile("(?is)(.*?\\sfrom\\s)(.*?)\\swhere\\s(.*)");

    private static final Pattern OUTER_COLUMN = Pattern.compile("(\\w+)\\.\\w+\\s*\\(\\+\\)");

    private static final Pattern PAREN_OR_AND = Pattern.compile("(?i)\\(|\\)|\\band\\b");

    private static final Pattern INLINE_VIEW = Pattern.compile("(?i)\\(\\s*select\\s");

    private static boolean loaded;

    static {
        try {
            DriverManager.registerDriver(new InsightDbDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Connection h2 = new org.h2.Driver().connect("jdbc:h2:mem:" + url.substring(PREFIX.length())
                + ";MODE=Oracle;DB_CLOSE_DELAY=-1", info);
        synchronized (InsightDbDriver.class) {
            if (!loaded) {
                try (Statement stmt = h2.createStatement()) {
                    stmt.execute("RUNSCRIPT FROM 'classpath:/insightdb/insight.sql'");
                }
                loaded = true;
            }
        }
        return wrap(h2, Connection.class);
    }

    /**
     * Passes every call on to target, rewriting the SQL text of the calls that take one, and wraps
     * the statements that createStatement hands out the same way.
     */
    private static <T> T wrap(T target, Class<T> type) {
        return type.cast(Proxy.newProxyInstance(InsightDbDriver.class.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    if (args != null && args.length > 0 && args[0] instanceof String
                            && SQL_METHODS.contains(method.getName())) {
                        args[0] = rewrite((String) args[0]);
                    }
                    try {
                        Object result = method.invoke(target, args);
                        return method.getName().equals("createStatement") ? wrap((Statement) result, Statement.class)
                                : result;
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
    }

    /**
     * Turns each "alias.column (+) = ..." predicate into the ON condition of a LEFT JOIN of that
     * alias's table, and lists the other tables with CROSS JOIN so that ON may name any of them.
     * An inline view that holds (+) is rewritten first, on its own. SQL without (+) is returned
     * unchanged.
     */
    static String rewrite(String sql) {
        Matcher query = FROM_WHERE.matcher(sql);
        if (!sql.contains("(+)") || !query.matches()) {
            return sql;
        }
        Matcher view = INLINE_VIEW.matcher(sql);
        if (view.find()) {
            int end = view.end();
            for (int depth = 1; depth > 0; end++) {
                depth += sql.charAt(end) == '(' ? 1 : sql.charAt(end) == ')' ? -1 : 0;
            }
            String inner = sql.substring(view.start() + 1, end - 1);
            if (inner.contains("(+)")) {
                return rewrite(sql.substring(0, view.start() + 1) + rewrite(inner) + sql.substring(end - 1));
            }
        }
        Map<String, List<String>> onByAlias = new LinkedHashMap<String, List<String>>();
        List<String> where = new ArrayList<String>();
        for (String predicate : splitOnAnd(query.group(3))) {
            Matcher outer = OUTER_COLUMN.matcher(predicate);
            if (outer.find()) {
                onByAlias.computeIfAbsent(outer.group(1).toLowerCase(), k -> new ArrayList<String>())
                        .add(predicate.replace("(+)", ""));
            } else {
                where.add(predicate);
            }
        }
        List<String> inner = new ArrayList<String>();
        StringBuilder outerJoins = new StringBuilder();
        for (String table : query.group(2).split(",")) {
            String[] words = table.trim().split("\\s+");
            List<String> on = onByAlias.get(words[words.length - 1].toLowerCase());
            if (on == null) {
                inner.add(table.trim());
            } else {
                outerJoins.append(" left join ").append(table.trim()).append(" on ").append(String.join(" and ", on));
            }
        }
        return query.group(1) + String.join(" cross join ", inner) + outerJoins
                + (where.isEmpty() ? "" : " where " + String.join(" and ", where));
    }

    /**
     * Splits a condition at each AND outside parentheses. A BETWEEN is split too, but its halves
     * stay next to each other and are joined again with AND.
     */
    private static List<String> splitOnAnd(String condition) {
        List<String> predicates = new ArrayList<String>();
        Matcher token = PAREN_OR_AND.matcher(condition);
        int depth = 0;
        int start = 0;
        while (token.find()) {
            if (token.group().equals("(")) {
                depth++;
            } else if (token.group().equals(")")) {
                depth--;
            } else if (depth == 0) {
                predicates.add(condition.substring(start, token.start()).trim());
                start = token.end();
            }
        }
        predicates.add(condition.substring(start).trim());
        return predicates;
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
