package app;

/** The messages shown when a request fails. */
public enum MessageID {
	ParseError,
	GeneralError
}
