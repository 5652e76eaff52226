package unnamed;

public interface HasArity extends FunctionMarker {
   int getArity();
}
