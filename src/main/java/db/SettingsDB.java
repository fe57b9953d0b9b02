package db;

/** App settings: whether the start-up lists (airports, airlines, messages) have been loaded. */
public class SettingsDB extends Entity {
	public boolean isPrerequisitesLoaded;
}
