package maps;

/** Set on the map to have it keep debug lines (tile resolution, tile counts). */
public interface DebugListener {
}
