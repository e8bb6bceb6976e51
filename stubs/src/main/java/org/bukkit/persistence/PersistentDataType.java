// Stand-in for the Bukkit API: the declared type of a persistent data value.
package org.bukkit.persistence;

import java.util.List;
import java.util.function.Function;

/**
 * Only three types exist here; Bukkit's interface also offers bytes, doubles, arrays and more.
 */
public final class PersistentDataType<T> {
    public static final PersistentDataType<String> STRING = new PersistentDataType<>("STRING", String.class, String::valueOf);
    public static final PersistentDataType<Integer> INTEGER = new PersistentDataType<>("INTEGER", Integer.class, value -> ((Number) value).intValue());
    public static final PersistentDataType<Long> LONG = new PersistentDataType<>("LONG", Long.class, value -> ((Number) value).longValue());
    static final List<PersistentDataType<?>> TYPES = List.of(STRING, INTEGER, LONG);

    final String name;
    final Class<T> type;
    final Function<Object, T> read;

    private PersistentDataType(String name, Class<T> type, Function<Object, T> read) {
        this.name = name;
        this.type = type;
        this.read = read;
    }
}
