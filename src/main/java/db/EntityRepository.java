/*
 * Keeps the list of entity classes and works out their columns and CREATE TABLE statements, which
 * Database uses to open, write and read tables. Only fields of String, enum, int, long, boolean,
 * Integer, double or float type become columns.
 */
package db;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** The entity classes of the local store and the columns their public fields make. */
public class EntityRepository {

	/**
	 * Classes must be registered before Database.open, because open creates tables only for the
	 * classes in this list. Registering a class twice has no effect.
	 */
	static final List<Class<?>> types = new ArrayList<Class<?>>();

	public static void register(Class<?>... classes) {
		for (Class<?> type : classes) {
			if (!types.contains(type)) {
				types.add(type);
			}
		}
	}

	static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		// Walks up to, but not including, Entity, so fields inherited from an intermediate
		// subclass count and autoID does not. createTable adds autoID itself as the primary key.
		for (Class<?> c = type; c != Entity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// A public field of any other type, such as an object, gets no column and is
				// neither saved nor read.
				if (Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers) && sqlType(field.getType()) != null) {
					fields.add(field);
				}
			}
		}
		return fields;
	}

	static String sqlType(Class<?> type) {
		if (type == String.class || type.isEnum()) return "TEXT";
		if (type == int.class || type == long.class || type == boolean.class || type == Integer.class) return "INTEGER";
		if (type == double.class || type == float.class) return "REAL";
		return null;
	}

	static String createTable(Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(type.getSimpleName())
				.append(" (autoID INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(type)) {
			sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
		}
		return sql.append(')').toString();
	}
}
