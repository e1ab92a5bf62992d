package target;

/** What a contract.Provider applies its action to. */
public interface Target {
}
