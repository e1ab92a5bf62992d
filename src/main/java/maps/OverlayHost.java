package maps;

/** What an overlay is added to: the map view, which redraws it when it changes. */
public interface OverlayHost {
}
