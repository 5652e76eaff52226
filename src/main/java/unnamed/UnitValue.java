package unnamed;

/** The one "no value" result (Kotlin's Unit). */
public final class UnitValue {
    public static final UnitValue VALUE = new UnitValue();

    private UnitValue() {
    }
}
