package map;

/** Told when the map's surface changes its render mode. */
public interface RenderModeListener {
}
