package app.garage;

public interface BooleanProvider {
    boolean isEnabled();
}
