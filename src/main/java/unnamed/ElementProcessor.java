package unnamed;

/** Handles the elements an EBML reader finds (EbmlProcessor); only held here. */
public interface ElementProcessor {
}
