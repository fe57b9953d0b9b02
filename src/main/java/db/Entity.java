package db;

import app.AppContext;

/**
 * A row of the local store: one table per subclass, one column per public field, and the row id
 * in autoID (0 until the row is first saved).
 */
public abstract class Entity {

	public int autoID;

	/** Inserts the row, or updates it when it has been saved before. */
	public void save() {
		AppContext.db.save(this, null);
	}

	/** Updates the row whose keyField holds this entity's value, or inserts one if there is none. */
	public void save(String keyField) {
		AppContext.db.save(this, keyField);
	}
}
