/*
 * Maps Entity subclasses to SQLite tables through reflection. Each table is named after the
 * class's simple name and has one column per field that EntityRepository accepts. The named
 * helpers build on query, delete and first. save updates a row by autoID or by a key field, and
 * falls back to an insert. put and read convert values in matching ways, so a field comes back
 * with the type it was saved with.
 */
package db;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** The app's local store on SQLite: a table for each registered entity class. */
public class Database {

	private static final String NAME = "myflight.db";
	private SQLiteDatabase sqlite;

	/**
	 * Calling this again while open does nothing. CREATE TABLE IF NOT EXISTS leaves an existing
	 * table as it is, so a field added to a class after its table exists gets no column. Only
	 * classes registered before this call get a table.
	 */
	public void open(Context context) {
		if (sqlite != null && sqlite.isOpen()) {
			return;
		}
		sqlite = context.openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
		for (Class<?> type : EntityRepository.types) {
			sqlite.execSQL(EntityRepository.createTable(type));
		}
	}

	/**
	 * The cast holds because query creates each row with the constructor of the class it is given.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Entity> List<T> all(Class<T> type) {
		return (List<T>) (List<?>) query(type, null);
	}

	/**
	 * Returns the row with the lowest autoID, or null when no settings row has been saved.
	 */
	public SettingsDB getSettings() {
		return (SettingsDB) first(query(SettingsDB.class, null));
	}

	/**
	 * Matches the enum's name, which is how put stores enum fields.
	 */
	public ResourceVersionDB getResourceVersion(ResourceType resourceType) {
		return (ResourceVersionDB) first(query(ResourceVersionDB.class, "resourceType = ?", resourceType.name()));
	}

	public void clearAllAirports() {
		delete(AirportDB.class, null);
	}

	public void clearAllCities() {
		delete(CityDB.class, null);
	}

	public void clearAllAirlineCompanies() {
		delete(AirlineCompanyDB.class, null);
	}

	public ArrayList<Entity> getAllCommonPassenger() {
		return query(CommonPassengerDB.class, null);
	}

	public ArrayList<Entity> getAllCommonPassengerLocal() {
		return query(CommonPassengerLocalDB.class, null);
	}

	public void clearAllCommonPassengersNetDB() {
		delete(CommonPassengerDB.class, null);
	}

	public void deleteCommonPassengerLocalDBByAutoId(int autoID) {
		delete(CommonPassengerLocalDB.class, "autoID = ?", String.valueOf(autoID));
	}

	public ArrayList<Entity> getAllSelectedCommonPassengers() {
		return query(SelectedComonPassengerDB.class, null);
	}

	public void clearAllSelectedCommonPassenger() {
		delete(SelectedComonPassengerDB.class, null);
	}

	public ArrayList<Entity> getAllFillOrderCallPeopleDB() {
		return query(FillOrderCallPeopleDB.class, null);
	}

	public void clearFillOrderCallPeopleDB() {
		delete(FillOrderCallPeopleDB.class, null);
	}

	public ArrayList<Entity> getAllCheckTicketHistory() {
		return query(CheckTicketHistoryDB.class, null);
	}

	public CheckTicketHistoryDB getCheckTicketHistoryDBByAutoId(int autoID) {
		return (CheckTicketHistoryDB) first(query(CheckTicketHistoryDB.class, "autoID = ?", String.valueOf(autoID)));
	}

	public void deleteCheckTicketHistoryDBByAutoId(int autoID) {
		delete(CheckTicketHistoryDB.class, "autoID = ?", String.valueOf(autoID));
	}

	public void clearAllCheckTicketHistorys() {
		delete(CheckTicketHistoryDB.class, null);
	}

	public ArrayList<Entity> getAllLocalOrder() {
		return query(OrderDB.class, null);
	}

	public Entity selectOrderDB(String orderCode) {
		return first(query(OrderDB.class, "ordercode = ?", orderCode));
	}

	public Entity selectAttentivedFlight(String flightNum, String deptDate) {
		return first(query(AttentivedFlightDB.class, "flightNum = ? AND deptDate = ?", flightNum, deptDate));
	}

	public void deleteAttentivedFlight(String flightNum, String deptDate) {
		delete(AttentivedFlightDB.class, "flightNum = ? AND deptDate = ?", flightNum, deptDate);
	}

	/** Adds the entity as a new row, whether or not it was saved before. */
	public void insert(Entity entity) {
		// With autoID at 0, save skips the update and inserts, so a loaded entity saved this way
		// becomes a copy with a new autoID.
		entity.autoID = 0;
		save(entity, null);
	}

	/**
	 * Without keyField, autoID 0 inserts, and any other autoID updates that row; if no row has
	 * that autoID, the entity is inserted instead. With keyField, the entity's autoID is replaced
	 * by that of the first row holding the same key value. For example, key "06_02" found at
	 * autoID 7 updates row 7, and if it is not found the entity is inserted. After an insert,
	 * autoID holds the new row id, or -1 if the insert failed.
	 */
	void save(Entity entity, String keyField) {
		Class<?> type = entity.getClass();
		String table = type.getSimpleName();
		ContentValues values = new ContentValues();
		try {
			for (Field field : EntityRepository.columns(type)) {
				put(values, field.getName(), field.get(entity));
			}
			if (keyField != null) {
				Object key = type.getField(keyField).get(entity);
				Entity existing = first(query(type, keyField + " = ?", String.valueOf(key)));
				entity.autoID = existing == null ? 0 : existing.autoID;
			}
		} catch (Exception e) {
			// Reflection failures, such as a keyField that is not a public field, are rethrown
			// unchecked with the table and key as the message. The message ends in ".null" when
			// there is no key.
			throw new IllegalArgumentException(table + "." + keyField, e);
		}
		if (entity.autoID == 0
				|| sqlite.update(table, values, "autoID = ?", new String[] { String.valueOf(entity.autoID) }) == 0) {
			entity.autoID = (int) sqlite.insert(table, null, values);
		}
	}

	/**
	 * Booleans are stored as 1 or 0, enums by name, float and double as double, other numbers as
	 * long, and anything else as its toString. read reverses each of these.
	 */
	private static void put(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Boolean) {
			values.put(column, (Boolean) value ? 1 : 0);
		} else if (value instanceof Enum) {
			values.put(column, ((Enum<?>) value).name());
		} else if (value instanceof Double || value instanceof Float) {
			values.put(column, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			values.put(column, ((Number) value).longValue());
		} else {
			values.put(column, value.toString());
		}
	}

	private ArrayList<Entity> query(Class<?> type, String where, String... args) {
		ArrayList<Entity> rows = new ArrayList<Entity>();
		// Rows are ordered by autoID, so first returns the oldest match. With a null where the
		// arguments are dropped and every row is returned.
		Cursor cursor = sqlite.query(type.getSimpleName(), null, where, where == null ? null : args, null, null,
				"autoID");
		try {
			List<Field> columns = EntityRepository.columns(type);
			while (cursor.moveToNext()) {
				Entity entity = (Entity) type.getDeclaredConstructor().newInstance();
				// autoID is read on its own because columns stops before Entity and does not list
				// Entity's own field.
				entity.autoID = cursor.getInt(cursor.getColumnIndex("autoID"));
				for (Field field : columns) {
					read(cursor, cursor.getColumnIndex(field.getName()), field, entity);
				}
				rows.add(entity);
			}
		} catch (Exception e) {
			throw new IllegalStateException(type.getSimpleName(), e);
		} finally {
			cursor.close();
		}
		return rows;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void read(Cursor cursor, int index, Field field, Entity entity) throws IllegalAccessException {
		if (cursor.isNull(index)) {
			return;
		}
		Class<?> type = field.getType();
		if (type == String.class) {
			field.set(entity, cursor.getString(index));
		} else if (type.isEnum()) {
			// A stored name that is not a constant of the enum throws here, and query turns that
			// into an IllegalStateException.
			field.set(entity, Enum.valueOf((Class) type, cursor.getString(index)));
		} else if (type == boolean.class) {
			field.setBoolean(entity, cursor.getInt(index) != 0);
		} else if (type == int.class || type == Integer.class) {
			field.set(entity, cursor.getInt(index));
		} else if (type == long.class) {
			field.setLong(entity, cursor.getLong(index));
		} else if (type == double.class) {
			field.setDouble(entity, cursor.getDouble(index));
		} else if (type == float.class) {
			field.setFloat(entity, cursor.getFloat(index));
		}
	}

	/**
	 * A null where deletes every row of the table.
	 */
	private void delete(Class<?> type, String where, String... args) {
		sqlite.delete(type.getSimpleName(), where, where == null ? null : args);
	}

	private static Entity first(List<Entity> rows) {
		return rows.isEmpty() ? null : rows.get(0);
	}
}
