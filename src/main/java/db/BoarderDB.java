package db;

/** A stored boarder; registered with the store, no screen of this app reads or writes one. */
public class BoarderDB extends Entity {
}
