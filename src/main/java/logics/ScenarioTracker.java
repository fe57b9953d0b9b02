package logics;

/** The scenario the user is going through, shared by its screens (a FillOrderScenario while booking). */
public class ScenarioTracker {

	public static Object current;
}
